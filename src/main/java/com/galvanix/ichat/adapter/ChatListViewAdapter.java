/*
 * Binds chat Message records to ListView rows, picking one of five row slots per message: the
 * user's own bubble, another party's bubble, two marketing-card layouts, and an empty placeholder.
 * getItemViewType turns each message's type and its sender and receiver into a slot from 0 to 4.
 * As a side effect it stores that message in the shared message field, which getView then reads,
 * so getView calls it first for the same position. Each slot inflates its layout once, keeps a
 * holder in the view tag, and sets its listeners again on every bind because rows are recycled.
 * Delete requests from the long-press dialogs and from the item views that register this adapter
 * go through onDelete, and isContinuePlayer flags the next unplayed incoming message for playback.
 */
package com.galvanix.ichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.image.ImageLoader;
import com.tornerio.utils.Logger;
import com.tornerio.view.NoScrollListView;
import com.tornerio.view.RoundAngleImageView;
import com.example.ui.R;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.component.ChatListView;
import com.galvanix.ichat.component.MyChatItemView;
import com.galvanix.ichat.component.OptionsDialog;
import com.galvanix.ichat.component.OthersChatItemView;
import com.galvanix.ichat.db.FriendDBManager;
import com.galvanix.ichat.db.MessageDBManager;
import com.galvanix.ichat.util.AppTools;
import com.galvanix.ichat.util.ChatTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对话记录列表
 */
public class ChatListViewAdapter extends BaseAdapter implements ChatListView.OnMessageDeleteListenter {

	protected Context context;
	/**
	 * Last message looked up by getItemViewType; getView and its click handlers read this field
	 * instead of calling getItem again, so it is only valid right after getItemViewType has run
	 * for the row being bound.
	 */
	protected Message message;
	/**
	 * True only when the partner account is exactly "admin"; it is passed to both chat item views
	 * each time they are initialised.
	 */
	private boolean isSoumaiTool;
	protected List<Message> list;
	/**
	 * Partner record handed to every chat item view; after the constructor it carries the caller's
	 * icon and, when built here, the customer id.
	 */
	private Friend others;
	/**
	 * Read when a click happens rather than when the row is bound, so a listener set after rows
	 * exist still takes effect; while it is null, avatar taps do nothing.
	 */
	ChatBtnClickImpl chatBtnImpl;
	private User self;

	public ChatListViewAdapter(Context context, List<Message> list, String friendAccount, String friendName,
			String customerId, String friendIcon,  User self) {
		this.context = context;
		this.self = self;
		this.isSoumaiTool = "admin".equals(friendAccount);// 是否搜麦小工具
		this.others = FriendDBManager.getManager().queryFriend(friendAccount);

		// When queryFriend yields null, a new Friend holding customerId is built, so others is
		// never null when the item views receive it.
		if (others == null) {
			others = new Friend();
			others.account = "";
			others.UsercustomerId = customerId;
		}
		// The blanking also runs for a friend found in the database, overriding the stored account
		// and name.
		others.account = "";// 消息里面的好友 已经包含在message里面
		others.name = "";// 同上
		others.icon = friendIcon;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Message getItem(int position) {
		// Positions at or past the end give null; getItemViewType then fails reading its type, and
		// its catch turns that into slot 3.
		return (list != null && position < list.size()) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever a message is removed above a row.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// 3 is the fallback slot for a missing message or an unparsable type.
		int type = 3;
		// Written to the shared field on purpose: getView relies on this assignment.
		message = getItem(position);

		try {
			// Integer.parseInt throws for a null or non-numeric type, and the catch below maps
			// that to slot 3.
			type = Integer.parseInt(message.type);
			switch (type) {
			// Type "4" maps to slot 2 and type "6" to slot 4; both are checked before sender and
			// receiver, so they apply whoever sent the message.
			case 4:
				type = 2;
				break;
			case 6:
				type = 4;
				break;
			default:
				// When sender and receiver both equal self.account, receiver wins and the row
				// becomes 1. When neither matches, the parsed type number is kept (so a group
				// message of type "1" stays slot 1), and one outside the five slots falls back to 3.
				if (message.sender.equals(self.account)) {
					type = 0;
				}
				if (message.receiver.equals(self.account)) {
					type = 1;
				}
				if (type < 0 || type > 4) {
					type = 3;
				}
				break;
			}
		} catch (Exception e) {
			type = 3;
		}
		return type;
	}

	public List<Message> getList() {
		return list;
	}

	@Override
	public int getViewTypeCount() {
		// Must exceed every slot getItemViewType returns (0 to 4). ListView keeps a recycle pool
		// per slot, which is why a recycled row's tag always holds the holder class its own slot
		// created.
		return 5;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup group) {

		ViewHolder holder = null;
		// Runs first so the shared message field holds this position's message before any branch
		// reads it.
		int type = getItemViewType(position);
		Logger.info("ccccccccccc", "message = " + message);
		// Slot 3 (unparsable type, or a type of 3 or above 4 that matched neither sender nor
		// receiver) has no layout of its own. For it, an empty view is returned so the row renders nothing.
		switch (type) {
		case 3:
			// This plain View has no tag; slot 3 rows are only recycled into slot 3, so no holder
			// cast is ever tried on them.
			if (convertView == null) {
				convertView = new View(context);
			}
			break;
		case 0:
		case 200: {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_my, null);
				holder.myChatItemView = (MyChatItemView) convertView.findViewById(R.id.mychatview);
				holder.datetime = (TextView) convertView.findViewById(R.id.datetime1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Initialised with the current message on every bind, since a recycled row still shows
			// whatever it displayed before.
			holder.myChatItemView.initMessage(message, self, others, isSoumaiTool);
			holder.myChatItemView.setOnMessageDeleteListenter(this);
			// Collect requests go to ChatTools with the fixed category string "6", the same one
			// slot 1 uses.
			holder.myChatItemView.setOnMessageCollectListener(new ChatListView.OnMessageCollectListener() {

				@Override
				public void onCollect(Message message) {
					ChatTools.collectToServer("6", message, context);
				}
			});

			// createTime must be a decimal integer string here; Long.parseLong throws
			// NumberFormatException otherwise, and getView does not catch it.
			if (message.isShowTime()) {
				holder.datetime.setText(AppTools.getMessageDataTime(Long.parseLong(message.createTime)));
				holder.datetime.setVisibility(View.VISIBLE);
			} else {
				holder.datetime.setVisibility(View.GONE);
			}
			break;
		}

		case 1: {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_group_chat_others, null);
				holder.othersChatItemView = (OthersChatItemView) convertView.findViewById(R.id.otherchatview);
				holder.datetime = (TextView) convertView.findViewById(R.id.datetime2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Tapping the sender's avatar only forwards to chatBtnImpl; neither the row nor the
			// message is passed on.
			holder.othersChatItemView.others_headImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (chatBtnImpl != null) {
						chatBtnImpl.btnClick();
					}
				}
			});
			holder.othersChatItemView.setOnMessageDeleteListenter(this);
			holder.othersChatItemView.initMessage(message, self, others, null, isSoumaiTool,this);
			holder.othersChatItemView.setOnMessageCollectListener(new ChatListView.OnMessageCollectListener() {

				@Override
				public void onCollect(Message message) {
					ChatTools.collectToServer("6", message, context);
				}
			});

			if (message.isShowTime()) {
				holder.datetime.setText(AppTools.getMessageDataTime(Long.parseLong(message.createTime)));
				holder.datetime.setVisibility(View.VISIBLE);
			} else {
				holder.datetime.setVisibility(View.GONE);
			}
			break;
		}
		case 2: {

			// 营销信息
			ViewHolder_Yingxiao holder_yingxiao;
			if (convertView == null) {
				holder_yingxiao = new ViewHolder_Yingxiao();
				convertView = LayoutInflater.from(context).inflate(R.layout.other_yingxiao_message_layout, null);

				holder_yingxiao.datetime = (TextView) convertView.findViewById(R.id.datetime3);
				holder_yingxiao.title_show = (TextView) convertView.findViewById(R.id.title_show);
				holder_yingxiao.comment_update_time = (TextView) convertView.findViewById(R.id.comment_update_time);
				holder_yingxiao.image_show = (ImageView) convertView.findViewById(R.id.image_show);
				holder_yingxiao.neirong_show = (TextView) convertView.findViewById(R.id.neirong_show);
				holder_yingxiao.yingxiao_item_listview_layout = (LinearLayout) convertView
						.findViewById(R.id.yingxiao_item_listview_layout);
				// Hidden once at inflation and again in both content branches, so slot 2 never
				// shows the multi-item list area.
				holder_yingxiao.yingxiao_item_listview_layout.setVisibility(View.GONE);
				holder_yingxiao.welcome_layouts = (RelativeLayout) convertView.findViewById(R.id.welcome_layouts);
				holder_yingxiao.welcom_date = (TextView) convertView.findViewById(R.id.welcomeTime_s);
				holder_yingxiao.welcome_text = (TextView) convertView.findViewById(R.id.welcomeWords);
				holder_yingxiao.headimage = (RoundAngleImageView) convertView.findViewById(R.id.headImages);
				holder_yingxiao.welcome_title = (TextView) convertView.findViewById(R.id.welcome_title);

				holder_yingxiao.title_image_comment_layout = (LinearLayout) convertView
						.findViewById(R.id.title_image_comment_layout);

				holder_yingxiao.welcom_image_show = (ImageView) convertView.findViewById(R.id.welcom_image_show);
				convertView.setTag(holder_yingxiao);
			} else {
				holder_yingxiao = (ViewHolder_Yingxiao) convertView.getTag();
			}

			holder_yingxiao.headimage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (chatBtnImpl != null) {
						chatBtnImpl.btnClick();
					}
				}
			});

			Logger.error("yyc", "meeeeeeeeeeee.content======" + message.content);
			if (message.content != null && message.content.length() > 0) {

				String yingxiao_string;
				// Content without any "[" is wrapped so it can be read as an array. Example:
				// {"Img1":"s_a.jpg"} becomes [{"Img1":"s_a.jpg"}], while plain text hi becomes
				// [hi].
				if (!message.content.contains("[")) {
					yingxiao_string = "[" + message.content + "]";
				} else {
					yingxiao_string = message.content;
				}

				try {

					// Only text containing "[{" is parsed as JSON. The first object fills the card
					// and later elements are ignored; anything else takes the plain-text branch
					// below.
					if (yingxiao_string.contains("[{")) {

						// Malformed JSON throws JSONException before any view is touched, so the
						// catch leaves the recycled row showing its earlier contents.
						JSONArray array = new JSONArray(yingxiao_string);

						JSONObject object = (JSONObject) array.get(0);
						String title_show_content = object.optString("YingXiaoInfoTitle", "");
						String comment_update_time_content = object.optString("YingXiaoUpdateTime", "");

						String image_show_content = object.optString("Img1", "");
						String neirong_show_content = object.optString("txtJianJie", "");

						String yingxiao_infoID = object.optString("YingXiaoInfoID", "");
						String yingxiao_accountID = object.optString("AccountID", "");
						String yingxiao_UserCustomerId = object.optString("UserCustomerId", "");

						String headimgString = object.optString("HeadImg", "");

						holder_yingxiao.title_image_comment_layout.setVisibility(View.GONE);
						holder_yingxiao.yingxiao_item_listview_layout.setVisibility(View.GONE);
						holder_yingxiao.datetime.setVisibility(View.GONE);
						holder_yingxiao.welcome_layouts.setVisibility(View.VISIBLE);

						holder_yingxiao.welcome_text.setText(neirong_show_content);
						// Unlike slot 4, this date is formatted from createTime through AppTools.
						holder_yingxiao.welcom_date
								.setText(AppTools.getMessageDataTime(Long.parseLong(message.createTime)));

						if (title_show_content.equals("")) {
							holder_yingxiao.welcome_title.setVisibility(View.GONE);
						} else {
							holder_yingxiao.welcome_title.setVisibility(View.VISIBLE);
							holder_yingxiao.welcome_title.setText(title_show_content);
						}

						// A head image string of two characters or fewer after trimming counts as
						// absent, and drawable icon_048 is shown instead.
						if (headimgString != null && headimgString.trim().length() > 2) {
							ImageLoader.displayAvatar(headimgString, holder_yingxiao.headimage);
						} else {
							holder_yingxiao.headimage.setImageResource(R.drawable.icon_048);
						}

						if (image_show_content != null && !image_show_content.equals("")) {

							holder_yingxiao.welcom_image_show.setVisibility(View.VISIBLE);

							// Every "s_" in the address is replaced by "b_" before loading; for
							// example "pic/s_1.jpg" becomes "pic/b_1.jpg".
							ImageLoader.displayImage(image_show_content.replace("s_", "b_"), holder_yingxiao.welcom_image_show,
									R.drawable.icon_189);

						} else {
							holder_yingxiao.welcom_image_show.setVisibility(View.GONE);
						}

						convertView.findViewById(R.id.yingxiao_other).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
					} else {

						holder_yingxiao.title_image_comment_layout.setVisibility(View.GONE);
						holder_yingxiao.yingxiao_item_listview_layout.setVisibility(View.GONE);
						holder_yingxiao.datetime.setVisibility(View.GONE);
						holder_yingxiao.welcome_layouts.setVisibility(View.GONE);
						// Every square bracket is stripped, including any that belonged to the
						// original text, so "[a[b]]" shows as "ab".
						holder_yingxiao.welcome_text
								.setText(yingxiao_string.replace("[", "").replace("]", "").toString());
						holder_yingxiao.welcom_date
								.setText(AppTools.getMessageDataTime(Long.parseLong(message.createTime)));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// Set on every slot 2 bind, whether or not the content is empty, so any marketing row
			// of this slot can be deleted by long press. The dialog hides copy, collect and send,
			// leaving delete, which removes the entry at the position captured in this bind.
			convertView.findViewById(R.id.yingxiao_other).setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					final OptionsDialog mOptionsDialog = new OptionsDialog(context);
					mOptionsDialog.hide(R.id.copy);
					mOptionsDialog.hide(R.id.collection);
					mOptionsDialog.hide(R.id.sendother);

					mOptionsDialog.setOperationListener(new OptionsDialog.OnOperationListener() {
						@Override
						public void onItemClick(View view) {
							switch (view.getId()) {
							case R.id.delete:
								ChatListViewAdapter.this.onDelete(list.get(position));
								mOptionsDialog.dismiss();
								break;

							default:
								break;
							}

						}
					});
					mOptionsDialog.show();
					// Returning false reports the long press as not consumed to the view system.
					return false;
				}

			});
			break;
		}
		case 4: {

			ViewHolder_Yingxiao_new holder_yingxiao;
			if (convertView == null) {
				holder_yingxiao = new ViewHolder_Yingxiao_new();
				convertView = LayoutInflater.from(context).inflate(R.layout.other_yingxiao_message_layout, null);

				holder_yingxiao.datetime = (TextView) convertView.findViewById(R.id.datetime3);
				holder_yingxiao.title_show = (TextView) convertView.findViewById(R.id.title_show);
				holder_yingxiao.comment_update_time = (TextView) convertView.findViewById(R.id.comment_update_time);
				holder_yingxiao.image_show = (ImageView) convertView.findViewById(R.id.image_show);
				holder_yingxiao.neirong_show = (TextView) convertView.findViewById(R.id.neirong_show);
				holder_yingxiao.yingxiao_item_listview_layout = (LinearLayout) convertView
						.findViewById(R.id.yingxiao_item_listview_layout);
				// Only the slot 4 holder keeps the nested NoScrollListView used when InfoList has
				// several entries.
				holder_yingxiao.yingxiao_listview = (NoScrollListView) convertView.findViewById(R.id.yingxiao_listview);
				holder_yingxiao.title_image_comment_layout = (LinearLayout) convertView
						.findViewById(R.id.title_image_comment_layout);
				holder_yingxiao.welcome_layouts = (RelativeLayout) convertView.findViewById(R.id.welcome_layouts);
				holder_yingxiao.welcom_date = (TextView) convertView.findViewById(R.id.welcomeTime_s);
				holder_yingxiao.welcome_text = (TextView) convertView.findViewById(R.id.welcomeWords);
				holder_yingxiao.headimage = (RoundAngleImageView) convertView.findViewById(R.id.headImages);
				holder_yingxiao.welcome_title = (TextView) convertView.findViewById(R.id.welcome_title);

				holder_yingxiao.yingxiao_other_linearLayout = (LinearLayout) convertView
						.findViewById(R.id.yingxiao_other);
				holder_yingxiao.welcom_image_show = (ImageView) convertView.findViewById(R.id.welcom_image_show);
				convertView.setTag(holder_yingxiao);
			} else {
				holder_yingxiao = (ViewHolder_Yingxiao_new) convertView.getTag();
			}
			holder_yingxiao.headimage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (chatBtnImpl != null) {
						chatBtnImpl.btnClick();
					}
				}
			});

			Logger.info("Draco", "为营销信息6的---------=======营销类型-----9999" + message.fileType + "=============" + message.content);
			if (message.content != null && message.content.length() > 0) {

				String MsgType = "";
				String date = "";
				String InfoList = "";
				JSONObject yingxiao_infoObject;
				try {
					// Content must be a JSON object with the keys MsgType, date and InfoList.
					// getString throws on the first missing key, so that key and the ones after it
					// keep their empty-string defaults.
					yingxiao_infoObject = new JSONObject(message.content.toString());
					MsgType = yingxiao_infoObject.getString("MsgType");
					date = yingxiao_infoObject.getString("date");
					InfoList = yingxiao_infoObject.getString("InfoList");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Overwrites createTime on the list item itself with the date string, which is
				// empty if parsing failed before date was read.
				message.createTime = date;
				// "text" shows the first InfoList entry as a welcome block. Any other value,
				// including the empty string left by a failed parse, takes the article branch,
				// where new JSONArray("") throws and is caught.
				if (MsgType.equals("text")) {

					try {
						JSONArray array = new JSONArray(InfoList.toString());

						JSONObject object = (JSONObject) array.get(0);

						holder_yingxiao.title_image_comment_layout.setVisibility(View.GONE);
						holder_yingxiao.yingxiao_item_listview_layout.setVisibility(View.GONE);
						holder_yingxiao.datetime.setVisibility(View.GONE);

						holder_yingxiao.welcome_layouts.setVisibility(View.VISIBLE);
						holder_yingxiao.welcome_text.setText(object.getString("Detail"));
						// The date string is shown as received, not formatted through AppTools.
						holder_yingxiao.welcom_date.setText(date);
						holder_yingxiao.welcom_image_show.setVisibility(View.GONE);

						if (object.getString("Title").equals("")) {
							holder_yingxiao.welcome_title.setVisibility(View.GONE);
						} else {
							holder_yingxiao.welcome_title.setVisibility(View.VISIBLE);
							holder_yingxiao.welcome_title.setText(object.getString("Title"));
						}

						// Here the avatar comes from the message's own headimg field, not from the
						// content JSON.
						if (message.headimg != null && message.headimg.trim().length() > 2) {
							ImageLoader.displayAvatar(message.headimg, holder_yingxiao.headimage);
						} else {
							holder_yingxiao.headimage.setImageResource(R.drawable.icon_048);
						}
					} catch (JSONException e2) {
						e2.printStackTrace();
					}

				} else {

					// 营销
					holder_yingxiao.welcome_layouts.setVisibility(View.GONE);
					// Each InfoList entry becomes a map of eleven strings. getString throws on any
					// missing key, which ends the loop and skips every layout update after it.
					ArrayList<Map<String, String>> arry = new ArrayList<Map<String, String>>();
					try {
						JSONArray array = new JSONArray(InfoList.toString());
						int number = array.length();
						for (int i = 0; i < number; i++) {
							JSONObject object = (JSONObject) array.get(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("Title", object.getString("Title"));
							map.put("Img", object.getString("Img"));
							map.put("Author", object.getString("Author"));
							map.put("Summary", object.getString("Summary"));
							map.put("Detail", object.getString("Detail"));
							map.put("CreateTime", object.getString("CreateTime"));
							map.put("UpdateTime", object.getString("UpdateTime"));
							map.put("SourceUrl", object.getString("SourceUrl"));
							map.put("ID", object.getString("ID"));
							map.put("PublishCount", object.getString("PublishCount"));
							// Read from the JSON key "AccountId" but stored under "AccountID", the
							// key the single-card branch looks up.
							map.put("AccountID", object.getString("AccountId"));
							arry.add(map);
						}

						holder_yingxiao.datetime.setVisibility(View.VISIBLE);
						// One entry fills the single-card views in place and two or more go to the
						// nested list. With zero entries only datetime is made visible, and
						// neither layout's visibility changes.
						if (arry.size() == 1) {

							holder_yingxiao.title_image_comment_layout.setVisibility(View.VISIBLE);
							holder_yingxiao.yingxiao_item_listview_layout.setVisibility(View.GONE);

							String title_show_content = arry.get(0).get("Title");
							String comment_update_time_content = arry.get(0).get("UpdateTime");
							String image_show_content = arry.get(0).get("Img");
							String neirong_show_content = arry.get(0).get("Summary");

							holder_yingxiao.datetime.setText(date);

							holder_yingxiao.title_show.setText(title_show_content);
							holder_yingxiao.comment_update_time.setText(comment_update_time_content);
							if (image_show_content != null && !image_show_content.equals("")) {
								holder_yingxiao.image_show.setVisibility(View.VISIBLE);
								ImageLoader.displayImage(image_show_content.replace("s_", "b_"),
										holder_yingxiao.image_show, R.drawable.icon_189);
							} else {
								holder_yingxiao.image_show.setVisibility(View.GONE);
							}

							holder_yingxiao.neirong_show.setText(neirong_show_content);

							String yingxiao_infoID = arry.get(0).get("ID");
							String yingxiao_accountID = arry.get(0).get("AccountID");

							holder_yingxiao.yingxiao_other_linearLayout.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							});
						} else if (arry.size() > 1) {

							holder_yingxiao.title_image_comment_layout.setVisibility(View.GONE);
							holder_yingxiao.yingxiao_item_listview_layout.setVisibility(View.VISIBLE);

							holder_yingxiao.datetime.setText(date);
							// A new ChatListYingxiaoAdapter is built on every bind; the field
							// keeps only the latest one.
							mChatListYingxiaoAdapter = new ChatListYingxiaoAdapter(context, arry);
							holder_yingxiao.yingxiao_listview.setAdapter(mChatListYingxiaoAdapter);
							holder_yingxiao.yingxiao_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

								}
							});

							holder_yingxiao.yingxiao_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

								@Override
								public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
									Logger.info("Draco", "长按dddd=========");
									final OptionsDialog mOptionsDialog = new OptionsDialog(context);
									mOptionsDialog.hide(R.id.copy);
									mOptionsDialog.hide(R.id.collection);
									mOptionsDialog.hide(R.id.sendother);

									mOptionsDialog.setOperationListener(new OptionsDialog.OnOperationListener() {
										@Override
										public void onItemClick(View view) {
											switch (view.getId()) {
											case R.id.delete:
												// parent is the nested list, whose items come from
												// ChatListYingxiaoAdapter's map data. The cast to
												// Message here depends on that adapter returning
												// Message objects from getItemAtPosition.
												ChatListViewAdapter.this.onDelete((Message)parent.getItemAtPosition(position));
												mOptionsDialog.dismiss();
												break;

											default:
												break;
											}

										}
									});
									mOptionsDialog.show();
									// Returns true, marking the long press on a nested item as
									// consumed, unlike the row-level listener below, which returns
									// false.
									return true;
								}
							});

						}

					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
				// Only set when the content is non-empty, unlike slot 2, where the row-level long
				// press is attached on every bind.
				holder_yingxiao.yingxiao_other_linearLayout.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						final OptionsDialog mOptionsDialog = new OptionsDialog(context);
						mOptionsDialog.hide(R.id.copy);
						mOptionsDialog.hide(R.id.collection);
						mOptionsDialog.hide(R.id.sendother);

						mOptionsDialog.setOperationListener(new OptionsDialog.OnOperationListener() {
							@Override
							public void onItemClick(View view) {
								switch (view.getId()) {
								case R.id.delete:
									// position is the row position captured by this getView call,
									// so the delete removes the outer message, not a nested entry.
									ChatListViewAdapter.this.onDelete(list.get(position));
									mOptionsDialog.dismiss();
									break;

								default:
									break;
								}

							}
						});
						mOptionsDialog.show();
						return false;
					}

				});

			} else {
				// Empty content hides all four sections, so the row shows none of its marketing
				// parts.
				holder_yingxiao.title_image_comment_layout.setVisibility(View.GONE);
				holder_yingxiao.yingxiao_item_listview_layout.setVisibility(View.GONE);
				holder_yingxiao.datetime.setVisibility(View.GONE);
				holder_yingxiao.welcome_layouts.setVisibility(View.GONE);
			}
			break;
		}
		}
		return convertView;
	}

	/**
	 * Holds the nested adapter from the most recent slot 4 bind with several InfoList entries;
	 * other slots never touch it.
	 */
	private ChatListYingxiaoAdapter mChatListYingxiaoAdapter;

	/**
	 * Replaces any earlier callback. Bound rows pick up the change because their avatar listeners
	 * read the field when clicked.
	 */
	public void setOnBtnClickListener(ChatBtnClickImpl impl) {
		this.chatBtnImpl = impl;
	}

	// 营销意见的控件
	private class ViewHolder_Yingxiao {

		/**
		 * Holder for slot 2 rows. Both marketing holders map the same layout, and keeping slots 2
		 * and 4 apart stops a tag from being cast to the wrong holder class.
		 */
		TextView datetime;
		TextView title_show;
		TextView comment_update_time;
		TextView neirong_show;
		ImageView image_show;
		LinearLayout yingxiao_item_listview_layout;
		LinearLayout title_image_comment_layout;
		LinearLayout yingxiao_other_linearLayout;

		RoundAngleImageView headimage;
		TextView welcom_date;
		TextView welcome_text;

		RelativeLayout welcome_layouts;
		ImageView welcom_image_show;
		TextView welcome_title;
	}

	// 营销意见的控件
	private class ViewHolder_Yingxiao_new {

		/**
		 * Holder for slot 4 rows; besides the shared fields it keeps the nested list and the outer
		 * layout that its listeners are attached to.
		 */
		TextView datetime;
		TextView title_show;
		TextView comment_update_time;
		TextView neirong_show;
		ImageView image_show;
		LinearLayout yingxiao_item_listview_layout;
		LinearLayout title_image_comment_layout;
		ListView yingxiao_listview;
		LinearLayout yingxiao_other_linearLayout;

		RoundAngleImageView headimage;
		TextView welcom_date;
		TextView welcome_text;

		RelativeLayout welcome_layouts;
		ImageView welcom_image_show;
		TextView welcome_title;
	}

	private class ViewHolder {

		/**
		 * Shared by slots 0 and 1: each slot fills only the item view its own layout contains and
		 * leaves the other null.
		 */
		TextView datetime;
		MyChatItemView myChatItemView;
		OthersChatItemView othersChatItemView;

	}

	/** 如果下一条原本是未播放状态，就自动播放下一条 **/
	public void isContinuePlayer(Message msg) {

		// Finds the message right after msg by matching gid. For example, list [A, B, C] with
		// msg.gid equal to B.gid gives C. If msg is last or not present, nextMsg stays null, and a
		// list of zero or one items skips the loop.
		Message nextMsg = null;
		for (int i = 0; i < list.size() - 1; i++) {

			// The scan keeps going after a match, so if several entries share the gid, the
			// successor of the last one wins.
			nextMsg = msg.gid.equals(list.get(i).gid) ? list.get(i + 1) : nextMsg;
		}

		// Flags the next message only if its fileType is "2", its status is not "2", and self did
		// not send it. The voiceStatus of 1 reaches the row when notifyDataSetChanged rebinds it.
		if (nextMsg != null && "2".equals(nextMsg.fileType) && !"2".equals(nextMsg.status)
				&& !nextMsg.sender.equals(self.account)) {
			nextMsg.voiceStatus = 1;
			this.notifyDataSetChanged();
		}

	}

	@Override
	public void onDelete(Message msg) {
		// The database row is deleted by gid first. List.remove(Object) then drops the first
		// element equal to msg, and notifyDataSetChanged redraws the list.
		MessageDBManager.getManager().deleteById(msg.gid);
		this.list.remove(msg);
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces the backing list without notifying; callers must call notifyDataSetChanged before
	 * the ListView shows the new rows.
	 */
	public void setList(List<Message> list) {
		this.list = list;
	}

	/**
	 * Callback for avatar taps in slots 1, 2 and 4. It takes no arguments, so the receiver cannot
	 * tell which row was tapped.
	 */
	public interface ChatBtnClickImpl {
		void btnClick();
	}
}
