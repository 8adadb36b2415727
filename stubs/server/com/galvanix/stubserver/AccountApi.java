package com.galvanix.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/** Login, IM host list, session, registration and SMS codes, passwords, profile, real-name check. */
final class AccountApi extends Api {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private AccountApi() {
    }

    static void register(StubServer s) {
        s.route(AccountApi::hosts, "loginHostUrl");
        s.route(AccountApi::login, "AppLogin", "LOGIN_URL", "loginUrl");
        s.route(AccountApi::checkSession, "checkSessionUrl");
        s.route(AccountApi::updateRegisterId, "UPDATE_REGISTER_ID_URL");
        s.route(AccountApi::installStat, "installStatUrl");
        s.route(AccountApi::updateVersion, "updateVersionUrl");
        s.route(AccountApi::apkVersion, "CHECKAPKVERSION");
        s.route(AccountApi::userInfo, "userInfoUrl", "USER_INFO_URL", "USER_INFO_DETAIL_URL", "USER_INFO_BY_CUSTOMER_URL");
        s.route(AccountApi::modifyProfile, "modifyProfileUrl", "modifyUserInfo", "UPDATE_USER_INFO_URL", "updateUserInfoUrl", "UPDATE_USER_INFO");
        s.route(AccountApi::personAuth, "PERSON_AUTH_URL", "personAuthUrl");
        s.route(AccountApi::certify, "CERTIFY_URL", "personalAuthUrl");
        s.route(AccountApi::smsCode, "GET_VERIFY_CODE", "VERIFY_CODE_URL", "smsCodeUrl", "sendCodeUrl", "bindPhoneCodeUrl", "changePhoneCodeUrl");
        s.route(AccountApi::checkUser, "SERVICE_URL");
        s.route(AccountApi::register, "REGISTER_URL");
        s.route(AccountApi::updatePassword, "UPDATE_PASSWORD_URL");
        s.route(AccountApi::forgetPassword, "FORGET_PWD_URL", "jy", "PAY_API_URL");
        s.route(AccountApi::bindPhone, "PHONE_VERIFY_URL", "bindPhoneUrl");
        s.route(AccountApi::changePhone, "changeBindPhoneUrl", "UPDATE_BINDING_PHONE_URL");
        s.route(AccountApi::checkCode, "checkCodeUrl");
        s.route(AccountApi::uploadUserImage, "HEAD_IMG_UPLOAD_URL", "BACKGROUND_UPLOAD_URL", "uploadHeadImg", "uploadBackgroundImg",
                "UPLOAD_HEAD_IMG", "uploadBgImageUrl");
    }

    /** [{"Host":..,"Port":..}]: the IM part of this same server. */
    static Reply hosts(Req r) {
        JSONArray a = new JSONArray();
        a.add(obj("Host", "localhost", "Port", String.valueOf(r.server.imPort())));
        return Reply.json(a);
    }

    /**
     * The password check. miPass is the app's EncryptUtils.encrypt of the password (SHA-256, lower-case
     * hex); the stored value may be the plain password (seed, registration) or such a hash (a password
     * the app changed), so both forms are compared.
     */
    static boolean passwordMatches(String stored, String sent) {
        if (stored == null || sent == null || sent.isEmpty()) {
            return false;
        }
        return stored.equals(sent) || encrypt(stored).equals(sent);
    }

    static String encrypt(String plain) {
        try {
            byte[] bytes = MessageDigest.getInstance("SHA-256").digest(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static Reply login(Req r) {
        String name = r.p("UserCustomerName");
        if (name.isEmpty()) {
            return Reply.text("0");
        }
        JSONObject u = userByName(r, name);
        if (u == null) {
            u = r.server.store().one("users", "MobilePhone", name);
        }
        if (u == null) {
            return Reply.text("-1");
        }
        if (!passwordMatches(s(u, "Password"), r.p("miPass"))) {
            return Reply.text("0");
        }
        String key = newKey();
        synchronized (r.server.store()) {
            JSONArray keys = u.getJSONArray("UserKeys");
            if (keys == null) {
                keys = new JSONArray();
                u.put("UserKeys", keys);
            }
            keys.add(key);
            u.put("AppVer", r.p("AppVer"));
            u.put("MobileType", r.p("MobileType"));
        }
        JSONObject o = new JSONObject(new java.util.LinkedHashMap<>(u));
        o.remove("Password");
        o.remove("PayPassword");
        o.remove("UserKeys");
        o.remove("IdCard");
        o.put("UserKey", key);
        // The counts the app keeps in the session (LoginManager reads them from this reply).
        String id = s(u, "UserCustomerId");
        o.put("ProductCount", String.valueOf(r.server.store().where("products", "UserCustomerId", id).size()));
        o.put("CaiGouCount", String.valueOf(r.server.store().where("purchases", "UserCustomerId", id).size()));
        JSONArray a = new JSONArray();
        a.add(o);
        return Reply.json(a);
    }

    static String newKey() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            b.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return b.toString();
    }

    static boolean keyValid(Req r, JSONObject u) {
        String key = r.p("UserKey").replace("∫", "+");
        JSONArray keys = u == null ? null : u.getJSONArray("UserKeys");
        return keys != null && keys.contains(key);
    }

    /** {"Content": true} while the UserKey is one this server issued to the user. */
    static Reply checkSession(Req r) {
        JSONObject u = user(r, r.p("UserCustomerId"));
        boolean ok = u != null && keyValid(r, u);
        JSONObject o = env(true, null);
        o.put("Content", ok);
        return Reply.json(o);
    }

    /** Keeps the push register id the app sends on its user (empty when the app cancels push); "1" when kept. */
    static Reply updateRegisterId(Req r) {
        JSONObject u = me(r);
        if (u == null) {
            return Reply.text("0");
        }
        u.put("JgRegisterID", r.p("JgRegisterID"));
        u.put("OSType", r.p("OSType"));
        return Reply.text("1");
    }

    /** Keeps the first-install report (device, model, system and app version, channel); answers its number. */
    static Reply installStat(Req r) {
        if (r.p("deviceMode").isEmpty() || r.p("versionName").isEmpty()) {
            return Reply.text("0");
        }
        String id = String.valueOf(r.server.store().nextId("installs", "InstallId"));
        r.server.store().add("installs", obj("InstallId", id, "appType", r.p("appType"), "deviceId", r.p("deviceId"),
                "deviceMode", r.p("deviceMode"), "versionNum", r.p("versionNum"), "installfromType", r.p("installfromType"),
                "versionName", r.p("versionName"), "Time", now()));
        return Reply.text(id);
    }

    /**
     * Keeps the app version the user's device reports: "1" when it replaces an older version the
     * server held for the user (the app was updated), "2" when it is the first or the same, "0" for no user.
     */
    static Reply updateVersion(Req r) {
        JSONObject u = me(r);
        if (u == null) {
            return Reply.text("0");
        }
        String before = s(u, "UpdateVersion");
        String now = r.p("UpdateVersion");
        u.put("UpdateVersion", now);
        boolean updated = before.matches("\\d+") && now.matches("\\d+") && Long.parseLong(before) < Long.parseLong(now);
        return Reply.text(updated ? "1" : "2");
    }

    /** The newest app version the server knows (from the seed "appVersion" table, else none newer). */
    static Reply apkVersion(Req r) {
        List<JSONObject> v = r.server.store().all("appVersion");
        if (v.isEmpty()) {
            return Reply.text("0");
        }
        return Reply.json(v.get(v.size() - 1));
    }

    static Reply userInfo(Req r) {
        JSONObject u = user(r, r.p("UserCustomerId", "PersonalUserId", "FriendUserId"));
        if (u == null) {
            u = userByName(r, r.p("UserCustomerName", "account"));
        }
        if ("FriendInfo".equalsIgnoreCase(r.method())) {
            return friendInfo(r);
        }
        JSONObject viewer = user(r, r.p("MyUserCustomerId"));
        JSONArray a = new JSONArray();
        if (u != null) {
            a.add(userInfo(r, u, viewer));
        }
        if (r.name.equals("USER_INFO_DETAIL_URL")) {
            return Reply.json(obj("UserInfo", a));
        }
        return Reply.json(a);
    }

    /**
     * Method=FriendInfo: PersonCommonFriend, Content.DataInfo = the common friends of UserCustomerId and
     * PersonalUserId (Type=1), or the friends of PersonalUserId (business contacts).
     */
    static Reply friendInfo(Req r) {
        Store st = r.server.store();
        String me = r.p("UserCustomerId");
        String other = r.p("PersonalUserId");
        boolean common = "1".equals(r.p("Type"));
        JSONArray a = new JSONArray();
        for (JSONObject f : st.where("friends", "UserCustomerId", other)) {
            String id = s(f, "FriendId");
            if (id.equals(me) || (common && !isFriend(r, me, id))) {
                continue;
            }
            JSONObject u = user(r, id);
            if (u != null) {
                a.add(obj("AccountID", s(u, "AccountID"), "BigIndustryName", s(u, "o2oBigIndustryName"), "City", s(u, "City"), "Company", s(u, "Company"),
                        "Country", s(u, "Country"), "HeadImg", s(u, "HeadImg"), "MidIndustryName", s(u, "o2oMidIndustryName"), "NiName", s(u, "niName"),
                        "UserCustomerId", id, "IsFriend", isFriend(r, me, id) ? 1 : 0));
            }
        }
        JSONObject o = env(null);
        o.put("Content", obj("DataInfo", a));
        o.put("ReturnCode", "200");
        return Reply.json(o);
    }

    static Reply modifyProfile(Req r) {
        JSONObject u = me(r);
        if (u == null) {
            return Reply.text("-1");
        }
        String[] fields = {"niName", "Sex", "Profession", "DeptName", "MobilePhone", "ZhiYe", "XingQuAiHao", "GeRenShuoMing", "City",
            "QianMing", "Company", "Birthday", "Age"};
        synchronized (r.server.store()) {
            for (String f : fields) {
                if (r.has(f)) {
                    u.put(f, r.params.get(f));
                }
            }
            if (r.has("Email")) {
                u.put("EMail", r.params.get("Email"));
            }
            if (r.has("Location")) {
                u.put("location", r.params.get("Location"));
            }
        }
        return Reply.text("1");
    }

    /** CommonAutoBean: Types.Data[0] = {checkstatus, personname, checkmemo}; no row when never applied. */
    static Reply personAuth(Req r) {
        JSONObject u = me(r);
        JSONArray data = new JSONArray();
        if (u != null && !s(u, "PersonAuth").isEmpty()) {
            data.add(obj("checkstatus", Integer.parseInt(s(u, "PersonAuth")), "personname", s(u, "TrueName"),
                    "checkmemo", s(u, "AuthMemo"), "CartID", s(u, "IdCard")));
        }
        return Reply.json(env(u != null, obj("Data", data)));
    }

    /** Real-name application: stored as pending (checkstatus 0) with the uploaded documents. */
    static Reply certify(Req r) {
        JSONObject u = me(r);
        if (u == null || r.p("PersonName").isEmpty()) {
            return Reply.json(result(false, "0", "资料不完整"));
        }
        synchronized (r.server.store()) {
            u.put("PersonAuth", "0");
            u.put("TrueName", r.p("PersonName"));
            u.put("IdCard", r.p("CartID"));
            for (Req.Upload f : r.files.values()) {
                u.put("Auth_" + f.field, r.server.saveFile(f));
            }
        }
        return Reply.json(result(true, "1", "提交成功"));
    }

    /**
     * An SMS code: a new 6-digit code, kept for the phone and returned (the app checks it itself);
     * "0" for a malformed number, "-1" when registering, binding or changing to a number already taken.
     */
    static Reply smsCode(Req r) {
        String phone = r.p("PhoneNumber", "MobilePhone", "NewPhone", "mobilePhone");
        if (!phone.matches("1\\d{10}")) {
            return Reply.text("0");
        }
        boolean registered = userByName(r, phone) != null || r.server.store().one("users", "MobilePhone", phone) != null;
        // Registering: only a phone that is itself an account name is taken; accounts that merely hold the
        // phone under another name are offered for binding after the code (CheckUser).
        if (r.name.equals("GET_VERIFY_CODE") && userByName(r, phone) != null) {
            return Reply.text("-1");
        }
        if ((r.name.equals("bindPhoneCodeUrl") || r.name.equals("changePhoneCodeUrl") || r.name.equals("smsCodeUrl")) && registered) {
            return Reply.text("-1");
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        r.server.store().remove("smsCodes", o -> phone.equals(o.getString("Phone")));
        r.server.store().add("smsCodes", obj("Phone", phone, "Code", code, "CreateTime", now()));
        return Reply.text(code);
    }

    static boolean codeValid(Req r, String phone, String code) {
        return !code.isEmpty() && !r.server.store().where("smsCodes", o -> phone.equals(o.getString("Phone")) && code.equals(o.getString("Code"))).isEmpty();
    }

    /**
     * Method=CheckUser: ReturnCode "-1" when the phone is registered, "-2" for a wrong code; else "1"
     * with the accounts bound to that phone under another name (Types.Users).
     */
    static Reply checkUser(Req r) {
        String phone = r.p("MobilePhone");
        JSONObject o;
        if (userByName(r, phone) != null) {
            o = env(true, obj("Users", new JSONArray()));
            o.put("ReturnCode", "-1");
        } else if (!codeValid(r, phone, r.p("SmsCode"))) {
            o = env(true, obj("Users", new JSONArray()));
            o.put("ReturnCode", "-2");
        } else {
            JSONArray users = new JSONArray();
            for (JSONObject u : r.server.store().where("users", "MobilePhone", phone)) {
                users.add(obj("UserCustomerName", s(u, "UserCustomerName"), "Psd", "", "Choose", false));
            }
            o = env(obj("Users", users));
        }
        return Reply.json(o);
    }

    /** CommonPublicResponse: Content "1" registered, "-1" name taken, "2" wrong SMS code, "0" bad input. */
    static Reply register(Req r) {
        String name = r.p("UserCustomerName");
        String phone = name.contains("∫") ? name.substring(0, name.indexOf('∫')) : name;
        if (name.isEmpty() || r.p("Pwd").isEmpty()) {
            return Reply.json(result(true, "0", "资料不完整"));
        }
        if (userByName(r, name) != null) {
            return Reply.json(result(true, "-1", "该账号已注册"));
        }
        if (!codeValid(r, phone, r.p("LastCode"))) {
            return Reply.json(result(true, "2", "验证码错误"));
        }
        Store st = r.server.store();
        String id = String.valueOf(st.nextId("users", "UserCustomerId"));
        JSONObject u = obj("UserCustomerId", id, "UserCustomerName", name, "Password", r.p("Pwd"),
                "niName", r.p("niName").isEmpty() ? phone : r.p("niName"), "Sex", r.p("Sex"), "HeadImg", "", "BgImgUrl", "",
                "AccountID", "", "AccountName", "", "Company", r.p("CompanyName"), "CompanyLogoUrl", "", "IsCompanyUser", "0",
                "DeptID", "", "DeptName", "", "Profession", "", "ZhiYe", "", "MobilePhone", phone, "EMail", "", "City", "",
                "Country", "中国", "Area_p", "", "Area_t", "", "location", "", "latitude", "", "longitude", "",
                "o2oBigIndustryId", r.p("o2oBigIndustryId", "BigIndustryId"), "o2oBigIndustryName", r.p("o2oBigIndustryName", "BigIndustryName"),
                "o2oMidIndustryId", "0", "o2oMidIndustryName", "", "o2oSmallIndustryId", "0", "o2oSmallIndustryName", "",
                "TempValue1", "1", "BindQQ", "0", "BindWeiXin", "0", "BindWeiBo", "0", "QQ", "", "PersonAuth", "", "TrueName", "",
                "IdCard", "", "PayPassword", "", "Balance", "0.00", "CompanyAddress", "", "IsQunManager", "0",
                "ProductKeyWord1", "", "ProductKeyWord2", "", "ProductKeyWord3", "");
        String head = r.p("HeadImg");
        if (r.files.containsKey("HeadImg")) {
            head = r.server.saveFile(r.files.get("HeadImg"));
        }
        u.put("HeadImg", head);
        st.add("users", u);
        return Reply.json(result(true, "1", "注册成功"));
    }

    static Reply updatePassword(Req r) {
        JSONObject u = me(r);
        String pass = r.p("Pass");
        if (u == null || pass.isEmpty() || !keyValid(r, u)) {
            return Reply.text("0");
        }
        u.put("Password", pass);
        return Reply.text("1");
    }

    /**
     * Method=setpaypass sets the pay password (CommonResponse for jy and PAY_API_URL, "1"/"-1" text for
     * FORGET_PWD_URL); without it, FORGET_PWD_URL resets a login password after an SMS check ("1", or "-1"
     * for a wrong code).
     */
    static Reply forgetPassword(Req r) {
        if ("setpaypass".equalsIgnoreCase(r.method()) || !r.name.equals("FORGET_PWD_URL")) {
            JSONObject u = me(r);
            boolean ok = u != null && !r.p("pass").isEmpty();
            if (ok) {
                u.put("PayPassword", r.p("pass"));
            }
            if (!r.name.equals("FORGET_PWD_URL")) {
                return Reply.json(result(ok, ok ? "1" : "0", ok ? "设置成功" : "设置失败"));
            }
            return Reply.text(ok ? "1" : "-1");
        }
        String phone = r.p("mobilePhone", "MobilePhone");
        if (!codeValid(r, phone, r.p("SmsCode"))) {
            return Reply.text("-1");
        }
        JSONObject u = r.server.store().one("users", "MobilePhone", phone);
        if (u == null) {
            return Reply.text("-1");
        }
        u.put("Password", r.p("Pwd", "pass"));
        return Reply.text("1");
    }

    /** "1" bound, "2" wrong SMS code, "0" failed. */
    static Reply bindPhone(Req r) {
        JSONObject u = me(r);
        String phone = r.p("MobilePhone");
        if (u == null) {
            return Reply.text("0");
        }
        if (!codeValid(r, phone, r.p("SmsCode"))) {
            return Reply.text("2");
        }
        u.put("MobilePhone", phone);
        u.put("TempValue1", "1");
        if (r.files.containsKey("HeadImg")) {
            u.put("HeadImg", r.server.saveFile(r.files.get("HeadImg")));
        }
        return Reply.text("1");
    }

    /**
     * Method=UpdateBindingPhone for the session's user: type "1" only checks the login password (pwd);
     * type "2" binds MobilePhone after its SMS code (LastCode), taking it off any other account that held it.
     * Content "1" done, else Message to show.
     */
    static Reply changePhone(Req r) {
        JSONObject u = me(r);
        String phone = r.p("MobilePhone");
        if (u == null || !keyValid(r, u)) {
            return Reply.json(result(true, "0", "登录已失效"));
        }
        if ("1".equals(r.p("type"))) {
            boolean ok = passwordMatches(s(u, "Password"), r.p("pwd"));
            return Reply.json(result(true, ok ? "1" : "-1", ok ? "" : "密码错误"));
        }
        if (!codeValid(r, phone, r.p("LastCode"))) {
            return Reply.json(result(true, "2", "验证码错误"));
        }
        for (JSONObject other : r.server.store().where("users", "MobilePhone", phone)) {
            other.put("MobilePhone", "");
            other.put("TempValue1", "0");
        }
        u.put("MobilePhone", phone);
        u.put("TempValue1", "1");
        return Reply.json(result(true, "1", "修改成功"));
    }

    /**
     * "True" for the right SMS code (the app checks the reply's ending), else "False". The code went
     * to the calling user's bound phone; the app's MobilePhone field carries the account name.
     */
    static Reply checkCode(Req r) {
        JSONObject u = me(r);
        String phone = s(u, "MobilePhone").isEmpty() ? r.p("MobilePhone") : s(u, "MobilePhone");
        return Reply.text(codeValid(r, phone, r.p("code")) ? "True" : "False");
    }

    /** Head or background image: the stored image's URL, "0" when no file came. */
    static Reply uploadUserImage(Req r) {
        JSONObject u = me(r);
        if (r.files.isEmpty()) {
            return Reply.text("0");
        }
        String url = r.server.saveFile(new ArrayList<>(r.files.values()).get(0));
        if (u != null) {
            boolean background = r.name.toLowerCase().contains("background") || r.name.contains("Bg");
            u.put(background ? "BgImgUrl" : "HeadImg", url);
        }
        return Reply.text(url);
    }
}
