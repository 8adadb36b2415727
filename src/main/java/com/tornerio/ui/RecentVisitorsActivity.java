/*
 * Shows the current user's recent visitors: a header with a total count and a chart built from
 * per-period counts, followed by a paged list. Loading runs through messageHandler: message 8601
 * asks DataLoader for a page, 8602 delivers a result map, and 11001 reports a failure with a
 * toast. Message 10000 carries a row position in arg1 and sends a friend request through
 * HttpAPIRequester, which reads its fields from getRequestParams and reports back through
 * onRequest, onSuccess and onFailed. When the intent extra hasHongdian equals "1", serviceHandler
 * asks the server to mark the visits as read.
 */
package com.tornerio.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tornerio.adapter.VisitorAdapter;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.service.DataLoader;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.Logger;
import com.tornerio.utils.UserSession;
import com.tornerio.view.PullDownView;
import com.tornerio.view.ScrollOverListView;
import com.tornerio.view.VisitorsChartView;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最近来访
 */

public class RecentVisitorsActivity extends CommonBaseActivity implements
		View.OnClickListener, PullDownView.PullDownListener, HttpAPIResponser {

	private ImageView backButton;
	private Context context = this;
	private PullDownView pullDownView;
	private ScrollOverListView listView;
	private VisitorAdapter visitorsAdapter;
	/**
	 * All visitors loaded so far. It backs VisitorAdapter, and selectedPosition indexes into it.
	 */
	private ArrayList<Map<String, String>> visitors;
	/**
	 * Only the visitors from the latest response; they are appended to visitors.
	 */
	private ArrayList<Map<String, String>> newVisitors;
	/**
	 * Per-period counts used only to build the chart on page 1.
	 */
	private ArrayList<Map<String, String>> visitorCounts;
	/**
	 * Sent with each fetch. While it equals 1, a result creates the chart and the adapter instead
	 * of refreshing them.
	 */
	private int page = 1;
	private DataLoader serviceManager;
	private LinearLayout headerLayout;
	private VisitorsChartView chartView;
	private TextView countText;
	private String visitorsCount = "";
	/**
	 * Index into visitors for the pending friend request, taken from arg1 of message 10000.
	 */
	private int selectedPosition = 0;
	private LoadingDialog3 loadingDialog;
	private LinearLayout countLayout;
	private HttpAPIRequester requester;

	private WindowManager.LayoutParams windowParams;

	/**
	 * Set in onCreate from the header size and passed to VisitorsChartView together with
	 * chartHeight and density.
	 */
	private int chartWidth = 0;

	private int chartHeight = 0;

	private float density = 0;

	private int lastPosition = -1;

	private boolean isLoading = false;

	/**
	 * 初始化pullDownView,设置各项参数
	 */
	private void initPullDown() {
		// Re-arms the pull-down view after each result, before the load-more state is chosen.
		pullDownView.setHasMore(true, 1);
		pullDownView.hideFooter();
		pullDownView.showFooter();
		pullDownView.disableOverScroll();
	}

	/**
	 * 发送添加好友请求
	 */
	public void sendFriendRequest(){

    	// Fills requestMessage first, because getRequestParams reads its fields when
    	// requester.execute runs. The receiver id and name both come from visitors at
    	// selectedPosition, so that index must be valid.
    	requestMessage=new RequestMessage();
		//本人
		User user=UserDBManager.getManager().getCurrentUser();
		HashMap maps = new HashMap();
		maps.put("user", user);
		maps.put("requestMsg", "请求加你为好友");
		maps.put("receiverUserCustomId", visitors.get(selectedPosition).get("UserCustomerId"));
		maps.put("sendUserCustomId", UserSession.getInstance().userCustomerId);
		maps.put("status", "0");

		requestMessage.type = "100";
		requestMessage.receiver = visitors.get(selectedPosition).get("UserCustomerName");
    	requestMessage.sender =UserSession.getInstance().userCustomerName;
		maps.put("message", requestMessage);//添加的数据;

		try
		{
			// The message parser encodes maps for type 100 before the request. If it throws, the
			// trace is printed and no request is sent.
			MessageParserFactory.getFactory().getMessageParser(requestMessage.type).encodeContentToJson(maps);
			requester.execute(new TypeReference<JSONObject>() {
			}.getType(), null, URLConstant.MESSAGE_SEND_URL);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private RequestMessage requestMessage;
	@Override
	public Map<String, Object> getRequestParams()
	{

    	apiParams.put("content", requestMessage.content);
    	apiParams.put("title", requestMessage.title);
    	apiParams.put("sender", requestMessage.sender);
    	apiParams.put("receiver", requestMessage.receiver);
    	apiParams.put("type", requestMessage.type);

		return apiParams;
	}

	/**
	 * 处理来访列表加载和添加好友请求
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

            // Every case runs on the main thread through this Handler, so the cases can touch
            // views directly.
            switch (msg.what) {
                case 8601:
                    serviceManager.fetchVisitors(ApiUrls.recentVisitorsUrl
                            + UserSession.getInstance().userCustomerId + "&page="
                            + page + "&PageSize=10", messageHandler);
                    break;
                case 8602:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Clears the previous page's list object before newVisitors is replaced by the
                    // list from the map.
                    newVisitors.clear();
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    if (map != null) {
                        visitorsCount = (String) map.get("VisitorsCount");
                        // A missing or empty count is shown as 0.
                        if (TextUtils.isEmpty(visitorsCount)) {
                            visitorsCount = "0";
                        }
                        countText.setText(visitorsCount);
                        countLayout.setVisibility(View.VISIBLE);
                        visitorCounts = (ArrayList<Map<String, String>>) map
                                .get("VisitorsCountList");
                        newVisitors = (ArrayList<Map<String, String>>) map
                                .get("VisitorsInfo");
                        if (newVisitors != null && newVisitors.size() > 0) {
                            visitors.addAll(newVisitors);
                        } else {
                            // A page with no visitors stops further load-more.
                            pullDownView.cancelLoadMore();
                        }

                        if (visitors != null && visitors.size() != 0) {
                            // The first page adds the chart to the header and creates the adapter
                            // over visitors. Later pages only notify the existing adapter.
                            if (page == 1) {
                                chartView = new VisitorsChartView(
                                        RecentVisitorsActivity.this,
                                        visitorCounts, chartWidth,
                                        chartHeight, density);
                                chartView.setMinimumHeight(300);
                                chartView.setMinimumWidth(300);
                                chartView.invalidate();
                                headerLayout.addView(chartView);
                                visitorsAdapter = new VisitorAdapter(
                                        RecentVisitorsActivity.this,
                                        visitors, messageHandler);
                                listView.setAdapter(visitorsAdapter);
                            } else {
                                visitorsAdapter.notifyDataSetChanged();
                            }
                            initPullDown();
                            // The limit is checked against the total number of loaded visitors.
                            // For example, 7 visitors cancel load-more, while 12 only end the
                            // current loading state.
                            if (visitors.size() < 9) {
                                pullDownView.cancelLoadMore();
                            } else {
                                pullDownView.finishLoadMore();
                            }
                        } else {
                            // The empty layout is shown only when the result map exists and no
                            // visitors are loaded.
                            findViewById(R.id.empty_layout).setVisibility(
                                    View.VISIBLE);
                        }
                    }
                    break;
                case 11001:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(RecentVisitorsActivity.this, R.string.connect_timeout_text,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 10000://发送添加好友请求
                    // arg1 carries the row position used by sendFriendRequest.
                    selectedPosition = msg.arg1;
                    sendFriendRequest();

                    break;
                case 5544://已是好友
                    // Message 5544 only shows the already-friends toast.
                    Toast.makeText(context, "已是好友", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

	/**
	 * Message 10006 sends a mark-read request for the current user's visits through DataLoader.
	 */
	public Handler serviceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 10006:
					String url = ApiUrls.visitorsReadUrl + UserSession.getInstance().userCustomerId;
					serviceManager.markRead(url);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onDestroy()
	{
		// Removes this screen from the application's activity list and frees the image loader's
		// memory cache.
		MChatApplication.removeActivity(this);
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The list fields are created before message 8601 is sent. Because the message is only
		// queued, views assigned later in this method, such as countText and countLayout, exist by
		// the time the handler runs.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_visitors_activity);

		View headerView = LayoutInflater.from(this).inflate(
				R.layout.recent_visitors_header, null);

		headerView.setOnClickListener(null);

		headerLayout = (LinearLayout) headerView
				.findViewById(R.id.linearLayout1);

		headerLayout.setOnClickListener(null);

		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		density = dm.density;
		Logger.info("visitors", "分辨率==" + dm.density);


		windowParams =getWindow().getAttributes();

		// Each check guards the one after it, so a missing extra never reaches equals.
		if(getIntent()!=null &&getIntent().getStringExtra("hasHongdian")!=null && getIntent().getStringExtra("hasHongdian").equals("1")){
			serviceHandler.sendEmptyMessage(10006);
		}

		visitors = new ArrayList<Map<String, String>>();
		newVisitors = new ArrayList<Map<String, String>>();
		visitorCounts = new ArrayList<Map<String, String>>();
		getSharedPreferences("settings", MODE_PRIVATE).getString("showpurchase", "0");

		MChatApplication.addActivity(this);

		serviceManager = DataLoader.getInstance();

		((TextView) findViewById(R.id.back_name)).setText(getResources().getString(R.string.see_myfile));

		backButton = (ImageView) findViewById(R.id.imageView_back);
		backButton.setOnClickListener(this);

		loadingDialog = new LoadingDialog3(this);
		loadingDialog.show();


		requester = new HttpAPIRequester(this);

		pullDownView = (PullDownView) findViewById(R.id.visitors_listView);
		pullDownView.setOnPullDownListener(this);



		listView = (ScrollOverListView) pullDownView.getListView();
		listView.setDivider(null);
		listView.addHeaderView(headerView);
		// The first page is fetched here, and the loading dialog shown above stays up until 8602
		// or 11001 dismisses it.
		messageHandler.sendEmptyMessage(8601);
		countText = (TextView) headerView.findViewById(R.id.visitors_count);
		countLayout = (LinearLayout) findViewById(R.id.visitors_layout);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Map<String, String> map = (Map<String, String>) parent
						.getItemAtPosition(position);
				if (map != null) {
					 if ("0".equals(map.get("IsFriend"))) {
					}

				}

			}
		});

		windowParams.y=16;

		ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
		// The header is the screen width minus 50 pixels, and its height is two thirds of that
		// width. For example, a width of 1080 gives 1030 by 686 (integer division), which also
		// becomes the chart size.
		layoutParams.width = width - 50;
		layoutParams.height = layoutParams.width * 2 / 3;
		chartWidth = layoutParams.width;
		chartHeight = layoutParams.height;

		headerLayout.setLayoutParams(layoutParams);

		windowParams.height=windowParams.width;

		getWindow().setAttributes(windowParams);

	}

    /**
     * 监听返回键
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            default:
                break;
        }
    }

	/**
	 * A failed friend request only hides the progress dialog, with no message to the user.
	 */
	@Override
	public void onFailed(Exception e) {
		hideProgressDialog();
	}

	@Override
	public void onMore() {
		pullDownView.cancelLoadMore();
	}

	@Override
	public void onMoveDown() {

	}

	@Override
	public void onMoveUp() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onRequest() {
		// Called when the friend request starts, before onSuccess or onFailed.
		showProgressDialog("正在请求,请稍后......");
	}

	@Override
	public void onSuccess(Object s, List<?> list, Page page, String code,
						  String message) {
		hideProgressDialog();



		// The success toast appears only for return code 200. Other codes just close the progress
		// dialog.
		if (CIMConstant.ReturnCode.CODE_200.equals(code)) {

			showToask("发送请求成功，等待对方验证!");

		}
	}

}
