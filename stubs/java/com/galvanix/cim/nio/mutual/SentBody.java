/*
 * Request holding a key and string data, stamped with its creation time in milliseconds, which
 * toJson writes as one JSON object whose kind is "sent".
 */
package com.galvanix.cim.nio.mutual;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the IM client library's request body: a key (see CIMConstant.RequestKey) and string data.
 * Written on the wire as one JSON line {"kind":"sent","key":..,"data":{..},"timestamp":..}.
 */
public class SentBody implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private final Map<String, String> data = new HashMap<>();
    private long timestamp = System.currentTimeMillis();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void put(String k, String v) {
        data.put(k, v);
    }

    public String get(String k) {
        return data.get(k);
    }

    public Map<String, String> getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String toJson() {
        JSONObject o = new JSONObject();
        o.put("kind", "sent");
        o.put("key", key);
        o.put("data", new JSONObject(new HashMap<String, Object>(data)));
        o.put("timestamp", timestamp);
        return o.toJSONString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
