package com.galvanix.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Micro-shop: shop data and settings, product series (categories), shelf state, product lists for buyers. */
final class ShopApi extends Api {

    private ShopApi() {
    }

    static void register(StubServer s) {
        s.route(ShopApi::shopInfo, "shopInfoUrl");
        s.route(ShopApi::shopSettings, "hf");
        s.route(TradeApi::wshopQr, "MICRO_STATION_URL", "microStationUrl");
        s.route(ShopApi::series, "PRODUCT_CATEGORY_LIST_URL", "PRODUCT_SERIES_LIST_URL", "SERIES_LIST_URL", "PRODUCT_CATEGORY_URL", "SHOP_PRODUCT_CATEGORY_URL");
        s.route(ShopApi::saveSeries, "CREATE_SERIES_URL", "SERIES_EDIT_URL");
        s.route(ShopApi::deleteSeries, "DELETE_PRODUCT_SERIES_URL", "PRODUCT_CATEGORY_DELETE_URL");
        s.route(ShopApi::sortSeries, "SERIES_SORT_URL");
        s.route(ShopApi::changeSeries, "CHANGE_SERIES_URL");
        s.route(ShopApi::shelf, "PRODUCT_ON_OFF_SHELF", "gU");
        s.route(ShopApi::deleteProduct, "DELETE_PRODUCT_URL");
        s.route(ShopApi::editProduct, "PRODUCT_EDIT_URL");
        s.route(ShopApi::byClass, "PRODUCT_LIST_BY_CLASS_URL");
        s.route(ShopApi::bySmall, "productBySmallUrl");
        s.route(ShopApi::byIndustry, "INDUSTRY_PRODUCT_URL");
    }

    /** WShopResponse: Types {Manager (shop), StoreSum (money, visits, orders of 7 days, products), AppAd}. */
    static Reply shopInfo(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        String id = s(u, "UserCustomerId");
        JSONObject shop = st.one("shops", "UserCustomerId", id);
        if (u == null || shop == null) {
            return Reply.json(result(false, "0", "未开通微店"));
        }
        BigDecimal total = BigDecimal.ZERO;
        int seven = 0;
        String weekAgo = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 7L * 86400000));
        BigDecimal sevenSale = BigDecimal.ZERO;
        for (JSONObject o : st.where("orders", "SellerId", id)) {
            if ("1".equals(s(o, "PayStatus"))) {
                total = total.add(WalletApi.money(s(o, "TotalPrice")));
                if (s(o, "CreateTime").compareTo(weekAgo) > 0) {
                    seven++;
                    sevenSale = sevenSale.add(WalletApi.money(s(o, "TotalPrice")));
                }
            }
        }
        String page = r.server.baseUrl() + "/h5/shop?UserCustomerId=" + id;
        JSONObject manager = obj("StoreLogo", s(shop, "Logo"), "StoreName", s(shop, "ShopName"), "StorePrevUrl", page, "StoreUrl", page,
                "TemplateID", shop.getIntValue("TemplateID"), "CompanyDesc", s(shop, "Desc"), "AuthInfo", s(shop, "Authorized"));
        JSONObject sum = obj("VisitCustomer", st.where("visitors", "UserCustomerId", id).size(), "TotalMoney", total.doubleValue(),
                "SevenSale", sevenSale.doubleValue(), "ProductCount", st.where("products", "UserCustomerId", id).size(), "SevenOrder", seven);
        JSONArray ads = new JSONArray();
        for (JSONObject a : st.all("ads")) {
            ads.add(pick(a, "AdPicUrl", "AdUrl", "AdTitle"));
        }
        return Reply.json(env(obj("Manager", manager, "StoreSum", sum, "AppAd", ads)));
    }

    /**
     * methodData=GetTemplate: ShopRenovation (Types.Templates); StartTemplate (TemplateID) and ModifyStore
     * (storeName, storeDesc, logo file): CommonPublicResponse. A first change opens the shop.
     */
    static Reply shopSettings(Req r) {
        Store st = r.server.store();
        if ("GetTemplate".equalsIgnoreCase(r.method())) {
            return Reply.json(env(obj("Templates", st.all("shopTemplates"))));
        }
        JSONObject u = me(r);
        if (u == null) {
            return Reply.json(result(false, "0", "用户不存在"));
        }
        String id = s(u, "UserCustomerId");
        JSONObject shop = st.one("shops", "UserCustomerId", id);
        if (shop == null) {
            shop = obj("UserCustomerId", id, "ShopName", s(u, "Company"), "Authorized", "0", "Logo", s(u, "CompanyLogoUrl"), "TemplateID", 1, "Desc", "");
            st.add("shops", shop);
        }
        if ("StartTemplate".equalsIgnoreCase(r.method())) {
            shop.put("TemplateID", r.i(1, "TemplateID"));
            return Reply.json(result(true, "1", "模板已启用"));
        }
        if (r.has("storeName")) {
            shop.put("ShopName", r.p("storeName"));
        }
        if (r.has("storeDesc")) {
            shop.put("Desc", r.p("storeDesc"));
        }
        if (r.files.containsKey("logo")) {
            shop.put("Logo", r.server.saveFile(r.files.get("logo")));
        }
        return Reply.json(result(true, "1", "修改成功"));
    }

    /** ProductCategoryResponse: Types.SeriesList of the user's (or AccountID's) series, in their order. */
    static Reply series(Req r) {
        Store st = r.server.store();
        String id = r.p("UserCustomerId");
        if (id.isEmpty() && !r.p("AccountID").isEmpty()) {
            JSONObject c = st.one("companies", "AccountID", r.p("AccountID"));
            id = s(c, "OwnerId");
        }
        String owner = id;
        List<JSONObject> l = st.where("productSeries", "UserCustomerId", owner);
        l.sort((a, b) -> a.getIntValue("SortIndex") - b.getIntValue("SortIndex"));
        JSONArray a = new JSONArray();
        for (JSONObject x : l) {
            a.add(obj("ProductSeriesID", s(x, "ProductSeriesID"), "ProductSeriesName", s(x, "SeriesName"), "ProductSeriesLogo", s(x, "SeriesImage"),
                    "SeriesProductNum", String.valueOf(st.where("products", "ProductSeriesID", s(x, "ProductSeriesID")).size()), "isChoose", false));
        }
        if (r.name.equals("PRODUCT_CATEGORY_URL") || r.name.equals("SHOP_PRODUCT_CATEGORY_URL")) {
            // List<ProductCategoryResponse>: the showcase's category list, each series a category of its own.
            JSONArray categories = new JSONArray();
            for (Object x : a) {
                JSONObject series = (JSONObject) x;
                categories.add(obj("ProductSeriesID", s(series, "ProductSeriesID"), "ProductSeriesName", s(series, "ProductSeriesName"),
                        "Types", obj("SeriesList", new JSONArray())));
            }
            return Reply.json(categories);
        }
        return Reply.json(env(obj("SeriesList", a)));
    }

    /** A new series, or a renamed one (ProductSeriesID): its id, "0" on failure. */
    static Reply saveSeries(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        String name = r.p("ProductSeriesName");
        if (u == null || name.isEmpty()) {
            return "CREATE_SERIES_URL".equals(r.name) ? Reply.json(result(false, "0", "创建失败")) : Reply.text("0");
        }
        String id = s(u, "UserCustomerId");
        JSONObject x = r.p("ProductSeriesID").isEmpty() ? null : st.one("productSeries", "ProductSeriesID", r.p("ProductSeriesID"));
        if (x == null) {
            x = obj("ProductSeriesID", String.valueOf(st.nextId("productSeries", "ProductSeriesID")), "SeriesName", name, "UserCustomerId", id,
                    "SortIndex", String.valueOf(st.where("productSeries", "UserCustomerId", id).size() + 1), "SeriesImage", "");
            st.add("productSeries", x);
        } else if (!id.equals(s(x, "UserCustomerId"))) {
            return Reply.text("0");
        }
        x.put("SeriesName", name);
        if (r.files.containsKey("SeriesImage")) {
            x.put("SeriesImage", r.server.saveFile(r.files.get("SeriesImage")));
        }
        // Creating is answered with a CommonResponse (Content: the new id), editing with the plain id.
        if ("CREATE_SERIES_URL".equals(r.name)) {
            return Reply.json(result(true, s(x, "ProductSeriesID"), "创建成功"));
        }
        return Reply.text(s(x, "ProductSeriesID"));
    }

    /** Deletes a series; its products lose their series. */
    static Reply deleteSeries(Req r) {
        Store st = r.server.store();
        String sid = r.p("ProductSeriesID");
        String id = r.p("UserCustomerId");
        int n = st.remove("productSeries", x -> sid.equals(x.getString("ProductSeriesID")) && id.equals(x.getString("UserCustomerId")));
        if (n > 0) {
            st.where("products", "ProductSeriesID", sid).forEach(p -> p.put("ProductSeriesID", ""));
        }
        return Reply.json(result(n > 0, n > 0 ? "1" : "0", n > 0 ? "删除成功" : "删除失败"));
    }

    /** SeriesMap = [{SeriesID, Sort}]: the new order. */
    static Reply sortSeries(Req r) {
        Store st = r.server.store();
        JSONArray map;
        try {
            map = JSON.parseArray(r.p("SeriesMap"));
        } catch (RuntimeException e) {
            map = null;
        }
        if (map == null) {
            return Reply.json(result(false, "0", "参数错误"));
        }
        for (Object o : map) {
            JSONObject m = (JSONObject) o;
            JSONObject x = st.one("productSeries", "ProductSeriesID", m.getString("SeriesID"));
            if (x != null) {
                x.put("SortIndex", String.valueOf(m.getIntValue("Sort")));
            }
        }
        return Reply.json(result(true, "1", "排序成功"));
    }

    /** Moves products (ProductIDs, comma separated) into a series: CommonPublicResponse. */
    static Reply changeSeries(Req r) {
        List<String> ids = Arrays.asList(r.p("ProductIDs").split(","));
        String sid = r.p("ProductSeriesID");
        List<JSONObject> l = r.server.store().where("products", p -> ids.contains(p.getString("ProductId")));
        l.forEach(p -> p.put("ProductSeriesID", sid));
        return Reply.json(result(!l.isEmpty(), l.isEmpty() ? "0" : "1", l.isEmpty() ? "没有商品" : "修改成功"));
    }

    /** IsXiaJia 1 takes products (ProductIDs) off the shelf, 0 puts them on: CommonResponse. */
    static Reply shelf(Req r) {
        List<String> ids = Arrays.asList(r.p("ProductIDs").split(","));
        String id = r.p("UserCustomerId");
        // The goods tabs (gU) send the list they act on: 0 (on sale) takes products off the shelf, 1 puts them back.
        String off = "1".equals(r.p("IsXiaJia")) != "gU".equals(r.name) ? "1" : "0";
        List<JSONObject> l = r.server.store().where("products", p -> ids.contains(p.getString("ProductId")) && id.equals(p.getString("UserCustomerId")));
        l.forEach(p -> p.put("IsXiaJia", off));
        return Reply.json(result(!l.isEmpty(), String.valueOf(l.size()), l.isEmpty() ? "操作失败" : "操作成功"));
    }

    static Reply deleteProduct(Req r) {
        String pid = r.p("ProductId");
        String id = r.p("UserCustomerId");
        int n = r.server.store().remove("products", p -> pid.equals(p.getString("ProductId")) && id.equals(p.getString("UserCustomerId")));
        return Reply.json(result(n > 0, n > 0 ? "1" : "0", n > 0 ? "删除成功" : "删除失败"));
    }

    /** Changes a product (ProductId and the fields sent, new images): {Success:"1", ProductId}. */
    static Reply editProduct(Req r) {
        JSONObject p = r.server.store().one("products", "ProductId", r.p("ProductId", "ProductID"));
        if (p == null) {
            return Reply.json(obj("Success", "0", "ProductId", ""));
        }
        for (String f : new String[]{"ProductName", "ProductPrice", "ProductNum", "ProductSeriesID", "Description", "ProductPropertys", "Unit"}) {
            if (r.has(f)) {
                p.put(f, r.params.get(f));
            }
        }
        List<String> imgs = new ArrayList<>();
        for (Req.Upload f : r.files.values()) {
            imgs.add(r.server.saveFile(f));
        }
        if (!imgs.isEmpty()) {
            p.put("ProductImage", imgs.get(0));
            p.put("Images", String.join(",", imgs));
        }
        return Reply.json(obj("Success", "1", "ProductId", s(p, "ProductId")));
    }

    static List<JSONObject> onShelf(Req r, java.util.function.Predicate<JSONObject> p) {
        return newestFirst(r.server.store().where("products", x -> "0".equals(x.getString("IsXiaJia")) && p.test(x)), "CreateTime");
    }

    /** O2OProductDispayBean: Types.Datalist, a company's products in a series (BigClass) on shelf. */
    static Reply byClass(Req r) {
        Store st = r.server.store();
        JSONObject c = st.one("companies", "AccountID", r.p("AccountID"));
        String owner = s(c, "OwnerId");
        String cls = r.p("SmallClass", "BigClass");
        JSONArray a = new JSONArray();
        for (JSONObject p : page(onShelf(r, x -> owner.equals(x.getString("UserCustomerId")) && (cls.isEmpty() || "0".equals(cls)
                || cls.equals(x.getString("ProductSeriesID")))), r)) {
            a.add(obj("Price", s(p, "ProductPrice"), "Price1", s(p, "ProductPrice"), "Price2", "0", "Price3", "0", "ProductID", s(p, "ProductId"),
                    "ProductImage", s(p, "ProductImage"), "ProductName", s(p, "ProductName"), "T_Name", s(c, "AccountName")));
        }
        return Reply.json(env(obj("Datalist", a)));
    }

    /** Whether a filter value asks for any: empty, "0", "-1" or "所有". */
    static boolean any(String wanted) {
        return wanted.isEmpty() || "0".equals(wanted) || "-1".equals(wanted) || "所有".equals(wanted);
    }

    /** Whether the product's field is the value asked for. */
    static boolean is(JSONObject x, String field, String wanted) {
        return any(wanted) || wanted.equals(x.getString(field));
    }

    /** IndustryProductBean: Types.Datalist, products of a big and small industry, brand, model (and keyword), on shelf. */
    static Reply bySmall(Req r) {
        String small = r.p("SmallIndustryId", "O2OSmallIndustryId");
        String big = r.p("O2OBigIndustryId");
        String brand = r.p("Brand");
        String model = r.p("Model");
        String key = r.p("keyword");
        JSONArray a = new JSONArray();
        for (JSONObject p : page(onShelf(r, x -> is(x, "SmallIndustryId", small) && is(x, "BigIndustryId", big) && is(x, "Brand", brand)
                && is(x, "Model", model) && contains(x, key, "ProductName", "Description")), r)) {
            JSONObject c = r.server.store().one("companies", "AccountID", s(p, "AccountID"));
            a.add(obj("AccountID", p.getIntValue("AccountID"), "Col1", s(p, "Description"), "Col2", "", "DanWei", s(p, "Unit"), "Distance", "",
                    "Price1", s(p, "ProductPrice"), "Price2", "", "Price3", "", "PriceNum1", p.getIntValue("ProductNum"),
                    "ProductID", p.getIntValue("ProductId"), "ProductImage", s(p, "ProductImage"), "ProductName", s(p, "ProductName"),
                    "T_Name", s(c, "AccountName")));
        }
        return Reply.json(env(obj("Datalist", a)));
    }

    /** ProductByMidIndustryResponse: Types.ProductList, products of a mid industry (MeThod=Search: by keyWord too). */
    static Reply byIndustry(Req r) {
        String mid = r.p("MidIndustryId");
        String key = "Search".equalsIgnoreCase(r.method()) ? r.p("keyWord") : "";
        JSONArray a = new JSONArray();
        for (JSONObject p : page(onShelf(r, x -> (mid.isEmpty() || "0".equals(mid) || mid.equals(x.getString("MidIndustryId")))
                && contains(x, key, "ProductName", "Description")), r)) {
            JSONObject row = TradeApi.productRow(r, p);
            a.add(obj("Price", s(p, "ProductPrice"), "ShangQingID", s(p, "ProductId"), "ShangQingImg1", s(p, "ProductImage"),
                    "ShangQingTitle", s(p, "ProductName"), "UserCustomerId", p.getIntValue("UserCustomerId"),
                    "YiShouShuLiang", row.getIntValue("YiShouShuLiang")));
        }
        return Reply.json(env(obj("ProductList", a)));
    }

    /** List<LandLordUtil>: the product's seller (action=GetProductDetail, ProductId). */
    static Reply landlord(Req r) {
        Store st = r.server.store();
        JSONObject p = st.one("products", "ProductId", r.p("ProductId", "ShangQingID"));
        JSONArray a = new JSONArray();
        if (p != null) {
            JSONObject u = user(r, s(p, "UserCustomerId"));
            a.add(obj("AccountID", s(p, "AccountID"), "CompanyName", s(u, "Company"), "MobilePhone", s(u, "MobilePhone"),
                    "ShangQingID", s(p, "ProductId"), "ShangQingImg1", s(p, "ProductImage"), "ShangQingTitle", s(p, "ProductName"),
                    "UserCustomerId", s(u, "UserCustomerId"), "UserCustomerName", s(u, "UserCustomerName")));
        }
        return Reply.json(a);
    }
}
