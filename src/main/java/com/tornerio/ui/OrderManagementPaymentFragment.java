/*
 * Shows the current user's unpaid orders in a pull-down list and lets the user close or pay each
 * one. loadOrders fetches the whole list over HTTP and gives it to a new OrderListAdapter, which
 * receives messageHandler so row actions can be posted back with an order id in msg.obj and a row
 * position in msg.arg1. Those values are kept in fields (orderId and clickPosition for closing,
 * payOrderId and payPosition for paying) and read by later steps. So the message that opens the
 * close dialog must come before its confirmation, and the pay message must come before
 * onActivityResult. After a successful close or payment the row is removed locally, and the static
 * reloadFlag of the sibling order fragments is set to 1.
 */
package com.tornerio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.payment.alipay.PayResult;
import com.tornerio.adapter.OrderListAdapter;
import com.tornerio.bean.OrderListResphone;
import com.tornerio.bean.OrderListResphone.TypesEntity.OrderListEntity;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.dialog.OrderActionDialog;
import com.tornerio.ui.fragment.OrderFragment;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.PullDownView;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 待付款订单的列表的视图
 * 
 */
public class OrderManagementPaymentFragment extends OrderFragment implements
		PullDownView.PullDownListener {
	private MChatApplication chatApp;
	private Activity attachedActivity;
	private PullDownView pullDownView;
	private ListView listView;
	protected boolean isCreated = false;

	private int pageNumber = 1;

	private LinearLayout emptyLayout;
	private TextView emptyText;
	private TextView countView;
	/* 订单列表使用的Adapter */
	private OrderListAdapter adapter;

	/**
	 * Replaced by the server's list on every load, so stored row positions index into whichever
	 * list was current when the row message arrived.
	 */
	private List<OrderListEntity> orderList;
	private List<OrderListEntity> tempOrderList;
	private int tempPosition = -100;
	/**
	 * Row index of the order being closed, set by message 30001 and used to remove that row after
	 * the server confirms the close.
	 */
	private int clickPosition;
	/* 标识重新加载的标识符 */
	public static int reloadFlag = 1;

	/**
	 * Row index of the order being paid, set by message 30006; stays -100 until then.
	 */
	private int payPosition = -100;

	private String orderId;

	private OrderActionDialog cancelDialog;

	/* 等待dialog */
	private LoadingDialog3 progressDialog;
	/* 微信api */
	private IWXAPI wxApi;
	/**
	 * Filled from payOrderId when pay mode "1" is picked; after a successful payment any '-'
	 * becomes ',', e.g. "12-15" is sent as OrderLists=12,15.
	 */
	private String payOrderIds = "";
	private String payOrderId;

	public static OrderManagementPaymentFragment newInstance() {
		return new OrderManagementPaymentFragment();
	}

	/**
	 * Given to OrderListAdapter and OrderActionDialog so they can post actions here; every branch
	 * runs on the thread that created the handler.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Hands the PayReq carried in msg.obj to the WeChat API, then dismisses the loading
			// dialog only if the host activity is still alive.
			case 2000:
				PayReq req = (PayReq) msg.obj;
				wxApi.sendReq(req);
				if (progressDialog != null && progressDialog.isShowing()
						&& getActivity() != null && !getActivity().isFinishing()) {
					progressDialog.dismiss();
				}
				break;
			case 2001:
				if (progressDialog != null && progressDialog.isShowing()
						&& getActivity() != null && !getActivity().isFinishing()) {
					progressDialog.dismiss();
				}
				break;

			case 11001:
				Toast.makeText(getActivity(), R.string.connect_timeout_text,
						Toast.LENGTH_SHORT).show();
				break;

			// Saves which order and row the close dialog is for, because the dialog's confirmation
			// (30002) carries neither and reads these fields.
			case 30001:
				orderId = (String) msg.obj;
				clickPosition = msg.arg1;
				Logger.error("Hawthorn", "position************"
						+ clickPosition);
				// The dialog receives this same handler, so its confirmation comes back as another
				// message in this switch.
				cancelDialog = new OrderActionDialog(getActivity(), 1,
						messageHandler, "");
				cancelDialog.setCanceledOnTouchOutside(true);
				cancelDialog.setCancelable(true);
				cancelDialog.show();
				break;

			case 30002:
				Logger.error("Hawthorn", "点击关闭时的position******************"
						+ clickPosition);
				Logger.error("Hawthorn", "点击关闭时的orderid******************"
						+ orderId);
				if (cancelDialog != null && cancelDialog.isShowing()) {
					cancelDialog.dismiss();
				}
				// Built from the orderId saved by the earlier 30001 message plus the session's
				// customer id and key.
				String url = ApiUrls.ORDER_CLOSE_URL + "OrderID=" + orderId
						+ "&opType=-1&UserCustomerId="
						+ UserSession.getInstance().userCustomerId + "&UserKey="
						+ MChatApplication.getInstance().UserKey;
				cancelOrder(url);
				break;

			// 付款的返回消息
			case 30006:
				// Saves the order and row to pay, then opens the payment-mode picker with request
				// code 7777; its answer arrives in onActivityResult, which reads payOrderId.
				payOrderId = (String) msg.obj;
				payPosition = msg.arg1;
				Logger.info("Marlow", "返回付款orderid======" + payOrderId);
				Intent intent = new Intent(getActivity(),
						Order_PayMent_Mode_Activity.class);
				startActivityForResult(intent, 7777);

				break;

			// 支付宝支付
			case 30007: {
				// Parses the raw payment result string from msg.obj; only status "9000" removes
				// the row and notifies the server.
				PayResult aliPayResult = new PayResult((String) msg.obj);
				Logger.info("Marlow", "支付状态=========" + aliPayResult.getResult());
				String resultStatus = aliPayResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {

					Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT)
							.show();
					if (payOrderIds.contains("-")) {
						payOrderIds = payOrderIds.replace("-", ",");
					}
					String payStatusUrl = ApiUrls.ORDER_PAY_STATUS_URL + "UserCustomerId="
							+ UserSession.getInstance().userCustomerId
							+ "&OrderLists=" + payOrderIds + "&UserKey="
							+ MChatApplication.getInstance().UserKey;
					updatePayStatus(payStatusUrl);
					// Removes by the index saved in 30006; this happens whatever the status update
					// replies, since that request's reply is not checked here.
					orderList.remove(payPosition);
					adapter.notifyDataSetChanged();
					// 支付成功后修改全部和待发货的重现刷新标识
					OrderManagementAllFragment.reloadFlag = 1;
					OrderManagementShippedFragment.reloadFlag = 1;

					// Swaps the list for the empty layout once the last row is gone.
					if (orderList != null && orderList.size() == 0) {
						pullDownView.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
					}
				} else {

					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000" 代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(getActivity(), "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(getActivity(), "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}

			// Logs the outcome of a change request: "1" success, "-1" failure, any other value
			// missing parameters.
			case 30009:
				String mMes = (String) msg.obj;
				if ("1".equals(mMes)) {
					Logger.info("Marlow", "修改成功");
				} else if ("-1".equals(mMes)) {
					Logger.info("Marlow", "修改失败");
				} else {
					Logger.info("Marlow", "缺少参数");
				}
				break;

			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		attachedActivity = activity;
		// The cast requires the application object to be an MChatApplication, otherwise it throws
		// ClassCastException.
		chatApp = (MChatApplication) attachedActivity.getApplicationContext();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Creates the lists here so a later setUserVisibleHint sees an empty list and starts a
		// load; reloadFlag = 1 keeps onResume from reloading until something sets it to 0.
		isCreated = true;
		pageNumber = 1;
		reloadFlag = 1;
		progressDialog = new LoadingDialog3(getActivity());
		orderList = new ArrayList<OrderListEntity>();
		tempOrderList = new ArrayList<OrderListEntity>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_management_main_all,
				container, false);
		emptyText = (TextView) view.findViewById(R.id.no_orderlist_top);
		emptyLayout = (LinearLayout) view
				.findViewById(R.id.order_management_main_all_null_layout);
		// Stays hidden until the first load result decides between list and empty view.
		emptyLayout.setVisibility(View.GONE);
		// Tapping the empty view opens the store share sheet, not silent and with no preset
		// platform.
		emptyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog(false, null, false);
			}
		});
		emptyText.setText("没有待付款订单");

		pullDownView = (PullDownView) view
				.findViewById(R.id.order_management_main_all_pulldownview);
		pullDownView.setOnPullDownListener(this);
		listView = pullDownView.getListView();
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		emptyText.setVisibility(View.GONE);
		// Called on every view creation, so recreating the view always refetches.
		loadOrders();

		return view;
	}

	/**
	 * Builds a share of the store name, URL and logo from UserSession; silent and platform go
	 * straight to OnekeyShare, and a null platform leaves the choice to the user.
	 */
	private void showShareDialog(boolean silent, String platform, boolean view) {
		OnekeyShare oks = new OnekeyShare();
		String testShareText = getString(R.string.wshop_share_text)
				+ UserSession.getInstance().storeName + " ";
		String url = UserSession.getInstance().storeUrl;
		String imgUrl = UserSession.getInstance().storeLogo;
		oks.setAddress("");
		oks.setTitle(testShareText);
		oks.setTitleUrl(url);
		oks.setText(testShareText + url);
		oks.setImageUrl(imgUrl);
		oks.setUrl(url);
		oks.setComment(getActivity().getString(R.string.share));
		oks.setSite(getActivity().getString(R.string.app_name));
		oks.setSiteUrl("http://www.tradeportal.example");
		oks.setVenueName(getResources().getString(R.string.app_name));
		// 如果没有安装QQ，则隐藏QQ分享的标识
		if (AppUtils.isQqNotInstalled(getActivity())) {
			oks.addHiddenPlatform(QQ.NAME);
		}

		// 如果没有安装微博，则隐藏微博
		if (AppUtils.isWeiboNotInstalled(getActivity())) {
			oks.addHiddenPlatform(SinaWeibo.NAME);
		}
		// A non-empty value that is not a number makes parseFloat throw NumberFormatException
		// here.
		if (UserSession.getInstance().latitudeStr != null
				&& UserSession.getInstance().latitudeStr.length() > 0) {
			oks.setLatitude(Float
					.parseFloat(UserSession.getInstance().latitudeStr));
		}
		if (UserSession.getInstance().longitudeStr != null
				&& UserSession.getInstance().longitudeStr.length() > 0) {
			oks.setLongitude(Float
					.parseFloat(UserSession.getInstance().longitudeStr));
		}
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 启动分享
		oks.show(getActivity());
	}

	/**
	 * 加载待付款订单的方法
	 */
	private void loadOrders() {
		// Shown here and dismissed in both callbacks, but only if the activity is still alive.
		if (progressDialog != null) {
			progressDialog.show();
		}
		// Asks for order status 0 with a page size of 1000 in one request, so all rows arrive at
		// once and pageNumber is not sent.
		String url = ApiUrls.ORDER_LIST_URL + "UserCustomerId="
				+ UserSession.getInstance().userCustomerId + "&UserKey="
				+ MChatApplication.getInstance().UserKey
				+ "&methodData=InProgressOrder&OrderStatus=0&PageSize=1000&OrderOrigin=1";
		HttpManager.getInstance().get(url, new ResponseCallback() {

			@Override
			public void onSuccess(Object response) {
				handleOrderList((OrderListResphone) response);
			}

			public void handleOrderList(OrderListResphone response) {
				if (progressDialog != null && progressDialog.isShowing()
						&& getActivity() != null && !getActivity().isFinishing()) {
					progressDialog.dismiss();
				}

				if (response != null && response.getTypes() != null) {
					// Takes the server's list as the new orderList; if the response or its types
					// are null, the old list and views are left as they were.
					orderList = response.getTypes().getOrderList();
					if (orderList != null && orderList.size() > 0) {
						pullDownView.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
						// A new adapter is made for each load, given the row type 1 and this
						// fragment's handler.
						adapter = new OrderListAdapter(getActivity(),
								orderList, 1,
								messageHandler);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						pullDownView.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
						emptyText.setVisibility(View.VISIBLE);
					}
				}
				// countView is optional and supplied through setCountView; it shows the row count,
				// or "0" when the list is null or empty.
				if (countView != null) {

					if (orderList != null && orderList.size() > 0) {
						countView.setText(String.valueOf(orderList.size()));
					} else {
						countView.setText("0");
					}

					countView.invalidate();
				}

				// Ends any load-more state, because every row has already been fetched.
				pullDownView.cancelLoadMore();
				if (adapter != null) {
					refreshOrderCounts();

				}
			}

			@Override
			public void onError() {
				if (progressDialog != null && progressDialog.isShowing()
						&& getActivity() != null && !getActivity().isFinishing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(getActivity(), R.string.connect_timeout_text,
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	public void setCountView(TextView countView) {
		this.countView = countView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The tapped position is offset by two before indexing orderList, e.g. position 2
				// opens the first order and position 3 the second.
				Intent intent = new Intent(getActivity(),
						OrderDetailActivity.class);
				intent.putExtra("OrderId",
						orderList.get(position - 2).getOrderId());
				intent.putExtra("campany", orderList.get(position - 2)
						.getCompanyName());
				intent.putExtra("framement_type", "oder_payment");
				getActivity().startActivity(intent);
			} // end onItemClick
		});
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {

		// Stops load-more at once, since loadOrders already returns the whole list.
		pullDownView.cancelLoadMore();

	}

	@Override
	public void onMoveUp() {

	}

	@Override
	public void onMoveDown() {

	}

	/**
	 * 发送关闭订单的网络请求的方法
	 * 
	 * @param url
	 */
	private void cancelOrder(String url) {

		HttpManager.getInstance().get(url, new ResponseCallback() {

			@Override
			public void onSuccess(Object response) {
				handleCloseResult((String) response);
			}

			public void handleCloseResult(String response) {
				if ("1".equals(response)) {
					Toast.makeText(getActivity(), "订单关闭成功",
							Toast.LENGTH_SHORT).show();
					// Removes by int index, so clickPosition must still match the row chosen in
					// 30001; a reload in between could point it at another order.
					orderList.remove(clickPosition);
					adapter.notifyDataSetChanged();
					cancelDialog.dismiss();
					// 订单关闭成功后把全部的刷新标识置为1
					OrderManagementAllFragment.reloadFlag = 1;
					if (orderList != null && orderList.size() == 0) {
						pullDownView.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
					}
				} else if ("0".equals(response)) {
					Toast.makeText(getActivity(), "订单关闭失败",
							Toast.LENGTH_SHORT).show();
					cancelDialog.dismiss();
				} else if ("-1".equals(response)) {
					Toast.makeText(getActivity(), "缺少参数", Toast.LENGTH_SHORT)
							.show();
					cancelDialog.dismiss();
				}
			}

			@Override
			public void onError() {
				Toast.makeText(getActivity(), R.string.connect_timeout_text,
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode; only 6666 is handled, and data must be non-null
		// with a "pay_mode" extra or this throws NullPointerException.
		switch (resultCode) {
		case 6666:

			String pay_Mode = data.getStringExtra("pay_mode");

			if (pay_Mode.equals("1")) {
				Logger.info("Marlow", "调用支付宝支付=====");
				payOrderIds = payOrderId;
				String url = payOrderId;
				handlePayResult(url);
			} else if (pay_Mode.equals("2")) {
				progressDialog.show();
				resetPayState();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.info("msg", ">>>>>>>>>>>>>>>>====payOnresume=");
		// Reloads only when reloadFlag is 0; this class itself only ever sets it to 1.
		if (reloadFlag == 0) {
			pageNumber = 1;
			loadOrders();

		}

	}

	private void resetPayState() {

	}

	/**
	 * Sends the payment-status URL built in message 30007 as a GET request; no reply or error
	 * changes the list.
	 */
	private void updatePayStatus(String url) {
		HttpManager.getInstance().get(url, new ResponseCallback() {

			@Override
			public void onSuccess(Object response) {
				handleUpdateResult((String) response);
			}

			public void handleUpdateResult(String response) {

			}

			@Override
			public void onError() {
			}
		});

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logger.info("msg", ">>>>>>>>>>>>>>>>>>>>===setUserVisile_pay");
		// Becoming visible loads again only when the list is empty, otherwise just redraws; before
		// onCreate orderList is null, so nothing happens.
		if (isVisibleToUser) {
			if (orderList != null && orderList.size() == 0) {
				pageNumber = 1;
				progressDialog.show();
				loadOrders();
			} else if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		}
	}

	public void handlePayResult(String response) {

	}

	// 重置下拉列表的加载更多与底部状态
	private void refreshOrderCounts() {
		pullDownView.setHasMore(true, 1);
		pullDownView.hideFooter();
		pullDownView.showFooter();
		pullDownView.disableOverScroll();
	}

}
