package com.galvanix.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Shared helpers of the endpoint families: the reply envelope, paging, user lookup, time. */
class Api {

    /** The ASP.NET envelope: {IsSuccess, Message, Total, Content, IsReturnArray, ReturnCode, Rows, Types}. */
    static JSONObject env(boolean ok, Object types) {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        o.put("IsSuccess", ok);
        o.put("Message", ok ? "" : "失败");
        o.put("Total", 0);
        o.put("Content", ok ? "1" : "0");
        o.put("IsReturnArray", false);
        o.put("ReturnCode", ok ? "1" : "0");
        o.put("Types", types == null ? new JSONObject() : types);
        return o;
    }

    static JSONObject env(Object types) {
        return env(true, types);
    }

    /** An envelope whose Types holds one list under the given key, with Total set to the full count. */
    static JSONObject envList(String key, List<?> page, int total) {
        JSONObject o = env(obj(key, page));
        o.put("Total", total);
        return o;
    }

    /** The plain result envelope (CommonResponse / CommonPublicResponse): Content carries the result. */
    static JSONObject result(boolean ok, Object content, String message) {
        JSONObject o = env(ok, null);
        o.put("Content", content == null ? "" : String.valueOf(content));
        o.put("Message", message == null ? "" : message);
        return o;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return o;
    }

    static <T> List<T> page(List<T> all, Req r) {
        int size = r.pageSize();
        int from = (r.pageIndex() - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static List<JSONObject> newestFirst(List<JSONObject> l, String timeField) {
        List<JSONObject> c = new ArrayList<>(l);
        c.sort(Comparator.comparing((JSONObject o) -> String.valueOf(o.getString(timeField))).reversed());
        return c;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JSONObject user(Req r, String id) {
        return r.server.store().one("users", "UserCustomerId", id);
    }

    static JSONObject userByName(Req r, String name) {
        return r.server.store().one("users", "UserCustomerName", name);
    }

    /** The calling user: by UserCustomerId, else by UserCustomerName/account. */
    static JSONObject me(Req r) {
        JSONObject u = user(r, r.p("UserCustomerId", "MyUserCustomerId", "userId", "CustomerId"));
        if (u == null) {
            u = userByName(r, r.p("UserCustomerName", "account", "AccountName"));
        }
        return u;
    }

    static String s(JSONObject o, String k) {
        if (o == null) {
            return "";
        }
        String v = o.getString(k);
        return v == null ? "" : v;
    }

    /** Copies the named fields of a row (missing ones as ""). */
    static JSONObject pick(JSONObject from, String... keys) {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        for (String k : keys) {
            Object v = from == null ? null : from.get(k);
            o.put(k, v == null ? "" : v);
        }
        return o;
    }

    /** A user as the app's UserInfoResponse / Friend / profile beans read it. */
    static JSONObject userInfo(Req r, JSONObject u, JSONObject viewer) {
        JSONObject o = pick(u, "UserCustomerId", "UserCustomerName", "niName", "HeadImg", "BgImgUrl", "Sex", "City", "AccountID",
                "AccountName", "Company", "CompanyLogoUrl", "DeptName", "Profession", "ZhiYe", "MobilePhone", "EMail", "QianMing",
                "XingQuAiHao", "GeRenShuoMing", "location", "IsCompanyUser", "CompanyAddress", "TrueName");
        String id = s(u, "UserCustomerId");
        o.put("UsercustomerId", id);
        o.put("CompanyName", s(u, "Company"));
        o.put("ProductCount", String.valueOf(r.server.store().where("products", "UserCustomerId", id).size()));
        o.put("CaiGouCount", String.valueOf(r.server.store().where("purchases", "UserCustomerId", id).size()));
        o.put("JobCount", "0");
        o.put("ZiZhiCount", String.valueOf(r.server.store().where("certificates", "AccountID", s(u, "AccountID")).size()));
        boolean friend = viewer != null && isFriend(r, s(viewer, "UserCustomerId"), id);
        o.put("IsGuanZhued", friend ? "1" : "0");
        o.put("IsFriend", friend ? "1" : "0");
        return o;
    }

    static boolean isFriend(Req r, String a, String b) {
        return !r.server.store().where("friends", f -> a.equals(f.getString("UserCustomerId")) && b.equals(f.getString("FriendId"))).isEmpty();
    }

    static boolean contains(JSONObject o, String keyword, String... fields) {
        if (keyword == null || keyword.isEmpty()) {
            return true;
        }
        for (String f : fields) {
            if (s(o, f).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    static JSONArray arr(Collection<?> c) {
        return new JSONArray(new ArrayList<>(c));
    }

    static Map<String, Object> copy(JSONObject o) {
        return new LinkedHashMap<>(o);
    }
}
