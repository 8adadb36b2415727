/*
 * Shows a payment-method screen for one or more orders and starts payment through Alipay, WeChat,
 * an in-app wallet, or an offline bank-card screen. onCreate reads the order from the launching
 * intent. For inquiries it uses the raw order string as the main order id and takes the price and
 * product name from extras; otherwise it parses a JSON order list and joins its order ids with
 * dashes. The chosen method sends these values to a server endpoint, and a successful callback
 * either hands off to the payment SDK or opens WXPayEntryActivity and finishes with result code
 * 17. Order numbers and the price are also copied into MChatApplication and AppState2 fields that
 * outlive this activity, and leaving goes through a confirmation dialog.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.payment.alipay.PayResult;
import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.tornerio.bean.AliWPayBean;
import com.tornerio.bean.response.AliSignResponse;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.AppConfigStore;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppState2;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.example.ui.wxapi.WXPayEntryActivity;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every button on the screen and in the wallet popup, and as
 * the listener for both buttons of the leave dialog.
 */
public class Order_PayMent_Mode_Activity extends CommonBaseActivity implements View.OnClickListener, CustomDialog.OnDialogButtonListener {
    private Context context = this;
    /**
     * Raw "order" extra: a plain order id when source is "isInquiry", otherwise JSON parsed into
     * AliWPayBean; it is also forwarded unchanged to the bank-card screen.
     */
    private String orderData;
    private LoadingDialog3 loadingDialog;
    private IWXAPI wxApi;
    private String orderId;
    private String mainOrderId;
    private double totalPrice;
    private RelativeLayout purseLayout, parentLayout;
    private TextView purseTextView, purseHintTextView;
    private double walletBalance;
    private AliWPayBean payBean;
    private RelativeLayout offlineLayout;
    /**
     * Holds each order id followed by a dash, e.g. "101-102-". Readers drop the last character to
     * get "101-102", so at least one id must have been appended before they run.
     */
    private StringBuffer orderIds = new StringBuffer();
    private String productName;
    /**
     * Holds the value of the "isShowNet" or "isInquiry" extra, not the key; branches compare it
     * with "isInquiry", "1" and "isShowNet". It stays empty when neither extra is present, which
     * keeps source.equals calls from receiving null.
     */
    private String source = "";
    /**
     * Created on the first wallet click and reused after that, so its labels keep the values from
     * that first display.
     */
    private PopupWindow popupWindow;
    private CustomDialog confirmDialog;

    private void initViews() {
        // When both extras are present, isShowNet takes precedence and isInquiry is ignored.
        if (getIntent().getStringExtra("isShowNet") != null) {
            source = getIntent().getStringExtra("isShowNet");
        } else if (getIntent().getStringExtra("isInquiry") != null) {
            source = getIntent().getStringExtra("isInquiry");
        }
        ((TextView) findViewById(R.id.back_name)).setText(getResources().getString(R.string.select_zf));

        findViewById(R.id.imageView_back).setOnClickListener(this);
        findViewById(R.id.order_payment_mode_zhifubao).setOnClickListener(this);
        findViewById(R.id.order_payment_mode_weixin).setOnClickListener(this);
        findViewById(R.id.order_payment_mode_offorline).setOnClickListener(this);
        findViewById(R.id.order_payment_mode_change_purse).setOnClickListener(this);
        parentLayout = (RelativeLayout) findViewById(R.id.rl_parent);
        purseLayout = (RelativeLayout) findViewById(R.id.order_payment_mode_change_purse);
        purseTextView = (TextView) findViewById(R.id.change_purse_tv);
        purseHintTextView = (TextView) findViewById(R.id.change_purse_hint_tv);
        offlineLayout=(RelativeLayout)findViewById(R.id.order_payment_mode_offorline);
    }

    private void showCancelDialog() {
        confirmDialog = new CustomDialog(this);
        confirmDialog.setTitle("提示");
        confirmDialog.setContent("下单后30天内未成功支付，订单将会被取消，请尽快完成支付");
        confirmDialog.setButtonTexts("继续支付", "确认离开");
        confirmDialog.setListener(this);
        confirmDialog.show();
    }

    /**
     * Asks the server at subUrl for WeChat prepay parameters and, when retcode is 0, sends a
     * PayReq through wxApi. The payment outcome does not come back to this method; it arrives
     * through WeChat's own entry screen.
     */
    private void payByWeixin(String subUrl) {
        loadingDialog = new LoadingDialog3(context);
        loadingDialog.show();
        String url = "";
        try {
            if ("isInquiry".equals(source) || "1".equals(source)) {
                // Sends the price in cents, so 12.34 becomes 1234 through Math.round. Inquiry
                // orders pass mainOrderId as both out_trade_no and attach.
                url = String.format(subUrl + "?order_price=%s&product_name=%s&out_trade_no=%s&attach=%s", Math.round(totalPrice * 100), URLEncoder.encode(productName, "UTF-8"), mainOrderId, mainOrderId);
                AppState2.isInquiryWxPay = true;
            } else {
                // Here attach carries the joined order ids without the trailing dash, e.g.
                // "101-102".
                url = String.format(subUrl + "?order_price=%s&product_name=%s&out_trade_no=%s&attach=%s", Math.round(totalPrice * 100), URLEncoder.encode(productName, "UTF-8"), mainOrderId, orderIds.substring(0, orderIds.length() - 1));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Stored globally before the request is made, whatever the server later answers.
        AppState2.wxOutTradeNo = mainOrderId;
        HttpManager.getInstance().get(url, new ResponseCallback() {
            public void handleResponse(String response) {
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        // For any other retcode the callback only dismisses the loading dialog and
                        // shows nothing.
                        if (jsonObject.getInt("retcode") == 0) {
                            PayReq payReq = new PayReq();
                            payReq.appId = "YOUR_WECHAT_APP_ID";
                            payReq.partnerId = jsonObject.getString("partnerid");
                            payReq.prepayId = jsonObject.getString("prepayid");
                            payReq.nonceStr = jsonObject.getString("noncestr");
                            payReq.timeStamp = jsonObject.getString("timestamp");
                            payReq.packageValue = jsonObject.getString("package");
                            payReq.sign = jsonObject.getString("sign");
                            payReq.extData = "12";
                            // Checks installation and API level on a separate temporary instance,
                            // then registers and sends on the long-lived wxApi.
                            if (isWeixinAvailable()) {
                                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                                wxApi.sendReq(payReq);
                            } else {
                                Toast.makeText(Order_PayMent_Mode_Activity.this, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(Object t) {
                handleResponse((String) t);
            }
        });

    }

    /**
     * 加载钱包余额
     */
    private void loadWalletBalance() {
        // Appends the query parameters directly to WALLET_URL, so that constant must already end
        // where parameters can follow.
        String url = ApiUrls.WALLET_URL + "userCustomerID=" + UserSession.getInstance().userCustomerId + "&AccountID=" + UserSession.getInstance().accountId + "&UserKey=" + MChatApplication
                .getInstance().UserKey;
        HttpManager.getInstance().get(url, new ResponseCallback() {
            public void handleResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONArray array = new JSONArray(response);
                        // Reads only the first array element. A missing or empty SmWallet counts
                        // as "0".
                        JSONObject object = (JSONObject) array.get(0);
                        String balance = object.optString("SmWallet");
                        if (TextUtils.isEmpty(balance)) {
                            balance = "0";
                        }
                        // "25.5" becomes 25.5. The value stays 0.0 until this callback runs.
                        walletBalance = Double.parseDouble(balance);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError() {
                Toast.makeText(getApplicationContext(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object t) {
                handleResponse((String) t);
            }
        });
    }

    /**
     * 检测手机是否安装了微信客户端
     *
     * @return boolean
     * @Title: isWeixinAvailable
     * @return: boolean
     */
    private boolean isWeixinAvailable() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // True only when WeChat is installed and its supported API level is at least
        // PAY_SUPPORTED_SDK_INT.
        boolean isPaySupported = api.isWXAppInstalled()
                && api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
        return isPaySupported;
    }

    /**
     * Sends a prepared ChangePay URL and branches on ReturnCode. "1" opens WXPayEntryActivity with
     * payMode "3", sets result 17 and finishes. "-3" and "-2" show failure toasts, and any other
     * code shows nothing.
     */
    public void payByWallet(String url) {
        loadingDialog = new LoadingDialog3(context);
        loadingDialog.show();
        HttpManager.getInstance().get(url, new ResponseCallback() {
            public void handleResponse(String response) {
                loadingDialog.dismiss();
                // Responses of two characters or fewer, such as "{}", get no message; the loading
                // dialog is still dismissed first.
                if (response.length() > 2) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.length() > 0) {
                            if (jsonObject.optString("ReturnCode").equals("1")) {
                                Intent intent = new Intent(Order_PayMent_Mode_Activity.this,
                                        WXPayEntryActivity.class);
                                intent.putExtra("payMode", "3");
                                startActivity(intent);
                                setResult(17);
                                finish();
                                Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.optString("ReturnCode").equals("-3")) {
                                Toast.makeText(context, "支付失败,订单不存在或状态不对", Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.optString("ReturnCode").equals("-2")) {
                                Toast.makeText(context, R.string.amount_not_less_than_one_yuan2, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Reached only by a longer response that parses to an object with no
                            // keys, such as "{ }".
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(Object t) {
                handleResponse((String) t);
            }
        });
    }

    public void payByAlipay(String payStr, String sign) {
        // Appends the server-supplied signature and the sign type to the server-built order string
        // before it goes to the Alipay SDK.
        payStr += "&sign=" + sign + "&sign_type=RSA";
        Logger.debug("rroe", "payInfo:" + payStr);
        // PayTask.pay blocks while Alipay runs, so it runs in doInBackground, and onPostExecute
        // handles the result back on the main thread.
        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(Order_PayMent_Mode_Activity.this);
                // 调用支付接口
                String result = alipay.pay(params[0], true);

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                Logger.debug("rroe", "alipay result:" + result);
                // Dismisses the dialog that onClick's Alipay case opened before requesting the
                // signature.
                loadingDialog.dismiss();
                PayResult mResult = new PayResult(result);
                String resultStatus = mResult.getResultStatus();
                // Only status "9000" moves on, forwarding payMode "2" and source. Every other
                // status leaves this screen open with no message.
                if (TextUtils.equals(resultStatus, "9000")) {
                    Intent intent = new Intent(Order_PayMent_Mode_Activity.this,
                            WXPayEntryActivity.class);
                    intent.putExtra("payMode", "2");
                    intent.putExtra("isFrom", source);
                    startActivity(intent);
                    setResult(17);
                    finish();
                }
            }

        };
        task.execute(payStr);

    }

    @Override
    public void onClick(View v) {
        // Used only by the offline case; the other cases ignore it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.imageView_back:
                showCancelDialog();
                break;
            case R.id.order_payment_mode_change_purse:
                // Reuses the popup built on the first click instead of inflating it again.
                if (popupWindow != null) {
                    popupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);

                } else {
                    LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.popwindow_bottom_pay, null);
                    view.findViewById(R.id.tv_confirm_pay).setOnClickListener(this);
                    // On HTC-branded devices an extra margin view inside the popup is made
                    // visible.
                    if ("htc".equalsIgnoreCase(Build.BRAND)) {
                        view.findViewById(R.id.view_margin).setVisibility(View.VISIBLE);
                    }
                    ((TextView) view.findViewById(R.id.tv_order_detail)).setText(productName);
                    ((TextView) view.findViewById(R.id.tv_soumai_number)).setText(UserSession.getInstance().userCustomerName);
                    ((TextView) view.findViewById(R.id.tv_pay_amount)).setText(totalPrice + "元");
                    view.findViewById(R.id.iv_cancel_pay).setOnClickListener(this);
                    // Full-screen and focusable, so the popup takes touches and the back key while
                    // shown.
                    popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true );
                    popupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
                }
                break;
            // Confirm button inside the wallet popup: it closes the popup and pays from the
            // wallet.
            case R.id.tv_confirm_pay:

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                String subUrl = null;
                try {
                    // total_fee is the Double's string in yuan, e.g. "12.34", not cents as in
                    // WeChat. The subject drops &, # and % before URL-encoding, so "A&B#1%" is
                    // sent as "AB1". The body is mainOrderId only when source is "isInquiry";
                    // source "1" sends the joined ids.
                    subUrl = ApiUrls.CHANGE_PAY_URL + "Method=ChangePay&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication
                            .getInstance().UserKey + "&out_trade_no=" + mainOrderId + "&body=" + ("isInquiry".equals(source) ? mainOrderId : orderIds.substring(0, orderIds.length() - 1)) + "&total_fee=" + String
                            .valueOf(totalPrice) + "&subject=" + URLEncoder.encode(productName.replaceAll("&", "").replaceAll("#", "").replaceAll("%", ""), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                payByWallet(subUrl);
                break;
            case R.id.iv_cancel_pay:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            // 支付宝
            case R.id.order_payment_mode_zhifubao:
                loadingDialog = new LoadingDialog3(context);
                loadingDialog.show();
                Map<String, String> map = new HashMap<>();
                map.put("UserCustomerId", UserSession.getInstance().userCustomerId);
                map.put("UserKey", MChatApplication.getInstance().UserKey);
                String payUrl;
                // Inquiry orders, with source "1" or "isInquiry", sign by TransactionNo. Other
                // orders call the AplipayTuneUp method with MainOrderID.
                if ("1".equals(source) || source.equals("isInquiry")) {
                    payUrl = ApiUrls.ALIPAY_INQUIRY_SIGN_URL;
                    map.put("TransactionNo", mainOrderId);
                } else {
                    payUrl = ApiUrls.ALIPAY_ORDER_SIGN_URL;
                    map.put("Method", "AplipayTuneUp");
                    map.put("MainOrderID", mainOrderId);
                }
                HttpManager.getInstance().postForm(payUrl, map, this, new ResponseCallback() {
                    public void handleResponse(AliSignResponse response) {
                        // When the response or its types part is null, nothing further runs and
                        // the loading dialog stays on screen.
                        if (response != null) {
                            if (response.getTypes() != null) {
                                AliSignResponse.TypesBean types = response.getTypes();
                                String str = types.getStr();
                                String sign = types.getSign();
                                payByAlipay(str, sign);
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        // Skips the dialog and toast once the activity is finishing.
                        if (!Order_PayMent_Mode_Activity.this.isFinishing()) {
                            loadingDialog.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(Object t) {
                        handleResponse((AliSignResponse) t);
                    }
                });
                break;
            // 微信支付
            case R.id.order_payment_mode_weixin:
                // 询价单
                if ("isInquiry".equals(source) || "1".equals(source))
                    payByWeixin(ApiUrls.BASE + "/api/wxpay_pay2");
                else
                    payByWeixin(ApiUrls.BASE + "/api/wxpay_pay1");
                break;
            case R.id.order_payment_mode_offorline:

                // Hands the raw order extra to the bank-card screen and keeps this screen on the
                // back stack.
                intent.setClass(this, OrderPayMent_BankCardActivity.class);
                intent.putExtra("order", orderData);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_payment_mode_layout);
        // Created before any click can reach payByWeixin, which sends through this instance.
        wxApi = WXAPIFactory.createWXAPI(context, null);
        orderData = getIntent().getStringExtra("order");
        Logger.debug("rroe", "orders:" + orderData);
        initViews();
        // initViews must run first, because it sets source and offlineLayout.
        if (source.equals("isInquiry")) {
            findViewById(R.id.order_payment_mode_fenge0).setVisibility(View.VISIBLE);
            offlineLayout.setVisibility(View.VISIBLE);
            if (getIntent().getStringExtra("price") != null) {
                // Parses the "price" extra, e.g. "12.5" becomes 12.5; without the extra the price
                // stays 0.
                totalPrice = Double.valueOf(getIntent().getStringExtra("price"));
            }
            if (getIntent().getStringExtra("productname") != null) {
                productName = getIntent().getStringExtra("productname");
            }
            // For inquiries the order extra itself is the main order id, and it is also stored as
            // the attach number.
            mainOrderId = orderData;
            MChatApplication.getInstance().attachNo = mainOrderId;
            MChatApplication.getInstance().wxOrderNumber = mainOrderId;
            MChatApplication.getInstance().allPrice = (float) totalPrice;
        } else {
            // Source "1" shows the offline option just like inquiries but still parses the order
            // JSON below.
            if ("1".equals(source)) {
                findViewById(R.id.order_payment_mode_fenge0).setVisibility(View.VISIBLE);
                offlineLayout.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.order_payment_mode_fenge0).setVisibility(View.GONE);
                offlineLayout.setVisibility(View.GONE);
            }
            // A parse failure ends the screen at once, before any order field is filled.
            try {
                payBean = JSON.parseObject(orderData, AliWPayBean.class);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "未知错误", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // Order_ID
            for (AliWPayBean.DataBean aliWPayBeen : payBean.getData()) {
                orderId = aliWPayBeen.getOrderID();
                Log.e("jdoe", "      orderID:" + orderId);
                orderIds.append(orderId).append("-");
                // MainOrderID
                mainOrderId = aliWPayBeen.getMainOrderID();
                // 订单总价 TotalPrice
                totalPrice = aliWPayBeen.getPriceAll();
                // 产品名 ProductName
                productName = aliWPayBeen.getProductName();
            }
            // Joined ids without the trailing dash, e.g. "101-102".
            String orderStr = orderIds.substring(0, orderIds.length() - 1);
            MChatApplication.getInstance().attachNo = orderStr;
            MChatApplication.getInstance().wxOrderNumber = mainOrderId;
            MChatApplication.getInstance().allPrice = (float) totalPrice;
        }
        // Runs for both branches. The balance arrives later through the callback.
        loadWalletBalance();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExit = false;
        // Only the first back-key event opens the leave dialog and is consumed; repeats and other
        // keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showCancelDialog();
            isExit = true;
        } else {
            isExit = super.onKeyDown(keyCode, event);
        }
        return isExit;
    }

    @Override
    public void onLeftClick() {
        // The left button, "继续支付", only closes the dialog and keeps the screen open.
        confirmDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before finishing, so it triggers this exit only once.
        if (MChatApplication.getInstance().isFinish) {
            MChatApplication.getInstance().isFinish = false;
            // The same result code 17 that successful payments return.
            setResult(17);
            finish();
        }
    }

    @Override
    public void onRightClick() {
        confirmDialog.dismiss();
        // Sets the static flag on ShowNetPagesActivity before this screen finishes.
        ShowNetPagesActivity.setisUseJS(true);
        finish();
        // Only source "isShowNet" opens the order list page after leaving. It records the start
        // time and passes the current customer id in both URLs.
        if (StringUtils.isNotEmpty(source)) {
            if (source.equals("isShowNet")) {
                Intent intent = new Intent(this, ChamberAlertH5Activity.class);
                AppConfigStore.getInstance().putLong("StartTime", System.currentTimeMillis());
                intent.putExtra("title", getResources().getString(R.string.my_order));
                intent.putExtra("url", ApiUrls.MY_ORDER_URL + "?MyUserCustomerId=" + UserSession.getInstance().userCustomerId);
                intent.putExtra("url2", ApiUrls.MY_ORDER_URL2 + UserSession.getInstance().userCustomerId);
                startActivity(intent);
            }
        }
    }

}
