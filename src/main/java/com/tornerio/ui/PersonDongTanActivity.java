/*
 * Shows a scrolling feed of posts under a parallax header that holds the signed-in user's
 * background image and avatar, and lets the user publish posts, delete them and change the
 * background. One Handler drives loading: message 6556 chooses between the local cache and the
 * network, 121 delivers cached rows, and 6555 fetches one page of 10 from the server. The first
 * page fetched is written back to the cache. dataList is the list shared with the adapter, and
 * changes to it from the handler, broadcasts or activity results are followed by
 * notifyDataSetChanged. Paging state lives in pageIndex and refreshing, which onRefresh and
 * onLoadMore set before asking the handler to fetch.
 */
package com.tornerio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tornerio.adapter.DynamicCircleAdapter;
import com.tornerio.image.ImageLoader;
import com.tornerio.bean.DynamicCircleEventUtil;
import com.tornerio.bean.DynamicCircleEventUtil.TypesEntity;
import com.tornerio.bean.DynamicCircleEventUtil.TypesEntity.EventListsEntity;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.dialog.DelMsgSelectDialog;
import com.tornerio.dialog.GetPhotoDialogFragment;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserInfoChecker;
import com.tornerio.utils.UserSession;
import com.tornerio.view.ParallaxScollListView;
import com.tornerio.view.RoundImageView;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.DynamicCircleEventEntityUtil;
import com.galvanix.ichat.db.BusinessDynamicDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the list's refresh and load-more callbacks, which feed paging requests into
 * messageHandler.
 */
public class PersonDongTanActivity extends CommonBaseActivity implements
		View.OnClickListener, ParallaxScollListView.OnRefreshAndLoadListener {
	private GetPhotoDialogFragment photoDialog;// 选择照片弹框
	private TextView titleView;

	private PersonDongTanActivity activity;
	private ParallaxScollListView listView;

	private RoundImageView headImageView;

	private SoleImageView headerBgView;// 顶部背景图

	private LinearLayout imageLine;

	private DynamicCircleAdapter adapter;

	private ProgressBar loadingBar;

	private String userCustomerId = "";
	private String otherName;
	/**
	 * The same instance is given to the adapter, so the rows shown are exactly this list's
	 * contents; the cache runnable reads it at the moment it runs.
	 */
	private ArrayList<TypesEntity.EventListsEntity> dataList = new ArrayList<TypesEntity.EventListsEntity>();// 展示数据结果
	/**
	 * Last page returned by the server; replaced on each successful fetch and set to an empty list
	 * rather than left null.
	 */
	private List<TypesEntity.EventListsEntity> eventList;
	private boolean showLoading = true;

	/**
	 * True while a pull-to-refresh fetch is pending, so that page 1 replaces the list; onLoadMore
	 * clears it before fetching.
	 */
	private boolean refreshing = false;// 当前正在刷新
	/**
	 * Next page to request, counting from 1. A successful fetch increments it; an empty page first
	 * decrements it, so it stays put: if page 3 comes back empty it goes to 2, then back to 3.
	 */
	private int pageIndex = 1;// 当前第几页
	/**
	 * Set when the confirm dialog opens; read both when building the delete URL and when removing
	 * the matching row after success.
	 */
	private String deleteTargetId = "";// 需要删除的帖子id
	private DelMsgSelectDialog confirmDialog;

	private String bgImageUrl;// 顶部的背景图地址

	/**
	 * Becomes true 400 ms after a row is marked long-clicked; the next scroll then clears every
	 * mark and resets it.
	 */
	private boolean isLongClick;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	/**
	 * Created once, after the first page arrives, and then reused.
	 */
	private Runnable runnable;// 写入缓存

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views must exist before initData, which sets the header images and the loading bar and
		// starts the first load.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_dongtan2);
		activity = this;
		MChatApplication.addActivity(this);
		initViews();
		initData();
		// Receives row removal by position and like/comment count updates by post id.
		IntentFilter filter = new IntentFilter();
		filter.addAction("receiver_personal_delete_dongtai");
		filter.addAction("receiver_refresh_dongtan_data");

		registerReceiver(broadcastReceiver, filter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Covers a login that happens after onCreate: if initData saw no login, the header is
		// filled on the first resume after login, and only once.
		if (!isProfileLoaded && MChatApplication.getInstance().isLogin) {
			isProfileLoaded = true;
			bgImageUrl = UserSession.getInstance().backgroundImg;
			headerBgView.setImageUrl(bgImageUrl);

			if (StringUtils.isNotEmpty(UserSession.getInstance().headImg)) {// 头像
				ImageLoader.displayImage(UserSession.getInstance().headImg,
						headImageView);
			} else {
				headImageView
						.setImageResource(R.drawable.icon_048);
			}
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions are checked independently; an intent carries one action, so at most one
			// branch runs.
			String action = intent.getAction().trim();
			if (!StringUtils.isEmpty(action)) {
				if (action.equals("receiver_personal_delete_dongtai")) {
					int position = intent.getIntExtra("position", -1);
					// Out-of-range positions, including the default of -1 when the extra is
					// missing, are ignored.
					if (position >= 0 && position < dataList.size()) {
						dataList.remove(position);
						adapter.notifyDataSetChanged();
					}
				}

				if (action.equals("receiver_refresh_dongtan_data")) {
					String id = intent.getStringExtra("zhaopianqiangid");
					// Only the first row whose id matches is updated; the counts are copied as
					// strings from the extras.
					if (id != null) {
						Iterator<TypesEntity.EventListsEntity> iterator = dataList
								.iterator();
						while (iterator.hasNext()) {
							TypesEntity.EventListsEntity eventListsEntity = iterator
									.next();
							if (id.equals(eventListsEntity.XiangPianQiangID)) {

								eventListsEntity.DianZanCount = intent
										.getStringExtra("dianzanCount");
								eventListsEntity.PingLunCount = intent
										.getStringExtra("PingLunCount");
								adapter.notifyDataSetChanged();
								break;
							}
						}
					}
				}
			}
		}
	};

	private void initViews() {
		findViewById(R.id.imageView_back).setOnClickListener(this);// 返回

		titleView = (TextView) findViewById(R.id.dongtan_title);
		titleView.setText(R.string.dynamic_business);

		// 右上角图片
		ImageView moreImageView = (ImageView) findViewById(R.id.homepage_more_imageview);
		moreImageView.setImageResource(R.drawable.search_fabu_icon);
		moreImageView.setOnClickListener(this);

		// The settings file holds the hasCache flag, which message 6556 reads and the cache write
		// sets.
		sp = getSharedPreferences("settings", Activity.MODE_PRIVATE);
		editor = sp.edit();

		listView = (ParallaxScollListView) findViewById(R.id.personal_layout_listview);

		listView.setOnPositionChangedListener(new ParallaxScollListView.OnPositionChangedListener() {
			@Override
			public void onPositionChanged(int position) {
				listView.setViewsBounds(2);
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int j, int k) {
				if (isLongClick) {
					isLongClick = false;
					Iterator<TypesEntity.EventListsEntity> iterator = dataList
							.iterator();
					while (iterator.hasNext()) {
						iterator.next().isLongClick = false;
					}
					adapter.notifyDataSetChanged();
				}
			}
		});

		View headerView = LayoutInflater.from(activity).inflate(
				R.layout.other_dongtan_header_view, null);
		headerBgView = (SoleImageView) headerView
				.findViewById(R.id.other_dongtan_header_bg);
		headerBgView.setOnClickListener(this);
		imageLine = (LinearLayout) headerView.findViewById(R.id.image_line);
		headImageView = (RoundImageView) headerView
				.findViewById(R.id.other_dongtan_headimg);
		headImageView.setOnClickListener(this);
		loadingBar = (ProgressBar) headerView.findViewById(R.id.loading);
		// showLoading is true as declared, so the bar stays visible until the first fetch ends.
		if (!showLoading) {
			loadingBar.setVisibility(View.GONE);
		}
		listView.addHeaderView(headerView);

		listView.setParallaxImageView(headerBgView);
		listView.setLine(imageLine);

		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				listView.setViewsBounds(2);
				return false;
			}
		});
		// The adapter gets messageHandler, so it can post to the same switch that this activity
		// uses.
		adapter = new DynamicCircleAdapter(activity, dataList, (userCustomerId),
				true, messageHandler);
		listView.setAdapter(adapter);
		listView.setOnRefreshAndLoadListener(this);
		listView.onLoadComplete();
		initPhotoDialog();
	}

	/**
	 * Set once the header shows the logged-in user's images; keeps onResume from loading them
	 * again.
	 */
	private boolean isProfileLoaded;

	private void initData() {
		if (MChatApplication.getInstance().isLogin) {// 如果已经登陆了
			isProfileLoaded = true;
			bgImageUrl = UserSession.getInstance().backgroundImg;
			headerBgView.setImageUrl(bgImageUrl);

			if (StringUtils.isNotEmpty(UserSession.getInstance().headImg)) {// 头像
				ImageLoader.displayImage(UserSession.getInstance().headImg,
						headImageView);
			} else {
				headImageView
						.setImageResource(R.drawable.icon_048);
			}
		} else {
			// Without a login, the header shows a fixed image under the file server base.
			headerBgView
					.setImageUrl(ApiUrls.FILE_BASE + "weixinstore/20160929/b_617_201609290928196732.png");
		}

		Intent intent = getIntent();
		userCustomerId = intent.getStringExtra("UserCustomerId");
		otherName = intent.getStringExtra("othersName");
		loadingBar.setVisibility(View.VISIBLE);
		// Starts the load chain: 6556 picks the cache or the network, and the cache path also ends
		// by sending 6555.
		messageHandler.sendEmptyMessage(6556);
	}

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 121:// 缓存数据读取完毕
				// The cached rows are shown at once, and then 6555 fetches page 1. Because
				// pageIndex is still 1, that fetch clears them and shows the server rows instead.
				ArrayList<TypesEntity.EventListsEntity> cached = (ArrayList<TypesEntity.EventListsEntity>) msg.obj;
				dataList.addAll(cached);
				adapter.notifyDataSetChanged();
				messageHandler.sendEmptyMessage(6555);
				break;
			case 6556:
				// hasCache is set only after a first page has been written, so a fresh install
				// goes straight to the network.
				if (sp.getBoolean("hasCache", false)) {
					loadCachedEvents();
				} else {
					messageHandler
							.sendEmptyMessage(6555);
				}
				break;
			case 6555:// 获取网络数据
				// Page size is fixed at 10; the paging checks here and in onLoadMore rely on the
				// same number.
				String url = ApiUrls.dynamicListUrl + "&methodData=Event"
						+ "&PageSize=" + 10 + "&PageIndex="
						+ pageIndex;
				HttpManager.getInstance().get(url,
						new ResponseCallback<DynamicCircleEventUtil>() {

							@Override
							public void onSuccess(DynamicCircleEventUtil result) {
								Logger.info("DongtaiQuan", "请求成功");
								if (result != null) {
									eventList = result.Types.EventLists;
									Logger.info("PersonDongTanActivity",
											"个人主页=======" + eventList);
									// For an empty or missing page, no more results are marked and
									// the increment below is undone, so the same page is requested
									// next time.
									if (eventList == null
											|| eventList.size() == 0) {
										listView.setResultSize(0);
										pageIndex--;
										if (eventList == null) {
											eventList = new ArrayList<EventListsEntity>();
										}
									} else if (eventList.size() < 10) {
										// A short page, say 7 rows, is treated as the last one; a
										// full page of 10 means more may follow.
										listView.setResultSize(0);
									} else {
										listView.setResultSize(1);
									}
									// A refresh or the first page replaces the list; later pages
									// append. If page 1 comes back empty without a refresh,
									// pageIndex is 0 here and the list is kept.
									if (refreshing || pageIndex == 1) {
										dataList.clear();
									}
									Iterator<EventListsEntity> iterator = eventList
											.iterator();
									while (iterator.hasNext()) {
										EventListsEntity eventListsEntity = iterator
												.next();
										// NiName is replaced through getMottoOrDefault before the
										// row is stored, and the cache stores the same value.
										eventListsEntity.NiName = AppUtils
												.getMottoOrDefault(
														eventListsEntity.UserCustomerId,
														eventListsEntity.NiName);
										dataList.add(eventListsEntity);
									}
									loadingBar.setVisibility(View.GONE);

									// For example, when page 1 arrives pageIndex becomes 2, which
									// triggers the cache write below.
									pageIndex++;
									adapter.notifyDataSetChanged();
									listView.onLoadComplete();
									// pageIndex == 2 holds only right after page 1 has been
									// applied, so only the first page of results is cached.
									if (pageIndex == 2 && dataList != null
											&& dataList.size() > 0) {
										if (runnable == null) {
											runnable = new Runnable() {
												@Override
												public void run() {
													BusinessDynamicDBManager manager = BusinessDynamicDBManager.getManager();
													// Old rows are wiped so that the cache holds only
													// the current first page.
													manager.deleteAll();
													Iterator<TypesEntity.EventListsEntity> iterator = dataList
															.iterator();
													while (iterator.hasNext()) {

														EventListsEntity eventListsEntity = iterator
																.next();
														DynamicCircleEventEntityUtil eventUtil = new DynamicCircleEventEntityUtil();

														eventUtil.xiangPianQiangID = eventListsEntity.XiangPianQiangID;
														eventUtil.txtContent = eventListsEntity.txtContent;
														eventUtil.usercustomerid = eventListsEntity.UserCustomerId;
														eventUtil.userCustomerName = eventListsEntity.UserCustomerName;
														eventUtil.niName = AppUtils
																.getMottoOrDefault(
																		eventListsEntity.UserCustomerId,
																		eventListsEntity.NiName);
														eventUtil.headImg = eventListsEntity.HeadImg;
														eventUtil.updateTime = eventListsEntity.UpdateTime;
														eventUtil.imgUrl = eventListsEntity.ImgUrl;
														eventUtil.imgUrl2 = eventListsEntity.ImgUrl2;
														eventUtil.imgUrl3 = eventListsEntity.ImgUrl3;
														eventUtil.imgUrl4 = eventListsEntity.ImgUrl4;
														eventUtil.imgUrl5 = eventListsEntity.ImgUrl5;
														eventUtil.imgUrl6 = eventListsEntity.ImgUrl6;
														eventUtil.imageWidth = eventListsEntity.ImageWidth;
														eventUtil.imageHeight = eventListsEntity.ImageHeight;
														eventUtil.companyName = eventListsEntity.CompanyName;
														eventUtil.companyAddress = eventListsEntity.CompanyAddress;
														eventUtil.zhiWei = eventListsEntity.ZhiWei;
														eventUtil.dianZanCount = eventListsEntity.DianZanCount;
														eventUtil.pingLunCount = eventListsEntity.PingLunCount;
														eventUtil.rn = eventListsEntity.RN;
														BusinessDynamicDBManager
																.getManager()
																.saveEventEntityUtil(
																		eventUtil);
														// Marks the cache usable for the next 6556 check.
														editor.putBoolean(
																"hasCache",
																true);
														editor.apply();
													}

												}
											};

										}
										// Runs directly on the handler's thread, not on a new
										// thread.
										runnable.run();
									}
								}
								
							}

							@Override
							public void onError() {
								// On failure, the page index and the list are left unchanged, so
								// the next load asks for the same page again.
								loadingBar.setVisibility(View.GONE);
								listView.onLoadComplete();
							}
						});

				break;
			// Same as a pull-to-refresh: it resets to page 1, and the list is cleared when the
			// reply arrives.
			case 6800:
				onRefresh();
				break;
			case 131:

				// Marks the row whose XiangPianQiangID equals msg.obj and unmarks every other row;
				// a null value unmarks all of them.
				String value = (String) msg.obj;
				Iterator<TypesEntity.EventListsEntity> iterator1 = dataList
						.iterator();
				while (iterator1.hasNext()) {
					TypesEntity.EventListsEntity eventListsEntity = iterator1
							.next();
					if (value != null
							&& value.equals(eventListsEntity.XiangPianQiangID)) {
						eventListsEntity.isLongClick = true;
					} else {
						eventListsEntity.isLongClick = false;
					}
				}
				adapter.notifyDataSetChanged();

				// The flag is raised after a delay, so scroll events in the next 400 ms leave the
				// mark in place.
				messageHandler.sendEmptyMessageDelayed(
						132, 400);

				break;
			case 132:
				isLongClick = true;

				break;
			case 3003:
				// Closes the confirm dialog, which was given messageHandler when case 2105655
				// created it.
				if (confirmDialog != null && confirmDialog.isShowing()) {
					confirmDialog.dismiss();
				}

				String id = deleteTargetId;

				// The delete request carries the post id plus the session's customer id and
				// UserKey as query parameters.
				String delete_Url = ApiUrls.deleteDynamicUrl
						+ "XiangPianQiangID=" + id + "&UserCustomerId="
						+ UserSession.getInstance().userCustomerId + "&UserKey="
						+ MChatApplication.getInstance().UserKey;
				requestDeleteEvent(delete_Url);
				break;
			case 2105655:// 弹出删除确认框
				// Stores the post id for 3003 and for removing the row after a successful delete.
				deleteTargetId = (String) msg.obj;
				confirmDialog = new DelMsgSelectDialog(activity, "确定删除动态",
						messageHandler, 1);
				confirmDialog.show();
				break;
			default:
				break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	private void requestDeleteEvent(String url) {
		HttpManager.getInstance().get(url, new ResponseCallback<String>() {
			@Override
			public void onSuccess(String s) {
				if (s != null && !s.contains("IsSuccess")) {
					if ("1".equals(s)) {
						Toast.makeText(activity,
								getResources()
										.getString(R.string.removed_successfully),

								Toast.LENGTH_SHORT).show();
						Iterator<TypesEntity.EventListsEntity> iterator = dataList
								.iterator();
						while (iterator.hasNext()) {
							TypesEntity.EventListsEntity eventListsEntity = iterator
									.next();
							if (deleteTargetId != null
									&& deleteTargetId
											.equals(eventListsEntity.XiangPianQiangID)) {
								// The loop breaks right after removing through the list, so the
								// iterator's next() is not called again and no
								// ConcurrentModificationException is thrown.
								dataList.remove(eventListsEntity);
								adapter.notifyDataSetChanged();
								break;
							}
						}
						return;
					}
					Toast.makeText(
							activity,
							getResources().getString(R.string.delete_failure),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Reached when the body mentions IsSuccess, or when it is null.
				CommonResponse response = JSON.parseObject(s,
						CommonResponse.class);
				if (response != null && response.IsSuccess
						&& "1".equals(response.ReturnCode)) {
					Toast.makeText(
							activity,
							getResources().getString(
									R.string.removed_successfully),

							Toast.LENGTH_SHORT).show();
					Iterator<TypesEntity.EventListsEntity> iterator = dataList
							.iterator();
					while (iterator.hasNext()) {
						TypesEntity.EventListsEntity eventListsEntity = iterator
								.next();
						if (deleteTargetId != null
								&& deleteTargetId
										.equals(eventListsEntity.XiangPianQiangID)) {
							dataList.remove(eventListsEntity);
							adapter.notifyDataSetChanged();
							break;
						}
					}
					return;
				}
				Toast.makeText(
						activity,
						getResources().getString(R.string.delete_failure),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError() {// 不做处理

			}
		});

	}

	/**
	 * Builds the form fields and up to six image slots, hands them to HttpPostFormService through
	 * init, then starts that service.
	 */
	private void publishEvent(String inputArt, ArrayList<String> pathList) {
		Map<String, String> postArgs = new HashMap<String, String>();
		postArgs.put("__VIEWSTATE",
				"+MN0HB4uys/JjRFnCKOM6gNFTM3f62MHo5fRM8WjB/V41epWjQVR08pIIpQcK0ZWJmU3u9BG6ijYMbxiMHfNaoN5FpTHgaYlNRVECNbCryZ6BSE9LqM3Ug==");
		// Text over 3000 characters shows a toast, and nothing is sent.
		if (inputArt != null && inputArt.length() > 3000) {
			Toast.makeText(this, R.string.text59, Toast.LENGTH_SHORT).show();
			return;
		}
		postArgs.put("TxtContent", inputArt);
		postArgs.put("AccountID", UserSession.getInstance().accountId);
		postArgs.put("UserCustomerId", UserSession.getInstance().userCustomerId);
		postArgs.put("Button1", "Submit");
		Map<String, String> filePathes = new HashMap<String, String>();

		// 获取文件路径，未使用的位置填空
		filePathes.clear();
		// When any path is given, all six slots are sent. With 2 paths, Img1 and Img2 hold them
		// and Img3 to Img6 are empty; paths past the sixth are dropped. With no paths, no file
		// fields are sent.
		if (pathList != null && pathList.size() > 0) {
			int s = pathList.size();
			for (int j = 0; j < 6; j++) {
				if (j < s) {
					filePathes.put("Img" + (j + 1), pathList.get(j));
				} else {
					filePathes.put("Img" + (j + 1), "");
				}

			}
		}

		HttpPostFormService.init(ApiUrls.publishDynamicUrl, postArgs, filePathes, this,
				messageHandler);
		Intent uploadIntent = new Intent();
		uploadIntent.setClass(this, HttpPostFormService.class);
		startService(uploadIntent);
	}

	/**
	 * Posts the chosen image as BgImgUrl, with the session's customer id and UserKey, through the
	 * same service used for publishing.
	 */
	private void uploadBackground(String path) {
		Intent uploadIntent = new Intent();
		Map<String, String> postArgs = new HashMap<String, String>();
		postArgs.put("__VIEWSTATE",
				"TePwp9f5nwXOASnpMw8ob48Kmmks1m1T5onmn9UFnF4z+Aj4QMkXVpD1T+bas00PaPGxG2jijllWlw4IOahXB1P4wVpvxKgIB+b1sF7SU5CacAQ+AV68KA==");
		postArgs.put("UserCustomerId", UserSession.getInstance().userCustomerId);
		postArgs.put("Button1", "Submit");
		postArgs.put("UserKey", MChatApplication.getInstance().UserKey);
		Map<String, String> filePathes = new HashMap<String, String>();
		if (path.length() > 0) {
			filePathes.put("BgImgUrl", path);
		} else {
			filePathes.put("BgImgUrl", "");
		}
		HttpPostFormService.init(ApiUrls.uploadBgImageUrl, postArgs, filePathes,
				this, messageHandler);
		uploadIntent.setClass(this, HttpPostFormService.class);
		startService(uploadIntent);
	}

	private void initPhotoDialog() {
		photoDialog = new GetPhotoDialogFragment();
		photoDialog.setSelectType(10);
		photoDialog
				.setListener(new GetPhotoDialogFragment.OnPhotoSelectedListener() {
					@Override
					public void onImageSelected(String path) {
						// The header shows the local file immediately, before the upload finishes.
						headerBgView.setImageUrl("file://" + path);
						uploadBackground(path);

					}
				});
	}

	/**
	 * 加载缓存数据
	 */
	private void loadCachedEvents() {
		// Reads the cache off the main thread and converts each stored row back to a list entity.
		// The result goes to the handler as message 121, so dataList changes only on the main
		// thread.
		new Thread() {
			@Override
			public void run() {
				super.run();
				List<DynamicCircleEventEntityUtil> list = BusinessDynamicDBManager
						.getManager().queryEventEntityUtil();

				List<TypesEntity.EventListsEntity> eventList = new ArrayList<>();

				Iterator<DynamicCircleEventEntityUtil> iterator = list
						.iterator();
				while (iterator.hasNext()) {
					DynamicCircleEventEntityUtil entityUtil = iterator.next();
					EventListsEntity eventListsEntity = new EventListsEntity();

					eventListsEntity.XiangPianQiangID = entityUtil.xiangPianQiangID;
					eventListsEntity.txtContent = entityUtil.txtContent;
					eventListsEntity.UserCustomerId = entityUtil.usercustomerid;
					eventListsEntity.UserCustomerName = entityUtil.userCustomerName;
					eventListsEntity.NiName = entityUtil.niName;
					eventListsEntity.HeadImg = entityUtil.headImg;
					eventListsEntity.UpdateTime = entityUtil.updateTime;
					eventListsEntity.ImgUrl = entityUtil.imgUrl;
					eventListsEntity.ImgUrl2 = entityUtil.imgUrl2;
					eventListsEntity.ImgUrl3 = entityUtil.imgUrl3;
					eventListsEntity.ImgUrl4 = entityUtil.imgUrl4;
					eventListsEntity.ImgUrl5 = entityUtil.imgUrl5;
					eventListsEntity.ImgUrl6 = entityUtil.imgUrl6;
					eventListsEntity.ImageWidth = entityUtil.imageWidth;
					eventListsEntity.ImageHeight = entityUtil.imageHeight;
					eventListsEntity.CompanyName = entityUtil.companyName;
					eventListsEntity.CompanyAddress = entityUtil.companyAddress;
					eventListsEntity.ZhiWei = entityUtil.zhiWei;
					eventListsEntity.DianZanCount = entityUtil.dianZanCount;
					eventListsEntity.PingLunCount = entityUtil.pingLunCount;
					eventListsEntity.RN = entityUtil.rn;
					eventList.add(eventListsEntity);
				}
				Message message = new Message();
				message.what = 121;
				message.obj = eventList;
				messageHandler.sendMessage(message);
			}
		}.start();
	}

	@Override
	public void onLoadMore() {
		// No request is made while a load is running or the list is marked full.
		if (listView.getLoadStated() || listView.getIsLoadFullStated()) {
			listView.onLoadComplete();
			return;
		}
		int dataSize = dataList.size();
		Logger.error("cccccccccccc", "onLoad page===========" + pageIndex);

		// A multiple of 10 means the last page was full, so 20 rows fetch the next page and 23
		// rows do not. An empty list also passes, since 0 % 10 is 0.
		if (dataSize % 10 == 0) {
			refreshing = false;
			messageHandler.sendEmptyMessage(6555);
		} else {
			listView.setResultSize(1);
			listView.onLoadComplete();
		}
	}

	@Override
	public void onRefresh() {
		// 刷新数据
		refreshing = true;
		// Page 1 with refreshing set makes the next successful fetch clear the list before adding.
		pageIndex = 1;
		loadingBar.setVisibility(View.VISIBLE);
		messageHandler.sendEmptyMessage(6555);
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int int_request, int int_result_type, Intent data) {
		super.onActivityResult(int_request, int_result_type, data);
		switch (int_request) {
		case 11:
			if (int_result_type == Activity.RESULT_OK) {
				// Holds the picked image paths and may be null; both publishEvent and the local
				// row check for that.
				ArrayList<String> list = data.getStringArrayListExtra("Img1");
				if (data.getStringExtra("imgPath") != null
						&& data.getStringExtra("imgPath").length() > 0) {
					publishEvent(data.getStringExtra("TxtContent"), list);
				} else {
					publishEvent(data.getStringExtra("TxtContent"), list);
				}

				DynamicCircleEventUtil.TypesEntity.EventListsEntity entity = new DynamicCircleEventUtil.TypesEntity.EventListsEntity();
				if (StringUtils.isEmpty(UserSession.getInstance().userCustomerId)) {
					AppUtils.getLoginStatus();
				}
				entity.NiName = UserSession.getInstance().niName;
				entity.txtContent = data.getStringExtra("TxtContent");

				Logger.info("DevUser", "六张图片---------"
								+ data.getStringArrayListExtra("Img1"));
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						switch (i) {
						case 0:
							entity.ImgUrl = "file://" + list.get(i);
							break;
						case 1:
							entity.ImgUrl2 = "file://" + list.get(i);
							break;
						case 2:
							entity.ImgUrl3 = "file://" + list.get(i);
							break;
						case 3:
							entity.ImgUrl4 = "file://" + list.get(i);
							break;
						case 4:
							entity.ImgUrl5 = "file://" + list.get(i);
							break;
						case 5:
							entity.ImgUrl6 = "file://" + list.get(i);
							break;
						default:
							break;
						}
					}
				}
				entity.HeadImg = UserSession.getInstance().headImg;
				entity.DianZanCount = "0";
				entity.PingLunCount = "0";
				entity.CompanyAddress = UserSession.getInstance().companyAddress;
				entity.CompanyName = UserSession.getInstance().company;
				entity.ZhiWei = UserSession.getInstance().profession;
				entity.UserCustomerId = UserSession.getInstance().userCustomerId;
				entity.UserCustomerName = UserSession.getInstance().userCustomerName;
				entity.UpdateTime = "1分钟前";
				listView.smoothScrollToPosition(0);

				// Inserted at index 0 so the new post appears first.
				dataList.add(0, entity);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
			finish();
			break;
		case R.id.homepage_more_imageview:
			// Publishing needs a login and a complete profile; otherwise a dialog is shown
			// instead.
			if (MChatApplication.getInstance().isLogin) {
				if (UserInfoChecker.getInstance().isProfileIncomplete()) {// 用户信息不完整，请先完善资料
					AppUtils.showCompleteProfileDialog(this, "请先完善资料");

				} else {
					Intent addattent = new Intent(activity,
							ArticlePublishActivity.class);
					// Request code 11 is the one that onActivityResult handles.
					activity.startActivityForResult(addattent, 11);
				}
			} else {
				AppUtils.showLoginDialog(this, "该功能需要先登录");
			}
			break;
		case R.id.other_dongtan_headimg:

			if (MChatApplication.getInstance().isLogin) {
				// Opens PersonDongTanActivity2 with the signed-in user's id, name and images;
				// without a login, nothing happens.
				Intent idongtan = new Intent(activity,
						PersonDongTanActivity2.class);
				idongtan.putExtra("UserCustomerId",
						UserSession.getInstance().userCustomerId);
				idongtan.putExtra("othersName",
						UserSession.getInstance().niName);
				idongtan.putExtra("headimg", UserSession.getInstance().headImg);
				idongtan.putExtra("bgImg",
						UserSession.getInstance().backgroundImg);
				activity.startActivity(idongtan);
			}

			break;
		case R.id.other_dongtan_header_bg:// 设置背景图

			// Only logged-in users can pick a new background.
			if (MChatApplication.getInstance().isLogin) {
				AppUtils.showPhotoDialog(this, photoDialog);
			}
			break;
		default:
			break;
		}
	}

}
