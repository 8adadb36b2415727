/*
 * Runs the purchase request form screen: four photo slots, an industry category with optional
 * attributes, quantity and unit, a delivery city, free-text requirements, and a banner carousel
 * above them. onCreate inflates the form as the header of an empty list, starts the banner, unit
 * and category-index loads, and then restores state from the launching intent. Photos, city, unit,
 * count and requirements live in static fields, so they survive leaving for the category pickers
 * and coming back, unless the intent asks for a reset. Submission validates the form, hands the
 * fields and photo paths to HttpPostFormService, and handles the outcome in messageHandler on the
 * main thread.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.PicAdapter;
import com.tornerio.bean.BannerBean;
import com.tornerio.bean.CategoryBean;
import com.tornerio.bean.response.CategoryBelongBean;
import com.tornerio.bean.response.UnitBean;
import com.tornerio.callback.OnItemSelectListener;
import com.tornerio.dialog.GetPhotoDialogFragment;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.service.BannerAutoScroller;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.utils.AppThreadPool;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.BitmapUtil2;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserInfoChecker;
import com.tornerio.utils.UserSession;
import com.tornerio.view.MatchingDialog;
import com.tornerio.view.MyViewPager;
import com.tornerio.view.PullTitleDownView;
import com.tornerio.view.TitleAnimScrollView;
import com.tornerio.view.UnitPickerDialog;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.db.CategoryManager;
import com.galvanix.ichat.db.UserDetailDBManager;
import com.galvanix.ichat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 立即采购
 */
public class NewPurchaseTimelyActivity extends CommonBaseActivity implements View.OnClickListener {

    /**
     * Scroll container that is given industryTitleView as its background view in onCreate.
     */
    private TitleAnimScrollView scrollView;
    private PullTitleDownView pullDownView;
    private View contentView;
    //Banner控件
    private MyViewPager bannerPager;
    /**
     * Created once in initBanner and reused if banner data arrives again.
     */
    private PicAdapter bannerAdapter;
    //banner图片集合
    private ArrayList<BannerBean.TypesBean.AdDataBean> bannerList = new ArrayList<>();
    private LinearLayout dotContainer;
    private TextView purchaseTab;
    private TextView mineTab;
    private TextView titleText;
    //需要调用相机的图片按钮
    private ImageView frontImage, slidImage, oppositeImage, otherImage;
    //照片删除按钮
    private ImageView frontDeleteIcon, slidDeleteIcon, oppositeDeleteIcon, otherDeleteIcon;
    //立即采购按钮
    private Button submitButton;
    //各个item
    private LinearLayout masterCategoryLayout, secondaryCategoryLayout, cityChoiceLayout, requireLayout;
    //单位
    private RelativeLayout unitChoiceLayout;
    //主营分类
    private TextView masterCategoryText;
    //商品单位
    private TextView unitTextView;
    private LoadingDialog3 loadingDialog;
    private View industryTitleView;

    private TextView secondaryCategoryText;
    //产品数量
    private EditText productCountEdit;
    //收货城市
    private TextView cityText;
    //购买要求
    private EditText requireEdit;
    //次要分类hint
    private Spanned secondaryHint;
    //产品名称hint
    private Spanned productNameHint;
    //产品数量hint
    private Spanned productCountHint;
    //城市Hint
    private Spanned cityHint;

    //照片文件路径map
    public static Map<String, String> selectedPaths = new HashMap<>();
    /**
     * Delivery location set by the city picker result; cityId being non-null is what decides
     * whether "area-city" text is shown and sent.
     */
    public static String provinceId, cityId, cityName, areaName;
    //当前选择图片的控件id,判断是哪个图片回传成功
    private int pendingImageId;
    //获取图片的fragment
    private GetPhotoDialogFragment photoDialog;

    /**
     * Selected industry path at three levels; level is "2" or "3" and tells the attribute picker
     * and the attribute query which of the ids is the parent.
     */
    private String firstCategoryId, firstCategoryName, secondCategoryId, secondCategoryName, thirdCategoryId, thirdCategoryName, level;

    /**
     * Attribute data from the attribute picker, with its final character already removed before it
     * is stored here or sent.
     */
    private String belongData;//获取到的当前的要发送的data数据
    private String belongDisplayText;//根据data数据最终得到的显示内容
    /**
     * Starts true; while true, restoreFromIntent fills a missing category from the user session.
     * loadCategoryIndex sets it false and the publish-confirm reset sets it true again.
     */
    private boolean categoryPending = true;//首次进去要对行业分类赋值,此值是个判断值

    //Banner循环起始基数
    private static int loopBaseIndex = 50000;
    /**
     * Position of the first-level category in the level-1 list, passed to the category picker as
     * "frist_position"; -1 means not known.
     */
    private int firstCategoryIndex = -1;
    private int secondCategoryIndex = -1;
    private int thirdCategoryIndex = -1;
    /**
     * Comma-separated unit names from the server, split when the unit row is tapped; null until
     * the unit request succeeds.
     */
    private String unitList;//商品单位集合

    //记录图片的数量,相机回调的时候用其判断是否真正的选中了图片,而不是从相机进去取消了
    private int photoCountBefore;
    //购买要求
    public static String requireDesc, productCount, unitText;
    /**
     * Static list shared with other screens; not read or written in this class.
     */
    public static List<Bitmap> cachedBitmaps = new ArrayList<>();
    /**
     * Copied from the intent; decides whether the attribute row is shown with its hint when no
     * attribute data came back.
     */
    public static boolean hasBelongData;//判断是否有归属这个分类
    /**
     * Set to false in onDestroy.
     */
    public static Boolean activityAlive = false;

    /**
     * Number of ids in the last publish reply, shown in the matching dialog.
     */
    private int pendingCount = 0;
    private String prefixText;
    private String[] parsedIds;
    private String mobilePhone;
    private String lastCode;

    /**
     * Bound to the main looper so dialog and toast calls from the upload service and banner
     * scroller run on the UI thread.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Publish reply: obj holds the reply text, and only a non-empty reply goes on to
                // be parsed.
                case 10087:
                    String publishResult = (String) msg.obj;
                    if (null != loadingDialog && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    if (StringUtils.isNotEmpty(publishResult)) {
                        showPublishResult(publishResult);
                    }
                    break;
                // Failure reply: the loading dialog is closed before the toast so the user is not
                // left behind a spinner.
                case 10086:
                    if (null != loadingDialog && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    Toast.makeText(NewPurchaseTimelyActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Base for the request codes below: category is 556, city is 557, submit is 560.
     */
    int baseRequestCode = 555;

    /**
     * 从intent中恢复数据
     */
    private void restoreFromIntent(Intent intent) {
        // Extra keys are read exactly as the category screens write them, including their
        // spelling; any may be absent and leave the field null.
        firstCategoryId = intent.getStringExtra("categroyFirstId");
        firstCategoryName = intent.getStringExtra("categroyFirstName");
        secondCategoryId = intent.getStringExtra("categroySecondId");
        secondCategoryName = intent.getStringExtra("categroySecondName");
        thirdCategoryId = intent.getStringExtra("categroyThirdId");
        thirdCategoryName = intent.getStringExtra("categroyThirdName");

        firstCategoryIndex = intent.getIntExtra("frist_position", -1);

        belongData = intent.getStringExtra("data");
        belongDisplayText = intent.getStringExtra("showBelongData");
        hasBelongData = intent.getBooleanExtra("hasBelongData", false);
        level = intent.getStringExtra("level");

        // With no first category in the intent and the session fallback still pending, the user's
        // own industry from UserSession is used, and its attributes are queried at level 3 when
        // the third id is set and not "0", otherwise at level 2.
        if (firstCategoryId == null && categoryPending) {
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

            if (StringUtils.isNotEmpty(thirdCategoryId) && !thirdCategoryId.equals("0")) {
                level = "3";
                loadBelongData(thirdCategoryId, level);
            } else {
                level = "2";
                loadBelongData(secondCategoryId, level);
            }
        }

        // Form state is wiped unless the intent says it came from the attribute picker. All four
        // photo keys are set back to "" rather than removed, because later checks compare each key
        // with "".
        boolean clearCache = !intent.getBooleanExtra("isFromCategorySeleteNextActivity", false);
        if (clearCache) {
            selectedPaths.clear();
            selectedPaths.put("front_path", "");
            selectedPaths.put("slid_path", "");
            selectedPaths.put("opposite_path", "");
            selectedPaths.put("other_path", "");
            cityName = null;
            cityId = null;
            provinceId = null;
            areaName = null;
            unitText = null;
            requireDesc = null;
            productCount = null;
        }

        // The view updates below rely on initViews having already run in onCreate.
        updateCategoryText();

        // Attribute text from the intent wins: for a returned value "x,y;" the stored data becomes
        // "x,y". With none, the row is shown with its hint only when hasBelongData is set.
        if (StringUtils.isNotEmpty(belongData)) {
            belongData = belongData.substring(0, belongData.length() - 1);
            secondaryCategoryLayout.setVisibility(View.VISIBLE);
            secondaryCategoryText.setText(belongDisplayText);
        } else {
            if (hasBelongData) {
                secondaryCategoryLayout.setVisibility(View.VISIBLE);
                secondaryCategoryText.setText(secondaryHint);
            } else {
                secondaryCategoryLayout.setVisibility(View.GONE);
            }
        }
        if (unitText != null)
            unitTextView.setText(unitText);
        if (requireDesc != null)
            requireEdit.setText(requireDesc);
        if (productCount != null) {
            productCountEdit.setText(productCount);
        }

        // Shows the saved city as "area-city"; the picker result path uses " - " with spaces
        // instead.
        if (cityId != null) {
            cityText.setText(areaName + "-" + cityName);
        }

        if (!StringUtils.isEmpty(selectedPaths.get("front_path"))) {
            ImageLoader.getInstance().displayImage("file://" + selectedPaths.get("front_path"), frontImage);
            frontDeleteIcon.setVisibility(View.VISIBLE);
        } else {
            frontImage.setImageBitmap(null);
            frontDeleteIcon.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(selectedPaths.get("slid_path"))) {
            ImageLoader.getInstance().displayImage("file://" + selectedPaths.get("slid_path"), slidImage);
            slidDeleteIcon.setVisibility(View.VISIBLE);
        } else {
            slidImage.setImageBitmap(null);
            slidDeleteIcon.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(selectedPaths.get("opposite_path"))) {
            ImageLoader.getInstance().displayImage("file://" + selectedPaths.get("opposite_path"), oppositeImage);
            oppositeDeleteIcon.setVisibility(View.VISIBLE);
        } else {
            oppositeImage.setImageBitmap(null);
            oppositeDeleteIcon.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(selectedPaths.get("other_path"))) {
            ImageLoader.getInstance().displayImage("file://" + selectedPaths.get("other_path"), otherImage);
            otherDeleteIcon.setVisibility(View.VISIBLE);
        } else {
            otherImage.setImageBitmap(null);
            otherDeleteIcon.setVisibility(View.GONE);
        }
    }

    /**
     * These fields are initialised in declaration order, after baseRequestCode above, so each is
     * 555 plus its offset.
     */
    int categoryRequestCode = baseRequestCode + 1;
    int cityRequestCode = baseRequestCode + 2;
    int reservedRequestCode = baseRequestCode + 3;
    int extraRequestCode = baseRequestCode + 4;
    int submitRequestCode = baseRequestCode + 5;

    /**
     * Parses the publish reply as text before the first "@" and a comma list after the last "@";
     * for "ok@7,8,9" the prefix is "ok" and three ids are counted, for "ok@" none. A reply with no
     * "@" shows no dialog.
     */
    private void showPublishResult(String publishResult) {
        int idSeparatorIndex = publishResult.indexOf("@");
        if (idSeparatorIndex != -1) {
            prefixText = publishResult.substring(0, idSeparatorIndex);
            String idsPart = publishResult.substring(publishResult.lastIndexOf("@") + 1);
            parsedIds = idsPart.isEmpty() ? new String[0] : idsPart.split(",");
            pendingCount = parsedIds.length;

            // Bumps the user's purchase count by one, starting from 0 when the session has none,
            // e.g. "4" becomes "5", and writes it into the stored current user record.
            int totalPurchaseCount = 0;
            if (UserSession.getInstance().caiGouCount != null) {
                totalPurchaseCount = Integer.parseInt(UserSession.getInstance().caiGouCount);
            }
            UserSession.getInstance().caiGouCount = String.valueOf(totalPurchaseCount + 1);

            UserDetail userDetail = UserDetailDBManager.getManager().getCurrentUser();
            userDetail.CaiGouCount = UserSession.getInstance().caiGouCount;
            UserDetailDBManager.getManager().insert(userDetail);

            // The dialog's confirm button resets the whole form for a fresh request; until it is
            // confirmed the submitted values stay on screen.
            MatchingDialog matchingDialog = new MatchingDialog(NewPurchaseTimelyActivity.this);
            MatchingDialog.OnConfirmListener confirmListener = new MatchingDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Clearing BitmapUtil2.pathList as well keeps onResume from putting an old
                    // photo back into a slot.
                    BitmapUtil2.pathList.clear();
                    selectedPaths.clear();
                    selectedPaths.put("front_path", "");
                    selectedPaths.put("slid_path", "");
                    selectedPaths.put("opposite_path", "");
                    selectedPaths.put("other_path", "");
                    categoryPending = true;
                    frontImage.setImageBitmap(null);
                    frontDeleteIcon.setVisibility(View.GONE);
                    slidImage.setImageBitmap(null);
                    slidDeleteIcon.setVisibility(View.GONE);
                    oppositeImage.setImageBitmap(null);
                    oppositeDeleteIcon.setVisibility(View.GONE);
                    otherImage.setImageBitmap(null);
                    otherDeleteIcon.setVisibility(View.GONE);
                    cityText.setText(null);
                    cityId = null;
                    cityName = null;
                    provinceId = null;
                    areaName = null;
                    unitTextView.setText("单位");
                    unitText = null;
                    productCountEdit.setText(null);
                    productCount = null;
                    secondaryCategoryText.setText(null);
                    requireEdit.setText(null);
                    // Category falls back to the session industry, mirroring the default path in
                    // restoreFromIntent.
                    firstCategoryId = UserSession.getInstance().bigIndustryId;
                    firstCategoryName = UserSession.getInstance().bigIndustryName;
                    secondCategoryId = UserSession.getInstance().midIndustryId;
                    secondCategoryName = UserSession.getInstance().midIndustryName;
                    thirdCategoryId = UserSession.getInstance().smallIndustryId;
                    thirdCategoryName = UserSession.getInstance().smallIndustryName;
                    // Attribute data is emptied, but the row is made visible again, and applyHints
                    // rewrites the category text from the session values just set.
                    belongData = "";
                    secondaryCategoryLayout.setVisibility(View.VISIBLE);
                    applyHints();
                    loadCategoryIndex();
                }
            };
            matchingDialog.setOnConfirmListener(confirmListener);
            matchingDialog.show();
            // Called after show(), with the count of returned ids as text, e.g. "3".
            matchingDialog.setMatchedName("" + pendingCount);
        }
    }

    /**
     * Asks the server whether the given industry has attribute choices and shows or hides the
     * attribute row to match.
     */
    private void loadBelongData(String industryId, String industryLevel) {
        String requestUrl = ApiUrls.iS + "&IndustryId=" + industryId + "&IndustryLevel=" + industryLevel;

        ResponseCallback categoryCallback = new ResponseCallback() {
            public void handleResponse(CategoryBelongBean response) {
                if (response != null && response.isIsSuccess()) {
                    if (response.getRows() != null) {
                        // More than one returned row shows the attribute row with its hint; one or
                        // none, a null list, or a failed reply hides it.
                        if (response.getRows().size() > 1) {
                            NewPurchaseTimelyActivity.this.secondaryCategoryLayout.setVisibility(View.VISIBLE);
                            secondaryCategoryText.setText(secondaryHint);
                        } else {
                            NewPurchaseTimelyActivity.this.secondaryCategoryLayout.setVisibility(View.GONE);
                        }
                    } else {
                        NewPurchaseTimelyActivity.this.secondaryCategoryLayout.setVisibility(View.GONE);
                    }
                } else {
                    NewPurchaseTimelyActivity.this.secondaryCategoryLayout.setVisibility(View.GONE);
                }
                NewPurchaseTimelyActivity.this.secondaryCategoryLayout.invalidate();
            }

            // On a network error the row keeps whatever visibility it had.
            @Override
            public void onError() {
                // No-op
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((CategoryBelongBean) o);
            }
        };
        HttpManager.getInstance().get(requestUrl, categoryCallback);
    }

    /**
     * Builds "first > second" from the first two names when a first id exists, and appends " >
     * third" when a third name is present.
     */
    private void updateCategoryText() {
        StringBuffer categoryBuffer = new StringBuffer();
        if (firstCategoryId != null) {
            categoryBuffer.append(firstCategoryName + " > " + secondCategoryName);
        }

        if (!TextUtils.isEmpty(thirdCategoryName)) {
            categoryBuffer.append(" > " + thirdCategoryName);
        }

        // An empty result leaves the existing text as it is, so the hint set in applyHints stays
        // visible.
        if (!TextUtils.isEmpty(categoryBuffer.toString())) {
            masterCategoryText.setText(categoryBuffer.toString());
        }
    }

    /**
     * Runs on a pool thread because it queries the local category database.
     */
    private void loadCategoryIndex() {
        AppThreadPool.getExecutor(AppThreadPool.ENUM_Thread_Level.TL_common).submit(new Runnable() {
            @Override
            public void run() {
                if (firstCategoryId != null) {
                    NewPurchaseTimelyActivity.this.categoryPending = false;
                    // Looks up firstCategoryId among the level-1 categories and keeps the position
                    // of the matching entry, e.g. a match at position 2 gives firstCategoryIndex =
                    // 2.
                    List<CategoryBean> baseList = CategoryManager.getManager().queryCategoryByLevel("1");
                    List<CategoryBean> targetList = CategoryManager.getManager().queryCategoryByIndustryIdAndLevel(firstCategoryId, "1");
                    for (int i = 0; i < baseList.size(); i++) {
                        if (baseList.get(i).getIndustryId().equals(targetList.get(0).getIndustryId())) {
                            NewPurchaseTimelyActivity.this.firstCategoryIndex = i;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_timely);
        titleText = findViewById(R.id.title_mid_tv);
        titleText.setText("滴滴找货");
        // 初始化控件
        loadingDialog = new LoadingDialog3(this);
        scrollView = (TitleAnimScrollView) findViewById(R.id.sv_select_bottom_item_industry);
        industryTitleView = findViewById(R.id.select_bottom_item_industry_title);
        ImageView backButton = findViewById(R.id.title_left_iv);
        backButton.setOnClickListener(this);
        scrollView.setBgView(industryTitleView);

        // The form is shown as the header of this pull-down list, which gives the whole page one
        // scroll surface.
        pullDownView = (PullTitleDownView) findViewById(R.id.lv_select_bottom_item_industry);
        pullDownView.getListView().setVerticalScrollBarEnabled(false);

        //添加头部的内容布局
        initViews();

        // Listeners are bound after initViews, because all the target views come from the inflated
        // header.
        bindClickListeners();

        // The adapter has no rows, so the list shows only the header form and no footer.
        pullDownView.getListView().setAdapter(new EmptyListAdapter());
        pullDownView.getListView().addHeaderView(contentView);
        pullDownView.hideFooter();

        // These three loads are asynchronous; banner and unit results arrive later through their
        // callbacks.
        loadBannerData();
        loadUnitData();
        loadCategoryIndex();

        // Must follow initViews, since restoring writes straight into the form views.
        restoreFromIntent(getIntent());

        // Select type 10 is passed as the dialog expects; each chosen image path is appended to
        // the shared BitmapUtil2.pathList before onPhotoSelected reads its last entry.
        photoDialog = new GetPhotoDialogFragment();
        photoDialog.setSelectType(10);
        photoDialog.setListener(new GetPhotoDialogFragment.OnPhotoSelectedListener() {
            @Override
            public void onImageSelected(String imagePath) {
                BitmapUtil2.pathList.add(imagePath);
                NewPurchaseTimelyActivity.this.onPhotoSelected();
            }
        });
    }

    private void initViews() {
        // Inflated without a parent so it can be added as a list header in onCreate.
        contentView = getLayoutInflater().inflate(R.layout.item_purchase_content, null);

        submitButton = (Button) contentView.findViewById(R.id.btn_caigou);
        bannerPager = (MyViewPager) contentView.findViewById(R.id.vp_main);
        dotContainer = (LinearLayout) contentView.findViewById(R.id.ll_container);
        purchaseTab = (TextView) contentView.findViewById(R.id.tv_purchase);
        purchaseTab.setOnClickListener(this);
        mineTab = (TextView) contentView.findViewById(R.id.tv_mine);

        frontImage = (ImageView) contentView.findViewById(R.id.iv_front);
        slidImage = (ImageView) contentView.findViewById(R.id.iv_slid);
        oppositeImage = (ImageView) contentView.findViewById(R.id.iv_opposite);
        otherImage = (ImageView) contentView.findViewById(R.id.iv_other);

        frontDeleteIcon = (ImageView) contentView.findViewById(R.id.iv_front_delect);
        slidDeleteIcon = (ImageView) contentView.findViewById(R.id.iv_slid_delect);
        oppositeDeleteIcon = (ImageView) contentView.findViewById(R.id.iv_opposite_delect);
        otherDeleteIcon = (ImageView) contentView.findViewById(R.id.iv_other_delect);

        masterCategoryLayout = (LinearLayout) contentView.findViewById(R.id.ll_master_category);
        secondaryCategoryLayout = (LinearLayout) contentView.findViewById(R.id.ll_secondary_category);
        cityChoiceLayout = (LinearLayout) contentView.findViewById(R.id.ll_city_chose);
        requireLayout = (LinearLayout) contentView.findViewById(R.id.ll_require);
        unitChoiceLayout = (RelativeLayout) contentView.findViewById(R.id.rl_unit_choese);

        unitTextView = (TextView) contentView.findViewById(R.id.tv_unit);
        masterCategoryText = (TextView) contentView.findViewById(R.id.tv_master_category);
        secondaryCategoryText = (TextView) contentView.findViewById(R.id.tv_secondary_category);
        productCountEdit = (EditText) contentView.findViewById(R.id.et_product_count);
        cityText = (TextView) contentView.findViewById(R.id.tv_city_chose);
        requireEdit = (EditText) contentView.findViewById(R.id.et_require);

        // The attribute row starts hidden, and restoreFromIntent or loadBelongData decide whether
        // to show it.
        secondaryCategoryLayout.setVisibility(View.GONE);
        initHintTexts();
        applyHints();
    }

    /**
     * Sets every placeholder text, and is also called from the publish reset to restore the blank
     * form's look.
     */
    private void applyHints() {
        // The category hint marks the field as required in red through HTML.
        masterCategoryText.setHint(Html.fromHtml("选择行业分类(<font color='#ff0000'>必填</font>)"));
        updateCategoryText();
        secondaryCategoryText.setHint(secondaryHint);
        productCountEdit.setHint(productCountHint);
        cityText.setHint(cityHint);
        requireEdit.setHint("描述您的要求（150字以内）");
    }

    /**
     * Builds the Spanned hints once, so they can be reused for both hints and text.
     */
    private void initHintTexts() {
        secondaryHint = Html.fromHtml("选择商品属性");
        productNameHint = Html.fromHtml("选择填写产品名称<font color='#ff0000'>(必填)</font>");
        productCountHint = Html.fromHtml("选择采购商品数量");
        cityHint = Html.fromHtml("选择收货城市");
    }

    /**
     * Every tappable control routes to onClick, which tells them apart by view id.
     */
    private void bindClickListeners() {
        masterCategoryLayout.setOnClickListener(this);
        secondaryCategoryLayout.setOnClickListener(this);
        unitChoiceLayout.setOnClickListener(this);
        cityChoiceLayout.setOnClickListener(this);

        frontImage.setOnClickListener(this);
        slidImage.setOnClickListener(this);
        oppositeImage.setOnClickListener(this);
        otherImage.setOnClickListener(this);

        frontDeleteIcon.setOnClickListener(this);
        slidDeleteIcon.setOnClickListener(this);
        oppositeDeleteIcon.setOnClickListener(this);
        otherDeleteIcon.setOnClickListener(this);

        submitButton.setOnClickListener(this);

        mineTab.setOnClickListener(this);
    }

    private void submitPurchase() {
        // Checks run in order and stop at the first failure: at least one photo, a first category,
        // a unit only when a count is typed (a blank or "单位" unit counts as unset), then login. A
        // map that is empty or null counts as having no photos.
        if (selectedPaths != null && selectedPaths.size() != 0) {
            if ("".equals(selectedPaths.get("front_path")) && "".equals(selectedPaths.get("slid_path")) && "".equals(selectedPaths.get("opposite_path")) && "".equals(selectedPaths.get("other_path"))) {
                Toast.makeText(this, "请至少选择一张照片", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEmpty(firstCategoryId)) {
                Toast.makeText(this, "请选择行业", Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.isEmpty(productCountEdit.getText().toString().trim())
                    && (StringUtils.isEmpty(unitTextView.getText().toString().trim()) || "单位".equals(unitTextView.getText().toString().trim()))) {
                Toast.makeText(this, "请选择单位", Toast.LENGTH_SHORT).show();
            } else if (!MChatApplication.getInstance().isLogin) {
                AppUtils.showDefaultLoginDialog(this);
            } else {
                // Maps each photo slot to its server form field; empty slots are sent as "".
                Map<String, String> fileMap = new HashMap<>();
                //正面
                fileMap.put("ZMImgUrl", selectedPaths.get("front_path"));
                //反面
                fileMap.put("FMImgUrl", selectedPaths.get("opposite_path"));
                //侧面
                fileMap.put("CMImgUrl", selectedPaths.get("slid_path"));
                //其它
                fileMap.put("OtherImgUrl", selectedPaths.get("other_path"));
                // The loading dialog stays up until messageHandler gets case 10087 or 10086.
                if (null != loadingDialog) {
                    loadingDialog.show();
                }
                // Hands over the form fields, files, this activity and messageHandler through
                // static setup, and only then starts the service that reads them.
                HttpPostFormService.init(ApiUrls.iW, buildSubmitParams(), fileMap, this, messageHandler);
                Intent intent = new Intent();
                intent.setClass(this, HttpPostFormService.class);
                startService(intent);
            }
        } else {
            Toast.makeText(this, "请至少选择一张照片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取图片成功后的操作
     */
    private void onPhotoSelected() {
        // Takes the newest path, which the photo dialog listener has just appended.
        String capturedImagePath = BitmapUtil2.pathList.get(BitmapUtil2.pathList.size() - 1);
        // Records the current list size so refreshPhotoOnResume sees no change and does not apply
        // the same photo again.
        photoCountBefore = BitmapUtil2.pathList.size();
        // pendingImageId was set when the slot was tapped, so the photo goes to that slot; any
        // other id is ignored.
        switch (pendingImageId) {
            case R.id.iv_front:
                selectedPaths.put("front_path", capturedImagePath);
                ImageLoader.getInstance().displayImage("file://" + capturedImagePath, frontImage);
                frontDeleteIcon.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_opposite:
                selectedPaths.put("opposite_path", capturedImagePath);
                ImageLoader.getInstance().displayImage("file://" + capturedImagePath, oppositeImage);
                oppositeDeleteIcon.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_slid:
                selectedPaths.put("slid_path", capturedImagePath);
                ImageLoader.getInstance().displayImage("file://" + capturedImagePath, slidImage);
                slidDeleteIcon.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_other:
                selectedPaths.put("other_path", capturedImagePath);
                ImageLoader.getInstance().displayImage("file://" + capturedImagePath, otherImage);
                otherDeleteIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Picks up a photo that was added to BitmapUtil2.pathList while the screen was away, for
     * example after the camera. The caller must make sure the list is not empty.
     */
    private void refreshPhotoOnResume() {
        String capturedImagePath = BitmapUtil2.pathList.get(BitmapUtil2.pathList.size() - 1);
        // Only a change in list size counts as a new photo. For example, tapping with 2 paths
        // records 2; cancelling the camera leaves 2 and nothing happens, while a new capture makes
        // 3 and fills the slot.
        if (photoCountBefore != BitmapUtil2.pathList.size()) {
            photoCountBefore = BitmapUtil2.pathList.size();
            switch (pendingImageId) {
                case R.id.iv_front:
                    // Skips the slot if it already holds this path, which avoids reloading the
                    // same image.
                    if (!selectedPaths.get("front_path").equals(capturedImagePath)) {
                        selectedPaths.put("front_path", capturedImagePath);
                        ImageLoader.getInstance().displayImage("file://" + capturedImagePath, frontImage);
                        frontDeleteIcon.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.iv_opposite:
                    if (!selectedPaths.get("opposite_path").equals(capturedImagePath)) {
                        selectedPaths.put("opposite_path", capturedImagePath);
                        ImageLoader.getInstance().displayImage("file://" + capturedImagePath, oppositeImage);
                        oppositeDeleteIcon.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.iv_slid:
                    if (!selectedPaths.get("slid_path").equals(capturedImagePath)) {
                        selectedPaths.put("slid_path", capturedImagePath);
                        ImageLoader.getInstance().displayImage("file://" + capturedImagePath, slidImage);
                        slidDeleteIcon.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.iv_other:
                    if (!selectedPaths.get("other_path").equals(capturedImagePath)) {
                        selectedPaths.put("other_path", capturedImagePath);
                        ImageLoader.getInstance().displayImage("file://" + capturedImagePath, otherImage);
                        otherDeleteIcon.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * 初始化Banner
     */
    private void initBanner() {
        // The adapter is shown with a third argument of 6.
        if (null == bannerAdapter) {
            bannerAdapter = new PicAdapter<BannerBean.TypesBean.AdDataBean>(this, bannerList, 6);
        }
        // Pages are virtual positions, so the dot index is the page modulo the banner count, e.g.
        // page 25001 with 3 banners lights dot 2.
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // With one banner or none, no dots are added, so this guard keeps getChildAt from
                // running on missing children.
                if (bannerList != null && bannerList.size() > 1) {
                    int currentItem = i % bannerList.size();
                    for (int j = 0; j < bannerList.size(); j++) {
                        dotContainer.getChildAt(j).setBackgroundResource(R.drawable.icon_222);
                    }
                    dotContainer.getChildAt(currentItem).setBackgroundResource(R.drawable.icon_221);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        //添加点
        int w = AppUtils.dpToPx(this, 12);
        int h = AppUtils.dpToPx(this, 12);
        // Builds one 12dp dot per banner, 5dp apart, with the first one highlighted. A single
        // banner gets no dot at all.
        for (int i = 0; i < bannerList.size(); i++) {
            View pointView = new View(this);
            pointView.setBackgroundResource(R.drawable.icon_222);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
            layoutParams.leftMargin = AppUtils.dpToPx(this, 5);

            if (bannerList.size() != 1) {
                dotContainer.addView(pointView, layoutParams);//添加点点（指示器）
            }
            if (i == 0) {
                pointView.setBackgroundResource(R.drawable.icon_221);
            }
        }

        // Starts in the middle of the virtual range, aligned to a multiple of the banner count.
        // With 3 banners, 25000 % 3 = 1, so it starts at item 24999, which maps to banner 0.
        int halfLoop = loopBaseIndex / 2;
        bannerPager.setAdapter(bannerAdapter);
        // Auto-scrolling starts only when there is more than one banner.
        BannerAutoScroller scroller = new BannerAutoScroller(messageHandler, bannerPager);
        if (bannerList != null && bannerList.size() > 1) {
            int offset = halfLoop % bannerList.size();
            bannerPager.setCurrentItem(halfLoop - offset);
            bannerAdapter.notifyDataSetChanged();
            scroller.start();
        }
    }

    /**
     * 加载Banner数据
     */
    private void loadBannerData() {
        // Loads banner data and, on success, appends it to bannerList before building the
        // carousel.
        String requestUrl = ApiUrls.iP;

        ResponseCallback callback = new ResponseCallback() {
            public void handleResponse(BannerBean response) {
                if (response != null && response.isIsSuccess()) {
                    BannerBean.TypesBean typesBean = response.getTypes();
                    if (typesBean != null) {
                        List<BannerBean.TypesBean.AdDataBean> dataList = typesBean.getDatalist();
                        if (dataList != null) {
                            // initBanner runs on every successful load.
                            NewPurchaseTimelyActivity.this.bannerList.addAll(dataList);
                            NewPurchaseTimelyActivity.this.initBanner();
                        }
                    }
                }
            }

            @Override
            public void onError() {
                // No-op
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((BannerBean) o);
            }
        };

        HttpManager.getInstance().get(requestUrl, callback);
    }

    /**
     * Stores the server's comma-separated unit list for the unit picker. If the request fails,
     * tapping the unit row does nothing.
     */
    private void loadUnitData() {
        String requestUrl = ApiUrls.iQ;
        ResponseCallback callback = new ResponseCallback() {
            public void handleResponse(UnitBean response) {
                if (response != null && response.isIsSuccess()
                        && response.getTypes() != null && response.getTypes().getUnit() != null) {
                    NewPurchaseTimelyActivity.this.unitList = response.getTypes().getUnit();
                }
            }

            @Override
            public void onError() {
                // No-op
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((UnitBean) o);
            }
        };

        HttpManager.getInstance().get(requestUrl, callback);
    }

    @Override
    public void onClick(View v) {
        // Photo slots share one branch, and each delete icon resets only its own slot to "".
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.iv_front://正面
            case R.id.iv_opposite://反面
            case R.id.iv_slid://侧面
            case R.id.iv_other://其它

                // Saves the path count before the photo dialog opens, so that onResume can tell a
                // real new photo from a cancelled one.
                photoCountBefore = BitmapUtil2.pathList.size();
                pendingImageId = v.getId();
                AppUtils.showPhotoDialog(this, photoDialog);
                break;
            case R.id.iv_front_delect://正面删除
                selectedPaths.put("front_path", "");
                frontImage.setImageBitmap(null);
                frontDeleteIcon.setVisibility(View.GONE);
                break;
            case R.id.iv_opposite_delect://反面删除
                selectedPaths.put("opposite_path", "");
                oppositeImage.setImageBitmap(null);
                oppositeDeleteIcon.setVisibility(View.GONE);
                break;
            case R.id.iv_slid_delect://侧面删除
                selectedPaths.put("slid_path", "");
                slidImage.setImageBitmap(null);
                slidDeleteIcon.setVisibility(View.GONE);
                break;
            case R.id.iv_other_delect://其它删除
                selectedPaths.put("other_path", "");
                otherImage.setImageBitmap(null);
                otherDeleteIcon.setVisibility(View.GONE);
                break;
            case R.id.rl_unit_choese:
                // A local list shadows the field here; it is split from the field's comma string,
                // e.g. "kg,box" gives two choices.
                if (this.unitList != null && !"".equals(unitList)) {
                    List<String> unitList = Arrays.asList(this.unitList.split(","));
                    UnitPickerDialog unitPickerDialog = new UnitPickerDialog(this, unitList);
                    unitPickerDialog.setOnItemSelectListener(new OnItemSelectListener() {
                        @Override
                        public void onItemSelected(String data) {
                            // The pick only changes the label; the static unitText is updated when
                            // the category row is tapped.
                            NewPurchaseTimelyActivity.this.unitTextView.setText(data);
                        }
                    });
                    unitPickerDialog.showAt(this.industryTitleView, Gravity.BOTTOM);
                }

                break;

            case R.id.tv_purchase://采购清单
                startActivity(new Intent(this, PurchaseHallActivity.class));
                break;
            case R.id.tv_mine://我的采购
                // My purchases needs login, but the purchase hall opens without it.
                if (!MChatApplication.getInstance().isLogin) {
                    AppUtils.showDefaultLoginDialog(this);
                } else {
                    startActivity(new Intent(this, MyPurchaseListActivity.class));
                }

                break;
            case R.id.ll_master_category:
                // Before leaving for the category picker, the typed count, requirements and unit
                // are saved to statics, so restoreFromIntent can refill them.
                Intent masterCategoryIntent = new Intent(this, CategorySeleteActivity.class);
                masterCategoryIntent.putExtra("frist_position", firstCategoryIndex);
                masterCategoryIntent.putExtra("secondSeletedIndustry", secondCategoryName);
                masterCategoryIntent.putExtra("thirdSeletedIndustry", thirdCategoryName);
                masterCategoryIntent.putExtra("isCategory", true);
                this.productCount = productCountEdit.getText().toString();
                this.requireDesc = requireEdit.getText().toString();
                this.unitText = unitTextView.getText().toString();
                startActivity(masterCategoryIntent);
                break;

            case R.id.ll_secondary_category://次要分类
                // The attribute picker opens only once a first category is set and the category
                // text is not empty.
                if (!"".equals(firstCategoryId) && firstCategoryId != null && !TextUtils.isEmpty(masterCategoryText.getText().toString())) {
                    Intent intent1 = new Intent(this, CategorySeleteNextActivity.class);
                    // The third-level id is the parent unless it is empty or "0", which matches
                    // how the level was chosen in restoreFromIntent.
                    if (thirdCategoryId != null && !TextUtils.isEmpty(thirdCategoryId) && !"0".equals(thirdCategoryId)) {
                        intent1.putExtra("parentId", thirdCategoryId);
                    } else {
                        intent1.putExtra("parentId", secondCategoryId);
                    }
                    intent1.putExtra("level", level);
                    intent1.putExtra("categroyBelongData", belongData);

                    startActivityForResult(intent1, categoryRequestCode);
                } else {
                    Toast.makeText(this, "请选择行业", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ll_city_chose:
                // AppUtils.isClickAllowed gates repeated taps before the city list opens.
                if (AppUtils.isClickAllowed()) {
                    Intent intent = new Intent(this, AreaOrTypesSLListActivity.class);//收货城市
                    startActivityForResult(intent, cityRequestCode);
                }
                break;
            case R.id.btn_caigou:
                // Login is checked first, then profile completeness, and only then the form checks
                // in submitPurchase.
                if (!MChatApplication.getInstance().isLogin) {
                    AppUtils.showLoginDialog(this, "该功能需要先登录");
                } else if (UserInfoChecker.getInstance().isProfileIncomplete()) {
                    AppUtils.showCompleteProfileDialog(this, "请先完善资料");
                } else {
                    submitPurchase();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with null data are ignored for every request code; resultCode is not checked.
        if (requestCode == categoryRequestCode && data != null) {
            belongData = data.getStringExtra("data");
            belongDisplayText = data.getStringExtra("showBelongData");

            if (StringUtils.isNotEmpty(belongData)) {
                // Removes the final character of the returned attribute data, as restoreFromIntent
                // does.
                belongData = belongData.substring(0, belongData.length() - 1);

                secondaryCategoryText.setText(belongDisplayText);
            } else {
                // An empty result clears both the display text and the row's text.
                belongDisplayText = "";
                secondaryCategoryText.setText("");
            }
        } else if (requestCode == cityRequestCode && data != null) {
            // Writes the static location fields that buildSubmitParams and restoreFromIntent read
            // later.
            cityId = data.getStringExtra("cityID");
            cityName = data.getStringExtra("cityName");
            provinceId = data.getStringExtra("areaId");
            areaName = data.getStringExtra("areaName");

            cityText.setText(areaName + " - " + cityName);
        } else if (requestCode == submitRequestCode && data != null) {

            // Stored but not used in this class. The same fields and photo map used for direct
            // submission are passed on for checking.
            mobilePhone = data.getStringExtra("MobilePhone");
            lastCode = data.getStringExtra("LastCode");
            Intent intent = new Intent(this, PurchaseCheckActivity.class);
            intent.putExtra("paramMap", (Serializable) buildSubmitParams());
            Map<String, String> fileMap = new HashMap<String, String>();
            //正面
            fileMap.put("ZMImgUrl", selectedPaths.get("front_path"));
            //反面
            fileMap.put("FMImgUrl", selectedPaths.get("opposite_path"));
            //侧面
            fileMap.put("CMImgUrl", selectedPaths.get("slid_path"));
            //其它
            fileMap.put("OtherImgUrl", selectedPaths.get("other_path"));
            intent.putExtra("fileMap", (Serializable) fileMap);
            startActivity(intent);
        }
        // Super is called after handling so that any fragment requests are still delivered.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gathers the form fields under the server's parameter names. The unit is whatever label is
     * shown, so with no count and no unit chosen it sends "单位". ProductKey is always "", and
     * CaiGouAddress is "area-city" or "" when no city is chosen.
     */
    public Map<String, String> buildSubmitParams() {
        Map<String, String> paramMap = new HashMap<>();
        //客户编号
        paramMap.put("CustomerId", UserSession.getInstance().userCustomerId);
        //一级目录
        paramMap.put("BigIndustryId", firstCategoryId);
        //二级目录
        paramMap.put("MidIndustryId", secondCategoryId);
        //三级目录
        paramMap.put("SmallIndustryId", thirdCategoryId);
        //省份
        paramMap.put("ProvinceId", provinceId);
        //产品名称
        paramMap.put("ProductKey", "");
        //城市
        paramMap.put("CityId", cityId);
        //采购数量
        paramMap.put("CaiGouCount", productCountEdit.getText().toString().trim());
        //采购要求
        paramMap.put("CaiGouInfo", requireEdit.getText().toString());
        //单位
        paramMap.put("Unit", unitTextView.getText().toString());
        //收货城市
        paramMap.put("CaiGouAddress", cityId != null ? areaName + "-" + cityName : "");

        //属性
        paramMap.put("Data", belongData);
        // Also used by the submit-result path in onActivityResult, so any change here affects both
        // ways of sending.
        paramMap.put("AccountID", UserSession.getInstance().accountId);
        return paramMap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared path list makes a later instance of this screen start without
        // leftover photos.
        BitmapUtil2.pathList.clear();
        this.activityAlive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The size check is needed because refreshPhotoOnResume reads the last element, which
        // would fail on an empty list.
        if (BitmapUtil2.pathList.size() >= 1) {
            refreshPhotoOnResume();
        }
    }

    /**
     * Supplies no rows, so the list only hosts the header form.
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
