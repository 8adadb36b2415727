/*
 * Verifies a phone number by SMS code, then either binds it to the current account or, in the
 * real-name flow, moves on to identity authentication. initView reads the intent extras and masks
 * the number for the title. Except in the "myUserInfoAuto" flow, it also starts the 60-second
 * countdown and requests a code at once. requestVerifyCode stores the server reply in
 * receivedCode, and checkVerifyCode compares the typed code against it in the real-name flow. In
 * every other flow the enter button posts the typed code through submitBindPhone and submitBind.
 * VerifyCodeTimer and resetVerifyButton share getCodeButton, locking it while counting and
 * restoring it when the timer ends or a request fails.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.response.CommonResponse;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.dialog.ToastDialog;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppState2;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.EditTextView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.db.UserDetailDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号码验证界面
 */
public class BindVerifySmsActivity extends CommonBaseActivity implements
        View.OnClickListener {
    private boolean notGoMain;// 为true时绑定成功后不跳转到首页
    private EditTextView verifyCodeEdit;
    private TextView getCodeButton, enterButton, backNameText, titleText;
    private ImageView backIcon;
    private VerifyCodeTimer countDownTimer;
    private String phoneNumber, userName;
    private LoadingDialog3 loadingDialog;
    private String fromPage = "";// 来源页面

    /**
     * Holds whatever string the code request returned, status replies included, and stays empty
     * until a reply arrives; checkVerifyCode reads empty as "no code requested yet".
     */
    private String receivedCode = "";// 服务端返回的验证码

    private void initView() {
        // 60000 ms in total with 1000 ms ticks gives a 60-second countdown shown on the button in
        // whole seconds.
        countDownTimer = new VerifyCodeTimer(60000L, 1000L);
        notGoMain = getIntent().getBooleanExtra("NotGoMain", false);
        phoneNumber = getIntent().getStringExtra("phones");
        userName = getIntent().getStringExtra("userName");
        // getStringExtra returns null when the extra is absent, so every later use of fromPage
        // tests isNotEmpty before calling equals.
        fromPage = getIntent().getStringExtra("isFrom");

        loadingDialog = new LoadingDialog3(this);
        backIcon = (ImageView) findViewById(R.id.imageView_back);
        backIcon.setOnClickListener(this);
        backNameText = (TextView) findViewById(R.id.back_name);
        backNameText.setText("验证手机号码");
        titleText = (TextView) findViewById(R.id.bind_title_txt);
        String phone = "";
        if (StringUtils.isNotEmpty(phoneNumber)) {
            // Masks the characters at indices 3 to 6, so the number needs at least 7 characters;
            // for "13812345678", substring(3, 7) is "1234" and the result is "138****5678".
            phone = phoneNumber.replace(phoneNumber.substring(3, 7), "****");
        }
        // A userName extra means the number is already bound to that account, so the title asks
        // whether to move it to the session's accountName; otherwise the wording depends on
        // whether this is the real-name flow.
        if (StringUtils.isNotEmpty(userName)) {
            titleText.setText("手机号码 " + phone + " 已经与示例网账号: " + userName
                    + " 绑定,是否要将示例网账号更换为当前使用的号码: "
                    + UserSession.getInstance().accountName + " ?");
        } else {
            if (StringUtils.isNotEmpty(fromPage)
                    && fromPage.equals("myUserInfoAuto")) {
                titleText
                        .setText("实名认证需要短信确认，点击“获取验证码”，验证码将发送至手机: "
                                + phone + "，请按提示操作");
            } else {
                titleText.setText("我们已经给您的手机号码: " + phone + " 发送了一个验证码");

            }
        }
        verifyCodeEdit = (EditTextView) findViewById(R.id.login_bind_verify_code_et);
        getCodeButton = (TextView) findViewById(R.id.login_bind_get_verify_code_tv);
        getCodeButton.setOnClickListener(this);
        enterButton = (TextView) findViewById(R.id.bindsms_enter_btn);
        enterButton.setOnClickListener(this);

        // In the real-name flow nothing is sent on open and the user must tap the button; other
        // flows request a code immediately, guarded by the same idle-label check that onClick
        // uses.
        if (StringUtils.isNotEmpty(fromPage)
                && fromPage.equals("myUserInfoAuto")) {
            getCodeButton.setText("获取验证码");
        } else {
            String verifyText = getCodeButton.getText().toString().trim();
            if ("重新验证".equals(verifyText) || "获取验证码".equals(verifyText)) {
                countDownTimer.start();
                requestVerifyCode(ApiUrls.VERIFY_CODE_URL + phoneNumber);
            }
        }
    }

    /**
     * 绑定手机
     */
    private void submitBind(String url, Map<String, String> maps) {
        HttpManager.getInstance().postForm(url, maps,
                this.getApplicationContext(), new ResponseCallback() {
                    public void handleResponse(CommonResponse response) {

                        // The loading dialog shown by submitBindPhone is dismissed first on every
                        // outcome. A null response or IsSuccess false then ends silently, and only
                        // Content "1" counts as bound; any other content shows the server Message.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (response == null) {
                            return;
                        }
                        if (response.IsSuccess) {
                            String content = response.Content;
                            String msg = response.Message;
                            if ("1".equals(content)) {

                                UserDetail user = UserDetailDBManager
                                        .getManager().getCurrentUser();

                                // A customer name or nickname that equalled the old mobile number
                                // is replaced with the new number, so names that mirrored the
                                // phone follow the change.
                                if (UserSession.getInstance().userCustomerName
                                        .equals(UserSession.getInstance().mobilePhone)) {
                                    user.userCustomerName = phoneNumber;
                                }

                                if (UserSession.getInstance().niName
                                        .equals(UserSession.getInstance().mobilePhone)) {
                                    user.niName = phoneNumber;
                                }

                                UserSession.getInstance().tempValue1 = "1";
                                user.TempValue1 = "1";
                                user.MobilePhone = phoneNumber;

                                // Every session value above is read before clearSession runs; the
                                // edited record is then saved through insert.
                                UserSession.clearSession();
                                UserDetailDBManager.getManager().insert(user);

                                // Both screens can open: with notGoMain false and fromPage
                                // "myUserBindIphone" or "myUserManager", MainActivity starts first
                                // and PersonAuthenticationActivity second. On success this screen
                                // always finishes.
                                if (!notGoMain) {
                                    Intent intent = new Intent(
                                            BindVerifySmsActivity.this,
                                            MainActivity.class);
                                    intent.putExtra("types", "1");
                                    startActivity(intent);
                                }
                                if (StringUtils.isNotEmpty(fromPage)) {
                                    if (fromPage
                                            .equals("myUserBindIphone")
                                            || fromPage
                                            .equals("myUserManager")) {
                                        Intent intent = new Intent(
                                                BindVerifySmsActivity.this,
                                                PersonAuthenticationActivity.class);
                                        intent.putExtra("phone", phoneNumber);
                                        intent.putExtra("isFrom",
                                                fromPage);
                                        AppUtils.startActivityIfAllowed(
                                                BindVerifySmsActivity.this,
                                                intent);
                                    }
                                }
                                finish();
                            } else {
                                showMessage(msg);
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        showMessage(getResources().getString(
                                R.string.connect_timeout_text));
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((CommonResponse) o);
                    }
                });
    }

    /**
     * 验证验证码
     */
    private void checkVerifyCode() {
        // Checks run in order: empty input, no code received yet, mismatch. Only an exact match of
        // the trimmed input with receivedCode opens PersonAuthenticationActivity, with the phone
        // extra but no isFrom extra.
        String sCodeSource = verifyCodeEdit.getText().toString().trim();
        AppUtils.hideKeyboard(this, verifyCodeEdit);
        if (TextUtils.isEmpty(sCodeSource)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(receivedCode)) {
            Toast.makeText(this, "请先获取验证码", Toast.LENGTH_SHORT).show();
        } else if (!receivedCode.equals(sCodeSource)) {
            Toast.makeText(this, "验证码有误", Toast.LENGTH_SHORT).show();
        } else if (sCodeSource.equals(receivedCode)) {
            Intent intents = new Intent(this, PersonAuthenticationActivity.class);
            intents.putExtra("phone", phoneNumber);
            AppUtils.startActivityIfAllowed(this, intents);
            finish();
        } else {
            Toast.makeText(this, getResources().getString(R.string.verlidation_wrong),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 请求验证码
     *
     * @param url
     */
    private void requestVerifyCode(String url) {
        HttpManager.getInstance().get(url, new ResponseCallback() {
            public void handleResponse(String result) {
                receivedCode = result;
                // A six-character reply is taken as the code itself. The other recognised replies
                // each map to a message resource, and all but "1" reset the button so the user can
                // ask again at once. Any other reply is stored but shows nothing.
                if (result.length() == 6) {
                    Toast.makeText(BindVerifySmsActivity.this, R.string.text12,
                            Toast.LENGTH_SHORT).show();
                    // 仅用于调试
                    if ("release".equals("debug")) {
                        verifyCodeEdit.setText(result);
                    }
                } else if ("1".equals(result)) {
                    showMessage(getResources().getString(R.string.text12));
                } else if ("0".equals(result)) {
                    resetVerifyButton();
                    showMessage(getResources().getString(R.string.text36));
                } else if ("-1".equals(result)) {
                    resetVerifyButton();
                    showMessage(getResources().getString(R.string.text14));
                } else if ("-2".equals(result)) {
                    resetVerifyButton();
                    showMessage(getResources().getString(
                            R.string.send_sms_messaging_service_failure));
                } else if ("-3".equals(result)) {
                    resetVerifyButton();
                    showMessage(getResources().getString(R.string.num_3));
                }
            }

            @Override
            public void onError() {
                // A failed request also frees the button, since the countdown would otherwise keep
                // it locked for the full minute.
                resetVerifyButton();
                showMessage(getResources().getString(R.string.connect_timeout_text));
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }
        });
    }

    /**
     * 提交绑定手机号 UpdateBindingPhone
     */
    private void submitBindPhone() {
        // Shown here and dismissed in every branch of submitBind's callback.
        loadingDialog.show();
        HashMap<String, String> bindMap = new HashMap<String, String>();
        bindMap.put("Method", "UpdateBindingPhone");
        bindMap.put("UserCustomerName",
                UserSession.getInstance().userCustomerName);
        bindMap.put("pwd", "");
        bindMap.put("UserCustomerId",
                UserSession.getInstance().userCustomerId);
        // receivedCode plays no part in this flow; the typed code is sent as LastCode, with the
        // new number and the session's customer id and name.
        bindMap.put("LastCode", verifyCodeEdit.getText().toString()
                .trim());
        bindMap.put("MobilePhone", phoneNumber);
        bindMap.put("type", "2");
        bindMap.put("UserKey", MChatApplication.getInstance().UserKey);
        submitBind(ApiUrls.UPDATE_BINDING_PHONE_URL, bindMap);
    }

    // 重置获取验证码的按钮状态
    private void resetVerifyButton() {
        // cancel must come before the label is restored, or the next onTick would overwrite text41
        // with a seconds count and disable the button again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            getCodeButton.setText(R.string.text41);
            getCodeButton.setClickable(true);
        }
    }

    public void showMessage(String text) {
        new ToastDialog(this, text).show();
    }

    /**
     * onTick disables the button and shows the remaining seconds; for example, 59400 ms left gives
     * 59400 / 1000 = 59, shown as "59秒". While that label shows, onClick's text check also ignores
     * taps.
     */
    class VerifyCodeTimer extends CountDownTimer {
        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText(R.string.text41);
            getCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setClickable(false);
            getCodeButton.setText((millisUntilFinished / 1000) + "秒");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_bind_get_verify_code_tv:// 获取验证码/重新验证
                // A code is requested only when the app cache has no non-empty "LastCode" entry,
                // and only while the button shows one of its two idle labels.
                if (AppState2.getInstance().cache.get("LastCode") == null
                        || AppState2.getInstance().cache.get("LastCode")
                        .length() == 0) {
                    String buttonText = getCodeButton.getText().toString()
                            .trim();
                    if ("重新验证".equals(buttonText) || "获取验证码".equals(buttonText)) {
                        countDownTimer.start();
                        requestVerifyCode(ApiUrls.VERIFY_CODE_URL + phoneNumber);
                    }
                }
                break;
            case R.id.bindsms_enter_btn:
                // The real-name flow checks the code locally; every other source submits the
                // binding to the server.
                if (StringUtils.isNotEmpty(fromPage)
                        && fromPage.equals("myUserInfoAuto")) {
                    checkVerifyCode();
                } else {
                    submitBindPhone();
                }
                break;
            case R.id.imageView_back:// 返回按钮
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls depend on it.
        setContentView(R.layout.bindverifysms_layout);
        initView();
    }

}
