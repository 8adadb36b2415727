/*
 * Builds the supply-chain screen, in which the whole page is a header view placed inside a list
 * whose adapter holds no rows. The screen shows a looping banner carousel, a category chooser, an
 * attribute chooser, a yes/no toggle and a grid of shortcuts. onCreate wires the views, fetches
 * banners and customer info, and fills the three category levels from the launch intent, falling
 * back to the session's industry. The chosen attribute comes back through onActivityResult and is
 * mirrored into AppConfigStore under "OpitionText". The purchase button sends the third-level id
 * and the attribute text to the inquiry endpoint and opens InquiryListActivity with the results.
 * Photo paths are shared with other code through the static BitmapUtil2.pathList, which onDestroy
 * empties.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.PicAdapter;
import com.tornerio.bean.BannerBean;
import com.tornerio.bean.CategoryBean;
import com.tornerio.bean.ProductInquiryBean;
import com.tornerio.bean.response.CategoryBelongBean;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.dialog.GetPhotoDialogFragment;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.service.BannerAutoScroller;
import com.tornerio.utils.AppThreadPool;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.AppConfigStore;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.BitmapUtil2;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.UserSession;
import com.tornerio.view.MatchingDialog;
import com.tornerio.view.MyViewPager;
import com.tornerio.view.PullTitleDownView;
import com.tornerio.view.TitleAnimScrollView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.db.CategoryManager;
import com.galvanix.ichat.db.UserDetailDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能 -- 供应链
 *
 */
public class NewSupplyChainActivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * Shortcut tiles inside headerView; onClick opens a different screen for each one, and every
     * one of them checks the login flag first.
     */
    private RelativeLayout layoutFirst, layoutSecond, layoutThird, layoutFirst2, layoutSecond2, layoutThread2;
    private TextView titleMidText;
    private LoadingDialog3 loadingDialog;
    private TitleAnimScrollView bottomScrollView;
    private View bottomItemTitleView;
    private PullTitleDownView industryListView;

    /**
     * Set from the "hasBelongData" intent extra in readIntentExtras; because it is static, the
     * last value written stays visible process-wide after this activity is gone.
     */
    public static boolean hasBelongData;
    /**
     * VP的适配器
     */
    private PicAdapter bannerAdapter;
    /**
     * 存放图片的集合
     */
    private ArrayList<BannerBean.TypesBean.AdDataBean> bannerList = new ArrayList<>();
    /**
     * VP具体实现的地方
     */
    private MyViewPager bannerPager;
    /**
     * 标记小圆点
     */
    private LinearLayout indicatorContainer;
    /**
     * Bound to the main looper so the dialog and toast work runs on the UI thread; the same
     * handler is also given to BannerAutoScroller.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 10086 closes the loading dialog if it is up and reports failure with a
                // toast.
                case 10086:
                    if (loadingDialog!=null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(NewSupplyChainActivity.this,"发布失败",Toast.LENGTH_SHORT).show();
                    break;
                case 10087:
                    // msg.obj must be a String here, otherwise the cast throws ClassCastException;
                    // an empty code does nothing beyond closing the dialog.
                    String code = (String) msg.obj;
                    if (loadingDialog!=null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if(StringUtils.isNotEmpty(code)){
                        handleSupplierSelection(code);
                    }
                    break;
            }
        }
    };

    private LinearLayout masterCategoryLayout, secondaryCategoryLayout;
    private TextView masterCategoryText,secondaryCategoryText;
    private TextView leftContentText;
    private ImageView leftContentImg;
    private ImageView rightContentImg;
    private TextView rightContentText;
    /**
     * Request codes are 556 to 560; only categoryRequestCode is used with startActivityForResult
     * and handled in onActivityResult.
     */
    int requestCodeBase = 555;
    int categoryRequestCode = requestCodeBase + 1;
    int inquiryRequestCode = requestCodeBase + 2;
    int photoRequestCode = requestCodeBase + 3;
    int cameraRequestCode = requestCodeBase + 4;
    int albumRequestCode = requestCodeBase + 5;
    private View headerView;
    /**
     * The three category levels are filled from the intent or the session, and reset to the
     * session values when MatchingDialog is confirmed. A third-level id that is empty or "0" is
     * treated as "no third level" throughout.
     */
    private String thirdCategoryName;
    private String secondCategoryName;
    private String secondCategoryId;
    private String firstCategoryName;
    private String firstCategoryId;
    private String thirdCategoryId; // 保存第三级id
    /**
     * showBelongData is the text shown for the chosen attribute and is sent, trimmed and
     * URL-encoded, as Attribute in submitInquiry.
     */
    private String showBelongData;
    /**
     * Passed back to CategorySeleteNextActivity as "categroyBelongData" so the picker can show
     * what was chosen before.
     */
    private String categoryBelongData; // 采购品类规格说明
    /**
     * Cleared by loadCategoryIndex's worker once a first-level id exists, which stops
     * readIntentExtras from using the session fallback again.
     */
    private boolean isFirstLoad = true;
    /**
     * Position of the first-level category in the level-1 list, or -1 when unknown; it is
     * forwarded to CategorySeleteActivity as "frist_position".
     */
    private int firstPosition = -1;
    private String level; // 三级分类下的分类级别
    private Spanned defaultHint;
    private Button purchaseButton;
    private GetPhotoDialogFragment photoDialog;
    /**
     * Half of this value (25000) is the carousel's starting page, so the user can swipe a long way
     * in either direction.
     */
    private static int loopStartPosition =50000;
    public static Map<String, String> cacheMap = new HashMap<String, String>();
    public static Boolean isActive = false;
    /**
     * The next three fields are written by handleSupplierSelection; selectedCount is what
     * MatchingDialog displays.
     */
    private String supplierNamePrefix;
    private String[] selectedSupplierIds;
    private int selectedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_timely);
        titleMidText = (TextView) findViewById(R.id.title_mid_tv);
        titleMidText.setText("供应链");
        loadingDialog = new LoadingDialog3(this);
        bottomScrollView = (TitleAnimScrollView) findViewById(R.id.sv_select_bottom_item_industry);
        bottomItemTitleView = findViewById(R.id.select_bottom_item_industry_title);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        bottomScrollView.setBgView(bottomItemTitleView);
        industryListView = (PullTitleDownView) findViewById(R.id.lv_select_bottom_item_industry);
        industryListView.getListView().setVerticalScrollBarEnabled(false);
        // initViews must run before bindClickListeners and readIntentExtras, because both of them
        // use the header views it finds.
        initViews();
        bindClickListeners();
        // With zero rows, the list shows only the header added next, so the whole page scrolls as
        // the list's header.
        industryListView.getListView().setAdapter(new EmptyListAdapter());
        industryListView.getListView().addHeaderView(headerView);
        industryListView.hideFooter();
        // Both requests are asynchronous; loadCategoryIndex reads firstCategoryId when its worker
        // runs, which may be before or after readIntentExtras below sets it.
        loadBanners();
        loadCategoryIndex();
        readIntentExtras(getIntent());
        photoDialog = new GetPhotoDialogFragment();
        photoDialog.setSelectType(10);
        // Every image the dialog reports is appended to the static BitmapUtil2.pathList; onResume
        // reads the last entry.
        photoDialog.setListener(new GetPhotoDialogFragment.OnPhotoSelectedListener() {
            @Override
            public void onImageSelected(String name) {
                BitmapUtil2.pathList.add(name);
            }
        });
        loadCustomerInfo();
    }

    /**
     * Requests customer info with the app's UserKey and the session's customer id; both the
     * success and error callbacks only log.
     */
    private void loadCustomerInfo(){
        String url = ApiUrls.CUSTOMER_INFO_URL +
                "UserKey=" + MChatApplication.getInstance().UserKey +
                "&UserCustomerId="+UserSession.getInstance().userCustomerId;
        HttpManager.getInstance().get(url, new ResponseCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse commonResponse) {
                Logger.info("msg",">>>>>>>>>==="+commonResponse.toString());
            }

            @Override
            public void onError() {
                Logger.info("msg",">>>>>>>>>===error");
            }
        });

    }


    /**
     * The extra keys, including the spellings "categroy…" and "frist_position", must match what
     * the caller puts into the intent exactly.
     */
    private void readIntentExtras(Intent intent) {
        firstCategoryId = intent.getStringExtra("categroyFirstId");
        firstCategoryName = intent.getStringExtra("categroyFirstName");
        secondCategoryId = intent.getStringExtra("categroySecondId");
        secondCategoryName = intent.getStringExtra("categroySecondName");
        thirdCategoryId = intent.getStringExtra("categroyThirdId");
        thirdCategoryName = intent.getStringExtra("categroyThirdName");
        firstPosition = intent.getIntExtra("frist_position", -1);

        /**
         * 返回的规格说明
         */
        categoryBelongData = intent.getStringExtra("data");
        showBelongData = intent.getStringExtra("showBelongData");
        hasBelongData = intent.getBooleanExtra("hasBelongData", false);
        level = intent.getStringExtra("level");

        // The session fallback applies only when no first-level id was passed and no earlier load
        // has cleared isFirstLoad. The second and third levels are filled only where the intent
        // left them null.
        if (firstCategoryId == null && isFirstLoad) {
            firstCategoryId = UserSession.getInstance().bigIndustryId;
            firstCategoryName = UserSession.getInstance().bigIndustryName;
            if (secondCategoryId == null) {
                secondCategoryId = UserSession.getInstance().midIndustryId;
                secondCategoryName = UserSession.getInstance().midIndustryName;
            }
            if (thirdCategoryId == null) {
                thirdCategoryId = UserSession.getInstance().smallIndustryId;
                thirdCategoryName = UserSession.getInstance().smallIndustryName;
            }
            // The level chooses which id is queried; for example, a session smallIndustryId of "0"
            // gives level "2" with the second-level id.
            if (StringUtils.isNotEmpty(thirdCategoryId) && !thirdCategoryId.equals("0")) {
                level = "3";
                loadBelongData(thirdCategoryId, level);
            } else {
                level = "2";
                loadBelongData(secondCategoryId, level);
            }
        }
        refreshCategoryText();

        /**
         * 如果采购品类规格说明不为空，则显示采购品类规格说明
         */
        if (StringUtils.isNotEmpty(categoryBelongData)) {
            // Drops the final character before storing; for example, "12,34," becomes "12,34". It
            // is reached only when the text is not empty, so length() - 1 is at least 0.
            categoryBelongData = categoryBelongData.substring(0, categoryBelongData.length() - 1);
            secondaryCategoryLayout.setVisibility(View.VISIBLE);
            secondaryCategoryText.setText(showBelongData);
            AppConfigStore.getInstance().putString("OpitionText", showBelongData);
        } else {
            // When the caller reports that attributes exist but sent none, the attribute row shows
            // the default hint and the stored "OpitionText" is cleared.
            if (hasBelongData) {
                secondaryCategoryLayout.setVisibility(View.VISIBLE);
                secondaryCategoryText.setText(defaultHint);
                AppConfigStore.getInstance().putString("OpitionText", "");
            } else {
                AppConfigStore.getInstance().putString("OpitionText", "");
            }
        }
    }

    /**
     * The result list is cast to Serializable under "inquirydate", so the list object getData()
     * returns must be serializable or the cast throws. Nothing opens unless a third-level id is
     * set.
     */
    private void openInquiryList(ProductInquiryBean data) {
        Intent intent = new Intent(this, InquiryListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("inquirydate", (Serializable) data.getTypes().getData());
        intent.putExtras(bundle);
        intent.putExtra("showBelongData", showBelongData);

        if (StringUtils.isNotEmpty(thirdCategoryId)) {
            startActivity(intent);
        } else{
            Toast.makeText(this, "请选择行业", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The code is split at the first and last "@". For example, "abc@7,8,9" gives prefix "abc",
     * ids ["7","8","9"] and selectedCount 3. With no "@", nothing happens.
     */
    private void handleSupplierSelection(String code1) {
        int count = 0;
        int index = code1.indexOf("@");
        if (index != -1) {
            supplierNamePrefix = code1.substring(0, index);
            String param = code1.substring(code1.lastIndexOf("@") + 1);
            selectedSupplierIds = param.split(",");
            selectedCount=selectedSupplierIds.length;

            // A null count starts from 0, so the first success stores "1". A non-numeric value
            // makes Integer.parseInt throw NumberFormatException.
            if (UserSession.getInstance().caiGouCount != null) {
                count = Integer.parseInt(UserSession.getInstance().caiGouCount);
            }
            UserSession.getInstance().caiGouCount = String.valueOf(++count);
            // The new count is written to the current user's record as well, so it persists beyond
            // the session object.
            UserDetail user = UserDetailDBManager.getManager().getCurrentUser();
            user.CaiGouCount = UserSession.getInstance().caiGouCount;
            UserDetailDBManager.getManager().insert(user);

            MatchingDialog m = new MatchingDialog(NewSupplyChainActivity.this);
            // On confirm, the category is reset to the session's industry and the attribute text
            // is cleared in fields, the UI and AppConfigStore. Then hints are redrawn and
            // firstPosition is recomputed.
            m.setOnConfirmListener(new MatchingDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    secondaryCategoryText.setText(null);
                    AppConfigStore.getInstance().putString("OpitionText", "");
                    firstCategoryId = UserSession.getInstance().bigIndustryId;
                    firstCategoryName = UserSession.getInstance().bigIndustryName;
                    secondCategoryId = UserSession.getInstance().midIndustryId;
                    secondCategoryName = UserSession.getInstance().midIndustryName;
                    thirdCategoryId = UserSession.getInstance().smallIndustryId;
                    thirdCategoryName = UserSession.getInstance().smallIndustryName;
                    categoryBelongData = "";
                    showBelongData = "";
                    secondaryCategoryLayout.setVisibility(View.VISIBLE);
                    refreshHints();
                    loadCategoryIndex();
                }
            });
            m.show();
            // Called after show(), so the dialog displays the number of ids parsed above.
            m.setMatchedName("" + selectedCount);
        }
    }

    /**
     * 加载分类下的规格说明
     */
    private void loadBelongData(String id, String level) {
        // The URL is built by appending to CATEGORY_BELONG_URL, and id and level are sent as
        // given, without encoding.
        String url = ApiUrls.CATEGORY_BELONG_URL + "&IndustryId=" + id + "&IndustryLevel=" + level;
        HttpManager.getInstance().get(url, new ResponseCallback<CategoryBelongBean>() {
            @Override
            public void onSuccess(CategoryBelongBean data) {
                // The UI changes only when the response reports success with more than one row; a
                // single row or a failure leaves the attribute row as it was.
                if (data != null && data.isIsSuccess() && data.getRows() != null && data.getRows().size() > 1) {
                    secondaryCategoryLayout.setVisibility(View.VISIBLE);
                    secondaryCategoryText.setText(defaultHint);
                    AppConfigStore.getInstance().putString("OpitionText", "");
                }
                secondaryCategoryLayout.invalidate();
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Builds the breadcrumb shown for the category; for example, names A, B and C give "A > B >
     * C". The third part is added only when its name is non-empty.
     */
    private void refreshCategoryText() {
        StringBuffer stringBuffer = new StringBuffer();
        if (firstCategoryId != null) {
            stringBuffer.append(firstCategoryName + " > " + secondCategoryName);
        }
        if(!TextUtils.isEmpty(thirdCategoryName))
        stringBuffer.append(" > "+thirdCategoryName);
        // If nothing was appended, the text is left unchanged, so the "required" hint from
        // refreshHints stays visible.
        if("".equals(stringBuffer.toString())){

        }else{
            masterCategoryText.setText(stringBuffer.toString());
        }
        if(!TextUtils.isEmpty(thirdCategoryName)){
            // The third-level name is saved under "purchaseCategory" for code elsewhere that reads
            // AppConfigStore.
            AppConfigStore.getInstance().putString("purchaseCategory", thirdCategoryName);
        }
    }

    private void loadCategoryIndex() {
        // Runs on the shared common pool, off the UI thread. It writes isFirstLoad and
        // firstPosition, which the UI thread reads later.
        AppThreadPool.getExecutor(AppThreadPool.ENUM_Thread_Level.TL_common).submit(new Runnable() {
            public void run() {
                if (firstCategoryId != null) {
                    isFirstLoad = false;
                    List<CategoryBean> allCategories = CategoryManager
                            .getManager().queryCategoryByLevel("1"); // 第一级行业
                    List<CategoryBean> firstCategoryBean = CategoryManager.getManager()
                            .queryCategoryByIndustryIdAndLevel(firstCategoryId, "1");
                    for (int i = 0; i < allCategories.size(); i++) {
                        if (allCategories.get(i).getIndustryId()
                                .equals(firstCategoryBean.get(0).getIndustryId())) {
                            firstPosition = i;
                        }
                    }
                }
            }
        });
    }

    private void initViews() {
        // Inflated with no parent, because it becomes the list header in onCreate.
        headerView = getLayoutInflater().inflate(R.layout.new_supplychain_layout, null);
        purchaseButton = (Button) headerView.findViewById(R.id.btn_caigou);
        bannerPager = (MyViewPager) headerView.findViewById(R.id.vp_main);
        indicatorContainer = (LinearLayout) headerView.findViewById(R.id.ll_container);

        layoutFirst = (RelativeLayout) headerView.findViewById(R.id.rl_first);
        layoutSecond = (RelativeLayout) headerView.findViewById(R.id.rl_second);
        layoutThird = (RelativeLayout) headerView.findViewById(R.id.rl_third);

        layoutFirst2 = (RelativeLayout) headerView.findViewById(R.id.rl_first2);
        layoutSecond2 = (RelativeLayout) headerView.findViewById(R.id.rl_second2);
        layoutThread2 = (RelativeLayout) headerView.findViewById(R.id.rl_thread2);

        masterCategoryLayout = (LinearLayout) headerView.findViewById(R.id.ll_master_category);
        secondaryCategoryLayout = (LinearLayout) headerView.findViewById(R.id.ll_secondary_category);
        masterCategoryText = (TextView) headerView.findViewById(R.id.tv_master_category);
        secondaryCategoryText = (TextView) headerView.findViewById(R.id.tv_secondary_category);
        leftContentImg = (ImageView) headerView.findViewById(R.id.left_content_img);
        leftContentText = (TextView) headerView.findViewById(R.id.left_content_tv);
        rightContentImg = (ImageView) headerView.findViewById(R.id.right_content_img);
        rightContentText = (TextView) headerView.findViewById(R.id.right_content_tv);
        // Stores "1" as the starting value of "JiaGongType", which is the same value
        // setJiaGongType(true) writes.
        AppConfigStore.getInstance().putString("JiaGongType", "1");
        // initHintText must run first, because refreshHints uses defaultHint.
        initHintText();
        refreshHints();
    }

    private void refreshHints() {
        // The HTML font tag colours the "required" marker red inside the hint.
        masterCategoryText.setHint(Html.fromHtml("选择行业分类(<font color='#ff0000'>必填</font>)"));
        refreshCategoryText();
        secondaryCategoryText.setHint(defaultHint);
    }

    private void initHintText() {
        defaultHint = Html.fromHtml("选择商品属性");
    }

    private void bindClickListeners() {
        masterCategoryLayout.setOnClickListener(this);
        secondaryCategoryLayout.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
        layoutFirst.setOnClickListener(this);
        layoutSecond.setOnClickListener(this);
        layoutThird.setOnClickListener(this);
        layoutFirst2.setOnClickListener(this);
        layoutSecond2.setOnClickListener(this);
        layoutThread2.setOnClickListener(this);
        leftContentImg.setOnClickListener(this);
        leftContentText.setOnClickListener(this);
        rightContentImg.setOnClickListener(this);
        rightContentText.setOnClickListener(this);
    }

    /**
     * The loading dialog is shown before the request, and both callbacks dismiss it. The button
     * handler has already checked login and the third-level id.
     */
    private void submitInquiry() {
        loadingDialog.show();
        // The URL ends with "&Attribute=" followed by nothing when no attribute text is set.
        String url = ApiUrls.PRODUCT_INQUIRY_URL +  // 询价详情
                "SmallIndustryId=" + thirdCategoryId +
                "&Attribute=" + (StringUtils.isNotEmpty(showBelongData) ? StringUtils.encode(showBelongData.trim()) : "");
        HttpManager.getInstance().get(url, new ResponseCallback<ProductInquiryBean>() {
            @Override
            public void onSuccess(ProductInquiryBean data) {
                if (loadingDialog!=null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Opens the list only when the response succeeded and its data list is non-null
                // and has at least one entry; otherwise a "no inquiry found" toast is shown.
                if (data != null && data.isIsSuccess()
                        && data.getTypes() != null && data.getTypes().getData() != null
                        && data.getTypes().getData().size() > 0) {
                    openInquiryList(data);
                } else {
                    Toast.makeText(NewSupplyChainActivity.this, "未检索到询价信息", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                if (loadingDialog!=null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(NewSupplyChainActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshLastPhoto() {
        // Reads the newest path and requires a non-empty list; onResume checks the size before
        // calling.
        String path = BitmapUtil2.pathList.get(BitmapUtil2.pathList.size() - 1);
    }

    /**
     * 初始化广告
     */
    private void initBanner() {
        // The adapter is created once and shares bannerList, so entries added later appear after
        // notifyDataSetChanged.
        if (bannerAdapter == null) {
            bannerAdapter = new PicAdapter(this, bannerList, 6);
        }

        //初始化viewpager滚动的广告
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With one banner or none, no dots were added, so getChildAt is not reached.
                if (bannerList != null && bannerList.size() > 1) {
                    // Maps the virtual page to a real index; for example, page 25001 with 3
                    // banners gives 25001 % 3 = 2, which highlights the third dot.
                    int newPostion = position % bannerList.size();

                    //开启定时任务后在滑动,切换小圆点
                    for (int i = 0; i < bannerList.size(); i++) {
                        //先把所有小圆点设为灰色
                        indicatorContainer.getChildAt(i).setBackgroundResource(R.drawable.icon_222);
                    }
                    //然后当前的小圆点设置为白色
                    indicatorContainer.getChildAt(newPostion).setBackgroundResource(R.drawable.icon_221);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //初始化指针
        for (int i = 0; i < bannerList.size(); i++) {
            //初始化小圆点，添加到对应的容器
            View view = new View(this);
            //给每一个小圆点设置一个背景
            view.setBackgroundResource(R.drawable.icon_222);
            // Each dot is 12dp square and sits 5dp from the previous one, with sizes converted to
            // pixels for the device.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(this, 12), AppUtils.dpToPx(this, 12));
            //小圆点左间隔
            params.leftMargin = AppUtils.dpToPx(this, 5);

            //如果只有一张图片，那就不需要指针了
            if(bannerList.size()!=1){
                indicatorContainer.addView(view, params);
            }
            if (i == 0) {
                view.setBackgroundResource(R.drawable.icon_221);//设置高亮,默认是第0个高亮 默认从第0个位置开始
            }
        }

        //因为是无限轮播,所以要给一个比较大的值
        int startPosition = loopStartPosition/2;

        bannerPager.setAdapter(bannerAdapter);

        final BannerAutoScroller bannerAutoScroller = new BannerAutoScroller(uiHandler, bannerPager);
        // Auto-scroll and repositioning happen only when more than one banner exists.
        if (bannerList != null && bannerList.size() > 1) {
            //利用取余数的方法找到真实位置
            int posiAfterMod = startPosition % bannerList.size();
            bannerPager.setCurrentItem(startPosition - posiAfterMod);
            bannerAdapter.notifyDataSetChanged();
            bannerAutoScroller.start();
        }

    }

    /**
     * New banners are appended to bannerList; initBanner runs only after a successful response
     * with a data list, and errors leave the carousel empty.
     */
    private void loadBanners() {
        String url = ApiUrls.SUPPLY_BANNER_URL;
        HttpManager.getInstance().get(url, new ResponseCallback<BannerBean>() {
            @Override
            public void onSuccess(BannerBean bannerBean) {
                if (bannerBean != null && bannerBean.isIsSuccess() &&
                        bannerBean.getTypes() != null && bannerBean.getTypes().getDatalist() != null) {
                    bannerList.addAll(bannerBean.getTypes().getDatalist());
                    initBanner();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Works as a two-option radio pair, where one image is set to "yes" and the other to "no". It
     * stores "1" for the left option and "2" for the right one.
     */
    public void setJiaGongType(boolean isYes) {
        if (isYes) {
            leftContentImg.setImageResource(R.drawable.radiobutton_yes_3x);
            rightContentImg.setImageResource(R.drawable.radiobutton_no_3x);
        } else {
            rightContentImg.setImageResource(R.drawable.radiobutton_yes_3x);
            leftContentImg.setImageResource(R.drawable.radiobutton_no_3x);
        }
        AppConfigStore.getInstance().putString("JiaGongType", isYes ? "1" : "2");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any non-null result from the attribute picker is applied,
        // including a cancelled one that carries data.
        if (requestCode == categoryRequestCode && data != null) {
            categoryBelongData = data.getStringExtra("data");
            showBelongData = data.getStringExtra("showBelongData");
            if (StringUtils.isNotEmpty(categoryBelongData)) {
                // The same trimming as in readIntentExtras, so "12,34," is stored as "12,34".
                categoryBelongData = categoryBelongData.substring(0, categoryBelongData.length() - 1);
                secondaryCategoryText.setText(showBelongData);
                AppConfigStore.getInstance().putString("OpitionText", showBelongData);
            } else {
                // An empty result clears the display text and "OpitionText", so the next inquiry
                // is sent without an Attribute value.
                showBelongData = "";
                secondaryCategoryText.setText("");
                AppConfigStore.getInstance().putString("OpitionText", "");
            }
        } else if (requestCode == inquiryRequestCode && data != null) {

        } else if (requestCode == albumRequestCode && data != null) {

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.rl_first:
                if (MChatApplication.getInstance().isLogin) {
                    Intent first = new Intent(NewSupplyChainActivity.this, InquiryMySupplierActivity.class);
                    startActivity(first);
                } else {
                    AppUtils.showDefaultLoginDialog(this);
                }
                break;
            case R.id.rl_second:

                if (MChatApplication.getInstance().isLogin) {
                    Intent intent = new Intent(this, ChamberAlertH5Activity.class);
                    // The order-management page gets two URLs, each carrying the session's
                    // customer id; only the first one also carries UserKey.
                    intent.putExtra("url",ApiUrls.ORDER_MANAGE_URL +
                            "MyUserCustomerId=" + UserSession.getInstance().userCustomerId + "&" +
                            "UserKey=" + MChatApplication.getInstance().UserKey);
                    intent.putExtra("url2",ApiUrls.ORDER_MANAGE_URL2+"&MyUserCustomerId="+ UserSession.getInstance().userCustomerId);
                    intent.putExtra("title", "订单管理");
                    intent.putExtra("from", 1);
                    startActivity(intent);
                } else {
                    AppUtils.showDefaultLoginDialog(this);
                }
                break;
            case R.id.rl_third:

                if (MChatApplication.getInstance().isLogin) {
                    Intent third = new Intent(NewSupplyChainActivity.this, MyInquiryListActivity.class);
                    startActivity(third);
                } else {
                    AppUtils.showDefaultLoginDialog(this);
                }
                break;
            case R.id.ll_master_category:
                // Started without a request code, so the choice made in that screen never reaches
                // this activity's onActivityResult.
                Intent category = new Intent(NewSupplyChainActivity.this, CategorySeleteActivity.class);
                category.putExtra("frist_position", firstPosition);
                category.putExtra("secondSeletedIndustry", secondCategoryName);
                category.putExtra("thirdSeletedIndustry", thirdCategoryName);
                category.putExtra("isCategory", true);
                category.putExtra("isFrom", "NewSupply");
                startActivity(category);
                break;
            case R.id.ll_secondary_category:
                // The attribute picker opens only after a first-level id and a non-empty
                // breadcrumb exist.
                if ("".equals(firstCategoryId) || firstCategoryId == null || TextUtils.isEmpty(masterCategoryText.getText().toString())) {
                    Toast.makeText(NewSupplyChainActivity.this, "请选择行业", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent pinzhong = new Intent(NewSupplyChainActivity.this,
                        CategorySeleteNextActivity.class);
                // The third-level id is used as the parent when it is set and not "0"; otherwise
                // the second-level id is used.
                if (thirdCategoryId != null && !TextUtils.isEmpty(thirdCategoryId) && !thirdCategoryId.equals("0")) {
                    pinzhong.putExtra("parentId", thirdCategoryId);
                } else {
                    pinzhong.putExtra("parentId", secondCategoryId);
                }
                pinzhong.putExtra("level", level);
                pinzhong.putExtra("categroyBelongData", categoryBelongData);
                pinzhong.putExtra("isFrom", "NewSupply");
                startActivityForResult(pinzhong, categoryRequestCode);
                break;
            case R.id.btn_caigou:

                //检查是否登录
                if (!MChatApplication.getInstance().isLogin) {
                    // Unlike the tiles, this path shows a login dialog with its own message.
                    AppUtils.showLoginDialog(this, "该功能需要先登录");
                    break;
                }

                // An empty or "0" third-level id blocks the inquiry, matching the checks in
                // openInquiryList.
                if (TextUtils.isEmpty(thirdCategoryId) || "0".equals(thirdCategoryId)) {
                    //如果三级分类为空
                    Toast.makeText(NewSupplyChainActivity.this, "请选择行业", Toast.LENGTH_SHORT).show();
                    break;
                }

                submitInquiry();
                break;

            case R.id.rl_first2:
                if (MChatApplication.getInstance().isLogin) {
                    Intent first = new Intent(NewSupplyChainActivity.this, MyQuoteActivity.class);
                    startActivity(first);
                } else {
                    AppUtils.showDefaultLoginDialog(this);
                }
                break;

            case R.id.rl_thread2:
                if (MChatApplication.getInstance().isLogin) {
                    Intent second = new Intent(NewSupplyChainActivity.this, InquiryManagerForProductActivity.class);
                    startActivity(second);
                } else {
                    AppUtils.showDefaultLoginDialog(this);
                }
                break;

            case R.id.rl_second2:
                if (MChatApplication.getInstance().isLogin) {
                    Intent third = new Intent(NewSupplyChainActivity.this, InquiryMyBuyerActivity.class);
                    startActivity(third);
                } else {
                    AppUtils.showDefaultLoginDialog(this);
                }
                break;
            case R.id.left_content_img:
            case R.id.left_content_tv:
                setJiaGongType(true);
                break;
            case R.id.right_content_img:
            case R.id.right_content_tv:
                setJiaGongType(false);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the static photo list that onCreate's dialog listener fills, so paths do not
        // carry into the next instance.
        BitmapUtil2.pathList.clear();
        isActive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attribute-row visibility is recomputed on every resume from the login flag, which
        // overrides whatever readIntentExtras or the callbacks set.
        if(MChatApplication.getInstance().isLogin){
            secondaryCategoryLayout.setVisibility(View.VISIBLE);
        }else{
            secondaryCategoryLayout.setVisibility(View.GONE);
        }

        if (BitmapUtil2.pathList.size() >= 1) {
            refreshLastPhoto();
        }
    }

    /**
     * Reports zero rows, so getView is never called, and the list shows only its header.
     */
    class EmptyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

}
