package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for JPush's JPushInterface (push service, not available here). No push ever arrives;
 * it keeps the stopped/resumed state and a registration id made on this device, which the app
 * sends to its own server.
 */
public class JPushInterface {

    private static final String PREFS = "push_stand_in";
    private static final String KEY_ID = "registration_id";
    private static final String KEY_STOPPED = "stopped";

    private static final Map<Integer, BasicPushNotificationBuilder> BUILDERS =
            new HashMap<Integer, BasicPushNotificationBuilder>();

    private JPushInterface() {
    }

    public static void init(Context context) {
        // Only the local id is made here; JPush's init also starts its push service.
        getRegistrationID(context);
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        BUILDERS.put(id, builder);
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    /** The id is made once and kept, like a real registration id for this install. */
    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            // Made on this device in this stub; JPush's id comes from its server and may be empty
            // before registration ends.
            id = "local-" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
