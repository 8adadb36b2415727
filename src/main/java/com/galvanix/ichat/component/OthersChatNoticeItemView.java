/*
 * Shows a group notice posted by another member as one chat row. initMessage fills in the avatar
 * (or a fallback drawable), the poster's display name and the notice text taken from the message's
 * content JSON. It also wires the avatar: a tap opens the member's profile when logged in, or else
 * the login screen, and a long press adds an @-mention to the shared input box. A long press on
 * the row shows an OptionsDialog, and onItemClick routes collect, delete and forward to the
 * listeners passed in through the setters. onFinishInflate must run first, since it finds the
 * child views and creates the dialog.
 */
package com.galvanix.ichat.component;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tornerio.image.ImageLoader;
import com.tornerio.ui.MyFridendListOfShareActivity;
import com.tornerio.ui.PersonanInformationActivity;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.AppUtils;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.network.SendMessageRequester;
import com.galvanix.ichat.util.StringUtils;

public class OthersChatNoticeItemView  extends RelativeLayout implements View.OnClickListener,View.OnLongClickListener,OptionsDialog.OnOperationListener
{
	public  Context _context;
	/**
	 * Set by initMessage; onItemClick hands this message to the collect and delete listeners and
	 * reads its gid for forwarding.
	 */
	public  Message message;
	public  Friend others;
	private ImageView my_headImageView;
	private TextView  othersName;
	private ChatWebImageView my_image_layout;
	private View erroricon;
	private ImageView sendProgressbar;
	private OptionsDialog  optionsDialog;
	/**
	 * The chat input supplied by the caller; this row only appends mentions to it and moves the
	 * caret.
	 */
	private EditText mEditText;
	private TextView notice_title;
	/**
	 * Optional: onItemClick checks it for null before calling onCollect.
	 */
	ChatListView.OnMessageCollectListener msgCollectListener;
	/**
	 * Called without a null check, so setOnMessageDeleteListenter must be called before the delete
	 * entry can be chosen.
	 */
	private ChatListView.OnMessageDeleteListenter OnMessageDeleteListenter;
	private SendMessageRequester requester;
	private String oldMessageId;
	private TextView group_notice_content;
	public OthersChatNoticeItemView(Context context)
	{
		super(context);
		this._context = context;
	}


	public OthersChatNoticeItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this._context  = context;
	}

	public OthersChatNoticeItemView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this._context  = context;
	}
	
	
	public void initMessage(Message message,User user , Friend others,EditText mEditText)
	{
		this.message = message;
		this.others = others;
		this.mEditText = mEditText;
		// The icon is used only when its trimmed length is over 2; for example "ab" or " x " falls
		// back to icon_048.
		if (others.icon!=null && (others.icon.trim().length()>2))
		{
			ImageLoader.loadAvatar(others.icon, my_headImageView);
		}
		else
		{
			my_headImageView.setImageResource(R.drawable.icon_048);
		}
		// A name that is null or blank after trimming falls back to the account.
		if (others.name!=null && (others.name.trim().length()>0))
		{
			othersName.setText(others.name);
		}
		else
		{
			othersName.setText(others.account);
		}
		  // The content must be a JSON object; the notice text is its "content" string.
		  JSONObject json = JSON.parseObject(message.content);
		group_notice_content.setText(json.getString("content"));
		
		// One Intent is built and its target depends on the login flag. Only the profile route
		// gets extras, with niName preferred over UserCustomerName for othersName.
		my_headImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent  = new Intent();
				if(MChatApplication.getInstance().isLogin)
				{
					intent.setClass(_context, PersonanInformationActivity.class);
					intent.putExtra("UserCustomerId", others.UsercustomerId);
					if(StringUtils.isNotEmpty(others.niName))
					{
						intent.putExtra("othersName",others.niName);
					}
					else
					{
						intent.putExtra("othersName", others.UserCustomerName);
					}
				}
				else
				{
					intent.setClass(_context, LoginNewActivity.class);
				}
				_context.startActivity(intent);
			}
		});
		my_headImageView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				String friendName;
				// The name is checked by length only, without trimming, so a name made of spaces
				// still yields "@" followed by those spaces.
				if (others.name != null && others.name.length() > 0) {
					friendName = "@" + others.name;
				} else {
					friendName = "@" + others.account;
				}
				OthersChatNoticeItemView.this.mEditText.append(friendName);
				OthersChatNoticeItemView.this.mEditText.requestFocus();
				AppUtils.showKeyboard(_context, OthersChatNoticeItemView.this.mEditText);
				// The caret is placed at the end of the text, after the appended mention.
				OthersChatNoticeItemView.this.mEditText.setSelection(OthersChatNoticeItemView.this.mEditText.getText().length());
				// Marks the long press on the avatar as handled.
				return true;
			}
		});
		
		
	}

	@Override
	public void onClick(View v)
	{
		
	}
	
	@Override
	public void onFinishInflate() {
		/** 全局的 请求失败的叹号と正在发送*/
		erroricon = findViewById(R.id.erricon);
		sendProgressbar = (ImageView) findViewById(R.id.sendinProgressbar);
		
		my_headImageView = (ImageView) findViewById(R.id.group_head_img);
		group_notice_content = (TextView) findViewById(R.id.group_notice_content);
		othersName = (TextView) findViewById(R.id.othersName);
		notice_title = (TextView) findViewById(R.id.notice_title);
		notice_title.setOnClickListener(this);
		
		super.onFinishInflate();
		// One dialog per row is reused for every long press, with this view as its operation
		// listener.
		optionsDialog = new OptionsDialog(_context);
		optionsDialog.setOperationListener(this);
		
		// The whole row is the click and long-click target, in addition to the avatar's own
		// listeners.
		setOnClickListener(this);
		setOnLongClickListener(this);
		
	}

	@Override
	public void onItemClick(View item)
	{
		// The dialog is dismissed before dispatching; ids that match no case do nothing else.
		optionsDialog.dismiss();
		switch (item.getId()) {
			case R.id.collection:
				if (msgCollectListener != null) {
					msgCollectListener.onCollect(message);
				}
			break;
	
			case R.id.delete:
				OnMessageDeleteListenter.onDelete(message);
			break;
			case R.id.sendother:
				// type 2 forwards to a group
				Intent intent = new Intent(_context,MyFridendListOfShareActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("gid", message.gid);
				_context.startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onLongClick(View v)
	{
		// Copy and forward are hidden before every show, so of the cases onItemClick handles, only
		// collect and delete can be picked from this row.
		optionsDialog.hide(R.id.copy);
		optionsDialog.hide(R.id.sendother);
		
		optionsDialog.show();
		// Returns false, so the long click is not reported as consumed.
		return false;
	}
	
	
	
	/**
	 * A null listener is allowed, since collect is null-checked.
	 */
	public void setOnMessageCollectListener(ChatListView.OnMessageCollectListener collectListener){
		msgCollectListener = collectListener;
	}

	public void setOnMessageDeleteListenter(ChatListView.OnMessageDeleteListenter deleteListenter)
	{
		OnMessageDeleteListenter = deleteListenter;
	}
	
}
