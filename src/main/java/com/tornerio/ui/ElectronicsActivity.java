/*
 * Shows an electronics landing page that opens a loading dialog and sends two GET requests, one
 * for banner ads and one for product categories. A successful banner response replaces adDataList
 * and then, through refreshBanner, sets up the endless ViewPager, rebuilds the indicator dots and
 * starts AutoScrollHandler. A successful category response replaces categoryList and the static
 * categoryBean, then fills the grid. onPause and onResume stop and restart the auto-scroll once
 * the handler exists. Taps on the shortcut rows, search and the two login-gated buttons open other
 * activities.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.ElectronicsBannerBean;
import com.tornerio.bean.ElectronicsBean;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.MyTextView;
import com.tornerio.view.MyViewPager;
import com.tornerio.view.NoScrollGridView;
import com.tornerio.view.SoleImageView;
import com.tornerio.view.TitleAnimScrollView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ElectronicsActivity extends CommonBaseActivity implements View.OnClickListener{
	private Context context = this;
	private MyViewPager vpMain;
	private LinearLayout llContainer; //banner底下的点
	private ImageView ivBack;
	private MyTextView tvTitle;
	private LinearLayout cpLL;
	private LinearLayout ppLL;
	private LinearLayout yyLL;
	private LinearLayout faLL;
	private TextView tvSearch;
	private TextView caigouTv;
	private TextView gonghuoTv;

	private TitleAnimScrollView sv;
	private NoScrollGridView gvElec;
	private BannerPagerAdapter adapter;
	private ImageView[] dotViews;
	/**
	 * Stays null until the first non-empty banner response arrives, which is why onPause and
	 * onResume check it before use.
	 */
	private AutoScrollHandler handler;
	private CommonAdapter mAdapter;

	private List<ElectronicsBannerBean.TypesBean.AdDataBean> adDataList = new ArrayList<>();

	/**
	 * Static, so it is shared by every instance and reachable without one; each successful
	 * category response overwrites it.
	 */
	public static ElectronicsBean categoryBean = new ElectronicsBean();
	private List<ElectronicsBean.TypesBean.DataListBean> categoryList = new ArrayList<>();
	private LoadingDialog3 lodingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electronics);

		lodingDialog = new LoadingDialog3(context);
		lodingDialog.show();

		sv = ((TitleAnimScrollView) findViewById(R.id.sv_electronics_industry));
		sv.smoothScrollTo(0,20);
		View title_bar = findViewById(R.id.electronics_title);
		sv.setBgView(title_bar);
		tvTitle = (MyTextView) findViewById(R.id.title_mid_tv);
		tvTitle.setFocusable(true);
		tvTitle.setFocusableInTouchMode(true);
		tvTitle.requestFocus();
		tvTitle.setText(getIntent().getStringExtra("name"));
		vpMain = (MyViewPager) findViewById(R.id.vp_main);
		llContainer = (LinearLayout) findViewById(R.id.ll_container);
		cpLL = (LinearLayout) findViewById(R.id.cp_ll);
		ppLL = (LinearLayout) findViewById(R.id.pp_ll);
		yyLL = (LinearLayout) findViewById(R.id.yy_ll);
		faLL = (LinearLayout) findViewById(R.id.fa_ll);
		tvSearch = ((TextView) findViewById(R.id.tv_search));
		caigouTv = ((TextView) findViewById(R.id.caigou_tv));
		gonghuoTv = ((TextView) findViewById(R.id.gonghuo_tv));
		ivBack = (ImageView) findViewById(R.id.iv_back);

		cpLL.setOnClickListener(this);
		ppLL.setOnClickListener(this);
		yyLL.setOnClickListener(this);
		faLL.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
		caigouTv.setOnClickListener(this);
		gonghuoTv.setOnClickListener(this);
		ivBack.setOnClickListener(this);

		gvElec = (NoScrollGridView) findViewById(R.id.gv_electronics_industry);

		// The requests run asynchronously, so the listeners registered next are in place before
		// any callback fills the lists.
		loadData();

		setListeners();
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Removing pending callbacks keeps the pager from advancing while the page is hidden.
		if (null != handler) {
			handler.stop();
		}
		MobclickAgent.onPageEnd("ElectronicsActivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (null != handler) {
			handler.start();
		}
		//在每次进入到该页面
		MobclickAgent.onPageStart("ElectronicsActivity");
	}

	private void loadData() {
		//Banner
		String url = ApiUrls.electronicsBannerUrl;
		HttpManager.getInstance().get(url, new ResponseCallback<ElectronicsBannerBean>() {

			@Override
			public void onError() {
				if (lodingDialog.isShowing()){
					lodingDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(ElectronicsBannerBean object) {
				// Whichever request returns first closes the shared loading dialog. The isShowing
				// check makes the second dismiss a no-op. Errors close the dialog as well.
				if (lodingDialog.isShowing()){
					lodingDialog.dismiss();
				}
				if(object.isIsSuccess() && null != object.getTypes() && object.getTypes().getAdData() != null){
					if (object.getTypes().getAdData().size() > 0) {
						// Takes over the response's list by reference; an empty ad list leaves the
						// previous banner untouched.
						adDataList = object.getTypes().getAdData();
						refreshBanner();
					}
				}
			}
		});

		//分类
		String url2 = ApiUrls.BASE + "/api/CategoryAPI?action=getcategory";
		HttpManager.getInstance().get(url2, new ResponseCallback<ElectronicsBean>() {

			@Override
			public void onError() {
				if (lodingDialog.isShowing()){
					lodingDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(ElectronicsBean object) {
				if (lodingDialog.isShowing()){
					lodingDialog.dismiss();
				}
					// A null or empty category list keeps the earlier grid and categoryBean.
					if (null != object && null != object.getTypes() && null != object.getTypes().getDataList() && object.getTypes().getDataList().size() > 0) {
						categoryBean=object;
						categoryList = categoryBean.getTypes().getDataList();
						refreshCategoryGrid();
					}
			}

		});
	}

	public static String parentCategoryIdKey="parentCategoryId";
	/**
	 * Gives the dot at position the selected drawable and every other dot the unselected one; it
	 * does nothing before buildDots has created the array.
	 */
	private void selectDot(int position) {
		if (null != dotViews && dotViews.length > 0) {
			for (int i = 0; i < dotViews.length; i++) {
				if (position != i) {
					dotViews[i].setBackgroundResource(R.drawable.icon_222);
				} else {
					dotViews[position].setBackgroundResource(R.drawable.icon_221);
				}
			}
		}
	}

	/**
	 * 刷新商品分类
	 */
	private void refreshCategoryGrid() {
		// The first call binds the adapter to the categoryList instance current at that moment;
		// later calls only scroll the grid back to row 0 and redraw it.
		if (mAdapter == null) {
			mAdapter = new CommonAdapter<ElectronicsBean.TypesBean.DataListBean>(context, R.layout.item_gv_electronics,categoryList) {
				@Override
				protected void convert(ViewHolder2 holder, int position, final ElectronicsBean.TypesBean.DataListBean bean) {
					holder.setText(R.id.tv_name,(CharSequence) bean.getCategoryName());
					holder.setImageUrl(R.id.iv_logo,bean.getCategoryImg());
				}
			};
			gvElec.setAdapter(mAdapter);
		} else {
			gvElec.setSelection(0);
			mAdapter.notifyDataSetChanged();
		}

	}

	private void setListeners() {
		vpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
 			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if (null != adDataList && adDataList.size() > 1) {
					// Pager positions run up to Integer.MAX_VALUE, so they are folded onto the ad
					// count. With 3 ads, page 7 selects dot 1. A single ad is skipped because no
					// dots are shown for it.
					selectDot(position % adDataList.size());
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		//设置GridView总是从顶部开始显示;
		gvElec.setFocusable(true);
		gvElec.setFocusableInTouchMode(true);
		gvElec.requestFocus();

		gvElec.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(context,DianziProductActivity.class);
				// Reads categoryList at tap time, so position indexes whatever list the field
				// holds then.
				intent.putExtra("class_big",categoryList.get(position).getCategoryID());
				intent.putExtra("class_big_Str",categoryList.get(position).getCategoryName());
				startActivity(intent);
			}
		});
	}

	/**
	 * Order matters: dots must exist before selectDot(0) can mark the first one, and start()
	 * schedules the first advance 2000 ms later.
	 */
	private void refreshBanner() {
		setupBannerPager();
		buildDots();
		selectDot(0);
		handler.start();
	}

	private void setupBannerPager() {
		// Created once and reused, so later banner refreshes do not leave extra handlers posting
		// to the pager.
		if (null == handler) {
			handler = new AutoScrollHandler();
		}
		if (null == adapter) {
			adapter = new BannerPagerAdapter();
			vpMain.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 创建banner底下的点
	 */
	private void buildDots() {
		llContainer.removeAllViews();
		// The array always gets one entry per ad, even when the dots are not added to the layout.
		dotViews = new ImageView[adDataList.size()];
		for (int i = 0; i < adDataList.size(); i++) {
			ImageView view = new ImageView(context);
			// Each dot is 12 dp square with a 5 dp left margin, converted to pixels for this
			// screen.
			LinearLayout. LayoutParams lp = new LinearLayout. LayoutParams (AppUtils.dpToPx(this,12),AppUtils.dpToPx(this,12));
			lp.leftMargin=AppUtils.dpToPx(this,5);
			dotViews[i] = view;
			if (i == 0) {
				dotViews[i].setBackgroundResource(R.drawable.icon_221);
			} else {
				dotViews[i].setBackgroundResource(R.drawable.icon_222);
			}
			// With a single ad the container stays empty, so no indicator is shown.
			if(adDataList.size()>1){
				llContainer.addView(dotViews[i], lp);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.tv_search:
				// Every navigation here except back runs only when AppUtils.isClickAllowed()
				// returns true.
				if(AppUtils.isClickAllowed()){
					intent.setClass(context, SearchByKeyWords.class);
					//传标识
					intent.putExtra("from",3);
					this.startActivity(intent);
				}
				break;
			case R.id.cp_ll:
				if(AppUtils.isClickAllowed()){
					intent.setClass(context, DianziProductActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.pp_ll:
				if(AppUtils.isClickAllowed()){
					intent.setClass(context, InternetPlusBrandActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.yy_ll:
				if(AppUtils.isClickAllowed()){
					intent.setClass(context, ElectronicsApplyActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.fa_ll:
				if(AppUtils.isClickAllowed()){
					intent.setClass(context, ElectronicsProgrammeActivtity.class);
					startActivity(intent);
				}
				break;
			case R.id.caigou_tv:
				if(AppUtils.isClickAllowed()){
					// Buying and supplying need a logged-in user; otherwise the default login
					// dialog is shown instead of navigating.
					if (MChatApplication.getInstance().isLogin) {
						intent.setClass(context, ElectronicsCaiGouOrGongHuoActivity.class);
						// "1" here and "2" in the supplying case open the same activity for the
						// two different entry points.
						intent.putExtra("formStr", "1");
						startActivity(intent);
					} else {
						AppUtils.showDefaultLoginDialog(ElectronicsActivity.this);
					}

				}
				break;
			case R.id.gonghuo_tv:
				if(AppUtils.isClickAllowed()){
					if (MChatApplication.getInstance().isLogin) {
						intent.setClass(context, ElectronicsCaiGouOrGongHuoActivity.class);
						intent.putExtra("formStr", "2");
						startActivity(intent);
					} else {
						AppUtils.showDefaultLoginDialog(ElectronicsActivity.this);
					}
				}
				break;
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
		}
	}

	public class AutoScrollHandler extends Handler implements Runnable {

		/**
		 * 开始滚动播放图片，如果中途设置Adapter或者setCurrent方法需要重新调用
		 */
		public void start() {
			// Clearing first means repeated start() calls never stack extra runnables, so there is
			// only one advance every 2000 ms.
			stop();
			postDelayed(this, 2000);
		}

		public void stop() {
			// A null token removes every pending callback and message on this handler, including
			// this runnable.
			removeCallbacksAndMessages(null);
		}

		@Override
		public void run() {
			// Moves to the next page and wraps with the adapter count. With one ad the count is 1,
			// so (0 + 1) % 1 = 0 and the pager stays put.
			vpMain.setCurrentItem((vpMain.getCurrentItem() + 1) % vpMain.getAdapter().getCount());
			postDelayed(this, 2000);
		}
	}

	class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One ad gives a single non-swipeable page. Several ads give Integer.MAX_VALUE pages
			// for endless swiping, and no ads give none.
			if(adDataList.size()==1){
				return 1;
			}
			return adDataList.size() > 0 ? Integer.MAX_VALUE : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			SoleImageView imageView = new SoleImageView(context);
			// Maps a virtual page to an ad. Position 5 with 3 ads shows ad 2.
			int index = position % adDataList.size();
			imageView.setImageUrl((adDataList.get(index).getAdPicUrl()));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ViewGroup parent = (ViewGroup) imageView.getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The pager passes back the same SoleImageView that instantiateItem returned, so
			// removing it frees that page.
			container.removeView((View) object);
		}

	}
}
