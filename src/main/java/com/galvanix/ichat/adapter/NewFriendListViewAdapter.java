/*
 * Binds friend requests or group join requests into list rows and sends the user's acceptance to
 * the server. The type string picks the mode: if it ends in "8", each row's "message" entry is a
 * Message whose content is JSON about a group join; otherwise it is a RequestMessage from another
 * user. getView fills a recycled ViewHolder, shows either the agree button or a result label
 * depending on status, and attaches click listeners. MyButtonOnClick then checks the network,
 * shows the shared loading dialog and hands the request URL, the row position and handler2 to
 * ImHttpThread. onDelete removes a message from the database and from the list.
 */
package com.galvanix.ichat.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tornerio.image.ImageLoader;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.service.DataLoader;
import com.tornerio.ui.MessageFragment;
import com.tornerio.ui.PersonanInformationActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.bean.RequestMessage;
import com.galvanix.ichat.component.ChatListView;
import com.galvanix.ichat.db.MessageDBManager;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.message.parser.GroupMessageParser;
import com.galvanix.ichat.network.ImHttpThread;
import com.galvanix.ichat.network.SendMessageRequester;
import com.galvanix.ichat.util.StringUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表的Adapter
 * 
 */
public class NewFriendListViewAdapter extends BaseAdapter implements ChatListView.OnMessageDeleteListenter {


	private Context context;// 运行上下文
	/**
	 * Each row is a map whose "message" key holds a RequestMessage or a Message depending on type;
	 * the list is the caller's own object, not a copy.
	 */
	private List<HashMap<String, Object>> list;// 信息集合
	private DataLoader recoBusinessThread;
	/**
	 * Passed to every ImHttpThread request together with position1, so replies go to the caller's
	 * handler.
	 */
	private Handler handler2;

	/**
	 * Static, so all adapter instances share it; set to the clicked row just before each agree
	 * request and passed along with it.
	 */
	public static int position1 = 0;
	/**
	 * Set by getView for each request row it binds, so it holds the row bound most recently.
	 */
	private RequestMessage message;
	/**
	 * Supplied by the caller and shown before each agree request is sent.
	 */
	private LoadingDialog3 mLoading;
	private ImHttpThread mImHttpThread;
	/**
	 * Mode selector: a value ending in "8" means group join requests, anything else means friend
	 * requests.
	 */
	private String type;
	/**
	 * Set by getView for each group row, in the same way as message for request rows.
	 */
	private Message messageCircle;
	/**
	 * groupID and GroupName are set by the agree click in group mode and read by agreeSendMessage,
	 * so that click has to run first.
	 */
	private String groupID;
	private String GroupName;
	/**
	 * Overwritten with receiverUserCustomId each time a request-row listener is created.
	 */
	private String myUserCustomId;

	/**
	 * 实例化Adapter
	 * 
	 * @param context
	 * @param list
	 */
	@SuppressWarnings("unchecked")
	public NewFriendListViewAdapter(Context context, List<HashMap<String, Object>> list, String type, Handler handler2, LoadingDialog3 loading) {
		this.context = context;
		this.list = list;// 信息集合
		recoBusinessThread = DataLoader
				.getInstance();
		this.handler2 = handler2;
		mLoading = loading;
		mImHttpThread = ImHttpThread.getInstance();
		this.type = type;
	}

	/**
	 * 自动向群发送一条消息
	 */
	private void agreeSendMessage(){

		// The payload carries the session user's id, head image, nickname and account name, and is
		// serialized to JSON below.
		HashMap<String, Object> map = new HashMap<>();
		map.put("usercustomerid", UserSession.getInstance().userCustomerId);
		map.put("headimg", UserSession.getInstance().headImg);
		map.put("niname", UserSession.getInstance().niName);
		map.put("usercustomername",UserSession.getInstance().accountName);

		Message order = new Message();
		// The millisecond timestamp serves as the local message id, so two messages built in the
		// same millisecond get the same gid.
		order.gid = String.valueOf(System.currentTimeMillis());
		// The content is the JSON payload wrapped by the group parser with code "30" and the
		// current user; empty strings fill the last two arguments.
		order.content = GroupMessageParser.getInstance().encodeDiscuMessageContent(
				JSON.toJSONString(map),
				UserDBManager.getManager().getCurrentUser(),
				"30",
				"",
				"");
		order.sender = UserSession.getInstance().accountName;
		order.niname = GroupName;
		// Addressed to the group stored by the last group-mode agree click.
		order.receiver = groupID;
		order.receiver_headimg = "";
		order.fileType = "";
		order.file = null;
		order.title = "0";
		order.type = "1";
		order.receiver_niname = GroupName;
		order.receivercustomerid = "";
		order.headimg = "";
		order.usercustomerid = UserSession.getInstance().userCustomerId;
		order.createTime = String.valueOf(System.currentTimeMillis());
		order.status = "-1";

		// Sent through execute(); the callback is empty, so nothing here reacts when sending
		// finishes.
		new SendMessageRequester(order, new SendMessageRequester.OnMessageSendCallBack() {
			@Override
			public void onMessageSend(Message message) {

			}
		}).execute();

		// Raises the static refresh flag on MessageFragment before deleting stored messages whose
		// sender is groupID.
		MessageFragment.needsRefresh = true;
		// 删除系统消息里的同意信息
		MessageDBManager.getManager().deleteBySender(groupID);

	}

	/*
	 * 功能： 获取数据的总量 (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/*
	 * 功能：获取某一位置的数据
	 * 
	 
	 */
	@Override
	public HashMap<String, Object> getItem(int position) {
		return list.get(position);
	}

	/*
	 * 功能： 获取Item的Id
	 * 
	 
	 */
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Returns the live list, so changes made by callers show up in the adapter.
	 */
	public List<HashMap<String, Object>> getList() {
		return list;
	}

	/**
	 * 功能： 获取View 参数说明： position 表示位置 convertView 表示重用的View newView
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflated without a parent, so the root layout parameters from the XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.new_friend_item, null);
			viewHolder = new ViewHolder();
			viewHolder.request_headicon = (ImageView) convertView
					.findViewById(R.id.request_headicon);
			viewHolder.request_name = (TextView) convertView
					.findViewById(R.id.request_name);
			viewHolder.request_content = (TextView) convertView
					.findViewById(R.id.request_content);
			viewHolder.request_agree = (Button) convertView
					.findViewById(R.id.request_agree);
			viewHolder.has_add = (TextView) convertView.findViewById(R.id.has_add);
			viewHolder.refused_add = (Button) convertView.findViewById(R.id.refused_add);
			// The holder is stored on the view so a recycled convertView skips the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Example: type "8" or "18" takes the group branch below; "7" takes the friend-request
		// branch.
		if (!type.endsWith("8")) {
			message = (RequestMessage) list.get(position).get("message");

			// Falls back to the sender id when the display name is null or blank.
			if (message.sendname != null && message.sendname.trim().length() > 0) {
				viewHolder.request_name.setText(message.sendname);
			} else {
				viewHolder.request_name.setText(message.sender);
			}

			String content = message.content;
			// 如果前面有：这截取
			if (StringUtils.isNotEmpty(content) && content.contains(":")) {
				// Keeps the text after the first colon: "Tom:hi:there" becomes "hi:there"; text
				// without a colon is shown unchanged.
				content = content.substring(content.indexOf(":") + 1, content.length());
			}

			viewHolder.request_content.setText(content);

			// 状态为0或1时显示同意按钮，否则显示处理结果
			if (message.status.trim().equals("0")
					|| message.status.trim().equals("1")) {
				viewHolder.request_agree.setVisibility(View.VISIBLE);
				viewHolder.has_add.setVisibility(View.GONE);
			} else {
				viewHolder.request_agree.setVisibility(View.GONE);
				viewHolder.refused_add.setVisibility(View.GONE);
				viewHolder.has_add.setVisibility(View.VISIBLE);
				
				// Status "3" reads as added; any other handled status, such as "2", reads as
				// refused.
				if(message.status.trim().equals("3")){
					viewHolder.has_add.setText("已添加 ");
				}else{
					viewHolder.has_add.setText("已拒绝 ");
				}
			}

			ImageLoader.displayImage(message.sendheadimg,
					viewHolder.request_headicon);
			// Both buttons get a listener holding this row's position and RequestMessage, because
			// the view may later be reused for another row.
			viewHolder.request_agree
					.setOnClickListener(new MyButtonOnClick(position,message));
			viewHolder.refused_add
					.setOnClickListener(new MyButtonOnClick(position,message));

			// Re-reads the row at click time instead of using the shared message field.
			viewHolder.request_headicon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!type.endsWith("8")) {

						RequestMessage message = (RequestMessage) list
								.get(position).get("message");
						Intent intent = new Intent(context,
								PersonanInformationActivity.class);
						intent.putExtra("othersId", message.sender);
						if (message.sendname != null
								&& message.sendname.length() > 0) {
							intent.putExtra("othersName", message.sendname);
						} else {
							intent.putExtra("othersName", message.sender);
						}
						intent.putExtra("HeadImg", message.sendheadimg);
						// Pending requests (status 0 or 1) set isFromFriend to true; here status
						// is compared without trimming.
						if (message.status.equals("0")
								|| message.status.equals("1")) {
							intent.putExtra("isFromFriend", true);
						} else {
							intent.putExtra("isFromFriend", false);
						}
						Bundle bundle = new Bundle();
						// putSerializable requires RequestMessage to be Serializable.
						bundle.putSerializable("msg", message);
						intent.putExtras(bundle);
						intent.putExtra("UserCustomerId",
								message.sendUserCustomId);
						context.startActivity(intent);

					}

				}
			});
		} else {
			messageCircle = (Message) list.get(position).get("message");

			// Only messages whose own type also ends in "8" are bound; any other row is returned
			// without rebinding.
			if (messageCircle.type.endsWith("8")) {

				JSONObject obj = new JSONObject();
				try {
					obj = new JSONObject(messageCircle.content);

					// When niname is empty, getString throws if usercustomername is missing, which
					// jumps to the catch and leaves the content line unset.
					viewHolder.request_name.setText(StringUtils.isEmpty(obj.optString("niname")) ? obj.getString("usercustomername") : obj.optString("niname"));
					viewHolder.request_content.setText(context.getString(R.string.cir_messages)+obj.optString("groupName"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 状态为0或1时显示同意按钮，否则显示处理结果
				if (messageCircle.status.trim().equals("0")
						|| messageCircle.status.trim().equals("1")) {
					viewHolder.request_agree.setVisibility(View.VISIBLE);
					viewHolder.has_add.setVisibility(View.GONE);
				} else {
					viewHolder.request_agree.setVisibility(View.GONE);
					viewHolder.refused_add.setVisibility(View.GONE);
					viewHolder.has_add.setVisibility(View.VISIBLE);
					

					if (messageCircle.status.trim().equals("3")) {
						// In group mode status "3" reads as agreed and any other handled status as
						// refused.
						viewHolder.has_add.setText("已同意 ");
					} else {
						viewHolder.has_add.setText("已拒绝 ");
					}
				}

				// obj stays empty if the JSON failed to parse, and the row then shows no image.
				ImageLoader.displayImage(obj.optString("headimg"), viewHolder.request_headicon);
				// Each listener keeps the group id and name of its own row.
				viewHolder.request_agree.setOnClickListener(new MyButtonOnClick(position, obj.optString("groupId"), obj.optString("groupName"), obj.optString("usercustomerid")));
				viewHolder.refused_add.setOnClickListener(new MyButtonOnClick(position, obj.optString("groupId"), obj.optString("groupName"), obj.optString("usercustomerid")));

				viewHolder.request_headicon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the Message fields rather than the parsed JSON; othersName is left
						// out when niname is null or empty.
						Message message = (Message) list.get(position).get("message");
						Intent intent = new Intent(context, PersonanInformationActivity.class);
						intent.putExtra("othersId", message.usercustomerid);
						if (message.niname != null
								&& message.niname.length() > 0) {
							intent.putExtra("othersName", message.niname);
						}
						intent.putExtra("HeadImg", message.headimg);
						intent.putExtra("isFromFriend", false);
						intent.putExtra("UserCustomerId",message.usercustomerid);
						context.startActivity(intent);
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * 这里是录入数据处的类
	 * 
	 *
	 */
	private static class ViewHolder { // 自定义容器
		ImageView request_headicon; // 头像
		TextView request_name;// 名字
		TextView request_content; // 内容信息
		Button request_agree; // 同意的按钮
		TextView has_add;// 已添加/已拒绝的状态文字
		Button refused_add;//拒绝按钮
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged; the caller has to do that.
	 */
	public void setList(List<HashMap<String, Object>> list) {
		this.list = list;
	}

	/**
	 * One listener class serves both modes; the constructor that ran decides whether message1 or
	 * the group fields are filled.
	 */
	private class MyButtonOnClick implements View.OnClickListener {
		int tempPosition;
		private String mUserCustomerId;
		private RequestMessage message1;
		private String mGroupId;
		private String mGroupName;

		// 入口在这里，如果是新朋友，就走这里，如果是群消息请求，就走下面的重载

		public MyButtonOnClick(int position, RequestMessage message) {
			this.tempPosition = position;
			message1 = message;

			// Writes to the adapter field, so the most recently created listener decides
			// myUserCustomId.
			myUserCustomId = message1.receiverUserCustomId;
		}

		/**
		 * Group-mode constructor: the values come from the row's parsed JSON and are empty strings
		 * when keys are missing.
		 */
		public MyButtonOnClick(int position, String groupId, String groupName, String usercustomerid) {
			this.tempPosition = position;
			this.mGroupId = groupId;
			this.mGroupName = groupName;
			this.mUserCustomerId = usercustomerid;
		}

		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id; only request_headicon and request_agree have
			// cases.
			switch (v.getId()) {
			case R.id.request_headicon:
				if (!type.endsWith("8")) {
					position1 = tempPosition;
					Intent intent = new Intent(context,
							PersonanInformationActivity.class);
					// Reads the adapter's message field, not message1.
					intent.putExtra("othersId", message.sender);
					if (message.sendname != null
							&& message.sendname.length() > 0) {
						intent.putExtra("othersName", message.sendname);
					} else {
						intent.putExtra("othersName", message.sender);
					}
					intent.putExtra("HeadImg", message.sendheadimg);
					intent.putExtra("UserCustomerId", message.sendUserCustomId);
					context.startActivity(intent);
				}
				break;
			case R.id.request_agree:
				// The loading dialog is shown only when the network is available.
				if (AppUtils.isNetworkAvailable(context)) {
					mLoading.show();
					// 群新成员加入请求
					if (type.endsWith("8")) {
						// The group fields are copied to the adapter so agreeSendMessage can
						// address the group later.
						position1 = tempPosition;
						NewFriendListViewAdapter.this.groupID = mGroupId;
						NewFriendListViewAdapter.this.GroupName = mGroupName;
						// Parameters are concatenated without URL encoding, and Forbid is fixed to
						// 0.
						mImHttpThread.setAppIMGroupNewMemberForbid(ApiUrls.groupMemberForbidUrl
								+ "UserCustomerId=" + mUserCustomerId
								+ "&GroupId=" + groupID + "&Forbid=0&UserKey="
								+ MChatApplication.getInstance().UserKey,
								position1, handler2);

					}
					// 新朋友处，走这里
					else {
						position1 = tempPosition;
						// The current user's id fills both UserCustomerId and UserCustomerId1, and
						// the requester's id from message1 goes into UserCustomerId2.
						mImHttpThread.startAddFriendThread(ApiUrls.addFriendUrl
								+ "UserCustomerId="
								+ UserSession.getInstance().userCustomerId
								+ "&UserCustomerId1="
								+ UserSession.getInstance().userCustomerId
								+ "&UserCustomerId2="
								+ message1.sendUserCustomId+"&UserKey="
								+ MChatApplication.getInstance().UserKey, position1,
								handler2);
					}
				} else {
					// When offline only a toast appears: no dialog and no request.
					Toast.makeText(context, R.string.text38,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}

		}
	}

	@Override
	public void onDelete(Message message) {
		// The database row is deleted by gid first, then the matching in-memory rows.
		MessageDBManager.getManager().deleteById(message.gid);
		// The list holds HashMap rows, so the row whose message has the same gid is removed.
		for (int i = this.list.size() - 1; i >= 0; i--) {
			Object row = this.list.get(i).get("message");
			// A null gid on the deleted message matches nothing; the loop runs backwards so a
			// removal does not shift rows still to be checked.
			if (row instanceof Message && message.gid != null && message.gid.equals(((Message) row).gid)) {
				this.list.remove(i);
			}
		}
		this.notifyDataSetChanged();
	}
}
