package com.galvanix.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Friends, chat messages (stored, then pushed over the IM socket), moments red dots, unread flags, groups. */
final class SocialApi extends Api {

    private SocialApi() {
    }

    static void register(StubServer s) {
        s.route(SocialApi::friends, "FRIEND_LIST_URL");
        s.route(SocialApi::sendMessage, "MESSAGE_SEND_URL");
        s.route(SocialApi::dynamic, "DYNAMIC_URL", "dynamicListUrl");
        s.route(SocialApi::dynamicDetail, "GET_XIANGPIANQIANG_DETAIL");
        s.route(SocialApi::unread, "UNREAD_INFO_URL");
        s.route(SocialApi::redCode, "RED_CODE_URL");
        s.route(SocialApi::addFriend, "addFriendUrl", "addFriendBaseUrl");
        s.route(SocialApi::deleteFriend, "DELETE_FRIEND_URL");
    }

    /** List<Friend>: {UserCustomerName, UsercustomerId, niName, HeadImg, BackName, CompanyName, DeptName, Profession}. */
    static Reply friends(Req r) {
        String id = r.p("UserCustomerId", "UserCustomerID");
        JSONArray a = new JSONArray();
        for (JSONObject f : r.server.store().where("friends", "UserCustomerId", id)) {
            JSONObject u = user(r, s(f, "FriendId"));
            if (u == null) {
                continue;
            }
            JSONObject o = pick(u, "UserCustomerName", "niName", "HeadImg", "DeptName", "Profession", "location");
            o.put("UsercustomerId", s(u, "UserCustomerId"));
            o.put("UserCustomerId", s(u, "UserCustomerId"));
            o.put("CompanyName", s(u, "Company"));
            o.put("BackName", s(f, "BackName"));
            a.add(o);
        }
        return Reply.json(a);
    }

    /**
     * A chat message (content, title, sender, receiver, type, file, fileType, format, ...): stored with an
     * id and time, then pushed to the receiver (type 1: to every member of the group receiver; type 100
     * is also kept as a friend request). Attached files are stored under their file name, the key the
     * message names, and served at BASE/files/KEY. Reply
     * {"code":"200","message":"","data":{message},"dataList":[],"page":null}; "403" for an unknown sender.
     */
    static Reply sendMessage(Req r) {
        Store st = r.server.store();
        JSONObject sender = userByName(r, r.p("sender"));
        if (sender == null) {
            sender = user(r, r.p("usercustomerid"));
        }
        String receiver = r.p("receiver");
        if (sender == null || receiver.isEmpty()) {
            return Reply.json(obj("code", "403", "message", "unknown sender or receiver", "data", null, "dataList", new JSONArray(), "page", null));
        }
        JSONObject m = obj("mid", String.valueOf(st.nextId("messages", "mid")), "type", r.p("type").isEmpty() ? "0" : r.p("type"),
                "title", r.p("title"), "content", r.p("content"), "sender", r.p("sender").isEmpty() ? s(sender, "UserCustomerName") : r.p("sender"), "receiver", receiver,
                "file", r.p("file"), "fileType", r.p("fileType"), "format", r.p("format"),
                "niname", s(sender, "niName"), "headimg", s(sender, "HeadImg"), "usercustomerid", s(sender, "UserCustomerId"),
                "timestamp", System.currentTimeMillis());
        for (Req.Upload f : r.files.values()) {
            r.server.saveFileAs(f, f.fileName);
        }
        JSONObject to = userByName(r, receiver);
        if ("100".equals(m.getString("type")) && to != null) {
            st.add("friendRequests", obj("Id", String.valueOf(st.nextId("friendRequests", "Id")), "FromId", s(sender, "UserCustomerId"),
                    "ToId", s(to, "UserCustomerId"), "Content", r.p("content"), "Status", "0", "CreateTime", now()));
        }
        if (to != null) {
            m.put("receiverNiname", s(to, "niName"));
            m.put("receiverHeadimg", s(to, "HeadImg"));
            m.put("receivercustomerid", s(to, "UserCustomerId"));
        }
        st.add("messages", m);
        List<String> targets = new ArrayList<>();
        if ("1".equals(m.getString("type"))) {
            for (JSONObject gm : st.where("groupMembers", "GroupID", receiver)) {
                String acc = s(user(r, s(gm, "UserCustomerId")), "UserCustomerName");
                if (!acc.isEmpty() && !acc.equals(s(sender, "UserCustomerName"))) {
                    targets.add(acc);
                }
            }
        } else {
            targets.add(receiver);
        }
        for (String t : targets) {
            r.server.im().push(t, new JSONObject(m));
        }
        JSONObject data = new JSONObject(m);
        data.put("createTime", String.valueOf(m.getLongValue("timestamp")));
        data.put("gid", m.getString("mid"));
        return Reply.json(obj("code", "200", "message", "", "data", data, "dataList", new JSONArray(), "page", null));
    }

    /**
     * methodData=EventCurr: DynamicRedDotResponse, Types.EventCurr[0] = {Cnt: posts newer than StartTime,
     * HeadImg of the newest poster}. Otherwise DynamicCircleEventUtil, Types.EventLists: the posts of
     * PersonalUserId, or of UserCustomerId and friends, newest first, paged.
     */
    static Reply dynamic(Req r) {
        Store st = r.server.store();
        String since = r.p("StartTime");
        if ("EventCurr".equalsIgnoreCase(r.method())) {
            List<JSONObject> fresh = newestFirst(st.where("dynamics", d -> since.isEmpty() || s(d, "CreateTime").compareTo(since) > 0), "CreateTime");
            String head = fresh.isEmpty() ? "" : s(user(r, s(fresh.get(0), "UserCustomerId")), "HeadImg");
            JSONArray cur = new JSONArray();
            cur.add(obj("Cnt", fresh.size(), "HeadImg", head, "CreateTime", fresh.isEmpty() ? "" : s(fresh.get(0), "CreateTime")));
            return Reply.json(env(obj("EventCurr", cur)));
        }
        String who = r.p("PersonalUserId", "FriendUserId");
        String me = r.p("UserCustomerId");
        List<JSONObject> all = newestFirst(st.where("dynamics", d -> who.isEmpty()
                ? me.isEmpty() || me.equals(d.getString("UserCustomerId")) || isFriend(r, me, s(d, "UserCustomerId"))
                : who.equals(d.getString("UserCustomerId"))), "CreateTime");
        List<JSONObject> out = new ArrayList<>();
        int rn = (r.pageIndex() - 1) * r.pageSize();
        for (JSONObject d : page(all, r)) {
            JSONObject o = dynamicRow(r, d);
            o.put("RN", String.valueOf(++rn));
            out.add(o);
        }
        JSONObject o = env(obj("EventLists", out));
        o.put("Total", all.size());
        return Reply.json(o);
    }

    /** A post as the moments screens read it (DynamicCircleEventUtil rows, and the detail row keys). */
    static JSONObject dynamicRow(Req r, JSONObject d) {
        Store st = r.server.store();
        JSONObject u = user(r, s(d, "UserCustomerId"));
        JSONObject o = new JSONObject();
        o.put("XiangPianQiangID", s(d, "Id"));
        o.put("UserCustomerId", s(d, "UserCustomerId"));
        o.put("UserCustomerName", s(u, "UserCustomerName"));
        o.put("NiName", s(u, "niName"));
        o.put("niName", s(u, "niName"));
        o.put("HeadImg", s(u, "HeadImg"));
        o.put("AccountID", s(u, "AccountID"));
        o.put("CompanyName", s(u, "Company"));
        o.put("Company", s(u, "Company"));
        o.put("CompanyAddress", s(u, "CompanyAddress"));
        o.put("ZhiWei", s(u, "Profession"));
        o.put("txtContent", s(d, "Content"));
        o.put("TxtContent", s(d, "Content"));
        o.put("UpdateTime", s(d, "CreateTime"));
        // Size unknown: the app then shows a single image as a square (a "0" would divide by zero).
        o.put("ImageHeight", "");
        o.put("ImageWidth", "");
        String[] imgs = s(d, "Images").isEmpty() ? new String[0] : s(d, "Images").split(",");
        for (int i = 0; i < 6; i++) {
            String img = i < imgs.length ? imgs[i] : "";
            o.put(i == 0 ? "ImgUrl" : "ImgUrl" + (i + 1), img);
            o.put("Img" + (i + 1), img);
        }
        o.put("DianZanCount", String.valueOf(st.where("dynamicPraises", "DynamicId", s(d, "Id")).size()));
        o.put("PingLunCount", String.valueOf(st.where("dynamicComments", "DynamicId", s(d, "Id")).size()));
        return o;
    }

    /** A post with its likes and comments: {Detail: [post], DianZan: [...], PingLun: [...]}. */
    static Reply dynamicDetail(Req r) {
        Store st = r.server.store();
        JSONObject d = st.one("dynamics", "Id", r.p("XiangPianQiangId", "XiangPianQiangID"));
        JSONArray detail = new JSONArray();
        JSONArray likes = new JSONArray();
        JSONArray comments = new JSONArray();
        if (d != null) {
            JSONObject row = dynamicRow(r, d);
            String viewer = r.p("UserCustomerId");
            row.put("XiangPianQiangId", s(d, "Id"));
            row.put("IsGuanZhued", !viewer.isEmpty() && isFriend(r, viewer, s(d, "UserCustomerId")) ? "1" : "0");
            detail.add(row);
            for (JSONObject p : st.where("dynamicPraises", "DynamicId", s(d, "Id"))) {
                JSONObject u = user(r, s(p, "UserCustomerId"));
                likes.add(obj("XiangPianQiangDianZanID", s(p, "Id"), "XiangPianQiangID", s(d, "Id"), "UserCustomerId", s(p, "UserCustomerId"),
                        "UserCustomerName", s(u, "UserCustomerName"), "niName", s(u, "niName"), "HeadImg", s(u, "HeadImg"), "UpdateTime", s(p, "CreateTime")));
            }
            for (JSONObject c : st.where("dynamicComments", "DynamicId", s(d, "Id"))) {
                JSONObject u = user(r, s(c, "UserCustomerId"));
                JSONObject to = user(r, s(c, "ReplyUserCustomerId"));
                comments.add(obj("XiangPianQiangPingLunID", s(c, "Id"), "XiangPianQiangID", s(d, "Id"), "UserCustomerId", s(c, "UserCustomerId"),
                        "UserCustomerName", s(u, "UserCustomerName"), "niName", s(u, "niName"), "HeadImg", s(u, "HeadImg"),
                        "PingLunContent", s(c, "Content"), "UpdateTime", s(c, "CreateTime"), "HuiFuedUserCustomerId", s(c, "ReplyUserCustomerId"),
                        "HuiFuedUserCustomerName", s(to, "UserCustomerName"), "HuiFuedniName", s(to, "niName"), "HuiFuedHeadImg", s(to, "HeadImg")));
            }
        }
        return Reply.json(obj("Detail", detail, "DianZan", likes, "PingLun", comments));
    }

    /**
     * A JSON array of one object with "1"/"0" flags: ShengYiQuan (group posts by others in my groups),
     * ShengYiRenMai (friend requests to me), GuanZhuHao (unread messages from service accounts),
     * DengDaiBaoJia (purchases in my industry I have not quoted), GeiWoBaoJia (quotes to my purchases).
     */
    static Reply unread(Req r) {
        Store st = r.server.store();
        String id = r.p("UserCustomerId");
        JSONObject me = user(r, id);
        String mid = r.p("MidIndustryId");
        boolean syq = false;
        for (JSONObject gm : st.where("groupMembers", "UserCustomerId", id)) {
            syq |= !st.where("groupPosts", p -> s(gm, "GroupID").equals(p.getString("GroupID")) && !id.equals(p.getString("UserCustomerId"))).isEmpty();
        }
        boolean renmai = !st.where("friendRequests", q -> id.equals(q.getString("ToId")) && "0".equals(q.getString("Status"))).isEmpty();
        boolean waiting = !st.where("purchases", p -> !id.equals(p.getString("UserCustomerId")) && (mid.isEmpty() || mid.equals(p.getString("MidIndustryId")))
                && st.where("quotes", q -> s(p, "WoYaoCaiGouID").equals(q.getString("WoYaoCaiGouID")) && id.equals(q.getString("UserCustomerId"))).isEmpty()).isEmpty();
        boolean toMe = false;
        for (JSONObject p : st.where("purchases", "UserCustomerId", id)) {
            toMe |= !st.where("quotes", q -> s(p, "WoYaoCaiGouID").equals(q.getString("WoYaoCaiGouID")) && "0".equals(q.getString("Status"))).isEmpty();
        }
        JSONArray a = new JSONArray();
        a.add(obj("ShengYiQuan_IsHaveWeiDuInfo", flag(me != null && syq), "ShengYiRenMai_IsHaveWeiDuInfo", flag(renmai),
                "GuanZhuHao_IsHaveWeiDuInfo", "0", "DengDaiBaoJia_IsHaveWeiDuInfo", flag(me != null && waiting),
                "GeiWoBaoJia_IsHaveWeiDuInfo", flag(toMe)));
        return Reply.json(a);
    }

    static String flag(boolean b) {
        return b ? "1" : "0";
    }

    /**
     * RedCodeResponse: Types {OrderCurr: my orders changed since StartTime, CaiGou: quotes to my purchases
     * since cgStartTime, WeiTuo: 0, GongYing: purchases by others since gyStartTime}.
     */
    static Reply redCode(Req r) {
        Store st = r.server.store();
        String id = r.p("UserCustomerId");
        String t0 = r.p("StartTime");
        String cg = r.p("cgStartTime");
        String gy = r.p("gyStartTime");
        int orders = st.where("orders", o -> (id.equals(o.getString("BuyerId")) || id.equals(o.getString("SellerId")))
                && s(o, "CreateTime").compareTo(t0) > 0).size();
        int caigou = 0;
        for (JSONObject p : st.where("purchases", "UserCustomerId", id)) {
            caigou += st.where("quotes", q -> s(p, "WoYaoCaiGouID").equals(q.getString("WoYaoCaiGouID")) && s(q, "CreateTime").compareTo(cg) > 0).size();
        }
        int gongying = st.where("purchases", p -> !id.equals(p.getString("UserCustomerId")) && s(p, "CreateTime").compareTo(gy) > 0).size();
        return Reply.json(env(user(r, id) != null, obj("OrderCurr", orders, "CaiGou", caigou, "WeiTuo", 0, "GongYing", gongying)));
    }

    /**
     * Makes two users friends (UserCustomerId/UserCustomerId1 = me, UserCustomerId2 = the other; a
     * pending friend request between them counts as answered). The reply is read as a number:
     * "1" done, "-2" already friends, "-1" unknown users.
     */
    static Reply addFriend(Req r) {
        Store st = r.server.store();
        JSONObject me = user(r, r.p("UserCustomerId1", "UserCustomerId"));
        JSONObject other = user(r, r.p("UserCustomerId2", "FriendUserId"));
        if (me == null || other == null || me == other) {
            return Reply.text("-1");
        }
        String a = s(me, "UserCustomerId");
        String b = s(other, "UserCustomerId");
        st.where("friendRequests", q -> (b.equals(q.getString("FromId")) && a.equals(q.getString("ToId")))
                || (a.equals(q.getString("FromId")) && b.equals(q.getString("ToId")))).forEach(q -> q.put("Status", "1"));
        if (isFriend(r, a, b)) {
            return Reply.text("-2");
        }
        st.add("friends", obj("UserCustomerId", a, "FriendId", b, "BackName", ""));
        if (!isFriend(r, b, a)) {
            st.add("friends", obj("UserCustomerId", b, "FriendId", a, "BackName", ""));
        }
        return Reply.text("1");
    }

    static Reply deleteFriend(Req r) {
        JSONObject me = me(r);
        String b = r.p("FriendUserId", "UserCustomerId2", "FriendId");
        if (me == null || b.isEmpty()) {
            return Reply.text("0");
        }
        String a = s(me, "UserCustomerId");
        int n = r.server.store().remove("friends", f -> (a.equals(f.getString("UserCustomerId")) && b.equals(f.getString("FriendId")))
                || (b.equals(f.getString("UserCustomerId")) && a.equals(f.getString("FriendId"))));
        return Reply.text(n > 0 ? "1" : "0");
    }

    /** The groups the user belongs to: a JSON array of {GroupID, GroupName, GroupLogo, GroupDesc, MemberCount, IsManager}. */
    static Reply myGroups(Req r) {
        Store st = r.server.store();
        String id = r.userId();
        JSONArray a = new JSONArray();
        for (JSONObject gm : st.where("groupMembers", "UserCustomerId", id)) {
            JSONObject g = st.one("groups", "GroupID", s(gm, "GroupID"));
            if (g != null) {
                a.add(group(r, g, gm));
            }
        }
        return Reply.json(a);
    }

    static JSONObject group(Req r, JSONObject g, JSONObject membership) {
        JSONObject o = new JSONObject(new java.util.LinkedHashMap<>(g));
        o.put("GroupImageUrl", s(g, "GroupLogo"));
        o.put("MemberCount", String.valueOf(r.server.store().where("groupMembers", "GroupID", s(g, "GroupID")).size()));
        o.put("IsManager", membership == null ? "0" : s(membership, "IsManager"));
        o.put("UserType", membership == null ? "" : s(g, "OwnerId").equals(s(membership, "UserCustomerId")) ? "1" : "0");
        o.put("IsMember", membership == null ? "0" : "1");
        o.put("UserNameInGroup", s(membership, "UserNameInGroup"));
        return o;
    }
}
