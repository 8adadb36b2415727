/*
 * Shows a screen of chat groups in three lists: groups the user manages, recommended groups, and
 * paged search results. Every load step runs as a message on one Handler. onCreate queues a full
 * init, and initViews then sends 1010 (logged in) or 1020. 1010 asks DataLoader for managed
 * groups, whose reply 1011 chains to 1020, and 1020's reply 1021 fills recommendations and closes
 * the loading dialog. The list data, pageIndex, loadingMore and the static needRefresh flag are
 * shared by the handler, the click listeners, onActivityResult and the paging callbacks.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.GroupAdapter;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.service.DataLoader;
import com.tornerio.ui.titlebar.CompanyAccountSetupActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.JsonParser;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserInfoChecker;
import com.tornerio.utils.UserSession;
import com.tornerio.view.PullDownView;
import com.tornerio.view.ScrollOverListView;
import com.example.ui.R;
import com.galvanix.ichat.activity.GroupMessageActivity;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Group;
import com.galvanix.ichat.db.GroupDBManager;
import com.galvanix.ichat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Of the PullDownView callbacks, only onMore does work: it drives search paging through messages
 * 10011 and 10012.
 */
public class GroupBusiness extends CommonBaseActivity implements View.OnClickListener,
		PullDownView.PullDownListener {
	private ImageView leftBackIcon;
	private TextView titleMidText;
	private TextView rightTitleText;
	private TextView searchButton;
	private TextView searchCompleteText;
	private EditText searchInput;
	private ListView myGroupList;
	private ListView recommendGroupList;
	private ScrollOverListView searchGroupList;
	private PullDownView pullDownView;

	/**
	 * The three data lists are handed by reference to their adapters in initViews. Code changes
	 * them in place and then refreshes the adapter, so the fields must never be reassigned.
	 */
	private ArrayList<Map<String, String>> myGroupData = new ArrayList<Map<String, String>>();// 我管理的群
	private ArrayList<Map<String, String>> recommendData = new ArrayList<Map<String, String>>();// 推荐群
	private ArrayList<Map<String, String>> searchData = new ArrayList<Map<String, String>>();// 搜索到的群
	private GroupAdapter myGroupAdapter;
	private GroupAdapter recommendAdapter;
	private GroupAdapter searchAdapter;

	private DataLoader groupService;
	private ProgressBar searchProgress;
	private ImageView searchPicIcon;
	/**
	 * 1-based search page. onMore raises it before requesting, 11001 lowers it again on failure,
	 * and a result that replaces the list resets it to 1.
	 */
	private int pageIndex = 1;
	private TextView searchResultText;
	private String resultGroupId;
	private String resultGroupLogo;
	private String resultGroupName;
	private SharedPreferences preferences;
	private ScrollView groupScrollView;
	private TextView searchEmptyText;
	private RelativeLayout searchNullLayout;

	/**
	 * Set by onMore so that the next 10012 appends rows instead of replacing them. Either 10012 or
	 * 11001 clears it.
	 */
	private boolean loadingMore = false;

	/**
	 * Static, so it is shared by every instance. When true at onResume it triggers a reload
	 * through 1010, and 1011 then skips re-fetching recommendations and clears it.
	 */
	public static boolean needRefresh = false;
	private List<Group> myGroupBeans = new ArrayList<Group>();
	private List<Group> cachedGroups = new ArrayList<Group>();
	private LoadingDialog3 loadingDialog;

	/**
	 * Created on the main thread as a field, so every message below runs on the UI thread in the
	 * order it was queued.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// Full (re)initialization. It rebuilds views and new adapters over the same data
			// lists, and for a logged-in user it fills managed groups from the local database; the
			// later 1011 reply clears those rows and replaces them with the server list.
			case 6710886:
				loadingDialog.show();
				initViews();
				if (MChatApplication.getInstance().isLogin) {
					myGroupList.setVisibility(View.VISIBLE);
					findViewById(R.id.my_group_line).setVisibility(
							View.VISIBLE);
					findViewById(R.id.my_group_txt).setVisibility(View.VISIBLE);
					// Each stored Group's groupcontent is parsed into the same map shape the
					// adapters display.
					myGroupBeans = GroupDBManager.getManager().queryGroupList(
							UserSession.getInstance().userCustomerId, "1");
					int size = myGroupBeans.size();

					for (int i = 0; i < size; i++) {
						myGroupData.add(JsonParser
								.parseGroupContent(myGroupBeans.get(i).groupcontent));

					}
					myGroupAdapter.refresh();

				} else {
					myGroupList.setVisibility(View.GONE);
					findViewById(R.id.my_group_line).setVisibility(View.GONE);
					findViewById(R.id.my_group_txt).setVisibility(View.GONE);

				}
				// Posted rather than called inline, so the scroll runs after this message finishes
				// and after the list changes above are applied.
				post(new Runnable() {
					@Override
					public void run() {
						groupScrollView.fullScroll(ScrollView.FOCUS_UP);
					}
				});

				break;

			// Puts the cached industry group into recommendations unless an equal map is already
			// there (HashMap equality compares entries), then requests page 1 of managed groups
			// with up to 100 rows.
			case 1010:
				String sjsonData = preferences.getString("industryGroup", "");
				Logger.info("msg", ">>>>>>>>>sjson===" + sjsonData);
				if (StringUtils.isNotEmpty(sjsonData)) {
					HashMap<String, String> map=JsonParser.parseIndustryGroup(sjsonData);
					if (!recommendData.contains(map)) {
						recommendData.add(map);
					}
				}
				recommendAdapter.notifyDataSetChanged();
				groupService.loadMyGroups(ApiUrls.MY_GROUP_LIST_URL
						+ UserSession.getInstance().userCustomerId
						+ "&page=1&pageSize=100", handler);
				break;
			case 1020:
				groupService.loadRecommendGroups(ApiUrls.RECOMMEND_GROUP_URL, handler);
				break;

			// 我管理的群
			case 1011:
				if (myGroupData != null) {
					myGroupData.clear();
				}
				myGroupData.addAll((ArrayList<Map<String, String>>) msg.obj);
				myGroupAdapter.refresh();

				if (!needRefresh) {
					this.sendEmptyMessage(1020);
				}
				needRefresh = false;

				break;
			// Rebuilds recommendations: the cached industry group goes first when logged in and
			// cached, then the server rows. The dialog is dismissed only while the activity is not
			// finishing.
			case 1021:
				if (recommendData != null) {
					recommendData.clear();
				}
				String industryJson = preferences.getString("industryGroup", "");
				if (MChatApplication.getInstance().isLogin
						&& StringUtils.isNotEmpty(industryJson)) {
					recommendData.add(JsonParser.parseIndustryGroup(industryJson));
				}
				recommendData.addAll((ArrayList<Map<String, String>>) msg.obj);
				recommendAdapter.notifyDataSetChanged();

				if (loadingDialog != null && loadingDialog.isShowing()
						&& !isFinishing()) {
					loadingDialog.dismiss();
				}

				break;

			// 搜素
			case 10011:
				// Example: input " tea " on page 2 is trimmed and encoded, giving
				// "GroupName=tea&page=2&PageSize=10" after SEARCH_GROUP_URL.
				String searchText = URLEncoder.encode(searchInput.getText()
						.toString().trim());
				String url = ApiUrls.SEARCH_GROUP_URL + "GroupName=" + searchText + "&page="
						+ pageIndex + "&PageSize=10";
				Logger.info("trace", "search group url: " + url);

				groupService.searchGroups(url, handler);
				break;

			// search group
			case 10012:
				pullDownView.setVisibility(View.VISIBLE);
				ArrayList<Map<String, String>> searchResult = (ArrayList<Map<String, String>>) msg.obj;
				if (loadingMore) {
					searchData.addAll(searchResult);
					loadingMore = false;
				} else {
					searchData.clear();
					searchData.addAll(searchResult);
					pageIndex = 1;
				}
				searchAdapter.notifyDataSetChanged();

				pullDownView.finishLoadMore();

				searchResultText.setVisibility(View.VISIBLE);

				// An empty reply on the first page hides the list and shows the "nothing found"
				// text; a later non-empty result reverses this.
				if (searchData == null || searchData.size() == 0) {
					searchNullLayout.setVisibility(View.VISIBLE);

					searchEmptyText.setText("没有搜索到相关内容");

					searchCompleteText.setVisibility(View.GONE);
					pullDownView.setVisibility(View.GONE);

				} else {
					searchNullLayout.setVisibility(View.GONE);
					pullDownView.setVisibility(View.VISIBLE);
					searchCompleteText.setVisibility(View.VISIBLE);
				}
				searchProgress.setVisibility(View.GONE);
				searchPicIcon.setVisibility(View.VISIBLE);
				break;
			// Request failure. When it fails during paging, pageIndex is rolled back, so a retry
			// asks for the same page. Example: page 2 shown, onMore asks for 3 and fails, and
			// pageIndex returns to 2.
			case 11001:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (loadingMore) {
					loadingMore = false;
					pageIndex--;
					pullDownView.finishLoadMore();
				}
				Toast.makeText(GroupBusiness.this,
						R.string.connect_timeout_text, Toast.LENGTH_SHORT)
						.show();
				break;

			// 获取群信息
			case 40001:
				loadGroupDetail(clickedGroupId);
				break;
			// Opens the company account setup screen.
			case 2105432:
				Intent intent = new Intent(GroupBusiness.this,
						CompanyAccountSetupActivity.class);
				startActivity(intent);
				break; 
			}

		};
	};
	/**
	 * Written by the managed-group click and read later by message 40001, so it must be set before
	 * that message is sent.
	 */
	private String clickedGroupId;

	/**
	 * Must run after setContentView and after loadingDialog is created, because it shows that
	 * dialog. Each call replaces all three adapters and listeners, and it ends by starting the
	 * load chain.
	 */
	private void initViews() {

		myGroupList = (ListView) findViewById(R.id.my_group);
		myGroupAdapter = new GroupAdapter(this, myGroupData);
		myGroupList.setAdapter(myGroupAdapter);

		groupScrollView = (ScrollView) findViewById(R.id.group_scrollview);
		searchNullLayout = (RelativeLayout) findViewById(R.id.searchnull);
		searchEmptyText = (TextView) findViewById(R.id.searchLoging);

		pullDownView = (PullDownView) findViewById(R.id.search_group_listView);
		searchGroupList = (ScrollOverListView) pullDownView.getListView();
		searchGroupList.setFooterDividersEnabled(false);

		pullDownView.setOnPullDownListener(this);
		searchAdapter = new GroupAdapter(this, searchData);
		searchGroupList.setAdapter(searchAdapter);
		pullDownView.setHasMore(true, 4);
		pullDownView.showFooter();
		pullDownView.disableOverScroll();

		recommendGroupList = (ListView) findViewById(R.id.recom_group);
		recommendAdapter = new GroupAdapter(this, recommendData);
		recommendGroupList.setAdapter(recommendAdapter);

		searchInput = (EditText) findViewById(R.id.searchText);

		leftBackIcon = (ImageView) findViewById(R.id.title_left_iv);
		leftBackIcon.setOnClickListener(this);
		titleMidText = (TextView) findViewById(R.id.title_mid_tv);
		titleMidText.setText(getResources().getString(R.string.business_circle));
		rightTitleText = (TextView) findViewById(R.id.title_right_tv);
		rightTitleText.setText(getResources().getString(R.string.sh_new));
		rightTitleText.setOnClickListener(this);

		searchButton = (TextView) findViewById(R.id.searchBtn);
		searchButton.setOnClickListener(this);
		searchProgress = (ProgressBar) findViewById(R.id.searchDialog);
		searchPicIcon = (ImageView) findViewById(R.id.searchPic);

		loadingDialog.show();

		searchResultText = (TextView) findViewById(R.id.tv_search_group_result);
		searchCompleteText = (TextView) findViewById(R.id.tv_search_complete);

		// A click both fetches group details (40001) and opens the group chat for result code 3.
		myGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, String> map = (Map<String, String>) parent
						.getItemAtPosition(position);
                if (map == null) {
					Logger.warn("trace", "GroupBusiness map is null");
                } else {
                    clickedGroupId = map.get("GroupID");
                    handler.sendEmptyMessage(40001);

                    Intent intent = new Intent(GroupBusiness.this,
                            GroupMessageActivity.class);
                    intent.putExtra("GroupID", map.get("GroupID"));
                    intent.putExtra("GroupName", map.get("GroupName"));
                    intent.putExtra("GroupLogo", map.get("GroupLogo"));

                    intent.putExtra("UserType", map.get("UserType"));
                    // GroupImageUrl is added only when non-empty, so the receiver sees no extra
                    // rather than an empty string.
                    if (!StringUtils.isEmpty(map.get("GroupImageUrl")))
                        intent.putExtra("GroupImageUrl",
                                map.get("GroupImageUrl"));
                    startActivityForResult(intent, 3);

                }
			}
		});

		recommendGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, String> map = (Map<String, String>) parent
						.getItemAtPosition(position);

                Intent intent = new Intent(GroupBusiness.this,
                        GroupTuiJianIndustry.class);

                // Recommended groups open only when a network is available; otherwise the timeout
                // toast is shown.
                if (AppUtils
                        .isNetworkAvailable(GroupBusiness.this)) {

					intent.putExtra("GroupID", map.get("GroupID"));
					intent.putExtra("GroupName", map.get("GroupName"));
					intent.putExtra("GroupNo", map.get("GroupNo"));
					intent.putExtra("QunZhuUserCustomerId",
							map.get("QunZhuUserCustomerId"));
					intent.putExtra("BigIndustryId",
							map.get("BigIndustryId"));
					intent.putExtra("MidIndustryId",
							map.get("MidIndustryId"));
					intent.putExtra("SmallIndustryId",
							map.get("SmallIndustryId"));

					startActivity(intent);

				} else {
					Toast.makeText(GroupBusiness.this,
							R.string.connect_timeout_text, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		searchGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, String> map = (Map<String, String>) parent
						.getItemAtPosition(position);
				// Logged-in users are routed by the local database: a queryGroup_yyc result of 0
				// opens the group information screen, and any other value opens the chat for a
				// result. Logged-out users always get the information screen.
				if (MChatApplication.getInstance().isLogin) {

					int isMyGroup = GroupDBManager.getManager()
							.queryGroup_yyc(
									UserSession.getInstance().userCustomerId,
									map.get("GroupID"));
					if (isMyGroup == 0) {
						Intent intent = new Intent(GroupBusiness.this,
								GroupInfomationActivity.class);
						intent.putExtra("GroupID", map.get("GroupID"));
						intent.putExtra("GroupName", map.get("GroupName"));
						intent.putExtra("GroupLogo", map.get("GroupLogo"));
						intent.putExtra("GroupImageUrl",
								map.get("GroupImageUrl"));
						intent.putExtra("GroupType", map.get("GroupType"));
						String userCustomerId = map.get("UserCustomerId");

						// UserType "1" is added only when the row's UserCustomerId equals the
						// current user's id. A null UserCustomerId skips it.
						if (userCustomerId != null
								&& userCustomerId.equals(UserSession
										.getInstance().userCustomerId)) {
							intent.putExtra("UserType", "1");
						}
						startActivity(intent);

					} else {
						Intent intent = new Intent(GroupBusiness.this,
								GroupMessageActivity.class);
						intent.putExtra("GroupID", map.get("GroupID"));
						intent.putExtra("GroupName", map.get("GroupName"));
						intent.putExtra("GroupLogo", map.get("GroupLogo"));
						intent.putExtra("GroupType", map.get("GroupType"));
						if (!StringUtils.isEmpty(map.get("GroupImageUrl")))
							intent.putExtra("GroupImageUrl",
									map.get("GroupImageUrl"));

						String userCustomerId = map.get("UserCustomerId");

						if (userCustomerId != null
								&& userCustomerId.equals(UserSession
										.getInstance().userCustomerId)) {
							intent.putExtra("UserType", "1");
						}
						startActivityForResult(intent, 3);

					}

				} else {
					Intent intent = new Intent(GroupBusiness.this,
							GroupInfomationActivity.class);
					intent.putExtra("GroupID", map.get("GroupID"));
					intent.putExtra("GroupName", map.get("GroupName"));
					intent.putExtra("GroupLogo", map.get("GroupLogo"));
					intent.putExtra("GroupImageUrl", map.get("GroupImageUrl"));
					intent.putExtra("GroupType", map.get("GroupType"));
					String userCustomerId = map.get("UserCustomerId");

					if (userCustomerId != null
							&& userCustomerId.equals(UserSession.getInstance().userCustomerId)) {
						intent.putExtra("UserType", "1");
					}
					startActivity(intent);
				}

			}
		});

		searchInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				searchInput.requestFocus();
				searchInput.setFocusable(true);
				searchInput.setFocusableInTouchMode(true);
				// Returning false lets the EditText still handle the touch itself, for cursor
				// placement and the keyboard.
				return false;
			}
		});

		// Logged-in users start at 1010 (industry group plus managed groups). Everyone else goes
		// straight to recommendations.
		if (MChatApplication.getInstance().isLogin) {
			handler.sendEmptyMessage(1010);
		} else {
			handler.sendEmptyMessage(1020);
		}

	}

	// 请求群信息，返回结果交给回调内的空方法处理
	private void loadGroupDetail(String groupId) {

		// The query carries the current user id, the group id and the session UserKey held by
		// MChatApplication.
		String url =
				ApiUrls.GROUP_INFO_URL + "UserCustomerId="
						+ UserSession.getInstance().userCustomerId
						+ "&GroupId=" + groupId + "&UserKey="
						+ MChatApplication.getInstance().UserKey;

        HttpManager.getInstance().get(url, new ResponseCallback() {
			@Override
			public void onSuccess(Object result) {
                handleResult((String) result);
			}

			public void handleResult(String result) {
			}

			@Override
			public void onError() {
			}
		});
	}

	/**
	 * Dispatches on resultCode rather than requestCode, and ignores any result without data. Code
	 * 4 re-runs the full init.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null)
			switch (resultCode) {

			case 4:
				handler.sendEmptyMessage(6710886);
				break;

			// A group was just created. It is prepended as row 0 with member count "1" and
			// UserType "1", and its id, logo and name are kept in fields for the 10012 step.
			case 10011:
				resultGroupId = data.getStringExtra("GroupID");
				resultGroupLogo = data.getStringExtra("GroupLogo");
				resultGroupName = data.getStringExtra("GroupName");

				newGroupMap = new HashMap<String, String>();

				newGroupMap.put("GroupName", resultGroupName);
				newGroupMap.put("GroupMemberCount", "1");
				newGroupMap.put("GroupLogo", resultGroupLogo);
				newGroupMap.put("GroupID", resultGroupId);

				newGroupMap.put("UserType", "1");

				myGroupData.add(0, newGroupMap);

				myGroupAdapter.refresh();

				Intent intent = new Intent(this, AddChengYuanToGroup.class);
				// Group extras are sent only for a non-empty id; "from" is always set.
				if (!StringUtils.isEmpty(resultGroupId)) {
					intent.putExtra("GroupID", resultGroupId);
					intent.putExtra("GroupName", resultGroupName);
					intent.putExtra("GroupLogo", resultGroupLogo);
					intent.putExtra("UserType", "1");
				}
				intent.putExtra("from", "1");
				startActivityForResult(intent, 10012);

				break;
			// Returned from adding members. It assumes the created group is still row 0. Example:
			// "num" of "5" changes that row's count from "1" to "5", and then the chat opens using
			// the fields saved in 10011.
			case 10012:

				myGroupData.get(0).put("GroupMemberCount",
						data.getStringExtra("num"));
				myGroupAdapter.refresh();
				Intent messageIntent = new Intent(this,
						GroupMessageActivity.class);
				messageIntent.putExtra("GroupID", resultGroupId);
				messageIntent.putExtra("GroupName", resultGroupName);
				messageIntent.putExtra("GroupLogo", resultGroupLogo);

				messageIntent.putExtra("UserType", "1");
				startActivity(messageIntent);
				break;

			}
	}

	/**
	 * The row built for the last created group. It is the same object held at myGroupData index 0
	 * until the list changes.
	 */
	private HashMap<String, String> newGroupMap;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_left_iv:
			finish();
			break;

		// The keyboard is hidden first. Non-blank text, untrimmed, goes to a separate result
		// screen rather than the in-page paged search.
		case R.id.searchBtn:
			AppUtils.hideKeyboard(this, searchInput);
			String textString = searchInput.getText().toString();
			if (searchInput == null || textString.trim().length() == 0) {
				Toast.makeText(GroupBusiness.this, "请输入搜索内容", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent it = new Intent(GroupBusiness.this,
						GroupSearchResultActivity.class);
				it.putExtra("keyStr", textString);
				startActivity(it);
			}

			break;

		case R.id.title_right_tv:

			// Creating a group requires login and a complete profile. An incomplete profile shows
			// a dialog and returns without starting the screen.
			if (MChatApplication.getInstance().isLogin) {
				if (UserInfoChecker.getInstance().isProfileIncomplete()) {
					AppUtils.showPermissionDialog(this, "请先完善资料");
					return;
				}
				startActivityForResult(new Intent(GroupBusiness.this,
						CreateGroupActivity.class), 10);
			} else {
				AppUtils.showDefaultLoginDialog(this);
			}
			break;

		default:
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grouplayout);

		// The service, dialog and preferences must exist before the queued init message runs,
		// because initViews and 1010 use them. The message runs after onCreate returns.
		groupService = DataLoader.getInstance();
		loadingDialog = new LoadingDialog3(this);
		preferences = MChatApplication.getInstance().getSharedPreferences("settings",
				Context.MODE_PRIVATE);

		handler.sendEmptyMessage(6710886);

	}

	@Override
	public void onDestroy() {
		// ImageLoader is a process-wide singleton, so this clears cached bitmaps for every screen,
		// not just this one.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {
		// The flag and the page increment must come before the request, so that 10012 appends and
		// 11001 can roll back. The spinner stays visible until 10012 hides it.
		loadingMore = true;
		pageIndex++;
		handler.sendEmptyMessage(10011);
		searchProgress.setVisibility(View.VISIBLE);

	}

	@Override
	public void onMoveUp() {

	}

	@Override
	public void onMoveDown() {

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads only when needRefresh was set; the resulting 1011 clears the flag, so one resume
		// causes one reload.
		if (needRefresh) {
			handler.sendEmptyMessage(1010);
		}

	}
}
