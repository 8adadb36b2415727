/*
 * Feeds a ViewPager one center-cropped ImageView per list entry, loading a String entry as a URL
 * through the shared image loader and an Integer entry as a drawable resource ID. Each page's
 * click and long press are forwarded with the page position to whichever OnImageClickListener is
 * set at that moment, so setListener may be called after pages exist. Destroyed pages are removed
 * from the pager, and pages are matched to their objects by identity.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.tornerio.imageload.ImageLoadUtil;

import java.util.List;

/**
 * 图片轮播适配器，点击和长按事件交给监听器处理
 * 
 */
public class ImagePagerAdapter extends PagerAdapter{
	/**
	 * Used only to construct the page ImageViews.
	 */
	private Context context;
	private List<?> items;
	private OnImageClickListener listener;


	public ImagePagerAdapter(Context context, List<?> items) {
		this.context = context;
		this.items = items;
	}

	/** 根据url加载图片 */
	private void loadImage(String url, ImageView imageView) {
		ImageLoadUtil.displayImage(url, imageView);
	}

	/** 根据资源ID加载图片 */
	private void loadResourceImage(int resId, ImageView imageView) {
		imageView.setImageResource(resId);
	}

	public void setListener(OnImageClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View)object);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		ImageView image = new ImageView(this.context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// With no list, the ImageView is handed an empty URL and returned without being added to
		// the container or given listeners.
		if(items==null){
			loadImage("", image);
		}else{
			// Entries that are neither String nor Integer get no image but still become a
			// clickable page.
			Object res = items.get(position);
			if (res instanceof String) {
				loadImage((String) res, image);
			} else if (res instanceof Integer) {
				loadResourceImage((Integer) res, image);
			}
	
			image.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					if(listener != null)
					{
						listener.onItemLongClick(position);
					}
					// Returning true consumes the long press, so releasing does not also fire the
					// click listener.
					return true;
				}
			});
	
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(listener != null)
					{
						listener.onItemClick(position);
					}
				}
			});
	
			((ViewPager) container).addView(image);
		}
		return image;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public interface OnImageClickListener
	{
		void onItemClick(int position);
		void onItemLongClick(int position);
	}

}
