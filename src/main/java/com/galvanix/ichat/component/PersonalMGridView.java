/*
 * Shows a list of image URLs as a grid. It measures itself at full content height, so it can sit
 * inside a scrolling parent. setData swaps in the URL list and the square flag, and the inner
 * adapter reads both fields when it builds cells. Cell size comes from a dimension resource,
 * halved for square mode.
 */
package com.galvanix.ichat.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.tornerio.utils.AppUtils;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;

import java.util.ArrayList;

public class PersonalMGridView extends GridView {

	private Context context;
	private ArrayList<String> urls;
	private MBaseAdapter adapter;
	private int width;
	private boolean isSquare = false;

	/**
	 * Every constructor casts the context to Activity, so the view must be created from an
	 * Activity context.
	 */
	public PersonalMGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		screenWidth = AppUtils.getScreenWidth((Activity) context);
		width = (int) context.getResources().getDimension(R.dimen.personal_dynamic_img_width);
		adapter = new MBaseAdapter();
		this.setAdapter(adapter);
	}

	public PersonalMGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		screenWidth = AppUtils.getScreenWidth((Activity) context);
		width = (int) context.getResources().getDimension(R.dimen.personal_dynamic_img_width);
		adapter = new MBaseAdapter();
		this.setAdapter(adapter);
	}

	public PersonalMGridView(Context context) {
		super(context);
		this.context = context;
		screenWidth = AppUtils.getScreenWidth((Activity) context);
		width = (int) context.getResources().getDimension(R.dimen.personal_dynamic_img_width);
		adapter = new MBaseAdapter();
		this.setAdapter(adapter);
	}

	private class MBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty, so the grid shows no cells before setData.
			return urls == null ? 0 : urls.size();
		}

		@Override
		public Object getItem(int position) {
			return urls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PicHolder viewHolder = null;
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_dynamic_layout, null);
				if (isSquare)
					convertView.setLayoutParams(new AbsListView.LayoutParams(width/2,width/2));
				else
					convertView.setLayoutParams(new AbsListView.LayoutParams(width,width));
				
				viewHolder = new PicHolder();
				viewHolder.image = (SoleImageView) convertView.findViewById(R.id.move_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (PicHolder) convertView.getTag();
			}
			String url = urls.get(position);
			// The image's tag remembers its current URL, so a recycled cell already showing this
			// URL is not loaded again.
			if (viewHolder.image.getTag() == null || !url.equals(viewHolder.image.getTag())) {
				viewHolder.image.setTag(url);
				viewHolder.image.setImageUrl(url);
			}
			return convertView;
		}

	}

	public class PicHolder {
		public SoleImageView image;
	}

	private int screenWidth;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Let the grid take its full content height so it can sit inside a scrolling parent
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * A null list is stored without a refresh call; getCount treats it as empty.
	 */
	public void setData(ArrayList<String> urls, boolean isSquare) {
		this.isSquare = isSquare;
		this.urls = urls;
		if (urls != null)
			adapter.notifyDataSetChanged();
	}

}
