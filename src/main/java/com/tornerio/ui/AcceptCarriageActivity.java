/*
 * Shows a form for accepting a logistics entrustment and posts it to the server. initView reads
 * the entrustment id and ship type from the launching intent, binds the fields, and shows the ship
 * section only for the three ship types it knows. The invoice choice comes from a popup: its yes
 * and no buttons write into tv_is_invoice, and submitCarriage reads that text back. submitCarriage
 * checks the fields in a fixed order, builds a form map, shows a loading dialog and posts it, and
 * the activity finishes once the server confirms.
 */
package com.tornerio.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.response.CommonResponse;
import com.tornerio.dialog.LoadingDialog2;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 接受物流运输界面
 */
public class AcceptCarriageActivity extends CommonBaseActivity implements
		OnClickListener {

	private EditText et_ship_name; // 船舶名称
	private EditText et_max_weight;// 最大承载重量
	private EditText et_unit_price;// 物流单价
	private EditText et_hand_cost;// 装卸费
	private EditText et_other_cost;// 其他费
	private EditText et_total_price;// 物流总价
	private EditText et_remark;// 备注
	private TextView tv_is_invoice;// 是否需要发票
	private TextView tv_submit;
	private PopupWindow popw_invoice;
	/**
	 * Defaults to 0 when the intent has no "id" extra, and is sent as the EntrustLogisticID
	 * string.
	 */
	private int entrustLogisticId;
	private LoadingDialog2 loadingDialog;
	/**
	 * Null when the intent has no "shipType" extra; it goes into the form map unchanged either
	 * way.
	 */
	private String shipType;
	private List<String> shipTypes = new ArrayList<String>();

	/**
	 * 初始化view
	 */
	private void initView() {
		entrustLogisticId = getIntent().getIntExtra("id", 0);
		shipType = getIntent().getStringExtra("shipType");

		View title = findViewById(R.id.title_left_iv);
		title.setOnClickListener(this);
		TextView tV = (TextView) findViewById(R.id.title_mid_tv);
		tv_is_invoice = (TextView) findViewById(R.id.tv_is_invoice);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_is_invoice.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		tV.setText(R.string.I_need_ship);
		et_ship_name = (EditText) findViewById(R.id.et_ship_name);
		et_max_weight = (EditText) findViewById(R.id.et_max_weight);
		et_unit_price = (EditText) findViewById(R.id.et_unit_price);
		et_hand_cost = (EditText) findViewById(R.id.et_hand_cost);
		et_other_cost = (EditText) findViewById(R.id.et_other_cost);
		et_total_price = (EditText) findViewById(R.id.et_total_price);
		et_remark = (EditText) findViewById(R.id.et_remark);

		loadingDialog = new LoadingDialog2(this);
		loadingDialog.setLoadingText(getString(R.string.submitting));
		loadingDialog.setCancelable(true);

		shipTypes.add(getString(R.string.ocean_ship));
		shipTypes.add(getString(R.string.big_river_ship));
		shipTypes.add(getString(R.string.small_river_ship));

		// This matches against localized resource strings, so the caller must pass the text
		// exactly as the current locale shows it, or the ship section stays hidden.
		if (shipType != null && shipTypes.contains(shipType)) {
			findViewById(R.id.ll_ship_part).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ll_ship_part).setVisibility(View.GONE);
		}

	}

	/**
	 * The popup is built on the first tap only and reused after that. It is 80dp wide, converted
	 * to pixels, and focusable. It gets a background drawable and outside-touchable so that a tap
	 * outside closes it.
	 */
	private void showInvoicePopW() {
		if (popw_invoice != null) {
			popw_invoice.showAsDropDown(tv_is_invoice);
		} else {
			// 显示选择发票的弹窗
			View view = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.popwindow_is_invoice, null);
			view.findViewById(R.id.tv_invoice_yes).setOnClickListener(this);
			view.findViewById(R.id.tv_invoice_no).setOnClickListener(this);
			popw_invoice = new PopupWindow(view, AppUtils.dpToPx(
					getApplicationContext(), 80),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popw_invoice.setBackgroundDrawable(new BitmapDrawable());
			popw_invoice.setOutsideTouchable(true);
			popw_invoice.showAsDropDown(tv_is_invoice);
		}
	}

	/**
	 * 提交物流信息
	 */
	private void submitCarriage() {
		// Only the first failing check shows its toast. The zero checks compare exact strings, so
		// "0" is rejected but "0.0" or "00" passes.
		if (TextUtils.isEmpty(et_unit_price.getText().toString())) {
			Toast.makeText(getApplicationContext(), R.string.please_input_price,
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(tv_is_invoice.getText().toString())) {
			Toast.makeText(getApplicationContext(),
					R.string.please_choose_invoice, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(et_total_price.getText().toString())) {
			Toast.makeText(getApplicationContext(),
					R.string.please_input_total_price, Toast.LENGTH_SHORT)
					.show();
		} else if ("0".equals(et_unit_price.getText().toString())) {
			Toast.makeText(getApplicationContext(),
					R.string.price_can_not_zero, Toast.LENGTH_SHORT).show();
		} else if ("0".equals(et_total_price.getText().toString())) {
			Toast.makeText(getApplicationContext(),
					R.string.total_price_can_not_zero, Toast.LENGTH_SHORT)
					.show();
		} else {
			// Ship name, capacity, handling cost, other cost and remark are not checked and may be
			// sent as empty strings.
			Map<String, String> params = new HashMap<String, String>();
			params.put("ShipName", et_ship_name.getText().toString());
			params.put("ShipCapacity", et_max_weight.getText().toString());
			params.put("ShipPrice", et_unit_price.getText().toString());
			params.put("IsInvoice", tv_is_invoice.getText().toString());
			params.put("HandCost", et_hand_cost.getText().toString());
			params.put("OtherCost", et_other_cost.getText().toString());
			params.put("TotalPrice", et_total_price.getText().toString());
			params.put("Remark", et_remark.getText().toString());
			params.put("UserCustomerId", UserSession.getInstance().userCustomerId);
			params.put("EntrustLogisticID", entrustLogisticId + "");
			params.put("ShipType", shipType);// 船只类型

			// The dialog is shown before the request. Both callbacks dismiss it, but only while
			// the activity is not finishing.
			loadingDialog.show();
			HttpManager.getInstance().postForm(ApiUrls.acceptCarriageUrl, params, this,
					new ResponseCallback<CommonResponse>() {
						@Override
						public void onSuccess(CommonResponse results) {
							handleResponse(results);
						}

						@Override
						public void onError() {
							if (!isFinishing()) {
								loadingDialog.dismiss();
							}
						}

						public void handleResponse(CommonResponse response) {
							if (!isFinishing()) {
								loadingDialog.dismiss();

								// Only ReturnCode "1" counts as success and closes the screen. A
								// null response or any other code shows the failure toast, and the
								// form stays open for a retry.
								if (response != null
										&& "1".equals(response.ReturnCode)) {
									Toast.makeText(getApplicationContext(),
											R.string.submit_success,
											Toast.LENGTH_SHORT).show();
									finish();
								} else {
									Toast.makeText(getApplicationContext(),
											R.string.submit_fail,
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					});

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			finish();
			break;
		case R.id.tv_is_invoice:
			showInvoicePopW();
			break;
		case R.id.tv_invoice_yes:
			tv_is_invoice.setText(R.string.yes);
			// popw_invoice is non-null here because these two buttons exist only inside the
			// popup's view.
			popw_invoice.dismiss();
			break;
		case R.id.tv_invoice_no:
			tv_is_invoice.setText(R.string.no);
			popw_invoice.dismiss();
			break;
		case R.id.tv_submit:
			// Submission runs only when AppUtils.isClickAllowed() returns true, so a rejected tap
			// does nothing.
			if (AppUtils.isClickAllowed()) {
				submitCarriage();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById there depends on it.
		setContentView(R.layout.activity_accept_carriage);
		initView();
	}
}
