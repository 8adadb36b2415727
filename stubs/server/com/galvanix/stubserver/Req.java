package com.galvanix.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/** One request: the route name, and the parameters of query and body together (names case-insensitive). */
public class Req {

    /** A file part of a multipart body. */
    public static class Upload {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Upload(String field, String fileName, String contentType, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final StubServer server;
    public final String method;
    public final String path;
    /** The constant name (after /api/ or /h5/), or the last path segment. */
    public final String name;
    public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final Map<String, Upload> files = new LinkedHashMap<>();
    public String rawBody = "";
    /** The body bytes when it was neither a form nor multipart (e.g. a file posted as is). */
    public byte[] rawBytes = new byte[0];

    Req(StubServer server, String method, String path, String name) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.name = name;
    }

    /** The first non-empty value among the given parameter names, or "". */
    public String p(String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v != null && v.length() > 0) {
                return v;
            }
        }
        return "";
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    public int i(int def, String... names) {
        String v = p(names);
        try {
            return v.length() == 0 ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The dispatch value of a shared handler: Method, methodData, action or MeThod. */
    public String method() {
        return p("Method", "methodData", "action", "MeThod", "op", "type_");
    }

    public int pageIndex() {
        return Math.max(1, i(1, "PageIndex", "page", "pageNum", "PageNo", "CurrentPage"));
    }

    public int pageSize() {
        return Math.max(1, i(10, "PageSize", "pagesize", "rows", "Size", "TopN"));
    }

    public String userId() {
        return p("UserCustomerId", "UserCustomerID", "MyUserCustomerId", "CustomerId", "userId");
    }
}
