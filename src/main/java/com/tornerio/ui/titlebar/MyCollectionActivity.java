/*
 * Shows a collection screen: a back-button title bar, three tab labels with a sliding underline
 * image, and a ViewPager holding one OthersCollectionFragment built from the "from" intent extra.
 * onCreate runs initViews, initCursor and initViewPager in that order. initCursor reads a tab view
 * that initViews binds, and it sizes the underline before the pager is filled. Cursor geometry and
 * the status bar height are kept in fields. The activity registers with MChatApplication on
 * create, and on destroy it unregisters and clears the image loader's memory cache.
 */
package com.tornerio.ui.titlebar;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornerio.adapter.MyFragmentPagerAdapter;
import com.tornerio.listener.BackClickListener;
import com.tornerio.ui.fragment.OthersCollectionFragment;
import com.tornerio.utils.Logger;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyCollectionActivity extends CommonBaseActivity {
	Context context = this;
	public TextView sendedTab;
	public TextView shippedTab;
	private int offset = 0;//动画图片偏移量
	private ImageView cursorImage;
	private MyFragmentPagerAdapter pagerAdapter;
	/**
	 * 游标显示宽度
	 */
	private int cursorWidth;
	/**
	 * 页卡宽度
	 */
	private int tabWidth;
	/**
	 * 第三页标签所占的偏移值
	 */
	private int thirdTabOffset;
	private int currentPosition = 0;//当前页卡编号
	/**
	 * 页卡容器
	 */
	private ViewPager viewPager;
	/**
	 * 页卡内容
	 */
	private ArrayList<Fragment> fragments;
	public TextView pendingPaymentTab;
	private OthersCollectionFragment collectionFragment;
	private int statusBarHeight = 0;
	/**************************************************************************
	 * 按钮点击监听
	 *************************************************************************/
	public class TabClickListener implements View.OnClickListener {
		/**
		 * Page index this listener asks the pager for; fixed when the listener is built.
		 */
		private int index = 0;

		public TabClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}


	/**************************************************************************
	 * 计算游标宽度和偏移量
	 *************************************************************************/
	private void initCursor() {
		// sendedTab must already be bound by initViews, or this line throws NullPointerException;
		// tapping that tab requests page index 2.
		sendedTab.setOnClickListener(new TabClickListener(2));
		cursorImage=(ImageView)findViewById(R.id.iv_bottom_line);
		// One third of the display width in whole pixels, by integer division; a 1080-pixel
		// display gives 360, which becomes both the underline's layout width and cursorWidth.
		int winwidth = getWindowManager().getDefaultDisplay().getWidth()/3;
		LayoutParams para=findViewById(R.id.iv_bottom_line).getLayoutParams();
		para.width=winwidth;
		cursorWidth=winwidth;
		Logger.error("Zhongweigang", "cursor imageview width="+cursorWidth);



		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// When both width reads agree, cursorWidth already equals screenW/3 rounded down, so the
		// offset below is half the rounding remainder, truncated: 1080 gives (360.0 - 360) / 2 =
		// 0, and 1081 gives (360.33 - 360) / 2 = 0.17, stored as 0.
		int screenW = dm.widthPixels;
		//计算出游标的偏移量

		offset = (int) ((screenW / 3.0 - cursorWidth) / 2);
		Logger.error("Zhongweigang", "offset=" + offset);


		tabWidth=(int)(screenW/3.0);
		// Start of the third tab; with 1080 pixels, tabWidth is 360 and this is 720.
		thirdTabOffset=tabWidth*2;
	}

	/**************************************************************************
	 * 初始化界面
	 *************************************************************************/
	private void initViewPager(String type) {
		viewPager=(ViewPager)findViewById(R.id.my_collection_layout_vPager);
		fragments=new ArrayList<Fragment>();

		// Only one page is created; the type string from the "from" extra, which may be null, goes
		// to the fragment factory unchanged.
		collectionFragment=OthersCollectionFragment.newInstance(type);
		fragments.add(collectionFragment);
		pagerAdapter=new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(0);
		viewPager.setCurrentItem(0);



	}

	private void initViews() {
		// 设置返回键监听事件
		((ImageView) findViewById(R.id.imageView_back))
				.setOnClickListener(new BackClickListener(MyCollectionActivity.this));
		((TextView) findViewById(R.id.back_name)).setText(getResources().getString(R.string.text45));
		cursorImage=(ImageView)findViewById(R.id.iv_bottom_line);
		shippedTab=(TextView)findViewById(R.id.order_management_main_layout_shipped);
		pendingPaymentTab=(TextView)findViewById(R.id.order_management_main_layout_pending_payment);
		sendedTab=(TextView)findViewById(R.id.order_management_main_layout_sended);

	}

	/**************************************************************************
	 * 覆写生命周期函数
	 *************************************************************************/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollection_layout);
		MChatApplication.addActivity(this);
		// Null when the starting intent carries no "from" extra.
		String type=getIntent().getStringExtra("from");
		initViews();
		initCursor();
		initViewPager(type);

		currentPosition = 0;
		Rect frame = new Rect();
		// The top edge of the window's visible display frame is the space taken above it by the
		// status bar.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;

	}


	@Override
	public void onDestroy(){

		MChatApplication.removeActivity(this);
		// Drops images held in the shared ImageLoader memory cache when this screen goes away,
		// before the base class teardown.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
}
