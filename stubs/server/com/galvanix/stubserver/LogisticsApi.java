/*
 * Serves the logistics and industrial-finance endpoints from the shared store, and the shipment
 * trace is built only from the order's own fields, not from any carrier. Ships and cargo share one
 * "ships" table, told apart by Kind. Cargo, offers, finance applications and enterprise sign-ups
 * are appended there under the table's next id.
 */
package com.galvanix.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** Logistics (ships and cargo, order tracking) and industrial finance applications. */
final class LogisticsApi extends Api {

    private LogisticsApi() {
    }

    static void register(StubServer s) {
        s.route(LogisticsApi::find, "jc", "jd");
        s.route(LogisticsApi::ports, "PORT_NAME_URL");
        s.route(LogisticsApi::sendGoods, "sendOutGoodsUrl");
        s.route(LogisticsApi::acceptCarriage, "acceptCarriageUrl");
        s.route(LogisticsApi::ads, "logisticsAdUrl");
        s.route(LogisticsApi::pictures, "zmPicUrl", "headerImgUrl");
        s.route(LogisticsApi::trace, "LOGISTICS_DETAILS_URL", "LOGISTICS_TRACE_URL");
        s.route(LogisticsApi::financing, "submitUrl");
        s.route(LogisticsApi::addEnterprise, "ADD_LOGISTICS_ENTERPRISE_URL");
    }

    /**
     * FindShipResponse: Types {DataList, TotalCount}; jc lists ships, jd cargo, filtered by ShipArea, dates,
     * weight range, cities and ship type.
     */
    static Reply find(Req r) {
        String kind = r.name.equals("jc") ? "ship" : "cargo";
        String area = r.p("ShipArea");
        String from = r.p("StartShipDate");
        String to = r.p("EndShipDate");
        // The filter sends its weights as decimals ("2500.0").
        double min = WalletApi.money(r.p("CargoMinWeight")).doubleValue();
        double max = WalletApi.money(r.p("CargoMaxWeight")).doubleValue();
        String sc = r.p("StartShipCity");
        String ec = r.p("EndShipCity");
        String type = r.p("ShipType");
        List<JSONObject> l = newestFirst(r.server.store().where("ships", x -> kind.equals(x.getString("Kind"))
                && (area.isEmpty() || area.equals(x.getString("ShipArea")))
                && (from.isEmpty() || s(x, "StartShipDate").compareTo(from) >= 0)
                && (to.isEmpty() || s(x, "EndShipDate").compareTo(to) <= 0)
                && (min == 0 || x.getDoubleValue("CargoMaxWeight") >= min)
                && (max == 0 || x.getDoubleValue("CargoMinWeight") <= max)
                && (sc.isEmpty() || "0".equals(sc) || sc.equals(x.getString("StartShipCity")))
                && (ec.isEmpty() || "0".equals(ec) || ec.equals(x.getString("EndShipCity")))
                && (type.isEmpty() || type.equals(x.getString("ShipType")))), "UpdateTime");
        List<JSONObject> rows = new java.util.ArrayList<>();
        for (JSONObject x : page(l, r)) {
            JSONObject o = new JSONObject(new java.util.LinkedHashMap<>(x));
            o.put("UpdateDate", s(x, "UpdateTime"));
            rows.add(o);
        }
        return Reply.json(env(obj("DataList", rows, "TotalCount", String.valueOf(l.size()))));
    }

    static Reply ports(Req r) {
        return Reply.json(env(obj("DataList", r.server.store().all("shipAreas"))));
    }

    /** A cargo to ship (or a reply to a ship, FindShipID): CommonResponse. */
    static Reply sendGoods(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        if (u == null || r.p("CargoName").isEmpty() || r.p("LinkMobile").isEmpty()) {
            return Reply.json(result(false, "0", "信息不完整"));
        }
        JSONObject sc = st.one("areas", "AreaID", r.p("StartShipCity"));
        JSONObject ec = st.one("areas", "AreaID", r.p("EndShipCity"));
        JSONObject sp = st.one("areas", "AreaID", r.p("StartShipProvince"));
        JSONObject ep = st.one("areas", "AreaID", r.p("EndShipProvince"));
        String id = String.valueOf(st.nextId("ships", "ID"));
        st.add("ships", obj("ID", id, "Kind", "cargo", "ShipName", "", "ShipType", r.p("ShipType"), "ShipArea", r.p("StartArea"),
                "ShipCapacity", "", "ShipLength", "", "ShipWidth", "", "ShipCreateYear", 0, "CargoName", r.p("CargoName"),
                "CargoMinWeight", WalletApi.money(r.p("CargoMinWeight")), "CargoMaxWeight", WalletApi.money(r.p("CargoMaxWeight")),
                "StartShipCity", r.i(0, "StartShipCity"), "StartShipCityName", s(sc, "AreaName"), "StartShipProvinceName", s(sp, "AreaName"),
                "EndShipCity", r.i(0, "EndShipCity"), "EndShipCityName", s(ec, "AreaName"), "EndShipProvinceName", s(ep, "AreaName"),
                "StartShipDate", r.p("StartShipDate"), "EndShipDate", r.p("EndShipDate"), "EmptyShipDate", "", "LinkMobile", r.p("LinkMobile"),
                "LinkName", r.p("LinkName"), "Remark", r.p("Remark"), "FindShipID", r.p("FindShipID"), "UserCustomerId", s(u, "UserCustomerId"),
                "UpdateTime", now()));
        return Reply.json(result(true, id, "发布成功"));
    }

    /** A carrier's offer for a cargo (EntrustLogisticID): CommonResponse; the cargo owner is told. */
    static Reply acceptCarriage(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        JSONObject cargo = st.one("ships", "ID", r.p("EntrustLogisticID"));
        if (u == null || cargo == null || r.p("TotalPrice").isEmpty()) {
            return Reply.json(result(false, "0", "报价失败"));
        }
        st.add("carriageOffers", obj("CargoId", s(cargo, "ID"), "UserCustomerId", s(u, "UserCustomerId"), "ShipName", r.p("ShipName"),
                "ShipCapacity", r.p("ShipCapacity"), "ShipPrice", r.p("ShipPrice"), "IsInvoice", r.p("IsInvoice"), "HandCost", r.p("HandCost"),
                "OtherCost", r.p("OtherCost"), "TotalPrice", r.p("TotalPrice"), "Remark", r.p("Remark"), "ShipType", r.p("ShipType"), "CreateTime", now()));
        WalletApi.notifyUser(r, s(cargo, "UserCustomerId"), s(u, "UserCustomerId"), "", "您的货源收到承运报价：" + r.p("TotalPrice") + "元");
        return Reply.json(result(true, "1", "报价成功"));
    }

    /** LogisticsAdResponse: Types.AdData of the logistics ads. */
    static Reply ads(Req r) {
        JSONArray l = new JSONArray();
        for (JSONObject a : r.server.store().where("ads", "AdType", "logistics")) {
            l.add(pick(a, "AdPicUrl", "AdTitle", "AdUrl"));
        }
        return Reply.json(env(obj("AdData", l)));
    }

    /** ZMPicResponse / FinancialApplyHeaderImgBean: Types.DataList of header pictures (logistics or finance ads). */
    static Reply pictures(Req r) {
        String type = r.name.equals("zmPicUrl") ? "logistics" : "finance";
        JSONArray l = new JSONArray();
        int seq = 1;
        for (JSONObject a : r.server.store().where("ads", "AdType", type)) {
            l.add(obj("ImgUrl", s(a, "AdPicUrl"), "ImageWidth", 96, "ImageHeight", 96, "Seq", seq++));
        }
        return Reply.json(env(obj("DataList", l)));
    }

    /** List<LogisticsResponse>: the steps of an order's shipment, from its state. */
    static Reply trace(Req r) {
        JSONObject o = r.server.store().one("orders", "OrderID", r.p("OrderID"));
        JSONArray a = new JSONArray();
        if (o != null && !s(o, "LogisticsNo").isEmpty()) {
            String com = s(o, "LogisticsComp");
            String no = s(o, "LogisticsNo");
            a.add(obj("LogisticsCom", com, "LogisticsNO", no, "NodeTime", s(o, "PaymentTime"), "LogisticsInfo", "卖家已发货", "Status", "1"));
            if ("3".equals(s(o, "OrderStatus"))) {
                // The signed-for step is stamped with the time of the request rather than a stored
                // delivery time, so its NodeTime changes on every call.
                a.add(obj("LogisticsCom", com, "LogisticsNO", no, "NodeTime", now(), "LogisticsInfo", "买家已签收", "Status", "3"));
            }
        }
        return Reply.json(a);
    }

    /** Method=Financing: a finance application; UnitBean with ReturnCode "1" and the application id as Types.Info. */
    static Reply financing(Req r) {
        Store st = r.server.store();
        if (r.p("CompanyName").isEmpty() || r.p("Tel").isEmpty()) {
            return Reply.json(obj("IsSuccess", false, "ReturnCode", "0", "Types", obj("Info", "", "Unit", "")));
        }
        String id = String.valueOf(st.nextId("financing", "Id"));
        st.add("financing", obj("Id", id, "CompanyName", r.p("CompanyName"), "Financing", r.p("Financing"), "ContractName", r.p("ContractName"),
                "Tel", r.p("Tel"), "FType", r.p("FType"), "UserCustomerId", r.p("UserCustomerId"), "CreateTime", now()));
        return Reply.json(obj("IsSuccess", true, "ReturnCode", "1", "Types", obj("Info", id, "Unit", "")));
    }

    /** 物流入驻: a logistics company (type 333) or person (666) applies to join the hall: CommonResponse. */
    static Reply addEnterprise(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        if (u == null || r.p("Name").isEmpty() || r.p("Phone").isEmpty() || r.p("KuaiDiComp").isEmpty()) {
            return Reply.json(result(false, "0", "信息不完整"));
        }
        String id = String.valueOf(st.nextId("logisticsEnterprises", "Id"));
        st.add("logisticsEnterprises", obj("Id", id, "Type", r.p("type"), "Name", r.p("Name"), "Contact", r.p("Contact"),
                "Phone", r.p("Phone"), "KuaiDiComp", r.p("KuaiDiComp"), "Address", r.p("Address"), "Memo", r.p("Memo"),
                "UserCustomerId", s(u, "UserCustomerId"), "Status", "0", "CreateTime", now()));
        return Reply.json(result(true, id, "提交成功"));
    }
}
