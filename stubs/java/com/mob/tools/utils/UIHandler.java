package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Stand-in for MobTools' UIHandler (ships with the ShareSDK share service, not available here): it
 * hands a message to a callback on the main thread, which is all the app uses it for.
 */
public class UIHandler {

    private UIHandler() {
    }

    public static boolean sendMessage(Message msg, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
    }
}
