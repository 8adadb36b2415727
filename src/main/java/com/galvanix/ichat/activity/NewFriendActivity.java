/*
 * Lists either incoming friend requests or circle notices, chosen by whether the "type" extra ends
 * in "8". Rows are loaded from the local database on a background thread into dataList, which is
 * shared with the adapter. The adapter and the delete dialog report outcomes through mHandler. Its
 * result methods mark the row with status "3", persist that, and call sendAllyRequest, which fills
 * the reply fields and issues an HTTP send. getRequestParams builds each send from those fields.
 * In friend mode, onSuccess then fills message2 and makes a second send, and fistIsSuccess tells
 * the two sends apart.
 */
package com.galvanix.ichat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.tornerio.dialog.DelMsgSelectDialog;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.ui.BusinessFragment;
import com.tornerio.ui.ContactActivity;
import com.tornerio.ui.MessageFragment;
import com.tornerio.ui.PersonanInformationActivity;
import com.tornerio.ui.SearchBusinessContactActivity;
import com.tornerio.utils.AppState;
import com.tornerio.utils.Logger;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.adapter.NewFriendListViewAdapter;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.URLConstant;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.bean.Page;
import com.galvanix.ichat.bean.RequestMessage;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.db.MessageDBManager;
import com.galvanix.ichat.db.RequestMessageDBManager;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.message.parser.MessageParserFactory;
import com.galvanix.ichat.network.HttpAPIRequester;
import com.galvanix.ichat.network.HttpAPIResponser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendActivity extends CommonBaseActivity implements
		View.OnClickListener, HttpAPIResponser {
	private Context context;
	private ListView MyListView;
	private TextView back_name;
	private ImageView imageButton_back;
	private ImageView add_friend;

	/**
	 * Shared with the adapter; each entry keeps its message under the "message" key. The entry is
	 * a RequestMessage in friend mode and a Message in circle mode. Every change is followed by
	 * notifyDataSetChanged.
	 */
	private List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();

	private NewFriendListViewAdapter mNewFriendListViewAdapter;

	private LoadingDialog3 mLoading;

	private Toast toast1;

	/**
	 * message is the request being answered; message2 is the reply built from it and read by
	 * getRequestParams.
	 */
	private RequestMessage message = null;
	private RequestMessage message2 = null;

	private HttpAPIRequester requester;

	/**
	 * A value ending in "8" selects circle-notice mode throughout this class; any other value
	 * selects friend-request mode.
	 */
	private String typeValuse;// 传递过来的类型

	private String oldMessageId;

	/**
	 * Holds the answered request's ids swapped around, set in addFriendResult so the reply travels
	 * back to the requester.
	 */
	private String receiverUserCustomId = "";

	private String sendUserCustomId = "";

	/**
	 * Becomes "3" whenever a result code 0, 1, -1 or -2 arrives through mHandler.
	 */
	private String status = "";

	/**
	 * False until the first onSuccess in friend mode. It picks which fields getRequestParams sends
	 * and makes onSuccess act only once.
	 */
	private boolean fistIsSuccess;// 判断是不是请求到了服务器并调用发送请求了

	private DelMsgSelectDialog mDelMsgSelectDialog;

	/**
	 * Row index saved by the last long press and read by the delete case in mHandler.
	 */
	private int position = 0;

	private com.galvanix.ichat.bean.Message messageCircle;

	/**
	 * Outgoing circle reply, filled in sendAllyRequest and read by getRequestParams.
	 */
	private com.galvanix.ichat.bean.Message msg = new com.galvanix.ichat.bean.Message();

	/**
	 * Both the adapter and DelMsgSelectDialog are given this handler; for result codes, arg1
	 * carries the row index. The loading dialog is dismissed first, whatever the code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mLoading != null && mLoading.isShowing()) {
				mLoading.dismiss();
			}

			switch (msg.what) {
			case 3002:
				// Deletes the stored messages by sender, then removes the long-pressed row from
				// the list and refreshes it.
				com.galvanix.ichat.bean.Message msg1 = (com.galvanix.ichat.bean.Message) dataList.get(position).get("message");
				MessageDBManager.getManager().deleteBySender(msg1.sender);
				dataList.remove(position);
				mNewFriendListViewAdapter.notifyDataSetChanged();
				mDelMsgSelectDialog.dismiss();
				break;
			// For codes 0, 1 and -1 the status becomes "3" and the result method for the current
			// mode is called with the row from arg1. The text passed is the only thing that
			// decides whether the circle path goes on to update and send.
			case 0:
				status = "3";

				if (typeValuse.endsWith("8")) {
					addCirceFriendResult(context.getResources().getString(
							R.string.add_failed), msg.arg1);
				} else {
					addFriendResult(context.getResources().getString(
							R.string.add_successful), msg.arg1);
				}
				break;
			case 1:// 成功通过交友请求
				status = "3";
				if (typeValuse.endsWith("8")) {
					addCirceFriendResult(context.getResources().getString(
							R.string.add_successful), msg.arg1);
				} else {
					addFriendResult(context.getResources().getString(
							R.string.add_successful), msg.arg1);
				}
				break;
			case -1:
				status = "3";

				if (typeValuse.endsWith("8")) {
					addCirceFriendResult(context.getResources().getString(
							R.string.add_failed), msg.arg1);
				} else {
					addFriendResult(context.getResources().getString(
							R.string.add_failed), msg.arg1);
				}
				break;
			// Uses the friend-request path in either mode.
			case -2:
				status = "3";
				addFriendResult(context.getResources().getString(
						R.string.add_successful), msg.arg1);
				break;
			case 2:// 添加朋友数量达到上限
				// Shows the toast only in friend mode; circle mode ignores this code.
				if (!typeValuse.endsWith("8")) {
					toast1 = Toast.makeText(context, "\u5df2\u8d85\u51fa\u4e0a\u9650", Toast.LENGTH_SHORT);
					toast1.show();
				}
				break;

			case 11001:
				Toast.makeText(context, R.string.connect_timeout_text,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void addCirceFriendResult(String str, int num) {

		// Does nothing on an empty list, so arg1 is never used as an index into it.
		if (dataList != null && dataList.size() > 0) {
			AppState.refreshPending = true;
			toast1 = Toast.makeText(context, str, Toast.LENGTH_SHORT);
			toast1.show();

			// Example: code -1 passes the add_failed text, so only the toast shows. Code 1 passes
			// add_successful, so the row is updated and the reply is sent.
			if (!str.endsWith(context.getString(R.string.add_failed))) {
				com.galvanix.ichat.bean.Message msg = (com.galvanix.ichat.bean.Message) dataList.get(num).get("message");
				msg.status = "3";
				mNewFriendListViewAdapter.notifyDataSetChanged();

				// Persisted by gid so that a reload shows the notice as handled.
				MessageDBManager.getManager().updateStatus(msg.gid, "3");

				Logger.info("msg", ">>>>>>>>>>=23==");

				// The chosen row becomes messageCircle, whose content JSON is read by both
				// sendAllyRequest and getRequestParams.
				messageCircle = (com.galvanix.ichat.bean.Message) dataList.get(num).get("message");
				sendAllyRequest();
			}
		}
	}

	// 通过好友验证
	private void addFriendResult(String str, int num) {
		if (dataList != null && dataList.size() > 0) {
			AppState.refreshPending = true;
			toast1 = Toast.makeText(context, str, Toast.LENGTH_SHORT);
			toast1.show();
			RequestMessage msg = (RequestMessage) dataList.get(num)
					.get("message");
			msg.status = "3";
			mNewFriendListViewAdapter.notifyDataSetChanged();
			// Stores status "3" for this sender's requests so a later loadMessage shows them as
			// handled.
			RequestMessageDBManager.getManager().readByAgree(msg.sender, "3");

			message = msg;
			message2 = new RequestMessage();
			// Example: for a request from A to B, message.receiverUserCustomId is B's id, so the
			// reply is sent with sendUserCustomId B and receiverUserCustomId A.
			sendUserCustomId = message.receiverUserCustomId;
			receiverUserCustomId = message.sendUserCustomId;

			// Starts the first of the two sends made in friend mode; onSuccess triggers the
			// second.
			sendAllyRequest();

		}
	}

	private void initview() {
		mLoading = new LoadingDialog3(this);
		// Read before the adapter and the branches below, all of which depend on it.
		typeValuse = getIntent().getStringExtra("type");

		findViewById(R.id.add_left_layout).setOnClickListener(this);
		MyListView = (ListView) findViewById(R.id.list_view_group);
		requester = new HttpAPIRequester(this);

		back_name = (TextView) findViewById(R.id.title_mid_tv);
		back_name.setText(getResources().getString(R.string.new_friend));
		imageButton_back = (ImageView) findViewById(R.id.title_left_iv);
		add_friend = (ImageView) findViewById(R.id.title_right_iv0);

		mNewFriendListViewAdapter = new NewFriendListViewAdapter(this,
				dataList, typeValuse, mHandler, mLoading);
		MyListView.setAdapter(mNewFriendListViewAdapter);
		// Circle mode hides the add button, flags MessageFragment and loads notices. Friend mode
		// flags BusinessFragment, loads requests and wires the add button to the search screen.
		if (typeValuse.endsWith("8")) {
			back_name.setText("\u9a8c\u8bc1\u6d88\u606f");
			add_friend.setVisibility(View.GONE);
			MessageFragment.needsRefresh = true;
			loadMessageCircle();
		} else {
			BusinessFragment.needsRefresh = true;
			loadMessage();
			back_name.setText("\u65b0\u7684\u670b\u53cb");
			add_friend.setVisibility(View.VISIBLE);
			add_friend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NewFriendActivity.this,
							SearchBusinessContactActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
		}

		imageButton_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		MyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> list, View view, int index,
					long id) {
				if (!typeValuse.endsWith("8")) {
					final RequestMessage msg = (RequestMessage) dataList
							.get(index).get("message");

					Intent intent = new Intent(NewFriendActivity.this,
							PersonanInformationActivity.class);
					intent.putExtra("othersId", msg.sendUserCustomId);
					intent.putExtra("othersName", msg.sendname);
					intent.putExtra("niName", "");
					// Statuses "0" and "1" open the profile with isFromFriend true; every other
					// status passes false.
					if (msg.status.equals("0") || msg.status.equals("1")) {
						intent.putExtra("isFromFriend", true);
					} else {
						intent.putExtra("isFromFriend", false);
					}

					Bundle mBundle = new Bundle();
					mBundle.putSerializable("msg", msg);
					intent.putExtras(mBundle);
					intent.putExtra("HeadImg", msg.sendheadimg);
					startActivity(intent);
				}
			}
		});

		MyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Saved so the delete case in mHandler knows which row to remove once the dialog
				// confirms through it.
				NewFriendActivity.this.position = position;

				mDelMsgSelectDialog = new DelMsgSelectDialog(
						NewFriendActivity.this, "\u5220\u9664\u9a8c\u8bc1\u8bb0\u5f55\uff1f", mHandler);
				mDelMsgSelectDialog.show();

				// Returning true consumes the long press, so the item-click listener does not fire
				// as well.
				return true;
			}
		});
	}

	@Override
	public Map<String, Object> getRequestParams() {
		// Fills the inherited apiParams for whichever send is in progress, using the fields set
		// just before requester.execute.
		if (typeValuse.endsWith("8")) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("account", msg.sender);
			map.put("icon", UserSession.getInstance().headImg);
			map.put("online", "0");
			map.put("name", UserSession.getInstance().niName);

			// Built by concatenation: messageCircle.content goes in unquoted as the JSON value, so
			// it must itself be JSON text. The user map is serialized by fastjson.
			String content = "{\"infotype\":\"30\",\"content\":"
					+ messageCircle.content + ",\"user\":"
					+ JSON.toJSONString(map) + "}";

			apiParams.put("content", content);
			apiParams.put("title", msg.title);
			apiParams.put("sender", msg.sender);
			apiParams.put("receiver", msg.receiver);
			// Current milliseconds give each send its own gid.
			apiParams.put("gid", String.valueOf(System.currentTimeMillis()));
			apiParams.put("type", "1");
			apiParams.put("fileType", msg.fileType);
			apiParams.put("file", msg.file);
			apiParams.put("niname", msg.niname);
			apiParams.put("headimg", msg.headimg);
			apiParams.put("usercustomerid",
					UserSession.getInstance().userCustomerId);
		} else {
			apiParams.put("content", message2.content);
			apiParams.put("title", message2.title);
			// Sender and receiver are swapped from the original request so the reply goes back to
			// whoever asked.
			apiParams.put("sender", message.receiver);
			apiParams.put("receiver", message.sender);
			// After the first success, the send also carries message2's type, ids, name and head
			// image. The first send has only the original request's type.
			if (fistIsSuccess) {
				apiParams.put("type", message2.type);
				apiParams.put("receiverUserCustomId",
						message2.receiverUserCustomId);
				apiParams.put("niname", message2.sendname);
				apiParams.put("headimg", message2.sendheadimg);
				apiParams.put("usercustomerid", message2.sendUserCustomId);
			} else {
				apiParams.put("type", message.type);
			}
		}
		return apiParams;
	}

	/*
	 * 获取请求消息列表
	 */
	public void loadMessage() {
		new AsyncTask<Object, Object, List<HashMap<String, Object>>>() {
			@Override
			protected List<HashMap<String, Object>> doInBackground(
					Object... params) {
				// The database read runs off the UI thread; onPostExecute then updates dataList on
				// the UI thread.
				return RequestMessageDBManager.getManager().getRecentMessage(
						UserSession.getInstance().userCustomerName, 1);
			}

			@Override
			protected void onPostExecute(List<HashMap<String, Object>> list) {
				super.onPostExecute(list);
				// Marks all loaded requests as read once the list has been fetched.
				RequestMessageDBManager.getManager().readBySendAll();
				dataList.clear();
				dataList.addAll(list);
				mNewFriendListViewAdapter.notifyDataSetChanged();
			}
		}.execute();
	}

	/*
	 * 获取圈子通知消息列表
	 */
	public void loadMessageCircle() {
		new AsyncTask<Object, Object, List<HashMap<String, Object>>>() {
			@Override
			protected List<HashMap<String, Object>> doInBackground(
					Object... params) {
				return MessageDBManager.getManager().getCircleNoticeMessage();
			}

			@Override
			protected void onPostExecute(List<HashMap<String, Object>> list) {
				super.onPostExecute(list);
				dataList.clear();

				// Removes duplicate senders by usercustomername and keeps the first occurrence.
				// Example: notices from A, B, A leave rows A and B. A notice whose content is not
				// JSON is skipped.
				List<String> onlyNames = new ArrayList<String>();

				for (HashMap<String, Object> hashMap : list) {
					com.galvanix.ichat.bean.Message msg = (com.galvanix.ichat.bean.Message) hashMap.get("message");

					JSONObject json;
					try {
						json = new JSONObject(msg.content);
						String title = json.optString("usercustomername");

						if (!onlyNames.contains(title)) {
							onlyNames.add(title);
							dataList.add(hashMap);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				mNewFriendListViewAdapter.notifyDataSetChanged();
			}
		}.execute();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_left_layout:
			startActivity(new Intent(NewFriendActivity.this,
					ContactActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.new_friend_layout);
		context = this;
		initview();
	}

	@Override
	public void onFailed(Exception error) {

	}

	@Override
	public void onRequest() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// In friend mode, reloads the list when a result has set AppState.refreshPending.
		if (!typeValuse.endsWith("8")) {
			if (AppState.refreshPending) {
				loadMessage();
			}
		}
	}

	@Override
	public void onSuccess(Object returnObject, List<?> listObjects, Page page,
			String responseStatus, String msg) {
		// Circle mode ignores responses; only friend mode chains a second send.
		if (!typeValuse.endsWith("8")) {
			// Only the first success builds message2 and sends again. Later successes do nothing
			// because the flag stays true.
			if (!fistIsSuccess) {
				fistIsSuccess = true;
				// Status "4" gives empty content and skips the second send.
				if (status.equals("4")) {
					message2.content = "";
				} else {
					message2.content = "\u6211\u901a\u8fc7\u4e86\u4f60\u7684\u597d\u53cb\u9a8c\u8bc1\u8bf7\u6c42\uff0c\u73b0\u5728\u6211\u4eec\u53ef\u4ee5\u5f00\u59cb\u804a\u5929\u4e86";
				}
				message2.receiver = UserSession.getInstance().userCustomerName;
				message2.title = message.title;
				message2.type = "0";
				message2.receiverUserCustomId = receiverUserCustomId;
				message2.sendname = UserSession.getInstance().niName;
				message2.sendheadimg = UserSession.getInstance().headImg;
				message2.sendUserCustomId = sendUserCustomId;
				if (!status.equals("4")) {
					try {
						Type type = new TypeReference<JSONObject>() {
						}.getType();
						// Second send; getRequestParams now takes its fistIsSuccess branch and
						// reads message2.
						requester.execute(type, null,
								URLConstant.MESSAGE_SEND_URL);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void sendAllyRequest() {
		User user = UserDBManager.getManager().getCurrentUser();
		// Circle mode: msg is filled from messageCircle's JSON. groupName becomes both title and
		// niname, groupId becomes receiver, and the sender is the current user's account.
		if (typeValuse.endsWith("8")) {
			msg.gid = String.valueOf(System.currentTimeMillis());
			msg.sender = user.account;
			JSONObject json = null;
			try {
				json = new JSONObject(messageCircle.content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			msg.title = json.optString("groupName");
			msg.receiver = json.optString("groupId");
			msg.headimg = json.optString("headimg");
			msg.niname = msg.title;
			try {
				Type type = new TypeReference<JSONObject>() {
				}.getType();
				requester.execute(type, null, URLConstant.MESSAGE_SEND_URL);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Friend mode: messageMap gathers the user, status text, ids, name and head image for
			// the message parser.
			HashMap<String, Object> messageMap = new HashMap<String, Object>();
			messageMap.put("user", user);
			// The requestMsg text is chosen by status; any status other than "3" or "4" leaves the
			// key out.
			if (status.equals("3")) {
				messageMap.put("requestMsg", "\u5df2\u901a\u8fc7\u597d\u53cb\u9a8c\u8bc1");
			} else if (status.equals("4")) {
				messageMap.put("requestMsg", "\u5df2\u62d2\u7edd\u597d\u53cb\u9a8c\u8bc1");
			}
			messageMap.put("receiverUserCustomId", receiverUserCustomId);
			messageMap.put("sendUserCustomId", sendUserCustomId);
			messageMap.put("sendname", UserSession.getInstance().niName);
			messageMap.put("sendheadimg", UserSession.getInstance().headImg);
			messageMap.put("status", status);
			Friend f = new Friend();
			f.account = UserSession.getInstance().userCustomerName;
			if (f != null) {
				// The reply is typed "100" and addressed to the current user's account name.
				message2.type = "100";
				message2.receiver = f.account;
			}
			message2.title = message.title;
			messageMap.put("message", message2);
			try {
				// The parser for type "100" receives messageMap before the request is made;
				// getRequestParams then reads message2.content.
				MessageParserFactory.getFactory()
						.getMessageParser(message2.type)
						.encodeContentToJson(messageMap);
				Type type = new TypeReference<JSONObject>() {
				}.getType();
				requester.execute(type, null, URLConstant.MESSAGE_SEND_URL);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
