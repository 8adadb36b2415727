package com.galvanix.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** Account recovery (security questions), binding a phone to an old account, searching accounts by phone. */
final class AccountMoreApi extends Api {

    private AccountMoreApi() {
    }

    static void register(StubServer s) {
        s.route(AccountMoreApi::forgot, "forgotPwdUrl");
        s.route(AccountMoreApi::answer, "securityAnswerUrl");
        s.route(AccountMoreApi::editPassword, "EDIT_PWD_URL");
        s.route(AccountMoreApi::bindingUser, "userApiUrl");
        s.route(AccountMoreApi::searchUser, "userSearchUrl");
        s.route(AccountMoreApi::qrLogin, "SoleQRLogin");
    }

    /**
     * The web site's login QR code reads BASE/api/SoleQRLogin?Method=QRLogin&t=<token> (a "webLogins" row
     * with that Token, made by the web page). The phone confirms with i = its account id and c = the app's
     * EncryptUtils.encrypt(token@SoleQRLogin@i); the row then holds that account. {"State": 1} confirmed, else 0.
     */
    static Reply qrLogin(Req r) {
        String token = r.p("t");
        String account = r.p("i");
        JSONObject row = token.isEmpty() ? null : r.server.store().one("webLogins", "Token", token);
        boolean ok = row != null && AccountApi.encrypt(token + "@SoleQRLogin@" + account).equals(r.p("c"));
        if (ok) {
            row.put("AccountID", account);
            row.put("State", 1);
        }
        return Reply.json(obj("State", ok ? 1 : 0));
    }

    static JSONObject account(Req r) {
        String name = r.p("AccountName");
        JSONObject u = userByName(r, name);
        return u != null ? u : r.server.store().one("users", "MobilePhone", name);
    }

    /** Method=ForgotPwd: ForgetBean, Types {Account, Security (questions), Phone, Kefu} for AccountName. */
    static Reply forgot(Req r) {
        JSONObject u = account(r);
        JSONArray acc = new JSONArray();
        JSONArray sec = new JSONArray();
        JSONArray phone = new JSONArray();
        if (u != null) {
            acc.add(obj("UserCustomerName", s(u, "UserCustomerName")));
            for (JSONObject q : r.server.store().where("securityQuestions", "UserCustomerId", s(u, "UserCustomerId"))) {
                sec.add(obj("ProblemId", q.getIntValue("ProblemId"), "Problem", s(q, "Problem")));
            }
            if (!s(u, "MobilePhone").isEmpty()) {
                phone.add(obj("MobilePhone", s(u, "MobilePhone")));
            }
        }
        JSONArray kefu = new JSONArray();
        kefu.addAll(r.server.store().all("serviceContacts"));
        return Reply.json(env(u != null, obj("Account", acc, "Security", sec, "Phone", phone, "Kefu", kefu)));
    }

    static boolean answerRight(Req r, JSONObject u, String problemId, String problem, String answer) {
        for (JSONObject q : r.server.store().where("securityQuestions", "UserCustomerId", s(u, "UserCustomerId"))) {
            if ((problemId.equals(q.getString("ProblemId")) || problem.equals(s(q, "Problem"))) && answer.equals(s(q, "Answer"))) {
                return true;
            }
        }
        return false;
    }

    /** Method=GetSecurityAnswer: CommonResponse whose Message is "1" for the right answer. */
    static Reply answer(Req r) {
        JSONObject u = account(r);
        boolean ok = u != null && answerRight(r, u, r.p("problemId"), "", r.p("answer"));
        JSONObject o = result(ok, ok ? "1" : "0", ok ? "1" : "0");
        return Reply.json(o);
    }

    /** Method=EditPwd: a new password after the security question (Question, Answer): CommonResponse. */
    static Reply editPassword(Req r) {
        JSONObject u = account(r);
        boolean ok = u != null && !r.p("UserPwd").isEmpty() && answerRight(r, u, "", r.p("Question"), r.p("Answer"));
        if (ok) {
            u.put("Password", r.p("UserPwd"));
        }
        return Reply.json(result(ok, ok ? "1" : "0", ok ? "1" : "密码修改失败"));
    }

    /**
     * Method=BindingUser: logs in an existing account (UserCustomerName, miPass) and binds MobilePhone to
     * it: {ReturnCode "1", Message: the UserKey, Types.Login: [user]}; "-2" for a wrong password.
     */
    static Reply bindingUser(Req r) {
        JSONObject u = userByName(r, r.p("UserCustomerName"));
        if (u == null || !AccountApi.passwordMatches(s(u, "Password"), r.p("miPass"))) {
            return Reply.json(obj("IsSuccess", false, "ReturnCode", "-2", "Message", "", "Types", obj("Login", new JSONArray())));
        }
        if (!r.p("MobilePhone").isEmpty()) {
            u.put("MobilePhone", r.p("MobilePhone"));
        }
        u.put("TempValue1", "1");
        String key = AccountApi.newKey();
        synchronized (r.server.store()) {
            JSONArray keys = u.getJSONArray("UserKeys");
            if (keys == null) {
                keys = new JSONArray();
                u.put("UserKeys", keys);
            }
            keys.add(key);
        }
        JSONObject row = new JSONObject(new java.util.LinkedHashMap<>(u));
        row.remove("Password");
        row.remove("PayPassword");
        row.remove("UserKeys");
        row.remove("IdCard");
        row.put("UserKey", key);
        JSONArray login = new JSONArray();
        login.add(row);
        return Reply.json(obj("IsSuccess", true, "ReturnCode", "1", "Message", key, "Types", obj("Login", login)));
    }

    /** Method=SearchUser: BindBean, the accounts bound to MobilePhone (Types.Users), ReturnCode "1". */
    static Reply searchUser(Req r) {
        String phone = r.p("MobilePhone");
        List<JSONObject> l = r.server.store().where("users", u -> phone.equals(u.getString("MobilePhone")) || phone.equals(u.getString("UserCustomerName")));
        JSONArray users = new JSONArray();
        for (JSONObject u : l) {
            users.add(obj("UserCustomerName", s(u, "UserCustomerName")));
        }
        JSONObject o = env(obj("Users", users));
        o.put("ReturnCode", phone.isEmpty() ? "0" : "1");
        return Reply.json(o);
    }
}
