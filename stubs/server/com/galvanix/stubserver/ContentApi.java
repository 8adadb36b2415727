package com.galvanix.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Home index, exhibitions, notices, banners, industries and areas (dictionaries). */
final class ContentApi extends Api {

    private ContentApi() {
    }

    static void register(StubServer s) {
        s.route(ContentApi::homeIndex, "HOME_INDEX_URL");
        s.route(ContentApi::exhibitions, "EXHIBITION_LIST_URL", "EXHIBITION_API_URL");
        s.route(ContentApi::exhibitionEntry, "EXHIBITION_URL");
        s.route(ContentApi::notice, "NOTICE_URL");
        s.route(ContentApi::banner, "bannerApiUrl", "electronicsBannerUrl");
        s.route(ContentApi::o2oIndustry, "o2oIndustryUrl");
        s.route(ContentApi::bigIndustries, "INDUSTRY_URL");
        s.route(ContentApi::industryList, "bigIndustryListUrl", "BIG_INDUSTRY_URL", "midIndustryListUrl", "MID_INDUSTRY_URL",
                "smallIndustryListUrl");
        s.route(ContentApi::searchIndustry, "SEARCH_INDUSTRY_URL", "searchIndustryUrl");
        s.route(ContentApi::updateIndustry, "submitIndustryUrl", "updateIndustryUrl", "industryUpdateUrl");
        s.route(ContentApi::areas, "AREA_URL", "areaListUrl");
        s.route(ContentApi::dataVersion, "DATA_VERSION_URL");
        s.route(ContentApi::checkPraise, "checkPraiseUrl");
    }

    /** NewProductIndexResponse: Types {Ads, Icon, industry, notice}. */
    static Reply homeIndex(Req r) {
        Store st = r.server.store();
        JSONArray industry = new JSONArray();
        int rn = 1;
        // The home grid is its own list: the app picks the screen by these category ids (bulk 666-999,
        // electronics 3, 0 for "more", any other id a big industry's page).
        for (JSONObject i : st.all("homeCategories")) {
            industry.add(obj("rn", rn, "categoryType", 1, "categoryname", s(i, "Name"), "categoryimg", s(i, "Img"),
                    "categoryurl", "", "categorymemo", "", "O2OBigCategroyId", Integer.parseInt(s(i, "Id")), "sortindex", rn));
            rn++;
        }
        JSONArray notices = new JSONArray();
        for (JSONObject n : newestFirst(st.all("notices"), "CreateTime")) {
            JSONObject o = pick(n, "TongZhiTitle", "TongZhiImgUrl", "TongZhiUrl", "TongZhiZhaiYao", "CreateTime");
            o.put("TongZhiId", n.getIntValue("TongZhiId"));
            o.put("pTongZhiId", 0);
            o.put("UpdateTime", s(n, "CreateTime"));
            o.put("BigIndustryId", n.getIntValue("BigIndustryId"));
            o.put("multiIndustry", "");
            o.put("IsPushed", 1);
            notices.add(o);
        }
        JSONArray ads = new JSONArray();
        for (JSONObject a : st.all("ads")) {
            ads.add(pick(a, "AdPicUrl", "AdUrl", "AdTitle"));
        }
        JSONArray icons = new JSONArray();
        icons.addAll(st.all("icons"));
        return Reply.json(env(obj("Ads", ads, "Icon", icons, "industry", industry, "notice", notices)));
    }

    static JSONObject exhibition(JSONObject e) {
        JSONObject o = pick(e, "Id", "Title", "BgImgUrl", "Province", "City", "ExhibitionAddress", "Organizers", "StartTime", "EndTime");
        o.put("IndustryName", "");
        return o;
    }

    /**
     * action=GetExhibitionList: ZHBean, Types.DataList paged, filtered by IndustryId and Month (1-12 or yyyy-MM);
     * action=GetExhibitionIndustryList: IndestryBean, the industries that have exhibitions.
     */
    static Reply exhibitions(Req r) {
        Store st = r.server.store();
        if ("GetExhibitionIndustryList".equalsIgnoreCase(r.method())) {
            JSONArray l = new JSONArray();
            for (JSONObject i : st.where("industries", "Level", "1")) {
                if (!st.where("exhibitions", "IndustryId", s(i, "Id")).isEmpty()) {
                    l.add(obj("Id", s(i, "Id"), "IndustryName", s(i, "Name"), "CatogeryImg", s(i, "Img")));
                }
            }
            return Reply.json(env(obj("DataList", l)));
        }
        String ind = r.p("IndustryId");
        String month = r.p("Month");
        // Month is the month number (0 all, 1-12) or a yyyy-MM month.
        List<JSONObject> all = st.where("exhibitions", e -> (ind.isEmpty() || ind.equals(e.getString("IndustryId")))
                && (month.isEmpty() || "0".equals(month) || (month.matches("\\d{1,2}")
                ? s(e, "StartTime").length() > 7 && Integer.parseInt(month) == Integer.parseInt(s(e, "StartTime").substring(5, 7))
                : s(e, "StartTime").startsWith(month))));
        all.sort((a, b) -> s(a, "StartTime").compareTo(s(b, "StartTime")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : page(all, r)) {
            JSONObject o = exhibition(e);
            JSONObject i = st.one("industries", "Id", s(e, "IndustryId"));
            o.put("IndustryName", s(i, "Name"));
            out.add(o);
        }
        return Reply.json(envList("DataList", out, all.size()));
    }

    /** action=addexhentry: a sign-up for an exhibition. */
    static Reply exhibitionEntry(Req r) {
        JSONObject e = r.server.store().one("exhibitions", "Id", r.p("exhId"));
        if (e == null || r.p("UserName").isEmpty() || r.p("Mobile").isEmpty()) {
            return Reply.json(result(false, "0", "报名信息不完整"));
        }
        r.server.store().add("exhibitionEntries", obj("ExhId", r.p("exhId"), "ExhTitle", r.p("exhTitle"), "UserName", r.p("UserName"),
                "Mobile", r.p("Mobile"), "Email", r.p("Email"), "Company", r.p("Company"), "Position", r.p("Position"),
                "Remark", r.p("Remark"), "CreateTime", now()));
        return Reply.json(result(true, "1", "报名成功"));
    }

    /**
     * The notice flag of an account, as plain text: "1" when notices newer than the last ones delivered
     * to it exist (they then count as delivered), else "0".
     */
    static Reply notice(Req r) {
        JSONObject u = userByName(r, r.p("UserCustomerName"));
        String seen = s(u, "NoticeSeenTime");
        List<JSONObject> fresh = r.server.store().where("notices", n -> s(n, "CreateTime").compareTo(seen) > 0);
        if (u != null) {
            u.put("NoticeSeenTime", now());
        }
        return Reply.text(fresh.isEmpty() ? "0" : "1");
    }

    /** BannerBean: Types.AdData (and Datalist), optionally by AdType/adIndex. */
    static Reply banner(Req r) {
        String type = r.p("AdType", "adIndex");
        List<JSONObject> ads = r.server.store().where("ads", a -> type.isEmpty() || type.equals(a.getString("AdType")));
        JSONArray l = new JSONArray();
        for (JSONObject a : ads) {
            l.add(pick(a, "AdPicUrl", "AdTitle", "AdUrl"));
        }
        return Reply.json(env(obj("AdData", l, "Datalist", l)));
    }

    /** O2OToSoleBean: Types.Data[0] = the user's industry. */
    static Reply o2oIndustry(Req r) {
        JSONObject u = me(r);
        JSONArray data = new JSONArray();
        if (u != null) {
            data.add(obj("O2OBigCategroyId", num(s(u, "o2oBigIndustryId")), "O2OBigCategroyName", s(u, "o2oBigIndustryName"),
                    "O2OMidIndustryId", num(s(u, "o2oMidIndustryId")), "O2OMidIndustryName", s(u, "o2oMidIndustryName"),
                    "SmallIndustryId", num(s(u, "o2oSmallIndustryId")), "SmallIndustryName", s(u, "o2oSmallIndustryName")));
        }
        return Reply.json(env(u != null, obj("Data", data)));
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** O2OIndustryBean: Types.Data = [{BigIndustryId, BigIndustryName}]. */
    static Reply bigIndustries(Req r) {
        JSONArray l = new JSONArray();
        for (JSONObject i : r.server.store().where("industries", "Level", "1")) {
            l.add(obj("BigIndustryId", num(s(i, "Id")), "BigIndustryName", s(i, "Name"), "ImgUrl", s(i, "Img")));
        }
        return Reply.json(env(obj("Data", l)));
    }

    /**
     * Industries of one level as a JSON array of {Id, Name, ParentId, ImgUrl} with the Big/Mid/SmallIndustryId
     * and -Name of the row and its parents: big ones, or the children of BigIndustryId/BigId/MidIndustryId.
     */
    static Reply industryList(Req r) {
        String parent = r.p("MidIndustryId", "BigIndustryId", "BigId", "ParentId");
        String level = r.name.toLowerCase().startsWith("small") ? "3" : r.name.toLowerCase().startsWith("mid") ? "2" : "1";
        List<JSONObject> l = r.server.store().where("industries", i -> level.equals(i.getString("Level"))
                && (level.equals("1") || parent.isEmpty() || parent.equals(i.getString("ParentId"))));
        JSONArray a = new JSONArray();
        for (JSONObject i : l) {
            JSONObject row = industryRow(i);
            JSONObject up = r.server.store().one("industries", "Id", s(i, "ParentId"));
            while (up != null) {
                for (java.util.Map.Entry<String, Object> e : industryRow(up).entrySet()) {
                    if (e.getKey().endsWith("IndustryId") || e.getKey().endsWith("IndustryName")) {
                        row.put(e.getKey(), e.getValue());
                    }
                }
                up = r.server.store().one("industries", "Id", s(up, "ParentId"));
            }
            a.add(row);
        }
        return Reply.json(a);
    }

    static JSONObject industryRow(JSONObject i) {
        String lv = s(i, "Level");
        String prefix = lv.equals("1") ? "Big" : lv.equals("2") ? "Mid" : "Small";
        JSONObject o = obj("Id", s(i, "Id"), "Name", s(i, "Name"), "ParentId", s(i, "ParentId"), "ImgUrl", s(i, "Img"));
        o.put(prefix + "IndustryId", s(i, "Id"));
        o.put(prefix + "IndustryName", s(i, "Name"));
        return o;
    }

    /** Industries whose name contains key, with the three levels of each: {Rows: [...]}, as both callers read it. */
    static Reply searchIndustry(Req r) {
        String key = r.p("key", "Keyword");
        Store st = r.server.store();
        JSONArray a = new JSONArray();
        for (JSONObject i : st.where("industries", i -> "3".equals(i.getString("Level")) && contains(i, key, "Name"))) {
            JSONObject mid = st.one("industries", "Id", s(i, "ParentId"));
            JSONObject big = st.one("industries", "Id", s(mid, "ParentId"));
            a.add(obj("BigIndustryId", s(big, "Id"), "BigIndustryName", s(big, "Name"), "MidIndustryId", s(mid, "Id"),
                    "MidIndustryName", s(mid, "Name"), "SmallIndustryId", s(i, "Id"), "SmallIndustryName", s(i, "Name")));
        }
        return Reply.json(obj("Rows", a));
    }

    /** Sets the user's industry (three levels); "1" as text, CommonResponse for industryUpdateUrl. */
    static Reply updateIndustry(Req r) {
        JSONObject u = me(r);
        boolean ok = u != null;
        if (ok) {
            synchronized (r.server.store()) {
                u.put("o2oBigIndustryId", r.p("o2oBigIndustryId", "BigIndustryId"));
                u.put("o2oBigIndustryName", r.p("o2oBigIndustrName", "o2oBigIndustryName", "BigIndustryName"));
                u.put("o2oMidIndustryId", r.p("o2oMidIndustryId", "MidIndustryId"));
                u.put("o2oMidIndustryName", r.p("o2oMidIndustryName", "MidIndustryName"));
                u.put("o2oSmallIndustryId", r.p("o2oSmallIndustryId", "SmallIndustryId"));
                u.put("o2oSmallIndustryName", r.p("o2oSmallIndustryName", "SmallIndustryName"));
            }
        }
        if (r.name.equals("industryUpdateUrl")) {
            return Reply.json(result(ok, ok ? "1" : "0", ok ? "修改成功" : "修改失败"));
        }
        return Reply.text(ok ? "1" : "0");
    }

    /** Areas: a JSON array of {AreaID, AreaName, ParentId}, the children of ParentId when given. */
    static Reply areas(Req r) {
        String parent = r.p("ParentId", "ProvinceId");
        List<JSONObject> l = r.server.store().where("areas", a -> parent.isEmpty() || parent.equals(a.getString("ParentId")));
        if (r.name.equals("areaListUrl")) {
            JSONArray rows = new JSONArray();
            for (JSONObject a : l) {
                rows.add(obj("AreaId", s(a, "AreaID"), "AreaName", s(a, "AreaName"), "ParentId", s(a, "ParentId"),
                        "Id", s(a, "AreaID"), "AreaParentID", s(a, "ParentId")));
            }
            return Reply.json(env(obj("AreaData", rows, "DataList", rows)));
        }
        return Reply.json(l);
    }

    /** DataVersionBean: Types.DataList = [{InterfaceType, LastUpdateTime}] of the dictionaries this server keeps. */
    static Reply dataVersion(Req r) {
        JSONArray l = new JSONArray();
        for (JSONObject d : r.server.store().all("dataVersions")) {
            l.add(pick(d, "InterfaceType", "LastUpdateTime"));
        }
        return Reply.json(env(obj("DataList", l)));
    }

    /** "1" for a known account, "0" otherwise. */
    static Reply checkPraise(Req r) {
        return Reply.text(userByName(r, r.p("UserCustomerName")) != null ? "1" : "0");
    }
}
