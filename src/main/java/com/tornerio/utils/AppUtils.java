/*
 * Gathers static helpers that screens call directly, with little shared state: the time stamps
 * behind the double-tap guards and the ready flag. Dialog helpers check that the activity is still
 * alive before building an AlertDialog, and their buttons start screens by class name or through
 * system intents. Request helpers read the user id and key from UserSession and MChatApplication
 * to build query strings. Bitmap helpers catch OutOfMemoryError and hand back null or the input
 * bitmap instead of crashing, and formatting helpers turn prices and server times into display
 * strings.
 */
package com.tornerio.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.db.FriendDBManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tornerio.bean.ProductPropertyModel;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens: the login gate dialogs, keyboard, formatting of prices and
 * times, bitmaps, installed apps and the phone book.
 */
public class AppUtils {

    /** Class of the login screen, started by name so this helper does not depend on it. */
    private static final String LOGIN_ACTIVITY = "com.tornerio.ui.login.LoginNewActivity";

    /** Class of the screen that fills what UserInfoChecker reads, which the complete-profile dialog opens. */
    private static final String PROFILE_ACTIVITY = "com.tornerio.ui.titlebar.FillingAccountSetupActivity";

    /** Minimum time between two accepted clicks, and between two started screens. */
    private static final long CLICK_INTERVAL = 800;

    /** True while the main screen is in the foreground. */
    public static boolean ready = false;

    /**
     * Starts one interval in the past so the very first click passes: at uptime 0, 0 - (-800) =
     * 800 is not below 800.
     */
    private static long lastClickTime = -CLICK_INTERVAL;

    /**
     * Starts one interval back like lastClickTime; with lastLaunched still null, no first launch
     * is ever blocked.
     */
    private static long lastLaunchTime = -CLICK_INTERVAL;

    /** The screen started last by startActivityIfAllowed. */
    private static String lastLaunched;

    // ---------------------------------------------------------------- login gate

    /** "true" when a user is logged in, else "false"; reloads the session from the user table. */
    public static String getLoginStatus() {
        UserSession.markNeedsReload();
        // Needs both the application's isLogin flag and a non-empty userCustomerId; either one
        // missing gives "false".
        boolean loggedIn = MChatApplication.getInstance().isLogin
                && !TextUtils.isEmpty(UserSession.getInstance().userCustomerId);
        // Returned as text, so callers compare it with "true" rather than test a boolean.
        return String.valueOf(loggedIn);
    }

    public static void showDefaultLoginDialog(Activity activity) {
        // The fixed message for actions that need a login; showLoginDialog does the rest.
        showLoginDialog(activity, "该功能需要登录后才能使用");
    }

    /** Tells the user that the action needs a login and offers to open the login screen. */
    public static void showLoginDialog(final Activity activity, CharSequence message) {
        // Showing a dialog on a finishing activity can fail for lack of a valid window, so the
        // call quietly does nothing instead.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The cancel button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toLogin(activity);
                    }
                })
                .show();
    }

    public static void toLogin(Activity activity) {
        Intent intent = new Intent();
        // Naming the class by string avoids a compile-time reference; startActivity throws if no
        // activity of that name is declared.
        intent.setClassName(activity, LOGIN_ACTIVITY);
        activity.startActivity(intent);
    }

    /** Asks the user to complete the profile first and offers to open the profile screen. */
    public static void showCompleteProfileDialog(final Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("去完善", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // Started by class name like toLogin, so the same declaration must exist.
                        intent.setClassName(activity, PROFILE_ACTIVITY);
                        activity.startActivity(intent);
                    }
                })
                .show();
    }

    /** Explains a missing permission and offers the app's system settings page. */
    public static void showPermissionDialog(final Context activity, String message) {
        // Any Context is accepted, but only an Activity can be checked for finishing; another
        // context goes straight to the builder.
        if (activity == null || (activity instanceof Activity && ((Activity) activity).isFinishing())) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI naming this app makes the settings screen open this app's
                        // own details page, where permissions can be granted.
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }

    /** Asks before calling the number, then opens the dialer with it. */
    public static void showCallDialog(final Activity activity, final String phoneNumber) {
        // An empty number shows no dialog at all.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("拨打电话 " + phoneNumber + " ?")
                .setNegativeButton("取消", null)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL only fills in the dialer; the user still presses call, so no
                        // call permission is needed.
                        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
                    }
                })
                .show();
    }

    /** Shows the picture source dialog unless it is already showing. */
    public static void showPhotoDialog(FragmentActivity activity, DialogFragment photoDialog) {
        // isAdded is true while the dialog is already attached; showing the same fragment again
        // would fail, so a second tap is ignored.
        if (activity == null || photoDialog == null || photoDialog.isAdded() || activity.isFinishing()) {
            return;
        }
        // The tag names the dialog in the fragment manager.
        photoDialog.show(activity.getSupportFragmentManager(), "photoDialog");
    }

    /** A short centred notice. */
    public static void showNotification(final String message, final Context context) {
        if (context == null) {
            return;
        }
        // The upload service calls this from its worker threads: the toast is shown on the main thread.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ---------------------------------------------------------------- starting screens

    /** False for a click that follows the last accepted one too soon (a double tap). */
    public static synchronized boolean isClickAllowed() {
        // uptimeMillis counts from boot and does not move when the wall clock is changed, so a
        // clock edit cannot block or release clicks.
        long now = SystemClock.uptimeMillis();
        // Clicks at 1000, 1500 and 1900 ms: 500 < 800 rejects the second, and the third passes
        // because it is 900 ms after the last accepted one, not the rejected one.
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        // Only accepted clicks move the stored time.
        lastClickTime = now;
        return true;
    }

    /** False when the same screen was started a moment ago (a double tap on one item). */
    private static synchronized boolean isLaunchAllowed(Intent intent) {
        long now = SystemClock.uptimeMillis();
        // Explicit intents are keyed by their target class, implicit ones by their whole toString
        // text.
        String target = intent.getComponent() == null ? intent.toString() : intent.getComponent().getClassName();
        // Both tests must hold to reject: a different screen is always allowed at once, and the
        // same screen again after 800 ms.
        if (target.equals(lastLaunched) && now - lastLaunchTime < CLICK_INTERVAL) {
            return false;
        }
        // The stored target and time change only for allowed launches.
        lastLaunched = target;
        lastLaunchTime = now;
        return true;
    }

    /** Starts the screen unless it was started a moment ago (so a double tap opens it once). */
    public static void startActivityIfAllowed(Context context, Intent intent) {
        if (context != null && isLaunchAllowed(intent)) {
            // A context that is not an Activity, such as the application, needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity, or the platform throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Same double-tap guard as startActivityIfAllowed, for screens that return a result under
     * requestCode.
     */
    public static void startActivityForResultIfAllowed(Activity activity, Intent intent, int requestCode) {
        if (activity != null && isLaunchAllowed(intent)) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Starts the screen at once, with no double-tap guard and no null check.
     */
    public static void launchActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void replaceFragment(int containerId, FragmentActivity activity, Fragment fragment) {
        if (activity == null || fragment == null || activity.isFinishing()) {
            return;
        }
        // commitAllowingStateLoss lets the swap run even after the activity saved its state, where
        // commit would throw; the swap may then be lost if that saved state is restored.
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment)
                .commitAllowingStateLoss();
    }

    // ---------------------------------------------------------------- request helpers

    /** The user part of a request: "&UserCustomerId=..&UserKey=..". */
    public static String buildUserParams() {
        // Either value may be null before login; nullToEmpty gives an empty parameter instead of
        // the text "null" that string joining would produce.
        return "&UserCustomerId=" + nullToEmpty(UserSession.getInstance().userCustomerId)
                + "&UserKey=" + nullToEmpty(MChatApplication.getInstance().UserKey);
    }

    /** Adds the user's id (and key) to a request URL. */
    public static String appendUserCustomerId(String url) {
        // A null URL is handed back as null.
        if (url == null) {
            return null;
        }
        // A URL ending in "?" or "&" needs no separator, one with a query elsewhere gets "&", and
        // one with no "?" gets "?".
        String separator = url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?";
        // substring(1) drops the leading "&" of buildUserParams, since the separator was chosen
        // above: a URL with "?b=1" ends in "?b=1&UserCustomerId=..&UserKey=..".
        return url + separator + buildUserParams().substring(1);
    }

    public static String ensureHttpPrefix(String url) {
        // Null or empty input gives "" rather than a bare scheme.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Spaces around the value are dropped before the scheme test, so a padded value with a
        // scheme keeps it.
        String trimmed = url.trim();
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://") || trimmed.startsWith("file://")) {
            return trimmed;
        }
        if (trimmed.startsWith("//")) {
            return "http:" + trimmed;
        }
        return "http://" + trimmed;
    }

    /** The full picture for a thumbnail URL: the thumbnail prefix "s_" of the file name dropped. */
    public static String replaceThumbPrefix(String url) {
        if (url == null) {
            return "";
        }
        // lastIndexOf gives -1 when there is no slash, so slash + 1 is 0 and the whole value is
        // the file name: "s_a.jpg" becomes "a.jpg".
        int slash = url.lastIndexOf('/');
        String name = url.substring(slash + 1);
        // Only the file name is tested, so a folder starting with "s_" earlier in the path is left
        // alone.
        if (name.startsWith("s_")) {
            return url.substring(0, slash + 1) + name.substring(2);
        }
        return url;
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /** The remark the user gave this friend, else the name given. */
    public static String getMottoOrDefault(String userCustomerId, String name) {
        // An empty id or a null manager skips the lookup and falls through to the given name.
        if (!TextUtils.isEmpty(userCustomerId) && FriendDBManager.getManager() != null) {
            Friend friend = FriendDBManager.getManager().queryFriend(userCustomerId);
            // The remark must be non-empty and not the literal text "null", which counts as no
            // remark.
            if (friend != null && !TextUtils.isEmpty(friend.motto) && !"null".equals(friend.motto)) {
                return friend.motto;
            }
        }
        return nullToEmpty(name);
    }

    /**
     * Adds the keyword to the search history stored under historyKey ("∫"-separated, newest
     * last), removing an earlier copy.
     */
    public static void saveHistory(String keyword, String historyKey, SharedPreferences preferences) {
        // Empty keywords and a missing store are ignored, and old items are filtered for length
        // below, so no empty entry is ever written.
        if (TextUtils.isEmpty(keyword) || preferences == null) {
            return;
        }
        // The default "" covers the first save under this key.
        String history = preferences.getString(historyKey, "");
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(history)) {
            // Old "a∫b∫c" with keyword "b" keeps a and c and then appends b, giving "a∫c∫b"; empty
            // pieces from doubled separators are dropped.
            for (String item : history.split("∫")) {
                if (item.length() > 0 && !keyword.equals(item)) {
                    sb.append(item).append("∫");
                }
            }
        }
        sb.append(keyword);
        // apply writes to disk in the background, while the next getString already sees the new
        // value.
        preferences.edit().putString(historyKey, sb.toString()).apply();
    }

    // ---------------------------------------------------------------- text

    /** Splits a search input into words: runs of letters or digits, and single Chinese characters. */
    public static List<String> tokenize(String text) {
        List<String> tokens = new ArrayList<String>();
        if (text == null) {
            return tokens;
        }
        // Letters and digits join into one token while each character in the common CJK range
        // stands alone: "PE100管材" gives "PE100", "管", "材"; punctuation and spaces only split
        // tokens.
        Matcher matcher = Pattern.compile("[A-Za-z0-9]+|[\\u4e00-\\u9fa5]").matcher(text);
        while (matcher.find()) {
            String token = matcher.group();
            // Repeats are dropped and order of first appearance is kept, so "煤煤" gives one token.
            if (!tokens.contains(token)) {
                tokens.add(token);
            }
        }
        return tokens;
    }

    /** The text with punctuation and symbols removed (letters, digits, Chinese and spaces kept). */
    public static String removePunctuation(String text) {
        if (text == null) {
            return "";
        }
        // \s keeps spaces, tabs and line breaks; full-width punctuation lies outside the kept
        // ranges and is removed.
        return text.replaceAll("[^A-Za-z0-9\\u4e00-\\u9fa5\\s]", "");
    }

    /** The text with every occurrence of keyword coloured. */
    public static CharSequence highlightKeyword(int color, String text, String keyword) {
        return highlightMatches(color, text, keyword);
    }

    public static CharSequence highlightMatches(int color, String text, String keyword) {
        // The builder and the search use the same null-safe text, so match positions line up with
        // the built characters.
        SpannableStringBuilder builder = new SpannableStringBuilder(nullToEmpty(text));
        colourMatches(builder, nullToEmpty(text), keyword, color);
        return builder;
    }

    /** Colours in spannable the places where keyword occurs in text (the text spannable shows). */
    public static void highlightKeyword(SpannableStringBuilder spannable, String text, String keyword) {
        // Uses a fixed colour instead of a parameter; positions found in text are applied to
        // spannable, so both must hold the same characters.
        colourMatches(spannable, nullToEmpty(text), keyword, 0xFF37B00D);
    }

    private static void colourMatches(SpannableStringBuilder target, String text, String keyword, int color) {
        // An empty keyword must stop here: indexOf of an empty string matches at every position,
        // and with a length of 0 the loop below would never advance.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(text)) {
            return;
        }
        // Both sides are lower-cased so the search ignores case: keyword "pe" colours the "PE" in
        // "PE管".
        String lowerText = text.toLowerCase(Locale.getDefault());
        String lowerKey = keyword.toLowerCase(Locale.getDefault());
        int index = lowerText.indexOf(lowerKey);
        // The bound check keeps every span inside the target, even if lower-casing changed the
        // text's length or the target is shorter than text.
        while (index >= 0 && index + keyword.length() <= target.length()) {
            target.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the end of the last match, so matches never overlap: "aa"
            // in "aaa" is coloured once, at 0.
            index = lowerText.indexOf(lowerKey, index + keyword.length());
        }
    }

    /** The text with each emoticon code ("[xxx]") drawn as its picture. */
    public static CharSequence replaceEmoticonsWithImages(Context context, String text) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        // Matches a bracket pair around exactly three characters that are not brackets; longer or
        // shorter bracketed text stays plain.
        Matcher matcher = Pattern.compile("\\[[^\\[\\]]{3}\\]").matcher(text);
        // Every picture is drawn as a 20 dp square, converted to pixels once before the loop.
        int size = dpToPx(context, 20);
        while (matcher.find()) {
            Integer resId = MChatApplication.emoticonsIdMap.get(matcher.group());
            // A code that is not in the emoticon map stays as plain text.
            if (resId == null) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            if (drawable != null) {
                // Bounds must be set, as ImageSpan draws the drawable within its bounds and a
                // drawable fresh from resources has none.
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    // ---------------------------------------------------------------- validation

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isValidPhone(String phone) {
        // Spaces around the number are ignored; inner spaces, dashes or a country prefix make it
        // fail.
        return phone != null && phone.trim().matches("1\\d{10}");
    }

    /** An 18-digit resident id card number with a correct check digit (15-digit old numbers too). */
    public static boolean isValidIdCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        // Upper-casing lets a lower-case check letter x pass.
        String id = idCard.trim().toUpperCase(Locale.ENGLISH);
        // A 15-digit number passes on its digits alone, as that form carries no check digit.
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        // Each of the first 17 digits is multiplied by its weight and summed, and sum % 11 indexes
        // checks: a sum of 23 gives 23 % 11 = 1, so the last character must be '0'.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checks = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return checks[sum % 11] == id.charAt(17);
    }

    /** Lets the field take an amount with at most two decimals. */
    public static void addTwoDecimalWatcher(final EditText editText) {
        // The keyboard offers digits and a decimal point; the watcher below then limits the digits
        // after the point.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // A leading "." becomes "0."; the insert fires this watcher again with the new
                // text, so this pass returns and the next one applies the decimal limit.
                if (text.startsWith(".")) {
                    s.insert(0, "0");
                    return;
                }
                int dot = text.indexOf('.');
                // Digits after the point are length - dot - 1: for "3.456", 5 - 1 - 1 = 3 > 2, so
                // delete(4, 5) leaves "3.45"; that delete fires the watcher again, which finds two
                // decimals and stops.
                if (dot >= 0 && text.length() - dot - 1 > 2) {
                    s.delete(dot + 3, text.length());
                }
            }
        });
    }

    // ---------------------------------------------------------------- numbers

    /** A number with up to two decimals and no trailing zeros: 12.50 gives "12.5", 3.0 gives "3". */
    public static String formatDecimalTrimmed(double value) {
        // Double.toString gives the short decimal form (0.1 stays "0.1", not its binary expansion)
        // before HALF_UP rounding: 2.345 gives 2.35.
        BigDecimal decimal = new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros();
        // Zero is tested apart, since a zero value may keep its scale after stripping;
        // toPlainString avoids the exponent form stripping gives whole tens, as 100 would
        // otherwise print "1E+2".
        return decimal.compareTo(BigDecimal.ZERO) == 0 ? "0" : decimal.toPlainString();
    }

    public static String formatNumber(double value) {
        return formatDecimalTrimmed(value);
    }

    /** An amount with exactly two decimals: 3 gives "3.00". */
    public static String formatTwoDecimals(double value) {
        // DecimalFormat rounds HALF_EVEN by default, unlike formatDecimalTrimmed: 0.125 gives
        // "0.12".
        return new DecimalFormat("0.00").format(value);
    }

    public static String formatPrice(double price) {
        return formatTwoDecimals(price);
    }

    /** The range of the tier prices (zeros left out): "12.00-15.00", one price alone, or "面议". */
    public static String formatPriceRange(double price1, double price2, double price3) {
        // min starts at the largest double and max at 0, so only positive prices move them and
        // zero or negative tiers count as no price.
        double min = Double.MAX_VALUE;
        double max = 0;
        for (double price : new double[]{price1, price2, price3}) {
            if (price > 0) {
                min = Math.min(min, price);
                max = Math.max(max, price);
            }
        }
        // max still 0 means no tier was positive, so the fixed text replaces a price.
        if (max == 0) {
            return "面议";
        }
        // (0, 15, 12) gives min 12 and max 15, so "¥12.00-15.00"; (8, 0, 8) gives min = max = 8
        // and the single price "¥8.00".
        if (min == max) {
            return "¥" + formatTwoDecimals(min);
        }
        return "¥" + formatTwoDecimals(min) + "-" + formatTwoDecimals(max);
    }

    public static String formatPriceRange(String price1, String price2, String price3) {
        return formatPriceRange(toDouble(price1), toDouble(price2), toDouble(price3));
    }

    private static double toDouble(String value) {
        try {
            // Surrounding spaces are trimmed before parsing; null and unparsable text both give 0.
            return value == null ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The exact product (for amounts to cents: 12.34 * 100 gives 1234). */
    public static double multiplyDoubles(double value, int factor) {
        // Both numbers become BigDecimal from decimal text, so the product is exact and is rounded
        // only once, when turned back into a double.
        return new BigDecimal(Double.toString(value)).multiply(new BigDecimal(factor)).doubleValue();
    }

    // ---------------------------------------------------------------- dates

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** Parses "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" or "yyyy/MM/dd"; now if none fits. */
    public static Date parseDate(String text) {
        if (text != null) {
            // Order matters: parse reads only the start of the text, so a date-only pattern would
            // also accept text with a time and drop the time; the longer patterns go first.
            String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};
            for (String pattern : patterns) {
                try {
                    // A new formatter each call, as SimpleDateFormat keeps parse state and an
                    // instance shared between threads can mix results; Locale.CHINA keeps parsing
                    // the same on every device.
                    return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
                } catch (ParseException e) {
                    // try the next pattern
                }
            }
        }
        // Null or unparsable text gives the current time, which formatRelativeTime then shows as
        // "刚刚".
        return new Date();
    }

    /** Calendar days from today to the date: 0 today, -1 yesterday, 1 tomorrow. */
    public static int daysFromToday(Date date) {
        Calendar today = startOfDay(new Date());
        Calendar day = startOfDay(date);
        long diff = day.getTimeInMillis() - today.getTimeInMillis();
        // Both ends are midnight, so diff is a whole number of days except across a daylight
        // saving change, where a 23- or 25-hour day rounds back to 1.
        return (int) Math.round(diff / (24d * 60 * 60 * 1000));
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Clears the time of day in the default time zone, keeping the date.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** "刚刚", "5分钟前", "3小时前", "昨天" or "MM-dd" for a "yyyy-MM-dd HH:mm:ss" time. */
    public static String formatRelativeTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date = parseDate(time);
        // A time in the future gives a negative diff, which lands in the first branch.
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            // Integer division truncates: 119 seconds gives "1分钟前".
            return diff / (60 * 1000L) + "分钟前";
        }
        // The hour branch comes before the calendar check, so a time 20 hours ago on the previous
        // day shows in hours, not as yesterday.
        if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // Reached only for 24 hours or more, so yesterday here means the previous calendar day and
        // at least a full day back.
        if (daysFromToday(date) == -1) {
            return "昨天";
        }
        // The year is left out, so a time from an earlier year shows only month and day.
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
    }

    /** Whether a chat message at this time (ms) is 5 minutes or more after the last time shown. */
    public static boolean isRefreshDue(long time) {
        // abs makes the test work both ways, so an older message also counts; exactly 300000 ms
        // counts as due.
        return Math.abs(time - MChatApplication.getInstance().lastTime) >= 5 * 60 * 1000L;
    }

    // ---------------------------------------------------------------- screen and keyboard

    public static int dpToPx(Context context, float dp) {
        // applyDimension multiplies by the screen density, and adding 0.5 before the int cast
        // rounds to nearest: 20 dp at density 1.5 gives 30.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, in which case nothing happens.
        if (imm != null) {
            // Any view's window token will do, not only the focused field's.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboardForEditText(Context context, TextView view) {
        hideKeyboard(context, view);
    }

    public static void showKeyboard(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        // Focus first, since showSoftInput works for the view that holds input focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * One row per attribute into container: the name at child 0 and an input at child 1, which
     * the attribute screen reads back in the same order. Returns the container.
     */
    public static LinearLayout buildPropertyViews(Activity activity, List<ProductPropertyModel> models,
                                                  LinearLayout container) {
        // Old rows are removed first, so calling again replaces the rows instead of adding to
        // them.
        container.removeAllViews();
        int padding = dpToPx(activity, 10);
        for (ProductPropertyModel model : models) {
            RelativeLayout row = new RelativeLayout(activity);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            TextView label = new TextView(activity);
            // generateViewId gives the label a unique id that the RIGHT_OF rule below can point
            // to; without an id the input could not be placed beside it.
            label.setId(View.generateViewId());
            label.setText(nullToEmpty(model.IndustryColumnName));
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(dpToPx(activity, 100),
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
            row.addView(label, labelParams);
            EditText input = new EditText(activity);
            // IsMustInput 1 marks a required field; every other value shows as optional.
            input.setHint(model.IsMustInput == 1 ? "必填" : "选填");
            // InputType 2 switches to a decimal keyboard; any other value keeps plain text entry.
            if (model.InputType == 2) {
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The input fills the width to the right of the 100 dp label.
            inputParams.addRule(RelativeLayout.RIGHT_OF, label.getId());
            row.addView(input, inputParams);
            container.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return container;
    }

    // ---------------------------------------------------------------- images

    public static DisplayImageOptions getImageOptions(Activity activity) {
        // RGB_565 takes two bytes per pixel instead of four but has no transparency;
        // considerExifParams makes the loader turn photos by their EXIF orientation.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /** A bitmap of the size, or null when memory runs out. */
    public static Bitmap createBitmapSafe(int width, int height, Bitmap.Config config) {
        try {
            // System.gc only asks for a collection; the caller still gets null and must handle it.
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            System.gc();
            return null;
        }
    }

    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        try {
            // On OutOfMemoryError the source bitmap comes back uncropped rather than null.
            return Bitmap.createBitmap(bitmap, x, y, width, height);
        } catch (OutOfMemoryError e) {
            System.gc();
            return bitmap;
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter) {
        try {
            // On OutOfMemoryError the source bitmap comes back at its old size rather than null.
            return Bitmap.createScaledBitmap(bitmap, width, height, filter);
        } catch (OutOfMemoryError e) {
            System.gc();
            return bitmap;
        }
    }

    public static Bitmap transformBitmap(Bitmap bitmap, int width, int height, Matrix matrix) {
        try {
            // The matrix is applied to the region from (0, 0) of the given size, with filtering
            // on; on OutOfMemoryError the source comes back untouched.
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (OutOfMemoryError e) {
            System.gc();
            return bitmap;
        }
    }

    public static Bitmap decodeFileSafe(String path, BitmapFactory.Options options) {
        try {
            // With inJustDecodeBounds set in options, decodeFile fills only the size fields and
            // returns null; null also means an unreadable file.
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            System.gc();
            return null;
        }
    }

    /** Decodes the file; when memory runs out, tries again at half the size each time. */
    public static Bitmap decodeFileWithRetry(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Sample size 1 first, then 2, 4 and 8: each doubling halves width and height, a quarter
        // of the pixels.
        options.inSampleSize = 1;
        for (int attempt = 0; attempt < 4; attempt++) {
            try {
                // A null result, for a missing file or one that is not an image, is returned at
                // once; only OutOfMemoryError leads to another try.
                return BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                System.gc();
                options.inSampleSize *= 2;
            }
        }
        // Reached after four failures, the last at sample size 8.
        return null;
    }

    public static Bitmap decodeStreamSafe(BufferedInputStream stream, Rect outPadding, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeStream(stream, outPadding, options);
        } catch (OutOfMemoryError e) {
            System.gc();
            return null;
        }
    }

    /** Degrees the picture must turn to stand upright, from its EXIF orientation. */
    public static int getExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as ORIENTATION_NORMAL and gives 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and undefined orientations also give 0, so only plain rotations are
                // reported.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file gives 0, so callers can rotate by the result without a separate
            // check.
            return 0;
        }
    }

    /** Writes the app icon to logo.png in the cache folder, for shares that need a local picture. */
    public static void createLogoCacheFile(Activity activity) {
        File file = new File(activity.getCacheDir(), "logo.png");
        // An existing file is kept, so the icon is written only once for as long as the cache
        // folder keeps it.
        if (file.exists()) {
            return;
        }
        Drawable icon = activity.getApplicationInfo().loadIcon(activity.getPackageManager());
        Bitmap bitmap;
        // A BitmapDrawable already holds pixels; any other drawable, such as a vector or layered
        // icon, is drawn onto a new bitmap.
        if (icon instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) icon).getBitmap();
        } else {
            // getIntrinsicWidth is -1 for drawables without a size; taking the max with 1 keeps
            // createBitmap from getting a zero or negative size.
            int width = Math.max(icon.getIntrinsicWidth(), 1);
            int height = Math.max(icon.getIntrinsicHeight(), 1);
            bitmap = createBitmapSafe(width, height, Bitmap.Config.ARGB_8888);
            // No file is written when the bitmap cannot be allocated.
            if (bitmap == null) {
                return;
            }
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, width, height);
            icon.draw(canvas);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so the file handle is released even when writing
            // fails.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static LatLng toLatLng(LatLonPoint point) {
        // Copies latitude and longitude from the search library's point type into the map
        // library's.
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    // ---------------------------------------------------------------- device and app

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one not yet connected, gives false; a connected network may still
        // lack internet access.
        return info != null && info.isConnected();
    }

    public static String getInstalledVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A missing versionName gives "" rather than null.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        return getInstalledVersionName(context);
    }

    /** Whether one of the app's screens is in front. */
    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which counts as not in front.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process whose name equals the package name is checked; other processes of
            // the app are ignored.
            if (process.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_FOREGROUND counts; a screen that is visible but not in front
                // gives false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isAppInBackground(Context context) {
        return !isAppInForeground(context);
    }

    public static boolean isQQInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isQqNotInstalled(Context context) {
        return !isQQInstalled(context);
    }

    public static boolean isWeiboInstalled(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }

    public static boolean isWeiboNotInstalled(Context context) {
        return !isWeiboInstalled(context);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which becomes the false answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The lines of an asset file, blank lines left out; empty when it cannot be read. */
    public static ArrayList<String> readAssetLines(Context context, String fileName) {
        ArrayList<String> lines = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            InputStream in = context.getAssets().open(fileName);
            // Read as UTF-8 whatever the device's default charset.
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are trimmed both for the blank test and for the stored value.
                if (line.trim().length() > 0) {
                    lines.add(line.trim());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    // Closing the reader also closes the asset stream beneath it.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return lines;
    }

    /** The phone book, one map per number: "name" and "phone" (digits only). */
    public static List<Map<String, String>> readContacts(Activity activity) {
        List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();
        // Without the contacts permission the list comes back empty instead of the query throwing
        // a SecurityException.
        if (activity.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return contacts;
        }
        ContentResolver resolver = activity.getContentResolver();
        Cursor cursor = null;
        try {
            // The phone table has one row per number, so a contact with two numbers becomes two
            // entries with the same name.
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String phone = cursor.getString(1);
                if (phone == null) {
                    continue;
                }
                Map<String, String> contact = new HashMap<String, String>();
                contact.put("name", nullToEmpty(cursor.getString(0)));
                // Everything but digits is removed, so spaces, dashes and a leading "+" go.
                contact.put("phone", phone.replaceAll("[^0-9]", ""));
                contacts.add(contact);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /** The pinyin initials of the text in upper case ("张三" gives "ZS"). */
    public static String toPinyinInitials(String text) {
        StringBuilder initials = new StringBuilder();
        if (text == null) {
            return "";
        }
        for (int i = 0; i < text.length(); i++) {
            // Each character is converted on its own by CharacterParser; one that gives empty text
            // adds nothing.
            String pinyin = CharacterParser.getInstance().toPinyin(String.valueOf(text.charAt(i)));
            if (pinyin.length() > 0) {
                // Only the first letter of each syllable is kept, upper-cased.
                initials.append(Character.toUpperCase(pinyin.charAt(0)));
            }
        }
        return initials.toString();
    }
}
