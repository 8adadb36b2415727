package com.galvanix.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Company data (info, certificates, search, joining) and the plain uploads. */
final class CompanyApi extends Api {

    private CompanyApi() {
    }

    static void register(StubServer s) {
        s.route(CompanyApi::info, "COMPANY_INFO_URL", "COMPANY_INFO");
        s.route(CompanyApi::update, "COMPANY_INFO_UPDATE_URL", "UPDATE_COMPANY_INFO");
        s.route(CompanyApi::updateAddress, "UPDATE_COMPANY_ADDRESS_URL");
        s.route(CompanyApi::certificates, "COMPANY_CERTIFICATE_URL", "COMPANY_CERTIFICATE", "certificateListUrl");
        s.route(CompanyApi::deleteCertificates, "deleteCertificateUrl");
        s.route(CompanyApi::uploadCertificate, "QUALIFICATION_UPLOAD_URL");
        s.route(CompanyApi::uploadLogo, "COMPANY_LOGO_UPLOAD_URL");
        s.route(CompanyApi::searchEntities, "companySearchUrl", "COMPANY_SEARCH_URL");
        s.route(CompanyApi::searchCompanyUsers, "searchCompanyUrl");
        s.route(CompanyApi::join, "joinCompanyUrl");
        s.route(CompanyApi::setting, "companySettingUrl");
        s.route(CompanyApi::upload, "IMAGE_UPLOAD_URL", "IMAGES_UPLOAD_URL", "FILE_UPLOAD_URL", "uploadImageUrl", "COLLEGE_UPLOAD_URL");
        s.route(CompanyApi::changeUserImage, "HEAD_IMG_CHANGE_URL", "BACKGROUND_CHANGE_URL");
        s.route(CompanyApi::places, "POI_SEARCH");
    }

    static JSONObject companyOf(Req r) {
        String acc = r.p("AccountId", "AccountID", "cId");
        JSONObject c = r.server.store().one("companies", "AccountID", acc);
        if (c == null) {
            JSONObject u = me(r);
            if (u != null && !s(u, "AccountID").isEmpty()) {
                c = r.server.store().one("companies", "AccountID", s(u, "AccountID"));
            }
        }
        return c;
    }

    /** List<CompanyInfoResponse>: the company of AccountID. */
    static Reply info(Req r) {
        JSONObject c = companyOf(r);
        JSONArray a = new JSONArray();
        if (c != null) {
            JSONObject owner = user(r, s(c, "OwnerId"));
            JSONObject o = new JSONObject(new java.util.LinkedHashMap<>(c));
            o.put("CompanyName", s(c, "AccountName"));
            o.put("CompanyAddress", s(c, "Address"));
            o.put("CompanyDesc", s(c, "Intro"));
            o.put("CreateTime", s(c, "FoundDate"));
            o.put("MainProduct", s(c, "MainProduct").isEmpty() ? s(owner, "ProductKeyWord1") : s(c, "MainProduct"));
            o.put("MainProduct2", s(c, "MainProduct2").isEmpty() ? s(owner, "ProductKeyWord2") : s(c, "MainProduct2"));
            o.put("MainProduct3", s(c, "MainProduct3").isEmpty() ? s(owner, "ProductKeyWord3") : s(c, "MainProduct3"));
            o.put("WorkingModel", s(c, "CompanyType"));
            o.put("Industry", s(r.server.store().one("industries", "Id", s(c, "IndustryId")), "Name"));
            o.put("ProductKeyWord", s(owner, "ProductKeyWord1"));
            a.add(o);
        }
        return Reply.json(a);
    }

    /**
     * Company data saved (a company is created for a user who has none): "1", "0" when the user is unknown. The
     * app sends the company's type as WorkingModel (after a blank CompanyType); it is kept as the company's type.
     */
    static Reply update(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        if (u == null) {
            return Reply.text("0");
        }
        JSONObject c = companyOf(r);
        synchronized (st) {
            if (c == null) {
                String id = String.valueOf(st.nextId("companies", "AccountID"));
                c = obj("AccountID", id, "AccountName", "", "CompanyLogoUrl", "", "OwnerId", s(u, "UserCustomerId"), "CompanyType", "",
                        "IndustryId", s(u, "o2oBigIndustryId"), "Address", "", "City", "", "Phone", "", "Intro", "", "FoundDate", "",
                        "RegCapital", "", "LegalPerson", "", "Website", "");
                st.add("companies", c);
                u.put("AccountID", id);
                u.put("IsCompanyUser", "1");
            }
            String[][] map = {{"CompanyName", "AccountName"}, {"CompanyAddress", "Address"}, {"CompanyDesc", "Intro"}, {"CreateTime", "FoundDate"},
                {"RegFund", "RegCapital"}, {"CompanyType", "CompanyType"}, {"WorkingModel", "CompanyType"}, {"Turnover", "Turnover"},
                {"EmployeeNum", "EmployeeNum"}, {"MainProduct", "MainProduct"}, {"MainProduct2", "MainProduct2"}, {"MainProduct3", "MainProduct3"},
                {"City", "City"}};
            for (String[] m : map) {
                if (r.has(m[0])) {
                    c.put(m[1], r.params.get(m[0]));
                }
            }
            if (r.has("CompanyName")) {
                u.put("Company", r.p("CompanyName"));
                u.put("AccountName", r.p("CompanyName"));
            }
            if (r.has("CompanyAddress")) {
                u.put("CompanyAddress", r.p("CompanyAddress"));
            }
        }
        return Reply.text("1");
    }

    static Reply updateAddress(Req r) {
        JSONObject u = me(r);
        JSONObject c = companyOf(r);
        if (u == null) {
            return Reply.text("0");
        }
        u.put("CompanyAddress", r.p("CompanyAddress"));
        if (c != null) {
            c.put("Address", r.p("CompanyAddress"));
        }
        return Reply.text("1");
    }

    /** List<CompanyCertificateResponse> of AccountId. */
    static Reply certificates(Req r) {
        String acc = r.p("AccountId", "AccountID");
        return Reply.json(r.server.store().where("certificates", "AccountID", acc));
    }

    static Reply deleteCertificates(Req r) {
        List<String> ids = Arrays.asList(r.p("Ids").split(","));
        int n = r.server.store().remove("certificates", c -> ids.contains(c.getString("ID")));
        return Reply.text(n > 0 ? "1" : "0");
    }

    /** One certificate image (field img or fuImg) for the user's company: its URL, "0" without a file. */
    static Reply uploadCertificate(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        if (r.files.isEmpty() || u == null) {
            return Reply.text("0");
        }
        String url = r.server.saveFile(new ArrayList<>(r.files.values()).get(0));
        String acc = r.p("AccountId", "AccountID").isEmpty() ? s(u, "AccountID") : r.p("AccountId", "AccountID");
        st.add("certificates", obj("ID", String.valueOf(st.nextId("certificates", "ID")), "AccountID", acc, "Img", url, "UploadFile", url,
                "Certname", r.p("Certname", "CertName"), "Organ", r.p("Organ"), "Startdate", r.p("Startdate"), "Enddate", r.p("Enddate"),
                "Sysdate", now(), "Selected", "0"));
        return Reply.text(url);
    }

    /** The company logo: "1∫<url>", "0" without a file. */
    static Reply uploadLogo(Req r) {
        JSONObject u = me(r);
        if (r.files.isEmpty()) {
            return Reply.text("0");
        }
        String url = r.server.saveFile(new ArrayList<>(r.files.values()).get(0));
        if (u != null) {
            u.put("CompanyLogoUrl", url);
            JSONObject c = r.server.store().one("companies", "AccountID", s(u, "AccountID"));
            if (c != null) {
                c.put("CompanyLogoUrl", url);
            }
        }
        return Reply.text("1∫" + url);
    }

    /**
     * SearchCompanyItem: Types.Items, companies whose name contains Keyword, of the type CType ("不限" for any),
     * in the area AreaId (its city) and the industry MidIndustryId.
     */
    static Reply searchEntities(Req r) {
        String key = r.p("Keyword", "keyWord", "cName");
        String type = r.p("CType");
        String area = r.p("AreaId");
        String industry = r.p("MidIndustryId");
        JSONArray a = new JSONArray();
        for (JSONObject c : page(r.server.store().where("companies", c -> contains(c, key, "AccountName")
                && (type.isEmpty() || "不限".equals(type) || type.equals(s(c, "CompanyType")))
                && (area.isEmpty() || "0".equals(area) || inArea(r, s(c, "City"), area))
                && (industry.isEmpty() || "0".equals(industry) || industry.equals(s(c, "IndustryId")))), r)) {
            JSONObject owner = user(r, s(c, "OwnerId"));
            a.add(obj("Id", s(c, "AccountID"), "CompanyName", s(c, "AccountName"), "CompanyAddress", s(c, "Address"),
                    "EstiblishTime", s(c, "FoundDate"), "LegalPersonName", s(c, "LegalPerson"), "MainProduct", s(owner, "ProductKeyWord1"),
                    "MobilePhone", s(owner, "MobilePhone"), "BgImageUrl", s(c, "CompanyLogoUrl"), "UserCustomerId", s(c, "OwnerId")));
        }
        return Reply.json(env(obj("Items", a)));
    }

    /**
     * The map search's places (what the map stand-in asks for): {pois: [{id, name, address, tel, lat, lng,
     * distance}]}, the companies with a known place whose name or address holds keywords, within radius
     * metres of lat/lng when given, nearest first, paged by page (from 0) and pageSize.
     */
    static Reply places(Req r) {
        Store st = r.server.store();
        String key = r.p("keywords");
        boolean near = !r.p("lat").isEmpty() && !r.p("lng").isEmpty();
        double lat = near ? Double.parseDouble(r.p("lat")) : 0;
        double lng = near ? Double.parseDouble(r.p("lng")) : 0;
        int radius = r.i(0, "radius");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject place : st.all("companyPlaces")) {
            JSONObject c = st.one("companies", "AccountID", s(place, "AccountID"));
            if (c == null || !contains(c, key, "AccountName", "Address")) {
                continue;
            }
            int distance = near ? (int) metres(lat, lng, place.getDoubleValue("Lat"), place.getDoubleValue("Lng")) : 0;
            if (near && radius > 0 && distance > radius) {
                continue;
            }
            found.add(obj("id", s(c, "AccountID"), "name", s(c, "AccountName"), "address", s(c, "Address"), "tel", s(c, "Phone"),
                    "lat", place.getDoubleValue("Lat"), "lng", place.getDoubleValue("Lng"), "distance", distance));
        }
        found.sort((x, y) -> x.getIntValue("distance") - y.getIntValue("distance"));
        int size = Math.max(1, r.i(20, "pageSize"));
        int from = Math.min(found.size(), r.i(0, "page") * size);
        return Reply.json(obj("count", found.size(), "pois", found.subList(from, Math.min(found.size(), from + size))));
    }

    /** The distance in metres between two points on the earth. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /**
     * Whether the city (by name) is the area or lies in the province of that id or of that short code (the
     * province picker's "sh", "sx", ...).
     */
    static boolean inArea(Req r, String city, String area) {
        JSONObject row = r.server.store().one("areas", "AreaName", city);
        JSONObject province = r.server.store().one("areas", "AreaID", s(row, "ParentId"));
        return city.equals(area) || area.equals(s(row, "AreaID")) || area.equals(s(row, "ParentId"))
                || area.equals(s(row, "Code")) || area.equals(s(province, "Code"));
    }

    /** List<BusinessContactInfo>: the admins of the companies whose name contains QueryName. */
    static Reply searchCompanyUsers(Req r) {
        String key = r.p("QueryName");
        String me = r.p("MyUserCustomerId", "UserCustomerId");
        JSONArray a = new JSONArray();
        for (JSONObject c : r.server.store().where("companies", c -> !key.isEmpty() && contains(c, key, "AccountName"))) {
            JSONObject owner = user(r, s(c, "OwnerId"));
            if (owner != null) {
                JSONObject o = PeopleApi.contact(r, owner, me, s(c, "AccountName"), s(owner, "MobilePhone"));
                o.put("AccountID", c.getIntValue("AccountID"));
                a.add(o);
            }
        }
        return Reply.json(a);
    }

    /** An application to join a company: "1" sent, "-2" already in that company, "0" unknown company or user. */
    static Reply join(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        JSONObject c = st.one("companies", "AccountID", r.p("AccountID"));
        if (u == null || c == null) {
            return Reply.text("0");
        }
        if (s(c, "AccountID").equals(s(u, "AccountID"))) {
            return Reply.text("-2");
        }
        st.add("companyApplications", obj("AccountID", s(c, "AccountID"), "UserCustomerId", s(u, "UserCustomerId"),
                "ApplyPhone", r.p("ApplyPhone"), "Status", "0", "CreateTime", now()));
        return Reply.text("1");
    }

    /** Sets the user's company by name (joining the existing one of that name, or creating it): "1". */
    static Reply setting(Req r) {
        Store st = r.server.store();
        JSONObject u = me(r);
        String name = r.p("CompanyName");
        if (u == null || name.isEmpty()) {
            return Reply.text("0");
        }
        JSONObject c = st.one("companies", "AccountName", name);
        if (c == null) {
            c = obj("AccountID", String.valueOf(st.nextId("companies", "AccountID")), "AccountName", name, "CompanyLogoUrl", "",
                    "OwnerId", s(u, "UserCustomerId"), "CompanyType", "", "IndustryId", s(u, "o2oBigIndustryId"), "Address", "", "City", "",
                    "Phone", "", "Intro", "", "FoundDate", "", "RegCapital", "", "LegalPerson", "", "Website", "");
            st.add("companies", c);
        }
        u.put("AccountID", s(c, "AccountID"));
        u.put("AccountName", name);
        u.put("Company", name);
        u.put("IsCompanyUser", "1");
        return Reply.text("1");
    }

    /** A plain upload (any file part, or the body itself): the file's URL, "0" when nothing came. */
    static Reply upload(Req r) {
        Req.Upload f = r.files.isEmpty() ? null : new ArrayList<>(r.files.values()).get(0);
        if (f == null && r.rawBytes.length > 0) {
            f = new Req.Upload("file", "upload.jpg", null, r.rawBytes);
        }
        if (f == null) {
            return Reply.text("0");
        }
        return Reply.text(r.server.saveFile(f));
    }

    /** Head or background image changed (file part): its URL, "0" without a file. */
    static Reply changeUserImage(Req r) {
        JSONObject u = me(r);
        if (r.files.isEmpty()) {
            return Reply.text("0");
        }
        String url = r.server.saveFile(new ArrayList<>(r.files.values()).get(0));
        if (u != null) {
            u.put(r.name.startsWith("BACKGROUND") ? "BgImgUrl" : "HeadImg", url);
        }
        return Reply.text(url);
    }
}
