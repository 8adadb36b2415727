/*
 * initView rebinds a reused row view: it orders the two children by sender side, shows the length
 * and sizes the bubble. Playback goes through the shared GlobalVoicePlayer, keyed by the message's
 * file address, so a tap on the message now playing stops it. The first time a received message
 * plays, its status is set to "2" in memory and through MessageDBManager, and on completion the
 * adapter that was passed in is told about it.
 */
package com.galvanix.ichat.component;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvanix.ichat.adapter.ChatListViewAdapter;
import com.galvanix.ichat.adapter.GroupChatAdapter;
import com.galvanix.ichat.app.GlobalVoicePlayer;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.db.MessageDBManager;
import com.galvanix.ichat.util.StringUtils;

/**
 * A voice message (fileType "2"): a speaker icon and the length in seconds (the content); the
 * bubble is wider for longer messages. A tap plays it (another tap stops it); a played message
 * gets status "2", and when it ends the adapter may go on with the next unplayed voice message.
 * A message flagged voiceStatus 1 starts playing when it is bound.
 */
public class ChatVoiceView extends LinearLayout implements View.OnClickListener {

	private TextView lengthText;
	private ImageView speakerImage;
	private Message message;
	private ChatListViewAdapter chatAdapter;
	private GroupChatAdapter groupAdapter;
	private boolean isMine;

	public ChatVoiceView(Context context) {
		super(context);
		init(context);
	}

	public ChatVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		speakerImage = new ImageView(context);
		speakerImage.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
		lengthText = new TextView(context);
		lengthText.setPadding(padding, 0, padding, 0);
		addView(speakerImage);
		addView(lengthText);
		setOnClickListener(this);
	}

	/**
	 * @param isMine     true for a message the user sent (icon after the text)
	 * @param message    the voice message
	 * @param tempMsg    the message shown in its place when this is a forwarded copy, or null
	 * @param chatAdapter   the one-to-one chat adapter, or null
	 * @param groupAdapter  the group chat adapter, or null
	 */
	public void initView(boolean isMine, Message message, Message tempMsg, ChatListViewAdapter chatAdapter,
			GroupChatAdapter groupAdapter) {
		this.isMine = isMine;
		// When a tempMsg is given, it replaces the message for every later read, including the
		// status update and the completion callback.
		this.message = tempMsg != null ? tempMsg : message;
		this.chatAdapter = chatAdapter;
		this.groupAdapter = groupAdapter;

		// Children are removed and added again on each bind, because a reused view may have been
		// laid out for the other side.
		removeAllViews();
		if (isMine) {
			addView(lengthText);
			addView(speakerImage);
		} else {
			addView(speakerImage);
			addView(lengthText);
		}
		int seconds = 0;
		try {
			// Example: content " 12 " gives 12 seconds; null, empty or non-numeric content gives
			// 0.
			seconds = Integer.parseInt(this.message.content == null ? "0" : this.message.content.trim());
		} catch (NumberFormatException e) {
			seconds = 0;
		}
		lengthText.setText(seconds + "″");
		float density = getResources().getDisplayMetrics().density;
		// The minimum width grows by 2 dp per second from 60 dp and is capped at 60 seconds: 12 s
		// gives 84 dp and 90 s gives 180 dp.
		setMinimumWidth((int) ((60 + Math.min(seconds, 60) * 2) * density));

		if (this.message.voiceStatus == 1) {
			this.message.voiceStatus = 0;
			play();
		}
	}

	private String voiceUrl() {
		String file = message.file;
		if (StringUtils.isEmpty(file)) {
			return null;
		}
		return file.contains("http://") ? file : StringUtils.getOSSFileURI(file);
	}

	@Override
	public void onClick(View v) {
		if (message == null) {
			return;
		}
		String url = voiceUrl();
		if (url != null && GlobalVoicePlayer.getPlayer().isPlaying(url)) {
			GlobalVoicePlayer.getPlayer().stop();
			return;
		}
		play();
	}

	private void play() {
		final String url = voiceUrl();
		if (url == null) {
			return;
		}
		// Only received messages are marked as played, and the write is skipped when the status is
		// already "2", so replaying does not update the database again; the update is keyed by
		// gid.
		if (!isMine && !"2".equals(message.status)) {
			message.status = "2";
			MessageDBManager.getManager().updateStatus(message.gid, "2");
		}
		GlobalVoicePlayer.getPlayer().play(url, new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The one-to-one adapter is told first when both are set; with neither, playback
				// just ends.
				if (chatAdapter != null) {
					chatAdapter.isContinuePlayer(message);
				} else if (groupAdapter != null) {
					groupAdapter.isContinuePlayer(message);
				}
			}
		});
	}
}
