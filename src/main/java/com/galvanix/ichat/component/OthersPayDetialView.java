/*
 * Shows a payment receipt card inside a chat item. initMessage rebuilds the card from a fresh
 * inflation, fills its fields from the JSON in message content, and keeps the order ID. Tapping
 * the more row or the title area opens an in-app web page for that order.
 */
package com.galvanix.ichat.component;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tornerio.ui.ChamberAlertH5Activity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.UserSession;
import com.tornerio.view.MyTextView;
import com.example.ui.R;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.util.StringUtils;

import org.json.JSONObject;

public class OthersPayDetialView extends LinearLayout implements View.OnClickListener {
	private Context _context;
	private OthersChatItemView othersChatItemView;
	private Message msg;
	private String orderid;

	LinearLayout titleImageCommentLayout;

	MyTextView txtPaymentVoucherTitle, txtPaymentTime, txtPaymentNumber, txtPaymentState, txtPaymentProductDetial,
			txtPaymentOddNumbers;
	RelativeLayout txtPaymentMoreLinear;

	public OthersPayDetialView(Context context) {
		super(context);
		_context = context;
	}

	public OthersPayDetialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
	}

	public OthersPayDetialView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
	}

	public void initMessage(OthersChatItemView view, Message msg) {

		this.othersChatItemView = view;
		this.msg = msg;

		// Old children are cleared so repeated calls on a recycled view do not stack copies of the
		// layout.
		this.removeAllViews();
		addView(LayoutInflater.from(_context).inflate(R.layout.others_paydetial_layout, null), 0);

		txtPaymentVoucherTitle = (MyTextView) findViewById(R.id.txt_payment_voucher_title);
		txtPaymentTime = (MyTextView) findViewById(R.id.txt_payment_time);
		txtPaymentNumber = (MyTextView) findViewById(R.id.txt_payment_number);
		txtPaymentState = (MyTextView) findViewById(R.id.txt_payment_state);// 交易状态
		txtPaymentProductDetial = (MyTextView) findViewById(R.id.txt_payment_product_detial);
		txtPaymentOddNumbers = (MyTextView) findViewById(R.id.txt_payment_odd_numbers);// 订单号

		txtPaymentMoreLinear = (RelativeLayout) findViewById(R.id.txt_payment_more_linear);// 查看更多

		titleImageCommentLayout = (LinearLayout) findViewById(R.id.title_image_comment_layout);// 查看更多

		
		txtPaymentMoreLinear.setOnClickListener(this);
		titleImageCommentLayout.setOnClickListener(this);
		// With empty content the fields keep their layout defaults and orderid is not assigned.
		if (StringUtils.isNotEmpty(this.msg.content)) {
			try {
				JSONObject jo = new JSONObject(this.msg.content);
				txtPaymentVoucherTitle.setText("付款成功");
				String strTime = jo.optString("PayTime");
				orderid = jo.optString("ID");
				txtPaymentNumber.setText(jo.optString("TotalPrice"));
				// PayTime is expected as "yyyy/MM/dd HH:mm". substring(5, space) keeps "MM/dd",
				// and the replace turns it into "MM月dd日". If there is no space, indexOf gives -1
				// and substring throws. The empty catch then leaves time, pay type, product and
				// trade number unset.
				int date = strTime.indexOf(" ");
				strTime = strTime.substring(5, date);
				strTime = strTime.replace("/", "月") + "日";
				txtPaymentTime.setText(strTime);
				txtPaymentState.setText(jo.optString("PayType"));
				txtPaymentProductDetial.setText(jo.optString("ProductName"));
				txtPaymentOddNumbers.setText(jo.optString("Trade_No"));
			} catch (Exception ex) {
			}

		}

	}

	@Override
	public void onClick(View v) {
		// Both clickable areas lead to this same page.
		Intent tntent = new Intent(_context, ChamberAlertH5Activity.class);
		tntent.putExtra("title", this.getResources().getString(R.string.dd_detail));
		// The URL appends orderid and then the current user's customer id as a query parameter, so
		// orderDetailUrl must end ready to take the id value.
		tntent.putExtra("url", ApiUrls.orderDetailUrl + orderid + "&MyUserCustomerId="+UserSession.getInstance().userCustomerId);
		_context.startActivity(tntent);
	}
}
