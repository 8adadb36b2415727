/*
 * Supplies up to five member avatars for a grid. Each row loads the member map's memberImg URL
 * into an image view through ImageLoader. Rows are recycled through a holder kept in the view's
 * tag.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tornerio.image.ImageLoader;
import com.example.ui.R;

import java.util.ArrayList;
import java.util.Map;

public class GroupAvatarAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<Map<String, String>> members;

	public GroupAvatarAdapter(Context context,
			ArrayList<Map<String, String>> members) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.members = members;
	}

	@Override
	public int getCount() {
		// at most five avatars are shown
		int num = members.size();
		// The members list must be non-null, since size is read directly. Seven members give a
		// count of 5; three give 3.
		return num <= 5 ? num : 5;
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GroupAvatarViewHolder holder = null;

		if (convertView == null) {
			holder = new GroupAvatarViewHolder();
			convertView = inflater
					.inflate(R.layout.group_gridviewitem, null);
			holder.avatarImage = (ImageView) convertView
					.findViewById(R.id.group_image);
			convertView.setTag(holder);
		} else {
			holder = (GroupAvatarViewHolder) convertView.getTag();
		}
		// Guards against a list that holds fewer entries than the position or a null entry. In
		// either case the recycled image is left as it was.
		if (position < members.size() && members.get(position) != null) {
			String headImg = members.get(position).get("memberImg");
			ImageLoader.displayImage(headImg, holder.avatarImage);
		}
		return convertView;
	}

	private static class GroupAvatarViewHolder

	{
		ImageView avatarImage;
	}

}
