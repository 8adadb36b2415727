/*
 * Binds a mobile number to the signed-in user during login: the user requests an SMS code, then
 * submits the number and code, and the result comes back as a message to the shared handler. The
 * get-code label runs a 60-second countdown that keeps it unclickable, and any failure reply
 * resets it early. The handler is registered with DataLoader in initData and passed to
 * HttpPostFormService in submitBind, so both report here by message code. On a successful bind the
 * number is written into the stored user record and the app moves to MainActivity, closing the
 * login screen.
 */
package com.tornerio.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.dialog.ToastDialog;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.service.DataLoader;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppState2;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.common.android.util.text.TextChecker;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.db.UserDetailDBManager;

import java.util.HashMap;
import java.util.Map;

public class LoginBindPhoneActivity extends CommonBaseActivity implements View.OnClickListener {

    private Context context;
    private ProgressDialog progressDialog;
    private EditText usernameView, verifyCodeView;
    private TextView getVerifyCodeView;
    /**
     * Number read when a code is requested; it can differ from bindPhone if the field is edited
     * before submitting.
     */
    private String phoneNumber;
    /**
     * Number read at submit time; handler case 2000 writes this value, not phoneNumber, into the
     * user record.
     */
    private String bindPhone;
    private VerifyCountDownTimer countDownTimer;
    /**
     * Single editor on the private settings preferences, opened once in initData and reused by
     * every SMS reply.
     */
    private SharedPreferences.Editor prefsEditor;
    private DataLoader chatServiceManager;
    private TextView titleRightView;

    /**
     * Wires the back arrow, submit button, title-right link and get-code label to onClick; the
     * title-right link is made visible here and labelled to go straight to the main screen.
     */
    private void initViews() {
        (findViewById(R.id.imageView_back)).setOnClickListener(this);
        TextView textView = findViewById(R.id.back_name);
        textView.setText(R.string.phone_bind);
        findViewById(R.id.login_bind_submit_tv).setOnClickListener(this);
        titleRightView = findViewById(R.id.title_right_tv);
        titleRightView.setVisibility(View.VISIBLE);
        titleRightView.setOnClickListener(this);
        titleRightView.setText(R.string.jump_main);

        usernameView = findViewById(R.id.login_bind_username_et);
        verifyCodeView = findViewById(R.id.login_bind_verify_code_et);
        getVerifyCodeView = findViewById(R.id.login_bind_get_verify_code_tv);
        getVerifyCodeView.setOnClickListener(this);
    }

    private void initData() {
        // Needs context, so onCreate must assign it before calling initData.
        prefsEditor = context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
        chatServiceManager = DataLoader.getInstance();
        // Registers this activity's handler, so messages from DataLoader arrive in handleMessage
        // below.
        chatServiceManager.setHandler(handler);
        // 60000 ms in total with 1000 ms ticks gives a one-minute wait before the get-code label
        // becomes clickable again.
        countDownTimer = new VerifyCountDownTimer(60000, 1000);
    }

    /**
     * Each result arrives by its what code: 2000 bind accepted, 2001 bind failed, 2002 wrong SMS
     * code, 6800 and 6801 avatar upload success and failure (logged only), 11001 connection
     * timeout. Unknown codes are ignored, and every known case resets the countdown button first.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2000: {
                    //接受验证
                    resetVerifyButton();
                    Logger.info("nora", "===jieshou=验证=2000");
                    // The dialog exists only after submitBind and may already have been cancelled
                    // by the user, hence both checks.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The current user record gets the number from bindPhone and is inserted
                    // again, so the local database holds the bound number before the session is
                    // cleared and the main screen opens.
                    UserDetail userDetail = UserDetailDBManager.getManager().getCurrentUser();
                    userDetail.MobilePhone = bindPhone;
                    UserSession.clearSession();
                    //保存到了数据库
                    UserDetailDBManager.getManager().insert(userDetail);
                    //跳转到首页
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    MChatApplication.finishLoginActivity();
                    finish();
                }
                break;
                case 2001: {
                    resetVerifyButton();
                    Logger.info("nora", "验证失败");

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A failed bind keeps the user here with the entered fields, so they can try
                    // again.
                    showToast(context.getResources().getString(R.string.validation_failed));

                }
                break;
                case 2002: {
                    resetVerifyButton();
                    Logger.info("nora", "手机验证码错误");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showToast(context.getResources().getString(R.string.verlidation_wrong));
                }
                break;

                case 6800: {
                    resetVerifyButton();
                    Logger.info("nora", "头像上传成功");

                }
                break;
                case 6801: {
                    resetVerifyButton();
                    Logger.info("nora", "头像上传失败");

                }
                break;
                case 11001: {
                    resetVerifyButton();
                    showToast(context.getResources().getString(R.string.connect_timeout_text));
                }
                break;

            }
        }
    };

    /**
     * Fetches an SMS code with a GET on the given URL and reads the plain-text reply: exactly six
     * characters is the code itself; "1" only shows the sent message; "0", "-1" and "-2" each
     * reset the countdown and show their own error. Any other reply does nothing, and the
     * countdown keeps running.
     */
    private void requestSmsCode(String url) {
        HttpManager.getInstance().get(url, new ResponseCallback() {
            public void handleResult(String resultStr) {
                // Checked first; the status replies are at most two characters, so they never
                // reach this branch. A null reply would throw here.
                if (resultStr.length() == 6) {
                    Toast.makeText(context, R.string.text12, Toast.LENGTH_SHORT).show();
                    //保存验证码
                    prefsEditor.putString("LastCode", resultStr);
                    //保存手机号，保存用户登录的名字
                    prefsEditor.putString("UserCustomerName", usernameView.getText().toString().trim());
                    // commit writes synchronously, so the saved code and name are stored before
                    // the method goes on.
                    prefsEditor.commit();
                    // The same name also goes into the in-memory loginParams map held by
                    // AppState2.
                    AppState2.getInstance().loginParams.put("UserCustomerName", usernameView.getText().toString().trim());

                    if (("release").equals("debug")) {
                        verifyCodeView.setText(resultStr);
                    }
                } else if ("1".equals(resultStr)) {
                    // Unlike the error replies, this leaves the countdown running.
                    showToast(context.getResources().getString(R.string.text12));
                } else if ("0".equals(resultStr)) {
                    String text36 = context.getResources().getString(R.string.text36);
                    resetVerifyButton();
                    showToast(text36);
                } else if ("-1".equals(resultStr)) {
                    String text14 = context.getResources().getString(R.string.text14);
                    resetVerifyButton();
                    showToast(text14);
                } else if ("-2".equals(resultStr)) {
                    String string = context.getResources().getString(R.string.send_sms_messaging_service_failure);
                    resetVerifyButton();
                    showToast(string);
                }
            }

            @Override
            public void onError() {
                // A network failure frees the button at once instead of waiting out the minute.
                String textNetError = context.getResources().getString(R.string.connect_timeout_text);
                resetVerifyButton();
                showToast(textNetError);
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((String) o);
            }
        });
    }

    /**
     * Sends the bind form: the number and code from the two fields plus the session's customer id
     * and the application UserKey, with an empty HeadImg file entry. The number is copied into
     * bindPhone first because handler case 2000 reads it later.
     */
    private void submitBind() {
        //手机号与验证码
        Map<String, String> map = new HashMap<>();
        this.bindPhone = usernameView.getText().toString().trim();
        map.put("MobilePhone", bindPhone);
        map.put("SmsCode", verifyCodeView.getText().toString().trim());
        map.put("UserCustomerId", UserSession.getInstance().userCustomerId);
        map.put("UserKey", MChatApplication.getInstance().UserKey);
        //文件参数
        Map<String, String> files = new HashMap<>();
        files.put("HeadImg", "");
        progressDialog = ProgressDialog.show(LoginBindPhoneActivity.this, null, "手机绑定中... ");
        // The user may dismiss the dialog; the request still runs, and the handler then skips the
        // dismiss.
        progressDialog.setCancelable(true);
        Intent httpPostForm = new Intent(this, HttpPostFormService.class);
        // The Intent carries no extras; the URL, fields, files and handler reach the service only
        // through this static init, so it must run before startService.
        HttpPostFormService.init(ApiUrls.bindPhoneUrl, map, files, this, handler);
        context.startService(httpPostForm);
    }

    /**
     * Stops the countdown and restores the idle label and clickability; it does nothing before
     * initData has created the timer.
     */
    private void resetVerifyButton() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            getVerifyCodeView.setText(R.string.text41);
            getVerifyCodeView.setClickable(true);
        }
    }

    public void showToast(String msg) {
        new ToastDialog(context, msg).show();
    }

    @Override
    public void onBackPressed() {
        // Leaving by Back discards the session, while the title-right path to the main screen
        // keeps it.
        UserSession.clearSession();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back: {
                onBackPressed();
            }
            break;
            case R.id.title_right_tv: {
                Intent intent_main = new Intent(context, MainActivity.class);
                startActivity(intent_main);
                MChatApplication.finishLoginActivity();
                finish();
            }
            break;
            case R.id.login_bind_get_verify_code_tv: {
                // Validates the typed number, records it as the login name when none is set yet,
                // then requests a code unless loginParams already holds a non-empty LastCode.
                phoneNumber = usernameView.getText().toString().trim();
                if (TextChecker.isEmpty(phoneNumber)) {
                    Toast.makeText(context, R.string.text8, Toast.LENGTH_SHORT).show();
                    return;
                }
                // matches needs the whole string to fit: eleven digits starting with 1, so
                // "12345678901" passes while "2345678901" or "1234567890a" fail.
                if (!phoneNumber.matches("[1][\\d]{10}")) {
                    Toast.makeText(context, R.string.text9, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Fills the name only when it is absent, so a name already saved from an earlier
                // code reply is not overwritten.
                if (AppState2.getInstance().loginParams != null && AppState2.getInstance().loginParams.get("UserCustomerName") == null) {
                    AppState2.getInstance().loginParams.put("UserCustomerName", phoneNumber);
                }

                if (AppState2.getInstance().loginParams.get("LastCode") != null && AppState2.getInstance().loginParams.get("LastCode").length() != 0) {
                    //已有验证码时不再请求
                } else {
                    Logger.info("nora", "=code=>>发送请求");
                    String trim = getVerifyCodeView.getText().toString().trim();
                    // Comparing the label text blocks a second request while the countdown shows
                    // its seconds; only the two idle labels (re-verify and get code) start the
                    // timer and the request.
                    if (("重新验证".equals(trim)) || ("获取验证码".equals(trim))) {
                        countDownTimer.start();
                        requestSmsCode(ApiUrls.smsCodeUrl + phoneNumber);
                    }
                }
            }
            break;
            case R.id.login_bind_submit_tv: {
                // Submit only checks that both fields are non-empty; the number format is not
                // checked again here.
                if (TextChecker.isEmpty(usernameView.getText().toString().trim())) {
                    Toast.makeText(context, "账号不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextChecker.isEmpty(verifyCodeView.getText().toString().trim())) {
                    Toast.makeText(context, "请先获取验证码", Toast.LENGTH_SHORT).show();
                } else {
                    submitBind();
                }
            }

            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_bind_phone_activity_layout);
        // Set before initData, which opens preferences through it.
        context = this;
        initViews();
        initData();
    }

    /**
     * Drives the get-code label: each tick shows the whole seconds left and keeps the label
     * unclickable, and finishing restores the idle label.
     */
    class VerifyCountDownTimer extends CountDownTimer {
        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getVerifyCodeView.setText(R.string.text41);
            getVerifyCodeView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getVerifyCodeView.setClickable(false);
            // Integer division drops the fraction, e.g. 59400 ms left shows "59秒".
            getVerifyCodeView.setText((millisUntilFinished / 1000) + "秒");
        }
    }
}
