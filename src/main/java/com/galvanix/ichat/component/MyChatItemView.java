/*
 * Binds one outgoing message to a recycled row: initMessage hides every body view, shows the one
 * that fileType selects, and sets the spinner or error icon from status. A message bound with
 * status "-1" is sent at once through sendMessage, which marks it "-2" in MessageDBManager and
 * starts a SendMessageRequester. finishSend then replaces the stored row with the server's copy,
 * or marks it "-1" again. Long presses open the row's OptionsDialog, whose choices come back
 * through onItemClick to the collect and delete listeners, the clipboard or the share screen.
 */
package com.galvanix.ichat.component;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.ui.R;
import com.galvanix.ichat.app.GlobalMediaPlayer;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.db.MessageDBManager;
import com.galvanix.ichat.network.SendMessageRequester;
import com.galvanix.ichat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tornerio.ui.MyFridendListOfShareActivity;
import com.tornerio.utils.UserSession;

/**
 * A message the user sent, on the right with the user's head image: text (with emoticons),
 * picture, voice, file or location by fileType. A spinner shows while it is being sent
 * (status "-2"); a message not sent yet or whose send failed (status "-1") is sent when bound,
 * and a tap on the error icon sends it again.
 * A long press offers copy (text only), collect, send to a friend and delete.
 */
public class MyChatItemView extends RelativeLayout implements View.OnLongClickListener,
		OptionsDialog.OnOperationListener, SendMessageRequester.OnMessageSendCallBack {

	private Context _context;
	private ImageView headImage;
	private EmoticonsTextView textView;
	private ChatWebImageView imageLayout;
	private ChatVoiceView voiceLayout;
	private ChatFileView fileLayout;
	private ChatMapView mapLayout;
	private View balloon;
	private View errorIcon;
	private View sendProgress;
	private OptionsDialog optionsDialog;
	private Message message;
	/**
	 * Gid the message had when its last send started. Once the reply arrives, the stored row is
	 * deleted under this id, because a successful send replaces it with the server's gid.
	 */
	private String oldMessageId;
	private ChatListView.OnMessageCollectListener msgCollectListener;
	private ChatListView.OnMessageDeleteListenter onMessageDeleteListenter;

	public MyChatItemView(Context context) {
		super(context);
		init(context);
	}

	public MyChatItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		_context = context;
		LayoutInflater.from(context).inflate(R.layout.view_my_chat_item, this, true);
		headImage = (ImageView) findViewById(R.id.my_chat_head_img);
		balloon = findViewById(R.id.my_chat_balloon);
		textView = (EmoticonsTextView) findViewById(R.id.my_chat_text);
		imageLayout = (ChatWebImageView) findViewById(R.id.my_chat_image_layout);
		voiceLayout = (ChatVoiceView) findViewById(R.id.my_chat_voice_layout);
		fileLayout = (ChatFileView) findViewById(R.id.my_chat_file_layout);
		mapLayout = (ChatMapView) findViewById(R.id.my_chat_map_layout);
		errorIcon = findViewById(R.id.my_chat_error_icon);
		sendProgress = findViewById(R.id.my_chat_send_progress);
		optionsDialog = new OptionsDialog(context);
		optionsDialog.setOperationListener(this);
		balloon.setOnLongClickListener(this);
		textView.setOnLongClickListener(this);
		errorIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});
	}

	public void setOnMessageCollectListener(ChatListView.OnMessageCollectListener listener) {
		this.msgCollectListener = listener;
	}

	public void setOnMessageDeleteListenter(ChatListView.OnMessageDeleteListenter listener) {
		this.onMessageDeleteListenter = listener;
	}

	/**
	 * Binds a sent message; user is the sender (the current user) and friend the peer.
	 */
	public void initMessage(Message message, User user, Friend friend, boolean isSoumaiTool) {
		this.message = message;
		String headImg = UserSession.getInstance().headImg;
		// A value of two characters or fewer, ignoring surrounding spaces, counts as no head image
		// and shows the default icon.
		if (headImg != null && headImg.trim().length() > 2) {
			ImageLoader.getInstance().displayImage(headImg, headImage);
		} else {
			headImage.setImageResource(R.drawable.icon_048);
		}

		// Rows are reused by the list, so every body view is hidden and the balloon click handler
		// cleared before the current type is shown. Otherwise a text row could keep a voice row's
		// view or click action.
		textView.setVisibility(GONE);
		imageLayout.setVisibility(GONE);
		voiceLayout.setVisibility(GONE);
		fileLayout.setVisibility(GONE);
		mapLayout.setVisibility(GONE);
		balloon.setOnClickListener(null);
		// fileType "1" is a picture, "2" voice, "3" file and "5" location; any other value,
		// including null, is shown as text.
		if ("1".equals(message.fileType)) {
			imageLayout.setVisibility(VISIBLE);
			imageLayout.load(message);
		} else if ("2".equals(message.fileType)) {
			voiceLayout.setVisibility(VISIBLE);
			voiceLayout.initView(true, message, null, null, null);
			balloon.setOnClickListener(voiceLayout);
		} else if ("3".equals(message.fileType)) {
			fileLayout.setVisibility(VISIBLE);
			fileLayout.initView(message);
			balloon.setOnClickListener(fileLayout);
		} else if ("5".equals(message.fileType)) {
			mapLayout.setVisibility(VISIBLE);
			mapLayout.initViews(message);
			balloon.setOnClickListener(mapLayout);
		} else {
			textView.setVisibility(VISIBLE);
			// Set before setText, since EmoticonsTextView reads the face size only while
			// converting text.
			textView.setFaceSize(22);
			textView.setText(textOf(message));
		}

		sendProgress.setVisibility("-2".equals(message.status) ? VISIBLE : GONE);
		errorIcon.setVisibility("-1".equals(message.status) ? VISIBLE : GONE);
		// The chat screens add an outgoing message with status "-1": binding it sends it, as
		// MyChatNoticeItemView does.
		if ("-1".equals(message.status)) {
			sendMessage();
		}
	}

	/**
	 * The text of a message: group messages wrap it in a "content" field.
	 */
	private String textOf(Message message) {
		// Example: content {"content":"hi"} shows hi. Text that is not JSON, or has no "content"
		// key, is returned whole; a parse error is printed and likewise falls back to the raw
		// content.
		String content = message.content == null ? "" : message.content;
		if (content.startsWith("{")) {
			try {
				JSONObject object = JSON.parseObject(content);
				if (object.containsKey("content")) {
					return object.getString("content");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * Sends the message again: it is stored as "sending" under its id, and the reply replaces it.
	 */
	private void sendMessage() {
		// The sending state is set on the views and in storage before the request starts, so a
		// rebind during the send shows the spinner.
		errorIcon.setVisibility(GONE);
		sendProgress.setVisibility(VISIBLE);
		message.status = "-2";
		MessageDBManager.getManager().saveMessage(message);
		MessageDBManager.getManager().updateStatus(message.gid, "-2");
		oldMessageId = message.gid;
		// Captured so the reply updates the message that was actually sent, even when this row is
		// rebound to another message before the reply arrives.
		final Message sending = message;
		final String sendingId = message.gid;
		new SendMessageRequester(message, new SendMessageRequester.OnMessageSendCallBack() {
			@Override
			public void onMessageSend(Message result) {
				finishSend(sending, sendingId, result);
			}
		}).execute();
	}

	@Override
	public void onMessageSend(Message result) {
		finishSend(message, oldMessageId, result);
	}

	private void finishSend(Message sent, String sentId, Message result) {
		// The row stored under the old id is always removed first. On failure the same message is
		// saved again with status "-1", so the next bind sends it again.
		MessageDBManager.getManager().deleteById(sentId);
		if (result == null) {
			sent.status = "-1";
			MessageDBManager.getManager().saveMessage(sent);
		} else {
			sent.status = "1";
			// The row keeps the server's gid it is stored under, so forwarding finds it.
			sent.gid = result.gid;
			MessageDBManager.getManager().saveMessage(result);
			GlobalMediaPlayer.getPlayer().start(R.raw.sent_message);
		}
		// Views are updated only when the row still shows the sent message; otherwise the icons of
		// its new message are left alone.
		if (sent == message) {
			errorIcon.setVisibility(result == null ? VISIBLE : GONE);
			sendProgress.setVisibility(GONE);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Copy applies only to text, which has an empty fileType. The dialog is shared by every
		// long press on this row, so copy must be shown again as well as hidden.
		if (StringUtils.isEmpty(message.fileType)) {
			optionsDialog.show(R.id.copy);
		} else {
			optionsDialog.hide(R.id.copy);
		}
		optionsDialog.show();
		return true;
	}

	@Override
	public void onItemClick(View view) {
		// The dialog does not dismiss itself when a listener is set, so this handler closes it.
		optionsDialog.dismiss();
		int id = view.getId();
		if (id == R.id.copy) {
			ClipboardManager manager = (ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the text as shown, without any JSON wrapper.
			manager.setText(textOf(message));
		} else if (id == R.id.collection) {
			if (msgCollectListener != null) {
				msgCollectListener.onCollect(message);
			}
		} else if (id == R.id.sendother) {
			Intent intent = new Intent(_context, MyFridendListOfShareActivity.class);
			// The share screen receives type "2" together with the message gid.
			intent.putExtra("type", "2");
			intent.putExtra("gid", message.gid);
			_context.startActivity(intent);
		} else if (id == R.id.delete) {
			if (onMessageDeleteListenter != null) {
				onMessageDeleteListenter.onDelete(message);
			}
		}
	}
}
