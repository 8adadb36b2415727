package com.galvanix.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Moments extras (delete, "about me"), favorites, shares, complaints and feedback. */
final class FeedApi extends Api {

    private FeedApi() {
    }

    static void register(StubServer s) {
        s.route(FeedApi::deletePost, "DELETE_XIANGPIANQIANG", "deleteDynamicUrl");
        s.route(FeedApi::deleteComment, "DELETE_XIANGPIANQIANG_PINGLUN");
        s.route(FeedApi::unpraise, "PHOTO_WALL_PRAISE_URL");
        s.route(FeedApi::aboutMe, "aboutMeListUrl");
        s.route(FeedApi::aboutMeCount, "unreadCountUrl");
        s.route(FeedApi::aboutMeRead, "hongdianReadUrl", "clearRedDotUrl");
        s.route(SocialApi::redCode, "redDotUrl");
        s.route(FeedApi::addFavorite, "ADD_COLLECTION_URL", "SAVE_FAVORITE_URL", "COLLECT_URL");
        s.route(FeedApi::favorites, "COLLECTION_LIST_URL");
        s.route(FeedApi::deleteFavorite, "DELETE_COLLECTION_URL");
        s.route(FeedApi::share, "ADD_SHARE");
        s.route(FeedApi::shareRecord, "SHARE_RECORD_URL", "SHARE_INFO_URL");
        s.route(FeedApi::complain, "complainUrl");
        s.route(FeedApi::feedback, "bb");
    }

    static boolean owns(Req r, JSONObject row) {
        return row != null && r.p("UserCustomerId").equals(row.getString("UserCustomerId"));
    }

    /** Deletes one's own post: CommonResponse (Content "1"). */
    static Reply deletePost(Req r) {
        Store st = r.server.store();
        String id = r.p("XiangPianQiangID");
        JSONObject d = st.one("dynamics", "Id", id);
        if (!owns(r, d)) {
            return Reply.json(result(false, "0", "无权删除"));
        }
        st.remove("dynamics", x -> x == d);
        st.remove("dynamicPraises", p -> id.equals(p.getString("DynamicId")));
        st.remove("dynamicComments", c -> id.equals(c.getString("DynamicId")));
        return Reply.json(result(true, "1", "删除成功"));
    }

    static Reply deleteComment(Req r) {
        Store st = r.server.store();
        JSONObject c = st.one("dynamicComments", "Id", r.p("XiangPianQiangPingLunID"));
        if (!owns(r, c)) {
            return Reply.text("0");
        }
        st.remove("dynamicComments", x -> x == c);
        return Reply.text("1");
    }

    static Reply unpraise(Req r) {
        Store st = r.server.store();
        JSONObject p = st.one("dynamicPraises", "Id", r.p("XiangPianQiangDianZanID"));
        if (!owns(r, p)) {
            return Reply.text("0");
        }
        st.remove("dynamicPraises", x -> x == p);
        return Reply.text("1");
    }

    /** Likes and comments by others on my posts, newest first (AboutMeResponse rows). */
    static List<JSONObject> aboutMeRows(Req r) {
        Store st = r.server.store();
        String me = r.p("UserCustomerId");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : st.where("dynamics", "UserCustomerId", me)) {
            String img = s(d, "Images").isEmpty() ? "" : s(d, "Images").split(",")[0];
            for (JSONObject p : st.where("dynamicPraises", "DynamicId", s(d, "Id"))) {
                if (!me.equals(p.getString("UserCustomerId"))) {
                    out.add(aboutRow(r, d, img, p, "1", ""));
                }
            }
            for (JSONObject c : st.where("dynamicComments", "DynamicId", s(d, "Id"))) {
                if (!me.equals(c.getString("UserCustomerId"))) {
                    out.add(aboutRow(r, d, img, c, "0", s(c, "Content")));
                }
            }
        }
        return newestFirst(out, "CreateTime");
    }

    static JSONObject aboutRow(Req r, JSONObject d, String img, JSONObject act, String praise, String comment) {
        JSONObject u = user(r, s(act, "UserCustomerId"));
        return obj("CreateTime", s(act, "CreateTime"), "HeadImg", s(u, "HeadImg"), "NiName", s(u, "niName"),
                "UserCustomerName", s(u, "UserCustomerName"), "PingLunUserCustomerId", s(act, "UserCustomerId"),
                "HuiFuedUserCustomerId", s(act, "ReplyUserCustomerId"), "ImgUrl", img, "InfoContent", s(d, "Content"),
                "InfoID", s(d, "Id"), "InfoType", "1", "IsDianZan", praise, "IsTrad", "0", "PingLunContent", comment);
    }

    static Reply aboutMe(Req r) {
        return Reply.json(page(aboutMeRows(r), r));
    }

    /** The number of likes and comments on my posts newer than my last look. */
    static Reply aboutMeCount(Req r) {
        JSONObject u = me(r);
        String seen = s(u, "AboutMeSeenTime");
        int n = 0;
        for (JSONObject o : aboutMeRows(r)) {
            if (s(o, "CreateTime").compareTo(seen) > 0) {
                n++;
            }
        }
        return Reply.text(String.valueOf(n));
    }

    static Reply aboutMeRead(Req r) {
        JSONObject u = me(r);
        if (u == null) {
            return Reply.text("0");
        }
        u.put("AboutMeSeenTime", now());
        return Reply.text("1");
    }

    /**
     * A favorite (InfoType/InfoID/... as sent; methodData=StoreAttention or ProductFavorite with
     * IsAttention/IsFavorite 0 removes): "1" stored, "true" removed, "0" failed.
     */
    static Reply addFavorite(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        if (u == null) {
            return Reply.text("0");
        }
        String me = s(u, "UserCustomerId");
        String m = r.method();
        String infoId = r.p("InfoID", "ShangQingID", "ProviderID");
        String type = r.p("InfoType").isEmpty() ? ("StoreAttention".equalsIgnoreCase(m) ? "shop" : "ProductFavorite".equalsIgnoreCase(m) ? "product" : "")
                : r.p("InfoType");
        if ("0".equals(r.p("IsAttention", "IsFavorite"))) {
            int n = st.remove("favorites", f -> me.equals(f.getString("UserCustomerId")) && infoId.equals(f.getString("InfoID"))
                    && type.equals(f.getString("InfoType")));
            return Reply.text(n > 0 ? "true" : "0");
        }
        if (!st.where("favorites", f -> me.equals(f.getString("UserCustomerId")) && infoId.equals(f.getString("InfoID"))
                && type.equals(f.getString("InfoType"))).isEmpty()) {
            return Reply.text("1");
        }
        JSONObject f = obj("ShouCangID", st.nextId("favorites", "ShouCangID"), "UserCustomerId", me, "InfoType", type, "InfoID", infoId,
                "InfoImgUrl", r.p("InfoImgUrl", "menu_pic"), "InfoContent", r.p("InfoContent", "menu_name"), "InfoPublisher", r.p("InfoPublisher"),
                "IsImg", r.p("IsImg"), "ShouCangedUserCustomerId", r.p("ShouCangedUserCustomerId"), "WebSiteName", r.p("WebSiteName"),
                "WebSiteSmallLogoUrl", r.p("WebSiteSmallLogoUrl"), "SourceUrl", r.p("SourceUrl", "WebSiteHomeUrl"), "UpdateTime", now());
        st.add("favorites", f);
        return Reply.text("1");
    }

    /** List<OtherCollectResponse>: my favorites (types = comma-separated InfoType filter), newest first, paged. */
    static Reply favorites(Req r) {
        String me = r.p("UserCustomerId");
        String types = r.p("types");
        JSONArray a = new JSONArray();
        for (JSONObject f : page(newestFirst(r.server.store().where("favorites", f -> me.equals(f.getString("UserCustomerId"))
                && (types.isEmpty() || java.util.Arrays.asList(types.split(",")).contains(s(f, "InfoType")))), "UpdateTime"), r)) {
            JSONObject pub = user(r, s(f, "ShouCangedUserCustomerId"));
            JSONObject o = new JSONObject(new java.util.LinkedHashMap<>(f));
            o.put("HeadImg", s(pub, "HeadImg"));
            o.put("NiName", s(pub, "niName"));
            o.put("UserCustomerName", s(pub, "UserCustomerName"));
            for (String k : new String[]{"BimgHeight", "BimgWidth", "SimgHeight", "SimgWidth"}) {
                o.put(k, "0");
            }
            a.add(o);
        }
        return Reply.json(a);
    }

    static Reply deleteFavorite(Req r) {
        String me = r.p("UserCustomerId");
        String id = r.p("ShouCangID");
        int n = r.server.store().remove("favorites", f -> me.equals(f.getString("UserCustomerId")) && id.equals(f.getString("ShouCangID")));
        return Reply.text(n > 0 ? "1" : "0");
    }

    /** A share (to a platform or forwarded into moments with IsTrad=1, which makes it a post): "1" or "0". */
    static Reply share(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        if (u == null) {
            return Reply.text("0");
        }
        st.add("shares", obj("UserCustomerId", s(u, "UserCustomerId"), "InfoType", r.p("InfoType"), "InfoId", r.p("InfoId"),
                "InfoTitle", r.p("InfoTitle"), "Comment", r.p("Comment"), "ShareWebSite", r.p("ShareWebSite"), "CreateTime", now()));
        if ("1".equals(r.p("IsTrad"))) {
            List<String> imgs = new ArrayList<>();
            for (String k : new String[]{"imgUrl", "imgUrl2", "imgUrl3", "imgUrl4", "imgUrl5", "imgUrl6"}) {
                if (!r.p(k).isEmpty()) {
                    imgs.add(r.p(k));
                }
            }
            st.add("dynamics", obj("Id", String.valueOf(st.nextId("dynamics", "Id")), "UserCustomerId", s(u, "UserCustomerId"),
                    "Content", (r.p("Comment") + " " + r.p("InfoTitle")).trim(), "Images", String.join(",", imgs), "CreateTime", now(), "Type", "2"));
        }
        return Reply.text("1");
    }

    /** How many times the item was shared. */
    static Reply shareRecord(Req r) {
        String id = r.p("ShangQingId", "InfoId");
        return Reply.text(String.valueOf(r.server.store().where("shares", "InfoId", id).size()));
    }

    static Reply complain(Req r) {
        JSONObject u = me(r);
        if (u == null || r.p("Reason").isEmpty()) {
            return Reply.json(result(false, "0", "请选择举报原因"));
        }
        r.server.store().add("complaints", obj("UserCustomerId", s(u, "UserCustomerId"), "InfoType", r.p("InfoType"), "InfoID", r.p("InfoID"),
                "Reason", r.p("Reason"), "Memo", r.p("Memo"), "CreateTime", now()));
        return Reply.json(result(true, "1", "举报成功"));
    }

    static Reply feedback(Req r) {
        JSONObject u = me(r);
        String text = r.p("FanKuiContent");
        if (u == null || text.isEmpty() || text.length() > 500) {
            return Reply.text("0");
        }
        r.server.store().add("feedback", obj("UserCustomerId", s(u, "UserCustomerId"), "Content", text, "CreateTime", now()));
        return Reply.text("1");
    }
}
