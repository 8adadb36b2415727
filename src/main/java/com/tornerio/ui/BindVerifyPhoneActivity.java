/*
 * Tells the user that a phone number is already bound to another account, and asks whether to move
 * that binding to the account in the current session. initViews reads "phones", "userName" and
 * "NotGoMain" from the intent, shortens userName to its last six characters and fills in both
 * messages. Confirming passes the same three values on to BindVerifySmsActivity and closes this
 * screen; cancel and back just close it.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

public class BindVerifyPhoneActivity extends CommonBaseActivity implements View.OnClickListener {
    private TextView oldAccountText,currentAccountText;
    private ImageView backImage;
    private TextView titleText;
    private String phoneNumbers;
    private String userName;
    private LoadingDialog3 verifyDialog;
    private boolean notGoMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_verify_phone_layout);
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        phoneNumbers = intent.getStringExtra("phones");
        notGoMain = intent.getBooleanExtra("NotGoMain",false);
        userName = intent.getStringExtra("userName");

        // Only the last six characters are kept, so "abcdefghij" becomes "efghij"; names of six or
        // fewer characters stay whole.
        if(userName!=null&&userName.length()>6){
            userName = userName.substring(userName.length()-6);
        }

        verifyDialog = new LoadingDialog3(BindVerifyPhoneActivity.this);
        oldAccountText = (TextView) findViewById(R.id.tv_old_bind_accout);
        currentAccountText = (TextView) findViewById(R.id.tv_current_accout);

        oldAccountText.setText("手机号码 "+ phoneNumbers + " 已经绑定了示例平台账号***"+userName+"！");
        // The current account name comes from the UserSession singleton, not from the intent.
        currentAccountText.setText("如果要继续绑定示例通账号" + UserSession.getInstance().userCustomerName + "，该手机号码与示例平台账号***" + userName + "的绑定将被取消。");

        backImage = (ImageView) findViewById(R.id.imageView_back);
        backImage.setOnClickListener(BindVerifyPhoneActivity.this);
        titleText = (TextView) findViewById(R.id.back_name);
        titleText.setText("验证手机号码");
        findViewById(R.id.verify_enter_btn).setOnClickListener(this);
        findViewById(R.id.verify_cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_enter_btn:
                // The shortened userName is the one forwarded, and finish() keeps this screen out
                // of the back stack behind the SMS step.
                Intent intent = new Intent(this,BindVerifySmsActivity.class);
                intent.putExtra("phones",phoneNumbers);
                intent.putExtra("userName",userName);
                intent.putExtra("NotGoMain",notGoMain);
                startActivity(intent);
                finish();
                break;
            case R.id.verify_cancel_btn:
                finish();
                break;
            case R.id.imageView_back:
                finish();
                break;
        }
    }
}
