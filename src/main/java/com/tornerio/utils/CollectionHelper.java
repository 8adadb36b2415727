/*
 * Builds the request form for one favourite from the entry map and the signed-in user's session,
 * posts it through HttpManager, and reports the outcome with a short toast on the given context.
 * collect and submit are two entry points to the same saveCollection, so all three behave alike.
 */
package com.tornerio.utils;

import android.content.Context;
import android.widget.Toast;

import com.galvanix.ichat.app.MChatApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves a photo wall entry, or one of its pictures, to the user's favourites. The entry comes as
 * userCustomerId, imgUrl, xiangPianQiangId, txtContent, headImg and niName; the type is "13" for
 * a picture and anything else for the text.
 */
public class CollectionHelper {

    public static void collect(HashMap<String, String> entry, String type, Context context) {
        saveCollection(entry, type, context);
    }

    public static void submit(HashMap<String, String> entry, String type, Context context) {
        saveCollection(entry, type, context);
    }

    public static void saveCollection(HashMap<String, String> entry, String type, final Context context) {
        // Only the exact type "13" counts as a picture, and that choice sets both InfoImgUrl and
        // IsImg. A text favourite therefore sends an empty image URL and IsImg "0" even when the
        // entry has an imgUrl.
        boolean isImage = "13".equals(type);
        Map<String, String> params = new HashMap<String, String>();
        params.put("InfoType", type);
        params.put("InfoID", AppUtils.nullToEmpty(entry.get("xiangPianQiangId")));
        params.put("InfoImgUrl", isImage ? AppUtils.nullToEmpty(entry.get("imgUrl")) : "");
        params.put("InfoContent", AppUtils.nullToEmpty(entry.get("txtContent")));
        params.put("InfoPublisher", AppUtils.nullToEmpty(entry.get("niName")));
        params.put("InfoPublisherHeadImg", AppUtils.nullToEmpty(entry.get("headImg")));
        params.put("IsImg", isImage ? "1" : "0");
        params.put("AccountID", AppUtils.nullToEmpty(UserSession.getInstance().accountId));
        params.put("UserCustomerId", AppUtils.nullToEmpty(UserSession.getInstance().userCustomerId));
        // The user who owns the entry, as opposed to the user doing the saving, who goes in
        // UserCustomerId above.
        params.put("ShouCangedUserCustomerId", AppUtils.nullToEmpty(entry.get("userCustomerId")));
        params.put("UserKey", MChatApplication.getInstance().UserKey);
        HttpManager.getInstance().postForm(ApiUrls.SAVE_FAVORITE_URL, params, context, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply counts as saved only when, once trimmed, it is "1" or "true" in any
                // letter case. For example " 1\n" or "TRUE" shows the first message, while "0", ""
                // or null shows the second.
                boolean saved = result != null && ("1".equals(result.trim()) || "true".equalsIgnoreCase(result.trim()));
                Toast.makeText(context, saved ? "收藏成功" : "收藏失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
