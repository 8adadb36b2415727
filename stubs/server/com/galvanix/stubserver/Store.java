package com.galvanix.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The data, in memory: one list of JSON objects per table, filled from the seed file. Rows keep the
 * field names the app reads (PascalCase as in its beans). All access is synchronized on the store.
 */
public class Store {

    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, Long> sequences = new HashMap<>();

    /** Loads the seed text; every "${BASE}" in it becomes the server's base URL. */
    public synchronized void load(String seedText, String baseUrl) {
        JSONObject root = JSON.parseObject(seedText.replace("${BASE}", baseUrl));
        for (String table : root.keySet()) {
            Object v = root.get(table);
            if (v instanceof JSONArray) {
                List<JSONObject> rows = new ArrayList<>();
                for (Object o : (JSONArray) v) {
                    rows.add((JSONObject) o);
                }
                tables.put(table, rows);
            }
        }
    }

    public synchronized List<JSONObject> all(String table) {
        return new ArrayList<>(tables.computeIfAbsent(table, k -> new ArrayList<>()));
    }

    public synchronized List<JSONObject> where(String table, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : tables.computeIfAbsent(table, k -> new ArrayList<>())) {
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    public synchronized List<JSONObject> where(String table, String field, Object value) {
        String s = String.valueOf(value);
        return where(table, o -> s.equals(o.getString(field)));
    }

    public synchronized JSONObject one(String table, String field, Object value) {
        List<JSONObject> l = where(table, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    public synchronized JSONObject add(String table, JSONObject row) {
        tables.computeIfAbsent(table, k -> new ArrayList<>()).add(row);
        return row;
    }

    public synchronized int remove(String table, Predicate<JSONObject> p) {
        List<JSONObject> l = tables.computeIfAbsent(table, k -> new ArrayList<>());
        int n = l.size();
        l.removeIf(p);
        return n - l.size();
    }

    /**
     * The next number for an id field of a table: one more than the largest number already in that field.
     */
    public synchronized long nextId(String table, String field) {
        String key = table + "." + field;
        Long last = sequences.get(key);
        if (last == null) {
            long max = 0;
            for (JSONObject o : all(table)) {
                try {
                    max = Math.max(max, Long.parseLong(o.getString(field)));
                } catch (RuntimeException ignored) {
                    // a non-numeric id does not count
                }
            }
            last = max;
        }
        last++;
        sequences.put(key, last);
        return last;
    }
}
