/*
 * Binds a list of group maps to list rows, each showing a logo, a name, an optional member count
 * and a "more" icon. The sendMode flag, fixed at construction, chooses between two row layouts and
 * hides the more icon in send mode. Rows reuse recycled views through a view holder stored as the
 * view's tag. The refresh method lets any thread ask the UI thread to redraw after the shared list
 * has changed.
 */
package com.tornerio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornerio.utils.Logger;
import com.tornerio.view.RoundAngleImageView;
import com.example.ui.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

public class GroupAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list by reference, so the caller's later
	 * edits show up after refresh. A null list gives a count of zero.
	 */
	private ArrayList<Map<String, String>> groups = new ArrayList<Map<String, String>>();
	private Context context;
	private boolean sendMode = false;

	public GroupAdapter(Context context, ArrayList<Map<String, String>> groups) {
		this.context = context;
		this.groups = groups;

		Logger.error("tmw", "size====" + getCount());
	}

	public GroupAdapter(Context context, ArrayList<Map<String, String>> groups,
			boolean sendMode) {
		this.context = context;
		this.groups = groups;
		this.sendMode = sendMode;
	}

	public Map<String, String> getGroup(int index) {
		// Only a null list yields null here; an index outside the list throws from ArrayList.get.
		return groups != null ? groups.get(index) : null;
	}

	/**
	 * The context must be an Activity, because the redraw is posted through runOnUiThread. This
	 * lets code running off the UI thread trigger a redraw after changing the list.
	 */
	public synchronized void refresh() {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCount() {
		return groups != null ? groups.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupViewHolder();
			if (sendMode) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.send_friend_group_layout, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.grouplayout_item, null);
			}

			holder.groupIcon = (RoundAngleImageView) convertView
					.findViewById(R.id.group_icon);
			holder.moreIcon = (ImageView) convertView
					.findViewById(R.id.group_more);
			holder.groupNameText = (TextView) convertView
					.findViewById(R.id.group_name);
			holder.groupNumText = (TextView) convertView
					.findViewById(R.id.group_num);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		if (sendMode) {
			holder.moreIcon.setVisibility(View.GONE);
		} else {
			holder.moreIcon.setVisibility(View.VISIBLE);
		}
		Map<String, String> gmap = getGroup(position);

		Logger.info("msg", ">>>>>>gmap>===" + gmap);

		if (gmap != null) {

			if (gmap.get("GroupLogo") != null
					&& gmap.get("GroupLogo").trim().length() > 0
					&& gmap.get("GroupLogo").startsWith("http://")) {
				holder.groupIcon.setTag(gmap.get("GroupLogo"));
				holder.groupIcon.setGroupIconImageUrl(gmap.get("GroupLogo"));
			} else {

				 Picasso.with(context).load(R.drawable.circle_head).into(holder.groupIcon);
			}
			// A null or empty name leaves the text view unchanged, so a recycled row keeps
			// whatever name it showed before.
			if (gmap.get("GroupName") != null
					&& !gmap.get("GroupName").equals("")) {
				holder.groupNameText.setText(gmap.get("GroupName"));
			}
			// The trimmed count must parse as an int, or parseInt throws. A value of 12 is shown
			// and tagged as "(12)". A count of 0, a blank value or a missing one clears the text
			// and tag and hides the view.
			if (gmap.get("GroupMemberCount") != null
					&& gmap.get("GroupMemberCount").trim().length() > 0
					&& Integer.parseInt(gmap.get("GroupMemberCount").trim()) > 0) {
				holder.groupNumText.setText("("
						+ gmap.get("GroupMemberCount") + ")");
				holder.groupNumText.setTag("("
						+ gmap.get("GroupMemberCount") + ")");
				holder.groupNumText.setVisibility(View.VISIBLE);
			} else {
				holder.groupNumText.setTag("");
				holder.groupNumText.setText("");
				holder.groupNumText.setVisibility(View.GONE);
			}
		}
		return convertView;

	}

	/**
	 * Caches the row's child views, so findViewById runs only when a row is first inflated.
	 */
	private static class GroupViewHolder

	{
		private RoundAngleImageView groupIcon;
		private ImageView moreIcon;
		private TextView groupNameText;
		private TextView groupNumText;
	}

}
