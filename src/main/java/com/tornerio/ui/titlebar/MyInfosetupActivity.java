/*
 * Runs the settings screen. initViews makes this activity the click listener of each row, and
 * onClick dispatches on the view id to open other screens, toggle preferences, check for an
 * update, dial the service line or clear data. The sound switch is stored under "isOpen" in the
 * "yinxiao" preferences and mirrored to ConfigDBManager as "sound_switch"; the badge switch is
 * stored under "isShowAppIconNum" in "settings". Slow clears run on worker threads and report back
 * through handler, which dismisses the loading dialog and shows a toast on the main thread.
 * onResume refreshes the avatar and, when AppState2 flags a profile change, saves and posts the
 * edited fields.
 */
package com.tornerio.ui.titlebar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.dialog.CustomDialog;
import com.tornerio.dialog.LoadingDialog2;
import com.tornerio.dialog.UpdatePasswordDialog;
import com.tornerio.service.DataLoader;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.ui.FeedbackActivity;
import com.tornerio.ui.GetVlCodeActivity;
import com.tornerio.ui.MessageFragment;
import com.tornerio.ui.MultAccoutManageActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppState2;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.RoundImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.db.ConfigDBManager;
import com.galvanix.ichat.db.DraftMessageDBManager;
import com.galvanix.ichat.db.MessageDBManager;
import com.galvanix.ichat.db.UserDetailDBManager;
import com.galvanix.ichat.network.UpgradeManger;
import com.galvanix.ichat.util.AppTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面.
 */
public class MyInfosetupActivity extends CommonBaseActivity implements
        View.OnClickListener {
    /**
     * Message code the cache-clear thread sends; handleMessage matches it as the literal 112,
     * while 113 marks a cleared chat history.
     */
    private final int DATA_LOAD_SUCCESSED = 112;
    private int flag = 0;
    private RoundImageView headImageView;
    private LinearLayout updatePwdPopup;
    private RelativeLayout headImageLayout;
    private RelativeLayout accountManageLayout;
    private RelativeLayout companyAccountLayout;
    private RelativeLayout iconNumberLayout;
    private RelativeLayout exitLayout;// 退出
    private RelativeLayout phoneLayout;
    private RelativeLayout changePasswordLayout;// 修改密码
    private RelativeLayout feedbackLayout; // 意见反馈
    private RelativeLayout checkUpdateLayout; // 检查更新
    private RelativeLayout clearCacheLayout;//清除缓存
    private RelativeLayout clearChatLayout;
    private ImageView soundSwitchButton;
    private RelativeLayout soundSwitchLayout;
    private ImageView iconNumberImage;
    private SharedPreferences settings;
    /**
     * Editor kept for the activity's life, so each badge toggle only puts and commits.
     */
    private SharedPreferences.Editor settingsEditor;
    /**
     * Current badge state; its default false is also the fallback used when the key was never
     * saved.
     */
    private boolean showIconNumber;
    private Intent serviceIntent;
    /**
     * Replaced by each showLoading call; handler and checkUpdate dismiss whichever dialog is
     * current.
     */
    private LoadingDialog2 loadingDialog;
    // 用户头像url，用于检查更新头像
    private String headUrl = "";
    private TextView versionNameView;


    private DataLoader httpService;
    /**
     * Built as a field while the activity is constructed on the main thread, so its messages are
     * handled there; worker threads use it to reach code that touches dialogs and toasts.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 112 ends a cache clear; 113 ends a chat-history clear and also broadcasts the
            // clear_message action.
            switch (msg.what) {
                case 112:
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "清除成功",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 113:
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "清除成功",
                            Toast.LENGTH_SHORT).show();

                    sendBroadcast(new Intent("com.ui.MyInfosetuoActivity.clear_message"));
                    break;

            }
        }
    };

    /**
     * Posts the profile fields as a form through HttpManager and reports the outcome as a
     * notification, with this activity as context.
     */
    private void postUserInfo(Map<String, String> params, String url) {
        HttpManager manager = HttpManager.getInstance();
        manager.postForm(url, params, this, new ResponseCallback() {
            // A transport error shows nothing; only onResult reports back to the user.
            @Override
            public void onError() {
            }

            public void onResult(String result) {
                // The server reply "1" or "-1" counts as success; any other string, null included,
                // shows the failure text.
                if ("1".equals(result) || "-1".equals(result)) {
                    AppUtils.showNotification(getResources().getString(R.string.myinfo_update_successfully), MyInfosetupActivity.this);

                } else {
                    AppUtils.showNotification(getResources().getString(R.string.myinfo_update_failure), MyInfosetupActivity.this);
                }
            }

            // Expects the result to be a String; it is cast and routed through onResult.
            @Override
            public void onSuccess(Object result) {
                onResult((String) result);
            }
        });
    }

    /**
     * 初始化界面.
     */
    private void initViews() {
        versionNameView = (TextView) findViewById(R.id.versionName);
        String chineseVersion = MyInfosetupActivity.this.getResources()
                .getString(R.string.version);
        // The version row shows the version label string followed by getVersionName().
        versionNameView.setText(chineseVersion + getVersionName());
        updatePwdPopup = (LinearLayout) findViewById(R.id.update_pwd_popuwindow);
        updatePwdPopup.setOnClickListener(this);
        ((ImageView) findViewById(R.id.imageView_back))
                .setOnClickListener(this);
        ((TextView) findViewById(R.id.back_name)).setText(getResources().getString(R.string.text50));

        accountManageLayout = (RelativeLayout) findViewById(R.id.rl_account_manage);
        accountManageLayout.setOnClickListener(this);
        headImageLayout = (RelativeLayout) findViewById(R.id.myInfo_headImage);
        headImageLayout.setOnClickListener(this);
        //企业账户信息设置
        companyAccountLayout = (RelativeLayout) findViewById(R.id.qiye_zhanghu_set);
        companyAccountLayout.setOnClickListener(this);

        // 退出
        exitLayout = (RelativeLayout) findViewById(R.id.myinfo_exit);
        exitLayout.setOnClickListener(this);
        // 修改密码
        changePasswordLayout = (RelativeLayout) findViewById(R.id.myinfo_chpasswordw);
        changePasswordLayout.setOnClickListener(this);
        // 拨打电话
        phoneLayout = (RelativeLayout) findViewById(R.id.cphone);
        phoneLayout.setOnClickListener(this);


        // 检查软件更新
        checkUpdateLayout = (RelativeLayout) findViewById(R.id.check_update_verson);
        checkUpdateLayout.setOnClickListener(this);
        // 意见反馈
        feedbackLayout = (RelativeLayout) findViewById(R.id.myinfo_feedback_rl);
        feedbackLayout.setOnClickListener(this);


        // 清除缓存
        clearCacheLayout = (RelativeLayout) findViewById(R.id.clear_cache);
        clearCacheLayout.setOnClickListener(this);
        // 清除聊天记录
        clearChatLayout = (RelativeLayout) findViewById(R.id.rl_clear_chat_infomation);
        clearChatLayout.setOnClickListener(this);

        iconNumberLayout = (RelativeLayout) findViewById(R.id.icon_number_rl);
        iconNumberLayout.setOnClickListener(this);
        headImageView = (RoundImageView) findViewById(R.id.iv_heading);

        iconNumberImage = (ImageView) findViewById(R.id.icon_number_iv);

        settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        settingsEditor = settings.edit();
        // The field's current value, false on first run, is the default, so an unsaved badge
        // setting counts as off; icon_020 marks on and icon_021 marks off.
        showIconNumber = settings.getBoolean("isShowAppIconNum", showIconNumber);
        iconNumberImage.setBackgroundResource(showIconNumber ? R.drawable.icon_020 : R.drawable.icon_021);
        // The avatar and the account-management row apply only to a logged-in user; headUrl
        // records the loaded URL so onResume can detect a change.
        if (MChatApplication.getInstance().isLogin) {
            headUrl = UserSession.getInstance().headImg;
            headImageView.setUserHeadImageUrl(headUrl);
            accountManageLayout.setVisibility(View.VISIBLE);
        } else {
            accountManageLayout.setVisibility(View.GONE);
        }


    }


    /**
     * 从网站上拿到信息和自己的版本信息判断是否需要更新
     *
     * @param checkUpdateUrl
     */
    private void checkUpdate(String checkUpdateUrl) {
        // Fetches version info; the caller has already opened a cancelable loading dialog, which
        // the reply branches dismiss.
        HttpManager manager = HttpManager.getInstance();
        manager.get(checkUpdateUrl, new ResponseCallback() {

            @Override
            public void onError() {

                // A timeout or transport failure shows the connect-timeout toast.
                Toast.makeText(MyInfosetupActivity.this,
                        R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();

            }

            public void onResult(String result) {
                // A reply of "0" means no version info is available; anything else is parsed as
                // JSON, with versionNum as a numeric string, downLoadUrl, and an optional
                // descript.
                if (!"0".equals(result)) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                        int versionCode = Integer
                                .parseInt(object.getString("versionNum"));
                        // Upgrade only when the server build number is strictly higher: versionNum
                        // "25" against an installed 24 starts UpgradeManger, while "24" shows the
                        // already-newest toast.
                        if (versionCode > AppTools
                                .getVersionCode(MyInfosetupActivity.this)) {
                            // The URL is trimmed and tagged with fromAppType=1 before
                            // UpgradeManger reads it from AppState2; descript falls back to an
                            // empty string through optString.
                            AppState2.getInstance().downloadUrl = object.getString("downLoadUrl").trim() + "?fromAppType=1";
                            AppState2.getInstance().description = object.optString("descript");
                            if (loadingDialog != null && loadingDialog.isShowing())
                                loadingDialog.dismiss();

                            new UpgradeManger(MyInfosetupActivity.this).excute(false);
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing())
                                loadingDialog.dismiss();
                            Toast.makeText(MyInfosetupActivity.this,
                                    R.string.alrealy_new_version,
                                    Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // A JSONException is printed; this path shows no toast.
                        e.printStackTrace();
                    }

                } else {
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();

                    Toast.makeText(MyInfosetupActivity.this,
                            R.string.testfail_again, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onSuccess(Object result) {
                onResult((String) result);
            }
        });
    }

    /**
     * Reads this package's versionName from PackageManager; any exception during the lookup yields
     * null.
     */
    private String getVersionName() {
        try {
            String pkName = this.getPackageName();
            String versionName = this.getPackageManager().getPackageInfo(pkName,
                    0).versionName;
            int versionCode = this.getPackageManager().getPackageInfo(pkName, 0).versionCode;
            return versionName;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Wraps the stored sound flag in a one-entry map; a never-saved flag reads as the empty
     * string, which callers treat as unset.
     */
    public Map<String, String> getSoundSetting() {
        Map<String, String> map = new HashMap<String, String>();
        SharedPreferences sp = getSharedPreferences("yinxiao",
                Context.MODE_PRIVATE);
        String isOpen = sp.getString("isOpen", "");
        map.put("isOpen", isOpen);
        return map;
    }

    /**
     * commit writes synchronously, so the next getSoundSetting sees the new value.
     */
    public void saveSoundSetting(String isOpen) {
        SharedPreferences.Editor sp = getSharedPreferences("yinxiao",
                Context.MODE_PRIVATE).edit();
        sp.putString("isOpen", isOpen);
        sp.commit();

    }

    /**
     * Skipped while the activity is finishing, so no dialog opens over a closing screen; flag
     * decides whether the back key can cancel the dialog.
     */
    public void showLoading(String message, boolean flag) {
        if (!isFinishing()) {
            loadingDialog = new LoadingDialog2(this);
            loadingDialog.setMessage(message);
            loadingDialog.setCancelable(flag);
            loadingDialog.show();
        }

    }

    @Override
    public void finish() {
        super.finish();

        Logger.debug("huangxiao", "info setup finish111");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 comes from the account-management row; a result code of 101 broadcasts
        // receiver_reflsh_industry and closes this screen too.
        switch (requestCode) {
            case 101:
                if (resultCode == 101) {
                    sendBroadcast(new Intent("receiver_reflsh_industry"));
                    finish();
                    Logger.debug("huangxiao", "info setup finish");
                }

                break;
            default:
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.myInfo_headImage:
                startActivity(new Intent(this, MyInfomationActivity.class));
                break;
            case R.id.rl_account_manage:
                Intent account = new Intent(MyInfosetupActivity.this, MultAccoutManageActivity.class);
                // Started with request code 101, so onActivityResult can react when the account
                // screen returns 101.
                AppUtils.startActivityForResultIfAllowed(MyInfosetupActivity.this, account, 101);
                break;
            case R.id.qiye_zhanghu_set:
                startActivity(new Intent(this, CompanyAccountSetupActivity.class));
                break;
            case R.id.yinxiao:
                Map<String, String> map = getSoundSetting();
                // Only "0" and "1" are acted on. "0" flips to on (icon_020, saves "1"), "1" flips
                // to off (icon_021, saves "0"), an empty value saves "0" without touching the
                // icon, and any other value does nothing. Each write also goes to ConfigDBManager
                // as sound_switch, but only when the manager and its queryConfigs() result are
                // both non-null.
                if (map != null && map.get("isOpen") != null
                        && map.get("isOpen").length() > 0) {
                    if (map.get("isOpen").equals("0")) {
                        soundSwitchButton
                                .setBackgroundResource(R.drawable.icon_020);
                        // 保存到sharedpreference
                        saveSoundSetting("1");
                        // 保存到数据库
                        if (ConfigDBManager.getManager() != null)
                            if (ConfigDBManager.getManager().queryConfigs() != null)
                                ConfigDBManager.getManager().saveConfig(
                                        "sound_switch", "1");

                    } else if (map.get("isOpen").equals("1")) {
                        soundSwitchButton
                                .setBackgroundResource(R.drawable.icon_021);
                        // 保存到sharedpreference
                        saveSoundSetting("0");
                        // 保存到数据库
                        if (ConfigDBManager.getManager() != null)
                            if (ConfigDBManager.getManager().queryConfigs() != null)
                                ConfigDBManager.getManager().saveConfig(
                                        "sound_switch", "0");

                    }
                } else {
                    // 保存到sharedpreference
                    saveSoundSetting("0");
                    // 保存到数据库
                    if (ConfigDBManager.getManager() != null)
                        if (ConfigDBManager.getManager().queryConfigs() != null)
                            ConfigDBManager.getManager().saveConfig(
                                    "sound_switch", "0");

                }
                break;
            case R.id.icon_number_rl:
                // Flips the badge flag, swaps the icon and commits at once, so the choice outlasts
                // the activity.
                if (showIconNumber) {
                    iconNumberImage.setBackgroundResource(R.drawable.icon_021);
                    showIconNumber = false;
                    settingsEditor.putBoolean("isShowAppIconNum", showIconNumber);
                    settingsEditor.commit();
                } else {
                    iconNumberImage.setBackgroundResource(R.drawable.icon_020);
                    showIconNumber = true;
                    settingsEditor.putBoolean("isShowAppIconNum", showIconNumber);
                    settingsEditor.commit();
                }

                break;
            case R.id.myinfo_chpasswordw:
                new UpdatePasswordDialog(this).show();
                break;
            case R.id.update_pwd_popuwindow:
                startActivity(new Intent(this, GetVlCodeActivity.class));
                break;
            case R.id.check_update_verson:
                // The dialog opens before the request, so the checkUpdate branches have one to
                // dismiss.
                showLoading(getResources().getString(R.string.testing_version), true);
                checkUpdate(ApiUrls.CHECKAPKVERSION);

                break;
            case R.id.clear_cache:
                // The right button confirms; the left one only dismisses.
                CustomDialog dialog = new CustomDialog(MyInfosetupActivity.this);
                dialog.setContent("确定要清空缓存?");
                dialog.setButtonTexts("取消", "确定");
                dialog.setListener(new CustomDialog.OnDialogButtonListener() {
                    @Override
                    public void onLeftClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        dialog.dismiss();
                        showLoading(getString(R.string.clear_cache_toast), true);
                        // Cache clearing runs off the main thread; the result comes back through
                        // handler because the dialog and toast must be touched on the main thread.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                com.galvanix.ichat.util.FileUtil.clearCache(getApplicationContext());
                                handler.sendEmptyMessage(DATA_LOAD_SUCCESSED);
                            }
                        }.start();

                    }
                });
                dialog.show();
                break;
            case R.id.rl_clear_chat_infomation:
                CustomDialog dialog3 = new CustomDialog(MyInfosetupActivity.this);
                dialog3.setContent("确定要清空所有聊天记录?");
                dialog3.setButtonTexts("取消", "确定");
                dialog3.setListener(new CustomDialog.OnDialogButtonListener() {
                    @Override
                    public void onLeftClick() {
                        dialog3.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        // Set before deleting, so the message list reloads the next time it checks
                        // this flag.
                        MessageFragment.needsRefresh = true;
                        dialog3.dismiss();
                        showLoading("正在清空聊天记录", true);
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // Deletes all messages, then those of types "2" and "200", then
                                // the draft stored under "admin", all before signaling 113.
                                MessageDBManager.getManager().deleteAll();
                                MessageDBManager.getManager().deleteByType("2");
                                MessageDBManager.getManager().deleteByType("200");
                                //草稿 消息 删除
                                DraftMessageDBManager.getManager().deleteDraftMessageBean("admin");
                                handler.sendEmptyMessage(113);
                            }
                        }.start();

                    }
                });
                dialog3.show();
                break;
            case R.id.cphone:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400 000 0000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.myinfo_feedback_rl:
                // Feedback opens only while this screen is not finishing.
                if (!isFinishing())
                    startActivity(new Intent(this, FeedbackActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews and the later findViewById calls.
        setContentView(R.layout.myinfo_setup);
        MChatApplication.addActivity(this);
        httpService = DataLoader.getInstance();
        // The DataLoader singleton receives this activity's handler, so messages it sends arrive
        // in handleMessage.
        httpService.setHandler(handler);
        serviceIntent = new Intent();
        serviceIntent.setClass(this, HttpPostFormService.class);
        initViews();

        // The sound row is bound here rather than in initViews; its image follows the stored flag
        // below.
        soundSwitchButton = (ImageView) findViewById(R.id.yinxiao_btn);
        soundSwitchLayout = (RelativeLayout) findViewById(R.id.yinxiao);
        soundSwitchLayout.setOnClickListener(this);

        // Queues what=5000 at uptime 200 ms, a time already past, so it is delivered at once;
        // handleMessage has no branch for 5000.
        handler.sendEmptyMessageAtTime(5000, 200);
        Map<String, String> map = getSoundSetting();
        // Normalizes the stored sound flag at start: "0" stays off (icon_021), "1" stays on
        // (icon_020), and an empty value saves "1" without touching the icon. Each write is
        // mirrored to ConfigDBManager when the manager and its configs are available. The empty
        // case defaults to on here, whereas onClick's empty case saves off.
        if (map != null && map.get("isOpen") != null
                && map.get("isOpen").length() > 0) {
            if (map.get("isOpen").equals("0")) {
                soundSwitchButton.setBackgroundResource(R.drawable.icon_021);
                // 保存到sharedpreference
                saveSoundSetting("0");
                // 保存到数据库
                if (ConfigDBManager.getManager() != null)
                    if (ConfigDBManager.getManager().queryConfigs() != null)
                        ConfigDBManager.getManager().saveConfig("sound_switch",
                                "0");

            } else if (map.get("isOpen").equals("1")) {
                soundSwitchButton.setBackgroundResource(R.drawable.icon_020);
                // 保存到sharedpreference
                saveSoundSetting("1");
                // 保存到数据库
                if (ConfigDBManager.getManager() != null)
                    if (ConfigDBManager.getManager().queryConfigs() != null)
                        ConfigDBManager.getManager().saveConfig("sound_switch",
                                "1");

            }
        } else {
            // 保存到sharedpreference
            saveSoundSetting("1");
            // 保存到数据库
            if (ConfigDBManager.getManager() != null)
                if (ConfigDBManager.getManager().queryConfigs() != null)
                    ConfigDBManager.getManager().saveConfig("sound_switch", "1");

        }

    }


    @Override
    public void onDestroy() {
        Logger.debug("huangxiao", "info setup onDestroy");
        MChatApplication.removeActivity(this);
        super.onDestroy();
        // The memory cache is cleared after the base class teardown has run.
        ImageLoader.getInstance().clearMemoryCache();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 用户头像
        if (MChatApplication.getInstance().isLogin) {

            // The avatar reloads only when the session URL differs from the last one loaded, so
            // returning to this screen does not refetch an unchanged image.
            if (headUrl != null
                    && !headUrl.equals(UserSession.getInstance().headImg)) {

                headUrl = UserSession.getInstance().headImg;
                headImageView.setUserHeadImageUrl(headUrl);
            }

        }

        // Items cached in AppState2 are dropped on every resume.
        if (AppState2.getInstance().cachedItems != null)
            AppState2.getInstance().cachedItems.clear();

        // Profile edits are saved locally and posted at most once: the flag is cleared afterwards
        // whether or not a current user row exists.
        if (AppState2.getInstance().profileChanged) {
            UserDetail user = UserDetailDBManager.getManager().getCurrentUser();
            if (user != null) {
                // Only non-null session fields are sent and copied to the stored user; with only
                // niName set, the form holds UserCustomerId, niName and UserKey.
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserCustomerId", UserSession.getInstance().userCustomerId);
                if (UserSession.getInstance().niName != null) {
                    params.put("niName", UserSession.getInstance().niName);
                    user.niName = UserSession.getInstance().niName;
                }
                if (UserSession.getInstance().profession != null) {
                    params.put("Profession", UserSession.getInstance().profession);
                    user.Profession = UserSession.getInstance().profession;
                }
                if (UserSession.getInstance().email != null) {
                    params.put("Email", UserSession.getInstance().email);
                    user.Email = UserSession.getInstance().email;
                }
                if (UserSession.getInstance().deptName != null) {
                    params.put("DeptName", UserSession.getInstance().deptName);
                    user.DeptName = UserSession.getInstance().deptName;
                }
                if (UserSession.getInstance().mobilePhone != null) {
                    params.put("MobilePhone", UserSession.getInstance().mobilePhone);
                    user.MobilePhone = UserSession.getInstance().mobilePhone;
                }
                if (UserSession.getInstance().location != null) {
                    params.put("City", UserSession.getInstance().city);
                    user.City = UserSession.getInstance().city;
                }
                if (UserSession.getInstance().occupation != null) {
                    params.put("ZhiYe", UserSession.getInstance().occupation);
                    user.ZhiYe = UserSession.getInstance().occupation;
                }
                if (UserSession.getInstance().hobbies != null) {
                    params.put("XingQuAiHao", UserSession.getInstance().hobbies);
                    user.XingQuAiHao = UserSession.getInstance().hobbies;
                }
                if (UserSession.getInstance().selfIntroduction != null) {
                    params.put("GeRenShuoMing", UserSession.getInstance().selfIntroduction);
                    user.GeRenShuoMing = UserSession.getInstance().selfIntroduction;
                }

                params.put("UserKey", MChatApplication.getInstance().UserKey);
                // The local row is updated before the post, so it keeps the edits whatever the
                // server replies.
                UserDetailDBManager.getManager().insert(user);
                postUserInfo(params, ApiUrls.updateUserInfoUrl);
            }

            AppState2.getInstance().profileChanged = false;
        }


    }
}
