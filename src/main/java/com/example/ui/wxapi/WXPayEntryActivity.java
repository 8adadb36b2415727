/*
 * Shows the outcome of a WeChat payment, either a balance recharge or an order purchase, and acts
 * as the SDK's entry activity. onCreate reads the payMode and isFrom extras, then picks a layout
 * by AppState2.isRecharge. For purchases it builds the order list page and requests the order
 * details. Each SDK result reaches onResp, which starts a recharge-status or payment-query
 * request. Replies arrive on the handler as string Messages and switch the error, success or list
 * views. Order data is shared through MChatApplication (attachNo, orders, allPrice, wxOrderNumber)
 * and static AppState2 flags, which this class both reads and resets.
 */
package com.example.ui.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tornerio.adapter.PurchaseOrderAdapter;
import com.tornerio.bean.TraneactionNoBean;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.service.DataLoader;
import com.tornerio.utils.AppConfigStore;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.UserSession;
import com.tornerio.utils.AppState2;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends CommonBaseActivity implements
        IWXAPIEventHandler {

    TextView  titleRightView;
    ImageView titleLeftIcon;

    MChatApplication app;
    private IWXAPI   wxApi;

    DataLoader requestService;

    ListView       resultListView;
    PurchaseOrderAdapter orderAdapter;

    TextView orderNumView;

    TextView orderTimeView;

    TextView moneyView;

    View headerView;

    LinearLayout errorLayout;

    LoadingDialog3 loadingDialog;
    /**
     * Defaults to "1", the WeChat case; an intent extra can replace it, and onResp sets it back to
     * "1".
     */
    private String payMode = "1";
    /**
     * Recorded in onResp when it chooses a query URL, so the 2002 branch can read the matching
     * success key.
     */
    private boolean queryByTransactionNo;
    /**
     * Static, so a value from an earlier launch stays in place when a later intent has no isFrom
     * extra.
     */
    private static String fromSource = "";
    TextView payModeView;
    private RelativeLayout correctLayout;
    private TextView payMoneyView;

    /**
     * Created with no Looper, so it binds to the thread that builds the activity. Each branch
     * expects msg.obj to be the response body as a String.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 微信支付查询结果
                case 2002:
                    String result = (String) msg.obj;
                    Logger.d("lqx","wx 2002:" + result);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code;
                        // The success key depends on which query URL onResp chose, so this tests
                        // the choice onResp recorded.
                        if (queryByTransactionNo) {
                            code = jsonObject.optInt("ReturnCode");
                        } else {
                            code = jsonObject.optInt("retcode");
                        }
                        if (code == 1) {
                            showListView();
                            payModeView.setText(getString(R.string.wechat_pay));
                        } else {
                            showErrorView();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // 充值状态或订单详情
                case 80005:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    String result1 = (String) msg.obj;
                    Logger.d("lqx","MSG_GET_ORDER_DETAIL1:" + result1);

                    // Recharge replies are a single JSON object. Purchase replies are either a
                    // bean parsed by fastjson or a JSON array, chosen by
                    // AppState2.useTransactionNo.
                    if (AppState2.isRecharge) {
                        try {
                        // A body of two characters or fewer, such as "[]" or "{}", is skipped. The
                        // isRecharge flag then stays set and no view changes.
                        if(result1.length()> 2) {
                            // The flag is cleared before parsing, so later replies in this
                            // activity take the purchase branch.
                            AppState2.isRecharge = false;
                            JSONObject jsonObject3 = new JSONObject(result1);
                            if (jsonObject3 != null) {
                                if (jsonObject3.length() > 0) {
                                    // A non-empty PayState counts as success. For example,
                                    // TotalCash "50" is shown as "50.0" and also saved in
                                    // AppState2.rechargeAmount for other screens.
                                    if (jsonObject3.optString("PayState").length() > 0) {
                                        correctLayout.setVisibility(View.VISIBLE);
                                        payMoneyView.setText(""+ Float.valueOf(jsonObject3.getString("TotalCash")));
                                        Toast.makeText(WXPayEntryActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
                                        AppState2.rechargeAmount = jsonObject3.getString("TotalCash");
                                    } else {
                                        AppState2.rechargeAmount = null;
                                        errorLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                AppState2.rechargeAmount = null;
                                errorLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        } catch (JSONException e) {
                            AppState2.rechargeAmount = null;
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            if(result1.length()> 2) {
                                if (AppState2.useTransactionNo) {
                                    // The flag is reset once the reply is used, so the next detail
                                    // query falls back to ORDER_DETAIL_URL unless queryOrderDetail
                                    // sets it again.
                                    AppState2.useTransactionNo = false;
                                    TraneactionNoBean traneactionNoBean = JSON.parseObject(result1, TraneactionNoBean.class);
                                    if (traneactionNoBean != null && traneactionNoBean.getTypes() != null && traneactionNoBean.getTypes().getData() != null && traneactionNoBean.getTypes().getData().size() > 0) {
                                        // Only the first data entry is shown; any later entries
                                        // are ignored.
                                        orderNumView.setText(traneactionNoBean.getTypes().getData().get(0).getPaymentNo());
                                        orderTimeView.setText(traneactionNoBean.getTypes().getData().get(0).getPaymentTime());
                                    }

                                } else {
                                    JSONArray jsonArray = new JSONArray(result1);
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        orderNumView.setText(jsonObject.getString("TradeNo"));
                                        orderTimeView.setText(jsonObject.getString("PaymentTime"));
                                    }
                                }
                            }
                            // Runs even when the body was too short to parse. For "3" and for any
                            // value other than "1" (for example "2", labelled Alipay), the list is
                            // shown. For "1" only the label is set, and visibility is left to the
                            // 2002 reply.
                            if ("3".equals(payMode)) {
                                payModeView.setText("示例账户");
                                showListView();
                            } else if ("1".equals(payMode)) {
                                payModeView.setText(getString(R.string.wechat_pay));
                            } else {
                                payModeView.setText(getString(R.string.alipay));
                                showListView();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 11001:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(WXPayEntryActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Only the purchase layout has the list, so this runs only when isRecharge is false. It must
     * run after setContentView(R.layout.pay_result).
     */
    private void initResultPage() {
        loadingDialog = new LoadingDialog3(this);
        // The dialog stays up until a handler branch dismisses it or onDestroy runs.
        if (!loadingDialog.isShowing())
            loadingDialog.show();
        resultListView = (ListView) findViewById(R.id.pay_result_list_view);

        headerView = getLayoutInflater().inflate(R.layout.pay_result_header_view_layout, null);
        orderNumView = (TextView) headerView.findViewById(R.id.pay_result_ordernum_tv);
        orderTimeView = (TextView) headerView.findViewById(R.id.pay_result_ordertime_tv);
        payModeView = (TextView) headerView.findViewById(R.id.mtv_pay_mode);
        // The header is added before setAdapter, so order number, time, mode and total scroll with
        // the list.
        resultListView.addHeaderView(headerView);

        moneyView = (TextView) headerView.findViewById(R.id.pay_result_money_tv);
        // The adapter lists app.orders read-only; the class name is passed so the adapter can tell
        // which screen owns it.
        orderAdapter = new PurchaseOrderAdapter(this, app.orders, WXPayEntryActivity.class.getName());
        orderAdapter.setEditable(false);
        resultListView.setAdapter(orderAdapter);
        // Float.valueOf normalises the total, so 12 is shown as "￥12.0".
        moneyView.setText("￥" + Float.valueOf(app.allPrice));
        queryOrderDetail();
    }

    private void queryOrderDetail() {
        // With no attachNo no request is sent, and the loading dialog opened by initResultPage
        // stays up.
        if (StringUtils.isNotEmpty(app.attachNo)) {
            String attach = "";
            // attachNo 可能用 - 或 , 分隔，只取第一个
            if (app.attachNo.contains("-")) {
                attach = app.attachNo.split("-")[0];
            } else if (app.attachNo.contains(",")) {
                attach = app.attachNo.split(",")[0];
            } else {
                attach = app.attachNo;
            }


            // Inquiry launches ("1" or "isInquiry") switch to the transaction-number lookup. The
            // flag is only set here, never cleared.
            if (fromSource != null && (fromSource.equals("1") || fromSource.equals("isInquiry"))) {
                AppState2.useTransactionNo = true;
            }
            // The transaction URL carries the user key and customer id, while the order URL just
            // appends the id.
            final String url = AppState2.useTransactionNo
                    ? ApiUrls.TRANSACTION_DETAIL_URL + "TransactionNo="
                    + attach + "&UserKey=" + MChatApplication.getInstance().UserKey + "&UserCustomerId=" + UserSession.getInstance().userCustomerId
                    : ApiUrls.ORDER_DETAIL_URL + attach;
            Logger.d("lqx","获取订单详情=====" + attach);
            requestService.fetchNotices(url, handler);
        }
    }

    /**
     * showErrorView and showListView always toggle both views together, so exactly one of error
     * and list is visible.
     */
    private void showErrorView() {
        errorLayout.setVisibility(View.VISIBLE);
        resultListView.setVisibility(View.GONE);
    }

    private void showListView() {
        errorLayout.setVisibility(View.GONE);
        resultListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestService = DataLoader.getInstance();
        // The application context is cast to MChatApplication to reach the shared order state.
        app = (MChatApplication) getApplicationContext();
        // if not include this statement, donot invoke onReq(),onResp()
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);

        // Empty or missing extras keep the previous values.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("payMode"))) {
            payMode = getIntent().getStringExtra("payMode");
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("isFrom"))) {
            fromSource = getIntent().getStringExtra("isFrom");
        }

        // The recharge layout supplies the success panel and amount view used by the recharge
        // branch of the handler.
        if (AppState2.isRecharge) {
            setContentView(R.layout.wechat_pay_result);
            correctLayout = (RelativeLayout) findViewById(R.id.pay_result_correct_rl);
            payMoneyView = (TextView) findViewById(R.id.pay_result_money_tv);
        } else {
            setContentView(R.layout.pay_result);
            initResultPage();
        }
        // Looked up after either layout is set, so both layouts must contain error_content.
        errorLayout = (LinearLayout) findViewById(R.id.error_content);

        titleLeftIcon = (ImageView) findViewById(R.id.title_left_iv);
        TextView titleMiddleText = (TextView) findViewById(R.id.title_mid_tv);
        titleMiddleText.setText(getResources().getString(R.string.zf_detail));
        titleRightView = (TextView) findViewById(R.id.title_right_tv);
        titleRightView.setText(getResources().getString(R.string.complete));

        TitleClickListener listener = new TitleClickListener();

        titleLeftIcon.setOnClickListener(listener);
        titleRightView.setOnClickListener(listener);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog still showing when the activity is destroyed avoids leaking its
        // window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, and handleIntent delivers the new
        // result to onResp when this instance is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.d("lqx","wx onResp");
        // Any SDK response is treated as a WeChat payment for the labels in the 80005 branch.
        payMode = "1";

        if (AppState2.isRecharge) {
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Toast.makeText(WXPayEntryActivity.this, getString(R.string.cancel_pay), Toast.LENGTH_SHORT).show();
                finish();
            } else if (resp.errCode != BaseResp.ErrCode.ERR_COMM)
            {
                loadingDialog = new LoadingDialog3(this);
                loadingDialog.show();
                String url = ApiUrls.RECHARGE_STATUS_URL
                        + "UserCustomerId=" + UserSession.getInstance().userCustomerId
                        + "&MainOrderID=" + AppState2.mainOrderId;
                requestService.fetchNotices(url, handler);
            }
        } else {
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Toast.makeText(WXPayEntryActivity.this, getString(R.string.cancel_pay), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Logger.d("lqx","wx 2002:" + AppConfigStore.getInstance().getValue("isfrom"));
                String url = "";
                // Copied here so the 2002 branch parses with the same choice even if
                // AppState2.useTransactionNo changes before the reply arrives.
                queryByTransactionNo = AppState2.useTransactionNo;
                if (queryByTransactionNo) {
                    url = ApiUrls.TRANSACTION_QUERY_URL + AppUtils.buildUserParams() + "&TransactionNo=" + app.attachNo;
                } else {
                    url = ApiUrls.BASE + "/api/wxpay_query?out_trade_no=%s&attach=%s";
                    // A null wxOrderNumber becomes an empty out_trade_no. attachNo is inserted
                    // whole, unlike the first-part split in queryOrderDetail.
                    url = String.format(url, app.wxOrderNumber == null ? "" : app.wxOrderNumber, app.attachNo);
                }
                requestService.fetchAddressList(url, handler);
            }
        }

    }

    private class TitleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both title buttons do the same thing. They set isFinish and clear attachNo, which
            // queryOrderDetail and onResp read, and then close the page.
            switch (v.getId()) {
                case R.id.title_left_iv:
                    MChatApplication.getInstance().isFinish = true;
                    MChatApplication.getInstance().attachNo = null;
                    WXPayEntryActivity.this.finish();
                    break;
                case R.id.title_right_tv:
                    MChatApplication.getInstance().isFinish = true;
                    MChatApplication.getInstance().attachNo = null;
                    WXPayEntryActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    }
}
