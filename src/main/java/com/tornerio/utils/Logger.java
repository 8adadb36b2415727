/*
 * Wraps android.util.Log so that every call first checks one static flag, which is set once at
 * class load. When the flag is false, each method returns without logging. Each method sends its
 * tag and message to the Log level it is named after.
 */
package com.tornerio.utils;

import android.util.Log;

public class Logger {

    /**
     * Computed once when the class loads; nothing here changes it afterwards.
     */
    private static boolean debugEnabled = isDebugBuild();


    // Logging is on only for debug builds; this build's type is "release".
    private static boolean isDebugBuild() {
        // Comparing two different constant strings always yields false, so debugEnabled is false
        // and every method below does nothing.
        return "release".equals("debug");
    }

    /**
     * Passing the throwable lets Log.e print its stack trace along with the message.
     */
    public static void logError(String tag, String message, Throwable thr) {

        if (debugEnabled) {
            Log.e(tag, message, thr);
        }
    }

    public static void error(String messageTag, String message) {
        if (debugEnabled) {
            Log.e(messageTag, message);
        }
    }

    public static void verbose(String messageTag, String message) {
        if (debugEnabled) {
            Log.v(messageTag, message);
        }
    }

    public static void warn(String messageTag, String message) {
        if (debugEnabled) {
            Log.w(messageTag, message);
        }
    }

    public static void warnWithThrowable(String messageTag, String message, Throwable throwable) {
        if (debugEnabled) {
            Log.w(messageTag, message, throwable);
        }
    }

    public static void info(String messageTag, String message) {
        if (debugEnabled) {
            Log.i(messageTag, message);
        }
    }

    public static void debug(String messageTag, String message) {
        if (debugEnabled) {
            Log.d(messageTag, message);
        }
    }

    /** Short names of debug, error and info. */
    public static void d(String messageTag, String message) {
        debug(messageTag, message);
    }

    public static void e(String messageTag, String message) {
        error(messageTag, message);
    }

    public static void i(String messageTag, String message) {
        info(messageTag, message);
    }

}
