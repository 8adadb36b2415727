/*
 * Shows the terms of a quotation and submits them as a transaction. onCreate binds the views and
 * calls loadTransactionData, which fills the views from either two serialized beans in the intent
 * or a JSON order string. It also sets transactionId, price, productName and transactionType for
 * later use. Tapping the enter view calls submitTransaction, which sends these values and the
 * typed notes as a GET request. handleLaunchResult then opens Order_PayMent_Mode_Activity with the
 * returned transaction number or shows a failure toast, and a successful result from that screen
 * is passed back to this screen's caller.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornerio.bean.InquiryOfferInfoBean;
import com.tornerio.bean.LaunchTransBean;
import com.tornerio.bean.QuotatiOfferBean;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.MyTextView;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起交易页面
 */
public class InquiryLaunchTransactionActivity extends CommonBaseActivity {
    /**
     * These fields are assigned by ButterKnife.bind in onCreate through the matching ViewBinder
     * and reset to null by its unbind.
     */
    @BindView(R.id.imageView_back)
    ImageView imageViewBack;
    @BindView(R.id.title_right_tv)
    MyTextView titleRightTv;
    @BindView(R.id.back_name)
    MyTextView backName;
    @BindView(R.id.launchtrs_enter_tv)
    MyTextView launchtrsEnterTv;
    @BindView(R.id.launchtrs_product_img)
    SoleImageView launchtrsProductImg;
    @BindView(R.id.launchtrs_productname_tv)
    MyTextView launchtrsProductnameTv;
    @BindView(R.id.launchtrs_number_tv)
    MyTextView launchtrsNumberTv;
    @BindView(R.id.launchtrs_price_tv)
    MyTextView launchtrsPriceTv;
    @BindView(R.id.launchtrs_infomation_tv)
    MyTextView launchtrsInfomationTv;
    @BindView(R.id.launchtrs_acountname_tv)
    MyTextView launchtrsAcountnameTv;
    @BindView(R.id.launchtrs_companyname_tv)
    MyTextView launchtrsCompanynameTv;
    @BindView(R.id.launchtrs_paystyle_tv)
    MyTextView launchtrsPaystyleTv;
    @BindView(R.id.launchtrs_quotationmethod_tv)
    MyTextView launchtrsQuotationmethodTv;
    @BindView(R.id.launchtrs_paymentmethod_tv)
    MyTextView launchtrsPaymentmethodTv;
    @BindView(R.id.launchtrs_invoicerequirement_tv)
    MyTextView launchtrsInvoicerequirementTv;
    @BindView(R.id.launchtrs_taxrate_tv)
    MyTextView launchtrsTaxrateTv;
    @BindView(R.id.launchtrs_freight_tv)
    MyTextView launchtrsFreightTv;
    @BindView(R.id.launchtrs_supphent_tv)
    MyTextView launchtrsSupphentTv;
    @BindView(R.id.launchtrs_total_transaction_tv)
    MyTextView launchtrsTotalTransactionTv;
    @BindView(R.id.tv_text_count)
    MyTextView mTvTextCount;
    @BindView(R.id.launchtrs_transactionnotes_etv)
    EditText launchtrsTransactionnotesEtv;
    @BindView(R.id.top_line)
    MyTextView topLine;
    @BindView(R.id.top_inquiry_infomation_layout)
    LinearLayout topInquiryInfomationLayout;
    /**
     * Sent as Id. It comes from the transactionId extra and is replaced by the JSON Id when the
     * order extra is used.
     */
    private String transactionId;
    /**
     * Total price forwarded to the payment screen; it stays null if neither data source is
     * present.
     */
    private String price;
    private String productName;
    /**
     * Both beans must be present for the bean branch; one alone falls through to the order JSON
     * check.
     */
    private QuotatiOfferBean.TypesBean.DataBean quotationItem;
    private InquiryOfferInfoBean.TypesBean.DataBean inquiryItem;
    /**
     * Sent as Type. Only the JSON branch changes it, so bean-based screens always send 0.
     */
    private String transactionType = "0";

    @OnClick({
            R.id.imageView_back,
            R.id.launchtrs_enter_tv
    })
    public void OnClick(View view) {
        // Only these two ids are registered with OnClick, and any other id does nothing.
        switch (view.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.launchtrs_enter_tv:
                submitTransaction();
                break;
        }
    }

    private void submitTransaction() {
        // The flag is set before the request is sent, whatever its outcome.
        MChatApplication.getInstance().isSendPay = true;
        // Only the notes text is percent-encoded, so a note like a&b=c is sent as a%26b%3Dc and
        // cannot split into extra parameters.
        String url = ApiUrls.launchTransactionUrl + "UserKey=" + MChatApplication.getInstance().UserKey + "&UserCustomerId="
                + UserSession.getInstance().userCustomerId + "&" + "Id=" + transactionId + "&TransactionInfo="
                + Uri.encode(launchtrsTransactionnotesEtv.getText().toString()) + "&Type=" + transactionType;
        HttpManager.getInstance().get(url, new ResponseCallback(){
            @Override
            public void onSuccess(Object response) {
                // The cast expects the callback to deliver a LaunchTransBean.
                handleLaunchResult((LaunchTransBean) response);
            }

            @Override
            public void onError() {
                // A connection failure shows a toast and leaves the screen open, so the user can
                // tap enter again.
                Toast.makeText(InquiryLaunchTransactionActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleLaunchResult(LaunchTransBean response) {
        // Each link of the chain is checked, so a missing transaction number counts as failure
        // instead of producing a null extra.
        if (response != null && response.isIsSuccess() && response.getTypes() != null && response.getTypes().getTransactionNo() != null){
            Intent intent = new Intent(InquiryLaunchTransactionActivity.this,Order_PayMent_Mode_Activity.class);
            String orderId = response.getTypes().getTransactionNo();
            intent.putExtra("order", orderId);
            intent.putExtra("isInquiry", "isInquiry");
            intent.putExtra("price",price);
            intent.putExtra("productname",productName);
            // Request code 17 is the one onActivityResult matches, and this activity finishes
            // right after starting the next one.
            startActivityForResult(intent,17);
            finish();
        }else {
            Toast.makeText(InquiryLaunchTransactionActivity.this,"发起交易失败",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 17) {
            // Passes the returned intent up unchanged, with result code 2, to the caller of this
            // screen.
            setResult(2, data);
            finish();
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inquiry_launchtrs_layout);
        // Binding must come before loadTransactionData, which writes into the bound views.
        ButterKnife.bind(this);
        loadTransactionData();

    }

    private void loadTransactionData() {
        transactionId = getIntent().getStringExtra("transactionId");
        // Each extra is read once for the null check and again for the cast; a missing extra
        // leaves its bean field null.
        if (getIntent().getSerializableExtra("item") != null) {
            quotationItem = (QuotatiOfferBean.TypesBean.DataBean) getIntent().getSerializableExtra("item");
        }
        if (getIntent().getSerializableExtra("item2") != null) {
            inquiryItem = (InquiryOfferInfoBean.TypesBean.DataBean) getIntent().getSerializableExtra("item2");
        }
        backName.setText("发起交易");
        // Bean branch: the quotation supplies the product, price and seller details, and the
        // inquiry supplies the total price, remarks and terms.
        if (inquiryItem != null && quotationItem != null) {
            // The field price keeps the inquiry's total price, and the local price string declared
            // below is a separate variable used only for display.
            price = String.valueOf(inquiryItem.getTotalPrice());
            productName = quotationItem.getProductName();
            launchtrsProductImg.setImageUrl(quotationItem.getProductImage());
            launchtrsProductnameTv.setText(quotationItem.getProductName());
            launchtrsNumberTv.setText("采购数量:" + quotationItem.getNum());
            // Example: price 25 and unit kg give ￥25/kg, with 25 colored after Html.fromHtml.
            String price = "￥<font color=\"#f94700\">" + quotationItem.getPrice() + "</font>/" + quotationItem.getUnit();
            launchtrsPriceTv.setText(Html.fromHtml(price));
            // The remarks row and its divider line are shown only when there are remarks;
            // otherwise they are removed from the layout.
            if (StringUtils.isNotEmpty(inquiryItem.getRemarks())) {
                topLine.setVisibility(View.VISIBLE);
                topInquiryInfomationLayout.setVisibility(View.VISIBLE);
                launchtrsInfomationTv.setText(inquiryItem.getRemarks());
            } else {
                topLine.setVisibility(View.GONE);
                topInquiryInfomationLayout.setVisibility(View.GONE);
            }
            // Falls back to the customer name when no contact person is set.
            launchtrsAcountnameTv.setText(StringUtils.isNotEmpty(quotationItem.getContactPerson()) ? quotationItem.getContactPerson() : quotationItem.getUserCustomerName());
            launchtrsCompanynameTv.setText(quotationItem.getCompanyName());
            // Example: a tax rate string of 13 becomes 13.00%. Locale.ENGLISH keeps the decimal
            // point whatever the device locale is.
            launchtrsTaxrateTv.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(quotationItem.getJiaGeShuiLv())) + "%");
            launchtrsPaystyleTv.setText(inquiryItem.getJiaoYiFangShi());
            launchtrsQuotationmethodTv.setText(inquiryItem.getBaoJiaName());
            launchtrsPaymentmethodTv.setText(inquiryItem.getFuKuanFangShi());
            launchtrsInvoicerequirementTv.setText(inquiryItem.getFaPiaoName());
            launchtrsTotalTransactionTv.setText("￥" + quotationItem.getTotalPrice());
            // A freight of exactly 0.00 is shown as ￥0, and any other string, such as 12.50, is
            // shown as ￥12.50.
            launchtrsFreightTv.setText("￥" + (quotationItem.getYunFei().equals("0.00") ? "0" : quotationItem.getYunFei()));
            launchtrsSupphentTv.setText(StringUtils.isNotEmpty(quotationItem.getBuChongShuoMing()) ? quotationItem.getBuChongShuoMing() : "");
        }else if(getIntent().getStringExtra("order") != null){
            String data = getIntent().getStringExtra("order");
            //把获取到的数据转换成json格式
            try {
                JSONArray splitArray = new JSONArray(data);
                JSONObject mJsonObject = (JSONObject) splitArray.get(0);
                // optString returns an empty string for a missing key, so absent fields show as
                // empty text instead of throwing.
                launchtrsProductImg.setImageUrl(mJsonObject.optString("ProductImage"));
                launchtrsProductnameTv.setText(mJsonObject.optString("ProductName"));
                launchtrsNumberTv.setText("采购数量:" + mJsonObject.optString("Num"));
                // Unlike the bean branch, the unit text follows the colored price here, so 25 and
                // kg give 25元/kg.
                String priceHtml = "<font color=\"#f94700\">" + mJsonObject.optString("Price") + "</font>元/"+mJsonObject.optString("Unit");
                launchtrsPriceTv.setText(Html.fromHtml(priceHtml));
                if (StringUtils.isNotEmpty(mJsonObject.optString("Remarks"))) {
                    topLine.setVisibility(View.VISIBLE);
                    topInquiryInfomationLayout.setVisibility(View.VISIBLE);
                    launchtrsInfomationTv.setText(mJsonObject.optString("Remarks"));
                } else {
                    topLine.setVisibility(View.GONE);
                    topInquiryInfomationLayout.setVisibility(View.GONE);
                }
                launchtrsAcountnameTv.setText(StringUtils.isNotEmpty(mJsonObject.optString("ContactPerson")) ? mJsonObject.optString("ContactPerson") : mJsonObject.optString("UserCustomerName"));
                launchtrsCompanynameTv.setText(mJsonObject.optString("CompanyName"));
                launchtrsTaxrateTv.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(mJsonObject.optString("JiaGeShuiLv"))) + "%");
                launchtrsPaystyleTv.setText(mJsonObject.optString("JiaoYiFangShi"));
                launchtrsQuotationmethodTv.setText(mJsonObject.optString("BaoJiaName"));
                launchtrsPaymentmethodTv.setText(mJsonObject.optString("FuKuanFangShi"));
                launchtrsInvoicerequirementTv.setText(mJsonObject.optString("FaPiaoName"));
                launchtrsTotalTransactionTv.setText("￥" + mJsonObject.optString("TotalPrice"));
                launchtrsFreightTv.setText("￥" + (mJsonObject.optString("YunFei").equals("0.00") ? "0" : mJsonObject.optString("YunFei")));
                launchtrsSupphentTv.setText(StringUtils.isNotEmpty(mJsonObject.optString("BuChongShuoMing")) ? mJsonObject.optString("BuChongShuoMing") : "");

                // In this branch the id, price and product name used for submission come from the
                // JSON itself.
                transactionId = mJsonObject.optString("Id");
                price = mJsonObject.optString("TotalPrice");
                productName = mJsonObject.optString("ProductName");
                // optInt yields 0 when state is missing, so only an explicit state of 4 sends Type
                // 1.
                if(mJsonObject.optInt("state") == 4){
                    transactionType = "1";
                }else {
                    transactionType = "0";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The watcher is added in every case, including when neither data source was present.
        launchtrsTransactionnotesEtv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter changes only after an edit, so 37 characters show 37/100; the 100 is
                // fixed text here.
                mTvTextCount.setText(editable.toString().length() + "/" + 100);
            }
        });
    }
}
