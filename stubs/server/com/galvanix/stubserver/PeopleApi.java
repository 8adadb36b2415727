/*
 * Answers the contacts requests with JSON or text built from the store's users, friends,
 * friendRequests, visitors and other collections, and register ties each route name to one
 * handler. connections filters users by the optional request filters, sorts them by product count
 * for HotConns, and pages them. businessContacts either resolves the phone numbers it is given or
 * matches users against QueryName. personalPage adds a visit row, which visitors later counts per
 * day and visitorsRead marks as read. search fills each requested result type, cutting each to
 * three for MultipSearch or an empty method and paging it otherwise.
 */
package com.galvanix.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Contacts (人脉): search, business contacts, personal pages, visitors, remarks, auto replies, the all-in-one search. */
final class PeopleApi extends Api {

    private PeopleApi() {
    }

    static void register(StubServer s) {
        s.route(PeopleApi::connections, "CONNECTIONS_URL", "searchUrl");
        s.route(PeopleApi::businessContacts, "businessContactListUrl", "businessContactsUrl");
        s.route(PeopleApi::backName, "backNameBaseUrl", "friendApiUrl");
        s.route(PeopleApi::inviteSms, "inviteSmsUrl");
        s.route(PeopleApi::personalPage, "personalPageBaseUrl");
        s.route(PeopleApi::visitors, "recentVisitorsUrl");
        s.route(PeopleApi::visitorsRead, "visitorsReadUrl");
        s.route(PeopleApi::autoReply, "AUTO_REPLY_URL");
        s.route(PeopleApi::customerInfo, "CUSTOMER_INFO_URL");
        s.route(PeopleApi::search, "searchBaseUrl");
    }

    static JSONObject connection(Req r, JSONObject u) {
        JSONObject o = pick(u, "AccountID", "AccountName", "City", "Company", "HeadImg", "Profession", "UserCustomerId", "UserCustomerName");
        o.put("NiName", s(u, "niName"));
        o.put("BgImageUrl", s(u, "BgImgUrl"));
        o.put("BigIndustryName", s(u, "o2oBigIndustryName"));
        o.put("MidIndustryName", s(u, "o2oMidIndustryName"));
        o.put("MainProduct", s(u, "ProductKeyWord1"));
        return o;
    }

    /**
     * RmHotItem: Types.Connections. HotConns: users with the most products first; Connections: users
     * filtered by MidIndustryId, AreaId (city name or area id), CompanyType, Profession, Keyword.
     */
    static Reply connections(Req r) {
        Store st = r.server.store();
        String me = r.p("UserCustomerId");
        String mid = r.p("MidIndustryId");
        String area = r.p("AreaId");
        JSONObject areaRow = st.one("areas", "AreaID", area);
        String prof = r.p("Profession");
        String key = r.p("Keyword");
        String type = r.p("CompanyType");
        List<JSONObject> l = st.where("users", u -> !me.equals(u.getString("UserCustomerId"))
                && (mid.isEmpty() || "0".equals(mid) || mid.equals(u.getString("o2oMidIndustryId")))
                && (type.isEmpty() || type.equals(s(st.one("companies", "AccountID", s(u, "AccountID")), "CompanyType")))
                && (area.isEmpty() || "0".equals(area) || s(u, "City").equals(s(areaRow, "AreaName")) || s(u, "City").equals(area))
                && (prof.isEmpty() || s(u, "Profession").contains(prof))
                && contains(u, key, "niName", "Company", "UserCustomerName", "ProductKeyWord1"));
        if ("HotConns".equalsIgnoreCase(r.method())) {
            l.sort((a, b) -> st.where("products", "UserCustomerId", s(b, "UserCustomerId")).size()
                    - st.where("products", "UserCustomerId", s(a, "UserCustomerId")).size());
        }
        JSONArray a = new JSONArray();
        for (JSONObject u : page(l, r)) {
            a.add(connection(r, u));
        }
        JSONObject o = env(obj("Connections", a));
        o.put("Total", l.size());
        return Reply.json(o);
    }

    static JSONObject contact(Req r, JSONObject u, String me, String name, String phone) {
        JSONObject o = new JSONObject();
        o.put("AccountID", u == null ? 0 : u.getIntValue("AccountID"));
        o.put("HeadImg", s(u, "HeadImg"));
        o.put("NiName", u == null ? name : s(u, "niName"));
        o.put("Name", name);
        o.put("UserCustomerId", s(u, "UserCustomerId"));
        o.put("UserCustomerName", u == null ? phone : s(u, "UserCustomerName"));
        o.put("MobilePhone", phone);
        o.put("IsReg", u == null ? "0" : "1");
        o.put("IsFriend", u != null && isFriend(r, me, s(u, "UserCustomerId")) ? "1" : "0");
        o.put("IsRequest", u != null && !r.server.store().where("friendRequests", q -> me.equals(q.getString("FromId"))
                && s(u, "UserCustomerId").equals(q.getString("ToId")) && "0".equals(q.getString("Status"))).isEmpty());
        return o;
    }

    /**
     * List<BusinessContactInfo>. businessContactsUrl: the phone numbers given (UserCustomerNames, comma
     * separated, each in single quotes as the address book screen sends them) with whether each is
     * registered / a friend; businessContactListUrl: users matching QueryName.
     */
    static Reply businessContacts(Req r) {
        Store st = r.server.store();
        String me = r.p("MyUserCustomerId", "UserCustomerId");
        JSONArray a = new JSONArray();
        if (r.name.equals("businessContactsUrl")) {
            for (String phone : r.p("UserCustomerNames").split(",")) {
                String p = phone.trim().replaceAll("^'|'$", "");
                if (p.isEmpty()) {
                    continue;
                }
                JSONObject u = userByName(r, p);
                if (u == null) {
                    u = st.one("users", "MobilePhone", p);
                }
                a.add(contact(r, u, me, "", p));
            }
            return Reply.json(a);
        }
        String q = r.p("QueryName");
        for (JSONObject u : page(st.where("users", u -> !me.equals(u.getString("UserCustomerId")) && !q.isEmpty()
                && contains(u, q, "niName", "UserCustomerName", "Company", "MobilePhone")), r)) {
            a.add(contact(r, u, me, s(u, "niName"), s(u, "MobilePhone")));
        }
        return Reply.json(a);
    }

    /** Method=UpdateBackName: the remark name of a friend. */
    static Reply backName(Req r) {
        String me = r.p("UserCustomerId");
        String other = r.p("FriendUserId");
        List<JSONObject> l = r.server.store().where("friends", f -> me.equals(f.getString("UserCustomerId")) && other.equals(f.getString("FriendId")));
        l.forEach(f -> f.put("BackName", r.p("BackName")));
        return Reply.json(result(!l.isEmpty(), l.isEmpty() ? "0" : "1", l.isEmpty() ? "不是好友" : "修改成功"));
    }

    /** An invitation SMS to a phone not yet registered: "1" recorded, "0" bad number or already registered. */
    static Reply inviteSms(Req r) {
        String phone = r.p("mobilePhone", "MobilePhone");
        if (!phone.matches("1\\d{10}") || userByName(r, phone) != null) {
            return Reply.text("0");
        }
        r.server.store().add("invitations", obj("From", r.p("UserCustomerName"), "FromName", r.p("niName"), "Phone", phone, "CreateTime", now()));
        return Reply.text("1");
    }

    /** PersonItem: Types.CompanyInfo, a user's page as seen by UserCustomerId (and the visit is recorded). */
    static Reply personalPage(Req r) {
        Store st = r.server.store();
        JSONObject u = user(r, r.p("PersonalUserId"));
        String me = r.p("UserCustomerId");
        if (u == null) {
            JSONObject o = env(false, obj("CompanyInfo", null));
            o.put("ReturnCode", "0");
            return Reply.json(o);
        }
        String id = s(u, "UserCustomerId");
        if (!me.isEmpty() && !me.equals(id)) {
            st.add("visitors", obj("UserCustomerId", id, "VisitorId", me, "VisitTime", now(), "IsRead", "0"));
        }
        String backName = "";
        for (JSONObject f : st.where("friends", f -> me.equals(f.getString("UserCustomerId")) && id.equals(f.getString("FriendId")))) {
            backName = s(f, "BackName");
        }
        JSONObject c = obj("AccountID", s(u, "AccountID"), "BackName", backName, "BgImageUrl", s(u, "BgImgUrl"), "BgImgUrl", s(u, "BgImgUrl"),
                "CommCount", String.valueOf(st.where("dynamics", "UserCustomerId", id).size()), "CompanyID", s(u, "AccountID"),
                "CompanyName", s(u, "Company"), "ContactArea", s(u, "City"), "ContactEmail", s(u, "EMail"),
                "FriendCount", String.valueOf(st.where("friends", "UserCustomerId", id).size()), "HeadImg", s(u, "HeadImg"),
                "IsFriend", isFriend(r, me, id) ? 1 : 0, "MobilePhone", s(u, "MobilePhone"), "NiName", s(u, "niName"),
                "Sex", "女".equals(s(u, "Sex")) || "0".equals(s(u, "Sex")) ? 0 : 1, "UserName", s(u, "UserCustomerName"));
        return Reply.json(env(obj("CompanyInfo", c)));
    }

    /**
     * The visitors of a user: {VisitorsCount, VisitorsCountList: [{VisitDate, Count}] per day,
     * VisitorsInfo: [visitor rows newest first, paged]}.
     */
    static Reply visitors(Req r) {
        List<JSONObject> all = newestFirst(r.server.store().where("visitors", "UserCustomerId", r.p("UserCustomerId")), "VisitTime");
        java.util.Map<String, Integer> perDay = new java.util.TreeMap<>();
        for (JSONObject v : all) {
            String day = s(v, "VisitTime").length() >= 10 ? s(v, "VisitTime").substring(0, 10) : s(v, "VisitTime");
            perDay.merge(day, 1, Integer::sum);
        }
        JSONArray days = new JSONArray();
        for (java.util.Map.Entry<String, Integer> e : perDay.entrySet()) {
            days.add(obj("VisitDate", e.getKey(), "Count", String.valueOf(e.getValue())));
        }
        JSONArray info = new JSONArray();
        for (JSONObject v : page(all, r)) {
            JSONObject u = user(r, s(v, "VisitorId"));
            JSONObject o = new JSONObject(new java.util.LinkedHashMap<>(v));
            o.putAll(pick(u, "niName", "HeadImg", "UserCustomerName", "Company", "Profession", "City", "DeptName"));
            o.put("UserCustomerId", s(v, "VisitorId"));
            o.put("LastTime", s(v, "VisitTime"));
            o.put("IsFriend", isFriend(r, r.p("UserCustomerId"), s(v, "VisitorId")) ? "1" : "0");
            info.add(o);
        }
        return Reply.json(obj("VisitorsCount", String.valueOf(all.size()), "VisitorsCountList", days, "VisitorsInfo", info));
    }

    static Reply visitorsRead(Req r) {
        List<JSONObject> l = r.server.store().where("visitors", "UserCustomerId", r.p("UserCustomerId"));
        l.forEach(v -> v.put("IsRead", "1"));
        return Reply.text("1");
    }

    /**
     * AutoReplyResponse of a service account: {code:"200", content:{type, item:[{text,...}]}} for the first
     * seed "autoReplies" row whose Keyword the asked keyword contains; code "404" when none matches.
     */
    static Reply autoReply(Req r) {
        String acc = r.p("UserCustomerName");
        String key = r.p("Keyword");
        for (JSONObject a : r.server.store().where("autoReplies", "UserCustomerName", acc)) {
            if (!key.isEmpty() && key.contains(s(a, "Keyword"))) {
                JSONArray items = a.getJSONArray("Items");
                return Reply.json(obj("code", "200", "content", obj("type", s(a, "Type"), "item", items)));
            }
        }
        return Reply.json(obj("code", "404", "content", null));
    }

    /** The caller's supply-chain customer record: CommonResponse with the company name as Content. */
    static Reply customerInfo(Req r) {
        JSONObject u = me(r);
        return Reply.json(result(u != null && keyValidOrEmpty(r, u), s(u, "Company"), u == null ? "用户不存在" : ""));
    }

    static boolean keyValidOrEmpty(Req r, JSONObject u) {
        return r.p("UserKey").isEmpty() || AccountApi.keyValid(r, u);
    }

    /**
     * Search_ALL_Bean: Types {Friend, Renmai, Shengyiquan, Caigou, Product, Shengyijing} for keyWord;
     * MultipSearch fills all (3 each), SearchFriend/SearchRenMai/SearchSYQ/SearchCaiGou/SearchProduct/SearchSYJ one, paged.
     */
    static Reply search(Req r) {
        Store st = r.server.store();
        String m = r.method();
        String key = r.p("keyWord", "Keyword");
        String me = r.p("UserCustomerId");
        boolean all = m.isEmpty() || "MultipSearch".equalsIgnoreCase(m);
        JSONObject types = new JSONObject();
        if (all || "SearchFriend".equalsIgnoreCase(m)) {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject f : st.where("friends", "UserCustomerId", me)) {
                JSONObject u = user(r, s(f, "FriendId"));
                if (u != null && contains(u, key, "niName", "UserCustomerName")) {
                    l.add(obj("HeadImg", s(u, "HeadImg"), "NiName", s(u, "niName"), "UserCustomerId", s(u, "UserCustomerId"),
                            "UserCustomerName", s(u, "UserCustomerName")));
                }
            }
            types.put("Friend", cut(l, r, all));
        }
        if (all || "SearchRenMai".equalsIgnoreCase(m)) {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject u : st.where("users", u -> !me.equals(u.getString("UserCustomerId")) && contains(u, key, "niName", "UserCustomerName", "Company"))) {
                l.add(obj("CompanyName", s(u, "Company"), "HeadImg", s(u, "HeadImg"), "NiName", s(u, "niName"),
                        "UserCustomerId", s(u, "UserCustomerId"), "UserCustomerName", s(u, "UserCustomerName")));
            }
            types.put("Renmai", cut(l, r, all));
        }
        if (all || "SearchSYQ".equalsIgnoreCase(m)) {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject g : st.where("groups", g -> contains(g, key, "GroupName"))) {
                boolean member = !st.where("groupMembers", x -> s(g, "GroupID").equals(x.getString("GroupID")) && me.equals(x.getString("UserCustomerId"))).isEmpty();
                l.add(obj("GroupID", s(g, "GroupID"), "GroupImageUrl", s(g, "GroupLogo"), "GroupLogo", s(g, "GroupLogo"), "GroupName", s(g, "GroupName"),
                        "GroupType", "0", "IsGroupMember", member ? "1" : "0", "UserCustomerId", s(g, "OwnerId")));
            }
            types.put("Shengyiquan", cut(l, r, all));
        }
        if (all || "SearchCaiGou".equalsIgnoreCase(m)) {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject p : st.where("purchases", p -> contains(p, key, "CaiGouInfo"))) {
                l.add(obj("CaiGouInfo", s(p, "CaiGouInfo"), "ImageUrl", s(p, "ZMImgUrl"),
                        "Industry", s(st.one("industries", "Id", s(p, "SmallIndustryId")), "Name"), "UserCustomerId", s(p, "UserCustomerId"),
                        "WoYaoCaiGouID", s(p, "WoYaoCaiGouID")));
            }
            types.put("Caigou", cut(l, r, all));
        }
        if (all || "SearchProduct".equalsIgnoreCase(m)) {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject p : st.where("products", p -> "0".equals(p.getString("IsXiaJia")) && contains(p, key, "ProductName", "Description"))) {
                l.add(obj("AccountID", p.getIntValue("AccountID"), "Col1", s(p, "ProductName"), "Col2", s(p, "Description"), "DanWei", s(p, "Unit"),
                        "Price1", s(p, "ProductPrice"), "Price2", "", "Price3", "", "PriceNum1", p.getIntValue("ProductNum"),
                        "ProductID", p.getIntValue("ProductId"), "ProductImage", s(p, "ProductImage"), "ProductName", s(p, "ProductName")));
            }
            types.put("Product", cut(l, r, all));
        }
        if (all || "SearchSYJ".equalsIgnoreCase(m)) {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject d : newestFirst(st.where("dynamics", d -> contains(d, key, "Content")), "CreateTime")) {
                JSONObject u = user(r, s(d, "UserCustomerId"));
                String[] imgs = s(d, "Images").isEmpty() ? new String[0] : s(d, "Images").split(",");
                l.add(obj("HeadImg", s(u, "HeadImg"), "Img1", imgs.length > 0 ? imgs[0] : "", "Img2", imgs.length > 1 ? imgs[1] : "",
                        "Img3", imgs.length > 2 ? imgs[2] : "", "NiName", s(u, "niName"), "TxtContent", s(d, "Content"),
                        "UpdateTime", s(d, "CreateTime"), "UserCustomerId", s(d, "UserCustomerId"), "XiangPianQiangID", s(d, "Id"),
                        "ZhiYe", s(u, "ZhiYe")));
            }
            types.put("Shengyijing", cut(l, r, all));
        }
        return Reply.json(env(types));
    }

    static List<JSONObject> cut(List<JSONObject> l, Req r, boolean preview) {
        return preview ? new ArrayList<>(l.subList(0, Math.min(3, l.size()))) : page(l, r);
    }
}
