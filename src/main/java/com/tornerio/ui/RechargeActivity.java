/*
 * Hosts the recharge screen: a title bar plus a ViewPager whose pages depend on the "from" intent
 * extra. onCreate must read that extra before initTitleBar and initViewPager, because both test
 * whether it ends with "recharge". When it does, the title and detail link are set and a single
 * RechargeRedPacketFragment becomes the only pager page. Tapping the right title text opens
 * RechargeDetailActvity. The page listener animates a cursor image and recolours two tab labels
 * when the selected page changes.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornerio.adapter.MyFragmentPagerAdapter;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Implementing OnRedPacketInteractionListener is required: RechargeRedPacketFragment.onAttach
 * casts its host activity to that interface and throws ClassCastException if the cast fails.
 */
public class RechargeActivity extends CommonBaseActivity implements RechargeDetailActvity.OnRechargeDetailListener, RechargeRedPacketFragment.OnRedPacketInteractionListener {
    private ViewPager viewPager;
    private MyFragmentPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;
    /**
     * Index of the last selected pager page; onPageSelected compares the new position against it
     * to choose the cursor slide direction.
     */
    private int currentPage = 0;


    private ImageView cursorImage;
    private int cursorOffset ;
    private TextView leftTabText;
    private TextView rightTabText;
    private ImageView backButton;
    private TextView titleText;
    private TextView rightTitleText;

    private Resources resources;
    private int tabWidth = 0;
    private int statusBarHeight = 0;


    private void initTitleBar() {
        backButton = (ImageView) findViewById(R.id.imageView_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.back_name);

        rightTitleText = (TextView) findViewById(R.id.title_right_tv);
        // Opens the recharge history list as a separate activity; nothing is returned to this
        // screen.
        rightTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RechargeActivity.this,RechargeDetailActvity.class);
                startActivity(intent);
            }
        });

        // With any other source the title and right-hand text keep their layout defaults.
        if (fromSource.endsWith("recharge")) {
            titleText.setText(getString(R.string.alpay_wechat_pay));
            rightTitleText.setText(R.string.recharge_detai);
        }

    }

    private RechargeRedPacketFragment redPacketFragment;


    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.red_packet_main_layout_vPager);
        fragments = new ArrayList<Fragment>();
        // Only a "recharge" source adds a page; any other source gives the adapter an empty
        // fragment list.
        if (fromSource.endsWith("recharge")) {
            redPacketFragment = new RechargeRedPacketFragment();
            fragments.add(redPacketFragment);
        }
        pagerAdapter = new MyFragmentPagerAdapter<>(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 1 keeps each neighbour of the current page alive in the fragment manager.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();

    }

    private String fromSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discu_red_packet_layout);
        Intent ii = getIntent();
        // Stored in a field because initTitleBar and initViewPager both read it, so it must be set
        // before either is called.
        fromSource = ii.getStringExtra("from");
        resources = getResources();
        initTitleBar();
        initViewPager();
        currentPage = 0;
        Rect frame = new Rect();
        // The top of the visible display frame is the height taken by the status bar, kept in
        // statusBarHeight.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared ImageLoader's in-memory bitmap cache when this screen is destroyed.
        ImageLoader.getInstance().clearMemoryCache();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returning true for every key code consumes all key-down events here; only BACK does
        // anything, closing the activity.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // A slide is built only when moving between the two tabs: from page 0 to 1 the cursor
            // moves along X from 0 to cursorOffset, from 1 to 0 it moves back. The tab being left
            // turns gray and the selected one black. The animation keeps its end position (fill
            // after) and lasts 300 ms.
            Animation animation = null;
            switch (position) {
                case 0:
                    if (currentPage == 1) {
                        animation = new TranslateAnimation(cursorOffset, 0, 0, 0);
                        rightTabText.setTextColor(resources.getColor(R.color.gray));
                    }
                    leftTabText.setTextColor(resources.getColor(R.color.black));
                    break;
                case 1:
                    if (currentPage == 0) {
                        animation = new TranslateAnimation(0, cursorOffset, 0, 0);
                        leftTabText.setTextColor(resources.getColor(R.color.gray));
                    }
                    rightTabText.setTextColor(resources.getColor(R.color.black));


                    break;
            }
            // Updated only after the switch, so the comparisons above see the previous page.
            currentPage = position;
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursorImage.startAnimation(animation);
        }
    }
}
