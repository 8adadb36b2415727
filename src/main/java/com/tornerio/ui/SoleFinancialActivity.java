/*
 * Builds the industry-finance screen: a banner carousel plus seven entry points that all open
 * FinancialApplyActivity, each with its own zhaoMeiType value. onCreate inflates the content into
 * the title-animating scroll view, wires the click listeners, then requests banners. When the
 * banner request succeeds, handleBanners appends the results and calls setupBanner, which creates
 * the adapter, the indicator dots, the starting page and the auto-scroller. The banners list is
 * shared between the adapter and the page-change listener, so dot positions are always reduced
 * modulo its size.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.adapter.PicAdapter;
import com.tornerio.bean.BannerBean;
import com.tornerio.service.BannerAutoScroller;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.MyViewPager;
import com.tornerio.view.TitleAnimScrollView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

import java.util.ArrayList;

/**
 * 产业金融页面
 */
public class SoleFinancialActivity extends CommonBaseActivity implements
        View.OnClickListener {
    /**
     * Filled only by handleBanners; the adapter, the dot loop and the page listener all read this
     * one list.
     */
    private ArrayList<BannerBean.TypesBean.AdDataBean> banners = new ArrayList<>();
    private PicAdapter adAdapter;
    private TitleAnimScrollView scrollview;
    private MyViewPager vp_main;

    /**
     * Base for the starting page; half of it, 4999, is rounded down to a multiple of the banner
     * count.
     */
    private final int initPosition = 9999;
    private LinearLayout ll_container;
    //公共头
    private ImageView iv_back;
    //公共中
    private TextView title_mid_tv;
      private LinearLayout ll_service,//服务中心
            ll_application,//应收账款管理
            ll_prepare_data;//资料准备
    private TextView tv_accounts_receivable,//应收账款
            tv_order_financing,//订单融资
            tv_pledge_financing,//质押融资
            tv_quick_apply;//快速申请
    /**
     * Main-looper handler that does nothing itself; it is passed to BannerAutoScroller.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * init控件
     */
    private void init() {
        scrollview = (TitleAnimScrollView) findViewById(R.id.tasv_scrollview);
        RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        //头视图
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // The back button finishes directly through this listener, not through onClick.
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_mid_tv = (TextView) findViewById(R.id.title_mid_tv);
        title_mid_tv.setText("产业金融");
        // The content layout is inflated without a parent and then added to the scroll view, so
        // every lookup below uses the inflated view rather than the activity.
        View view = getLayoutInflater().inflate(
                R.layout.layout_sole_financial, null);
        vp_main = (MyViewPager) view.findViewById(R.id.vp_main);
        ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        //初始化资金模块
        ll_service = (LinearLayout) view.findViewById(R.id.ll_service);
        ll_application = (LinearLayout) view.findViewById(R.id.ll_application);
        ll_prepare_data = (LinearLayout) view.findViewById(R.id.ll_prepare_data);

        tv_accounts_receivable = (TextView) view.findViewById(R.id.tv_accounts_receivable);
        tv_order_financing = (TextView) view.findViewById(R.id.tv_order_financing);
        tv_pledge_financing = (TextView) view.findViewById(R.id.tv_pledge_financing);
        tv_quick_apply = (TextView) view.findViewById(R.id.tv_quick_apply);

        scrollview.addView(view);


    }

    /**
     * 设置点击监听
     */
    private void setClickListeners() {
        // All seven views go through onClick, which picks the zhaoMeiType value from the view id.
        ll_service.setOnClickListener(this);
        ll_application.setOnClickListener(this);
        ll_prepare_data.setOnClickListener(this);
        tv_accounts_receivable.setOnClickListener(this);
        tv_order_financing.setOnClickListener(this);
        tv_pledge_financing.setOnClickListener(this);
        tv_quick_apply.setOnClickListener(this);

    }

    /**
     * 设置轮播图
     */
    private void setupBanner() {
        // The adapter is built once and keeps the banners field, so later additions to that list
        // reach it through notifyDataSetChanged.
        if(adAdapter==null) {
            adAdapter = new PicAdapter(this, banners, 6);
        }
        vp_main.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page index can be larger than the banner count, so it is reduced modulo the
                // count; e.g. page 4998 with 3 banners selects dot 0. With one banner no dots
                // exist, so the body is skipped.
                if(banners!=null && banners.size()>1) {
                    position = position % banners.size();
                    for (int i = 0; i < banners.size(); i++) {
                        ll_container.getChildAt(i).setBackgroundResource(
                                R.drawable.icon_222);
                    }
                    ll_container.getChildAt(position).setBackgroundResource(
                            R.drawable.icon_221);
                }
            }
        });

        // 轮播图圆点设置：
        for (int i = 0; i < banners.size(); i++) {
            // Each banner gets a 12dp square dot with a 5dp left margin.
            View v = new View(this);
            v.setBackgroundResource(R.drawable.icon_222);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(this, 12), AppUtils.dpToPx(this, 12));
            params.leftMargin = AppUtils.dpToPx(this, 5);
            // A single banner gets no dot, so no indicator row is shown.
            if (banners.size() != 1) {
                ll_container.addView(v, params);// 把圆点加入到容器
            }
            // 选中第一个点
            if (i == 0) {
                // The first dot starts selected because the starting page below always maps to
                // index 0.
                v.setBackgroundResource(R.drawable.icon_221);
            }


        }

        int num = initPosition / 2;

        vp_main.setAdapter(adAdapter);

        BannerAutoScroller autoScroller = new BannerAutoScroller(handler, vp_main);
        //banner不为1 图片轮播
        if(banners!=null && banners.size()>1) {
            // Starting at 4999 minus 4999 % size gives a page divisible by the size; e.g. 3
            // banners: 4999 % 3 = 1, so the pager starts at 4998, which maps to banner 0 and can
            // be scrolled both ways.
            int mCurrentItem = num % banners.size();
            vp_main.setCurrentItem(num - mCurrentItem);
            adAdapter.notifyDataSetChanged();
            // Auto-scrolling runs only for more than one banner; a single banner stays still.
            autoScroller.start();
        }

    }

    //获取广告
    public void loadBanners() {
        // Requests the banner list with fixed query parameters; the reply must be parsed into
        // BannerBean for handleBanners.
        String bannerUrl = ApiUrls.bannerApiUrl + "666&adIndex=" + 7;
        HttpManager.getInstance().get(bannerUrl, new ResponseCallback() {

            @Override
            public void onSuccess(Object object) {
                handleBanners((BannerBean) object);
            }

            // A failed request leaves the carousel empty with no message.
            @Override
            public void onError() {
            }
        });
    }

    private void handleBanners(BannerBean bannerBean) {
        if (bannerBean != null && bannerBean.isIsSuccess()) {
            if (bannerBean.getTypes() != null && bannerBean.getTypes().getDatalist() != null) {
                // Results are appended rather than replacing the list, so a second call would add
                // the same banners again and another set of dots.
                banners.addAll(bannerBean.getTypes().getDatalist());
                setupBanner();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before init looks up views, and init must run before
        // setClickListeners uses the fields it fills.
        setContentView(R.layout.comment_title_gradient_scrollview);
        //init控件
        init();
        //setClickListeners
        setClickListeners();
        //加载横幅广告
        loadBanners();
    }

    @Override
    public void onClick(View id_v) {
        // One intent serves every case; the extra set in each case decides which finance section
        // FinancialApplyActivity shows.
        Intent intent = new Intent(this, FinancialApplyActivity.class);
        switch (id_v.getId()) {
            // iv_back is never given this listener, so the back button is handled by its own
            // listener in init.
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.ll_service://服务中心
                intent.putExtra("zhaoMeiType", "4");
                startActivity(intent);
                break;
            case R.id.ll_prepare_data://资料准备
                intent.putExtra("zhaoMeiType", "7");
                startActivity(intent);
                break;
            case R.id.ll_application://应收账款管理
                intent.putExtra("zhaoMeiType", "6");
                startActivity(intent);
                break;
            case R.id.tv_accounts_receivable://应收账款
                intent.putExtra("zhaoMeiType", "1");
                startActivity(intent);
                break;
            case R.id.tv_order_financing://订单融资
                intent.putExtra("zhaoMeiType", "2");
                startActivity(intent);
                break;
            case R.id.tv_pledge_financing://质押融资
                intent.putExtra("zhaoMeiType", "3");
                startActivity(intent);
                break;
            case R.id.tv_quick_apply://快速申请
                intent.putExtra("zhaoMeiType", "5");
                startActivity(intent);
                break;


        }


    }
}
