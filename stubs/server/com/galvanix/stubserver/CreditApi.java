package com.galvanix.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** Enterprise credit data (court records, lawsuits, dishonesty, patents, brands, copyrights, jobs, news) and the company report. */
final class CreditApi extends Api {

    private CreditApi() {
    }

    static void register(StubServer s) {
        s.route(r -> records(r, "Court", "Court"), "COMPANY_BASE_URL");
        s.route(CreditApi::copyrights, "COMPANY_URL");
        s.route(r -> records(r, "Lawsuit", "Lawsuit"), "METHOD_DATA_URL");
        s.route(r -> records(r, "DisHonest", "DisHonest"), "hh");
        s.route(CreditApi::methodUrl, "METHOD_URL");
        s.route(CreditApi::hm, "hm");
        s.route(CreditApi::brandDetail, "BRAND_URL");
        s.route(CreditApi::report, "companyQueryUrl");
        s.route(CreditApi::industries, "hd");
    }

    /** The company a query names (cId = AccountID, else cName). */
    static String accountOf(Req r) {
        JSONObject c = r.server.store().one("companies", "AccountID", r.p("cId"));
        if (c == null) {
            c = r.server.store().one("companies", "AccountName", r.p("cName"));
        }
        return s(c, "AccountID");
    }

    static List<JSONObject> of(Req r, String kind) {
        String acc = accountOf(r);
        return r.server.store().where("creditRecords", x -> acc.equals(x.getString("AccountID")) && kind.equals(x.getString("Kind")));
    }

    /** Types.<key> = the records of a kind for the company, paged. */
    static Reply records(Req r, String kind, String key) {
        List<JSONObject> l = of(r, kind);
        JSONObject o = env(obj(key, page(l, r)));
        o.put("Total", l.size());
        return Reply.json(o);
    }

    /** CopyrightResponse: Types {Copyright, Softright}. */
    static Reply copyrights(Req r) {
        return Reply.json(env(obj("Copyright", page(of(r, "Copyright"), r), "Softright", page(of(r, "SoftRight"), r))));
    }

    /**
     * Method=News (CompanyNewsBean), Patent (CompanyPatentResponse), PatentDetail (patentID: Types.Patentdetail),
     * DevelopHistory (DevelopHistoryResponse: Types.Deve, the records of kind Deve).
     */
    static Reply methodUrl(Req r) {
        String m = r.method();
        if ("PatentDetail".equalsIgnoreCase(m)) {
            JSONObject p = null;
            for (JSONObject x : r.server.store().where("creditRecords", "Kind", "Patent")) {
                if (r.p("patentID").equals(s(x, "Id"))) {
                    p = x;
                }
            }
            return Reply.json(env(p != null, obj("Patentdetail", p)));
        }
        if ("Patent".equalsIgnoreCase(m)) {
            return records(r, "Patent", "Patent");
        }
        if ("DevelopHistory".equalsIgnoreCase(m)) {
            return records(r, "Deve", "Deve");
        }
        return records(r, "News", "News");
    }

    /** Method=Brand (CompanyBrandResponse), Jobs (CompanyJobBean), CopyRight (CopyrightResponse). */
    static Reply hm(Req r) {
        String m = r.method();
        if ("Jobs".equalsIgnoreCase(m)) {
            return records(r, "Jobs", "Jobs");
        }
        if ("CopyRight".equalsIgnoreCase(m)) {
            return copyrights(r);
        }
        return records(r, "Brand", "Brand");
    }

    /** BrandDetailResponse: Types.Branddetail of brandId. */
    static Reply brandDetail(Req r) {
        JSONObject b = null;
        for (JSONObject x : r.server.store().where("creditRecords", "Kind", "Brand")) {
            if (r.p("brandId").equals(s(x, "Id"))) {
                b = x;
            }
        }
        // The detail screen shows each field as "label：value", so the fields go out under their labels.
        JSONObject detail = b == null ? null : obj("商标名称", s(b, "Name"), "注册号", s(b, "RegNo"), "国际分类", s(b, "IntCls") + "类",
                "申请日期", s(b, "AppDate"), "商标状态", s(b, "FlowStatusDesc"));
        JSONObject o = env(b != null, obj("Branddetail", detail));
        o.put("Message", b == null ? "" : "ok");
        return Reply.json(o);
    }

    /** CommonCompanyItem (methodData=GSQueryDetail): Types {BaseInfo, ChatInfos (its users), Products, ...} of the company. */
    static Reply report(Req r) {
        Store st = r.server.store();
        JSONObject c = st.one("companies", "AccountID", accountOf(r));
        if (c == null) {
            return Reply.json(env(false, obj("BaseInfo", new JSONArray())));
        }
        String acc = s(c, "AccountID");
        JSONObject owner = user(r, s(c, "OwnerId"));
        JSONArray base = new JSONArray();
        base.add(obj("Name", s(c, "AccountName"), "LegalPersonName", s(c, "LegalPerson"), "RegCapital", s(c, "RegCapital"),
                "RegLocation", s(c, "Address"), "RegNumber", "91" + acc, "RegStatus", "存续", "RegInstitute", s(c, "City") + "市场监督管理局",
                "CompanyOrgType", s(c, "CompanyType"), "BusinessScope", s(c, "Intro"), "MainProduct", s(owner, "ProductKeyWord1"),
                "PhoneNumber", s(c, "Phone"), "EstiblishTime", s(c, "FoundDate"), "FromTime", s(c, "FoundDate"), "ToTime", ""));
        JSONArray chan = new JSONArray();
        for (JSONObject u : st.where("users", "AccountID", acc)) {
            chan.add(obj("AccountID", acc, "CompanyID", ContentApi.num(acc), "HeadImg", s(u, "HeadImg"), "UserCustomerId", s(u, "UserCustomerId"),
                    "UserCustomerName", s(u, "UserCustomerName")));
        }
        JSONArray products = new JSONArray();
        for (JSONObject p : ShopApi.onShelf(r, p -> acc.equals(p.getString("AccountID")))) {
            products.add(obj("IsTrad", 0, "ProductImage", s(p, "ProductImage"), "ProductName", s(p, "ProductName"), "ProductPrice", s(p, "ProductPrice"),
                    "ShangQingID", s(p, "ProductId"), "UserCustomerId", s(p, "UserCustomerId")));
        }
        // The qualification screen loads a company's certificates by the id the first row carries as UserCustomerId.
        JSONArray certificates = new JSONArray();
        for (JSONObject x : st.where("certificates", "AccountID", acc)) {
            certificates.add(obj("UserCustomerId", x.getIntValue("AccountID")));
        }
        JSONArray reports = new JSONArray();
        for (JSONObject x : of(r, "AnnuRep")) {
            reports.add(pick(x, "ReportYear", "Title", "Dtails"));
        }
        return Reply.json(env(obj("BaseInfo", base, "ChatInfos", chan, "Products", products, "AnnuRepYearList", reports,
                "InvestorList", names(r, "Investor"), "InvestList", names(r, "Invest"), "StaffList", names(r, "Staff"),
                "Certificate", certificates)));
    }

    /** The names of the company's registry records of a kind (investors, investments, staff). */
    static JSONArray names(Req r, String kind) {
        JSONArray a = new JSONArray();
        for (JSONObject x : of(r, kind)) {
            a.add(obj("Name", s(x, "Name")));
        }
        return a;
    }

    /** methodData=GetTianYan: the industries the company search filters by (SkyeyeProductIndusty: Types.Industry). */
    static Reply industries(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject i : r.server.store().where("industries", "Level", "1")) {
            a.add(obj("IndustryCode", s(i, "Id"), "IndustryName", s(i, "Name")));
        }
        return Reply.json(env(obj("Industry", a)));
    }
}
