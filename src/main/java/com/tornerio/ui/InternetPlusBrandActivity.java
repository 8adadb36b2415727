/*
 * Shows BrandLetterFragment and BrandAreaFragment in a ViewPager under two text tabs, with a line
 * under the tabs that slides to the chosen one. initViews sizes the line to half the screen,
 * builds the pager and wires each tab to select its page. MyOnPageChangeListener then recolors the
 * tabs and animates the line on each page selection, using currentTab to know which page it came
 * from. The static isActive flag is set to true once the views are set up.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornerio.adapter.MyFragmentPagerAdapter;
import com.tornerio.ui.fragment.BrandAreaFragment;
import com.tornerio.ui.fragment.BrandLetterFragment;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

import java.util.ArrayList;

public class InternetPlusBrandActivity extends CommonBaseActivity implements View.OnClickListener {
	private ArrayList<Fragment> fragments;
	private TextView letterTab;
	private TextView areaTab;
	private ImageView bottomLine;
	/**
	 * This is the pixel distance the line moves between the two tabs, equal to half the screen
	 * width.
	 */
	private int offset;
	private int lineWidth;
	private int currentTab = 0;// 当前页卡编号
	private ViewPager viewPager;
	/**
	 * The flag is static, so it is shared by all instances and can be read from other classes;
	 * nothing in this class sets it to false.
	 */
	public static boolean isActive = false;
	private MyFragmentPagerAdapter pagerAdapter;
	private ImageView backButton;
	private TextView titleText;
	private int initialOffset = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.internet_plusbrand_layout);
		initViews();
	}

	private void initViews() {
		backButton=(ImageView)findViewById(R.id.imageView_back);
		backButton.setOnClickListener(this);
		titleText=(TextView)findViewById(R.id.back_name);
		titleText.setText("品牌");
		/** 滚动条初始化 */
		bottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		// The line takes half the display width, e.g. 540 px on a 1080 px screen, and its view is
		// resized to match on the next line.
		lineWidth = getWindowManager().getDefaultDisplay().getWidth()/2;  
		findViewById(R.id.iv_bottom_line).getLayoutParams().width = lineWidth;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// With the line exactly half the screen wide this comes to 0; for a 1081 px screen, (540.5
		// - 540) / 2.0 = 0.25, which truncates to 0.
		initialOffset = (int) (( screenW/2.0 - lineWidth)/2.0);
		// For example, this is 540 on a 1080 px screen, so the line slides between x 0 and x 540.
		offset = (int) (screenW / 2.0);// 偏移量

		isActive = true;
		letterTab = (TextView) findViewById(R.id.internet_plusbrand_letter);
		areaTab = (TextView) findViewById(R.id.internet_plusbrand_area);
		// currentTab starts at 0, so the letter tab is highlighted first.
		if (currentTab == 0) {
			letterTab.setTextColor(ContextCompat.getColor(this,R.color.customer_text_color1));
		} else if (currentTab == 1) {
			areaTab.setTextColor(ContextCompat.getColor(this,R.color.customer_text_color1));
		}

		letterTab.setOnClickListener(new TabClickListener(0));
		areaTab.setOnClickListener(new TabClickListener(1));

		viewPager = (ViewPager) findViewById(R.id.vPager);

		BrandLetterFragment letterFragment = BrandLetterFragment.newInstance();
		BrandAreaFragment areaFragment = BrandAreaFragment.newInstance();
		 fragments = new ArrayList<Fragment>();
		fragments.add(letterFragment);
		fragments.add(areaFragment);
		pagerAdapter=new MyFragmentPagerAdapter<Fragment>(getSupportFragmentManager(),fragments);
		viewPager.setAdapter(pagerAdapter);
		// A limit of 2 keeps both fragments in memory while the other page is showing.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class TabClickListener implements View.OnClickListener {

		private int tabIndex = 0;

		public TabClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		@Override
		public void onClick(View v) {
			// A tab click only moves the pager; the colors and the line change in onPageSelected.
			viewPager.setCurrentItem(tabIndex);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				// The line slides only when the page really changes, and the tab being left is
				// turned gray.
				if (currentTab == 1) {
					animation = new TranslateAnimation(offset, 0, 0, 0);
					areaTab.setTextColor(ContextCompat.getColor(InternetPlusBrandActivity.this,R.color.gray));
				} 
				letterTab.setTextColor(ContextCompat.getColor(InternetPlusBrandActivity.this,R.color.customer_text_color1));
				break;
			case 1:
				if (currentTab == 0) {
					animation = new TranslateAnimation(0, offset, 0, 0);
					letterTab.setTextColor(ContextCompat.getColor(InternetPlusBrandActivity.this,R.color.gray));
				} 
				areaTab.setTextColor(ContextCompat.getColor(InternetPlusBrandActivity.this,R.color.customer_text_color1));
				break;
			}
			// The new page is saved here so the next selection knows which way to slide.
			currentTab = position;
			// setFillAfter keeps the line at its end position; without it the line would jump back
			// once the 300 ms animation ends.
			animation.setFillAfter(true);
			animation.setDuration(300);
			
			bottomLine.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back image is registered with this listener.
		case R.id.imageView_back:
			finish();
			break;
		}
		
	}
}
