/*
 * Shows one purchase inquiry and either lets the user enter and submit a quote for it, or shows an
 * existing quote read-only. onCreate binds the views, builds the hint texts and then runs
 * initData. initData fills the screen from a bean passed in the Intent, or, when there is none,
 * sends a detail request whose result passes through onInquiryLoaded to fillProductInfo. Both
 * paths pick one of two modes: an editable form with the submit button, or a block of formatted
 * quote values. A submit click goes through OnClick to submitProcessing, which checks the price,
 * posts the form with inquiryId and closes the screen on success.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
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
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.bean.response.QuoteListResponse;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.MyTextView;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.HashMap;
import java.util.Locale;

//询价处理
public class InquiryProcessingAcitivity extends CommonBaseActivity {


    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null until then.
     */
    @BindView(R.id.imageView_back)
    ImageView imageViewBack;
    @BindView(R.id.back_name)
    MyTextView backName;

    @BindView(R.id.pros_left_img)
    SoleImageView prosLeftImg;
    @BindView(R.id.pros_product_name_tv)
    MyTextView prosProductNameTv;
    @BindView(R.id.pros_companyname_tv)
    MyTextView prosCompanynameTv;
    @BindView(R.id.pros_contentname_tv)
    MyTextView prosContentnameTv;
    @BindView(R.id.pros_contentiphone_tv)
    MyTextView prosContentiphoneTv;
    @BindView(R.id.pros_address_tv)
    MyTextView prosAddressTv;
    @BindView(R.id.pros_quotationmethod_tv)
    MyTextView prosQuotationmethodTv;
    @BindView(R.id.pros_invoicerequirement_tv)
    MyTextView prosInvoicerequirementTv;
    @BindView(R.id.pros_paystyle_tv)
    MyTextView prosPaystyleTv;
    @BindView(R.id.pros_paymethod_tv)
    MyTextView prosPaymethodTv;

    @BindView(R.id.pros_freight_etv)
    EditText prosFreightEtv;
    @BindView(R.id.pros_unitprice_etv)
    EditText prosUnitpricEtv;
    @BindView(R.id.pros_taxrate_etv)
    EditText prosTaxrateEtv;
    @BindView(R.id.pros_stockingperiod_etv)
    EditText prosStockingperiodEtv;
    @BindView(R.id.pros_supplementary_etv)
    EditText prosSupplementaryEtv;
    @BindView(R.id.pros_freight_tv)
    MyTextView prosFreightTv;
    @BindView(R.id.pros_unitprice_tv)
    MyTextView prosUnitpriceTv;
    @BindView(R.id.pros_taxrate_tv)
    MyTextView prosTaxrateTv;
    @BindView(R.id.pros_stockingperiod_tv)
    MyTextView prosStockingperiodTv;
    @BindView(R.id.pros_supplementary_tv)
    MyTextView prosSupplementaryTv;
    /**
     * prosBoom1Layout is shown in editable mode and prosBoom5Layout in read-only mode; initData
     * and fillProductInfo always set one VISIBLE and the other GONE.
     */
    @BindView(R.id.pros_boom1_layout)
    LinearLayout prosBoom1Layout;
    @BindView(R.id.pros_boom5_layout)
    LinearLayout prosBoom5Layout;
    @BindView(R.id.pros_enter_tv)
    MyTextView prosEnterTv;
    @BindView(R.id.tv_text_count)
    MyTextView mTvTextCount; //补充说明字数


    /**
     * Bean taken from the Intent under "dateBean"; when it is null the details come from the
     * detail request instead.
     */
    private QuoteListResponse.TypesBean.DataBean InquirybeanFrom;
    /**
     * Mode value from the "type" extra, defaulting to 0. Only 1 selects the editable form and any
     * other value the read-only view. It matters only when a bean was passed.
     */
    private int processType;
    private String inquiryKey = "";
    /**
     * Id sent both in the detail request URL and in the submit form; it starts as the "inquiryId"
     * extra and is replaced by the bean's id whenever a bean is available.
     */
    private String inquiryId = "";

    // 预定义HTML格式的提示文本
    private Spanned freightHint;
    private Spanned unitPriceHint;
    private Spanned taxRateHint;
    private Spanned stockingPeriodHint;
    private Spanned supplementaryHint;

    /**
     * Each hint is wrapped in a font tag with a fixed color; Html.fromHtml turns the markup into a
     * styled Spanned that setHint accepts. Both fill paths reuse these objects, so this must run
     * before initData or the fields get no hint.
     */
    private void initHintTexts() {
        freightHint = Html.fromHtml("<font color='#CACACF'>请输入运费</font>");
        unitPriceHint = Html.fromHtml("<font color='#CACACF'>请输入产品单价</font>");
        taxRateHint = Html.fromHtml("<font color='#CACACF'>请输入价格汇率</font>");
        stockingPeriodHint = Html.fromHtml("<font color='#CACACF'>请输入备货期</font>");
        supplementaryHint = Html.fromHtml("<font color='#CACACF'>请输入报价补充说明</font>");
    }


    /**
     * 限制小数点后2位
     */
    public static void restrictTaxRateInput(final EditText text) {
        // Corrections happen in onTextChanged. Each setText inside fires this same watcher again,
        // so the new text is re-checked before the outer call carries on with its local copy of s.
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //小数点前最多2位数
                if (s.toString().contains(".")) {
                    // Counts the characters after the dot. For "12.345" that is 6 - 1 - 2 = 3, so
                    // the text is cut to indexOf(".") + 3 characters, giving "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        text.setText(s);
                        text.setSelection(s.length());
                    }
                } else if (s.length() >= 3) {
                    // Without a dot, a third character is trimmed away, e.g. "123" becomes "12".
                    s = s.toString().substring(0, 2);
                    text.setText(s);
                    text.setSelection(s.length());
                }

                // A lone dot gets a leading zero, so "." becomes "0." with the cursor after both
                // characters.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    text.setText(s);
                    text.setSelection(2);
                }

                // A leading zero may only be followed by a dot: "05" collapses to "0", while "0.5"
                // is left alone.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        text.setText(s.subSequence(0, 1));
                        text.setSelection(1);

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

    }

    private void initData() {
        // getSerializableExtra returns null when the caller put no such extra, which sends the
        // method down the request branch below.
        InquirybeanFrom = (QuoteListResponse.TypesBean.DataBean) getIntent()
                .getSerializableExtra("dateBean");
        processType = getIntent().getIntExtra("type", 0);

        backName.setText("处理询价详情");

        // This extra only serves as a fallback id; the bean branch overwrites it.
        if (getIntent().getStringExtra("inquiryId") != null) {
            inquiryId = getIntent().getStringExtra("inquiryId");
        }
        if (InquirybeanFrom != null) { // 使用Intent传入的数据
            inquiryId = String.valueOf(InquirybeanFrom.getId());
            prosLeftImg.setImageUrl(InquirybeanFrom.getProductImage());
            prosProductNameTv.setText(InquirybeanFrom.getProductName());
            prosCompanynameTv.setText(InquirybeanFrom.getCompanyName());
            prosContentnameTv.setText(InquirybeanFrom.getContactPerson());
            prosContentiphoneTv.setText(InquirybeanFrom.getMobilePhone());
            // The address is the three region names joined with no separator.
            prosAddressTv.setText(InquirybeanFrom.getShouHuoDiQu_PName()
                    + InquirybeanFrom.getShouHuoDiQu_TName()
                    + InquirybeanFrom.getShouHuoDiQu_CName());
            prosQuotationmethodTv.setText(InquirybeanFrom.getBaoJiaName());
            prosInvoicerequirementTv.setText(InquirybeanFrom.getFaPiaoName());
            prosPaystyleTv.setText(InquirybeanFrom.getFuKuanFangShi());
            prosPaymethodTv.setText(InquirybeanFrom.getJiaoYiFangShi());

            // processType chooses the mode only for Intent-supplied data; data from the detail
            // request uses the state check in fillProductInfo instead.
            if (processType == 1) {
                prosBoom1Layout.setVisibility(View.VISIBLE);
                prosBoom5Layout.setVisibility(View.GONE);
                prosEnterTv.setVisibility(View.VISIBLE);
                prosFreightEtv.setHint(freightHint);
                prosUnitpricEtv.setHint(unitPriceHint);
                prosTaxrateEtv.setHint(taxRateHint);
                prosStockingperiodEtv.setHint(stockingPeriodHint);
                prosSupplementaryEtv.setHint(supplementaryHint);

            } else {
                prosBoom1Layout.setVisibility(View.GONE);
                prosBoom5Layout.setVisibility(View.VISIBLE);
                prosEnterTv.setVisibility(View.GONE);
                prosFreightTv.setText(InquirybeanFrom.getYunFei() + "元");
                prosUnitpriceTv.setText(InquirybeanFrom.getPrice() + "元/"
                        + InquirybeanFrom.getUnit());
                // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale,
                // so a rate of 13 shows as "13.00%".
                prosTaxrateTv.setText(String.format(Locale.ENGLISH, "%.2f", Double.valueOf(InquirybeanFrom.getJiaGeShuiLv())) + "%");
                prosStockingperiodTv.setText(InquirybeanFrom.getBeiHuoQi()
                        + "天");
                // A null or empty note is shown as an empty string.
                prosSupplementaryTv.setText(StringUtils
                        .isNotEmpty(InquirybeanFrom.getBuChongShuoMing()) ? InquirybeanFrom
                        .getBuChongShuoMing() + "" : "");
            }

        } else { // 通过接口获取报价详情

            // The fields are filled later, when the callback succeeds. inquiryId must already hold
            // the extra here because it goes into the URL; it stays empty if neither the extra nor
            // a bean was given.
            requestInquiryDetail();

        }

        //显示补充说明的字数
        prosSupplementaryEtv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length against 100, e.g. 15 characters gives "15/100"; it
                // changes only when the text is edited.
                mTvTextCount.setText(editable.toString().length() + "/100");
            }
        });
        // Both input filters are attached on every path, including the request path, before any
        // details arrive.
        restrictTaxRateInput(prosTaxrateEtv);
        restrictUnitPriceInput(prosUnitpricEtv);
    }

    /**
     * 限制最多8位整数和两位小数
     */
    private void restrictUnitPriceInput(final EditText text) {
        // Same scheme as restrictTaxRateInput with a wider whole-number part: up to eight digits
        // before the dot and two after it, with the same leading-zero and lone-dot rules.
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //小数点前最多8位数
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        text.setText(s);
                        text.setSelection(s.length());
                    }
                } else if (s.length() >= 9) {
                    // Without a dot, a ninth digit is trimmed away, e.g. "123456789" becomes
                    // "12345678".
                    s = s.toString().substring(0, 8);
                    text.setText(s);
                    text.setSelection(s.length());
                }

                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    text.setText(s);
                    text.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        text.setText(s.subSequence(0, 1));
                        text.setSelection(1);

                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    private void requestInquiryDetail() {

        // UserKey and UserCustomerId are read from app-wide singletons at call time, so they must
        // already be set when this screen loads.
        String strUrl = ApiUrls.INQUIRY_OFFER_INFO_URL + "UserKey="
                + MChatApplication.getInstance().UserKey
                + "&UserCustomerId=" + UserSession.getInstance().userCustomerId
                + "&Id=" + inquiryId;

        // 日志中不输出UserKey
        Logger.info("msg", ">>>>>>>>>>>>strUrl====" + ApiUrls.INQUIRY_OFFER_INFO_URL + "Id=" + inquiryId);
        // Only the success callback acts; it casts the result to InquiryOfferInfoBean and hands it
        // on.
        HttpManager.getInstance().get(strUrl, new ResponseCallback() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(Object object) {

                onInquiryLoaded((InquiryOfferInfoBean) object);

            }
        });

    }

    private void onInquiryLoaded(InquiryOfferInfoBean object) {
        // Checks each level of the nested response in turn. A null object, a false success flag,
        // missing types or data, or an empty list all leave the screen unchanged. Only the first
        // data entry is shown.
        if (object != null && object.isIsSuccess() && object.getTypes() != null
                && object.getTypes().getData() != null && object.getTypes().getData().size() > 0) {
            InquiryOfferInfoBean.TypesBean.DataBean beanFrom = object.getTypes().getData().get(0);
            fillProductInfo(beanFrom);

        }
    }

    private void fillProductInfo(InquiryOfferInfoBean.TypesBean.DataBean beanFrom) {
        prosLeftImg.setImageUrl(beanFrom.getProductImage());
        prosProductNameTv.setText(beanFrom.getProductName());
        prosCompanynameTv.setText(beanFrom.getCompanyName());
        prosContentnameTv.setText(beanFrom.getContactPerson());
        prosContentiphoneTv.setText(beanFrom.getMobilePhone());
        prosAddressTv.setText(beanFrom.getShouHuoDiQu_PName()
                + beanFrom.getShouHuoDiQu_TName()
                + beanFrom.getShouHuoDiQu_CName());
        prosQuotationmethodTv.setText(beanFrom.getBaoJiaName());
        prosInvoicerequirementTv.setText(beanFrom.getFaPiaoName());
        prosPaystyleTv.setText(beanFrom.getFuKuanFangShi());
        prosPaymethodTv.setText(beanFrom.getJiaoYiFangShi());

        // Taking the id from the loaded record means a later submit uses the id of the record
        // actually on screen.
        inquiryId = String.valueOf(beanFrom.getId());

        // State 5 selects the read-only quote view; any other state shows the editable form and
        // the submit button.
        if (beanFrom.getState() != 5) {
            prosBoom1Layout.setVisibility(View.VISIBLE);
            prosBoom5Layout.setVisibility(View.GONE);
            prosEnterTv.setVisibility(View.VISIBLE);
            prosFreightEtv.setHint(freightHint);
            prosUnitpricEtv.setHint(unitPriceHint);
            prosTaxrateEtv.setHint(taxRateHint);
            prosStockingperiodEtv.setHint(stockingPeriodHint);
            prosSupplementaryEtv.setHint(supplementaryHint);
        } else {
            prosBoom1Layout.setVisibility(View.GONE);
            prosBoom5Layout.setVisibility(View.VISIBLE);
            prosEnterTv.setVisibility(View.GONE);
            // Formatting matches the read-only branch of initData, so both data sources display
            // values the same way.
            prosFreightTv.setText(beanFrom.getYunFei() + "元");
            prosUnitpriceTv.setText(beanFrom.getPrice() + "元/"
                    + beanFrom.getUnit());
            prosTaxrateTv.setText(String.format(Locale.ENGLISH, "%.2f", Double.valueOf(beanFrom.getJiaGeShuiLv())) + "%");
            prosStockingperiodTv.setText(beanFrom.getBeiHuoQi() + "天");
            prosSupplementaryTv.setText(StringUtils.isNotEmpty(beanFrom.getBuChongShuoMing()) ? beanFrom.getBuChongShuoMing() + "" : "");
        }
    }

    private void submitProcessing() {
        // The identity fields and freight go into the map first; the quote values are added only
        // after the price passes its checks.
        HashMap<String, String> map = new HashMap<>();
        map.put("UserKey", MChatApplication.getInstance().UserKey);
        map.put("UserCustomerId", UserSession.getInstance().userCustomerId);
        map.put("Id", inquiryId);
        map.put("YunFei", prosFreightEtv.getText().toString());


        // An empty price field becomes "0", which then fails the greater-than-zero check below
        // rather than the prefix check.
        String price = "";
        if (StringUtils.isNotEmpty(prosUnitpricEtv.getText().toString())) {
            price = prosUnitpricEtv.getText().toString();
        } else {
            price = "0";
        }
        // Rejects prices that start with a dot or with two zeros, such as ".5" or "007"; "0.5"
        // goes on to parsing.
        if (price.startsWith(".") || price.startsWith("00") || price.startsWith("00.")) {
            Toast.makeText(this, "价格输入有误", Toast.LENGTH_SHORT).show();
        } else {
            // Text that still does not parse, such as "1.2.3", gets the same message.
            Double typetPrice;
            try {
                typetPrice = Double.valueOf(Double.parseDouble(price));
            } catch (NumberFormatException e) {
                Toast.makeText(this, "价格输入有误", Toast.LENGTH_SHORT).show();
                return;
            }
            // Zero and negatives stop here; both a typed "0" and the empty-field default show the
            // greater-than-zero message.
            if (typetPrice <= 0) {
                Toast.makeText(this, "价格应大于0", Toast.LENGTH_SHORT).show();
            } else {
                // The raw field text is sent rather than the parsed number. Tax rate, stocking
                // period and remark are sent as typed, with no checks in this method.
                map.put("price", prosUnitpricEtv.getText().toString());
                map.put("JiaGeShuiLv", prosTaxrateEtv.getText().toString());
                map.put("BeiHuoQi", prosStockingperiodEtv.getText().toString());
                map.put("Remark", prosSupplementaryEtv.getText().toString());


                // The activity is passed to postForm along with the callback. On error a timeout
                // message is shown and the form stays open so the user can try again.
                HttpManager.getInstance().postForm(ApiUrls.PROCESS_INQUIRY_URL, map, this, new ResponseCallback() {
                    @Override
                    public void onError() {
                        Toast.makeText(InquiryProcessingAcitivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object object) {
                        onSubmitResult((CommonResponse) object);
                    }
                });
            }
        }
    }

    private void onSubmitResult(CommonResponse object) {
        // A null response or a false IsSuccess both show the failure message and keep the screen
        // open.
        if (object != null && object.IsSuccess) {

            // Sets an app-wide flag on the application singleton before the screen closes.
            MChatApplication.getInstance().isProcessing = true;

            Toast.makeText(this, "处理成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, "处理失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The annotation lists no ids; the view binder attaches this handler to the back image and the
     * submit text, and the switch tells them apart.
     */
    @OnClick
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                this.finish();
                break;
            case R.id.pros_enter_tv:
                submitProcessing();
                break;
            default:
                break;
        }

    }

    /**
     * Order matters: views must be bound before initData uses them, and the hints must be built
     * before initData passes them to setHint.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inquiry_pros_layout);
        ButterKnife.bind(this);
        initHintTexts();
        initData();
    }
}
