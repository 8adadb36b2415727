package com.galvanix.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Bulk commodities: coal (666, MT), steel (777, ZG), plastic (888, SL), chemical (999, HG). Base data
 * (areas, materials, price and pay types, famous companies), supply/purchase/spot lists, publishing,
 * supply notes, delegated purchases, dictionaries, market quotes.
 */
final class BulkApi extends Api {

    private BulkApi() {
    }

    static void register(StubServer s) {
        s.route(BulkApi::baseData, "URL_COAL_BASE_DATA", "URL_STEEL_BASE_DATA", "URL_PLASTIC_BASE_DATA", "URL_CHEMICAL_BASE_DATA",
                "URL_CHEMICAL_MINGQI_DATA");
        s.route(BulkApi::releaseList, "URL_COAL_RELEASE_LIST", "URL_STEEL_RELEASE_LIST", "URL_PLASTIC_RELEASE_LIST", "URL_CHEMICAL_RELEASE_LIST");
        s.route(BulkApi::purchaseList, "COAL_PURCHASE_LIST_URL", "STEEL_PURCHASE_LIST_URL", "PLASTIC_PURCHASE_LIST_URL", "CHEMICAL_PURCHASE_LIST_URL");
        s.route(BulkApi::supplyNote, "COAL_SUPPLY_URL", "STEEL_SUPPLY_URL", "PLASTIC_SUPPLY_URL", "CHEMICAL_SUPPLY_URL");
        s.route(BulkApi::spotList, "XIANHUO_666_LIST_URL", "XIANHUO_777_LIST_URL", "XIANHUO_888_LIST_URL", "XIANHUO_999_LIST_URL");
        s.route(BulkApi::famousList, "mingqiListUrl666", "mingqiListUrl777", "mingqiListUrl888", "mingqiListUrl999");
        s.route(BulkApi::publish, "releaseBulkMtCaigouUrl", "RELEASE_BULK_CAIGOU", "RELEASE_PURCHASE_URL", "RELEASE_ZG_SUPPLY",
                "RELEASE_MT_SUPPLY", "RELEASE_SL_SUPPLY");
        s.route(BulkApi::entrust, "ENTRUST_URL", "ENTRUST_999_URL", "BULK_ENTRUST_666_URL", "BULK_ENTRUST_777_URL");
        s.route(BulkApi::adScroll, "URL_GET_AD_SCROLL_TITLE_RESOURCE");
        s.route(BulkApi::varieties, "HG_VARIETIES_URL", "HG_VARIETY_URL", "VARIETY_LIST_URL");
        s.route(BulkApi::manufacturers, "HG_MANUFACTURERS_URL", "HG_MANUFACTOR_URL", "MANUFACTOR_LIST_URL");
        s.route(BulkApi::brands, "HG_PRODUCTS_URL", "HG_PRODUCT_URL", "BRAND_LIST_URL");
        s.route(BulkApi::areaList, "AREA_LIST_URL");
        s.route(BulkApi::myItems, "ia", "MY_PURCHASE_URL");
        s.route(BulkApi::hangqing, "HANGQING_LIST_URL");
    }

    /** The commodity a route or code names. */
    static String commodity(String name) {
        String n = name.toUpperCase();
        if (n.contains("COAL") || n.contains("666") || n.contains("MT")) {
            return "coal";
        }
        if (n.contains("STEEL") || n.contains("777") || n.contains("ZG")) {
            return "steel";
        }
        if (n.contains("PLASTIC") || n.contains("888") || n.contains("SL") || n.equals("VARIETY_LIST_URL") || n.equals("MANUFACTOR_LIST_URL")
                || n.equals("BRAND_LIST_URL")) {
            return "plastic";
        }
        return "chemical";
    }

    /** The code of a commodity (666 coal, 777 steel, 888 plastic, 999 chemical). */
    static int code(String commodity) {
        switch (commodity) {
            case "coal": return 666;
            case "steel": return 777;
            case "plastic": return 888;
            default: return 999;
        }
    }

    static JSONObject listReply(List<?> rows, int total) {
        JSONObject o = env(obj("DataList", rows));
        o.put("Total", total);
        return o;
    }

    /**
     * CommonTypeBean with AreaData, PlaceData, ProductType, PriceType, PayTypeDataList of a commodity, and its famous companies
     * in MingQiData and DataList (the plastic page and the chemical famous-company request read DataList).
     */
    static Reply baseData(Req r) {
        Store st = r.server.store();
        String c = commodity(r.name);
        JSONArray areas = new JSONArray();
        for (JSONObject a : st.where("areas", "ParentId", "0")) {
            areas.add(obj("id", s(a, "AreaID"), "areaId", s(a, "AreaID"), "areaName", s(a, "AreaName"), "materialName", "", "companyName", "",
                    "accountId", "", "companylogo", 0, "payType", "", "priceType", ""));
        }
        JSONArray types = new JSONArray();
        for (JSONObject m : st.where("bulkMaterials", "Commodity", c)) {
            types.add(obj("id", s(m, "Id"), "materialName", s(m, "MaterialName"), "areaId", "", "areaName", "", "companyName", "", "accountId", "",
                    "companylogo", 0, "payType", "", "priceType", ""));
        }
        JSONArray prices = new JSONArray();
        for (JSONObject p : st.all("bulkPriceTypes")) {
            prices.add(obj("id", s(p, "Id"), "priceType", s(p, "PriceType"), "areaName", "", "companyName", "", "materialName", "", "payType", ""));
        }
        JSONArray pays = new JSONArray();
        for (JSONObject p : st.all("bulkPayTypes")) {
            pays.add(obj("id", s(p, "Id"), "payType", s(p, "PayType"), "areaName", "", "companyName", "", "materialName", "", "priceType", ""));
        }
        JSONArray famous = new JSONArray();
        for (JSONObject co : st.all("companies")) {
            if (!st.where("bulkItems", i -> c.equals(i.getString("Commodity")) && s(co, "AccountID").equals(i.getString("AccountId"))).isEmpty()) {
                famous.add(obj("id", s(co, "AccountID"), "accountId", s(co, "AccountID"), "companyName", s(co, "AccountName"),
                        "CompanyName", s(co, "AccountName"), "Imgurl", s(co, "CompanyLogoUrl"), "areaName", s(co, "City"), "materialName", "",
                        "payType", "", "priceType", "", "companylogo", 0));
            }
        }
        return Reply.json(env(obj("AreaData", areas, "PlaceData", areas, "ProductType", types, "PriceType", prices,
                "PayTypeDataList", pays, "MingQiData", famous, "DataList", famous)));
    }

    static List<JSONObject> items(Req r, String commodity, String kind) {
        String material = r.p("materialId");
        String area = r.p("areaId");
        String category = r.p("categoryId");
        String brand = r.p("brandid", "brandId");
        String account = r.p("accountId");
        return newestFirst(r.server.store().where("bulkItems", i -> commodity.equals(i.getString("Commodity"))
                && (kind == null || kind.equals(i.getString("Kind")))
                && (material.isEmpty() || "0".equals(material) || material.equals(i.getString("MaterialId")))
                && (area.isEmpty() || "0".equals(area) || area.equals(i.getString("AreaId")))
                && (category.isEmpty() || "0".equals(category) || category.equals(i.getString("MaterialId")))
                && (brand.isEmpty() || "0".equals(brand) || brand.equals(i.getString("BrandId")))
                && (account.isEmpty() || account.equals(i.getString("AccountId")))), "CreateTime");
    }

    /** The newest supplies of a commodity (CompanyReleaseBean, Types.DataList), paged. */
    static Reply releaseList(Req r) {
        List<JSONObject> l = items(r, commodity(r.name), "supply");
        return Reply.json(listReply(page(l, r), l.size()));
    }

    /** Purchases of a commodity (ZhaoMeiCommonBean rows), filtered by material, area, brand. */
    static Reply purchaseList(Req r) {
        List<JSONObject> l = items(r, commodity(r.name), "purchase");
        return Reply.json(listReply(page(l, r), l.size()));
    }

    /** A supply note to a purchase (PurchaseOrderId, supplyContent, CustomerId); the buyer is told. */
    static Reply supplyNote(Req r) {
        Store st = r.server.store();
        JSONObject item = st.one("bulkItems", "Id", r.p("PurchaseOrderId"));
        JSONObject u = user(r, r.p("CustomerId"));
        if (item == null || u == null || r.p("supplyContent").isEmpty()) {
            JSONObject o = env(false, null);
            o.put("ReturnCode", "0");
            o.put("Message", "供货信息不完整");
            return Reply.json(o);
        }
        st.add("bulkSupplyNotes", obj("ItemId", s(item, "Id"), "UserCustomerId", s(u, "UserCustomerId"), "Content", r.p("supplyContent"), "CreateTime", now()));
        WalletApi.notifyUser(r, s(item, "CustomerId"), s(u, "UserCustomerId"), "", "供货意向：" + r.p("supplyContent"));
        JSONObject o = env(null);
        o.put("Message", "提交成功");
        return Reply.json(o);
    }

    /** Spot resources of a commodity (supplies), filtered. */
    static Reply spotList(Req r) {
        List<JSONObject> l = items(r, commodity(r.name), "supply");
        return Reply.json(listReply(page(l, r), l.size()));
    }

    /** The items of one company (accountId) in a commodity. */
    static Reply famousList(Req r) {
        List<JSONObject> l = items(r, commodity(r.name), null);
        return Reply.json(listReply(page(l, r), l.size()));
    }

    /** A new bulk purchase (or supply for RELEASE_*_SUPPLY and purchasetype 2): CommonListBean, ReturnCode "1". */
    static Reply publish(Req r) {
        Store st = r.server.store();
        JSONObject u = user(r, r.p("CustomerId", "createUserId"));
        String count = r.p("ProductCount", "number");
        if (u == null || count.isEmpty()) {
            JSONObject o = env(false, null);
            o.put("ReturnCode", "0");
            o.put("Message", "发布信息不完整");
            return Reply.json(o);
        }
        // The chemical form sends supplies to the purchase address too, told apart by purchasetype 2.
        boolean supply = r.name.endsWith("_SUPPLY") || "2".equals(r.p("purchasetype"));
        String c = r.name.endsWith("_SUPPLY") || r.name.equals("releaseBulkMtCaigouUrl") ? commodity(r.name)
                : r.name.equals("RELEASE_PURCHASE_URL") ? "chemical" : commodity(r.p("commodity", "type").isEmpty() ? "SL" : r.p("commodity", "type"));
        String material = r.p("materialId", "categoryId");
        JSONObject m = st.one("bulkMaterials", "Id", material);
        if (m != null && !s(m, "Commodity").isEmpty()) {
            // The steel and plastic purchase forms share one address; the chosen material tells them apart.
            c = s(m, "Commodity");
        }
        // The chemical form names no product (its urtext is a fixed word): the product is the name typed, else what was chosen.
        JSONObject brand = st.one("bulkBrands", "Id", r.p("brandId"));
        JSONObject maker = st.one("bulkManufacturers", "Id", r.p("enterpriseId"));
        String brandName = brand != null ? s(brand, "BrandName") : r.p("pinpai", "caizhi");
        String name = r.p("ProductName", "pinpai");
        if (name.isEmpty()) {
            name = (s(m, "MaterialName") + " " + brandName).trim();
        }
        String areaId = r.p("DeliveryCityId", "OriginProvinceId", "areaId");
        JSONObject area = st.one("areas", "AreaID", areaId);
        int id = (int) st.nextId("bulkItems", "Id");
        double price = WalletApi.money(r.p("ProductPrice", "price")).doubleValue();
        st.add("bulkItems", obj("Id", id, "Commodity", c, "Kind", supply ? "supply" : "purchase", "MaterialId", material,
                "MaterialName", s(m, "MaterialName"), "Productname", name, "Qnet", 0, "Qnet_ar", 0,
                "Number", count, "Price", price, "AreaId", areaId, "AreaName", s(area, "AreaName"),
                "Address", r.p("DeliveryAddress", "address"), "BrandName", brandName, "BrandId", r.p("brandId"),
                "EnterpriseName", maker != null ? s(maker, "EnterpriseName") : r.p("enterpriseId"), "CategoryName", s(m, "MaterialName"), "CompanyName", s(u, "Company"),
                "AccountId", s(u, "AccountID"), "CustomerId", s(u, "UserCustomerId"), "MobilePhone", s(u, "MobilePhone"), "RealName", s(u, "niName"),
                "Title", name, "Imgurl", "", "Keys", name, "Currency", r.p("Currency").isEmpty() ? "CNY" : r.p("Currency"),
                "PriceType", r.p("PriceType"), "PayType", r.p("PayType"), "Memo", r.p("Memo"), "StandardJgDate", r.p("StandardJgDate"),
                "CreateTime", now(), "LastUpdateTime", now()));
        JSONObject o = env(obj("DataList", new JSONArray()));
        o.put("Message", "发布成功");
        o.put("Content", String.valueOf(id));
        return Reply.json(o);
    }

    /** A delegated purchase (price range, count, area, item productPriceId): CommonListBean, ReturnCode "1". */
    static Reply entrust(Req r) {
        if (r.p("productCount").isEmpty()) {
            JSONObject o = env(false, null);
            o.put("ReturnCode", "0");
            o.put("Message", "请填写数量");
            return Reply.json(o);
        }
        r.server.store().add("entrusts", obj("Commodity", commodity(r.name), "AccountId", r.p("accountid"), "PriceMin", r.p("priceMin"),
                "PriceMax", r.p("priceMax"), "ItemId", r.p("productPriceId"), "Count", r.p("productCount"), "Remark", r.p("Remark"),
                "Address", r.p("detailAddress"), "AreaId", r.p("areaId"), "CreateTime", now()));
        JSONObject o = env(null);
        o.put("Message", "委托成功");
        return Reply.json(o);
    }

    /** BannerBean of a commodity page (ads with AdType = Strtype). */
    static Reply adScroll(Req r) {
        String type = r.p("Strtype", "strtype");
        JSONArray l = new JSONArray();
        for (JSONObject a : r.server.store().where("ads", "AdType", type)) {
            l.add(pick(a, "AdPicUrl", "AdTitle", "AdUrl"));
        }
        return Reply.json(env(obj("AdData", l, "Datalist", l)));
    }

    /** Varieties (materials): [{Vid, Cid, MaterialName, ParentId}] in Types.DataList. */
    static Reply varieties(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject m : r.server.store().where("bulkMaterials", "Commodity", commodity(r.name))) {
            a.add(obj("Vid", s(m, "Id"), "Cid", s(m, "Id"), "Id", s(m, "Id"), "MaterialName", s(m, "MaterialName"), "ParentId", s(m, "ParentId")));
        }
        return Reply.json(listReply(a, a.size()));
    }

    static Reply manufacturers(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject m : r.server.store().where("bulkManufacturers", "Commodity", commodity(r.name))) {
            a.add(obj("Mid", s(m, "Id"), "Id", s(m, "Id"), "EnterpriseName", s(m, "EnterpriseName")));
        }
        return Reply.json(listReply(a, a.size()));
    }

    static Reply brands(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject m : r.server.store().where("bulkBrands", "Commodity", commodity(r.name))) {
            a.add(obj("Id", s(m, "Id"), "BrandName", s(m, "BrandName")));
        }
        return Reply.json(listReply(a, a.size()));
    }

    /** AreaSLItemBean: Types.DataList of areas {Id, AreaName, AreaParentID}. */
    static Reply areaList(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject x : r.server.store().all("areas")) {
            a.add(obj("Id", s(x, "AreaID"), "AreaName", s(x, "AreaName"), "AreaParentID", s(x, "ParentId")));
        }
        return Reply.json(listReply(a, a.size()));
    }

    /**
     * SupplyBean (ia) / PurchaseBean (MY_PURCHASE_URL): a company's own bulk supplies or purchases
     * (accountId, dataType = commodity code, yearFilter = year).
     */
    static Reply myItems(Req r) {
        String acc = r.p("accountId");
        String kind = r.name.equals("ia") ? "supply" : "purchase";
        String type = r.p("dataType");
        String year = r.p("yearFilter");
        // The app sends the user's id as accountId, and dataType "0" (or "null" before a pick) for all commodities.
        List<JSONObject> l = newestFirst(r.server.store().where("bulkItems", i -> (acc.equals(i.getString("AccountId")) || acc.equals(i.getString("CustomerId")))
                && kind.equals(i.getString("Kind")) && (type.isEmpty() || "0".equals(type) || "null".equals(type) || commodity(type).equals(i.getString("Commodity")))
                && (year.isEmpty() || s(i, "CreateTime").startsWith(year))), "CreateTime");
        JSONArray a = new JSONArray();
        for (JSONObject i : page(l, r)) {
            a.add(obj("AreaAddress", (s(i, "AreaName") + " " + s(i, "Address")).trim(), "BrandName", s(i, "BrandName"), "CreateTime", slashed(s(i, "CreateTime")),
                    "Datatype", code(s(i, "Commodity")), "EnterpriseName", s(i, "EnterpriseName"), "MaterialName", s(i, "MaterialName"),
                    "Number", s(i, "Number"), "Price", i.getDoubleValue("Price"), "ProductName", s(i, "Productname"), "Status", "1"));
        }
        return Reply.json(listReply(a, l.size()));
    }

    /** A stored time as the exhibition order lists read it, "yyyy/MM/dd HH:mm:ss" (they cut it after the last "/"). */
    static String slashed(String time) {
        return time.replace('-', '/');
    }

    /** Market quotes (HangqingBean rows: Id, Title, ImgUrl, AddDatetime) of a part (PartId). */
    static Reply hangqing(Req r) {
        String part = r.p("PartId");
        List<JSONObject> l = newestFirst(r.server.store().where("hangqing", h -> part.isEmpty() || part.equals(h.getString("PartId"))), "AddDatetime");
        return Reply.json(listReply(page(l, r), l.size()));
    }
}
