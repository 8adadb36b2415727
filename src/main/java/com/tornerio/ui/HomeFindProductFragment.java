/*
 * Builds the home screen as a pull-down list. Its header holds a notice ticker, an ad banner, an
 * industry grid, three feature tiles and an animated purchase button, and its rows are exhibitions
 * loaded ten per page. Header content is drawn first from a JSON response cached in the "settings"
 * preferences; a network request then follows, posted through circleAnimHandler, and a successful
 * response overwrites that cache. The first AMap location fix records coordinates and city,
 * reloads exhibitions and shuts the client down. Every resume compares server update times with
 * stored ones and downloads each changed dictionary, writing it to its database manager on one
 * background thread.
 */
package com.tornerio.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.PicAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.AreaSLItemBean;
import com.tornerio.bean.BrandItemBean;
import com.tornerio.bean.CommonListBean;
import com.tornerio.bean.CommonTypeBean;
import com.tornerio.bean.DataVersionBean;
import com.tornerio.bean.ElectronicsBrandBean;
import com.tornerio.bean.HGManuesBean;
import com.tornerio.bean.HGProductBean;
import com.tornerio.bean.HGVaritesBean;
import com.tornerio.bean.ManufactorItemBean;
import com.tornerio.bean.NewCategoryBean;
import com.tornerio.bean.VerietiesItemBean;
import com.tornerio.bean.ZHBean;
import com.tornerio.bean.response.NewProductIndexResponse;
import com.tornerio.bean.response.UserInfoResponse;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.service.BannerAutoScroller;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.TypedResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.MyViewPager;
import com.tornerio.view.PullDownView;
import com.tornerio.view.RoundImageView;
import com.tornerio.view.SoleImageView;
import com.tornerio.view.recycleview.RotateView;
import com.example.ui.R;
import com.galvanix.ichat.app.CIMMonitorFragment;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.db.AreaSLDBManager;
import com.galvanix.ichat.db.BrandDBManager;
import com.galvanix.ichat.db.CategoryManager;
import com.galvanix.ichat.db.ElectronicsBrandDBManager;
import com.galvanix.ichat.db.HGManuesDBManager;
import com.galvanix.ichat.db.HGProductDBManager;
import com.galvanix.ichat.db.HGVartesDBManager;
import com.galvanix.ichat.db.ManufactorDBManager;
import com.galvanix.ichat.db.VarietiesDBManger;
import com.galvanix.ichat.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as its own click, location, geocode and pull-down listener, so every callback below reads
 * and writes the same fields on this instance.
 */
public class HomeFindProductFragment extends CIMMonitorFragment implements View.OnClickListener,
        AMapLocationListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener, PullDownView.PullDownListener {

    /**
     * Shows one notice title at a time; the ticker replaces its text, and a click opens the notice
     * whose title equals the text currently shown.
     */
    private TextView noticeTitleText;
    private ImageView sysTopImage;
    private RelativeLayout titleTopHeader;
    private GridView industryGrid;
    private RelativeLayout areaLayout;
    private TextView areaText;
    private ImageView areaTopImage;
    private RelativeLayout leftActivityLayout, rightActivityLayout, contentActivityLayout;
    private TextView tvLeftTitle, tvLeftContent, tvContentTitle, tvContentText, tvRightTitle, tvRightContent;
    private RoundImageView ivLeftIcon, ivContentIcon, ivRightIcon;
    protected static float scrollThreshold = 0.2f;
    protected static float scrollStartOffset = 0f;
    /**
     * Slides the notice text up by its own full height over 500 ms; NoticeAnimationListener swaps
     * in the next title when the slide ends.
     */
    private TranslateAnimation noticeAnimation;
    /**
     * Banner pager that setupAdBanner fills; pages map to adList entries through a modulo of the
     * page position.
     */
    private MyViewPager adViewPager;
    private LinearLayout adIndicatorLayout;
    private TextView adTitleText;

    /**
     * Built over adList itself, so clearing or refilling adList changes what the adapter serves.
     */
    private PicAdapter adPicAdapter;
    private PullDownView pullDownView;
    private ExhibitionAdapter exhibitionAdapter;// 展会适配器
    private RelativeLayout nowPurchaseLayout, myPurchaseLayout, myQuoteLayout, waitQuoteLayout;
    private IndustryAdapter industryAdapter;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Set by activate and cleared by deactivate; nothing in this class reads it.
     */
    private LocationSource.OnLocationChangedListener locationSource;
    private GeocodeSearch geocodeSearch;

    /**
     * Set from each location fix and copied to the app-wide lot and lat; the industry grid passes
     * it to the activities it opens as "lot" and "lat".
     */
    private double longitude;//经度
    private double latitude;// 纬度
    /**
     * Start out equal to the fix, then overwritten by the first forward-geocode result.
     */
    private double searchLongitude;// 经度
    private double searchLatitude;// 纬度
    private String areaName;// 城市名字
    private int topLoadCount = 0;
    private int pageSizeLimit = 2;
    private boolean hasMoreData = false;// 是否有更多数据
    /**
     * One-based page number sent by requestExhibitions. It is reset to 1 by refresh and geocode,
     * raised by onMore, and lowered again when that request fails.
     */
    private int pageIndex = 1;// 当前页码
    /**
     * Filled from the "AreaID" extra of a result that carries result code 8888.
     */
    private String areaId;// 城市ID
    private SoleImageView headerBgImage;//头部背景

    private String userCustomerId;

    private ArrayList<UserInfoResponse> userInfoList = null;
    /**
     * Created and shown just before requestUserInfo; both of that request's callbacks dismiss it.
     */
    private LoadingDialog3 loadingDialog;

    private float rotationDegrees = 360.0F;
    private ArrayList<RotateView> rotateViews = new ArrayList<RotateView>();
    /**
     * Backs both the banner adapter and the indicator dots, so dot i belongs to ad i.
     */
    private ArrayList<NewProductIndexResponse.TypesBean.AdsBean> adList = new ArrayList<NewProductIndexResponse.TypesBean.AdsBean>();
    /**
     * Backs the industry grid; the grid click handler indexes into it by position, so it has to
     * stay in step with the adapter showing it.
     */
    private ArrayList<NewProductIndexResponse.TypesBean.IndustryBean> industryList = new ArrayList<NewProductIndexResponse.TypesBean.IndustryBean>();
    /**
     * Exhibitions collected across pages. It is cleared only when a non-empty first page arrives,
     * and rows from later pages are appended.
     */
    private ArrayList<ZHBean.TypesBean.DataListBean> exhibitionList = new ArrayList<ZHBean.TypesBean.DataListBean>();
    private ArrayList<NewProductIndexResponse.TypesBean.NoticeBean> noticeList = new ArrayList<NewProductIndexResponse.TypesBean.NoticeBean>();
    /**
     * The most recent page returned by the server; onMore reads its size to decide whether another
     * page can exist.
     */
    private List<ZHBean.TypesBean.DataListBean> exhibitionPage = new ArrayList<>();
    private boolean isActivated = false;

    /**
     * Hold the latest download of each dictionary until the background save reads them. The three
     * HG lists use addAll, so they keep entries from earlier downloads made during this fragment's
     * life.
     */
    private List<BrandItemBean.TypesBean.DataListBean> brandItems = new ArrayList<>();
    private List<AreaSLItemBean.TypesBean.DataListBean> areaItems = new ArrayList<>();
    private List<ManufactorItemBean.TypesBean.DataListBean> manufactorItems = new ArrayList<>();
    private List<VerietiesItemBean.TypesBean.DataListBean> varietyItems = new ArrayList<>();
    private List<HGVaritesBean> hgVarietyItems = new ArrayList<>();
    private List<HGManuesBean> hgManufactorItems = new ArrayList<>();
    private List<HGProductBean> hgProductItems = new ArrayList<>();
    private List<ElectronicsBrandBean> electronicsBrandItems = new ArrayList<>();

    /**
     * Index into noticeList of the title now shown; it wraps to 0 after the last notice.
     */
    private int noticeIndex = 0;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, and the
     * notice ticker reposts itself on it every 3 s.
     */
    private Handler noticeHandler = new Handler() {
    };
    private NoticeScrollRunnable noticeScrollTask = new NoticeScrollRunnable();
    /**
     * Both flags are set once and never reset here. Notices and ads are therefore applied only
     * from the first cache or response that has them, so the ticker is not started twice and the
     * banner is not rebuilt.
     */
    private boolean isNoticeLoaded;
    private boolean isAdsLoaded;
    private Intent serviceIntent;

    private boolean isRefreshing = false;
    private String scanResult = "";
    /**
     * Passed to BannerAutoScroller; onDestroy clears its queue together with the other handlers.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageView purchaseLeaf6, purchaseLeaf5, purchaseLeaf4, purchaseLeaf3, purchaseLeaf2;
    private ImageView circleColor0, circleColor1, circleColor2, circleColor3, circleColor4, circleColor5, circleColor6;
    private List<NewCategoryBean> newCategoryList = new ArrayList<>();
    private List<DataVersionBean.TypesBean.DataListBean> dataVersionList = new ArrayList<>();
    private float circleRadius = 10;
    /**
     * Counter for the circle color cycle; its value modulo 6 picks which circle fades out and
     * which appears next.
     */
    private int circleAnimStep = 0;
    /**
     * Carries three messages. 131 starts a fade for the current step, 132 arrives 700 ms later to
     * finish it, and 2105654 triggers the network index request.
     */
    private Handler circleAnimHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Step k fades circle k-1 and shows circle k, for k from 1 to 5. Step 0 fades
                // circle 5, and circle 0 is only shown once that fade has finished.
                case 131:
                    switch (circleAnimStep % 6) {
                        case 0:
                            fadeOutView(circleColor5);
                            break;
                        case 1:
                            fadeOutView(circleColor0);
                            circleColor1.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            fadeOutView(circleColor1);
                            circleColor2.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            fadeOutView(circleColor2);
                            circleColor3.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            fadeOutView(circleColor3);
                            circleColor4.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            fadeOutView(circleColor4);
                            circleColor5.setVisibility(View.VISIBLE);
                            break;
                    }
                    // The 700 ms delay matches the fadeOutView duration, so the view is hidden
                    // exactly as its fade reaches zero.
                    circleAnimHandler.sendEmptyMessageDelayed(132, 700);
                    break;
                // Hides the circle that has just faded. A fade has no fill-after, so without this
                // the view would jump back to full opacity.
                case 132:
                    switch (circleAnimStep % 6) {
                        case 0:
                            circleColor5.setVisibility(View.GONE);
                            circleColor0.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            circleColor0.setVisibility(View.GONE);
                            break;
                        case 2:
                            circleColor1.setVisibility(View.GONE);
                            break;
                        case 3:
                            circleColor2.setVisibility(View.GONE);
                            break;
                        case 4:
                            circleColor3.setVisibility(View.GONE);
                            break;
                        case 5:
                            circleColor4.setVisibility(View.GONE);
                            break;
                    }
                    // Restarts the loop; each step takes 1800 ms plus 700 ms, and the loop runs
                    // until onDestroy removes the pending messages.
                    advanceCircleAnimation();
                    break;
                // Sent by loadCachedIndex after the cached content is drawn, or straight away when
                // no cache exists, so fresh data is requested behind the cached view.
                case 2105654:
                    requestHomeIndex();
                    break;
            }
        }
    };
    /**
     * A single thread runs the dictionary saves one at a time, in the order they are submitted,
     * away from the UI thread.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    private View titleBgImgView;
    private RelativeLayout rl;

    /**
     * Reloads the cached index, and through it the network index, when another part of the app
     * broadcasts "receiver_reflsh_industry".
     */
    private BroadcastReceiver industryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a non-empty action equal to the registered one triggers the reload.
            if (!StringUtils.isEmpty(intent.getAction().trim())){
                if ("receiver_reflsh_industry".equals(intent.getAction())){
                    loadCachedIndex();
                }

            }
        }
    };

    /**
     * Always passes an empty arguments bundle; the fragment reads no arguments.
     */
    public static HomeFindProductFragment newInstance() {
        Bundle args = new Bundle();

        HomeFindProductFragment fragment = new HomeFindProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only inflates the layout; all lookups wait until onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.find_productfragment_layout, container, false);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The preferences have to exist before initViews, because initViews calls loadCachedIndex,
        // which reads the cached JSON from them.
        settingsPrefs = getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        settingsEditor = settingsPrefs.edit();
        initViews(view);

    }

    private void initViews(View view) {
        // Location starts first, so a fix can arrive while the rest of the screen is still being
        // set up.
        initLocation();
        pullDownView = (PullDownView) view.findViewById(R.id.personal_layout_listview);
        pullDownView.setOnPullDownListener(this);
        // 往head中添加布局
        pullDownView.getListView().setDivider(null);// 屏蔽分割线
        pullDownView.getListView().setVerticalScrollBarEnabled(false);

        // Must run before the steps below, because it assigns industryGrid, noticeTitleText and
        // the other header views. Those are used by the grid click listener and by
        // loadCachedIndex.
        initHeaderView();
        titleTopHeader = (RelativeLayout) view.findViewById(R.id.title_top_header);
        titleTopHeader.setBackgroundColor(Color.parseColor("#3e4040"));
        // PullDownView keeps this bar pinned while the list scrolls.
        pullDownView.setTitleView(titleTopHeader);// 被固定的title
        findViewById(R.id.search_top_edit).setOnClickListener(this);

        rl = (RelativeLayout) view.findViewById(R.id.rl_et);

        titleBgImgView = view.findViewById(R.id.title_bg);

        areaTopImage = (ImageView) view.findViewById(R.id.area_top_img_layout);
        areaTopImage.setOnClickListener(this);

        sysTopImage = (ImageView) view.findViewById(R.id.sys_top_imageView2);
        sysTopImage.setOnClickListener(this);

        IntentFilter industryFilter = new IntentFilter();
        industryFilter.addAction("receiver_reflsh_industry");
        // Registered here and unregistered in onDestroyView, so each created view holds exactly
        // one registration.
        getActivity().registerReceiver(industryReceiver,industryFilter);

        // Draws whatever response was cached last, then posts the network request.
        loadCachedIndex();

        //展会
        exhibitionAdapter = new ExhibitionAdapter(getActivity(), R.layout.item_homefind_zh_layout, exhibitionList);
        // The header was added inside initHeaderView before this adapter is set; older platform
        // versions require addHeaderView to be called before setAdapter.
        pullDownView.getListView().setAdapter(exhibitionAdapter);

        // Ends at -1.0 relative to self, which moves the text up by its full height.
        noticeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        noticeAnimation.setDuration(500);
        noticeAnimation.setAnimationListener(new NoticeAnimationListener());

        // 服务初始化
        serviceIntent = new Intent(getActivity(), HttpPostFormService.class);
        // Routes by getO2OBigCategroyId. 666, 777, 888 and 999 open DetailRelaseActivity with the
        // id as a "style" string, 3 opens ElectronicsActivity, 0 opens MoreIndrstryActivity, and
        // any other id opens SelectBottomItemIndustryActivity. Every branch is gated by
        // AppUtils.isClickAllowed.
        industryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The grid has no header rows, so position maps straight to an index in
                // industryList.
                NewProductIndexResponse.TypesBean.IndustryBean industryBean = industryList.get(position);
                if (industryBean.getO2OBigCategroyId() == 666 || industryBean.getO2OBigCategroyId() == 777
                        || industryBean.getO2OBigCategroyId() == 888 || industryBean.getO2OBigCategroyId() == 999) {
                    if (AppUtils.isClickAllowed()) {
                        Intent intent1 = new Intent(getActivity(), DetailRelaseActivity.class);
                        intent1.putExtra("style", String.valueOf(industryBean.getO2OBigCategroyId()));
                        startActivity(intent1);
                    }

                } else if (industryBean.getO2OBigCategroyId() == 3) {
                    if (AppUtils.isClickAllowed()) {
                        intent.setClass(getActivity(), ElectronicsActivity.class);
                        intent.putExtra("name", industryBean.getCategoryname());
                        intent.putExtra("id", industryBean.getO2OBigCategroyId());
                        startActivity(intent);
                    }
                } else if (industryBean.getO2OBigCategroyId() == 0) {
                    if (AppUtils.isClickAllowed()) {
                        intent.setClass(getActivity(), MoreIndrstryActivity.class);
                        intent.putExtra("lot", longitude);
                        intent.putExtra("lat", latitude);
                        startActivity(intent);
                    }
                } else {
                    if (AppUtils.isClickAllowed()) {
                        intent.setClass(getActivity(), SelectBottomItemIndustryActivity.class);
                        intent.putExtra("name", industryBean.getCategoryname());
                        intent.putExtra("id", industryBean.getO2OBigCategroyId());
                        intent.putExtra("lot", longitude);
                        intent.putExtra("lat", latitude);
                        startActivity(intent);
                    }
                }
            }
        });

        // Requests whatever pageIndex holds at this point, which is 1 on a fresh fragment.
        requestExhibitions();
    }

    /**
     * 采购动画
     */
    private void startLeafAnimations(View purchaseLeaf1, long duration) {
        // Shrinks to 90% and dims to 80% over half the given duration, then reverses, so one full
        // pulse lasts the whole duration; for example, 3000 gives 1500 ms down and 1500 ms back.
        // The rotation takes 48 s per turn for every leaf.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(duration / 2);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.8f);
        alphaAnimation.setDuration(duration / 2);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);

        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(48000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        // false lets each child animation keep its own interpolator instead of sharing one.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(rotateAnimation);

        purchaseLeaf1.setAnimation(animationSet);
        animationSet.start();
    }

    /**
     * Fetches one user's profile, with both the scanned id and the session id in the query, and
     * opens the matching profile screen. The own-profile screen is filled from the session, any
     * other profile from the response, and a signed-out user goes to login.
     */
    private void requestUserInfo(final String otherUserId) {
        String url = ApiUrls.USER_INFO_URL + "UserCustomerId=" + otherUserId + "&MyUserCustomerId=" + UserSession.getInstance().userCustomerId;
        HttpManager.getInstance().get(url, new ResponseCallback<List<UserInfoResponse>>() {
            @Override
            public void onError() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(List<UserInfoResponse> userInfoResponses) {
                // The loading dialog is dismissed on success and on error.
                loadingDialog.dismiss();
                // The cast assumes HttpManager hands back an ArrayList for this callback type.
                userInfoList = (ArrayList<UserInfoResponse>) userInfoResponses;
                UserInfoResponse userinfoResponse = null;
                // A null or empty list leaves userinfoResponse null, and then no screen is opened
                // at all.
                if (userInfoList != null) {
                    if (userInfoList.size() > 0) {
                        userinfoResponse = userInfoList.get(0);
                    }
                }
                if (userinfoResponse != null) {
                    Intent intent = new Intent();

                    if (MChatApplication.getInstance().isLogin) {
                        // A scan of the signed-in user's own code opens the own-profile screen,
                        // filled from session fields rather than from the response.
                        if (UserSession.getInstance().userCustomerId != null && UserSession.getInstance().userCustomerId.equals(userinfoResponse.getUserCustomerId())) {
                            intent.setClass(getActivity(), PersonDongTanActivity2.class);
                            intent.putExtra("UserCustomerId", UserSession.getInstance().userCustomerId);
                            intent.putExtra("othersName", UserSession.getInstance().niName);
                            intent.putExtra("headimg", UserSession.getInstance().headImg);
                            intent.putExtra("bgImg", UserSession.getInstance().backgroundImg);

                            startActivity(intent);
                            // Returns here because this branch has already started its activity;
                            // the shared startActivity at the end is for the other two branches.
                            return;
                        } else {
                            intent.setClass(getActivity(), PersonanInformationActivity.class);
                            intent.putExtra("othersId", userinfoResponse.getUserCustomerName());
                            // A null or empty nickname falls back to the account name as
                            // "othersName".
                            if (userinfoResponse.getNiName() != null) {
                                if (userinfoResponse.getNiName().length() > 0) {
                                    intent.putExtra("othersName", userinfoResponse.getNiName());
                                } else {
                                    intent.putExtra("othersName", userinfoResponse.getUserCustomerName());
                                }
                            } else {
                                intent.putExtra("othersName", userinfoResponse.getUserCustomerName());
                            }
                            intent.putExtra("Company", userinfoResponse.getCompany());
                            intent.putExtra("HeadImg", userinfoResponse.getHeadImg());
                            intent.putExtra("BgImgUrl", userinfoResponse.getBgImgUrl());
                            intent.putExtra("AccountName", userinfoResponse.getAccountName());
                            intent.putExtra("AccountID", userinfoResponse.getAccountID());
                            intent.putExtra("ProductCount", userinfoResponse.getProductCount());
                            intent.putExtra("CaiGouCount", userinfoResponse.getCaiGouCount());
                            intent.putExtra("JobCount", userinfoResponse.getJobCount());
                            intent.putExtra("ZiZhiCount", userinfoResponse.getZiZhiCount());
                            intent.putExtra("CompanyLogoUrl", userinfoResponse.getCompanyLogoUrl());
                            intent.putExtra("UserCustomerId", userinfoResponse.getUserCustomerId());
                        }

                    } else {
                        intent.setClass(getActivity(), LoginNewActivity.class);
                    }
                    getActivity().startActivity(intent);
                }
            }
        });

    }

    // 初始化顶部标题下面的布局
    private void initHeaderView() {
        // Inflated without a parent and attached later as a list header, so the layout params of
        // the root come from the list.
        View headview = LayoutInflater.from(getActivity()).inflate(R.layout.findproduct_top_heard, null);
        headerBgImage = (SoleImageView) headview.findViewById(R.id.other_dongtan_header_bg);
        //公告之类的。
        noticeTitleText = (TextView) headview.findViewById(R.id.soumai_notice_title_content);
        noticeTitleText.setOnClickListener(this);
        //地址
        areaText = (TextView) headview.findViewById(R.id.soumai_top_title_area_text);
        areaText.setOnClickListener(this);

        areaLayout = (RelativeLayout) headview.findViewById(R.id.soumai_top_title_area_layout);
        areaLayout.setOnClickListener(this);
        //行业图标
        industryGrid = (GridView) headview.findViewById(R.id.top_industry_gv);
        //轮播图
        adViewPager = (MyViewPager) headview.findViewById(R.id.vp_main);
        adTitleText = (TextView) headview.findViewById(R.id.tv_ad_titile);
        adIndicatorLayout = (LinearLayout) headview.findViewById(R.id.ll_container);

        //右边布局
        rightActivityLayout = (RelativeLayout) headview.findViewById(R.id.rl_right_activity);
        //中间播报
        contentActivityLayout = (RelativeLayout) headview.findViewById(R.id.rl_content_activity);
        //左边图标
        leftActivityLayout = (RelativeLayout) headview.findViewById(R.id.rl_left_activity);

        //最新采购
        nowPurchaseLayout = (RelativeLayout) headview.findViewById(R.id.rl_now_purchase);
        //我的采购
        myPurchaseLayout = (RelativeLayout) headview.findViewById(R.id.rl_my_purchase);
        //我的报价
        myQuoteLayout = (RelativeLayout) headview.findViewById(R.id.rl_my_quote);
        //等待报价
        waitQuoteLayout = (RelativeLayout) headview.findViewById(R.id.rl_wait_quote);

        headview.findViewById(R.id.rl_purchase_anim).setOnClickListener(this);
        leftActivityLayout.setOnClickListener(this);

        contentActivityLayout.setOnClickListener(this);
        rightActivityLayout.setOnClickListener(this);

        tvLeftTitle = (TextView) headview.findViewById(R.id.tv_left_title);
        tvLeftContent = (TextView) headview.findViewById(R.id.tv_left_content);
        tvContentTitle = (TextView) headview.findViewById(R.id.tv_content_title);
        tvContentText = (TextView) headview.findViewById(R.id.tv_content_context);
        tvRightTitle = (TextView) headview.findViewById(R.id.tv_right_title);
        tvRightContent = (TextView) headview.findViewById(R.id.tv_right_content);

        ivLeftIcon = (RoundImageView) headview.findViewById(R.id.iv_left_icon);
        ivContentIcon = (RoundImageView) headview.findViewById(R.id.iv_content_icon);
        ivRightIcon = (RoundImageView) headview.findViewById(R.id.iv_right_icon);

        headerBgImage.setOnClickListener(this);

        // The header background is a fixed drawable, not loaded from the response.
        headerBgImage.setLoadSrcDrawable(R.drawable.home_header_bg);

        imageLineLayout = (LinearLayout) headview.findViewById(R.id.image_line);
        // Header views live inside the list and scroll with it; only titleTopHeader stays pinned.
        pullDownView.getListView().addHeaderView(headview);

        RelativeLayout relativeLayout = (RelativeLayout) headview.findViewById(R.id.rl_circle_root);
        // Pulses the circle group between 105% and 95% around its center every 1500 ms, reversing
        // forever.
        ScaleAnimation anim = new ScaleAnimation(1.05f, 0.95f, 1.05f, 0.95f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1500);
        anim.setFillAfter(true);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);

        relativeLayout.setAnimation(anim);
        anim.start();

        //初始化变色的小圆圈和叶子
        circleColor0 = (ImageView) headview.findViewById(R.id.iv_inner_circle_color0);
        circleColor1 = (ImageView) headview.findViewById(R.id.iv_inner_circle_color1);
        circleColor2 = (ImageView) headview.findViewById(R.id.iv_inner_circle_color2);
        circleColor3 = (ImageView) headview.findViewById(R.id.iv_inner_circle_color3);
        circleColor4 = (ImageView) headview.findViewById(R.id.iv_inner_circle_color4);
        circleColor5 = (ImageView) headview.findViewById(R.id.iv_inner_circle_color5);
        circleColor6 = (ImageView) headview.findViewById(R.id.iv_inner_circle_color6);
        purchaseLeaf6 = (ImageView) headview.findViewById(R.id.iv_purchase_leaf6);
        purchaseLeaf5 = (ImageView) headview.findViewById(R.id.iv_purchase_leaf5);
        purchaseLeaf4 = (ImageView) headview.findViewById(R.id.iv_purchase_leaf4);
        purchaseLeaf3 = (ImageView) headview.findViewById(R.id.iv_purchase_leaf3);
        purchaseLeaf2 = (ImageView) headview.findViewById(R.id.iv_purchase_leaf2);
        // Starts the circle cycle; the first call raises circleAnimStep to 1, so circle 0 is the
        // first to fade.
        advanceCircleAnimation();
        // The five different periods, from 2000 to 4000 ms, keep the leaves out of step with one
        // another.
        startLeafAnimations(purchaseLeaf2, 3000);
        startLeafAnimations(purchaseLeaf3, 3500);
        startLeafAnimations(purchaseLeaf4, 2500);
        startLeafAnimations(purchaseLeaf5, 4000);
        startLeafAnimations(purchaseLeaf6, 2000);
    }

    /**
     * Holds the cached home JSON under "home_notice_date" and the last update time of each
     * dictionary under its interface-type key.
     */
    private SharedPreferences settingsPrefs;
    private SharedPreferences.Editor settingsEditor;

    /**
     * 加载轮播图
     */
    private void setupAdBanner() {
        // The adapter is built over adList itself; the third argument is passed as given.
        if (getActivity() != null)
            adPicAdapter = new PicAdapter(getActivity(), adList, 5);
        // Each call adds another page listener; callers check isAdsLoaded first, so the banner is
        // normally built once.
        adViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With zero or one ad no dots exist, so the indicator and title are left alone.
                if (null == adList || adList.size() <= 1) {
                } else {
                    // Converts the virtual page to an ad index; for example, 3 ads on page 24,999
                    // gives index 0.
                    int index = position % adList.size();
                    for (int i = 0; i < adList.size(); i++) {
                        adIndicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.icon_222);
                    }
                    adIndicatorLayout.getChildAt(index).setBackgroundResource(R.drawable.icon_221);
                    adTitleText.setText(adList.get(index).getAdTitle());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        for (int i = 0; i < adList.size(); i++) {
            View viewDot = null;
            if (getActivity() != null) {
                viewDot = new View(getActivity());
                viewDot.setBackgroundResource(R.drawable.icon_222);
            }
            // Each dot is 12 dp square with a 5 dp gap on its left.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(getActivity(), 12), AppUtils.dpToPx(getActivity(), 12));
            layoutParams.leftMargin = AppUtils.dpToPx(getActivity(), 5);
            // Dots are attached only when there are at least two ads. The first dot is still given
            // the selected background even when it is not attached.
            if (adList.size() > 1) {
                adIndicatorLayout.addView(viewDot, layoutParams);
            }
            // 默认选中第一张图片
            if (0 == i) {
                viewDot.setBackgroundResource(R.drawable.icon_221);
            }
        }

        adViewPager.setAdapter(adPicAdapter);

        BannerAutoScroller bannerAutoScroller = new BannerAutoScroller(mainHandler, adViewPager);
        if (adList != null && adList.size() > 1) {
            // Starts far from zero at a multiple of the ad count, so swiping back works for a long
            // way and the first ad is shown. For example, with 3 ads, 25000 % 3 = 1 and the start
            // is page 24,999.
            int curPosition = 25000 % adList.size();
            adViewPager.setCurrentItem(25000 - curPosition);
            adPicAdapter.notifyDataSetChanged();
            // Auto-scroll starts only when there are at least two ads to rotate.
            bannerAutoScroller.start();
        }
    }

    private void finishRefresh() {
        // Resets the footer after a non-empty page so that load-more can fire again.
        pullDownView.setHasMore(true, 1);
        pullDownView.hideFooter();
        pullDownView.showFooter();
        pullDownView.enableOverScroll();
    }

    private void initLocation() {
        // The null check stops a second client being created; after the first fix, deactivate
        // destroys the client and sets this field back to null.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getActivity());
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            // High-accuracy mode is requested, and startLocation begins delivering fixes to
            // onLocationChanged.
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
            geocodeSearch = new GeocodeSearch(getActivity());
            geocodeSearch.setOnGeocodeSearchListener(this);
        }
    }

    /**
     * Draws the home index from the cached JSON. The network request is posted only when the cache
     * is empty, or when the cache parses as a successful response with types. A cache that fails
     * to parse, reports no success, or throws while being applied leaves the screen as it was and
     * posts no request.
     */
    private void loadCachedIndex() {
        String homeNoticeTxt = settingsPrefs.getString("home_notice_date","");
        if (StringUtils.isNotEmpty(homeNoticeTxt)) {
            try {
                NewProductIndexResponse newProductIndexResponse = JSON.parseObject(homeNoticeTxt, NewProductIndexResponse.class);
                if (newProductIndexResponse != null) {
                    if (newProductIndexResponse.isIsSuccess()) {
                        if (newProductIndexResponse != null && newProductIndexResponse.getTypes() != null) {
                            // Notices and ads are skipped once applied; the industry grid and
                            // tiles below are redrawn on every load.
                            if (!isNoticeLoaded) {
                                if (newProductIndexResponse.getTypes() != null) {
                                    if (newProductIndexResponse.getTypes().getNotice() != null) {
                                        if (newProductIndexResponse.getTypes().getNotice().size() > 0) {//获取通知
                                            noticeTitleText.setText(newProductIndexResponse.getTypes().getNotice().get(0).getTongZhiTitle());
                                            noticeList.clear();
                                            noticeList.addAll(newProductIndexResponse.getTypes().getNotice());
                                            startNoticeScroll();
                                            isNoticeLoaded = true;

                                        }
                                    }
                                }
                            }
                            if (!isAdsLoaded) {//轮播图
                                if (newProductIndexResponse.getTypes().getAds().size() > 0) {
                                    isAdsLoaded = true;
                                    adList.clear();
                                    if (adIndicatorLayout != null) {
                                        adIndicatorLayout.removeAllViews();
                                    }
                                    adList.addAll(newProductIndexResponse.getTypes().getAds());
                                    if (adList != null && adList.size() > 0) {
                                        setupAdBanner();
                                    }
                                }
                            }
                            if (newProductIndexResponse.getTypes().getIndustry().size() > 0) {//行业图标
                                industryList.clear();
                                industryList.addAll(newProductIndexResponse.getTypes().getIndustry());
                                // The app-wide list is set only while it is still null. It is the
                                // same object as this field, and that object is cleared and
                                // refilled in place, so later loads also show through the app-wide
                                // reference.
                                if (MChatApplication.getInstance().industryList == null) {
                                    MChatApplication.getInstance().industryList = industryList;
                                }
                                // A new adapter replaces the old one on each load, so the grid
                                // redraws from industryList.
                                industryAdapter = new IndustryAdapter(getActivity(), R.layout.item_industry_layout, industryList);
                                industryGrid.setAdapter(industryAdapter);
                            }
                            if (newProductIndexResponse.getTypes().getIcon() != null && newProductIndexResponse.getTypes().getIcon().size() > 0) {
                                List<NewProductIndexResponse.TypesBean.IconBean> iconBeanList = new ArrayList<>();
                                iconBeanList = newProductIndexResponse.getTypes().getIcon();
                                showTopIcons(iconBeanList);
                            }
                            // The request goes through the handler, so it runs after this
                            // rendering has finished.
                            circleAnimHandler.sendEmptyMessage(2105654);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            circleAnimHandler.sendEmptyMessage(2105654);
        }
    }

    /**
     * 请求首页数据
     */
    private void requestHomeIndex() {
        // Requests the home index for the signed-in user. A successful response is stored raw as
        // the cache, then drawn the same way loadCachedIndex draws the cache; on error nothing
        // changes and the cached view stays.
        String url = ApiUrls.HOME_INDEX_URL + "Method=ZhanHuiIndexPage&UserCustomerId=" + UserSession.getInstance().userCustomerId;
        HttpManager.getInstance().getTyped(url, new TypedResponseCallback<NewProductIndexResponse>() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(NewProductIndexResponse data, String respDateString) {
                if (data != null){
                    if (data.isIsSuccess() && data.getTypes() != null){
                        // Stores the raw response string, not the parsed object, so the next
                        // launch can parse it again in loadCachedIndex.
                        settingsEditor.putString("home_notice_date", respDateString);
                        settingsEditor.commit();
                    }
                }
                // Skipped when the cache has already started the ticker, so the notices shown come
                // from whichever source arrived first.
                if (!isNoticeLoaded && data != null) {
                    if (data.getTypes() != null) {
                        if (data.getTypes().getNotice() != null) {
                            if (data.getTypes().getNotice().size() > 0) {//获取通知
                                noticeTitleText.setText(data.getTypes().getNotice().get(0).getTongZhiTitle());
                                noticeList.clear();
                                noticeList.addAll(data.getTypes().getNotice());
                                startNoticeScroll();
                                isNoticeLoaded = true;

                            }
                        }
                    }
                }
                if (!isAdsLoaded && data != null) {//轮播图
                    if (data.getTypes() != null) {
                        if (data.getTypes().getAds().size() > 0) {
                            if (isAdsLoaded = true) {
                                adList.clear();
                                if (adIndicatorLayout != null) {
                                    adIndicatorLayout.removeAllViews();
                                }
                                adList.addAll(data.getTypes().getAds());
                                if (adList != null && adList.size() > 0) {
                                    setupAdBanner();
                                }
                            }
                        }
                    }
                }
                // The industry grid is always replaced by the fresh list, even when the cache had
                // already filled it.
                if (data != null) {//行业图标
                    if (data.getTypes() != null) {
                        if (data.getTypes().getIndustry().size() > 0) {
                            industryList.clear();
                            industryList.addAll(data.getTypes().getIndustry());
                            if (MChatApplication.getInstance().industryList == null) {
                                MChatApplication.getInstance().industryList = industryList;
                            }
                            industryAdapter = new IndustryAdapter(getActivity(), R.layout.item_industry_layout, industryList);
                            industryGrid.setAdapter(industryAdapter);
                            industryAdapter.notifyDataSetChanged();
                        }
                    }
                }

                if (data != null) {//顶部图标
                    if (data.getTypes() != null) {
                        if (data.getTypes().getIcon() != null && data.getTypes().getIcon().size() > 0) {
                            List<NewProductIndexResponse.TypesBean.IconBean> iconBeanList = new ArrayList<>();
                            iconBeanList = data.getTypes().getIcon();
                            showTopIcons(iconBeanList);
                        }
                    }
                }

            }
        });

    }

    /**
     * Needs at least three icons; entries 0, 1 and 2 fill the left, center and right tiles in that
     * order. The text is always set, but images load only while a network is available.
     */
    private void showTopIcons(List<NewProductIndexResponse.TypesBean.IconBean> iconBeanList) {
        tvLeftTitle.setText(iconBeanList.get(0).getImgTitle());
        tvLeftContent.setText(iconBeanList.get(0).getImgDesc());
        tvContentTitle.setText(iconBeanList.get(1).getImgTitle());
        tvContentText.setText(iconBeanList.get(1).getImgDesc());
        tvRightTitle.setText(iconBeanList.get(2).getImgTitle());
        tvRightContent.setText(iconBeanList.get(2).getImgDesc());
        if (AppUtils.isNetworkAvailable(getContext())) {
            ivLeftIcon.setHeadRoubdImageUrl(iconBeanList.get(0).getImgUrl());
            ivContentIcon.setHeadRoubdImageUrl(iconBeanList.get(1).getImgUrl());
            ivRightIcon.setHeadRoubdImageUrl(iconBeanList.get(2).getImgUrl());
        }
    }

    //展会
    private void requestExhibitions() {
        // The page size is fixed at 10, and onMore relies on that number to detect the last page.
        String url = ApiUrls.EXHIBITION_LIST_URL + "action=GetExhibitionList&IndustryId=&PageIndex=" + pageIndex + "&PageSize=10";
        // Captured so that a failure rolls back only the page this request raised. For example, if
        // onMore moved pageIndex from 2 to 3 and page 3 fails while pageIndex is still 3, it goes
        // back to 2 and the next onMore asks for page 3 again.
        final int requestedPage = pageIndex;
        HttpManager.getInstance().get(url, new ResponseCallback<ZHBean>() {
            @Override
            public void onError() {
                pullDownView.cancelLoadMore();
                // Page 1 is never rolled back, so a failed refresh cannot push the index to 0.
                if (requestedPage > 1 && pageIndex == requestedPage) {
                    pageIndex--;
                }
            }

            @Override
            public void onSuccess(ZHBean zhBean) {
                if (zhBean != null) {
                    if (zhBean.isIsSuccess()) {
                        if (zhBean.getTypes() != null) {
                            // A failed page changes nothing. An empty page is recorded as the last
                            // page and ends the load-more. Neither calls finishRefresh, so the
                            // footer state stays as it was.
                            if (zhBean.getTypes().getDataList().size() == 0) {
                                // Recording the empty page makes its size 0, so the next onMore
                                // stops without sending another request.
                                exhibitionPage = zhBean.getTypes().getDataList();
                                pullDownView.finishLoadMore();
                            }
                            if (zhBean.getTypes().getDataList().size() > 0) {
                                exhibitionPage = zhBean.getTypes().getDataList();
                                if (exhibitionPage.size() > 0) {
                                    // Reads pageIndex when the response arrives, so a non-empty
                                    // first page replaces the list and any later page is appended.
                                    if (pageIndex == 1) {
                                        exhibitionList.clear();
                                    }
                                }
                                exhibitionList.addAll(exhibitionPage);
                                if (exhibitionList.size() > 0) {
                                    exhibitionAdapter.notifyDataSetChanged();
                                    pullDownView.finishLoadMore();
                                }
                                finishRefresh();
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Dispatches header and title clicks by view id. Most branches are gated by
     * AppUtils.isClickAllowed, but the scanner, notice and current-location branches are not.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_top_edit://全文搜索
                if (AppUtils.isClickAllowed()) {
                    startActivity(new Intent(getActivity(), SearchAllKeyWordsActivity.class));
                }
                break;
            case R.id.area_top_img_layout://页面进入选择地区

                if (AppUtils.isClickAllowed()) {
                    Intent intent = new Intent(getActivity(), City_ListView_Activity.class);
                    intent.putExtra("areaName", areaName);
                    // onActivityResult has no branch for 3333; a returned area is handled there by
                    // result code 8888.
                    startActivityForResult(intent, 3333);
                }
                break;

            case R.id.sys_top_imageView2://扫一扫

                openScanner();
                break;
            case R.id.soumai_notice_title_content://公告详情
                // Matches on the title currently displayed. The first notice whose title equals
                // the text is opened, so with two identical titles the earlier one always wins.
                if (noticeList != null && noticeList.size() > 0) {
                    for (int i = 0; i < noticeList.size(); i++) {
                        if (noticeList.get(i).getTongZhiTitle() != null && noticeList.get(i).getTongZhiTitle().equals(noticeTitleText.getText().toString())) {
                            Intent intent = new Intent(getActivity(), ShowNetPagesActivity.class);
                            intent.putExtra("url", noticeList.get(i).getTongZhiUrl());
                            intent.putExtra("title", "公告详情");
                            startActivity(intent);
                            break;
                        }
                    }
                }
                break;
            case R.id.rl_purchase_anim:
            case R.id.rl_left_activity:

                if (AppUtils.isClickAllowed()) {
                    Intent intent = new Intent(getActivity(), NewPurchaseTimelyActivity.class);
                    // CLEAR_TOP brings an existing NewPurchaseTimelyActivity to the front instead
                    // of stacking a second one; both filter extras are sent empty.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("DengDaiBaoJia", "");
                    intent.putExtra("GeiWoBaoJia", "");
                    startActivity(intent);
                }

                break;
            case R.id.rl_content_activity://无忧物流
                if (AppUtils.isClickAllowed()) {
                    startActivity(new Intent(getActivity(), ZMLogisticsActivity.class));
                }
                break;
            case R.id.rl_right_activity://金融
                if (AppUtils.isClickAllowed()) {
                    startActivity(new Intent(getActivity(), SoleFinancialActivity.class));
                }
                break;
            case R.id.soumai_top_title_area_layout://当前位置
                startActivity(new Intent(getActivity(), CurrentLocationActivity.class));
                break;
            case R.id.soumai_top_title_area_text://展示活动
                if (AppUtils.isClickAllowed()) {
                    startActivity(new Intent(getActivity(), ExhibitionActivitiesActivity.class));
                }
                break;

        }
    }

    /**
     * Page-end and page-start are reported to MobclickAgent under the same name, so every resume
     * is matched by a pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeFindProductFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeFindProductFragment");
        // Runs on every resume, so dictionary changes are picked up whenever the user returns to
        // this screen.
        checkDataVersions();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver that initViews registered for this view.
        getActivity().unregisterReceiver(industryReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clearing all three queues stops the circle loop, the notice ticker, any pending index
        // request message, and whatever the banner scroller has queued on mainHandler.
        circleAnimHandler.removeCallbacksAndMessages(null);
        noticeHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Starts the slide, then reposts itself 3000 ms later; the title changes when each 500 ms
     * slide ends, so every title stays still for about 2.5 s.
     */
    private class NoticeScrollRunnable implements Runnable {
        @Override
        public void run() {
            noticeTitleText.startAnimation(noticeAnimation);
            noticeHandler.postDelayed(this, 3000);
        }
    }

    private void startNoticeScroll() {
        // Called only when notices are applied for the first time, so only one ticker loop runs.
        noticeHandler.postDelayed(noticeScrollTask, 3000);
    }

    /**
     * Binds exhibition rows to exhibitionList, which the adapter holds by reference;
     * requestExhibitions changes that list and then calls notifyDataSetChanged.
     */
    private class ExhibitionAdapter extends CommonAdapter<ZHBean.TypesBean.DataListBean> {

        public ExhibitionAdapter(Context context, int layoutId, ArrayList<ZHBean.TypesBean.DataListBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder2 holder, int position, final ZHBean.TypesBean.DataListBean dateBean) {

            // Expects a start time shaped "YYYY-MM-DD hh:mm:ss". The first dash becomes 年 and the
            // other becomes 月, giving "YYYY年MM月DD hh:mm:ss". Dropping the last 9 characters
            // removes " hh:mm:ss", and 日 plus a space is then appended.
            if (StringUtils.isNotEmpty(dateBean.getStartTime())) {
                String xieTiText = dateBean.getStartTime().replaceFirst("-", "年").replace("-", "月");
                xieTiText = xieTiText.substring(0, xieTiText.length() - 9) + "日" + " ";
                // The casts pick the CharSequence overload of setText on ViewHolder2.
                holder.setText(R.id.item_top_title_txt, (CharSequence) (xieTiText + dateBean.getProvince() + " " + dateBean.getCity()));
            }

            holder.setImageUrl(R.id.item_img_bg, dateBean.getBgImgUrl());
            holder.setText(R.id.item_top_title2_txt, (CharSequence) dateBean.getTitle());
            holder.setText(R.id.item_boom_time_txt, (CharSequence) ("展会地址: " + dateBean.getExhibitionAddress()));
            holder.setText(R.id.item_sponsorname_txt, (CharSequence) ("主办方: " + dateBean.getOrganizers()));
            holder.setOnClickListener(R.id.top_zh_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent zhIntent = new Intent(getActivity(), ShowNetPagesActivity.class);
                    // The user id is added to the detail URL only while signed in; the bean also
                    // travels as a Serializable extra, with its id as a string.
                    if (MChatApplication.getInstance().isLogin) {
                        zhIntent.putExtra("url", ApiUrls.EXHIBITION_DETAIL_URL + "&ExhId=" + dateBean.getId() + "&UserCustomerId=" + UserSession.getInstance().userCustomerId);
                    } else {
                        zhIntent.putExtra("url", ApiUrls.EXHIBITION_DETAIL_URL + "&ExhId=" + dateBean.getId());
                    }
                    zhIntent.putExtra("isZHdetatil", true);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dateBean", dateBean);
                    zhIntent.putExtras(bundle);

                    zhIntent.putExtra("ExhId", "" + dateBean.getId());
                    startActivity(zhIntent);
                }
            });
        }

    }

    private class IndustryAdapter extends CommonAdapter<NewProductIndexResponse.TypesBean.IndustryBean> {


        public IndustryAdapter(Context context, int layoutId, List<NewProductIndexResponse.TypesBean.IndustryBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder2 holder, int position, final NewProductIndexResponse.TypesBean.IndustryBean industryBean) {
            // Loads the category image and name for one grid cell.
            holder.setIconUrl(R.id.image_top, industryBean.getCategoryimg());
            holder.setText(R.id.top_name, (CharSequence) industryBean.getCategoryname());
        }

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            MChatApplication.getInstance().lot = longitude;
            MChatApplication.getInstance().lat = latitude;
            areaName = location.getCity();
            if (StringUtils.isNotEmpty(areaName)) {
                areaLayout.setVisibility(View.VISIBLE);
            }
            searchLongitude = longitude;
            searchLatitude = latitude;

            // pageIndex is not reset here, so the request reloads whichever page is current.
            requestExhibitions();
            deactivate();
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        this.locationSource = onLocationChangedListener;
    }


    @Override
    public void deactivate() {
        locationSource = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    private LinearLayout imageLineLayout;

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        if (rCode == 1000) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {

                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                searchLatitude = address.getLatLonPoint().getLatitude();
                searchLongitude = address.getLatLonPoint().getLongitude();
                pageIndex = 1;
                requestExhibitions();
            }
        }


    }

    private class NoticeAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (noticeList != null && noticeList.size() > 0) {
                noticeIndex += 1;
                if (noticeIndex >= noticeList.size()) {
                    noticeIndex = noticeIndex % noticeList.size();
                }
                // The slide has no fill-after, so the view snaps back to its start position as the
                // new title is set.
                noticeTitleText.setText(noticeList.get(noticeIndex).getTongZhiTitle());
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    @Override
    public void getMessageRequestRefresh(Intent i) {

    }

    @Override
    public void onRefresh() {
        loadCachedIndex();
        pageIndex = 1;
        requestExhibitions();
    }

    @Override
    public void onMore() {
        // A page with fewer than 10 rows is taken as the last one. For example, a page of 7 ends
        // load-more, while a full page of 10 requests the next page, which may come back empty.
        if (exhibitionPage != null && exhibitionPage.size() < 10) {
            pullDownView.finishLoadMore();
        } else {
            pageIndex++;
            requestExhibitions();
        }

    }

    @Override
    public void onMoveUp() {

    }

    @Override
    public void onMoveDown() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9998:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    scanResult = bundle.getString("result");
                    // Trimmed before the prefix tests, so leading spaces do not defeat the "http"
                    // or "www" checks.
                    scanResult = scanResult.trim();

                    Logger.info("Kestrel", "扫一扫====扫到的内容========" + scanResult);
                    // A link equal to the app's own download address shows a toast saying the app
                    // is already installed; any other http link opens in a viewer.
                    if (scanResult.startsWith("http")) {
                        if (scanResult.equals("http://d.app.example")) {
                            Toast.makeText(getActivity(), "您已下载本应用", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent it = new Intent(Intent.ACTION_VIEW);
                            it.setData(Uri.parse(scanResult));
                            startActivity(it);
                        }
                    } else {
                        if (scanResult.startsWith("www")) {
                            scanResult = "http://" + scanResult;
                            if (scanResult.equals("http://d.app.example")) {
                                Toast.makeText(getActivity(), "您已下载本应用", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent it = new Intent(Intent.ACTION_VIEW);
                                it.setData(Uri.parse(scanResult));
                                startActivity(it);
                            }
                        } else {
                            if (scanResult != null) {
                                if (scanResult.contains("&&")) {
                                    // Everything after the first "&&" is taken as the user id; for
                                    // example, "abc&&12345" yields "12345".
                                    userCustomerId = scanResult.substring(scanResult.indexOf("&&") + 2);

                                    Logger.info("Lumen", "用户usercustomerid======" + userCustomerId);
                                    if (userCustomerId != null) {
                                        if (MChatApplication.getInstance().isLogin) {
                                            loadingDialog = new LoadingDialog3(getActivity());
                                            loadingDialog.show();
                                            requestUserInfo(userCustomerId);
                                            // Returns so that the result-code switch below does
                                            // not run for a scan.
                                            return;
                                        } else {
                                            AppUtils.showDefaultLoginDialog(getActivity());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
        // Branches on result code whatever the request code was. Both branches read extras from
        // data directly, so data must be non-null when these codes arrive.
        switch (resultCode) {
            case 6666:
                Intent intent = new Intent();

                String tradeName = data.getStringExtra("MidIndustryName");
                String tradeId = data.getStringExtra("MidIndustryID");
                String TradeName = "";
                if (tradeName.length() > 4) {
                    // Keeps at most the first four characters of the name.
                    TradeName = tradeName.substring(0, 4);
                } else {
                    TradeName = tradeName;
                }

                break;
            case 8888:
                // The local name shadows the field, so the full name is stored through
                // this.areaName; the two-character short form stays local.
                String areaName = data.getStringExtra("AreaName");
                areaId = data.getStringExtra("AreaID");
                String AreaName = "";
                if (areaName.length() > 2) {
                    AreaName = areaName.substring(0, 2);
                } else {
                    AreaName = areaName;
                }
                // An empty name leaves both the field and the area bar unchanged.
                if (StringUtils.isNotEmpty(areaName)) {
                    this.areaName = areaName;
                    areaLayout.setVisibility(View.VISIBLE);
                }

                break;

        }
    }

    private void openScanner() {
        // The "from_where" extra and CLEAR_TOP are passed to the capture screen, and 9998 matches
        // the scan branch in onActivityResult.
        Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
        intent.putExtra("from_where", "com.tornerio.ui.MainActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivityForResult(intent, 9998);
    }

    private void requestAreas() {

        HttpManager.getInstance().get(ApiUrls.AREA_LIST_URL, new ResponseCallback<AreaSLItemBean>() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(AreaSLItemBean areaSLItemBean) {
                if (areaSLItemBean != null && areaSLItemBean.isIsSuccess() && areaSLItemBean.getTypes() != null) {
                    if (areaSLItemBean.getTypes().getDataList().size() > 0) {
                        // The field keeps the list so that the background save reads this exact
                        // download.
                        areaItems = areaSLItemBean.getTypes().getDataList();
                        executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                AreaSLDBManager.getManager().saveAreaList(areaItems);
                            }
                        });
                    }
                }
            }
        });
    }

    private void requestManufactors() {

        HttpManager.getInstance().get(ApiUrls.MANUFACTOR_LIST_URL, new ResponseCallback<ManufactorItemBean>() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(ManufactorItemBean manufactorItemBean) {
                if (manufactorItemBean != null && manufactorItemBean.isIsSuccess()) {
                    if (manufactorItemBean.getTypes() != null && manufactorItemBean.getTypes().getDataList().size() > 0) {
                        manufactorItems = manufactorItemBean.getTypes().getDataList();
                        executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                ManufactorDBManager.getManager().saveManuList(manufactorItems);
                            }
                        });
                    }
                }
            }
        });
    }

    private void requestVarieties() {
        // Saves the variety list through VarietiesDBManger; a null or empty data list ends the
        // callback without a save.
        HttpManager.getInstance().get(ApiUrls.VARIETY_LIST_URL, new ResponseCallback<VerietiesItemBean>() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(VerietiesItemBean verietiesItemBean) {
                if (verietiesItemBean != null && verietiesItemBean.isIsSuccess()) {
                    if (verietiesItemBean.getTypes() != null && verietiesItemBean.getTypes().getDataList() != null) {
                        if (verietiesItemBean.getTypes().getDataList().size() > 0) {
                            varietyItems = verietiesItemBean.getTypes().getDataList();
                            executor.submit(new Runnable() {
                                @Override
                                public void run() {
                                    VarietiesDBManger.getManager().saveVarietList(varietyItems);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    private void requestBrands() {
        // Saves the brand list through BrandDBManager once the success flag, the types and a
        // non-empty list are all present.
        HttpManager.getInstance().get(ApiUrls.BRAND_LIST_URL, new ResponseCallback<BrandItemBean>() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(BrandItemBean brandItemBean) {
                if (brandItemBean != null && brandItemBean.isIsSuccess()) {
                    if (brandItemBean.getTypes() != null && brandItemBean.getTypes().getDataList() != null) {
                        if (brandItemBean.getTypes().getDataList().size() > 0) {
                            brandItems = brandItemBean.getTypes().getDataList();
                            executor.submit(new Runnable() {
                                @Override
                                public void run() {
                                    BrandDBManager.getManager().saveBrandList(brandItems);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    private void requestHGProducts() {
        // The response wraps its items in CommonListBean and CommonTypeBean; they are appended to
        // hgProductItems, and the whole accumulated list is saved.
        HttpManager.getInstance().get(ApiUrls.HG_PRODUCT_URL, new ResponseCallback<CommonListBean<CommonTypeBean<HGProductBean>>>() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(CommonListBean<CommonTypeBean<HGProductBean>> commonTypeBeanCommonListBean) {
                if (commonTypeBeanCommonListBean != null && commonTypeBeanCommonListBean.isIsSuccess() && commonTypeBeanCommonListBean.getTypes() != null &&
                        commonTypeBeanCommonListBean.getTypes().getDataList() != null && commonTypeBeanCommonListBean.getTypes().getDataList().size() > 0) {
                    // addAll keeps items from earlier downloads in this fragment, so the saved
                    // list can contain them a second time.
                    hgProductItems.addAll(commonTypeBeanCommonListBean.getTypes().getDataList());
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            HGProductDBManager.getManager().saveHGProductBeanList(hgProductItems);
                        }
                    });
                }
            }
        });
    }

    private void requestHGManufactors() {
        // Same accumulate-then-save flow as requestHGProducts, feeding HGManuesDBManager.
        HttpManager.getInstance().get(ApiUrls.HG_MANUFACTOR_URL, new ResponseCallback<CommonListBean<CommonTypeBean<HGManuesBean>>>() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(CommonListBean<CommonTypeBean<HGManuesBean>> commonTypeBeanCommonListBean) {
                if (commonTypeBeanCommonListBean != null && commonTypeBeanCommonListBean.isIsSuccess()) {
                    if (commonTypeBeanCommonListBean.getTypes() != null && commonTypeBeanCommonListBean.getTypes().getDataList() != null && commonTypeBeanCommonListBean.getTypes().getDataList().size() > 0) {
                        hgManufactorItems.addAll(commonTypeBeanCommonListBean.getTypes().getDataList());
                        executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                HGManuesDBManager.getManager().saveHGManuesBeanList(hgManufactorItems);
                            }
                        });
                    }
                }
            }
        });
    }

    private void requestHGVarieties() {
        // Returns early when there is no data list; otherwise it appends to hgVarietyItems and
        // saves the accumulated list through HGVartesDBManager.
        HttpManager.getInstance().get(ApiUrls.HG_VARIETY_URL, new ResponseCallback<CommonListBean<CommonTypeBean<HGVaritesBean>>>() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(CommonListBean<CommonTypeBean<HGVaritesBean>> commonTypeBeanCommonListBean) {
                if (commonTypeBeanCommonListBean != null && commonTypeBeanCommonListBean.isIsSuccess()) {
                    if (commonTypeBeanCommonListBean.getTypes() == null || commonTypeBeanCommonListBean.getTypes().getDataList() == null || commonTypeBeanCommonListBean.getTypes().getDataList().size() <= 0) {
                        return;
                    }
                    hgVarietyItems.addAll(commonTypeBeanCommonListBean.getTypes().getDataList());
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            HGVartesDBManager.getManager().saveVarList(hgVarietyItems);
                        }
                    });

                }
            }
        });
    }

    private void requestNewCategories() {
        // Unlike the HG lists, the field is replaced, not appended, so CategoryManager receives
        // only the latest download.
        HttpManager.getInstance().get(ApiUrls.NEW_CATEGORY_URL, new ResponseCallback<CommonListBean<CommonTypeBean<NewCategoryBean>>>() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(CommonListBean<CommonTypeBean<NewCategoryBean>> commonTypeBeanCommonListBean) {
                if (commonTypeBeanCommonListBean != null && commonTypeBeanCommonListBean.isIsSuccess()) {
                    if (commonTypeBeanCommonListBean.getTypes() == null || commonTypeBeanCommonListBean.getTypes().getDataList() == null || commonTypeBeanCommonListBean.getTypes().getDataList().size() <= 0) {
                        return;
                    }
                    newCategoryList = commonTypeBeanCommonListBean.getTypes().getDataList();
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            CategoryManager.getManager().saveCategoryList(newCategoryList);
                        }
                    });

                }
            }
        });
    }

    private void requestElectronicsBrands() {
        // Saves whenever types holds a non-empty list; the success flag is not read in this
        // callback.
        HttpManager.getInstance().get(ApiUrls.ELECTRONICS_BRAND_URL, new ResponseCallback<CommonListBean<CommonTypeBean<ElectronicsBrandBean>>>() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(CommonListBean<CommonTypeBean<ElectronicsBrandBean>> commonTypeBeanCommonListBean) {
                if (commonTypeBeanCommonListBean != null) {
                    if (commonTypeBeanCommonListBean.getTypes() != null && commonTypeBeanCommonListBean.getTypes().getDataList().size() > 0) {
                        electronicsBrandItems = commonTypeBeanCommonListBean.getTypes().getDataList();
                        executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                ElectronicsBrandDBManager.getManager().saveBrandList(electronicsBrandItems);
                            }
                        });
                    }
                }
            }
        });

    }

    private void advanceCircleAnimation() {
        // Advances the step first, so the 131 message that arrives 1800 ms later acts on the new
        // step.
        circleAnimStep++;
        circleAnimHandler.sendEmptyMessageDelayed(131, 1800);
    }

    private void fadeOutView(View view) {
        // Fades to transparent over 700 ms; there is no fill-after, so the 132 message has to hide
        // the view to keep it from reappearing.
        AlphaAnimation fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnim.setDuration(700);
        view.setAnimation(fadeOutAnim);
        fadeOutAnim.start();
    }

    private void checkDataVersions() {
        // Downloads the server's last-update time for each dictionary and re-downloads every
        // dictionary whose time differs from the one stored. A missing stored value counts as
        // different, so the first run fetches every dictionary listed.
        HttpManager.getInstance().get(ApiUrls.DATA_VERSION_URL, new ResponseCallback<DataVersionBean>() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(DataVersionBean dataVersionBean) {
                if (dataVersionBean != null && dataVersionBean.isIsSuccess()) {
                    if (dataVersionBean.getTypes() == null || dataVersionBean.getTypes().getDataList() == null || dataVersionBean.getTypes().getDataList().size() <= 0) {
                        return;
                    }
                    dataVersionList = dataVersionBean.getTypes().getDataList();
                    // Each entry is tested against all nine interface types. An entry matches at
                    // most one of them, and each type calls its own request method.
                    for (int i = 0; i < dataVersionList.size(); i++) {
                        if (dataVersionList.get(i).getInterfaceType().equals("HQSSQ")) {
                            // The new time is committed before the download starts, so a download
                            // that fails is not tried again until the server reports another time.
                            if (!settingsPrefs.getString("HQSSQ","").equals(dataVersionList.get(i).getLastUpdateTime())) {
                                settingsEditor.putString("HQSSQ",
                                        dataVersionList.get(i).getLastUpdateTime()).commit();
                                requestAreas();
                            }
                        }
                        if (dataVersionList.get(i).getInterfaceType().equals("HGDFL")) {
                            if (!settingsPrefs.getString("HGDFL","").equals(dataVersionList.get(i).getLastUpdateTime())) {
                                settingsEditor.putString("HGDFL",
                                        dataVersionList.get(i).getLastUpdateTime()).commit();
                                requestHGVarieties();
                            }
                        }
                        if (dataVersionList.get(i).getInterfaceType().equals("HGDQY")) {
                            if (settingsEditor != null) {
                                if (!settingsPrefs.getString("HGDQY","").equals(dataVersionList.get(i).getLastUpdateTime())) {
                                    settingsEditor.putString("HGDQY",
                                            dataVersionList.get(i).getLastUpdateTime()).commit();
                                    requestHGManufactors();
                                }
                            }
                        }
                        if (dataVersionList.get(i).getInterfaceType().equals("HGDPP")) {
                            if (!settingsPrefs.getString("HGDPP","").equals(dataVersionList.get(i).getLastUpdateTime())) {
                                settingsEditor.putString("HGDPP",
                                        dataVersionList.get(i).getLastUpdateTime()).commit();
                                requestHGProducts();
                            }
                        }
                        if (dataVersionList.get(i).getInterfaceType().equals("ZSLDQY")) {
                            if (!settingsPrefs.getString("ZSLDQY","").equals(dataVersionList.get(i).getLastUpdateTime())) {
                                settingsEditor.putString("ZSLDQY",
                                        dataVersionList.get(i).getLastUpdateTime()).commit();
                                requestManufactors();
                            }
                        }
                        if (dataVersionList.get(i).getInterfaceType().equals("ZSLDFL")) {
                            if (!settingsPrefs.getString("ZSLDFL","").equals(dataVersionList.get(i).getLastUpdateTime())) {
                                settingsEditor.putString("ZSLDFL",
                                        dataVersionList.get(i).getLastUpdateTime()).commit();
                                requestVarieties();
                            }
                        }
                        if (dataVersionList.get(i).getInterfaceType().equals("ZSLDPH")) {
                            if (!settingsPrefs.getString("ZSLDPH","").equals(dataVersionList.get(i).getLastUpdateTime())) {
                                settingsEditor.putString("ZSLDPH",
                                        dataVersionList.get(i).getLastUpdateTime()).commit();
                                requestBrands();
                            }
                        }
                        if (dataVersionList.get(i).getInterfaceType().equals("DZDPP")) {
                            if (!settingsPrefs.getString("DZDPP","").equals(dataVersionList.get(i).getLastUpdateTime())) {
                                settingsEditor.putString("DZDPP",
                                        dataVersionList.get(i).getLastUpdateTime()).commit();
                                requestElectronicsBrands();
                            }
                        }
                        if (dataVersionList.get(i).getInterfaceType().equals("JSCGDSJHYNEW")) {
                            if (!settingsPrefs.getString("JSCGDSJHYNEW","").equals(dataVersionList.get(i).getLastUpdateTime())) {
                                settingsEditor.putString("JSCGDSJHYNEW",
                                        dataVersionList.get(i).getLastUpdateTime()).commit();
                                requestNewCategories();
                            }
                        }
                    }

                }
            }
        });
    }
}
