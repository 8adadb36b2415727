/*
 * Shows bill records and withdrawal records as two swipeable tabs, titled from BillPagerAdapter.
 * The "hasWithdrawMoney" extra is read once and handed only to WithdrawDetailFragment; the back
 * icon closes the screen.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.tornerio.ui.fragment.BillDetailFragment;
import com.tornerio.ui.fragment.WithdrawDetailFragment;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BillWithdrawDetailActivity extends CommonBaseActivity implements View.OnClickListener {

	private class BillPagerAdapter extends FragmentPagerAdapter{

		private List<Fragment> fragments;
		/**
		 * Titles are matched to pages by index, so the fragment list must stay bill first, then
		 * withdrawal, and hold no more than two entries.
		 */
		private String[] titles = new String[]{"账单明细","提现流水"};

		BillPagerAdapter(FragmentManager fm,List<Fragment> fragments){
			super(fm);
			this.fragments = fragments;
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
			return titles[position];
		}
	}

	private ViewPager viewPager;
	private String hasWithdrawMoney;

	private void initViews(){
		hasWithdrawMoney = getIntent().getStringExtra("hasWithdrawMoney");
		findViewById(R.id.title_left_iv).setOnClickListener(this);

		TextView back_textView = (TextView) findViewById(R.id.title_mid_tv);
		back_textView.setText("流水明细");

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tl_title);

		viewPager = (ViewPager) findViewById(R.id.vp_content);

		// setupWithViewPager later rebuilds the tabs from the adapter's page titles, so these two
		// empty tabs only stand until then.
		tabLayout.addTab(tabLayout.newTab());
		tabLayout.addTab(tabLayout.newTab());
		tabLayout.setTabMode(TabLayout.MODE_FIXED);

		List<Fragment> fragmentList = new ArrayList<>();

		BillDetailFragment billDetailFragment = BillDetailFragment.newInstance();
		WithdrawDetailFragment withdrawDetailFragment = WithdrawDetailFragment.newInstance(hasWithdrawMoney);
		fragmentList.add(billDetailFragment);
		fragmentList.add(withdrawDetailFragment);

		BillPagerAdapter adapter = new BillPagerAdapter(getSupportFragmentManager(),fragmentList);
		viewPager.setAdapter(adapter);
		// Called after setAdapter so the tabs can take their count and titles from the adapter and
		// stay in step with swipes and taps.
		tabLayout.setupWithViewPager(viewPager);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.title_left_iv:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_withdraw_detail);
		initViews();
	}
}
