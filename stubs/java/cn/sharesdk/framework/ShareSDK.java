package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ShareSDK's entry point (share and third-party login service, not available here).
 * It keeps one stand-in Platform per platform name; those report "not available here" through the
 * app's own listener.
 */
public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();
    /**
     * The timeouts are only kept in this stub; no connection uses them.
     */
    private static int connTimeout;
    private static int readTimeout;

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        // Nothing to set up: no share service is reached from here.
    }

    public static void setConnTimeout(int timeout) {
        connTimeout = timeout;
    }

    public static void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }

    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }
}
