/*
 * Builds a seven-column grid of emoticon images from the keys of MChatApplication.emoticonsIdMap,
 * sorted, with a delete cell always added last. The names list is filled once at construction and
 * shared by two readers: the adapter, which draws each cell, and onItemClick, which maps a tapped
 * position straight back to the same index in it. A tap passes that name to the listener set
 * through setOnEmoticoSelectedListener; with no listener set, taps do nothing.
 */
package com.galvanix.ichat.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvanix.ichat.app.MChatApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The emoticon panel under a chat or comment box: a grid of all emoticons followed by a delete
 * key. A tap reports the emoticon code ("[XXX]") or "DELETE" to the listener.
 */
public class EmoticoPanelView extends LinearLayout implements AdapterView.OnItemClickListener {

	public static final String DELETE = "DELETE";

	/**
	 * Index in this list equals grid position, and sorting keeps the order stable across panels.
	 * When the map is null, only DELETE is present.
	 */
	private final List<String> names = new ArrayList<String>();
	private GridView gridView;
	private OnEmoticoSelectedListener onEmoticoSelectedListener;

	public EmoticoPanelView(Context context) {
		super(context);
		init(context);
	}

	public EmoticoPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		if (MChatApplication.emoticonsIdMap != null) {
			names.addAll(MChatApplication.emoticonsIdMap.keySet());
			Collections.sort(names);
		}
		// Added after sorting so the delete key stays the last cell: with 20 emoticons there are
		// 21 cells, three full rows of seven.
		names.add(DELETE);

		// Eight dp converted to pixels and truncated: at density 2.0 this is 16 px.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		gridView = new GridView(context);
		gridView.setNumColumns(7);
		gridView.setVerticalSpacing(padding);
		gridView.setPadding(padding, padding, padding, padding);
		gridView.setGravity(Gravity.CENTER);
		gridView.setAdapter(new EmoticonAdapter());
		gridView.setOnItemClickListener(this);
		addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnEmoticoSelectedListener(OnEmoticoSelectedListener listener) {
		this.onEmoticoSelectedListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (onEmoticoSelectedListener != null) {
			onEmoticoSelectedListener.onEmoticoSelected(names.get(position));
		}
	}

	private class EmoticonAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when the grid offers one. Size and image are set again every
			// time because a reused view still holds the image of its previous position.
			ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
			int size = (int) (28 * getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new android.widget.AbsListView.LayoutParams(size, size));
			String name = names.get(position);
			// Checked first because DELETE is not a key of the emoticon map.
			if (DELETE.equals(name)) {
				imageView.setImageResource(android.R.drawable.ic_input_delete);
			} else {
				imageView.setImageResource(MChatApplication.emoticonsIdMap.get(name));
			}
			return imageView;
		}
	}

	public interface OnEmoticoSelectedListener {
		void onEmoticoSelected(String name);
	}
}
