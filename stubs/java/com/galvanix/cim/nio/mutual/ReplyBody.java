package com.galvanix.cim.nio.mutual;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the IM client library's reply body: the server's answer to a SentBody (same key, a code
 * from CIMConstant.ReturnCode, a message and string data). Read from one JSON line with "kind":"reply".
 */
public class ReplyBody implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String code;
    private String message;
    private long timestamp;
    private final Map<String, String> data = new HashMap<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String get(String k) {
        return data.get(k);
    }

    public void put(String k, String v) {
        data.put(k, v);
    }

    public Map<String, String> getData() {
        return data;
    }

    static ReplyBody fromJson(JSONObject o) {
        ReplyBody r = new ReplyBody();
        r.key = o.getString("key");
        r.code = o.getString("code");
        r.message = o.getString("message");
        r.timestamp = o.getLongValue("timestamp");
        JSONObject d = o.getJSONObject("data");
        if (d != null) {
            for (String k : d.keySet()) {
                r.data.put(k, d.getString(k));
            }
        }
        return r;
    }

    /** Parses one line of the wire protocol whose "kind" is "reply". */
    public static ReplyBody parse(String line) {
        return fromJson(JSONObject.parseObject(line));
    }

    @Override
    public String toString() {
        JSONObject o = new JSONObject();
        o.put("key", key);
        o.put("code", code);
        o.put("message", message);
        o.put("data", new HashMap<String, Object>(data));
        return o.toJSONString();
    }
}
