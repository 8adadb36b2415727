/*
 * Shows the signed-in user's orders one page at a time in a pull-down list, and sends every
 * per-order action through one Handler. Message 30000 builds the list URL from pageIndex and calls
 * loadOrders. That method resets the static allOrders on page 1, appends each page after that, and
 * switches between the list and the empty view. Message 30001 stores the order id, row position
 * and operation type, then opens a confirmation dialog. Message 30002 then sends the request
 * picked by the stored operationType. Payment goes through a payment-mode screen opened for
 * result, and ends in either an Alipay result message (30007) or a WeChat PayReq message (2000).
 */
package com.tornerio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.payment.alipay.PayResult;
import com.tornerio.adapter.OrderListAdapter;
import com.tornerio.bean.OrderListResphone;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.dialog.OrderActionDialog;
import com.tornerio.service.DataLoader;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.PullDownView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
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

/**
 * 订单管理 - 全部订单
 */
public class OrderManagentAllOrderActivity extends CommonBaseActivity implements PullDownView.PullDownListener {
    /**
     * Shown in place of the list only when the first page comes back empty, or after the last row
     * is removed.
     */
    private TextView emptyTextView;//提示
    private LinearLayout emptyLayout;//提示
    private PullDownView pullDownView;
    private ListView listView;
    private OrderListAdapter orderAdapter;
    private OrderActionDialog tipDialog;
    private IWXAPI wxApi;
    private MChatApplication chatApplication;
    private Activity activity;
    private LoadingDialog3 progressDialog;//progressdialog
    private DataLoader orderService;//订单请求

    /**
     * Set by message 30006 and copied into orderIdList when the payment-mode screen returns
     * Alipay.
     */
    private String payOrderId;//当前——要付款的
    /**
     * Set by message 30001 and used by message 30002 to build the cancel, refund or delete URL.
     */
    private String currentOrderId;//当前操作的订单Id
    /**
     * Index into allOrders of the row being acted on; a successful delete removes this index, so
     * it must still point at the same row when the response arrives.
     */
    private int selectedPosition;//当前操作的Position
    private LoadingDialog3 loadingDialog;

    /**
     * One-based page number. Page 1 replaces the list and later pages append to it; onError steps
     * it back after a failed later page.
     */
    private int pageIndex = 1;
    /**
     * Holds only the most recent page, and its size decides whether onMore may ask for the next
     * one.
     */
    private List<OrderListResphone.TypesEntity.OrderListEntity> pageOrders;
    /**
     * Static, so it outlives a single screen; onCreate replaces it with a fresh list, and the
     * adapter built on page 1 reads this same list object.
     */
    static List<OrderListResphone.TypesEntity.OrderListEntity> allOrders;

    private int pendingOrderIndex = -100;
    private int operationType = -100;//标记当前操作类型：0-取消；1-提醒发货；2-退款；其他-删除
    /**
     * Set by message 30006; this index is removed from allOrders when Alipay reports status 9000.
     */
    private int payPosition = -100;//记录当前付款的Position


    private Map<String, String> orderDetail = null;
    /**
     * Order ids sent to the pay-update URL; any '-' is turned into ',' first, so "A-B" is sent as
     * "A,B".
     */
    private String orderIdList = "";

    public OrderManagentAllOrderActivity() {
    }


    //初始化View
    private void initViews() {
        // The back arrow in the title bar closes the screen.
        findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        ((TextView) findViewById(R.id.back_name)).setText("全部订单");

        /**初始化PullDown*/
        progressDialog = new LoadingDialog3(activity);
        emptyTextView = (TextView) findViewById(R.id.order_management_main_all_null);
        emptyLayout = (LinearLayout) findViewById(R.id.order_management_main_all_null_layout);

        // Registering this activity as listener routes load-more gestures to onMore.
        pullDownView = (PullDownView) findViewById(R.id.order_management_main_all_pulldownview);
        pullDownView.setOnPullDownListener(this);

        // The list comes from the pull-down container; loadOrders attaches the adapter only when
        // page 1 arrives.
        listView = pullDownView.getListView();
        emptyTextView.setVisibility(View.GONE);

    }

    //初始化数据
    private void initData() {
    }

    /**
     * @param url 获取商城订单
     */
    private void loadOrders(String url) {
        // The response is parsed into OrderListResphone; both callbacks close the loading dialog
        // shown in onCreate.
        HttpManager.getInstance().get(url, new ResponseCallback<OrderListResphone>() {
            @Override
            public void onSuccess(OrderListResphone data) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // A null body or missing types returns without touching the views or pageIndex.
                if (data == null || data.getTypes() == null) {
                    return;
                }
                pageOrders = data.getTypes().getOrderList();
                // An empty first page switches to the empty layout. An empty later page only stops
                // load-more, and pageIndex keeps the value of that empty page.
                if (pageOrders == null || pageOrders.size() <= 0) {
                    if (pageIndex == 1) {
                        pullDownView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyTextView.setVisibility(View.VISIBLE);
                        return;
                    }
                    pullDownView.cancelLoadMore();
                    return;
                } else {
                    if (pageIndex == 1) {
                        // Clearing before the append keeps a repeated page 1 from duplicating
                        // rows.
                        if (allOrders != null) {
                            allOrders.clear();
                        }
                    }
                }
                pullDownView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);

                allOrders.addAll(pageOrders);
                // The adapter is created once per page-1 load and gets messageHandler, so rows can
                // post action messages; later pages reuse it and only notify.
                if (pageIndex == 1) {
                    orderAdapter = new OrderListAdapter(activity, allOrders, 0, messageHandler);
                    listView.setAdapter(orderAdapter);
                }
                orderAdapter.notifyDataSetChanged();

                Logger.info("Milo", "pagelist=====" + pageOrders.size());
                // PageSize is 10, so a full page keeps load-more open: 10 rows call
                // finishLoadMore, while 7 rows call cancelLoadMore.
                if (pageOrders != null && pageOrders.size() != 0 && pageOrders.size() >= 10) {
                    pullDownView.finishLoadMore();
                } else {
                    pullDownView.cancelLoadMore();
                }
            }

            // On failure both dialogs are closed, because either one may be showing.
            @Override
            public void onError() {
                        /**关闭对话框*/
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Rolling the page back makes the next onMore ask for the same page again. If page
                // 3 fails, pageIndex returns to 2; onMore still sees the full page 2 in pageOrders
                // and asks for page 3 again.
                if (pageIndex > 1) {
                    pageIndex--;
                    pullDownView.finishLoadMore();
                }
                Toast.makeText(OrderManagentAllOrderActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();

            }
        });

    }

    //删除订单
    private void deleteOrder(String url) {
        // The server answers "0" for failure and "1" for success; any other value gives no
        // feedback.
        HttpManager.getInstance().get(url, new ResponseCallback<String>() {

            @Override
            public void onSuccess(String data) {
                if ("0".equals(data)) {
                    Toast.makeText(OrderManagentAllOrderActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                } else if ("1".equals(data)) {
                    Toast.makeText(OrderManagentAllOrderActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    // Closes the delete confirmation dialog opened by the default branch of
                    // message 30001.
                    tipDialog.dismiss();
                    if (allOrders != null && allOrders.size() > 0) {
                        // Removes the row recorded by the last 30001 message.
                        allOrders.remove(selectedPosition);

                    }
                    // When the last row is gone, the list is swapped for the empty layout.
                    if (allOrders != null) {
                        if (allOrders.size() == 0) {
                            pullDownView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);

                        }
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
    }


    //订单操作请求（取消订单、退款）
    private void sendOrderOperation(String url) {

        // Used for cancel (opType=-1) and refund (opType=3); both callbacks are empty, so the
        // screen does not change after the request.
        HttpManager.getInstance().get(url, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onError() {

            }
        });
    }

    //付款成功后更新订单状态
    private void refreshOrders(String url) {

        // Called after Alipay reports status 9000, with the paid order ids; the response is not
        // read.
        HttpManager.getInstance().get(url, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onError() {

            }
        });
    }


    //提醒发货、申请退款请求
    private void sendOrderRequest(String url) {

        // The JSON fields ReturnCode, Message and Content are copied into the map as cid, msg and
        // content; a parse failure leaves the map empty.
        HttpManager.getInstance().get(url, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Map<String, Object> map = new HashMap<String, Object>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String cid = jsonObject.optString("ReturnCode");
                    String msg = jsonObject.optString("Message");
                    String content = jsonObject.optString("Content");
                    map.put("cid", cid);
                    map.put("msg", msg);
                    map.put("content", content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The URL substring picks the branch. For a remind-shipping request, content "1"
                // opens dialog variant 2, and any other value shows the server's Message as a
                // toast. A refund request has no response handling.
                if (url.contains("tipsTransfer")) {
                    if (map != null) {
                        if ("1".equals(map.get("content"))) {
                            tipDialog = new OrderActionDialog(OrderManagentAllOrderActivity.this, 2, messageHandler,"");
                            tipDialog.setCanceledOnTouchOutside(true);
                            tipDialog.setCancelable(true);
                            tipDialog.show();
                        } else {
                            Toast.makeText(OrderManagentAllOrderActivity.this, (String) map.get("msg"), Toast.LENGTH_SHORT).show();
                        }

                    }
                } else if (url.contains("applyTuiKuan")) {
                }

            }

            @Override
            public void onError() {

            }
        });
    }


    //订单列表各项操作的消息处理
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes come from this screen (30000), from the list rows and dialogs that
            // receive this handler, and from payment callbacks.
            switch (msg.what) {

                // Request timeout: closes the progress dialog and shows the timeout text.
                case 11001://请求超时
                    if (null != progressDialog && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(OrderManagentAllOrderActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                    break;
                case 30000://请求获取订单列表
                    Logger.info("Milo", "请求获取==已发货===" + ApiUrls.ORDER_LIST_URL + "Page=" + pageIndex + "&PageSize=10&UserCustomerId=" + UserSession.getInstance().userCustomerId);
                    // With pageIndex 2 the query becomes "Page=2&PageSize=10&UserCustomerId="
                    // followed by the session's customer id.
                    loadOrders(ApiUrls.ORDER_LIST_URL + "Page=" + pageIndex + "&PageSize=10&UserCustomerId=" + UserSession.getInstance().userCustomerId);
                    break;
                // obj carries the order id, arg1 the row position and arg2 the operation type;
                // they are stored for message 30002.
                case 30001:

                    //订单操作：取消、提醒发货、申请退款、删除
                    currentOrderId = (String) msg.obj;
                    selectedPosition = msg.arg1;
                    operationType = msg.arg2;
                    switch (operationType) {
                        case 0:
                            // The second dialog argument picks the variant: 1 for cancel here, 3
                            // for refund with the order total, 0 for delete.
                            tipDialog = new OrderActionDialog(activity, 1, messageHandler,"");
                            tipDialog.setCanceledOnTouchOutside(true);
                            tipDialog.setCancelable(true);
                            tipDialog.show();
                            break;
                        case 1:
                            // Remind-shipping is sent at once without a confirmation dialog; its
                            // result is handled in sendOrderRequest.
                            sendOrderRequest(ApiUrls.REMIND_DELIVERY_URL + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&saleUserId=" + orderDetail.get("OrderUserCustomerId")
                                    + "&OrderID=" + orderDetail.get("OrderId") + "&UserKey=" + MChatApplication.getInstance().UserKey);
                            Logger.info("msg", ">>>>>>>tixing===" + ApiUrls.REMIND_DELIVERY_URL + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&saleUserId=" + orderDetail.get("OrderUserCustomerId")
                                    + "&OrderID=" + orderDetail.get("OrderId"));
                            break;
                        case 2:
                            String doorPrice = orderDetail.get("PriceAll");
                            // The refund dialog is given the order's PriceAll value to display.
                            tipDialog = new OrderActionDialog(activity, 3, messageHandler,doorPrice);
                            tipDialog.setCanceledOnTouchOutside(true);
                            tipDialog.setCancelable(true);
                            tipDialog.show();
                            break;
                        // Operation type 11001 is handled the same way as the top-level timeout
                        // message.
                        case 11001:
                            if (null != progressDialog && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(OrderManagentAllOrderActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                            break;
                        default://删除
                            tipDialog = new OrderActionDialog(activity, 0, messageHandler,"");
                            tipDialog.setCanceledOnTouchOutside(true);
                            tipDialog.setCancelable(true);
                            tipDialog.show();
                            break;
                    }
                    break;

                // Uses the operationType and currentOrderId stored by the most recent 30001
                // message. Type 1 does nothing here because its request was already sent.
                case 30002:
                    //对话框确认后发送对应的请求
                    switch (operationType) {
                        case 0:
                            sendOrderOperation(ApiUrls.ORDER_OPERATION_URL + "OrderID=" + currentOrderId + "&opType=-1&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication.getInstance().UserKey);
                            break;
                        case 1:
                            break;
                        case 2:
                            sendOrderOperation(ApiUrls.ORDER_OPERATION_URL + "OrderID=" + currentOrderId + "&opType=3&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication.getInstance().UserKey);
                            break;
                        default://删除
                            deleteOrder(ApiUrls.DELETE_ORDER_URL + "OrderID=" + currentOrderId + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication.getInstance().UserKey);
                            break;
                    }
                    break;
                // Opens the refund screen with request code 2222; onActivityResult reacts to the
                // result code 3333 that the refund screen returns.
                case 30005:
                    // 进入退款页面
                    selectedPosition = msg.arg1;
                    Intent refundIntent = new Intent(OrderManagentAllOrderActivity.this, OrderManagementRefundActivity.class);
                    startActivityForResult(refundIntent, 2222);

                    break;

                // obj is the raw Alipay result string, parsed by PayResult into a status code.
                case 30007:
                    //支付宝支付结果
                    PayResult alipay = new PayResult((String) msg.obj);
                    Logger.info("Milo", "支付状态=========" + alipay.getResult());
                    String alipayStatus = alipay.getResultStatus();

                    // Status 9000 counts as paid: the row at payPosition is removed, the empty
                    // layout is shown if nothing is left, and the paid ids are reported to the
                    // server.
                    if (TextUtils.equals(alipayStatus, "9000")) {
                        Toast.makeText(OrderManagentAllOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                        //支付成功之后移除该订单并更新订单状态
                        allOrders.remove(payPosition);
                        if (allOrders != null) {
                            if (allOrders.size() == 0) {
                                pullDownView.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);

                            }
                        }
                        // Example: "A-B" becomes "A,B" before it goes into OrderLists.
                        if (orderIdList.contains("-")) {
                            orderIdList = orderIdList.replace("-", ",");
                        }
                        refreshOrders(ApiUrls.PAY_UPDATE_ORDER_URL + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&OrderLists=" + orderIdList + "&UserKey=" + MChatApplication.getInstance().UserKey);


                    } else if (TextUtils.equals(alipayStatus, "8000")) {
                        // Status 8000 only shows a pending notice and leaves the list as it is;
                        // every other status counts as a failure.
                        Toast.makeText(OrderManagentAllOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        //支付失败
                        Toast.makeText(OrderManagentAllOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }

                    break;

                // obj is a ready PayReq; the app is registered with WeChat before the request is
                // sent, and the progress dialog shown when WeChat was chosen is then closed.
                case 2000:
                    PayReq req = (PayReq) msg.obj;
                    wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
                    // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                    wxApi.sendReq(req);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();

                    }
                    break;
                // Only closes the progress dialog opened for WeChat payment.
                case 2001:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();

                    }
                    break;


                // Opens the delivery details screen, passing the order id under the extra
                // "delivery_orderId".
                case 30012:
                    //二维码配送单
                    String deliveryOrderId = (String) msg.obj;
                    Intent deliveryIntent = new Intent(OrderManagentAllOrderActivity.this, DeliveryDetailsActivity.class);
                    deliveryIntent.putExtra("delivery_orderId", deliveryOrderId);
                    startActivity(deliveryIntent);
                    break;


                //付款
                case 30006:
                    // Stores the order and row to pay for, then opens the payment-mode screen; its
                    // result code 6666 is handled in onActivityResult.
                    payOrderId = (String) msg.obj;
                    payPosition = msg.arg1;
                    Logger.info("Milo", "返回付款orderid======" + payOrderId);

                    Intent payIntent = new Intent(OrderManagentAllOrderActivity.this, Order_PayMent_Mode_Activity.class);
                    startActivityForResult(payIntent, 7777);
                    break;

            }
        }
    };

    public void payWithAlipay(String out_trade_no) {
    }


    /**
     * Branches on the result code each child screen returns, not on the request code: 3333 comes
     * back from the refund screen and 6666 from the payment-mode screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CANCELED = 0;
        // RESULT_OK = -1;
        switch (resultCode) {
            //退款页面返回
            case 3333:
                // The refund reason is URL-encoded with StringUtils.encode before it is placed in
                // the LiYou parameter.
                String refundText = data.getExtras().getString("refundText");
                sendOrderRequest(ApiUrls.APPLY_REFUND_URL + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&saleUserId=" + orderDetail.get("OrderUserCustomerId")
                        + "&OrderID=" + orderDetail.get("OrderId") + "&LiYou=" + StringUtils.encode(refundText) + "&UserKey=" + MChatApplication.getInstance().UserKey);
                break;
            //支付方式页面返回
            case 6666:
                // Any value other than "1" or "2" is ignored.
                String pay_mode = data.getStringExtra("pay_mode");
//				“1”：alipay； “2”：wxpay
                if (pay_mode.equals("1")) {
                    Logger.info("Milo", "调用支付宝支付=====");
                    // orderIdList is set here so that the 9000 branch of message 30007 reports
                    // this order as paid.
                    orderIdList = payOrderId;
                    payWithAlipay(payOrderId);
                } else if (pay_mode.equals("2")) {
                    // Messages 2000 and 2001 close this progress dialog.
                    progressDialog.show();
                    initData();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.order_management_main_all_activity_layout);
        chatApplication = MChatApplication.getInstance();
        // Must be assigned before initViews, which builds progressDialog from this field.
        activity = OrderManagentAllOrderActivity.this;
        //微信支付的API
        wxApi = WXAPIFactory.createWXAPI(activity, null);
        loadingDialog = new LoadingDialog3(this);
        allOrders = new ArrayList<OrderListResphone.TypesEntity.OrderListEntity>();
        orderService = DataLoader.getInstance();
        pageIndex = 1;
        pageOrders = new ArrayList<OrderListResphone.TypesEntity.OrderListEntity>();
        allOrders = new ArrayList<OrderListResphone.TypesEntity.OrderListEntity>();
        initViews();

        // The first page request is posted through the handler, so it runs after onCreate returns;
        // loadingDialog is closed by the loadOrders callbacks.
        messageHandler.sendEmptyMessage(30000);
        loadingDialog.show();

    }


    @Override
    public void onRefresh() {


    }

    /**
     * Asks for the next page only when the previous page was full (10 or more rows); otherwise
     * load-more is stopped.
     */
    @Override
    public void onMore() {
        if (pageOrders != null && pageOrders.size() != 0 && pageOrders.size() >= 10) {
            pageIndex++;

            messageHandler.sendEmptyMessage(30000);
        } else {
            pullDownView.cancelLoadMore();
        }
    }

    @Override
    public void onMoveUp() {

    }

    @Override
    public void onMoveDown() {

    }
}
