/*
 * Builds the HTML pages served under each registered name from rows in the server's store, passing
 * every stored value through esc before it reaches the markup. register ties one or more names to
 * each builder. Most builders look up one row from the request's parameters and return missing
 * when there is none. Product, bulk item, order and cart pages add links that call jsObject
 * methods with JSON made by sellerTable or payData. product hands off to component when
 * ProductCategoryID is present. It hands off to MiscApi.productDetail when PRODUCT_DETAIL_URL
 * carries a single parameter with an empty value.
 */
package com.galvanix.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/** The H5 pages (BASE/h5/NAME): built from the stored data. */
final class Pages extends Api {

    private Pages() {
    }

    static void register(StubServer s) {
        s.route(Pages::notice, "notice", "newsDetailUrl", "news");
        s.route(Pages::exhibition, "EXHIBITION_DETAIL_URL", "signup");
        s.route(Pages::ad, "ad");
        s.route(Pages::product, "productDetailUrl", "PRODUCT_DETAIL_URL", "SHANGQING_DETAIL_URL", "o2oProductUrl", "beltProductUrl", "PRODUCT_PREVIEW_URL",
                "PRODUCT_SHARE_URL", "PRODUCT_SERVICE_URL");
        s.route(Pages::o2oProduct, "O2O_PRODUCT_URL");
        s.route(Pages::shop, "shop", "shopPreviewUrl", "webShopUrl", "companyWebsiteUrl");
        s.route(Pages::company, "companyInfoUrl", "colleagueCircleManageUrl", "VerifyApplyJoinCompanyList");
        s.route(Pages::order, "orderDetailUrl", "orderStateUrl", "shippedUrl");
        s.route(Pages::orders, "MY_ORDER_URL", "MY_ORDER_URL2", "myOrderUrl", "myOrderAltUrl", "ORDER_MANAGE_URL", "ORDER_MANAGE_URL2", "payListUrl");
        s.route(Pages::cart, "shoppingCartUrl");
        s.route(Pages::bulkItem, "URL_COAL_DETAIL_PAGE", "URL_STEEL_DETAIL_PAGE", "XIANHUO_666_DETAIL_URL", "XIANHUO_777_DETAIL_URL",
                "detailPageUrl666", "detailPageUrl777");
        s.route(Pages::hangqing, "HANGQING_DETAIL_URL");
        s.route(Pages::programme, "ELECTRONICS_PROGRAMME_DETAIL_URL", "PRODUCT_PAGE_URL");
        s.route(Pages::addresses, "addressListUrl");
        s.route(Pages::terms, "sytk.html", "yszc.html");
        s.route(Pages::generic, "h5:*");
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String img(String url) {
        return url == null || url.isEmpty() ? "" : "<img src=\"" + esc(url) + "\" width=\"100%\">";
    }

    static String row(String label, String value) {
        return "<p>" + esc(label) + "：" + esc(value) + "</p>";
    }

    /** A plain link that calls the app's script bridge (jsObject) with the page's data, as the page's script would. */
    static String bridge(String label, String method, Object... args) {
        StringBuilder call = new StringBuilder("javascript:jsObject.").append(method).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i > 0 ? "," : "").append(args[i] instanceof Integer ? args[i].toString()
                    : "'" + String.valueOf(args[i]).replace("\\", "\\\\").replace("'", "\\'") + "'");
        }
        return "<p><a href=\"" + esc(call.append(')').toString()) + "\">" + esc(label) + "</a></p>";
    }

    /** The product id of a caller that appends it bare ("?2001&..."): a parameter of digits without a value. */
    static String bareId(Req r) {
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (e.getValue().isEmpty() && e.getKey().matches("\\d+")) {
                return e.getKey();
            }
        }
        return "";
    }

    /** The seller as the bridge's getMessage reads it: {"Table":[{...}]}. */
    static String sellerTable(Req r, JSONObject u) {
        JSONObject c = r.server.store().one("companies", "AccountID", s(u, "AccountID"));
        JSONObject row = pick(u, "UserCustomerId", "UserCustomerName", "niName", "HeadImg", "AccountID", "MobilePhone");
        row.put("CompanyName", s(u, "Company"));
        row.put("CompanyID", s(u, "AccountID"));
        row.put("CompanyAddress", s(c, "Address"));
        return obj("Table", java.util.Collections.singletonList(row)).toJSONString();
    }

    static Reply missing(String title) {
        return Reply.html(title, "<p>内容不存在</p>");
    }

    static Reply notice(Req r) {
        JSONObject n = r.server.store().one("notices", "TongZhiId", r.p("id", "TongZhiID", "TongZhiId"));
        if (n == null) {
            return missing("公告");
        }
        JSONObject poster = userByName(r, s(n, "UserCustomerName"));
        return Reply.html(s(n, "TongZhiTitle"), "<p>" + esc(s(n, "CreateTime")) + "</p>" + img(s(n, "TongZhiImgUrl"))
                + "<p>" + esc(s(n, "TongZhiZhaiYao")) + "</p>"
                + (s(n, "TongZhiImgUrl").isEmpty() ? "" : bridge("查看大图", "getMessage", s(n, "TongZhiImgUrl"), 1, ""))
                + (poster == null ? "" : bridge("发布人：" + s(poster, "niName"), "getMessage", "", 0,
                java.util.Collections.singletonList(userInfo(r, poster, null)).toString())));
    }

    static Reply exhibition(Req r) {
        JSONObject e = r.server.store().one("exhibitions", "Id", r.p("ExhId", "id"));
        if (e == null) {
            return missing("展会");
        }
        String body = row("时间", s(e, "StartTime") + " - " + s(e, "EndTime")) + row("地点", s(e, "Province") + " " + s(e, "City") + " "
                + s(e, "ExhibitionAddress")) + row("主办", s(e, "Organizers")) + img(s(e, "BgImgUrl"));
        if (r.name.equals("signup")) {
            body += "<form method=\"post\" action=\"" + esc(r.server.baseUrl()) + "/api/EXHIBITION_URL?action=addexhentry\">"
                    + "<input type=\"hidden\" name=\"exhId\" value=\"" + esc(s(e, "Id")) + "\">"
                    + "<input type=\"hidden\" name=\"exhTitle\" value=\"" + esc(s(e, "Title")) + "\">"
                    + "<p>姓名 <input name=\"UserName\"></p><p>手机 <input name=\"Mobile\"></p><p>公司 <input name=\"Company\"></p>"
                    + "<p><button type=\"submit\">报名</button></p></form>";
        }
        return Reply.html(s(e, "Title"), body);
    }

    static Reply ad(Req r) {
        JSONObject a = r.server.store().one("ads", "Id", r.p("id"));
        if (a == null) {
            return missing("活动");
        }
        return Reply.html(s(a, "AdTitle"), img(s(a, "AdPicUrl")));
    }

    /**
     * A product page (ShangqingID or ProductId, or the id bare) with the bridge controls of the web screen: image, chat with the
     * seller, company, call. PRODUCT_DETAIL_URL with the id alone is the web screen's own request for the seller rows; with
     * ProductCategoryID it is an electronics component's page.
     */
    static Reply product(Req r) {
        Store st = r.server.store();
        if (r.has("ProductCategoryID")) {
            return component(r);
        }
        if (r.name.equals("PRODUCT_DETAIL_URL") && r.params.size() == 1 && r.params.values().iterator().next().isEmpty()) {
            return MiscApi.productDetail(r);
        }
        String id = r.p("ShangqingID", "Shangqingid", "ShangQingID", "ProductId", "SqId", "productID");
        JSONObject p = st.one("products", "ProductId", id.isEmpty() ? bareId(r) : id);
        if (p == null) {
            return missing("产品");
        }
        JSONObject u = user(r, s(p, "UserCustomerId"));
        String seller = sellerTable(r, u);
        return Reply.html(s(p, "ProductName"), img(s(p, "ProductImage")) + row("价格", s(p, "ProductPrice") + "元/" + s(p, "Unit"))
                + row("库存", s(p, "ProductNum") + s(p, "Unit")) + row("供应商", s(u, "Company")) + row("联系电话", s(u, "MobilePhone"))
                + "<p>" + esc(s(p, "Description")) + "</p>" + (s(p, "ProductImage").isEmpty() ? "" : bridge("查看大图", "getMessage", s(p, "ProductImage"), 1, ""))
                + bridge("联系卖家", "getMessage", "", 2, seller) + bridge("进入公司", "getMessage", "", 1, seller)
                + bridge("拨打电话", "getMessage", "", 3, seller));
    }

    /** O2O_PRODUCT_URL: the web screen's own request for the seller rows (action=GetProductDetail), else the product's page. */
    static Reply o2oProduct(Req r) {
        return "GetProductDetail".equalsIgnoreCase(r.method()) ? ShopApi.landlord(r) : product(r);
    }

    /** An electronics component (ProductCategoryID): model, category and maker, and the inquiry control (getMessage 1). */
    static Reply component(Req r) {
        Store st = r.server.store();
        JSONObject c = st.one("electronicsProducts", "ProductCategoryID", r.p("ProductCategoryID"));
        if (c == null) {
            return missing("元器件");
        }
        JSONObject maker = st.one("electronicsBrands", "ChangShangID", s(c, "ChangShangID"));
        JSONObject row = obj("CompanyName", s(c, "ChangShangName"), "CompanyAddress", s(maker, "Location"));
        return Reply.html(s(c, "ProductModel"), row("型号", s(c, "ProductModel")) + row("分类", s(c, "CategoryName"))
                + row("品牌", s(c, "ChangShangName") + " " + s(maker, "CNChangShangName")) + row("产地", s(maker, "Location"))
                + bridge("询价", "getMessage", "", 1, obj("Table", java.util.Collections.singletonList(row)).toJSONString()));
    }

    static JSONObject userOf(Req r) {
        JSONObject u = user(r, r.p("UserCustomerId", "UId"));
        return u != null ? u : me(r);
    }

    static Reply shop(Req r) {
        JSONObject u = userOf(r);
        if (u == null) {
            return missing("微店");
        }
        JSONObject shop = r.server.store().one("shops", "UserCustomerId", s(u, "UserCustomerId"));
        StringBuilder b = new StringBuilder(img(shop == null ? s(u, "CompanyLogoUrl") : s(shop, "Logo")));
        b.append("<p>").append(esc(shop == null ? s(u, "Company") : s(shop, "Desc"))).append("</p><ul>");
        for (JSONObject p : ShopApi.onShelf(r, p -> s(u, "UserCustomerId").equals(p.getString("UserCustomerId")))) {
            b.append("<li><a href=\"").append(esc(r.server.baseUrl())).append("/h5/productDetailUrl?ShangqingID=").append(esc(s(p, "ProductId")))
                    .append("\">").append(esc(s(p, "ProductName"))).append("</a> ").append(esc(s(p, "ProductPrice"))).append("元</li>");
        }
        return Reply.html(shop == null ? s(u, "Company") : s(shop, "ShopName"), b.append("</ul>").toString());
    }

    static Reply company(Req r) {
        JSONObject u = userOf(r);
        JSONObject c = r.server.store().one("companies", "AccountID", r.p("AccountId", "AccountID").isEmpty() ? s(u, "AccountID") : r.p("AccountId", "AccountID"));
        if (c == null) {
            return missing("企业");
        }
        StringBuilder b = new StringBuilder(img(s(c, "CompanyLogoUrl")) + row("类型", s(c, "CompanyType")) + row("地址", s(c, "Address"))
                + row("电话", s(c, "Phone")) + "<p>" + esc(s(c, "Intro")) + "</p>");
        if (r.name.equals("VerifyApplyJoinCompanyList")) {
            b.append("<h4>加入申请</h4><ul>");
            for (JSONObject a : r.server.store().where("companyApplications", "AccountID", s(c, "AccountID"))) {
                b.append("<li>").append(esc(s(user(r, s(a, "UserCustomerId")), "niName"))).append(" ").append(esc(s(a, "CreateTime"))).append("</li>");
            }
            b.append("</ul>");
        }
        return Reply.html(s(c, "AccountName"), b.toString());
    }

    static String orderHtml(JSONObject o) {
        return "<p>" + esc(s(o, "OrderNo")) + " " + esc(s(o, "ProductName")) + " × " + esc(s(o, "Num")) + " = " + esc(s(o, "TotalPrice"))
                + "元 （" + esc(status(s(o, "OrderStatus"))) + "）</p>";
    }

    static String status(String code) {
        switch (code) {
            case "0": return "待付款";
            case "1": return "待发货";
            case "2": return "已发货";
            case "3": return "已完成";
            case "4": return "退款中";
            case "-1": return "已关闭";
            case "5": return "维权中";
            case "6": return "已退款";
            default: return code;
        }
    }

    static Reply order(Req r) {
        JSONObject o = r.server.store().one("orders", "OrderID", r.p("OrderID", "OrderId"));
        if (o == null) {
            return missing("订单");
        }
        return Reply.html("订单详情", orderHtml(o) + row("收货人", s(o, "Receiver")) + row("地址", s(o, "Address"))
                + row("物流", s(o, "LogisticsComp") + " " + s(o, "LogisticsNo")));
    }

    static Reply orders(Req r) {
        JSONObject u = userOf(r);
        if (u == null) {
            return missing("订单");
        }
        String id = s(u, "UserCustomerId");
        List<JSONObject> l = newestFirst(r.server.store().where("orders", o -> id.equals(o.getString("BuyerId")) || id.equals(o.getString("SellerId"))), "CreateTime");
        StringBuilder b = new StringBuilder();
        for (JSONObject o : l) {
            b.append(orderHtml(o));
            if (id.equals(o.getString("BuyerId")) && "0".equals(o.getString("OrderStatus"))) {
                // The pay list opens in the product web screen (getOrders), the order pages in the H5 screen (sendDetailPay).
                b.append(bridge("付款", r.name.equals("payListUrl") ? "getOrders" : "sendDetailPay", "", 0, payData(java.util.Collections.singletonList(o))));
            }
        }
        return Reply.html("我的订单", l.isEmpty() ? "<p>暂无订单</p>" : b.toString());
    }

    /** The cart: the user's orders waiting for payment, and the pay control that hands them to the app (sendPay). */
    static Reply cart(Req r) {
        JSONObject u = userOf(r);
        if (u == null) {
            return missing("购物车");
        }
        List<JSONObject> l = newestFirst(r.server.store().where("orders", o -> s(u, "UserCustomerId").equals(o.getString("BuyerId"))
                && "0".equals(o.getString("OrderStatus"))), "CreateTime");
        StringBuilder b = new StringBuilder();
        for (JSONObject o : l) {
            b.append(orderHtml(o));
        }
        return Reply.html("购物车", l.isEmpty() ? "<p>购物车是空的</p>" : b.append(bridge("结算", "sendPay", "", 0, payData(l))).toString());
    }

    /** Orders as the payment screen reads them (AliWPayBean): {"Data":[{MainOrderID, OrderID, PriceAll, ProductName}]}. */
    static String payData(List<JSONObject> orders) {
        com.alibaba.fastjson.JSONArray a = new com.alibaba.fastjson.JSONArray();
        for (JSONObject o : orders) {
            a.add(obj("MainOrderID", s(o, "MainOrderID"), "OrderID", s(o, "OrderID"), "PriceAll", WalletApi.money(s(o, "TotalPrice")).doubleValue(),
                    "ProductName", s(o, "ProductName")));
        }
        return obj("Data", a).toJSONString();
    }

    static Reply bulkItem(Req r) {
        JSONObject i = r.server.store().one("bulkItems", "Id", r.p("Id", "id"));
        if (i == null) {
            return missing("资源");
        }
        String seller = sellerTable(r, user(r, s(i, "CustomerId")));
        return Reply.html(s(i, "Title"), row("品种", s(i, "MaterialName")) + row("数量", s(i, "Number") + "吨")
                + row("价格", i.getDoubleValue("Price") == 0 ? "面议" : WalletApi.money(s(i, "Price")).stripTrailingZeros().toPlainString() + "元/吨") + row("地区", s(i, "AreaName") + " " + s(i, "Address"))
                + row("公司", s(i, "CompanyName")) + row("联系人", s(i, "RealName") + " " + s(i, "MobilePhone"))
                + bridge("委托采购", "getMessage", "", 1, seller) + bridge("联系卖家", "getMessage", "", 2, seller));
    }

    static Reply hangqing(Req r) {
        JSONObject h = r.server.store().one("hangqing", "Id", r.p("Id"));
        if (h == null) {
            return missing("行情");
        }
        return Reply.html(s(h, "Title"), "<p>" + esc(s(h, "AddDatetime")) + "</p>" + img(s(h, "ImgUrl")) + "<p>" + esc(s(h, "Content")) + "</p>");
    }

    static Reply programme(Req r) {
        JSONObject p = r.server.store().one("programmes", "Id", r.p("Id", "AppProductId"));
        if (p == null) {
            return missing("方案");
        }
        return Reply.html(s(p, "Title"), img(s(p, "Imgurl")) + row("关键词", s(p, "Keys")));
    }

    static Reply addresses(Req r) {
        JSONObject c = r.server.store().one("companies", "AccountID", r.p("AccountID"));
        return Reply.html("收货地址", c == null ? "<p>暂无地址</p>" : "<p>" + esc(s(c, "Address")) + "</p>");
    }

    static Reply terms(Req r) {
        boolean privacy = r.name.startsWith("yszc");
        return Reply.html(privacy ? "隐私政策" : "服务条款", privacy
                ? "<p>本平台仅为提供服务收集必要的账号与联系信息，不会向第三方出售。</p>"
                : "<p>用户应如实填写资料，遵守平台交易规则，对发布的信息负责。</p>");
    }

    /** Any other page: its name and the parameters it was opened with. */
    static Reply generic(Req r) {
        StringBuilder b = new StringBuilder("<dl>");
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            b.append("<dt>").append(esc(e.getKey())).append("</dt><dd>").append(esc(e.getValue())).append("</dd>");
        }
        return Reply.html(r.name, b.append("</dl>").toString());
    }
}
