/*
 * Shows a product management screen with two tabs, backed by InquiryProductFragment instances for
 * indexes 0 and 1, in a ViewPager whose tab labels come from the adapter's titles. onCreate sets
 * the layout and binds the views before building the pages. The left header icon closes the
 * screen. onResume and onPause report the session to Umeng analytics.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornerio.ui.fragment.InquiryProductFragment;
import com.tornerio.view.MyTextView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 询价管理-产品
 */
public class InquiryManagerForProductActivity extends CommonBaseActivity  {

	@BindView(R.id.title_left_iv)
	ImageView titleLeftIv;
	@BindView(R.id.title_mid_tv)
	MyTextView titleMidTv;
	@BindView(R.id.title_right_tv)
	MyTextView titleRightTv;
	@BindView(R.id.title_top_header)
	RelativeLayout titleTopHeader;
	@BindView(R.id.tl_title)
	TabLayout tlTitle;
	@BindView(R.id.vp_content)
	ViewPager vpContent;
	@BindView(R.id.rl_root)
	RelativeLayout rlRoot;

	/**
	 * TabPagerAdapter reads fragments and tabTitles by position, so the two must stay the same
	 * length and order.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<>();    // 页对应的Item
	private String[] tabTitles = new String[]{"未上架","已上架"};

	private void setupPages() {
		titleMidTv.setText("产品管理");

		fragments.add(InquiryProductFragment.newInstance(0));
		fragments.add(InquiryProductFragment.newInstance(1));

		tlTitle.setTabMode(TabLayout.MODE_FIXED);
		// setupWithViewPager below clears these tabs and rebuilds them from the adapter, so their
		// labels come from getPageTitle.
		tlTitle.addTab(tlTitle.newTab());
		tlTitle.addTab(tlTitle.newTab());
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		vpContent.setAdapter(adapter);

		tlTitle.setupWithViewPager(vpContent);

	}

	@OnClick(R.id.title_left_iv)
	public void OnClick() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_quote);
		// The views must be bound before setupPages uses them.
		ButterKnife.bind(this);

		setupPages();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each onPause report pairs with the onResume report for analytics session timing.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * A non-static inner class, so it can read the activity's fragments list and titles.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {

		TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count follows the fragments list, two here.
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
	}
}
