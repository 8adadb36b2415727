/*
 * Binds group members to rows showing an avatar, a display name, a company and a
 * department/profession line. A section header appears above the creator and above the first
 * ordinary member. Display names prefer the motto stored for that member in the local friend
 * database; these are loaded once in the constructor into a map keyed by customer id. The
 * shortNames flag hides the add-friend area and cuts long texts to eight characters. Taps on the
 * add-friend icon or area post messages carrying the row position to the supplied Handler.
 */
package com.tornerio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.utils.Logger;
import com.tornerio.image.ImageLoader;
import com.example.ui.R;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.db.FriendDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMemberAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list by reference. The friend-tap handler
	 * writes into these maps.
	 */
	private ArrayList<Map<String, String>> members = new ArrayList<Map<String, String>>();
	private Context context;
	private boolean shortNames = false;
	// friend id -> motto, shown instead of the nickname when set
	private HashMap<String, String> mottos = new HashMap<String, String>();
	/**
	 * Receives the friend and follow messages. It must be non-null whenever a tap happens.
	 */
	private Handler handler;

	public GroupMemberAdapter(Context context,
			ArrayList<Map<String, String>> groups, boolean short_t,
			Handler handler) {
		this.context = context;
		this.members = groups;
		this.shortNames = short_t;
		this.handler = handler;
		Logger.error("tmw", "size====" + members.size());
		// The friend list is read once, so mottos changed later are not seen until a new adapter
		// is built. If an id repeats, the last friend's motto is kept.
		List<Friend> list = FriendDBManager.getManager().queryFriendList();
		for (int i = 0; i < list.size(); i++) {
			mottos.put(list.get(i).UsercustomerId, list.get(i).motto);
		}
	}

	public Map<String, String> getMember(int index) {
		return members != null ? members.get(index) : null;
	}

	@Override
	public int getCount() {
		return members != null ? members.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getMember(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GroupMemberViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupMemberViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.group_chengyuan_item, null);

			holder.typeText = (TextView) convertView
					.findViewById(R.id.group_type);
			holder.avatarImage = (ImageView) convertView
					.findViewById(R.id.group_icon);
			holder.memberNameText = (TextView) convertView
					.findViewById(R.id.chengyuan_name);
			holder.companyText = (TextView) convertView
					.findViewById(R.id.company_name);
			holder.professionText = (TextView) convertView
					.findViewById(R.id.profession);

			holder.addFriendIcon = (ImageView) convertView
					.findViewById(R.id.add_friend);
			holder.addFriendLayout = (RelativeLayout) convertView
					.findViewById(R.id.addFriendLayout);

			convertView.setTag(holder);
		} else {
			holder = (GroupMemberViewHolder) convertView.getTag();
		}

		// gmap is final so the click listeners below can read and update this member's map.
		final Map<String, String> gmap = getMember(position);

		// A blank or missing HeadImg gets the icon_048 drawable. A real URL is loaded and also
		// stored as the avatar's tag.
		if (gmap.get("HeadImg") != null
				&& gmap.get("HeadImg").trim().length() > 0) {
			String headImgUrl = gmap.get("HeadImg");
			holder.avatarImage.setTag(headImgUrl);

			ImageLoader.displayImage(headImgUrl, holder.avatarImage);

		} else {
			holder.avatarImage.setImageResource(R.drawable.icon_048);
		}
		holder.typeText.setTag(gmap.get("UserType"));
		// UserType "1" marks the creator: the header shows the creator label, the name uses
		// group_qz, and company and profession are black. Every other type uses ziyuan_title for
		// the name and graytext for the other two.
		if (gmap.get("UserType") != null && gmap.get("UserType").equals("1")) {
			holder.typeText.setText("创建者");
			convertView.findViewById(R.id.group_type_layout).setVisibility(
					View.VISIBLE);
			holder.memberNameText.setTextColor(context.getResources()
					.getColor(R.color.group_qz));
			holder.companyText.setTextColor(Color.BLACK);
			holder.professionText.setTextColor(Color.BLACK);
		} else {
			holder.memberNameText.setTextColor(context.getResources()
					.getColor(R.color.ziyuan_title));
			holder.companyText.setTextColor(context.getResources().getColor(
					R.color.graytext));
			holder.professionText.setTextColor(context.getResources()
					.getColor(R.color.graytext));
		}

		// the "member" header is shown only above the first ordinary member
		if (gmap.get("UserType") != null) {
			if (gmap.get("UserType").equals("0")
					|| gmap.get("UserType").equals("2")) {
				// For types 0 and 2, the header hides when the row is past position 1 and follows
				// another 0 or 2 row; otherwise it shows the member label. With rows [1, 0, 0],
				// position 1 shows the header and position 2 hides it. The previous row's UserType
				// must be non-null here. Types other than 0, 1 and 2 leave the header as the
				// recycled view had it.
				if (position > 1 && members.get(position - 1).get("UserType").equals("0")) {
					convertView.findViewById(R.id.group_type_layout)
							.setVisibility(View.GONE);

				} else if (position > 1
						&& members.get(position - 1).get("UserType")
								.equals("2")) {
					convertView.findViewById(R.id.group_type_layout)
							.setVisibility(View.GONE);
				} else {
					holder.typeText.setText("成员");
					convertView.findViewById(R.id.group_type_layout)
							.setVisibility(View.VISIBLE);
				}
			}
		}

		// Short mode uses one-line texts and tighter header padding, and hides the add-friend
		// area.
		if (shortNames) {
			holder.addFriendLayout.setVisibility(View.GONE);
			holder.memberNameText.setSingleLine(true);
			holder.companyText.setSingleLine(true);
			holder.professionText.setSingleLine(true);
			holder.typeText.setPadding(5, 5, 0, 5);
			// A nickname over eight characters is replaced by the motto cut to eight with no
			// suffix. With no motto, it shows its first eight characters plus "..", so
			// "ABCDEFGHIJ" shows as "ABCDEFGH..". A nickname of eight or fewer characters is shown
			// even when a motto exists.
			if (gmap.get("niName") != null && gmap.get("niName").length() > 8) {
				if (StringUtils.isNotEmpty(mottos.get(gmap
						.get("UserCustomerId")))) {
					String motto = mottos.get(gmap.get("UserCustomerId"));
					holder.memberNameText.setText(motto.length() > 8 ? motto
							.substring(0, 8) : motto);
				} else {
					holder.memberNameText.setText(gmap.get("niName").substring(
							0, 8)
							+ "..");
				}
			} else {
				holder.memberNameText.setText(gmap.get("niName"));
			}
			if (gmap.get("Company") != null
					&& gmap.get("Company").length() > 8) {
				holder.companyText.setText(gmap.get("Company").substring(0, 8)
						+ "..");
			} else {
				holder.companyText.setText(gmap.get("Company"));
			}
			// The profession is cut the same way and then joined with the department.
			String profession = null;
			if (gmap.get("Profession") != null
					&& gmap.get("Profession").length() > 8) {
				profession = gmap.get("Profession").substring(0, 8) + "..";
			} else {
				profession = gmap.get("Profession");
			}

			if (TextUtils.isEmpty(gmap.get("DeptName"))) {
				holder.professionText.setText(profession);
			} else {
				// A long department is cut to eight characters, followed by ".." and the
				// profession in parentheses. DeptName "Engineering" with profession "Dev" gives
				// "Engineer..(Dev)"; with no profession, only "Engineer" is shown.
				if (gmap.get("DeptName") != null
						&& gmap.get("DeptName").length() > 8) {
					holder.professionText.setText(gmap.get("DeptName")
							.substring(0, 8)
							+ (StringUtils.isNotEmpty(profession) ? "..("
									+ profession + ")" : ""));
				} else {
					holder.professionText.setText(gmap.get("DeptName")
							+ (StringUtils.isNotEmpty(profession) ? "("
									+ profession + ")" : ""));
				}
			}
			// The tags keep the displayed strings, which may be shortened.
			holder.memberNameText.setTag(holder.memberNameText.getText());
			holder.companyText.setTag(holder.companyText.getText());
			holder.professionText.setTag(holder.professionText.getText());
		} else {
			holder.typeText.setPadding(5, 10, 0, 10);
			// In full mode the motto always wins over the nickname, and the company is never
			// shortened.
			if (StringUtils
					.isNotEmpty(mottos.get(gmap.get("UserCustomerId")))) {
				holder.memberNameText.setText(mottos.get(gmap
						.get("UserCustomerId")));
			} else {
				holder.memberNameText.setText(gmap.get("niName"));
			}
			holder.companyText.setText(gmap.get("Company"));
			String profession = null;
			if (gmap.get("Profession") != null
					&& gmap.get("Profession").length() > 8) {
				profession = gmap.get("Profession").substring(0, 8) + "..";
			} else {
				profession = gmap.get("Profession");
			}

			if (TextUtils.isEmpty(gmap.get("DeptName"))) {
				// With no department, the untruncated profession is shown. The shortened
				// profession appears only inside the department text.
				holder.professionText.setText(gmap.get("Profession"));
			} else {
				if (gmap.get("DeptName") != null
						&& gmap.get("DeptName").length() > 8) {
					holder.professionText.setText(gmap.get("DeptName")
							.substring(0, 8)
							+ (StringUtils.isNotEmpty(profession) ? "..("
									+ profession + ")" : ""));
				} else {
					holder.professionText.setText(gmap.get("DeptName")
							+ (StringUtils.isNotEmpty(profession) ? "("
									+ profession + ")" : ""));
				}
			}
		}
		holder.addFriendIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// If the member is already a friend, only what 5544 is sent. Otherwise IsFriend is
				// set to "1" in the member map before what 10000 goes out with arg1 set to the
				// position, so a second tap sends 5544 instead.
				if (gmap.get("IsFriend") != null
						&& gmap.get("IsFriend").trim().equals("1")) {
					Logger.info("Robin", "已是好友");
					android.os.Message msg = handler.obtainMessage();
					msg.what = 5544;
					msg.sendToTarget();
				} else {
					Logger.info("Robin", "还不是好友");
					gmap.put("IsFriend", "1");
					android.os.Message msg = handler.obtainMessage(10000);
					msg.arg1 = position;
					msg.sendToTarget();
				}
			}
		});

		holder.addFriendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Follow taps check IsGuanZhued. If it is already "1", what 5544 is sent;
				// otherwise what 4455 is sent with arg1 set to the position and arg2 set to 1.
				// Unlike the friend tap, this does not update the map, and short mode hides this
				// area.
				if (gmap.get("IsGuanZhued") != null
						&& gmap.get("IsGuanZhued").trim().equals("1")) {
					Logger.info("Robin", "已经关注");
					android.os.Message msg = handler.obtainMessage();
					msg.what = 5544;
					msg.sendToTarget();
				} else {
					Logger.info("Robin", "还没关注,添加关注");
					android.os.Message msg = handler.obtainMessage();
					msg.what = 4455;
					msg.arg1 = position;
					msg.arg2 = 1;
					msg.sendToTarget();

				}
			}
		});

		return convertView;

	}

	/**
	 * Caches each inflated row's child views so that recycled rows skip findViewById.
	 */
	class GroupMemberViewHolder

	{
		private ImageView avatarImage;
		private TextView memberNameText;
		private TextView typeText;
		private TextView companyText;
		private TextView professionText;

		public ImageView addFriendIcon;
		public RelativeLayout addFriendLayout;
	}

}
