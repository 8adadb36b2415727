/*
 * Shows a financing page whose title, header picture and form all depend on the zhaoMeiType extra,
 * and submits a financing application. onCreate reads the extra before initViews, which switches
 * on it. It then wires the back and quick-apply clicks and starts loading the header images.
 * Logged-in users find company, contact and phone filled in from UserSession. submitApply checks
 * login and then each field in order, stops at the first failure with a toast, and posts the form;
 * a return code of "1" closes the page.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.response.FinancialApplyHeaderImgBean;
import com.tornerio.bean.response.UnitBean;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.MyTextView;
import com.tornerio.view.TitleAnimScrollView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FinancialApplyActivity extends CommonBaseActivity implements View.OnClickListener {
    private TitleAnimScrollView scrollView;
    private ImageView headerImage;
    private EditText companyNameEdit;
    private EditText financingAmountEdit;
    private EditText contactEdit;
    private EditText phoneEdit;
    private TextView quickApplyButton;
    private List<FinancialApplyHeaderImgBean> headerImgs = new ArrayList<>();
    /**
     * Read by initViews, handleHeaderImgs and the submitted FType. It must be set before
     * initViews, because a switch on a null String throws NullPointerException.
     */
    private String zhaoMeiType;
    private MyTextView titleText;
    private ImageView backImage;

    private void initViews() {
        scrollView = (TitleAnimScrollView) findViewById(R.id.tasv_scrollview);
        RelativeLayout title = (RelativeLayout) findViewById(R.id.rl_title);
        titleText = (MyTextView) findViewById(R.id.title_mid_tv);
        backImage = (ImageView) findViewById(R.id.iv_back);
        // The form is inflated on its own, its fields are looked up inside it, and then it is
        // added to the scroll view.
        View content = getLayoutInflater().inflate(R.layout.layout_application, null);
        headerImage = (ImageView) content.findViewById(R.id.siv_header);
        View llApplyArea = content.findViewById(R.id.ll_apply_area);
        // Any value not listed keeps the layout's own title; only "7" hides the apply area.
        switch (zhaoMeiType){
            case "1":
                titleText.setText("应收款保理");
                break;
            case "2":
                titleText.setText("订单融资");
                break;
            case "3":
                titleText.setText("仓库质押融资");
                break;
            case "5":
                titleText.setText("一键快速申请");
                break;
            case "4":
                titleText.setText("服务介绍");
                break;
            case "6":
                titleText.setText("申请流程");
                break;
            case "7":
                titleText.setText("准备资料");
                llApplyArea.setVisibility(View.GONE);
                break;
        }
        companyNameEdit = (EditText) content.findViewById(R.id.et_company_name);
        financingAmountEdit = (EditText) content.findViewById(R.id.et_financing_amount);
        contactEdit = (EditText) content.findViewById(R.id.et_contact);
        phoneEdit = (EditText) content.findViewById(R.id.et_phone);
        quickApplyButton = (TextView) content.findViewById(R.id.tv_quick_apply);
        scrollView.addView(content);
        if (MChatApplication.getInstance().isLogin) {
            companyNameEdit.setText(UserSession.getInstance().company);
            // Uses niName when it is not null, otherwise userCustomerName.
            contactEdit.setText(UserSession.getInstance().niName != null ? UserSession.getInstance().niName : UserSession.getInstance().userCustomerName);
            phoneEdit.setText(UserSession.getInstance().mobilePhone);
        }
    }

    private void bindListeners() {
        backImage.setOnClickListener(this);
        quickApplyButton.setOnClickListener(this);
    }

    /**
     * Values are trimmed, so validation and the request both see text without surrounding spaces.
     */
    public String getCompanyName(){
        return companyNameEdit.getText().toString().trim();
    }

    public String getFinancingAmount(){
        return financingAmountEdit.getText().toString().trim();
    }

    public String getContactName(){
        return contactEdit.getText().toString().trim();
    }

    public String getPhone(){
        return phoneEdit.getText().toString().trim();
    }

    public void loadHeaderImage() {
        String headerURL = ApiUrls.headerImgUrl;
        // The response is cast to FinancialApplyHeaderImgBean; on error nothing happens and the
        // header stays empty.
        HttpManager.getInstance().get(headerURL, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                handleHeaderImgs((FinancialApplyHeaderImgBean) object);
            }

            @Override
            public void onError() {

            }
        });
    }

    // Picks the header image whose seq matches the current apply type
    private void handleHeaderImgs(FinancialApplyHeaderImgBean headerImgBean) {
        // Needs a successful response with a non-empty list; otherwise no image is shown.
        if (headerImgBean != null && headerImgBean.isIsSuccess() && headerImgBean.getTypes() != null && headerImgBean.getTypes().getDataList() != null && headerImgBean.getTypes().getDataList().size() > 0) {
            List<FinancialApplyHeaderImgBean.TypesEntity.DataListEntity> imgList = headerImgBean.getTypes().getDataList();
            // Types 1, 2, 3 and 5 use the image with seq 9, type 4 seq 6, type 6 seq 7 and type 7
            // seq 8; every match is passed to displayImage.
            switch (zhaoMeiType) {
                case "1":
                case "2":
                case "3":
                case "5":
                    for (FinancialApplyHeaderImgBean.TypesEntity.DataListEntity data : imgList) {
                        if (data.getSeq() == 9) {
                            ImageLoader.getInstance().displayImage(data.getImgUrl(), headerImage);
                        }
                    }
                    break;
                case "4":
                    for (FinancialApplyHeaderImgBean.TypesEntity.DataListEntity data : imgList) {
                        if (data.getSeq() == 6) {
                            ImageLoader.getInstance().displayImage(data.getImgUrl(), headerImage);
                        }
                    }
                    break;
                case "6":
                    for (FinancialApplyHeaderImgBean.TypesEntity.DataListEntity data : imgList) {
                        if (data.getSeq() == 7) {
                            ImageLoader.getInstance().displayImage(data.getImgUrl(), headerImage);
                        }
                    }
                    // After its image is shown, type "6" is replaced by "4", so a later submit
                    // sends FType "4". This happens only when the response passed the check above.
                    zhaoMeiType = "4";
                    break;
                case "7":
                    for (FinancialApplyHeaderImgBean.TypesEntity.DataListEntity data : imgList) {
                        if (data.getSeq() == 8) {
                            ImageLoader.getInstance().displayImage(data.getImgUrl(), headerImage);
                        }
                    }
                    break;
            }

        }
    }

    public void submitApply() {
        HashMap<String, String> map = new HashMap<>();
        // Login is checked before any field, so a logged-out user only sees the login dialog.
        if (!MChatApplication.getInstance().isLogin) {
            AppUtils.showDefaultLoginDialog(this);
            return;
        }
        if (TextUtils.isEmpty(getCompanyName())){
            // Each empty field shows its own hint text as the message.
            Toast.makeText(this, companyNameEdit.getHint(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(getFinancingAmount())){
            Toast.makeText(this, financingAmountEdit.getHint(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Non-digits or values beyond int range, such as "1.5" or "3000000000", are rejected like
        // non-positive amounts. Only positive whole numbers pass.
        int amount;
        try {
            amount = Integer.parseInt(getFinancingAmount());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0){
            Toast.makeText(this, "融资金额必须大于0", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(getContactName())){
            Toast.makeText(this, contactEdit.getHint(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(getPhone())){
            Toast.makeText(this, phoneEdit.getHint(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: "13800000000" passes, with 11 characters starting with "1"; "0138000000" fails.
        // Only length and the first character are checked.
        if(getPhone().length() != 11 || !getPhone().startsWith("1")){
            Toast.makeText(this, "请输入有效的手机号码！", Toast.LENGTH_SHORT).show();
            return;
        }
        map.put("Method", "Financing");
        map.put("CompanyName", getCompanyName());
        // Sends the trimmed text, not the parsed number: "007" passes as 7 but is sent as "007".
        map.put("Financing", getFinancingAmount());
        map.put("ContractName", getContactName());
        map.put("Tel", getPhone());
        map.put("FType", zhaoMeiType);
        map.put("UserCustomerId", "Financing");
        HttpManager.getInstance().postForm(ApiUrls.submitUrl, map, this, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                handleSubmitResult((UnitBean)object);
            }

            @Override
            public void onError() {
                Toast.makeText(FinancialApplyActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleSubmitResult(UnitBean unitBean) {
        // Only return code "1" counts as success; a null bean is treated as failure.
        if (unitBean != null && "1".equals(unitBean.getReturnCode())){
            Toast.makeText(FinancialApplyActivity.this, "恭喜您！申请成功，稍后会有星桥金融专员联系您，请保持电话畅通", Toast.LENGTH_SHORT).show();
            this.finish();
        }else {
            Toast.makeText(FinancialApplyActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_quick_apply:
                submitApply();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_title_gradient_scrollview);
        // Read before initViews, which switches on it.
        zhaoMeiType = getIntent().getStringExtra("zhaoMeiType");
        initViews();
        bindListeners();
        loadHeaderImage();
    }
}
