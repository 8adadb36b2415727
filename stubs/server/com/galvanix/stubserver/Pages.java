package com.galvanix.stubserver;

import com.alibaba.fastjson.JSONObject;

/** The H5 pages (BASE/h5/NAME): built from the stored data. */
final class Pages extends Api {

    private Pages() {
    }

    static void register(StubServer s) {
        s.route(Pages::notice, "notice", "newsDetailUrl");
        s.route(Pages::exhibition, "EXHIBITION_DETAIL_URL");
        s.route(Pages::ad, "ad");
        s.route(Pages::generic, "h5:*");
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Reply notice(Req r) {
        JSONObject n = r.server.store().one("notices", "TongZhiId", r.p("id", "TongZhiID", "TongZhiId"));
        if (n == null) {
            return Reply.html("公告", "<p>公告不存在</p>");
        }
        return Reply.html(s(n, "TongZhiTitle"), "<p>" + esc(s(n, "CreateTime")) + "</p><p>" + esc(s(n, "TongZhiZhaiYao")) + "</p>");
    }

    static Reply exhibition(Req r) {
        JSONObject e = r.server.store().one("exhibitions", "Id", r.p("ExhId", "id"));
        if (e == null) {
            return Reply.html("展会", "<p>展会不存在</p>");
        }
        return Reply.html(s(e, "Title"), "<p>" + esc(s(e, "StartTime")) + " - " + esc(s(e, "EndTime")) + "</p><p>"
                + esc(s(e, "Province")) + " " + esc(s(e, "City")) + " " + esc(s(e, "ExhibitionAddress")) + "</p><p>主办："
                + esc(s(e, "Organizers")) + "</p><img src=\"" + esc(s(e, "BgImgUrl")) + "\" width=\"100%\">");
    }

    static Reply ad(Req r) {
        JSONObject a = r.server.store().one("ads", "Id", r.p("id"));
        if (a == null) {
            return Reply.html("活动", "<p>活动不存在</p>");
        }
        return Reply.html(s(a, "AdTitle"), "<img src=\"" + esc(s(a, "AdPicUrl")) + "\" width=\"100%\">");
    }

    /** Any other page: its name and the parameters it was opened with. */
    static Reply generic(Req r) {
        StringBuilder b = new StringBuilder("<dl>");
        for (java.util.Map.Entry<String, String> e : r.params.entrySet()) {
            b.append("<dt>").append(esc(e.getKey())).append("</dt><dd>").append(esc(e.getValue())).append("</dd>");
        }
        return Reply.html(r.name, b.append("</dl>").toString());
    }
}
