package com.galvanix.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Industry pages and columns, hot keywords and companies, product pushes, and the electronics area. */
final class DiscoveryApi extends Api {

    private DiscoveryApi() {
    }

    static void register(StubServer s) {
        s.route(DiscoveryApi::moreIndustries, "MORE_INDUSTRY_URL");
        s.route(DiscoveryApi::industryIndex, "industryIndexUrl");
        s.route(DiscoveryApi::smallIndustries, "smallIndustryUrl");
        s.route(DiscoveryApi::columns, "columnsDetailUrl", "haveSmallColumnsUrl", "columnsByBrandUrl");
        s.route(DiscoveryApi::columnItems, "columnItemDetailUrl");
        s.route(DiscoveryApi::hotKeywords, "HOT_KEYWORDS_URL", "HOT_KEYWORD_URL");
        s.route(DiscoveryApi::hotCompanies, "searchApiUrl");
        s.route(DiscoveryApi::pushRecord, "PUSH_RECORD_URL", "pushRecordUrl", "PUSH_PRODUCT_URL", "pushProductUrl");
        s.route(DiscoveryApi::categories, "NEW_CATEGORY_URL", "categoryListUrl");
        s.route(DiscoveryApi::electronicsCategories, "CategoryAPI");
        s.route(DiscoveryApi::electronicsBrands, "ELECTRONICS_BRAND_URL");
        s.route(DiscoveryApi::applyCategories, "applyCategoryUrl");
        s.route(DiscoveryApi::paymentTypes, "SYSTEM_DICTIONARY_URL", "InquiryTypes");
        s.route(DiscoveryApi::newsCategories, "IC_NEWS_CATEGORY_URL");
        s.route(DiscoveryApi::programmes, "ELECTRONICS_PROGRAMME_LIST_URL");
        s.route(DiscoveryApi::electronicsPublish, "PUBLISH_PURCHASE_URL", "PUBLISH_SUPPLY_URL", "SubmitInquiry");
        s.route(DiscoveryApi::electronicsProducts, "DIANZI_PRODUCT_LIST_URL");
    }

    /** Electronic components of a category (categoryId), maker (brandId) or keyword, as DianZiProductBean rows in Types.DataList. */
    static Reply electronicsProducts(Req r) {
        String cat = r.p("categoryId");
        String brand = r.p("brandId");
        String key = r.p("keywords");
        List<JSONObject> l = r.server.store().where("electronicsProducts", p -> (cat.isEmpty() || cat.equals(p.getString("CategoryID")))
                && (brand.isEmpty() || brand.equals(p.getString("ChangShangID")))
                && contains(p, key, "ProductModel", "CategoryName", "ChangShangName"));
        return Reply.json(BulkApi.listReply(page(l, r), l.size()));
    }

    /** MoreIndustryBean: Types.Datalist of the big industries. */
    static Reply moreIndustries(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject i : r.server.store().where("homeCategories", i -> !"0".equals(i.getString("Id")))) {
            a.add(obj("O2OBigCategroyId", ContentApi.num(s(i, "Id")), "O2OBigCategroyName", s(i, "Name"), "IconImageUrl", s(i, "Img")));
        }
        return Reply.json(env(obj("Datalist", a)));
    }

    /** SelectBottomItemIndustryBean: Types {Ads, Industry (its small industries), Brand, Datalist (products)} of a big industry. */
    static Reply industryIndex(Req r) {
        Store st = r.server.store();
        String big = r.p("BigIndustryId");
        JSONArray ads = new JSONArray();
        for (JSONObject a : st.where("ads", "AdType", "1")) {
            ads.add(pick(a, "AdPicUrl", "AdUrl"));
        }
        JSONArray inds = new JSONArray();
        for (JSONObject mid : st.where("industries", "ParentId", big)) {
            for (JSONObject small : st.where("industries", "ParentId", s(mid, "Id"))) {
                inds.add(obj("O2OSmallCategroyId", s(small, "Id"), "O2OSmallCategroyName", s(small, "Name"), "IconImageUrl", s(small, "Img"), "HaveSmall", "1"));
            }
        }
        JSONArray brands = new JSONArray();
        for (String b : values(industryProducts(r, "", big), "Brand")) {
            brands.add(obj("Brandname", b, "Brandlogo", s(st.one("bulkManufacturers", "EnterpriseName", b), "Logo")));
        }
        JSONArray products = new JSONArray();
        for (JSONObject p : ShopApi.onShelf(r, p -> big.isEmpty() || big.equals(p.getString("BigIndustryId")))) {
            JSONObject c = st.one("companies", "AccountID", s(p, "AccountID"));
            products.add(obj("AccountID", p.getIntValue("AccountID"), "Col1", s(p, "Description"), "Col2", "", "DanWei", s(p, "Unit"),
                    "Price1", WalletApi.money(s(p, "ProductPrice")).doubleValue(), "Price2", 0, "Price3", 0, "PriceNum1", p.getIntValue("ProductNum"),
                    "ProductID", s(p, "ProductId"), "ProductImage", s(p, "ProductImage"), "ProductName", s(p, "ProductName"), "T_Name", s(c, "AccountName")));
        }
        return Reply.json(env(obj("Ads", ads, "Industry", inds, "Brand", brands, "Datalist", products)));
    }

    /** HaveSmallIndustryBean: Types {SmallIndustry, Brand, Prodmodel} under a small category. */
    static Reply smallIndustries(Req r) {
        Store st = r.server.store();
        String small = r.p("O2OSmallIndustryId");
        JSONArray smalls = new JSONArray();
        for (JSONObject i : st.where("industries", i -> "3".equals(i.getString("Level")) && (small.isEmpty() || small.equals(i.getString("Id"))))) {
            smalls.add(obj("SmallIndustryId", ContentApi.num(s(i, "Id")), "SmallIndustryName", s(i, "Name")));
        }
        List<JSONObject> products = industryProducts(r, small, r.p("O2OBigIndustryId"));
        JSONArray brands = new JSONArray();
        for (String b : values(products, "Brand")) {
            brands.add(obj("Brand", b));
        }
        JSONArray models = new JSONArray();
        for (String m : values(products, "Model")) {
            models.add(obj("ProductModel", m));
        }
        return Reply.json(env(obj("SmallIndustry", smalls, "Brand", brands, "Prodmodel", models)));
    }

    /**
     * ColumnsBean / ColumnByBrandBean: Types.Datalist of the attribute columns of a small industry (or of the small industries of a
     * Brand's products), with the brands and the small industries of a big industry's products (of the Brand).
     */
    static Reply columns(Req r) {
        Store st = r.server.store();
        String small = r.p("O2OSmallIndustryId", "SmallIndustryId");
        List<JSONObject> products = industryProducts(r, "", r.p("O2OBigIndustryId", "o2oBigIndustryId"));
        java.util.Set<String> smallIds = values(products.stream().filter(p -> ShopApi.is(p, "Brand", r.p("Brand")))
                .collect(java.util.stream.Collectors.toList()), "SmallIndustryId");
        java.util.Set<String> columnsOf = !ShopApi.any(small) ? java.util.Collections.singleton(small)
                : r.p("Brand").isEmpty() ? java.util.Collections.emptySet() : smallIds;
        JSONArray a = new JSONArray();
        for (String ind : columnsOf) {
            int n = 0;
            for (JSONObject col : st.where("industryAttributes", "IndustryId", ind)) {
                a.add(obj("IndustryColumnID", s(col, "IndustryId") + "-" + (n++), "IndustryColumnName", s(col, "IndustryColumnName"), "Type", r.p("type")));
            }
        }
        JSONArray brands = new JSONArray();
        for (String b : values(products, "Brand")) {
            brands.add(obj("IndustryDataId", s(st.one("bulkManufacturers", "EnterpriseName", b), "Id"), "BrandName", b));
        }
        JSONArray smalls = new JSONArray();
        for (JSONObject i : st.where("industries", i -> smallIds.contains(i.getString("Id")))) {
            smalls.add(obj("O2OSmallCategroyId", ContentApi.num(s(i, "Id")), "O2OSmallCategroyName", s(i, "Name")));
        }
        return Reply.json(env(obj("Datalist", a, "Brand", brands, "O2osamllindustry", smalls)));
    }

    /** The products of a small industry, else of a big one (either empty, "0" or "-1": any). */
    static List<JSONObject> industryProducts(Req r, String small, String big) {
        return r.server.store().where("products", p -> ShopApi.is(p, "SmallIndustryId", small) && ShopApi.is(p, "BigIndustryId", big));
    }

    /** The distinct non-empty values of a field, in the rows' order. */
    static java.util.Set<String> values(List<JSONObject> rows, String field) {
        java.util.Set<String> out = new java.util.LinkedHashSet<>();
        for (JSONObject x : rows) {
            if (!s(x, field).isEmpty()) {
                out.add(s(x, field));
            }
        }
        return out;
    }

    /** ColumnItemBean: Types.Datalist of the options of a column (IndustryColumnID = industry-index). */
    static Reply columnItems(Req r) {
        String id = r.p("IndustryColumnID");
        int dash = id.lastIndexOf('-');
        JSONArray a = new JSONArray();
        if (dash > 0) {
            List<JSONObject> cols = r.server.store().where("industryAttributes", "IndustryId", id.substring(0, dash));
            int idx = ContentApi.num(id.substring(dash + 1));
            if (idx < cols.size()) {
                for (Object o : cols.get(idx).getJSONArray("Options")) {
                    a.add(obj("DropDownListDataValue", ((JSONObject) o).getString("DropDownListDataValue")));
                }
            }
        }
        return Reply.json(env(obj("Datalist", a)));
    }

    /** HotKeywordResponse: Data = the hot keywords. */
    static Reply hotKeywords(Req r) {
        JSONObject o = env(null);
        JSONArray words = new JSONArray();
        for (JSONObject w : r.server.store().all("hotKeywordsRows")) {
            words.add(s(w, "Word"));
        }
        o.put("Data", words);
        return Reply.json(o);
    }

    /** CompanyItem: Types.Ents, companies with the most products first. */
    static Reply hotCompanies(Req r) {
        Store st = r.server.store();
        List<JSONObject> l = st.all("companies");
        l.sort((a, b) -> st.where("products", "AccountID", s(b, "AccountID")).size() - st.where("products", "AccountID", s(a, "AccountID")).size());
        JSONArray a = new JSONArray();
        for (JSONObject c : page(l, r)) {
            JSONObject owner = user(r, s(c, "OwnerId"));
            a.add(obj("CompanyID", s(c, "AccountID"), "CompanyName", s(c, "AccountName"), "CompanyAddress", s(c, "Address"), "BgImageUrl", s(c, "CompanyLogoUrl"),
                    "LegalPersonName", s(c, "LegalPerson"), "MainProduct", s(owner, "ProductKeyWord1"), "MobilePhone", s(owner, "MobilePhone"),
                    "UserCustomerId", s(c, "OwnerId")));
        }
        return Reply.json(env(obj("Ents", a)));
    }

    /**
     * Pushes a product (ProductID) to the users whose keywords or industry match kw: the number of users
     * reached, each told over IM.
     */
    static Reply pushRecord(Req r) {
        Store st = r.server.store();
        JSONObject p = st.one("products", "ProductId", r.p("ProductID", "ProductId"));
        JSONObject u = me(r);
        if (p == null || u == null) {
            return Reply.text("0");
        }
        String kw = r.p("kw");
        int n = 0;
        for (JSONObject x : st.where("users", x -> !s(u, "UserCustomerId").equals(x.getString("UserCustomerId"))
                && (s(p, "MidIndustryId").equals(x.getString("o2oMidIndustryId")) || (!kw.isEmpty() && contains(x, kw, "ProductKeyWord1", "ProductKeyWord2", "ProductKeyWord3"))))) {
            WalletApi.notifyUser(r, s(x, "UserCustomerId"), s(u, "UserCustomerId"), "", "推荐产品：" + s(p, "ProductName"));
            n++;
        }
        st.add("pushRecords", obj("ProductId", s(p, "ProductId"), "UserCustomerId", s(u, "UserCustomerId"), "Count", n, "CreateTime", now()));
        return Reply.text(String.valueOf(n));
    }

    /** CommonListBean of categories (Types.DataList): the industries with their level and parent. */
    static Reply categories(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject i : r.server.store().all("industries")) {
            a.add(obj("Id", s(i, "Id"), "CategoryName", s(i, "Name"), "Name", s(i, "Name"), "ParentId", s(i, "ParentId"), "Level", s(i, "Level"),
                    "CategoryImg", s(i, "Img"), "IndustryId", s(i, "Id"), "IndustryName", s(i, "Name"), "IndustryLevel", s(i, "Level")));
        }
        return Reply.json(env(obj("DataList", a)));
    }

    /** ElectronicsBean: Types.DataList of the electronics categories. */
    static Reply electronicsCategories(Req r) {
        return Reply.json(env(obj("DataList", r.server.store().all("electronicsCategories"))));
    }

    static Reply electronicsBrands(Req r) {
        return Reply.json(env(obj("DataList", r.server.store().all("electronicsBrands"))));
    }

    /** CommonListBean of ApplyBean (Types.AppCategoryData and DataList). */
    static Reply applyCategories(Req r) {
        List<JSONObject> l = r.server.store().all("applyCategories");
        return Reply.json(env(obj("AppCategoryData", l, "DataList", l)));
    }

    /** Types.DeliveryMethodDictionary: the payment types {key: name}. */
    static Reply paymentTypes(Req r) {
        Map<String, String> m = new LinkedHashMap<>();
        for (JSONObject p : r.server.store().all("paymentTypes")) {
            m.put(s(p, "Key"), s(p, "Name"));
        }
        return Reply.json(env(obj("DeliveryMethodDictionary", m)));
    }

    /** Types.ICNewsCategory: the electronics categories as {Id, CategoryName}. */
    static Reply newsCategories(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject c : r.server.store().all("electronicsCategories")) {
            a.add(obj("Id", s(c, "CategoryID"), "CategoryName", s(c, "CategoryName")));
        }
        return Reply.json(env(obj("ICNewsCategory", a)));
    }

    /** Solutions of a category (categoryid), as ZhaoMeiCommonBean rows in Types.DataList. */
    static Reply programmes(Req r) {
        String cat = r.p("categoryid");
        List<JSONObject> l = newestFirst(r.server.store().where("programmes", p -> cat.isEmpty() || cat.equals(p.getString("CategoryId"))), "CreateTime");
        List<JSONObject> rows = new java.util.ArrayList<>();
        for (JSONObject p : page(l, r)) {
            JSONObject o = new JSONObject(new LinkedHashMap<>(p));
            o.put("CategoryName", s(r.server.store().one("electronicsCategories", "CategoryID", s(p, "CategoryId")), "CategoryName"));
            rows.add(o);
        }
        return Reply.json(BulkApi.listReply(rows, l.size()));
    }

    /** An electronics purchase, supply or inquiry (ProductName, ProductNum, price, area, payment): CommonListBean. */
    static Reply electronicsPublish(Req r) {
        JSONObject u = user(r, r.p("userid"));
        if (u == null || r.p("ProductName").isEmpty() || r.p("ProductNum").isEmpty()) {
            JSONObject o = env(false, null);
            o.put("ReturnCode", "0");
            o.put("Message", "信息不完整");
            return Reply.json(o);
        }
        String kind = r.name.equals("PUBLISH_SUPPLY_URL") ? "supply" : r.name.equals("SubmitInquiry") ? "inquiry" : "purchase";
        r.server.store().add("electronicsItems", obj("Kind", kind, "UserCustomerId", s(u, "UserCustomerId"), "ProductName", r.p("ProductName"),
                "ProductNum", r.p("ProductNum"), "ProductPrice", r.p("ProductPrice"), "DeliverDate", r.p("DeliverDate"), "AreaId", r.p("AreaId"),
                "PaymentType", r.p("PaymentType"), "Currency", r.p("Cunrrency"), "Category", r.p("ProductCategory"), "ChangShang", r.p("ChangShang"),
                "Memo", r.p("Memo"), "CreateTime", now()));
        JSONObject o = env(null);
        o.put("Message", "提交成功");
        return Reply.json(o);
    }
}
