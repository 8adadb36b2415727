/*
 * Splits a multipart/form-data body on the boundary named in the Content-Type and fills the
 * request's params and files. parse walks the delimiters in a one-char-per-byte string and stops
 * at the closing "--". part reads each part's name, filename and type. It keeps non-empty uploads
 * in files, keeps other fields as UTF-8 text in params, and skips parts without a name.
 */
package com.galvanix.stubserver;

import java.nio.charset.StandardCharsets;

/**
 * A lenient multipart/form-data parser: boundary with or without a space before it, header lines
 * with or without a space after the colon, parts with or without the closing CRLF.
 */
final class Multipart {

    private Multipart() {
    }

    static void parse(String contentType, byte[] body, Req r) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring(9).trim();
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        // ISO-8859-1 keeps one char per byte, so positions in the string are positions in the body
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (s.startsWith("--", start)) {
                break;
            }
            int next = s.indexOf(delim, start);
            int end = next < 0 ? s.length() : next;
            part(s.substring(start, end), r);
            pos = next;
        }
    }

    private static void part(String p, Req r) {
        if (p.startsWith("\r\n")) {
            p = p.substring(2);
        } else if (p.startsWith("\n")) {
            p = p.substring(1);
        }
        int sep = p.indexOf("\r\n\r\n");
        int skip = 4;
        if (sep < 0) {
            sep = p.indexOf("\n\n");
            skip = 2;
        }
        String head = sep < 0 ? p : p.substring(0, sep);
        String data = sep < 0 ? "" : p.substring(sep + skip);
        if (data.endsWith("\r\n")) {
            data = data.substring(0, data.length() - 2);
        }
        String name = null;
        String fileName = null;
        String type = null;
        for (String line : head.split("\r?\n")) {
            int c = line.indexOf(':');
            if (c < 0) {
                continue;
            }
            String h = line.substring(0, c).trim().toLowerCase();
            String v = line.substring(c + 1).trim();
            if (h.equals("content-disposition")) {
                name = attr(v, "name");
                fileName = attr(v, "filename");
            } else if (h.equals("content-type")) {
                type = v;
            }
        }
        if (name == null) {
            return;
        }
        name = new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
        if (fileName != null) {
            if (bytes.length > 0) {
                r.files.put(name, new Req.Upload(name, fileName, type, bytes));
            }
        } else {
            r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String v, String key) {
        for (String a : v.split(";")) {
            String t = a.trim();
            if (t.toLowerCase().startsWith(key + "=")) {
                String x = t.substring(key.length() + 1).trim();
                if (x.startsWith("\"") && x.endsWith("\"") && x.length() > 1) {
                    x = x.substring(1, x.length() - 1);
                }
                return x;
            }
        }
        return null;
    }
}
