/*
 * Offers two ways out of the app, bound to the exit_sole and exit_login layouts. The first stores
 * guanbi as 1 in the settings preferences, finishes every activity and kills the process. The
 * second stores guanbi as 0, stops push, logs the user out, signs off analytics, clears any saved
 * third-party login and returns result 101. Both paths write through the one editor created in
 * onCreate.
 */
package com.tornerio.ui;

import android.content.Context;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.tornerio.utils.AppConfigStore;
import com.tornerio.utils.AppState2;
import com.tornerio.utils.LoginManager;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能: 退出处理类
 */
public class ExitActivity extends Activity implements View.OnClickListener {

    /**
     * 进度框
     */
    private ProgressDialog pd;

    /**
     * 单用户模式退出按钮
     */
    private LinearLayout soleExitLayout;

    /**
     * 登录模式退出按钮
     */
    private LinearLayout loginExitLayout;

    /**
     * 配置文件操作类
     */
    private SharedPreferences settingsPrefs;
    /**
     * Opened once on the settings file in onCreate; values put through it persist only when commit
     * runs.
     */
    private SharedPreferences.Editor prefsEditor;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_sole:
                //单用户模式
                AppState2.getInstance().exitFlag = "yes";
                prefsEditor.putString("guanbi", "1");
                // commit writes synchronously, which matters because the process is killed right
                // after.
                prefsEditor.commit();
                //结束所有的 Activity
                MChatApplication.finishAllActivity();
                //结束当前进程
                android.os.Process.killProcess(android.os.Process.myPid());
                finish();
                break;
            case R.id.exit_login:
                //多用户模式
                prefsEditor.putString("guanbi", "0");
                //取消推送
                try {
                    // Any exception from these push calls is printed, and the logout still goes
                    // ahead.
                    LoginManager.cancelJPush();
                    JPushInterface.stopPush(ExitActivity.this);
                    AppConfigStore.getInstance().putBoolean("isPush", false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                //强制登出
                LoginManager.logout(ExitActivity.this, true);
                MobclickAgent.onProfileSignOff();
                //--------------------删除第三方登录信息begin------------------
                String thirdPartyName = settingsPrefs.getString("thirdPartyName", "");
                // A third-party account is removed only when the flag is set and a platform name
                // was saved; both values are then cleared.
                if (settingsPrefs.getBoolean("isLoginThirdParty", false) && thirdPartyName != null
                        && !thirdPartyName.isEmpty()) {
                    Platform platform = ShareSDK.getPlatform(this, thirdPartyName);
                    platform.removeAccount();
                    prefsEditor.putBoolean("isLoginThirdParty", false);
                    prefsEditor.putString("thirdPartyName", "");
                }
                //---------------------删除第三方登录信息end-------------------
                prefsEditor.commit();
                // Returns result code 101 to the activity that started this one.
                setResult(101);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sole_setting);

        pd = new ProgressDialog(ExitActivity.this);
        pd.setMessage("正在退出...");
        soleExitLayout = (LinearLayout) findViewById(R.id.exit_sole);
        loginExitLayout = (LinearLayout) findViewById(R.id.exit_login);

        soleExitLayout.setOnClickListener(this);
        loginExitLayout.setOnClickListener(this);

        settingsPrefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        prefsEditor = settingsPrefs.edit();
    }
}
