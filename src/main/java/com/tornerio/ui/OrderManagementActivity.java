/*
 * Order management screen with three tabs, running, complete and ending, backed by a ViewPager of
 * three fragments. Tab buttons only move the pager, and the page-change listener swaps button
 * backgrounds, using currentTab to know which button to reset before it records the new page. The
 * search icon opens the keyword search screen with fixed extras. The connection and message
 * callbacks required by the base activity do nothing here, apart from passing connection failures
 * on to the base.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornerio.adapter.MyFragmentPagerAdapter;
import com.tornerio.ui.fragment.CompleteFragment;
import com.tornerio.ui.fragment.EndingFragment;
import com.tornerio.ui.fragment.RunningFragment;
import com.tornerio.utils.Logger;
import com.example.ui.R;
import com.galvanix.ichat.app.CIMMonitorFragmentActivity;
import com.galvanix.ichat.app.MChatApplication;

import java.util.ArrayList;

public class OrderManagementActivity extends CIMMonitorFragmentActivity implements Handler.Callback,View.OnClickListener,View.OnTouchListener
{
	
	private LinearLayout container;			//所有内容的根布局
	/**
	 * Set at the end of onCreate from the top of the window's visible display frame.
	 */
	private int statusBarTop = 0;			//状态栏顶部的像素
	
	private ViewPager viewPager;
	public TextView runningBtn, completeBtn, endingBtn;
	private  ImageView searchButton; 
	/**
	 * Index of the tab whose button currently shows the pressed background; onPageSelected reads
	 * it as the previous tab before overwriting it.
	 */
	private int currentTab = 0;  			//当前tab页面索引
	/**
	 * tab1Offset and tab2Offset are the x positions used as start and end points of the tab
	 * TranslateAnimations.
	 */
	private int tab1Offset;
	private int tab2Offset;
	private int previousTab = 0;  			//上一个tab页面索引
	
	private ArrayList<Fragment> fragments;

	private ImageView backButton;

	private MyFragmentPagerAdapter pagerAdapter;
	private Resources resources;						//资源
	private boolean isFirstLoad=true;					//是否第一次加载，默认是true
	
	/**
	 * The fragments are built with the activity, so onCreate can set their flags before
	 * initViewPager hands the same instances to the adapter.
	 */
	private RunningFragment runningFragment = new RunningFragment();
	private EndingFragment endingFragment = new EndingFragment();
	private CompleteFragment completeFragment = new  CompleteFragment();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_management_main_layout);
		MChatApplication.addActivity(this);
		
		resources = getResources();
		completeFragment.reloadFlag=1;
		endingFragment.needReload=1;
		
		// initViews must run before initListeners, because the tab buttons it looks up get their
		// listeners there.
		initViews();

		initListeners();

		initViewPager();

		TranslateAnimation animation = null;

		// currentTab is still 0 here, so only the first branch runs: the complete button gets its
		// normal background and the running button is then shown pressed.
		if (currentTab == 0)
		{
			animation = new TranslateAnimation(0, tab2Offset, 0, 0);
			completeBtn.setBackgroundResource(R.drawable.corners_btn_nom);
		} 
		else if (currentTab == 1)
		{
			animation = new TranslateAnimation(tab1Offset, tab2Offset, 0, 0);
			endingBtn.setBackgroundResource(R.drawable.corners_right_nom);
		}
		
		runningBtn.setBackgroundResource(R.drawable.corners_left_press);

		animation.setFillAfter(true);// true:图片停在动画结束位置
		animation.setDuration(10);

		// Matches setCurrentItem(0) in initViewPager, so the first swipe resets the running
		// button.
		currentTab = 0;
		
		//获取状态栏高度
		container = (LinearLayout) findViewById(R.id.container);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        this.statusBarTop = frame.top;
	}

	private void initViews()
	{
		searchButton = (ImageView) findViewById(R.id.image_right_search);
		searchButton.setOnClickListener(this);
		searchButton.setVisibility(View.VISIBLE);

		runningBtn = (TextView) findViewById(R.id.running_btn);
		completeBtn = (TextView) findViewById(R.id.ok_btn);
		completeBtn.setBackgroundResource(R.drawable.corners_btn_nom);
		endingBtn = (TextView) findViewById(R.id.ending_btn);
		endingBtn.setBackgroundResource(R.drawable.corners_right_nom);
	}

	/**初始化监听器
	 */
	private void initListeners() 
	{
		runningBtn.setOnClickListener(new TabClickListener(0));
		completeBtn.setOnClickListener(new TabClickListener(1));
		endingBtn.setOnClickListener(new TabClickListener(2));

		// 退出界面
		((TextView) findViewById(R.id.title_mid_tv)).setText(getResources()
				.getString(R.string.order_management_main_layout_title));
		backButton = (ImageView) findViewById(R.id.title_left_iv);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				OrderManagementActivity.this.finish();
			}
		});
	}

	/**初始化viewPager
	 */
	private void initViewPager()
	{
		viewPager = (ViewPager) findViewById(R.id.order_management_main_layout_vPager);

		fragments = new ArrayList<Fragment>();
		fragments.add(runningFragment);
		fragments.add(completeFragment);
		fragments.add(endingFragment);

		pagerAdapter = new MyFragmentPagerAdapter<ArrayList<Fragment>>(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// With three pages a limit of 2 keeps every fragment alive, so none is torn down when
		// moving between tabs.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setCurrentItem(0);
		// The listener is added after selecting page 0, so the first page's button states come
		// from onCreate rather than from onPageSelected.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageSelected(int position)
		{
			TranslateAnimation animation = null;
			// Example: going from tab 2 to tab 0 resets the ending button to corners_right_nom,
			// marks the running button corners_left_press, and then sets currentTab to 0. If
			// position equals currentTab, nothing is reset and the pressed background is applied
			// again.
			switch (position)
			{
			case 0:
				if (currentTab == 1){
					animation = new TranslateAnimation(tab1Offset, 0, 0, 0);
					completeBtn.setBackgroundResource(R.drawable.corners_btn_nom);
				} 
				else if (currentTab == 2){
					animation = new TranslateAnimation(tab2Offset, 0, 0, 0);
					endingBtn.setBackgroundResource(R.drawable.corners_right_nom);
				}
				runningBtn.setBackgroundResource(R.drawable.corners_left_press);
				break;
			case 1:
				if (currentTab == 0){
					animation = new TranslateAnimation(0, tab1Offset, 0, 0);
					runningBtn.setBackgroundResource(R.drawable.corners_left_nom);
				} 
				else if (currentTab == 2){
					animation = new TranslateAnimation(tab2Offset, tab1Offset, 0, 0);
					endingBtn.setBackgroundResource(R.drawable.corners_right_nom);
				}
				// The complete tab uses corners_content_btn when selected and corners_btn_nom when
				// not.
				completeBtn.setBackgroundResource(R.drawable.corners_content_btn);
				break;
			case 2:
				if (currentTab == 0){
					animation = new TranslateAnimation(0, tab2Offset, 0, 0);
					runningBtn.setBackgroundResource(R.drawable.corners_left_nom);
				} 
				else if (currentTab == 1){
					animation = new TranslateAnimation(tab1Offset, tab2Offset, 0, 0);
					completeBtn.setBackgroundResource(R.drawable.corners_btn_nom);
				}
				endingBtn.setBackgroundResource(R.drawable.corners_right_press);
				break;
			}

			currentTab = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{

		}
	}

	/**
	 * 点击事件
	 * 
	 * @param view
	 *            控件
	 */
	@Override
	public void onClick(View view) 
	{
		
			Intent intent;
			switch (view.getId()) {
			case R.id.image_right_search:
			
					intent = new Intent();
					intent.setClass(OrderManagementActivity.this,
							SearchByKeyWords.class);
					intent.putExtra("isSkipNewSearch", true);
					// Both extras are fixed values passed to SearchByKeyWords for every search
					// started from this screen.
					intent.putExtra("iSearchKey", 8);
					startActivity(intent);
			
				break;
			}
	}
	
	/**
	 * viewPager的TO_ITEM
	 * 
	 */
	public class TabClickListener implements View.OnClickListener 
	{
		private int index = 0;

		public TabClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Clicks and swipes share one path: this moves the pager, and the resulting
			// onPageSelected updates the button backgrounds.
			viewPager.setCurrentItem(index);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The back key finishes the activity and returns true, so the event is not passed on to
		// the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch event delivered to this listener.
		return true;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	public boolean handleMessage(Message msg){
		// Returning false reports that no message is handled here.
		return false;
	}

	/**
	 * The connection, network and message callbacks below are empty, so this screen ignores them.
	 */
	@Override
	public void onConnectionClosed() {
		
	}

	@Override
	public void onConnectionSucceed() {
		
	}

	@Override
	public void onNetworkChanged(NetworkInfo network) {
		
	}

	@Override
	public void onBackPressed() {
		Logger.info("Draco", "调用finish======");
		finish();
		super.onBackPressed();
	}

	@Override
	public void onConnectionFailed(Exception e) {
		super.onConnectionFailed(e);
	}
	
	@Override
	public void onDestroy() 
	{
		MChatApplication.removeActivity(this);
		super.onDestroy();
		finish();
	}
	
	@Override
	public void onMessageReceived(
			com.galvanix.cim.nio.mutual.Message message) {
		
	}

	@Override
	public void onSentFailed(Exception e,
			com.galvanix.cim.nio.mutual.SentBody body) {
		
	}
}
