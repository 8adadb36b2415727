/*
 * Shows one purchase request with an image banner, attribute chips and a paged list of offers, and
 * lets the visitor chat, call, make an offer or, as the owner, end the purchase. onCreate builds
 * the views, then loadDetail and loadOffers fetch data asynchronously. bindDetail fills the header
 * and decides which bottom buttons show. loadOffers appends pages to offerList, which the offer
 * adapter shares. Results from the offer screens, from the adapters and dialogs through
 * messageHandler, and from pull-to-load-more all feed back into these two loaders and into
 * baojiaId, page and the phone fields.
 */
package com.tornerio.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.PicAdapter;
import com.tornerio.adapter.PurchaseAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.adapter.CommonAdapter;
import com.tornerio.bean.MyPurchaseBaojiaUtil;
import com.tornerio.bean.PurchaseDetailBean;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.dialog.ListDialog;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.dialog.SendCardDialog;
import com.tornerio.service.BannerAutoScroller;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserInfoChecker;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.UserSession;
import com.tornerio.view.FlowLayout;
import com.tornerio.view.MyViewPager;
import com.tornerio.view.PullDownView;
import com.example.ui.R;
import com.galvanix.ichat.activity.ChatFriendMessageActivity;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*采购详情界面*/
public class PurchaseDetailsActivity extends CommonBaseActivity implements View.OnClickListener, CustomDialog.OnDialogButtonListener, PullDownView.PullDownListener {
    /**
     * Intent extra keys read once in onCreate; callers put the purchaser id, purchase id and offer
     * id under these names.
     */
    public static String userCustomerIdExtra = "USERCUSTOMERID";
    public static String purchaseIdExtra = "WOYAOCAIGOUID";
    public static String baojiaIdExtra = "WOYAOBAOJIAID";

    /**
     * Checked in onResume; when true, every resume reloads the detail and offers.
     */
    public static boolean needRefresh;

    /**
     * Hosts the ListView whose header is headerView and whose rows are the offers.
     */
    private PullDownView pullDownView;
    private View headerView;
    private View titleView;
    private LoadingDialog3 loadingDialog;
    //轮播相关
    private LinearLayout dotsLayout;
    private ListView typeListView;//显示采购商详情类型
    private PicAdapter picAdapter;
    private PurchaseAdapter offerAdapter;
    private MyViewPager viewPager;
    private TextView boomView;
    private TextView industryNameView;
    private TextView numberView;
    private TextView placeView;
    private TextView sendPhoneView;
    private TextView explainView;
    private LinearLayout explainLayout;
    private TextView merchantView;
    //每个采购商详情的 参数
    private ArrayList<String> typeList;
    private TextView offerView; //立即报价TextView
    private TextView endPurchaseView; //结束采购
    private TextView alreadyEndView; //已经结束
    private LinearLayout noOwnLayout; //没有登录，登录但非者本人时
    private CustomDialog confirmDialog;//拨打电话确认dialog
    private ImageView titleLeftView;
    private ListDialog typeDialog;//报价类型dialog
    private SendCardDialog tipDialog;//提示

    /**
     * First detail entry of the last successful detail response; stays null until then, so code
     * that reads it runs only after bindDetail.
     */
    private PurchaseDetailBean.TypesBean.DetailBean detailBean;
    /**
     * Shared with picAdapter, so rebuilding this list and notifying the adapter changes the banner
     * without a new adapter.
     */
    private List<String> picUrls;
    private Context context;
    /**
     * Starts as the intent extra and is replaced by the detail's owner id in bindDetail.
     */
    private String userCustomerId; //采购者的用户id
    private String purchaseId;
    /**
     * Replaced by the intent extra in onCreate, then by the detail response and by any offer
     * result other than "-1" or "1".
     */
    private String baojiaId = "0";
    private Handler handler;
    /**
     * Backing list of offerAdapter; rows are appended page by page and cleared only when page 1
     * returns rows.
     */
    private ArrayList<MyPurchaseBaojiaUtil> offerList;
    /**
     * Rows of the most recent non-empty page; its size of 10 is what lets onMore ask for another
     * page.
     */
    private List<MyPurchaseBaojiaUtil> lastPageList;//最新的请求到的数据
    /**
     * One-based page index for loadOffers; onMore raises it and a failed later page lowers it
     * again.
     */
    private int page = 1;
    /**
     * phone is set from the detail when the visitor taps the phone action; shownPhone comes from a
     * handler message, which also clears phone so the dial uses shownPhone.
     */
    private String phone = "";
    private String shownPhone = "";
    private BannerAutoScroller scroller;
    /**
     * Keep the auto scroller and page listener from being started or added again when bindDetail
     * runs more than once.
     */
    private boolean scrollerStarted;
    private boolean bannerListenerAdded;

    /**
     * Fields are also initialised here; messageHandler, a field initialiser, is already built
     * before this body runs.
     */
    public PurchaseDetailsActivity() {
        context = this;
        picUrls = new ArrayList<>();
        userCustomerId = "";
        baojiaId = "0";
        // Bound to the main looper explicitly instead of the constructing thread's looper.
        handler = new Handler(Looper.getMainLooper());
        offerList = new ArrayList<>();
        lastPageList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps run in order: views first, because loadDetail's callback writes into them;
        // refreshOfferList before any response, because bindDetail dereferences offerAdapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_details);
        userCustomerId = getIntent().getStringExtra(userCustomerIdExtra);
        purchaseId = getIntent().getStringExtra(purchaseIdExtra);
        // May be null when the caller sets no such extra; bindDetail overwrites it once the detail
        // arrives.
        baojiaId = getIntent().getStringExtra(baojiaIdExtra);
        initViews();
        loadDetail();
        refreshOfferList();
        loadOffers();
    }

    /**
     * Lazily creates one banner adapter over picUrls and returns it on later calls.
     */
    private PicAdapter<String> getBannerAdapter() {
        if (picAdapter == null) {
            picAdapter = new PicAdapter<>(this, picUrls, 7);
        }
        return picAdapter;
    }

    //轮播监听器
    private void initPicBanner() {
        // Guarantees picAdapter exists before it is attached to the pager further down.
        getBannerAdapter();

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the scrolling parent from stealing horizontal swipes on the banner;
                // returning false still lets the pager handle the touch.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        //listen to the position of the banner
        if (!bannerListenerAdded) {
        // Set before adding so repeated bindDetail calls register just one page listener.
        bannerListenerAdded = true;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //disallow the outer scrollview to intercept the touch event which is parsed by MyViewPager
                viewPager.getParent().requestDisallowInterceptTouchEvent(true);
            }

            // Maps the pager's virtual position to a real picture and moves the highlighted dot
            // there.
            @Override
            public void onPageSelected(int position) {
                //change the dots according to the position of the banner
                if (picUrls != null && picUrls.size() > 1) {
                    // The actual position of banner corresponding to the current viewpager's position
                    int moldPosition = position % (picUrls.size());

                    // Every dot is reset to the plain drawable first so only one stays
                    // highlighted.
                    for (int i = 0; i < picUrls.size(); ++i) {
                        dotsLayout.getChildAt(i).setBackgroundResource(R.drawable.icon_222);
                    }

                    dotsLayout.getChildAt(moldPosition).setBackgroundResource(R.drawable.icon_221);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        }
        // initialize dots and delete them at first to avoid repetition
        if (dotsLayout != null) {
            // Old dots are removed so a rebind does not leave extra dots from the previous picture
            // set.
            dotsLayout.removeAllViews();
        }
        for (int i = 0; i < picUrls.size(); i++) {
            View view = new View(PurchaseDetailsActivity.this);
            view.setBackgroundResource(R.drawable.icon_222);

            int width = AppUtils.dpToPx(this, 12);
            int height = AppUtils.dpToPx(this, 12);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.leftMargin = AppUtils.dpToPx(this, 5);

            // A single picture gets no dots at all; the loop still runs but its views are
            // discarded.
            if (picUrls.size() > 1) {
                dotsLayout.addView(view, params);
            }

            // The first dot starts highlighted, matching the start position chosen below, which
            // maps to picture 0.
            if (i == 0) {
                view.setBackgroundResource(R.drawable.icon_221);
            }
        }

        viewPager.setAdapter(picAdapter);

        if (scroller == null) {
            // Created once and reused; it drives the pager and is given messageHandler.
            scroller = new BannerAutoScroller(messageHandler, viewPager);
        }

        // to make the banner to scroll from the middle position
        if (picUrls != null && picUrls.size() > 1) {
            // Starts far from position 0 so the user can swipe both ways; subtracting the
            // remainder lands on picture 0. Example with 3 pictures: 25000 % 3 = 1, so the pager
            // starts at 24999, and 24999 % 3 = 0.
            int moldPosition = 25000 % (picUrls.size());
            int setPlace = 25000 - moldPosition;
            viewPager.setCurrentItem(setPlace);
            picAdapter.notifyDataSetChanged();
            //start to slide pictures automatically
            if (!scrollerStarted) {
                scrollerStarted = true;
                scroller.start();
            }
        }
    }

    private void loadDetail() {
        // Sends the logged-in session's user id, not the purchaser id, along with the purchase id.
        String url = ApiUrls.purchaseDetailUrl + "&UserCustomerId=" + UserSession.getInstance().userCustomerId +
                "&WoYaoCaiGouID=" + purchaseId;
        HttpManager.getInstance().get(url, new ResponseCallback<PurchaseDetailBean>() {
            @Override
            public void onSuccess(PurchaseDetailBean bean) {
                // Binds only when the response reports success and carries at least one detail;
                // failures and empty results leave the screen as it was.
                if (bean != null && bean.isIsSuccess() && bean.getTypes() != null && bean.getTypes().getDetail() != null
                        && bean.getTypes().getDetail().size() > 0) {
                    detailBean = bean.getTypes().getDetail().get(0);
                    bindDetail();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Fills the header and bottom bar from detailBean; can run repeatedly after offers or on
     * resume.
     */
    private void bindDetail() {
        //每个采购商详情本身的参数
        picUrls.clear();
        if (detailBean.getZMImgUrl() != null && detailBean.getZMImgUrl().length() > 0) {
            // String.replace swaps every "s_" in the URL for "b_", not just the first.
            String url = detailBean.getZMImgUrl().replace("s_", "b_");
            picUrls.add(url);
        }
        if (detailBean.getFMImgUrl() != null && detailBean.getFMImgUrl().length() > 0) {
            String url = detailBean.getFMImgUrl().replace("s_", "b_");
            picUrls.add(url);
        }
        if (detailBean.getCMImgUrl() != null && detailBean.getCMImgUrl().length() > 0) {
            String url = detailBean.getCMImgUrl().replace("s_", "b_");
            picUrls.add(url);
        }
        if (detailBean.getOtherImgUrl() != null && detailBean.getOtherImgUrl().length() > 0) {
            String url = detailBean.getOtherImgUrl().replace("s_", "b_");
            picUrls.add(url);
        }
        // Click handlers are attached only here, so onClick can dereference detailBean; the back
        // icon also responds only after a detail is bound.
        bindClickListeners();

        //设置轮播
        initPicBanner();
        // Rebuilds the attribute chips from the detail's data value string.
        initTypeList();

        //小行业和中行业
        if (detailBean.getSmallIndustryName() != null && detailBean.getSmallIndustryName().length() > 0) {
            // The small industry name is preferred; the mid industry name is the fallback when it
            // is null or empty.
            industryNameView.setText(detailBean.getSmallIndustryName());
        } else {
            industryNameView.setText(detailBean.getMidIndustryName());
        }
        //数量 和单位
        if (detailBean.getCaiGouCount() == 0) {
            // A count of 0 shows the fixed label instead of a number with a unit.
            numberView.setText("数量:" + "不限");
        } else {
            numberView.setText("数量:" + detailBean.getCaiGouCount() + detailBean.getDanWei());
        }

        if (StringUtils.isNotEmpty(detailBean.getProvinceName())) {
            // For these four province names the province is shown before the city; for any other
            // province only the city is shown.
            if (detailBean.getProvinceName().equals("北京") ||
                    detailBean.getProvinceName().equals("上海") ||
                    detailBean.getProvinceName().equals("天津") ||
                    detailBean.getProvinceName().equals("重庆"))
                placeView.setText(detailBean.getProvinceName() + detailBean.getCityName());
            else {
                placeView.setText(detailBean.getCityName());
            }
        } else {
            placeView.setText("不限");
        }

        if (StringUtils.isNotEmpty(detailBean.getCaiGouInfo())) {
            // The explanation row is hidden entirely when the detail has no explanation text.
            explainLayout.setVisibility(View.VISIBLE);
            explainView.setText("说 明:   " + detailBean.getCaiGouInfo());
        } else {
            explainLayout.setVisibility(View.GONE);
        }
        // Both ids are taken from the detail and turned into strings by concatenation, replacing
        // what the intent supplied.
        baojiaId = "" + detailBean.getWoYaoBaoJiaID();
        userCustomerId = "" + detailBean.getUserCustomerId();
        if (StringUtils.isNotEmpty(userCustomerId)) {
            // Gives the offer adapter the purchaser's id after creation, since it was built with
            // the intent's value.
            offerAdapter.setCurrentUserId(userCustomerId);
            offerAdapter.notifyDataSetChanged();
        }

        Logger.info("msg", ">>>>>>>>>>isjieshu====" + detailBean.getIsJieSu());
        //如果是自己发的采购 直接显示查看报价信息的按钮，同时可以取消采购
        if (StringUtils.isNotEmpty(detailBean.getUserCustomerId()) && MChatApplication.getInstance().isLogin &&
                UserSession.getInstance().userCustomerId.equals(String.valueOf(detailBean.getUserCustomerId()))) {
            // Owner view: the visitor actions are hidden, the more icon shows, and the end button
            // shows unless IsJieSu is 1.
            noOwnLayout.setVisibility(View.GONE);
            findViewById(R.id.iv_more).setVisibility(View.VISIBLE);
            if (detailBean.getIsJieSu() == 1) {
                endPurchaseView.setVisibility(View.GONE);
                alreadyEndView.setVisibility(View.VISIBLE);
            } else {
                endPurchaseView.setVisibility(View.VISIBLE);
                alreadyEndView.setVisibility(View.GONE);
            }
        } else {
            // Visitor on an ended purchase gets the same layout as an owner on an ended one.
            if (detailBean.getIsJieSu() == 1) {
                //结束采购的
                noOwnLayout.setVisibility(View.GONE);
                findViewById(R.id.iv_more).setVisibility(View.VISIBLE);
                endPurchaseView.setVisibility(View.GONE);
                alreadyEndView.setVisibility(View.VISIBLE);
            } else {
                // 没登录情况 或 登录但身份不是发起采购者 .
                noOwnLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_more).setVisibility(View.GONE);
                endPurchaseView.setVisibility(View.GONE);
                alreadyEndView.setVisibility(View.GONE);
            }
        }

    }

    private void initViews() {
        loadingDialog = new LoadingDialog3(this);
        // Must be found before initHeader, which adds the header to this view's list.
        pullDownView = (PullDownView) findViewById(R.id.purchase_detail_listview);
        titleLeftView = (ImageView) findViewById(R.id.title_left_iv);
        titleView = findViewById(R.id.purchase_details_title);
        // Adds the header here, before refreshOfferList sets the adapter; older Android releases
        // reject a header added after the adapter.
        initHeader();
        pullDownView.getListView().setVerticalScrollBarEnabled(false);
        titleView.setBackgroundColor(Color.parseColor("#3e4040"));
        pullDownView.setTitleView(titleView);
        pullDownView.setOnPullDownListener(this);

        noOwnLayout = (LinearLayout) findViewById(R.id.ll_no_own);
        merchantView = (TextView) findViewById(R.id.tv_purchase_merchant);
        sendPhoneView = (TextView) findViewById(R.id.tv_send_phone);
        offerView = (TextView) findViewById(R.id.tv_bj);

        endPurchaseView = (TextView) findViewById(R.id.tv_end_purchase);
        alreadyEndView = (TextView) findViewById(R.id.tv_already_end);

        // The three bottom areas stay hidden until bindDetail knows who owns the purchase and
        // whether it ended.
        endPurchaseView.setVisibility(View.GONE);
        alreadyEndView.setVisibility(View.GONE);
        noOwnLayout.setVisibility(View.GONE);

        confirmDialog = new CustomDialog(PurchaseDetailsActivity.this);
        confirmDialog.setButtonTexts("取消", "确认");
        // The activity itself receives this dialog's buttons through onLeftClick and onRightClick.
        confirmDialog.setListener(this);
    }

    private void initHeader() {
        // Inflated without a parent because the ListView adopts it as a header view.
        headerView = View.inflate(this, R.layout.activity_purchase_detail_heardview, null);
        viewPager = (MyViewPager) headerView.findViewById(R.id.viewpager);
        dotsLayout = (LinearLayout) headerView.findViewById(R.id.ll);
        typeListView = (ListView) headerView.findViewById(R.id.content_type_listview);
        industryNameView = (TextView) headerView.findViewById(R.id.tv_industry_name);
        numberView = (TextView) headerView.findViewById(R.id.tv_number);
        placeView = (TextView) headerView.findViewById(R.id.tv_place);
        explainView = (TextView) headerView.findViewById(R.id.tv_explain);
        explainLayout = (LinearLayout) headerView.findViewById(R.id.tv_explain_layout);
        boomView = (TextView) headerView.findViewById(R.id.heard_boom_textview);//底部文字
        pullDownView.getListView().addHeaderView(headerView);
        pullDownView.getListView().setDividerHeight(0);
        // A fully transparent selector removes the pressed highlight on list rows.
        pullDownView.getListView().setSelector(new ColorDrawable(0));//修改listView点击后的背景色
    }

    /**
     * Turns the detail's data value string into typeList entries and attaches a new adapter; an
     * empty value leaves the previous list and adapter in place.
     */
    private void initTypeList() {
        String contentTemp;
        String[] contents;
        if (detailBean.getDataVal() != null && detailBean.getDataVal().length() > 0) {
            contentTemp = detailBean.getDataVal();
            if (contentTemp.contains(";")) {
                // Segments are separated by ";"; a string without one becomes a single segment.
                contents = contentTemp.split(";");
            } else {
                contents = new String[1];
                contents[0] = contentTemp;
            }
            typeList = new ArrayList<String>();
            for (int i = 0; i < contents.length; i++) {
                String content = contents[i];
                // Only segments with at least one character on each side of a colon survive.
                // Example: "Color:red,blue;note" keeps "Color:red,blue" and drops "note".
                if (content.matches(".+:.+")) {
                    typeList.add(content);
                }
            }
            typeListView.setAdapter(createTypeAdapter());  //显示采购商详情类型
        }
    }

    /**
     * Each row shows the text up to the first colon as its title and the comma-separated rest as
     * chips.
     */
    private CommonAdapter<String> createTypeAdapter() {
        return new CommonAdapter<String>(this, R.layout.item_type_layout, typeList) {
            @Override
            protected void convert(ViewHolder2 vh, int position, String item) {
                String content;
                String[] contentDetails;
                // Everything after the first colon, so "a:b:c" gives the single chip value "b:c".
                String temp = item.substring(item.indexOf(":") + 1, item.length());
                if (temp.contains(",")) {
                    contentDetails = temp.split(",");
                } else {
                    contentDetails = new String[1];
                    contentDetails[0] = temp;
                }
                FlowLayout flowLayout = (FlowLayout) vh.getConvertView().findViewById(R.id.fl_data_val);
                // Row views are recycled, so chips from a previous row are cleared first.
                flowLayout.removeAllViews();
                int normalMargin = AppUtils.dpToPx(PurchaseDetailsActivity.this.context, 6);
                int smallMargin = AppUtils.dpToPx(PurchaseDetailsActivity.this.context, 3);
                for (int i = 0; i < contentDetails.length; i++) {
                    TextView detailTextView = new TextView(MChatApplication.getInstance());
                    //加入省略号  超过15个字则省略
                    if (contentDetails[i].length() > 15) {
                        detailTextView.setText(contentDetails[i].substring(0, 15) + "...");
                    } else {
                        detailTextView.setText(contentDetails[i]);
                    }
                    // Chip ids are the chip index, so they repeat between rows.
                    detailTextView.setId(i);
                    detailTextView.setTextSize(11);
                    detailTextView.setSingleLine(true);
                    detailTextView.setEllipsize(TextUtils.TruncateAt.END);
                    detailTextView.setGravity(Gravity.CENTER);
                    detailTextView.setBackgroundResource(R.drawable.corners_round_bg_orange);
                    detailTextView.setTextColor(0xFFFC4902);
                    LinearLayout.LayoutParams detailLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    detailLayoutParams.setMargins(normalMargin, smallMargin, normalMargin, smallMargin);
                    flowLayout.addView(detailTextView, detailLayoutParams);
                }
                // Title keeps the colon itself, for example "Color:" from "Color:red,blue".
                content = item.substring(0, item.indexOf(":") + 1);
                vh.setText(R.id.content_title, content);
            }
        };
    }

    /*绑定点击监听器*/
    private void bindClickListeners() {
        // Chat, offer and phone are handled on their wrapper layouts, while the end action is
        // handled on the text view itself.
        findViewById(R.id.tv_purchase_merchant_lin).setOnClickListener(this);//向采购商发起聊天消息
        findViewById(R.id.tv_bj_lin).setOnClickListener(this);//立即报价
        findViewById(R.id.tv_send_phone_lin).setOnClickListener(this);//点击发送手机号
        endPurchaseView.setOnClickListener(this);//结束采购
        titleLeftView.setOnClickListener(this);
    }

    private void loadOffers() {
        // Always asks for 10 rows per page; the size of 10 is what the full-page checks below and
        // in onMore rely on.
        String url = ApiUrls.offerListUrl + purchaseId + "&PageSize=10&page=" + page +"&isBaojia=1";
        // Captured so the error path can tell whether page changed while this request was in
        // flight.
        final int requestedPage = page;
        HttpManager.getInstance().get(url, new ResponseCallback<List<MyPurchaseBaojiaUtil>>() {
            @Override
            public void onSuccess(List<MyPurchaseBaojiaUtil> list) {
                loadingDialog.dismiss();
                if (list != null && list.size() > 0) {
                    // Empties the previous page list before the reference is replaced; offerList
                    // is not affected because it holds copies of the rows.
                    lastPageList.clear();
                    lastPageList = list;
                    // A page-1 result replaces the shown offers instead of being appended to them.
                    if (page == 1 && offerList.size() > 0) {
                        offerList.clear();
                    }
                    offerList.addAll(list);
                    if (offerList.size() > 0) {
                        boomView.setVisibility(View.VISIBLE);
                    } else {
                        boomView.setVisibility(View.GONE);
                    }
                    refreshOfferList();
                    // A full page of 10 keeps load-more available; a shorter page means the end
                    // was reached.
                    if (lastPageList.size() == 10) {
                        pullDownView.finishLoadMore();
                    } else {
                        pullDownView.cancelLoadMore();
                    }
                } else {
                    // An empty page stops load-more and leaves offerList, and the rows already
                    // shown, unchanged.
                    pullDownView.cancelLoadMore();
                }
            }

            @Override
            public void onError() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A failed later page steps page back so the next onMore asks for the same page
                // again; for example a failure on page 3 returns page to 2. Page 1 is never
                // decremented.
                if (requestedPage > 1 && page == requestedPage) {
                    page--;
                    pullDownView.finishLoadMore();
                }
                Toast.makeText(PurchaseDetailsActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * First call creates the adapter over offerList and installs it; later calls only notify it,
     * which is enough because the adapter holds the same list.
     */
    private void refreshOfferList() {
        if (offerList == null) {
            offerList = new ArrayList<>();
        }
        if (offerAdapter == null) {
            // messageHandler is passed in so row actions can post messages such as the phone
            // number back to this activity.
            offerAdapter = new PurchaseAdapter(this, offerList, userCustomerId, messageHandler);
            pullDownView.getListView().setAdapter(offerAdapter);
            pullDownView.disableOverScroll();
        } else {
            offerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the chat case replaces this intent; the other cases do not use it.
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.tv_purchase_merchant_lin: //向采购商发起聊天消息
                // Without memo text on the detail the user is shown a prompt instead, and its
                // dialog reports back through messageHandler.
                if (StringUtils.isEmpty(detailBean.getMemo())) {  //未有报价的,弹出提示dialog
                    tipDialog = new SendCardDialog(this, 200,
                            "报价后可与采购商联系", "知道了", "马上报价", messageHandler);
                    tipDialog.show();
                } else {
                    i = new Intent(this, ChatFriendMessageActivity.class);
                    // The chat screen receives the purchaser's account name, nickname, id and
                    // avatar from the detail.
                    i.putExtra("othersId", detailBean.getUserCustomerName());
                    i.putExtra("othersName", detailBean.getNiName());
                    i.putExtra("UserCustomerId", detailBean.getUserCustomerId() + "");
                    i.putExtra("headimg", detailBean.getHeadImg());
                    startActivity(i);
                }
                break;
            case R.id.tv_send_phone_lin: //点击发送手机号
                if (StringUtils.isEmpty(detailBean.getMemo())) {  //未有报价的,弹出提示dialog
                    tipDialog = new SendCardDialog(this, 200,
                            "报价后可与采购商联系", "知道了", "马上报价", messageHandler);
                    tipDialog.show();
                } else {
                    if (detailBean != null) {
                        if (StringUtils.isNotEmpty(detailBean.getMobilePhone())) {
                            // Remembered so onRightClick dials it after the user confirms in the
                            // dialog.
                            phone = detailBean.getMobilePhone();
                            confirmDialog.setContent(detailBean.getMobilePhone());
                            confirmDialog.setRightButtonTextColor(0xFF3399CC);
                            confirmDialog.show();
                        }
                    }
                }
                break;
            case R.id.tv_bj_lin: //立即报价
                Map<String, String> map = new HashMap<>();
                // Offers need a login first, then a complete profile; only then is the offer type
                // chosen.
                if (!MChatApplication.getInstance().isLogin) {
                    AppUtils.showLoginDialog(this, "要先登录才能报价");
                } else {
                    if (UserInfoChecker.getInstance().isProfileIncomplete()) {
                        AppUtils.showPermissionDialog(this, "请先完善资料");
                    } else {
                        map.put("UserCustomerId", UserSession.getInstance().userCustomerId);
                        map.put("AccountID", UserSession.getInstance().accountId);
                        map.put("WoYaoCaiGouID", "" + purchaseId);
                        map.put("WoYaoBaoJiaID", baojiaId);
                        Logger.info("msg", ">>>>>>>>>>woYaoBaoJiaId===" + baojiaId);

                        // Missing address or coordinates fall back to fixed defaults: the fixed
                        // address text and "1" for each coordinate.
                        if (UserSession.getInstance().address != null && UserSession.getInstance().address.length() > 0) {
                            map.put("BaoJiaAddress", UserSession.getInstance().address);
                        } else {
                            map.put("BaoJiaAddress", "中国");
                        }
                        map.put("JuLi", "0");
                        map.put("ClientType", "0");

                        if (UserSession.getInstance().longitudeStr != null && UserSession.getInstance().longitudeStr.length() > 0) {
                            map.put("JingDu", UserSession.getInstance().longitudeStr);
                        } else {
                            map.put("JingDu", "1");
                        }
                        if (UserSession.getInstance().latitudeStr != null && UserSession.getInstance().latitudeStr.length() > 0) {
                            map.put("WeiDu", UserSession.getInstance().latitudeStr);
                        } else {
                            map.put("WeiDu", "1");
                        }
                        showOfferTypeDialog();
                    }
                }
                break;
            case R.id.tv_end_purchase: //结束采购
                // Asks for confirmation first; endPurchase is called only from that dialog's right
                // button.
                showEndConfirmDialog();
                break;
        }
    }

    /**
     * Ends the purchase on the server and switches the bottom bar to match the answer.
     */
    private void endPurchase() {
        String url = ApiUrls.endPurchaseUrl + purchaseId;
        HttpManager.getInstance().get(url, new ResponseCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                // Success needs both the success flag and return code "1"; any other answer leaves
                // the end button visible so the user can try again.
                if (response != null && response.IsSuccess && response.ReturnCode.equals("1")) {
                    noOwnLayout.setVisibility(View.GONE);
                    endPurchaseView.setVisibility(View.GONE);
                    alreadyEndView.setVisibility(View.VISIBLE);
                    Toast.makeText(PurchaseDetailsActivity.this, "结束采购成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PurchaseDetailsActivity.this, "结束采购失败", Toast.LENGTH_SHORT).show();
                    noOwnLayout.setVisibility(View.GONE);
                    endPurchaseView.setVisibility(View.VISIBLE);
                    alreadyEndView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                // A network failure only shows a toast and leaves the buttons as they were.
                Toast.makeText(PurchaseDetailsActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a three-item choice; the screens it opens return their result through
     * onActivityResult.
     */
    private void showOfferTypeDialog() {
        typeDialog = new ListDialog(this, "101");
        String[] items = new String[]{"立即报价", "选择已有产品报价", "取消"};
        typeDialog.setItems(items);
        typeDialog.show();

        typeDialog.setListener(new ListDialog.OnListItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String item) {
                // Selecting the third item only dismisses the dialog, since the switch has no case
                // for position 2.
                typeDialog.dismiss();
                Intent intent;
                switch (position) {
                    case 0:
                        intent = new Intent();
                        intent.setClass(PurchaseDetailsActivity.this, AddOfferActivity.class);
                        intent.putExtra("woYaoBaoJiaId", baojiaId);
                        intent.putExtra("woYaoCaiGouID", purchaseId);
                        // Request code 5555 marks a new offer; onActivityResult treats it the same
                        // as 4444.
                        startActivityForResult(intent, 5555);
                        break;
                    case 1:
                        intent = new Intent();
                        intent.setClass(PurchaseDetailsActivity.this, CompanyProductList.class);
                        intent.putExtra("companyName", UserSession.getInstance().company);
                        intent.putExtra("AccountID", UserSession.getInstance().accountId);
                        intent.putExtra("hasHongdian", "0");
                        intent.putExtra("infoType", "1");
                        intent.putExtra("UserCustomerId", UserSession.getInstance().userCustomerId);
                        intent.putExtra("iscomfromMy", "1");
                        intent.putExtra("from", "1");
                        intent.putExtra("woYaoBaoJiaId", baojiaId);
                        intent.putExtra("woYaoCaiGouID", purchaseId + "");
                        // Request code 4444 marks an offer made from an existing product.
                        startActivityForResult(intent, 4444);
                        break;
                }
            }
        });
    }

    private void showEndConfirmDialog() {
        // A separate dialog from confirmDialog, so its buttons do not reach the activity's
        // onLeftClick and onRightClick.
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setListener(new CustomDialog.OnDialogButtonListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightClick() {
                dialog.dismiss();
                endPurchase();
            }
        });
        dialog.setTitle(R.string.point_out);
        dialog.setContent("确定要结束采购吗?");
        dialog.setButtonTexts("取消", "确定");
        dialog.show();
    }

    /**
     * Receives messages from the banner scroller, the offer adapter and the prompt dialog; each
     * what code selects one action.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, String> map;
            switch (msg.what) {
                case 10111:  //报价结果，重新加载数据
                    String result = (String) msg.obj;
                    // Any result other than "-1" or "1" is taken as the new offer id; then the
                    // current page is fetched again without resetting page.
                    if (!result.equals("-1") && !result.equals("1")) { // 成功
                        baojiaId = result;
                    }
                    loadOffers();
                    break;
                case 2105665:
                    shownPhone = (String) msg.obj;
                    // Clearing phone makes onRightClick dial shownPhone for this request.
                    phone = "";
                    confirmDialog.setContent(shownPhone);
                    confirmDialog.setRightButtonTextColor(0xFF3399CC);
                    confirmDialog.show();
                    break;
                case 10101:  //马上报价
                    // Dismisses the prompt that was opened from the chat or phone action before
                    // continuing.
                    tipDialog.dismiss();
                    // Repeats the offer button's login check and default-filling before opening
                    // the same offer type dialog.
                    if (!MChatApplication.getInstance().isLogin) {
                        AppUtils.showLoginDialog(PurchaseDetailsActivity.this, "要先登录才能报价");
                    } else {
                        map = new HashMap<>();
                        map.put("UserCustomerId", UserSession.getInstance().userCustomerId);
                        map.put("AccountID", UserSession.getInstance().accountId);
                        map.put("WoYaoCaiGouID", "" + purchaseId);
                        map.put("WoYaoBaoJiaID", baojiaId);
                        Logger.info("msg", ">>>>>>>>>>woYaoBaoJiaId===" + baojiaId);

                        if (UserSession.getInstance().address != null && UserSession.getInstance().address.length() > 0) {
                            map.put("BaoJiaAddress", UserSession.getInstance().address);
                        } else {
                            map.put("BaoJiaAddress", "中国");
                        }
                        map.put("JuLi", "0");
                        map.put("ClientType", "0");

                        if (UserSession.getInstance().longitudeStr != null && UserSession.getInstance().longitudeStr.length() > 0) {
                            map.put("JingDu", UserSession.getInstance().longitudeStr);
                        } else {
                            map.put("JingDu", "1");
                        }

                        if (UserSession.getInstance().latitudeStr != null && UserSession.getInstance().latitudeStr.length() > 0) {
                            map.put("WeiDu", UserSession.getInstance().latitudeStr);
                        } else {
                            map.put("WeiDu", "1");
                        }

                        showOfferTypeDialog();
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data, such as a backed-out screen, changes nothing.
        if (data != null) {
            if (requestCode == 5555) {
                String result = data.getStringExtra("result");
                // Assumes the offer screen always puts a "result" string; values other than "-1"
                // and "1" replace baojiaId.
                if (!result.equals("-1") && !result.equals("1")) { // 成功
                    baojiaId = result;
                }
                // Resetting to page 1 makes loadOffers replace the list rather than append a
                // duplicate page.
                page = 1;
                loadOffers();
                loadDetail();
            } else if (requestCode == 4444) {
                String result = data.getStringExtra("result");
                if (!result.equals("-1") && !result.equals("1")) { // 成功
                    baojiaId = result;
                }
                page = 1;
                loadOffers();
                loadDetail();
            }
        }
    }

    @Override
    public void onLeftClick() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void onMore() {
        // Another page is requested only when the last page was full. Example: 10 rows on page 1
        // moves to page 2; 7 rows stops load-more.
        if (lastPageList != null && lastPageList.size() == 10) {
            ++page;
            loadOffers();
        } else {
            pullDownView.cancelLoadMore();
        }
    }

    @Override
    public void onMoveDown() {

    }

    @Override
    public void onMoveUp() {

    }

    @Override
    public void onRefresh() {
        // A pull-down refresh does not reload any data; it only disables over-scroll again.
        pullDownView.disableOverScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // page is not reset here, so unless page is 1 the reloaded offers are appended to the
        // current list.
        if (needRefresh) {
            loadDetail();
            loadOffers();
        }
    }

    @Override
    public void onRightClick() {

        // Nothing happens unless one of the two phone fields is non-empty.
        if (!StringUtils.isNotEmpty(phone) && !StringUtils.isNotEmpty(shownPhone)) {
            return;
        }
        if (confirmDialog != null) {
            // Prefers phone, set from the detail, over shownPhone, set from a handler message.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + (StringUtils.isNotEmpty(phone) ? phone : shownPhone)));

            // ACTION_CALL needs the CALL_PHONE permission; without it the method returns with the
            // dialog still open.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intent);
            confirmDialog.dismiss();
        }
    }
}
