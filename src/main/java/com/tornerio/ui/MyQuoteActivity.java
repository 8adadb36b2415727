/*
 * Shows the user's quotes in two tabs, each a MyQuoteListFragment created with argument 1 or 5.
 * The tab labels come from the adapter's page titles. ButterKnife fills the view fields in
 * onCreate before initViews uses them. The right-hand title text opens the order management page
 * in ChamberAlertH5Activity, and each resume and pause is reported to MobclickAgent.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornerio.ui.fragment.MyQuoteListFragment;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.UserSession;
import com.tornerio.view.MyTextView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyQuoteActivity extends CommonBaseActivity implements View.OnClickListener {
    @BindView(R.id.title_right_tv)
    MyTextView titleRightTv;
    @BindView(R.id.vp_content)
    ViewPager mVpContent;
    @BindView(R.id.title_mid_tv)
    TextView mTvTitle;
    @BindView(R.id.tl_title)
    TabLayout mTlTitle;
    private CommonBaseActivity activity;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * One title per fragment, by index. getPageTitle reads this array, so adding a page needs a
     * matching title here.
     */
    private String[] titles = {"待处理", "待确认"};

    private void initViews() {
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        mTvTitle.setText("我的报价");
        titleRightTv.setText("订单管理");
        titleRightTv.setOnClickListener(this);
        fragments.add(MyQuoteListFragment.newInstance(1));
        fragments.add(MyQuoteListFragment.newInstance(5));
        mTlTitle.setTabMode(TabLayout.MODE_FIXED);
        mTlTitle.addTab(mTlTitle.newTab());
        mTlTitle.addTab(mTlTitle.newTab());
        MyQuoteActivity.TitlePagerAdapter pagerAdapter = new MyQuoteActivity.TitlePagerAdapter(getSupportFragmentManager());
        mVpContent.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the visible labels come from
        // titles.
        mTlTitle.setupWithViewPager(mVpContent);
    }

    private void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_quote);
        activity = this;
        // Must follow setContentView so the views exist, and must come before initViews, which
        // reads the bound fields.
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv://返回按钮
                finish();
                break;
            case R.id.title_right_tv://订单管理
                // Passes the signed-in user's id and state=0 as query parameters to the order
                // management page.
                String url_todo = ApiUrls.ORDER_MANAGE_URL + "MyUserCustomerId=" + UserSession.getInstance().userCustomerId + "&state=0";
                Intent intentOne = new Intent(this, ChamberAlertH5Activity.class);
                intentOne.putExtra("url", url_todo);
                startActivity(intentOne);
                break;
        }
    }


    class TitlePagerAdapter extends FragmentPagerAdapter {

        TitlePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position ranges over fragments, which has the same length as titles.
            return titles[position];
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Matched by the MobclickAgent.onPause call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
