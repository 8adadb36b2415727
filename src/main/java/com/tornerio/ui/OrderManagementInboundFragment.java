/*
 * Shows the signed-in user's refund-stage orders, those with status 4 or 7, in a pull-down list
 * fetched in a single request of up to 1000 rows. loadOrders drives the screen: it runs on first
 * becoming visible with an empty list, from reloadOrders, and from onResume when the static
 * pageType is 3. Its callback swaps the list, the adapter, the empty view and the count label. Row
 * buttons in the adapter call back through messageHandler, which opens delivery details or posts a
 * receipt confirmation whose success removes the row locally. The empty view also acts as a button
 * that opens a store sharing dialog.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理退款管理
 */
public class OrderManagementInboundFragment extends OrderFragment implements PullDownView.PullDownListener {

	protected boolean initialized = false;
	private PullDownView pullDownView;
	private OrderListAdapter orderAdapter;
	private ListView listView;
	private TextView emptyTextView, countTextView;
	private LoadingDialog3 loadingDialog;
	private LinearLayout emptyLayout;
	private OrderActionDialog confirmDialog;

	private int pageIndex = 1;
	private int selectedPosition, defaultStatus = -100 ;
	private String orderId;

	/**
	 * Static, so every instance of this fragment shares the same list; loadOrders reassigns it to
	 * the server's list rather than appending to it.
	 */
	static List<OrderListResphone.TypesEntity.OrderListEntity> orderList;
	private List<OrderListResphone.TypesEntity.OrderListEntity> secondaryOrderList;
	/**
	 * Public and static; onCreate resets it to 1, and onResume refetches only when other code has
	 * set it to 3.
	 */
	public static int pageType = 1;

	public static OrderManagementInboundFragment newInstance() {
		return new OrderManagementInboundFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialized = true;
		loadingDialog = new LoadingDialog3(getActivity());
		pageIndex = 1;
		pageType=1;
		// Fresh empty lists make the first visible call to setUserVisibleHint see size 0 and
		// trigger a load.
		orderList = new ArrayList<>();
		secondaryOrderList = new ArrayList<>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.order_management_main_all, container, false);

		emptyTextView = (TextView) contentView.findViewById(R.id.no_orderlist_top);
		emptyTextView.setText("没有退款中的订单");

		emptyLayout = (LinearLayout) contentView.findViewById(R.id.order_management_main_all_null_layout);
		// Both empty-state views start hidden; loadOrders shows them only when the response has no
		// orders.
		emptyLayout.setVisibility(View.GONE);

		// Tapping the empty-state area opens the share dialog, not silent and with no preset
		// platform.
		emptyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog(false, null, false);
			}
		});

		pullDownView = (PullDownView) contentView.findViewById(R.id.order_management_main_all_pulldownview);
		pullDownView.setOnPullDownListener(this);
		listView = pullDownView.getListView(); // 获取itemListView的引用
		listView.setFooterDividersEnabled(false);

		emptyTextView.setVisibility(View.GONE);
		return contentView;
	}

	/**
	 * Lets the host supply a label that loadOrders fills with the order count; if it is never set,
	 * no count is shown.
	 */
	public void setCountView(TextView countView) {
		this.countTextView = countView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
				// The adapter position is offset by two from the list index, so tapping position 2
				// opens the detail of orderList.get(0) by its order id.
				intent.putExtra("OrderId", orderList.get(position - 2).getOrderId());
				getActivity().startActivity(intent);	
			}
		});
		
	}

	
	@Override
	public void onResume() {
		super.onResume();
		Logger.info("msg", ">>>>>>>>>>>>>>>>====inboundOnresume=");
		// Only a pageType of 3 forces a fresh fetch on resume; with the default 1 the cached list
		// is kept.
		if(pageType==3){
			pageIndex = 1;
			loadOrders();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// An empty list means nothing has loaded yet, so page one is fetched; otherwise the
			// existing adapter is just redrawn. A null list does neither.
			if (orderList != null && orderList.size() == 0) {
				pageIndex = 1;
				loadOrders();
				loadingDialog.show();
			} else {
				if (orderAdapter != null) {
					orderAdapter.notifyDataSetChanged();
				}
			}

		}

	}

	/**
	 * Clears the empty state before refetching from page one, so a stale message does not stay
	 * visible while the new result loads.
	 */
	public void reloadOrders(String orderStatus, String orderType) {
		if (emptyLayout != null) {
			emptyLayout.setVisibility(View.GONE);
		}
		pageIndex = 1;
		loadOrders();
	}

	// 加载订单列表
	private void loadOrders() {
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		// Asks for every in-progress order with status 4 or 7 in one page of up to 1000, so no
		// further pages are requested.
		String url = ApiUrls.ORDER_LIST_URL + "&UserCustomerId=" + UserSession.getInstance().userCustomerId
				+ "&UserKey=" + MChatApplication.getInstance().UserKey + "&OrderStatus=4,7"
				+ "&methodData=InProgressOrder&PageSize=1000&OrderOrigin=1";
		HttpManager.getInstance().get(url, new ResponseCallback() {
			public void handleResult(OrderListResphone result) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				if (result != null && result.getTypes() != null) {
					// The server's list replaces the shared static list, and a new adapter in mode
					// 3 is built over it, wired to messageHandler for row actions.
					orderList = result.getTypes().getOrderList();
					if (orderList != null && orderList.size() > 0) {
						pullDownView.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
						orderAdapter = new OrderListAdapter(getActivity(), orderList,
								3, messageHandler);
						listView.setAdapter(orderAdapter);
					} else {
						pullDownView.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
						emptyTextView.setVisibility(View.VISIBLE);
					}
				} else {
					// A null result, or one without types, is shown the same way as an empty list.
					pullDownView.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
					emptyTextView.setVisibility(View.VISIBLE);
				}
				// The external count label gets the list size, or 0 when the list is null or
				// empty.
				if (countTextView != null) {
					if (orderList != null && orderList.size() > 0) {
						countTextView.setText(String.valueOf(orderList.size()));
					} else {
						countTextView.setText("0");
					}

					countTextView.invalidate();
				}
				// Any pending load-more is cancelled; the footer is reset only once an adapter has
				// been set.
				pullDownView.cancelLoadMore();
				if (orderAdapter != null) {
					resetPullDownView();
				}

			}
			
			@Override
            public void onError() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // On a network error the old list and views stay as they were, and only a timeout
                // toast is shown.
                Toast.makeText(getActivity(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

			@Override
			public void onSuccess(Object o) {
				// The callback is generic, so the payload is cast to the order response before
				// handling.
				handleResult((OrderListResphone) o);
			}
		});
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {
		// All orders arrive in one request, so a load-more gesture is cancelled at once.
		pullDownView.cancelLoadMore();
	}

	@Override
	public void onMoveDown() {

	}

	@Override
	public void onMoveUp() {

	}

	/**
	 * Runs after each successful load: it marks more data as available, hides and then shows the
	 * footer, and turns off over-scroll.
	 */
	private void resetPullDownView() {
		pullDownView.setHasMore(true, 1);
		pullDownView.hideFooter();
		pullDownView.showFooter();
		pullDownView.disableOverScroll();
	}

	/**
	 * Receives row actions posted by the adapter, keyed by msg.what: 30012 opens delivery details
	 * for the order id in msg.obj, 11001 reports a timeout, and 30002 posts a receipt confirmation
	 * for orderId.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 30012:
				//查看物流
				String _orderId = (String) msg.obj;
				Intent _intent = new Intent(getActivity(),DeliveryDetailsActivity.class); 
				_intent.putExtra("delivery_orderId",_orderId);
				startActivity(_intent);
				break;
			case 11001:
				Toast.makeText(getActivity(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
				break;
			case 30002: // 确认收货
				confirmReceive(ApiUrls.ORDER_OPERATION_URL + "OrderID=" + orderId + "&opType=3&UserCustomerId="
						+ UserSession.getInstance().userCustomerId + "&UserKey="
						+ MChatApplication.getInstance().UserKey);
				// The logged URL replaces the user key with asterisks, so the key is not written
				// to the log.
				Logger.error("OrderDebug", "URL**************" + ApiUrls.ORDER_OPERATION_URL + "OrderID=" + orderId
						+ "&opType=3&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey=***");
				break;
			}
		}
	};

	/**
	 * Sends an operation request and reads a plain string status: 0 means failure, 1 success and
	 * -1 missing parameters; any other reply is ignored without closing the dialog.
	 */
	private void confirmReceive(String url) {
		HttpManager.getInstance().get(url, new ResponseCallback() {
			public void handleResult(String responseStr) {
				if ("0".equals(responseStr)) {// failed
					Toast.makeText(getActivity(), "确认失败", Toast.LENGTH_SHORT).show();
					confirmDialog.dismiss();
				} else if ("1".equals(responseStr)) {// success
					// refresh order list
					Toast.makeText(getActivity(), "已确认收货", Toast.LENGTH_SHORT).show();
					// On success the row at selectedPosition is removed locally instead of
					// refetching, and the all-orders tab's page index is reset to 1.
					orderList.remove(selectedPosition);
					orderAdapter.notifyDataSetChanged();
					confirmDialog.dismiss();
					OrderManagementAllFragment.pageIndex = 1;
					// Removing the last row switches the screen to the empty state.
					if (orderList != null && orderList.size() == 0) {
						pullDownView.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
					}
				} else if ("-1".equals(responseStr)) {// fail no param
					Toast.makeText(getActivity(), "缺少参数", Toast.LENGTH_SHORT).show();
					confirmDialog.dismiss();
				}
			}
			
			@Override
            public void onError() {
                // A network error leaves the confirm dialog open.
                Toast.makeText(getActivity(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

			@Override
			public void onSuccess(Object o) {
				handleResult((String) o);
			}
		});
	}

	/**
	 * 分享的弹窗
	 */
	private void showShareDialog(boolean silent, String platform, boolean forCW) {
		OnekeyShare oks = new OnekeyShare();
		// The share title is the store-share string plus the store name and a trailing space; the
		// body text also appends the store URL.
		String share_content = getString(R.string.wshop_share_text) + UserSession.getInstance().storeName + " ";

		String wShopUrlStr = UserSession.getInstance().storeUrl;
		String wShopImageUrlStr = UserSession.getInstance().storeLogo;

		oks.setAddress("");
		oks.setTitle(share_content);

		oks.setTitleUrl(wShopUrlStr);
		oks.setText(share_content + wShopUrlStr); // 文本必须是分享的文字 + url

		oks.setImageUrl(wShopImageUrlStr);
		oks.setUrl(wShopUrlStr);
		oks.setComment(getActivity().getString(R.string.share));
		oks.setSite(getActivity().getString(R.string.app_name));
		
		oks.setSiteUrl("http://www.mall.example");
		oks.setVenueName(getResources().getString(R.string.app_name));

		// The QQ and Weibo entries are hidden when the app check reports them as not installed.
		if (AppUtils.isQqNotInstalled(getActivity())) {
			oks.addHiddenPlatform(QQ.NAME); // 未安装QQ不显示
		}
		if (AppUtils.isWeiboNotInstalled(getActivity())) {
			oks.addHiddenPlatform(SinaWeibo.NAME);// 未安装微博不显示
		}

		// Coordinates are set only from non-empty session strings; a non-numeric string makes
		// Float.parseFloat throw NumberFormatException.
		if (null != UserSession.getInstance().latitudeStr && UserSession.getInstance().latitudeStr.length() > 0) {
			oks.setLatitude(Float.parseFloat(UserSession.getInstance().latitudeStr));
		}
		if (null != UserSession.getInstance().longitudeStr && UserSession.getInstance().longitudeStr.length() > 0) {
			oks.setLongitude(Float.parseFloat(UserSession.getInstance().longitudeStr));
		}
		// The silent flag and a preset platform come from the caller; with a null platform the
		// user picks one in the dialog.
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// Dialog mode is set and SSO is disabled during authorisation before the share UI is
		// shown.
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.show(getActivity());
	}
}
