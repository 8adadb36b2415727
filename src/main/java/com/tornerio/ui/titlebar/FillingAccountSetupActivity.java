/*
 * Shows a profile-completion screen where each field (head image, company name, industry, company
 * address, name, city, mobile, position) has an empty row and a filled row, and one of the two is
 * made visible from UserSession and UserInfoChecker. onCreate binds the views, shows the loading
 * dialog and starts the company-info and certificate loads. onResume redraws every row from the
 * session, because the child screens change it. Taps open editor or picker screens with request
 * codes, and onActivityResult writes each returned value to the view, to UserSession and to the
 * local UserDetail record; a returned city is also posted to the server. The title-bar save posts
 * company info through postCompanyInfo only when values differ from the baseline captured at load
 * time, and a picked head image is uploaded through HttpPostFormService.
 */
package com.tornerio.ui.titlebar;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.image.ImageLoader;
import com.tornerio.bean.CategoryBean;
import com.tornerio.bean.response.CompanyCertificateResponse;
import com.tornerio.bean.response.CompanyInfoResponse;
import com.tornerio.dialog.GetPhotoDialogFragment;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.ui.AutoMatchCompanyActivity;
import com.tornerio.ui.BindAccountActivity;
import com.tornerio.ui.CategorySeleteActivity;
import com.tornerio.ui.ChangeInfoActivity;
import com.tornerio.ui.City_ListView_Activity;
import com.tornerio.utils.AppState2;
import com.tornerio.utils.AppThreadPool;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserInfoChecker;
import com.tornerio.utils.UserSession;
import com.tornerio.view.RoundAngleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.db.CategoryManager;
import com.galvanix.ichat.db.UserDetailDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class FillingAccountSetupActivity extends CommonBaseActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    private Context context = this;

    /**
     * Labels for the company-type adapter built in onCreate.
     */
    private static final String[] companyTypes = { "生产型", "贸易型", "服务型", "政府", "其他机构" };

    private TextView cityView;
    private TextView positionView;
    private TextView mobileView;
    private TextView saveView;

    /**
     * Built in initDatePicker with today's date; its listener is this activity's onDateSet.
     */
    private DatePickerDialog datePickerDialog;

    private boolean photoPending;
    private boolean needReloadCertificate;
    private RelativeLayout companyNameLayout;
    private RelativeLayout companyAddressLayout;
    private RelativeLayout industryLayout;
    private RelativeLayout mobileLayout;
    private RelativeLayout logoSelectLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout cityLayout;
    private RelativeLayout positionLayout;
    private RelativeLayout companyNameFilledLayout;
    private RelativeLayout mobileFilledLayout;
    private RelativeLayout companyAddressFilledLayout;
    private RelativeLayout industryFilledLayout;
    private RelativeLayout logoFilledLayout;
    private RelativeLayout nameFilledLayout;
    private RelativeLayout cityFilledLayout;
    private RelativeLayout positionFilledLayout;
    private LinearLayout notFilledLayout;
    private String initialThirdCategoryName;
    private String initialSecondCategoryName;
    private String initialFirstCategoryName;
    private String initialIndustryText;
    /**
     * Path of the last image picked in the photo dialog. It is what uploadHeadImage sends and what
     * the session and the local record store as the head image.
     */
    private String headImagePath = "";
    /**
     * Intent that started this activity, captured in onCreate. uploadHeadImage adds the picked
     * image path and a head-image marker to it.
     */
    private Intent launchIntent;


    private RoundAngleImageView logoImage;
    private RelativeLayout logoContainer;
    private LoadingDialog3 loadingDialog;



    private ImageView backIcon;
    private ArrayAdapter<String> companyTypeAdapter;
    private ArrayList<CompanyInfoResponse> companyInfos;
    private TextView companyNameView;
    private TextView industryNameView;
    private TextView companyAddressView;

    /**
     * Trimmed company name from the latest save attempt or from the company-name editor.
     * saveIfChanged reads it after saveCompanyInfo to decide whether to finish.
     */
    private String pendingCompanyName;

    private TextView nameFilledView;
    private TextView cityFilledView;
    private TextView positionFilledView;

    private GetPhotoDialogFragment photoDialog;

    /**
     * Targets HttpPostFormService. It is built in onCreate and started by uploadHeadImage, so it
     * must exist before any upload runs.
     */
    private Intent serviceIntent;
    private TextView nameView;
    /**
     * Passed to HttpPostFormService.init in uploadHeadImage. Only message 11001 is acted on; every
     * other what value is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // connection timed out
                case 11001:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(FillingAccountSetupActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };


    private boolean industryLoaded = false;
    /**
     * Working model sent with every company save. It starts as the default literal, is replaced by
     * the loaded value and is compared with originalWorkingModel to detect a change.
     */
    private String workingModel = "服务型";
    private String originalWorkingModel = "";
    private String originalCompanyType = "";

    private String extraText = "";
    private File photoFile = null;
    private File cropFile = null;
    /**
     * Placeholder object until loadCompanyInfo gets at least one entry, then that first entry. Its
     * address is the baseline that saveIfChanged compares against.
     */
    private CompanyInfoResponse companyInfo = new CompanyInfoResponse();

    /**
     * Set in onResume when any industry level in the session is non-empty, and it then shows the
     * filled industry row. Nothing here clears it, so after it is set the filled row is chosen on
     * every later resume.
     */
    private boolean industryMissing = false;



    /**
     * Set when the industry picker is opened and cleared in the next onResume.
     */
    private boolean industryPickerOpened = false;


    /**
     * Index of the selected top-level category within the level-1 category list, or -1 when
     * unknown. It is sent to the picker as frist_position.
     */
    private int industryPosition = -1;


    /**
     * The category names and ids take the session's big, mid and small industry values when the
     * activity object is created. A picker result overwrites them level by level.
     */
    private String firstCategoryName = UserSession.getInstance().bigIndustryName;

    private String secondCategoryName = UserSession.getInstance().midIndustryName;

    private String thirdCategoryName = UserSession.getInstance().smallIndustryName;

    private String firstCategoryId = UserSession.getInstance().bigIndustryId;
    private String secondCategoryId = UserSession.getInstance().midIndustryId;
    private String thirdCategoryId = UserSession.getInstance().smallIndustryId;


    /**
     * Works out industryPosition on a shared background thread so that the database queries stay
     * off the UI thread. It loads all level-1 categories and the level-1 category matching
     * firstCategoryId, then records the index where their industry ids match.
     */
    private void findIndustryPosition() {
        AppThreadPool.getExecutor(AppThreadPool.ENUM_Thread_Level.TL_common).submit(new Runnable() {
            @Override
            public void run() {
                if (firstCategoryId != null) {
                    List<CategoryBean> categoryByFirst = CategoryManager.getManager().queryCategoryByLevel("1");
                    List<CategoryBean> tempcategoryByFirst = CategoryManager.getManager().queryCategoryByIndustryIdAndLevel(firstCategoryId, "1");
                    for (int i = 0; i < categoryByFirst.size(); i++) {
                        // The loop does not stop on a match, so the last matching index wins. With
                        // no match, industryPosition keeps its old value. Example: a level-1 list
                        // [A, B, C] with firstCategoryId naming B gives 1.
                        if (categoryByFirst.get(i).getIndustryId().equals(tempcategoryByFirst.get(0).getIndustryId())) {
                            industryPosition = i;
                        }
                    }
                }
            }
        });
    }


    private void resetIndustry() {
    }

    /**
     * Binds every row and label and routes their clicks to onClick. It then shows the empty or the
     * filled row for each field from the session; onResume repeats the same visibility rules.
     */
    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.title_left_iv);
        backIcon.setOnClickListener(this);
        TextView middleTitle = (TextView) findViewById(R.id.title_mid_tv);
        middleTitle.setText("完善资料");
        logoSelectLayout = findViewById(R.id.logo_select_picture_image);
        logoFilledLayout = findViewById(R.id.logo_select_picture_image_filled);
        companyNameLayout = findViewById(R.id.rl_company_name);
        companyAddressLayout = findViewById(R.id.rl_company_address);
        industryLayout = findViewById(R.id.rl_industry);
        mobileFilledLayout = findViewById(R.id.rl_mobile_filled);
        mobileLayout = findViewById(R.id.rl_mobile);
        notFilledLayout = findViewById(R.id.ll_notfilled);
        nameLayout = findViewById(R.id.rl_name);
        cityLayout = findViewById(R.id.rl_city);
        positionLayout = findViewById(R.id.rl_zhiwei);

        logoSelectLayout.setOnClickListener(this);
        companyNameLayout.setOnClickListener(this);
        companyAddressLayout.setOnClickListener(this);
        // nameView, cityView and positionView look up the same ids as nameFilledView,
        // cityFilledView and positionFilledView below, so each pair refers to one widget.
        nameView = findViewById(R.id.person_name_filled);
        cityView = findViewById(R.id.person_city_filled);
        positionView = findViewById(R.id.person_position_filled);
        saveView = findViewById(R.id.title_right_tv);
        saveView.setOnClickListener(this);



        industryLayout.setOnClickListener(this);
        mobileFilledLayout.setOnClickListener(this);
        mobileLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        // Same id as the lookup above, so this returns the same view again.
        logoFilledLayout = findViewById(R.id.logo_select_picture_image_filled);
        companyNameFilledLayout = findViewById(R.id.rl_company_name_filled);
        companyAddressFilledLayout = findViewById(R.id.rl_company_address_filled);
        industryFilledLayout = findViewById(R.id.rl_industry_filled);
        nameFilledLayout = findViewById(R.id.rl_name_filled);
        cityFilledLayout = findViewById(R.id.rl_city_filled);
        positionFilledLayout = findViewById(R.id.rl_zhiwei_filled);
        logoFilledLayout.setOnClickListener(this);
        companyNameFilledLayout.setOnClickListener(this);
        companyAddressFilledLayout.setOnClickListener(this);
        industryFilledLayout.setOnClickListener(this);
        nameFilledLayout.setOnClickListener(this);
        cityFilledLayout.setOnClickListener(this);
        positionFilledLayout.setOnClickListener(this);
        companyNameView = findViewById(R.id.companyName_filled);
        industryNameView = findViewById(R.id.industry_name_filled);
        companyAddressView = findViewById(R.id.companyAddress_filled);
        nameFilledView = findViewById(R.id.person_name_filled);
        cityFilledView = findViewById(R.id.person_city_filled);
        positionFilledView = findViewById(R.id.person_position_filled);
        mobileView = findViewById(R.id.mobile_name_filled);
        logoImage = findViewById(R.id.logo_picture_filled);


        // Must run before any tap on the logo rows, since both logo click cases show photoDialog.
        initPhotoDialog();

        // With no head image, the select row and the default icon are shown. Otherwise the filled
        // row loads the session's head image through ImageLoader.
        if(UserInfoChecker.getInstance().isHeadImgEmpty()){
            logoSelectLayout.setVisibility(View.VISIBLE);
            logoFilledLayout.setVisibility(View.GONE);
            logoImage.setImageResource(R.drawable.icon_048);
        } else {
            logoSelectLayout.setVisibility(View.GONE);
            logoFilledLayout.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(UserSession.getInstance().headImg, logoImage);
        }

        if(UserInfoChecker.getInstance().isCompanyEmpty()) {
            companyNameLayout.setVisibility(View.VISIBLE);
            companyNameFilledLayout.setVisibility(View.GONE);
        } else {
            companyNameLayout.setVisibility(View.GONE);
            companyNameFilledLayout.setVisibility(View.VISIBLE);
            companyNameView.setText(UserSession.getInstance().company);
        }

        // Only the mid industry level decides the row here, and its name is the text shown.
        // onResume later weighs all three levels and may replace this text.
        if(UserInfoChecker.getInstance().isIndustrySecondEmpty()) {
            industryLayout.setVisibility(View.VISIBLE);
            industryFilledLayout.setVisibility(View.GONE);
        } else {
            industryLayout.setVisibility(View.GONE);
            industryFilledLayout.setVisibility(View.VISIBLE);
            industryNameView.setText(UserSession.getInstance().midIndustryName);
        }

        if(UserInfoChecker.getInstance().isCompanyAddressEmpty()) {
            companyAddressLayout.setVisibility(View.VISIBLE);
            companyAddressFilledLayout.setVisibility(View.GONE);
        } else {
            companyAddressLayout.setVisibility(View.GONE);
            companyAddressFilledLayout.setVisibility(View.VISIBLE);
            companyAddressView.setText(UserSession.getInstance().companyAddress);
        }

        if(UserInfoChecker.getInstance().isNickNameEmpty()) {
            nameLayout.setVisibility(View.VISIBLE);
            nameFilledLayout.setVisibility(View.GONE);
        } else {
            nameLayout.setVisibility(View.GONE);
            nameFilledLayout.setVisibility(View.VISIBLE);
            nameFilledView.setText(UserSession.getInstance().niName);
        }

        if(UserInfoChecker.getInstance().isCityEmpty()) {
            cityLayout.setVisibility(View.VISIBLE);
            cityFilledLayout.setVisibility(View.GONE);
        } else {
            cityLayout.setVisibility(View.GONE);
            cityFilledLayout.setVisibility(View.VISIBLE);
            // The city comes from the session when it is set, else from the stored UserDetail
            // record.
            if(StringUtils.isNotEmpty(UserSession.getInstance().city)){
                cityFilledView.setText(UserSession.getInstance().city);
            }else {
                UserDetail userDetail = UserDetailDBManager.getManager().getCurrentUser();
                cityFilledView.setText(userDetail.City);
            }
        }

        // An empty phone number and the placeholder literal both count as unbound and show the
        // bind row.
        if(StringUtils.isEmpty(UserSession.getInstance().mobilePhone) || UserSession.getInstance().mobilePhone.equals("未绑定")) {
            mobileLayout.setVisibility(View.VISIBLE);
            mobileFilledLayout.setVisibility(View.GONE);
        } else {
            mobileLayout.setVisibility(View.GONE);
            mobileFilledLayout.setVisibility(View.VISIBLE);
            mobileView.setText(UserSession.getInstance().mobilePhone);
        }

        if(UserInfoChecker.getInstance().isProfessionEmpty()) {
            positionLayout.setVisibility(View.VISIBLE);
            positionFilledLayout.setVisibility(View.GONE);
        } else {
            positionLayout.setVisibility(View.GONE);
            positionFilledLayout.setVisibility(View.VISIBLE);
            positionFilledView.setText(UserSession.getInstance().profession);
        }
        // Same id as logoSelectLayout, so this is that row; onCreate sets its click listener a
        // second time.
        logoContainer = (RelativeLayout) findViewById(R.id.logo_select_picture_image);
        logoImage.setVisibility(View.VISIBLE);

        initDatePicker();


        // Same id as industryLayout, whose listener is already this activity.
        findViewById(R.id.rl_industry).setOnClickListener(this);
    }
    /**
     * 初始化拍照选择图片dialog
     */
    private void initPhotoDialog() {
        photoDialog= new GetPhotoDialogFragment();
        // Select type 12 is handed unchanged to the dialog fragment.
        photoDialog.setSelectType(12);
        photoDialog.setListener(new GetPhotoDialogFragment.OnPhotoSelectedListener() {
            @Override
            public void onImageSelected(String uri) {
                headImagePath = uri;
                // The picked file is decoded and shown right away, before any upload result is
                // known.
                Bitmap bitmap = BitmapFactory.decodeFile(uri);
                logoImage.setImageBitmap(bitmap);
                //更新本地用户信息
                UserDetailDBManager manager = UserDetailDBManager.getManager();
                UserDetail user = manager.getCurrentUser();
                // The session and the record change together, and only when a current user record
                // exists. The upload below runs either way.
                if(user!=null) {
                    UserSession.getInstance().headImg = headImagePath;
                    user.HeadImg = headImagePath;
                    manager.modifyProfile(user);
                }
                //上传头像至服务器
                uploadHeadImage(headImagePath);
            }
        });
    }
    private void initDatePicker() {
        // Calendar.MONTH is zero-based, the same convention DatePickerDialog uses for monthOfYear,
        // so the three values pass straight through.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(new Date());

        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new DatePickerDialog(this, this, year, monthOfYear, dayOfMonth);
    }

    /**
     * Builds the company form from the screen and posts it through postCompanyInfo.
     * pendingCompanyName is set first, even on the empty-name path, because saveIfChanged reads it
     * right after this returns.
     */
    private void saveCompanyInfo(){
        pendingCompanyName = companyNameView.getText().toString().trim();

        Map<String,String> map = new HashMap<>();
        map.put("AccountId", UserSession.getInstance().accountId);
        // Registered fund, company type, turnover and employee count are sent as fixed zero or
        // empty values. Only the working model, the name and the address come from this screen.
        map.put("RegFund", "0");
        map.put("CompanyType", "");
        map.put("WorkingModel", workingModel);
        map.put("Turnover", "0");
        map.put("EmployeeNum", "");
        map.put("CompanyName", pendingCompanyName);
        map.put("CompanyAddress", companyAddressView.getText().toString().trim());
        map.put("UserCustomerId", UserSession.getInstance().userCustomerId);
        map.put("UserKey", MChatApplication.getInstance().UserKey);

        // A name of only spaces trims to empty. Example: "  " gives a toast and no request, so
        // saveIfChanged does not finish either.
        if(StringUtils.isEmpty(pendingCompanyName)) {
            Toast.makeText(context, R.string.text23, Toast.LENGTH_SHORT).show();
        } else {
            postCompanyInfo(map, ApiUrls.UPDATE_COMPANY_INFO);
        }
    }

    /**
     * Saves and closes only when something differs from the loaded baseline. A null companyInfo
     * counts as a change. If nothing differs, tapping save does nothing and the screen stays open;
     * with an empty company name it stays open after the prompt. finish runs right after the
     * request is queued, so its result arrives after the activity is finishing.
     */
    private void saveIfChanged() {
        // Example: after a load whose first entry has no working model, originalWorkingModel is
        // the default literal and workingModel is empty, so they differ and a save runs. After an
        // empty load, originalWorkingModel is empty while workingModel keeps its field default, so
        // a save also runs.
        if (companyInfo == null ||
                !workingModel.equals(originalWorkingModel) ||
                !industryNameView.getText().toString().trim().equals(initialIndustryText) ||
                !companyAddressView.getText().toString().equals(companyInfo.getCompanyAddress())) {
            saveCompanyInfo();
            if (StringUtils.isNotEmpty(pendingCompanyName)) {
                finish();
            }
        }
    }

    /**
     * Fetches the account's company list by AccountId and sets the change-detection baselines from
     * its first entry. Both callbacks dismiss the loading dialog shown in onCreate.
     */
    private void loadCompanyInfo() {
        String url = ApiUrls.COMPANY_INFO + "AccountId=" + UserSession.getInstance().accountId;
        Logger.error("CompanySetup", " company url:" + url);

        HttpManager.getInstance().get(url, new ResponseCallback<List<CompanyInfoResponse>>() {
            @Override
            public void onError() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(FillingAccountSetupActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<CompanyInfoResponse> companyInfoResponses) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                companyInfos = (ArrayList<CompanyInfoResponse>) companyInfoResponses;
                // With no entries, both baselines become empty and companyInfo keeps its
                // placeholder.
                if (companyInfos == null || companyInfos.size() == 0) {
                    originalWorkingModel = "";
                    originalCompanyType = "";
                    return;
                }
                CompanyInfoResponse companyInfoResponse = companyInfos.get(0);
                companyInfo = companyInfoResponse;

                // The initial category names are copied from the session, not from the response.
                initialThirdCategoryName = UserSession.getInstance().smallIndustryName;
                initialSecondCategoryName = UserSession.getInstance().midIndustryName;
                initialFirstCategoryName = UserSession.getInstance().bigIndustryName;

                // A null working model from the server makes the baseline the default literal and
                // the current value empty, so the next save sends an empty working model.
                if(companyInfoResponse.getWorkingModel() != null){
                    originalWorkingModel = companyInfo.getWorkingModel();
                    workingModel = companyInfo.getWorkingModel();
                }
                else{
                    originalWorkingModel = "服务型";
                    workingModel = "";
                }
            }

        });
    }

    /**
     * Requests the account's certificate list; the id is appended straight to the URL. No request
     * is made once the activity is finishing, which also covers the reload in onResume.
     */
    private void loadCompanyCertificate() {
        if (isFinishing()) return;
        String url = ApiUrls.COMPANY_CERTIFICATE +
                UserSession.getInstance().accountId;
        HttpManager.getInstance().get(url,
                new ResponseCallback<List<CompanyCertificateResponse>>() {
                    @Override
                    public void onError() {
                        // The certificate and company loads share one loading dialog, and
                        // whichever callback comes first dismisses it.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(FillingAccountSetupActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(List<CompanyCertificateResponse> companyCertificateResponses) {

                        if (companyCertificateResponses == null || companyCertificateResponses.size() <= 0) {

                        } else {

                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        // Request codes match the screens opened in onClick: 101 company name, 102 address, 104
        // name, 105 position, 106 industry. For 101 to 105 only result code 64 is applied; any
        // other result returns at once, skipping the city switch and the super call.
        switch (requestCode) {
            case 101:
                if (resultCode == 64 ) {
                    String city = data.getStringExtra("info");
                    // The local named city holds the returned company name, which is also copied
                    // to pendingCompanyName.
                    pendingCompanyName = city;
                    if(data != null && city != null) {
                        // Company, name and position changes raise the shared profileChanged flag;
                        // the address branch does not.
                        AppState2.getInstance().profileChanged = true;
                        companyNameView.setText(city);
                        UserDetailDBManager manager = UserDetailDBManager.getManager();
                        UserDetail user = manager.getCurrentUser();
                        if(user!=null) {
                            UserSession.getInstance().company = city;
                            user.Company = city;
                            manager.modifyProfile(user);
                        }
                    }
                    break;
                }
                return;
            case 102:
                if (resultCode == 64 ) {
                    // The address is stored untrimmed in the view, the session and the record.
                    // saveIfChanged compares the view text with the loaded address.
                    String address = data.getStringExtra("info");
                    if(data != null && address != null) {
                        companyAddressView.setText(address);
                        UserDetailDBManager manager = UserDetailDBManager.getManager();
                        UserDetail user = manager.getCurrentUser();
                        if(user!=null) {
                            UserSession.getInstance().companyAddress = address;
                            user.CompanyAddress = address;
                            manager.modifyProfile(user);
                        }
                    }
                    break;
                }
                return;
            case 104:
                if (resultCode == 64 ) {
                    String name = data.getStringExtra("info");
                    if(data != null && name != null) {
                        UserSession.getInstance().niName = name;
                        AppState2.getInstance().profileChanged = true;
                        nameView.setText(name);
                        UserDetailDBManager manager = UserDetailDBManager.getManager();
                        UserDetail user = manager.getCurrentUser();
                        if(user!=null) {
                            UserSession.getInstance().niName = name;
                            user.niName = name;
                            manager.modifyProfile(user);
                        }
                    }
                    break;
                }
                return;
            case 105:
                if (resultCode == 64 ) {
                    String position = data.getStringExtra("info");
                    if(data != null && position != null) {
                        UserSession.getInstance().profession = position;
                        AppState2.getInstance().profileChanged = true;
                        positionFilledView.setText(position);
                        UserDetailDBManager manager = UserDetailDBManager.getManager();
                        UserDetail user = manager.getCurrentUser();
                        if(user!=null) {
                            UserSession.getInstance().profession = position;
                            user.Profession = position;
                            manager.modifyProfile(user);
                        }
                    }
                    break;
                }
                return;
            case 106:
                // 106 is handled for any result code as long as data is present; null data returns
                // at once. Each level is replaced only when the picker returned a non-empty id, so
                // a level it leaves out keeps its earlier id and name.
                if(data != null) {
                    if (StringUtils.isNotEmpty(data.getStringExtra("categroyFirstId")) ) {
                        firstCategoryId = data.getStringExtra("categroyFirstId");
                        firstCategoryName = data.getStringExtra("categroyFirstName");
                    }

                    if (StringUtils.isNotEmpty(data.getStringExtra("categroySecondId"))) {
                        secondCategoryId = data.getStringExtra("categroySecondId");
                        secondCategoryName = data.getStringExtra("categroySecondName");
                    }

                    if (StringUtils.isNotEmpty(data.getStringExtra("categroyThirdId"))) {
                        thirdCategoryId = data.getStringExtra("categroyThirdId");
                        thirdCategoryName = data.getStringExtra("categroyThirdName");
                    }
                    // A missing extra resets the position to -1. findIndustryPosition below then
                    // recomputes it from firstCategoryId on a background thread.
                    industryPosition = data.getIntExtra("frist_position", -1);
                    StringBuffer hystModels = new StringBuffer();
                    // Example: first A, second B and third C give "A > B > C"; with no third name
                    // the text is "A > B". If this text differs from initialIndustryText, the next
                    // save posts.
                    if (firstCategoryId != null) {
                        hystModels.append(firstCategoryName+" > "+secondCategoryName);
                    }

                    if (!TextUtils.isEmpty(thirdCategoryName)) {
                        hystModels.append(" > "+thirdCategoryName);
                    }
                    if (!TextUtils.isEmpty(hystModels.toString())){industryNameView.setText(hystModels.toString());}
                    industryNameView.invalidate();
                    findIndustryPosition();
                    break;
                }
                return;
            default:
                break;
        }
        // Reached after a handled request code or an unlisted one, such as the city picker's 0.
        // The city picker reports its choice with result code 8888.
        switch (resultCode) {
            case 8888:
                LinearLayout parent = findViewById(R.id.parent);
                // Focus moves to the root layout before the new city is shown.
                parent.setFocusable(true);
                parent.setFocusableInTouchMode(true);
                parent.requestFocus();
                String city = data.getStringExtra("AreaName");
                cityView.setText(city);
                UserDetailDBManager manager = UserDetailDBManager.getManager();
                UserDetail user = manager.getCurrentUser();
                if(user!=null) {
                    UserSession.getInstance().city = city;
                    user.City = city;
                    manager.modifyProfile(user);
                }
                // The city is sent to the server through postCompanyInfo. On success, that
                // callback also rewrites the company and address in the session and the record
                // from the current views.
                Map<String,String> map = new HashMap<>();
                map.put("UserCustomerId", UserSession.getInstance().userCustomerId);
                map.put("City", city);
                map.put("UserKey", MChatApplication.getInstance().UserKey);
                postCompanyInfo(map, ApiUrls.UPDATE_USER_INFO);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Sends the head image as a form upload. The text map identifies the user, and the file map
     * carries the path under HeadImg, or an empty string for an empty path.
     * HttpPostFormService.init gets the URL, both maps, this activity and the handler before
     * serviceIntent starts the service.
     */
    private void uploadHeadImage(String path) {
        Map<String, String> urls = new HashMap<>();
        urls.put("UserCustomerId", UserSession.getInstance().userCustomerId);
        urls.put("UserKey", MChatApplication.getInstance().UserKey);

        Map<String, String> imgpaths = new HashMap<>();
        if (path.length() > 0) {
            imgpaths.put("HeadImg", path);
        } else
            imgpaths.put("HeadImg", "");

        // The path and a head-image marker are added to the intent that launched this activity,
        // not to serviceIntent.
        launchIntent.putExtra("imagePath", path);
        launchIntent.putExtra("isHeadImg","1");
        HttpPostFormService.init(ApiUrls.UPLOAD_HEAD_IMG, urls, imgpaths, FillingAccountSetupActivity.this, handler);
        startService(serviceIntent);
    }


    /**
     * Each empty row and its filled counterpart share one case, so editing works the same whether
     * or not the field was already set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                // Leaves without saving; only the title-bar save runs saveIfChanged.
                this.finish();
                break;
            case R.id.title_right_tv:
                saveIfChanged();
                break;
            case R.id.logo_select_picture_image:
                photoPending = true;
                AppUtils.showPhotoDialog(this, photoDialog);
                break;
            case R.id.rl_company_name:
            case R.id.rl_company_name_filled:
                Intent intent = new Intent();
                intent.setClass(FillingAccountSetupActivity.this, AutoMatchCompanyActivity.class);
                intent.putExtra("title", "公司名称");
                // The current name is passed as oldContent only when it is non-empty.
                if(StringUtils.isNotEmpty(companyNameView.getText().toString())) {
                    intent.putExtra("oldContent", companyNameView.getText().toString());
                }
                startActivityForResult(intent, 101);
                break;
            case R.id.rl_industry:
            case R.id.rl_industry_filled:
                industryPickerOpened = true;
                // The picker gets the current top-level index and the mid and small names so it
                // can open on the current choice. Its result comes back under request code 106.
                Intent intent2 = new Intent(FillingAccountSetupActivity.this, CategorySeleteActivity.class);
                intent2.putExtra("frist_position", industryPosition);
                intent2.putExtra("secondSeletedIndustry", secondCategoryName);
                intent2.putExtra("thirdSeletedIndustry", thirdCategoryName);
                intent2.putExtra("isCategory", true);
                intent2.putExtra("isFromCompanySetupActivity", "yes");
                FillingAccountSetupActivity.this.startActivityForResult(intent2, 106);

                break;
            case R.id.rl_company_address:
            case R.id.rl_company_address_filled:
                Intent intent11 = new Intent();
                intent11.setClass(FillingAccountSetupActivity.this, ChangeInfoActivity.class);
                intent11.putExtra("title", "公司地址");
                intent11.putExtra("maxCount",50);
                String oldAddress =companyAddressView.getText().toString();
                if(!TextUtils.isEmpty(oldAddress)){
                    // Example: a 60-character address is sent as its first 50 characters, matching
                    // maxCount 50.
                    intent11.putExtra("oldContent",oldAddress.length() > 50 ? oldAddress.substring(0,50) : oldAddress);
                }
                startActivityForResult(intent11, 102);
                break;
            case R.id.rl_name:
            case R.id.rl_name_filled:
                Intent intent3 = new Intent();
                intent3.setClass(FillingAccountSetupActivity.this, ChangeInfoActivity.class);
                intent3.putExtra("title", "姓名");
                intent3.putExtra("maxCount",15);
                if(!TextUtils.isEmpty(nameView.getText())) {
                    intent3.putExtra("oldContent", nameView.getText().toString());
                }
                // The editor receives the prompt to show for an empty name, and input is capped at
                // 15 characters.
                intent3.putExtra("toastPrompt",getResources().getString(R.string.niname_can_not_be_empty));
                startActivityForResult(intent3, 104);
                break;
            case R.id.rl_city:
            case R.id.rl_city_filled:
                Intent intent5 = new Intent(FillingAccountSetupActivity.this, City_ListView_Activity.class);
                intent5.putExtra("areaName", cityView.getText().toString());
                intent5.putExtra("from", 1);
                // Request code 0 falls to the default case of the first switch in
                // onActivityResult, and the city comes back through result code 8888.
                startActivityForResult(intent5,0);
                overridePendingTransition(R.anim.slide_up_in, 0);
                break;
            case R.id.rl_mobile:
            case R.id.rl_mobile_filled:
                Intent intent6 = new Intent(FillingAccountSetupActivity.this, BindAccountActivity.class);
                // tempValue1 equal to "1" sends types "1", otherwise an empty types value. The
                // bind screen is started without a result; onResume redraws the mobile row on
                // return.
                if(UserSession.getInstance().tempValue1.equals("1")) {
                    intent6.putExtra("types","1");
                    intent6.putExtra("mobilePhone",UserSession.getInstance().mobilePhone);
                    startActivity(intent6);
                }else {
                    intent6.putExtra("types","");
                    intent6.putExtra("mobilePhone",UserSession.getInstance().mobilePhone);
                    startActivity(intent6);
                }
                break;
            case R.id.rl_zhiwei:
            case R.id.rl_zhiwei_filled:
                Intent intent4 = new Intent();
                intent4.setClass(FillingAccountSetupActivity.this, ChangeInfoActivity.class);
                intent4.putExtra("title", "职位");
                if(!TextUtils.isEmpty(positionView.getText())) {
                    intent4.putExtra("oldContent", positionView.getText().toString());
                }
                startActivityForResult(intent4, 105);
                break;
            case R.id.logo_select_picture_image_filled:
                photoPending = true;
                AppUtils.showPhotoDialog(this, photoDialog);
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personalinfo_setup_layout);
        MChatApplication.addActivity(this);
        launchIntent = getIntent();


        loadingDialog = new LoadingDialog3(context);

        initViews();
        logoContainer.setOnClickListener(this);


        companyTypeAdapter = new ArrayAdapter<String>(context, R.layout.spinner_company_type, companyTypes);
        loadingDialog.show();
        loadCompanyInfo();
        loadCompanyCertificate();
        resetIndustry();
        // Baseline for saveIfChanged, taken from the mid industry name that initViews shows.
        // Example: a session with mid B and small C gives a baseline of "B", then onResume shows
        // "C", so a save would post.
        initialIndustryText = industryNameView.getText().toString();
        // Built after the loads are started; uploadHeadImage needs it before any head-image
        // upload.
        serviceIntent = new Intent();
        serviceIntent.setClass(FillingAccountSetupActivity.this, HttpPostFormService.class);

        // Fills industryPosition in the background so the first picker launch can open on the
        // saved top-level category.
        findIndustryPosition();

    }


    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    }

    @Override
    public void onDestroy() {
        // Removes this screen from the application's activity list and clears the in-memory image
        // cache of the Universal Image Loader.
        MChatApplication.removeActivity(this);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (TextUtils.isEmpty((CharSequence) photoFile)) {
            photoFile = new File(savedInstanceState.getString("filePath"));
        }

        Logger.info("msg", "onRestoreInstanceState");
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores photoFile's path under filePath. When photoFile is null, String.valueOf stores
        // the text null.
        outState.putString("filePath", String.valueOf(photoFile));
        Logger.info("msg", "onSaveInstanceState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picker bookkeeping: the flag set in onClick is cleared on the first resume after the
        // picker.
        if(industryPickerOpened) {
            industryPickerOpened = false;
            resetIndustry();
        }
        if(StringUtils.isEmpty(UserSession.getInstance().mobilePhone) || UserSession.getInstance().mobilePhone.equals("未绑定")) {
            mobileLayout.setVisibility(View.VISIBLE);
            mobileFilledLayout.setVisibility(View.GONE);
        } else {
            mobileLayout.setVisibility(View.GONE);
            mobileFilledLayout.setVisibility(View.VISIBLE);
            mobileView.setText(UserSession.getInstance().mobilePhone);
        }

        if(UserInfoChecker.getInstance().isHeadImgEmpty()){
            logoSelectLayout.setVisibility(View.VISIBLE);
            logoFilledLayout.setVisibility(View.GONE);
            logoImage.setImageResource(R.drawable.icon_048);
        } else {
            logoSelectLayout.setVisibility(View.GONE);
            logoFilledLayout.setVisibility(View.VISIBLE);
            // For the filled row, the image already set in initViews or by the photo dialog is
            // kept.
            String url = UserSession.getInstance().headImg;
        }

        if(UserInfoChecker.getInstance().isCompanyEmpty()) {
            companyNameLayout.setVisibility(View.VISIBLE);
            companyNameFilledLayout.setVisibility(View.GONE);
        } else {
            companyNameLayout.setVisibility(View.GONE);
            companyNameFilledLayout.setVisibility(View.VISIBLE);
            companyNameView.setText(UserSession.getInstance().company);
        }
        String industryText = "";


        // The levels are checked in order first, second, third, so the deepest non-empty name
        // wins. Example: big A, mid B and small empty give "B"; with small C the text is "C".
        if(!UserInfoChecker.getInstance().isIndustryFirstEmpty()) {
            industryMissing = true;
            industryText = UserSession.getInstance().bigIndustryName;

        }

        if(!UserInfoChecker.getInstance().isIndustrySecondEmpty()) {
            industryMissing = true;
            industryText = UserSession.getInstance().midIndustryName;

        }
        if(!UserInfoChecker.getInstance().isIndustryThirdEmpty()) {
            industryMissing = true;
            industryText = UserSession.getInstance().smallIndustryName;

        }

        if(!industryMissing) {
            industryLayout.setVisibility(View.VISIBLE);
            industryFilledLayout.setVisibility(View.GONE);
        } else {
            industryLayout.setVisibility(View.GONE);
            industryFilledLayout.setVisibility(View.VISIBLE);
            industryNameView.setText(industryText);
        }

        if(UserInfoChecker.getInstance().isCompanyAddressEmpty()) {
            companyAddressLayout.setVisibility(View.VISIBLE);
            companyAddressFilledLayout.setVisibility(View.GONE);
        } else {
            companyAddressLayout.setVisibility(View.GONE);
            companyAddressFilledLayout.setVisibility(View.VISIBLE);
            companyAddressView.setText(UserSession.getInstance().companyAddress);
        }

        if(UserInfoChecker.getInstance().isNickNameEmpty()) {
            nameLayout.setVisibility(View.VISIBLE);
            nameFilledLayout.setVisibility(View.GONE);
        } else {
            nameLayout.setVisibility(View.GONE);
            nameFilledLayout.setVisibility(View.VISIBLE);
            nameFilledView.setText(UserSession.getInstance().niName);
        }

        if(UserInfoChecker.getInstance().isCityEmpty()) {
            cityLayout.setVisibility(View.VISIBLE);
            cityFilledLayout.setVisibility(View.GONE);
        } else {
            cityLayout.setVisibility(View.GONE);
            cityFilledLayout.setVisibility(View.VISIBLE);
            if(StringUtils.isNotEmpty(UserSession.getInstance().city)){
                cityFilledView.setText(UserSession.getInstance().city);
            }else {
                UserDetail userDetail = UserDetailDBManager.getManager().getCurrentUser();
                cityFilledView.setText(userDetail.City);
            }

        }


        if(UserInfoChecker.getInstance().isProfessionEmpty()) {
            positionLayout.setVisibility(View.VISIBLE);
            positionFilledLayout.setVisibility(View.GONE);
        } else {
            positionLayout.setVisibility(View.GONE);
            positionFilledLayout.setVisibility(View.VISIBLE);
            positionFilledView.setText(UserSession.getInstance().profession);
        }

        // Only a set flag triggers a reload, and the flag is cleared before the request so one
        // resume reloads at most once.
        if (needReloadCertificate) {
            needReloadCertificate = false;
            loadCompanyCertificate();
        }
        // The not-filled banner is hidden once isProfileIncomplete reports false; nothing here
        // makes it visible again.
        if(!UserInfoChecker.getInstance().isProfileIncomplete()) {
            notFilledLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        // Finishes at once without checking for unsaved changes, the same as the back icon.
        this.finish();
    }



    /**
     * Shared by the company save and the city update. The server reports success with the body
     * "1". On success, and only when a current user record exists, the session and the record take
     * the trimmed company name and address from the views, whatever params held.
     */
    private void postCompanyInfo(final Map<String,String> params, String url) {
        HttpManager.getInstance().postForm(url, params, this, new ResponseCallback<String>() {
            @Override
            public void onError() {
                Toast.makeText(FillingAccountSetupActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                if ("1".equals(result)) {
                    UserDetailDBManager manager = UserDetailDBManager.getManager();
                    UserDetail user = manager.getCurrentUser();
                    if(user!=null) {
                        // City is copied from params only when they carry one, as the city update
                        // does with the chosen area name.
                        if (params.containsKey("City")) {
                            UserSession.getInstance().city = params.get("City");
                        }
                        UserSession.getInstance().company = companyNameView.getText().toString().trim();
                        UserSession.getInstance().companyAddress = companyAddressView.getText().toString().trim();
                        user.Company = companyNameView.getText().toString().trim();
                        user.CompanyAddress = companyAddressView.getText().toString().trim();
                        manager.modifyProfile(user);
                        Toast.makeText(FillingAccountSetupActivity.this, "公司资料更新成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any body other than "1" counts as a failure, and the session and the record
                    // stay unchanged.
                    Toast.makeText(FillingAccountSetupActivity.this, "公司资料更新失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
