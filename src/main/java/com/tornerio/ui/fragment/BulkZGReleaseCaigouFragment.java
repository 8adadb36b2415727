/*
 * Runs a bulk purchase-release form inside a fragment and posts it to the server. Each choice the
 * user makes lands in the shared params map under a key the server reads. Classification, origin
 * and delivery place come back from ChooseListActivity under request codes 201, 301 and 302. Price
 * type and pay type come from list dialogs, and the validity date comes from DateTimeChooser. On
 * submit, the fields are checked in a fixed order, the text fields are added to params, the form
 * is posted to RELEASE_BULK_CAIGOU, and the host activity closes on success. The selectable lists
 * come from the static DetailRelaseActivity.baseData, so that data has to be filled in before the
 * pickers are used.
 */
package com.tornerio.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.CommonBaseBean;
import com.tornerio.bean.CommonListBean;
import com.tornerio.ui.ChooseListActivity;
import com.tornerio.ui.DetailRelaseActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.DateTimeChooser;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BulkZGReleaseCaigouFragment  extends BulkCaigouOrSupplyFragment implements
		View.OnClickListener {

	private TextView classifyTv;
	private TextView cityTv; // 产地
	private EditText productNameEt; // 产品名称
	private EditText numEt; // 采购数量
	private EditText priceEt; // 采购价
	private TextView timeTv;
	private TextView factoryPriceTv; // 出厂价
	private TextView addressTv;
	private TextView payTv;
	private EditText deliveryDetailEt;
	private EditText memoEt;
	private Button submitBtn;
	/**
	 * Position i here matches position i in the name array sent to the chooser, so the index
	 * returned in onActivityResult finds the chosen entry.
	 */
	private List<CommonBaseBean> productTypes;
	private List<CommonBaseBean> payTypes;
	/**
	 * Holds chosen ids and entered values across clicks and submits, and is never cleared. submit
	 * checks that the keys materialId, PriceType and DeliveryCityId are present.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	/**
	 * Adds the pay types from baseData to the existing list rather than replacing it. When
	 * baseData or its list is null, the list stays empty and the pay dialog shows no items.
	 */
	private void loadPayTypes() {
		if (payTypes == null) {
			payTypes = new ArrayList<CommonBaseBean>();
		}

		if(DetailRelaseActivity.baseData != null && DetailRelaseActivity.baseData.getPayTypeDataList() != null)
			payTypes.addAll(DetailRelaseActivity.baseData.getPayTypeDataList());
	}

	/**
	 * Splits on a literal dot and checks only the second part. "12.345" gives ["12","345"], whose
	 * fraction is three digits long, so it returns false. "12.5" and "12" both return true. The
	 * text is not checked as a number here; parseDouble in submit does that.
	 */
	private boolean isValidPriceFormat(String price){
		boolean flag= true;
		String arr[]=price.split("\\.");
		int length= arr.length;
		if(length>1){
			//有小数点  看小数点后面的位数
			if(arr[1].length()>2){
				flag = false;
			}
		}
		return flag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mt_release_caigou_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		// bindViews has to run before setListeners, because the view fields stay null until it
		// does.
		bindViews(view);
		setListeners(view);

		// Fills the lists that the classification picker and pay dialog read.
		loadProductTypes();
		loadPayTypes();
	}

	private void loadProductTypes() {
		if (productTypes == null) {
			productTypes = new ArrayList<CommonBaseBean>();

		}

		if(DetailRelaseActivity.baseData != null && DetailRelaseActivity.baseData.getProductType() != null)
			productTypes.addAll(DetailRelaseActivity.baseData.getProductType());
	}

	private void bindViews(View view) {

		classifyTv = (TextView) view.findViewById(R.id.ciagou_classify_tv);
		cityTv = (TextView) view.findViewById(R.id.ciagou_city_tv);
		productNameEt = (EditText) view
				.findViewById(R.id.ciagou_product_name_tv);
		numEt = (EditText) view.findViewById(R.id.ciagou_num_tv);
		priceEt = (EditText) view.findViewById(R.id.ciagou_price_tv);
		timeTv = (TextView) view.findViewById(R.id.ciagou_time_tv);
		factoryPriceTv = (TextView) view
				.findViewById(R.id.ciagou_factory_price_tv);
		addressTv = (TextView) view.findViewById(R.id.ciagou_adress_tv);
		deliveryDetailEt = (EditText) view
				.findViewById(R.id.gonghuo_detail_1_tv);
		payTv = (TextView) view.findViewById(R.id.ciagou_pay_tv);
		memoEt = (EditText) view.findViewById(R.id.ciagou_detail_tv);
		submitBtn = (Button) view.findViewById(R.id.ciagou_btn);
	}

	/**
	 * The checks run in a fixed order, and the first one that fails shows a toast and returns.
	 * That leaves the form open and skips the post.
	 */
	private void submit() {
		if (TextUtils.isEmpty((UserSession.getInstance()).userCustomerId)) {
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		// CustomerId is written before the other checks, so it stays in params even when a later
		// check fails.
		params.put("CustomerId", (UserSession.getInstance()).userCustomerId);

		if (params.get("materialId") == null) {
			Toast.makeText(getActivity(), "请选择分类", Toast.LENGTH_SHORT).show();
			return;
		}
		String productName = productNameEt.getText().toString();
		if (TextUtils.isEmpty(productName)) {
			Toast.makeText(getActivity(), "请输入产品名称", Toast.LENGTH_SHORT).show();
			return;
		}
		String proCount = numEt.getText().toString();
		if (TextUtils.isEmpty(proCount)) {
			Toast.makeText(getActivity(), "请输入产品数量", Toast.LENGTH_SHORT).show();
			return;
		}
		int count;
		try {
			count = Integer.parseInt(proCount);
		} catch (NumberFormatException e) {
			Toast.makeText(getActivity(), "请输入正确的产品数量", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only zero is rejected here. A value that Integer.parseInt cannot read was already
		// rejected above.
		if (count == 0) {
			Toast.makeText(getActivity(), "产品数量不能为0", Toast.LENGTH_SHORT).show();
			return;
		}
		// An empty price becomes "0", which then passes the format and range checks.
		String proPrice = "";
		if(StringUtils.isNotEmpty(priceEt.getText().toString())){
			proPrice = priceEt.getText().toString();
		}else {
			proPrice = "0";
		}
		// ProductPrice goes into params before it is validated, and the next submit overwrites it.
		params.put("ProductPrice", proPrice);

		//检验输入格式是否符合价格格式
		if(!isValidPriceFormat(proPrice)){
			//如果不符合，提示
			Toast.makeText(getActivity(), "价格只能输入到小数点后两位", Toast.LENGTH_SHORT).show();
			return;
		}
		// 添加对价格是否超出值的限制
		Double displayDouble;
		try {
			displayDouble = Double.valueOf(Double.parseDouble(proPrice));
		} catch (NumberFormatException e) {
			Toast.makeText(getActivity(), "请输入正确的价格", Toast.LENGTH_SHORT).show();
			return;
		}
		// The limit is exclusive: 99999999.99 passes and 100000000 is rejected, which matches the
		// message.
		if (displayDouble.doubleValue() >= 100000000.0D) {
			Toast.makeText(getActivity(), "价格不能超过99999999.99", Toast.LENGTH_SHORT).show();
			return;
		}

		// PriceType is only put into params by the price-type dialog.
		if (params.get("PriceType") == null) {
			Toast.makeText(getActivity(), "请选择价格类型", Toast.LENGTH_SHORT).show();
			return;
		}
		String time = timeTv.getText().toString();
		if (TextUtils.isEmpty(time)) {
			Toast.makeText(getActivity(), "请选择有效期", Toast.LENGTH_SHORT).show();
			return;
		}
		// DeliveryCityId is only put into params by the delivery-place chooser result (request
		// code 302).
		if (params.get("DeliveryCityId") == null) {
			Toast.makeText(getActivity(), "请选择交割地", Toast.LENGTH_SHORT).show();
			return;
		}
		// The remaining text fields are copied into params only after every check has passed.
		params.put("address", deliveryDetailEt.getText().toString());
		params.put("ProductName", productName);
		params.put("ProductCount", proCount);
		params.put("StandardJgDate", time);

		// Memo is sent only when its trimmed text is not empty. Otherwise any earlier Memo value
		// in params is left as it was.
		String memo = memoEt.getText().toString().trim();
		if(!TextUtils.isEmpty(memo)){
			params.put("Memo",memo);
		}


		// The request is sent with the current contents of params. Results are handled in the
		// anonymous callback below.
		HttpManager.getInstance().postForm(ApiUrls.RELEASE_BULK_CAIGOU, params, getActivity(), new ResponseCallback() {
			@Override
			public void onSuccess(Object object) {
				handleResult((CommonListBean) object);
			}

			@Override
			public void onError() {
				// The fragment may be detached by the time the callback runs, so the toast is
				// shown only when there is still an activity.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "发布失败", Toast.LENGTH_SHORT).show();
				}
			}

			public void handleResult(CommonListBean result) {
				// The activity closes only on success with return code "1". Other results and
				// errors leave the form open and show a message.
				if (result != null && result.isIsSuccess() && "1".equals(result.getReturnCode())) {
					Toast.makeText(getActivity(),result.getMessage().toString(),Toast.LENGTH_SHORT).show();
					getActivity().finish();
				} else if (getActivity() != null) {
					String message = result != null && result.getMessage() != null ? String.valueOf(result.getMessage()) : "发布失败";
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				}
			}
		});


	}

	/**
	 * Returns without showing anything when the price-type data is missing. The name array is
	 * built from the same list that onClick indexes by which, so the two stay parallel.
	 */
	private void showPriceTypeDialog() {
		if (DetailRelaseActivity.baseData == null || DetailRelaseActivity.baseData.getPriceType() == null) {
			return;
		}

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				getActivity(), android.app.AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择价格类型");
		final String[] priceTypeNames = new String[DetailRelaseActivity.baseData
				.getPriceType().size()];
		for (int i = 0; i < DetailRelaseActivity.baseData.getPriceType().size(); i++) {
			priceTypeNames[i] = DetailRelaseActivity.baseData.getPriceType().get(i)
					.getPriceType();
		}
		builder.setItems(priceTypeNames, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				factoryPriceTv.setText(priceTypeNames[which]);
				// The id is stored as a string by concatenating it with "".
				params.put("PriceType", ""
						+ DetailRelaseActivity.baseData.getPriceType()
								.get(which).getId());
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		// Gives the dialog window a transparent background, so only the holo-light dialog content
		// is drawn.
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();

	}

	private void showPayTypeDialog() {

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				getActivity(), android.app.AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择支付方式");
		// Builds display names from payTypes in list order, so which in the click handler selects
		// the matching pay-type id.
		final String[] payTypeNames = new String[payTypes.size()];
		for (int i = 0; i < payTypes.size(); i++) {
			payTypeNames[i] = payTypes.get(i).getPayType();
		}
		builder.setItems(payTypeNames, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				payTv.setText(payTypeNames[which]);
				params.put("PayType", "" + payTypes.get(which).getId());
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.show();

	}

	/**
	 * Sends all clicks to onClick. The EditText fields have no case there and fall through to
	 * default.
	 */
	public void setListeners(View view) {

		classifyTv.setOnClickListener(this);
		cityTv.setOnClickListener(this);
		productNameEt.setOnClickListener(this);
		numEt.setOnClickListener(this);
		priceEt.setOnClickListener(this);
		timeTv.setOnClickListener(this);
		factoryPriceTv.setOnClickListener(this);
		addressTv.setOnClickListener(this);
		payTv.setOnClickListener(this);
		memoEt.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}

	/**
	 * The "data" extra is the index of the chosen entry in the array passed to ChooseListActivity,
	 * and -1 means nothing was picked. The request code decides which list that index refers to.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (requestCode == 301) {
				int choose = data.getIntExtra("data", -1);
				if (choose != -1) {
					// Re-reads getPlaceData, which has to be the same list, in the same order, as
					// the array built for request 301.
					cityTv.setText(DetailRelaseActivity.baseData.getPlaceData()
							.get(choose).getAreaName());
					params.put("OriginProvinceId", ""
							+ DetailRelaseActivity.baseData.getPlaceData()
									.get(choose).getId());
				}
			} else if (requestCode == 302) {
				int choose = data.getIntExtra("data", -1);
				if (choose != -1) {
					addressTv.setText(DetailRelaseActivity.baseData
							.getAreaData().get(choose).getAreaName());
					// Both the area name and its area id are stored. submit requires
					// DeliveryCityId.
					params.put("DeliveryAddress", DetailRelaseActivity.baseData
							.getAreaData().get(choose).getAreaName());
					params.put("DeliveryCityId", ""
							+ DetailRelaseActivity.baseData.getAreaData()
									.get(choose).getAreaId());
				}
			} else if (requestCode == 201) {
				int choose = data.getIntExtra("data", -1);
				if (choose != -1) {
					classifyTv.setText(productTypes.get(choose)
							.getMaterialName());
					// materialId is what submit checks to confirm that a classification was
					// chosen.
					params.put("materialId", productTypes.get(choose).getId()
							+ "");
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Builds the displayed names from productTypes, so the index returned under request 201
		// maps straight back to that list.
		case R.id.ciagou_classify_tv: {
			String[] showData = new String[productTypes.size()];
			for (int i = 0; i < productTypes.size(); i++) {
				showData[i] = productTypes.get(i).getMaterialName();
			}
			Intent intent = new Intent(getActivity(), ChooseListActivity.class);
			intent.putExtra(ChooseListActivity.EXTRA_DATA, showData);
			intent.putExtra(ChooseListActivity.EXTRA_TITLE, "请选择分类");
			startActivityForResult(intent, 201);
			break;
		}
		case R.id.ciagou_city_tv: {
			String[] showData = new String[DetailRelaseActivity.baseData.getPlaceData()
					.size()];
			for (int i = 0; i < DetailRelaseActivity.baseData.getPlaceData()
					.size(); i++) {
				showData[i] = DetailRelaseActivity.baseData.getPlaceData().get(i)
						.getAreaName();
			}
			Intent intent = new Intent(getActivity(), ChooseListActivity.class);
			intent.putExtra(ChooseListActivity.EXTRA_DATA, showData);
			intent.putExtra(ChooseListActivity.EXTRA_TITLE, "请选择产地");
			startActivityForResult(intent, 301);
			break;
		}
		// DateTimeChooser writes the chosen value into timeTv, and submit reads that text as
		// StandardJgDate.
		case R.id.ciagou_time_tv:
			new DateTimeChooser(getActivity(), timeTv).show();
			break;
		case R.id.ciagou_adress_tv: {
			String[] showData = new String[DetailRelaseActivity.baseData.getAreaData()
					.size()];
			for (int i = 0; i < DetailRelaseActivity.baseData.getAreaData().size(); i++) {
				showData[i] = DetailRelaseActivity.baseData.getAreaData().get(i)
						.getAreaName();
			}
			Intent intent = new Intent(getActivity(), ChooseListActivity.class);
			intent.putExtra(ChooseListActivity.EXTRA_DATA, showData);
			intent.putExtra(ChooseListActivity.EXTRA_TITLE, "请选择交割地");
			startActivityForResult(intent, 302);
			break;
		}
		case R.id.ciagou_factory_price_tv:
			showPriceTypeDialog();
			break;
		case R.id.ciagou_pay_tv:
			showPayTypeDialog();
			break;
		// This checks the app-wide login flag before submitting. submit then separately requires a
		// non-empty customer id in UserSession.
		case R.id.ciagou_btn:
			if (MChatApplication.getInstance().isLogin) {
				submit();
			} else {
				AppUtils.showDefaultLoginDialog(getActivity());
			}
			break;
		default:
			break;
		}
	}


}
