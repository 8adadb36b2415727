/*
 * Checks an SMS code for the logged-in user before letting them set a new password. The tips line
 * shows the tail of the session's mobile number. The resend button requests a code by GET and
 * locks itself for a 60-second countdown. The next button posts the typed code with session
 * identifiers, and a reply ending in True opens ModifyPasswordActivity with from set to 1 and
 * closes this screen. The click handler starts the shared countdown timer and onDestroy cancels
 * it.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class GetVlCodeActivity extends CommonBaseActivity implements
        View.OnClickListener {
    private TextView tipsText;
    private EditText codeEdit;
    private Button resendButton;

    /**
     * Runs 60000 ms in 1000 ms steps, and the button shows whole seconds left: with 42500 ms
     * remaining it shows 42. onFinish restores the label and makes the button clickable again.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            resendButton.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            resendButton.setText("重新发送");
            resendButton.setClickable(true);
        }
    };

    private void sendVerifyCode(String url) {
        HttpManager.getInstance().get(url, new ResponseCallback() {
            public void handleResponse(String s) {
                // A six-character reply is treated as a sent code; the countdown then runs on
                // until onFinish makes the button clickable again.
                if (!StringUtils.isEmpty(s) && s.length() == 6) {
                    Toast.makeText(
                            GetVlCodeActivity.this,
                            getString(R.string.text12) + "点击"
                                    + getString(R.string.verifymessage),
                            Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onError() {
                Toast.makeText(GetVlCodeActivity.this,
                        R.string.connect_timeout_text, Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }
        });
    }

    /**
     * Posts the form fields to the given URL. Only a reply ending with True counts as success; any
     * other text shows the wrong-code toast.
     */
    private void submitCode(String url, Map<String, String> params) {
        HttpManager.getInstance().postForm(url, params, getApplicationContext(), new ResponseCallback() {
            public void handleResponse(String s) {
                if (s != null && s.endsWith("True")) {
                    Intent intent = new Intent(GetVlCodeActivity.this,
                            ModifyPasswordActivity.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                    GetVlCodeActivity.this.finish();
                } else {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.verlidation_wrong),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getvlcode);

        TextView nextButton = (TextView) findViewById(R.id.next);
        tipsText = (TextView) findViewById(R.id.tips);
        String mobilePhone = UserSession.getInstance().mobilePhone;
        // Keeps everything from index 7 on, so an 11-digit number shows its last four digits. The
        // number must have at least seven characters or substring throws.
        String lastPhoneString = mobilePhone.substring(7, mobilePhone.length());
        tipsText.setText("为保障账号安全，请确保身份后，重新设置密码，系统会发送验证码到尾号"
                + lastPhoneString + "的手机上，请注意查收");
        codeEdit = (EditText) findViewById(R.id.vlcode_ET);
        resendButton = (Button) findViewById(R.id.resend);
        resendButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        findViewById(R.id.account_management_image_back).setOnClickListener(
                this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_management_image_back:
                finish();
                break;
            // 重新发送验证码
            case R.id.resend:
                // Disabled before the request is sent, so repeated taps cannot start overlapping
                // countdowns or duplicate sends; only onFinish enables it again.
                resendButton.setClickable(false);
                countDownTimer.start();
                String url = ApiUrls.sendCodeUrl
                        + UserSession.getInstance().mobilePhone;
                sendVerifyCode(url);
                break;
            // 验证码提交
            case R.id.next:
                // Asterisks are removed before the empty check, so input such as 12*34 is sent as
                // 1234, and a field holding only asterisks counts as empty.
                String code = codeEdit.getText().toString().replaceAll("\\*", "");
                if (!code.equals("")) {
                    Map<String, String> params = new HashMap<>();
                    // The identifiers come from UserSession and the application object; only the
                    // code is taken from user input on this screen.
                    params.put("userCustomerID", UserSession.getInstance().userCustomerId);
                    params.put("MobilePhone", UserSession.getInstance().userCustomerName);
                    params.put("UserKey", MChatApplication.getInstance().UserKey);
                    params.put("code", code);
                    submitCode(ApiUrls.checkCodeUrl, params);
                } else {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the button after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
