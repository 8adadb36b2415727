/*
 * Reads a server reply from a stream or a string and turns it into rows, maps or handler messages.
 * Every path first goes through readResult and parse, which yield trimmed text and then a fastjson
 * value or null. After that, rows and listOf decide which array, if any, holds the list. Most
 * public methods stop there. parseMyGroups, parseGroupMembers and parseGroupInfo also write what
 * they parsed to the group databases, and parsePraiseMessages posts its pieces to a Handler in a
 * fixed order. The class keeps no state between calls, so the shared instance and new ones act the
 * same.
 */
package com.tornerio.utils;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.galvanix.ichat.bean.Group;
import com.galvanix.ichat.db.GroupDBManager;
import com.galvanix.ichat.db.GroupMemberDBManager;
import com.tornerio.bean.DynamicCircleEventUtil;
import com.tornerio.bean.response.CommonPublicResponse;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns the JSON replies that DataLoader and JsonCache read into what their handlers expect,
 * mostly lists of rows: one Map of String values per JSON object.
 *
 * A list reply is a JSON array of objects, or an object holding the list: under "Rows",
 * "DataList", "Data" or "List" (also inside "Types"), else its first array member; an object
 * without any array is one row. Nested values are kept as JSON text, null as "".
 */
public class JsonParser {

    /**
     * The keys are checked in this order, each ignoring case, and the first one whose value is an
     * array wins; a reply with both "Rows" and "Data" arrays yields "Rows".
     */
    private static final String[] LIST_KEYS = {"Rows", "DataList", "Data", "List"};

    /**
     * Volatile, so that the double-checked lock in getInstance never hands another thread a partly
     * built object.
     */
    private static volatile JsonParser instance;

    public JsonParser() {
    }

    public static JsonParser getInstance() {
        if (instance == null) {
            synchronized (JsonParser.class) {
                if (instance == null) {
                    instance = new JsonParser();
                }
            }
        }
        return instance;
    }

    // ---- reading -------------------------------------------------------------------------

    /** The whole reply as UTF-8 text, trimmed; "" when it cannot be read. */
    public String readResult(InputStream in) {
        // The stream is read to its end but not closed here, so closing it stays with the caller.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding happens once, after all bytes are collected, so a multi-byte UTF-8
            // character split across two 8192-byte reads still decodes whole.
            return new String(out.toByteArray(), "UTF-8").trim();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns null for null, blank or non-JSON text, so callers only need a null check; a bare
     * scalar such as 5 or "x" comes back as a Number or String, which rows turns into an empty
     * list.
     */
    private static Object parse(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            // OrderedField keeps the members in reply order. That order decides which array listOf
            // falls back to, the key order of each row, and which value parseNoticeFlag reads
            // first.
            return JSON.parse(text.trim(), Feature.OrderedField);
        } catch (Exception e) {
            Logger.error("JsonParser", "not JSON: " + text);
            return null;
        }
    }

    /** The rows of a list reply (see the class comment). */
    static ArrayList<Map<String, String>> rows(Object json) {
        // Never returns null. For [{"a":1},"x",null] the result is [{a:"1"}, {value:"x"}]; the
        // null item is dropped and the plain item is wrapped under "value". Input that is null or
        // not JSON gives an empty list.
        ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        JSONArray array = listOf(json);
        if (array != null) {
            for (Object item : array) {
                if (item instanceof JSONObject) {
                    rows.add(row((JSONObject) item));
                } else if (item != null) {
                    Map<String, String> row = new LinkedHashMap<String, String>();
                    row.put("value", item.toString());
                    rows.add(row);
                }
            }
        } else if (json instanceof JSONObject) {
            rows.add(row((JSONObject) json));
        }
        return rows;
    }

    /**
     * The search order is: the value itself if it is an array, then LIST_KEYS, then the same
     * search inside "Types", then the first array-valued member. For {"Total":3,"rows":[...]} the
     * array under "rows" is found through the case-insensitive "Rows".
     */
    private static JSONArray listOf(Object json) {
        if (json instanceof JSONArray) {
            return (JSONArray) json;
        }
        if (!(json instanceof JSONObject)) {
            return null;
        }
        JSONObject object = (JSONObject) json;
        for (String key : LIST_KEYS) {
            Object value = get(object, key);
            if (value instanceof JSONArray) {
                return (JSONArray) value;
            }
        }
        // The recursion returns null when "Types" holds no array anywhere, and the outer object is
        // then scanned; "Types" itself is skipped there because it is an object, not an array.
        Object types = get(object, "Types");
        if (types instanceof JSONObject) {
            JSONArray inner = listOf(types);
            if (inner != null) {
                return inner;
            }
        }
        // Last resort: in a reply such as {"Code":0,"Items":[...],"Tags":[...]} this takes
        // "Items", the first array in reply order.
        for (Object value : object.values()) {
            if (value instanceof JSONArray) {
                return (JSONArray) value;
            }
        }
        return null;
    }

    /** The member of the object with this name, ignoring case; null when there is none. */
    private static Object get(JSONObject object, String key) {
        // An exact match is tried first. Otherwise the first member in reply order that matches
        // ignoring case wins, so with both "rows" and "ROWS" present the earlier one is returned.
        if (object.containsKey(key)) {
            return object.get(key);
        }
        for (Map.Entry<String, Object> e : object.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key)) {
                return e.getValue();
            }
        }
        return null;
    }

    /**
     * The LinkedHashMap keeps the reply's member order in each row.
     */
    private static Map<String, String> row(JSONObject object) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Object> e : object.entrySet()) {
            row.put(e.getKey(), text(e.getValue()));
        }
        return row;
    }

    /**
     * Nested objects and arrays are written back to JSON text, so {"n":{"a":1}} gives n = {"a":1}
     * as a string, which parseStringToMap or parseMapList can parse again; other values use their
     * toString, so true becomes "true".
     */
    private static String text(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return JSON.toJSONString(value);
        }
        return value.toString();
    }

    private ArrayList<Map<String, String>> rows(InputStream in) {
        return rows(parse(readResult(in)));
    }

    // ---- list replies ------------------------------------------------------------------------

    public ArrayList<Map<String, String>> parseDetail(InputStream in) {
        // This and every list parser down to parseIndustryGroups run the same code; the method
        // name only tells callers apart, and the reply's shape is handled by rows.
        return rows(in);
    }

    public ArrayList<Map<String, String>> parseList(InputStream in) {
        return rows(in);
    }

    public ArrayList<Map<String, String>> parseSummary(InputStream in) {
        return rows(in);
    }

    public ArrayList<Map<String, String>> parseStats(InputStream in) {
        return rows(in);
    }

    public ArrayList<Map<String, String>> parseLoginInfo(InputStream in) {
        return rows(in);
    }

    public ArrayList<Map<String, String>> parseIndustries(InputStream in) {
        return rows(in);
    }

    public ArrayList<Map<String, String>> parseIndustryOptions(InputStream in) {
        return rows(in);
    }

    public ArrayList<Map<String, String>> parseMainIndustries(InputStream in) {
        return rows(in);
    }

    public ArrayList<Map<String, String>> parseMidIndustries(InputStream in) {
        return rows(in);
    }

    public ArrayList<Map<String, String>> parseCities(InputStream in) {
        return rows(in);
    }

    public ArrayList<Map<String, String>> parseProvinceCities(InputStream in) {
        return rows(in);
    }

    public ArrayList<Map<String, String>> parseProvinces(InputStream in) {
        return rows(in);
    }

    public ArrayList<Map<String, String>> parseRegions(InputStream in) {
        return rows(in);
    }

    public ArrayList<Map<String, String>> parseAreas(InputStream in) {
        return rows(in);
    }

    public ArrayList<Map<String, String>> parseJsonNodes(InputStream in) {
        return rows(in);
    }

    public ArrayList<Map<String, String>> parseJsonArray(InputStream in) {
        return rows(in);
    }

    public ArrayList<Map<String, String>> parsePeopleList(InputStream in) {
        return rows(in);
    }

    public ArrayList<Map<String, String>> parseFriendRequests(InputStream in) {
        return rows(in);
    }

    public ArrayList<Map<String, String>> parseSearchGroups(InputStream in) {
        return rows(in);
    }

    public ArrayList<Map<String, String>> parseRecommendGroups(InputStream in) {
        return rows(in);
    }

    public ArrayList<Map<String, String>> parseIndustryGroups(InputStream in) {
        return rows(in);
    }

    /** A list of groups; the tag names the list the caller asked for and is not in the reply. */
    public ArrayList<Map<String, String>> parseGroupList(InputStream in, String tag) {
        return rows(in);
    }

    /**
     * The logged-in user's groups. Each is also stored as one of the user's own groups
     * (GroupDBManager, mygroup "1", the row's JSON in groupcontent, the user's name in it as
     * nickname) for the screens that list them before the server answers.
     */
    public ArrayList<Map<String, String>> parseMyGroups(InputStream in) {
        // The rows are returned whether or not storing them succeeds per row; storing runs on the
        // calling thread, once per row.
        ArrayList<Map<String, String>> groups = rows(in);
        String userCustomerId = UserSession.getInstance().userCustomerId;
        for (Map<String, String> row : groups) {
            // Either spelling of the id key is accepted, with "GroupID" taken first.
            String groupId = row.get("GroupID") != null ? row.get("GroupID") : row.get("GroupId");
            // A row without an id, or a call with no logged-in user, is still returned but not
            // stored.
            if (groupId == null || userCustomerId == null) {
                continue;
            }
            // When a stored record exists it is updated, so its gid and its nickname are kept
            // unless the reply overrides them.
            Group group = GroupDBManager.getManager().queryGroup_Cathy(userCustomerId, groupId);
            if (group == null) {
                group = new Group();
                // A new record gets its gid from the current time in milliseconds.
                group.gid = String.valueOf(System.currentTimeMillis());
                group.nickname = "";
            }
            // The nickname is replaced only when the reply carries one, so a stored name survives
            // replies that leave it out.
            if (row.get("UserNameInGroup") != null) {
                group.nickname = row.get("UserNameInGroup");
            }
            group.usercustomerid = userCustomerId;
            group.groupid = groupId;
            // These fields are always overwritten, and they become null when the row lacks the
            // key.
            group.groupname = row.get("GroupName");
            group.grouplogo = row.get("GroupLogo");
            group.usertype = row.get("UserType");
            group.mygroup = "1";
            // This is the whole row as a JSON object of strings; parseGroupContent turns it back
            // into the same map.
            group.groupcontent = JSON.toJSONString(row);
            // saveGroup receives the record with all fields set, whether it was new or loaded.
            GroupDBManager.getManager().saveGroup(group);
        }
        return groups;
    }

    /**
     * The members of a group. Each is also stored (GroupMemberDBManager) so that the owner and
     * membership can be looked up later without the server.
     */
    public ArrayList<Map<String, String>> parseGroupMembers(InputStream in, String groupId) {
        ArrayList<Map<String, String>> members = rows(in);
        // The members are saved before the caller sees them.
        saveMembers(groupId, members);
        return members;
    }

    private static void saveMembers(String groupId, ArrayList<Map<String, String>> members) {
        // With no group id nothing is stored. Rows without an exact "UserCustomerId" key are also
        // skipped, because this lookup, unlike get, is case-sensitive.
        if (groupId == null) {
            return;
        }
        for (Map<String, String> member : members) {
            if (member.get("UserCustomerId") != null) {
                GroupMemberDBManager.getManager().saveMember(groupId, member);
            }
        }
    }

    /**
     * A group's page: under "123" the group's own row(s) ("GroupInfo" in the reply, or the reply
     * itself when it is a list), under "456" its members ("Members"), which are also stored.
     */
    public Map<String, ArrayList<Map<String, String>>> parseGroupInfo(InputStream in, String groupId) {
        Object json = parse(readResult(in));
        ArrayList<Map<String, String>> info;
        ArrayList<Map<String, String>> members = new ArrayList<Map<String, String>>();
        // "GroupInfo" is looked up ignoring case. Only when it is present are "Members" read as
        // well.
        if (json instanceof JSONObject && get((JSONObject) json, "GroupInfo") != null) {
            info = rows(get((JSONObject) json, "GroupInfo"));
            Object memberJson = get((JSONObject) json, "Members");
            if (memberJson != null) {
                members = rows(memberJson);
            }
        } else {
            // With no "GroupInfo", the whole reply becomes the info rows, and members stay empty.
            info = rows(json);
        }
        // When members is empty, saveMembers stores nothing, so the non-"GroupInfo" path writes
        // nothing to the database.
        saveMembers(groupId, members);
        Map<String, ArrayList<Map<String, String>>> result = new HashMap<String, ArrayList<Map<String, String>>>();
        result.put("123", info);
        result.put("456", members);
        return result;
    }

    /**
     * The recent visitors: "VisitorsCount" (text), "VisitorsCountList" (rows per day) and
     * "VisitorsInfo" (rows per visitor), as the reply object holds them.
     */
    public Map<String, Object> parseVisitors(InputStream in) {
        // All three keys are always present in the result, so callers can cast without null
        // checks.
        Object json = parse(readResult(in));
        Map<String, Object> result = new HashMap<String, Object>();
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Object count = get(object, "VisitorsCount");
            // A count of 12 becomes "12". A missing count becomes "" rather than null.
            result.put("VisitorsCount", count == null ? "" : text(count));
            // A missing list gives rows(null), which is an empty list.
            result.put("VisitorsCountList", rows(get(object, "VisitorsCountList")));
            result.put("VisitorsInfo", rows(get(object, "VisitorsInfo")));
        } else {
            // A reply that is not an object is treated as the visitor list itself, and its size
            // becomes the count: [{...},{...}] gives "2". Text that is not JSON gives "0" and
            // empty lists.
            ArrayList<Map<String, String>> visitors = rows(json);
            result.put("VisitorsCount", String.valueOf(visitors.size()));
            result.put("VisitorsCountList", new ArrayList<Map<String, String>>());
            result.put("VisitorsInfo", visitors);
        }
        return result;
    }

    /**
     * The notice flag: a plain number, or the first value of the first row of a JSON reply; 0 when
     * there is none.
     */
    public int parseNoticeFlag(InputStream in) {
        String text = readResult(in);
        try {
            // readResult has already trimmed the text, so " 3 " arrives as "3" and returns 3.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // {"Flag":"1"} and [{"Flag":1,"X":2}] both give 1 here, from the first member in reply
            // order. Empty text also fails parseInt and lands here, then returns 0 because it
            // yields no rows.
            ArrayList<Map<String, String>> rows = rows(parse(text));
            if (!rows.isEmpty() && !rows.get(0).isEmpty()) {
                try {
                    // A first value that is not a whole int, such as "yes" or 1.5, gives 0.
                    return Integer.parseInt(rows.get(0).values().iterator().next().trim());
                } catch (NumberFormatException ignored) {
                    return 0;
                }
            }
            return 0;
        }
    }

    /**
     * A photo-wall post with its likes and comments. Posts to the handler: 2244 the post's row(s)
     * ("Detail", or the reply itself when it is a list), 3456 the post as an event entity, 2255 the
     * likes ("DianZan") and 2266 the comments ("PingLun").
     */
    public void parsePraiseMessages(InputStream in, Handler handler) throws JSONException {
        String text = readResult(in);
        Object json = parse(text);
        // Only non-empty text that fails to parse throws. An empty reply goes on and sends an
        // empty 2244 list and empty 2255 and 2266 lists.
        if (json == null && text.length() > 0) {
            throw new JSONException("not JSON: " + text);
        }
        Object detailJson = json;
        Object likes = null;
        Object comments = null;
        // Without "Detail", likes and comments stay null, and rows turns them into empty lists for
        // 2255 and 2266.
        if (json instanceof JSONObject && get((JSONObject) json, "Detail") != null) {
            detailJson = get((JSONObject) json, "Detail");
            likes = get((JSONObject) json, "DianZan");
            comments = get((JSONObject) json, "PingLun");
        }
        ArrayList<Map<String, String>> detail = rows(detailJson);
        // The messages are queued in this order, so the handler sees 2244 before 3456, then 2255
        // and 2266.
        send(handler, 2244, detail);
        // The entity is built from the first element when the detail is an array whose first
        // element is an object, or from the detail itself when it is an object. Otherwise 3456 is
        // not sent at all.
        JSONObject first = detailJson instanceof JSONArray && !((JSONArray) detailJson).isEmpty()
                && ((JSONArray) detailJson).get(0) instanceof JSONObject
                ? ((JSONArray) detailJson).getJSONObject(0)
                : detailJson instanceof JSONObject ? (JSONObject) detailJson : null;
        if (first != null) {
            // The original JSONObject is mapped, so nested values keep their JSON types here,
            // unlike in the string rows sent under 2244.
            send(handler, 3456, first.toJavaObject(DynamicCircleEventUtil.TypesEntity.EventListsEntity.class));
        }
        send(handler, 2255, rows(likes));
        send(handler, 2266, rows(comments));
    }

    private static void send(Handler handler, int what, Object obj) {
        // The message is posted to the handler's own thread. The handler must not be null.
        Message message = handler.obtainMessage(what);
        message.obj = obj;
        message.sendToTarget();
    }

    // ---- single objects from text ------------------------------------------------------------

    /** A reply {IsSuccess, Content, Message}; fastjson's exception when it is no such JSON. */
    public CommonPublicResponse parseCommonPublicResponse(String json) {
        return JSON.parseObject(json, CommonPublicResponse.class);
    }

    /** A JSON object as a map of String values; empty when the text is no JSON object. */
    public static Map<String, String> parseStringToMap(String json) {
        return toHashMap(json);
    }

    /** Same as {@link #parseStringToMap(String)}. */
    public static Map<String, String> toMap(String json) {
        return toHashMap(json);
    }

    /** A stored group's JSON (Group.groupcontent) as a map. */
    public static HashMap<String, String> parseGroupContent(String json) {
        // The stored values are already strings, so each one comes back unchanged.
        return toHashMap(json);
    }

    /** The stored industry group JSON as a map. */
    public static HashMap<String, String> parseIndustryGroup(String json) {
        return toHashMap(json);
    }

    /** The rows of a list in text form. */
    public static ArrayList<Map<String, String>> parseMapList(String json) {
        // The same list rules as the stream parsers apply. Null, blank or non-JSON text gives an
        // empty list.
        return rows(parse(json));
    }

    /**
     * Never returns null. For [{"a":1},{"a":2}] only the first element is used, giving {a:"1"}. An
     * empty array, a non-object or bad text gives an empty map. The HashMap does not keep member
     * order.
     */
    private static HashMap<String, String> toHashMap(String json) {
        HashMap<String, String> map = new HashMap<String, String>();
        Object parsed = parse(json);
        if (parsed instanceof JSONArray && !((JSONArray) parsed).isEmpty()) {
            parsed = ((JSONArray) parsed).get(0);
        }
        if (parsed instanceof JSONObject) {
            map.putAll(row((JSONObject) parsed));
        }
        return map;
    }
}
