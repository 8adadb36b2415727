/*
 * Drives the phone-number registration screen and the automatic login that follows it. The user
 * asks for an SMS code, which starts a 60-second countdown on the code button and stores the
 * server's reply in verifyCode. Submit checks the form locally, copies the values into the shared
 * AppState2.params map and calls the CheckUser service; that reply opens either the bind-account
 * screen or the industry screen, with registerParams attached. DataLoader posts its results to
 * messageHandler, where code 6600 runs LoginAsyncTask, and a successful login then records the
 * local user and opens MainActivity. With third-party intent extras, the external user id stands
 * in for the password, and a WebView shows the terms and privacy pages on top of the form.
 */
package com.tornerio.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.Indus;
import com.tornerio.bean.response.CheckSoleAccountResponse;
import com.tornerio.dialog.ToastDialog;
import com.tornerio.service.DataLoader;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppConfigStore;
import com.tornerio.utils.AppState;
import com.tornerio.utils.AppState2;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.EncryptUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.HttpUtils;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.SerializableMap;
import com.tornerio.utils.UserSession;
import com.tornerio.view.EditTextView;
import com.tornerio.view.MyTextView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.db.DongTanDBManager;
import com.galvanix.ichat.db.FriendDBManager;
import com.galvanix.ichat.db.GroupDBManager;
import com.galvanix.ichat.db.PurchaseDBManager;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.db.UserDetailDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterActivity extends CommonBaseActivity implements View.OnClickListener {
    private EditTextView usernameEdit;

    private EditTextView passwordEdit;

    private EditTextView verifyCodeEdit;

    private ImageButton passwordToggleButton;

    private TextView submitButton;

    /**
     * Header title; it switches between the register title and the terms or privacy title while
     * the WebView is shown.
     */
    private TextView titleView;

    /**
     * Shown on top of the form for the terms and privacy pages; onBackPressed hides it before it
     * will close the activity.
     */
    private WebView webView;
    private WebSettings webSettings;

    private ImageView usernameClearButton;

    private ImageView passwordClearButton;
    private MyTextView verifyCodeButton;
    /**
     * 密码切换后的图片 true- 可见 /false-不可见
     */
    private boolean passwordVisible = false;

    /**
     * Set to this activity in onCreate before anything else runs, because the handler, callbacks
     * and validators all use it for toasts and preferences.
     */
    private Context context;

    /**
     * Editor on the "settings" preferences, created in initData; requestVerifyCode commits its
     * writes with apply, and handler case 100 writes the encrypted password through it.
     */
    private SharedPreferences.Editor preferencesEditor;

    private DataLoader messageService;

    private ProgressDialog loginProgressDialog;

    /**
     * Trimmed text of the username field, taken when the code is requested and again on submit;
     * after login it becomes the stored account and the lastAccount config value.
     */
    private String phoneNumber;

    /**
     * Raw last reply from the code request. It is a usable code only when it is 6 characters long,
     * and submit compares the typed code against this field.
     */
    private String verifyCode = "";

    private String customerName = "";

    /**
     * 行业列表
     */
    private List<Indus> industryList = new ArrayList<Indus>();
    private ProgressDialog progressDialog = null;
    /**
     * 60-second countdown with 1-second ticks, created in initData; resetVerifyCodeButton cancels
     * it whenever a request fails.
     */
    private VerifyCodeTimer codeTimer;


    /**
     * Filled from intent extras in readIntentExtras; getStringExtra replaces the empty default
     * with null when the extra is absent.
     */
    private String indusId = "";
    private String indusName = "";
    /**
     * Registration values built by checkAccountAndNext (account name, code, password, inviter
     * phone). performLogin and handler case 100 later read "UserCustomerName" and "Pwd" from it,
     * so it must be filled before message 6600 arrives.
     */
    private Map<String, String> registerParams = new HashMap<String, String>();

    /**
     * True when the screen was opened for a third-party account; it decides the password handling
     * in initViews, the stored params on submit and the account-name form in checkAccountAndNext.
     */
    private boolean isThirdPartyLogin = false;
    private String thirdPartyUserId;
    private String nickname;
    private String figureUrl;
    private int gender;
    /**
     * Progress dialog for the CheckUser request; it is only created and shown while the field is
     * still null.
     */
    private ProgressDialog checkProgressDialog;

    /**
     * Public so that initData can hand it to DataLoader, which posts its results here; the same
     * handler receives message 100 from LoginAsyncTask. All branches run on the main thread, so
     * they may touch views directly.
     */
    public Handler messageHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Ends the countdown, writes "0" as LastCode through a fresh editor on "settings",
                // then starts the background login that reads registerParams.
                case 6600:
                    resetVerifyCodeButton();
                    SharedPreferences.Editor PreferencesEditor= context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
                    PreferencesEditor.putString("LastCode", "0");
                    PreferencesEditor.apply();
                    //开始登陆
                    LoginAsyncTask loginAsyncTask = new LoginAsyncTask();
                    loginAsyncTask.execute(null, null, null);
                    break;
                // In this branch and the error branches below, the code button is made tappable
                // again and any progress dialog is closed before the toast, so the user can retry.
                case 6601:
                    resetVerifyCodeButton();
                    if (progressDialog!=null&&progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }

                    Toast.makeText(context, R.string.text30,Toast.LENGTH_SHORT).show();
                    break;
                // Sends the user to the login screen and finishes this one, so back does not
                // return to the registration form.
                case 6602:
                    resetVerifyCodeButton();
                    if (progressDialog!=null&&progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    Toast.makeText(context, R.string.text31,Toast.LENGTH_SHORT).show();
                    Intent mIntent=new Intent(RegisterActivity.this, LoginNewActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                    finish();

                    break;

                case 6604:
                    resetVerifyCodeButton();
                    if(progressDialog!=null&& progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    Toast.makeText(context,R.string.text34,Toast.LENGTH_SHORT).show();
                    break;
                case 6605:
                    resetVerifyCodeButton();
                    if(progressDialog!=null&& progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    Toast.makeText(context,R.string.text33,Toast.LENGTH_SHORT).show();
                    break;
                case 6606:
                    resetVerifyCodeButton();
                    if(progressDialog!=null&& progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    Toast.makeText(context,R.string.text32,Toast.LENGTH_SHORT).show();
                    break;
                // Reached only from LoginAsyncTask after performLogin returned "ok" and stored the
                // UserDetail row.
                case 100: // 登录成功
                    Toast.makeText(context, R.string.text29,  Toast.LENGTH_SHORT).show();
                    preferencesEditor.putString("password", EncryptUtils.encrypt(registerParams.get("Pwd")));
                    // The local activity, group and purchase tables are wiped only when a current
                    // user with a non-null account already exists, which keeps a previous
                    // account's data out of the new session.
                    User user = UserDBManager.getManager().getCurrentUser();
                    if (user != null && user.account != null) {
                        DongTanDBManager.getManager().deleteAll();
                        GroupDBManager.getManager().deleteAll();
                        PurchaseDBManager.getManager().deleteAll();
                    }
                    AppConfigStore.getInstance().put("lastAccount", phoneNumber);
                    // Builds the local User with the phone number as both account and name;
                    // CompanyName comes from the params map, where submit set it to an empty
                    // string.
                    User configuration=new User();
                    configuration.account=phoneNumber;
                    configuration.name=usernameEdit.getText().toString().trim();
                    UserSession.getInstance().company = AppState2.getInstance().params.get("CompanyName");
                    configuration.motto="abc";
                    configuration.password=registerParams.get("Pwd");
                    UserDBManager.getManager().insert(configuration);
                    // Inserts the row and then updates the login state of all users, passing the
                    // new user.
                    UserDBManager.getManager().updateLoginStateAll(configuration);

                    if(progressDialog!= null&& progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    // Raises the application-wide logged-in flags and asks the message list to
                    // refresh before MainActivity opens.
                    MChatApplication.getInstance().isLogin = true;
                    MessageFragment.needsRefresh = true;
                    AppState.loggedIn = true;
                    //保存第三方登陆标记
                    Intent loginSuccessedEvent = new Intent(RegisterActivity.this, MainActivity.class);
                    SharedPreferences preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("isLoginThirdParty", isThirdPartyLogin);
                    editor.putString("guanbi", "1");
                    editor.apply();
                    startActivity(loginSuccessedEvent);
                    finish();

                    // Closes the login activity still on the back stack, so back from MainActivity
                    // does not land on login or registration.
                    MChatApplication.finishLoginActivity();
                    break;
                // Shows the connection-timeout toast and re-enables the code button; unlike the
                // other error cases it leaves progressDialog alone.
                case 11001:
                    resetVerifyCodeButton();
                    Toast.makeText(RegisterActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must run before initViews, because initViews reads isThirdPartyLogin and thirdPartyUserId to
     * prefill and hide the password field. gender falls back to 1 when the extra is absent.
     */
    private void readIntentExtras() {

        isThirdPartyLogin=getIntent().getBooleanExtra("isLoginThirdParty", false);
        thirdPartyUserId=getIntent().getStringExtra("UserId");
        nickname=getIntent().getStringExtra("nickname");
        figureUrl=getIntent().getStringExtra("figureurl");
        gender=getIntent().getIntExtra("gender",1);
        indusId=getIntent().getStringExtra("indusIdString");
        indusName = getIntent().getStringExtra("indusNameString");




    }

    /**
     * 请求验证码
     *
     * @param url 请求地址
     */
    private void requestVerifyCode(String url) {

        // Sends the code request through the HttpManager singleton; onSuccess casts the result to
        // String and forwards it to handleResponse.
        HttpManager.getInstance().request(url, new ResponseCallback() {

            // Example: the reply "482913" has length 6, so it is kept as the code, stored as
            // LastCode and shown with prompt text12. The reply "-1" resets the button and shows
            // text14. A null reply is handled the same as "0".
            public void handleResponse(String code) {

                verifyCode = code;
                //返回6位为验证码，否则为错误码（0、-1、-2）
                Logger.info("kora", "=code=>>收到验证码=" + verifyCode);
                if (verifyCode != null) {
                    if (verifyCode.length() == 6) {
                        showPromptDialog(context.getResources().getString(R.string.text12));
                        // LastCode and UserCustomerName only reach the "settings" file through the
                        // apply call just below.
                        preferencesEditor.putString("LastCode", verifyCode);
                        preferencesEditor.putString("UserCustomerName", usernameEdit.getText().toString().trim());
                        preferencesEditor.apply();
                        //储存用户编号
                        AppState2.getInstance().params.put("UserCustomerName", usernameEdit.getText().toString().trim());

                        if("release".equals("debug")){
                            verifyCodeEdit.setText(verifyCode);
                        }
                    } else {
                        resetVerifyCodeButton();
                        if ("0".equals(verifyCode)) {
                            showPromptDialog(context.getResources().getString(R.string.text13));
                        }
                        if ("-1".equals(verifyCode)) {
                            showPromptDialog(context.getResources().getString(R.string.text14));
                        }
                        // Only this check trims the reply, so " -2" with padding still matches
                        // here, while padded "0" or "-1" would show no prompt at all.
                        if ("-2".equals(verifyCode.trim())) {
                            showPromptDialog(context.getResources().getString(R.string.text15));
                        }

                    }
                } else {
                    resetVerifyCodeButton();
                    showPromptDialog(context.getResources().getString(R.string.text13));
                }
            }

            @Override
            public void onError() {
                // A failed request cancels the countdown at once, so the button does not stay
                // locked for the full 60 seconds.
                resetVerifyCodeButton();
                Toast.makeText(RegisterActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity_layout);
        MChatApplication.addActivity(this);
        context = this;
        readIntentExtras();
        initViews();
        initData();
    }

    /**
     * Wires every clickable view to onClick and installs watchers that control the clear buttons
     * and whether the submit button can be pressed. The submit button starts out unclickable.
     */
    private void initViews() {
        findViewById(R.id.imageView_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.back_name);
        titleView.setText(R.string.register_title);
        verifyCodeButton = (MyTextView) findViewById(R.id.register_get_verify_code_tv);
        verifyCodeButton.setOnClickListener(this);

        usernameEdit = (EditTextView) findViewById(R.id.register_username_et);
        // Shows the username clear button only while the field holds text.
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isEmpty(s)) {
                    usernameClearButton.setVisibility(View.GONE);
                } else {
                    usernameClearButton.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        usernameClearButton = (ImageView) findViewById(R.id.register_username_clear_iv);
        usernameClearButton.setOnClickListener(this);
        verifyCodeEdit = (EditTextView) findViewById(R.id.register_verify_code_et);

        passwordEdit = (EditTextView) findViewById(R.id.register_password_et);
        // Shows the password clear button only while the field holds text.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isEmpty(s)) {
                    passwordClearButton.setVisibility(View.GONE);
                } else {
                    passwordClearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passwordClearButton = (ImageView) findViewById(R.id.register_password_clear_iv);
        passwordClearButton.setOnClickListener(this);

        passwordToggleButton = (ImageButton) findViewById(R.id.register_password_btn);
        passwordToggleButton.setOnClickListener(this);

        submitButton = (TextView) findViewById(R.id.register_submit_tv);
        submitButton.setOnClickListener(this);
        submitButton.setClickable(false);
        //使用条款
        findViewById(R.id.shiyongtiaokuan).setOnClickListener(this);
        //隐私设置
        findViewById(R.id.yinsishezhi).setOnClickListener(this);


        // beforeTextChanged saves trimmed copies of all three fields from before the edit.
        // onTextChanged enables submit and gives it the active background only when the new
        // username text and the saved password and code copies are all non-empty.
        usernameEdit.addTextChangedListener(new TextWatcher() {
            String usernameText;
            String passwordText;
            String codeText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!StringUtils.isEmpty(s) && !StringUtils.isEmpty(passwordText) && !StringUtils.isEmpty(codeText)) {
                    submitButton.setBackgroundResource(R.drawable.corners_btn);
                    submitButton.setClickable(true);
                } else {
                    submitButton.setBackgroundResource(R.drawable.corners_normal);
                    submitButton.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                usernameText = usernameEdit.getText().toString().trim();
                passwordText = passwordEdit.getText().toString().trim();
                codeText = verifyCodeEdit.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same pattern for the password field: submit is enabled only when the new password text
        // and the saved password and code copies are all non-empty.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            String usernameText;
            String passwordText;
            String codeText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!StringUtils.isEmpty(s) && !StringUtils.isEmpty(passwordText) && !StringUtils.isEmpty(codeText)) {
                    submitButton.setBackgroundResource(R.drawable.corners_btn);
                    submitButton.setClickable(true);
                } else {
                    submitButton.setBackgroundResource(R.drawable.corners_normal);
                    submitButton.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                usernameText = usernameEdit.getText().toString().trim();
                passwordText = passwordEdit.getText().toString().trim();
                codeText = verifyCodeEdit.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same pattern for the code field: submit is enabled only when the new code text and the
        // saved password and code copies are all non-empty.
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            String usernameText;
            String passwordText;
            String codeText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!StringUtils.isEmpty(s) && !StringUtils.isEmpty(passwordText) && !StringUtils.isEmpty(codeText)) {
                    submitButton.setBackgroundResource(R.drawable.corners_btn);
                    submitButton.setClickable(true);
                } else {
                    submitButton.setBackgroundResource(R.drawable.corners_normal);
                    submitButton.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                usernameText = usernameEdit.getText().toString().trim();
                passwordText = passwordEdit.getText().toString().trim();
                codeText = verifyCodeEdit.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // On touch, shows the username clear button if there is text and hides the password one;
        // returning false lets the field still handle the touch and take focus.
        usernameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //输入框点击操作
                if (!StringUtils.isEmpty(usernameEdit.getText().toString())) {
                    usernameClearButton.setVisibility(View.VISIBLE);
                }
                passwordClearButton.setVisibility(View.GONE);
                return false;
            }
        });
        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //输入框点击操作
                if (!StringUtils.isEmpty(passwordEdit.getText().toString())) {
                    passwordClearButton.setVisibility(View.VISIBLE);
                }
                usernameClearButton.setVisibility(View.GONE);
                return false;
            }
        });
        // A view keeps only one touch listener, so this one is the one in effect for the password
        // field: a touch hides both clear buttons and still passes the event on.
        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                usernameClearButton.setVisibility(View.GONE);
                passwordClearButton.setVisibility(View.GONE);
                return false;
            }
        });
        // In third-party mode the external user id fills the password field and the field is
        // hidden. The submit checks on length and characters therefore apply to that id.
        if (isThirdPartyLogin&&thirdPartyUserId!=null&&!thirdPartyUserId.isEmpty()) {
            passwordEdit.setText(thirdPartyUserId);
            passwordEdit.setVisibility(View.GONE);
        }

        webView = (WebView) findViewById(R.id.register_webview);
        webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        // Network images are blocked while the page loads and unblocked in onPageFinished, so
        // images are fetched only after the page itself has finished.
        webSettings.setJavaScriptEnabled(true);
        //设置渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //设置是否阻塞网络图片
        webSettings.setBlockNetworkImage(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webSettings.setBlockNetworkImage(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.debug("testTimeout", "onPageStarted...........");
                super.onPageStarted(view, url, favicon);

            }

        });
    }

    /**
     * Must run after initViews and before any click: it creates the preferences editor, routes
     * DataLoader messages to messageHandler, and builds the 60-second countdown.
     */
    private void initData() {
        preferencesEditor = context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
        messageService = DataLoader.getInstance();
        messageService.setHandler(messageHandler);
        customerName = AppState2.getInstance().params.get("UserCustomerName");
        codeTimer = new VerifyCodeTimer(60000, 1000);
    }

    /**
     * Does nothing before initData has created codeTimer; otherwise it stops the countdown and
     * restores the "get code" label and clickability.
     */
    private void resetVerifyCodeButton() {
        if (codeTimer != null) {
            codeTimer.cancel();
            verifyCodeButton.setText(R.string.text41);
            verifyCodeButton.setClickable(true);
        }
    }



    /**
     * Drives the code button's countdown label. Example: a tick with 59400 ms left uses integer
     * division and shows "59秒". onFinish restores the original label so a new code can be
     * requested.
     */
    class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            verifyCodeButton.setText(R.string.text41);
            verifyCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps the button locked on every tick, so the label checks in onClick only pass
            // again once the timer finishes or is reset.
            verifyCodeButton.setClickable(false);
            verifyCodeButton.setText((millisUntilFinished / 1000) + "秒");
        }
    }

    /**
     * 发起登陆
     */
    class LoginAsyncTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return performLogin();
        }

        @Override
        protected void onPostExecute(Object result) {
            Logger.debug("orin","LoginAsyncTask result = " + result);
            if(result == null){
                if(loginProgressDialog != null && loginProgressDialog.isShowing()){
                    loginProgressDialog.dismiss();
                }
            }else if("networkerror".equals(result)){
                if(loginProgressDialog != null && loginProgressDialog.isShowing()){
                    loginProgressDialog.dismiss();
                }
            }else if("falth".equals(result)){
                if(loginProgressDialog != null && loginProgressDialog.isShowing()){
                    loginProgressDialog.dismiss();
                }
            }else if("ok".equals(result)){
                messageHandler.sendEmptyMessage(100);
            }
        }
    }

    /**
     * Logs in with the account name and encrypted password from registerParams and stores the
     * returned profile locally. It returns "networkerror" when offline or on an HTTP "404",
     * "falth" on an empty or "0" reply or any parse error, and "ok" after the UserDetail insert.
     */
    private Object performLogin() {
        String result = "";
        if(!AppUtils.isNetworkAvailable(context)){
            result = "networkerror";
        }else {

            // Device fields fall back to fixed values when empty. Example: an empty Build.MODEL is
            // sent as "NO", and a missing app version is sent as "2.9.1".
            Map<String, String> loginParam = new HashMap<String, String>();
            String phoneModel = Build.MODEL;
            phoneModel = StringUtils.isEmpty(phoneModel) ? "NO" : phoneModel;
            String phoneVersion = Build.VERSION.RELEASE;
            phoneVersion = StringUtils.isEmpty(phoneVersion) ? "4.0" : phoneVersion;
            String version = MChatApplication.getInstance().appVersionName;
            version = StringUtils.isEmpty(version) ? "2.9.1" : version;
            // 登录用户名
            loginParam.put("UserCustomerName",registerParams.get("UserCustomerName"));
            loginParam.put("miPass", EncryptUtils.encrypt(registerParams.get("Pwd")));
            loginParam.put("AppVer", version);
            loginParam.put("MobileType", phoneModel);
            loginParam.put("OSType", "0");
            loginParam.put("OSVer", phoneVersion);
            String request_url = ApiUrls.BASE + "/api/AppLogin";
            String s = HttpUtils.request(request_url, loginParam, "UTF8",this);
            if ("404".equals(s)) {
                result = "networkerror";
            } else {
                // The reply counts as a failure when it is "0", null or only whitespace; anything
                // else must parse as a JSON array.
                if ("0".equals(s) || s == null || s.trim().length() == 0) {
                    result = "falth";
                } else {// 创建用户信息
                    try {
                        // Only the first object of the array is used. An empty array or a
                        // non-object first element throws, which the catch turns into "falth".
                        JSONArray user = new JSONArray(s);
                        JSONObject users = (JSONObject) user.get(0);

                        if (users == null) {
                            return "";
                        } else {
                            UserDetail configuration = new UserDetail();
                            // Each profile field is copied with optString and then nullToEmpty, so
                            // a missing key becomes an empty string rather than failing the login.
                            configuration.UserCustomerId = AppUtils.nullToEmpty(users.optString("UserCustomerId"));
                            configuration.userCustomerName = AppUtils.nullToEmpty(users.optString("UserCustomerName"));
                            configuration.AccountID = AppUtils.nullToEmpty(users.optString("AccountID"));
                            configuration.niName = AppUtils.nullToEmpty(users.optString("niName"));
                            configuration.IsCompanyUser = AppUtils.nullToEmpty(users.optString("IsCompanyUser"));
                            configuration.DeptID = AppUtils.nullToEmpty(users.optString("DeptID"));
                            configuration.HeadImg = AppUtils.nullToEmpty(users.optString("HeadImg"));
                            configuration.Sex = AppUtils.nullToEmpty(users.optString("Sex"));
                            configuration.Age = AppUtils.nullToEmpty(users.optString("Age"));
                            configuration.Birthday = AppUtils.nullToEmpty(users.optString("Birthday"));
                            configuration.Profession = AppUtils.nullToEmpty(users.optString("Profession"));
                            configuration.QianMing = AppUtils.nullToEmpty(users.optString("QianMing"));
                            configuration.XingQuAiHao = AppUtils.nullToEmpty(users.optString("XingQuAiHao"));
                            configuration.Company = AppUtils.nullToEmpty(users.optString("Company"));
                            configuration.GeRenShuoMing = AppUtils.nullToEmpty(users.optString("GeRenShuoMing"));
                            configuration.Pushable = AppUtils.nullToEmpty(users.optString("pushable"));
                            configuration.deviceToken = AppUtils.nullToEmpty(users.optString("deviceToken"));
                            configuration.heartbeat = AppUtils.nullToEmpty(users.optString("heartbeat"));
                            configuration.inline = AppUtils.nullToEmpty(users.optString("inline"));
                            configuration.longitude = AppUtils.nullToEmpty(users.optString("longitude"));
                            configuration.latitude = AppUtils.nullToEmpty(users.optString("latitude"));
                            configuration.location = AppUtils.nullToEmpty(users.optString("location"));
                            configuration.Email = AppUtils.nullToEmpty(users.optString("EMail"));
                            configuration.DeptName = AppUtils.nullToEmpty(users.optString("DeptName"));
                            configuration.Country = AppUtils.nullToEmpty(users.optString("Country"));
                            configuration.City = AppUtils.nullToEmpty(users.optString("City"));
                            configuration.BigIndustryName = AppUtils.nullToEmpty(users.optString("BigIndustryName"));
                            configuration.MidIndustryName = AppUtils.nullToEmpty(users.optString("MidIndustryName"));
                            configuration.BindQQ = AppUtils.nullToEmpty(users.optString("BindQQ"));
                            configuration.BindWeiXin = AppUtils.nullToEmpty(users.optString("BindWeiXin"));
                            configuration.BindWeiBo = AppUtils.nullToEmpty(users.optString("BindWeiBo"));
                            configuration.AccountName = AppUtils.nullToEmpty(users.optString("AccountName"));
                            configuration.QQ = AppUtils.nullToEmpty(users.optString("QQ"));

                            // Each "+" in UserKey is replaced with "∫" before URL encoding.
                            // Example: "ab+c" becomes "ab∫c", which is then percent-encoded; the
                            // key is stored on the profile and the application only when the
                            // result is non-empty.
                            String key = URLEncoder.encode(AppUtils.nullToEmpty(users.optString("UserKey").replaceAll("\\+", "∫")));
                            if (!StringUtils.isEmpty(key)) {
                                configuration.UserKey = key;
                                MChatApplication.getInstance().UserKey = key;
                            }

                            // Area_p -- 地区 （如：3，4 ）
                            /* IsZhiXiaCity :地区是否为直辖市（1-是，0-否） */
                            if (users.optString("Area_p") != null) {
                                configuration.Area_p = AppUtils.nullToEmpty(users.optString("Area_p"));
                                // The trimmed area code decides IsZhiXiaCity. Example: " 4 " trims
                                // to "4" and gives "1"; "7" gives "0". Only "3", "4", "5" and "6"
                                // give "1".
                                String get_city = configuration.Area_p.trim();
                                if (get_city.equals("3")||get_city.trim().equals("4")||get_city.trim().equals("5")||get_city.equals("6")) {
                                    configuration.IsZhiXiaCity = "1";
                                } else {
                                    configuration.IsZhiXiaCity = "0";
                                }
                            } else {
                                configuration.IsZhiXiaCity = "0";
                            }

                            // Area_t -- 区域 （如：0,1,2 ）
                            configuration.Area_t = AppUtils.nullToEmpty(users.optString("Area_t"));
                            configuration.BigIndustryId = AppUtils.nullToEmpty(users.optString("BigIndustryId"));
                            configuration.MidIndustryId = AppUtils.nullToEmpty(users.optString("MidIndustryId"));
                            configuration.backgroundImg = AppUtils.nullToEmpty(users.optString("BgImgUrl"));
                            configuration.BgImgUrl = configuration.backgroundImg;
                            configuration.MobilePhone = AppUtils.nullToEmpty(users.optString("MobilePhone"));
                            configuration.TempValue1 = AppUtils.nullToEmpty(users.optString("TempValue1"));
                            configuration.leaguerID = AppUtils.nullToEmpty(users.optString("leaguerID"));
                            configuration.leaguerName = AppUtils.nullToEmpty(users.optString("leaguerName"));
                            configuration.TrueName = AppUtils.nullToEmpty(users.optString("TrueName"));

                            configuration.CompanyLogoUrl = AppUtils.nullToEmpty(users.optString("CompanyLogoUrl"));
                            configuration.ProductCount = AppUtils.nullToEmpty(users.optString("ProductCount"));
                            configuration.CaiGouCount = AppUtils.nullToEmpty(users.optString("CaiGouCount"));
                            configuration.JobCount = AppUtils.nullToEmpty(users.optString("JobCount"));
                            configuration.ZiZhiCount = AppUtils.nullToEmpty(users.optString("ZiZhiCount"));
                            configuration.ZhiYe = AppUtils.nullToEmpty(users.optString("ZhiYe"));
                            configuration.SmallIndustryName = AppUtils.nullToEmpty(users.optString("SmallIndustryName"));

                            configuration.ProductKeyWord1 = AppUtils.nullToEmpty(users.optString("ProductKeyWord1"));
                            configuration.ProductKeyWord2 = AppUtils.nullToEmpty(users.optString("ProductKeyWord2"));
                            configuration.ProductKeyWord3 = AppUtils.nullToEmpty(users.optString("ProductKeyWord3"));

                            configuration.SmallIndustryId = AppUtils.nullToEmpty(users.optString("SmallIndustryId"));

                            configuration.IsQunManager = AppUtils.nullToEmpty(users.optString("IsQunManager"));
                            configuration.CompanyAddress = AppUtils.nullToEmpty(users.optString("CompanyAddress"));

                            // Every profile stored through this path is marked as having joined a
                            // company, whatever the server sent.
                            configuration.IsJoinCompany = "1";

                            UserDetailDBManager.getManager().insert(configuration);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while parsing or inserting ends the login as "falth", even
                        // if some fields were already copied.
                        return "falth";
                    }
                    result = "ok";
                }
            }
        }

        return result;
    }

    /**
     * Closes the soft keyboard, using the code field as the reference view, before the WebView is
     * shown.
     */
    public void hideKeyboard(){
        AppUtils.hideKeyboard(context, verifyCodeEdit);
    }

    /**
     * Creates and shows a new ToastDialog for each prompt.
     */
    public void showPromptDialog(String prompt) {
        ToastDialog toastDialog=new ToastDialog(context, prompt);
        toastDialog.show();
    }

    @Override
    public void onBackPressed() {
        if (webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.GONE);
            titleView.setText(R.string.register_title);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click hides both clear buttons first; the watchers and touch listeners show them
        // again when needed.
        usernameClearButton.setVisibility(View.GONE);
        passwordClearButton.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.imageView_back:
                // Clears the whole shared params map (account name, code, password and the rest)
                // before going back. This happens even when back only closes the WebView.
                AppState2.getInstance().params.clear();
                onBackPressed();
                break;

            case R.id.register_username_clear_iv:
                usernameEdit.setText("");
                break;

            case R.id.register_password_clear_iv:
                passwordEdit.setText("");
                break;

            case R.id.register_get_verify_code_tv:
                phoneNumber = usernameEdit.getText().toString().trim();
                if (StringUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(this.context, R.string.text8, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Accepts exactly 11 digits starting with 1. Example: "13812345678" passes;
                // "2381234567" and "138123456789" show text9.
                if (!phoneNumber.matches("1\\d{10}")) {
                    Toast.makeText(this.context, R.string.text9, Toast.LENGTH_SHORT).show();
                    break;
                }
                //添加用户名
                if(AppState2.getInstance().params != null && AppState2.getInstance().params.get("UserCustomerName") == null){
                    AppState2.getInstance().params.put("UserCustomerName",phoneNumber);
                }
                // A request goes out only while params has no LastCode. After submit stores one,
                // further taps send nothing until checkAccountAndNext removes it on a "-2" reply
                // or the map is cleared.
                if (AppState2.getInstance().params.get("LastCode") == null || AppState2.getInstance().params.get("LastCode").length() == 0) {//验证码为空，发送请求
                    Logger.info("kora", "=code=>>发送请求");
                    String verifyTagName = verifyCodeButton.getText().toString().trim();
                    // While the countdown runs, the label reads like "42秒" and matches neither
                    // literal, so repeated taps send no extra request.
                    if ("重新验证".equals(verifyTagName) || "获取验证码".equals(verifyTagName)) {

                        // The timer starts before the request so the button locks at once; a
                        // failure reply or error calls resetVerifyCodeButton to stop it.
                        codeTimer.start();

                        String url = ApiUrls.GET_VERIFY_CODE + phoneNumber;
                        requestVerifyCode(url);
                    }
                }
                break;

            case R.id.register_password_btn:
                // Each tap flips passwordVisible and swaps between the plain-text and masked
                // transformations. The cursor is put back at the end because swapping the
                // transformation moves the selection.
                if (passwordVisible) {
                    passwordToggleButton.setImageResource(R.drawable.register_password_unvisible);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.getText().toString().length());
                    passwordVisible = false;
                } else {
                    passwordToggleButton.setImageResource(R.drawable.register_password_visible);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.getText().toString().length());
                    passwordVisible = true;
                }

                break;
            case R.id.shiyongtiaokuan:
                Logger.info("kora", "=点击了0=");
                hideKeyboard();
                // Shows the terms page from the server base URL on top of the form and retitles
                // the header; back hides it again.
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(ApiUrls.BASE + "/h5/about/sytk.html");
                titleView.setText(R.string.terms);
                break;
            case R.id.yinsishezhi:
                Logger.info("kora", "=点击了=0");
                hideKeyboard();
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(ApiUrls.BASE + "/h5/about/yszc.html");
                titleView.setText(R.string.privacy);
                break;

            case R.id.register_submit_tv://submit info
                //确定
                phoneNumber = usernameEdit.getText().toString().trim();
                String passwd = passwordEdit.getText().toString().trim();
                // This local variable shadows the verifyCode field; the checks below read the
                // field as this.verifyCode to compare the typed code with the server's code.
                String verifyCode = verifyCodeEdit.getText().toString().trim();
                if (StringUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(this.context, R.string.register_phone_num_empty, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!phoneNumber.matches("1\\d{10}")) {
                    Toast.makeText(this.context, R.string.text9, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (StringUtils.isEmpty(passwd)) {
                    Toast.makeText(this.context, R.string.text7, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Length is checked after trimming and must be 8 to 20. Example: 7 characters
                // shows text17; exactly 20 passes.
                if (!((passwd.length() >= 8) && (passwd.length() <= 20))) {
                    Toast.makeText(this.context, R.string.text17, Toast.LENGTH_SHORT).show();
                    break;
                }
                if(StringUtils.isChinese(passwd)){
                    Toast.makeText(this.context, R.string.password_is_chinese_toast, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (StringUtils.isEmpty(verifyCode)) {
                    Toast.makeText(this.context, R.string.text18, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Submit needs a code reply from requestVerifyCode, and the typed code must equal
                // it exactly.
                if (StringUtils.isEmpty(this.verifyCode)) {
                    Toast.makeText(this.context, R.string.text19, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!(this.verifyCode.equals(verifyCode))) {
                    Toast.makeText(this.context, R.string.text19, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Registration stops until the privacy checkbox is ticked.
                if(!((CheckBox) findViewById(R.id.register_privicy_checkbox)).isChecked()){
                    Toast.makeText(this.context, R.string.register_agree_privicy_text,Toast.LENGTH_SHORT).show();
                    break;
                }
                // Third-party mode stores the external id as Pwd, the intent's gender and avatar
                // URL; the normal path stores the typed password and Sex "1". Both set the phone
                // number as account and nickname, the typed code as LastCode and an empty
                // CompanyName.
                if (isThirdPartyLogin&&thirdPartyUserId!=null) {
                    if (AppState2.getInstance().params != null) {
                        AppState2.getInstance().params.put("Pwd", thirdPartyUserId);
                        AppState2.getInstance().params.put("UserCustomerName", phoneNumber);
                        AppState2.getInstance().params.put("LastCode", verifyCode);
                        AppState2.getInstance().params.put("niName", phoneNumber);
                        AppState2.getInstance().params.put("Sex", gender+"");
                        AppState2.getInstance().params.put("HeadImg",figureUrl);
                        AppState2.getInstance().params.put("CompanyName", "");
                    }
                } else {
                    if (AppState2.getInstance().params != null) {
                        AppState2.getInstance().params.put("Pwd", passwd);
                        AppState2.getInstance().params.put("UserCustomerName", phoneNumber);
                        AppState2.getInstance().params.put("LastCode", verifyCode);
                        AppState2.getInstance().params.put("niName", phoneNumber);
                        AppState2.getInstance().params.put("Sex", "1");
                        //加上公司名
                        AppState2.getInstance().params.put("CompanyName", "");
                    }
                }

                // Reads the values just written to AppState2.params, so it must run after the puts
                // above.
                checkAccountAndNext();
                break;
            default:
                break;
        }

    }

    /**
     * 查询用户是否绑定子账号 并根据查询结果跳转到不同页面
     */
    private void checkAccountAndNext() {
        // The SMS code and phone number go into the query string of the CheckUser call; the phone
        // number is read again from the field, not from the params map.
        String url = ApiUrls.SERVICE_URL + "&Method=CheckUser&SmsCode=" + AppState2.getInstance().params.get("LastCode") + "&MobilePhone=" + usernameEdit.getText().toString().trim();
        if (checkProgressDialog == null) {
            checkProgressDialog = ProgressDialog.show(RegisterActivity.this, null, getResources().getString(R.string.text25));
            checkProgressDialog.setCancelable(true);
        }
        HttpManager.getInstance().request(url, new ResponseCallback() {
            public void handleResponse(CheckSoleAccountResponse checkSoleAccountResponse) {
                if (checkProgressDialog != null && checkProgressDialog.isShowing()) {
                    checkProgressDialog.dismiss();
                }
                if (checkSoleAccountResponse != null) {

                    // "-1" only shows text14. "-2" also removes LastCode, so the code button can
                    // send a new request. Any other return code continues the registration.
                    if ("-1".equals(checkSoleAccountResponse.getReturnCode())) {
                        Toast.makeText(getApplicationContext(), R.string.text14, Toast.LENGTH_SHORT).show();
                    } else if ("-2".equals(checkSoleAccountResponse.getReturnCode())) {
                        AppState2.getInstance().params.remove("LastCode");
                        Toast.makeText(getApplicationContext(), R.string.verlidation_wrong, Toast.LENGTH_SHORT).show();
                    } else {

                        // Rebuilds registerParams from scratch each time. performLogin and handler
                        // case 100 depend on these entries later.
                        registerParams.clear();
                        if (isThirdPartyLogin) {
                            // In third-party mode the account name joins the field text and the
                            // stored name with "∫". Since submit stored the phone as
                            // UserCustomerName, "13812345678" becomes "13812345678∫13812345678".
                            String newPhoneNum = usernameEdit.getText().toString().trim() + "∫" + AppState2.getInstance().params.get("UserCustomerName");
                            registerParams.put("UserCustomerName", newPhoneNum);
                        } else {
                            registerParams.put("UserCustomerName", AppState2.getInstance().params.get("UserCustomerName"));
                        }

                        registerParams.put("LastCode", AppState2.getInstance().params.get("LastCode"));
                        registerParams.put("Pwd", AppState2.getInstance().params.get("Pwd"));

                        registerParams.put("YaoQingRenShouJi", "");
                        SerializableMap serializableMap = new SerializableMap();
                        serializableMap.setMap(registerParams);
                        //删除本地好友列表
                        if (FriendDBManager.getManager() != null) {
                            FriendDBManager.getManager().delFriendList();
                        }

                        // A non-empty user list in the reply opens BindSoleAccountActivity with
                        // both the params and the reply; otherwise RegisterIndustryActivity opens
                        // with the params only.
                        if (checkSoleAccountResponse.getTypes() != null
                                && checkSoleAccountResponse.getTypes().getUsers() != null
                                && checkSoleAccountResponse.getTypes().getUsers().size() > 0) {
                            Intent bindAccountPIntent = new Intent(context, BindSoleAccountActivity.class);
                            bindAccountPIntent.putExtra("register_params", serializableMap);
                            bindAccountPIntent.putExtra("checkSoleAccountResponse",  checkSoleAccountResponse);
                            startActivity(bindAccountPIntent);
                        } else {
                            Intent industryIntent = new Intent(context, RegisterIndustryActivity.class);
                            industryIntent.putExtra("register_params", serializableMap);
                            startActivity(industryIntent);
                        }
                    }
                } else {
                    // A null reply closes the dialog and shows the timeout toast.
                    if (checkProgressDialog != null && checkProgressDialog.isShowing()) {
                        checkProgressDialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                // A request error shows the timeout toast; this callback does not touch
                // checkProgressDialog.
                Toast.makeText(getApplicationContext(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((CheckSoleAccountResponse) result);
            }
        });
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}
