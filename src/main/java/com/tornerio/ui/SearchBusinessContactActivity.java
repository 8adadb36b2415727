/*
 * Lets the user search for business contacts or, when started with the extra "isFromJionCompany"
 * equal to "yes", for companies to join. A search begins from the search button, from a query
 * returned by another search screen (request 2222) or from a scanned code (request 9998). Each of
 * these sets searchName and pageIndex and then calls startSearch, which clears the list and calls
 * either loadContacts (pages of 10) or searchCompany (one unpaged result). List rows post messages
 * 10000 or 10001 to handler with the row index in arg1, which triggers a friend request or a
 * company join application for that row of contactList. Friend requests go through
 * HttpAPIRequester, which reports back through this activity's onRequest, getRequestParams,
 * onSuccess and onFailed.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tornerio.adapter.BusinessContactAdapter;
import com.tornerio.adapter.ContactSearchAdapter;
import com.tornerio.bean.BusinessContactInfo;
import com.tornerio.bean.response.UserInfoResponse;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.dialog.QrCodeDialog;
import com.tornerio.service.DataLoader;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.PullDownView;
import com.tornerio.view.ScrollOverListView;
import com.example.ui.R;
import com.galvanix.cim.nio.constant.CIMConstant;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.app.URLConstant;
import com.galvanix.ichat.bean.Page;
import com.galvanix.ichat.bean.RequestMessage;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.message.parser.MessageParserFactory;
import com.galvanix.ichat.network.HttpAPIRequester;
import com.galvanix.ichat.network.HttpAPIResponser;
import com.galvanix.ichat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchBusinessContactActivity extends CommonBaseActivity implements View.OnClickListener,PullDownView.PullDownListener,HttpAPIResponser {
	private EditText searchEditText; // 搜索框
	private Context context = this;// 保存该类的上下文
	/**
	 * Checked and reset in onResume; when it is true, the contact adapter gets the saved
	 * "backNameString" preference again and redraws.
	 */
	public static boolean needRefresh=false;
	/**
	 * Adapter for paged contact results; it is rebuilt on each page-1 load and notified on later
	 * pages.
	 */
	private ContactSearchAdapter contactAdapter;
	/**
	 * Adapter for company results, used only in join-company mode.
	 */
	private BusinessContactAdapter searchAdapter;
	private PullDownView pullDownView;
	private ScrollOverListView listView;
	private ImageView backButton;
	private TextView searchBtn,rightTitleText,loadingText,noFriendText,createCompanyText;

	private ArrayList<UserInfoResponse> userInfoList; 
	/**
	 * Rows shown by whichever adapter is current, built up across pages; selectedIndex indexes
	 * into this list, so it must not be cleared between a row tap and the action it triggers.
	 */
	private ArrayList<BusinessContactInfo> contactList = new ArrayList<BusinessContactInfo>();
	/**
	 * Rows from the most recent contact page; onMore and loadContacts use its size (below 10 means
	 * last page) to decide whether more pages exist.
	 */
	private List<BusinessContactInfo> pageList = new ArrayList<BusinessContactInfo>();
	private int pageIndex = 1; // 分页显示的页码，首页默认值为1
	private RelativeLayout contactLayout,contactLayout1;
	private DataLoader imServiceManager;
	private LoadingDialog3 loadingDialog;
	/**
	 * The user id taken from a scanned code: the text after its first "&&".
	 */
	private String pendingUserCustomerId;
	/**
	 * Row of contactList that the next friend request or join application targets, copied from
	 * msg.arg1.
	 */
	private int selectedIndex = 0;
	/**
	 * Query text; startSearch URL-encodes it in place before it is put into request URLs.
	 */
	private String searchName = "";
	private TextView titleText;
	private RequestMessage requestMessage;
	private HttpAPIRequester httpRequester;
	/**
	 * "yes" switches the screen to company search; any other value, including null, means contact
	 * search.
	 */
	private String isFromJoinCompany="";
	private SharedPreferences sharedPreferences;
	/**
	 * The "request_str" extra from the 2222 result; while it is "1", the back button returns to
	 * the start view instead of finishing, and onResume leaves the top layout hidden while it is
	 * non-empty.
	 */
	private String requestFlag ;
	/**
	 * Given to DataLoader in initView and passed to both adapters. Message 10000 sends a friend
	 * request and 10001 sends a join application, each for the row whose index is in arg1.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10000:// 添加好友
				selectedIndex = msg.arg1;
				sendFriendRequest();
				break;
			case 10001:// 申请加入公司
				selectedIndex = msg.arg1;
				submitJoinApplication();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds a type "100" request from the current session user to the selected row's user and
	 * hands the attach map, which also carries requestMessage, to the parser for that type. It
	 * then starts the HTTP send; this activity is the responder, so getRequestParams later reads
	 * requestMessage's fields.
	 */
	public void sendFriendRequest() {
		requestMessage = new RequestMessage();
		User user = UserDBManager.getManager().getCurrentUser();
		HashMap<String, Object> attach = new HashMap<String, Object>();
		attach.put("user", user);
		attach.put("requestMsg", this.getResources().getString(R.string.request_add_friend));
		attach.put("receiverUserCustomId", contactList.get(selectedIndex).getUserCustomerId());
		attach.put("sendUserCustomId", UserSession.getInstance().userCustomerId);
		attach.put("status", "0");
		requestMessage.type = "100";
		requestMessage.receiver = contactList.get(selectedIndex).getUserCustomerName();
		requestMessage.sender = UserSession.getInstance().userCustomerName;
		attach.put("message", requestMessage);

		// Any exception from encoding or sending is only printed, so the user sees no error
		// message.
		try {
			MessageParserFactory.getFactory(this).getMessageParser(requestMessage.type).encodeContentToJson(attach);
			httpRequester.execute(new TypeReference<JSONObject>(){}.getType(), null, URLConstant.MESSAGE_SEND_URL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 分享选择框
	private void showShareDialog(boolean silent, String platform, boolean isPortraitOnly) {
		// Builds the one-key share dialog. QQ and Weibo are hidden when AppUtils reports them as
		// not installed. Latitude and longitude come from the session and are set only when the
		// strings are non-empty. The only shown caller passes silent=false and platform=null, so
		// the user picks the platform in the dialog.
		OnekeyShare oks = new OnekeyShare();
		oks.setAddress("");
		oks.setTitle("搜脉");
		oks.setTitleUrl("http://d.share.example/");
		oks.setText("您的好友向您推荐搜脉,点击下载http://d.share.example/");
		oks.setImageUrl(ApiUrls.FILE_BASE + "logo_admin1.png");
		oks.setUrl("http://d.share.example/");
		oks.setComment(getString(R.string.share));
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://d.share.example/");
		oks.setVenueName(getResources().getString(R.string.app_name));
		if (AppUtils.isQqNotInstalled(this)) {
			oks.addHiddenPlatform(QQ.NAME);
		}
		if (AppUtils.isWeiboNotInstalled(this)) {
			oks.addHiddenPlatform(SinaWeibo.NAME);
		}
		if (UserSession.getInstance().latitudeStr != null && UserSession.getInstance().latitudeStr.length() > 0) {
			oks.setLatitude((Float.parseFloat(UserSession.getInstance().latitudeStr)));
		}
		if (UserSession.getInstance().longitudeStr != null && UserSession.getInstance().longitudeStr.length() > 0) {
			oks.setLongitude((Float.parseFloat(UserSession.getInstance().longitudeStr)));
		}
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setDialogMode();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.show(this);
	}
	/***
	 * 初始化数据
	 */
	private void initView() {
		// The requester and the DataLoader handler are set up first, so that row messages and
		// friend requests have them ready before any list is shown.
		httpRequester = new HttpAPIRequester(this);
		imServiceManager = DataLoader.getInstance();
		imServiceManager.setHandler(handler);
		Intent isFromJionCompanyIntent = getIntent();
		isFromJoinCompany = isFromJionCompanyIntent.getStringExtra("isFromJionCompany");
		sharedPreferences=getSharedPreferences("settings", Context.MODE_PRIVATE);
		TextView soumaiCodeText = (TextView) this.findViewById(R.id.my_soumai_code_text);
		soumaiCodeText.setText("我的搜脉帐号:" + UserSession.getInstance().userCustomerName);
		this.findViewById(R.id.my_soumai_code_text).setOnClickListener(this);
		this.findViewById(R.id.s_y_s_image).setOnClickListener(this);
		this.findViewById(R.id.sweep_layout).setOnClickListener(this);
		this.findViewById(R.id.share_layout).setOnClickListener(this);

		searchEditText = (EditText) findViewById(R.id.searchText);
		contactLayout = (RelativeLayout) findViewById(R.id.contact_layout);
		contactLayout.setOnClickListener(this);
		contactLayout1 = (RelativeLayout) findViewById(R.id.contact_layout1);
		contactLayout1.setOnClickListener(this);
		titleText = (TextView) this.findViewById(R.id.title_mid_tv);
		titleText.setText(getResources().getString(R.string.aboutme_title_back_name));
		loadingText = (TextView) this.findViewById(R.id.Loading);
		noFriendText = (TextView) findViewById(R.id.noFriend);
		createCompanyText = (TextView) findViewById(R.id.createCompany);
		createCompanyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		createCompanyText.setOnClickListener(this);
		searchEditText = (EditText) findViewById(R.id.searchText);
		searchBtn = (TextView) findViewById(R.id.searchBtn);
		pullDownView = (PullDownView) findViewById(R.id.contact_listView);
		pullDownView.setOnPullDownListener(this);
		backButton = (ImageView) findViewById(R.id.title_left_iv);
		backButton.setOnClickListener(this);
		rightTitleText = (TextView) findViewById(R.id.title_right_tv);
		rightTitleText.setOnClickListener(this);
		listView = (ScrollOverListView) pullDownView.getListView();
		listView.setDivider(getResources().getDrawable(R.drawable.linebg));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In join-company mode, tapping a row does nothing here; that mode acts only
				// through the handler's 10001 message.
				if(isFromJoinCompany ==null||!"yes".equals(isFromJoinCompany)){
					BusinessContactInfo userInfo = (BusinessContactInfo) parent.getAdapter().getItem(position);
					if (userInfo != null && !StringUtils.isEmpty(userInfo.getUserCustomerId())) {
						// A row whose id matches the session user opens the user's own page (or a
						// login prompt when logged out); any other row opens that person's
						// profile.
						if (UserSession.getInstance().userCustomerId != null && UserSession.getInstance().userCustomerId.equals(userInfo.getUserCustomerId())) {
							Intent intent1 = new Intent();
							if (MChatApplication.getInstance().isLogin) {
								intent1.setClass(SearchBusinessContactActivity.this, PersonDongTanActivity2.class);
								intent1.putExtra("UserCustomerId",UserSession.getInstance().userCustomerId);
								intent1.putExtra("othersName",  UserSession.getInstance().niName);
								intent1.putExtra("headimg", UserSession.getInstance().headImg);
								intent1.putExtra("bgImg", UserSession.getInstance().backgroundImg);
								startActivity(intent1);
							} else {
								AppUtils.showLoginDialog(SearchBusinessContactActivity.this,"要先登录才能查看详情哦");
							}
						} else {
							Intent intent = new Intent(SearchBusinessContactActivity.this, PersonanInformationActivity.class);
							intent.putExtra("othersId", userInfo.getUserCustomerName());
							// Falls back to the account name when the nickname is null or empty.
							if (userInfo.getNiName() != null && userInfo.getNiName().length() > 0) {
								intent.putExtra("othersName", userInfo.getNiName());
							} else {
								intent.putExtra("othersName",  userInfo.getUserCustomerName());
							}
							intent.putExtra("HeadImg",  userInfo.getHeadImg());
							intent.putExtra("UserCustomerId", userInfo.getUserCustomerId());
							startActivity(intent);
						}
					}
				}
			}
		});
		// Join-company mode hides both contact entry layouts and retitles the screen; the hint
		// changes only when the session has a company.
		if (isFromJoinCompany != null  && "yes".equals(isFromJoinCompany)) {	
			contactLayout.setVisibility(View.GONE);
			contactLayout1.setVisibility(View.GONE);
			if(UserSession.getInstance().company!=null){
				searchEditText.setHint("请输入公司名称全称");
			}
			titleText.setText("加入公司");
		}
	}
	/**
	 * 获取完整公司信息
	 */
	private void searchCompany() {
		// searchName is already URL-encoded by startSearch at this point.
		HttpManager.getInstance().get(ApiUrls.searchCompanyUrl+"&QueryName="+searchName, new ResponseCallback() {
			
			@Override
			public void onSuccess(Object result) {
				handleCompanyList((List<BusinessContactInfo>) result);
			}
			
			public void handleCompanyList(List<BusinessContactInfo> result) {
				// A null result leaves the view as it is, with the loading text still showing.
				if(result != null) {
					listView.setDividerHeight(1);
					loadingText.setVisibility(View.GONE);
					// Results are appended; startSearch cleared contactList beforehand, so the
					// list holds only this query's companies.
					contactList.addAll(result);
					// No matches shows the no-company text together with a link to create a
					// company.
					if (contactList != null && contactList.size() > 0) {
						searchAdapter = new BusinessContactAdapter(context, contactList, handler);
						listView.setAdapter(searchAdapter);
						finishPullDown();
						// 数据全部加载完
						pullDownView.hideFooter();
						pullDownView.cancelLoadMore();
					} else {
						listView.setVisibility(View.GONE);
						noFriendText.setText(getResources().getString(R.string.search_no_company));
						noFriendText.setVisibility(View.VISIBLE);
						createCompanyText.setVisibility(View.VISIBLE);
					}
				}
			}
			
			@Override
			public void onError() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(SearchBusinessContactActivity.this, R.string.connect_timeout_text,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 获取搜索联系人列表
	 */
	private void loadContacts() {
		// Requests page pageIndex with 10 rows per page.
		String url = ApiUrls.businessContactListUrl+ "MyUserCustomerId="+UserSession.getInstance().userCustomerId+"&QueryName="+searchName+"&page="+pageIndex+"&PageSize=10";
		// Captured so that onError can tell whether pageIndex still refers to this request.
		final int requestedPage = pageIndex;
		HttpManager.getInstance().get(url, new ResponseCallback() {
			
			@Override
			public void onSuccess(Object result) {
				handleContactList((List<BusinessContactInfo>) result);
			}
			
			public void handleContactList(List<BusinessContactInfo> result) {
				listView.setDividerHeight(1);
				loadingText.setVisibility(View.GONE);
				// A null or empty page changes only the divider and the loading text; rows and
				// paging state stay as they were.
				if (result != null  && result.size()>0) {
					pageList = result;
					// Page 1 replaces the list and later pages append to it. For example, page 1
					// returns 10 rows and page 2 returns 4, giving 14 rows, and loading then
					// stops.
					if(pageIndex ==1){
						contactList.clear();
						Logger.info("search","====>>page="+1);
					}
					if (pageList.size()>0) {
						contactList.addAll(pageList);
					}
					// Page 1 gets a new adapter. The saved back name is applied once and the
					// preference is then emptied, so it is used only for the first page after it
					// was stored.
					if (pageIndex == 1) {
						contactAdapter = new ContactSearchAdapter(SearchBusinessContactActivity.this, contactList, handler);
						if(StringUtils.isNotEmpty(sharedPreferences.getString("backNameString","")) ){
							contactAdapter.setBackName(sharedPreferences.getString("backNameString",""));
						}
						listView.setAdapter(contactAdapter);
						sharedPreferences.edit().putString("backNameString", "").commit();
					}else {
						contactAdapter.notifyDataSetChanged();
					}
					finishPullDown();	
					// A page of fewer than 10 rows is taken as the last one.
					if (pageList.size() < 10) {
						pullDownView.cancelLoadMore();
					}else {
						pullDownView.finishLoadMore();
					}
					if(contactList.size()==0) {
						noFriendText.setVisibility(View.VISIBLE);
						pullDownView.hideFooter();
					}
				}
			}
			
			@Override
			public void onError() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// Undoes the increment made in onMore. For example, pageIndex goes from 2 to 3,
				// the page-3 request fails, and pageIndex returns to 2 so the next pull asks for
				// page 3 again. A failed page 1, or a search that has since reset pageIndex,
				// leaves it unchanged.
				if (requestedPage > 1 && pageIndex == requestedPage) {
					pageIndex--;
					pullDownView.finishLoadMore();
				}
				Toast.makeText(SearchBusinessContactActivity.this, R.string.connect_timeout_text,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void finishPullDown() {
		// Resets the pull view for the next load; the footer is hidden and then shown to refresh
		// its state.
		pullDownView.setHasMore(true, 1);
		pullDownView.hideFooter();
		pullDownView.showFooter();
		pullDownView.disableOverScroll();
	}

	/**
	 * Sends a join request for the selected company row, using that row's account id, admin phone
	 * and user id together with the session user's id, phone and UserKey.
	 */
	private void submitJoinApplication() {
		// 1 === 申请成功
		// 0 === 申请失败
		// -2 == 已经申请过了
		Toast.makeText(context, R.string.application_submitting,
				Toast.LENGTH_SHORT).show();
		HttpManager.getInstance().get(ApiUrls.joinCompanyUrl + "AccountID="+ contactList.get(selectedIndex).getAccountID()+
				"&UserCustomerId="+UserSession.getInstance().userCustomerId+"&AdminPhone="+ contactList.get(selectedIndex).getMobilePhone()+
				"&ApplyPhone="+UserSession.getInstance().mobilePhone+"&CompanyUserCustomerId="+contactList.get(selectedIndex).getUserCustomerId()+
				"&UserKey="+MChatApplication.getInstance().UserKey, new ResponseCallback() {

					@Override
					public void onSuccess(Object result) {
						handleApplyResult((String) result);
					}
					public void handleApplyResult(String result) {
						// A result string other than "1", "0" or "-2" shows no message.
						if ("1".equals(result)) {
							Toast.makeText(context, R.string.successful_wait_audit,
									Toast.LENGTH_SHORT).show();
						} else if ("0".equals(result)) {
							Toast.makeText(context, R.string.application_failed,
									Toast.LENGTH_SHORT).show();
						} else if ("-2".equals(result)) {
							Toast.makeText(context, R.string.application_submitted,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError() {
						Toast.makeText(SearchBusinessContactActivity.this, R.string.connect_timeout_text,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void shareToWechatMoments() {
		// Shares a fixed webpage with the desk logo straight to WeChat Moments through ShareSDK,
		// without showing a dialog. Only a completed share shows a message; errors and cancels are
		// only logged.
		Platform.ShareParams sp = new WechatMoments.ShareParams();
		sp.setTitle(getResources().getString(R.string.share_weixin_text));
		sp.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.desk_logo));
		sp.setUrl("http://d.share.example/niudai.aspx?uid=0");
		sp.setShareType(Platform.SHARE_WEBPAGE);

		Platform wxp = ShareSDK.getPlatform(SearchBusinessContactActivity.this, WechatMoments.NAME);
		wxp.setPlatformActionListener(new PlatformActionListener() {

			public void onError(Platform platform, int action, Throwable throwable) {
				Logger.logError("share", "Error", throwable);
			}

			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				Toast.makeText(SearchBusinessContactActivity.this, "已发送", Toast.LENGTH_SHORT)
						.show();
				Logger.info("share", "Complete");
			}

			public void onCancel(Platform platform, int action) {
				Logger.info("share", "Cancel");
			}
		});
		wxp.share(sp);
	}	
	/**
	 * Fetches one user's details and opens the matching profile screen. Only the first entry of
	 * the result is used, and only the loading dialog is closed if the list is empty.
	 */
	public void openUserProfile(String userCustomerId) {
		// Callers are expected to have created and shown loadingDialog first, as the scan path
		// does, because every outcome below dismisses it.
		String url = ApiUrls.userInfoUrl + "UserCustomerId="+ userCustomerId+ "&MyUserCustomerId="+ UserSession.getInstance().userCustomerId;
		HttpManager.getInstance().get(url, new ResponseCallback() {

			@Override
			public void onSuccess(Object result) {
				handleUserInfo((List<UserInfoResponse>) result);
			}
			public void handleUserInfo(List<UserInfoResponse> result) {
				userInfoList = (ArrayList<UserInfoResponse>) result;
				UserInfoResponse userInfo = null;
				if (userInfoList != null && userInfoList.size() > 0) {
					userInfo = userInfoList.get(0);
				}
				if (userInfo != null) {
					Intent intent = new Intent();
					// Logged-in users go to their own page when the id is their own, and otherwise
					// to the profile screen filled from the first result. Logged-out users are
					// sent to login with "NotGoMain" set.
					if (MChatApplication.getInstance().isLogin) {
						if(UserSession.getInstance().userCustomerId != null && UserSession.getInstance().userCustomerId.equals(userInfo.getUserCustomerId())){
							intent.setClass(SearchBusinessContactActivity.this, PersonDongTanActivity2.class);
							intent.putExtra("UserCustomerId",UserSession.getInstance().userCustomerId);
							intent.putExtra("othersName",  UserSession.getInstance().niName);
							intent.putExtra("headimg", UserSession.getInstance().headImg);
							intent.putExtra("bgImg", UserSession.getInstance().backgroundImg);
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							startActivity(intent);
							return;
						}
						
						intent.setClass(SearchBusinessContactActivity.this, PersonanInformationActivity.class);
						intent.putExtra("othersId", userInfo.getUserCustomerName());
						if (userInfo.getNiName() != null && userInfo.getNiName().length() > 0) {
							intent.putExtra("othersName", userInfo.getNiName());
						}else{
							intent.putExtra("othersName",  userInfo.getUserCustomerName());
						}
						intent.putExtra("BgImgUrl", userInfo.getBgImgUrl());
						intent.putExtra("HeadImg", userInfo.getHeadImg());
						intent.putExtra("AccountName", userInfo.getAccountName());
						intent.putExtra("AccountID", userInfo.getAccountID());
						intent.putExtra("Company", userInfo.getCompany());
						intent.putExtra("CompanyLogoUrl", userInfo.getCompanyLogoUrl());
						intent.putExtra("ProductCount", userInfo.getProductCount());
						intent.putExtra("CaiGouCount", userInfo.getCaiGouCount());
						intent.putExtra("JobCount", userInfo.getJobCount());
						intent.putExtra("ZiZhiCount", userInfo.getZiZhiCount());
						intent.putExtra("UserCustomerId", userInfo.getUserCustomerId());
					} else {
						intent.setClass(SearchBusinessContactActivity.this, LoginNewActivity.class);
						intent.putExtra("NotGoMain", true);
					}
					loadingDialog.dismiss();
					SearchBusinessContactActivity.this.startActivity(intent);
				} else if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onError() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(SearchBusinessContactActivity.this, R.string.connect_timeout_text,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	public void startSearch(){
		// Switches to the results view and clears old rows before the new request, so earlier
		// pages never mix with the new query.
		this.findViewById(R.id.searchBussiness_top_layout).setVisibility(View.GONE);
		findViewById(R.id.title_right_tv).setVisibility(View.INVISIBLE);
		titleText.setText("搜索结果");
		contactLayout1.setVisibility(View.GONE);
		noFriendText.setVisibility(View.GONE);
		contactList.clear();
		listView.setVisibility(View.VISIBLE);
		pullDownView.hideFooter();
		if (contactList != null) {
			contactList.clear();
			listView.setDividerHeight(0);
			// Puts the contact adapter back onto the cleared list; before the first contact search
			// this adapter is still null.
			listView.setAdapter(contactAdapter);
		}
		// Encoded in place, for example "a b" becomes "a+b". Every shown caller sets searchName
		// from fresh text first, so each query is encoded once.
		searchName = URLEncoder.encode(searchName);
		if(isFromJoinCompany != null && "yes".equals(isFromJoinCompany)){
			searchCompany();
		}else{
			loadContacts();
		}
	}
	
	@Override
	public void onRequest() {
		showProgressDialog(getResources().getString(R.string.waiting_request));
	}

	@Override
	public Map<String, Object> getRequestParams() {
		// apiParams is inherited from the base activity; these values come from the requestMessage
		// built by sendFriendRequest, which must run before the request executes.
		apiParams.put("content", requestMessage.content);
		apiParams.put("title", requestMessage.title);
		apiParams.put("sender", requestMessage.sender);
		apiParams.put("receiver", requestMessage.receiver);
		apiParams.put("type", requestMessage.type);
		return apiParams;
	}

	@Override
	public void onSuccess(Object content, List<?> extra, Page page, String code, String message) {
		hideProgressDialog();
		// A confirmation appears only for return code 200; other codes just close the progress
		// dialog.
		if (CIMConstant.ReturnCode.CODE_200.equals(code)) {
			showToask(getResources().getString(R.string.waiting_verify));
		}
	}

	@Override
	public void onFailed(Exception error) {
		hideProgressDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2222 carries a query ("request") and a flag ("request_str") from the search screen and
		// starts a fresh page-1 search; 9998 carries the text of a scanned code.
		switch (requestCode) {
		case 2222:
			if (resultCode == RESULT_OK) {
				loadingText.setVisibility(View.VISIBLE);
				String userInfoResponse = data.getStringExtra("request");
				String userInfoResponse_str = data.getStringExtra("request_str");
				Logger.info("msg",">>>>>>>=="+userInfoResponse);
				requestFlag = userInfoResponse_str;
				pageIndex = 1;
				searchName= userInfoResponse;
				startSearch();
			}
			break;
		case 9998:
			if (resultCode == RESULT_OK) {
				searchName = data.getExtras().getString("result").trim();
				Logger.info("scan", "扫一扫====扫到的内容========" + searchName);
				if (searchName.startsWith("http")) {
					if (searchName.equals("http://d.share.example")) {
						Toast.makeText(this, "您已下载搜脉", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(searchName));
					this.startActivity(intent);

				} else if (searchName.startsWith("www")) {
					searchName = "http://" + searchName;
					if (searchName.equals("http://d.share.example")) {
						Toast.makeText(this, "您已下载搜脉", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(searchName));
					this.startActivity(intent);
				} else {
					// Other text counts as a user code only when it contains "&&"; for example
					// "abc&&123" gives the id "123". Opening the profile requires a login.
					if (searchName != null && searchName.contains("&&")) {
						pendingUserCustomerId = searchName.substring(searchName.indexOf("&&") + 2);
						Logger.info("scan_user", "用户usercustomerid======" + pendingUserCustomerId);
						if (pendingUserCustomerId != null) {
							if (MChatApplication.getInstance().isLogin) {
								loadingDialog = new LoadingDialog3(SearchBusinessContactActivity.this);
								loadingDialog.show();
								openUserProfile(pendingUserCustomerId);
							} else {
								AppUtils.showLoginDialog(SearchBusinessContactActivity.this,"要先登录才能查看详情哦");
							}
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The top layout comes back only when no search result from request 2222 is being shown.
		if (StringUtils.isEmpty(requestFlag)) {
			this.findViewById(R.id.searchBussiness_top_layout).setVisibility(View.VISIBLE);
		}
		if(needRefresh) {
			needRefresh=false;
			if (contactAdapter != null) {
				contactAdapter.setBackName(sharedPreferences.getString("backNameString", ""));
				contactAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Frees decoded images held by the image loader's memory cache when the screen closes.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	public void onMore() {
		// Join-company mode has a single result set, so pulling for more does nothing there.
		if (isFromJoinCompany!=null&&"yes".equals(isFromJoinCompany)) {
			
		} else {
			// More pages are requested only after a full page. For example, 10 rows on page 1 lets
			// page 2 load, while 7 rows stops loading.
			if (pageList.size() < 10) {
				pullDownView.cancelLoadMore();
			} else {
				pageIndex++;
				loadContacts();
			}
		}
	}
	/**
	 * Pull movement callbacks need no handling on this screen.
	 */
	@Override
	public void onMoveDown() {

	}
	@Override
	public void onMoveUp() {
	}

	@Override
	public void onClick(View v) {
		// Dispatches taps for every view given this activity as its listener in initView and
		// onCreate.
		switch (v.getId()) {
		case R.id.my_soumai_code_text:
		case R.id.s_y_s_image:
			// Both the account text and its icon open the user's own QR code dialog, filled from
			// the session.
			QrCodeDialog qrCodeDialog = new QrCodeDialog(SearchBusinessContactActivity.this);
			qrCodeDialog.setHeadImg(UserSession.getInstance().headImg);
			qrCodeDialog.setNiName(UserSession.getInstance().niName);
			qrCodeDialog.setSex(UserSession.getInstance().sex);
			qrCodeDialog.setCompany(UserSession.getInstance().company);
			qrCodeDialog.setUserCustomerId(UserSession.getInstance().userCustomerId);
			qrCodeDialog.setUserCustomerName(UserSession.getInstance().userCustomerName);
			qrCodeDialog.setCity(UserSession.getInstance().city);

			qrCodeDialog.show();
			break;
		case R.id.sweep_layout:
			Intent intent = new Intent(this, MipcaActivityCapture.class);
			intent.putExtra("from_where", "com.tornerio.ui.SearchBusinessContactActivity");
			// Starts the scanner for request 9998; the result comes back in onActivityResult.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 9998);
			break;
		case R.id.title_left_iv:
			// After a search started from request 2222 (flag "1"), back returns to the add-friend
			// start view and clears the flag; otherwise it closes the screen.
			if (!StringUtils.isEmpty(requestFlag) && requestFlag.equals("1")) {
				listView.setVisibility(View.GONE);
				this.findViewById(R.id.searchBussiness_top_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.title_right_tv).setVisibility(View.INVISIBLE);
				titleText.setText("添加好友");
				contactLayout1.setVisibility(View.GONE);
				loadingText.setVisibility(View.GONE);
				noFriendText.setVisibility(View.GONE);
				contactList.clear();
				requestFlag = "";
			} else {
				finish();
			}
			break;
		case R.id.searchBtn:
			// A button search always starts again at page 1 with the trimmed text.
			pageIndex = 1;
			searchName = searchEditText.getText().toString().trim();
			startSearch();
			break;
		case R.id.contact_layout:// 搜索手机联系人列表
			startActivity(new Intent(this, ContactActivity.class));
			break;
		case R.id.share_layout:
			showShareDialog(false, null, false);
			break;
		case R.id.contact_layout1:// 分享
			shareToWechatMoments();
			break;
		case R.id.createCompany://添加公司
			startActivity(new Intent(this, CreateCompanyInfoActivity.class));
			break;
		// Opens the separate search screen for request 2222 and hides the top layout while it is
		// open.
		case R.id.search_top_layout:
			Intent intent2 = new Intent(this, SearchContactActivity.class);
			startActivityForResult(intent2, 2222);
			findViewById(R.id.searchBussiness_top_layout).setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_contact_activity);
		initView();
		findViewById(R.id.search_top_layout).setOnClickListener(this);
	}
	@Override
	public void onRefresh() {
	
	}
}
