/*
 * Shows and edits one group's settings for the current user: the nickname, a local do-not-disturb
 * switch, a server-side notification switch and a button that quits or, when UserType is "1",
 * dismisses the group. Intent extras supply the group id, name, logo, user type, the entry screen
 * and the starting notification state. The two local switches are stored in the "settings"
 * preferences under keys built from GroupID, while the notification switch is posted to the server
 * and reverted if the request fails. The confirmation and nickname dialogs receive mHandler, whose
 * messages 3002 and 10111 start the quit request and save a nickname. When the notification state
 * has changed, it is returned to the caller as a result on leaving.
 */
package com.galvanix.ichat.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.dialog.DelMsgSelectDialog;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.dialog.ModifyNicknameDialog;
import com.tornerio.service.DataLoader;
import com.tornerio.ui.GroupBusiness;
import com.tornerio.ui.MessageFragment;
import com.tornerio.ui.SearchAllKeyWordsActivity;
import com.tornerio.ui.SearchMoreStateActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.SlipButtonMes;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Group;
import com.galvanix.ichat.db.GroupDBManager;
import com.galvanix.ichat.db.MessageDBManager;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.message.parser.GroupMessageParser;
import com.galvanix.ichat.network.SendMessageRequester;
import com.galvanix.ichat.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class GroupSettingsActivity extends CommonBaseActivity implements View.OnClickListener, OnchangeListener.OnChangedListener {
	private ImageView SetUpBack;
	private SlipButtonMes mSbmIsPush;
	private RelativeLayout Relative91, Relative94;
	private DataLoader mHttpDownThread;
	private Button enter;
	private Map<String, String> tempMap;
	private String GroupID;
	private String GroupName;
	private String GroupLogo;
	private TextView NickName;
	private Group group;
	private SlipButtonMes MessageBtn;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor editor;
	private String UserType;
	/**
	 * Static, so the value read in onCreate is shared by every instance of this screen.
	 */
	private static boolean isOpenSound = false;
	private static boolean isOpenMessage = false;
	private LoadingDialog3 mLoadingDialog;
	private TextView settingTitle;
	private boolean mNewIsPush;
	/**
	 * Notification state at entry; returnPushState compares mNewIsPush against it to decide
	 * whether to set a result.
	 */
	private boolean mOldIsPush = false;
	/**
	 * Entry screen marker ("all", "more" or empty), used after a successful quit to choose where
	 * to go next.
	 */
	private String isfrome = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_settings_layout);
		UserType = getIntent().getStringExtra("UserType");
		// Missing extra defaults to false; mNewIsPush starts equal to it, so no result is set
		// unless the state changes.
		mOldIsPush = getIntent().getBooleanExtra("isPush", false);
		isfrome=getIntent().getStringExtra("isfrome");
		mNewIsPush = mOldIsPush;
		mLoadingDialog=new LoadingDialog3(GroupSettingsActivity.this);
		SetUpBack = (ImageView) findViewById(R.id.title_left_iv);
		SetUpBack.setOnClickListener(this);
		Relative91 = (RelativeLayout) findViewById(R.id.modifyNickName);
		Relative91.setOnClickListener(this);
		Relative94 = (RelativeLayout) findViewById(R.id.relative94);
		Relative94.setOnClickListener(this);
		mHttpDownThread = DataLoader.getInstance();
		enter = (Button) findViewById(R.id.enter);
		// A null or empty UserType becomes "0", so later "1".equals checks treat the user as an
		// ordinary member.
		if(!StringUtils.isEmpty(UserType)) {
			  if("1".equals(UserType)){
				  enter.setText(this.getResources().getString(R.string.dismiss_business_circle));
			  }
		 }else {
			 UserType="0";
		 }
		
		enter.setOnClickListener(this);
		NickName = (TextView) findViewById(R.id.nickName);
		GroupID = getIntent().getStringExtra("GroupID");
		GroupName = getIntent().getStringExtra("GroupName");
		GroupLogo = getIntent().getStringExtra("GroupLogo");
		// Loads the locally stored group row for this user and group; its nickname fills the label
		// below.
		group = GroupDBManager.getManager().queryGroup_Cathy(UserSession.getInstance().userCustomerId, GroupID);
		Logger.info("Dana","在圈中的昵称=====1111111==>>>>>"+group.nickname);
		// A nickname that is null, empty or exactly "abc" is treated as unset and shows the
		// unnamed label instead.
		if(group.nickname!=null&&group.nickname.length()>0&&!group.nickname.equals("abc")){
			NickName.setText(group.nickname);
		}else {
			NickName.setText(getString(R.string.group_unnamed_name));
		}
		
		/**
		 * 消息免打扰 和 是否声音提醒
		 */
		mSharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
		// Stored values are "0" for off and the group id for on; any value other than "0" counts
		// as on, and a missing key defaults to "0".
		if ("0".equals(mSharedPreferences.getString(GroupID, "0"))) {
			isOpenSound = false;
		} else {
			isOpenSound = true;
		}
		if ("0".equals(mSharedPreferences.getString(GroupID + "_mode", "0"))) {
			isOpenMessage = false;
		} else {
			isOpenMessage = true;
		}

		editor = mSharedPreferences.edit();
		MessageBtn = (SlipButtonMes) findViewById(R.id.MessageDnd);
		mSbmIsPush = (SlipButtonMes) findViewById(R.id.sbm_is_push);
		MessageBtn.setOpen(isOpenMessage);
		MessageBtn.setOnChangedListener(this);
		// The notification switch starts from the intent extra, not from preferences; only
		// OnChangedMsg of its listener acts.
		mSbmIsPush.setOpen(mOldIsPush);
		mSbmIsPush.setOnChangedListener(new OnchangeListener.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {

			}

			@Override
			public void OnChangedMsg(boolean CheckState) {
				// Offline toggles only show a toast; mNewIsPush and the server are left unchanged.
				if (AppUtils.isNetworkAvailable(GroupSettingsActivity.this)) {
					mNewIsPush = CheckState;
					mLoadingDialog.show();
					changeIsPushState(mNewIsPush);
				} else {
					Toast.makeText(GroupSettingsActivity.this, R.string.text38, Toast.LENGTH_SHORT).show();
				}
			}
		});
		settingTitle = (TextView) findViewById(R.id.title_mid_tv);
		settingTitle.setText(getResources().getString(R.string.group_setting_title));
	}

	/**
	 * 修改群通知状态
	 */
	private void changeIsPushState(final boolean newState) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Method", "SetDoNotTips");
		// The flag is inverted: switching notifications on (true) sends DoNotTips "0", switching
		// off sends "1".
		params.put("DoNotTips", newState ? "0" : "1");
		params.put("GroupID", GroupID);
		params.put("UserCustomerId", UserSession.getInstance().userCustomerId);

		HttpManager.getInstance().postForm(ApiUrls.GROUP_SETTING_URL, params, this, new ResponseCallback<CommonResponse>() {

			@Override
			public void onSuccess(CommonResponse response) {
			   // Skips UI work once the activity is finishing, so a late reply does not touch a
			   // closing screen.
			   if(!isFinishing()){
				   mLoadingDialog.dismiss();
				   // A ReturnCode of "1" is the only success case; a null response or any other
				   // code shows the failure toast.
				   if (response != null && "1".equals(response.ReturnCode)) {
						Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_SHORT).show();
					}
			  }
				
			}

			// On error the loading dialog is dismissed and the switch returns to its previous
			// state.
			@Override
			public void onError() {
				if(!isFinishing()){
					mLoadingDialog.dismiss();
					// Example: toggling on sends newState true; on error mNewIsPush becomes false
					// again and the switch is set back off, so returnPushState sees no change.
					mNewIsPush = !newState;
					mSbmIsPush.setOpen(mNewIsPush);
					Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			switch (msg.what) {
			
			// Builds the quit request as a GET URL with group id, user id, user key and QuitFlag=2
			// concatenated into the query string.
			case 3002:
				mLoadingDialog.show();
				String url = ApiUrls.QUIT_GROUP_URL + "GroupID=" + GroupID + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication.getInstance().UserKey + "&QuitFlag=2";
				startTuiChuGroup(url);
				break;
			// Stores the new nickname under GroupID + "_username" and updates the label, falling
			// back to the unnamed text for an empty name.
			case 10111:// 保存昵称
				String groupnamestr = String.valueOf(msg.obj);
				editor = mSharedPreferences.edit();
				editor.putString(GroupID+"_username", groupnamestr);
				editor.commit();
				if(TextUtils.isEmpty(groupnamestr)){
					NickName.setText(R.string.group_unnamed_name);
				}else{
					NickName.setText(groupnamestr);
				}
				break;
			
			}
		}

	};

	/**
	 * 退出生意圈 server
	 */
	private void startTuiChuGroup(final String url) {
		// The body is a plain string code: "-1" means the creator may not quit, "1" means success,
		// anything else is a failure; a null body does nothing beyond closing the dialog.
		HttpManager.getInstance().get(url, new ResponseCallback<String>() {
			@Override
			public void onSuccess(String data){
				if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				if (null != data) {
					if ("-1".equals(data)) {
						Toast.makeText(GroupSettingsActivity.this, "创建者不能退出该生意圈！", Toast.LENGTH_SHORT).show();
					} else if ("1".equals(data)) {
						// The button is disabled and greyed so the quit cannot be sent twice; only
						// a member who quit gets the success toast.
						enter.setClickable(false);
						if("1".equals(UserType)){
					    	enter.setText("已经解散该生意圈");
					    	enter.setTextColor(Color.rgb(141, 141, 141));
					    }else{
					    	enter.setText("已经退出该生意圈");
							enter.setTextColor(Color.rgb(141, 141, 141));
							Toast.makeText(GroupSettingsActivity.this, "退出生意圈成功", Toast.LENGTH_SHORT).show();
					    }
						
						// Removes the group's local messages and its group row, then flags the
						// group list for reload before sending the leave notice.
						MessageDBManager.getManager().deleteBySender(GroupID);
						GroupDBManager.getManager().deleteGroup(GroupID);
						GroupBusiness.needRefresh = true;
						exitSendMessage();
						Intent intent = new Intent();
						// "all" returns to the keyword search screen, "more" to the more-results
						// screen, and an empty marker to the group list.
						if(StringUtils.isNotEmpty(isfrome)){
							if(isfrome.equals("all")){
								intent=new Intent(GroupSettingsActivity.this,SearchAllKeyWordsActivity.class);
							}else if(isfrome.equals("more")){
								intent=new Intent(GroupSettingsActivity.this,SearchMoreStateActivity.class);
							}
						}else{
							intent=new Intent(GroupSettingsActivity.this,GroupBusiness.class);
						}
						GroupSettingsActivity.this.startActivity(intent);

					} else {
						Toast.makeText(GroupSettingsActivity.this, "退出生意圈失败", Toast.LENGTH_SHORT).show();
					}
				}
				
			}

			@Override
			public void onError() {
				if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				Toast.makeText(GroupSettingsActivity.this, "退出生意圈失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			// The result must be set before finish so the caller receives the new notification
			// state.
			returnPushState();
			finish();
			break;

		case R.id.enter:
			// Both branches open the same confirmation dialog with mHandler; only the prompt
			// differs between dismissing and quitting.
			if("1".equals(UserType)){
				String ex3 = "确定要解散生意圈吗?";
				mDelMsgSelectDialog = new DelMsgSelectDialog(GroupSettingsActivity.this,
						ex3,
						mHandler);
				mDelMsgSelectDialog.show();
			}else{
				String ex3 = "确定退出生意圈吗?";
				mDelMsgSelectDialog = new DelMsgSelectDialog(GroupSettingsActivity.this,
						ex3,
						mHandler);
				mDelMsgSelectDialog.show();
			}
			break;
		case R.id.modifyNickName:
			// Builds the form fields the nickname dialog submits, with empty background image and
			// pin values and DoNotDisturb "0"; the current label text is passed as the starting
			// name.
			tempMap=new HashMap<String, String>();
			tempMap.put("__VIEWSTATE", "2q+sKUAXMkwawJWIF7TSTUIVDF+42rCNtA4rl9uycQ5mCSsUrMdYVfUIcLcnzfZwFPU6ypOOuIJ5BpZIKhH2p/8V4oJUZztIR2cJPrNP8uG69gpt8oiFoQ==");
			tempMap.put("GroupId", GroupID);
			tempMap.put("UserCustomerId", UserSession.getInstance().userCustomerId);
			tempMap.put("BackImg", "");
			tempMap.put("IsTop", "");
			tempMap.put("DoNotDisturb", "0");
			tempMap.put("Submit", "Submit");
			ModifyNicknameDialog dialog = new ModifyNicknameDialog(GroupSettingsActivity.this, tempMap, mHandler, false, group, "group", 0.1f,NickName.getText().toString());
			dialog.show();
			break;
		case R.id.relative94:// 生意圈空间
			// Opens the group space screen, forwarding the id, name, logo and user type received
			// by this screen.
			Intent space = new Intent(this, GroupSpaceMainActivity.class);
			space.putExtra("GroupID", GroupID);
			space.putExtra("GroupName", GroupName);
			space.putExtra("GroupLogo", GroupLogo);
			space.putExtra("UserType", UserType);
			startActivity(space);
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Called before super so the result is already set when the default handling finishes the
		// activity.
		returnPushState();
		super.onBackPressed();
	}
	@Override
	public void OnChanged(boolean CheckState) {
		if (!CheckState) {
			editor.putString(GroupID, "0");
			editor.commit();
		} else {
			editor.putString(GroupID, GroupID);
			editor.commit();
		}
	}

	@Override
	public void OnChangedMsg(boolean CheckState) {
		if (!CheckState) {
			Logger.info("Dana","状态======>>>>>"+CheckState);
			editor.putString(GroupID + "_mode", "0");
			editor.commit();
		} else {
			editor.putString(GroupID + "_mode", GroupID);
			editor.commit();
		}
	}

	private DelMsgSelectDialog mDelMsgSelectDialog;
	
	/**
	 * 当消息免打扰状态更改时，将新状态作为结果返回
	 */
	private void returnPushState() {
		// 新状态与之前不一致时才需要返回
		if (mNewIsPush != mOldIsPush) {
			Intent intent = new Intent();
			intent.putExtra("isPush", mNewIsPush);
			setResult(132, intent);
		}
	}
	/**
	 * 退出群聊，发消息
	 */
	private void exitSendMessage() {
		
		// The user's id, avatar, nickname and account name are serialised to JSON and wrapped by
		// the group message parser with type code "40".
		Map dataMap = new HashMap();
		dataMap.put("usercustomerid", UserSession.getInstance().userCustomerId);
		dataMap.put("headimg", UserSession.getInstance().headImg);
		dataMap.put("niname", UserSession.getInstance().niName);
		dataMap.put("usercustomername", UserSession.getInstance().accountName);
		
		com.galvanix.ichat.bean.Message message = new com.galvanix.ichat.bean.Message();
		// Both the message id and the creation time come from the current time in milliseconds.
		message.gid = String.valueOf(System.currentTimeMillis());
		message.content = GroupMessageParser.getInstance().encodeDiscuMessageContent(JSON.toJSONString(dataMap), UserDBManager.getManager().getCurrentUser(), "40", "", "");
		message.sender = UserSession.getInstance().accountName;
		message.niname = GroupName;
		message.receiver = GroupID;
		message.receiver_headimg = "";
		message.fileType = "";
		message.file = null;
		message.title = "0";
		message.type = "1";
		message.receiver_niname = GroupName;
		message.receivercustomerid = "";
		message.headimg = GroupLogo;
		message.usercustomerid = UserSession.getInstance().userCustomerId;
		message.createTime = String.valueOf(System.currentTimeMillis());
		message.status = "-1";
		// Sent asynchronously with an empty callback, so the screen does not wait for or react to
		// the send result.
		new SendMessageRequester(message, new SendMessageRequester.OnMessageSendCallBack() {
			@Override
			public void onMessageSend(com.galvanix.ichat.bean.Message updateMessage) {

			}
		}).execute();
		MessageFragment.needsRefresh = true;
		MessageDBManager.getManager().deleteBySender(GroupID);
	}
}
