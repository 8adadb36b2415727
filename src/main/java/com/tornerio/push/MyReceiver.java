/*
 * Routes the push service's broadcasts. A received custom message is re-sent under
 * MESSAGE_RECEIVED_ACTION with its text and extras. For an opened notification, raiseFlag parses
 * the extras, stores the target's data in static fields and sets one static open flag; only then
 * is the main activity started. These statics are state shared with whatever reads them, and this
 * class only ever sets the flags, never clears them.
 */
package com.tornerio.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the push service's broadcasts. A tapped notification raises the flag of the screen
 * it points to, with that screen's data, and brings the main screen up; the main screen opens
 * the flagged screen on resume. A custom message is passed on to the app as the broadcast
 * "com.example.ui.MESSAGE_RECEIVED_ACTIONE" (extras "message" and "extras").
 *
 * The notification's extras are a JSON object whose "type" says where it leads:
 * "purchase" (infoId, userCustomerId), "purchaseReply" (infoId, userCustomerId),
 * "quoteReply", "news" (tongZhiId), "chat" (othersId, othersName, headImg, userCustomerId,
 * chatType), "group" (groupId, groupName, groupImageUrl, groupFlag "0" for the chat) and
 * "photoWall" (userCustomerId, infoId).
 */
public class MyReceiver extends BroadcastReceiver {

    /**
     * Action and extra names used by the push service's broadcasts; only MESSAGE_RECEIVED and
     * NOTIFICATION_OPENED are acted on here.
     */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /**
     * The trailing E is part of the action, so listeners must register for this exact string.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.ui.MESSAGE_RECEIVED_ACTIONE";

    /**
     * Started by class name through setClassName, so no compile-time reference to that activity is
     * needed.
     */
    private static final String MAIN_ACTIVITY = "com.tornerio.ui.MainActivity";

    /**
     * Set true by raiseFlag and left set here; the reader has to reset a flag after use, or the
     * same screen would open again.
     */
    public static boolean openPurchaseDetail;
    public static boolean openPurchaseReply;
    public static boolean openQuoteReply;
    public static boolean openNewsDetail;
    public static boolean openChat;
    public static boolean openGroup;
    public static boolean openPhotoWall;

    public static String infoId;
    public static String userCustomerId;
    public static String tongZhiId;
    public static String othersId;
    public static String othersName;
    public static String headImg;
    public static String chatType;
    public static String groupId;
    public static String groupName;
    public static String groupImageUrl;
    /**
     * Starts as "0", and a group notification without a groupFlag key also stores "0".
     */
    public static String groupFlag = "0";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        // A message broadcast without extras is dropped.
        if (ACTION_MESSAGE_RECEIVED.equals(action) && bundle != null) {
            Intent message = new Intent(MESSAGE_RECEIVED_ACTION);
            message.putExtra("message", bundle.getString(EXTRA_MESSAGE));
            message.putExtra("extras", bundle.getString(EXTRA_EXTRA));
            context.sendBroadcast(message);
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            // The main activity starts only for a known type; a notification whose extras are
            // empty, malformed or of an unknown type is ignored.
            if (bundle != null && raiseFlag(bundle.getString(EXTRA_EXTRA))) {
                Intent main = new Intent();
                main.setClassName(context, MAIN_ACTIVITY);
                // NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP
                // with SINGLE_TOP reuses a running main activity and clears what is above it, so
                // it comes forward and can open the flagged screen.
                main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(main);
            }
        }
    }

    /** Raises the flag the notification's extras point to; false when they point nowhere known. */
    static boolean raiseFlag(String extras) {
        if (TextUtils.isEmpty(extras)) {
            return false;
        }
        JSONObject json;
        try {
            json = new JSONObject(extras);
        } catch (JSONException e) {
            // Malformed JSON returns false before any static field is touched.
            return false;
        }
        String type = json.optString("type");
        // These two are overwritten for every parsed notification, even one of an unknown type,
        // and become "" when the key is missing, since optString returns an empty string.
        infoId = json.optString("infoId");
        userCustomerId = json.optString("userCustomerId");
        // Each call sets one flag, but flags from earlier calls stay raised: a "news" tap after an
        // unconsumed "chat" tap leaves both openChat and openNewsDetail true.
        if ("purchase".equals(type)) {
            openPurchaseDetail = true;
        } else if ("purchaseReply".equals(type)) {
            openPurchaseReply = true;
        } else if ("quoteReply".equals(type)) {
            openQuoteReply = true;
        } else if ("news".equals(type)) {
            tongZhiId = json.optString("tongZhiId");
            openNewsDetail = true;
        } else if ("chat".equals(type)) {
            othersId = json.optString("othersId");
            othersName = json.optString("othersName");
            headImg = json.optString("headImg");
            chatType = json.optString("chatType");
            openChat = true;
        } else if ("group".equals(type)) {
            groupId = json.optString("groupId");
            groupName = json.optString("groupName");
            groupImageUrl = json.optString("groupImageUrl");
            groupFlag = json.optString("groupFlag", "0");
            openGroup = true;
        } else if ("photoWall".equals(type)) {
            openPhotoWall = true;
        } else {
            return false;
        }
        return true;
    }
}
