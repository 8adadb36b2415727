/*
 * Shows the photos picked elsewhere in a full-screen ViewPager and lets the user delete some
 * before confirming. onCreate uses the isTwoAdapter extra to choose one pair of BitmapUtil2 static
 * lists (bitmaps plus file paths) and its counter, and copies them into local fields. Each bitmap
 * is wrapped in an ImageView that PhotoPagerAdapter pages through. Deletions change only the local
 * copies and record the path, using currentPosition from the page listener. The confirm button
 * writes the copies back and deletes the recorded files, while the exit button drops them.
 */
package com.tornerio.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tornerio.utils.BitmapUtil2;
import com.tornerio.utils.Logger;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends CommonBaseActivity{
	private ViewPager viewPager;// 用来放置图片的view
	private PhotoPagerAdapter pagerAdapter;
	/**
	 * Index of the page on screen, set by onPageSelected; it indexes views and the matching local
	 * bitmap and path lists, which all keep the same order.
	 */
	private int currentPosition;

	private RelativeLayout rootLayout;
	/**
	 * When true the screen edits thumbnailList, selectedPathList and maxCount; otherwise
	 * bitmapList, pathList and selectedCount.
	 */
	private boolean isTwoAdapter;
	private ArrayList<View> views = null;
	/**
	 * Local copies of the static lists; they are edited freely and only become the static lists
	 * when the confirm button is pressed.
	 */
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	public List<Bitmap> secondBitmaps = new ArrayList<Bitmap>();
	public List<String> paths = new ArrayList<String>();
	public List<String> secondPaths = new ArrayList<String>();
	public int pathCount;
	public int bitmapCount;
	
	/**
	 * Paths of photos removed here; their files are deleted only on confirm.
	 */
	public List<String> deletedPaths = new ArrayList<String>();

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int position) {
			currentPosition = position;// 获取当前滚动页面
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Appends one full-size, black-backed page; calling it in list order keeps views[i] showing
	 * bitmap i.
	 */
	private void addImageView(Bitmap bitmap) {

		if (views == null) {
			views = new ArrayList<View>();
		}
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(0xff000000);
		imageView.setImageBitmap(bitmap);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		imageView.setLayoutParams(layoutParams);
		views.add(imageView);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		rootLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		rootLayout.setBackgroundColor(0x70000000);
		isTwoAdapter = getIntent().getBooleanExtra("isTwoAdapter", false);
		if (isTwoAdapter) {
			// Copying element by element gives new lists, so removals below leave BitmapUtil2
			// untouched until confirm.
			for (int i = 0; i < BitmapUtil2.thumbnailList.size(); i++) {
				secondBitmaps
					.add(BitmapUtil2.thumbnailList.get(i));
			}
			for (int i = 0; i < BitmapUtil2.selectedPathList.size(); i++) {
				secondPaths.add(BitmapUtil2.selectedPathList
					.get(i));
			}
			pathCount = BitmapUtil2.maxCount;
		} else {
			for (int i = 0; i < BitmapUtil2.bitmapList.size(); i++) {
				Logger.error("Zhongweigang", "Bimp.bmp.get(i)------"+String.valueOf(BitmapUtil2.bitmapList.get(i)));
				bitmaps
					.add(BitmapUtil2.bitmapList.get(i));
			}
			for (int i = 0; i < BitmapUtil2.pathList.size(); i++) {
				Logger.error("Zhongweigang", "Bimp.drr.get(i)------"+BitmapUtil2.pathList.get(i));
				paths.add(BitmapUtil2.pathList
				.get(i));
			}
			bitmapCount = BitmapUtil2.selectedCount;
		}

		((Button) findViewById(R.id.photo_bt_exit))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		((Button) findViewById(R.id.photo_bt_del))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// views stays null when no bitmap was copied, since addImageView never
						// ran.
						if (views == null) {
							return;
						}
						// With one page left the photo is not removed on its own: the chosen
						// static lists and counter are cleared at once and FileUtil.deleteDir
						// runs, then the screen closes without the confirm step.
						if (views.size() == 1) {
							if (isTwoAdapter) {
								BitmapUtil2.thumbnailList.clear();
								BitmapUtil2.selectedPathList.clear();
								BitmapUtil2.maxCount = 0;
							} else {
								BitmapUtil2.bitmapList.clear();
								BitmapUtil2.pathList.clear();
								BitmapUtil2.selectedCount = 0;
							}
							FileUtil.deleteDir();
							finish();
						} else {
							// The same index is removed from the bitmap list, path list and views
							// so they stay aligned; deleting page 1 of 3 moves path 1 into
							// deletedPaths and leaves two entries in each list.
							if (isTwoAdapter) {
								deletedPaths.add(secondPaths.get(currentPosition));
								secondBitmaps.remove(currentPosition);
								secondPaths.remove(currentPosition);
								pathCount--;
							} else {
								deletedPaths.add(paths.get(currentPosition));
								bitmaps.remove(currentPosition);
								paths.remove(currentPosition);
								bitmapCount--;
							}
							// All pages are detached and the adapter gets the shorter list; since
							// getItemPosition returns POSITION_NONE, notifyDataSetChanged makes
							// the pager rebuild every page from it.
							viewPager.removeAllViews();
							views.remove(currentPosition);
							pagerAdapter.setViews(views);
							pagerAdapter.notifyDataSetChanged();
						}
					}
				});
		((Button) findViewById(R.id.photo_bt_enter))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (isTwoAdapter) {
							// The static fields now refer to this activity's own lists rather than
							// copies of them.
							BitmapUtil2.thumbnailList = secondBitmaps;
							BitmapUtil2.selectedPathList = secondPaths;
							BitmapUtil2.maxCount = pathCount;
						} else {
							BitmapUtil2.bitmapList = bitmaps;
							BitmapUtil2.pathList = paths;
							BitmapUtil2.selectedCount = bitmapCount;
						}
						for(int i = 0;i < deletedPaths.size();i++){
							FileUtil.delFile(deletedPaths.get(i));
						}
						finish();
					}
				});
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageChangeListener);
		
		if (isTwoAdapter) {
			for (int i = 0; i < secondBitmaps.size(); i++) {
				addImageView(secondBitmaps.get(i));
			}		
		} else {
			for (int i = 0; i < bitmaps.size(); i++) {
				addImageView(bitmaps.get(i));
			}
		}
		pagerAdapter = new PhotoPagerAdapter(views);
		viewPager.setAdapter(pagerAdapter);

		// Starting page index from the caller, 0 when absent.
		int ID = getIntent().getIntExtra("ID", 0);
		viewPager.setCurrentItem(ID);
	}

	/**
	 * Pager adapter backed directly by a list of views, each view serving as its own page key.
	 */
	class PhotoPagerAdapter extends PagerAdapter {
		private ArrayList<View> views;
		
		/**
		 * Cached size of views, refreshed only by the constructor and setViews, so setViews must
		 * follow any change to the list.
		 */
		private int count = 0;

		public PhotoPagerAdapter(ArrayList<View> views) {
			this.views = views;
			count = views == null ? 0 : views.size();
		}
		public void setViews(ArrayList<View> views){
			this.views=views;
			count = views == null ? 0 : views.size();
		}
		
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position % count));
		}

		public void finishUpdate(View container) {

		}

		public int getCount() {

			return count;
		}

		/**
		 * POSITION_NONE marks every page as gone on notifyDataSetChanged, so the pager re-creates
		 * all of them.
		 */
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Positions run from 0 to count - 1, so position % count equals position; the view is
		 * inserted at child index 0 and returned as the page key even if adding it threw.
		 */
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPager) container).addView(views.get(position % count), 0);// 循环热点
			} catch (Exception e) {
				e.printStackTrace();
			}
			return views.get(position % count);// 循环热点
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	@Override
	public void onDestroy() {
		// Frees the image loader's in-memory cache when this screen is destroyed.
		ImageLoader.getInstance().clearMemoryCache(); 
		super.onDestroy();
	}
}
