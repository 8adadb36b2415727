/*
 * Adapter that turns a list of NavigationItem values into navigation drawer rows, reusing each
 * row's views through a ViewHolder stored as the view's tag. Each row's look depends on its
 * position in the list. Position 4 shows an authentication status label, and positions 1, 4 and 6
 * change which divider appears.
 */
package com.tornerio.ui.navigationDrawer;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.R;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

public class NavigationAdapter extends BaseAdapter {

	/**
	 * Cast to FragmentActivity in getView to get an inflater, so it must be one.
	 */
	private Context context;
	/**
	 * The caller's list itself, not a copy; getCount and getView read it on every call.
	 */
	private ArrayList<NavigationItem> items = null;

	public NavigationAdapter(Context context, ArrayList<NavigationItem> items) {
		this.context = context;
		this.items = items;
	}
	public NavigationItem getNavigationItem(int position) {
		return items.get(position);
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getNavigationItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports ID 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A new row inflates the layout and caches its child views in a ViewHolder; a recycled row
		// takes its holder from the tag.
		if (convertView == null) {
			LayoutInflater inflater = ((FragmentActivity) context)
					.getLayoutInflater();
			convertView = inflater.inflate(R.layout.navigation_drawer_item,
					parent, false);
			holder = new ViewHolder();
			holder.titleLabel = (TextView) convertView
					.findViewById(R.id.drawerTitleLabel);
			holder.divideLine = (TextView) convertView
					.findViewById(R.id.tv_divide_line);
			holder.divideItem = (TextView) convertView
					.findViewById(R.id.tv_divide_item);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.drawerIconView);
			holder.newMsgIcon = (ImageView) convertView
					.findViewById(R.id.has_new_msg);
			holder.autoStateLabel = (TextView) convertView
					.findViewById(R.id.txt_auto_state);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NavigationItem currentItem = getNavigationItem(position);

		holder.titleLabel.setText(currentItem.title);
		holder.icon.setBackgroundResource(currentItem.iconRes);

		// Only the exact string 1 shows the new-message badge; null or any other value hides it.
		if(currentItem.hasNewMsg != null && currentItem.hasNewMsg.equals("1")){
			holder.newMsgIcon.setVisibility(View.VISIBLE);
		}else{
			holder.newMsgIcon.setVisibility(View.GONE);
		}

		// Each branch sets visibility, so a recycled row never keeps a label from another
		// position. authState 1, 0 and 2 show certified, under review and review failed. Null,
		// empty or any other value shows not certified.
		if (position == 4) {
			holder.autoStateLabel.setVisibility(View.VISIBLE);
			if(StringUtils.isNotEmpty(currentItem.authState) && currentItem.authState.equals("1")){
				holder.autoStateLabel.setText("已认证");
			}else if(StringUtils.isNotEmpty(currentItem.authState) && currentItem.authState.equals("0")){
				holder.autoStateLabel.setText("审核中");
			}else if(StringUtils.isNotEmpty(currentItem.authState) && currentItem.authState.equals("2")){
				holder.autoStateLabel.setText("审核失败");
			}else {
				holder.autoStateLabel.setText("未认证");
			}
		}else {
			holder.autoStateLabel.setVisibility(View.GONE);
		}

		// Positions 1 and 4 show the item gap instead of the line, position 6 shows neither, and
		// every other position shows the line.
		switch (position){
			case 1:
				holder.divideItem.setVisibility(View.VISIBLE);
				holder.divideLine.setVisibility(View.GONE);
				break;
			case 4:
				holder.divideItem.setVisibility(View.VISIBLE);
				holder.divideLine.setVisibility(View.GONE);
				break;
			case 6:
				holder.divideItem.setVisibility(View.GONE);
				holder.divideLine.setVisibility(View.GONE);
				break;
			default:
				holder.divideItem.setVisibility(View.GONE);
				holder.divideLine.setVisibility(View.VISIBLE);
				break;
		}


		return convertView;
	}

	/**
	 * Child views of one inflated row, looked up once and reused on every bind.
	 */
	static class ViewHolder {
		TextView titleLabel;
		TextView divideLine;
		TextView divideItem;
		ImageView icon;
		ImageView newMsgIcon;
		TextView autoStateLabel;
	}

}
