/*
 * Both public methods post a form through HttpManager and turn the plain-text reply into one of
 * three toasts via showResult. A failed request is shown the same way as a refused save.
 * collectToServer takes its ids from the UserSession and MChatApplication singletons, so those
 * must hold values before it is called.
 */
package com.galvanix.ichat.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Message;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Saving chat messages, products and shops to the user's favourites.
 */
public class ChatTools {

    /** Follows a shop or saves a product: posts the form to url and tells the result. */
    public static void collectProductOrWshop(String url, Map<String, String> params, final Activity activity) {
        HttpManager.getInstance().postForm(url, params, activity, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                showResult(activity, result);
            }

            @Override
            public void onError() {
                // onError passes null, which showResult reports as a failed save.
                showResult(activity, null);
            }
        });
    }

    /** Saves a chat message to the favourites with the given kind ("6" for a chat message). */
    public static void collectToServer(String infoType, Message message, final Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("InfoType", infoType);
        params.put("InfoID", message.gid == null ? "" : message.gid);
        params.put("InfoImgUrl", "");
        // The whole message, serialised with fastjson, is stored as the favourite's content.
        params.put("InfoContent", JSON.toJSONString(message));
        params.put("InfoPublisher", message.niname == null ? "" : message.niname);
        // Only fileType "2" marks the entry as an image; any other value, including null, gives
        // "0".
        params.put("IsImg", "2".equals(message.fileType) ? "1" : "0");
        params.put("AccountID", nullToEmpty(UserSession.getInstance().accountId));
        params.put("UserCustomerId", nullToEmpty(UserSession.getInstance().userCustomerId));
        params.put("ShouCangedUserCustomerId", message.usercustomerid == null ? "" : message.usercustomerid);
        params.put("UserKey", MChatApplication.getInstance().UserKey);
        HttpManager.getInstance().postForm(ApiUrls.SAVE_FAVORITE_URL, params, context, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                showResult(context, result);
            }

            @Override
            public void onError() {
                showResult(context, null);
            }
        });
    }

    /** "1" or "true" saved, "2" already saved, anything else failed. */
    private static void showResult(Context context, String result) {
        // The reply is trimmed, so "1\n" still counts as saved, and "TRUE" matches in any case.
        String text = result == null ? "" : result.trim();
        String notice;
        if ("1".equals(text) || "true".equalsIgnoreCase(text)) {
            notice = "收藏成功";
        } else if ("2".equals(text)) {
            notice = "已经收藏过了";
        } else {
            notice = "收藏失败";
        }
        Toast.makeText(context, notice, Toast.LENGTH_SHORT).show();
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
