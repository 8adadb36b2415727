/*
 * Collects a bank name and a card number, posts a binding request, and on success hands the new
 * card back to the caller. onCreate starts fetching the bank list before wiring the views. The
 * list fills asynchronously, and tapping the bank row opens a picker only once the list is
 * non-empty. A text watcher regroups the card number into blocks of four as it is typed.
 * submitBinding strips the spaces, validates the input and posts the form; on success it builds a
 * BankBean, stores it on the application, returns it with result code 8888 in the "bankBean"
 * extra, sends a "ToBindBankCardActivity" broadcast and finishes.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.BankNameBean;
import com.tornerio.bean.response.AccountMoneyResponse;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.dialog.ListDialog;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.EditTextWithClearView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 添加银行卡
 */
public class MoneyToBindBankCardActivity extends CommonBaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private TextView accountNameView;
    private EditTextWithClearView bankCodeEdit;
    private TextView bankAccountView;
    private TextView submitButton;
    private LinearLayout bankAccountLayout;
    /**
     * Empty until the picker sets it; submitBinding refuses to post while it is empty.
     */
    private String selectedBankName = "";
    private LoadingDialog3 loadingDialog;
    private String selectedBankId = "";
    /**
     * Filled by loadBankList's callback; the picker's positions index straight into it.
     */
    private ArrayList<BankNameBean.TypesBean.DataBean> bankList = new ArrayList<>();
    private String emptyText = "";
    /**
     * Rebuilt from bankList each time the picker opens, so names line up with bankList positions.
     */
    private String[] bankNames;

    private void initViews() {
        loadingDialog = new LoadingDialog3(this);

        titleView = (TextView) findViewById(R.id.back_name);
        titleView.setText("添加银行卡");

        backButton = (ImageView) findViewById(R.id.imageView_back);
        backButton.setOnClickListener(this);

        bankAccountLayout = (LinearLayout) findViewById(R.id.bank_account_linear);
        bankAccountLayout.setOnClickListener(this);

        submitButton = (TextView) findViewById(R.id.txt_enter_binding);
        submitButton.setOnClickListener(this);

        accountNameView = (TextView) findViewById(R.id.edit_account_name);
        // The account holder name comes from the application's isPersonName and is sent as
        // BankPersonName.
        accountNameView.setText(MChatApplication.getInstance().isPersonName);
        bankCodeEdit = (EditTextWithClearView) findViewById(R.id.edit_bank_code);
        bankAccountView = (TextView) findViewById(R.id.txt_bank_account);
        addCardNumberFormatter(bankCodeEdit);
    }

    /**
     * beforeTextChanged records the old length and space count. onTextChanged copies the new text
     * into buffer and flags a reformat. afterTextChanged removes all spaces, re-inserts them after
     * every four characters, and moves the cursor forward past any spaces added.
     */
    private void addCardNumberFormatter(final EditText cardNumberField) {
        cardNumberField.addTextChangedListener(new TextWatcher() {

            private char[] mChars;
            // Text length before the edit; the callback parameters also named count are different
            // values, hence this.count.
            int count = 0;
            int len = 0;
            // Set by onTextChanged to request a reformat. It also stops the setText call in
            // afterTextChanged from reformatting again: the nested onTextChanged sees it true and
            // clears it, so the nested afterTextChanged skips its work.
            boolean isChanged = false;
            int location = 0;
            private StringBuffer buffer = new StringBuffer();
            // Spaces in the text before the edit, compared with the spaces inserted afterwards to
            // decide how far the cursor moves.
            int konggenum = 0;

            @Override
            public void afterTextChanged(Editable s) {
                // 改变后的监测 是否有空格
                if (isChanged) {
                    // The cursor is read before setText, because setText replaces the text and its
                    // selection.
                    location = cardNumberField.getSelectionEnd();

                    // 去掉所有的空格
                    int index = 0;
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    // 加入空格
                    index = 0;
                    int konggeNumberB = 0;
                    while (index < buffer.length()) {
                        // The indices are positions in the growing buffer, so 4, 9, 14 and 19 each
                        // put a space after a group of four: "12345678" becomes "1234 5678". No
                        // trailing space is added at an exact multiple of four, and characters
                        // past the twentieth stay in the last group.
                        if (index == 4 || index == 9 || index == 14
                                || index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumberB++;
                        }
                        index++;
                    }

                    // Example: typing a fifth digit into "1234" with the cursor at 5 gives "1234
                    // 5" with one new space, so the cursor moves to 6; when spaces are removed,
                    // the cursor is not moved back.
                    if (konggeNumberB > konggenum) {
                        location += (konggeNumberB - konggenum);
                    }

                    mChars = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), mChars, 0);
                    String str = buffer.toString();
                    // Clamped so setSelection gets a position inside the new text.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }
                    cardNumberField.setText(str);
                    Selection.setSelection(cardNumberField.getText(), location);
                    isChanged = false;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                this.count = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggenum = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggenum++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                len = s.length();
                buffer.append(s.toString());
                // No reformat when the length is unchanged, when the text has three characters or
                // fewer, or during the nested call caused by setText in afterTextChanged.
                if (len == this.count || len <= 3 || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }
        });

    }

    /**
     * Appends the server's banks to bankList only when the response is non-null, successful and
     * has non-empty data; otherwise, and on error, the list stays as it was and the picker will
     * not open.
     */
    private void loadBankList() {
        String urlStr = ApiUrls.BASE_URL + "Method=banklist" + "&UserCustomerId=" + UserSession.getInstance().userCustomerId;
        HttpManager.getInstance().get(urlStr, new ResponseCallback() {

            @Override
            public void onSuccess(Object obj) {

                handleBankList((BankNameBean) obj);
            }

            @Override
            public void onError() {

            }

            private void handleBankList(BankNameBean bean) {
                if (bean != null) {
                    if (bean.isIsSuccess()) {
                        if (bean.getTypes() != null) {
                            if (bean.getTypes().getData() != null) {
                                if (bean.getTypes().getData() != null && bean.getTypes().getData().size() > 0) {
                                    bankList.addAll(bean.getTypes().getData());
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Checks run in order, and each failure shows a toast and returns before any request: a bank
     * is chosen, the card number is non-empty, and at least 16 characters remain after spaces are
     * removed. Example: "6222 0202 0011 223" strips to 15 and is rejected.
     */
    private void submitBinding() {
        HashMap<String, String> params = new HashMap<String, String>();
        if (StringUtils.isEmpty(selectedBankName)) {
            Toast.makeText(MoneyToBindBankCardActivity.this,
                    "开户银行不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("BankName", selectedBankName);// 银行名字
        if (StringUtils.isEmpty(bankCodeEdit.getText().toString())) {
            Toast.makeText(MoneyToBindBankCardActivity.this,
                    "银行账号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(bankCodeEdit.getText().toString())) {
            Toast.makeText(MoneyToBindBankCardActivity.this,
                    "银行卡号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String baliStr = bankCodeEdit.getText().toString();
        // Removes the spaces inserted by the formatter, so the server receives the number without
        // grouping.
        baliStr = baliStr.replace(" ", "");
        if (baliStr.length() < 16) {
            Toast.makeText(MoneyToBindBankCardActivity.this,
                    "请输入正确的银行卡号", Toast.LENGTH_SHORT).show();
            return;
        }

        params.put("BankNo",
                baliStr);// 银行帐号
        params.put("BankPersonName",
                accountNameView.getText().toString());// 开户人姓名
        params.put("Method", "bindingbank");
        // 帐户地址
        params.put("BankAddr", "shenzhen");
        params.put("UserCustomerId", UserSession.getInstance().userCustomerId);
        // Only the method and the bank name are logged.
        Logger.info("msg", ">>>>>>>>>>>>>===" + params.get("Method") + " " + selectedBankName);
        // Dismissed in both callbacks before any toast is shown.
        loadingDialog.show();
        HttpManager.getInstance().postForm(ApiUrls.POST_URL, params, this, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleResponse(((CommonResponse) obj));
            }

            @Override
            public void onError() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(MoneyToBindBankCardActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            private void handleResponse(CommonResponse response) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A successful bind needs a non-null response with IsSuccess set and ReturnCode
                // "1"; anything else shows the failure toast and keeps this screen open.
                if (response != null && response.IsSuccess && response.ReturnCode.equals("1")) {
                    Toast.makeText(MoneyToBindBankCardActivity.this,
                            "成功", Toast.LENGTH_SHORT).show();
                    AccountMoneyResponse.TypesBean.BankBean bbIntent = new AccountMoneyResponse.TypesBean.BankBean();
                    Intent intentName = new Intent();
                    // The server's Message field is used as the card image URL that the managing
                    // screen's adapter loads.
                    bbIntent.setBankImgUrl(response.Message);
                    bbIntent.setBankName(selectedBankName);
                    bbIntent.setBankNo(bankCodeEdit.getText()
                            .toString()
                            .replace(" ", ""));
                    // Requires userCustomerId to hold an integer; Integer.valueOf throws
                    // NumberFormatException otherwise.
                    bbIntent.setAccountId(Integer.valueOf(UserSession.getInstance().userCustomerId));
                    bbIntent.setBankPersonName(accountNameView
                            .getText()
                            .toString());// 用户名
                    intentName.putExtra("bankBean", bbIntent);
                    // Also stored on the application, which is where the managing screen reads its
                    // card when it is created.
                    MChatApplication.getInstance().bankBean = bbIntent;
                    // 8888 is the result code the managing screen checks before reading the
                    // bankBean extra.
                    setResult(8888, intentName);
                    sendBroadcast(new Intent("ToBindBankCardActivity"));

                    finish();

                } else {
                    Toast.makeText(MoneyToBindBankCardActivity.this, "失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.bank_account_linear:
                // Taps before the bank list arrives, or after it came back empty, do nothing.
                if (bankList.size() > 0) {
                    final ListDialog listDialog = new ListDialog(this, "102");
                    bankNames = new String[bankList.size()];
                    for (int i = 0; i < bankList.size(); i++) {
                        bankNames[i] = bankList.get(i).getBankName();
                    }
                    listDialog.setItems(bankNames);
                    listDialog.show();
                    listDialog.setListener(new ListDialog.OnListItemSelectedListener() {
                        @Override
                        public void onItemSelected(int position, String msg) {
                            listDialog.dismiss();
                            // The picked position indexes bankList directly, relying on bankNames
                            // having been built from it in the same order.
                            selectedBankName = bankList.get(position).getBankName();
                            selectedBankId = String.valueOf(bankList.get(position).getID());
                            bankAccountView.setText(selectedBankName);
                        }
                    });
                }
                break;
            case R.id.txt_enter_binding:
                submitBinding();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.money_bindbankcard_layout);
        // Started before initViews; its callback only touches bankList, so it does not depend on
        // the views existing.
        loadBankList();
        initViews();
    }
}
