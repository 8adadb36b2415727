/*
 * Stateless static helpers that read from the Context or the clock: network state, screen metrics,
 * the version code, a device identifier, time strings for chat rows and the status bar colour.
 * They share no state and can be called in any order. Most need a non-null Context; only
 * netWorkAvailable checks for null.
 */
package com.galvanix.ichat.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Device and time helpers of the chat screens.
 */
public class AppTools {

    public static boolean netWorkAvailable(Context context) {
        // A null context or a missing connectivity service counts as offline, as does an active
        // network that is not connected.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 when the package cannot be found.
            return 0;
        }
    }

    /** The phone's device id, or the Android id when it cannot be read. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                id = telephony.getDeviceId();
            }
        } catch (SecurityException e) {
            id = null;
        } catch (RuntimeException e) {
            id = null;
        }
        // An empty id also falls back to ANDROID_ID, and the result is never null, at worst "".
        if (id == null || id.length() == 0) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /** A time in milliseconds as "yyyy-MM-dd HH:mm". */
    public static String getDateTimeString(long millis) {
        // Locale.CHINA fixes the digit style; the time zone is the device default.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** The time of a chat message: "HH:mm" today, "昨天 HH:mm", "MM-dd HH:mm" this year, else with the year. */
    public static String getMessageDataTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        String clock = new SimpleDateFormat("HH:mm", Locale.CHINA).format(time.getTime());
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            // This compares day-of-year within the same year. Example: today 5 March and a message
            // of 4 March gives 1, the "yesterday" form. A message dated later today than now in
            // the same year gives a negative number and falls to the "MM-dd HH:mm" form.
            int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return clock;
            }
            if (days == 1) {
                return "昨天 " + clock;
            }
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(time.getTime());
        }
        // A different calendar year always shows the year, even for a message from the previous
        // day across New Year.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(time.getTime());
    }

    /** Colours the status bar with the theme's dark primary colour. */
    public static void setStatusBarBackground(Activity activity) {
        // setStatusBarColor exists only from Lollipop; older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        TypedValue value = new TypedValue();
        // Nothing changes when the theme does not define colorPrimaryDark.
        if (!activity.getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, value, true)) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag must be cleared and the bar-background flag set, or the colour set
        // below does not show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Because references were resolved above, data holds the colour value itself.
        window.setStatusBarColor(value.data);
    }
}
