/*
 * Hosts four order-list pages in a ViewPager under a row of four tab labels, each paired with a
 * count TextView, and slides an indicator line under the selected tab. The four child fragments
 * are built once in the constructor. onCreateView splits the screen into quarter-width tab
 * positions, hands each child its count view, and wires the tab clicks and the page listener. Tab
 * clicks only move the pager; the page listener then recolors the labels and animates the line,
 * using currentTab to know where the line starts. Pages are shipped, payment, all and inbound, at
 * indices 0 to 3.
 */
package com.tornerio.ui.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornerio.adapter.MyFragmentPagerAdapter;
import com.tornerio.service.DataLoader;
import com.tornerio.ui.OrderManagementAllFragment;
import com.tornerio.ui.OrderManagementInboundFragment;
import com.tornerio.ui.OrderManagementPaymentFragment;
import com.tornerio.ui.OrderManagementShippedFragment;
import com.tornerio.utils.Logger;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;

import java.util.ArrayList;

public class RunningFragment extends Fragment {
	private TextView sendedLabel, pendingPaymentLabel, shippedLabel,
			inboundLabel;
	private TextView sendedCount, pendingPaymentCount, shippedCount,
			inboundCount;
	private DataLoader serviceHelper;
	private ArrayList<Fragment> fragments;
	private OrderManagementPaymentFragment paymentFragment;
	private OrderManagementAllFragment allFragment;
	private MyFragmentPagerAdapter pagerAdapter;
	private OrderManagementShippedFragment shippedFragment; // 已发货
	private ImageView bottomLine;
	private Activity activity;
	private Resources resources;
	private ViewPager viewPager;
	private int tabWidth;// tab的宽度
	private int indicatorOffset;// 跟随初始化偏移
	private int tabOneX, tabTwoX, tabThreeX;// tab的X的位置
	/**
	 * Index of the tab the indicator line sits under; onPageSelected reads it as the animation
	 * start and then overwrites it with the new page.
	 */
	private int currentTab = 0;
	/**
	 * Static, so it is shared by every instance and stays true once any instance has built its
	 * view; nothing in this class sets it back to false.
	 */
	public static boolean isTabsInitialized = false;
	private OrderManagementInboundFragment inboundFragment;
	/**
	 * Top of the window's visible frame, read in onActivityCreated; it stays 0 until then.
	 */
	private int statusBarHeight = 0;

	/**
	 * The children are created here rather than in onCreateView, so the same four instances are
	 * reused each time the view is rebuilt; setUserVisibleHint also relies on inboundFragment
	 * existing before any view does.
	 */
	public RunningFragment() {
		paymentFragment = OrderManagementPaymentFragment.newInstance();
		shippedFragment = OrderManagementShippedFragment.newInstance();
		inboundFragment = OrderManagementInboundFragment.newInstance();
		allFragment = OrderManagementAllFragment.newInstance();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Resets static fields shared by all instances of the four page classes, here and again in
		// onCreate, before the pages load.
		OrderManagementAllFragment.pageIndex = 1;
		OrderManagementPaymentFragment.reloadFlag = 1;
		OrderManagementInboundFragment.pageType = 1;
		OrderManagementShippedFragment.loadMode = 1;
		Animation animation = null;

		// currentTab is always 0 at this point on first creation, so only the first branch runs. A
		// recreated view may keep another value, and each tab has its own branch.
		if (currentTab == 0) {
			animation = new TranslateAnimation(0, tabTwoX, 0, 0);
			pendingPaymentLabel.setTextColor(resources.getColor(R.color.gray));
			pendingPaymentCount.setTextColor(resources.getColor(R.color.gray));
		} else if (currentTab == 1) {
			animation = new TranslateAnimation(tabOneX, tabTwoX, 0, 0);
			shippedLabel.setTextColor(resources.getColor(R.color.gray));
			shippedCount.setTextColor(resources.getColor(R.color.gray));
		} else if (currentTab == 2) {
			animation = new TranslateAnimation(tabTwoX, tabTwoX, 0, 0);
			sendedLabel.setTextColor(resources.getColor(R.color.gray));
			sendedCount.setTextColor(resources.getColor(R.color.gray));
		} else if (currentTab == 3) {
			animation = new TranslateAnimation(tabThreeX, tabTwoX, 0, 0);
			inboundLabel.setTextColor(resources.getColor(R.color.gray));
			inboundCount.setTextColor(resources.getColor(R.color.gray));
		}
		// Whichever branch ran, tab 0 (shipped) ends up highlighted, matching the pager's first
		// page.
		shippedLabel.setTextColor(resources.getColor(R.color.customer_text_color1));
		shippedCount.setTextColor(resources.getColor(R.color.customer_text_color1));
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(10);
		// Resets to tab 0 so the next onPageSelected animates from the first tab position.
		currentTab = 0;

		// frame.top is the distance from the top of the screen to the visible window area, which
		// is the value kept in statusBarHeight.
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
		serviceHelper = DataLoader.getInstance();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreate, so this field is set by the time onCreate passes it to
		// MChatApplication.addActivity and onCreateView reads the display through it.
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MChatApplication.addActivity(activity);
		// Cached for the color lookups in onActivityCreated; the page listener uses ContextCompat
		// with activity instead.
		resources = getResources();
		OrderManagementInboundFragment.pageType = 1;
		OrderManagementPaymentFragment.reloadFlag = 1;
		OrderManagementAllFragment.pageIndex = 1;
		OrderManagementShippedFragment.loadMode = 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.runningfragment_layout,
				container, false);
		LinearLayout container1 = (LinearLayout) view.findViewById(R.id.container);
		bottomLine = (ImageView) view.findViewById(R.id.iv_bottom_line);
		// Each of the four tabs gets a quarter of the display width, and the indicator line is
		// sized to match. Example: a 1080-pixel-wide display gives w = 270.
		int w = activity.getWindowManager().getDefaultDisplay().getWidth() / 4;
		ViewGroup.LayoutParams cursor_Params = view.findViewById(R.id.iv_bottom_line).getLayoutParams();
		cursor_Params.width = w;
		tabWidth = w;
		// 获得显示屏大小相关的信息
		DisplayMetrics dm = new DisplayMetrics();
		// 将当前窗口的一些信息放在DisplayMetrics类中
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centers the line within a tab as half the gap between a quarter of the screen and the
		// line width. With widthPixels also 1080, (270.0 - 270) / 2 = 0.
		indicatorOffset = (int) ((screenW / 4.0 - tabWidth) / 2);
		Logger.e("Linhaoran", "offset=" + indicatorOffset);
		// Left edges of tabs 1, 2 and 3, used as animation endpoints; tab 0 sits at 0. For 1080
		// pixels these are 270, 540 and 810.
		tabOneX = (int) (screenW / 4.0);
		tabTwoX = tabOneX * 2;
		tabThreeX = tabOneX * 3;

		isTabsInitialized = true;

		sendedLabel = (TextView) view.findViewById(R.id.order_management_main_layout_sended);
		sendedCount = (TextView) view.findViewById(R.id.sended_size);
		pendingPaymentLabel = (TextView) view.findViewById(R.id.order_management_main_layout_pending_payment);
		pendingPaymentCount = (TextView) view.findViewById(R.id.pending_payment_size);
		shippedLabel = (TextView) view.findViewById(R.id.order_management_main_layout_shipped);
		shippedCount = (TextView) view.findViewById(R.id.shipped_size);
		inboundLabel = (TextView) view.findViewById(R.id.order_management_main_layout_inbound);
		inboundCount = (TextView) view.findViewById(R.id.inbound_size);

		// Indices match the order in which fragments are added below, so clicking a label selects
		// its page.
		shippedLabel.setOnClickListener(new TabClickListener(0));
		pendingPaymentLabel.setOnClickListener(new TabClickListener(1));
		sendedLabel.setOnClickListener(new TabClickListener(2));
		inboundLabel.setOnClickListener(new TabClickListener(3));

		viewPager = (ViewPager) view.findViewById(R.id.order_management_main_layout_vPager);// 获取ViewPager

		// 添加fragment
		fragments = new ArrayList<Fragment>();
		// Hands each child the count TextView that sits under its own tab.
		shippedFragment.setCountTextView(shippedCount);
		paymentFragment.setCountView(pendingPaymentCount);
		allFragment.setCountView(sendedCount);
		inboundFragment.setCountView(inboundCount);
		// Add order defines page indices 0 to 3 and must stay in step with the TabClickListener
		// indices and the cases in onPageSelected.
		fragments.add(shippedFragment);
		fragments.add(paymentFragment);
		fragments.add(allFragment);
		fragments.add(inboundFragment);

		// 创建pagerAdapter
		pagerAdapter = new MyFragmentPagerAdapter<>(this.getChildFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);// 设置viewPager的适配器

		// With four pages, a limit of 3 keeps every page alive at once, so none is destroyed when
		// the user moves between tabs.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setCurrentItem(0);// 设置viewPager的初始界面为第一个界面
		// setCurrentItem(0) runs before this listener is set, so no page-selected callback fires
		// for the first page; onActivityCreated sets the initial colors instead.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());// 设置viewPager的滑动监听器
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			Logger.info("msg", ">>>>>>>>>>>>>>>>>=setUserVisibleHint==");
			inboundFragment.reloadOrders("", "");
		}
	}

	/**
	 * 顶部标签监听器
	 */
	public class TabClickListener implements View.OnClickListener {
		/**
		 * Page index this label selects, fixed at construction.
		 */
		private int tabIndex = 0;

		public TabClickListener(int i) {
			tabIndex = i;
		}

		@Override
		public void onClick(View v) {
			// Only moves the pager; the colors and the indicator change in onPageSelected when the
			// page actually changes.
			viewPager.setCurrentItem(tabIndex);
		}
	}

	/**
	 * 定义 ViewPager 切换界面时的监听器
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The line starts at the x of the previously selected tab (currentTab) and ends at the
			// x of the new one; the previous tab is grayed and the new one highlighted. Example:
			// moving from tab 1 to tab 3 on a 1080-pixel display animates from 270 to 810.
			Animation animation = null;// 动画
			switch (position) {
				case 0:
					if (currentTab == 1) {
						animation = new TranslateAnimation(tabOneX, 0, 0, 0);
						pendingPaymentLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray));
						pendingPaymentCount.setTextColor(ContextCompat.getColor(activity, R.color.gray));
					} else if (currentTab == 2) {
						animation = new TranslateAnimation(tabTwoX, 0, 0, 0);
						sendedLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray));
						sendedCount.setTextColor(ContextCompat.getColor(activity, R.color.gray));
					} else if (currentTab == 3) {
						animation = new TranslateAnimation(tabThreeX, 0, 0, 0);
						inboundLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray));
						inboundCount.setTextColor(ContextCompat.getColor(activity, R.color.gray));
					}
					shippedLabel.setTextColor(ContextCompat.getColor(activity, R.color.customer_text_color1));
					shippedCount.setTextColor(ContextCompat.getColor(activity, R.color.customer_text_color1));
					break;
				case 1:
					if (currentTab == 0) {
						animation = new TranslateAnimation(0, tabOneX, 0, 0);
						shippedLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray));
						shippedCount.setTextColor(ContextCompat.getColor(activity, R.color.gray));
					} else if (currentTab == 2) {
						animation = new TranslateAnimation(tabTwoX, tabOneX, 0, 0);
						sendedLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray));
						sendedCount.setTextColor(ContextCompat.getColor(activity, R.color.gray));
					} else if (currentTab == 3) {
						animation = new TranslateAnimation(tabThreeX, tabOneX, 0, 0);
						inboundLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray));
						inboundCount.setTextColor(ContextCompat.getColor(activity, R.color.gray));
					}
					pendingPaymentLabel.setTextColor(ContextCompat.getColor(activity,
							R.color.customer_text_color1));
					pendingPaymentCount.setTextColor(ContextCompat.getColor(activity,
							R.color.customer_text_color1));
					break;
				case 2:
					if (currentTab == 0) {
						animation = new TranslateAnimation(0, tabTwoX, 0, 0);
						shippedLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray));
						shippedCount.setTextColor(ContextCompat.getColor(activity, R.color.gray));
					} else if (currentTab == 1) {
						animation = new TranslateAnimation(tabOneX, tabTwoX, 0, 0);
						pendingPaymentLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray));
						pendingPaymentCount.setTextColor(ContextCompat.getColor(activity, R.color.gray));
					} else if (currentTab == 3) {
						animation = new TranslateAnimation(tabThreeX, tabTwoX, 0, 0);
						inboundLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray));
						inboundCount.setTextColor(ContextCompat.getColor(activity, R.color.gray));
					}
					sendedLabel
							.setTextColor(ContextCompat.getColor(activity, R.color.customer_text_color1));
					sendedCount
							.setTextColor(ContextCompat.getColor(activity, R.color.customer_text_color1));
					break;
				case 3:
					if (currentTab == 0) {
						animation = new TranslateAnimation(0, tabThreeX, 0, 0);
						shippedLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray));
						shippedCount.setTextColor(ContextCompat.getColor(activity, R.color.gray));
					} else if (currentTab == 1) {
						animation = new TranslateAnimation(tabOneX, tabThreeX, 0, 0);
						pendingPaymentLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray));
						pendingPaymentCount.setTextColor(ContextCompat.getColor(activity, R.color.gray));
					} else if (currentTab == 2) {
						animation = new TranslateAnimation(tabTwoX, tabThreeX, 0, 0);
						sendedLabel.setTextColor(ContextCompat.getColor(activity, R.color.gray));
						sendedCount.setTextColor(ContextCompat.getColor(activity, R.color.gray));
					}
					inboundLabel
							.setTextColor(ContextCompat.getColor(activity, R.color.customer_text_color1));
					inboundCount
							.setTextColor(ContextCompat.getColor(activity, R.color.customer_text_color1));
					break;
			}
			// Updated before the animation starts, so the next selection animates from this tab.
			currentTab = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			// A TranslateAnimation only moves where the view is drawn, not its layout position.
			// The line's layout stays at x 0, so every start and end value is measured from there.
			bottomLine.startAnimation(animation);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

}
