/*
 * Answers the remaining endpoints from the shared store, and its payment endpoints only build
 * WeChat-shaped replies: no money moves and no recharge or order is marked paid.
 */
package com.galvanix.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rest: product detail lists, units and product attributes, transactions from inquiries, recharges
 * (never paid here), product inquiries and topic comments, service-account menus, and the plain stand-in
 * for text recognition (OCR), which finds no words.
 */
final class MiscApi extends Api {

    private MiscApi() {
    }

    static void register(StubServer s) {
        s.route(MiscApi::productDetail, "BELT_PRODUCT_DETAIL_URL");
        s.route(ShopApi::byClass, "PRODUCT_SHOWCASE_URL");
        s.route(ShopApi::bySmall, "industryProductDetailUrl");
        s.route(MiscApi::units, "UNIT_LIST", "iQ");
        s.route(MiscApi::productProperties, "productPropertyUrl");
        s.route(MiscApi::launchTransaction, "launchTransactionUrl");
        s.route(MiscApi::delegates, "delegateOrderUrl");
        s.route(MiscApi::wechatRecharge, "wechatRechargeUrl");
        s.route(MiscApi::rechargeState, "alipayRechargeQueryUrl");
        s.route(MiscApi::ocr, "analyseServiceUrl");
        s.route(MiscApi::groupPostDetail, "GROUP_DYNAMIC_DETAIL_URL");
        s.route(MiscApi::productComment, "PRODUCT_EVALUATE_URL");
        s.route(MiscApi::topicComment, "TOPIC_COMMENT_URL", "TOPIC_COMMENT_DETAIL_URL");
        s.route(MiscApi::menu, "SOUMAI_MENU_URL");
        s.route(MiscApi::menuNews, "MENU_NEWS_LIST_URL");
        s.route(MiscApi::publishInfo, "BUSINESS_INFO_SUBMIT_URL", "RECRUIT_PUBLISH_URL", "yingXiaoUrl");
        s.route(MiscApi::wxpay, "wxpay_pay1", "wxpay_pay2");
        s.route(WalletApi::orderByAttach, "wxpay_query");
        s.route(MiscApi::relation, "USER_RELATION_URL");
        s.route(MiscApi::userMenu, "getmenu");
        s.route(ContentApi::industryList, "INDUSTRY_FILTER_URL", "MAIN_INDUSTRY_URL");
    }

    /** BeltProductDeatialBean / LandLordUtil list: Types.ProductDetail of a product (productID / ShangQingID), ReturnCode "1". */
    static Reply productDetail(Req r) {
        String id = r.p("productID", "ProductId", "ShangQingID", "ShangqingID");
        JSONObject p = r.server.store().one("products", "ProductId", id.isEmpty() ? Pages.bareId(r) : id);
        JSONArray a = new JSONArray();
        if (p != null) {
            JSONObject u = user(r, s(p, "UserCustomerId"));
            a.add(obj("AccountID", p.getIntValue("AccountID"), "CompanyName", s(u, "Company"), "MobilePhone", s(u, "MobilePhone"),
                    "ShangQingID", p.getIntValue("ProductId"), "ShangQingImg1", s(p, "ProductImage"), "ShangQingTitle", s(p, "ProductName"),
                    "UserCustomerId", u == null ? 0 : u.getIntValue("UserCustomerId"), "UserCustomerName", s(u, "UserCustomerName")));
        }
        if (r.name.equals("PRODUCT_DETAIL_URL")) {
            return Reply.json(a);
        }
        JSONObject o = env(p != null, obj("ProductDetail", a));
        o.put("ReturnCode", p == null ? "0" : "1");
        return Reply.json(o);
    }

    /** UnitBean: Types {Info: the units, Unit: all of them, comma separated}. */
    static Reply units(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject u : r.server.store().all("units")) {
            a.add(s(u, "Unit"));
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < a.size(); i++) {
            names.add(a.getString(i));
        }
        // UnitBean: Types.Unit is the whole list, comma separated ("吨,件,米"), as the unit pickers split it.
        return Reply.json(obj("IsSuccess", true, "ReturnCode", "1", "Types", obj("Info", a, "Unit", String.join(",", names))));
    }

    /** Rows = the attribute columns of an industry as ProductPropertyModel {IndustryColumnID, IndustryColumnName, InputType, IsMustInput}. */
    static Reply productProperties(Req r) {
        String ind = r.p("IndustryId");
        JSONArray rows = new JSONArray();
        int n = 0;
        for (JSONObject col : r.server.store().where("industryAttributes", "IndustryId", ind)) {
            rows.add(obj("IndustryColumnID", ind + "-" + n, "IndustryColumnName", s(col, "IndustryColumnName"), "InputType", 1,
                    "IsMustInput", n == 0 ? 1 : 0, "ProductIndustryDataId", ""));
            n++;
        }
        JSONObject o = env(null);
        o.put("Rows", rows);
        return Reply.json(o);
    }

    /**
     * Starts a transaction from an inquiry offer (Id): an unpaid order for the buyer with the offer's
     * price; LaunchTransBean with Types.TransactionNo (the main order id).
     */
    static Reply launchTransaction(Req r) {
        Store st = r.server.store();
        JSONObject offer = st.one("inquiryOffers", "Id", r.p("Id"));
        JSONObject inquiry = offer == null ? null : st.one("inquiries", "Id", s(offer, "InquiryId"));
        JSONObject buyer = me(r);
        if (offer == null || inquiry == null || buyer == null || s(offer, "Price").isEmpty()) {
            return Reply.json(env(false, obj("TransactionNo", null)));
        }
        JSONObject p = st.one("products", "ProductId", s(offer, "ProductId"));
        String id = String.valueOf(st.nextId("orders", "OrderID"));
        String main = "T" + id;
        java.math.BigDecimal total = WalletApi.money(s(offer, "Price")).multiply(WalletApi.money(s(inquiry, "Num")))
                .add(WalletApi.money(s(offer, "YunFei")));
        st.add("orders", obj("OrderID", id, "MainOrderID", main, "OrderNo", "DD" + System.currentTimeMillis(), "BuyerId", s(buyer, "UserCustomerId"),
                "SellerId", s(offer, "SupplierUserId"), "ProductId", s(offer, "ProductId"), "ProductName", s(p, "ProductName"),
                "ProductImage", s(p, "ProductImage"), "Price", s(offer, "Price"), "Num", s(inquiry, "Num"), "TotalPrice", total.toPlainString(),
                "OrderStatus", "0", "CreateTime", now(), "PaymentTime", "", "Address", (s(inquiry, "ShouHuoDiQu_PName") + s(inquiry, "ShouHuoDiQu_CName")),
                "Receiver", s(buyer, "niName"), "Phone", s(buyer, "MobilePhone"), "PayStatus", "0", "OrderOrigin", "inquiry",
                "TransactionInfo", r.p("TransactionInfo"), "TransactionType", r.p("Type")));
        return Reply.json(env(obj("TransactionNo", main)));
    }

    /** DelegateBean: Types.DataList of a company's delegated purchases. */
    static Reply delegates(Req r) {
        String acc = r.p("accountId");
        String type = r.p("dataType");
        List<JSONObject> l = newestFirst(r.server.store().where("entrusts", e -> acc.equals(e.getString("AccountId"))
                && (type.isEmpty() || "0".equals(type) || BulkApi.commodity(type).equals(e.getString("Commodity")))), "CreateTime");
        JSONArray a = new JSONArray();
        for (JSONObject e : page(l, r)) {
            JSONObject item = r.server.store().one("bulkItems", "Id", s(e, "ItemId"));
            a.add(obj("AreaAddress", s(e, "Address"), "BrandName", s(item, "BrandName"), "CreateTime", BulkApi.slashed(s(e, "CreateTime")), "Datatype", BulkApi.code(s(e, "Commodity")),
                    "EnterpriseName", s(item, "EnterpriseName"), "MaterialName", s(item, "MaterialName"), "Number", s(e, "Count"),
                    "PriceMax", s(e, "PriceMax"), "PriceMin", s(e, "PriceMin"), "ProductName", s(item, "Productname"), "Status", "0"));
        }
        return Reply.json(BulkApi.listReply(a, l.size()));
    }

    /**
     * A WeChat recharge order: {"xml": "<json: appid, mch_id, prepay_id, myRound, timestamp, mySign, result_code>"};
     * the recharge is recorded unpaid, and the WeChat stand-in never pays it.
     */
    static Reply wechatRecharge(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        if (u == null || WalletApi.money(r.p("CashNum")).signum() <= 0) {
            return Reply.json(obj("xml", obj("result_code", "FAIL").toJSONString()));
        }
        String prepay = "wx" + System.currentTimeMillis();
        st.add("recharges", obj("UserCustomerId", s(u, "UserCustomerId"), "MainOrderID", r.p("MainOrderID"), "CashNum", r.p("CashNum"),
                "PrepayId", prepay, "PayType", "微信", "Paid", "0", "CreateTime", now()));
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        // Unlike a real WeChat Pay reply, the app and merchant ids are fixed placeholder strings,
        // so a client cannot complete a payment with them.
        JSONObject x = obj("appid", "stub-app", "mch_id", "stub-mch", "prepay_id", prepay, "myRound", AccountApi.newKey(), "timestamp", ts,
                "mySign", AccountApi.encrypt(prepay + ts), "result_code", "SUCCESS");
        return Reply.json(obj("xml", x.toJSONString()));
    }

    /** The pay state of a recharge (MainOrderID): "1" paid, "0" not (nothing pays here). */
    static Reply rechargeState(Req r) {
        for (JSONObject x : r.server.store().where("recharges", "MainOrderID", r.p("MainOrderID"))) {
            if ("1".equals(s(x, "Paid"))) {
                return Reply.text("1");
            }
        }
        return Reply.text("0");
    }

    /**
     * Stand-in for the text-recognition service (methodData=AnalyseTextImg): no package here recognises
     * text in images, so it is a plain stand-in that answers an OcrTextResponse with no words
     * (Content.RetData empty), and the app says 图片识别失败.
     */
    static Reply ocr(Req r) {
        return Reply.json(obj("Content", obj("RetData", new JSONArray())));
    }

    /** A group post with its comments as rows (the post first, then one row per comment). */
    static Reply groupPostDetail(Req r) {
        JSONObject p = r.server.store().one("groupPosts", "InfoId", r.p("InfoId"));
        JSONArray a = new JSONArray();
        if (p != null) {
            a.add(GroupSpaceApi.postRow(r, p));
            for (JSONObject c : r.server.store().where("groupComments", "InfoId", s(p, "InfoId"))) {
                JSONObject u = user(r, s(c, "UserCustomerId"));
                a.add(obj("PingLunId", s(c, "PingLunId"), "InfoId", s(p, "InfoId"), "UserCustomerId", s(c, "UserCustomerId"), "niName", s(u, "niName"),
                        "HeadImg", s(u, "HeadImg"), "PingLunContent", s(c, "Content"), "UpdateTime", s(c, "CreateTime")));
            }
        }
        return Reply.json(a);
    }

    /** An inquiry comment on a product (XunJiaContent, XunJiaImg files): [{ShangQingXunJiaID, ...}] or "0". */
    static Reply productComment(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        String text = r.p("XunJiaContent", "Content");
        if (u == null || text.isEmpty()) {
            return Reply.text("0");
        }
        String id = String.valueOf(st.nextId("productComments", "ShangQingXunJiaID"));
        JSONObject c = obj("ShangQingXunJiaID", id, "ShangQingID", r.p("ShangQingID", "ProductId"), "AccountID", s(u, "AccountID"),
                "UserCustomerId", s(u, "UserCustomerId"), "UpdateTime", now(), "HeadImg", s(u, "HeadImg"), "niName", s(u, "niName"),
                "CompanyName", s(u, "Company"), "UserCustomerName", s(u, "UserCustomerName"), "AreaName", s(u, "City"), "XunJiaContent", text,
                "HuiFuedUserCustomerId", r.p("HuiFuedUserCustomerId"));
        int i = 1;
        for (Req.Upload f : r.files.values()) {
            if (i <= 3) {
                c.put("XunJiaImg" + i++, r.server.saveFile(f));
            }
        }
        for (; i <= 3; i++) {
            c.put("XunJiaImg" + i, "");
        }
        st.add("productComments", c);
        c.put("XunJiaCount", String.valueOf(st.where("productComments", "ShangQingID", s(c, "ShangQingID")).size()));
        JSONArray a = new JSONArray();
        a.add(c);
        return Reply.json(a);
    }

    /** A comment on a circle topic (PingLunContent, PingLunImg files): [{ShengYiQuanHuaTiPingLunID, ...}] or "0". */
    static Reply topicComment(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        String text = r.p("PingLunContent");
        if (u == null || text.isEmpty()) {
            return Reply.text("0");
        }
        String id = String.valueOf(st.nextId("topicComments", "ShengYiQuanHuaTiPingLunID"));
        JSONObject c = obj("ShengYiQuanHuaTiPingLunID", id, "HuaTiID", r.p("HuaTiID", "InfoId"), "PingLunContent", text, "AccountID", s(u, "AccountID"),
                "UserCustomerId", s(u, "UserCustomerId"), "UpdateTime", now(), "HeadImg", s(u, "HeadImg"), "UserCustomerName", s(u, "UserCustomerName"),
                "niName", s(u, "niName"), "Sex", s(u, "Sex"), "Age", s(u, "Age"), "CompanyName", s(u, "Company"), "AccountName", s(u, "AccountName"),
                "AreaName", s(u, "City"));
        int i = 1;
        for (Req.Upload f : r.files.values()) {
            if (i <= 3) {
                c.put("PingLunImg" + i++, r.server.saveFile(f));
            }
        }
        for (; i <= 3; i++) {
            c.put("PingLunImg" + i, "");
        }
        st.add("topicComments", c);
        c.put("PingLunCount", String.valueOf(st.where("topicComments", "HuaTiID", s(c, "HuaTiID")).size()));
        JSONArray a = new JSONArray();
        a.add(c);
        return Reply.json(a);
    }

    /** MenuResponse of a service account: {MainMenu, SubMenu} of {MenuId, MenuName, MenuUrl}. */
    static Reply menu(Req r) {
        JSONObject u = user(r, r.p("UserCustomerId"));
        String acc = u == null ? "www" : s(u, "UserCustomerName");
        JSONArray main = new JSONArray();
        JSONArray sub = new JSONArray();
        for (JSONObject m : r.server.store().where("serviceMenus", "UserCustomerName", acc)) {
            ("main".equals(s(m, "Level")) ? main : sub).add(pick(m, "MenuId", "MenuName", "MenuUrl"));
        }
        return Reply.json(obj("MainMenu", main, "SubMenu", sub));
    }

    /** The platform notices as a JSON array (newest first, paged). */
    static Reply menuNews(Req r) {
        return Reply.json(page(newestFirst(r.server.store().all("notices"), "CreateTime"), r));
    }

    /** A business-info, recruitment or marketing post: stored; its id, "0" when empty. */
    static Reply publishInfo(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        List<String> imgs = new ArrayList<>();
        for (Req.Upload f : r.files.values()) {
            imgs.add(r.server.saveFile(f));
        }
        String title = r.p("InfoTitle", "txtTitle", "Title", "TxtContent", "InfoContent");
        if (u == null || (title.isEmpty() && imgs.isEmpty())) {
            return Reply.text("0");
        }
        String id = String.valueOf(st.nextId("infoPosts", "Id"));
        st.add("infoPosts", obj("Id", id, "Kind", r.name, "UserCustomerId", s(u, "UserCustomerId"), "Title", title,
                "Content", r.p("InfoContent", "TxtContent", "Content"), "Images", String.join(",", imgs), "CreateTime", now()));
        return Reply.text(id);
    }

    /**
     * A WeChat prepay for an order (out_trade_no, order_price in cents): {retcode 0, partnerid, prepayid,
     * noncestr, timestamp, package, sign}; the WeChat stand-in never pays it, so the order stays unpaid.
     */
    static Reply wxpay(Req r) {
        String no = r.p("out_trade_no");
        List<JSONObject> l = r.server.store().where("orders", o -> no.equals(o.getString("MainOrderID")) || no.equals(o.getString("OrderID")));
        if (l.isEmpty()) {
            return Reply.json(obj("retcode", -1, "retmsg", "订单不存在"));
        }
        String prepay = "wx" + System.currentTimeMillis();
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = AccountApi.newKey();
        // The partner id is a fixed placeholder string, so the fields have the shape of a WeChat
        // Pay prepay reply but cannot complete a payment.
        return Reply.json(obj("retcode", 0, "partnerid", "stub-partner", "prepayid", prepay, "noncestr", nonce, "timestamp", ts,
                "package", "Sign=WXPay", "sign", AccountApi.encrypt(prepay + nonce + ts)));
    }

    /** "1" when UserCustomerId1 and UserCustomerId2 are friends, else "0". */
    static Reply relation(Req r) {
        return Reply.text(isFriend(r, r.p("UserCustomerId1"), r.p("UserCustomerId2")) ? "1" : "0");
    }

    /** UserMenuResponse of a service account (username): {button: [{name, type, url, key, sub_button}], keyword: [...]}. */
    static Reply userMenu(Req r) {
        String acc = r.p("username");
        JSONArray buttons = new JSONArray();
        for (JSONObject m : r.server.store().where("serviceMenus", "UserCustomerName", acc)) {
            buttons.add(obj("name", s(m, "MenuName"), "type", s(m, "MenuUrl").isEmpty() ? "click" : "view", "url", s(m, "MenuUrl"),
                    "key", s(m, "MenuId"), "sub_button", new JSONArray()));
        }
        JSONArray words = new JSONArray();
        for (JSONObject a : r.server.store().where("autoReplies", "UserCustomerName", acc)) {
            words.add(s(a, "Keyword"));
        }
        return Reply.json(obj("button", buttons, "keyword", words));
    }
}
