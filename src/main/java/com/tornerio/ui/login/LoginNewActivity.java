/*
 * Login screen that takes a phone number and password, or an identity from a ShareSDK platform,
 * and sends both through one account-login path. Both paths end in loginWithAccount, which shows a
 * progress dialog and fetches the login host list. It then loads the hosts into AppState2 and lets
 * a LoginManager log in and close the dialog through its callback. The text watchers on both
 * fields switch the submit button between clickable and not, and the back key marks the app for
 * exit before finishing.
 */
package com.tornerio.ui.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.tornerio.ui.ForgetPwdSelectActivity;
import com.tornerio.ui.RegisterActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppConfigStore;
import com.tornerio.utils.AppState2;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.LoginManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.MyTextView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginNewActivity extends CommonBaseActivity implements View.OnClickListener {

	/**
	 * Last parameters passed to loginWithAccount; their MobilePhone and Password entries are also
	 * copied into mobilePhone and password for the LoginManager call.
	 */
	private Map<String, String> loginParams;
	private String mobilePhone;
	private ProgressDialog progressDialog;
	/**
	 * Read from the NotGoMain extra in onCreate, mirrored into MChatApplication and passed to
	 * LoginManager.
	 */
	private boolean notGoMain;
	/**
	 * From the isAddAccount extra. When true, the stored last account is not prefilled and
	 * LoginManager gets connection policy 0 instead of -1.
	 */
	private boolean isAddAccount;
	private Context context;
	private EditText phoneInput;
	/**
	 * Declared as TextView but assigned an EditText in initViews; the watchers and onClick read it
	 * only through getText.
	 */
	private TextView passwordInput;
    private String password;

    /**
     * Editor on the settings preferences, created in onCreate and used only by onKeyDown.
     */
    private SharedPreferences.Editor prefsEditor;

	/**
	 * Wires the click listeners and prefills the phone field: a non-empty mobilePhone extra wins,
	 * otherwise the stored lastAccount is used unless an account is being added. Both fields get
	 * watchers that make the submit button clickable only while both are non-empty.
	 */
	private void initViews() {
		((ImageView) findViewById(R.id.imageView_back))
				.setOnClickListener(this);
		((TextView) findViewById(R.id.back_name))
				.setText(R.string.login_title);
		final TextView submitButton = (TextView) findViewById(R.id.summitUpdate);
		submitButton.setOnClickListener(this);

		// 忘记密码
		MyTextView myTextView = (MyTextView) findViewById(R.id.login_forget_pwd_tv);
		myTextView.setOnClickListener(this);

		MyTextView regiestTextView = (MyTextView) findViewById(R.id.login_regiest_new_tv);
		regiestTextView.setOnClickListener(this);

		phoneInput = (EditText) findViewById(R.id.telephone);
		String account = getIntent().getStringExtra("mobilePhone");
		if (account != null && account.length() > 0) {
			phoneInput.setText(account);
		} else {
			if (!isAddAccount) {
				phoneInput.setText(AppConfigStore.getInstance().getString("lastAccount", ""));
			}
		}
		// Puts the cursor after any prefilled text.
		phoneInput.setSelection(phoneInput.getText().toString().length());
		phoneInput.addTextChangedListener(new TextWatcher() {
			// Snapshots taken in beforeTextChanged, so the check in onTextChanged compares the new
			// phone text with the current password.
			String phoneInput, passwordInput;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Example: typing the first digit while a password is filled gives a non-empty s
				// and a non-empty snapshot, so the button becomes clickable with the corners_btn
				// background. Clearing the phone field reverses this.
				if (!StringUtils.isEmpty(s)
						&& !StringUtils.isEmpty(passwordInput)) {
					submitButton.setClickable(true);
					submitButton.setBackgroundResource(R.drawable.corners_btn);
				} else {
					submitButton.setClickable(false);
					submitButton
							.setBackgroundResource(R.drawable.corners_normal);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Runs before every edit, so the snapshot of the other field is current when
				// onTextChanged fires.
				this.passwordInput = LoginNewActivity.this.passwordInput
						.getText().toString().trim();
				this.phoneInput = LoginNewActivity.this.phoneInput.getText()
						.toString().trim();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The phone watcher reads this field on each edit, so it is assigned before the user can
		// type. Prefilling happens before that watcher is attached and so never reaches it.
		this.passwordInput = (EditText) findViewById(R.id.password);
		this.passwordInput.addTextChangedListener(new TextWatcher() {

			String phoneInput;
			String passwordInput;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Mirror of the phone watcher: here s is the new password and the phone value
				// comes from the snapshot.
				if (!StringUtils.isEmpty(phoneInput)
						&& !StringUtils.isEmpty(s)) {
					submitButton.setClickable(true);
					submitButton.setBackgroundResource(R.drawable.corners_btn);
				} else {
					submitButton.setClickable(false);
					submitButton
							.setBackgroundResource(R.drawable.corners_normal);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				this.passwordInput = LoginNewActivity.this.passwordInput
						.getText().toString().trim();
				this.phoneInput = LoginNewActivity.this.phoneInput.getText()
						.toString().trim();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

    /**
     * Set to true when a platform login begins.
     */
    private boolean loggingInByThirdParty = false;
    private LinearLayout sinaWeiboLayout, qqLayout, weixinLayout;

    /**
     * Starts a platform login. It records the platform name and saves it under thirdPartyName in
     * the settings preferences with a blocking commit, then asks the platform for its user. Errors
     * and cancels do nothing, so the screen stays as it was.
     */
    private void loginWithThirdParty(final String platformName) {
        loggingInByThirdParty = true;
        thirdPartyName = platformName;
        SharedPreferences preferences = getSharedPreferences("settings",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("thirdPartyName", thirdPartyName);
        editor.commit();
        Platform platform = ShareSDK.getPlatform(context, platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> res) {
                // Stores the platform and the returned user map before the check below, so they
                // are kept even when no login follows.
                LoginNewActivity.this.platform = platform;
                userInfo = res;
                // Login goes ahead only for a valid platform whose stored user ID is non-null and
                // non-empty; otherwise the callback ends silently.
                if (platform != null && platform.isValid()
                        && platform.getDb() != null
                        && platform.getDb().getUserId() != null
                        && !platform.getDb().getUserId().isEmpty()) {
                    Map<String, String> params = new HashMap<String, String>();
                    // The platform user ID is sent as both MobilePhone and Password, through the
                    // same path as the form login.
                    params.put("MobilePhone", platform.getDb().getUserId());
                    params.put("Password", platform.getDb().getUserId());
                    loginWithAccount(params);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        // The listener is attached before showUser, whose result arrives through the callbacks
        // above.
        platform.SSOSetting(false);
        platform.showUser(null);
    }
    private Platform platform;
    private HashMap<String, Object> userInfo;
    private String thirdPartyName;

    /**
     * Shared by the form and platform logins. Shows a progress dialog unless the activity is
     * finishing, then fetches the login host list. Only after that does it build a LoginManager,
     * so every login uses freshly read hosts. The dialog closes when the host fetch fails or when
     * LoginManager calls dismissProgress.
     */
    private void loginWithAccount(Map<String, String> params) {

        this.loginParams = params;
        Logger.info("login", "MobilePhone=" + this.loginParams.get("MobilePhone"));
        mobilePhone = this.loginParams.get("MobilePhone");
        password = this.loginParams.get("Password");
        // ProgressDialog.show needs a live window, so a finishing activity skips the dialog.
        if (!isFinishing()) {
            progressDialog = ProgressDialog.show(LoginNewActivity.this, null,
                    getResources().getString(R.string.text42));
            progressDialog
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            // Back with no repeat closes the dialog and returns false, so default
                            // handling still runs. Menu with no repeat is consumed, and every
                            // other key passes through.
                            boolean flag = false;
                            if (keyCode == KeyEvent.KEYCODE_BACK
                                    && event.getRepeatCount() == 0) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                            } else if (keyCode == KeyEvent.KEYCODE_MENU
                                    && event.getRepeatCount() == 0) {
                                flag = true;
                            }
                            return flag;
                        }
                    });
        }
        // 获取登录分配的hosts
        HttpManager.getInstance().get(ApiUrls.loginHostUrl, new ResponseCallback() {

            @Override
            public void onSuccess(Object t) {
                onHostsLoaded((String) t);
            }

            @Override
            public void onError() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            public void onHostsLoaded(String str) {
                Logger.error("hostlist", "CIM==return===str===" + str);
                // Hosts must be loaded into AppState2 before the LoginManager is created and login
                // starts.
                AppState2.getInstance().readHosts(str);
                // Stays -1 for a normal login and becomes 0 when an account is being added.
                int connectionPolicy = -1;
                if (isAddAccount) {
                    connectionPolicy = 0;
                }
                LoginManager loginManager = new LoginManager(LoginNewActivity.this,
                        connectionPolicy, notGoMain);
                loginManager.setCallback(new LoginManager.LoginCallback() {

                    @Override
                    public void updateProgress(boolean isStart) {
                    }

                    @Override
                    public void dismissProgress() {
                        LoginNewActivity.this.dismissProgress();
                    }
                });
                // Uses the fields set at the top of loginWithAccount, not the params map directly.
                loginManager.login(LoginNewActivity.this.mobilePhone, LoginNewActivity.this.password);
            }
        });
    }

    /**
     * Guards against a finishing activity, a dialog that was never shown and one already closed,
     * so LoginManager may call it at any point.
     */
    private void dismissProgress() {
        if (!isFinishing() && progressDialog != null
                && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
		switch (view.getId()) {
            case R.id.imageView_back:
                this.finish();
                break;
            // Hides the keyboard, then checks in order for an empty phone, an empty password and
            // no network. Each failure shows its own toast and stops, so only input that passes
            // all three reaches loginWithAccount.
            case R.id.summitUpdate:
                // 先隐藏键盘
                AppUtils.hideKeyboardForEditText(LoginNewActivity.this, passwordInput);
                String phone, password;
                // Both values are trimmed, so input made only of spaces counts as empty.
                phone = phoneInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();

                if (StringUtils.isEmpty(phone)) {
                    Toast.makeText(context, R.string.text6, Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isEmpty(password)) {
                    Toast.makeText(context, R.string.text7, Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(context, R.string.text27, Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("MobilePhone", phone);
                    params.put("Password", password);
                    loginWithAccount(params);
                }
                break;
            case R.id.login_forget_pwd_tv:// 忘记密码
                Intent forgetPwdIntent = new Intent(this,
                        ForgetPwdSelectActivity.class);
                // Passes the current trimmed phone text on to the password-recovery screen.
                forgetPwdIntent.putExtra("mobilePhone", phoneInput.getText()
                        .toString().trim());
                startActivity(forgetPwdIntent);
                break;
            case R.id.login_regiest_new_tv: // 注册用户
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            // These three layouts get their click listener in onCreate, not in initViews.
            case R.id.login_sina_weibo_ll:
                loginWithThirdParty(SinaWeibo.NAME);
                break;
            case R.id.login_qq_ll:
                loginWithThirdParty(QQ.NAME);
                break;
            case R.id.login_weixin_ll:
                loginWithThirdParty(Wechat.NAME);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_new_layout);
        context = this;

        // Both extras are read before initViews, which checks isAddAccount when it prefills the
        // phone field.
        notGoMain = getIntent().getBooleanExtra("NotGoMain", false);
        isAddAccount = getIntent().getBooleanExtra("isAddAccount", false);
        // ShareSDK is set up here, with connection and read timeouts of 5000 and 10000, before any
        // platform button can be tapped.
        ShareSDK.initSDK(context);
        ShareSDK.setConnTimeout(5000);
        ShareSDK.setReadTimeout(10000);

        MChatApplication.getInstance().isNotGoMain = notGoMain;
        MChatApplication.getInstance().appVersionName = AppUtils
                .getInstalledVersionName(this);
        // Adds this screen to the application's activity list; onDestroy removes it again.
        MChatApplication.addActivity(this);

        initViews();
        sinaWeiboLayout = (LinearLayout) findViewById(R.id.login_sina_weibo_ll);
        sinaWeiboLayout.setOnClickListener(this);
        qqLayout = (LinearLayout) findViewById(R.id.login_qq_ll);
        qqLayout.setOnClickListener(this);
        weixinLayout = (LinearLayout) findViewById(R.id.login_weixin_ll);
        weixinLayout.setOnClickListener(this);
        // Editor kept so onKeyDown can write guanbi when back is pressed.
        prefsEditor = LoginNewActivity.this.getSharedPreferences(
                "settings", Context.MODE_PRIVATE).edit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MChatApplication.removeActivity(this);
    }

    /**
     * Back sets AppState2.exitFlag to yes, commits guanbi as 0, finishes and returns the default
     * result. Every other key returns true, so it is consumed with no default handling.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppState2.getInstance().exitFlag = "yes";
            prefsEditor.putString("guanbi", "0");
            prefsEditor.commit();
            finish();
            retValue = super.onKeyDown(keyCode, event);
        }
        return retValue;
    }
}
