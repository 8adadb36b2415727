/*
 * Backs a city list from a list of maps, reading each item's "model" and "AreaName" keys. getView
 * uses the SectionIndexer methods to find the first row whose "model" starts with a given
 * character. That row gets a section header above it, and every other row shows a divider line
 * instead. Rows reuse inflated views through a holder stored as the view's tag.
 */
package com.tornerio.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.ui.R;

import java.util.ArrayList;
import java.util.Map;

public class CityListAdapter extends BaseAdapter implements SectionIndexer{
	private ArrayList<Map<String, String>> items;
	private Context context;

	public CityListAdapter(Context cx,ArrayList<Map<String, String>> items){
		this.context = cx;
		this.items =items;
	}

	public Map<String, String> getItemMap(int position){
		return items != null ? items.get(position) : null;
	}

	/**
	 * After swapping the list, notifyDataSetChanged makes the list view query the count and rows
	 * again.
	 */
	public void setItems(ArrayList<Map<String, String>> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount(){
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position){
		return getItemMap(position);
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans linearly and returns the first index whose upper-cased first "model" character
		// equals section, or -1 if none matches. Every item needs a non-empty "model".
		for (int i = 0; i < getCount(); i++) {
			char first = items.get(i).get("model")
					.toUpperCase().charAt(0);
			if (first == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return items.get(position).get("model")
				.charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}                                

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			 
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item, null);
			viewHolder.catalog = (TextView)convertView.findViewById(R.id.catalog);
			viewHolder.title = (TextView)convertView.findViewById(R.id.title);	
			viewHolder.divider = convertView.findViewById(R.id.view_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Example: models "A", "A", "B" put a header on rows 0 and 2 and a divider on row 1.
		int catalog = getSectionForPosition(position);
		if (position == getPositionForSection(catalog)) {
			viewHolder.catalog.setVisibility(android.view.View.VISIBLE);
			viewHolder.divider.setVisibility(android.view.View.INVISIBLE);
			viewHolder.catalog.setText(getItemMap(position).get("model"));
		} else {
			viewHolder.divider.setVisibility(android.view.View.VISIBLE);
			viewHolder.catalog.setVisibility(android.view.View.GONE);
		}
		viewHolder.title.setText(getItemMap(position).get("AreaName"));
		return convertView;
	}


	static final class ViewHolder {
		TextView catalog;
		TextView title;
		View divider;
	}
}
