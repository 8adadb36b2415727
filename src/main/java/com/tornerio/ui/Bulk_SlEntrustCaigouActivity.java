/*
 * Shows a listing passed in the "data" extra and collects a delegated purchase request for it: a
 * price range, quantity, area, address and remarks. The fields in the summary depend on isBulk and
 * the strType code. onClick uses the same pair to pick which ApiUrls endpoint receives the form.
 * The area picker, started with request code 405, answers through onActivityResult, which puts
 * areaId into requestParams and fills areaText. submitEntrust then validates the inputs, adds the
 * remaining fields to that same map, posts it, and closes the screen on success.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.CommonListBean;
import com.tornerio.bean.CompanyReleaseBean;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 委托采购
 */
public class Bulk_SlEntrustCaigouActivity extends CommonBaseActivity implements
        View.OnClickListener {
    private TextView titleText, areaText, submitButton;
    private EditText priceMaxEdit, priceMinEdit, countEdit, addressEdit,
            remarksEdit;
    /**
     * Boxed, but always set from getBooleanExtra with a false default, so it is never null after
     * initView.
     */
    private Boolean isBulk;//是否是散料
    private CompanyReleaseBean.DataListBean entrustData;//委托采购数据
    /**
     * Filled from two places: areaId from the picker result, everything else in submitEntrust. It
     * lives as long as the screen, so a retry after a failure overwrites the same keys.
     */
    private Map<String, String> requestParams = new HashMap<>();
    private String entrustType;

    private void initView() {
        entrustData = (CompanyReleaseBean.DataListBean) getIntent().getSerializableExtra("data");
        isBulk = getIntent().getBooleanExtra("isBulk", false);
        // Both the "data" and "strType" extras are required, since initView and onClick call
        // methods on them directly.
        entrustType = getIntent().getStringExtra("strType");
        titleText = (TextView) findViewById(R.id.back_name);
        titleText.setText("委托采购");
        findViewById(R.id.imageView_back).setOnClickListener(this);
        // Bulk listings show the product name and, for "666", the Qnet value in 大卡. Other listings
        // show brand and enterprise. Below the branches, weight, price and date are shown for
        // every type: a price of 0 reads 面议, and createTime keeps only the part before its first
        // space.
        if (isBulk) {
            if (entrustType.equals("666")) {
                ((TextView) findViewById(R.id.item_detail_name))
                        .setText(entrustData.getMaterialName() + "    " + entrustData.getProductname() + "  " + entrustData.getQnet() + "大卡");
                ((TextView) findViewById(R.id.item_detail_adress)).setText(entrustData.getAddress());
                findViewById(R.id.item_detail_btn).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.item_detail_name))
                        .setText(entrustData.getMaterialName() + "    " + entrustData.getProductname());
                ((TextView) findViewById(R.id.item_detail_adress)).setText(entrustData.getAddress());
            }
        } else {
            if (entrustType.equals("999")) {
                ((TextView) findViewById(R.id.item_detail_name))
                        .setText(entrustData.getMaterialName() + "    " + entrustData.getBrandName() + "  " + entrustData.getEnterpriseName());
                ((TextView) findViewById(R.id.item_detail_adress)).setText(entrustData.getAreaName());
            } else {
                ((TextView) findViewById(R.id.item_detail_name))
                        .setText(entrustData.getMaterialName() + "    " + entrustData.getBrandName() + "  " + entrustData.getEnterpriseName());
                ((TextView) findViewById(R.id.item_detail_adress)).setText(entrustData.getAreaName());
                findViewById(R.id.item_detail_btn).setVisibility(View.GONE);
            }
        }
        ((TextView) findViewById(R.id.item_detail_weight)).setText(entrustData.getNumber() + "吨");
        ((TextView) findViewById(R.id.item_detail_unit)).setText(entrustData.getPrice() == 0 ? "面议" : AppUtils.formatDecimalTrimmed(entrustData.getPrice()) + "元/吨");
        ((TextView) findViewById(R.id.item_detail_time)).setText(entrustData.getCreateTime().split(" ")[0]);
        // Hidden here whatever the type, so the detail button never shows on this screen.
        findViewById(R.id.item_detail_btn).setVisibility(View.GONE);

        priceMaxEdit = (EditText) findViewById(R.id.entrustciagou_satrprice_edit);
        priceMinEdit = (EditText) findViewById(R.id.entrustciagou_enterprice_edit);
        countEdit = (EditText) findViewById(R.id.entrustciagou_num_edit);
        addressEdit = (EditText) findViewById(R.id.entrustciagou_address_tv);
        remarksEdit = (EditText) findViewById(R.id.entrustciagou_remarks_tv);
        areaText = (TextView) findViewById(R.id.entrustciagou_areaorcity_tv);
        areaText.setOnClickListener(this);
        submitButton = (TextView) findViewById(R.id.entrustciagou_btn);
        submitButton.setOnClickListener(this);
        priceMinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears priceMinEdit whenever its trimmed text starts with '0', as with "0" or
                // "05". The clear fires afterTextChanged again with empty text, where indexOf
                // returns -1, so it does not loop.
                if (priceMinEdit.getText().toString().trim().indexOf('0') == 0) {
                    priceMinEdit.setText("");
                    Toast.makeText(Bulk_SlEntrustCaigouActivity.this, "最大价格不能为0", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 委托采购网络请求
     *
     * @param entrustUrl
     */
    private void submitEntrust(String entrustUrl) {
        // All four starred fields must be non-empty. areaText only gets text from the picker
        // result.
        if (StringUtils.isEmpty(priceMaxEdit.getText().toString()) ||
                StringUtils.isEmpty(priceMinEdit.getText().toString()) ||
                StringUtils.isEmpty(countEdit.getText().toString()) ||
                StringUtils.isEmpty(areaText.getText().toString())) {
            Toast.makeText(this, "请完善*标记的内容", Toast.LENGTH_SHORT).show();
            return;
        }

        int alterCount, minPrice, maxPrice;
        try {
            alterCount = Integer.valueOf(countEdit.getText().toString());
            // minPrice is parsed from priceMaxEdit, the first field, which is sent as priceMin.
            // maxPrice comes from priceMinEdit, the second field, which is sent as priceMax.
            // Integer parsing rejects decimals such as "12.5".
            minPrice = Integer.parseInt(priceMaxEdit.getText().toString());
            maxPrice = Integer.parseInt(priceMinEdit.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入正确的数字", Toast.LENGTH_SHORT).show();
            return;
        }
        // Zero or a negative count stops the submit before anything is sent.
        if (alterCount <= 0) {
            Toast.makeText(this, "数量必须大于0", Toast.LENGTH_SHORT).show();
            return;
        }
        //需要验证价格区间，第一个价格不能大于第二个价格
        if (minPrice > maxPrice) {
            Toast.makeText(this, "价格区间应该按照升序格式", Toast.LENGTH_SHORT).show();
            return;
        }
        requestParams.put("accountid", UserSession.getInstance().userCustomerId);
        requestParams.put("priceMax", priceMinEdit.getText().toString());
        requestParams.put("priceMin", priceMaxEdit.getText().toString());
        requestParams.put("productPriceId", entrustData.getId() + "");
        requestParams.put("productCount", countEdit.getText().toString());
        requestParams.put("Remark", remarksEdit.getText().toString());
        requestParams.put("detailAddress", addressEdit.getText().toString());
        // Success needs a non-null result, isIsSuccess true and return code "1". Anything else
        // shows a failure toast and leaves the screen open with the inputs kept.
        HttpManager.getInstance().postForm(entrustUrl, requestParams, this, new ResponseCallback() {
            public void handleResponse(CommonListBean result) {
                if (result != null && result.isIsSuccess() && result.getReturnCode().equals("1")) {
                    Toast.makeText(Bulk_SlEntrustCaigouActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(Bulk_SlEntrustCaigouActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(Bulk_SlEntrustCaigouActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((CommonListBean) o);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent (the picker closed without a result) is ignored and the area stays
        // unchanged. For 405, cityID is stored under areaId and the label reads areaName, " - ",
        // cityName.
        if (data != null) {
            switch (requestCode) {
                case 405:
                    String code = data.getStringExtra("cityID");
                    String cityName = data.getStringExtra("cityName");

                    data.getStringExtra("areaId");
                    String aName = data.getStringExtra("areaName");

                    requestParams.put("areaId", code);
                    areaText.setText(aName + " - " + cityName);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.entrustciagou_areaorcity_tv://选择区域
                Intent areasIntent = new Intent(this,
                        AreaOrTypesSLListActivity.class);
                startActivityForResult(areasIntent, 405);
                break;
            case R.id.entrustciagou_btn://发布委托采购
                // A user who is not logged in gets the login dialog and nothing is posted. For
                // bulk listings only "666" and "777" have endpoints, so any other strType does
                // nothing. Non-bulk "999" has its own URL, and all others use ENTRUST_URL.
                if (MChatApplication.getInstance().isLogin) {
                    if (isBulk) {
                        if (entrustType.equals("666")) {
                            submitEntrust(ApiUrls.BULK_ENTRUST_666_URL);
                        } else if (entrustType.equals("777")) {
                            submitEntrust(ApiUrls.BULK_ENTRUST_777_URL);
                        }
                    } else {
                        if (entrustType.equals("999")) {
                            submitEntrust(ApiUrls.ENTRUST_999_URL);
                        } else {
                            submitEntrust(ApiUrls.ENTRUST_URL);
                        }
                    }
                } else {
                    AppUtils.showDefaultLoginDialog(Bulk_SlEntrustCaigouActivity.this);
                }
                break;
            case R.id.imageView_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.bulk_sl_entrustcaigou_layout);
        initView();
    }
}
