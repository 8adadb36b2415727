/*
 * Collects a top-up amount and sends it through one of two payment flows, chosen by tapping the
 * Alipay or WeChat row. Alipay builds and signs an order string on the device, runs PayTask on a
 * background thread, and for result status "9000" asks the server about that order id. WeChat
 * sends the amount to the server and expects a PayReq back through the shared handler, which then
 * hands it to the WeChat API. Every request opens progressDialog and every handler message
 * dismisses it. The host activity must implement OnRedPacketInteractionListener.
 */
package com.tornerio.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.service.DataLoader;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppState2;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;
import com.pay.alipay.AlipayOrderUtils;
import com.payment.alipay.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRedPacketFragment extends Fragment implements View.OnClickListener {
    private EditText amountEdit;
    private RelativeLayout parentLayout;
    private RelativeLayout alipayRow, wechatRow;
    private LinearLayout submitLayout;
    private ImageView alipayIcon, wechatIcon;
    /**
     * Alipay is the default choice; the row click handlers flip this flag and the submit button
     * reads it.
     */
    private boolean alipaySelected = true;
    private TextView nameText;
    private String firstArg;
    private String secondArg;
    private OnRedPacketInteractionListener listener;
    private DataLoader payService;
    private LoadingDialog3 progressDialog;
    private IWXAPI wxApi;

    /**
     * Receives the replies from DataLoader requests. 2000 carries a PayReq to send to WeChat, 2001
     * shows a failure toast, and 80005 carries a JSON string describing a recharge.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the activity check, so every message closes the dialog. This
            // assumes a request method has already created progressDialog.
            progressDialog.dismiss();
            if (getActivity() == null) return;
            switch (msg.what) {
                case 2000:
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_waiting), Toast.LENGTH_LONG).show();
                    // Sets the shared recharge flag before the WeChat request is sent, so code
                    // reading AppState2 later can tell this payment was a recharge.
                    AppState2.isRecharge = true;
                    wxApi.registerApp("YOUR_WECHAT_APP_ID");
                    wxApi.sendReq((PayReq) msg.obj);
                    break;
                case 2001:
                    Toast.makeText(getActivity(), getActivity().getString(R.string.failed), Toast.LENGTH_SHORT).show();
                    break;

                case 80005:
                    String result = (String) msg.obj;
                    // Skips bodies of two characters or fewer, such as "{}". An object with no
                    // keys but a longer body, like "{ }", shows the failure toast.
                    if (result.length() > 2) {
                        try {
                            JSONObject responseTostring = new JSONObject(result);
                            if (responseTostring.length() > 0) {
                                if ((responseTostring.optString("PayState")).length() > 0) {
                                    // A success toast needs a non-empty PayState. TotalCash is
                                    // printed through Float.valueOf, so "10" appears as "10.0".
                                    Toast.makeText(getActivity(), "充值" + Float.valueOf(responseTostring.optString("TotalCash")) + "元成功", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "充值失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };


    /**
     * The order id is kept in AppState2.mainOrderId, not in a local, so it stays reachable after
     * this call returns. The server reply arrives later on handler.
     */
    private void requestWechatPay(double cash) {
        progressDialog = new LoadingDialog3(getActivity());
        progressDialog.show();


        // Order id format is the current time in milliseconds, a dash, then the customer id, which
        // makes ids distinct per user and per millisecond.
        AppState2.mainOrderId = System.currentTimeMillis() + "-"
                + UserSession.getInstance().userCustomerId;
        String url = ApiUrls.wechatRechargeUrl + "UserCustomerId="
                + UserSession.getInstance().userCustomerId + "&MainOrderID="
                + AppState2.mainOrderId + "&CashNum=" + cash + "&UserKey="
                + MChatApplication.getInstance().UserKey;
        payService.requestWechatPay(url, handler);
    }

    /**
     * Builds the Alipay order string with AlipayOrderUtils: order info with the amount, the order
     * id and a notify URL, then the signature and sign type. It runs the payment off the main
     * thread and on status "9000" queries the server with the same order id.
     */
    public void requestAlipayPay(double cash) {
        progressDialog = new LoadingDialog3(getActivity());
        progressDialog.show();

        final String orderId = System.currentTimeMillis() + "-"
                + UserSession.getInstance().userCustomerId;


        String info = AlipayOrderUtils.getOrderInfo("无", "充值", String.valueOf(cash), orderId, "&notify_url=\"http://interface.app.rechargehost.example/pay/AliPayRecharge.ashx\"");
        String sign = AlipayOrderUtils.sign(info);
        try {
            // The signature is URL-encoded before it is quoted into the order string. If encoding
            // fails, the raw signature is used.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String payOrderInfo = info + "&sign=\"" + sign + "\"&"
                + AlipayOrderUtils.getSignType();
        // PayTask.pay blocks while the Alipay flow runs, so it goes in doInBackground.
        // onPostExecute then handles the result on the main thread.
        AsyncTask<String, Integer, String> asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                PayTask alipay = new PayTask(
                        getActivity());
                String result = alipay.pay(params[0], true);

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                // 处理交易结果
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();

                // Any other status only closes the dialog, with no message to the user.
                if (TextUtils.equals(resultStatus, "9000")) {
                    String msg = ApiUrls.alipayRechargeQueryUrl
                            + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&MainOrderID=" + orderId;
                    payService.fetchNotices(msg, handler);
                }

            }
        };
        asyncTask.execute(payOrderInfo);
    }

    public void initViews(View view) {
        // Created without an app id; registerApp is called just before each sendReq in the
        // handler.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), null);
        payService = DataLoader.getInstance();
        amountEdit = (EditText) view.findViewById(R.id.nickname_edit_text);
        amountEdit.setHint(getActivity().getString(R.string.setting_everyone_envelope_size));
        AppUtils.addTwoDecimalWatcher(amountEdit);
        parentLayout = (RelativeLayout) view.findViewById(R.id.layout_parent);

        alipayRow = (RelativeLayout) view.findViewById(R.id.rl_alipay);
        wechatRow = (RelativeLayout) view.findViewById(R.id.rl_wechat);
        submitLayout = (LinearLayout) view.findViewById(R.id.summitUpdate);
        nameText = (TextView) view.findViewById(R.id.nickNameText);

        alipayIcon = (ImageView) view.findViewById(R.id.iv_alpay);
        wechatIcon = (ImageView) view.findViewById(R.id.iv_wechat);

        submitLayout.setOnClickListener(this);

        alipayRow.setOnClickListener(this);
        wechatRow.setOnClickListener(this);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast when the host does not implement the interface.
            listener = (OnRedPacketInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_alipay:
                // The selected row shows icon_020 and the other row icon_021.
                alipayIcon.setBackgroundResource(R.drawable.icon_020);
                wechatIcon.setBackgroundResource(R.drawable.icon_021);
                alipaySelected = true;
                break;
            case R.id.rl_wechat:
                alipayIcon.setBackgroundResource(R.drawable.icon_021);
                wechatIcon.setBackgroundResource(R.drawable.icon_020);
                alipaySelected = false;
                break;
            case R.id.summitUpdate:
                String money = amountEdit.getText().toString().trim();
                if (!StringUtils.isEmpty(money)) {
                    double cash = Double.valueOf(money);
                    // The double amount is compared with the float literal 0.01f, which is
                    // slightly below 0.01. So "0.01" is accepted, while "0" or "0.00" shows the
                    // minimum-amount toast.
                    if (cash >= 0.01f) {
                        if (alipaySelected) {
                            requestAlipayPay(cash);
                        } else {
                            // WeChat gets the amount after AppUtils.multiplyDoubles with 100,
                            // while Alipay receives the amount as typed. For example, "12.5" goes
                            // to Alipay as the string "12.5".
                            requestWechatPay(AppUtils.multiplyDoubles(cash, 100));
                        }
                    } else {
                        if (isAdded())
                            Toast.makeText(getActivity(), getActivity().getString(R.string.amount_not_less_than_one_yuan, "0.01"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.amount_not_less_than_one_yuan, "0.01"), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills firstArg and secondArg from optional "param1" and "param2" arguments; without
        // arguments both stay null.
        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alipay_and_wechatpay_fragment_layout, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews needs the inflated view, so binding waits until onCreateView has returned it.
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }


    public interface OnRedPacketInteractionListener {
    }


}
