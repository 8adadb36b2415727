/*
 * Builds the JSON text sent as the content of group, discussion and product messages by wrapping
 * the payload with the sender's identity. Every encode method starts from wrap, which turns null
 * content, type and extra into empty strings and a null user into an empty object, then adds its
 * own fields and serialises with fastjson. No state is kept between calls, so the lazily created
 * singleton only groups the methods.
 */
package com.galvanix.ichat.message.parser;

import com.alibaba.fastjson.JSONObject;
import com.galvanix.ichat.bean.User;

import java.util.Map;

/**
 * Wraps the content of group, discussion and product messages with their sender: the result is
 * the JSON {"content": .., "user": {account, name, icon, usercustomerid}, "infotype": ..,
 * "extra": .., "filetype": ..}. Readers recognise a wrapped content by its "user" and "infotype"
 * fields and take the inner "content".
 */
public class GroupMessageParser {

    /**
     * Created on the first getInstance call; the method is synchronized so two threads cannot
     * create two instances.
     */
    private static GroupMessageParser instance;

    private GroupMessageParser() {
    }

    public static synchronized GroupMessageParser getInstance() {
        if (instance == null) {
            instance = new GroupMessageParser();
        }
        return instance;
    }

    /** A group chat message: text, picture, voice or a shared card (fileType tells which). */
    public String encodeGroupMessageContent(String content, User user, String infoType, String extra, String fileType) {
        JSONObject json = wrap(content, user, infoType, extra);
        // filetype is written only here and in the product card; activities, questionnaires and
        // moments carry no filetype key at all.
        json.put("filetype", fileType == null ? "" : fileType);
        return json.toJSONString();
    }

    /** A discussion group notice (members added, name changed, ...). */
    public String encodeDiscuMessageContent(String content, User user, String infoType, String extra, String fileType) {
        return encodeGroupMessageContent(content, user, infoType, extra, fileType);
    }

    /**
     * A group moment with pictures: fileMap holds the local files and netMap their uploaded
     * URLs (imgpath0, imgpath1, ...).
     */
    public String encodeGroupMessageContentMove(String content, User user, String infoType,
                                                Map<String, String> fileMap, Map<String, String> netMap, String extra) {
        JSONObject json = wrap(content, user, infoType, extra);
        // A null map becomes an empty object, so the filemap and netmap keys are always present.
        json.put("filemap", fileMap == null ? new JSONObject() : new JSONObject((Map) fileMap));
        json.put("netmap", netMap == null ? new JSONObject() : new JSONObject((Map) netMap));
        return json.toJSONString();
    }

    /** A group activity. */
    public String encodeGroupMessageActivities(String content, User user, String infoType, String extra) {
        return wrap(content, user, infoType, extra).toJSONString();
    }

    /** A group questionnaire. */
    public String encodeGroupMessageInvestigation(String content, User user, String infoType, String extra) {
        return wrap(content, user, infoType, extra).toJSONString();
    }

    /** A product card sent to a chat: infotype "8" with the product in "content". */
    public String encodeProductMessageContent(User user, String productId, String productImage, String isTrad,
                                              String price, String title) {
        JSONObject product = new JSONObject();
        product.put("shangqing_infoid", productId == null ? "" : productId);
        product.put("shangqing_img", productImage == null ? "" : productImage);
        // Missing fields become empty strings, except isTrad, which defaults to "0".
        product.put("shangqing_isTrad", isTrad == null ? "0" : isTrad);
        product.put("shangqing_price", price == null ? "" : price);
        product.put("shangqing_title", title == null ? "" : title);
        // The product is serialised to a string first, so "content" holds text that must be parsed
        // again rather than a nested object; infotype is fixed at "8", extra is empty and filetype
        // is "15".
        JSONObject json = wrap(product.toJSONString(), user, "8", "");
        json.put("filetype", "15");
        return json.toJSONString();
    }

    private static JSONObject wrap(String content, User user, String infoType, String extra) {
        JSONObject json = new JSONObject();
        json.put("content", content == null ? "" : content);
        json.put("user", userJson(user));
        json.put("infotype", infoType == null ? "" : infoType);
        json.put("extra", extra == null ? "" : extra);
        return json;
    }

    private static JSONObject userJson(User user) {
        JSONObject json = new JSONObject();
        // A null user still yields a "user" object, only empty, so the "user" field that readers
        // check for is always there.
        if (user != null) {
            json.put("account", user.account);
            json.put("name", user.name);
            json.put("icon", user.icon);
            // The key is usercustomerid, while the value comes from the field UserCustomId.
            json.put("usercustomerid", user.UserCustomId);
        }
        return json;
    }
}
