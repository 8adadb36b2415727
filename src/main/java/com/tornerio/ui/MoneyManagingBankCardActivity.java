/*
 * Shows the user's single bound bank card and decides where the bind/replace button leads. The
 * card comes from the application-wide bankBean at startup, or from a "bankBean" extra when a
 * child screen returns result code 8888; refreshBankView rebuilds the one-element list that the
 * adapter shares. When a card is present, the button requires the pay password before opening the
 * binding screen, and the server checks it with the checkpass request. Without a card, the
 * application's isSendApplication status routes the user to binding, to an audit status screen, or
 * to an authentication prompt whose buttons are handled by this activity's own dialog listener
 * methods.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.response.AccountMoneyResponse;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.popup.PayPasswordDialog;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.EncryptUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the back and bind buttons, and as the button listener for the
 * authentication prompt built in showNotAuthDialog.
 */
public class MoneyManagingBankCardActivity extends CommonBaseActivity implements View.OnClickListener
        , CustomDialog.OnDialogButtonListener {
    private ListView bankListView;

    private TextView titleView;
    private TextView bindButton;
    private LinearLayout noBankLayout;
    private LinearLayout rootLayout;

    private ImageView backButton;
    private BankCardAdapter adapter;

    /**
     * Backing list handed to the adapter in initViews; it holds zero or one card and is cleared
     * and refilled in place, so it must stay the same instance the adapter was built with.
     */
    private List<AccountMoneyResponse.TypesBean.BankBean> bankList = new ArrayList<>();

    /**
     * Card currently shown; null means no card is bound, and refreshBankView then shows the empty
     * layout.
     */
    private AccountMoneyResponse.TypesBean.BankBean selectedBank;
    /**
     * Holds only the dialog from showNotAuthDialog; onLeftClick and onRightClick dismiss it, so
     * they rely on that method having run first.
     */
    private CustomDialog dialog;

    /**
     * Called from the checkpass callback. On success it opens the binding screen for a result. On
     * failure it shows a dialog: the left button opens password recovery with passwordType 1, and
     * the right button re-runs verifyOrSetPayPassword so the user can try again.
     */
    private void onPasswordChecked(boolean passed) {
        if (passed) {
            Intent intent = new Intent(MoneyManagingBankCardActivity.this, MoneyToBindBankCardActivity.class);
            startActivityForResult(intent, 7777);
        } else {
            final CustomDialog alertDialog = new CustomDialog(this);
            alertDialog.hideTitle();
            alertDialog.setContent("支付密码错误,请重试");
            alertDialog.setButtonTexts("忘记密码", "重试");
            alertDialog.setRightButtonTextColor(getResources().getColor(R.color.blue));
            alertDialog.setListener(new CustomDialog.OnDialogButtonListener() {
                @Override
                public void onLeftClick() {
                    alertDialog.dismiss();
                    Intent intent = new Intent(MoneyManagingBankCardActivity.this, ForgetPwdActivity.class);
                    intent.putExtra("passwordType", 1);
                    intent.putExtra("phoneStr", UserSession.getInstance().mobilePhone);
                    // Request code 1 is matched in onActivityResult, which reopens the pay
                    // password flow when recovery returns RESULT_OK with data.
                    AppUtils.startActivityForResultIfAllowed(MoneyManagingBankCardActivity.this, intent, 1);
                }

                @Override
                public void onRightClick() {
                    alertDialog.dismiss();
                    verifyOrSetPayPassword(MChatApplication.getInstance().isSetPayPassword);
                }
            });
            alertDialog.show();
        }
    }

    private void initViews() {
        // Read before refreshBankView runs at the end of this method, because that method copies
        // this field into the list.
        selectedBank = MChatApplication.getInstance().bankBean;
        titleView = (TextView) findViewById(R.id.back_name);
        titleView.setText(R.string.manager_cashaccount);
        backButton = (ImageView) findViewById(R.id.imageView_back);
        backButton.setOnClickListener(this);
        bankListView = (ListView) findViewById(R.id.bankcard_listview);
        noBankLayout = (LinearLayout) findViewById(R.id.money_manager_nobank_layout);
        bindButton = (TextView) findViewById(R.id.txt_bankcard_btn);
        bindButton.setOnClickListener(this);

        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        // The adapter keeps a reference to bankList, so later changes to the list only need
        // notifyDataSetChanged.
        adapter = new BankCardAdapter(this, R.layout.item_bankcard_layout, bankList);
        bankListView.setAdapter(adapter);
        refreshBankView();
    }

    /**
     * Shows the password keypad when a pay password exists, and otherwise sends the user to set
     * one; that screen is not started for a result, so nothing here resumes after the password is
     * set.
     */
    private void verifyOrSetPayPassword(boolean isSetPassword) {
        if (isSetPassword) {
            showPayPasswordInput();
        } else {
            Intent intentTo = new Intent(this, SetPaymentPasswordActivity.class);
            AppUtils.startActivityIfAllowed(this, intentTo);
        }
    }

    /**
     * 未认证弹出框
     */
    private void showNotAuthDialog() {
        dialog = new CustomDialog(this);
        dialog.setTitle(R.string.point_out);
        dialog.setContent("您暂未认证，认证后可添加银行卡");
        dialog.setButtonTexts("暂不认证", "立即认证");
        dialog.setListener(this);
        dialog.show();

    }

    /**
     * 输入支付密码弹出框
     */
    private void showPayPasswordInput() {
        PayPasswordDialog payDialog = new PayPasswordDialog(this, "", "isFromManager", 0.00);
        payDialog.setOnPasswordInputListener(new PayPasswordDialog.OnPasswordInputListener() {
            @Override
            public void onPasswordInput(String password) {

                Logger.error("dev", "payPassword entered");
                // The password goes through EncryptUtils.encrypt before being appended as miPass,
                // and the session's user id selects whose password is checked.
                String urlStr = ApiUrls.BASE_URL + "Method=checkpass&UserCustomerId=" + UserSession.getInstance().userCustomerId
                        + "&miPass=" + EncryptUtils.encrypt(password);
                HttpManager.getInstance().get(urlStr, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        handleResponse((CommonResponse) obj);
                    }

                    @Override
                    public void onError() {
                    }

                    private void handleResponse(CommonResponse response) {
                        // A correct password needs a non-null response with IsSuccess set and
                        // ReturnCode "1"; anything else, including a null response, leads to the
                        // retry dialog.
                        if (response != null && response.IsSuccess && response.ReturnCode.equals("1"))
                            onPasswordChecked(true);
                        else {
                            onPasswordChecked(false);
                        }
                    }
                });
            }
        });

        // Anchored to rootLayout, so initViews must have run before this is called.
        payDialog.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Rebuilds bankList from selectedBank so it holds zero or one card, then switches between the
     * card list and the empty layout and relabels the button as update or add. Example: after a
     * bind returns, the old card is cleared and the new selectedBank added, leaving size 1.
     */
    public void refreshBankView() {

        if (bankList.size() > 0) {
            bankList.clear();
            // The adapter is only null if this runs before initViews assigns it.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        if (selectedBank != null) {
            bankList.add(selectedBank);
        }

        if (bankList != null && bankList.size() > 0) {
            noBankLayout.setVisibility(View.GONE);
            bindButton.setText(R.string.update_authount);
            bindButton.setTextColor(getResources().getColor(R.color.white));
            adapter.notifyDataSetChanged();

        } else {
            noBankLayout.setVisibility(View.VISIBLE);
            bindButton.setText(R.string.add_bank);
            // Only this branch sets the button background; the card branch changes the text and
            // text color only.
            bindButton.setBackgroundResource(R.drawable.corners_btn);
            bindButton.setTextColor(getResources().getColor(R.color.white));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored entirely, including a RESULT_OK from password
        // recovery that carries no data.
        if (data != null) {

            if (requestCode == 1 && resultCode == RESULT_OK) {
                verifyOrSetPayPassword(MChatApplication.getInstance().isSetPayPassword);
            }

            // MoneyToBindBankCardActivity sets 8888 after a successful bind and puts the new card
            // in the bankBean extra; when that extra is missing, the current card is kept and only
            // the view is refreshed.
            if (resultCode == 8888) {
                if (data.getSerializableExtra("bankBean") != null)
                    selectedBank = (AccountMoneyResponse.TypesBean.BankBean) data.getSerializableExtra("bankBean");

                refreshBankView();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;

            case R.id.txt_bankcard_btn:
                Intent intent = new Intent();

                // With a card already shown, replacing it first requires the pay password, or
                // setting one; the branches match verifyOrSetPayPassword.
                if (bankList != null && bankList.size() > 0) {
                    if (MChatApplication.getInstance().isSetPayPassword) {
                        showPayPasswordInput();
                    } else {
                        intent.setClass(this, SetPaymentPasswordActivity.class);
                        AppUtils.startActivityIfAllowed(this, intent);

                    }
                } else {

                    // Without a card, isSendApplication decides the route. "1" goes straight to
                    // binding; any other non-empty value opens the audit status screen with that
                    // value and the refusal text; an empty value means no application, so the
                    // authentication prompt is shown.
                    if (StringUtils.isNotEmpty(MChatApplication.getInstance().isSendApplication)) {
                        if (MChatApplication.getInstance().isSendApplication.equals("1")) {
                            Intent intent1 = new Intent(MoneyManagingBankCardActivity.this, MoneyToBindBankCardActivity.class);
                            startActivityForResult(intent1, 7777);

                        } else {
                            intent.setClass(this, AuditStatusActivity.class);
                            intent.putExtra("type", MChatApplication.getInstance().isSendApplication);
                            intent.putExtra("contStr", MChatApplication.getInstance().isRefuseStr);
                            AppUtils.startActivityIfAllowed(this, intent);

                        }

                    } else {
                        // 还没申请提现 未认证
                        showNotAuthDialog();
                    }

                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onLeftClick() {
        // Left button of the authentication prompt only closes it.
        dialog.dismiss();
    }

    @Override
    public void onRightClick() {
        // Right button of the authentication prompt. With an application status it opens binding
        // for "1" and the audit screen otherwise. With no status it starts SMS verification when
        // the session's tempValue1 is "1", and otherwise asks the user to bind a phone first.
        dialog.dismiss();

        Intent intent = new Intent();
        if (StringUtils.isNotEmpty(MChatApplication.getInstance().isSendApplication)) {
            if (MChatApplication.getInstance().isSendApplication.equals("1")) {
                // Replaces the empty intent so the binding screen gets an explicit target; it is
                // started without a request code, unlike the button path, so no result comes back
                // to onActivityResult from here.
                intent = new Intent(MoneyManagingBankCardActivity.this, MoneyToBindBankCardActivity.class);

            } else {
                intent.setClass(this, AuditStatusActivity.class);
                intent.putExtra("type", MChatApplication.getInstance().isSendApplication);
                intent.putExtra("contStr", MChatApplication.getInstance().isRefuseStr);


            }
            AppUtils.startActivityIfAllowed(MoneyManagingBankCardActivity.this, intent);

        } else {

            if (UserSession.getInstance().tempValue1.equals("1")) {
                intent.setClass(this, BindVerifySmsActivity.class);
                intent.putExtra("NotGoMain", true);
                intent.putExtra("phones", UserSession.getInstance().mobilePhone);
                intent.putExtra("userName", "");
                intent.putExtra("isFrom", "myUserInfoAuto");
                AppUtils.startActivityIfAllowed(MoneyManagingBankCardActivity.this, intent);

            } else {
                final CustomDialog alertDialog = new CustomDialog(this);
                alertDialog.setTitle("提示");
                alertDialog.setContent("您的账号尚未绑定手机号码，请先绑定手机号码再进行认证");
                alertDialog.setButtonTexts("取消", "马上绑定");
                alertDialog.setListener(new CustomDialog.OnDialogButtonListener() {
                    @Override
                    public void onLeftClick() {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        alertDialog.dismiss();
                        Intent intent = new Intent(MoneyManagingBankCardActivity.this, BindIphoneActivity.class);
                        intent.putExtra("NotGoMain", "true");
                        intent.putExtra("isFrom", "myUserManager");
                        startActivity(intent);
                    }
                });
                alertDialog.show();
            }
        }

    }

    /**
     * Binds one card row: the bank image from its URL and, when the card number is longer than
     * four characters, its last four characters; shorter numbers leave that text as laid out.
     */
    private class BankCardAdapter extends CommonAdapter<AccountMoneyResponse.TypesBean.BankBean> {
        public BankCardAdapter(Context context, int layoutId, List<AccountMoneyResponse.TypesBean.BankBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder2 viewHolder, int position, AccountMoneyResponse.TypesBean.BankBean item) {
            viewHolder.setImage(R.id.bank_card_bg_img, item.getBankImgUrl());

            // Example: "6222020200112233" has length 16, so substring(12, 16) shows "2233".
            if (item.getBankNo().length() > 4)
                viewHolder.setText(R.id.txt_bank_acount_code, item.getBankNo().substring(item.getBankNo().length() - 4, item.getBankNo().length()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.money_manager_bankcard_layout);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


}
