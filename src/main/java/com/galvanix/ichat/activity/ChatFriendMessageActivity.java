/*
 * Runs a one-to-one chat screen. Stored messages are loaded page by page from the local message
 * database into `list`, which ChatListViewAdapter displays. New entries are appended when the user
 * sends text, voice, images, cards, maps, web cards or auto-reply keywords, and when messages
 * arrive from the push connection or a "msgTranspond" broadcast. Every outgoing item goes through
 * submitToSendQueue, then sendNotifyDataListView. onCreate must read the intent extras before
 * initViews builds the views, loads the first page and starts the menu request, whose callback
 * chains into the user-info request that refines the title. Voice recording is driven from
 * dispatchTouchEvent once the audio permission is held, and a bottom menu of up to three buttons
 * can replace the input panel.
 */
package com.galvanix.ichat.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tornerio.bean.DraftMessageBean;
import com.tornerio.bean.MicroStationBean;
import com.tornerio.bean.response.AutoReplyResponse;
import com.tornerio.bean.response.ChatUserInfoResponse;
import com.tornerio.bean.response.MenuResponse;
import com.tornerio.bean.response.UserInfoResponse;
import com.tornerio.bean.response.UserMenuResponse;
import com.tornerio.dialog.LoadingDialog2;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.dialog.SendCardDialog;
import com.tornerio.permissions.AppPermissions;
import com.tornerio.permissions.PermissionRequest;
import com.tornerio.popup.SubMenuPopupWindow;
import com.tornerio.ui.AutoReplySelectActivity;
import com.tornerio.ui.MessageFragment;
import com.tornerio.ui.PersonanInformationActivity;
import com.tornerio.ui.ShowNetPagesActivity;
import com.tornerio.ui.SplanshActivity;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.utils.VoiceRecorder;
import com.tornerio.view.RoundImageView;
import com.example.ui.R;
import com.galvanix.cim.nio.constant.CIMConstant;
import com.galvanix.cim.nio.mutual.ReplyBody;
import com.galvanix.cim.nio.mutual.SentBody;
import com.galvanix.ichat.adapter.ChatListViewAdapter;
import com.galvanix.ichat.app.CIMMonitorFragmentActivity;
import com.galvanix.ichat.app.Constant;
import com.galvanix.ichat.app.GlobalMediaPlayer;
import com.galvanix.ichat.app.GlobalVoicePlayer;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.app.URLConstant;
import com.galvanix.ichat.bean.Friend;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.bean.Page;
import com.galvanix.ichat.bean.RequestMessage;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.component.ChatListView;
import com.galvanix.ichat.component.CustomInputPanelView;
import com.galvanix.ichat.component.SimpleInputPanelView;
import com.galvanix.ichat.db.DraftMessageDBManager;
import com.galvanix.ichat.db.FriendDBManager;
import com.galvanix.ichat.db.MessageDBManager;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.message.parser.GroupMessageParser;
import com.galvanix.ichat.message.parser.MessageParserFactory;
import com.galvanix.ichat.network.HttpAPIRequester;
import com.galvanix.ichat.network.HttpAPIResponser;
import com.galvanix.ichat.network.SendMessageRequester;
import com.galvanix.ichat.util.BitmapUtil;
import com.galvanix.ichat.util.ChatRecordTimeAscComparator;
import com.galvanix.ichat.util.MessageUtil;
import com.galvanix.ichat.util.StringUtils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 好友聊天界面
 */
@SuppressLint("ShowToast")
public class ChatFriendMessageActivity extends CIMMonitorFragmentActivity implements View.OnClickListener, AppPermissions.PermissionCallbacks, ChatListView.OnPreviouListener, SimpleInputPanelView.OnOperationListener, HttpAPIResponser
{
	/**
	 * Static flag read by onResume. When it is true, onResume clears it and loads a remark name
	 * from the "backNameString" preference into the title, so whoever sets it must store that
	 * preference first.
	 */
	public static boolean isCheck = false;
	/**
	 * Context used for intents, dialogs and keyboard hiding, including inside anonymous listeners
	 * where `this` would mean the listener.
	 */
	Context mContext = ChatFriendMessageActivity.this;
	/**
	 * Hidden in initViews and made visible again by doUserMenuDetail when the menu response has at
	 * least one top-level button.
	 */
	private ImageView messageImageView_;
	/** 聊天内容列表 **/
	private ChatListView chatListView;
	/** 自定义输入法 **/
	public CustomInputPanelView customInputPanelView;
	/**
	 * 对方的头像
	 **/
	private RoundImageView others_headImg;

	private ArrayList<MenuResponse.MainMenuEntity> menu_list;

	/**
	 * One-based page index passed to the message queries. onPreviou increments it before loading,
	 * and loadChatRecord decrements it when that page comes back empty, so it stays on the last
	 * page that held records. With an empty history it can fall to 0, and sendNotifyDataListView
	 * or onMessageReceived put it back to 1 once the first item is added.
	 */
	private int currentPage = 1;
	/**
	 * 聊天记录
	 */
	private ArrayList<Message> list = null;
	/**
	 * Fallback display name, used when the "othersName" extra is empty; the user-info response can
	 * later overwrite it.
	 */
	private String othersName = "123456";
	/**
	 * Peer account used in database queries, draft keys and message sender/receiver fields;
	 * onCreate falls back to "admin" when the extra is empty, and the menu and auto-reply URLs map
	 * "admin" to the literal "www".
	 */
	private String othersId = "admin";
	/**
	 * Peer customer id. It stays "" unless the "UserCustomerId" extra is present, filters
	 * "msgTranspond" broadcasts, goes into outgoing messages as receivercustomerid and builds the
	 * user-info URL; when empty, the header avatar is hidden.
	 */
	private String otherUserCustomerId = "";
	/**
	 *  他人头像
	 */
	private String otherHeadImg = "";
	/**
	 * Message type given to ordinary direct messages and auto-reply messages when the peer is
	 * neither the session's leaguer account nor a type "2" conversation.
	 */
	private String messageType = "0";//消息的type
	private ChatListViewAdapter adapter;
	private EditText messageEditText;
	/**
	 * Target file for the current recording, named with a random UUID under Constant.CACHE_DIR;
	 * only its bare name is sent, and it is deleted when a recording is discarded.
	 */
	private File voiceFile;
	/**
	 * True from a press inside the voice button until release or cancel; ACTION_UP and ACTION_MOVE
	 * only act on the recording while it is set.
	 */
	boolean isVoiceRecording = false;
	/**
	 * Recording start and end in milliseconds; the sent duration is the difference divided by 1000
	 * with integer division, so 2500 ms becomes 2 and anything under 1000 ms becomes 0 and is
	 * discarded.
	 */
	private long startTime;
	private long endTime;
	private TextView voiceButton;
	/**
	 * The active VoiceRecorder, non-null only while a recording is running; a new press, a release
	 * and cancelVoiceRecording each stop, convert to WAV format and release it before dropping the
	 * reference.
	 */
	private VoiceRecorder util = null;
	/**
	 * Current user from the local database, needed for the sender account, display name and icon
	 * of every outgoing message, so it must be loaded before anything is sent.
	 */
	private User self;
	/**
	 * Used only by sendAllyRequest; it calls back into this activity through the HttpAPIResponser
	 * methods getRequestParams, onRequest, onSuccess and onFailed.
	 */
	private HttpAPIRequester requester;

	/**
	 * Friend request built by sendAllyRequest and read back by getRequestParams, so it must be
	 * assigned before the requester runs.
	 */
	private RequestMessage message;
	/**
	 * Starts as an empty entity so the title code and startPersonActivity can call its getters
	 * before the user-info request finishes; replaced by the first entry of that response.
	 */
	private ChatUserInfoResponse.UserInfoEntity userInfoEntity = new ChatUserInfoResponse.UserInfoEntity();
	private String from = "100";
	/**
	 * Conversation kind from the "type" extra; "2" skips header-avatar setup, blocks opening the
	 * profile, gives sent messages type "200" and sends the first menu button to the news-list
	 * request.
	 */
	private String type = "0";
	/**
	 * One map reused for every friend request; getRequestParams overwrites the same five keys each
	 * time instead of building a new map.
	 */
	private HashMap<String, Object> apiParams = new HashMap<String, Object>();
	private String bgImageUrl = "";
	private LoadingDialog2 progressDialog;
	private String isGuanzhued;
	/**
	 * 详情界面获取到的数据
	 */
	private String AccountID;
	private String Company;
	private TextView title;
	private RelativeLayout addfriend_guanzhu_layout;
	private TextView addfriend;
	private SubMenuPopupWindow mPanel_Class_PopupWindow;
	private ImageView business_back;
	private SendCardDialog mSend_Msg_Dialog;
	private TextView hint_text;
	private TextView hint_text_;
	private LinearLayout panel_menu;
	private TextView panel_item1;
	private TextView panel_item2;
	private TextView panel_item3;
	private ImageView panel_menu_image;
	private RelativeLayout message_layout;
	private View view1;
	private View view2;
	private View view3;
	private String hasHongdian;
	/**
	 * Top-level menu buttons from the user menu response; only counts of one to three are laid
	 * out, with index 0, 1 and 2 mapped to view1, view2 and view3.
	 */
	private ArrayList<UserMenuResponse.ButtonEntity> yijimenulist;
	/**
	 * Sub-button lists for the three top-level buttons, rebuilt by doUserMenuDetail; a non-empty
	 * list makes its button open a SubMenuPopupWindow, otherwise the button runs its own top-level
	 * action.
	 */
	private ArrayList<UserMenuResponse.ButtonEntity.SubButtonEntity> menu1_list;
	private ArrayList<UserMenuResponse.ButtonEntity.SubButtonEntity> menu2_list;
	private ArrayList<UserMenuResponse.ButtonEntity.SubButtonEntity> menu3_list;
	private ImageView panel_menu_span_image1;
	private ImageView panel_menu_span_image2;
	private ImageView panel_menu_span_image3;
	private String mGroupID;
	/**
	 * Preferences file "settings", holding the "backNameString" remark read in onResume and the
	 * per-group "_addType" flags that submitToSendQueue checks.
	 */
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor editor;
	private String formatAccount;
	private String groupHead;
	/**
	 * Gates the voice branch of dispatchTouchEvent; only onCllauioPermission sets it, and only
	 * when RECORD_AUDIO is already held, so after a grant the next press on the voice button
	 * re-checks and sets it.
	 */
	private boolean isAudioPermission;
	/**
	 * Permission request code for RECORD_AUDIO; it travels through the permission callbacks, which
	 * are separate from the activity-result code 3 used for cards.
	 */
	private static final int READ_ANDROID_PERMISSION_STATE = 3;
	private String mGroupName;
	/**
	 * Non-empty when the chat was opened from a group context; it switches loading to
	 * queryChamberMessage, routes sending through the group path and skips marking messages as
	 * read.
	 */
	private String fromMessage;
	/**
	 * When true, the user-info response also replaces othersId and the header avatar, not just the
	 * display name.
	 */
	private boolean isFromCompanyName;
	/**
	 * Remark name for the peer; when set it takes priority over othersName and othersId in the
	 * title.
	 */
	private String backName;
	private List<Friend> friends;

	/**
	 * 语音权限
	 */
	@PermissionRequest(requestCode = READ_ANDROID_PERMISSION_STATE)
	public void onCllauioPermission()
	{
		// Runs through dispatchTouchEvent when a press starts on the visible voice button, so the
		// audio permission is asked for when the user first tries to record.
		String[] perms = {Manifest.permission.RECORD_AUDIO};
		// When the permission is already held, the flag is set during the same touch event, so
		// dispatchTouchEvent goes straight on to start recording for this press.
		if (AppPermissions.hasPermissions(this, perms)){
			isAudioPermission = true;
	
		}else {
			// Otherwise the system prompt is shown; the outcome comes back through
			// onRequestPermissionsResult, which hands it to AppPermissions, and a denial leads to
			// onPermissionsDenied showing an explanation dialog.
			AppPermissions.requestPermissions(ChatFriendMessageActivity.this,"是否允许访问语音", READ_ANDROID_PERMISSION_STATE, perms);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_chat);
		MessageFragment.needsRefresh = true;
		requester = new HttpAPIRequester(this);
		mSharedPreferences=getSharedPreferences("settings", Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
		othersId = getIntent().getStringExtra("othersId");
		fromMessage =getIntent().getStringExtra("fromMessage");
		mGroupID=getIntent().getStringExtra("GroupID");
		mGroupName=getIntent().getStringExtra("mGroupName");
		groupHead=getIntent().getStringExtra("groupHead");
		formatAccount=getIntent().getStringExtra("formatAccount");
		currentUserCustomerId=getIntent().getStringExtra("currentUserCustomerId");
		isFromCompanyName=getIntent().getBooleanExtra("isFromCompanyName",false);
		// Only a non-null extra overwrites backName, and the friend-remark loop further down can
		// still replace it.
		if(getIntent().getStringExtra("backname")!=null){
			backName =getIntent().getStringExtra("backname");
		}

		if (StringUtils.isEmpty(othersId))
		{
			othersId = "admin";
		}
		othersName = getIntent().getStringExtra("othersName");
		//清空信息的广播
		IntentFilter intentFilter =new IntentFilter();
		intentFilter.addAction("com.ui.MessageFragment.clear_message");
		// Registered here and unregistered in onDestroy; receiving the clear action empties the
		// input box.
		registerReceiver(mBroadCastReceiver,intentFilter);
		if (StringUtils.isEmpty(othersName))
		{
			othersName = "123456";
		}
		// Draft restored only when the stored row's user id equals othersId exactly; the box then
		// gets focus and the keyboard opens so the user can continue typing.
		DraftMessageBean black =DraftMessageDBManager.getManager().searchDraftMessageBean(othersId.trim());
		messageEditText = (EditText) findViewById(R.id.messageEditText);
		if(black!=null && black.getUserid().equals(othersId)){
			messageEditText.setText(black.getContent());
			messageEditText.setFocusable(true);
			messageEditText.setFocusableInTouchMode(true);
			messageEditText.requestFocus();
			AppUtils.showKeyboard(this,messageEditText);
		}
		// Every text change writes the whole box content as a draft of type "1" for this peer, and
		// an empty box deletes the draft, so clearing the box anywhere also removes the stored
		// draft.
		messageEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//监听输入框内容,一旦输入信息就保存到草稿箱
				String content = messageEditText.getText().toString();
				if(StringUtils.isEmpty(content)){
					DraftMessageDBManager.getManager().deleteDraftMessageBean(othersId );
				}else {
					DraftMessageBean draftMessageBean = new DraftMessageBean();
					draftMessageBean.setContent(content);
					draftMessageBean.setUserid(othersId);
					draftMessageBean.setType("1");
					DraftMessageDBManager.getManager().saveDraftMessage(draftMessageBean );
				}

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,  int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		if (getIntent().getStringExtra("type") != null)
		{
			type = getIntent().getStringExtra("type");
		}
		if (getIntent().getStringExtra("UserCustomerId") != null)
		{
			otherUserCustomerId = getIntent().getStringExtra("UserCustomerId");
		}

		otherHeadImg = getIntent().getStringExtra("headimg");
		isFromGuanzhu = getIntent().getStringExtra("isFromGuanzhu");

		// Opening from a follow entry while logged out starts the splash screen and calls
		// finish(); finish() only schedules closing, so the rest of onCreate still runs.
		if ("1".equals(isFromGuanzhu)&&"false".equals(AppUtils.getLoginStatus()))
		{
			startActivity(new Intent(this, SplanshActivity.class));
			finish();
		}

		if (getIntent().getStringExtra("from") != null)
		{
			from = getIntent().getStringExtra("from");
		}
		// Loaded here because initViews and the send paths read self's account, name and icon.
		self = UserDBManager.getManager().getCurrentUser();
		/*
		 *判断 从好友列表进来的时候，如果有备注，显示备注
		 */
		friends = FriendDBManager.getManager().queryFriendList();
		// Looks for the friend whose UsercustomerId matches the peer; `continue` keeps the scan
		// going, so the last matching friend with a non-empty motto sets backName.
		if(otherUserCustomerId !=null && friends !=null){
			for (Friend friend:friends) {
				//判断有备注
				if(otherUserCustomerId.equals(friend.UsercustomerId )){
					if(!TextUtils.isEmpty(friend.motto)){
						backName  = friend.motto;
						continue;
					}
				}
			}
		}

		// Must run after all extras above are read, because initViews uses type, otherHeadImg,
		// otherUserCustomerId, fromMessage and backName.
		initViews();
		//消息转发
		IntentFilter intent =new IntentFilter();
		intent.addAction("msgTranspond");
		// Forwarded messages arrive on this action; mReceiver appends them when they are addressed
		// to the current peer.
		registerReceiver(mReceiver,intent);

	}


	/**
	 * Main-thread handler. What 1024 scrolls the list to its end and is posted 100 ms after each
	 * append in sendNotifyDataListView. What 10101 is handled with the card_* fields filled from
	 * request code 100: they become a JSON map sent with fileType "4" and title "0", then the card
	 * dialog is closed. This handler is given to SendCardDialog and to the input panel's
	 * bindListView.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case 1024:

				// Selecting position list.size(), one past the last index, puts the view at the
				// end of the list.
				chatListView.setSelection(list.size());

				break;
				case 10101 :
					Map<String ,String> cardMap =new HashMap<String, String>();
					cardMap.put("UserCustomerId",card_usercustomerid);
					cardMap.put("niName",card_niname);
					cardMap.put("UserCustomerName",card_usercustomername);
					cardMap.put("HeadImg",card_headimg);
					cardMap.put("CompanyName",card_company);
					cardMap.put("DeptName",card_dept);
					cardMap.put("Profession",card_profress);
						submitToSendQueue(JSON.toJSONString(cardMap),null,"4","0",null);
					mSend_Msg_Dialog.dismiss();
					break;
			default:
				break;
			}

		}

	};
	/**
	 * Own customer id from the intent extras.
	 */
	private String currentUserCustomerId;
	/**
	 * Chosen business-card fields from request code 100, read when the 10101 handler message
	 * builds the card; card_niname is also passed to the profile page.
	 */
	private String card_usercustomername;
	private String card_usercustomerid;
	private String card_niname;
	private String card_backname;
	private String card_headimg;
	private String card_company;
	private String card_dept;
	private String card_profress;
	private String isFromGuanzhu;
	/**
	 * Clears the input box on the clear-message action; the text watcher then deletes the stored
	 * draft for this peer.
	 */
	private BroadcastReceiver mBroadCastReceiver= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction().trim();
			if(!StringUtils.isEmpty(action)){
				if(action.equals("com.ui.MessageFragment.clear_message")){
					messageEditText.setText("");
				}
			}
		}
	};
	/**
	 * Keyword list from the user menu response; gotoSelectAutoReplyActivity only opens the picker
	 * while it is non-empty.
	 */
	private ArrayList<String> autoReplyList = null;
	/**
	 * Empty until initGetWeiZhanUrl gets a response with status 1, so the first tap on the web
	 * icon only starts the fetch and a later tap sends the card.
	 */
	private String webUrl="";
	/**
	 * AccountId parsed from a third-button menu URL; it keeps its previous value when a URL has no
	 * such parameter.
	 */
	private String otherAccountId;



	/**
	 * Touches are handled at activity level so a press, drag and release on the voice button can
	 * be followed even after the finger leaves the button, and every event still reaches the
	 * normal dispatch at the end.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Bounds test in window coordinates: the press must fall inside the button's window
		// position plus its width and height, and the button must be visible.
		if (!isAudioPermission && event.getAction() == MotionEvent.ACTION_DOWN)
		{
			View vb = findViewById(R.id.voiceButton);
			int[] p = new int[2];
			vb.getLocationInWindow(p);
			if (vb.getVisibility() == View.VISIBLE && event.getY() >= p[1] && event.getY() <= p[1] + vb.getHeight()
					&& event.getX() >= p[0] && event.getX() <= p[0] + vb.getWidth())
			{
				onCllauioPermission();
			}
		}
		// Without the permission flag, no recording logic runs and the event simply passes
		// through.
		if (isAudioPermission){
			if (voiceButton == null)
			{
				voiceButton = (TextView) findViewById(R.id.voiceButton);
			}
			//录音按钮不可见状态不处理
			if (voiceButton.getVisibility() != View.VISIBLE)
			{
				return super.dispatchTouchEvent(event);
			}
			//获取控件的位置
			int[] l = new int[2];
			voiceButton.getLocationInWindow(l);

			switch (event.getAction())
			{

				case MotionEvent.ACTION_DOWN:
					// 判断当前触摸位置是否在控件内
					if (event.getY() >= l[1] && event.getY() <= l[1] + voiceButton.getHeight() && event.getX() >= l[0]
							&& event.getX() <= l[0] + voiceButton.getWidth()) {
						// A press inside the button plays the start sound, shows the animated
						// hint, releases any leftover recorder and starts a new one that writes a
						// ".raw" temporary beside the final file.
						GlobalMediaPlayer.getPlayer().start(R.raw.startrecord);
						isVoiceRecording = true;
						voiceButton.setBackgroundResource(R.drawable.corners_bg_voice_gray_press);
						try {
							findViewById(R.id.voice_hint_layout).setVisibility(View.VISIBLE);
							AnimationDrawable drawable = (AnimationDrawable) ((ImageView) findViewById(R.id.voice_hint_flash)).getDrawable();
							drawable.start();
							voiceFile = new File(Constant.CACHE_DIR + "/" + UUID.randomUUID().toString());
							if (util != null) {
								util.stop();
								util.setFormat(VoiceRecorder.FORMAT_WAV);
								util.release();
								util = null;
							}
							// An exception here is only printed, so isVoiceRecording can remain
							// true with no recorder; ACTION_UP's own try block covers that case.
							util = new VoiceRecorder(null, voiceFile.getAbsolutePath() + ".raw", voiceFile.getAbsolutePath());
							startTime = System.currentTimeMillis();
							util.start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				// Release ends the recording and resets the hint. The clip is sent only when the
				// finger is still inside the button and at least one whole second passed. Example:
				// press at 1000 ms and release at 3400 ms gives content "2" with fileType "2" and
				// the bare file name; release outside the button, or after 900 ms, deletes the
				// file.
				case MotionEvent.ACTION_UP:
					if (isVoiceRecording) {
						endTime = System.currentTimeMillis();
 						try {
							util.stop();
							util.setFormat(VoiceRecorder.FORMAT_WAV);
							util.release();
							util = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
						voiceButton.setBackgroundResource(R.drawable.corners_bg_voice_gray);
						//隐藏正在录音布局
						findViewById(R.id.voice_hint_layout).setVisibility(View.GONE);
						//初始化正在录音提示文字
						((TextView)findViewById(R.id.voiceHintText)).setText("上滑手指，取消发送");
						findViewById(R.id.voiceHintText).setBackgroundDrawable(null);
						//松开手指时，如果还在录音按钮，则表示正常发送
						if (event.getY() >= l[1] && event.getY() <= l[1] + voiceButton.getHeight() && event.getX() >= l[0]
								&& event.getX() <= l[0] + voiceButton.getWidth()&& ((endTime - startTime) / 1000)>0) {
							submitToSendQueue(String.valueOf((endTime - startTime) / 1000), voiceFile.getName(), "2", "0", null);
						} else {
							FileUtils.deleteQuietly(voiceFile);
						}
					}else{
						voiceButton.setBackgroundResource(R.drawable.corners_bg_voice_gray);
						findViewById(R.id.voice_hint_layout).setVisibility(View.GONE);
					}
					isVoiceRecording = false;
					break;
				// While recording, moving out of the button bounds changes the hint to
				// release-to-cancel on a red background, and moving back restores the slide-up
				// hint; the send decision itself is made on release.
				case MotionEvent.ACTION_MOVE:
					// 是否滑出录音按钮范围
					if (isVoiceRecording) {
						if (event.getY() >= l[1] && event.getY() <= l[1] + voiceButton.getHeight() && event.getX() >= l[0]
								&& event.getX() <= l[0] + voiceButton.getWidth()) {
							((TextView)findViewById(R.id.voiceHintText)).setText("上滑手指，取消发送");
							findViewById(R.id.voiceHintText).setBackgroundDrawable(null);
						} else {
							((TextView)findViewById(R.id.voiceHintText)).setText("松开手指，取消发送");
							findViewById(R.id.voiceHintText).setBackgroundResource(R.drawable.red_bg);
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancelled gesture discards the recording, deleting the file and resetting
					// the UI.
					cancelVoiceRecording();
					break;
				default:
					break;
			}
		}
			return super.dispatchTouchEvent(event);

	}

	public void initViews()
	{
		// Static flag set while this screen is shown and cleared in onPause.
		Constant.BuildIconUrl.isReading = true;
		business_back = (ImageView) findViewById(R.id.business_imageButton_back);
		business_back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.TITLE_TEXT);
		// Initial title priority is remark name, then othersName, then othersId; startGetUserInfo
		// later rewrites it with the company appended.
		if(StringUtils.isNotEmpty(backName)){
			title.setText(backName);
		}else{
			if (othersName != null && othersName.length() > 0)
			{
				title.setText(othersName);
			}
			else
			{
				title.setText(othersId);
			}

		}
		// The single list shared with the adapter; every later append and history load works on
		// this same instance.
		list = new ArrayList<Message>();

		chatListView = (ChatListView) findViewById(R.id.chat_list);
		chatListView.setOnPreviouListener(this);
		//chatListView加上此监听作用是：点击ListView就隐藏键盘
		chatListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					AppUtils.hideKeyboard(mContext,v);
					findViewById(R.id.emoticoPanelView).setVisibility(View.GONE);
					findViewById(R.id.panelAioTool).setVisibility(View.GONE);
				return false;
			}
		});

		others_headImg = (RoundImageView) findViewById(R.id.TOP_RIGHT_IMAGEBUTTON);
		// For type "2" the header avatar gets no image, listener or visibility change here.
		if (!type.equals("2"))
		{
			others_headImg.setUserHeadImageUrl(otherHeadImg);
			others_headImg.setOnClickListener(this);
			if (TextUtils.isEmpty(otherUserCustomerId))
			{
				others_headImg.setVisibility(View.GONE);
			}
			else
			{
				others_headImg.setVisibility(View.VISIBLE);
			}
		}

		customInputPanelView = (CustomInputPanelView) findViewById(R.id.customInputPanelView);
		customInputPanelView.setOnOperationListener(this);
		customInputPanelView.changeLayout();
		voiceButton = (TextView) findViewById(R.id.voiceButton);

		// Messages from the peer are marked read only in direct-chat mode.
		if (StringUtils.isEmpty(fromMessage))
		{
			MessageDBManager.getManager().readBySender(othersId);
		}
		self = UserDBManager.getManager().getCurrentUser();
		// The adapter falls back to othersId as display name when othersName is blank.
		if (othersName != null && othersName.trim().length() > 0)
		{
			adapter = new ChatListViewAdapter(this, list, othersId, othersName, otherUserCustomerId, otherHeadImg, self);
		}
		else
		{
			adapter = new ChatListViewAdapter(this, list, othersId, othersId, otherUserCustomerId, otherHeadImg,self);
		}
		// Tapping the peer's avatar in a message opens the profile unless the peer is the current
		// session's leaguer or the chat is type "2"; the friend flag is "1" when the local friend
		// table has the peer, else "0".
		adapter.setOnBtnClickListener(new ChatListViewAdapter.ChatBtnClickImpl()
		{

			@Override
			public void btnClick()
			{//点击头像跳转
				if((otherUserCustomerId!=null&&!otherUserCustomerId.equals(UserSession.getInstance().leaguerId))&&(!type.equals("2")))
				{
					if (FriendDBManager.getManager().queryFriend(othersId) == null) {

						startPersonActivity("0");
					}else
					{
						startPersonActivity("1");
					}

				}
			}

		});
		// The adapter must be attached before loadChatRecord, which calls notifyDataSetChanged and
		// setSelection on it.
		chatListView.setAdapter(adapter);
		// Loads page currentPage, which is 1 here.
		loadChatRecord();
		addfriend_guanzhu_layout = (RelativeLayout) findViewById(R.id.purchase_click);
		addfriend = (TextView) findViewById(R.id.addfriend_text);
		addfriend.setOnClickListener(this);

		hint_text = (TextView) findViewById(R.id.hint_text);
		hint_text_ = (TextView) findViewById(R.id.hint_text_);
		message_layout = (RelativeLayout)findViewById(R.id.message_layout);
		message_layout.setOnClickListener(this);

		panel_menu = (LinearLayout)findViewById(R.id.panel_menu);
		panel_menu_image = (ImageView)findViewById(R.id.panel_menu_image);
		panel_menu_image.setOnClickListener(this);

		// The three menu button views are inflated once and reused: doUserMenuDetail and
		// doMainMenu add them to panel_menu according to the button count.
		view1 = LinearLayout.inflate(mContext, R.layout.panel_menu_class, null);
		panel_item1 = (TextView)view1.findViewById(R.id.panel_item1);
		panel_menu_span_image1 = (ImageView)view1.findViewById(R.id.panel_menu_span_image1);

		view2 = LinearLayout.inflate(mContext, R.layout.panel_menu_class_two, null);
		panel_item2=(TextView)view2.findViewById(R.id.panel_item2);
		panel_menu_span_image2 = (ImageView)view2.findViewById(R.id.panel_menu_span_image2);

		view3 = LinearLayout.inflate(mContext, R.layout.panel_menu_class_three, null);
		panel_item3=(TextView)view3.findViewById(R.id.panel_item3);
		panel_menu_span_image3= (ImageView)view3.findViewById(R.id.panel_menu_span_image3);
		findViewById(R.id.chat_web_iv).setOnClickListener(this);

		// Customer-service mode hides the header avatar and parts of the input panel.
		if (getIntent().getStringExtra("IsFromKeFu") != null && "yes".equals(getIntent().getStringExtra("IsFromKeFu")))
		{
			others_headImg.setVisibility(View.GONE);
			customInputPanelView.hiddenViews();
		}

		messageImageView_ = (ImageView) findViewById(R.id.messageImageView_);
		messageImageView_.setVisibility(View.GONE);
		// Both a tap and focus gain open the custom panel, then scroll to the bottom after 200 ms
		// so the panel has time to lay out first.
		findViewById(R.id.messageEditText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customInputPanelView.show();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						chatListView.setSelection(chatListView.getBottom());
					}
				},200);
			}
		});
		//监听软键盘的展示
		findViewById(R.id.messageEditText).setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					customInputPanelView.show();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							//自动适应并定位到最底部
							chatListView.setSelection(chatListView.getBottom());
						}
					},200);

				}
			}
		});

		isGuanzhued = getIntent().getStringExtra("IsGuanZhued");
		AccountID = getIntent().getStringExtra("AccountID");
		Company = getIntent().getStringExtra("Company");
		if(getIntent().getStringExtra("BgImgUrl")!=null){
			bgImageUrl = getIntent().getStringExtra("BgImgUrl");
		}
		hasHongdian = getIntent().getStringExtra("hasHongdian");
		// Starts the menu request; its callbacks in turn start the user-info request.
		startGetUserCustomerInfoMenu();


		listViewItemToFit();

		// The panel gets the list and the handler so it can control scrolling from its side.
		customInputPanelView.bindListView(chatListView,mHandler);


	}

	private void listViewItemToFit() {
	}

	/**
	 * 接收消息
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		// Accepts only a serialized Message under "msg" whose receivercustomerid equals the peer's
		// customer id; it is appended and shown, but not saved here.
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null){
				Message message = (Message) intent.getSerializableExtra("msg");
				if (message!=null){
					if(message.receivercustomerid.equals(otherUserCustomerId)){
						// A time header is shown when AppUtils.isRefreshDue returns true for this
						// createTime, and that time becomes the shared lastTime reference for
						// later messages.
						if (AppUtils.isRefreshDue(Long.parseLong(message.createTime))) {
							message.setShowTime(true);
							MChatApplication.getInstance().lastTime = Long.parseLong(message.createTime);
						}
						list.add(message);
						adapter.notifyDataSetChanged();
						chatListView.setSelection(chatListView.getBottom());
					}
				}
			}
		}
	};

	/**
	 * Loads one page of history. Group mode queries by othersId and AccountID, direct mode by
	 * othersId alone. previousComplete ends the pull indicator, and a page with fewer than 10
	 * records marks the history as fully loaded.
	 */
	@SuppressWarnings("unused")
	public void loadChatRecord()
	{
		List<Message> tempList;
		if (!StringUtils.isEmpty(fromMessage)) {
			tempList = MessageDBManager.getManager().queryChamberMessage(othersId, AccountID, currentPage);
		}else{
			tempList = MessageDBManager.getManager().queryMessage(othersId, currentPage);
		}
		chatListView.previousComplete();
		if (tempList != null && tempList.size() < 10)
		{
			chatListView.setIsLoadOver(true);
		}

		if (tempList == null || tempList.isEmpty())
		{
			// An empty page undoes the increment from onPreviou, so the next pull asks for the
			// same page again.
			currentPage--;
		}
		else
		{
			//把所有的记录集合到一个集合里面
			list.addAll(tempList);
			//对集合的数据进行排序
			Collections.sort(list, new ChatRecordTimeAscComparator());
			MChatApplication.getInstance().lastTime = Long.parseLong(list.get(0).createTime );
			list.get(0).setShowTime(true);

			Logger.info("msg",">>>>>>>>>size===="+list.size());
			//给每个消息赋值时间
			for (int i = 0; i < list.size(); i++){
				if (AppUtils.isRefreshDue(Long.parseLong(list.get(i).createTime))){
					list.get(i).setShowTime(true);
					MChatApplication.getInstance().lastTime = Long.parseLong(list.get(i).createTime);
				}

			}
			adapter.notifyDataSetChanged();
			// Page 1 jumps to the end. A later page selects tempList.size(), which after the sort
			// is the index of the item that was on top before. Example: 10 older records on page 2
			// give selection 10, so the view stays where the user was.
			if (currentPage == 1)
			{//定位到最后一行
				chatListView.setSelection(list.size());
			}
			else
			{//定位到刚才的位置
				chatListView.setSelection(tempList.size());
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only successful results are handled, and each request code maps to one kind of outgoing
		// content.
		if (resultCode == android.app.Activity.RESULT_OK)
		{
			if (requestCode == 1)//拍照
			{
				try
				{
					// The camera wrote into customInputPanelView.photoFile, and the decode path
					// rebuilds it from Constant.CACHE_DIR plus that file's name, so the photo file
					// must live in the cache directory.
					Bitmap mBitmap = BitmapFactory.decodeFile(Constant.CACHE_DIR + "/" + customInputPanelView.photoFile.getName(), null);
					if (mBitmap == null)
					{
						Toast.makeText(this, "请选择图片！", Toast.LENGTH_SHORT).show();
						return;
					}
					packToSend(mBitmap, customInputPanelView.photoFile);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (requestCode == 2)//相册
			{
				try {
					Bitmap mBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(),
							data.getData());
					// A new empty file with a random name receives the compressed gallery image in
					// packToSend.
					customInputPanelView.photoFile = new File(Constant.CACHE_DIR + "/" + StringUtils.getUUID());
					customInputPanelView.photoFile.createNewFile();
					if (mBitmap == null)
					{
						Toast.makeText(this, "请选择图片！", Toast.LENGTH_SHORT).show();
					} else {
						packToSend(mBitmap, customInputPanelView.photoFile);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else if (requestCode == 3) {//名片
				String content = data.getStringExtra("info");
				String filename = data.getStringExtra("file");
				// Card result: the "info" text is sent as content with the "file" name attached,
				// fileType "3".
				submitToSendQueue(content, filename, "3", "0",null);
			}
			else if (requestCode == 4) {//地图
				// Map result: "map_file" is taken out of the map, so the JSON content carries only
				// the remaining fields and the file name goes separately with fileType "5".
				HashMap<String, String> hashmap = (HashMap<String, String>) data.getSerializableExtra("mapData");
				String file = hashmap.get("map_file").toString();
				hashmap.remove("map_file");
				submitToSendQueue(JSON.toJSONString(hashmap), file, "5", "0",null);
			}
			else if (requestCode == 5) //扫一扫
			{
				Bundle bundle = data.getExtras();
				String content = bundle.getString("result").trim();
				Logger.info("Scanner","扫一扫====扫到的内容========"+content);
				// Scan results starting with "http" open in a viewer through a VIEW intent, except
				// one fixed address, which only shows a toast.
				if (content.startsWith("http"))
				{
					if (content.equals("http://d.chatservice.example"))
					{
						Toast.makeText(this, "您已下载云聊", Toast.LENGTH_SHORT).show();
					}
					else {
						Intent intent = new Intent(
								"android.intent.action.VIEW");
						intent.setData(Uri.parse(content));
						startActivity(intent);
					}
				}
				else if (content.startsWith("www"))
				{
					String url = "http://" + content;
					if (url.equals("http://d.chatservice.example"))
					{
						Toast.makeText(this, "您已下载云聊", Toast.LENGTH_SHORT).show();
					}
					else {
						Intent intent = new Intent(
								"android.intent.action.VIEW");
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}
				}
				else
				{
					// Any other result must contain "&&"; the text after the first "&&" is a user
					// customer id, so "abc&&123" looks up user "123".
					if (content != null && content.contains("&&"))
					{
						String UserCustomerId = content.substring(content.indexOf("&&") + 2);
						Logger.info("MenuPanel","用户usercustomerid======"+UserCustomerId);
						if (UserCustomerId != null)
						{
							// Loading dialog shown here is dismissed in getUserCustorme once the
							// lookup finishes.
							mLoadingDialog = new LoadingDialog3(ChatFriendMessageActivity.this);
							mLoadingDialog.show();
							getUserCustorme(UserCustomerId);
						}
					}
				}
			}
			else if(requestCode == 100) {
				card_usercustomername=data.getStringExtra("cardusercustomername");
				card_usercustomerid=data.getStringExtra("cardusercustomerid");
				card_niname=data.getStringExtra("cardniname");
				card_backname=data.getStringExtra("cardbackname");
				card_headimg=data.getStringExtra("cardheadimg");
				card_company=data.getStringExtra("card_CompanyName");
				card_profress=data.getStringExtra("card_Profession");
				card_dept=data.getStringExtra("card_DeptName");
				// The confirmation dialog shows the remark name when there is one, else the
				// nickname.
				String name = card_niname;
				if (!TextUtils.isEmpty(card_backname)){
					name = card_backname;
				}
				mSend_Msg_Dialog = new SendCardDialog(this, 100, null,
						name, card_headimg, mHandler);
				Display mDisplay = this.getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams param = mSend_Msg_Dialog.getWindow()
						.getAttributes();
				// The dialog is sized from the display: 22% of its height and 78% of its width, so
				// a 1080 by 1920 screen gives 842 by 422 pixels after the int cast.
				param.height = (int) (mDisplay.getHeight() * 0.22);
				param.width = (int) (mDisplay.getWidth() * 0.78);
				mSend_Msg_Dialog.getWindow().setAttributes(param);
				mSend_Msg_Dialog.show();
			}
			else if (requestCode == 200)
			{
				// Forwarding re-sends a stored message. Type "0" keeps title "0" only when the
				// current user sent it, else "1". Types "3" and "1" whose content mentions both
				// "infotype" and "user" forward just the inner "content" field, with title "1" for
				// "3" and "0" for "1". Types "16" and "17" always go with title "1", and other
				// types are ignored.
				Message message = (Message) data
						.getSerializableExtra("message");
				if (message.type.equals("0"))
				{
					if (message.sender.equals(UserSession.getInstance().userCustomerName)) {
						submitToSendQueue(message.content, message.file,message.fileType, "0",null);
					}else
					{
						submitToSendQueue(message.content, message.file,message.fileType, "1",null);
					}
				}
				else if (message.type.equals("3")||message.type.equals("1"))
				{
					if (message.content.contains("infotype")&&message.content.contains("user")){
						if (message.type.equals("3"))
						{
							submitToSendQueue(JSONObject.parseObject(message.content).getString("content"), message.file, message.fileType, "1",null);
						}else if(message.type.equals("1")){
							submitToSendQueue(JSONObject.parseObject(message.content).getString("content"), message.file, message.fileType, "0",null);
						}
					}else {
						if (message.type.equals("3"))
						{
							submitToSendQueue(message.content, message.file,message.fileType, "1",null);
						}else
						{
							submitToSendQueue(message.content, message.file,message.fileType, "0",null);
						}
					}
				}
				else if (message.type.equals("16")||message.type.equals("17"))
				{
					if (message.content.contains("infotype")&&message.content.contains("user")){
						submitToSendQueue(JSONObject.parseObject(message.content).getString("content"), message.file,message.fileType, "1",null);
					}else {
						submitToSendQueue(message.content, message.file,message.fileType, "1",null);
					}


                }

            }
            else if (requestCode == 201)
			{
				// The keyword chosen in the auto-reply picker is sent as if typed.
				String result = data.getStringExtra("autoReply");
				sendAutoReplay(result);
			}
		}
	}




	/**
	 * 拍照权限
	 */
	@Override
	@PermissionRequest(requestCode = 1)
	public void onCallCameraPermiss() {
        // The camera writes straight into the input panel's photoFile, and result code 1 reads
        // that file back; without the permission, request code 1 asks for it.
        if (AppPermissions.hasPermission(ChatFriendMessageActivity.this, Manifest.permission.CAMERA)) {
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(customInputPanelView.photoFile));
            startActivityForResult(intent, 1);
        } else {
            AppPermissions.requestPermissions(ChatFriendMessageActivity.this, "是否允许访问摄像头",
                    1, new String[]{Manifest.permission.CAMERA});
        }

	}

    @Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.addfriend_text:
			// Sends a friend request to the peer.
			sendAllyRequest();
			break;
		case R.id.TOP_RIGHT_IMAGEBUTTON://跳转头像

			// Same rule as the in-list avatar tap: own account and type "2" never open the
			// profile, and the friend flag comes from the local friend table.
			if ((!otherUserCustomerId.equals(UserSession.getInstance().leaguerId)) && (!type.equals("2")))
			{//如果是自己不能跳转
				if (FriendDBManager.getManager().queryFriend(othersId) == null)
				{//如果不是好友
					startPersonActivity("0");
				}else
				{
					startPersonActivity("1");
				}

			}
			break;
		case R.id.TOP_BACK_BUTTON:
			finish();
			break;
			// Swaps the menu bar for the input panel with the opening animation and hides both
			// divider lines.
			case R.id.panel_menu_image:
				Animation translate = AnimationUtils.loadAnimation(this, R.anim.message_open);
				customInputPanelView.startAnimation(translate);
				customInputPanelView.setVisibility(View.VISIBLE);
				panel_menu.setVisibility(View.GONE);
				findViewById(R.id.menu_line).setVisibility(View.GONE);
				findViewById(R.id.menu_line_panel).setVisibility(View.GONE);
				break;
			case R.id.chat_web_iv:

				// Without a mini-site address, the tap only starts fetching it. With one, a card
				// of type "6" is sent, combining that address with the company name, logo and
				// address from the session.
				if(StringUtils.isEmpty(webUrl)){
					initGetWeiZhanUrl();
				}else{
					Map<String ,String> webMap =new HashMap<String, String>();
					webMap.put("CompanyNet",webUrl);
					webMap.put("CompanyName",UserSession.getInstance().company);
					webMap.put("CompanyLogoUrl",UserSession.getInstance().companyLogoUrl);
					webMap.put("CompanyAddress",UserSession.getInstance().companyAddress);
					submitToSendQueue(JSON.toJSONString(webMap),null,"6","0",null);
				}

				break;
			// Swaps the input panel back for the menu bar when the menu has buttons; with no
			// buttons, only the plain divider line is animated in.
			case R.id.message_layout:
				AppUtils.hideKeyboard(mContext,v);
				Logger.info("msg", ">>>>>>>>>>leaguerID===" + UserSession.getInstance().leaguerId);

				Animation layout_translate = AnimationUtils.loadAnimation(this, R.anim.message_open);
				customInputPanelView.setVisibility(View.GONE);
				if(yijimenulist!=null && yijimenulist.size()>0){
					panel_menu.setVisibility(View.VISIBLE);
					panel_menu.startAnimation(layout_translate);
					findViewById(R.id.menu_line_panel).setVisibility(View.VISIBLE);
					findViewById(R.id.menu_line_panel).startAnimation(layout_translate);
				}else{
					panel_menu.setVisibility(View.GONE);
					findViewById(R.id.menu_line_panel).setVisibility(View.GONE);
					findViewById(R.id.menu_line).setVisibility(View.VISIBLE);
					findViewById(R.id.menu_line).startAnimation(layout_translate);
				}



				break;
			case R.id.business_imageButton_back:
				View localView = getWindow().peekDecorView();
				if (localView != null)
					AppUtils.hideKeyboard(mContext, localView);

				// Saving the draft before finish() keeps unsent text; an empty box removes the
				// draft.
				String content  = messageEditText.getText().toString();
				if(StringUtils.isEmpty(content)){
					DraftMessageDBManager.getManager().deleteDraftMessageBean(othersId );
				}else {
					//保存草稿
					DraftMessageDBManager.getManager().updateDraftMessageBean(othersId,content);
				}
				finish();
				break;
		default:
			break;
		}
	}

	/**
	 * 扫码后获取用户信息并打开资料页
	 */
		public void getUserCustorme(String userCustomerId)
	{
		// Both callbacks dismiss mLoadingDialog, so the caller must create and show it first, as
		// the scan path does. A logged-in user opens the first returned profile, a logged-out one
		// goes to login, and an empty response only closes the dialog.
		String strUrl = ApiUrls.USER_INFO_BY_CUSTOMER_URL + "UserCustomerId=" + userCustomerId + "&MyUserCustomerId=" + UserSession.getInstance().userCustomerId;
		HttpManager.getInstance().get(strUrl, new ResponseCallback<List<UserInfoResponse>>() {
			@Override
			public void onSuccess(List<UserInfoResponse> userInfoResponses) {
				ArrayList<UserInfoResponse> userInfoResponseList = (ArrayList<UserInfoResponse>) userInfoResponses;
				UserInfoResponse userinfo = null;
				if (userInfoResponseList != null && userInfoResponseList.size() > 0) {
					userinfo = userInfoResponseList.get(0);
				}

				mLoadingDialog.dismiss();
				if (userinfo != null) {
					Intent intent = new Intent();
					if (MChatApplication.getInstance().isLogin) {
						intent.setClass(ChatFriendMessageActivity.this, PersonanInformationActivity.class);
						intent.putExtra("othersId",userinfo.getUserCustomerName());
						if (userinfo.getNiName() != null && userinfo.getNiName().length() > 0) {
							intent.putExtra("othersName", userinfo.getNiName());
						} else {
							intent.putExtra("othersName", userinfo.getUserCustomerName());
						}
						intent.putExtra("BgImgUrl", userinfo.getBgImgUrl());
						intent.putExtra("HeadImg", userinfo.getHeadImg());
						intent.putExtra("AccountName", userinfo.getAccountName());
						intent.putExtra("AccountID", userinfo.getAccountID());
						intent.putExtra("Company", userinfo.getCompany());
						intent.putExtra("CompanyLogoUrl", userinfo.getCompanyLogoUrl());
						intent.putExtra("ProductCount", userinfo.getProductCount());
						intent.putExtra("CaiGouCount", userinfo.getCaiGouCount());
						intent.putExtra("JobCount", userinfo.getJobCount());
						intent.putExtra("ZiZhiCount", userinfo.getZiZhiCount());
						intent.putExtra("IsGuanZhued", userinfo.getIsGuanZhued());
						intent.putExtra("UserCustomerId", userinfo.getUserCustomerId());
					} else {
						intent.setClass(ChatFriendMessageActivity.this, LoginNewActivity.class);
					}
					startActivity(intent);
				}
			}

			@Override
			public void onError() {
				mLoadingDialog.dismiss();
				Toast.makeText(ChatFriendMessageActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 打开对方的资料页
	 */
	private void startPersonActivity(String isFriend)
	{
		// Sets the app-wide isFriend flag before launching the profile page. Fields from
		// userInfoEntity may still come from the empty placeholder if the user-info request has
		// not finished.
		if(userInfoEntity!=null){
			MChatApplication.getInstance().isFriend = isFriend;
			Intent intent = new Intent(mContext, PersonanInformationActivity.class);
			intent.putExtra("othersId", othersId);
			intent.putExtra("othersName", othersName);
			intent.putExtra("niName", card_niname);
			intent.putExtra("BgImgUrl", userInfoEntity.getBgImgUrl());
			intent.putExtra("HeadImg", otherHeadImg);
			intent.putExtra("AccountName", userInfoEntity.getAccountName());
			intent.putExtra("AccountID", userInfoEntity.getAccountID());
			intent.putExtra("Company", userInfoEntity.getCompany());
			intent.putExtra("CompanyLogoUrl", userInfoEntity.getCompanyLogoUrl());
			intent.putExtra("ProductCount", userInfoEntity.getProductCount());
			intent.putExtra("CaiGouCount", userInfoEntity.getCaiGouCount());
			intent.putExtra("JobCount", userInfoEntity.getJobCount());
			intent.putExtra("ZiZhiCount", userInfoEntity.getZiZhiCount());
			intent.putExtra("UserCustomerId", otherUserCustomerId);
			mContext.startActivity(intent);
		}

	}

	public void packToSend(Bitmap attachment, File photoFile)
	{
		// The bitmap is compressed into photoFile, which is then renamed to a fresh UUID name in
		// the cache directory; that name is what the message refers to.
		attachment = BitmapUtil.compressionAndSavePhoto(attachment, photoFile);
		StringBuffer files = new StringBuffer();
		String imageFilename = StringUtils.getUUID();
		photoFile.renameTo(new File(Constant.CACHE_DIR + "/" + imageFilename));
		Map<String, Object> image = new HashMap<String, Object>();
		image.put("ow", attachment.getWidth());
		image.put("oh", attachment.getHeight());
		image.put("image", imageFilename);

		String thumbnailFilename = StringUtils.getUUID();
		files.append(imageFilename);
		// When getThumbnail returns the same bitmap object, no separate thumbnail exists:
		// "thumbnail" points at the image and only one file name is sent. Otherwise both names go
		// comma-separated, for example "a1,b2", and the JSON carries the original and thumbnail
		// sizes; the message is sent with fileType "1".
		Bitmap thumb = BitmapUtil.getThumbnail(attachment, thumbnailFilename);
		image.put("tw", thumb.getWidth());
		image.put("th", thumb.getHeight());
		if (thumb != attachment)
		{
			image.put("thumbnail", thumbnailFilename);
			files.append(",").append(thumbnailFilename);
		}
		else
		{
			image.put("thumbnail", imageFilename);
		}
		submitToSendQueue(JSON.toJSONString(image), files.toString(), "1", "0",null);

	}

	public void sendAllyRequest()
	{
		// Builds a type "100" request from the current user to the peer. The map carries the user,
		// a fixed request text, both customer ids, status "0" and the RequestMessage itself, and
		// is encoded by the type "100" parser before the HTTP request runs.
		message = new RequestMessage();
		User user = UserDBManager.getManager().getCurrentUser();
		HashMap<String, Object> content = new HashMap<String, Object>();
		content.put("user", user);
		content.put("requestMsg", "请求加你为好友");
		content.put("receiverUserCustomId", otherUserCustomerId);
		content.put("sendUserCustomId", UserSession.getInstance().userCustomerId);
		content.put("status", "0");
		message.type = "100";
		message.receiver = othersId;
		message.sender = UserSession.getInstance().userCustomerName;
		content.put("message", message);
		try
		{
			MessageParserFactory.getFactory().getMessageParser(message.type).encodeContentToJson(content);
			// getRequestParams supplies this request's parameters, reading the same
			// RequestMessage.
			requester.execute(new TypeReference<JSONObject>() {}.getType(), null, URLConstant.MESSAGE_SEND_URL);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy()
	{
		// Stops voice playback, discards any unfinished recording and its file, and removes this
		// screen from the application's activity list; both receivers registered in onCreate are
		// then unregistered.
		GlobalVoicePlayer.getPlayer().stop();
		cancelVoiceRecording();

		MChatApplication.removeActivity(this);
		super.onDestroy();

		unregisterReceiver(mReceiver);
		unregisterReceiver(mBroadCastReceiver);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back press is handled; held-key repeats are ignored. Back closes the
		// emoji panel first, then the tool panel, and only then the screen, and the draft is saved
		// in all three cases.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			if (findViewById(R.id.emoticoPanelView).getVisibility() == View.VISIBLE)
			{
				findViewById(R.id.emoticoPanelView).setVisibility(View.GONE);
			}
			else if (findViewById(R.id.panelAioTool).getVisibility() == View.VISIBLE)
			{
				findViewById(R.id.panelAioTool).setVisibility(View.GONE);
			}
			else
			{
				finish();
			}
			String content = messageEditText.getText().toString();
			if (StringUtils.isEmpty(content)) {
				DraftMessageDBManager.getManager().deleteDraftMessageBean(othersId);
			} else {
				//保存草稿
				DraftMessageDBManager.getManager().updateDraftMessageBean(othersId, content);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPreviou()
	{
		// Pull-to-load older history: the page advances first, and loadChatRecord steps it back if
		// nothing was found.
		++currentPage;
		loadChatRecord();

	}

	@Override
	public void onSendContent(String content,String newList)
	{
		// Sending from the input panel removes the draft. A null fileType marks plain text, and a
		// non-null newList switches submitToSendQueue to building a local incoming message.
		DraftMessageDBManager.getManager().deleteDraftMessageBean(othersId);
		submitToSendQueue(content, null, null, "0",newList);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Each denied camera or audio permission gets its own explanation dialog.
		for (String permission : perms) {
			 if(permission.equals(Manifest.permission.CAMERA)){
				 AppUtils.showPermissionDialog(this, getString(R.string.camera_permissions));
			 }else if(permission.equals(Manifest.permission.RECORD_AUDIO)){
				 AppUtils.showPermissionDialog(this, getString(R.string.record_permissions));
			 }

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the result to AppPermissions, which routes it to this class's permission
		// callbacks.
		AppPermissions.dispatchPermissionResult(requestCode, permissions, grantResults,this);
	}

	/**
	 * 发送消息的请求
	 */
	@Override
	public Map<String, Object> getRequestParams()
	{
		// Five fields of the pending friend request, written into the shared map for the HTTP
		// requester.
		apiParams.put("content", message.content);
		apiParams.put("title", message.title);
		apiParams.put("sender", message.sender);
		apiParams.put("receiver", message.receiver);
		apiParams.put("type", message.type);
		return apiParams;
	}

	@Override
	public void onRequest() {
		showProgressDialog("正在请求,请稍后......", true);
	}

	@Override
	public void onSuccess(Object data, List<?> dataList, Page page, String code, String message)
	{
		hideProgressDialog();

		// Only return code 200 shows the success toast; the progress dialog is closed whatever the
		// code.
		if (CIMConstant.ReturnCode.CODE_200.equals(code))
		{

			showToask("发送请求成功，等待对方验证!");

		}

	}

	/**
	 * 开启对话框
	 * 
	 * @param message
	 *            显示提示信息
	 * @param cancelabled
	 *            是否能取消
	 */
	@Override
	public void showProgressDialog(String message, boolean cancelabled) {
		// A new dialog is created on every call, and hideProgressDialog only dismisses the latest
		// one.
		progressDialog = new LoadingDialog2(mContext);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	/**
	 * 关闭对话框
	 */
	@Override
	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onFailed(Exception e)
	{
		hideProgressDialog();
	}
	/**
	 * Loading dialog for the scan lookup, created in onActivityResult and dismissed in
	 * getUserCustorme.
	 */
	private LoadingDialog3 mLoadingDialog;
	public void gotoSelectAutoReplyActivity(){
		Intent inten = new Intent(mContext, AutoReplySelectActivity.class);
		// The picker opens only when keywords exist; its result comes back under request code 201.
		if(autoReplyList !=null && autoReplyList.size()>0){
			inten.putStringArrayListExtra("autoReplyList",autoReplyList);
			startActivityForResult(inten,201);
			overridePendingTransition(R.anim.anim_from_down_in, R.anim.anim_from_down_out);
		}
	}
	private void startGetUserCustomerInfoMenu() {
		// The account "admin" asks for the menu of the literal "www". Success and error both start
		// the user-info request, so the title refresh does not depend on the menu request.
		String getMenu="admin".equals(othersId)?"www":othersId;
        String url = ApiUrls.BASE + "/api/getmenu?username=" + getMenu;
		HttpManager.getInstance().get(url, new ResponseCallback<UserMenuResponse>() {
			@Override
			public void onSuccess(UserMenuResponse userMenuResponse) {

				startGetUserInfo();
				resultUserMenu(userMenuResponse);

			}

			@Override
			public void onError() {

				startGetUserInfo();

            }
        });
    }

	private void resultUserMenu(UserMenuResponse userMenuResponse) {
			UserMenuResponse userMenuEntity = userMenuResponse;

		// A null response is ignored. Buttons go to doUserMenuDetail, and a keyword list replaces
		// autoReplyList; the input hint changes only when it has at least one entry.
		if(userMenuEntity!=null){
			ArrayList<UserMenuResponse.ButtonEntity> button = (ArrayList<UserMenuResponse.ButtonEntity>) userMenuEntity.getButton();
			if(button != null){
				doUserMenuDetail(button);
			}
			ArrayList<String> autoReplyList = (ArrayList<String>) userMenuEntity.getKeyword();
			if(autoReplyList !=null){
				this.autoReplyList = autoReplyList;
				if(this.autoReplyList.size()>0){
					customInputPanelView.messageEditText.setHint("输入@进入自动应答模式");
				}
			}
		}
    }

	/**
	 * 加载官方菜单
	 */
	private void startSouMaiMenu() {
        // Requests the fixed menu for "www" and passes the main and sub menu lists to doMainMenu
        // and doSubMenu.
        String url = ApiUrls.SOUMAI_MENU_URL + "UserCustomerId=www";
		HttpManager.getInstance().get(url, new ResponseCallback<MenuResponse>() {
			@Override
			public void onSuccess(MenuResponse menuResponse) {
				if (menuResponse != null) {
					List<MenuResponse.MainMenuEntity> mainMenu = menuResponse.getMainMenu();
					if (mainMenu != null) {
						doMainMenu(mainMenu);
					}
					List<MenuResponse.MainMenuEntity> subMenu = menuResponse.getSubMenu();
					if (subMenu != null) {
						doSubMenu(subMenu);
					}
				}


			}

			@Override
			public void onError() {
			}
		});

    }

	/**
	 * 获取用户信息
	 */
	private void startGetUserInfo() {
        // Reads the peer's profile. The first entry replaces userInfoEntity and othersName, and in
        // company-name mode also the avatar and othersId. The title then prefers remark, nickname,
        // then othersId, with the company in brackets when known, for example "name(company)". The
        // title is rebuilt even when the response list is empty.
        String url = ApiUrls.USER_INFO_DETAIL_URL + "UserCustomerId=" + otherUserCustomerId+"&MyUserCustomerId="+UserSession.getInstance().userCustomerId;
		Logger.info("msg", ">>>>>>>>strUrl>=" + url);
		HttpManager.getInstance().get(url, new ResponseCallback<ChatUserInfoResponse>() {
			@Override
			public void onError() {

			}

			@Override
			public void onSuccess(ChatUserInfoResponse userInfoResponse) {
				List<ChatUserInfoResponse.UserInfoEntity> listInfo = userInfoResponse.getUserInfo();

				if (listInfo != null && listInfo.size() > 0) {
					userInfoEntity = listInfo.get(0);
					othersName = userInfoEntity.getNiName();
					if (isFromCompanyName) {
						otherHeadImg = userInfoEntity.getHeadImg();
						othersId = userInfoEntity.getUserCustomerName();
						others_headImg.setUserHeadImageUrl(otherHeadImg);
					}
				}


				if (StringUtils.isNotEmpty(backName)) {
					if (StringUtils.isNotEmpty(userInfoEntity.getCompany())) {
						title.setText(backName + "(" + userInfoEntity.getCompany() + ")");
					} else {
						title.setText(backName);
					}
				} else if (othersName != null && othersName.length() > 0) {
					if (StringUtils.isNotEmpty(userInfoEntity.getCompany())) {
						title.setText(othersName + "(" + userInfoEntity.getCompany() + ")");
					} else {
						title.setText(othersName);
					}

				} else {
					if (StringUtils.isNotEmpty(userInfoEntity.getCompany())) {
						title.setText(othersId + "(" + userInfoEntity.getCompany() + ")");
					} else {
						title.setText(othersId);
					}

				}
			}
		});
	}

	/**
	 * 官方菜单
	 * @param menu
	 */
	private void doMainMenu(List<MenuResponse.MainMenuEntity> menu){
		// The input panel is shown except for follow-entry chats, which show the menu bar when it
		// has entries and otherwise only the divider line.
		ArrayList<MenuResponse.MainMenuEntity> menu_list = (ArrayList<MenuResponse.MainMenuEntity>)menu;
		if(isFromGuanzhu !=null && isFromGuanzhu.equals("1")){
			if(menu_list !=null && menu_list.size()>0){
				customInputPanelView.setVisibility(View.GONE);
				panel_menu.setVisibility(View.VISIBLE);
				findViewById(R.id.menu_line).setVisibility(View.GONE);
				findViewById(R.id.menu_line_panel).setVisibility(View.VISIBLE);
			}else{
				customInputPanelView.setVisibility(View.GONE);
				panel_menu.setVisibility(View.GONE);
				findViewById(R.id.menu_line).setVisibility(View.VISIBLE);
				findViewById(R.id.menu_line_panel).setVisibility(View.GONE);
			}
		}else{
			customInputPanelView.setVisibility(View.VISIBLE);
			panel_menu.setVisibility(View.GONE);
			findViewById(R.id.menu_line).setVisibility(View.GONE);
			findViewById(R.id.menu_line_panel).setVisibility(View.GONE);
		}


		// Lays out one to three equal-weight buttons; any other count adds none.
		if(menu_list != null && menu_list.size()==1 ){
			panel_menu.setOrientation(LinearLayout.HORIZONTAL);
			panel_menu.setWeightSum(1.0f);
			LinearLayout.LayoutParams para;
			para = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			view1.setLayoutParams(para);
			panel_item1.setText(menu_list.get(0).getMenuName());
			panel_menu.addView(view1);

		}else if(menu_list != null && menu_list.size()==2){
			panel_menu.setOrientation(LinearLayout.HORIZONTAL);
			panel_menu.setWeightSum(2.0f);
			LinearLayout.LayoutParams para1,para2;
			para1 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			view1.setLayoutParams(para1);
			para2 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			view2.setLayoutParams(para2);
			panel_item1.setText(menu_list.get(0).getMenuName());
			panel_item2.setText(menu_list.get(1).getMenuName());
			panel_menu.addView(view1);
			panel_menu.addView(view2);
		}else if(menu_list != null && menu_list.size()==3){
			panel_menu.setOrientation(LinearLayout.HORIZONTAL);
			panel_menu.setWeightSum(3.0f);

			LinearLayout.LayoutParams para1;
			para1 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			view1.setLayoutParams(para1);
			LinearLayout.LayoutParams para2;
			para2 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			view2.setLayoutParams(para2);
			LinearLayout.LayoutParams para3;
			para3 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			view3.setLayoutParams(para3);

			panel_item1.setText(menu_list.get(0).getMenuName());
			panel_item2.setText(menu_list.get(1).getMenuName());
			panel_item3.setText(menu_list.get(2).getMenuName());

			panel_menu.addView(view1);
			panel_menu.addView(view2);
			panel_menu.addView(view3);


		}

	}

	/**
	 * Groups sub-menu entries by the first character of MenuId, so "21" lands under the second
	 * button; entries with other leading characters are dropped. The three lists are local and
	 * captured by the click listeners set below.
	 */
	private void doSubMenu(List<MenuResponse.MainMenuEntity> list) {
		List<MenuResponse.MainMenuEntity> menuEntities = list;
		if(menuEntities !=null && menuEntities.size()>0){
		}

		final ArrayList<UserMenuResponse.ButtonEntity.SubButtonEntity> menu1_list = new ArrayList<UserMenuResponse.ButtonEntity.SubButtonEntity>();
		final ArrayList<UserMenuResponse.ButtonEntity.SubButtonEntity> menu2_list = new ArrayList<UserMenuResponse.ButtonEntity.SubButtonEntity>();
		final ArrayList<UserMenuResponse.ButtonEntity.SubButtonEntity> menu3_list= new ArrayList<UserMenuResponse.ButtonEntity.SubButtonEntity>();

		if(menuEntities!=null &&menuEntities.size()>0){
			for (int i = 0; i < menuEntities.size(); i++) {
				String MenuId=menuEntities.get(i).getMenuId();
				if(MenuId!=null&&MenuId.length()>0){
					MenuId=MenuId.substring(0,1);
				}

				MenuResponse.MainMenuEntity entity= menuEntities.get(i);
				UserMenuResponse.ButtonEntity.SubButtonEntity subButtonEntity= new UserMenuResponse.ButtonEntity.SubButtonEntity();
				if(entity !=null){
					subButtonEntity.setName(entity.getMenuName());
					subButtonEntity.setUrl(entity.getMenuUrl());
				}
				if("1".equals(MenuId)){
					menu1_list.add(subButtonEntity);
				}else if("2".equals(MenuId)){
					menu2_list.add(subButtonEntity);
				}else if("3".equals(MenuId)){
					menu3_list.add(subButtonEntity);
				}
			}
		}


		if(menu1_list !=null && menu1_list.size()>0 && panel_menu_span_image1 !=null){
			panel_menu_span_image1.setVisibility(View.VISIBLE);
		}else{
			panel_menu_span_image1.setVisibility(View.GONE);
		}
		if(menu2_list !=null && menu2_list.size()>0 && panel_menu_span_image2 !=null){
			panel_menu_span_image2.setVisibility(View.VISIBLE);
		}else{
			panel_menu_span_image2.setVisibility(View.GONE);
		}
		if(menu3_list !=null && menu3_list.size()>0 && panel_menu_span_image3 !=null){
			panel_menu_span_image3.setVisibility(View.VISIBLE);
		}else{
			panel_menu_span_image3.setVisibility(View.GONE);
		}

		view1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if(menu1_list!=null && menu1_list.size()>0){
					mPanel_Class_PopupWindow = new SubMenuPopupWindow(ChatFriendMessageActivity.this, menu1_list, view1,type,ChatFriendMessageActivity.this);
					int location[] = new int[2];
					view.getLocationOnScreen(location);
					Logger.info("MenuPanel","是是是是是是----"+view.getHeight());
					// The popup is placed above the button: its top minus 40 dp per entry minus 10
					// pixels. At a density of 3 (40 dp = 120 px) with 3 entries and the button at
					// 1800 px, the popup starts at 1800 - 360 - 10 = 1430.
					int Y_hot=location[1]-AppUtils.dpToPx(ChatFriendMessageActivity.this,40)*menu1_list.size()-10;
					mPanel_Class_PopupWindow.setBackgroundDrawable(new BitmapDrawable());
					// A finishing activity has no usable window for the popup, so showing it is
					// skipped.
					if(ChatFriendMessageActivity.this.isFinishing()){
						return;
					}
					mPanel_Class_PopupWindow.showAtLocation(view1, Gravity.NO_GRAVITY, location[0]+ view.getWidth() / 2 - view1.getMeasuredWidth()/2, Y_hot);
				}else if(yijimenulist !=null && yijimenulist.get(0) !=null){

					// With no sub-entries, a type ending in "2" loads the news list; any other
					// type opens the first button's URL.
					if(type.endsWith("2"))
					{
						startGetMenuNewsList();
					}else{
						Intent intent_web =new Intent(mContext, ShowNetPagesActivity.class);
						intent_web.putExtra("url",yijimenulist.get(0).getUrl());
						intent_web.putExtra("AccountID",  "");
						intent_web.putExtra("ShangqingTitle", "");
						intent_web.putExtra("CompanyName", "");
						intent_web.putExtra("otherUserCustomerId", otherUserCustomerId);
						startActivity(intent_web);

					}
				}
			}

		});
		view2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(menu2_list !=null && menu2_list!=null && menu2_list.size()>0){

					mPanel_Class_PopupWindow = new SubMenuPopupWindow(ChatFriendMessageActivity.this, menu2_list, view2,type,ChatFriendMessageActivity.this);
					int location[] = new int[2];
					view2.getLocationOnScreen(location);
					Logger.info("MenuPanel","是是是是是是----"+location[1]+"0000000000000"+mPanel_Class_PopupWindow.getHeight());
					int Y_hot=location[1] - AppUtils.dpToPx(ChatFriendMessageActivity.this,40)*menu2_list.size()-10;
					mPanel_Class_PopupWindow.setBackgroundDrawable(new BitmapDrawable());
					if(ChatFriendMessageActivity.this.isFinishing()){
						return;
					}
					mPanel_Class_PopupWindow.showAtLocation(panel_menu, Gravity.NO_GRAVITY, location[0]+ view.getWidth()/2 - view2.getMeasuredWidth()/2, Y_hot);




				}else if(yijimenulist !=null && yijimenulist.get(1) !=null){

					Intent intent_web =new Intent(mContext, ShowNetPagesActivity.class);
					intent_web.putExtra("url",yijimenulist.get(1).getUrl());
					intent_web.putExtra("AccountID",  "");
					intent_web.putExtra("ShangqingTitle", "");
					intent_web.putExtra("CompanyName", "");
					intent_web.putExtra("otherUserCustomerId", otherUserCustomerId);
					startActivity(intent_web);
				}
			}
		});
		view3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(menu3_list!=null && menu3_list!=null && menu3_list.size()>0){

					mPanel_Class_PopupWindow = new SubMenuPopupWindow(ChatFriendMessageActivity.this, menu3_list, view3,type,ChatFriendMessageActivity.this);
					int location[] = new int[2];
					view.getLocationOnScreen(location);
					Logger.info("MenuPanel","是是是是是是----"+view.getHeight());
					int Y_hot;
					Y_hot=location[1]-AppUtils.dpToPx(ChatFriendMessageActivity.this,40)*menu3_list.size()-10;
					mPanel_Class_PopupWindow.setBackgroundDrawable(new BitmapDrawable());
					if(ChatFriendMessageActivity.this.isFinishing()){
						return;
					}
					mPanel_Class_PopupWindow.showAtLocation(view3, Gravity.NO_GRAVITY, location[0]+ view.getWidth()/2 - view3.getMeasuredWidth()/2, Y_hot);
				}else if(yijimenulist !=null && yijimenulist.get(2) !=null){

					Intent intent_web =new Intent(mContext, ShowNetPagesActivity.class);
					intent_web.putExtra("url",yijimenulist.get(2).getUrl());
					intent_web.putExtra("AccountID",  "");
					intent_web.putExtra("ShangqingTitle", "");
					intent_web.putExtra("CompanyName", "");
					intent_web.putExtra("otherUserCustomerId", otherUserCustomerId);
					startActivity(intent_web);

				}
			}
		});
	}

	private void doUserMenuDetail(List<UserMenuResponse.ButtonEntity> button) {
		// The button list is kept so click handlers can read each button's type, URL and key. The
		// three views are removed first so repeated responses do not add them twice; removing a
		// view that is not attached does nothing.
		yijimenulist = (ArrayList<UserMenuResponse.ButtonEntity>) button;
		if(yijimenulist.size()>0)
		{
			findViewById(R.id.messageImageView_).setVisibility(View.VISIBLE);
		}
		panel_menu.removeView(view1);
		panel_menu.removeView(view2);
		panel_menu.removeView(view3);
		// Follow-entry chats start on the menu bar when it has buttons; other chats keep the input
		// panel visible and hide the menu bar.
		if(isFromGuanzhu !=null && isFromGuanzhu.equals("1")){
			if(yijimenulist !=null && yijimenulist.size()>0){
				customInputPanelView.setVisibility(View.GONE);
				panel_menu.setVisibility(View.VISIBLE);
				findViewById(R.id.menu_line).setVisibility(View.GONE);
				findViewById(R.id.menu_line_panel).setVisibility(View.VISIBLE);
			}else{
				customInputPanelView.setVisibility(View.GONE);
				panel_menu.setVisibility(View.GONE);
				findViewById(R.id.menu_line).setVisibility(View.VISIBLE);
				findViewById(R.id.menu_line_panel).setVisibility(View.GONE);
			}
		}else{
			customInputPanelView.setVisibility(View.VISIBLE);
			panel_menu.setVisibility(View.GONE);
			findViewById(R.id.menu_line).setVisibility(View.GONE);
			findViewById(R.id.menu_line_panel).setVisibility(View.GONE);
		}

        // One to three buttons get equal weights, titles and fresh sub-button lists; other counts
        // add no buttons and leave the sub lists as they were.
        if(yijimenulist !=null && yijimenulist.size() == 1){
			panel_menu.setOrientation(LinearLayout.HORIZONTAL);
			panel_menu.setWeightSum(1.0f);
			LinearLayout.LayoutParams para;
			para = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			view1.setLayoutParams(para);
			panel_item1.setText(yijimenulist.get(0).getName());
			menu1_list = new ArrayList<UserMenuResponse.ButtonEntity.SubButtonEntity>();
			if(yijimenulist.get(0).getSub_button()!= null){
				menu1_list.addAll(yijimenulist.get(0).getSub_button());
			}
			panel_menu.addView(view1);
		}else if(yijimenulist !=null && yijimenulist.size() == 2){
			panel_menu.setOrientation(LinearLayout.HORIZONTAL);
			panel_menu.setWeightSum(2.0f);
			LinearLayout.LayoutParams para1,para2;
			para1 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			view1.setLayoutParams(para1);
			para2 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			view2.setLayoutParams(para2);
			panel_item1.setText(yijimenulist.get(0).getName());
			panel_item2.setText(yijimenulist.get(1).getName());
			menu1_list = new ArrayList<UserMenuResponse.ButtonEntity.SubButtonEntity>();
			menu2_list = new ArrayList<UserMenuResponse.ButtonEntity.SubButtonEntity>();
			if(yijimenulist.get(0).getSub_button()!= null){
				menu1_list.addAll(yijimenulist.get(0).getSub_button());
			}
			if(yijimenulist.get(1).getSub_button()!= null){
				menu2_list.addAll(yijimenulist.get(1).getSub_button());
			}
			panel_menu.addView(view1);
			panel_menu.addView(view2);
		}else if(yijimenulist !=null && yijimenulist.size() == 3){
			panel_menu.setOrientation(LinearLayout.HORIZONTAL);
			panel_menu.setWeightSum(3.0f);

			LinearLayout.LayoutParams para1;
			para1 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			view1.setLayoutParams(para1);
			LinearLayout.LayoutParams para2;
			para2 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			view2.setLayoutParams(para2);
			LinearLayout.LayoutParams para3;
			para3 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			view3.setLayoutParams(para3);

			panel_item1.setText(yijimenulist.get(0).getName());
			panel_item2.setText(yijimenulist.get(1).getName());
			panel_item3.setText(yijimenulist.get(2).getName());

			menu1_list = new ArrayList<UserMenuResponse.ButtonEntity.SubButtonEntity>();
			menu2_list = new ArrayList<UserMenuResponse.ButtonEntity.SubButtonEntity>();
			menu3_list = new ArrayList<UserMenuResponse.ButtonEntity.SubButtonEntity>();
			if(yijimenulist.get(0).getSub_button()!= null){
				menu1_list.addAll(yijimenulist.get(0).getSub_button());
			}
			if(yijimenulist.get(1).getSub_button()!= null){
				menu2_list.addAll(yijimenulist.get(1).getSub_button());
			}
			if(yijimenulist.get(2).getSub_button()!= null){
				menu3_list.addAll(yijimenulist.get(2).getSub_button());
			}

			panel_menu.addView(view1);
			panel_menu.addView(view2);
			panel_menu.addView(view3);


		}

		// Each button's arrow is shown only when that button has sub-entries.
		if(menu1_list !=null && menu1_list.size()>0 && panel_menu_span_image1 !=null){
			panel_menu_span_image1.setVisibility(View.VISIBLE);
		}else{
			panel_menu_span_image1.setVisibility(View.GONE);
		}
		if(menu2_list !=null && menu2_list.size()>0 && panel_menu_span_image2 !=null){
			panel_menu_span_image2.setVisibility(View.VISIBLE);
		}else{
			panel_menu_span_image2.setVisibility(View.GONE);
		}
		if(menu3_list !=null && menu3_list.size()>0 && panel_menu_span_image3 !=null){
			panel_menu_span_image3.setVisibility(View.VISIBLE);
		}else{
			panel_menu_span_image3.setVisibility(View.GONE);
		}

		view1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// With sub-entries, the popup opens above the first button. Two entries use twice
				// the button height plus 10 pixels, any other count uses 40 dp per entry plus 10.
				if(menu1_list !=null && menu1_list.size()>0){

					mPanel_Class_PopupWindow = new SubMenuPopupWindow(ChatFriendMessageActivity.this, menu1_list, view1, type, ChatFriendMessageActivity.this);
					int location[] = new int[2];
					view.getLocationOnScreen(location);
					Logger.info("MenuPanel", "是是是是是是----" + view.getHeight());
					int Y_hot;

					if (menu1_list.size() == 2) {
						Y_hot = location[1] - view.getHeight() * 2 - 10;
					} else {
						Y_hot = location[1] - (AppUtils.dpToPx(ChatFriendMessageActivity.this, 40)) * menu1_list.size() - 10;
					}

					mPanel_Class_PopupWindow.setBackgroundDrawable(new BitmapDrawable());
					if(ChatFriendMessageActivity.this.isFinishing()){
						return;
					}
					mPanel_Class_PopupWindow.showAtLocation(view1, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - view1.getMeasuredWidth() / 2, Y_hot);

				}else if(yijimenulist !=null && yijimenulist.get(0) !=null){


					// Without sub-entries: a type ending in "2" loads the news list, a "view"
					// button opens its URL in the page viewer, and a "click" button sends its key
					// as an auto-reply keyword.
					if(type.endsWith("2"))
					{
						startGetMenuNewsList();
					}
					else {

						String mSubtypeStr=yijimenulist.get(0).getType();

						if("view".equals(mSubtypeStr))
						{
							Intent intent_web =new Intent(mContext, ShowNetPagesActivity.class);
							Logger.info("msg",">>>>>>>>url1==="+yijimenulist.get(0).getUrl());
							intent_web.putExtra("url",yijimenulist.get(0).getUrl());
							intent_web.putExtra("AccountID",  "");
							intent_web.putExtra("ShangqingTitle", "");
							intent_web.putExtra("CompanyName", "");
							intent_web.putExtra("otherUserCustomerId", otherUserCustomerId);
							intent_web.putExtra("name",yijimenulist.get(0).getName());
							startActivity(intent_web);

						}else if("click".equals(mSubtypeStr))
						{
							sendAutoReplay(yijimenulist.get(0).getKey());
						}
					}

				}
			}

		});
		view2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Same as the first button, but the popup is anchored on panel_menu, and two
				// entries use the measured height of view2.
				if(menu2_list !=null && menu2_list!=null && menu2_list.size()>0){

					mPanel_Class_PopupWindow = new SubMenuPopupWindow(ChatFriendMessageActivity.this, menu2_list, view2, type, ChatFriendMessageActivity.this);
					int location[] = new int[2];
					view2.getLocationOnScreen(location);
					Logger.info("MenuPanel", "是是是是是是----" + location[1] + "0000000000000" + mPanel_Class_PopupWindow.getHeight());
					int Y_hot;

					if (menu2_list.size() == 2) {
						Y_hot = location[1] - view2.getMeasuredHeight() * 2 - 10;
					} else {
						Y_hot = location[1] - (AppUtils.dpToPx(ChatFriendMessageActivity.this, 40)) * menu2_list.size() - 10;
					}
					mPanel_Class_PopupWindow.setBackgroundDrawable(new BitmapDrawable());
					if(ChatFriendMessageActivity.this.isFinishing()){
						return;
					}
					mPanel_Class_PopupWindow.showAtLocation(panel_menu, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - view2.getMeasuredWidth() / 2, Y_hot);


				}else if(yijimenulist !=null && yijimenulist.get(1) !=null){

					// The top-level action of the second button follows the same "view" and
					// "click" rules as the first, without the news-list case.
					String mSubType=yijimenulist.get(1).getType();
					if("view".equals(mSubType))
					{
						Intent intent_web =new Intent(mContext, ShowNetPagesActivity.class);
						Logger.info("msg",">>>>>>>>url2==="+yijimenulist.get(0).getUrl());
						intent_web.putExtra("url",yijimenulist.get(1).getUrl());
						intent_web.putExtra("AccountID",  "");
						intent_web.putExtra("ShangqingTitle", "");
						intent_web.putExtra("CompanyName", "");
						intent_web.putExtra("otherUserCustomerId", otherUserCustomerId);
						intent_web.putExtra("name",yijimenulist.get(1).getName());
						startActivity(intent_web);

					}else if("click".equals(mSubType))
					{
						sendAutoReplay(yijimenulist.get(1).getKey());
					}

				}
			}
		});
		view3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(menu3_list!=null && menu3_list!=null && menu3_list.size()>0){

					mPanel_Class_PopupWindow = new SubMenuPopupWindow(ChatFriendMessageActivity.this, menu3_list, view3, type, ChatFriendMessageActivity.this);
					int location[] = new int[2];
					view.getLocationOnScreen(location);
					Logger.info("MenuPanel", "是是是是是是----" + view.getHeight());
					int Y_hot;

					// Each count other than 2 reduces to measured height times count plus 20
					// pixels; two entries use the button height times 2 plus 10. Example: 4
					// entries with a 150 px button at 1800 gives 1800 - 600 - 20 = 1180.
					if (menu3_list.size() == 1) {
						Y_hot = location[1] - view3.getMeasuredHeight() * 1 - 20;
					} else if (menu3_list.size() == 2) {
						Y_hot = location[1] - view.getHeight() * 2 - 10;
					} else if (menu3_list.size() == 3) {
						Y_hot = location[1] - view3.getMeasuredHeight() * 3 - 20;
					} else if (menu3_list.size() == 4) {
						Y_hot = location[1] - view3.getMeasuredHeight() * 4 - 20;
					} else if (menu3_list.size() == 5) {
						Y_hot = location[1] - view3.getMeasuredHeight() * 5 - 20;
					} else {
						Y_hot = location[1] - view3.getMeasuredHeight() * menu3_list.size() - 20;
					}
					mPanel_Class_PopupWindow.setBackgroundDrawable(new BitmapDrawable());
					if(ChatFriendMessageActivity.this.isFinishing()){
						return;
					}
					mPanel_Class_PopupWindow.showAtLocation(view3, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - view3.getMeasuredWidth() / 2, Y_hot);

				}else if(yijimenulist !=null && yijimenulist.get(2) !=null){

					String mSubTpe=yijimenulist.get(2).getType();

					if("view".equals(mSubTpe))
					{

						String app_tmpUcid=yijimenulist.get(2).getUrl();
						Intent intent_web= null;
						// For a URL containing "WeiDian", the part after "?" is split on "&", and
						// the first piece containing "AccountId" loses its first 10 characters,
						// the length of "AccountId=". So "AccountId=789" gives "789". Without "?",
						// indexOf returns -1 and the whole URL is split.
						if(app_tmpUcid.contains("WeiDian")){
							//从链接参数中截取AccountId
							intent_web= new Intent(mContext, ShowNetPagesActivity.class);
							String[] split = app_tmpUcid.substring(app_tmpUcid.indexOf("?") + 1).split("&");
							for (String string : split) {
								if(string.contains("AccountId")){
									otherAccountId = string.substring(10);
									break;
								}
							}
						}else{
							intent_web= new Intent(mContext, ShowNetPagesActivity.class);
						}
						Logger.info("msg",">>>>>>>>url3==="+app_tmpUcid);
						intent_web.putExtra("url",app_tmpUcid);

						intent_web.putExtra("AccountID",  otherAccountId);
						intent_web.putExtra("ShangqingTitle", "");
						intent_web.putExtra("CompanyName", "");
						intent_web.putExtra("otherUserCustomerId", otherUserCustomerId);
						intent_web.putExtra("name",yijimenulist.get(2).getName());
						startActivity(intent_web);

					}else if("click".equals(mSubTpe))
					{
						sendAutoReplay(yijimenulist.get(2).getKey());
					}

				}
			}
		});
	}

	private void startGetMenuNewsList() {
		// Asks for the first page of four news entries; the raw response becomes a local incoming
		// message through onSendContent with the "NewList" marker.
		String url = ApiUrls.MENU_NEWS_LIST_URL + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&PageIndex=1&PageSize=4";
		HttpManager.getInstance().get(url, new ResponseCallback<String>() {
			@Override
			public void onSuccess(String response) {
				onSendContent(response, "NewList");
			}

			@Override
			public void onError() {
				if (!"admin".equals(othersId)) {
					Toast.makeText(ChatFriendMessageActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 功能：提交到发送队列
	 * 
	 * @param content
	 * @param fileName
	 * @param fileType
	 * @param title
	 *            消息发送方向 0：发送 1：接收
	 * @param newList
	 *            不为null时本地先存一条消息
	 *
	 * @return void
	 * 
	 */
	public void submitToSendQueue(String content, String fileName, String fileType, String title,String newList)
	{

		// Group mode. When the preference "<own id><group id>_addType" is non-empty, the message
		// is only shown with status "-1" and is neither saved nor sent. Otherwise a local copy
		// with status "1" is saved and shown, and a separate message mentioning the peer goes to
		// the group.
		if (!StringUtils.isEmpty(fromMessage)) {
			mSharedPreferences=getSharedPreferences("settings", Context.MODE_PRIVATE);
			if(!StringUtils.isEmpty(mSharedPreferences.getString(UserSession.getInstance().userCustomerId+mGroupID+"_addType",null))){
				Message groupMessage = new Message();
				messageAssembly(content, fileName, fileType, groupMessage);
				groupMessage.status = "-1";
				sendNotifyDataListView(groupMessage);
			}else{

				/**
				 * 本地保存聊天记录
				 */
				Message chamberMessage = new Message();
				messageAssembly(content, fileName, fileType, chamberMessage);
				chamberMessage.status = "1";
				MessageDBManager.getManager().saveMessage(chamberMessage);
				sendNotifyDataListView(chamberMessage);
				/**
				 * 生成群消息，发送给群成员
				 */
				Message groupMessage = new Message();
				groupMessage.gid = String.valueOf(System.currentTimeMillis());
				//@某一个人
				if(StringUtils.isEmpty(fileType)){
					groupMessage.content =  GroupMessageParser.getInstance().encodeGroupMessageContent("@"+othersName+getString(R.string.the_blank_space)+content, self, "0","",fileType);

				}else{
					groupMessage.content =  GroupMessageParser.getInstance().encodeGroupMessageContent("@"+othersName+getString(R.string.the_blank_space), self, "0","","");
				}
				groupMessage.sender = self.account;
				groupMessage.niname = mGroupName;
				groupMessage.receiver = mGroupID;
				// The peer's avatar is used when known, otherwise the group avatar.
				if(StringUtils.isEmpty(otherHeadImg)){
					groupMessage.headimg = groupHead;
					groupMessage.receiver_headimg = groupHead;
				}else{
					groupMessage.headimg = otherHeadImg;
					groupMessage.receiver_headimg = otherHeadImg;
				}

				groupMessage.fileType = "";
				groupMessage.file = "";
				groupMessage.title = "b";
				groupMessage.type = "1";
				groupMessage.receiver_niname = mGroupName;
				groupMessage.receivercustomerid = chamberMessage.niname;
				groupMessage.usercustomerid = UserSession.getInstance().userCustomerId;
				groupMessage.createTime = String.valueOf(System.currentTimeMillis());
				groupMessage.status = "1";

				new SendMessageRequester(groupMessage, new SendMessageRequester.OnMessageSendCallBack() {
					@Override
					public void onMessageSend(Message message) {
						if(!StringUtils.isEmpty(fileType)){
							message.fileType = fileType;
							message.file = fileName;
							message.content =  GroupMessageParser.getInstance().encodeGroupMessageContent(content, self, "0","",fileType);
							//带文件的消息再发一条
							new SendMessageRequester(message, new SendMessageRequester.OnMessageSendCallBack() {
								@Override
								public void onMessageSend(Message message) {
									message.status = "1";
									MessageDBManager.getManager().saveMessage(message);
								}
							}).execute();
						}

					}
				}).execute();

			}

		} else {
			Message message_n;
				message_n = new Message();
				// With a newList marker, the content becomes a message from the peer to the
				// current user with type "2" and status "1". Literal "\n" sequences become line
				// breaks, so "a\\nb" shows two lines, and a null content becomes "" and is saved.
				if(newList!=null) {
					message_n.receiver_niname  = othersName;
					message_n.content = content == null ? "" : content.replace("\\n", "\n");
					message_n.count   = null;
					message_n.createTime = String.valueOf(System.currentTimeMillis());
					message_n.file = "";
					message_n.fileType = "";
					message_n.gid = String.valueOf(System.currentTimeMillis());
					message_n.headimg = ApiUrls.FILE_BASE + "logo_admin.png";
					message_n.niname = "云聊小秘书";
					message_n.receiver = self.account;
					message_n.receiver_headimg = "";
					message_n.receiver_niname = "";
					message_n.receivercustomerid = null;
					message_n.sender = othersId;
					message_n.status = "1";
					message_n.title = "";
					message_n.type = "2";
					message_n.usercustomerid = "";
					message_n.newList = newList;
					if(message_n.content != null){
						MessageDBManager.getManager().saveMessage(message_n);
					}
				}else{
					// Ordinary direct send: type "200" when the peer is the session's leaguer
					// account or the chat is type "2", otherwise messageType. The message gets
					// status "-1" and in this method is only added to the list, not saved or sent.
					message_n.gid = String.valueOf(System.currentTimeMillis());
					message_n.content = content;
					message_n.sender = self.account;
					message_n.receiver = othersId;
					message_n.receiver_headimg = otherHeadImg;
					message_n.fileType = fileType;
					message_n.file = fileName;
					if (othersId.trim().equals(UserSession.getInstance().leaguerName))
					{
						message_n.type = "200";
						message_n.receiver_niname = othersName;
					}
					else
					{
						if (type.equals("2"))
						{
							message_n.type = "200";//服务号
							message_n.receiver_niname = othersName;
						}
						else
						{
							message_n.type = messageType;
							message_n.receiver_niname = othersName;
						}
					}

					message_n.title = title;
					message_n.receivercustomerid = otherUserCustomerId;
					message_n.niname = self.name;
					message_n.headimg = self.icon;
					message_n.usercustomerid = UserSession.getInstance().userCustomerId;
					message_n.createTime = String.valueOf(System.currentTimeMillis());
					message_n.status = "-1";
				}
				sendNotifyDataListView(message_n);

		}
		
	}

	/**
	 * 功能：通知列表更新数据显示
	 * 
	 * @param msg
	 * 
	 */
	private void sendNotifyDataListView(Message msg)
	{
		// Closes both input panels and the keyboard and empties the box; emptying the box also
		// fires the text watcher, which deletes the draft.
		findViewById(R.id.emoticoPanelView).setVisibility(View.GONE);
		findViewById(R.id.panelAioTool).setVisibility(View.GONE);
		AppUtils.hideKeyboard(ChatFriendMessageActivity.this,messageEditText);
		messageEditText.setText(null);

		// The first item of an empty first page always gets a time header; later ones get it when
		// isRefreshDue allows, and they then become the new lastTime reference.
		if((currentPage==1&&list.size()==0)||AppUtils.isRefreshDue(Long.parseLong(msg.createTime))){
			MChatApplication.getInstance().lastTime = Long.parseLong(msg.createTime);
			msg.setShowTime(true);
		}
		list.add(msg);
		adapter.notifyDataSetChanged();

		// The scroll to the end waits 100 ms so the adapter has laid out the new row.
		mHandler.sendEmptyMessageDelayed(1024, 100);

		// After an empty history, loadChatRecord may have left currentPage at 0; the first
		// appended item puts it back to 1 so the next pull loads page 2.
		if (list.size() == 1 && currentPage == 0)
		{//首条记录时补上页码
			currentPage = 1;
		}

	}

	public Object getOthers()
	{
		// Returns the peer's friend row, or whatever the friend table returns when there is none.
		return FriendDBManager.getManager().queryFriend(othersId);
	}

	private void startAutoReply(String url) {
		// Only responses with code "200" and content are used. "news" and "multi" become fileType
		// "16" with the item list as JSON; "text" uses the first item's text with an empty
		// fileType, and other types leave content unset. The result is stored as a message from
		// the peer to the current user with status "1".
		HttpManager.getInstance().get(url, new ResponseCallback<AutoReplyResponse>() {
			@Override
			public void onError() {
				// The timeout toast is suppressed when the peer is "admin".
				if(!"admin".equals(othersId)){
					Toast.makeText(ChatFriendMessageActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(AutoReplyResponse autoReplyResponse) {
				if(autoReplyResponse !=null && "200".equals(autoReplyResponse.getCode())){
					AutoReplyResponse response = autoReplyResponse;
					if(response.getContent() !=null){
						Message message = new Message();
						message.gid = String.valueOf(System.currentTimeMillis());


						if("news".equals(response.getContent().getType())||"multi".equals(response.getContent().getType())){
							message.fileType = "16";
							if(response.getContent().getItem()!=null && response.getContent().getItem().size()>0){
								message.content = JSON.toJSONString(response.getContent().getItem());
							}
						}else if("text".equals(response.getContent().getType())){
							if(response.getContent().getItem()!=null && response.getContent().getItem().size()>0){
								message.content = response.getContent().getItem().get(0).getText();
								message.fileType ="";
							}
						}


						message.sender = othersId;
						message.receiver = self.account;
						message.receiver_headimg = otherHeadImg;
						message.file = "";
						message.type = messageType;
						message.receiver_niname = "";
						message.title = "";
						message.receivercustomerid = UserSession.getInstance().userCustomerId;
						message.niname = othersName;
						message.headimg = otherHeadImg;
						message.usercustomerid = UserSession.getInstance().userCustomerId;
						message.createTime = String.valueOf(System.currentTimeMillis());
						message.status = "1";

						MessageDBManager.getManager().saveMessage(message);
						sendNotifyDataListView(message);

					}
				}
			}
        });
    }

		public void sendAutoReplay(String auto1)
	{
		//为空时候不处理
		if (StringUtils.isEmpty(auto1)) {return;}
		Message message;
		message = new Message();
		message.gid = String.valueOf(System.currentTimeMillis());
		// One keyword is shown as a different fixed text; that text is in the suppression list
		// below, so this keyword never appears locally.
		if(auto1.equals("企业资讯")){
			message.content = "搜脉动态";
		}else{
			message.content = auto1;
		}
		message.sender = self.account;
		message.receiver = othersId;
		message.receiver_headimg = otherHeadImg;
		message.fileType = "";
		message.file = "";

		if (othersId.trim().equals(UserSession.getInstance().leaguerName))
		{
			message.type = "200";
			message.receiver_niname = othersName;
		}
		else
		{
			if (type.equals("2"))
			{
				message.type = "200";//服务号
				message.receiver_niname = othersName;
			}
			else
			{
				message.type = messageType;
				message.receiver_niname = othersName;
			}
		}

		message.title = "";
		message.receivercustomerid = otherUserCustomerId;
		message.niname = self.name;
		message.headimg = self.icon;
		message.usercustomerid = UserSession.getInstance().userCustomerId;
		message.createTime = String.valueOf(System.currentTimeMillis());
		message.status = "1";

		// Five fixed keywords are neither saved nor shown locally, but every keyword is still sent
		// to the auto-reply service.
		if (!message.content.equals("搜脉动态") && !message.content.equals("搜脉是什么") && !message.content.equals("搜脉功能") && !message.content.equals("常见问题") && !message.content.equals("下载搜脉")){
			MessageDBManager.getManager().saveMessage(message);
			sendNotifyDataListView(message);
		}

		try{
			// The keyword is URL-encoded as UTF-8 before going into the query, and "admin" is sent
			// as "www" as in the menu request.
			auto1 = URLEncoder.encode(auto1,"UTF-8");
			startAutoReply(ApiUrls.AUTO_REPLY_URL + "&UserCustomerName=" + ("admin".equals(othersId)?"www":othersId)  + "&Keyword=" + auto1);
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}

		}

	private void initGetWeiZhanUrl() {
		// Stores the mini-site address only when the response status is 1; failures leave webUrl
		// empty so the next tap retries.
		String url = ApiUrls.MICRO_STATION_URL + UserSession.getInstance().userCustomerId;
		HttpManager.getInstance().get(url, new ResponseCallback<MicroStationBean>() {
			@Override
			public void onSuccess(MicroStationBean bean) {
				if(bean!=null){
					if(bean.getWeb()!=null){
						if(bean.getWeb().getStatus()==1){
							webUrl =bean.getWeb().getInfo();
						}
					}
				}
			}

			@Override
			public void onError() {

			}
		});
	}

	private void initUserdate()
	{
		// Replaces othersId, the avatar and the name with the first entry returned for the peer's
		// customer id, and updates the header image when it exists.
		String url = ApiUrls.USER_INFO_URL
				+ "UserCustomerId=" + otherUserCustomerId;
		HttpManager.getInstance().get(url, new ResponseCallback<List<UserInfoResponse>>() {
			@Override
			public void onSuccess(List<UserInfoResponse> userInfoResponses) {
				if (userInfoResponses != null && userInfoResponses.size() > 0)
				{
					UserInfoResponse userData = userInfoResponses.get(0);
					othersId = userData.getUserCustomerId();
					otherHeadImg = userData.getHeadImg();
					othersName = userData.getNiName();
					if (others_headImg != null) {
						others_headImg.setUserHeadImageUrl(otherHeadImg);
					}
				}
			}

			@Override
			public void onError() {

			}
		});
	}

	/**
	 *组装成群消息内容
	 * @param content
	 * @param file
	 * @param type
	 * @param message
     */
	private void messageAssembly(String content, String file, String type, Message message) {
		// Fills a group-context message: type "17", title "b", receiver set to the group id, group
		// name and avatar as sender display, and the peer's account in senderSecretAccount. The
		// content is encoded by GroupMessageParser with the given file type.
		message.gid = String.valueOf(System.currentTimeMillis());
		message.content = GroupMessageParser.getInstance().encodeGroupMessageContent(content, self, "0", "", type);
		message.sender = self.account;
		message.receiver = mGroupID;
		message.receiver_headimg = otherHeadImg;
		message.fileType = type;
		message.file = file;
		message.type = "17";
		message.receiver_niname = othersName;
		message.title = "b";
		message.receivercustomerid = otherUserCustomerId;
		message.format = formatAccount;
		message.niname = mGroupName;
		message.headimg = groupHead;
		message.senderSecretAccount  = othersId;
		message.usercustomerid = UserSession.getInstance().userCustomerId;
		message.createTime = String.valueOf(System.currentTimeMillis());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Applies a remark name saved by another screen, with the company appended when known,
		// then writes "" back so later checks find it empty.
		if (isCheck){
			isCheck = false;
			backName = mSharedPreferences.getString("backNameString", null);
			if(StringUtils.isNotEmpty(backName)){

				if(userInfoEntity!=null&&!TextUtils.isEmpty(userInfoEntity.getCompany())){
					title.setText(backName + "(" + userInfoEntity.getCompany() + ")");
				} else {
					title.setText(backName + "");
				}
				editor.putString("backNameString", "").commit();
			}
		}
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		// Clears the static flag set in initViews and hides the keyboard while the screen is not
		// in front.
		Constant.BuildIconUrl.isReading = false;

			AppUtils.hideKeyboard(ChatFriendMessageActivity.this, messageEditText);
	}

	private void cancelVoiceRecording()
	{
		// Safe to call when nothing is recording: the recorder is released if present, and the
		// file and UI are reset only when a recording was running.
		if (util != null) {
			try {
				util.stop();
				util.setFormat(VoiceRecorder.FORMAT_WAV);
				util.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			util = null;
		}
		if (isVoiceRecording) {
			isVoiceRecording = false;
			FileUtils.deleteQuietly(voiceFile);
			if (voiceButton != null) {
				voiceButton.setBackgroundResource(R.drawable.corners_bg_voice_gray);
			}
			findViewById(R.id.voice_hint_layout).setVisibility(View.GONE);
			((TextView)findViewById(R.id.voiceHintText)).setText("上滑手指，取消发送");
			findViewById(R.id.voiceHintText).setBackgroundDrawable(null);
		}
	}

	@Override
	public void onSentSucceed(SentBody body)
	{
		Logger.error("CimLog", "Connect=====Sucessss========");
		// Logs the send result and delegates to the base class.
		super.onSentSucceed(body);
	}

	@Override
	public void onSentFailed(Exception e, SentBody body)
	{
		Logger.error("CimLog", "Connect=====fail============");
		super.onSentFailed(e, body);
	}

	@Override
	public void onMessageReceived(com.galvanix.cim.nio.mutual.Message data)
	{
		Logger.error("CimLog","message========333333333>>>>>>>>"+ data);
		// Ignores pushes after finish and those of type "100".
		if (isFinishing())
		{
			return;
		}
		if (!data.getType().trim().equals("100")){
			Message message = MessageUtil.transform(data);
			try{
				// By operator precedence, types "4", "0", "400" and "2" are accepted only from the
				// current peer, while type "16" is accepted from any sender. Accepted messages are
				// shown, marked status "1" in the database and announced with a broadcast so other
				// screens can update.
				if ((message.type.equals("4") || "0".equals(message.type)
						|| message.type.trim().equals("400") || message.type.equals("2")) &&message.sender.equals(othersId)|| message.type.equals("16"))
				{
					if ((currentPage==1&&list.size()==0) || AppUtils.isRefreshDue(Long.parseLong(message.createTime))){
						message.setShowTime(true);
						MChatApplication.getInstance().lastTime = Long.parseLong(message.createTime);
					}
					list.add(message);
					adapter.notifyDataSetChanged();
					chatListView.setSelection(chatListView.getBottom());
					MessageDBManager.getManager().updateStatus(message.gid, "1");
					// The same page restore as in sendNotifyDataListView, for a history that
					// started empty.
					if (list.size() == 1 && currentPage == 0){
						currentPage = 1;
					}
					sendBroadcast(new Intent("com.example.ui.MESSAGE_RECEIVED_ACTIONE"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onConnectionSucceed()
	{
		// Delegates to the base class and logs the connection result.
		super.onConnectionSucceed();
		Logger.error("CimLog", "11111111111111111111111111111");
	}

	@Override
	public void onConnectionFailed(Exception e)
	{
		super.onConnectionFailed(e);
		Logger.error("CimLog", "0000000000000000000000000000");
	}

	@Override
	public void onReplyReceived(ReplyBody data)
	{
		super.onReplyReceived(data);
		if (data.getCode().equals(CIMConstant.ReturnCode.CODE_200))
		{}
	}




}
