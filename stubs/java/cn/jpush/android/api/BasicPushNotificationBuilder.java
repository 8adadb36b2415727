package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush's BasicPushNotificationBuilder (push service, not available here): the look of
 * a push notification, kept by JPushInterface.setPushNotificationBuilder.
 */
public class BasicPushNotificationBuilder {

    /** small icon of the notification */
    public int statusBarDrawable;
    /** Notification.DEFAULT_* flags (7 = sound, vibrate and lights) */
    public int notificationDefaults;

    /**
     * The context is ignored in this stub.
     */
    public BasicPushNotificationBuilder(Context context) {
    }
}
