/*
 * Answers the app's circle and moments requests from in-memory store tables, replying with
 * plain-text status codes or JSON. Each handler reads request parameters, reads or changes the
 * "groups", "groupMembers", "groupApplications", "dynamics", "dynamicPraises" and
 * "dynamicComments" tables, and builds its reply. Group lists pass through groups(), which pairs
 * each group with the caller's membership row before SocialApi.group formats it. New group, like
 * and comment ids come from Store.nextId, and the membership rows come from
 * GroupSpaceApi.membership. The routes exist only after register has been called on the
 * StubServer.
 */
package com.galvanix.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Business circles (groups, members, joining) and moments (posts, likes, comments). */
final class GroupApi extends Api {

    private GroupApi() {
    }

    static void register(StubServer s) {
        s.route(SocialApi::myGroups, "MY_GROUP_LIST_URL");
        s.route(GroupApi::recommend, "RECOMMEND_GROUP_URL", "INDUSTRY_GROUP_URL");
        s.route(GroupApi::search, "SEARCH_GROUP_URL");
        s.route(GroupApi::info, "GROUP_INFO_URL");
        s.route(GroupApi::members, "GROUP_MEMBER_LIST_URL", "GROUP_MEMBER_LIST");
        s.route(GroupApi::join, "JOIN_GROUP_URL");
        s.route(GroupApi::quit, "QUIT_GROUP_URL");
        s.route(GroupApi::create, "GROUP_CREATE_URL");
        s.route(GroupApi::events, "EVENT_BASE_URL");
        s.route(GroupApi::praise, "ADD_XIANGPIANQIANG_DIANZAN");
        s.route(GroupApi::unpraise, "DELETE_XIANGPIANQIANG_DIANZAN");
        s.route(GroupApi::comment, "PHOTO_WALL_COMMENT_URL");
        s.route(GroupApi::publish, "publishDynamicUrl");
    }

    static JSONArray groups(Req r, List<JSONObject> l) {
        JSONArray a = new JSONArray();
        String me = r.userId();
        for (JSONObject g : l) {
            JSONObject gm = null;
            for (JSONObject m : r.server.store().where("groupMembers", "GroupID", s(g, "GroupID"))) {
                if (me.equals(m.getString("UserCustomerId"))) {
                    gm = m;
                }
            }
            a.add(SocialApi.group(r, g, gm));
        }
        return a;
    }

    /** Groups the user is not in (of MidIndustryId when given), in the user's industry first: a JSON array of groups. */
    static Reply recommend(Req r) {
        Store st = r.server.store();
        String me = r.userId();
        JSONObject u = user(r, me);
        String big = r.p("BigIndustryId").isEmpty() ? s(u, "o2oBigIndustryId") : r.p("BigIndustryId");
        List<JSONObject> l = st.where("groups", g -> st.where("groupMembers", m -> s(g, "GroupID").equals(m.getString("GroupID"))
                && me.equals(m.getString("UserCustomerId"))).isEmpty()
                && (r.p("MidIndustryId").isEmpty() || r.p("MidIndustryId").equals(s(g, "MidIndustryId"))));
        l.sort((a, b) -> Boolean.compare(!big.equals(s(a, "BigIndustryId")), !big.equals(s(b, "BigIndustryId"))));
        return Reply.json(groups(r, page(l, r)));
    }

    static Reply search(Req r) {
        String key = r.p("GroupName", "keyWord");
        return Reply.json(groups(r, page(r.server.store().where("groups", g -> contains(g, key, "GroupName", "GroupDesc")), r)));
    }

    /**
     * {GroupInfo: [the group with the owner's account and the caller's DoNotTips/Forbid], Members: [members]}
     * for GroupID/GroupId/groupid.
     */
    static Reply info(Req r) {
        JSONObject g = r.server.store().one("groups", "GroupID", r.p("GroupID", "GroupId", "groupid"));
        List<JSONObject> l = new ArrayList<>();
        if (g != null) {
            l.add(g);
        }
        JSONArray a = groups(r, l);
        String me = r.userId();
        for (Object o : a) {
            JSONObject row = (JSONObject) o;
            JSONObject owner = user(r, s(row, "OwnerId"));
            row.put("OwnerName", s(owner, "niName"));
            row.put("UserCustomerName", s(owner, "UserCustomerName"));
            row.put("QunZhuUserCustomerId", s(row, "OwnerId"));
            row.put("niName", s(owner, "niName"));
            row.put("HeadImg", s(owner, "HeadImg"));
            row.put("GroupMemberCount", s(row, "MemberCount"));
            row.put("GroupNo", s(row, "GroupID"));
            row.put("DoNotTips", "0");
            row.put("Forbid", "0");
            for (JSONObject m : r.server.store().where("groupMembers", "GroupID", s(row, "GroupID"))) {
                if (me.equals(m.getString("UserCustomerId"))) {
                    row.put("DoNotTips", s(m, "DoNotTips").isEmpty() ? "0" : s(m, "DoNotTips"));
                    row.put("Forbid", s(m, "Forbid").isEmpty() ? "0" : s(m, "Forbid"));
                }
            }
        }
        return Reply.json(obj("GroupInfo", a, "Members", g == null ? new JSONArray() : memberRows(r, s(g, "GroupID"), null)));
    }

    static JSONArray memberRows(Req r, String gid, Req paging) {
        List<JSONObject> ms = r.server.store().where("groupMembers", "GroupID", gid);
        JSONArray a = new JSONArray();
        for (JSONObject m : paging == null ? ms : page(ms, paging)) {
            JSONObject u = user(r, s(m, "UserCustomerId"));
            if (u == null) {
                continue;
            }
            JSONObject o = pick(u, "UserCustomerId", "UserCustomerName", "niName", "HeadImg", "Company", "DeptName");
            o.putAll(pick(m, "GroupID", "UserNameInGroup", "IsManager", "Forbid"));
            // the app tells the owner by UserType "1" (owner row kept for the group page, not deletable)
            JSONObject g = r.server.store().one("groups", "GroupID", gid);
            o.put("UserType", g != null && s(m, "UserCustomerId").equals(s(g, "OwnerId")) ? "1" : "0");
            a.add(o);
        }
        return a;
    }

    /** The members as a JSON array of users (UserCustomerId, UserCustomerName, niName, HeadImg, UserNameInGroup, IsManager, UserType "1" for the owner). */
    static Reply members(Req r) {
        return Reply.json(memberRows(r, r.p("GroupID", "GroupId"), r));
    }

    /** "1" joined (or, where the circle asks for verification, applied), "2" already a member, "5" the group is full, "0" no such group or user. */
    static Reply join(Req r) {
        Store st = r.server.store();
        JSONObject g = st.one("groups", "GroupID", r.p("GroupID"));
        JSONObject u = me(r);
        if (g == null || u == null) {
            return Reply.text("0");
        }
        String id = s(u, "UserCustomerId");
        List<JSONObject> ms = st.where("groupMembers", "GroupID", s(g, "GroupID"));
        for (JSONObject m : ms) {
            if (id.equals(m.getString("UserCustomerId"))) {
                return Reply.text("2");
            }
        }
        int limit = g.getIntValue("GroupMemberLimit");
        if (limit > 0 && ms.size() >= limit) {
            return Reply.text("5");
        }
        if ("1".equals(s(g, "JiaQunYanZheng"))) {
            // A circle that asks for verification keeps the application until its owner agrees.
            st.remove("groupApplications", a -> s(g, "GroupID").equals(a.getString("GroupID")) && id.equals(a.getString("UserCustomerId")));
            st.add("groupApplications", obj("GroupID", s(g, "GroupID"), "UserCustomerId", id, "Reason", "", "CreateTime", now()));
            return Reply.text("1");
        }
        st.add("groupMembers", GroupSpaceApi.membership(s(g, "GroupID"), id, "0"));
        return Reply.text("1");
    }

    /** Leaves the group ("1"); the owner leaving dissolves it. "-1" when not a member. */
    static Reply quit(Req r) {
        Store st = r.server.store();
        String gid = r.p("GroupID");
        String id = r.p("UserCustomerId");
        JSONObject g = st.one("groups", "GroupID", gid);
        int n = st.remove("groupMembers", m -> gid.equals(m.getString("GroupID")) && id.equals(m.getString("UserCustomerId")));
        if (n == 0 || g == null) {
            return Reply.text("-1");
        }
        if (id.equals(s(g, "OwnerId"))) {
            st.remove("groups", x -> x == g);
            st.remove("groupMembers", m -> gid.equals(m.getString("GroupID")));
        }
        return Reply.text("1");
    }

    /** A new group (GroupLogo file): [{GroupID, GroupName, GroupLogo}], "-100" when GroupName is missing. */
    static Reply create(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        if (u == null || r.p("GroupName").isEmpty()) {
            return Reply.text("-100");
        }
        String id = String.valueOf(st.nextId("groups", "GroupID"));
        Req.Upload logo = r.files.get("GroupLogo");
        JSONObject g = obj("GroupID", id, "GroupName", r.p("GroupName"), "GroupLogo", logo == null ? "" : r.server.saveFile(logo),
                "GroupDesc", r.p("GroupDesc"), "OwnerId", s(u, "UserCustomerId"), "BigIndustryId", r.p("BigIndustryId"),
                "MidIndustryId", r.p("MidIndustryId"), "SmallIndustryId", r.p("SmallIndustryId"), "JiaQunYanZheng", r.p("JiaQunYanZheng"),
                "QunGongGao", r.p("QunGongGao"), "GroupMemberLimit", r.p("GroupMemberLimit").isEmpty() ? "500" : r.p("GroupMemberLimit"),
                "CreateTime", now());
        st.add("groups", g);
        st.add("groupMembers", GroupSpaceApi.membership(id, s(u, "UserCustomerId"), "1"));
        for (String other : r.p("Users").split(",")) {
            if (!other.isEmpty() && user(r, other) != null) {
                st.add("groupMembers", GroupSpaceApi.membership(id, other, "0"));
            }
        }
        JSONArray a = new JSONArray();
        a.add(pick(g, "GroupID", "GroupName", "GroupLogo"));
        return Reply.json(a);
    }

    /** PersonalDongTanEventUtil: Types.EventLists, a user's posts (PersonalUserId) newest first, paged. */
    static Reply events(Req r) {
        String who = r.p("PersonalUserId", "UserCustomerId");
        List<JSONObject> all = newestFirst(r.server.store().where("dynamics", "UserCustomerId", who), "CreateTime");
        JSONArray a = new JSONArray();
        for (JSONObject d : page(all, r)) {
            JSONObject o = obj("EventID", s(d, "Id"), "EventType", "2", "InfoID", s(d, "Id"), "InfoTitle", s(d, "Content"),
                    "InfoType", "6", "UpdateTime", s(d, "CreateTime"), "UserCustomerId", s(d, "UserCustomerId"));
            String[] imgs = s(d, "Images").isEmpty() ? new String[0] : s(d, "Images").split(",");
            o.put("bigPic", imgs.length > 0 ? imgs[0] : "");
            o.put("ImgUrl", imgs.length > 0 ? imgs[0] : "");
            for (int i = 2; i <= 6; i++) {
                o.put("ImgUrl" + i, imgs.length >= i ? imgs[i - 1] : "");
            }
            a.add(o);
        }
        JSONObject o = env(obj("EventLists", a));
        o.put("Total", all.size());
        return Reply.json(o);
    }

    /** A like on a post: the new like id, "0" when the post or user is unknown. */
    static Reply praise(Req r) {
        Store st = r.server.store();
        String post = r.p("XiangPianQiangID");
        JSONObject u = me(r);
        if (u == null || st.one("dynamics", "Id", post) == null) {
            return Reply.text("0");
        }
        String id = String.valueOf(st.nextId("dynamicPraises", "Id"));
        st.add("dynamicPraises", obj("Id", id, "DynamicId", post, "UserCustomerId", s(u, "UserCustomerId"), "CreateTime", now()));
        return Reply.text(id);
    }

    static Reply unpraise(Req r) {
        String id = r.p("XiangPianQiangDianZanID");
        return Reply.text(r.server.store().remove("dynamicPraises", p -> id.equals(p.getString("Id"))) > 0 ? "1" : "0");
    }

    /** A comment on a post: [{XiangPianQiangPingLunID, ..., PingLunCount}] or "0". */
    static Reply comment(Req r) {
        Store st = r.server.store();
        String post = r.p("XiangPianQiangID");
        JSONObject u = me(r);
        if (u == null || st.one("dynamics", "Id", post) == null || r.p("PingLunContent").isEmpty()) {
            return Reply.text("0");
        }
        String id = String.valueOf(st.nextId("dynamicComments", "Id"));
        String replyTo = r.p("HuiFuedUserCustomerId");
        st.add("dynamicComments", obj("Id", id, "DynamicId", post, "UserCustomerId", s(u, "UserCustomerId"), "Content", r.p("PingLunContent"),
                "ReplyUserCustomerId", replyTo, "CreateTime", now()));
        JSONObject to = user(r, replyTo);
        JSONObject o = obj("XiangPianQiangPingLunID", id, "XiangPianQiangID", post, "AccountID", s(u, "AccountID"),
                "UserCustomerId", s(u, "UserCustomerId"), "PingLunContent", r.p("PingLunContent"), "UpdateTime", now(),
                "HuiFuedUserCustomerId", replyTo, "HeadImg", s(u, "HeadImg"), "UserCustomerName", s(u, "UserCustomerName"),
                "niName", s(u, "niName"), "HuiFuedHeadImg", s(to, "HeadImg"), "HuiFuedUserCustomerName", s(to, "UserCustomerName"),
                "HuiFuedniName", s(to, "niName"), "PingLunCount", String.valueOf(st.where("dynamicComments", "DynamicId", post).size()));
        JSONArray a = new JSONArray();
        a.add(o);
        return Reply.json(a);
    }

    /** A new post (TxtContent, image files): the new post id, "0" when empty. */
    static Reply publish(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        if (u == null || (r.p("TxtContent", "Content").isEmpty() && r.files.isEmpty())) {
            return Reply.text("0");
        }
        List<String> imgs = new ArrayList<>();
        for (Req.Upload f : r.files.values()) {
            imgs.add(r.server.saveFile(f));
        }
        String id = String.valueOf(st.nextId("dynamics", "Id"));
        st.add("dynamics", obj("Id", id, "UserCustomerId", s(u, "UserCustomerId"), "Content", r.p("TxtContent", "Content"),
                "Images", String.join(",", imgs), "CreateTime", now(), "Type", "1"));
        return Reply.text(id);
    }
}
