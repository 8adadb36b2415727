package com.galvanix.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Micro-shop, purchases and quotes, products, orders and wallet. */
final class TradeApi extends Api {

    private TradeApi() {
    }

    static void register(StubServer s) {
        s.route(TradeApi::wshopQr, "WSHOP_QR_URL");
        s.route(TradeApi::purchaseHall, "publishCaiGouUrl");
        s.route(TradeApi::purchaseLists, "MY_PURCHASE_LIST_URL", "MY_QUOTE_PURCHASE_LIST_URL", "INDUSTRY_PURCHASE_LIST_URL");
        s.route(TradeApi::purchaseDetail, "purchaseDetailUrl");
        s.route(TradeApi::offers, "offerListUrl");
        s.route(TradeApi::endPurchase, "endPurchaseUrl");
        s.route(TradeApi::publishPurchase, "purchaseFormUrl");
        s.route(TradeApi::productManageList, "PRODUCT_MANAGE_LIST", "gN", "gO");
        s.route(TradeApi::publishProduct, "PRODUCT_PUBLISH_URL");
        s.route(TradeApi::productApi, "PRODUCT_API_URL");
        s.route(TradeApi::orderList, "ORDER_LIST_URL");
        s.route(TradeApi::orderApi, "ORDER_API_URL");
    }

    /**
     * MicroStationBean: {Qr:{Status, Info}, Web:{Status, Info}}; Qr.Status 1 once the user's shop is open
     * (authorised), with the shop page as Info.
     */
    static Reply wshopQr(Req r) {
        JSONObject u = me(r);
        JSONObject shop = u == null ? null : r.server.store().one("shops", "UserCustomerId", s(u, "UserCustomerId"));
        boolean open = shop != null && "1".equals(s(shop, "Authorized"));
        String page = r.server.baseUrl() + "/h5/shop?UserCustomerId=" + s(u, "UserCustomerId");
        return Reply.json(obj("Qr", obj("Status", open ? 1 : 0, "Info", open ? page : ""),
                "Web", obj("Status", open ? 1 : 0, "Info", open ? page : "")));
    }

    /** A purchase as PurchaseEntityBean / PublishCaiGouBean rows read it (industry names, quote count). */
    static JSONObject purchaseRow(Req r, JSONObject p, String viewer) {
        Store st = r.server.store();
        JSONObject o = new JSONObject(new java.util.LinkedHashMap<>(p));
        o.put("MidIndustryName", s(st.one("industries", "Id", s(p, "MidIndustryId")), "Name"));
        o.put("SmallIndustryName", s(st.one("industries", "Id", s(p, "SmallIndustryId")), "Name"));
        String pid = s(p, "WoYaoCaiGouID");
        List<JSONObject> quotes = st.where("quotes", "WoYaoCaiGouID", pid);
        o.put("BaoJiaCount", quotes.size());
        o.put("TypeID", 1);
        JSONObject mine = null;
        for (JSONObject q : quotes) {
            if (viewer.equals(q.getString("UserCustomerId"))) {
                mine = q;
            }
        }
        o.put("WoYaoBaoJiaID", mine == null ? "" : s(mine, "WoYaoBaoJiaID"));
        o.put("Baojiashuoming", mine == null ? "" : s(mine, "BaoJiaShuoMing"));
        o.put("BaoJiaTime", mine == null ? "" : s(mine, "CreateTime"));
        // The viewer's own quote: its price (Memo) and unit, as sent.
        o.put("Memo", mine == null ? s(p, "Memo") : s(mine, "Memo"));
        o.put("BjDanWei", mine == null || s(mine, "Unit").isEmpty() ? s(p, "Unit") : s(mine, "Unit"));
        o.put("JuJueYuanYin", "");
        return o;
    }

    static List<JSONObject> filterPurchases(Req r) {
        String big = r.p("BigIndustryId");
        String mid = r.p("MidIndustryId", "BigMidIndustryId");
        String small = r.p("SmallIndustryId");
        String prov = r.p("ProvinceId");
        String city = r.p("CityId");
        String key = r.p("ProductKey", "keyWord", "Keyword");
        String ended = r.p("IsJieSu");
        return newestFirst(r.server.store().where("purchases", p -> (big.isEmpty() || "0".equals(big) || big.equals(p.getString("BigIndustryId")))
                && (mid.isEmpty() || "0".equals(mid) || mid.equals(p.getString("MidIndustryId")))
                && (small.isEmpty() || "0".equals(small) || small.equals(p.getString("SmallIndustryId")))
                && (prov.isEmpty() || "0".equals(prov) || prov.equals(p.getString("ProvinceId")))
                && (city.isEmpty() || "0".equals(city) || "null".equals(city) || city.equals(p.getString("CityId")))
                && (ended.isEmpty() || ended.equals(p.getString("IsJieSu")))
                && contains(p, key, "CaiGouInfo")), "CreateTime");
    }

    /** PublishCaiGouBean: the purchase hall, Types.DataList paged and filtered. */
    static Reply purchaseHall(Req r) {
        List<JSONObject> all = filterPurchases(r);
        String viewer = r.p("BaoJiaCustomerId", "CustomerId", "UserCustomerId");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : page(all, r)) {
            out.add(purchaseRow(r, p, viewer));
        }
        return Reply.json(envList("DataList", out, all.size()));
    }

    /**
     * CommonListBean of PurchaseEntityBean (Types.DataList): my purchases; purchases I quoted; purchases in
     * my industry by others.
     */
    static Reply purchaseLists(Req r) {
        Store st = r.server.store();
        String me = r.p("UserCustomerId", "CustomerId");
        List<JSONObject> all;
        if (r.name.equals("MY_PURCHASE_LIST_URL")) {
            String owner = r.p("CustomerId", "UserCustomerId");
            all = newestFirst(st.where("purchases", "UserCustomerId", owner), "CreateTime");
        } else if (r.name.equals("MY_QUOTE_PURCHASE_LIST_URL")) {
            all = newestFirst(st.where("purchases", p -> !st.where("quotes", q -> s(p, "WoYaoCaiGouID").equals(q.getString("WoYaoCaiGouID"))
                    && me.equals(q.getString("UserCustomerId"))).isEmpty()), "CreateTime");
        } else {
            JSONObject u = user(r, me);
            String big = r.p("BigIndustryId").isEmpty() ? s(u, "o2oBigIndustryId") : r.p("BigIndustryId");
            all = newestFirst(st.where("purchases", p -> !me.equals(p.getString("UserCustomerId"))
                    && (big.isEmpty() || big.equals(p.getString("BigIndustryId")))), "CreateTime");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : page(all, r)) {
            out.add(purchaseRow(r, p, me));
        }
        return Reply.json(envList("DataList", out, all.size()));
    }

    /** PurchaseDetailBean: Types.Detail[0] with the buyer's name, head image and phone. */
    static Reply purchaseDetail(Req r) {
        JSONObject p = r.server.store().one("purchases", "WoYaoCaiGouID", r.p("WoYaoCaiGouID", "PurchaseId", "Id"));
        JSONArray detail = new JSONArray();
        if (p != null) {
            JSONObject o = purchaseRow(r, p, r.p("UserCustomerId"));
            JSONObject buyer = user(r, s(p, "UserCustomerId"));
            o.put("NiName", s(buyer, "niName"));
            o.put("HeadImg", s(buyer, "HeadImg"));
            o.put("MobilePhone", s(buyer, "MobilePhone"));
            o.put("UserCustomerName", s(buyer, "UserCustomerName"));
            o.put("DataVal", s(p, "Data"));
            detail.add(o);
        }
        return Reply.json(env(p != null, obj("Detail", detail)));
    }

    /** List<MyPurchaseBaojiaUtil>: the quotes to a purchase with the quoting user and product. */
    static Reply offers(Req r) {
        Store st = r.server.store();
        List<JSONObject> all = newestFirst(st.where("quotes", "WoYaoCaiGouID", r.p("PurchaseId", "WoYaoCaiGouID")), "CreateTime");
        JSONArray a = new JSONArray();
        for (JSONObject q : page(all, r)) {
            JSONObject u = user(r, s(q, "UserCustomerId"));
            JSONObject prod = st.one("products", "ProductId", s(q, "ProductId"));
            JSONObject o = new JSONObject(new java.util.LinkedHashMap<>(q));
            o.putAll(pick(u, "UserCustomerName", "HeadImg", "MobilePhone", "Profession", "CompanyAddress"));
            o.put("NiName", s(u, "niName"));
            o.put("Company", s(u, "Company"));
            o.put("ProductName", s(prod, "ProductName"));
            o.put("ProductImage", s(prod, "ProductImage"));
            // The price (Memo) and unit as the quote was sent; a quote sent without a unit has its product's.
            o.put("Unit", s(q, "Unit").isEmpty() ? s(prod, "Unit") : s(q, "Unit"));
            for (String k : new String[]{"ZMImgUrl", "FMImgUrl", "CMImgUrl", "OtherImgUrl"}) {
                o.put(k, s(q, k));
            }
            a.add(o);
        }
        return Reply.json(a);
    }

    static Reply endPurchase(Req r) {
        JSONObject p = r.server.store().one("purchases", "WoYaoCaiGouID", r.p("PurchaseId"));
        if (p == null) {
            return Reply.json(result(false, "0", "采购不存在"));
        }
        p.put("IsJieSu", 1);
        return Reply.json(result(true, "1", "采购已结束"));
    }

    /**
     * A new purchase (form with photos ZMImgUrl/FMImgUrl/CMImgUrl/OtherImgUrl): UnitBean with
     * Types.Info = "<purchase id>@<ids of users in the same industry, comma separated>"; ReturnCode "0" on bad input.
     */
    static Reply publishPurchase(Req r) {
        Store st = r.server.store();
        JSONObject u = user(r, r.p("CustomerId", "UserCustomerId"));
        String count = r.p("CaiGouCount");
        if (u == null || !count.matches("\\d+(\\.\\d+)?")) {
            return Reply.json(obj("IsSuccess", false, "ReturnCode", "0", "Types", obj("Info", "", "Unit", "")));
        }
        String id = String.valueOf(st.nextId("purchases", "WoYaoCaiGouID"));
        JSONObject prov = st.one("areas", "AreaID", r.p("ProvinceId"));
        JSONObject city = st.one("areas", "AreaID", r.p("CityId"));
        JSONObject p = obj("WoYaoCaiGouID", id, "CaiGouInfo", r.p("CaiGouInfo"), "CaiGouCount", (int) Double.parseDouble(count),
                "Unit", r.p("Unit"), "DanWei", r.p("Unit"), "UserCustomerId", s(u, "UserCustomerId"), "AccountID", r.p("AccountID"),
                "BigIndustryId", r.p("BigIndustryId"), "MidIndustryId", r.p("MidIndustryId"), "SmallIndustryId", r.p("SmallIndustryId"),
                "ProvinceId", r.p("ProvinceId"), "CityId", r.p("CityId"), "ProvinceName", s(prov, "AreaName"), "CityName", s(city, "AreaName"),
                "CaiGouAddress", r.p("CaiGouAddress"), "Data", r.p("Data"), "CreateTime", now(), "IsJieSu", 0, "Memo", "");
        for (String k : new String[]{"ZMImgUrl", "FMImgUrl", "CMImgUrl", "OtherImgUrl"}) {
            Req.Upload f = r.files.get(k);
            p.put(k, f == null ? "" : r.server.saveFile(f));
        }
        st.add("purchases", p);
        List<String> matched = new ArrayList<>();
        for (JSONObject o : st.where("users", x -> !s(u, "UserCustomerId").equals(x.getString("UserCustomerId"))
                && s(x, "o2oMidIndustryId").equals(r.p("MidIndustryId")))) {
            matched.add(s(o, "UserCustomerId"));
        }
        return Reply.json(obj("IsSuccess", true, "ReturnCode", "1", "Types", obj("Info", id + "@" + String.join(",", matched), "Unit", r.p("Unit"))));
    }

    static JSONObject productRow(Req r, JSONObject p) {
        JSONObject o = new JSONObject(new java.util.LinkedHashMap<>(p));
        o.put("ProductID", s(p, "ProductId"));
        o.put("ShangQingID", s(p, "ProductId"));
        o.put("StoreNum", s(p, "ProductNum"));
        int sold = 0;
        for (JSONObject ord : r.server.store().where("orders", "ProductId", s(p, "ProductId"))) {
            sold += ord.getIntValue("Num");
        }
        o.put("YiShouShuLiang", String.valueOf(sold));
        return o;
    }

    /**
     * ProductManageResponse: Types.ProductList of the user's products (gN those on sale, gO those off the
     * shelf, else all), optionally by keyword, paged; OrderType sorts: 1 newest first, 2 most sold, 3 most stock.
     */
    static Reply productManageList(Req r) {
        String id = r.p("UserCustomerId");
        String type = r.p("OrderType");
        String key = r.p("keyword");
        String state = "gN".equals(r.name) ? "0" : "gO".equals(r.name) ? "1" : "";
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : newestFirst(r.server.store().where("products", p -> id.equals(p.getString("UserCustomerId"))
                && (state.isEmpty() || state.equals(p.getString("IsXiaJia")))
                && contains(p, key, "ProductName")), "CreateTime")) {
            rows.add(productRow(r, p));
        }
        if ("2".equals(type)) {
            rows.sort(java.util.Comparator.comparing((JSONObject o) -> o.getIntValue("YiShouShuLiang")).reversed());
        } else if ("3".equals(type)) {
            rows.sort(java.util.Comparator.comparing((JSONObject o) -> o.getIntValue("StoreNum")).reversed());
        }
        List<JSONObject> all = rows;
        List<JSONObject> out = new ArrayList<>(page(all, r));
        return Reply.json(envList("ProductList", out, all.size()));
    }

    /** A new product (form with ProductImage files): {IsSuccess, Content: product id}. */
    static Reply publishProduct(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        if (u == null || r.p("ProductName").isEmpty()) {
            return Reply.json(result(false, "0", "资料不完整"));
        }
        String id = String.valueOf(st.nextId("products", "ProductId"));
        List<String> imgs = new ArrayList<>();
        for (Req.Upload f : r.files.values()) {
            imgs.add(r.server.saveFile(f));
        }
        JSONObject p = obj("ProductId", id, "ProductName", r.p("ProductName"), "ProductPrice", r.p("ProductPrice"), "Unit", r.p("Unit", "ProductUnit"),
                "ProductNum", r.p("ProductNum"), "UserCustomerId", s(u, "UserCustomerId"), "AccountID", s(u, "AccountID"),
                "ProductSeriesID", r.p("ProductSeriesID"), "BigIndustryId", r.p("BigIndustryId"), "MidIndustryId", r.p("MidIndustryId"),
                "SmallIndustryId", r.p("SmallIndustryId"), "ProductImage", imgs.isEmpty() ? "" : imgs.get(0), "Images", String.join(",", imgs),
                "Description", r.p("Description"), "ProductPropertys", r.p("ProductPropertys"), "IsXiaJia", "0", "CreateTime", now(), "ViewCount", "0");
        st.add("products", p);
        return Reply.json(result(true, id, "发布成功"));
    }

    /**
     * Method=supplyproducts: InquiryProductBean (Types.Data) of the user's products by SupplyStatus;
     * shelf / shelves put products (productID, comma separated) off / on the shelf; delproduct deletes.
     */
    static Reply productApi(Req r) {
        Store st = r.server.store();
        String m = r.method();
        if ("supplyproducts".equalsIgnoreCase(m)) {
            String id = r.userId();
            String status = r.p("SupplyStatus");
            List<JSONObject> all = st.where("products", p -> (id.isEmpty() || id.equals(p.getString("UserCustomerId")))
                    && (status.isEmpty() || ("1".equals(status) == "0".equals(p.getString("IsXiaJia")))));
            JSONArray a = new JSONArray();
            for (JSONObject p : page(all, r)) {
                a.add(obj("ProductID", p.getIntValue("ProductId"), "ProductName", s(p, "ProductName"), "ProductImage", s(p, "ProductImage"),
                        "Price1", s(p, "ProductPrice"), "ProductNum", s(p, "ProductNum"), "ProductUnit", s(p, "Unit"), "Is51SoleCheck", 1, "GYLNoCheckReason", ""));
            }
            return Reply.json(envList("Data", a, all.size()));
        }
        List<String> ids = java.util.Arrays.asList(r.p("productID", "ProductId", "ProductIDs").split(","));
        int n;
        if ("delproduct".equalsIgnoreCase(m)) {
            n = st.remove("products", p -> ids.contains(p.getString("ProductId")));
        } else if ("shelf".equalsIgnoreCase(m) || "shelves".equalsIgnoreCase(m)) {
            String off = "shelf".equalsIgnoreCase(m) ? "1" : "0";
            List<JSONObject> l = st.where("products", p -> ids.contains(p.getString("ProductId")));
            l.forEach(p -> p.put("IsXiaJia", off));
            n = l.size();
        } else {
            return Reply.json(result(false, "0", "unknown Method"));
        }
        return Reply.json(result(n > 0, String.valueOf(n), n > 0 ? "操作成功" : "操作失败"));
    }

    static JSONObject orderRow(Req r, JSONObject o) {
        JSONObject seller = user(r, s(o, "SellerId"));
        JSONObject buyer = user(r, s(o, "BuyerId"));
        return obj("OrderId", s(o, "OrderID"), "OrderTime", s(o, "CreateTime"), "CompanyName", s(seller, "Company"),
                "OrderStatus", o.getIntValue("OrderStatus"), "OrderPriceAll", o.getIntValue("TotalPrice"), "productImages", s(o, "ProductImage"),
                "Freight", 0, "UserCustomerId", o.getIntValue("SellerId"), "OrderOrigin", s(o, "OrderOrigin"), "userName", s(buyer, "niName"),
                "RN", 0, "OrderUserCustomerId", o.getIntValue("BuyerId"));
    }

    /** OrderListResphone: Types.OrderList of the orders the user sells or buys, by OrderStatus (comma separated). */
    static Reply orderList(Req r) {
        String id = r.p("UserCustomerId");
        String status = r.p("OrderStatus");
        List<JSONObject> all = newestFirst(r.server.store().where("orders", o -> (id.equals(o.getString("BuyerId")) || id.equals(o.getString("SellerId")))
                && (status.isEmpty() || java.util.Arrays.asList(status.split(",")).contains(o.getString("OrderStatus")))), "CreateTime");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : page(all, r)) {
            out.add(orderRow(r, o));
        }
        return Reply.json(envList("OrderList", out, all.size()));
    }

    /**
     * methodData=OrderDetails: OrderDetailResponse (Types.OrderInfo, Types.OrderDetails); ConfirmOrder
     * (ships, status 2), CloseOrder (status -1), DeleteOrder, RefundOrder (status 4), RefundComplete (status 6):
     * CommonPublicResponse; GetKuaiDiComp: the courier list (LogisticsCompany: Types.KuaiDiComp[].KuaiDiZh); otherwise a keyword search (OrderSearchListResphone).
     */
    static Reply orderApi(Req r) {
        Store st = r.server.store();
        String m = r.method();
        JSONObject o = st.one("orders", "OrderID", r.p("OrderId", "OrderID"));
        if ("OrderDetails".equalsIgnoreCase(m)) {
            JSONArray info = new JSONArray();
            JSONArray details = new JSONArray();
            if (o != null) {
                JSONObject seller = user(r, s(o, "SellerId"));
                info.add(obj("OrderID", s(o, "OrderID"), "Orderstatus", s(o, "OrderStatus"), "OrderTime", s(o, "CreateTime"),
                        "PaymentTime", s(o, "PaymentTime"), "OrderPriceAll", s(o, "TotalPrice"), "PriceAll", s(o, "TotalPrice"), "Freight", "0",
                        "PayType", 0, "IsInvoice", 0, "InvoiceTo", "", "UserName", s(o, "Receiver"), "Phone", s(o, "Phone"),
                        "UserAddr", s(o, "Address"), "StoreName", s(seller, "Company"), "BuyMessage", "", "BuyReason", "",
                        "ConponsValue", "0", "DistributionMode", "物流", "LogisticsCompany", s(o, "LogisticsComp"), "LogisticsNO", s(o, "LogisticsNo"),
                        "Result", s(o, "RefundResult"), "SellReason", s(o, "SellReason")));
                details.add(obj("ProductName", s(o, "ProductName"), "ProductImage", s(o, "ProductImage"), "Num", s(o, "Num"),
                        "Price", s(o, "Price"), "ProductSpec", "", "ShangQingID", o.getIntValue("ProductId")));
            }
            return Reply.json(env(o != null, obj("OrderInfo", info, "OrderDetails", details)));
        }
        if ("GetKuaiDiComp".equalsIgnoreCase(m)) {
            JSONArray a = new JSONArray();
            for (String c : new String[]{"顺丰速运", "中通快递", "圆通速递", "德邦物流"}) {
                a.add(obj("Name", c, "Code", c, "KuaiDiZh", c));
            }
            return Reply.json(env(obj("KuaiDiComp", a, "Data", a, "DataList", a)));
        }
        if (m.isEmpty() || "SearchOrder".equalsIgnoreCase(m)) {
            String id = r.p("UserCustomerId");
            String kw = r.p("keyWord");
            List<JSONObject> all = st.where("orders", x -> (id.equals(x.getString("SellerId")) || id.equals(x.getString("BuyerId")))
                    && contains(x, kw, "OrderNo", "ProductName", "Receiver", "OrderID"));
            JSONArray a = new JSONArray();
            for (JSONObject x : page(all, r)) {
                a.add(obj("OrderId", s(x, "OrderID"), "OrderStatus", x.getIntValue("OrderStatus"), "OrderTime", s(x, "CreateTime"),
                        "ProductImages", s(x, "ProductImage"), "UserName", s(x, "Receiver")));
            }
            return Reply.json(env(obj("OrderList", a)));
        }
        if (o == null) {
            return Reply.json(result(true, "0", "订单不存在"));
        }
        switch (m) {
            case "ConfirmOrder":
                o.put("OrderStatus", "2");
                o.put("LogisticsComp", r.p("LogisticsComp"));
                o.put("LogisticsNo", r.p("LogisticsNo"));
                break;
            case "CloseOrder":
                o.put("OrderStatus", "-1");
                o.put("SellReason", r.p("sellReason"));
                break;
            case "RefundOrder":
                o.put("OrderStatus", "4");
                o.put("RefundResult", r.p("rResult"));
                break;
            case "RefundComplete":
                o.put("OrderStatus", "6");
                break;
            case "DeleteOrder":
                st.remove("orders", x -> x == o);
                break;
            default:
                return Reply.json(result(true, "0", "unknown methodData"));
        }
        return Reply.json(result(true, "1", "操作成功"));
    }
}
