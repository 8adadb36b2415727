/*
 * Shows the in-progress orders of the current user (requested with OrderStatus=1 and
 * methodData=InProgressOrder) in a pull-down list, or an empty layout that opens a share dialog
 * when tapped. onCreate prepares the loading dialog and the order lists, and onCreateView wires
 * the views and calls loadShippedOrders. That load fills the static shippedOrders and a new
 * OrderListAdapter, and it updates an optional count view. Rows post message 30005 to the handler,
 * which records the row and opens OrderManagementRefundActivity. A result code of 3333 then builds
 * a refund URL from that row and sends it through sendTransferRequest.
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
import com.tornerio.bean.OrderListResphone.TypesEntity.OrderListEntity;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.dialog.OrderActionDialog;
import com.tornerio.service.DataLoader;
import com.tornerio.ui.fragment.OrderFragment;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.UserSession;
import com.tornerio.view.PullDownView;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagementShippedFragment extends OrderFragment implements PullDownView.PullDownListener {

	private PullDownView pullDownView;
	private LinearLayout emptyLayout;
	private ListView listView;
	private DataLoader serviceHelper;
	/**
	 * Public and static, so every instance shares it. onCreate resets it to 1, and onResume
	 * reloads only when it equals 2.
	 */
	public static int loadMode = 1;
	protected boolean initialized = false;
	public OrderListAdapter orderAdapter;
	/**
	 * Static and shared, replaced wholesale by each successful load. Both the item click listener
	 * and onActivityResult index into it.
	 */
	static List<OrderListEntity> shippedOrders;
	private TextView countTextView;
	private List<OrderListEntity> pendingOrders;
	private OrderActionDialog transferDialog ;
	private TextView emptyTextView;
	/**
	 * Set from msg.arg1 of message 30005. onActivityResult later uses it as an index into
	 * shippedOrders, so it must still be valid when the refund activity returns.
	 */
	private int clickedPosition;
	private LoadingDialog3 loadingDialog ;
	private int pageIndex = 1;
	private int defaultMarker = -100;
	private Map<String,String> paramsMap = null;

	/**
	 * Returns a fresh fragment with no arguments set.
	 */
	public static OrderManagementShippedFragment newInstance() {

		OrderManagementShippedFragment fragment = new OrderManagementShippedFragment();
		new Bundle();
		
		return fragment;
	}
	/**
	 * Given to OrderListAdapter and OrderActionDialog so they can post back. Only code 30005 acts:
	 * it keeps arg1 and starts the refund screen with request code 2222.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 30005:
					clickedPosition = msg.arg1;
					Intent intent = new Intent(getActivity(),OrderManagementRefundActivity.class);
					startActivityForResult(intent,2222);
				break;
			default:
				break;
			}
		};
	} ;
	
	/**
	 * Issues a GET and treats the success result as a JSON string. onError does nothing, so a
	 * failed request leaves the UI unchanged.
	 */
	private void sendTransferRequest(String address) {
		HttpManager.getInstance().get(address, new ResponseCallback() {
			
			@Override
			public void onSuccess(Object result) {
				String strResult = (String)result;
				
				handleResponse(strResult);
			}
			
			@Override
			public void onError() {
				
			}
			void handleResponse(String response){
				Map map = new HashMap<String , String>();
				try {
					// For example {"ReturnCode":"1","Message":"ok","Content":"1"} gives cid=1,
					// msg=ok, content=1. optString yields "" for absent keys, and a parse failure
					// leaves the map empty.
					JSONObject json = new JSONObject(response);
					String code = json.optString("ReturnCode");
					String msg = json.optString("Message");

					String content = json.optString("Content");
					map.put("cid", code);
					map.put("msg", msg);
					map.put("content", content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only addresses containing "tipsTransfer" get UI feedback. Content "1" opens an
				// OrderActionDialog of type 2, and any other value toasts the server Message.
				if (address.contains("tipsTransfer")) {
					if(map != null){
						if("1".equals(map.get("content"))){
							transferDialog = new OrderActionDialog(getActivity(),2,handler,"");
							transferDialog.setCanceledOnTouchOutside(true);
							transferDialog.setCancelable(true);
							transferDialog.show();	
						}else{
							Toast.makeText(getActivity(), (CharSequence) map.get("msg"), Toast.LENGTH_SHORT).show();
						}					
					}
				}else if(address.contains("applyTuiKuan")){
				}
			}
			
		});
	}
	/**
	 * Builds a OnekeyShare from the store name, URL and logo in UserSession. QQ and Weibo are
	 * hidden when those apps are not installed.
	 */
	private void showShareDialog(boolean silent, String platform,
			boolean showContentEdit) {

		OnekeyShare oks = new OnekeyShare();
		String Content = getString(R.string.wshop_share_text)+UserSession.getInstance().storeName+" ";
		String TitleUrl = UserSession.getInstance().storeUrl;		
		String Imageurl = UserSession.getInstance().storeLogo;
		oks.setAddress("");
		oks.setTitle(Content);
		oks.setTitleUrl(TitleUrl);
		oks.setText(Content + TitleUrl);
		oks.setImageUrl(Imageurl);
		oks.setUrl(TitleUrl);
		if (AppUtils.isQqNotInstalled(getActivity())) {
			oks.addHiddenPlatform(QQ.NAME);
		}
		if (AppUtils.isWeiboNotInstalled(getActivity())) {
			oks.addHiddenPlatform(SinaWeibo.NAME);
		}
		oks.setComment(getActivity().getString(R.string.share));
		oks.setSite(getActivity().getString(R.string.app_name));
		oks.setSiteUrl("http://www.tradehub.example");

		oks.setVenueName(getResources().getString(R.string.app_name));

		// Coordinates are set only for non-empty strings. Float.parseFloat throws
		// NumberFormatException if the stored text is not numeric.
		if (UserSession.getInstance().latitudeStr != null
				&& UserSession.getInstance().latitudeStr.length() > 0)
			oks.setLatitude(Float.parseFloat(UserSession.getInstance().latitudeStr));

		if (UserSession.getInstance().longitudeStr != null
				&& UserSession.getInstance().longitudeStr.length() > 0)
			oks.setLongitude(Float.parseFloat(UserSession.getInstance().longitudeStr));

		// 是否直接分享
		oks.setSilent(silent);

		// 指定分享平台
		if (platform != null) {
			oks.setPlatform(platform);
		}


		// Dialog mode with SSO disabled, shown over the hosting activity.
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.show(getActivity());
	}
	/**
	 * Shows the loading dialog, then requests one page of up to 1000 orders with fixed filters.
	 * The success result is cast to OrderListResphone, so HttpManager must parse it into that type
	 * for this URL.
	 */
	private void loadShippedOrders(){
		if(loadingDialog != null){
			loadingDialog.show();
		}
		String url = ApiUrls.orderListUrl +"UserCustomerId="+UserSession.getInstance().userCustomerId+"&"+"UserKey="+MChatApplication.getInstance().UserKey+"&OrderStatus=1&"+"methodData=InProgressOrder&"+"PageSize=1000&OrderOrigin=1";
		HttpManager.getInstance().get(url, new ResponseCallback() {
			
			@Override
			public void onSuccess(Object result) {
				OrderListResphone resphone = (OrderListResphone)result;
				handleOrderList(resphone);
			}
			
			@Override
			public void onError() {
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
			void handleOrderList(OrderListResphone resphone){
				// The loading dialog is dismissed here on success; onError dismisses it as well.
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				Logger.info("msg", ">>>>>>>>>>>>>>>>>=result==");
				if (resphone != null) {
					if (resphone != null) {
					  if(resphone.getTypes() != null){
						// Replaces the shared list. If getOrderList returns null, shippedOrders
						// becomes null and the count below shows "0".
						shippedOrders = (resphone.getTypes().getOrderList());
						if (shippedOrders != null && shippedOrders.size() >0) {
							pullDownView.setVisibility(View.VISIBLE);
							emptyLayout.setVisibility(View.GONE);
							// A new adapter is made on each load, with type 1 and the handler, so
							// rows can post message 30005.
							orderAdapter = new OrderListAdapter(getActivity(),
									shippedOrders, 1,handler);
							listView.setAdapter(orderAdapter);
							// All orders arrive in one page, so any load-more state is ended here.
							pullDownView.cancelLoadMore();
						} else {
							pullDownView.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
							emptyTextView.setVisibility(View.VISIBLE);
						}
					}
				  }
				}
				// For example, 3 orders show "3", and a null or empty list shows "0". This runs
				// even when the response was null, using whatever list is already held.
				if (countTextView != null) {
					if (shippedOrders != null && shippedOrders.size() > 0) {
						countTextView.setText(String.valueOf(shippedOrders
								.size()));
					} else {
						countTextView.setText("0");
					}
					countTextView.invalidate();
				}
			
			}
		});
		

	}
	/**
	 * Optional external counter. While it is null, loads skip the count update.
	 */
	public void setCountTextView(TextView countTextView) {
		this.countTextView = countTextView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs listView, which onCreateView assigns first. With 3 orders, position 2 opens index
		// 0, and position 5 gives index 3, which fails the bounds check and is ignored.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(shippedOrders != null){
					// the first two list positions are header rows
					if(position-2 >= 0 && position-2 < shippedOrders.size()){
							Intent intent = new Intent(getActivity(),
										OrderDetailActivity.class);
								intent.putExtra("OrderId",
										shippedOrders.get(position-2).getOrderId());
								getActivity().startActivity(intent);
							
						
					}
				}
				
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode. Code 3333 needs data with a "refundText" extra,
		// which is URL-encoded before being placed in the refund query.
		switch (resultCode) {
		case 3333:
			String refundText = data.getExtras().getString("refundText");
			String url = ApiUrls.refundUrl+"UserCustomerId="+UserSession.getInstance().userCustomerId+"&saleUserId="+shippedOrders.get(clickedPosition).getUserCustomerId()+"&OrderID="+shippedOrders.get(clickedPosition).getOrderId()+"&LiYou="+StringUtils.encode(refundText)+"&UserKey="+MChatApplication.getInstance().UserKey;
			sendTransferRequest(url);
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks that setup has run. The lists are created empty, so the first visible-hint check
		// finds size 0 and triggers a load.
		initialized = true;
		serviceHelper = DataLoader.getInstance();
		pageIndex = 1;
		handler.sendEmptyMessage(30000);
		Logger.info("msg", ">>>>>>>>>>>>>>>>>=onCreate==");
		loadMode = 1;
		// Built with getActivity(), so it depends on the fragment being attached when onCreate
		// runs.
		loadingDialog = new LoadingDialog3(getActivity());
		shippedOrders = new ArrayList<OrderListEntity>();
		pendingOrders = new ArrayList<OrderListEntity>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflates the layout and hides both empty views until the load decides between list and
		// empty state. It then starts the first load.
		View rootView = inflater.inflate(R.layout.order_management_main_all, container, false);
		emptyTextView = (TextView) rootView.findViewById(R.id.no_orderlist_top);
		emptyTextView.setText("没有待发货订单");
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.order_management_main_all_null_layout);
		emptyLayout.setVisibility(View.GONE);
		// Tapping the empty state opens the share dialog non-silently with no fixed platform, so
		// the user picks where to share.
		emptyLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShareDialog(false, null, false);
			}
		});
		pullDownView = (PullDownView) rootView.findViewById(R.id.order_management_main_all_pulldownview);
		pullDownView.setOnPullDownListener(this);
		listView = pullDownView.getListView();
		listView.setFooterDividersEnabled(false);
		emptyTextView.setVisibility(View.GONE);
		serviceHelper = DataLoader.getInstance();
		loadShippedOrders();
		

		
		return rootView;
	}
	@Override
	public void onMoveUp() {
		
	}
	
	@Override
	public void onMoveDown() {
		
	}
	
	@Override
	public void onRefresh() {
	}

	@Override
	public void onMore() {
		// There is no paging, so a load-more gesture is cancelled at once.
		pullDownView.cancelLoadMore();	
	}

	@Override
	public void onResume() {
		super.onResume();
			Logger.info("msg", ">>>>>>>>>>>>>>>>====shippedOnresume=");
		// Reloads on resume only in mode 2, resetting pageIndex first.
		if(loadMode == 2){
			pageIndex = 1;
			loadShippedOrders();
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logger.info("msg", ">>>>>>>>>>>>>>>>>>>>===setUserVisile_shipp");
		// On becoming visible, an empty list triggers a reload with the loading dialog shown.
		// Otherwise only the existing adapter is refreshed.
		if (isVisibleToUser) {
			if ((shippedOrders != null && shippedOrders.size() == 0)) {
				pageIndex = 1;
				loadShippedOrders();
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			} else {
				if (orderAdapter != null) {
					orderAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
