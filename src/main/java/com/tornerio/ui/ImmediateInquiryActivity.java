/*
 * Shows a purchase-inquiry form and posts it to the server. onCreate binds the views, reads the
 * inquiry context from the launching Intent, builds the invoice-label-to-code map and starts an
 * async fetch of the allowed units. Taps on the unit, deadline and address fields open pickers;
 * the address comes back through onActivityResult under request code 131 and is held in the region
 * fields. Confirm runs checkAndSubmit, which validates the inputs in order and only then calls
 * postInquiry; a successful server reply closes the activity.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornerio.bean.response.CommonResponse;
import com.tornerio.bean.response.UnitBean;
import com.tornerio.callback.OnItemSelectListener;
import com.tornerio.dialog.LoadingDialog2;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppConfigStore;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.DateTimeChooser;
import com.tornerio.view.MyTextView;
import com.tornerio.view.UnitPickerDialog;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ImmediateInquiryActivity extends CommonBaseActivity {
    /**
     * Set to this in onCreate and passed to HttpManager.postForm with the submit request.
     */
    private CommonBaseActivity activity;
    /**
     * The region ids and names stay null until onActivityResult fills them from the address
     * chooser; chooseAddress sends the current values back out so the chooser can show them.
     */
    private String cityId;
    private String areaId;
    private String provinceId;
    private String cityName;
    private String areaName;
    private String provinceName;
    @BindView(R.id.tv_unit)
    MyTextView mTvUnit;//单位
    @BindView(R.id.tv_abort_date)
    MyTextView mTvAbortDate;//采购截止日期
    /**
     * Sent as XunJiaType; defaults to 2 when the Intent has no InquiryType extra.
     */
    private int inquiryType;
    private String title;
    @BindView(R.id.tv_company_name)
    TextView mTvCompanyName;
    private String companyName;
    /**
     * Maps the text of each invoice radio button to the code sent as FaPiaoYaoQiu, so the radio
     * labels in the layout must match these keys exactly.
     */
    private ArrayMap<String, String> invoiceTypes;
    @BindView(R.id.cb_alipay)
    CheckBox mCbAlipay;
    @BindView(R.id.cb_secured_transaction)
    CheckBox mCbSecuredTransaction;
    @BindView(R.id.cb_contain_tax)
    CheckBox mCbContainTax;
    @BindView(R.id.cb_contain_carriage)
    CheckBox mCbContainCarriage;
    @BindView(R.id.cb_bill_pay)
    CheckBox mCbBillPay;
    @BindView(R.id.cb_instalment_pay)
    CheckBox mCbInstalmentPay;
    @BindView(R.id.cb_other_payment)
    CheckBox mCbOtherPayment;
    private String belongData;
    @BindView(R.id.cb_acceptance_bill)
    CheckBox mCbAcceptanceBill;
    @BindView(R.id.cb_bank_transfer)
    CheckBox mCbBankTransfer;
    @BindView(R.id.rg_invoice_require)
    RadioGroup mRgInvoiceRequire;
    @BindView(R.id.et_remark)
    EditText mEtRemark;
    @BindView(R.id.et_purchase_number)
    EditText mEtPurchaseNumber;
    @BindView(R.id.tv_confirm)
    MyTextView mTvConfirm;
    /**
     * Overwritten by initData with the Intent extras, which may be null; postInquiry replaces null
     * or empty with "".
     */
    private String accountIds = "";
    private String productIds = "";
    @BindView(R.id.tv_address)
    MyTextView mTvAddress;
    private LoadingDialog2 progressDialog;
    @BindView(R.id.title_mid_tv)
    MyTextView mTvTitle;
    /**
     * Comma-separated unit list from the server; null until loadUnits succeeds, and showUnitPicker
     * does nothing while it is null or empty.
     */
    private String units;
    @BindView(R.id.tv_remark_count)
    MyTextView mTvRemarkCount;

    /**
     * Returns the checkbox label followed by a comma when checked, otherwise "", so callers can
     * append every box and strip one trailing comma.
     */
    private String joinCheckedText(CheckBox cb) {
        if (cb.isChecked()) {
            return cb.getText().toString() + ",";
        }
        return "";
    }

    /**
     * Touches bound views, so it must run after ButterKnife.bind.
     */
    private void initData() {
        inquiryType = getIntent().getIntExtra("InquiryType", 2);
        title = getIntent().getStringExtra("title");
        accountIds = getIntent().getStringExtra("AccountIDs");
        productIds = getIntent().getStringExtra("ProductIDs");
        companyName = getIntent().getStringExtra("CompanyName");
        belongData = getIntent().getStringExtra("showBelongData");
        mTvTitle.setText(title);
        mTvCompanyName.setText(companyName);
        mEtRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current remark length against 100, for example 37
                // characters gives "37/100".
                mTvRemarkCount.setText(s.length() + "/100");

            }
        });
    }

    /**
     * Besides filling the invoice map, starts the unit fetch, so units arrive some time after
     * onCreate returns.
     */
    private void initInvoiceTypes() {
        invoiceTypes = new ArrayMap<>();
        invoiceTypes.put("不用发票", "0");
        invoiceTypes.put("增值税专用发票", "1");
        invoiceTypes.put("增值税普通发票", "2");
        loadUnits();
    }

    /**
     * Each check shows a toast and returns on the first failure, so at most one message appears
     * per tap; isClickAllowed drops taps that come too fast.
     */
    private void checkAndSubmit() {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        if (TextUtils.isEmpty(mEtPurchaseNumber.getText().toString().trim())) {
            Toast.makeText(this, "请输入采购数量", Toast.LENGTH_SHORT).show();
            return;
        }
        // Empty input was rejected above; this rejects values that parse to zero, such as "0" or
        // "00".
        if (Long.parseLong(mEtPurchaseNumber.getText().toString().trim()) == 0) {
            Toast.makeText(this, "采购数量不能为0", Toast.LENGTH_SHORT).show();
            return;
        }
        // Text equal to the placeholder literal counts the same as no unit chosen.
        if (TextUtils.isEmpty(mTvUnit.getText().toString().trim()) || "单位".equals(mTvUnit.getText().toString().trim())) {
            Toast.makeText(this, "请选择采购单位", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mTvAbortDate.getText().toString().trim())) {
            Toast.makeText(this, "请选择采购截止日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mTvAddress.getText().toString().trim())) {
            Toast.makeText(this, "请选择收货地", Toast.LENGTH_SHORT).show();
            return;
        }
        // At least one trade method must be checked; the labels of the checked boxes become
        // JiaoYiFangShi.
        if (!mCbSecuredTransaction.isChecked() && !mCbBillPay.isChecked() &&
                !mCbInstalmentPay.isChecked() && !mCbOtherPayment.isChecked()) {
            Toast.makeText(this, "请选择交易方式", Toast.LENGTH_SHORT).show();
            return;
        }
        // At least one payment method must be checked; these labels become FuKuanFangShi.
        if (!mCbAlipay.isChecked() && !mCbAcceptanceBill.isChecked() && !mCbBankTransfer.isChecked()) {
            Toast.makeText(this, "请选择付款方式", Toast.LENGTH_SHORT).show();
            return;
        }
        postInquiry();
    }

    private void postInquiry() {
        // Reads the label of the checked radio button; invoiceTypes turns it into a code at
        // FaPiaoYaoQiu, and a label that is not one of its keys gives null.
        RadioButton radioButton = (RadioButton) findViewById(mRgInvoiceRequire.getCheckedRadioButtonId());
        String invoiceRequire = radioButton.getText().toString();
       final HashMap<String, String> params = new HashMap<>();
        params.put("UserKey", MChatApplication.getInstance().UserKey);
        params.put("UserCustomerId", UserSession.getInstance().userCustomerId);
        params.put("XunJiaType", inquiryType + "");
        params.put("AccountIDs", StringUtils.isNotEmpty(accountIds) ? accountIds : "");
        params.put("ProductIDs", StringUtils.isNotEmpty(productIds) ? productIds : "");
        params.put("Remark", StringUtils.encode(mEtRemark.getText().toString()));
        // The deadline field holds a date only, so the deadline is sent as the last second of that
        // day.
        params.put("EndTime", mTvAbortDate.getText().toString() + " 23:59:59");
        params.put("ProductCount", mEtPurchaseNumber.getText().toString());
        // ProductName, JiaGongType and OpitionText come from AppConfigStore rather than this form;
        // JiaGongType defaults to "1", the others to "".
        params.put("ProductName", StringUtils.encode(AppConfigStore.getInstance().getString("purchaseCategory", "")));
        params.put("ShouHuoDiQu_P", provinceId);
        params.put("ShouHuoDiQu_C", areaId);
        params.put("ShouHuoDiQu_T", cityId);
        params.put("ShiFouHanShuiJia", mCbContainTax.isChecked() ? "1" : "0");
        params.put("ShiFouYunFei", mCbContainCarriage.isChecked() ? "1" : "0");
        params.put("JiaoYiFangShi", StringUtils.encode(getTradeMethods()));
        params.put("FuKuanFangShi", StringUtils.encode(getPaymentMethods()));
        params.put("FaPiaoYaoQiu", invoiceTypes.get(invoiceRequire));
        params.put("JiaGongType", AppConfigStore.getInstance().getString("JiaGongType", "1"));
        params.put("ProductUnit", StringUtils.encode(mTvUnit.getText().toString()));
        params.put("OpitionText", StringUtils.encode(AppConfigStore.getInstance().getString("OpitionText", "")));

        // Not cancelable, so the user cannot leave the wait before a callback hides it.
        showProgressDialog("正在询价中...", false);
        HttpManager.getInstance().postForm(ApiUrls.INQUIRY_SUBMIT, params, activity, new ResponseCallback() {
            public void handleResponse(CommonResponse t) {
                hideProgressDialog();
                // Only ReturnCode "1" counts as success and closes the screen; a null response or
                // any other code shows the failure toast and keeps the form.
                if (t != null && "1".equals(t.ReturnCode)) {
                    Toast.makeText(getApplicationContext(), "询价成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else
                    Toast.makeText(getApplicationContext(), "询价失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                hideProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object t) {
                // The success payload is cast to CommonResponse and handled by handleResponse.
                handleResponse((CommonResponse) t);
            }

        });
    }

    private void chooseAddress() {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        // Request code 131 is the one onActivityResult checks; the current region is passed along.
        Intent intent = new Intent(this, ChooseAddressActivity.class);
        intent.putExtra("provinceId",provinceId);
        intent.putExtra("areaId",areaId);
        intent.putExtra("cityId",cityId);
        intent.putExtra("provinceName",provinceName);
        intent.putExtra("areaName",areaName);
        intent.putExtra("cityName",cityName);
        startActivityForResult(intent, 131);
    }

    private void showUnitPicker() {
        // Until the unit list has loaded, or if it is empty, tapping the unit field shows nothing.
        if (units != null && !"".equals(units)) {//显示单位选择对话框
            // For example "a,b,c" gives a three-item list; the selected item becomes the text of
            // mTvUnit.
            final List<String> mUnits = Arrays.asList(units.split(","));
            UnitPickerDialog unitPickerDialog = new UnitPickerDialog(this, mUnits);
            unitPickerDialog.setOnItemSelectListener(new OnItemSelectListener() {
                @Override
                public void onItemSelected(String item) {
                    mTvUnit.setText(item);
                }
            });
            unitPickerDialog.showAt(mTvTitle, Gravity.BOTTOM);
        }
    }

    /**
     * Example: with only the first and third boxes checked, labeled X and Y, the builder holds
     * "X,Y," and the trailing comma is cut to give "X,Y".
     */
    private String getPaymentMethods() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(joinCheckedText(mCbAlipay));
        stringBuilder.append(joinCheckedText(mCbAcceptanceBill));
        stringBuilder.append(joinCheckedText(mCbBankTransfer));
        // With nothing checked the builder is empty and this branch is skipped, giving "".
        if (stringBuilder.toString().endsWith(",")) {
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        }
        return stringBuilder.toString();
    }
    private String getTradeMethods() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(joinCheckedText(mCbSecuredTransaction));
        stringBuilder.append(joinCheckedText(mCbBillPay));
        stringBuilder.append(joinCheckedText(mCbInstalmentPay));
        stringBuilder.append(joinCheckedText(mCbOtherPayment));
        if (stringBuilder.toString().endsWith(",")) {
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        }
        return stringBuilder.toString();
    }
    /**
     * setContentView must come before bind, and bind before initData, because initData writes to
     * bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_immediate_inquiry);
        activity = this;
        ButterKnife.bind(this);
        initData();
        initInvoiceTypes();
    }

    /**
     * Pairs with MobclickAgent.onResume so the analytics session covers the time this screen is
     * visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Errors are ignored: units keeps its previous value, which is null on first load.
     */
    private void loadUnits() {
        HttpManager.getInstance().get(ApiUrls.UNIT_LIST, new ResponseCallback() {
            @Override
            public void onSuccess(Object t) {
                handleUnitBean((UnitBean) t);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Stores the unit list only when the response exists, reports success, and has non-null types
     * and unit; otherwise units is left unchanged.
     */
    void handleUnitBean(UnitBean response) {
        if (null != response) {
            if (response.isIsSuccess()) {
                if (null != response.getTypes() && null != response.getTypes().getUnit()) {
                    units = response.getTypes().getUnit();
                }
            }
        }
    }

    @Override
    public void showProgressDialog(String msg, boolean cancelable) {
        if (!this.isFinishing()) {
            progressDialog = new LoadingDialog2(this);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (!this.isFinishing() && progressDialog != null) {
            progressDialog.hide();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data under code 131 is applied, whatever resultCode is.
        if(requestCode ==131&&data!=null){
            cityId=data.getStringExtra("cityId");
            cityName=data.getStringExtra("cityName");
            areaId=data.getStringExtra("areaId");
            areaName=data.getStringExtra("areaName");
            provinceId=data.getStringExtra("provinceId");
            provinceName=data.getStringExtra("provinceName");
            // The address text is province, area and city joined by single spaces; checkAndSubmit
            // only checks that it is non-empty.
            mTvAddress.setText(provinceName+" "+areaName+" "+cityName);

        }
    }

    @OnClick({R.id.title_left_iv, R.id.tv_confirm, R.id.tv_unit, R.id.tv_abort_date, R.id.tv_address})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.tv_confirm:
                checkAndSubmit();
                break;
            case R.id.tv_unit:
                // The keyboard is hidden first and the picker opens 150 ms later, giving the
                // keyboard time to close before the dialog appears.
                AppUtils.hideKeyboard(this, mEtPurchaseNumber);

                mEtPurchaseNumber.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showUnitPicker();
                    }
                }, 150);
                break;
            case R.id.tv_abort_date:
                // Given mTvAbortDate, the view whose text checkAndSubmit requires and postInquiry
                // sends as EndTime.
                DateTimeChooser dateTimeChooser = new DateTimeChooser(this, mTvAbortDate, "", 3);
                dateTimeChooser.show();
                break;
            case R.id.tv_address:
                chooseAddress();
                break;
        }
    }
}
