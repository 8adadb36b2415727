/*
 * Created once per process. onCreate stores the instance, reads the version name, sets up the
 * image loader, crash handler and analytics, and fills the emoticon table from the drawable
 * resources. restoreSession and doLogin set up the session and bind the account to the IM
 * connection. The many public fields are shared state that screens read and write directly.
 * Screens that call addActivity can later be closed together by finishAllActivity, or by simple
 * class name through finishByName; both work on a copy of the stack.
 */
package com.galvanix.ichat.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.example.ui.R;
import com.galvanix.cim.client.android.CIMConnectorManager;
import com.galvanix.ichat.bean.PurchaseUtil;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.db.UserDetailDBManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tornerio.bean.response.AccountMoneyResponse;
import com.tornerio.bean.response.NewProductIndexResponse;
import com.tornerio.utils.AppState2;
import com.tornerio.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The application: the session state shared by all screens, the stack of open activities and
 * the one-time setup of the image loader, the crash handler and the emoticon table.
 */
public class MChatApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null before then.
     */
    private static MChatApplication instance;

    /** Activities that registered themselves through addActivity, oldest first. */
    private static final List<Activity> activityStack = new LinkedList<Activity>();

    /** Activity class names closed by finishLoginActivity (the login and registration flow). */
    private static final String[] LOGIN_ACTIVITIES = {"LoginNewActivity", "RegisterActivity",
            "RegisterIndustryActivity", "BindAccountActivity", "BindSoleAccountActivity",
            "LoginBindPhoneActivity"};

    /** Emoticon text to its drawable, in code order: the drawable emoticon_001 stands for "[001]". */
    public static Map<String, Integer> emoticonsIdMap = new TreeMap<String, Integer>();

    /** Real-name verification state: "1" verified, "0" under review, "2" refused, "" none. */
    public static String isSendApplication = "";

    /** The bank card chosen in the wallet. */
    public static AccountMoneyResponse.TypesBean.BankBean bankBean;

    /** Session key of the logged-in user; sent with every request that needs a login. */
    public String UserKey = "";

    /**
     * Set by restoreSession: true only when the saved login flag and a stored user with an id are
     * both present.
     */
    public boolean isLogin = false;

    public String isRefuseStr = "";

    /** Real name of a verified user, "" otherwise. */
    public String isPersonName = "";

    public boolean isSetPayPassword = false;

    public ArrayList<NewProductIndexResponse.TypesBean.IndustryBean> industryList;

    /** Id of the last message handed to the upload service. */
    public String gid;

    /**
     * Filled in onCreate from AppUtils.getVersionName; it is "" until then.
     */
    public String appVersionName = "";

    public Object deviceId;

    public double lat;

    public double lot;

    public String wxOrderNumber;

    public String attachNo;

    public float allPrice;

    /**
     * Starts empty and is never replaced in this class, so readers need not check for null.
     */
    public ArrayList<PurchaseUtil> orders = new ArrayList<PurchaseUtil>();

    public boolean isNotGoMain = false;

    public boolean isFromChat = false;

    public String isFriend;

    public boolean isRefresh = false;

    public boolean isSendPay = false;

    public boolean isProcessing = false;

    public boolean isFinish = false;

    /** Time of the last chat message that got a time header. */
    public long lastTime;

    /** Pictures shown in the big picture pager, by position. */
    public Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

    /** Industry pages already loaded, by industry id. */
    private final Map<String, Object> contantData = new HashMap<String, Object>();

    /** The user of the current login; bound to the IM connection. */
    private User loginUser;

    public static MChatApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the rest of the setup, so any code reached from it already finds the
        // instance.
        instance = this;
        appVersionName = AppUtils.getVersionName(this);
        initImageLoader(this);
        // Installed early, so crashes during the setup that follows are already written to a log.
        Ft_CrashHandler.getInstance().init(this);
        // The analytics agent keeps the application as its context from the start: the main
        // screen reports the signed-in profile in onCreate, before any screen has resumed it.
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        initEmoticons();
    }

    /** Universal Image Loader with memory and disk cache, used by every list and detail screen. */
    public static void initImageLoader(Context context) {
        // Every image is cached in memory and on disk, and the EXIF orientation is applied when
        // decoding.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2) so decoding gives way to the
        // UI thread. The disk cache is capped at 52,428,800 bytes (50 MiB), with files named by
        // the MD5 of the URL. Only one size of each image is kept in memory, and the most recently
        // requested image loads first (LIFO), which suits fast scrolling.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .build();
        // The loader can be initialised only once, so a repeat call keeps the first configuration.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(config);
        }
    }

    /**
     * Each drawable named emoticon_XXX stands for the text "[XXX]"; the names are 5 characters
     * long, as the input boxes expect.
     */
    private void initEmoticons() {
        // Cleared first, so a repeat call rebuilds the table rather than adding to it.
        emoticonsIdMap.clear();
        // Reads the generated R.drawable fields by reflection, so a new emoticon needs only a
        // drawable with a matching name.
        for (Field field : R.drawable.class.getFields()) {
            String name = field.getName();
            // Keeps names with exactly three characters after the prefix: emoticon_001 (9 + 3 = 12
            // characters) becomes "[001]", while emoticon_01 and emoticon_0001 are skipped.
            if (name.startsWith("emoticon_") && name.length() == "emoticon_".length() + 3) {
                try {
                    // field.getInt(null) reads the static resource id; TreeMap keeps the keys in
                    // string order, so "[001]" comes before "[002]".
                    emoticonsIdMap.put("[" + name.substring("emoticon_".length()) + "]", field.getInt(null));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Restores the session saved by the last login: prefs "settings" key "guanbi" is "1" after a
     * login and "0" after a logout; the user and its key are in the user detail table. Returns
     * whether a user is logged in. The launcher calls this before it opens the main screen.
     */
    public boolean restoreSession() {
        // A missing guanbi value counts as "0", so a fresh install starts logged out.
        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        UserDetail userDetail = UserDetailDBManager.getManager().getCurrentUser();
        // All three conditions must hold: the flag, a stored user and a non-empty UserCustomerId.
        // Otherwise the else branch clears the key and the flag.
        if ("1".equals(prefs.getString("guanbi", "0")) && userDetail != null
                && !TextUtils.isEmpty(userDetail.UserCustomerId)) {
            // A null stored key becomes "", so restoreSession never leaves UserKey null.
            UserKey = userDetail.UserKey == null ? "" : userDetail.UserKey;
            isLogin = true;
            if (!TextUtils.isEmpty(userDetail.userCustomerName)) {
                // Here the IM account is bound with userCustomerName, whereas doLogin binds
                // user.account.
                CIMConnectorManager.getManager(this).bindAccount(userDetail.userCustomerName);
            }
            // The IM host and port of the last login serve until a new host list is read.
            if (TextUtils.isEmpty(AppState2.getInstance().host) && !TextUtils.isEmpty(userDetail.ServerHost)
                    && !TextUtils.isEmpty(userDetail.ServerPort)) {
                AppState2.getInstance().host = userDetail.ServerHost;
                AppState2.getInstance().port = userDetail.ServerPort;
            }
        } else {
            UserKey = "";
            isLogin = false;
        }
        return isLogin;
    }

    /**
     * Called after a successful login with the user stored in the user table: keeps the user
     * and binds its account to the IM connection, so pushed messages reach this device.
     */
    public void doLogin(User user) {
        // Kept even when null, in which case getLoginUser returns null and nothing is bound.
        loginUser = user;
        if (user != null && !TextUtils.isEmpty(user.account)) {
            // The IM client binds the account now when connected, else on each later connect.
            CIMConnectorManager.getManager(this).bindAccount(user.account);
        }
    }

    /** The user of the current login, or null. */
    public User getLoginUser() {
        return loginUser;
    }

    /** Whether the IM connection is open. */
    public static boolean isConnect() {
        // Returns false before onCreate, when there is no instance to reach the connector through.
        return instance != null && CIMConnectorManager.getManager(instance).isConnected();
    }

    public Object getContantData(String key) {
        // A key never stored returns null, which tells the caller that this industry page has not
        // been loaded yet.
        return contantData.get(key);
    }

    public void putContantData(String key, Object data) {
        contantData.put(key, data);
    }

    public static void addActivity(Activity activity) {
        synchronized (activityStack) {
            // The contains check makes a second add of the same activity do nothing, so each
            // activity appears once.
            if (!activityStack.contains(activity)) {
                activityStack.add(activity);
            }
        }
    }

    public static void removeActivity(Activity activity) {
        synchronized (activityStack) {
            activityStack.remove(activity);
        }
    }

    /** Closes every registered activity (logout, forced offline, exit). */
    public static void finishAllActivity() {
        // Iterates a copy, so addActivity or removeActivity calls made in the meantime cannot
        // disturb the loop.
        for (Activity activity : snapshot()) {
            // Activities that are already finishing are skipped, so finish is not called on them
            // again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        synchronized (activityStack) {
            // Cleared afterwards, so activities that never call removeActivity are not left in the
            // stack.
            activityStack.clear();
        }
    }

    /** Closes the login and registration screens once a login has succeeded. */
    public static void finishLoginActivity() {
        finishByName(LOGIN_ACTIVITIES);
    }

    /** Closes the product publishing screen after the product was published. */
    public static void finishSelectPublic_Activity() {
        finishByName(new String[]{"Public_Activity"});
    }

    /** Closes the product category screen after a product was published from it. */
    public static void finishProductCategory() {
        finishByName(new String[]{"ProductCategoryActivity"});
    }

    /**
     * Matches getSimpleName exactly: a subclass of a listed screen that has another name is not
     * closed, while a class with the same simple name in any package is.
     */
    private static void finishByName(String[] names) {
        for (Activity activity : snapshot()) {
            String simpleName = activity.getClass().getSimpleName();
            for (String name : names) {
                if (name.equals(simpleName)) {
                    // Removed from the stack before finishing, so the activity leaves it even if
                    // it never removes itself.
                    removeActivity(activity);
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                    // One match is enough; the remaining names are not checked for this activity.
                    break;
                }
            }
        }
    }

    private static List<Activity> snapshot() {
        synchronized (activityStack) {
            // The copy is made under the lock, and callers then loop over it without holding the
            // lock.
            return new ArrayList<Activity>(activityStack);
        }
    }
}
