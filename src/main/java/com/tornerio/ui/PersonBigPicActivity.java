/*
 * Shows a full-screen pager of event images taken from the "imageList" extra, starting at the
 * "imagePosition" extra or at the position saved under STATE_POSITION. ImagePagerAdapter builds
 * one ImageDetailFragment per page from the item's bigPic URL with "s_" replaced by "b_". Each
 * fragment is given toggleHandler, through which message 131 flips the header's visibility. Each
 * page change rewrites the header's time and description, cut to 100 characters, and hides the
 * header. On destroy the image loader's memory cache and the application's image cache are
 * cleared.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.bean.PersonalDongTanEventUtil;
import com.tornerio.utils.HackyViewPager;
import com.tornerio.utils.ImageDetailFragment;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PersonBigPicActivity extends AppCompatActivity {

	MChatApplication app;
	private HackyViewPager viewPager;
	private int imagePosition;
	/**
	 * Assigned the same list the adapter holds, when the adapter is constructed.
	 */
	private ArrayList<PersonalDongTanEventUtil.TypesEntity.EventListsEntity> eventList;
	private TextView titleView, descView;
	/**
	 * Updated on every page change to the newly selected position.
	 */
	private int currentPage = 0;
	private RelativeLayout topHeader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_big_pic);
		app = (MChatApplication) getApplicationContext();

		findViewById(R.id.title_left_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                finish();
            }
		});
		titleView = (TextView) findViewById(R.id.title_mid_tv);
		descView = (TextView) findViewById(R.id.tv_desc);
		topHeader = (RelativeLayout) findViewById(R.id.title_top_header);
		overridePendingTransition(R.anim.head_in, R.anim.head_out);
		// 获取大图位置
		imagePosition = getIntent().getIntExtra("imagePosition", 0);
		// A restored position overrides the intent value, before the header is filled from it.
		if (savedInstanceState != null) {
			imagePosition = savedInstanceState.getInt("STATE_POSITION");
		}

		// The list must be non-null and hold an entry at imagePosition, since the header is filled
		// from get(imagePosition) right after the adapter is set.
		final ArrayList<PersonalDongTanEventUtil.TypesEntity.EventListsEntity> imgList = (ArrayList<PersonalDongTanEventUtil.TypesEntity.EventListsEntity>) getIntent()
				.getSerializableExtra("imageList");
		viewPager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(
				getSupportFragmentManager(), imgList);

		viewPager.setAdapter(mAdapter);
		titleView.setText(StringUtils.tranDynamicTime(imgList.get(imagePosition).UpdateTime));
		String desc = imgList.get(imagePosition).InfoTitle;
		// Example: a 130-character title becomes its first 100 characters plus "...", 103 in all.
		if(desc != null && desc.length() > 100) {
			desc = desc.substring(0,100) + "...";
		}
		descView.setText(desc);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				titleView.setText(StringUtils.tranDynamicTime(imgList.get(position).UpdateTime));
				String desc = imgList.get(position).InfoTitle;
				if(desc != null && desc.length() > 100) {
					desc = desc.substring(0,100) + "...";
				}
				descView.setText(desc);
				// A page change hides the header; a 131 message from a page shows it again.
				topHeader.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// If this jump fires onPageSelected, which hides the header, the next line makes it
		// visible again.
		viewPager.setCurrentItem(imagePosition);
		topHeader.setVisibility(View.VISIBLE);
	}

	private Handler toggleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // The only message handled; any other what value is ignored.
            case 131:
                if (topHeader.getVisibility() == View.VISIBLE)
                    topHeader.setVisibility(View.INVISIBLE);
                else
                    topHeader.setVisibility(View.VISIBLE);
                break;
            }
        }
    };



	@Override
	public void onDestroy() {
		// Clears both image caches when the viewer closes.
		ImageLoader.getInstance().clearMemoryCache();
		app.imageCache.clear();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the exit animation, but the result of the super call is still
		// returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 关闭页面并播放退出动画
			finish();
			overridePendingTransition(R.anim.head_in, R.anim.head_out);
		}
		return super.onKeyDown(keyCode, event);
	}



	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList<PersonalDongTanEventUtil.TypesEntity.EventListsEntity> images;

		public ImagePagerAdapter(FragmentManager fm,
				ArrayList<PersonalDongTanEventUtil.TypesEntity.EventListsEntity> images) {
			super(fm);
			this.images = images;
			eventList = images;
		}

		@Override
		public int getCount() {
			// A null list gives a pager with zero pages.
			return images == null ? 0 : images.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = "";
			// A null list or an out-of-range position leaves the URL empty.
			if (images != null && images.size() > position && position >= 0)
				url = images.get(position).bigPic;
			// replace swaps every "s_" in the URL: "s_photo.jpg" becomes "b_photo.jpg"; a null
			// bigPic becomes "".
			if (url != null)
				url = url.replace("s_", "b_");
			else
				url = "";
			return ImageDetailFragment.newInstance(url, position,
                    toggleHandler, 1);
		}


	}
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume so the analytics session covers only the
		// time this screen is in front.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// onCreate reads this value back and it overrides the intent's imagePosition.
		outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
	}

}
