/*
 * Shows the signed-in user's in-progress orders in a pull-down list and runs the per-order actions
 * started from its rows. loadOrderList fetches the whole list in one request (PageSize=1000, no
 * page number). Each load rebuilds the adapter around the shared handler, so row buttons arrive as
 * handler messages. Message 30001 stores the chosen order's id, row and type in fields and opens a
 * confirmation dialog. A later 30002 reads those fields to pick the request, so the selection must
 * come before the confirm. Payment and refund screens report back through onActivityResult, and
 * static flags on this and sibling tab fragments mark which tabs should reload.
 */
package com.tornerio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.galvanix.ichat.util.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagementAllFragment extends OrderFragment implements
		PullDownView.PullDownListener {

	private ListView listView;
	private PullDownView pullDownView;
	/**
	 * Created empty in onCreate, then replaced by whatever list the server returns; it becomes
	 * null if a response has types but no order list.
	 */
	private List<OrderListResphone.TypesEntity.OrderListEntity> orderList;
	private OrderListAdapter orderAdapter;
	private TextView emptyTipText;
	private LinearLayout emptyLayout;
	private Activity activity;
	private MChatApplication chatApp;
	/**
	 * Supplied by the owner through setCountView and may stay null, which is why loadOrderList
	 * checks it before writing the count.
	 */
	private TextView countText;// 显示订单数量
	private List<OrderListResphone.TypesEntity.OrderListEntity> pendingOrderList;
	protected boolean created = false;
	private int pageNo = 1;
	/**
	 * Static, so one value is shared by every instance; onResume reloads only when it equals 2,
	 * and this class itself only ever sets it to 1.
	 */
	public static int pageIndex = 1;

	public static OrderManagementAllFragment newInstance() {// 创建实例
		return new OrderManagementAllFragment();
	}

	/**
	 * Together with the next two fields, this holds the order picked by the last 30001 message;
	 * 30002 and the delete callback read them, so a newer selection overwrites the older one.
	 */
	private OrderActionDialog tipDialog;
	private String currentOrderId;
	private int currentPosition;
	private IWXAPI wxApi;
	private String payOrderId;
	private int initialStatus = -100;
	private int orderType = -100;
	private int payPosition = -100;
	private Map<String, String> orderParams = null;
	/**
	 * Ids sent to the server as paid after a successful payment; any dashes become commas first,
	 * so "12-34" is sent as "12,34".
	 */
	private String orderIds = "";
	private LoadingDialog3 loadingDialog;
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * created the fragment; the adapter and the dialogs post to this one handler.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// For a row action, obj holds the order id, arg1 the row and arg2 the order type. Type
			// 0 opens dialog mode 1, type 2 opens mode 3 with the total price, type 1 does
			// nothing, and any other type opens mode 0.
			case 30001:
				currentOrderId = (String) msg.obj;
				currentPosition = msg.arg1;
				orderType = msg.arg2;
				switch (orderType) {
				case 0:
					tipDialog = new OrderActionDialog(activity, 1, handler, "");
					tipDialog.setCanceledOnTouchOutside(true);
					tipDialog.setCancelable(true);
					tipDialog.show();
					break;
				case 1:
					break;
				case 2:
					String totalPay = orderParams.get("PriceAll");
					tipDialog = new OrderActionDialog(activity, 3, handler,
							totalPay);
					tipDialog.setCanceledOnTouchOutside(true);
					tipDialog.setCancelable(true);
					tipDialog.show();
					break;
				case 11001:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(getActivity(), R.string.connect_timeout_text,
							Toast.LENGTH_SHORT).show();
					break;
				default:
					tipDialog = new OrderActionDialog(activity, 0, handler, "");
					tipDialog.setCanceledOnTouchOutside(true);
					tipDialog.setCancelable(true);
					tipDialog.show();
					break;
				}
				break;
			// Sent on confirm; the branch comes from the orderType stored by the last 30001. Type
			// 0 sends opType=-1, type 2 sends opType=3, type 1 sends nothing, and every other type
			// deletes the order.
			case 30002:
				switch (orderType) {
				case 0:
					sendOrderAction(ApiUrls.orderOperateUrl + "OrderID="
							+ currentOrderId + "&opType=-1&UserCustomerId="
							+ UserSession.getInstance().userCustomerId
							+ "&UserKey="
							+ MChatApplication.getInstance().UserKey);
					break;
				case 1:
					break;
				case 2:
					sendOrderAction(ApiUrls.orderOperateUrl + "OrderID="
							+ currentOrderId + "&opType=3&UserCustomerId="
							+ UserSession.getInstance().userCustomerId
							+ "&UserKey="
							+ MChatApplication.getInstance().UserKey);
					break;
				default:
					deleteOrder(ApiUrls.deleteOrderUrl
							+ "OrderID=" + currentOrderId
							+ "&UserCustomerId="
							+ UserSession.getInstance().userCustomerId
							+ "&UserKey="
							+ MChatApplication.getInstance().UserKey);
					break;
				}
				break;
			// Remembers the row and opens the refund screen; the reason comes back in
			// onActivityResult under result code 3333.
			case 30005:
				currentPosition = msg.arg1;
				Intent intent = new Intent(getActivity(),
						OrderManagementRefundActivity.class);
				startActivityForResult(intent, 2222);
				break;
			case 30006:
				// Stores the order and row that are being paid before the payment-mode picker
				// opens; payPosition is the row that 30007 removes on success.
				payOrderId = (String) msg.obj;
				payPosition = msg.arg1;
				Logger.info("OrderPay", "返回付款orderid======" + payOrderId);
				intent = new Intent(getActivity(),
						Order_PayMent_Mode_Activity.class);
				startActivityForResult(intent, 7777);
				break;
			case 30007:
				// obj is the raw payment result string; PayResult parses it into the status that
				// is checked below.
				PayResult payResult = new PayResult((String) msg.obj);
				Logger.info("OrderPay", "支付状态=========" + payResult.getResult());
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT)
							.show();
					// The paid row is removed locally before the server is told. Resetting
					// pageIndex to 1 stops onResume from reloading this tab, and the shipped tab's
					// loadMode is set to 1.
					orderList.remove(payPosition);
					orderAdapter.notifyDataSetChanged();
					pageIndex = 1;
					OrderManagementShippedFragment.loadMode = 1;
					if (orderList != null && orderList.size() == 0) {
						pullDownView.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
					}
					if (orderIds.contains("-")) {
						orderIds = orderIds.replace("-", ",");
					}
					updateOrderStatus(ApiUrls.orderPaidUrl
							+ "UserCustomerId="
							+ UserSession.getInstance().userCustomerId
							+ "&OrderLists=" + orderIds + "&UserKey="
							+ MChatApplication.getInstance().UserKey);
				} else {
					// Status "8000" only shows a toast; the list is left unchanged and no request
					// is sent.
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(getActivity(), "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值视为支付失败
						Toast.makeText(getActivity(), "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 30012:
				String orderId = (String) msg.obj;
				intent = new Intent(getActivity(), DeliveryDetailsActivity.class);
				intent.putExtra("delivery_orderId", orderId);
				startActivity(intent);
				break;
			// Only closes the loading dialog that pay mode "2" opened.
			case 2001:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				break;
			case 2000:
				// obj is a ready-built PayReq; the app is registered with the API from onCreate
				// before the request is sent, and then the loading dialog is closed.
				PayReq request = (PayReq) msg.obj;
				wxApi.registerApp("YOUR_WECHAT_APP_ID");
				wxApi.sendReq(request);
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				break;
			case 11001:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(getActivity(), R.string.connect_timeout_text,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Shares the store's name, link and logo from UserSession. QQ and Weibo are hidden when their
	 * apps are not installed, and latitude and longitude are parsed only when their strings are
	 * non-empty.
	 */
	private void showShareDialog(boolean silent, String platform,
								 boolean directShare) {
		OnekeyShare oks = new OnekeyShare();
		String title = getString(R.string.wshop_share_text) + UserSession.getInstance().storeName + " ";
		String url = UserSession.getInstance().storeUrl;
		String imageUrl = UserSession.getInstance().storeLogo;
		oks.setAddress("");
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(title + url);
		oks.setImageUrl(imageUrl);
		oks.setUrl(url);
		oks.setComment(getActivity().getString(R.string.share));
		oks.setSite(getActivity().getString(R.string.app_name));
		oks.setSiteUrl("http://www.tradehub.example");
		oks.setVenueName(getResources().getString(R.string.app_name));
		if (AppUtils.isQqNotInstalled(getActivity())) {
			oks.addHiddenPlatform(QQ.NAME);
		}
		if (AppUtils.isWeiboNotInstalled(getActivity())) {
			oks.addHiddenPlatform(SinaWeibo.NAME);
		}
		// 设置地理位置纬度
		if (null != UserSession.getInstance().latitudeStr
				&& UserSession.getInstance().latitudeStr.length() > 0) {
			oks.setLatitude(Float.parseFloat(UserSession.getInstance().latitudeStr));
		}
		// 设置地理位置经度
		if (null != UserSession.getInstance().longitudeStr
				&& UserSession.getInstance().longitudeStr.length() > 0) {
			oks.setLongitude(Float.parseFloat(UserSession.getInstance().longitudeStr));
		}
		// 是否直接分享
		oks.setSilent(silent);
		// 指定分享平台
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setDialogMode();
		// 授权时不使用SSO
		oks.disableSSOWhenAuthorize();
		oks.show(getActivity());
	}

	/**
	 * Sends a single GET for in-progress orders. The callback closes the loading dialog, replaces
	 * orderList and the adapter, and switches between the list and the empty view.
	 */
	private void loadOrderList() {
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		String url = ApiUrls.orderListUrl
				+ "UserCustomerId="
				+ UserSession.getInstance().userCustomerId
				+ "&UserKey="
				+ MChatApplication.getInstance().UserKey
				+ "&OrderStatus=2&methodData=InProgressOrder&PageSize=1000&OrderOrigin=1";
		HttpManager.getInstance().get(url, new ResponseCallback() {

			@Override
			public void onSuccess(Object data) {
				onOrderList((OrderListResphone) data);
			}

			@Override
			public void onError() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(getActivity(), R.string.connect_timeout_text,
						Toast.LENGTH_SHORT).show();
			}

			public void onOrderList(OrderListResphone data) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (data != null && data.getTypes() != null) {
					// If the server omits the list, orderList becomes null here, the count shows
					// "0", and later visibility changes only notify the adapter instead of
					// reloading.
					orderList = data.getTypes().getOrderList();
					if (orderList != null && orderList.size() > 0) {
						pullDownView.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
						// A new adapter is built on every load and is handed the shared handler;
						// this is the route by which row buttons reach handleMessage.
						orderAdapter = new OrderListAdapter(activity,
								orderList, 0, handler);
						listView.setAdapter(orderAdapter);
					} else {
						pullDownView.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
						emptyTipText.setVisibility(View.VISIBLE);
					}
				} else {
					pullDownView.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
					emptyTipText.setVisibility(View.VISIBLE);
				}
				if (countText != null) {
					if (orderList != null && orderList.size() > 0) {
						countText.setText(String.valueOf(orderList.size()));
					} else {
						countText.setText("0");
					}
					countText.invalidate();
				}
				// Ends any pull-down loading state. refreshOrderTabs runs whenever some adapter
				// exists, including one kept from an earlier load.
				pullDownView.cancelLoadMore();
				if (orderAdapter != null) {
					refreshOrderTabs();
				}
			}
		});
	}

	/**
	 * The server answers "0" for failure and "1" for success, and any other reply is ignored. On
	 * success the stored row is removed and the confirmation dialog is closed.
	 */
	private void deleteOrder(String url) {
		HttpManager.getInstance().get(url, new ResponseCallback() {

			@Override
			public void onSuccess(Object data) {
				onDeleteResult((String) data);
			}

			public void onDeleteResult(String result) {
				if ("0".equals(result)) {
					Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT)
							.show();
				} else if ("1".equals(result)) {
					Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT)
							.show();
					tipDialog.dismiss();
					orderList.remove(currentPosition);
					orderAdapter.notifyDataSetChanged();
					if (orderType == 0) {
						OrderManagementPaymentFragment.reloadFlag = 1;
					} else if (orderType == 1) {
						OrderManagementShippedFragment.loadMode = 1;
					} else if (orderType == 2) {
						OrderManagementInboundFragment.pageType = 1;
					}
					// Once the last row is gone, the list is swapped for the empty layout, which
					// opens the share dialog when tapped.
					if (orderList != null && orderList.size() == 0) {
						pullDownView.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onError() {
			}
		});
	}

	private void refreshOrderTabs() {
		pullDownView.setHasMore(true, 1);
		pullDownView.hideFooter();
		pullDownView.showFooter();
		pullDownView.disableOverScroll();
	}

	private void sendOrderAction(String url) {
		HttpManager.getInstance().get(url, new ResponseCallback() {

			@Override
			public void onSuccess(Object data) {
				onResult((String) data);
			}

			@Override
			public void onError() {
			}

			public void onResult(String result) {
			}
		});
	}

	private void resetState() {
	}

	/**
	 * When this tab becomes visible, it reloads only if the list exists and is empty; otherwise it
	 * just refreshes the adapter. Before onCreate the list is null, so nothing runs.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logger.info("msg", ">>>>>>>>>>>>>>>>>>>>===setUserVisile_all");
		if (isVisibleToUser) {
			if (orderList != null && orderList.size() == 0) {
				pageNo = 1;
				loadOrderList();
				loadingDialog.show();
			} else {
				if (orderAdapter != null) {
					orderAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void updateOrderStatus(String url) {
		HttpManager.getInstance().get(url, new ResponseCallback() {

			@Override
			public void onSuccess(Object data) {
				onResult((String) data);
			}

			@Override
			public void onError() {
			}

			public void onResult(String result) {
			}
		});
	}

	/**
	 * url is final because the callback reads it to decide how to handle the reply.
	 */
	private void requestOrderAction(final String url) {
		HttpManager.getInstance().get(url, new ResponseCallback() {

			@Override
			public void onSuccess(Object data) {
				onResult((String) data);
			}

			@Override
			public void onError() {
			}

			public void onResult(String response) {
				// The reply can arrive after the fragment has left its activity; without this
				// check, the dialog and toast below would need a missing context.
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				// ReturnCode, Message and Content are copied under the keys cid, msg and content;
				// if parsing fails, the map stays empty or partly filled.
				Map<String, String> dataMap = new HashMap<String, String>();
				try {
					JSONObject result = new JSONObject(response);
					String code = result.optString("ReturnCode");
					String msg = result.optString("Message");
					String data = result.optString("Content");
					dataMap.put("cid", code);
					dataMap.put("msg", msg);
					dataMap.put("content", data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// For a tipsTransfer request, content "1" opens dialog mode 2; any other value
				// shows the server's message as a toast.
				if (url.contains("tipsTransfer")) {
					if ("1".equals(dataMap.get("content"))) {
						tipDialog = new OrderActionDialog(getActivity(), 2,
								handler, "");
						tipDialog.setCanceledOnTouchOutside(true);
						tipDialog.setCancelable(true);
						tipDialog.show();
					} else {
						Toast.makeText(getActivity(), dataMap.get("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} else if (url.contains("applyTuiKuan")) {
				}
			}
		});
	}

	/**
	 * May be called at any time; the label is only updated at the end of the next load.
	 */
	public void setCountView(TextView countText) {
		this.countText = countText;
	}

	public void onOrderResult(String orderId) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(getActivity(),
						OrderDetailActivity.class);

				if (orderList != null && orderList.size() > 0) {
					// Adapter position 2 maps to orderList index 0, so the list is expected to
					// have two rows before the first order.
					intent.putExtra("OrderId", orderList.get(position - 2)
							.getOrderId());
				}
				getActivity().startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cases are chosen by resultCode, not requestCode: 3333 comes with "refundText" from the
		// refund screen and 6666 comes with "pay_mode" from the payment-mode picker.
		switch (resultCode) {
			case 3333:
				// The reason is passed through StringUtils.encode before it goes into the query;
				// the seller and order ids are taken from orderParams.
				String  refundReason= data.getExtras().getString("refundText");
				requestOrderAction(ApiUrls.refundApplyUrl
						+ "UserCustomerId="
						+ UserSession.getInstance().userCustomerId
						+ "&saleUserId="
						+ orderParams.get("OrderUserCustomerId")
						+ "&OrderID="
						+ orderParams.get("OrderId")
						+ "&LiYou="
						+ StringUtils.encode(refundReason)
						+ "&UserKey="
						+ MChatApplication.getInstance().UserKey);
				break;

			case 6666:
				String strRet = data.getStringExtra("pay_mode");
				// Mode "1" copies payOrderId into orderIds, which 30007 later reports as paid.
				// Mode "2" shows the loading dialog, which messages 2000, 2001 or 11001 close.
				if (strRet.equals("1")) {
					Logger.info("OrderPay", "调用支付宝支付=====");
					orderIds = payOrderId;
					onOrderResult(payOrderId);
				} else if (strRet.equals("2")) {
					loadingDialog.show();
					resetState();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		// The activity is stored for use as the context of dialogs and the adapter; the cast
		// assumes the application class is MChatApplication.
		this.activity = activity;
		chatApp = (MChatApplication) activity.getApplicationContext();
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		created = true;
		// The payment API is created here so that message 2000 can use it. The lists are created
		// empty so that setUserVisibleHint sees an empty list rather than null.
		wxApi = WXAPIFactory.createWXAPI(activity, null);
		pageNo = 1;
		pageIndex = 1;
		orderList = new ArrayList<OrderListResphone.TypesEntity.OrderListEntity>();
		pendingOrderList = new ArrayList<OrderListResphone.TypesEntity.OrderListEntity>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Created before loadOrderList runs at the end of this method, because that method shows
		// it.
		loadingDialog = new LoadingDialog3(activity);
		// 最先创建
		View view = inflater.inflate(R.layout.order_management_main_all,
				container, false);
		emptyTipText = (TextView) view.findViewById(R.id.no_orderlist_top);
		emptyTipText.setText("没有已发货的订单");
		emptyLayout = (LinearLayout) view
				.findViewById(R.id.order_management_main_all_null_layout);
		emptyLayout.setVisibility(View.GONE);
		emptyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShareDialog(false, null, false);
			}
		});
		pullDownView = (PullDownView) view
				.findViewById(R.id.order_management_main_all_pulldownview);
		// Pull-down callbacks come back to this fragment's onMore, onRefresh, onMoveUp and
		// onMoveDown.
		pullDownView.setOnPullDownListener(this);
		listView = pullDownView.getListView();
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		emptyTipText.setVisibility(View.GONE);
		// Runs on every view creation, so each time the fragment rebuilds its view it fetches the
		// list again.
		loadOrderList();

		return view;
	}

	@Override
	public void onMore() {
		// Everything comes in one request, so a load-more gesture is stopped at once.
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
	public void onResume() {
		super.onResume();
		Logger.info("msg", ">>>>>>>>>>>>>>>>====allOnresume=");
		// Reloads only when some code has set the shared pageIndex to 2; this class never does so
		// itself.
		if (pageIndex == 2) {
			pageNo = 1;
			loadOrderList();
		}
	}

}
