/*
 * Builds each row in code rather than from a layout: a title of up to two lines that takes the
 * free width, with a square picture on the right loaded through the shared image loader. A new
 * row's views go into a RowHolder kept as the row's tag, so a recycled row skips the building and
 * only gets new text and a new picture. A null list shows as an empty list.
 */
package com.galvanix.ichat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

/**
 * The rows of a multi-article marketing message: each article's title beside its picture
 * (keys Title and Img of each map).
 */
public class ChatListYingxiaoAdapter extends BaseAdapter {

	private Context context;
	/**
	 * May be null, in which case getCount reports 0; getItem is only asked for positions below
	 * that count.
	 */
	private ArrayList<Map<String, String>> items;

	public ChatListYingxiaoAdapter(Context context, ArrayList<Map<String, String>> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowHolder holder;
		if (convertView == null) {
			// Sizes are in dp scaled by the screen density: at density 2.0 the padding is 16 px
			// and the picture 96 px square.
			float density = context.getResources().getDisplayMetrics().density;
			int padding = (int) (8 * density);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			holder = new RowHolder();
			holder.title = new TextView(context);
			holder.title.setTextColor(Color.parseColor("#333333"));
			holder.title.setMaxLines(2);
			// A width of 0 with weight 1 makes the title fill whatever width the fixed-size
			// picture leaves.
			row.addView(holder.title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			holder.image = new ImageView(context);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int size = (int) (48 * density);
			row.addView(holder.image, new LinearLayout.LayoutParams(size, size));
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (RowHolder) convertView.getTag();
		}
		Map<String, String> item = getItem(position);
		holder.title.setText(item.get("Title"));
		String img = item.get("Img");
		// An absent or empty Img hides the picture with GONE, so the title gets the whole row; a
		// recycled row that hid it shows it again on the VISIBLE branch.
		if (img != null && img.length() > 0) {
			holder.image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(img, holder.image);
		} else {
			holder.image.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class RowHolder {
		TextView title;
		ImageView image;
	}
}
