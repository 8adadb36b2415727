package com.galvanix.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Order operations and payment, wallet, bank cards, bills. Order status: 0 unpaid, 1 paid (to ship),
 * 2 shipped, 3 received, 4 refund asked, 5 closed, 6 refunded. Orders are paid only from the wallet
 * balance; outside payment (Alipay/WeChat) is signed here but its stand-ins answer unpaid, so nothing
 * here marks an order paid on the client's word.
 */
final class WalletApi extends Api {

    private WalletApi() {
    }

    static void register(StubServer s) {
        s.route(TradeApi::orderList, "ORDER_URL", "orderListUrl");
        s.route(WalletApi::operate, "ORDER_OPERATION_URL", "orderOperateUrl", "ORDER_STATUS_URL", "ORDER_CLOSE_URL");
        s.route(WalletApi::delete, "DELETE_ORDER_URL", "deleteOrderUrl");
        s.route(WalletApi::refund, "APPLY_REFUND_URL", "refundApplyUrl", "refundUrl");
        s.route(WalletApi::remind, "REMIND_DELIVERY_URL");
        s.route(WalletApi::payStatus, "ORDER_PAY_STATUS_URL", "PAY_NOTIFY_URL", "PAY_UPDATE_ORDER_URL", "orderPaidUrl", "ORDER_UPDATE_URL");
        s.route(WalletApi::payByWallet, "CHANGE_PAY_URL");
        s.route(WalletApi::alipaySign, "ALIPAY_ORDER_SIGN_URL", "ALIPAY_INQUIRY_SIGN_URL");
        s.route(WalletApi::orderByAttach, "ORDER_DETAIL_URL", "RECHARGE_STATUS_URL", "TRANSACTION_DETAIL_URL", "TRANSACTION_QUERY_URL");
        s.route(WalletApi::cashSum, "cashSumUrl");
        s.route(WalletApi::cashLogs, "WALLET_URL");
        s.route(WalletApi::getCash, "GET_CASH_URL");
        s.route(WalletApi::bankCards, "BANK_CARD_LIST_URL");
        s.route(WalletApi::bindBank, "POST_URL");
        s.route(WalletApi::baseApi, "BASE_URL");
        s.route(WalletApi::bills, "baseUrl");
        s.route(WalletApi::recharges, "rechargeListUrl");
    }

    static JSONObject order(Req r) {
        return r.server.store().one("orders", "OrderID", r.p("OrderID", "OrderId"));
    }

    static boolean party(Req r, JSONObject o) {
        String me = r.p("UserCustomerId");
        return o != null && (me.equals(o.getString("BuyerId")) || me.equals(o.getString("SellerId")));
    }

    /** opType -1 cancels an unpaid order (status 5), 3 confirms receipt of a shipped one (status 3): "1", "0" wrong state, "-1" unknown. */
    static Reply operate(Req r) {
        JSONObject o = order(r);
        if (!party(r, o)) {
            return Reply.text("-1");
        }
        String op = r.p("opType");
        String st = s(o, "OrderStatus");
        if ("-1".equals(op) && "0".equals(st)) {
            o.put("OrderStatus", "-1");
        } else if ("3".equals(op) && "2".equals(st)) {
            o.put("OrderStatus", "3");
            JSONObject seller = user(r, s(o, "SellerId"));
            seller.put("Balance", money(s(seller, "Balance")).add(money(s(o, "TotalPrice"))).toPlainString());
            r.server.store().add("bills", obj("Id", String.valueOf(r.server.store().nextId("bills", "Id")), "UserCustomerId", s(o, "SellerId"),
                    "Title", "订单收入", "Amount", s(o, "TotalPrice"), "Type", "1", "OrderID", s(o, "OrderID"), "CreateTime", now()));
        } else {
            return Reply.text("0");
        }
        return Reply.text("1");
    }

    static Reply delete(Req r) {
        JSONObject o = order(r);
        if (!party(r, o) || !Arrays.asList("3", "-1", "6").contains(s(o, "OrderStatus"))) {
            return Reply.text("0");
        }
        r.server.store().remove("orders", x -> x == o);
        return Reply.text("1");
    }

    /** A refund request on a paid order (LiYou = reason): {"ReturnCode":"1"} and the seller is told; "0" otherwise. */
    static Reply refund(Req r) {
        JSONObject o = order(r);
        boolean ok = o != null && r.p("UserCustomerId").equals(s(o, "BuyerId")) && Arrays.asList("1", "2").contains(s(o, "OrderStatus"));
        if (ok) {
            o.put("OrderStatus", "4");
            o.put("RefundReason", r.p("LiYou"));
            notifyUser(r, s(o, "SellerId"), s(o, "BuyerId"), "", "买家申请退款：" + s(o, "OrderID"));
        }
        return Reply.json(result(ok, ok ? "1" : "0", ok ? "已申请退款" : "订单状态不对"));
    }

    /** Reminds the seller to ship (a chat text to the seller): {"ReturnCode":"1"}. */
    static Reply remind(Req r) {
        JSONObject o = order(r);
        boolean ok = o != null && r.p("UserCustomerId").equals(s(o, "BuyerId")) && "1".equals(s(o, "OrderStatus"));
        if (ok) {
            notifyUser(r, s(o, "SellerId"), s(o, "BuyerId"), "", "买家提醒发货：" + s(o, "OrderID"));
        }
        return Reply.json(result(ok, ok ? "1" : "0", ok ? "已提醒卖家发货" : "订单状态不对"));
    }

    /**
     * A notice in the chat from one user to another: a text with no fileType, or a card whose
     * fileType the chat's card views know, with the JSON they read as its content (a shipped or
     * refund notice, 22 and 23, is a card the buyer gets; the seller's notices have no card, so are texts).
     */
    static void notifyUser(Req r, String toId, String fromId, String fileType, String text) {
        JSONObject to = user(r, toId);
        JSONObject from = user(r, fromId);
        if (to == null || from == null) {
            return;
        }
        Store st = r.server.store();
        JSONObject m = obj("mid", String.valueOf(st.nextId("messages", "mid")), "type", "0", "title", "订单通知", "content", text,
                "sender", s(from, "UserCustomerName"), "receiver", s(to, "UserCustomerName"), "fileType", fileType, "file", "", "format", "",
                "niname", s(from, "niName"), "headimg", s(from, "HeadImg"), "usercustomerid", fromId, "timestamp", System.currentTimeMillis());
        st.add("messages", m);
        r.server.im().push(s(to, "UserCustomerName"), m);
    }

    /** The pay state of the orders in OrderLists (comma separated): "1" when all are paid, "0" otherwise. */
    static Reply payStatus(Req r) {
        List<String> ids = Arrays.asList(r.p("OrderLists", "OrderID").split(","));
        List<JSONObject> l = r.server.store().where("orders", o -> ids.contains(o.getString("OrderID")) || ids.contains(o.getString("MainOrderID")));
        boolean paid = !l.isEmpty();
        for (JSONObject o : l) {
            paid &= "1".equals(s(o, "PayStatus"));
        }
        return Reply.text(paid ? "1" : "0");
    }

    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Method=ChangePay: pays the orders (out_trade_no = main order id, body = order ids) from the wallet:
     * {"ReturnCode":"1"} paid, "-2" amount under one yuan or balance too low, "-3" no such unpaid order.
     */
    static Reply payByWallet(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        List<String> ids = Arrays.asList(r.p("body").split(","));
        String main = r.p("out_trade_no");
        List<JSONObject> l = st.where("orders", o -> (ids.contains(o.getString("OrderID")) || main.equals(o.getString("MainOrderID")))
                && "0".equals(o.getString("OrderStatus")));
        JSONObject reply = result(false, "0", "支付失败");
        if (u == null || l.isEmpty()) {
            reply.put("ReturnCode", "-3");
            return Reply.json(reply);
        }
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject o : l) {
            total = total.add(money(s(o, "TotalPrice")));
        }
        BigDecimal balance = money(s(u, "Balance"));
        if (total.compareTo(BigDecimal.ONE) < 0 || balance.compareTo(total) < 0) {
            reply.put("ReturnCode", "-2");
            return Reply.json(reply);
        }
        synchronized (st) {
            u.put("Balance", balance.subtract(total).toPlainString());
            for (JSONObject o : l) {
                o.put("OrderStatus", "1");
                o.put("PayStatus", "1");
                o.put("PaymentTime", now());
            }
        }
        st.add("bills", obj("Id", String.valueOf(st.nextId("bills", "Id")), "UserCustomerId", s(u, "UserCustomerId"), "Title", "订单支付",
                "Amount", total.negate().toPlainString(), "Type", "2", "OrderID", main, "CreateTime", now()));
        return Reply.json(result(true, "1", "支付成功"));
    }

    /** AliSignResponse: Types {Str: the order string, Sign: its SHA-256}; paying happens (or not) in the Alipay stand-in. */
    static Reply alipaySign(Req r) {
        String no = r.p("MainOrderID", "TransactionNo");
        List<JSONObject> l = r.server.store().where("orders", o -> no.equals(o.getString("MainOrderID")) || no.equals(o.getString("OrderID")));
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject o : l) {
            total = total.add(money(s(o, "TotalPrice")));
        }
        String str = "out_trade_no=\"" + no + "\"&subject=\"订单" + no + "\"&total_fee=\"" + total.toPlainString() + "\"&notify_url=\""
                + r.server.baseUrl() + "/api/PAY_NOTIFY_URL\"";
        return Reply.json(env(!l.isEmpty(), obj("Str", str, "Sign", AccountApi.encrypt(str))));
    }

    /**
     * The order (by Attach/MainOrderID/TransactionNo) as JSON: its id, total and pay state; in the shape
     * each caller reads: ORDER_DETAIL_URL an array of [{TradeNo, PaymentTime}], TRANSACTION_DETAIL_URL
     * Types.Data[{PaymentNo, PaymentTime}], TRANSACTION_QUERY_URL ReturnCode and wxpay_query retcode (1 paid).
     */
    static Reply orderByAttach(Req r) {
        String no = r.p("Attach", "MainOrderID", "TransactionNo");
        List<JSONObject> l = r.server.store().where("orders", o -> no.equals(o.getString("MainOrderID")) || no.equals(o.getString("OrderID")));
        JSONObject o = l.isEmpty() ? null : l.get(0);
        JSONObject row = obj("OrderID", s(o, "OrderID"), "MainOrderID", s(o, "MainOrderID"), "TotalPrice", s(o, "TotalPrice"),
                "PayStatus", o == null ? "0" : s(o, "PayStatus"), "OrderStatus", s(o, "OrderStatus"));
        boolean paid = o != null && "1".equals(s(o, "PayStatus"));
        switch (r.name) {
            case "ORDER_DETAIL_URL":
                row.put("TradeNo", s(o, "MainOrderID"));
                row.put("PaymentTime", s(o, "PaymentTime"));
                JSONArray a = new JSONArray();
                if (o != null) {
                    a.add(row);
                }
                return Reply.json(a);
            case "TRANSACTION_DETAIL_URL":
                JSONArray d = new JSONArray();
                if (o != null) {
                    d.add(obj("PaymentNo", s(o, "MainOrderID"), "PaymentTime", s(o, "PaymentTime")));
                }
                return Reply.json(env(o != null, obj("Data", d)));
            case "TRANSACTION_QUERY_URL":
                row.put("ReturnCode", paid ? "1" : "0");
                break;
            case "wxpay_query":
                row.put("retcode", paid ? 1 : 0);
                break;
            default:
                break;
        }
        return Reply.json(row);
    }

    /** AccountMoneyResponse: Types {Data: balances, Bank: my cards}. */
    static Reply cashSum(Req r) {
        JSONObject u = me(r);
        Store st = r.server.store();
        String id = s(u, "UserCustomerId");
        float done = 0;
        float frozen = 0;
        for (JSONObject c : st.where("cashLogs", "UserCustomerId", id)) {
            if (c.getIntValue("EnchashmentStatus") == 1) {
                done += c.getFloatValue("RequestAmount");
            } else if (c.getIntValue("EnchashmentStatus") == 0) {
                frozen += c.getFloatValue("RequestAmount");
            }
        }
        float balance = money(s(u, "Balance")).floatValue();
        JSONObject data = obj("AccountBalance", balance, "CanEnchashmentAmountSum", Math.max(0, balance - frozen), "Commission", "0",
                "EnchashmentedAmountSum", done, "FreezeAmountSum", frozen, "IsSetPass", s(u, "PayPassword").isEmpty() ? 0 : 1);
        return Reply.json(env(u != null, obj("Data", data, "Bank", bankRows(r, id))));
    }

    static JSONArray bankRows(Req r, String id) {
        JSONArray a = new JSONArray();
        for (JSONObject b : r.server.store().where("bankCards", "UserCustomerId", id)) {
            a.add(pick(b, "BankName", "BankNo", "BankPersonName", "BankAddr", "BankImgUrl"));
        }
        return a;
    }

    /** Method=getcashlogs: WithdrawDetailResponse (Types.Data) of the user's withdrawals. */
    static Reply cashLogs(Req r) {
        String id = r.p("userCustomerID", "UserCustomerId");
        List<JSONObject> l = page(newestFirst(r.server.store().where("cashLogs", "UserCustomerId", id), "RequestTime"), r);
        return Reply.json(env(obj("Data", l)));
    }

    /** Method=getcash: a withdrawal to a bank card, checked against the pay password and balance. */
    static Reply getCash(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        BigDecimal amount = money(r.p("EnchashmentAmount"));
        if (u == null || !AccountApi.passwordMatches(s(u, "PayPassword"), r.p("miPass"))) {
            // The app tells a wrong pay password by ReturnCode "-1".
            return Reply.json(result(false, "-1", "支付密码错误").fluentPut("ReturnCode", "-1"));
        }
        if (amount.signum() <= 0 || money(s(u, "Balance")).compareTo(amount) < 0) {
            return Reply.json(result(false, "-2", "余额不足"));
        }
        u.put("Balance", money(s(u, "Balance")).subtract(amount).toPlainString());
        st.add("cashLogs", obj("Id", String.valueOf(st.nextId("cashLogs", "Id")), "UserCustomerId", s(u, "UserCustomerId"),
                "RequestAmount", amount.floatValue(), "RequestTime", now(), "EnchashmentStatus", 0, "Memo", "处理中",
                "BankName", r.p("BankName"), "BankNo", r.p("BankNo")));
        return Reply.json(result(true, "1", "提现申请已提交"));
    }

    /** BankCardBean: Types.Data = the banks this server knows (name, card number prefix, image). */
    static Reply bankCards(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject b : r.server.store().all("banks")) {
            a.add(obj("BankName", s(b, "BankName"), "BankNo", "", "BankOf", s(b, "BankName"), "ImgUrl", s(b, "ImgUrl")));
        }
        String id = r.userId();
        if (!id.isEmpty()) {
            a.clear();
            for (JSONObject b : r.server.store().where("bankCards", "UserCustomerId", id)) {
                a.add(obj("BankName", s(b, "BankName"), "BankNo", s(b, "BankNo"), "BankOf", s(b, "BankAddr"), "ImgUrl", s(b, "BankImgUrl")));
            }
        }
        return Reply.json(env(obj("Data", a)));
    }

    /** Method=bindingbank: one bank card per user (replaced on binding again). */
    static Reply bindBank(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        if (u == null || !r.p("BankNo").matches("\\d{12,19}")) {
            return Reply.json(result(false, "0", "卡号不正确"));
        }
        String id = s(u, "UserCustomerId");
        JSONObject bank = st.one("banks", "BankName", r.p("BankName"));
        st.remove("bankCards", b -> id.equals(b.getString("UserCustomerId")));
        st.add("bankCards", obj("Id", String.valueOf(st.nextId("bankCards", "Id")), "UserCustomerId", id, "BankName", r.p("BankName"),
                "BankNo", r.p("BankNo"), "BankPersonName", r.p("BankPersonName"), "BankAddr", r.p("BankAddr"), "BankImgUrl", s(bank, "ImgUrl")));
        return Reply.json(result(true, "1", "绑定成功"));
    }

    /** Method=checkpass: CommonResponse, the pay password check; Method=banklist: BankNameBean (Types.Data). */
    static Reply baseApi(Req r) {
        if ("banklist".equalsIgnoreCase(r.method())) {
            JSONArray a = new JSONArray();
            for (JSONObject b : r.server.store().all("banks")) {
                a.add(pick(b, "ID", "BankName"));
            }
            return Reply.json(env(obj("Data", a)));
        }
        JSONObject u = me(r);
        boolean ok = u != null && AccountApi.passwordMatches(s(u, "PayPassword"), r.p("miPass"));
        return Reply.json(result(ok, ok ? "1" : "0", ok ? "" : "支付密码错误"));
    }

    /** Method=getbilldetail: BillDetailResponse (Types.Data), the user's bills newest first. */
    static Reply bills(Req r) {
        String id = r.userId();
        JSONArray a = new JSONArray();
        for (JSONObject b : page(newestFirst(r.server.store().where("bills", "UserCustomerId", id), "CreateTime"), r)) {
            JSONObject o = r.server.store().one("orders", "OrderID", s(b, "OrderID"));
            JSONObject other = o == null ? null : user(r, id.equals(s(o, "BuyerId")) ? s(o, "SellerId") : s(o, "BuyerId"));
            a.add(obj("HeadImg", s(other, "HeadImg"), "NiName", other == null ? s(b, "Title") : s(other, "niName"),
                    "Orderstatus", o == null ? "" : s(o, "OrderStatus"), "ProductCount", o == null ? 0 : o.getIntValue("Num"),
                    "ProductPriceAll", money(s(b, "Amount")).floatValue(), "UpdateTime", s(b, "CreateTime"), "Title", s(b, "Title")));
        }
        return Reply.json(env(obj("Data", a)));
    }

    /**
     * RechargeResponse: RechargeList, the user's top-ups (none unless recorded), newest first, as the list
     * reads them: the amount in yuan (recorded in fen), the time, the way paid and the state.
     */
    static Reply recharges(Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject x : page(newestFirst(r.server.store().where("recharges", "UserCustomerId", r.userId()), "CreateTime"), r)) {
            l.add(obj("RechargeAmount", money(s(x, "CashNum")).movePointLeft(2).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(),
                    "RechargeTime", s(x, "CreateTime"), "PayType", s(x, "PayType"), "Status", "1".equals(s(x, "Paid")) ? "充值成功" : "未支付"));
        }
        JSONObject o = env(null);
        o.put("RechargeList", l);
        return Reply.json(o);
    }
}
