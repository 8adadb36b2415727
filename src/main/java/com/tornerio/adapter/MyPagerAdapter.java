/*
 * Shows a list of image URLs in a ViewPager, inflating a layout per page and loading each image
 * with Universal Image Loader, using one placeholder drawable for loading, empty URI and failure,
 * with memory and disk caching. Tapping any page opens ImagePagerActivity with the full URL list
 * and the position last stored through setCurrentPosition rather than the tapped page's own index,
 * so the owner has to keep that value in step with the visible page. The image and progress bar
 * fields are overwritten by each instantiateItem and refer only to the most recently built page.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tornerio.ui.ImagePagerActivity;
import com.tornerio.utils.Logger;
import com.example.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class MyPagerAdapter extends PagerAdapter{

	private Context context;
	private ArrayList<String> imageUrls;
	private DisplayImageOptions displayOptions;
	private ImageView imageView;
	/**
	 * Starts at 0 and changes only through setCurrentPosition; it is read at tap time, not when
	 * the page is built.
	 */
	private int currentPosition=0;
	private LayoutInflater inflater;
	private ProgressBar progressBar;

	public MyPagerAdapter(Context context, ArrayList<String> imageUrl) {
		super();
		this.context = context;
		this.imageUrls = imageUrl;
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_189)
				.showImageForEmptyUri(R.drawable.icon_189)
				.showImageOnFail(R.drawable.icon_189)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	/**
	 * Returns the position it was given, so the call can be used inline.
	 */
	public int setCurrentPosition(int position){
		this.currentPosition = position;
		return position;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		inflater= LayoutInflater.from(context);
		View view=inflater.inflate(R.layout.zhaopianqiang_top_image,null);
		this.imageView = (ImageView) view.findViewById(R.id.image);
		this.progressBar = (ProgressBar) view.findViewById(R.id.loadImagePprogressbar);
		String url = imageUrls.get(position);
		// Every "s_" in the URL becomes "b_", so "img/s_12.jpg" loads "img/b_12.jpg"; the list
		// entry itself is untouched and is what the click passes on.
		url = url.replace("s_","b_");
		Logger.error("Wangwu",  "url地址****************************************" + url);
		ImageLoader.getInstance().displayImage(url, imageView, displayOptions, new SimpleImageLoadingListener(){

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				Logger.error("cccccccccccc", "进入complete方法 imageUrl = " + imageUri);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				switch (failReason.getType()) {

				}
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImagePagerActivity.class);
				intent.putExtra("imageList", imageUrls);
				Logger.error("Wangwu",  "position***********************" + imageUrls.get(position));
				intent.putExtra("imagePosition", currentPosition);
				context.startActivity(intent);
			}
		});
		// Index 0 puts the new page first among the container's children; the pager finds it
		// through isViewFromObject, not by child order.
		container.addView(view, 0);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
