/*
 * Edits the company profile behind the current session and sends it back to the server. onCreate
 * fills the views from the UserSession singleton, then fetches the company record and certificate
 * list; the first record then overwrites the form and sets the baselines used to detect changes.
 * Taps open picker and editor screens; their results return through onActivityResult by request
 * code (101–104, 128), while screens started without a result set flags that onResume consumes.
 * Back and both title buttons go through saveAndExit, which compares the form with the fetched
 * record and, if anything changed and the founding date is not in the future, posts the form.
 */
package com.tornerio.ui.titlebar;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.image.ImageLoader;
import com.tornerio.bean.CategoryBean;
import com.tornerio.bean.response.CompanyCertificateResponse;
import com.tornerio.bean.response.CompanyInfoResponse;
import com.tornerio.dialog.CompanyTypeDialog;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.ui.AutoMatchCompanyActivity;
import com.tornerio.ui.CategorySeleteActivity;
import com.tornerio.ui.ChangeInfoActivity;
import com.tornerio.ui.CompanyImgActivity;
import com.tornerio.ui.ProductKeywordActivity;
import com.tornerio.utils.AppThreadPool;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.DateTimeChooser;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.db.CategoryManager;
import com.galvanix.ichat.db.UserDetailDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class CompanyAccountSetupActivity extends CommonBaseActivity implements DatePickerDialog.OnDateSetListener,
        View.OnClickListener {
    /**
     * Set in the constructor to the activity itself, so it is usable before onCreate; it serves
     * Toasts and the loading dialog.
     */
    private Context context;
    private TextView titleRightText;// 提交信息
    private RelativeLayout createTimeLayout;
    private RelativeLayout companyIntroduceLayout;
    private TextView companyNameText;
    private TextView companyAddressText;
    private TextView createTimeText;
    /**
     * Company type picked in CompanyTypeDialog or loaded from the record; when it is empty,
     * submitCompanyForm sends originalWorkingModel instead.
     */
    private String workingModel = "";
    /**
     * Keeps this literal until a fetched record, onDateSet or isCreateTimeValid replaces it;
     * submitCompanyForm sends it as CreateTime unless it equals "1990-1-1" or "未设置".
     */
    private String createTime = "2007年09月10日";
    /**
     * Baselines taken from the fetched record and reset to "" when the record list is empty;
     * originalCreateTime also decides whether isCreateTimeValid checks the date at all.
     */
    private String originalWorkingModel = "";
    private String originalCreateTime = "";
    /**
     * Filled from the record's description; introduceText, not this field, is what gets submitted
     * and compared.
     */
    private String companyDesc = "";
    /**
     * Up to three keywords: null means none was loaded, "" means the keyword editor returned it
     * empty. saveAndExit treats null as unchanged and submitCompanyForm sends null as "".
     */
    private String mainProduct1;
    private String mainProduct2;
    private String mainProduct3;
    /**
     * Space-joined keywords for display; initViews appends to the "" start, while the record load
     * and the editor result rebuild it from "".
     */
    private String productKeywords = "";
    /**
     * Full company name; companyNameText shows at most 15 characters plus "...", so submit and the
     * session must read this field rather than the view.
     */
    private String companyName = "";
    private RelativeLayout companyNameLayout;
    private RelativeLayout certificateLayout;
    private RelativeLayout companyAddressLayout;
    private RelativeLayout companyTypeLayout;
    private RelativeLayout productKeywordsLayout;
    private TextView industryText;// 所属行业

    private ImageView logoImage;// 公司LOGO
    private ImageView certificateImage;// 营业执照
    private TextView introduceText;// 公司介绍
    private TextView companyTypeText;
    private TextView productKeywordsText;
    private TextView noCertificateText;

    /**
     * Starts as an empty instance so refreshIndustryText and saveAndExit can call it before the
     * fetch returns; loadCompanyInfo swaps in the first server record.
     */
    private CompanyInfoResponse companyInfo = new CompanyInfoResponse();// 返回的公司信息

    private RelativeLayout logoLayout;
    private LoadingDialog3 loadingDialog;
    private ImageView titleLeftIcon;

    private static final String[] companyTypeNames = {"生产型", "贸易型", "服务型", "政府", "其他机构"};

    /**
     * Index of the top-level industry among level "1" categories, -1 while unknown; handed to the
     * industry picker as "frist_position".
     */
    private int firstIndustryPosition = -1;

    private ArrayList<CompanyInfoResponse> companyInfoList;

    /**
     * Set when a screen is opened from onClick and cleared in onResume, so each return refreshes
     * the matching part only once.
     */
    private boolean industryPickerOpened = false;
    private boolean logoPickerOpened;
    private boolean certificatePickerOpened;

    /**
     * Industry names and ids are copied from the session when the activity is constructed; a
     * picker result (request 104) overwrites them.
     */
    private String firstIndustryName = UserSession.getInstance().bigIndustryName;
    private String secondIndustryName = UserSession.getInstance().midIndustryName;
    private String thirdIndustryName = UserSession.getInstance().smallIndustryName;
    private String firstIndustryId = UserSession.getInstance().bigIndustryId;
    private String secondIndustryId = UserSession.getInstance().midIndustryId;
    private String thirdIndustryId = UserSession.getInstance().smallIndustryId;

    /**
     * Industry text as shown right after onCreate's refresh; saveAndExit compares the current text
     * with it to detect an industry change.
     */
    private String initialIndustryText;

    /**
     * Session industry names captured at the moment the company record arrives.
     */
    private String savedFirstIndustry;

    private String savedSecondIndustry;

    private String savedThirdIndustry;

    public CompanyAccountSetupActivity() {
        super();
        context = this;
    }

    /**
     * Shows the deepest non-empty level and mirrors it into companyInfo: with third "" and second
     * "B", "B" is shown. If the second and third are both empty, the first level is used even when
     * it is empty too.
     */
    private void refreshIndustryText() {
        if (StringUtils.isNotEmpty(thirdIndustryName)) {
            industryText.setText(thirdIndustryName);
            companyInfo.setIndustry(thirdIndustryName);
        } else if (StringUtils.isNotEmpty(secondIndustryName)) {
            industryText.setText(secondIndustryName);
            companyInfo.setIndustry(secondIndustryName);
        } else {
            industryText.setText(firstIndustryName);
            companyInfo.setIndustry(firstIndustryName);
        }
    }

    /**
     * Sends the form and, on a reply of exactly "1", copies the full company name and the shown
     * address into the session and the stored user profile.
     */
    private void postCompanyInfo(final Map<String, String> params, String apiName) {
        HttpManager.getInstance().postForm(apiName, params, this,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object s) {
                        // The success payload for this form post is read as a plain string reply.
                        handleResult((String) s);
                    }

                    @Override
                    public void onError() {
                        // A failed post only shows a timeout toast; the activity has already
                        // finished and nothing is retried.
                        Toast.makeText(CompanyAccountSetupActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                    }

                    public void handleResult(String result) {
                        if ("1".equals(result)) {
                            // 修改 本地存储
                            UserDetailDBManager ud = UserDetailDBManager.getManager();
                            UserDetail detail = ud.getCurrentUser();
                            // Without a stored current user nothing is written locally and no
                            // success toast appears, even though the server accepted the update.
                            if (detail != null) {
                                // The stored profile and the session take the address as shown
                                // and the name from the full companyName field, not the display
                                // text.
                                detail.Company = UserSession.getInstance().company = companyName.trim();
                                detail.CompanyAddress = UserSession.getInstance().companyAddress = companyAddressText.getText().toString().trim();
                                ud.modifyProfile(detail);
                                Toast.makeText(CompanyAccountSetupActivity.this, "公司资料更新成功", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(CompanyAccountSetupActivity.this, "公司资料更新失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Binds views and registers this activity as their click listener, then shows session values
     * so the form is filled before the network reply arrives; logoLayout's listener is added
     * afterwards in onCreate.
     */
    private void initViews() {
        this.titleLeftIcon = (ImageView) findViewById(R.id.title_left_iv);
        this.titleLeftIcon.setOnClickListener(this);
        TextView titleMidText = (TextView) findViewById(R.id.title_mid_tv);
        noCertificateText = (TextView) findViewById(R.id.tv_no_certificate);
        companyTypeText = (TextView) findViewById(R.id.tv_company_type);
        titleMidText.setText(getResources().getString(R.string.enterprise_account_settings));

        companyNameLayout = (RelativeLayout) findViewById(R.id.rl_company_name);
        companyAddressLayout = (RelativeLayout) findViewById(R.id.rl_company_address);
        companyIntroduceLayout = (RelativeLayout) findViewById(R.id.rl_company_introduce);
        companyTypeLayout = (RelativeLayout) findViewById(R.id.rl_company_type);
        companyNameLayout.setOnClickListener(this);
        companyAddressLayout.setOnClickListener(this);
        companyIntroduceLayout.setOnClickListener(this);
        companyTypeLayout.setOnClickListener(this);
        // 公司LOGO
        logoLayout = (RelativeLayout) findViewById(R.id.logo_select_picture_image);
        logoImage = (ImageView) findViewById(R.id.logo_picture);
        logoImage.setVisibility(View.VISIBLE);

        titleRightText = (TextView) findViewById(R.id.title_right_tv);
        titleRightText.setOnClickListener(this);
        titleRightText.setText(R.string.up_step);
        // The right title button stays in the layout but is invisible, so its click path in
        // onClick is only reached if it is made visible elsewhere.
        titleRightText.setVisibility(View.INVISIBLE);

        // 营业年限
        createTimeLayout = (RelativeLayout) findViewById(R.id.company_create_time_layout);
        createTimeLayout.setOnClickListener(this);
        createTimeText = (TextView) findViewById(R.id.create_time);
        createTimeText.setOnClickListener(this);
        // 公司介绍
        introduceText = (TextView) findViewById(R.id.create_introduce);
        certificateLayout = (RelativeLayout) findViewById(R.id.rl_company_certificate);
        certificateLayout.setOnClickListener(this);
        certificateImage = (ImageView) findViewById(R.id.iv_company_certificate);
        // 公司LOGO

        if (!StringUtils.isEmpty(UserSession.getInstance().companyLogoUrl)) {
            ImageLoader.displayImage(UserSession.getInstance().companyLogoUrl, logoImage, 0);
        } else {
            logoImage.setImageResource(R.drawable.icon_093);
        }

        companyAddressText = (TextView) findViewById(R.id.companyAddress);
        if (UserSession.getInstance().companyAddress != null && UserSession.getInstance().companyAddress.length() > 0) {
            companyAddressText.setText(UserSession.getInstance().companyAddress);
        }

        productKeywordsLayout = (RelativeLayout) findViewById(R.id.product_keywords);
        productKeywordsText = (TextView) findViewById(R.id.product_keywords_name);
        productKeywordsLayout.setOnClickListener(this);
        // Each non-empty session keyword is appended with a trailing space: "a", "", "c" gives "a
        // c ".
        if (UserSession.getInstance().productKeyWord1 != null && UserSession.getInstance().productKeyWord1.length() > 0) {
            mainProduct1 = UserSession.getInstance().productKeyWord1;
            productKeywords += mainProduct1 + " ";
        }
        if (UserSession.getInstance().productKeyWord2 != null && UserSession.getInstance().productKeyWord2.length() > 0) {
            mainProduct2 = UserSession.getInstance().productKeyWord2;
            productKeywords += mainProduct2 + " ";
        }
        if (UserSession.getInstance().productKeyWord3 != null && UserSession.getInstance().productKeyWord3.length() > 0) {
            mainProduct3 = UserSession.getInstance().productKeyWord3;
            productKeywords += mainProduct3 + " ";
        }
        productKeywordsText.setText(productKeywords);
        industryText = (TextView) findViewById(R.id.industry_name);
        // The small industry name shows only when both mid and small names are non-empty,
        // otherwise the mid name; refreshIndustryText in onCreate replaces this text straight
        // afterwards.
        if (UserSession.getInstance().midIndustryName != null && UserSession.getInstance().midIndustryName.length() > 0
                && UserSession.getInstance().smallIndustryName != null && UserSession.getInstance().smallIndustryName.length() > 0) {
            industryText.setText(UserSession.getInstance().smallIndustryName);
        } else {
            industryText.setText(UserSession.getInstance().midIndustryName);
        }
        findViewById(R.id.rl_industry).setOnClickListener(this);
        companyNameText = (TextView) findViewById(R.id.companyName);
        if (UserSession.getInstance().company != null && UserSession.getInstance().company.length() > 0) {
            companyName = UserSession.getInstance().company;
            String removeOldName = UserSession.getInstance().company;
            // A 20-character name displays as its first 15 characters plus "...", while
            // companyName keeps all 20.
            if (removeOldName.length() > 15) {
                removeOldName = removeOldName.substring(0, 15) + "...";
            }
            companyNameText.setText(removeOldName);
        }
    }

    /**
     * Runs on the shared common-level thread pool: lists level "1" categories, looks up the row
     * for firstIndustryId and records the index whose industry id matches that row's first entry.
     * The last match wins, and the field is written from the worker thread.
     */
    private void loadFirstIndustryPosition() {
        AppThreadPool.getExecutor(AppThreadPool.ENUM_Thread_Level.TL_common).submit(new Runnable() {
            @Override
            public void run() {
                if (firstIndustryId != null) {
                    List<CategoryBean> catList = CategoryManager.getManager().queryCategoryByLevel("1");
                    List<CategoryBean> subList = CategoryManager.getManager().queryCategoryByIndustryIdAndLevel(
                            firstIndustryId, "1");
                    for (int i = 0; i < catList.size(); i++) {
                        if (catList.get(i).getIndustryId().equals(subList.get(0).getIndustryId())) {
                            firstIndustryPosition = i;
                        }
                    }

                }

            }
        });

    }

    /**
     * Checks the date only when the shown text is non-empty, not "未设置" and different from
     * originalCreateTime; otherwise it returns true. As a side effect it copies the shown text
     * into createTime, which submitCompanyForm then sends.
     */
    private boolean isCreateTimeValid() {

        // 判断营业日期是否合理
        if (createTimeText.getText().toString().trim().length() != 0
                && !"未设置".equals(createTimeText.getText().toString())
                && !originalCreateTime.equals(createTimeText.getText().toString())) {
            // Formatting now and parsing it back yields today at midnight, so an entered date
            // equal to today compares as 0 and passes, while tomorrow compares as -1 and is
            // refused with a toast.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String date = df.format(new Date(System.currentTimeMillis()));
            createTime = createTimeText.getText().toString();
            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            try {
                c1.setTime(df.parse(date));
                c2.setTime(df.parse(createTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            int result = c1.compareTo(c2);
            if (result == -1) {
                Toast.makeText(context, "输入日期必须小于当前日期", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }

        }
        return true;
    }

    /**
     * 提交公司资料填写表单
     */
    private void submitCompanyForm() {
        // Builds every field the update endpoint receives; RegFund, CompanyType, Turnover and
        // EmployeeNum are always sent as fixed "0" or "" values.
        Map<String, String> params = new HashMap<String, String>();
        params.put("AccountId", UserSession.getInstance().accountId);
        // CreateTime is left out for the "1990-1-1" sentinel and for the "未设置" placeholder, so the
        // server keeps whatever it stored.
        if (!"1990-1-1".equals(createTime) && !"未设置".equals(createTime)) {
            params.put("CreateTime", createTime);
        }

        params.put("RegFund", "0");
        params.put("CompanyType", "");

        if (!TextUtils.isEmpty(workingModel)) {
            params.put("WorkingModel", workingModel);
        } else {
            params.put("WorkingModel", originalWorkingModel);
        }
        params.put("Turnover", "0");

        params.put("EmployeeNum", "");
        params.put("CompanyName", companyName);

        if (mainProduct1 == null) {
            params.put("MainProduct", "");

        } else {
            params.put("MainProduct", mainProduct1);

        }
        if (mainProduct2 == null) {
            params.put("MainProduct2", "");

        } else {
            params.put("MainProduct2", mainProduct2);

        }

        if (mainProduct3 == null) {
            params.put("MainProduct3", "");
        } else {
            params.put("MainProduct3", mainProduct3);
        }

        params.put("CompanyAddress", companyAddressText.getText().toString().trim());
        params.put("CompanyDesc", introduceText.getText().toString().trim());

        params.put("UserCustomerId", UserSession.getInstance().userCustomerId);
        params.put("UserKey", MChatApplication.getInstance().UserKey);

        // The empty-name check runs after the map is built but before finish(), so a missing name
        // leaves the activity open with a toast and nothing is sent.
        if (StringUtils.isEmpty(companyName)) {
            Toast.makeText(context, R.string.text23, Toast.LENGTH_SHORT).show();
            return;
        }

        // The activity finishes before the request is sent; the callback still reads the name
        // field and the address view, which keep their values after finish().
        finish();
        // 提交服务器
        postCompanyInfo(params, ApiUrls.COMPANY_INFO_UPDATE_URL);

    }

    /**
     * Closes without a request when all nine compared values match the fetched record; a null
     * keyword counts as a match. For example, editing only the address fails the address
     * comparison and leads to a post. If the date check fails, the activity stays open.
     */
    private void saveAndExit() {
        // 判断填写信息是否改变
        if (companyName.equals(companyInfo.getCompanyName())
                && createTimeText.getText().toString().trim().equals(originalCreateTime)
                && workingModel.equals(companyInfo.getWorkingModel())
                && industryText.getText().toString().trim().equals(initialIndustryText)
                && (mainProduct1 == null || mainProduct1.equals(companyInfo.getMainProduct()))
                && (mainProduct2 == null || mainProduct2.equals(companyInfo.getMainProduct2()))
                && (mainProduct3 == null || mainProduct3.equals(companyInfo.getMainProduct3()))
                && companyAddressText.getText().toString().equals(companyInfo.getCompanyAddress())
                && introduceText.getText().toString().equals(companyInfo.getCompanyDesc())) {
            finish();
            return;
        }
        if (isCreateTimeValid()) {
            // 提交填写的表单信息
            submitCompanyForm();
        }
    }

    private void loadCompanyInfo() {
        // The account id goes into the query string; the callback receives an already parsed list
        // of company records.
        String companyUrl = ApiUrls.COMPANY_INFO_URL + "AccountId=" + UserSession.getInstance().accountId;
        Logger.error("lqx", " company url:" + companyUrl);
        HttpManager.getInstance().get(companyUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                handleCompanyList((List<CompanyInfoResponse>) data);
            }

            @Override
            public void onError() {
                // Both outcomes dismiss the loading dialog that onCreate showed before the two
                // requests.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(CompanyAccountSetupActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            public void handleCompanyList(List<CompanyInfoResponse> value) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The cast requires the callback's list to be an ArrayList.
                companyInfoList = (ArrayList<CompanyInfoResponse>) value;
                // With no record the baselines are cleared and the session-filled views stay;
                // companyInfo keeps its earlier instance.
                if (companyInfoList == null || companyInfoList.size() == 0) {
                    originalWorkingModel = "";
                    originalCreateTime = "";
                    return;

                } else {
                    companyInfo = companyInfoList.get(0);
                }

                savedThirdIndustry = UserSession.getInstance().smallIndustryName;
                savedSecondIndustry = UserSession.getInstance().midIndustryName;
                savedFirstIndustry = UserSession.getInstance().bigIndustryName;

                if (!TextUtils.isEmpty(companyInfo.getWorkingModel())) {
                    originalWorkingModel = companyInfo.getWorkingModel();
                    workingModel = companyInfo.getWorkingModel();
                    companyTypeText.setText(originalWorkingModel);

                } else {
                    originalWorkingModel = "";
                    workingModel = "";
                }
                if (!TextUtils.isEmpty(companyInfo.getCreateTime())) {
                    // Normalises the record date: more than 10 characters keeps the first 10 (the
                    // yyyy-MM-dd part of a longer timestamp), fewer than 7 becomes today's date,
                    // and 7 to 10 characters are kept as they are.
                    if (companyInfo.getCreateTime().length() > 10) {
                        originalCreateTime = companyInfo.getCreateTime().substring(0, 10);
                        createTime = originalCreateTime;
                    } else if (companyInfo.getCreateTime().length() < 7) {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        originalCreateTime = df.format(new Date(System.currentTimeMillis()));
                        createTime = originalCreateTime;

                    } else {
                        originalCreateTime = companyInfo.getCreateTime();
                        createTime = companyInfo.getCreateTime();
                    }

                } else {
                    originalCreateTime = "";
                    createTime = "";
                }

                if (companyInfo.getCompanyDesc() != null) {
                    companyDesc = companyInfo.getCompanyDesc();
                    introduceText.setText(companyDesc);
                } else {
                    companyDesc = "";
                }

                if (companyInfo.getCompanyName() != null) {
                    companyName = companyInfo.getCompanyName();
                    String removeOldName = companyInfo.getCompanyName();
                    if (removeOldName.length() > 15) {
                        removeOldName = removeOldName.substring(0, 15) + "...";
                    }
                    companyNameText.setText(removeOldName);
                }

                // Rebuilt from ""; unlike initViews, the third keyword gets no trailing space, and
                // the joined text is also stored in companyInfo.
                productKeywords = "";
                if (companyInfo.getMainProduct() != null) {

                    mainProduct1 = companyInfo.getMainProduct();
                    productKeywords += companyInfo.getMainProduct() + " ";
                }
                if (companyInfo.getMainProduct2() != null) {
                    mainProduct2 = companyInfo.getMainProduct2();
                    productKeywords += companyInfo.getMainProduct2() + " ";
                }
                if (companyInfo.getMainProduct3() != null) {
                    mainProduct3 = companyInfo.getMainProduct3();
                    productKeywords += companyInfo.getMainProduct3();
                }
                productKeywordsText.setText(productKeywords);
                companyInfo.setProductKeyWord(productKeywords);
                companyTypeText.setText(workingModel);
                // "1900-1-1", "1-1-1" and an empty value display as the "未设置" placeholder, which
                // isCreateTimeValid and submitCompanyForm skip.
                if ("1900-1-1".equals(createTime) || "1-1-1".equals(createTime)
                        || TextUtils.isEmpty(createTime)) {
                    createTimeText.setText("未设置");
                } else {
                    createTimeText.setText(createTime);
                }
            }
        });
    }

    private void loadCertificate() {
        // Skips the request once the activity is finishing; onResume calls this again after the
        // certificate screen returns.
        if (isFinishing())
            return;

        String certificateUrl = ApiUrls.COMPANY_CERTIFICATE_URL + UserSession.getInstance().accountId;

        HttpManager.getInstance().get(certificateUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                handleCertificates((List<CompanyCertificateResponse>) data);
            }

            @Override
            public void onError() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(CompanyAccountSetupActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            public void handleCertificates(List<CompanyCertificateResponse> value) {
                // Only the first certificate's image is displayed; with none, the image is hidden
                // and the no-certificate text shown.
                if (value != null && value.size() > 0) {
                    certificateImage.setVisibility(View.VISIBLE);
                    ImageLoader.displayImage(value.get(0).getImg(), certificateImage, 0);
                    noCertificateText.setVisibility(View.GONE);
                } else {
                    certificateImage.setVisibility(View.GONE);
                    noCertificateText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All handling, including the call to super, happens only when data is non-null; cases
        // 101–103 return early on any result code other than 64, which also skips super.
        if (data != null) {
            switch (requestCode) {
                case 101:
                    if (resultCode == 64) {
                        String getStr = data.getStringExtra("info");
                        if (data != null && getStr != null) {
                            // The full name is stored and only the view is truncated, as in
                            // initViews.
                            companyName = getStr;
                            if (getStr.length() > 15) {
                                getStr = getStr.substring(0, 15) + "...";
                            }
                            companyNameText.setText(getStr);
                        }
                    } else {
                        return;
                    }
                    break;
                case 102:
                    if (resultCode == 64) {
                        String getStr = data.getStringExtra("info");
                        if (data != null && getStr != null) {
                            companyAddressText.setText(getStr);
                        }
                    } else {
                        return;
                    }
                    break;
                case 103:
                    if (resultCode == 64) {
                        String getStr = data.getStringExtra("info");
                        if (data != null && getStr != null) {
                            introduceText.setText(getStr);
                        }
                    } else {
                        return;
                    }
                    break;
                case 104:
                    // No result code check here: each level is overwritten only when its id extra
                    // is non-empty, but a missing third id clears the third level to "". The
                    // position extra then replaces firstIndustryPosition until the background
                    // lookup recomputes it.
                    if (StringUtils.isNotEmpty(data.getStringExtra("categroyFirstId"))) {
                        firstIndustryId = data.getStringExtra("categroyFirstId");
                        firstIndustryName = data.getStringExtra("categroyFirstName");

                    }
                    if (StringUtils.isNotEmpty(data.getStringExtra("categroySecondId"))) {
                        secondIndustryId = data.getStringExtra("categroySecondId");
                        secondIndustryName = data.getStringExtra("categroySecondName");
                    }

                    if (StringUtils.isNotEmpty(data.getStringExtra("categroyThirdId"))) {
                        thirdIndustryId = data.getStringExtra("categroyThirdId");
                        thirdIndustryName = data.getStringExtra("categroyThirdName");
                    } else {
                        thirdIndustryId = "";
                        thirdIndustryName = "";
                    }

                    firstIndustryPosition = data.getIntExtra("frist_position", -1);
                    // Shows a path such as "A > B" or "A > B > C"; onResume runs after this and,
                    // because industryPickerOpened is set, replaces it with the single deepest
                    // name via refreshIndustryText.
                    StringBuffer industryPath = new StringBuffer();
                    if (firstIndustryId != null) {
                        industryPath.append(firstIndustryName + " > " + secondIndustryName);
                    }
                    if (!TextUtils.isEmpty(thirdIndustryName)) {
                        industryPath.append(" > " + thirdIndustryName);
                    }
                    if (!TextUtils.isEmpty(industryPath.toString())) {
                        industryText.setText(industryPath.toString());
                    }
                    industryText.invalidate();
                    loadFirstIndustryPosition();
                    sendBroadcast(new Intent("receiver_reflsh_industry"));
                    break;
                case 128:
                    // Null keywords from the editor become "", so saveAndExit now compares them
                    // with the record instead of treating them as unchanged.
                    if (resultCode == RESULT_OK) {
                        mainProduct1 = data.getStringExtra("product_keyword1");
                        mainProduct2 = data.getStringExtra("product_keyword2");
                        mainProduct3 = data.getStringExtra("product_keyword3");
                        productKeywords = "";
                        if (TextUtils.isEmpty(mainProduct1)) {
                            mainProduct1 = "";
                        } else {
                            productKeywords += mainProduct1 + " ";
                        }
                        if (TextUtils.isEmpty(mainProduct2)) {
                            mainProduct2 = "";
                        } else {
                            productKeywords += mainProduct2 + " ";
                        }
                        if (TextUtils.isEmpty(mainProduct3)) {
                            mainProduct3 = "";
                        } else {
                            productKeywords += mainProduct3;
                        }
                        productKeywordsText.setText(productKeywords);

                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Replaces the default back action: the activity closes only through saveAndExit, so a future
     * founding date keeps it open.
     */
    @Override
    public void onBackPressed() {
        saveAndExit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // === 公司资料填写模块
            case R.id.rl_industry:// 所属行业
                // Current position and names are passed so the picker can preselect them; the
                // result comes back as request 104.
                industryPickerOpened = true;
                Intent intent = new Intent(CompanyAccountSetupActivity.this, CategorySeleteActivity.class);
                intent.putExtra("frist_position", firstIndustryPosition);
                intent.putExtra("secondSeletedIndustry", secondIndustryName);
                intent.putExtra("thirdSeletedIndustry", thirdIndustryName);
                intent.putExtra("isCategory", true);
                intent.putExtra("isFromCompanySetupActivity", "yes");
                startActivityForResult(intent, 104);
                Logger.info("msg", ">>>>>>>>>>>===" + firstIndustryPosition + ">>>==" + secondIndustryName + ">>>>>==" + thirdIndustryName);
                break;
            case R.id.product_keywords:// 产品关键词
                // Keywords come back under the same extra names with RESULT_OK as request 128.
                intent = new Intent();
                intent.setClass(CompanyAccountSetupActivity.this, ProductKeywordActivity.class);
                intent.putExtra("product_keyword1", mainProduct1);
                intent.putExtra("product_keyword2", mainProduct2);
                intent.putExtra("product_keyword3", mainProduct3);
                startActivityForResult(intent, 128);
                break;
            case R.id.title_left_iv:
                // 公司资料填写提交
                if (isCreateTimeValid()) {
                    saveAndExit();
                }
                break;
            case R.id.title_right_tv:// 提交表单
                // 判断填写信息是否改变
                saveAndExit();
                finish();
                break;
            case R.id.rl_company_name:// 公司名称
                intent = new Intent();
                intent.setClass(CompanyAccountSetupActivity.this, AutoMatchCompanyActivity.class);
                intent.putExtra("title", "公司名称");
                intent.putExtra("fromStr", "companyinfo");
                // The full name, not the truncated display, is passed as the old content.
                if (!TextUtils.isEmpty(companyName)) {
                    intent.putExtra("oldContent", companyName);
                }
                startActivityForResult(intent, 101);
                break;
            case R.id.logo_select_picture_image:// 公司logo
                // Started without a result; onResume reloads the logo from the session URL when
                // this flag is set.
                logoPickerOpened = true;
                intent = new Intent();
                intent.setClass(CompanyAccountSetupActivity.this, CompanyImgActivity.class);
                intent.putExtra("isLogo", true);
                startActivity(intent);
                break;
            case R.id.rl_company_certificate:// 营业执照
                // Likewise started without a result; onResume refetches the certificate list.
                certificatePickerOpened = true;
                intent = new Intent();
                intent.setClass(CompanyAccountSetupActivity.this, CompanyImgActivity.class);
                intent.putExtra("isLogo", false);
                startActivity(intent);
                break;
            case R.id.rl_company_address:// 营业地址
                intent = new Intent();
                intent.setClass(CompanyAccountSetupActivity.this, ChangeInfoActivity.class);
                intent.putExtra("title", "公司地址");
                intent.putExtra("maxCount", 50);
                // Old content is cut to 50 characters to match maxCount 50; the introduction below
                // does the same with 3000.
                String content = companyAddressText.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    if (content.length() > 50) {
                        intent.putExtra("oldContent", content.substring(0, 50));
                    } else {
                        intent.putExtra("oldContent", content);
                    }
                }
                startActivityForResult(intent, 102);
                break;
            case R.id.rl_company_introduce:// 公司介绍
                intent = new Intent();
                intent.setClass(CompanyAccountSetupActivity.this, ChangeInfoActivity.class);
                intent.putExtra("title", "公司介绍");
                intent.putExtra("maxCount", 3000);
                intent.putExtra("fromStr", "companyinfo");
                String intro = introduceText.getText().toString();
                if (!TextUtils.isEmpty(intro)) {
                    if (intro.length() > 3000) {
                        intent.putExtra("oldContent", intro.substring(0, 3000));
                    } else {
                        intent.putExtra("oldContent", intro);
                    }
                }
                startActivityForResult(intent, 103);
                break;
            case R.id.rl_company_type:
                // The dialog gets the current type to preselect it; a pick updates both the view
                // and workingModel, which saveAndExit compares.
                CompanyTypeDialog dialog = new CompanyTypeDialog(CompanyAccountSetupActivity.this, workingModel);
                dialog.setListener(new CompanyTypeDialog.OnCompanyTypeSelectedListener() {
                    @Override
                    public void onTypeSelected(String value) {
                        companyTypeText.setText(value);
                        workingModel = value;
                    }
                });
                dialog.show();
                break;
            case R.id.create_time:
            case R.id.company_create_time_layout:
                // The chooser writes into createTimeText; the value is checked later by
                // isCreateTimeValid when the user leaves.
                DateTimeChooser dt = new DateTimeChooser(CompanyAccountSetupActivity.this,
                        createTimeText, "", 1);
                dt.show();
                break;

            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views must be bound before the loading dialog and the requests, because their callbacks
        // write into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.companyaccount_setup_layout);
        MChatApplication.addActivity(this);
        loadingDialog = new LoadingDialog3(context);
        this.initViews();
        this.logoLayout.setOnClickListener(this);
        loadingDialog.show();
        loadCompanyInfo();
        loadCertificate();
        // initialIndustryText is read right after this refresh, so it holds the baseline that
        // saveAndExit compares the industry text against.
        refreshIndustryText();
        initialIndustryText = industryText.getText().toString();
        loadFirstIndustryPosition();
    }

    // implements the interface OnDateSetListener
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        createTime = Integer.toString(year) + "-" + Integer.toString(monthOfYear + 1) + "-"
                + Integer.toString(dayOfMonth);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String date = df.format(new Date(System.currentTimeMillis()));
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c1.setTime(df.parse(date));
            c2.setTime(df.parse(createTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int result = c1.compareTo(c2);
        if (result == -1) {
            Toast.makeText(context, "输入日期必须小于当前日期", Toast.LENGTH_SHORT).show();
            return;
        }
        createTimeText.setText(createTime);

    }

    @Override
    public void onDestroy() {
        // Unregisters from the application's activity list and clears the universal image loader's
        // memory cache before the base teardown.
        MChatApplication.removeActivity(this);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each flag is cleared before its refresh, so returning from an unrelated screen refreshes
        // nothing.
        if (industryPickerOpened) {
            industryPickerOpened = false;
            refreshIndustryText();
        }

        if (logoPickerOpened) {
            logoPickerOpened = false;
            if (!StringUtils.isEmpty(UserSession.getInstance().companyLogoUrl)) {
                ImageLoader.displayImage(UserSession.getInstance().companyLogoUrl, logoImage, 0);
            } else {
                logoImage.setImageResource(R.drawable.company_logo_default);
            }
        }

        if (certificatePickerOpened) {
            certificatePickerOpened = false;
            loadCertificate();
        }

    }

}
