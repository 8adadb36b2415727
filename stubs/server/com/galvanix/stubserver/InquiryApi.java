package com.galvanix.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Supply chain: category attributes, inquiries (a buyer asks suppliers for prices; each supplier gets
 * an offer row to fill), quotes to purchases, suppliers and buyers.
 */
final class InquiryApi extends Api {

    private InquiryApi() {
    }

    static void register(StubServer s) {
        s.route(InquiryApi::attributes, "CATEGORY_BELONG_URL", "iS");
        s.route(InquiryApi::banners, "SUPPLY_BANNER_URL", "iP");
        s.route(InquiryApi::products, "inquiryUrl", "SOLE_PRODUCT_LIST_URL", "PRODUCT_INQUIRY_URL");
        s.route(InquiryApi::submit, "INQUIRY_SUBMIT");
        s.route(InquiryApi::myInquiries, "MY_INQUIRY_LIST_URL");
        s.route(InquiryApi::cancel, "CANCEL_INQUIRY_URL");
        s.route(InquiryApi::offerInfo, "INQUIRY_OFFER_INFO_URL");
        s.route(InquiryApi::quoteList, "QUOTE_LIST_URL");
        s.route(InquiryApi::process, "PROCESS_INQUIRY_URL");
        s.route(InquiryApi::mySuppliers, "mySupplierUrl", "supplierUrl");
        s.route(InquiryApi::addSupplier, "METHOD_BASE_URL");
        s.route(InquiryApi::myBuyers, "myBuyerListUrl");
        s.route(InquiryApi::saveQuote, "CREATE_QUOTE_URL", "UPDATE_QUOTE_URL");
        s.route(InquiryApi::purchaseMatch, "purchaseMatchUrl");
    }

    /** CategoryBelongBean: Rows = the attribute columns of an industry with their options. */
    static Reply attributes(Req r) {
        String ind = r.p("IndustryId");
        JSONArray rows = new JSONArray();
        for (JSONObject a : r.server.store().where("industryAttributes", "IndustryId", ind)) {
            rows.add(obj("IndustryColumnName", s(a, "IndustryColumnName"), "ProductPropertyOption", a.getJSONArray("Options")));
        }
        JSONObject o = env(null);
        o.put("Rows", rows);
        return Reply.json(o);
    }

    /** BannerBean of the supply-chain pages (ads with AdType "supply"). */
    static Reply banners(Req r) {
        JSONArray l = new JSONArray();
        for (JSONObject a : r.server.store().where("ads", "AdType", "supply")) {
            l.add(pick(a, "AdPicUrl", "AdTitle", "AdUrl"));
        }
        return Reply.json(env(obj("AdData", l, "Datalist", l)));
    }

    static JSONObject productInquiryRow(Req r, JSONObject p) {
        JSONObject c = r.server.store().one("companies", "AccountID", s(p, "AccountID"));
        return obj("Accountid", s(p, "AccountID"), "AccountId", s(p, "AccountID"), "CompanyName", s(c, "AccountName"),
                "Price1", s(p, "ProductPrice"), "ProductID", s(p, "ProductId"), "ProductImage", s(p, "ProductImage"),
                "ProductName", s(p, "ProductName"), "ProductNum", s(p, "ProductNum"), "ProductUnit", s(p, "Unit"),
                "PropertyType0", s(p, "Unit"), "PropertyType1", "", "UserCustomerId", s(p, "UserCustomerId"));
    }

    /** ProductInquiryBean (Types.Data): a supplier's products (SoleUserId), or those of a small industry. */
    static Reply products(Req r) {
        String sole = r.p("SoleUserId");
        String small = r.p("SmallIndustryId");
        List<JSONObject> l = ShopApi.onShelf(r, p -> (sole.isEmpty() || sole.equals(p.getString("UserCustomerId")))
                && (small.isEmpty() || small.equals(p.getString("SmallIndustryId"))));
        JSONArray a = new JSONArray();
        for (JSONObject p : page(l, r)) {
            a.add(productInquiryRow(r, p));
        }
        return Reply.json(envList("Data", a, l.size()));
    }

    /** A text field the app URL-encodes itself before posting it as a form field. */
    static String decoded(Req r, String name) {
        return StubServer.decode(r.p(name));
    }

    /** The invoice requirement by the code the inquiry form sends for it. */
    static String invoiceName(String code) {
        return "1".equals(code) ? "增值税专用发票" : "2".equals(code) ? "增值税普通发票" : "不用发票";
    }

    static String areaName(Req r, String id) {
        return s(r.server.store().one("areas", "AreaID", id), "AreaName");
    }

    /**
     * A new inquiry to the suppliers of the products (ProductIDs) or companies (AccountIDs): CommonResponse.
     * The unit is stored by name; the delivery area comes as area ids.
     */
    static Reply submit(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        List<String> pids = new ArrayList<>(Arrays.asList(r.p("ProductIDs").split(",")));
        pids.removeIf(String::isEmpty);
        if (u == null || pids.isEmpty() || r.p("ProductCount").isEmpty()) {
            return Reply.json(result(false, "0", "询价信息不完整"));
        }
        String id = String.valueOf(st.nextId("inquiries", "Id"));
        st.add("inquiries", obj("Id", id, "PurchaseNo", "XJ" + System.currentTimeMillis(), "UserCustomerId", s(u, "UserCustomerId"),
                "ProductIDs", String.join(",", pids), "AccountIDs", r.p("AccountIDs"), "ProductName", decoded(r, "ProductName"),
                "Num", r.p("ProductCount"), "Unit", decoded(r, "ProductUnit"), "EndTime", r.p("EndTime"), "Remark", decoded(r, "Remark"),
                "ShouHuoDiQu_PName", areaName(r, r.p("ShouHuoDiQu_P")), "ShouHuoDiQu_CName", areaName(r, r.p("ShouHuoDiQu_C")),
                "ShouHuoDiQu_TName", areaName(r, r.p("ShouHuoDiQu_T")),
                "JiaoYiFangShi", decoded(r, "JiaoYiFangShi"), "FuKuanFangShi", decoded(r, "FuKuanFangShi"), "FaPiaoYaoQiu", invoiceName(r.p("FaPiaoYaoQiu")),
                "JiaGongName", r.p("JiaGongType"), "State", 1, "CreateTime", now()));
        for (String pid : pids) {
            JSONObject p = st.one("products", "ProductId", pid);
            if (p != null) {
                st.add("inquiryOffers", obj("Id", String.valueOf(st.nextId("inquiryOffers", "Id")), "InquiryId", id,
                        "SupplierUserId", s(p, "UserCustomerId"), "AccountId", s(p, "AccountID"), "ProductId", pid, "Price", "", "YunFei", 0,
                        "JiaGeShuiLv", 0, "BeiHuoQi", 0, "Remarks", "", "State", 1, "CreateTime", now(), "UpdateTime", ""));
            }
        }
        return Reply.json(result(true, id, "询价成功"));
    }

    static boolean expired(JSONObject i) {
        String end = s(i, "EndTime");
        return !end.isEmpty() && end.compareTo(now()) < 0;
    }

    /** InquiryBean (Types.Data): my inquiries with their offer counts. */
    static Reply myInquiries(Req r) {
        Store st = r.server.store();
        List<JSONObject> l = newestFirst(st.where("inquiries", "UserCustomerId", r.p("UserCustomerId")), "CreateTime");
        JSONArray a = new JSONArray();
        for (JSONObject i : page(l, r)) {
            int offers = st.where("inquiryOffers", o -> s(i, "Id").equals(o.getString("InquiryId")) && o.getIntValue("State") == 5).size();
            a.add(obj("Id", i.getIntValue("Id"), "EndTime", s(i, "EndTime"), "IsGuoQi", expired(i) ? 1 : 0, "JiaGongName", s(i, "JiaGongName"),
                    "Num", s(i, "Num"), "OfferCount", String.valueOf(offers), "ProductName", s(i, "ProductName"), "PurchaseNo", s(i, "PurchaseNo"),
                    "State", i.getIntValue("State"), "Unit", s(i, "Unit")));
        }
        return Reply.json(envList("Data", a, l.size()));
    }

    static Reply cancel(Req r) {
        JSONObject i = r.server.store().one("inquiries", "Id", r.p("Id"));
        if (i == null || !r.p("UserCustomerId").equals(s(i, "UserCustomerId"))) {
            return Reply.json(result(false, "0", "询价不存在"));
        }
        i.put("State", -1);
        return Reply.json(result(true, "1", "已取消"));
    }

    static JSONObject offerRow(Req r, JSONObject o, JSONObject i) {
        Store st = r.server.store();
        JSONObject sup = user(r, s(o, "SupplierUserId"));
        JSONObject p = st.one("products", "ProductId", s(o, "ProductId"));
        JSONObject row = new JSONObject(new java.util.LinkedHashMap<>(o));
        row.put("Id", o.getIntValue("Id"));
        row.put("PurchaseId", i.getIntValue("Id"));
        row.put("BaoJiaName", s(sup, "niName"));
        row.put("CompanyName", s(sup, "Company"));
        row.put("CompanyAddress", s(sup, "CompanyAddress"));
        row.put("ContactPerson", s(sup, "niName"));
        row.put("MobilePhone", s(sup, "MobilePhone"));
        row.put("HeadImg", s(sup, "HeadImg"));
        row.put("SoleUserId", o.getIntValue("SupplierUserId"));
        row.put("UserId", i.getIntValue("UserCustomerId"));
        row.put("ProductName", s(p, "ProductName").isEmpty() ? s(i, "ProductName") : s(p, "ProductName"));
        row.put("ProductImage", s(p, "ProductImage"));
        row.put("Num", i.getIntValue("Num"));
        row.put("Unit", s(i, "Unit"));
        // The deal's total: the price by the quantity, plus the freight; none before the supplier has priced it.
        row.put("TotalPrice", s(o, "Price").isEmpty() ? "" : WalletApi.money(s(o, "Price")).multiply(WalletApi.money(s(i, "Num")))
                .add(WalletApi.money(s(o, "YunFei"))).toPlainString());
        row.put("EndTime", s(i, "EndTime"));
        row.put("EntrustPurchaseNo", s(i, "PurchaseNo"));
        row.put("BuChongShuoMing", s(i, "Remark"));
        row.put("FaPiaoName", s(i, "FaPiaoYaoQiu"));
        row.put("JiaoYiFangShi", s(i, "JiaoYiFangShi"));
        row.put("FuKuanFangShi", s(i, "FuKuanFangShi"));
        row.put("ShouHuoDiQu_PName", s(i, "ShouHuoDiQu_PName"));
        row.put("ShouHuoDiQu_CName", s(i, "ShouHuoDiQu_CName"));
        row.put("ShouHuoDiQu_TName", s(i, "ShouHuoDiQu_TName"));
        row.put("Type", i.getIntValue("State"));
        row.put("BaoJiaTime", s(o, "UpdateTime"));
        return row;
    }

    /** InquiryOfferInfoBean (Types.Data): the offers to one inquiry (Id). */
    static Reply offerInfo(Req r) {
        Store st = r.server.store();
        JSONObject i = st.one("inquiries", "Id", r.p("Id"));
        JSONArray a = new JSONArray();
        if (i != null) {
            for (JSONObject o : st.where("inquiryOffers", "InquiryId", s(i, "Id"))) {
                a.add(offerRow(r, o, i));
            }
        }
        return Reply.json(env(i != null, obj("Data", a)));
    }

    /** QuoteListResponse (Types.Data): offers I (a supplier) have to fill (State 1) or have sent (State 5). */
    static Reply quoteList(Req r) {
        Store st = r.server.store();
        String me = r.p("UserCustomerId");
        String state = r.p("State");
        List<JSONObject> l = newestFirst(st.where("inquiryOffers", o -> me.equals(o.getString("SupplierUserId"))
                && (state.isEmpty() || state.equals(o.getString("State")))), "CreateTime");
        JSONArray a = new JSONArray();
        for (JSONObject o : page(l, r)) {
            JSONObject i = st.one("inquiries", "Id", s(o, "InquiryId"));
            if (i != null) {
                a.add(offerRow(r, o, i));
            }
        }
        return Reply.json(envList("Data", a, l.size()));
    }

    /** A supplier's price for an offer (Id): CommonResponse; the buyer is told over IM. */
    static Reply process(Req r) {
        Store st = r.server.store();
        JSONObject o = st.one("inquiryOffers", "Id", r.p("Id"));
        if (o == null || !r.p("UserCustomerId").equals(s(o, "SupplierUserId")) || r.p("price").isEmpty()) {
            return Reply.json(result(false, "0", "报价失败"));
        }
        o.put("Price", r.p("price"));
        o.put("YunFei", r.p("YunFei"));
        o.put("JiaGeShuiLv", r.p("JiaGeShuiLv"));
        o.put("BeiHuoQi", r.p("BeiHuoQi"));
        o.put("Remarks", r.p("Remark"));
        o.put("State", 5);
        o.put("UpdateTime", now());
        JSONObject i = st.one("inquiries", "Id", s(o, "InquiryId"));
        if (i != null) {
            i.put("State", 1);
            // The chat's quote card (33) reads the product, inquiry (PurchaseId), price and unit as JSON.
            JSONObject product = st.one("products", "ProductId", s(o, "ProductId"));
            WalletApi.notifyUser(r, s(i, "UserCustomerId"), s(o, "SupplierUserId"), "33", obj("ProductName", s(i, "ProductName"),
                    "PurchaseId", s(i, "Id"), "Price", r.p("price"), "Unit", s(i, "Unit"), "ProductImage", s(product, "ProductImage")).toJSONString());
        }
        return Reply.json(result(true, "1", "报价成功"));
    }

    /** InquiryMySupplierBean (Types.Data): my suppliers (keyWord filters); Method=delsupplier (Id) removes one. */
    static Reply mySuppliers(Req r) {
        Store st = r.server.store();
        String me = r.p("UserCustomerId");
        if ("delsupplier".equalsIgnoreCase(r.method())) {
            int n = st.remove("suppliers", x -> r.p("Id").equals(x.getString("Id")) && me.equals(x.getString("UserCustomerId")));
            return Reply.json(result(n > 0, n > 0 ? "1" : "0", n > 0 ? "删除成功" : "删除失败"));
        }
        String key = r.p("keyWord");
        JSONArray a = new JSONArray();
        List<JSONObject> l = st.where("suppliers", x -> me.isEmpty() || me.equals(x.getString("UserCustomerId")));
        for (JSONObject x : page(l, r)) {
            JSONObject u = user(r, s(x, "SoleUserId"));
            if (u == null || !contains(u, key, "Company", "niName")) {
                continue;
            }
            a.add(obj("Id", x.getIntValue("Id"), "City", s(u, "City"), "CompanyAccountId", u.getIntValue("AccountID"),
                    "CompanyContact", s(u, "MobilePhone"), "CompanyName", s(u, "Company"), "HeadImg", s(u, "HeadImg"),
                    "Position", s(u, "Profession"), "SoleUserId", s(u, "UserCustomerId"), "UserName", s(u, "niName")));
        }
        return Reply.json(env(obj("Data", a)));
    }

    /**
     * With AccountIds: adds those companies' owners as my suppliers (CommonResponse); otherwise
     * AddSupplierBean (Types.Data) of companies matching Keyword.
     */
    static Reply addSupplier(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        if (!r.p("AccountIds").isEmpty()) {
            if (u == null) {
                return Reply.json(result(false, "0", "用户不存在"));
            }
            int n = 0;
            for (String acc : r.p("AccountIds").split(",")) {
                JSONObject c = st.one("companies", "AccountID", acc);
                if (c == null || s(c, "OwnerId").equals(s(u, "UserCustomerId"))) {
                    continue;
                }
                st.add("suppliers", obj("Id", String.valueOf(st.nextId("suppliers", "Id")), "UserCustomerId", s(u, "UserCustomerId"),
                        "SoleUserId", s(c, "OwnerId"), "CompanyAccountId", acc, "CreateTime", now()));
                n++;
            }
            return Reply.json(result(n > 0, String.valueOf(n), n > 0 ? "添加成功" : "添加失败"));
        }
        String key = r.p("Keyword");
        JSONArray a = new JSONArray();
        for (JSONObject c : st.where("companies", c -> contains(c, key, "AccountName"))) {
            JSONObject owner = user(r, s(c, "OwnerId"));
            a.add(obj("AccountId", s(c, "AccountID"), "City", s(c, "City"), "CompanyContact", s(owner, "MobilePhone"),
                    "CompanyName", s(c, "AccountName"), "HeadImg", s(owner, "HeadImg"), "Position", s(owner, "Profession"),
                    "SoleUserId", s(owner, "UserCustomerId"), "UserName", s(owner, "niName")));
        }
        return Reply.json(env(obj("Data", a)));
    }

    /** InquiryMyBuyerBean (Types.Data): the users who have me as supplier. */
    static Reply myBuyers(Req r) {
        String me = r.userId();
        JSONArray a = new JSONArray();
        for (JSONObject x : page(r.server.store().where("suppliers", "SoleUserId", me), r)) {
            JSONObject u = user(r, s(x, "UserCustomerId"));
            a.add(obj("City", s(u, "City"), "CompanyAccountId", u == null ? 0 : u.getIntValue("AccountID"), "CompanyName", s(u, "Company"),
                    "ContactPerson", s(u, "niName"), "HeadImg", s(u, "HeadImg"), "Position", s(u, "Profession"), "SoleUserId", s(u, "UserCustomerId")));
        }
        return Reply.json(env(obj("Data", a)));
    }

    /** A quote to a purchase (new, or WoYaoBaoJiaID to change one): the quote id, "0" on failure. The buyer is told over IM. */
    static Reply saveQuote(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        JSONObject p = st.one("purchases", "WoYaoCaiGouID", r.p("WoYaoCaiGouID"));
        if (u == null || p == null || p.getIntValue("IsJieSu") == 1) {
            return Reply.text("0");
        }
        JSONObject q = r.p("WoYaoBaoJiaID").isEmpty() ? null : st.one("quotes", "WoYaoBaoJiaID", r.p("WoYaoBaoJiaID"));
        if (q == null) {
            q = obj("WoYaoBaoJiaID", String.valueOf(st.nextId("quotes", "WoYaoBaoJiaID")), "WoYaoCaiGouID", s(p, "WoYaoCaiGouID"),
                    "UserCustomerId", s(u, "UserCustomerId"), "Status", "0", "CreateTime", now());
            st.add("quotes", q);
            WalletApi.notifyUser(r, s(p, "UserCustomerId"), s(u, "UserCustomerId"), "", "您的采购收到新报价");
        }
        for (String f : new String[]{"BaoJiaShuoMing", "BaoJiaType", "ProductId", "Memo", "RuleDesc", "Unit", "BaoJiaAddress"}) {
            q.put(f, r.p(f));
        }
        q.put("ProductPrice", r.p("ProductPrice", "Price"));
        for (Req.Upload f : r.files.values()) {
            q.put(f.field, r.server.saveFile(f));
        }
        return Reply.text(s(q, "WoYaoBaoJiaID"));
    }

    /** A quick purchase matched to suppliers: the number of users in that industry who get it. */
    static Reply purchaseMatch(Req r) {
        JSONObject u = me(r);
        if (u == null || r.p("ProductKey").isEmpty()) {
            return Reply.text("0");
        }
        String key = r.p("ProductKey");
        int n = 0;
        for (JSONObject x : r.server.store().where("users", x -> !s(u, "UserCustomerId").equals(x.getString("UserCustomerId")))) {
            boolean sells = !r.server.store().where("products", p -> s(x, "UserCustomerId").equals(p.getString("UserCustomerId"))
                    && s(p, "ProductName").contains(key)).isEmpty();
            if (sells) {
                n++;
            }
        }
        return Reply.text(String.valueOf(n));
    }
}
