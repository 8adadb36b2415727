/*
 * Pages full-screen through the URL list in the "imageList" extra, opening at "imagePosition" or
 * at the position saved in the bundle. Each page is an ImageDetailFragment for the URL with "s_"
 * replaced by "b_". When isNeedCollectedMethod is set, the fragment also gets the handler, and any
 * message sent to it submits the current image's info through CollectionHelper. A GridView row of
 * dots, one per image, marks the current page when there is more than one image. imageList is
 * assigned as a side effect of constructing ImagePagerAdapter, so the adapter must exist before
 * onCreate checks its size.
 */
package com.tornerio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.tornerio.utils.CollectionHelper;
import com.tornerio.utils.HackyViewPager;
import com.tornerio.utils.ImageDetailFragment;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.component.OptionsDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片详情翻页界面
 * 
 */
public class ImagePagerActivity extends FragmentActivity {
	private GridView infoGridView;
	private HackyViewPager viewPager;
	MChatApplication app;
	public  OptionsDialog optionsDialog;
	private int selectedIndex = 0;
	/**
	 * Index 0 (dot1) marks the current page; index 1 (dot2) marks every other page.
	 */
	private Integer[] dotDrawables = { R.drawable.dot1, R.drawable.dot2 };
	private PageIndicatorAdapter indicatorAdapter;
	// dot的横向间距 [针对infoshow的 ]
	private int dotSpacing = 20;
	// 是否需要收藏方法的标志
	private boolean isNeedCollectedMethod;
	// 是否是个人信息界面跳转过来的标志
	private boolean isFromPersonInfo;
	/**
	 * Pixel padding around the dot row, counted both in the computed layout size and in
	 * setPadding.
	 */
	private int horizontalPadding=10;
	private int verticalPadding=5;
	// 从照片墙传进来的参数
	private String infoId;
	/**
	 * Filled from intent extras only when "isFromZPQ" is true; otherwise these fields stay null.
	 */
	private String headImg;
	private String niName;
	private String userCustomerId;
	private String currentUserCostorId;
	private String guanZhuedAccountId;
	private String guanZhuedUserCustomerId;
	
	/**
	 * Any message, whatever its what value, triggers a submit.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			submitPhotoInfo();
		}
	};
	//提交照片信息
	private void submitPhotoInfo(){
		// imgUrl is the raw list entry at the current page, not the "b_" form shown on screen.
		// Fields not set from the photo-wall extras go in as null values, which HashMap accepts.
		HashMap<String, String> params = new HashMap<String, String>();
      	params.put("userCustomerId", userCustomerId);
      	params.put("imgUrl", imageList.get(viewPager.getCurrentItem()));
      	params.put("xiangPianQiangId", infoId);
      	params.put("txtContent", "");
      	params.put("headImg",headImg);
      	params.put("niName",niName);
      	CollectionHelper.submit(params,"13", this);
	}
	private void setupIndicator() {

		indicatorAdapter = new PageIndicatorAdapter(this);
		infoGridView.setAdapter(indicatorAdapter);
				//dot1.png是用来显示小白点的（两个小小的点），这个dot1是偏白色的，而dot2是用来偏黑色的
		    Bitmap dotBitmap = new BitmapFactory().decodeResource(this.getResources(),
					R.drawable.dot1); 
			
		    // The dot row is sized from dot1's bitmap alone.
		    int dotWidth = dotBitmap.getWidth();
			int dotHeight = dotBitmap.getHeight();
			infoGridView.setColumnWidth(dotWidth);
			infoGridView.setHorizontalSpacing(dotSpacing);
			// column的数量就是item的数量（List.size）
			infoGridView.setNumColumns(imageList.size());

			// 设置总长与总高
			android.widget.FrameLayout.LayoutParams params;
			// The cast requires the grid's parent to give it FrameLayout parameters.
			params = (FrameLayout.LayoutParams) infoGridView.getLayoutParams();
			// With 10-pixel dots and 4 images the width is 10*4 + 3*20 + 10*2 = 120 pixels, and
			// the height is the dot height plus 10.
			params.width = dotWidth * imageList.size() + (imageList.size() - 1)
					* dotSpacing + horizontalPadding*2;
			params.height = dotHeight + verticalPadding*2;
			infoGridView.setLayoutParams(params);
			infoGridView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

			// The bitmap is decoded only to measure it, so it is recycled right away.
			if (dotBitmap != null && !dotBitmap.isRecycled()) {
				dotBitmap.recycle();
			}
		
	}

	private ArrayList<String> imageList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		app = (MChatApplication)getApplicationContext();
		overridePendingTransition(R.anim.head_in, R.anim.head_out);
		int pagerPosition = getIntent().getIntExtra("imagePosition", 0);
		isNeedCollectedMethod = getIntent().getBooleanExtra("isNeedCollectedMethod", false);
		isFromPersonInfo = getIntent().getBooleanExtra("isFromPersonInfo", false);
		ArrayList<String> arrayList = getIntent().getStringArrayListExtra("imageList");		
		viewPager = (HackyViewPager) findViewById(R.id.pager);
		// Building the adapter also assigns imageList, which the size check below reads.
		ImagePagerAdapter pageAdapter = new ImagePagerAdapter(getSupportFragmentManager(), arrayList);
		viewPager.setAdapter(pageAdapter);
		infoGridView = (GridView) findViewById(R.id.infoshow_gridview);
		if (imageList != null && imageList.size() > 1) {// 如果size大于一张图片，那么就显示出小圆点来（这个小圆点就代表了用户使用的图片张数）
			setupIndicator();
		} else {
			infoGridView.setVisibility(View.GONE);
		}

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectedIndex = position;
				// Invalidating makes the grid rebuild every dot, so getView redraws them against
				// the new selectedIndex.
				indicatorAdapter.notifyDataSetInvalidated();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// 恢复之前保存的页码
		if (savedInstanceState != null) {
			// A saved position overrides the one passed in the intent.
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		//这个就是选中当前第几张图片的
		viewPager.setCurrentItem(pagerPosition);
		if(getIntent().getBooleanExtra("isFromZPQ", false)){
			//如果是从照片墙中跳转过来的，那么会传几个参数过来
			infoId=getIntent().getStringExtra("InfoID");
			currentUserCostorId=getIntent().getStringExtra("currentUserCostorID");
			guanZhuedAccountId=getIntent().getStringExtra("GuanZhuedAccountID");
			guanZhuedUserCustomerId=getIntent().getStringExtra("GuanZhuedUserCustomerId");
			headImg=getIntent().getStringExtra("headimg");
			userCustomerId = getIntent().getStringExtra("userCustomerId");
			niName = getIntent().getStringExtra("niname");
			
		}
	}

	private static final String STATE_POSITION = "STATE_POSITION";
	   @Override
	   public void onDestroy(){
		   // Clears both the image loader's memory cache and the application-wide imageCache.
		   ImageLoader.getInstance().clearMemoryCache();
		   app.imageCache.clear();//清除图片缓存
		   super.onDestroy();
	   }
	   /**
	    * Back finishes the screen with the same transition used on entry, then still passes the
	    * event to super.
	    */
	   public boolean onKeyDown(int keyCode, KeyEvent event) {//这个方法是用来按返回键时关闭当前界面的
		   if (keyCode == KeyEvent.KEYCODE_BACK) {

			    finish();
			    overridePendingTransition(R.anim.head_in, R.anim.head_out);

			   }
			   return super.onKeyDown(keyCode, event);
		 }

	/**
	 * 图片翻页的适配器
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public ArrayList<String> fileList;
		

		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
			super(fm);
			this.fileList = fileList;
			imageList = fileList;
		}

		@Override
		public int getCount() {
			// A null list yields zero pages.
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = "";
			// An out-of-range position or a null entry yields an empty URL. replace swaps every
			// "s_" in the string, so "img/s_1.jpg" becomes "img/b_1.jpg".
			if (fileList != null && fileList.size() > position && position >= 0) {
				if (fileList.get(position) != null) {
					url = fileList.get(position).replace("s_", "b_");
				} else {
					url = "";
				}
			}
			// Only the collect mode passes the handler; person-info mode passes an extra flag of
			// 1.
			if(isNeedCollectedMethod){
				return (ImageDetailFragment.newInstance(url,position,handler));
			}else{
				if(isFromPersonInfo){
					return (ImageDetailFragment.newInstance(url,position,null,1));
				}else{
					return (ImageDetailFragment.newInstance(url,position,null));
				}
			}
		}

	}

	class PageIndicatorAdapter extends BaseAdapter {
		private Context context;

		public PageIndicatorAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return imageList.size();
		}

		public Object getItem(int position) {
			// Returns the drawable resource id for the dot, not a view.
			int drawableIndex = position == selectedIndex ? 0 : 1;
			return dotDrawables[drawableIndex];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a fresh ImageView on every call instead of reusing convertView.
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			if (position == selectedIndex)
				imageView.setImageResource(dotDrawables[0]);
			else
				imageView.setImageResource(dotDrawables[1]);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The long-press listener is attached only if optionsDialog was already assigned when
			// the dot is built.
			if(optionsDialog!=null){//如果不为空，则长按时显示选项对话框
				imageView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						optionsDialog.show();
						// Returning false leaves the long click unconsumed.
						return false;
					}
				});
			}
			return imageView;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the current page so onCreate can restore it after recreation.
		outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the analytics session; onResume resumes it, so the two calls stay paired.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
