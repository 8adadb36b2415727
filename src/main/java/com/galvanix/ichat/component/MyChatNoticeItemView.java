/*
 * Renders a group-notice chat bubble sent by the current user and retries sending it when it has
 * failed. initMessage shows the session user's head image and the "content" key of the message
 * JSON. When the status is "-1", initMessage starts sendMessage at once. sendMessage marks the
 * stored row "-2", runs the progress animation and hands the message to a SendMessageRequester.
 * That requester's callback, onMessageSend, replaces the stored row and sets the error icon. A
 * long press opens the options dialog built in onFinishInflate, whose collect, delete and forward
 * choices go to listeners set from outside.
 */
package com.galvanix.ichat.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tornerio.image.ImageLoader;
import com.tornerio.ui.MyFridendListOfShareActivity;
import com.tornerio.ui.PersonanInformationActivity;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.GlobalMediaPlayer;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.db.MessageDBManager;
import com.galvanix.ichat.network.SendMessageRequester;

import org.json.JSONException;
import org.json.JSONObject;

public class MyChatNoticeItemView extends RelativeLayout implements View.OnClickListener, OptionsDialog.OnOperationListener,SendMessageRequester.OnMessageSendCallBack, View.OnLongClickListener {

	public Context _context;
	public Message message;
	private View erroricon;
	private ImageView sendProgressbar;

	private ChatWebImageView my_image_layout;
	ChatListView.OnMessageCollectListener msgCollectListener;
	private ChatListView.OnMessageDeleteListenter OnMessageDeleteListenter;
	private OptionsDialog optionsDialog;
	private SendMessageRequester requester;
	private ImageView my_headImageView;
	private TextView notice_title;
	private TextView group_notice_content;
	
	/**
	 * gid captured in sendMessage so that onMessageSend can delete the row stored before the send,
	 * which it then replaces with either the failed message or the returned one.
	 */
	private String oldMessageId;

	public MyChatNoticeItemView(Context context) {
		super(context);
		this._context = context;
	}

	public MyChatNoticeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this._context = context;
	}

	public MyChatNoticeItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this._context = context;
	}

	@Override
	public void onFinishInflate() {
		erroricon = findViewById(R.id.erricon);
		sendProgressbar = (ImageView) findViewById(R.id.sendinProgressbar);
		my_headImageView = (ImageView) findViewById(R.id.group_head_img);
		notice_title = (TextView) findViewById(R.id.notice_title);
		group_notice_content = (TextView) findViewById(R.id.group_notice_content);
		super.onFinishInflate();
		optionsDialog = new OptionsDialog(_context);
		optionsDialog.setOperationListener(this);
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	public void setOnMessageCollectListener(ChatListView.OnMessageCollectListener listener){
		msgCollectListener=listener;
	}
	
	public void initMessage(Message message, User user, Friend friend){
		this.message=message;
		
		// The head image URL is used only if it is longer than 2 characters after trimming; for
		// example " ab " trims to "ab" (length 2) and gets the bundled icon instead.
		if(UserSession.getInstance().headImg!=null&&UserSession.getInstance().headImg.trim().length()>2){
						ImageLoader.loadImage(UserSession.getInstance().headImg,my_headImageView);
        }else{
        	my_headImageView.setImageResource(R.drawable.icon_048);
        }
		
		notice_title.setOnClickListener(this);
		// The shown text is not message.content itself but the "content" key of the JSON object it
		// holds.
		String body = JSON.parseObject(message.content).getString("content");
		group_notice_content.setText(body);

		
		my_headImageView.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
	        	Intent intent = new Intent();
	        	// A logged-in user opens their own profile with the session fields as extras;
	        	// otherwise the login screen opens.
	        	if (MChatApplication.getInstance().isLogin) {
	        		intent.setClass(_context, PersonanInformationActivity.class);

	        		intent.putExtra(("othersId"), UserSession.getInstance().userCustomerId);
	        		intent.putExtra(("othersName"), UserSession.getInstance().niName);
	        		intent.putExtra(("BgImgUrl"), UserSession.getInstance().backgroundImg);
	        		intent.putExtra(("HeadImg"), UserSession.getInstance().headImg);
	        		intent.putExtra(("AccountName"), UserSession.getInstance().accountName);
	        		intent.putExtra(("AccountID"), UserSession.getInstance().accountId);
	        		intent.putExtra(("Company"), UserSession.getInstance().company);
	        		intent.putExtra(("UserCustomerId"), UserSession.getInstance().userCustomerId);
	        		intent.putExtra(("UserCustomerName"), UserSession.getInstance().userCustomerName);
	        		intent.putExtra(("CompanyLogoUrl"), UserSession.getInstance().companyLogoUrl);
	        		intent.putExtra(("ProductCount"), UserSession.getInstance().productCount);
	        		intent.putExtra(("CaiGouCount"), UserSession.getInstance().caiGouCount);
	        		intent.putExtra(("JobCount"), UserSession.getInstance().jobCount);
	        		intent.putExtra(("ZiZhiCount"), UserSession.getInstance().ziZhiCount);
	        		intent.putExtra(("UserCustomerId"), UserSession.getInstance().userCustomerId);
	        	}else{
	        		intent.setClass(_context, LoginNewActivity.class);
	        	}

	        	_context.startActivity(intent);				
			}
		});
		
		// Status "-1" marks a failed send: binding such a message retries immediately, and a tap
		// on the error icon retries again.
		if("-1".equals(message.status)){
			erroricon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sendMessage();
				}
			});
			sendMessage();
		}
		
	}



	private void sendMessage() {
		// The message is saved before its status changes, so the updateStatus call by gid has a
		// stored row to change.
		MessageDBManager.getManager().saveMessage(message);
		sendProgressbar.setVisibility(View.VISIBLE);
		sendProgressbar.setImageResource(R.drawable.progress_point);
		// The cast needs the progress_point drawable to be an AnimationDrawable; any other
		// drawable type throws ClassCastException here.
		AnimationDrawable progressbar = (AnimationDrawable) sendProgressbar.getDrawable();
		progressbar.start();
		erroricon.setVisibility(View.GONE);

		// "-2" marks the message as in flight, both in memory and in the store, until
		// onMessageSend sets the final state.
		message.status = "-2";
		MessageDBManager.getManager().updateStatus(message.gid, "-2");
		oldMessageId=message.gid;
		try {
			JSONObject jsonContent = new JSONObject(message.content);
			String infoID = jsonContent.optString("infoID");
			// An infoID of "-1" skips the request entirely. The row is then returned to the failed
			// "-1" state through onMessageSend with no result.
			if(!"-1".equals(infoID)){
				requester = new SendMessageRequester(message, this);
				requester.execute();
			} else {
				onMessageSend(null);
			}
		} catch (JSONException e1) {
			requester = new SendMessageRequester(message, this);
			requester.execute();
		}


	}

	@Override
	public void onItemClick(View tag) {
		optionsDialog.dismiss();
		switch (tag.getId()) {
			case R.id.collection:
				if(msgCollectListener!=null){
					msgCollectListener.onCollect(message);
				}
				break;

			case R.id.delete:
				OnMessageDeleteListenter.onDelete(message);
			break;
			
			case R.id.sendother:
				Intent intent = new Intent(_context,MyFridendListOfShareActivity.class);
				// The share list receives type "2" and the message gid to identify what is
				// forwarded.
				intent.putExtra("type", "2");
				intent.putExtra("gid",message.gid);
				_context.startActivity(intent);
			break;

		}

	}

	@Override
	public boolean onLongClick(View v) {
		optionsDialog.hide(R.id.copy);
		optionsDialog.hide(R.id.sendother);
		optionsDialog.show();
		return false;
	}
	
	public void setOnMessageDeleteListenter(ChatListView.OnMessageDeleteListenter listener){
		OnMessageDeleteListenter=listener;
	}

	@Override
	public void onClick(View v) {

	}


	@Override
	public void onMessageSend(Message result) {
		MessageDBManager.getManager().deleteById(oldMessageId);
		
		if (result==null) {
			message.status = "-1";
			erroricon.setVisibility(View.VISIBLE);
			MessageDBManager.getManager().saveMessage(message);
		} else {
			MessageDBManager.getManager().saveMessage(result);
		    erroricon.setVisibility(View.GONE);
		    GlobalMediaPlayer.getPlayer().start(R.raw.sent_message);
		}

		sendProgressbar.setVisibility(View.GONE);
	}
}
