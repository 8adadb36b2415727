package com.galvanix.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;

/** One answer: status, content type and body. Text bodies are UTF-8 with no trailing newline. */
public class Reply {

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply text(Object s) {
        return new Reply(200, "text/plain; charset=utf-8", String.valueOf(s).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply json(Object o) {
        String s = o instanceof String ? (String) o
                : JSON.toJSONString(o, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
        return new Reply(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply html(String title, String bodyHtml) {
        String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + Pages.esc(title) + "</title></head><body><h3>" + Pages.esc(title) + "</h3>" + bodyHtml + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] data) {
        return new Reply(200, contentType, data);
    }

    public static Reply notFound(String what) {
        return new Reply(404, "text/plain; charset=utf-8", ("not found: " + what).getBytes(StandardCharsets.UTF_8));
    }
}
