/*
 * Shows a two-page market-index screen whose pages are HangqingBaseFragment instances built from
 * the "style" extra. A ViewPager, a radio group and a cursor indicator are kept in step. Swiping
 * to a page checks the matching radio button and moves the indicator, and checking a button moves
 * the pager. onCreate sets the layout before initViews and initListeners look up their views.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tornerio.adapter.PageViewFragmentAdapter;
import com.tornerio.ui.fragment.HangqingBaseFragment;
import com.tornerio.view.AutoScrollImageView.indicator.CursorIndicator;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

public class HangqingActivity extends CommonBaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private ViewPager viewPager;
	private CursorIndicator indicator;

	private RadioGroup radioGroup;

	private ArrayList<Fragment> fragments;
	private String style;

	private void initListeners() {
		findViewById(R.id.title_left_iv).setOnClickListener(this);
	}

	private void initViews() {
		style = getIntent().getStringExtra("style");
		TextView title = (TextView) findViewById(R.id.title_mid_tv);
		title.setText("行情指数");
		fragments = new ArrayList<Fragment>();
		firstFragment = createFragment(0);
		secondFragment = createFragment(1);
		fragments.add(firstFragment);
		fragments.add(secondFragment);
		radioGroup = (RadioGroup) findViewById(R.id.recharge_radiogroup);
		radioGroup.setOnCheckedChangeListener(this);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		indicator = (CursorIndicator) findViewById(R.id.recharge_ci_cursor);

		viewPager.setAdapter(new PageViewFragmentAdapter(
				getSupportFragmentManager(), this, fragments));
		// With only two pages, a limit of 2 keeps both fragments alive while swiping between them.
		viewPager.setOffscreenPageLimit(2);
		// The indicator is told there are two tabs, matching the two fragments added above.
		indicator.setViewPager(viewPager, 2);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	private HangqingBaseFragment firstFragment,secondFragment;

	/**
	 * Reports a fixed count of 2 and titles for positions 0 and 1; any other position gets a null
	 * title.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public int getCount() {
			return 2;
		}

		public Fragment getItem(int position) {
			return null;
		}

		public CharSequence getPageTitle(int position) {
			if (position == 0) {
				return "相关行情";
			} else if (position == 1){
				return "价格指数";
			}
			return null;

		}

		protected MyPagerAdapter() {
			super(null);
		}

	}

	// the "style" extra selects which pair of part ids the two pages show
	public HangqingBaseFragment createFragment(int position) {
		// Example: style "888" gives part ids "1" and "2" for positions 0 and 1. "999" gives "3"
		// and "4", "777" gives "5" and "6", and "666" gives "7" and "8". An empty or unmatched
		// style returns null.
		HangqingBaseFragment fragment = null;
		if (StringUtils.isNotEmpty(style) && style.equals("888")) {
			fragment = new HangqingBaseFragment();
			fragment.setPartId(""+(position + 1));
		} else if (StringUtils.isNotEmpty(style) && style.equals("666")) {
			fragment = new HangqingBaseFragment();
			fragment.setPartId(""+(position + 7));
		} else if (StringUtils.isNotEmpty(style) && style.equals("777")) {
			fragment = new HangqingBaseFragment();
			fragment.setPartId(""+(position + 5));
		} else if (StringUtils.isNotEmpty(style) && style.equals("999")) {
			fragment = new HangqingBaseFragment();
			fragment.setPartId(""+(position + 3));
		}
		return fragment;

	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			indicator.onPageScrollStateChanged(state);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			indicator.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
			// Relies on the radio group's children being in page order, so child 0 is page 0.
			// Checking the button fires onCheckedChanged, which asks the pager for the page it is
			// already on.
			indicator.onPageSelected(position);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the two known button ids move the pager; any other id is ignored.
		switch (checkedId) {

		case R.id.purchase_mycaigou:
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.purchase_waitting:
			viewPager.setCurrentItem(1, true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hangqing_view);
		initViews();
		initListeners();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
