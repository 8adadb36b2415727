/*
 * Builds a logistics home screen with an auto-scrolling ad banner, a large middle image sized to
 * the screen width, and five entries that each open another screen. onCreate lays out the views
 * and then starts two separate HTTP requests. The ad callback fills the banner through
 * setupAdapter, and the image callback sizes and loads the middle image. On failure both callbacks
 * do nothing, so the screen stays as it was laid out. The screen width measured in initViews is
 * state shared by the header and the middle image, so initViews has to run before any response is
 * handled.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.adapter.PicAdapter;
import com.tornerio.bean.response.LogisticsAdResponse;
import com.tornerio.bean.response.ZMPicResponse;
import com.tornerio.service.BannerAutoScroller;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.MyViewPager;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐梦物流界面：轮播广告、中间大图和各功能入口
 */

public class ZMLogisticsActivity extends CommonBaseActivity implements View.OnClickListener {


    private MyViewPager viewPager;
    private LinearLayout llContainer;
    private LinearLayout llLeft, llMiddle, llRight, llCompanyEnter, llPersonEnter;
    private SoleImageView ivMiddlePropmt;
    private RelativeLayout rlHomeHeader;


    /**
     * Display width in pixels, read once in initViews; the header height and the middle image
     * height are both derived from it.
     */
    private int screenW;

    // 轮播条的简单的自定义适配器
    private PicAdapter adapter;
    /**
     * Bound to the main looper so the auto-scroller posts its page changes on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holds the ads from the latest response and is handed to the adapter; its size drives the
     * indicator dots and the page-to-ad mapping.
     */
    private ArrayList<LogisticsAdResponse.TypesBean.AdDataBean> adDataList = new ArrayList<>();

    private void initViews() {
        ((TextView) findViewById(R.id.title_mid_tv)).setText(R.string.zm_logistics);

        findViewById(R.id.title_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager = (MyViewPager) findViewById(R.id.vp_main);
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        llLeft = (LinearLayout) findViewById(R.id.ll_left);
        llMiddle = (LinearLayout) findViewById(R.id.ll_middle);
        llRight = (LinearLayout) findViewById(R.id.ll_right);
        llCompanyEnter = (LinearLayout) findViewById(R.id.ll_company_enter);
        llPersonEnter = (LinearLayout) findViewById(R.id.ll_person_enter);
        ivMiddlePropmt = (SoleImageView) findViewById(R.id.iv_middle_propmt);

        llLeft.setOnClickListener(this);
        llMiddle.setOnClickListener(this);
        llRight.setOnClickListener(this);
        llCompanyEnter.setOnClickListener(this);
        llPersonEnter.setOnClickListener(this);

        rlHomeHeader = (RelativeLayout) findViewById(R.id.rl_home_header);
        // The header is made half as tall as the screen is wide, e.g. a width of 1080 px gives a
        // 540 px header.
        screenW = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lp = rlHomeHeader.getLayoutParams();
        lp.height = screenW / 2;
        rlHomeHeader.setLayoutParams(lp);

    }

    /**
     * 获取中间大图
     */
    private void loadBannerPics() {
        String url = ApiUrls.zmPicUrl + "&Seq=" + "10";
        HttpManager.getInstance().get(url, new ResponseCallback() {
            public void showBanner(ZMPicResponse bean) {
                // Only a response with at least one entry is used, and the first entry becomes the
                // middle image; anything else leaves the image unset.
                if (bean != null && bean.getTypes() != null && bean.getTypes().getDataList() != null &&
                        bean.getTypes().getDataList().size() > 0) {
                    // 中间大图
                    ZMPicResponse.TypesBean.DataListBean bigPicBean = bean.getTypes().getDataList().get
                            (0);

                    // 调整中间大图的尺寸
                    ViewGroup.LayoutParams lp = ivMiddlePropmt.getLayoutParams();
                    // Keeps the image's aspect ratio at full screen width; multiplying before
                    // dividing keeps integer precision, e.g. width 1080 with a 750×400 image gives
                    // 1080*400/750 = 576 px.
                    lp.height = screenW * bigPicBean.getImageHeight() / bigPicBean.getImageWidth();
                    ivMiddlePropmt.setLayoutParams(lp);

                    ivMiddlePropmt.setImageUrl(bigPicBean.getImgUrl());
                }
            }

            @Override
            public void onSuccess(Object o) {
                // The response object is cast to the expected type and handed to the helper above.
                showBanner((ZMPicResponse) o);
            }

            @Override
            public void onError() {

            }
        });
    }


    private void loadAds() {
        String url = ApiUrls.logisticsAdUrl + "&adIndex=" + "8" + "&Adtype=666";
        HttpManager.getInstance().get(url, new ResponseCallback() {
            public void showAds(LogisticsAdResponse logisticsAdResponse) {
                if (logisticsAdResponse != null
                        && logisticsAdResponse.getTypes() != null
                        && logisticsAdResponse.getTypes().getAdData() != null
                        && logisticsAdResponse.getTypes().getAdData().size() > 0) {
                    List<LogisticsAdResponse.TypesBean.AdDataBean> adDataBeanList = logisticsAdResponse.getTypes().getAdData();
                    // Cleared before adding, so a repeated response replaces the ads instead of
                    // appending to them.
                    adDataList.clear();
                    adDataList.addAll(adDataBeanList);

                    setupAdapter();
                }
            }

            @Override
            public void onSuccess(Object o) {
                showAds((LogisticsAdResponse) o);
            }

            @Override
            public void onError() {

            }
        });
    }

    private void setupAdapter() {
        adapter = new PicAdapter<>(this, adDataList, 8);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // With zero or one ad no dots are added, so returning here avoids reading children
                // that do not exist.
                if (adDataList == null || adDataList.size() <= 1) {
                    return;
                }
                // The page index is reduced modulo the ad count to find its dot, e.g. page 24999
                // with 3 ads selects dot 0.
                int num = i % adDataList.size();
                // All dots are reset first, then only the current one is highlighted.
                for (int j = 0; j < adDataList.size(); j++) {
                    llContainer.getChildAt(j).setBackgroundResource(R.drawable.icon_222);
                }
                llContainer.getChildAt(num).setBackgroundResource(R.drawable.icon_221);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        for (int i = 0; i < adDataList.size(); i++) {
            View view = new View(this);
            view.setBackgroundResource(R.drawable.icon_222);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.dpToPx
                    (this, 12), AppUtils.dpToPx(this, 12));
            layoutParams.leftMargin = AppUtils.dpToPx(this, 5);
            // Dots are added only when there are two or more ads, which matches the early return
            // in onPageSelected.
            if (adDataList.size() > 1) {
                // 添加指示点
                llContainer.addView(view, layoutParams);
                if (i == 0) {
                    view.setBackgroundResource(R.drawable.icon_221);
                }
            }
        }
        viewPager.setAdapter(adapter);
        BannerAutoScroller bannerAutoScroller = new BannerAutoScroller(handler, viewPager);
        // The start position and auto-scroll apply only with more than one ad; a single ad stays
        // on page 0 and does not scroll.
        if (adDataList != null && adDataList.size() > 1) {
            int moren = 25000; // 25000 % 2 == 0的
            // Example with 3 ads: 25000 % 3 = 1, so the pager starts at 24999, and 24999 % 3 = 0
            // maps back to the first ad.
            int i = moren % adDataList.size();// 从能被广告数整除的位置开始，使当前页对应第一条广告
            viewPager.setCurrentItem(moren - i);
            adapter.notifyDataSetChanged();
            bannerAutoScroller.start();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_left:
                // Each entry opens its screen only when AppUtils.isClickAllowed permits it, so a
                // repeated tap can be ignored.
                if (AppUtils.isClickAllowed()) {
                    intent.setClass(ZMLogisticsActivity.this, ZMFindShipActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_middle:
                if (AppUtils.isClickAllowed()) {
                    intent.setClass(ZMLogisticsActivity.this, ZMFindCargoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_right:
                if (AppUtils.isClickAllowed()) {
                    intent.setClass(ZMLogisticsActivity.this, ZMSendOutGoodsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_company_enter:
                if (AppUtils.isClickAllowed()) {
                    intent.setClass(ZMLogisticsActivity.this, AddLogisticsEnterprisesActivity.class);
                    // The company and person entries open the same screen and differ only in the
                    // "type" extra.
                    intent.putExtra("type", "333");
                    startActivity(intent);
                }
                break;
            case R.id.ll_person_enter:
                if (AppUtils.isClickAllowed()) {
                    intent.setClass(ZMLogisticsActivity.this, AddLogisticsEnterprisesActivity.class);
                    intent.putExtra("type", "666");
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zm_logistics);
        // Views are bound first because both loaders' callbacks write to them and read screenW.
        initViews();
        loadAds();
        loadBannerPics();
    }
}
