/*
 * Answers the app's group management and group space requests from the same in-memory store
 * tables, replying with text codes or JSON. Handlers find the group through group(), which accepts
 * any of three spellings of the id parameter, and check membership through member(). membership()
 * builds the row that GroupApi.join and GroupApi.create also insert. A join application stays in
 * "groupApplications" until forbid is called with Forbid "0", which then admits the applicant.
 * Deleting a post from "groupPosts" also removes its rows in "groupComments", and notices go to
 * "colleagueNotices".
 */
package com.galvanix.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Group management (members, names, settings) and the group space (posts, comments, notices). */
final class GroupSpaceApi extends Api {

    private GroupSpaceApi() {
    }

    static void register(StubServer s) {
        s.route(GroupSpaceApi::addMembers, "ADD_GROUP_MEMBER_URL");
        s.route(GroupSpaceApi::removeMember, "GROUP_MEMBER_DELETE", "DISCUSS_MEMBER_DELETE");
        s.route(GroupSpaceApi::forbid, "groupMemberForbidUrl");
        s.route(GroupSpaceApi::nameInGroup, "updateNameInGroupUrl", "updateGroupNameUrl");
        s.route(GroupSpaceApi::setting, "GROUP_SETTING_URL");
        s.route(GroupSpaceApi::update, "UPDATE_GROUP_URL");
        s.route(GroupSpaceApi::applyJoin, "GROUP_JOIN_APPLY_URL");
        s.route(GroupSpaceApi::memberCount, "memberCountUrl");
        s.route(GroupSpaceApi::topMembers, "topMembersUrl");
        s.route(GroupSpaceApi::posts, "groupInfoUrl", "GROUP_INFO_LIST");
        s.route(GroupSpaceApi::publish, "GROUP_SPACE_PUBLISH_URL", "GROUP_MESSAGE_PUBLISH_URL");
        s.route(GroupSpaceApi::deletePost, "DELETE_GROUP_INFO", "deleteInfoUrl", "DELETE_GROUP_INQUIRY", "deleteInquiryUrl");
        s.route(GroupSpaceApi::comments, "COMMENT_LIST_URL");
        s.route(GroupSpaceApi::addComment, "COMMENT_SUBMIT_URL");
        s.route(GroupSpaceApi::deleteComment, "DELETE_COMMENT_URL");
        s.route(GroupSpaceApi::notice, "NOTICE_SUBMIT_URL");
    }

    static JSONObject group(Req r) {
        return r.server.store().one("groups", "GroupID", r.p("GroupID", "GroupId", "groupid"));
    }

    /** A membership row: the user in the group, with no name in it and not muted. */
    static JSONObject membership(String gid, String uid, String isManager) {
        return obj("GroupID", gid, "UserCustomerId", uid, "UserNameInGroup", "", "IsManager", isManager, "Forbid", "0");
    }

    static boolean member(Req r, String gid, String uid) {
        return !r.server.store().where("groupMembers", m -> gid.equals(m.getString("GroupID")) && uid.equals(m.getString("UserCustomerId"))).isEmpty();
    }

    /** Adds friends (Users, comma separated ids) to a group; they get a type 1 notice: "1" or "0". */
    static Reply addMembers(Req r) {
        Store st = r.server.store();
        JSONObject g = group(r);
        if (g == null) {
            return Reply.text("0");
        }
        int n = 0;
        for (String id : r.p("Users").split(",")) {
            if (!id.isEmpty() && user(r, id) != null && !member(r, s(g, "GroupID"), id)) {
                st.add("groupMembers", membership(s(g, "GroupID"), id, "0"));
                n++;
            }
        }
        return Reply.text(n > 0 ? "1" : "0");
    }

    /** A manager removes a member, or a member leaves (QuitFlag): "1" removed, "2" not a member. */
    static Reply removeMember(Req r) {
        JSONObject g = group(r);
        String uid = r.p("UserCustomerId");
        if (g == null || !member(r, s(g, "GroupID"), uid)) {
            return Reply.text("2");
        }
        r.server.store().remove("groupMembers", m -> s(g, "GroupID").equals(m.getString("GroupID")) && uid.equals(m.getString("UserCustomerId")));
        return Reply.text("1");
    }

    /** Mutes (Forbid=1) or unmutes a member, or (Forbid=0) admits one who applied to join: "1" or "0". */
    static Reply forbid(Req r) {
        JSONObject g = group(r);
        String uid = r.p("UserCustomerId");
        if (g != null && "0".equals(r.p("Forbid")) && r.server.store().remove("groupApplications",
                a -> s(g, "GroupID").equals(a.getString("GroupID")) && uid.equals(a.getString("UserCustomerId"))) > 0
                && !member(r, s(g, "GroupID"), uid)) {
            r.server.store().add("groupMembers", membership(s(g, "GroupID"), uid, "0"));
        }
        List<JSONObject> l = g == null ? new ArrayList<>() : r.server.store().where("groupMembers",
                m -> s(g, "GroupID").equals(m.getString("GroupID")) && uid.equals(m.getString("UserCustomerId")));
        l.forEach(m -> m.put("Forbid", r.p("Forbid")));
        return Reply.text(l.isEmpty() ? "0" : "1");
    }

    /** My name in a group (GroupName names the group, by name or id): "1" or "0". */
    static Reply nameInGroup(Req r) {
        Store st = r.server.store();
        String uid = r.p("UserCustomerId");
        String gname = r.p("GroupName", "GroupID");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject g : st.where("groups", g -> gname.equals(g.getString("GroupName")) || gname.equals(g.getString("GroupID")))) {
            l.addAll(st.where("groupMembers", m -> s(g, "GroupID").equals(m.getString("GroupID")) && uid.equals(m.getString("UserCustomerId"))));
        }
        l.forEach(m -> m.put("UserNameInGroup", r.p("UserNameInGroup")));
        return Reply.text(l.isEmpty() ? "0" : "1");
    }

    /** Method=SetDoNotTips: mute the group for me. */
    static Reply setting(Req r) {
        JSONObject g = group(r);
        String uid = r.p("UserCustomerId");
        List<JSONObject> l = g == null ? new ArrayList<>() : r.server.store().where("groupMembers",
                m -> s(g, "GroupID").equals(m.getString("GroupID")) && uid.equals(m.getString("UserCustomerId")));
        l.forEach(m -> m.put("DoNotTips", r.p("DoNotTips")));
        return Reply.json(result(!l.isEmpty(), l.isEmpty() ? "0" : "1", l.isEmpty() ? "不是圈成员" : "设置成功"));
    }

    /** The owner changes the group (fields sent, GroupLogo file): "1", "0" when not the owner. */
    static Reply update(Req r) {
        JSONObject g = group(r);
        if (g == null || !r.p("UserCustomerId").equals(s(g, "OwnerId"))) {
            return Reply.text("0");
        }
        for (String f : new String[]{"GroupName", "GroupDesc", "BigIndustryId", "MidIndustryId", "SmallIndustryId", "JiaQunYanZheng",
            "QunGongGao", "GroupAddress", "GroupMemberLimit"}) {
            if (r.has(f)) {
                g.put(f, r.params.get(f));
            }
        }
        Req.Upload logo = r.files.containsKey("GroupLogo") ? r.files.get("GroupLogo") : r.files.get("GroupImageUrl");
        if (logo != null) {
            g.put("GroupLogo", r.server.saveFile(logo));
        }
        return Reply.text("1");
    }

    /** An application to a group that asks for verification: "1" sent, "-1" already a member, "-2" unknown group. */
    static Reply applyJoin(Req r) {
        JSONObject g = group(r);
        JSONObject u = me(r);
        if (g == null || u == null) {
            return Reply.text("-2");
        }
        if (member(r, s(g, "GroupID"), s(u, "UserCustomerId"))) {
            return Reply.text("-1");
        }
        r.server.store().add("groupApplications", obj("GroupID", s(g, "GroupID"), "UserCustomerId", s(u, "UserCustomerId"),
                "Reason", r.p("Reason", "Content"), "CreateTime", now()));
        WalletApi.notifyUser(r, s(g, "OwnerId"), s(u, "UserCustomerId"), "", "申请加入" + s(g, "GroupName"));
        return Reply.text("1");
    }

    /** List<MemberCountRepsonse>: [{CurrentCount, LimitCount}]. */
    static Reply memberCount(Req r) {
        JSONObject g = group(r);
        JSONArray a = new JSONArray();
        if (g != null) {
            a.add(obj("CurrentCount", String.valueOf(r.server.store().where("groupMembers", "GroupID", s(g, "GroupID")).size()),
                    "LimitCount", s(g, "GroupMemberLimit")));
        }
        return Reply.json(a);
    }

    /** The first TopN members (managers first) as a JSON array of users. */
    static Reply topMembers(Req r) {
        List<JSONObject> ms = r.server.store().where("groupMembers", "GroupID", r.p("GroupID"));
        ms.sort((a, b) -> s(b, "IsManager").compareTo(s(a, "IsManager")));
        int n = r.i(10, "TopN");
        JSONArray a = new JSONArray();
        for (JSONObject m : ms.subList(0, Math.min(n, ms.size()))) {
            JSONObject u = user(r, s(m, "UserCustomerId"));
            a.add(pick(u, "UserCustomerId", "UserCustomerName", "niName", "HeadImg"));
        }
        return Reply.json(a);
    }

    static JSONObject postRow(Req r, JSONObject p) {
        JSONObject u = user(r, s(p, "UserCustomerId"));
        return obj("InfoId", s(p, "InfoId"), "InfoType", s(p, "InfoType").isEmpty() ? "1" : s(p, "InfoType"), "InfoContent", s(p, "Content"),
                "FileUrlAll", s(p, "Images"), "ImageHeight", "0", "ImageWidth", "0", "UpdateTime", s(p, "CreateTime"),
                "UserCustomerId", s(p, "UserCustomerId"), "UserCustomerName", s(u, "UserCustomerName"), "NiName", s(u, "niName"),
                "HeadImg", s(u, "HeadImg"), "CompanyName", s(u, "Company"), "CompanyAddress", s(u, "CompanyAddress"),
                "Profession", s(u, "Profession"), "PingLunCount", String.valueOf(r.server.store().where("groupComments", "InfoId", s(p, "InfoId")).size()));
    }

    /** GroupSpaceResponse {GroupInfos, TotalCount} (groupInfoUrl) or List<GroupInfosBean> (GROUP_INFO_LIST), newest first. */
    static Reply posts(Req r) {
        String gid = r.p("GroupId", "GroupID");
        String type = r.p("InfoType");
        List<JSONObject> all = newestFirst(r.server.store().where("groupPosts", p -> gid.equals(p.getString("GroupID"))
                && (type.isEmpty() || type.equals(s(p, "InfoType").isEmpty() ? "1" : s(p, "InfoType")))), "CreateTime");
        JSONArray a = new JSONArray();
        for (JSONObject p : page(all, r)) {
            a.add(postRow(r, p));
        }
        if (r.name.equals("GROUP_INFO_LIST")) {
            return Reply.json(a);
        }
        return Reply.json(obj("GroupInfos", a, "TotalCount", all.size()));
    }

    /** A group space post (InfoContent, FileUrl..FileUrl6 files): "1@<post id>@<urls>", "0" when empty or not a member. */
    static Reply publish(Req r) {
        Store st = r.server.store();
        JSONObject g = group(r);
        JSONObject u = me(r);
        if (g == null || u == null || !member(r, s(g, "GroupID"), s(u, "UserCustomerId"))
                || (r.p("InfoContent").isEmpty() && r.files.isEmpty())) {
            return Reply.text("0");
        }
        List<String> urls = new ArrayList<>();
        for (String k : new String[]{"FileUrl", "FileUrl2", "FileUrl3", "FileUrl4", "FileUrl5", "FileUrl6"}) {
            if (r.files.containsKey(k)) {
                urls.add(r.server.saveFile(r.files.get(k)));
            }
        }
        for (Req.Upload f : r.files.values()) {
            if (!f.field.startsWith("FileUrl")) {
                urls.add(r.server.saveFile(f));
            }
        }
        String id = String.valueOf(st.nextId("groupPosts", "InfoId"));
        st.add("groupPosts", obj("InfoId", id, "GroupID", s(g, "GroupID"), "UserCustomerId", s(u, "UserCustomerId"), "Content", r.p("InfoContent"),
                "InfoType", r.p("InfoType").isEmpty() ? "1" : r.p("InfoType"), "Title", r.p("InfoTitle"), "Images", String.join(",", urls),
                "CreateTime", now()));
        return Reply.text("1@" + id + "@" + String.join(",", urls));
    }

    /** Deletes a group post (InfoId or InquiryId) by its author or the group owner: "1" or "0". */
    static Reply deletePost(Req r) {
        Store st = r.server.store();
        String id = r.p("InfoId", "InquiryId");
        String uid = r.p("UserCustomerId");
        JSONObject p = st.one("groupPosts", "InfoId", id);
        JSONObject g = p == null ? null : st.one("groups", "GroupID", s(p, "GroupID"));
        if (p == null || !(uid.equals(s(p, "UserCustomerId")) || uid.equals(s(g, "OwnerId")))) {
            return Reply.text("0");
        }
        st.remove("groupPosts", x -> x == p);
        st.remove("groupComments", c -> id.equals(c.getString("InfoId")));
        return Reply.text("1");
    }

    /** List<InverstigateCommentResponse>: the comments of a post, oldest first. */
    static Reply comments(Req r) {
        String id = r.p("InfoId");
        List<JSONObject> all = r.server.store().where("groupComments", "InfoId", id);
        JSONArray a = new JSONArray();
        for (JSONObject c : page(all, r)) {
            JSONObject u = user(r, s(c, "UserCustomerId"));
            JSONObject to = user(r, s(c, "ReplyUserCustomerId"));
            a.add(obj("PingLunId", s(c, "PingLunId"), "PingLunContent", s(c, "Content"), "PingLunUserCustomerId", s(c, "UserCustomerId"),
                    "PingLunName", s(u, "niName"), "PingLunAuthor", s(u, "UserCustomerName"), "PinglunImg", s(u, "HeadImg"),
                    "BeiHuiFuUserCustomerId", s(c, "ReplyUserCustomerId"), "BeiPLName", s(to, "niName"), "UpdateTime", s(c, "CreateTime"),
                    "Cunt", String.valueOf(all.size())));
        }
        return Reply.json(a);
    }

    /** A comment on a group post (InfoId, PingLunContent, BeiHuiFuUserCustomerId): the comment id, "0" on failure. */
    static Reply addComment(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        String id = r.p("InfoId");
        String text = r.p("PingLunContent", "Content");
        if (u == null || st.one("groupPosts", "InfoId", id) == null || text.isEmpty()) {
            return Reply.text("0");
        }
        String cid = String.valueOf(st.nextId("groupComments", "PingLunId"));
        st.add("groupComments", obj("PingLunId", cid, "InfoId", id, "UserCustomerId", s(u, "UserCustomerId"), "Content", text,
                "ReplyUserCustomerId", r.p("BeiHuiFuUserCustomerId", "HuiFuedUserCustomerId"), "CreateTime", now()));
        return Reply.text(cid);
    }

    static Reply deleteComment(Req r) {
        String cid = r.p("PingLunId");
        String uid = r.p("UserCustomerId");
        int n = r.server.store().remove("groupComments", c -> cid.equals(c.getString("PingLunId")) && uid.equals(c.getString("UserCustomerId")));
        return Reply.text(n > 0 ? "1" : "0");
    }

    /** A colleague-circle notice (GongGaoContent): [{TongShiQuanGongGaoID, GongGaoContent, UpdateTime, UserCustomerName, niName}] or "0". */
    static Reply notice(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        String text = r.p("GongGaoContent", "Content");
        if (u == null || text.isEmpty()) {
            return Reply.text("0");
        }
        JSONObject n = obj("TongShiQuanGongGaoID", String.valueOf(st.nextId("colleagueNotices", "TongShiQuanGongGaoID")), "GongGaoContent", text,
                "UpdateTime", now(), "UserCustomerName", s(u, "UserCustomerName"), "niName", s(u, "niName"), "AccountID", s(u, "AccountID"));
        st.add("colleagueNotices", n);
        JSONArray a = new JSONArray();
        a.add(n);
        return Reply.json(a);
    }
}
