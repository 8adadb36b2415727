/*
 * Runs the app's main screen: five bottom tab layouts drive a ViewPager of five fragments, and
 * each page change updates which tab is shown as selected. It binds to CIMConnectorService in
 * onCreate and reacts to the connection callbacks, scheduling a retry through reconnectHandler
 * three seconds after a failure, a close or a network change. Each onResume syncs the profile,
 * identity-check status, industry and session state with the server, and opens any screen that a
 * push notification flagged in MyReceiver's static fields. Some state links separate callbacks:
 * pendingConnectInit is set in onCreate or onResume and consumed by onConnectionSucceed,
 * currentTab is shared by the tab clicks and onPageSelected, and loadingDialog is created in
 * onActivityResult and dismissed by openPersonPage's callbacks.
 */
package com.tornerio.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.tornerio.adapter.MyFragmentPagerAdapter;
import com.tornerio.bean.Business;
import com.tornerio.bean.CommonAutoBean;
import com.tornerio.bean.O2OToSoleBean;
import com.tornerio.bean.response.UserInfoResponse;
import com.tornerio.dialog.ForcedOfflineDialog;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.permissions.AppPermissions;
import com.tornerio.permissions.PermissionRequest;
import com.tornerio.push.MyReceiver;
import com.tornerio.service.DataLoader;
import com.tornerio.ui.fragment.FindFragment;
import com.tornerio.ui.fragment.MyUserInfoFragment;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.AppState2;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.LoginManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.cim.client.android.CIMConnectorManager;
import com.galvanix.cim.client.android.CIMConnectorService;
import com.galvanix.cim.nio.constant.CIMConstant;
import com.galvanix.cim.nio.mutual.SentBody;
import com.galvanix.ichat.activity.ChatFriendMessageActivity;
import com.galvanix.ichat.activity.GroupMessageActivity;
import com.galvanix.ichat.app.CIMMonitorFragment;
import com.galvanix.ichat.app.CIMMonitorFragmentActivity;
import com.galvanix.ichat.app.Constant;
import com.galvanix.ichat.app.Ft_CrashHandler;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.db.UserDetailDBManager;
import com.galvanix.ichat.network.UpgradeManger;
import com.galvanix.ichat.util.AppTools;
import com.galvanix.ichat.util.FileUtil;
import com.galvanix.ichat.util.StringUtils;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用程序主Activity，
 * 继承{@link CIMMonitorFragmentActivity}，包含底部选项卡和承载各页面Fragment的ViewPager，
 * 并处理IM连接的回调
 *
 * @see CIMMonitorFragmentActivity
 */

public class MainActivity extends CIMMonitorFragmentActivity
        implements Handler.Callback, PlatformActionListener, AppPermissions.PermissionCallbacks {

    /**
     * Set from the session in onCreate; static, so other classes can read it without a reference
     * to this activity.
     */
    public static String headImageUrl; //保存个人头像的url地址
    /**
     * Background image address, copied from the session's backgroundImg in onCreate, next to
     * headImageUrl.
     */
    public static String bgImageUrl;
    /**
     * Null until onActivityResult handles a scanned user id; openPersonPage dismisses it on either
     * reply, so it must be created before that request is sent.
     */
    private LoadingDialog3 loadingDialog;
    private ViewPager viewPager;
    /**
     * The list order fixes the page indices 0 to 4 that the tab listeners, onPageSelected and
     * refreshReceiver use; for example, index 0 is the page that refresh broadcasts reach alone.
     */
    private ArrayList<CIMMonitorFragment> fragments;
    private RelativeLayout findProductLayout;
    private RelativeLayout discoveryLayout;
    private RelativeLayout dynamicLayout;
    private RelativeLayout messageLayout;
    private RelativeLayout businessLayout;
    private Resources resources;
    /**
     * Index of the page that was last selected; onPageSelected reads it to clear the old tab's
     * selected state before storing the new index.
     */
    private int currentTab = 0;//当前Tab页面的索引
    private MyFragmentPagerAdapter pagerAdapter;

    private MessageFragment messageFragment;

    private RelativeLayout containerLayout;

    /**
     * Holds the "types" extra; when it is non-empty and the user is logged in, onCreate opens page
     * 4 instead of page 0.
     */
    private String intentTypes;

    /**
     * Null until onServiceConnected runs; reconnectHandler calls connect on it when a retry is
     * due.
     */
    private CIMConnectorService connectorService;


    /**
     * Set in onCreate when there is no connection, and again on every onResume;
     * onConnectionSucceed runs checkAppUpdate and doLogin2 only while it is true, then clears it,
     * so these run once per resume and connection.
     */
    private boolean pendingConnectInit = false;


    /**
     * DataLoader singleton, assigned in onCreate; onResume and doLogin2 use it to send the praise
     * check.
     */
    private DataLoader requestService;

    private MChatApplication app;
    /**
     * The three permissions that requestStoragePermissions checks and requests together.
     */
    private String[] permissionList;

    /**
     * Set by onPageSelected: "" for pages 0 and 1, "0" for pages 2 and 3, and "1" for page 4.
     */
    public String tabSelectionTag = "0";
    public static boolean pendingFlag = false;
    private boolean doLoginPending;
    /**
     * The "settings" preferences, holding the keys firstinstall, firstStar and guanbi;
     * checkAppUpdate opens the same file again to read updateVersion.
     */
    private SharedPreferences prefs;
    /**
     * Reassigned from prefs.edit() before each write.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Page 4; onResume refreshes its red icon, and a "999" offline message refreshes its login
     * state.
     */
    private MyUserInfoFragment userInfoFragment;

    /**
     * Handles three codes. Message 1 runs the upgrade check, message 2 reports this installation
     * to the server, and message 4002 records that the installation has been reported.
     */
    private Handler mainHandler = new Handler() {
        @Override
        @TargetApi(21)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The upgrade runs only while checkUpgrade is set, and the flag is cleared
                    // afterwards, so a second message 1 does nothing until other code sets the
                    // flag again.
                    if (AppState2.getInstance().checkUpgrade) {
                        UpgradeManger upgradeManger = new UpgradeManger(MainActivity.this);
                        upgradeManger.excute(false);
                    }
                    AppState2.getInstance().checkUpgrade = false;
                    if (msg.what == 11001) {
                        Toast.makeText(MainActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    try {
                        // Reads the channel from the activity's "channel_name" meta-data; a
                        // missing key gives "0", and missing meta-data throws, which the catch
                        // below handles.
                        String ch = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA)
                                .metaData.getString("channel_name", "0");
                        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        // Without READ_PHONE_STATE this throws a SecurityException on newer
                        // platforms; the catch then skips the report.
                        final String deviceId = telephonyManager.getDeviceId();
                        String phoneModel = Build.MODEL;
                        // The model can contain spaces, so it is form-encoded; for example, "Model
                        // X" becomes "Model+X". The other values go into the query unchanged.
                        String deviceMode = URLEncoder.encode(phoneModel).trim();
                        String versionNum = Build.VERSION.SDK.trim();
                        String installfromType = ch;
                        String versionName = AppUtils.getInstalledVersionName(MainActivity.this).trim();
                        String appType = "1";
                        String mUrl = ApiUrls.installStatUrl + "&appType=" + appType + "&deviceId=" + deviceId + "&deviceMode=" + deviceMode
                                + "&versionNum=" + versionNum + "&installfromType=" + installfromType + "&versionName=" + versionName;
                        // mainHandler is passed along with the request URL.
                        DataLoader.getInstance().sendRequest(mUrl, mainHandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4002:
                    // commit writes synchronously; once "1" is stored, the check in onCreate no
                    // longer sends message 2.
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("firstinstall", "1");
                    prefsEditor.commit();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Bound in onCreate with BIND_AUTO_CREATE and unbound in onDestroy.
     */
    ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.error("qrt", "CONNECTED++++11111111111111+++=====>>>");
            // The cast relies on the service returning its own LocalBinder, which works only while
            // the service runs in this process.
            CIMConnectorService.LocalBinder binder = (CIMConnectorService.LocalBinder) service;
            connectorService = binder.getService();
            // Connects only when the user is logged in and the manager reports no connection; the
            // port is stored as text and parsed, so "9090" gives 9090 and a non-numeric value
            // throws NumberFormatException.
            if (MChatApplication.getInstance().isLogin && !CIMConnectorManager.getManager(MainActivity.this).isConnected()) {
                connectorService.connect(AppState2.getInstance().host, Integer.parseInt(AppState2.getInstance().port));
            }
        }
    };

    /**
     * Carries the retry scheduled by the connection callbacks; each of them removes a pending
     * message 2 before posting a new one, so a burst of failures leaves one retry, three seconds
     * after the last.
     */
    private Handler reconnectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // Login and connection state are checked again at delivery, because either can
                    // change during the three-second delay.
                    if (MChatApplication.getInstance().isLogin && !CIMConnectorManager.getManager(MainActivity.this).isConnected()) {
                        connectorService.connect(AppState2.getInstance().host, Integer.parseInt(AppState2.getInstance().port));
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Receives the messages that onComplete, onError and onCancel post through UIHandler;
     * returning false reports each of them as not handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }


    @Override
    public ActionBar getSupportActionBar() {
        return super.getSupportActionBar();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set first, because initTabs and initViewPager look up views in it.
        setContentView(R.layout.main_activity_drawer_layout);

        app = (MChatApplication) getApplicationContext();

        MChatApplication.getInstance().appVersionName = AppUtils.getInstalledVersionName(this);


        // The share SDK gets a 5000 ms connect timeout and a 10000 ms read timeout.
        ShareSDK.initSDK(this);
        ShareSDK.setConnTimeout(5000);
        ShareSDK.setReadTimeout(10000);


        // The receiver is registered before initViewPager creates the fragments; onReceive runs on
        // the main thread after onCreate returns, so fragments is set by the time a broadcast is
        // handled.
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("notice.send.loadmsg");
        receiverFilter.addAction("network.to.refresh");
        receiverFilter.addAction("notice.send.refresh");
        receiverFilter.addAction("again.refresh.send.doLogin");

        receiverFilter.addAction("com.example.ui.MESSAGE_RECEIVED_ACTIONE");
        receiverFilter.addAction("receiver_refresh_dongtan_data");


        registerReceiver(refreshReceiver, receiverFilter);
        // Signs the analytics profile in under the current customer id.
        MobclickAgent.onProfileSignIn(UserSession.getInstance().userCustomerId);

        //获取intent传过来的types
        if (getIntent().getStringExtra("types") != null) {
            intentTypes = getIntent().getStringExtra("types");
        }

        // logout sets this flag to true; it is cleared here each time the main screen is created.
        CIMConnectorService.isLoginOut = false;

        // Must be assigned before the firstinstall check below and before mainHandler handles
        // message 4002, because both use prefs.
        prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);

        // Binding completes asynchronously, so connectorService stays null until
        // onServiceConnected runs.
        bindService(new Intent(this, CIMConnectorService.class), connection, Context.BIND_AUTO_CREATE);

        // The logo cache file is created here, before the permission check below.
        AppUtils.createLogoCacheFile(this);

        // When the permissions are already held, this creates the app directories and reads the
        // device id at once; otherwise it asks the user.
        requestStoragePermissions();

        if ("release".equals("debug")) {

        }

        // "0" means either no value or an unreported install; the report is sent through message
        // 2, and firstinstall becomes "1" only when message 4002 is handled.
        if (prefs.getString("firstinstall", "0").trim().equals("0")) {//如果是第一次安装应用
            if ("release".equals("release")) {
                mainHandler.sendEmptyMessage(2);
            }
        }

        // Registering the activity lets MChatApplication.finishAllActivity, called from logout,
        // close it; onDestroy removes it.
        MChatApplication.addActivity(this);

        resources = getResources();

        // initTabs must run before any page is selected, because onPageSelected sets the selected
        // state on the tab layouts that it looks up.
        initTabs();
        initViewPager();

        containerLayout = (RelativeLayout) findViewById(R.id.container);

        Rect r = new Rect();
        //这一句是关键，通过getWindowVisibleDisplayFrame方法可以得到当前界面的可视区域
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);


        // Push must be set up before onResume calls LoginManager.updateJPushRegisterId.
        initPush();

        requestService = DataLoader.getInstance();

        // When already connected, the version report goes out now; otherwise pendingConnectInit
        // defers it to onConnectionSucceed.
        if (MChatApplication.isConnect()) {
            checkAppUpdate();
        }
        if (!MChatApplication.isConnect()) {
            pendingConnectInit = true;
        }

        // Static copies of the session's image addresses, taken once at creation.
        bgImageUrl = UserSession.getInstance().backgroundImg;
        headImageUrl = UserSession.getInstance().headImg;


        // Page 4 is chosen only for a logged-in user who arrived with a "types" extra; every other
        // case starts on page 0.
        if (MChatApplication.getInstance().isLogin) {//如果登陆的情况下
            if (StringUtils.isNotEmpty(intentTypes)) {
                viewPager.setCurrentItem(4);
                currentTab = 4;
            } else {
                viewPager.setCurrentItem(0);
                currentTab = 0;
            }
        } else {
            viewPager.setCurrentItem(0);
            currentTab = 0;
        }


        // Marks the tab layout that matches the starting page.
        if (currentTab == 0) {
            findProductLayout.setSelected(true);
        } else if (currentTab == 1) {
            dynamicLayout.setSelected(true);
        } else if (currentTab == 2) {
            discoveryLayout.setSelected(true);
        } else if (currentTab == 3) {
            messageLayout.setSelected(true);
        } else if (currentTab == 4) {
            businessLayout.setSelected(true);
        }

        currentTab = 0;


    }

    /**
     * 提交修改后的个人资料,成功后同步到本地数据库
     *
     * @param param 提交的资料参数
     * @param url   提交地址
     */
    private void submitProfile(final Map<String, String> param, final String url) {
        // Posts the form; onError does nothing, so the local records keep the values syncProfile
        // already wrote.
        HttpManager.getInstance()
                .postForm(url, param, this, new ResponseCallback() {
                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The reply is treated as a plain string.
                        String result = (String) o;
                        // "1" and "-1" are both taken as accepted and copied into the local
                        // records; any other reply, for example "0", only shows the failure toast.
                        if ("1".equals(result) || "-1".equals(result)) {
                            // Both the detail record and the user record are needed; if either is
                            // missing the method returns and writes neither.
                            UserDetailDBManager detailDBManager = UserDetailDBManager.getManager();
                            UserDetail userDetail = detailDBManager.getCurrentUser();

                            UserDBManager userDBManager = UserDBManager.getManager();
                            User user = userDBManager.getCurrentUser();
                            if (userDetail == null || user == null) {
                                return;
                            }
                            // The city is copied only when the session has a non-empty city, so an
                            // empty session value does not clear the stored city. The other fields
                            // are copied unless null, which syncProfile left out of the request.
                            if (StringUtils.isNotEmpty(UserSession.getInstance().city)) {
                                userDetail.City = UserSession.getInstance().city;
                            }
                            if (UserSession.getInstance().niName != null) {
                                // The nickname is written to both records, because the user record
                                // keeps it in name and the detail record in niName.
                                user.name = UserSession.getInstance().niName;
                                userDetail.niName = UserSession.getInstance().niName;
                            }
                            if (UserSession.getInstance().sex != null) {
                                userDetail.Sex = UserSession.getInstance().sex;
                            }
                            if (UserSession.getInstance().email != null) {
                                userDetail.Email = UserSession.getInstance().email;
                            }
                            if (UserSession.getInstance().occupation != null) {
                                userDetail.ZhiYe = UserSession.getInstance().occupation;
                            }
                            if (UserSession.getInstance().mobilePhone != null) {
                                userDetail.MobilePhone = UserSession.getInstance().mobilePhone;
                            }
                            if (UserSession.getInstance().deptName != null) {
                                userDetail.DeptName = UserSession.getInstance().deptName;
                            }
                            if (UserSession.getInstance().profession != null) {
                                userDetail.Profession = UserSession.getInstance().profession;
                            }
                            if (UserSession.getInstance().hobbies != null) {
                                userDetail.XingQuAiHao = UserSession.getInstance().hobbies;
                            }
                            if (UserSession.getInstance().selfIntroduction != null) {
                                userDetail.GeRenShuoMing = UserSession.getInstance().selfIntroduction;
                            }
                            Logger.info("msg", ">>>>>>>>>>>city2=====" + userDetail.City + ">>>>>===" + UserSession.getInstance().city);
                            // Both records are written after all the fields are copied.
                            detailDBManager.modifyProfile(userDetail);
                            userDBManager.modifyProfile(user);
                        } else {
                            Toast.makeText(MainActivity.this, getResources().getString(R.string.myinfo_update_failure), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                });
    }


    /**
     * 接收消息、刷新及重新登录等广播
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents that match receiverFilter reach this receiver, so the action is one of
            // its six registered strings.
            String action = intent.getAction().trim();
            if (!StringUtils.isEmpty(action)) {
                // A message load flags BusinessFragment for refresh and forwards the intent to all
                // five fragments.
                if (action.equals("notice.send.loadmsg")) {
                    BusinessFragment.needsRefresh = true;
                    for (CIMMonitorFragment fragment : fragments) {
                        fragment.getMessageRequestRefresh(intent);
                    }
                } else if (action.equals("notice.send.refresh") || action.equals("network.to.refresh") || action.equals("receiver_refresh_dongtan_data")) {
                    fragments.get(0).getMessageRequestRefresh(intent);
                } else if (action.equals("again.refresh.send.doLogin")) {
                    doLoginPending = true;
                    Logger.info("msg", "<>>>>>>>>>>>doLogin====");
                    doLogin2();
                } else if ("com.example.ui.MESSAGE_RECEIVED_ACTIONE".equals(intent.getAction())) {
                    String messge = intent.getStringExtra("message");
                    String extras = intent.getStringExtra("extras");
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append("message : " + messge + "\n");
                    if (!StringUtils.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }


                }
            }
        }
    };

    private IntentFilter receiverFilter;


    /**
     * 添加选项卡
     */
    private void initTabs() {
        // Lookup order does not match tab order; the indices passed below decide which page each
        // layout opens.
        findProductLayout = (RelativeLayout) findViewById(R.id.main_tab_find_product_layout);
        discoveryLayout = (RelativeLayout) findViewById(R.id.main_tab_discovery_layout);
        dynamicLayout = (RelativeLayout) findViewById(R.id.main_tab_dynamic_layout);
        messageLayout = (RelativeLayout) findViewById(R.id.main_tab_message_layout);
        businessLayout = (RelativeLayout) findViewById(R.id.main_tab_business_layout);

        // The indices match the fragments list, so the find-product layout opens page 0, the
        // dynamic layout page 1, the discovery layout page 2, the message layout page 3 and the
        // business layout page 4.
        findProductLayout.setOnClickListener(new TabClickListener(0));
        dynamicLayout.setOnClickListener(new TabClickListener(1));
        discoveryLayout.setOnClickListener(new TabClickListener(2));
        messageLayout.setOnClickListener(new TabClickListener(3));
        businessLayout.setOnClickListener(new TabClickListener(4));
    }

    /**
     * 继承{@link View.OnClickListener}
     * 设置选中当前选项卡
     *
     */
    public class TabClickListener implements View.OnClickListener {
        /**
         * Page index that this listener selects.
         */
        private int tabIndex = 0;

        public TabClickListener(int i) {
            tabIndex = i;
        }

        @Override
        public void onClick(View v) {
            //设置ViewPager当前页面
            viewPager.setCurrentItem(tabIndex, false);
        }
    }

    private HomeFindProductFragment homeFindProductFragment;
    private FindFragment findFragment;

    /**
     * 初始化各页面Fragment并添加到viewpager中
     *
     */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        fragments = new ArrayList<>();
        // BusinessFragment starts with an empty list.
        ArrayList<Business> purchases = new ArrayList<>();
        homeFindProductFragment = HomeFindProductFragment.newInstance();
        findFragment = FindFragment.newInstance();
        messageFragment = MessageFragment.newInstance();
        BusinessFragment businessFragment = BusinessFragment.newInstance(purchases);

        // Kept in a field so that onResume and onMessageOfflineNotReceived can call it directly.
        userInfoFragment = MyUserInfoFragment.newInstance("", "");
        fragments.add(homeFindProductFragment);
        fragments.add(findFragment);
        fragments.add(messageFragment);
        fragments.add(businessFragment);
        fragments.add(userInfoFragment);

        // The adapter gets the same list, so list position equals page index.
        pagerAdapter = new MyFragmentPagerAdapter(
                getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        // With five pages, a limit of 5 covers every other page from any position, so swiping
        // never destroys a page and each fragment in the list stays alive.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 页面切换 监听
     *
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int i) {

            Animation animation = null;
            // The dynamic layout is cleared on every selection; case 1 selects it again.
            dynamicLayout.setSelected(false);
            switch (i) {
                case 0:

                    if (currentTab == 1) {
                        dynamicLayout.setSelected(false);
                    } else if (currentTab == 2) {
                        discoveryLayout.setSelected(false);
                    } else if (currentTab == 3) {
                        messageLayout.setSelected(false);
                    } else if (currentTab == 4) {
                        businessLayout.setSelected(false);
                    }
                    tabSelectionTag = "";
                    findProductLayout.setSelected(true);
                    break;
                case 1:

                    if (currentTab == 0) {
                        findProductLayout.setSelected(false);
                    } else if (currentTab == 2) {
                        discoveryLayout.setSelected(false);
                    } else if (currentTab == 3) {
                        messageLayout.setSelected(false);
                    } else if (currentTab == 4) {
                        businessLayout.setSelected(false);
                    }
                    tabSelectionTag = "";
                    dynamicLayout.setSelected(true);
                    break;
                case 2:

                    if (currentTab == 0) {
                        findProductLayout.setSelected(false);
                    } else if (currentTab == 1) {
                        dynamicLayout.setSelected(false);
                    } else if (currentTab == 3) {
                        messageLayout.setSelected(false);
                    } else if (currentTab == 4) {
                        businessLayout.setSelected(false);
                    }

                    // Pages 2 and 3 switch even when the user is logged out; the login screen is
                    // then opened on top of them.
                    tabSelectionTag = "0";
                    discoveryLayout.setSelected(true);
                    if (!MChatApplication.getInstance().isLogin) {
                        Intent intent = new Intent(MainActivity.this, LoginNewActivity.class);
                        AppUtils.startActivityIfAllowed(MainActivity.this, intent);
                    }
                    break;
                case 3:

                    if (currentTab == 0) {
                        findProductLayout.setSelected(false);
                    } else if (currentTab == 1) {
                        dynamicLayout.setSelected(false);
                    } else if (currentTab == 2) {
                        discoveryLayout.setSelected(false);
                    } else if (currentTab == 4) {
                        businessLayout.setSelected(false);
                    }

                    tabSelectionTag = "0";
                    messageLayout.setSelected(true);
                    if (!MChatApplication.getInstance().isLogin) {
                        Intent intent = new Intent(MainActivity.this, LoginNewActivity.class);
                        AppUtils.startActivityIfAllowed(MainActivity.this, intent);
                    }
                    break;
                case 4:

                    if (currentTab == 0) {
                        findProductLayout.setSelected(false);
                    } else if (currentTab == 1) {
                        dynamicLayout.setSelected(false);
                    } else if (currentTab == 2) {
                        discoveryLayout.setSelected(false);
                    } else if (currentTab == 3) {
                        messageLayout.setSelected(false);
                    }

                    // Page 4 opens without a login check, unlike pages 2 and 3.
                    tabSelectionTag = "1";
                    businessLayout.setSelected(true);
                    break;
                default:
                    break;
            }

            // Stored only after the switch, because each case reads the previous index.
            currentTab = i;

            if (animation != null) {
                animation.setFillAfter(true);
                animation.setDuration(300L);
            }

        }
    }


    /**
     * 版本号变化时向服务器上报当前版本
     */
    private void checkAppUpdate() {
        // Reports the installed version code when it is higher than the stored updateVersion, or
        // when nothing has been stored yet; for example, stored "12" and installed 13 sends the
        // report and stores "13". A stored value that is not a number makes parseInt throw.
        SharedPreferences sp = getSharedPreferences("settings", MODE_PRIVATE);
        String version = sp.getString("updateVersion", "0");
        if (Integer.parseInt(version.trim()) < AppTools.getVersionCode(MainActivity.this) || version.equals("0")) {
            String url = ApiUrls.updateVersionUrl + "AccountID="
                    + UserSession.getInstance().accountId + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UpdateVersion=" + AppTools.getVersionCode(MainActivity.this)
                    + "&UserKey=" + MChatApplication.getInstance().UserKey;

            // The reply only decides whether to show the success toast, for result "1".
            HttpManager.getInstance().get(url, new ResponseCallback() {
                @Override
                public void onError() {

                }

                @Override
                public void onSuccess(Object o) {
                    String result = (String) o;
                    if ("1".equals(result)) {
                        Toast.makeText(MainActivity.this, R.string.text51, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The new code is stored as soon as the request is issued, whatever the reply.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("updateVersion", AppTools.getVersionCode(MainActivity.this) + "");
            editor.apply();
        }
    }


    /**
     * 退出当前用户
     */
    private void logout() {
        // The flag is set, and every registered activity, this one included, is closed, before the
        // CLIENT_LOGOUT body naming the account is sent over the CIM connection.
        CIMConnectorService.isLoginOut = true;
        MChatApplication.finishAllActivity();
        SentBody body = new SentBody();
        body.setKey(CIMConstant.RequestKey.CLIENT_LOGOUT);
        body.put("account", UserSession.getInstance().userCustomerName);
        CIMConnectorManager.getManager(MainActivity.this).send(body);
    }


    /**
     * 加载用户所属行业并保存到会话和本地数据库
     */
    private void loadIndustry() {
        // Queries the user's O2O industry; only the first data element is used.
        String loadUrl = ApiUrls.o2oIndustryUrl + "?Method=GetO2OIndustry&UserCustomerId=" + UserSession.getInstance().userCustomerId;
        HttpManager.getInstance().get(loadUrl, new ResponseCallback<O2OToSoleBean>() {
            @Override
            public void onSuccess(O2OToSoleBean bean) {
                // Needs a successful bean with at least one data element; for any other reply the
                // session and database are left unchanged.
                if (bean != null && bean.isIsSuccess() && bean.getTypes() != null && bean.getTypes().getData() != null && bean.getTypes().getData().size() > 0) {
                    UserDetailDBManager detailDBManager = UserDetailDBManager.getManager();
                    UserDetail userDetail = detailDBManager.getCurrentUser();
                    // Without a local detail record the method returns before changing the
                    // session, so the session and the database stay in step.
                    if (userDetail == null) {
                        return;
                    }
                    UserSession.getInstance().bigIndustryName = bean.getTypes().getData().get(0).getO2OBigCategroyName();
                    userDetail.BigIndustryName = bean.getTypes().getData().get(0).getO2OBigCategroyName();
                    // The ids are numbers in the reply and are stored as strings; onResume
                    // compares bigIndustryId with "0".
                    UserSession.getInstance().bigIndustryId = String.valueOf(bean.getTypes().getData().get(0).getO2OBigCategroyId());
                    userDetail.BigIndustryId = String.valueOf(bean.getTypes().getData().get(0).getO2OBigCategroyId());

                    UserSession.getInstance().midIndustryName = bean.getTypes().getData().get(0).getO2OMidIndustryName();
                    userDetail.MidIndustryName = bean.getTypes().getData().get(0).getO2OMidIndustryName();
                    UserSession.getInstance().midIndustryId = String.valueOf(bean.getTypes().getData().get(0).getO2OMidIndustryId());
                    userDetail.MidIndustryId = String.valueOf(bean.getTypes().getData().get(0).getO2OMidIndustryId());

                    UserSession.getInstance().smallIndustryName = bean.getTypes().getData().get(0).getSmallIndustryName();
                    userDetail.SmallIndustryName = bean.getTypes().getData().get(0).getSmallIndustryName();
                    UserSession.getInstance().smallIndustryId = String.valueOf(bean.getTypes().getData().get(0).getSmallIndustryId());
                    userDetail.SmallIndustryId = String.valueOf(bean.getTypes().getData().get(0).getSmallIndustryId());

                    // One write stores all six industry fields.
                    detailDBManager.modifyProfile(userDetail);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * check out auth status
     * {@link ApiUrls#personAuthUrl}
     */
    private void loadPersonAuth() {
        // Asks the server for the current user's identity-check result.
        String url = ApiUrls.personAuthUrl + "Method=getpersonauthrst&UserCustomerId=" +
                UserSession.getInstance().userCustomerId;
        HttpManager.getInstance().get(url, new ResponseCallback<CommonAutoBean>() {
            @Override
            public void onSuccess(CommonAutoBean bean) {
                if (bean != null && bean.isIsSuccess()) {
                    if (bean.getTypes() != null && bean.getTypes().getData() != null && bean.getTypes().getData().size() > 0) {
                        // Check status 1 keeps the returned person name; any other status clears
                        // it. For example, status 0 gives an empty name, with status "0" and the
                        // check memo stored.
                        if (String.valueOf(bean.getTypes().getData().get(0).getCheckstatus()).equals("1")) {
                            MChatApplication.getInstance().isPersonName = bean.getTypes().getData().get(0).getPersonname();
                        } else {
                            MChatApplication.getInstance().isPersonName = "";
                        }
                        MChatApplication.getInstance().isSendApplication = String.valueOf(bean.getTypes().getData().get(0).getCheckstatus());
                        MChatApplication.getInstance().isRefuseStr = bean.getTypes().getData().get(0).getCheckmemo();
                    } else {
                        MChatApplication.getInstance().isSendApplication = "";
                        MChatApplication.getInstance().isRefuseStr = "";
                        MChatApplication.getInstance().isPersonName = "";
                    }

                }
            }

            @Override
            public void onError() {

            }
        });
    }


    /**
     * Opens the screen for the notification that MyReceiver flagged. Only the first flag that is
     * set, in this order, is handled, and each branch that opens a screen clears its flag so the
     * next resume does not open it again.
     */
    private void handleNotificationIntent() {

        if (MyReceiver.openPurchaseDetail) {
            Intent intent = new Intent(this, PurchaseDetailsActivity.class);
            intent.putExtra(PurchaseDetailsActivity.purchaseIdExtra, MyReceiver.infoId);
            intent.putExtra(PurchaseDetailsActivity.userCustomerIdExtra, MyReceiver.userCustomerId);
            // Both purchase notifications open the purchase detail screen with a quote id of "0".
            intent.putExtra(PurchaseDetailsActivity.baojiaIdExtra, "0");
            startActivity(intent);
            MyReceiver.openPurchaseDetail = false;
        } else if (MyReceiver.openPurchaseReply) {

            Intent intent = new Intent(this, PurchaseDetailsActivity.class);
            intent.putExtra(PurchaseDetailsActivity.purchaseIdExtra, MyReceiver.infoId);
            intent.putExtra(PurchaseDetailsActivity.userCustomerIdExtra, MyReceiver.userCustomerId);
            intent.putExtra(PurchaseDetailsActivity.baojiaIdExtra, "0");
            startActivity(intent);
            MyReceiver.openPurchaseReply = false;
        } else if (MyReceiver.openQuoteReply) {
            // 此类通知在这里不做跳转
        } else if (MyReceiver.openNewsDetail) {
            Logger.info("nora", "=aaaaa=>>");
            Intent intent = new Intent(this, NewsDetailInfoActivity.class);
            intent.putExtra("TongZhiID", MyReceiver.tongZhiId);
            startActivity(intent);
            MyReceiver.openNewsDetail = false;
        } else if (MyReceiver.openChat) {
            Intent intent = new Intent(this, ChatFriendMessageActivity.class);
            // CLEAR_TOP brings a chat screen already in the stack to the front and closes the
            // activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("othersId", MyReceiver.othersId);
            intent.putExtra("othersName", MyReceiver.othersName);
            intent.putExtra("headimg", MyReceiver.headImg);
            intent.putExtra("UserCustomerId", MyReceiver.userCustomerId);
            intent.putExtra("type", MyReceiver.chatType);
            startActivity(intent);
            MyReceiver.openChat = false;
        } else if (MyReceiver.openGroup) {
            Intent intent = new Intent();
            // A groupFlag of "0" opens the group message screen; any other value opens the group
            // information screen.
            if (MyReceiver.groupFlag.equals("0")) {
                intent.setClass(this, GroupMessageActivity.class);
            } else {
                intent.setClass(this, GroupInfomationActivity.class);
            }
            intent.putExtra("GroupID", MyReceiver.groupId);
            intent.putExtra("GroupName", MyReceiver.groupName);
            intent.putExtra("GroupImageUrl", MyReceiver.groupImageUrl);
            startActivity(intent);
            MyReceiver.openGroup = false;
        } else if (MyReceiver.openPhotoWall) {
            Intent intent = new Intent(this, ZhaopianqiangMainActivity.class);
            intent.putExtra("UserCustomerID", MyReceiver.userCustomerId);
            intent.putExtra("id", MyReceiver.infoId);
        }
    }

    /**
     * Pushes edits held in the session to the server when online, or reloads the session from the
     * local record when offline. The cached items are cleared in both cases.
     */
    private void syncProfile() {
        if (AppState2.getInstance().cachedItems != null) {
            AppState2.getInstance().cachedItems.clear();
        }
        if (AppUtils.isNetworkAvailable(this)) {
            if (AppState2.getInstance().profileChanged) {
                // The flag is cleared before the request, so each change is submitted once.
                AppState2.getInstance().profileChanged = false;
                UserDetailDBManager detailDBManager = UserDetailDBManager.getManager();
                UserDetail userDetail = detailDBManager.getCurrentUser();
                if (userDetail != null) {
                    // Only session fields that are not null are sent and copied into the detail
                    // record; the city is not part of this request.
                    Map<String, String> param = new HashMap<>();
                    param.put("UserCustomerId", UserSession.getInstance().userCustomerId);
                    if (UserSession.getInstance().niName != null) {
                        param.put("niName", UserSession.getInstance().niName);
                        userDetail.niName = UserSession.getInstance().niName;
                    }
                    if (UserSession.getInstance().sex != null) {
                        param.put("Sex", UserSession.getInstance().sex);
                        userDetail.Sex = UserSession.getInstance().sex;
                    }
                    if (UserSession.getInstance().profession != null) {
                        param.put("Profession", UserSession.getInstance().profession);
                        userDetail.Profession = UserSession.getInstance().profession;
                    }
                    if (UserSession.getInstance().email != null) {
                        param.put("Email", UserSession.getInstance().email);
                        userDetail.Email = UserSession.getInstance().email;
                    }
                    if (UserSession.getInstance().deptName != null) {
                        param.put("DeptName", UserSession.getInstance().deptName);
                        userDetail.DeptName = UserSession.getInstance().deptName;
                    }
                    if (UserSession.getInstance().mobilePhone != null) {
                        param.put("MobilePhone", UserSession.getInstance().mobilePhone);
                        userDetail.MobilePhone = UserSession.getInstance().mobilePhone;
                    }
                    if (UserSession.getInstance().location != null) {
                        param.put("Location", UserSession.getInstance().location);
                        userDetail.location = UserSession.getInstance().location;
                    }
                    if (UserSession.getInstance().occupation != null) {
                        param.put("ZhiYe", UserSession.getInstance().occupation);
                        userDetail.ZhiYe = UserSession.getInstance().occupation;
                    }
                    if (UserSession.getInstance().hobbies != null) {
                        param.put("XingQuAiHao", UserSession.getInstance().hobbies);
                        userDetail.XingQuAiHao = UserSession.getInstance().hobbies;
                    }
                    if (UserSession.getInstance().selfIntroduction != null) {
                        param.put("GeRenShuoMing", UserSession.getInstance().selfIntroduction);
                        userDetail.GeRenShuoMing = UserSession.getInstance().selfIntroduction;
                    }

                    Logger.info("msg", ">>>>>>>>>>city=====" + UserSession.getInstance().city);
                    // The user key is added after the profile fields, so every request carries it.
                    param.put("UserKey", MChatApplication.getInstance().UserKey);
                    // The edits are stored locally before the request; on success submitProfile
                    // copies them into the detail and user records again.
                    detailDBManager.insert(userDetail);
                    submitProfile(param, ApiUrls.modifyProfileUrl);
                }
            }
        } else {
            // When offline, the session is reloaded from the local record, and any edits held only
            // in the session are replaced. Without a local record the session stays as it is.
            UserDetailDBManager detailDBManager = UserDetailDBManager.getManager();
            UserDetail userDetail = detailDBManager.getCurrentUser();
            if (userDetail == null) {
                return;
            }
            UserSession.getInstance().niName = userDetail.niName;
            UserSession.getInstance().sex = userDetail.Sex;
            UserSession.getInstance().profession = userDetail.Profession;
            UserSession.getInstance().email = userDetail.Email;
            UserSession.getInstance().deptName = userDetail.DeptName;
            UserSession.getInstance().mobilePhone = userDetail.MobilePhone;
            UserSession.getInstance().location = userDetail.location;
            UserSession.getInstance().occupation = userDetail.ZhiYe;
            UserSession.getInstance().hobbies = userDetail.XingQuAiHao;
            UserSession.getInstance().selfIntroduction = userDetail.GeRenShuoMing;
            UserSession.getInstance().city = userDetail.City;
        }

    }


    /**
     * 检查登录会话是否仍然有效，失效时关闭连接并弹出下线提示
     * {@link ApiUrls#checkSessionUrl}
     */
    private void checkSession(String mUrl) {
        // Parses the reply as JSON and reads the boolean "Content", which optBoolean returns as
        // false when the key is missing. The list is filled only when parsing succeeds, so a reply
        // that is not JSON does nothing.
        HttpManager.getInstance()
                .get(mUrl, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        boolean con;
                        ArrayList ContentX = new ArrayList();
                        try {
                            JSONObject object = new JSONObject((String) o);
                            con = object.optBoolean("Content");
                            ContentX.add(con);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // For example, {"Content":true} does nothing, {"Content":false} or {}
                        // closes the session and forces the user offline, and text that is not
                        // JSON changes nothing.
                        if (ContentX.size() > 0) {
                            if (!(boolean) ContentX.get(0)) {
                                CIMConnectorManager.closeSession();
                                // The dialog is shown only while the activity is alive and the
                                // user is still logged in.
                                if (!MainActivity.this.isFinishing() && MChatApplication.getInstance().isLogin) {
                                    ForcedOfflineDialog forcedOfflineDialog = new ForcedOfflineDialog(MainActivity.this);
                                    if (!forcedOfflineDialog.isShowing()) {
                                        forcedOfflineDialog.show();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
    }


    /**
     * Fetches a user's profile by customer id, then opens the user's own page, another user's page
     * or the login screen. It is public, so any other caller must create loadingDialog first.
     */
    public void openPersonPage(String userCid){
        String url = ApiUrls.userInfoUrl + "UserCustomerId=" + userCid+ "&MyUserCustomerId=" + UserSession.getInstance().userCustomerId;
        HttpManager.getInstance().get(url, new ResponseCallback<List<UserInfoResponse>>() {
            @Override
            public void onError() {
                // A failed request also dismisses the dialog and shows the timeout toast.
                loadingDialog.dismiss();
                Toast.makeText(MainActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<UserInfoResponse> response) {


                // loadingDialog is created in onActivityResult just before this request, and is
                // dismissed on either reply.
                loadingDialog.dismiss();
                UserInfoResponse userInfoResponse;

                // Only the first element is used; an empty or null list opens nothing.
                if(response!= null && response.size() > 0){
                    userInfoResponse = response.get(0);

                }else {
                    userInfoResponse = null;
                }

                if(userInfoResponse != null){
                    Intent intent = new Intent();
                    if(MChatApplication.getInstance().isLogin){
                        // A scan of the user's own id opens the personal page with data from the
                        // session instead of the reply.
                        if(UserSession.getInstance().userCustomerId != null && UserSession.getInstance().userCustomerId.equals(userInfoResponse.getUserCustomerId())){
                            intent.setClass(MainActivity.this, PersonDongTanActivity2.class);
                            intent.putExtra("UserCustomerId", UserSession.getInstance().userCustomerId);

                            intent.putExtra("othersName", UserSession.getInstance().niName);
                            intent.putExtra("headimg", UserSession.getInstance().headImg);
                            intent.putExtra("bgImg", UserSession.getInstance().backgroundImg);
                            startActivity(intent);
                            return;
                        }else{
                            intent.setClass(MainActivity.this, PersonanInformationActivity.class);
                            intent.putExtra("othersId", userInfoResponse.getUserCustomerName());
                            // The nickname is shown when it is present; otherwise the account name
                            // stands in, so "othersName" is always set.
                            if(userInfoResponse.getNiName() != null && userInfoResponse.getNiName().length() > 0){
                                intent.putExtra("othersName", userInfoResponse.getNiName());
                            }else{
                                intent.putExtra("othersName", userInfoResponse.getUserCustomerName());
                            }

                            intent.putExtra("BgImgUrl", userInfoResponse.getBgImgUrl());
                            intent.putExtra("HeadImg", userInfoResponse.getHeadImg());
                            intent.putExtra("AccountName", userInfoResponse.getAccountName());
                            intent.putExtra("AccountID", userInfoResponse.getAccountID());
                            intent.putExtra("Company", userInfoResponse.getCompany());
                            intent.putExtra("CompanyLogoUrl", userInfoResponse.getCompanyLogoUrl());
                            intent.putExtra("ProductCount", userInfoResponse.getProductCount());
                            intent.putExtra("CaiGouCount", userInfoResponse.getCaiGouCount());
                            intent.putExtra("JobCount", userInfoResponse.getJobCount());
                            intent.putExtra("ZiZhiCount", userInfoResponse.getZiZhiCount());
                            intent.putExtra("UserCustomerId", userInfoResponse.getUserCustomerId());
                        }

                    }else{
                        // A logged-out user gets the login screen instead of the profile.
                        intent.setClass(MainActivity.this, LoginNewActivity.class);
                    }
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics pause and the cleared ready flag pair with the calls in onResume.
        MobclickAgent.onPause(this);
        AppUtils.ready=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the static baseData that DetailRelaseActivity holds whenever this screen comes
        // back.
        DetailRelaseActivity.baseData = null;
        AppUtils.ready=true;
        MobclickAgent.onResume(this);
        // Set on every resume, so the next connection success runs checkAppUpdate and doLogin2
        // again.
        pendingConnectInit = true;

        if (MChatApplication.getInstance().isLogin) {

            // The profile sync, push id update, notification routing and identity check run only
            // for a logged-in user.
            syncProfile();
            LoginManager.updateJPushRegisterId();
            handleNotificationIntent();
            loadPersonAuth();

            requestService.checkPraiseResult(ApiUrls.checkPraiseUrl + UserSession.getInstance().userCustomerName, this);

            // With a bigIndustryId of "0" the industry is loaded on every resume; with any other
            // id it is loaded only while firstStar is false. For example, "15" with firstStar
            // already true skips the load.
            if (UserSession.getInstance().bigIndustryId.equals("0")) {
                prefsEditor = prefs.edit();
                prefsEditor.putBoolean("firstStar", true).commit();
                Logger.info("msg", ">>>>>>>>firstStar00===");
                loadIndustry();
            } else if (!prefs.getBoolean("firstStar", false)) {
                prefsEditor = prefs.edit();
                prefsEditor.putBoolean("firstStar", true).commit();
                Logger.info("msg", ">>>>>>>>firstStar11===");
                loadIndustry();
            }
        }

        if (AppState2.getInstance().checkUpgrade) {
            // The 500 ms delay lets the screen finish resuming before mainHandler runs the upgrade
            // check.
            mainHandler.sendEmptyMessageDelayed(1, 500);
        }

        // The session check runs only while the app is in the foreground, so the offline dialog is
        // not shown from the background.
        if (AppUtils.isAppInForeground(this) && MChatApplication.getInstance().isLogin) {
            String mUrl= ApiUrls.checkSessionUrl + "UserCustomerId=" + UserSession.getInstance().userCustomerId+"&UserKey="+ MChatApplication.getInstance().UserKey;
            checkSession(mUrl);//检查是否超时
        }

        if (userInfoFragment != null) {
            // The null check covers a resume before initViewPager has created the fragment.
            userInfoFragment.refreshRedIcon();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding and unregistering undo the bindService and registerReceiver calls from
        // onCreate.
        unbindService(connection);
        unregisterReceiver(refreshReceiver);
        MChatApplication.removeActivity(this);
        // Clearing the image loader's memory cache releases the images that the pages loaded.
        ImageLoader.getInstance().clearMemoryCache();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9998:
                if (resultCode == RESULT_OK) {
                    // Handles a scan result. Text starting with "http" is opened in a viewer, and
                    // text starting with "www" is opened with the http scheme added, except for
                    // one fixed address that shows a toast instead. Any other text is searched for
                    // "&&" and treated as a user id.
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("result").trim();
                    Logger.info("Hanlinfeng", "扫一扫====扫到的内容========" + scanResult);
                    if (scanResult.startsWith("http")) {

                        if (scanResult.equals("http://d.example")) {
                            Toast.makeText(getApplicationContext(), "您已下载云桥", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(scanResult));
                            startActivity(intent);
                        }
                    } else if (scanResult.startsWith("www")) {
                        scanResult = "http://" + scanResult;

                        if (scanResult.equals("http://d.example")) {
                            Toast.makeText(getApplicationContext(), "您已下载云桥", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(scanResult));
                            startActivity(intent);
                        }
                    } else {
                        if (scanResult != null && scanResult.contains("&&")) {
                            // Takes everything after the first "&&"; for example, "abc&&123" gives
                            // "123", and text ending in "&&" gives an empty id.
                            String temp = scanResult.substring(scanResult.indexOf("&&") + 2);


                            Logger.info("vex", "用户usercustomerid======" + temp);
                            if (temp != null) {
                                if (MChatApplication.getInstance().isLogin) {
                                    // The dialog is created before openPersonPage, because its
                                    // callbacks dismiss it.
                                    loadingDialog = new LoadingDialog3(this);
                                    loadingDialog.show();
                                    openPersonPage(temp);
                                } else {
                                    // A logged-out user gets the default login dialog instead of
                                    // the profile request.
                                    AppUtils.showDefaultLoginDialog(this);
                                }
                            }

                        }
                    }
                }
                break;
            default:
                break;
        }

    }


    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Share callbacks can arrive off the main thread; UIHandler delivers the result to
        // handleMessage with arg1 set to 1 for complete, 2 for error and 3 for cancel, arg2 set to
        // the action and obj set to the platform.
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // The stack trace is printed before the error result is posted.
        throwable.printStackTrace();

        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back logs the user out and closes every registered activity, then falls through to the
        // default handling; the menu key is consumed and nothing else happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            logout();
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConnectionSucceed() {
        Logger.error("qrt", "connect=======SUCESS============SUCESS>>>");
        // Runs only on the first successful connection after onCreate (when it found no
        // connection) or after an onResume.
        if (pendingConnectInit) {
            checkAppUpdate();
            pendingConnectInit = false;
            doLogin2();
        }
    }

    @Override
    public void onSentFailed(Exception e, SentBody body) {
        Logger.error("qrt", e.toString());
        Logger.error("qrt", "SentFailded===========================>>>>>>>>>>");
        // A failed send schedules a retry only when the network is up and the connection is down.
        if (AppTools.netWorkAvailable(this)) {
            if (!CIMConnectorManager.getManager(this).isConnected()) {
                reconnectHandler.removeMessages(2);
                reconnectHandler.sendEmptyMessageDelayed(2, 3000);
            }
        }
    }

    @Override
    public void onConnectionClosed() {
        Logger.error("qrt", "connect=======COLSED=============COLSED>>>");
        // Requires connectorService, because the retry calls connect on it.
        if (AppTools.netWorkAvailable(this)) {
            if (connectorService != null) {
                reconnectHandler.removeMessages(2);
                reconnectHandler.sendEmptyMessageDelayed(2, 3000);
            }
        }
    }

    @Override
    public void onConnectionFailed(Exception e) {

        // The retry is scheduled before the base class handles the failure.
        if (AppTools.netWorkAvailable(this)) {
            reconnectHandler.removeMessages(2);
            reconnectHandler.sendEmptyMessageDelayed(2, 3000);
        }

        super.onConnectionFailed(e);
    }

    @Override
    public void onNetworkChanged(NetworkInfo active) {

        // A null NetworkInfo means no active network, so no retry is scheduled.
        if (active != null) {//测试网络是否连接成功
            if (!CIMConnectorManager.getManager(this).isConnected()) {//tcp是否连接成功
                reconnectHandler.removeMessages(2);
                reconnectHandler.sendEmptyMessageDelayed(2, 3000);
            }
        }
    }

    @Override
    public void onMessageReceived(com.galvanix.cim.nio.mutual.Message message) {

    }

    @Override
    public void onMessageOfflineNotReceived(com.galvanix.cim.nio.mutual.Message message) {
        super.onMessageOfflineNotReceived(message);
        // Type "999" makes the user info page refresh its login state.
        if ("999".equals(message.getType())) {
            if (userInfoFragment != null) {
                userInfoFragment.refreshLoginState();
            }
        }
    }

    private void initPush() {
        //初始化jpush
        JPushInterface.init(this);
        cn.jpush.android.api.BasicPushNotificationBuilder builder = new cn.jpush.android.api.BasicPushNotificationBuilder(this);
        // Below Lollipop one status-bar icon is used; from Lollipop on another drawable is used.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.statusBarDrawable = R.drawable.desk_logo1;
        }else{
            builder.statusBarDrawable = R.drawable.desk_logo_2;
        }
        builder.notificationDefaults = 7;
        // The builder is registered under id 1.
        JPushInterface.setPushNotificationBuilder(1,builder);
    }


    /**
     * Reached from the doLogin broadcast and from onConnectionSucceed, and only for a logged-in
     * user.
     */
    private void doLogin2() {
        Logger.error("qrt", "doLogin=============>>>>>>>doLogin()====");
        if (MChatApplication.getInstance().isLogin) {
            UserDBManager dbManager = UserDBManager.getManager();
            User user = dbManager.getCurrentUser();
            // Without a local user record, guanbi is set to "0" and the screen is replaced by the
            // login screen.
            if (user == null) {
                prefsEditor = prefs.edit();
                prefsEditor.putString("guanbi", "0");
                prefsEditor.apply();
                Intent intent = new Intent(this, LoginNewActivity.class);
                startActivity(intent);
                finish();
            } else if (AppTools.netWorkAvailable(this)) {
                requestService.checkPraiseResult(ApiUrls.checkPraiseUrl + UserSession.getInstance().userCustomerName, this);
            }
        }
    }


    /**
     * The annotation value 2 matches the request code passed to requestPermissions below.
     */
    @PermissionRequest(value = 2)
    public void requestStoragePermissions() {

        permissionList = new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.READ_CONTACTS",
                "android.permission.READ_PHONE_STATE"
        };

        // The cache, download and log directories, the crash handler and the device id are set up
        // here when all three permissions are already granted. If they are not, the request dialog
        // is shown, and onPermissionsGranted makes the directories once the user grants any.
        if (AppPermissions.hasPermissions(this, permissionList)) {
            makeAppDirectories();
            if ("release".equals("release")) {
                Ft_CrashHandler.getInstance().init(getApplicationContext());
            }
            try {
                MChatApplication.getInstance().deviceId = AppTools.getIMEI(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Shows the rationale text and requests all three permissions under code 2.
            AppPermissions.requestPermissions(this, "缺少权限导致部分功能无法使用,是否设置", 2, permissionList);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // AppPermissions receives the results together with this activity as its callback target.
        AppPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only the directories are made here; the crash handler and device id are set only in
        // requestStoragePermissions, when every permission is already held.
        makeAppDirectories();
    }

    /** The cache, download and log directories. */
    private void makeAppDirectories() {
        FileUtil.creatSDDir(Constant.CACHE_DIR);
        FileUtil.creatSDDir(Constant.DOWNLOAD_DIR);
        FileUtil.creatSDDir(Constant.LOG_DIR);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial shows the storage permission explanation dialog.
        AppUtils.showPermissionDialog(this, getString(R.string.storage_permissions));
    }
}
