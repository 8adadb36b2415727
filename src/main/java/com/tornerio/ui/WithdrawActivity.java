/*
 * Collects a withdrawal amount for a bank card, checks it, asks for the payment password and posts
 * the request to the cash-out endpoint. Balances, the commission and the card come from intent
 * extras, and the card falls back to the application-wide bound card. A text watcher trims the
 * amount to two decimals and sets canWithdraw, which gates the submit click. A valid click hides
 * the keyboard, and 150 ms later the code either opens the password popup or the password setup
 * screen; the popup's callback stores payPassword and calls submitWithdraw. The server reply
 * either finishes with result code 131, offers a retry or password reset, or shows a message,
 * while a broadcast refreshes the card row when a card is bound elsewhere.
 */
package com.tornerio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.response.AccountMoneyResponse;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.popup.PayPasswordDialog;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.EncryptUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class WithdrawActivity extends CommonBaseActivity implements View.OnClickListener {

    /**
     * Set only by the text watcher: true when a card number exists and the field is non-empty; the
     * submit click does nothing while it is false and a card exists.
     */
    private boolean canWithdraw;
    /**
     * Commission as a percentage, default 0 when the extra is absent; it is shown as is and passed
     * to the password popup divided by 100, so 0.6 becomes 0.006.
     */
    private double commission;
    private Handler handler=new Handler();
    private EditText amountEditText;
    private TextView withdrawButton;
    /**
     * Available balance as a string; it is shown, copied into the field by the withdraw-all
     * button, and parsed with Double.parseDouble as the upper bound on submit.
     */
    private String withdrawMoney;
    private String limitMoney;
    private String hasWithdrawMoney;
    private TextView cardDescView;
    private TextView cardTitleView;
    /**
     * Filled by the password popup callback just before submitWithdraw, which encrypts it into the
     * miPass form field.
     */
    private String payPassword;
    private LinearLayout rootLayout;
    /**
     * Card the request is sent for; replaced by the application's card when the bind broadcast
     * arrives.
     */
    private AccountMoneyResponse.TypesBean.BankBean bankBean;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initViews();
    }

    private void initViews() {
        this.withdrawMoney = getIntent().getStringExtra("withdrawMoney");
        this.limitMoney = getIntent().getStringExtra("limitMoney");
        hasWithdrawMoney = getIntent().getStringExtra("hasWithdrawMoney");
        commission=getIntent().getDoubleExtra("commission",0);
        // A card passed in the intent wins; otherwise the application's card is used, which may be
        // null and leaves the card description hidden.
        if(getIntent().getSerializableExtra("bankBean")!=null){
            this.bankBean = (AccountMoneyResponse.TypesBean.BankBean)getIntent().getSerializableExtra("bankBean");
        }else{
            this.bankBean = MChatApplication.getInstance().bankBean;
        }
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.rl_withdraw_card).setOnClickListener(this);
        findViewById(R.id.tv_all_withdraw).setOnClickListener(this);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        TextView titleTV=(TextView)findViewById(R.id.title_mid_tv);
        TextView withdrawMoneyText=(TextView)findViewById(R.id.tv_withdraw_money);
        TextView limitMoneyText=(TextView)findViewById(R.id.tv_limit_money);
        cardTitleView = (TextView)findViewById(R.id.tv_card_title);
        cardDescView = (TextView)findViewById(R.id.tv_card_desc);
        amountEditText = (EditText)findViewById(R.id.et_withdraw_sum);
        withdrawButton = (TextView)findViewById(R.id.tv_get_withdraw);
        withdrawButton.setOnClickListener(this);
        titleTV.setText("提现");
        withdrawMoneyText.setText("可提现:"+withdrawMoney+"元");
        limitMoneyText.setText("待确定:"+limitMoney+"元");
        // The card row is filled only when both the bank name and the number are present; the
        // title shows the name and the last four digits, so number 6222001234 shows as "(1234)".
        if (bankBean==null||TextUtils.isEmpty(bankBean.getBankName())||StringUtils.isEmpty(bankBean.getBankNo())) {
            cardDescView.setVisibility(View.GONE);
        }else{
            cardDescView.setVisibility(View.VISIBLE);
            cardDescView.setText("交易佣金:"+ AppUtils.formatNumber(commission)+"%"+"提现金额");
            cardTitleView.setText(bankBean.getBankName()+"("+bankBean.getBankNo().substring(bankBean.getBankNo().length()-4)+")");
        }
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Truncation example: "12.345" has its dot at index 2, and 2 + 3 = 5 < 6, so the
                // text becomes "12.34" with the cursor at the end. The setText call runs the
                // watcher again, but that pass finds no excess digits.
                String str = s.toString();
                // 最多保留两位小数
                if (str.contains(".")) {
                    int index = str.indexOf(".");
                    if (index + 3 < str.length()) {
                        String realString = str.substring(0, index + 3);
                        amountEditText.setText(realString);
                        amountEditText.setSelection(realString.length());

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field after each edit; the button's selected state mirrors
                // canWithdraw.
                if (bankBean!=null&&!TextUtils.isEmpty(bankBean.getBankNo())&&amountEditText.getText().toString().length()>0) {
                    canWithdraw = true;
                }else{
                    canWithdraw = false;
                }
                withdrawButton.setSelected(canWithdraw);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.rl_withdraw_card://银行卡
                    Intent intent=new Intent(this, MoneyManagingBankCardActivity.class);
                    intent.putExtra("bankBean",bankBean);
                    startActivity(intent);

                break;
            case R.id.tv_all_withdraw://全部提现
                // Cursor is moved to the end so further typing appends to the filled balance.
                amountEditText.setText(withdrawMoney);
                amountEditText.setSelection(amountEditText.getText().length());
                break;
            case R.id.tv_get_withdraw://申请提现
                // Checks run in order: card bound, canWithdraw, empty text, leading dot, above
                // balance, below 100. With balance "500", the input "600" is rejected as too high,
                // "80" as below 100, and "150" passes.
                if (bankBean==null) {
                    Toast.makeText(this,"请先绑定银行卡",Toast.LENGTH_SHORT).show();
                }else if(canWithdraw){
                    if (TextUtils.isEmpty(amountEditText.getText().toString())) {
                        Toast.makeText(getApplicationContext(),"请输入提现金额",Toast.LENGTH_SHORT).show();
                    }else if (amountEditText.getText().toString().startsWith(".")) {
                        Toast.makeText(getApplicationContext(),"请输入正确的金额",Toast.LENGTH_SHORT).show();
                    }else if(Double.parseDouble(amountEditText.getText().toString())>Double.parseDouble(withdrawMoney)){
                        Toast.makeText(getApplicationContext(),"提现金额不能超过可提现金额",Toast.LENGTH_SHORT).show();
                    }else if(Double.parseDouble(amountEditText.getText().toString())<100){
                        Toast.makeText(getApplicationContext(),"提现金额不能小于100",Toast.LENGTH_SHORT).show();
                    }else{
                        AppUtils.hideKeyboard(this,amountEditText);
                        // The password step runs on the activity's main-thread Handler 150 ms
                        // after the keyboard is hidden.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkPayPassword(MChatApplication.getInstance().isSetPayPassword);
                            }
                        },150);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 belongs to the forgot-password screen launched from the error dialog; on
        // RESULT_OK the password step starts again with the same amount.
        if (requestCode==1&&resultCode==RESULT_OK) {
            checkPayPassword(MChatApplication.getInstance().isSetPayPassword);
        }
    }

    private BroadcastReceiver bankReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the bind action is handled; it repeats the card-row logic of initViews using
            // the application's current card.
            String action = intent.getAction().trim();
            if (!StringUtils.isEmpty(action)){
                if (action.equals("ToBindBankCardActivity")) { //绑银行卡成功回调
                    bankBean = MChatApplication.getInstance().bankBean;
                    if (bankBean==null||TextUtils.isEmpty(bankBean.getBankName())||StringUtils.isEmpty(bankBean.getBankNo())) {
                        cardDescView.setVisibility(View.GONE);
                    }else{
                        cardDescView.setVisibility(View.VISIBLE);
                        cardDescView.setText("交易佣金:"+AppUtils.formatNumber(commission)+"%"+"提现金额");
                        cardTitleView.setText(bankBean.getBankName()+"("+bankBean.getBankNo().substring(bankBean.getBankNo().length()-4)+")");
                    }
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ToBindBankCardActivity");    //注册广播，监听是否绑卡成功了，绑卡成功后更新界面
        // The receiver is registered on every resume, as a card is bound on another screen while
        // this one waits paused, and released when the screen is destroyed.
        registerReceiver(bankReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(bankReceiver);
        super.onDestroy();
    }

    /**
     * 检查支付密码
     */
    private void checkPayPassword(boolean isSet) {
        // Without a payment password the setup screen is opened with no request code, so nothing
        // here resumes the withdrawal on return; the user must tap submit again.
        if (isSet) {
            showPayPasswordDialog();
        }else{
            Intent intent = new Intent(this,SetPaymentPasswordActivity.class);
            AppUtils.startActivityIfAllowed(this,intent);
        }
    }

    private void showPayPasswordDialog() {
        // The popup gets the amount text, an empty string and the commission as a fraction. Its
        // listener shows the progress dialog before the request, and both response callbacks hide
        // it.
        PayPasswordDialog dialog = new PayPasswordDialog(this,
                amountEditText.getText().toString(), "",commission/100);
        dialog.setOnPasswordInputListener(new PayPasswordDialog.OnPasswordInputListener() {
            @Override
            public void onPasswordInput(String password) {
                payPassword = password;
                showProgressDialog("提现申请中...");
                submitWithdraw();
            }
        });
        dialog.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    private void showPasswordErrorDialog() {
        // Offers two buttons after a wrong password. The left one opens the reset screen with
        // passwordType 1, the user's phone and request code 1, which onActivityResult handles. The
        // right one reruns the password check.
        final CustomDialog dialog = new CustomDialog(this);
        dialog.hideTitle();
        dialog.setContent("支付密码错误,请重试");
        dialog.setButtonTexts("忘记密码", "重试");
        dialog.setRightButtonTextColor(getResources().getColor(R.color.blue));
        dialog.setListener(new CustomDialog.OnDialogButtonListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
                Intent intent = new Intent(WithdrawActivity.this,ForgetPwdActivity.class);
                intent.putExtra("passwordType",1);
                intent.putExtra("phoneStr", UserSession.getInstance().mobilePhone);
                AppUtils.startActivityForResultIfAllowed(WithdrawActivity.this,intent,1);
            }

            @Override
            public void onRightClick() {
                dialog.dismiss();
                checkPayPassword(MChatApplication.getInstance().isSetPayPassword);
            }
        });
        dialog.show();
    }

    private void submitWithdraw() {
        // Form body for the cash-out call: the card's fields, the entered amount, the encrypted
        // password, the user id and an empty remark.
        Map<String,String> params=new HashMap<>();
        params.put("Method","getcash");
        params.put("BankName",bankBean.getBankName());
        params.put("BankAddr",bankBean.getBankAddr());
        params.put("BankNo",bankBean.getBankNo());
        params.put("BankPersonName",bankBean.getBankPersonName());
        params.put("EnchashmentAmount",amountEditText.getText().toString());
        params.put("miPass", EncryptUtils.encrypt(payPassword));
        params.put("UserCustomerId", UserSession.getInstance().userCustomerId);
        params.put("Remark","");
        HttpManager.getInstance().postForm(ApiUrls.GET_CASH_URL, params, this, new ResponseCallback() {
            public void handleResponse(CommonResponse response) {
                // UI work is skipped once the activity is finishing, in both the response and the
                // error path.
                if (!isFinishing()) {
                    hideProgressDialog();
                    // ReturnCode "1" returns result code 131 with the amount as a double and
                    // closes the screen. "-1" means a wrong password and shows the retry dialog.
                    // Anything else shows the server message, or a generic failure text when the
                    // response is null.
                    if(response!=null&& "1".equals(response.ReturnCode)) {//提现申请提交成功
                        Toast.makeText(getApplicationContext(),"您的提现申请已提交，将于15个工作日内处理",Toast.LENGTH_SHORT).show();
                        Intent intentResult = new Intent();
                        intentResult.putExtra("requestMoney", Double.parseDouble(amountEditText.getText().toString()));
                        setResult(131,intentResult);
                        finish();
                    } else if(response!=null&& "-1".equals(response.ReturnCode)){//支付密码输入错误
                        showPasswordErrorDialog();
                    }else{
                        Toast.makeText(getApplicationContext(), response==null?"提现申请失败":response.Message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError() {
                if (!isFinishing()) {
                    hideProgressDialog();
                    Toast.makeText(getApplicationContext(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Object o) {
                // Casts the parsed body to CommonResponse and hands it to handleResponse.
                handleResponse((CommonResponse)o);
            }
        });
    }
}
