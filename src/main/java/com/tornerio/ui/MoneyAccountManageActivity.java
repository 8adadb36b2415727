/*
 * Shows four amounts handed in as text extras, and links to the withdrawal and bill screens.
 * onCreate reads the extras into fields before initViews binds the views and showAmounts writes
 * the text. A withdraw tap forwards the amounts, the commission as a double and the bank entry to
 * WithdrawActivity. A result code 131 from it lowers the balance and the withdrawable amount by
 * the requested sum and redraws.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tornerio.bean.response.AccountMoneyResponse;
import com.tornerio.utils.AppUtils;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

/**
 * 余额: the balance, withdrawable, restricted and withdrawn amounts handed over by the account
 * screen, with the way to withdraw (WithdrawActivity) and to the bill and withdrawal records
 * (BillWithdrawDetailActivity).
 */
public class MoneyAccountManageActivity extends CommonBaseActivity implements View.OnClickListener {

    /**
     * Pairs the withdraw launch with its result in onActivityResult.
     */
    private static final int REQUEST_WITHDRAW = 1;

    private TextView remainingText;
    private TextView withdrawText;
    private TextView limitText;
    private TextView hasWithdrawText;

    /**
     * Amounts are kept as the text received; parse turns them into numbers only when a withdrawal
     * subtracts from them.
     */
    private String remainingMoney;
    private String withdrawMoney;
    private String limitMoney;
    private String hasWithdrawMoney;
    private String commission;
    /**
     * Read from the extras and passed to WithdrawActivity unchanged; this screen never looks
     * inside it.
     */
    private AccountMoneyResponse.TypesBean.BankBean bankBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_account_manage);
        remainingMoney = getIntent().getStringExtra("remainingMoney");
        withdrawMoney = getIntent().getStringExtra("withdrawMoney");
        limitMoney = getIntent().getStringExtra("limitMoney");
        hasWithdrawMoney = getIntent().getStringExtra("hasWithdrawMoney");
        commission = getIntent().getStringExtra("commission");
        bankBean = (AccountMoneyResponse.TypesBean.BankBean) getIntent().getSerializableExtra("bankBean");
        // initViews has to run first, since showAmounts writes into the text views it finds.
        initViews();
        showAmounts();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title_mid_tv)).setText(R.string.money_account_title);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        remainingText = (TextView) findViewById(R.id.tv_money_remaining);
        withdrawText = (TextView) findViewById(R.id.tv_money_withdraw);
        limitText = (TextView) findViewById(R.id.tv_money_limit);
        hasWithdrawText = (TextView) findViewById(R.id.tv_money_has_withdraw);
        findViewById(R.id.tv_money_to_withdraw).setOnClickListener(this);
        findViewById(R.id.rl_money_bill).setOnClickListener(this);
    }

    private void showAmounts() {
        remainingText.setText(remainingMoney);
        // Three of the amounts are shown after a label string; the balance is shown bare.
        withdrawText.setText(getString(R.string.money_account_withdraw) + withdrawMoney);
        limitText.setText(getString(R.string.money_account_limit) + limitMoney);
        hasWithdrawText.setText(getString(R.string.money_account_has_withdraw) + hasWithdrawMoney);
    }

    /**
     * Example: "12.50" gives 12.5; a value StringUtils.isEmpty reports as empty gives 0; "abc"
     * throws NumberFormatException, which is caught and gives 0, so a bad amount never stops the
     * screen.
     */
    static double parse(String amount) {
        try {
            return StringUtils.isEmpty(amount) ? 0 : Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.tv_money_to_withdraw:
                intent = new Intent(this, WithdrawActivity.class);
                intent.putExtra("withdrawMoney", withdrawMoney);
                intent.putExtra("limitMoney", limitMoney);
                intent.putExtra("hasWithdrawMoney", hasWithdrawMoney);
                // WithdrawActivity reads the commission as a double; the account screen hands it
                // over as text.
                intent.putExtra("commission", parse(commission));
                intent.putExtra("bankBean", bankBean);
                // Started for a result so a submitted withdrawal can update the amounts shown
                // here.
                startActivityForResult(intent, REQUEST_WITHDRAW);
                break;
            case R.id.rl_money_bill:
                intent = new Intent(this, BillWithdrawDetailActivity.class);
                intent.putExtra("hasWithdrawMoney", hasWithdrawMoney);
                // Started without a result; nothing comes back from the bill screen.
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * A submitted withdrawal (result 131 with "requestMoney") leaves the balance and the
     * withdrawable amount, until the platform pays it out.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 131 from the withdraw request changes anything; a cancel or any other result
        // leaves the amounts as they are.
        if (requestCode == REQUEST_WITHDRAW && resultCode == 131 && data != null) {
            double requested = data.getDoubleExtra("requestMoney", 0);
            // Example: balance "500.00" and 120.5 requested give 379.5, which
            // AppUtils.formatTwoDecimals turns back into text; the withdrawable amount is reduced
            // the same way, while the limit and withdrawn amounts stay unchanged.
            remainingMoney = AppUtils.formatTwoDecimals(parse(remainingMoney) - requested);
            withdrawMoney = AppUtils.formatTwoDecimals(parse(withdrawMoney) - requested);
            showAmounts();
        }
    }
}
