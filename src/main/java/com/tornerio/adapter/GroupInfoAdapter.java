/*
 * Renders a single detail row for one group: its number, industry, owner, creation time, address,
 * member count, owner avatar, a grid of member avatars and a description box. All row data comes
 * from the first map in groupInfo, and the members list goes to a new GroupAvatarAdapter on each
 * bind. Tapping the member grid area opens the member list activity when logged in, or a login
 * dialog otherwise. When the session user owns the group, each description edit is kept in
 * groupDesc and also sent to the supplied Handler, so the edit survives rebinding.
 */
package com.tornerio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.image.ImageLoader;
import com.tornerio.ui.GroupChengYuanActivity;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.util.StringUtils;
import com.galvanix.ichat.app.MChatApplication;

import java.util.ArrayList;
import java.util.Map;

public class GroupInfoAdapter extends BaseAdapter {

	/**
	 * getView reads only index 0, so the list must hold at least one map.
	 */
	private ArrayList<Map<String, String>> groupInfo;

	private ArrayList<Map<String, String>> members;

	private Context context;
	private LayoutInflater inflater;

	private GroupAvatarAdapter gridAdapter;

	/**
	 * Receives description edits and delayed focus requests. It must be non-null whenever the
	 * current user is the owner.
	 */
	private Handler handler;

	private String groupId = "";
	private String groupName;
	private String groupLogo;
	private String userType = "0";
	/**
	 * Stays null until the owner edits the description, then holds the latest text, which may be
	 * empty. getView uses it to choose between the server text and the edit.
	 */
	private String groupDesc;

	public GroupInfoAdapter(Context context,
			ArrayList<Map<String, String>> groupInfo,
			ArrayList<Map<String, String>> members, String groupId,
			String groupName, String groupLogo, String userType, Handler handler) {

		this.context = context;
		this.handler = handler;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.groupInfo = groupInfo;
		this.members = members;
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupLogo = groupLogo;
		this.userType = userType;

	}

	@Override
	public int getCount() {
		// The count is always 1, so the list only asks for position 0, which is the single group
		// detail row.
		return 1;
	}

	@Override
	public Object getItem(int position) {

		return groupInfo.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupInfoViewHolder holder = null;

		if (convertView == null) {
			holder = new GroupInfoViewHolder();
			convertView = inflater.inflate(R.layout.item_groupinfo, parent,
					false);
			holder.groupNoText = (TextView) convertView
					.findViewById(R.id.groupName);
			holder.placeLayout = (RelativeLayout) convertView
					.findViewById(R.id.groupplace);
			holder.createTimeLayout = (RelativeLayout) convertView
					.findViewById(R.id.groupcreatetime);
			holder.introductionLayout = (RelativeLayout) convertView
					.findViewById(R.id.groupIntroduction);
			holder.industryLayout = (RelativeLayout) convertView
					.findViewById(R.id.groupindustry);
			holder.industryText = (TextView) convertView
					.findViewById(R.id.groupIndustry);
			holder.masterText = (TextView) convertView
					.findViewById(R.id.groupMaster);
			holder.masterImage = (ImageView) convertView
					.findViewById(R.id.masterImage);
			holder.createTimeText = (TextView) convertView
					.findViewById(R.id.groupCreate);
			holder.label2 = (TextView) convertView.findViewById(R.id.textView2);
			holder.label3 = (TextView) convertView.findViewById(R.id.textView3);
			holder.label5 = (TextView) convertView.findViewById(R.id.textView5);
			holder.label6 = (TextView) convertView.findViewById(R.id.textView6);
			holder.memberGridLayout = (RelativeLayout) convertView
					.findViewById(R.id.groupMemberGrid);
			holder.introduceEdit = (EditText) convertView
					.findViewById(R.id.groupIntroduce);
			holder.placeText = (TextView) convertView
					.findViewById(R.id.groupPlace);
			holder.memberCountText = (TextView) convertView
					.findViewById(R.id.groupMember);
			holder.memberGrid = (GridView) convertView
					.findViewById(R.id.photo_title_right);

			convertView.setTag(holder);
		} else {
			holder = (GroupInfoViewHolder) convertView.getTag();
		}

		// The listener is reset on each bind, so the intent carries the current field values. The
		// context must be an Activity. The member activity is started with request code 20, so its
		// result returns to that Activity.
		holder.memberGridLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (MChatApplication.getInstance().isLogin) {
					Intent intent = new Intent(context,
							GroupChengYuanActivity.class);
					intent.putExtra("GroupID", groupId);
					intent.putExtra("GroupName", groupName);
					intent.putExtra("UserType", userType);
					intent.putExtra("GroupLogo", groupLogo);
					((Activity) context).startActivityForResult(intent, 20);
				} else {
					AppUtils.showDefaultLoginDialog((Activity) context);
				}

			}
		});

		holder.groupNoText.setText(groupInfo.get(0).get("GroupNo"));
		// A blank or missing industry hides both its label and its row. Only this else branch
		// touches their visibility, so a later bind that has an industry does not show them again.
		if (groupInfo.get(0).get("BigIndustryName") != null
				&& groupInfo.get(0).get("BigIndustryName").trim().length() > 0) {
			holder.industryText.setText(groupInfo.get(0).get("BigIndustryName"));
		} else {
			holder.label2.setVisibility(View.GONE);
			holder.industryLayout.setVisibility(View.GONE);
		}

		holder.masterText.setText(AppUtils.getMottoOrDefault(groupInfo.get(0)
				.get("QunZhuUserCustomerId"), groupInfo.get(0).get("niName")));

		// The creation-time row is hidden first and shown only for a non-empty CreateTime. This
		// way a recycled row never keeps the time layout from an earlier bind.
		holder.createTimeLayout.setVisibility(View.GONE);
		holder.label5.setVisibility(View.GONE);
		if (groupInfo.get(0).get("CreateTime") != null
				&& groupInfo.get(0).get("CreateTime").length() > 0) {

			holder.createTimeText.setText(groupInfo.get(0).get("CreateTime"));
			holder.createTimeLayout.setVisibility(View.VISIBLE);
			holder.label5.setVisibility(View.VISIBLE);
		}

		// label6 starts hidden. Each branch below that sets the edit text shows it again,
		// including the branch that sets the text to empty.
		holder.label6.setVisibility(View.GONE);
		holder.introductionLayout.setVisibility(View.VISIBLE);

		// an edited description (even an emptied one) takes precedence over the server's
		if (groupInfo.get(0).get("GroupDesc") != null
				&& groupInfo.get(0).get("GroupDesc").length() > 0
				&& StringUtils.isEmpty(groupDesc)) {
			// This branch runs only when groupDesc is empty. A non-null empty value means the
			// owner cleared the text, so the box stays empty instead of reverting to the server's
			// GroupDesc. A null value means no edit yet, so the server text is shown.
			if (groupDesc != null) {
				holder.introduceEdit.setText("");
				holder.label6.setVisibility(View.VISIBLE);
			} else {
				holder.introduceEdit.setText(groupInfo.get(0).get("GroupDesc"));
				holder.label6.setVisibility(View.VISIBLE);
			}
		} else {
			// With no server description, only a non-empty edit is restored. Otherwise the box
			// keeps whatever text it already held.
			if (StringUtils.isNotEmpty(groupDesc)) {
				holder.introduceEdit.setText(groupDesc);
				holder.label6.setVisibility(View.VISIBLE);
			}
		}
		// A missing or empty address leaves placeText unchanged.
		if (groupInfo.get(0).get("GroupAddress") != null
				&& groupInfo.get(0).get("GroupAddress").length() > 0) {
			holder.placeText.setText(groupInfo.get(0).get("GroupAddress"));

		}
		holder.memberCountText.setText(groupInfo.get(0).get("GroupMemberCount"));
		ImageLoader.displayImage(
				groupInfo.get(0).get("HeadImg"),
				holder.masterImage);
		// A fresh avatar adapter is built on every bind, so it picks up the current members list,
		// of which at most five are shown.
		gridAdapter = new GroupAvatarAdapter(context, members);
		holder.memberGrid.setAdapter(gridAdapter);
		// only the group owner may edit the description
		if (groupInfo.get(0).get("QunZhuUserCustomerId")
				.equals(UserSession.getInstance().userCustomerId)) {
			// QunZhuUserCustomerId must be present in the map, since equals is called on it. For
			// the owner, focus moves to the description with the cursor after its last character.
			holder.introduceEdit.requestFocus();
			holder.introduceEdit.setSelection(holder.introduceEdit.getText()
					.length());

			holder.introduceEdit.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(final View v, MotionEvent event) {
					// Returning false leaves the touch unconsumed, so the EditText handles it
					// normally. One second later the view requests focus again through the
					// handler.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							v.requestFocus();
						}
					}, 1000);

					return false;
				}
			});
			holder.introduceEdit.setEnabled(true);
			// A final copy lets the anonymous long-click listener reach the edit box.
			final GroupInfoViewHolder holderRef = holder;
			holder.introduceEdit.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					AppUtils.hideKeyboard(context,
							holderRef.introduceEdit);
					// Returning true consumes the long press, so the only effect is hiding the
					// keyboard.
					return true;
				}
			});
			holder.introduceEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Each text change sends the full current text as obj with what 12211 and
					// records it in groupDesc. The next bind then restores the edit instead of the
					// server text.
					Message msg = new Message();
					msg.what = 12211;
					msg.obj = s.toString();
					handler.sendMessage(msg);
					groupDesc = s.toString();

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

		}
		// The avatar grid is disabled and made non-clickable, so it takes no item taps itself.
		holder.memberGrid.setEnabled(false);
		holder.memberGrid.setClickable(false);

		return convertView;
	}

	/**
	 * Caches the child views found once per inflated row. label2, label5 and label6 are hidden or
	 * shown along with the industry row, the creation-time row and the description.
	 */
	class GroupInfoViewHolder {

		private TextView groupNoText;
		private TextView placeText;
		private TextView createTimeText;
		private EditText introduceEdit;
		private TextView memberCountText;
		private ImageView masterImage;
		private TextView industryText;
		private TextView masterText;
		private GridView memberGrid;

		private TextView label2;
		private TextView label3;
		private TextView label5;
		private TextView label6;

		private RelativeLayout industryLayout;
		private RelativeLayout placeLayout;
		private RelativeLayout createTimeLayout;
		private RelativeLayout introductionLayout;
		private RelativeLayout memberGridLayout;
	}

}
