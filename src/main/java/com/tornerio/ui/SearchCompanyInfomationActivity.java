/*
 * Shows a detail screen for one company: it first fills the name, address, contact and phone rows
 * from a JSON string passed in the launching intent, then requests fuller detail from the server
 * and overwrites those rows and several identifiers when the response arrives. onCreate stores the
 * JSON, and initViews binds views, registers listeners, parses the JSON and, only when a company
 * name is present, starts loadCompanyDetail. The success callback stores the parsed
 * CommonCompanyItem and replaces companyId, accountId, userCustomerId and the chat fields. onClick
 * and onItemClick then read those fields to build intents, so their extras depend on whether the
 * response has arrived yet.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornerio.bean.CommonCompanyItem;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.DampView;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.activity.ChatFriendMessageActivity;
import com.galvanix.ichat.activity.MapViewActivity;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.component.MGridView;
import com.galvanix.ichat.util.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for plain view clicks and for product grid item clicks, so
 * every clickable row is routed through onClick by its view id.
 */
public class SearchCompanyInfomationActivity extends CommonBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout productLayout;
    private ImageView titleLeftImage;
    private ImageView cardArrowImage;
    private TextView titleText;
    private SoleImageView headerImage; //背景图
    private SoleImageView sendMessageImage; //聊天图案
    private DampView dampView;
    private ArrayList<String> imageList = new ArrayList<>();
    /**
     * Raw JSON read from the "companyBean" extra in onCreate and parsed once in initViews; the
     * screen never reparses it later.
     */
    private String companyBeanJson; //传过来的数据
    private TextView companyNameText; //公司名称
    private TextView addressText; //地址
    private TextView phoneText; //手机号
    private TextView contactText; //联系人
    private LinearLayout companyInfoLayout; //公司信息布局
    private LinearLayout phoneLayout;
    private LinearLayout addressLayout;
    private LinearLayout contactLayout;

    private LinearLayout productTopLayout;
    private MGridView productGridView;

    private LinearLayout businessFilesLayout;
    private LinearLayout investorLayout;
    private LinearLayout affiliatedEnterpriseLayout;
    private LinearLayout annualReportsLayout;
    private LinearLayout courtNoticeLayout;
    private LinearLayout courtDecisionLayout;
    private LinearLayout creditInformationLayout;
    private LinearLayout personEnforcedLayout;
    private LinearLayout patentLayout;
    private LinearLayout copyrightLayout;
    private LinearLayout brandLayout;
    private LinearLayout companyImgLayout;
    private LinearLayout developmentHistoryLayout;

    private LinearLayout companyNewsLayout;
    private LinearLayout companyJobLayout;

    private ImageView businessFilesImage;
    private ImageView investorImage;
    private ImageView affiliatedEnterpriseImage;
    private ImageView annualReportsImage;
    private ImageView courtDecisionImage;
    private ImageView creditInformationImage;
    private ImageView personEnforcedImage;
    private ImageView patentImage;
    private ImageView copyrightImage;
    private ImageView brandImage;
    private ImageView companyImgImage;
    private ImageView developmentHistoryImage;
    private ImageView companyNewsImage;
    private ImageView companyJobImage;
    /**
     * Null until a detail request succeeds, then replaced by each successful response; several
     * onClick branches check it and its types for null before attaching it to an intent.
     */
    private CommonCompanyItem companyItem;

    private LinearLayout sendMessageLayout; //发消息布局
    private LinearLayout companyRelateLayout; //公司的动态布局

    private String companyName; //公司的名称
    private String headImg; //头像
    private String bgImgUrl; //背景图
    /**
     * Starts as the JSON "CompanyID" value and is replaced by the chat info company id when that
     * id is non-zero; onClick sends it as the "companyID" extra to the record screens.
     */
    private String companyId; // 公司id
    /**
     * Taken from the intent JSON, then replaced by the chat info AccountID once the detail
     * response arrives.
     */
    private String accountId; //公司账号ID
    /**
     * Taken from the intent JSON, then replaced by the chat info id; it also builds the company
     * website URL and decides whether the relate layout is shown.
     */
    private String userCustomerId; //公司的账号ID
    private String legalPersonName;//法人代表的名称
    /**
     * Stays null unless the intent JSON or the detail base info provides a non-empty number; the
     * phone row is hidden while no number is set.
     */
    private String phoneNumber; //手机号
    /**
     * Set only from the chat info in the detail response, so it is null before that arrives; it is
     * sent as "othersId" to the chat and dynamic screens.
     */
    private String userCustomerName; //聊天对象的用户名

    private LinearLayout personDynamicLayout; //个人动态
    private LinearLayout companyWebsiteLayout; //公司网站
    private LinearLayout productWindowLayout; //产品橱窗


    /**
     * Dispatches on the clicked view's id, and each branch builds an explicit intent from the
     * values the fields hold at click time. Two branches are shared through case fall-through: the
     * send-message row and its icon open chat, and the product window row and the product header
     * open the product list.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_left_iv: //返回
                finish();
                break;
            case R.id.ll_send_message: //发消息
            case R.id.iv_send_message:

                // The chat screen receives the chat user name under "othersId" and the legal
                // person name under "othersName"; BgImgUrl and Company are sent as empty strings.
                Intent intentSend = new Intent();
                intentSend.setClass(SearchCompanyInfomationActivity.this, ChatFriendMessageActivity.class);
                intentSend.putExtra("othersId", userCustomerName);
                intentSend.putExtra("othersName", legalPersonName);
                intentSend.putExtra("headimg", headImg);
                intentSend.putExtra("UserCustomerId", userCustomerId);
                intentSend.putExtra("BgImgUrl", "");
                intentSend.putExtra("IsGuanZhued", "1");
                intentSend.putExtra("AccountID", accountId);
                intentSend.putExtra("Company", "");
                intentSend.putExtra("isFromGuanzhu", "0");
                intentSend.putExtra("isFromCompanyName", true);
                startActivity(intentSend);
                break;
            case R.id.ll_person_dynamic: //个人动态
                // Passes the same chat identity and images as the chat branch, plus the background
                // URL taken from the JSON "BgImageUrl".
                Intent intent1 = new Intent(SearchCompanyInfomationActivity.this, PersonDongTanActivity2.class);
                intent1.putExtra("othersId", userCustomerName);
                intent1.putExtra("othersName", legalPersonName);
                intent1.putExtra("UserCustomerId", userCustomerId);
                intent1.putExtra("headimg", headImg);
                intent1.putExtra("bgImg", bgImgUrl);
                startActivity(intent1);
                break;
            case R.id.ll_company_website: //公司网站
                Intent intent = new Intent(SearchCompanyInfomationActivity.this , ShowNetPagesActivity.class);
                // The page address is ApiUrls.companyWebsiteUrl with userCustomerId appended
                // directly; for example, an id of "1024" makes the URL end in "1024".
                intent.putExtra("url", ApiUrls.companyWebsiteUrl + userCustomerId);
                intent.putExtra("titleName" , companyName);
                intent.putExtra("scaleImg" , bgImgUrl);
                intent.putExtra("isFromWShop" , true);
                startActivity(intent);
                break;
            case R.id.ll_product_window:   //产品橱窗
            case R.id.item_product_top_layout:
                // The product list receives string flags rather than booleans: "0" for hasHongdian
                // and "1" for infoType, iscomfromMy and from.
                Intent product = new Intent();
                product.setClass(this, CompanyProductList.class);
                product.putExtra("AccountID", accountId);
                product.putExtra("hasHongdian", "0");
                product.putExtra("infoType", "1");
                product.putExtra("UserCustomerId", userCustomerId);
                product.putExtra("companyName", "产品橱窗");
                //我的公司用这个标记
                product.putExtra("iscomfromMy", "1");
                //是我的产品还是别人的产品，用这个标识区分
                product.putExtra("from", "1");
                // NEW_TASK is set on this intent only; the other branches start their screens in
                // the default task.
                product.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(product);
                break;
            case R.id.ll_business_files:  //工能备案
                // Several branches open CompanyInfoDeatilActivity and select what it shows with
                // forCompanyKey: 1 for base info, 2 here, 3 for investments and 4 for annual
                // reports. The company item is attached only when it and its types exist, so
                // clicks before the response send the key alone.
                Intent files = new Intent();
                files.setClass(SearchCompanyInfomationActivity.this, CompanyInfoDeatilActivity.class);
                if (companyItem != null && companyItem.getTypes() != null) {
                    files.putExtra("companyItem", companyItem);
                }
                files.putExtra("forCompanyKey", 2);
                startActivity(files);
                break;
            case R.id.ll_investor: //对外投资
                Intent investor = new Intent();
                investor.setClass(SearchCompanyInfomationActivity.this, CompanyInfoDeatilActivity.class);
                if (companyItem != null && companyItem.getTypes() != null) {
                    investor.putExtra("companyItem", companyItem);
                }
                investor.putExtra("forCompanyKey", 3);
                // Key 3 is shared with the affiliated enterprise branch below, and investTag tells
                // the two apart: 1 here and 2 there.
                investor.putExtra("investTag", 1);
                startActivity(investor);
                break;
            case R.id.ll_affiliated_enterprise: //投资控股的子企业
                Intent affiliated = new Intent();
                affiliated.setClass(SearchCompanyInfomationActivity.this, CompanyInfoDeatilActivity.class);
                if (companyItem != null && companyItem.getTypes() != null) {
                    affiliated.putExtra("companyItem", companyItem);
                }
                affiliated.putExtra("forCompanyKey", 3);
                affiliated.putExtra("investTag", 2);
                startActivity(affiliated);
                break;
            case R.id.ll_court_decision: //法院判决
                Intent court = new Intent();
                court.putExtra("companyName", companyName);
                court.putExtra("companyID", companyId);
                court.setClass(this, CompanyLawsuitActivity.class);
                startActivity(court);
                break;
            case R.id.ll_credit_information: //失效的失信信息
                Intent credit = new Intent();
                credit.putExtra("companyName", companyName);
                credit.putExtra("companyID", companyId);
                credit.setClass(this, CompanyDishonestActivity.class);
                startActivity(credit);
                break;
            case R.id.ll_annual_reports: //工商年报
                Intent report = new Intent();
                report.setClass(SearchCompanyInfomationActivity.this, CompanyInfoDeatilActivity.class);
                if (companyItem != null && companyItem.getTypes() != null) {
                    report.putExtra("companyItem", companyItem);
                }
                report.putExtra("forCompanyKey", 4);
                startActivity(report);
                break;
            case R.id.ll_companyzz_layout: //资质证书
                // The certificate screen gets the first certificate's UserCustomerId as
                // "AccountId" only when every link in the chain exists and the list is non-empty;
                // otherwise it gets isEmpty=true instead.
                Intent companyzz = new Intent();
                companyzz.setClass(SearchCompanyInfomationActivity.this, CompanyImgActivity.class);
                companyzz.putExtra("isLogo", false);
                companyzz.putExtra("isOtherCompany", true);
                if (companyItem != null && companyItem.getTypes() != null && companyItem.getTypes().getCertificate() != null && companyItem.getTypes().getCertificate().size() > 0 && companyItem.getTypes().getCertificate().get(0) != null) {
                    companyzz.putExtra("AccountId", companyItem.getTypes().getCertificate().get(0).getUserCustomerId());
                } else {
                    companyzz.putExtra("isEmpty", true);
                }
                startActivity(companyzz);
                break;
            case R.id.ll_person_enforced: //被执行
                Intent person = new Intent();
                person.putExtra("companyName", companyName);
                person.putExtra("companyID", companyId);
                person.setClass(this, PersonInfocedActivity.class);
                startActivity(person);
                break;
            case R.id.ll_patent: //专利
                Intent intent2 = new Intent();
                intent2.putExtra("companyName", companyName);
                intent2.putExtra("companyID", companyId);
                intent2.setClass(this, CompanyPatentActivity.class);
                startActivity(intent2);

                break;
            case R.id.ll_copyright: //著作权
                Intent copy = new Intent();
                copy.putExtra("companyName", companyName);
                copy.putExtra("companyID", companyId);
                copy.setClass(this, CopyrightListActivity.class);
                startActivity(copy);
                break;
            case R.id.ll_brand: //品牌
                Intent brand = new Intent();
                brand.putExtra("companyName", companyName);
                brand.putExtra("companyID", companyId);
                brand.setClass(this, CompanyBrandListActivity.class);
                startActivity(brand);
                break;
            case R.id.ll_development_history: //发展历程
                Intent history = new Intent();
                history.putExtra("companyName", companyName);
                history.putExtra("companyID", companyId);
                history.setClass(this, DevelopHistoryActivity.class);
                startActivity(history);
                break;
            case R.id.ll_company_news: //公司新闻
                Intent news = new Intent(this, CompanyNewsActivity.class);
                news.putExtra("companyName", companyName);
                news.putExtra("companyID", companyId);
                startActivity(news);
                break;
            case R.id.ll_company_job: //公司招聘
                Intent job = new Intent(this, CompanyJobActivity.class);
                job.putExtra("companyName", companyName);
                job.putExtra("companyID", companyId);
                startActivity(job);
                break;
            case R.id.item_search_companyinfo_layout: //公司详细信息
                // Opens the base info detail only when the response held at least one base info
                // entry; before that, or with an empty list, the click does nothing. The card
                // arrow is shown under the same condition.
                if (companyItem != null && companyItem.getTypes() != null && companyItem.getTypes().getBaseInfo() != null && companyItem.getTypes().getBaseInfo().size()>0) {
                    Intent i = new Intent();
                    i.setClass(SearchCompanyInfomationActivity.this, CompanyInfoDeatilActivity.class);
                    i.putExtra("companyItem" , companyItem);
                    i.putExtra("forCompanyKey" , 1);
                    startActivity(i);
                }
                break;
            case R.id.item_search_companyinfo_iphone: //电话
                // Uses whichever number was last set, from the intent JSON or from the detail base
                // info.
                AppUtils.showCallDialog(this, phoneNumber);
                break;

            case R.id.item_search_companyinfo_address_layout:
                //公司地址
                Intent address = new Intent(this, MapViewActivity.class);
                // Sends the address text as currently displayed and trimmed, so it is either the
                // JSON address or the registered location from the detail response.
                address.putExtra("MyAddress", addressText.getText().toString().trim());
                startActivity(address);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before initViews looks up views, and the JSON extra must be
        // stored first because initViews parses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_companyinfomation_layout);
        companyBeanJson = getIntent().getStringExtra("companyBean");
        initViews();
    }


    private void initViews() {
        // Binds views, registers listeners, then parses the intent JSON; listeners are set first
        // so rows work as soon as they are shown.
        dampView = (DampView) findViewById(R.id.dampview);
        productLayout = (LinearLayout) findViewById(R.id.item_search_product_layout);
        titleLeftImage = (ImageView) findViewById(R.id.title_left_iv);
        cardArrowImage = (ImageView) findViewById(R.id.iv_card_arrow);
        titleLeftImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_mid_tv);
        titleText.setText("企业信息");
        headerImage = (SoleImageView) findViewById(R.id.search_layout_header_image);
        // This default background stays unless the detail response supplies a non-empty background
        // URL.
        headerImage.setImageResource(R.drawable.company_detail_bg); //默认的
        sendMessageImage = (SoleImageView) findViewById(R.id.iv_send_message);
        sendMessageImage.setOnClickListener(this); //发消息
        companyRelateLayout = (LinearLayout) findViewById(R.id.ll_company_relate);
        sendMessageLayout = (LinearLayout) findViewById(R.id.ll_send_message); //发消息
        personDynamicLayout = (LinearLayout) findViewById(R.id.ll_person_dynamic); //个人动态
        companyWebsiteLayout = (LinearLayout) findViewById(R.id.ll_company_website);  //公司网站
        productWindowLayout = (LinearLayout) findViewById(R.id.ll_product_window); //产品橱窗

        sendMessageLayout.setOnClickListener(this); //发消息
        personDynamicLayout.setOnClickListener(this); //个人动态
        companyWebsiteLayout.setOnClickListener(this); //公司网站
        productWindowLayout.setOnClickListener(this); //产品橱窗


        //公司基础信息
        companyNameText = (TextView) findViewById(R.id.item_search_companyname);
        addressText = (TextView) findViewById(R.id.item_search_companyinfo_address);
        phoneText = (TextView) findViewById(R.id.item_search_companyinfo_iphone);
        contactText = (TextView) findViewById(R.id.item_search_companyinfo_contact);
        phoneText.setOnClickListener(this);
        companyInfoLayout = (LinearLayout) findViewById(R.id.item_search_companyinfo_layout);
        companyInfoLayout.setOnClickListener(this);
        contactLayout = (LinearLayout) findViewById(R.id.item_search_companyinfo_contact_layout);
        phoneLayout = (LinearLayout) findViewById(R.id.item_search_companyinfo_iphone_layout);
        addressLayout = (LinearLayout) findViewById(R.id.item_search_companyinfo_address_layout);
        addressLayout.setOnClickListener(this);
        productTopLayout = (LinearLayout) findViewById(R.id.item_product_top_layout); //产品
        productTopLayout.setOnClickListener(this);
        productGridView = (MGridView) findViewById(R.id.item_search_product_gridview);
        // Grid item clicks go to onItemClick, which maps the position back into the product list
        // of the current company item.
        productGridView.setOnItemClickListener(this);

        businessFilesLayout = (LinearLayout) findViewById(R.id.ll_business_files); //工能备案
        investorLayout = (LinearLayout) findViewById(R.id.ll_investor); //对外投资
        affiliatedEnterpriseLayout = (LinearLayout) findViewById(R.id.ll_affiliated_enterprise); //投资控股的子企业
        annualReportsLayout = (LinearLayout) findViewById(R.id.ll_annual_reports); //工商年报
        courtNoticeLayout = (LinearLayout) findViewById(R.id.ll_court_notice); //法院公告
        courtDecisionLayout = (LinearLayout) findViewById(R.id.ll_court_decision); //法院判决
        creditInformationLayout = (LinearLayout) findViewById(R.id.ll_credit_information); //失效的失信信息
        personEnforcedLayout = (LinearLayout) findViewById(R.id.ll_person_enforced); //被执行的失信信息
        patentLayout = (LinearLayout) findViewById(R.id.ll_patent); //专利
        copyrightLayout = (LinearLayout) findViewById(R.id.ll_copyright); //著作权
        brandLayout = (LinearLayout) findViewById(R.id.ll_brand); //品牌
        companyImgLayout = (LinearLayout) findViewById(R.id.ll_companyzz_layout); //资质证书图片的
        developmentHistoryLayout = (LinearLayout) findViewById(R.id.ll_development_history); //发展历程

        companyNewsLayout = (LinearLayout) findViewById(R.id.ll_company_news); //公司新闻
        companyJobLayout = (LinearLayout) findViewById(R.id.ll_company_job); //公司招聘

        businessFilesImage = (ImageView) findViewById(R.id.iv_business_files); //工能备案
        investorImage = (ImageView) findViewById(R.id.iv_investor); //对外投资
        affiliatedEnterpriseImage = (ImageView) findViewById(R.id.iv_affiliated_enterprise); //投资控股的子企业
        annualReportsImage = (ImageView) findViewById(R.id.iv_annual_reports); //工商年报
        courtDecisionImage = (ImageView) findViewById(R.id.iv_court_decision); //法院判决
        creditInformationImage = (ImageView) findViewById(R.id.iv_credit_information); //失效的失信信息
        personEnforcedImage = (ImageView) findViewById(R.id.iv_person_enforced); //被执行的失信信息
        patentImage = (ImageView) findViewById(R.id.iv_patent); //专利
        copyrightImage = (ImageView) findViewById(R.id.iv_copyright); //著作权
        brandImage = (ImageView) findViewById(R.id.iv_brand); //品牌
        companyImgImage = (ImageView) findViewById(R.id.iv_companyzz_layout); //资质证书图片的
        developmentHistoryImage = (ImageView) findViewById(R.id.iv_development_history); //发展历程

        companyNewsImage = (ImageView) findViewById(R.id.iv_company_news); //公司新闻
        companyJobImage = (ImageView) findViewById(R.id.iv_company_job); //公司招聘


        // Each record row routes to onClick, where the branch for its id builds the matching
        // intent.
        developmentHistoryLayout.setOnClickListener(this);
        brandLayout.setOnClickListener(this);
        copyrightLayout.setOnClickListener(this);
        companyNewsLayout.setOnClickListener(this);
        companyJobLayout.setOnClickListener(this);
        patentLayout.setOnClickListener(this);
        personEnforcedLayout.setOnClickListener(this);
        businessFilesLayout.setOnClickListener(this);
        companyImgLayout.setOnClickListener(this);
        investorLayout.setOnClickListener(this);
        affiliatedEnterpriseLayout.setOnClickListener(this);
        annualReportsLayout.setOnClickListener(this);
        courtDecisionLayout.setOnClickListener(this);
        creditInformationLayout.setOnClickListener(this);

        // optString returns an empty string for missing keys, so the fields become "" rather than
        // null. Malformed JSON raises JSONException, which is caught and printed, leaving the
        // fields null and the rows with their layout defaults.
        try {
            JSONObject jsonObject = new JSONObject(companyBeanJson);
            companyName = jsonObject.optString("CompanyName");
            bgImgUrl = jsonObject.optString("BgImageUrl");
            companyId = jsonObject.optString("CompanyID");
            accountId = jsonObject.optString("AccountID");
            userCustomerId = jsonObject.optString("UserCustomerId");
            legalPersonName = jsonObject.optString("LegalPersonName");
            // The detail request starts only when a company name is present; otherwise the name
            // view is hidden, no request is made and companyItem stays null.
            if (StringUtils.isNotEmpty(companyName)) {
                companyNameText.setText(companyName);
                // Runs after companyId is set from the JSON because the request URL includes it as
                // cId.
                loadCompanyDetail(companyName);
            } else {
                companyNameText.setVisibility(View.GONE);
            }
            // Each optional row is hidden when its JSON value is empty; the detail response can
            // make the row visible again.
            if (StringUtils.isNotEmpty(jsonObject.optString("CompanyAddress"))) {
                addressText.setText(jsonObject.optString("CompanyAddress"));
            } else {
                addressLayout.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(jsonObject.optString("LegalPersonName"))) {
                contactText.setText(jsonObject.optString("LegalPersonName"));
            } else {
                contactLayout.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(jsonObject.optString("MobilePhone"))) {
                // Stored in the field as well as shown so that the call dialog in onClick uses the
                // same number.
                phoneNumber = jsonObject.optString("MobilePhone");
                phoneText.setText(phoneNumber);
            } else {
                phoneLayout.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载公司详情
     * @param text 公司名称
     */
    private void loadCompanyDetail(final String text) {
        // Builds a GET query with methodData, the form-encoded company name, cId and the logged-in
        // user's id. Form encoding turns a space into '+', so a name of "A B" is sent as
        // cName=A+B.
        String url = ApiUrls.companyQueryUrl
                + "methodData=GSQueryDetail&cName=" + URLEncoder.encode(text) + "&cId=" + companyId
                + "&UserCustomerId=" + UserSession.getInstance().userCustomerId;
        Logger.error("lqx" , "url:" + url);
        // The request is asynchronous and the UI is updated from the callback. onSuccess casts the
        // result to CommonCompanyItem, and the cast throws if any other type is passed.
        HttpManager.getInstance().get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object json) {
                showCompanyItem((CommonCompanyItem) json);
            }

            // On failure nothing changes: the intent-derived values stay on screen and companyItem
            // stays null.
            @Override
            public void onError() {
            }

            // Ignores a null result; otherwise applies the sections in order: background, base
            // info rows, chat identity, then products. Each section checks that its list is
            // non-empty.
            public void showCompanyItem(CommonCompanyItem result) {
                if (result != null) {
                    companyItem = result;
                    // The first company info entry supplies the background; with an empty URL the
                    // default drawable set in initViews stays.
                    if (companyItem.getTypes().getCompanyInfos() != null && companyItem.getTypes().getCompanyInfos().size() > 0) {
                        if (companyItem.getTypes().getCompanyInfos().get(0) != null) {
                            if (!TextUtils.isEmpty(companyItem.getTypes().getCompanyInfos().get(0).getBgImgUrl())) {
                                headerImage.setImageUrl(companyItem.getTypes().getCompanyInfos().get(0).getBgImgUrl());
                            }

                        }

                    }

                    // Only the first base info entry is used, and each row is overwritten and
                    // re-shown only when its value is non-empty, so empty server fields keep the
                    // values from the intent JSON.
                    if (companyItem.getTypes().getBaseInfo() != null && companyItem.getTypes().getBaseInfo().size() > 0) {
                        CommonCompanyItem.TypesEntity.BaseInfoEntity baseInfoEntity = companyItem.getTypes().getBaseInfo().get(0);
                        if (StringUtils.isNotEmpty(baseInfoEntity.getName())) {
                            companyNameText.setVisibility(View.VISIBLE);
                            companyNameText.setText(baseInfoEntity.getName());
                        }
                        if (StringUtils.isNotEmpty(baseInfoEntity.getRegLocation())) {
                            addressLayout.setVisibility(View.VISIBLE);
                            addressText.setText(baseInfoEntity.getRegLocation());
                        }
                        if (StringUtils.isNotEmpty(baseInfoEntity.getLegalPersonName())) {
                            contactLayout.setVisibility(View.VISIBLE);
                            contactText.setText(baseInfoEntity.getLegalPersonName());
                        }
                        if (StringUtils.isNotEmpty(baseInfoEntity.getPhoneNumber())) {
                            phoneLayout.setVisibility(View.VISIBLE);
                            phoneNumber = baseInfoEntity.getPhoneNumber();
                            phoneText.setText(phoneNumber);
                        }

                        // 箭头显示
                        cardArrowImage.setVisibility(View.VISIBLE);
                    }

                    /**
                     * 初始化发消息数据
                     */
                    if (companyItem.getTypes().getChatInfos() != null&&companyItem.getTypes().getChatInfos().size()>0) {
                        // Only the first chat entry is used; its numeric ids become strings
                        // through + "", replacing the identifiers from the intent.
                        CommonCompanyItem.TypesEntity.ChanInfosEntity chanInfosEntity = companyItem.getTypes().getChatInfos().get(0);
                        userCustomerId = chanInfosEntity.getUserCustomerId() + "";
                        userCustomerName = chanInfosEntity.getUserCustomerName();
                        accountId = chanInfosEntity.getAccountID() + "";
                        headImg = chanInfosEntity.getHeadImg();
                        // A company id of 0 counts as absent; for example, a JSON id of "C123"
                        // stays when the chat entry reports 0.
                        if (chanInfosEntity.getCompanyID() != 0) {
                            companyId = chanInfosEntity.getCompanyID() + "";
                        }

                        // The relate layout is hidden when the company's account is the logged-in
                        // user and shown otherwise.
                        if (userCustomerId.equals(UserSession.getInstance().userCustomerId)) {
                            sendMessageImage.setVisibility(View.GONE);
                            companyRelateLayout.setVisibility(View.GONE);
                        } else {
                            sendMessageImage.setVisibility(View.GONE);
                            companyRelateLayout.setVisibility(View.VISIBLE);
                        }

                    } else {
                        sendMessageImage.setVisibility(View.GONE);
                    }
                    // Image URLs are collected in product list order, so grid position i matches
                    // getProducts().get(i), which onItemClick relies on.
                    if (companyItem.getTypes().getProducts() != null && companyItem.getTypes().getProducts().size() > 0) {
                        productLayout.setVisibility(View.GONE); //产品隐藏
                        ArrayList<String> imageUrls = new ArrayList<>();
                        for (int i = 0; i < companyItem.getTypes().getProducts().size(); i++) {
                            imageUrls.add(companyItem.getTypes().getProducts().get(i).getProductImage());
                        }
                        productGridView.setData(imageUrls);
                    }

                }

            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the product list of the current company item, the same list that
        // filled the grid.
        CommonCompanyItem.TypesEntity.ProductListBean product = companyItem.getTypes().getProducts().get(position);
        Intent intent = new Intent(this, ShowNetPagesActivity.class);
        String productName = product.getProductName();
        // Numeric product values are turned into strings with + "" because the target screen
        // receives them as string extras.
        String shangQingID = product.getShangQingID() + "";
        String productImage = product.getProductImage();
        String productPrice = product.getProductPrice() + "";
        int isTrad = product.getIsTrad();
        intent.putExtra("ProductImage", productImage);
        intent.putExtra("ProductName", productName);
        intent.putExtra("ShangQingID", shangQingID + "");
        intent.putExtra("ProductPrice", productPrice + "");
        intent.putExtra("UserCustomerId", product.getUserCustomerId());
        intent.putExtra("isProductDetail", true);
        intent.putExtra("IsTrad", "" + isTrad);
        // The detail URL appends the product id and both user ids to ApiUrls.productDetailUrl; for
        // example, ShangQingID 57, product owner 8 and session user 3 give
        // "...57&UserCustomerId=8&MyUserCustomerId=3&IsPreview=1".
        intent.putExtra("url", ApiUrls.productDetailUrl + product.getShangQingID() + "&UserCustomerId=" + product.getUserCustomerId() + "&MyUserCustomerId=" + UserSession.getInstance().userCustomerId + "&IsPreview=1");
        startActivity(intent);
    }
}
