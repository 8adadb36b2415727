/*
 * Shows a form for publishing a bulk purchase request and posts it as form fields. onViewCreated
 * binds the views, attaches this fragment as the click listener and copies the category and
 * payment lists from DetailRelaseActivity.baseData, so it must run before any tap is handled. Each
 * picker does two things: it writes the chosen label into a text view, and it writes the matching
 * id into the shared params map. Pickers are a ChooseListActivity started with request codes 201,
 * 301 or 302, a price-type or pay-type dialog, or a DateTimeChooser. submit checks the required
 * entries, adds the typed fields to the same map and posts it.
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.CommonBaseBean;
import com.tornerio.bean.CommonListBean;
import com.tornerio.ui.ChooseListActivity;
import com.tornerio.ui.DetailRelaseActivity;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.UserSession;
import com.tornerio.view.DateTimeChooser;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BulkMTReleaseCaigouFragment extends BulkCaigouOrSupplyFragment  implements View.OnClickListener{
	
	
	private TextView classifyTv, factoryPriceTv, payTv, cityTv, addressTv, timeTv;
	private EditText productNameEdit,numEdit,priceEdit,memoEdit;
	private EditText detailAddressEdit;
	private Button submitBtn;
	
	/**
	 * Filled from baseData when the view is created. The position returned for request 201 indexes
	 * into this list, so its order must match the item array built in onClick.
	 */
	private List<CommonBaseBean>productTypes;// 分类
	private List<CommonBaseBean> payTypes;//支付方式
	
	/**
	 * The request body shared by the pickers and submit, with every value stored as a string. It
	 * is never cleared, so an earlier choice, or a Memo from an earlier submit, stays until a new
	 * value overwrites it.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	
	/**
	 * Appends the payment types from baseData. If this runs again on the same fragment, the
	 * entries are added a second time rather than replaced.
	 */
	private void loadPayTypes(){
		// 支付方式
		if(payTypes==null){
			payTypes=new ArrayList<CommonBaseBean>();
		}
		if (DetailRelaseActivity.baseData != null) {
			if (DetailRelaseActivity.baseData.getPayTypeDataList() != null
					&& DetailRelaseActivity.baseData.getPayTypeDataList().size() > 0) {
				payTypes.addAll(DetailRelaseActivity.baseData
						.getPayTypeDataList());
			}
		}
	}

	/**
	 * Splits on a literal dot and allows at most two digits after it. For example, "12.345" gives
	 * ["12","345"] and fails, and "12" gives one part and passes. "12." also passes, because split
	 * drops the trailing empty part.
	 */
	private boolean isPriceScaleValid(String price){
		String []arr=price.split("\\.");
		if(arr.length<=1)return true;
		return arr[1].length()<=2;
	}
	
	/**
	 * Appends categories from baseData, in the same way as loadPayTypes, leaving the list empty
	 * when there is no data.
	 */
	private void loadProductTypes(){
		// 产品分类
		if(productTypes==null){
			productTypes=new ArrayList<CommonBaseBean>();
		}
		if (DetailRelaseActivity.baseData != null) {
			if (DetailRelaseActivity.baseData.getProductType() != null) {
				productTypes.addAll(DetailRelaseActivity.baseData
						.getProductType());
			}
		}
	}
	
	private void bindViews(View v) {
		classifyTv = (TextView) v.findViewById(R.id.ciagou_classify_tv);
		cityTv = (TextView) v.findViewById(R.id.ciagou_city_tv);
		productNameEdit = (EditText) v.findViewById(R.id.ciagou_product_name_tv);
		numEdit = (EditText) v.findViewById(R.id.ciagou_num_tv);
		priceEdit = (EditText) v.findViewById(R.id.ciagou_price_tv);
		timeTv = (TextView) v.findViewById(R.id.ciagou_time_tv);
		factoryPriceTv = (TextView) v.findViewById(R.id.ciagou_factory_price_tv);
		addressTv = (TextView) v.findViewById(R.id.ciagou_adress_tv);
		detailAddressEdit = (EditText) v.findViewById(R.id.gonghuo_detail_1_tv);
		payTv = (TextView) v.findViewById(R.id.ciagou_pay_tv);
		memoEdit = (EditText) v.findViewById(R.id.ciagou_detail_tv);
		submitBtn = (Button)v.findViewById(R.id.ciagou_btn);
	}
	
	
	
	
	
	// 提交采购信息
	private void submit() {
		// This test reads the session's customer id. It is separate from the isLogin flag that
		// onClick checks before calling submit.
		if(TextUtils.isEmpty(UserSession.getInstance().userCustomerId)){
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		// CustomerId is stored before the other checks, so it stays in params even when a later
		// check returns early.
		params.put("CustomerId", UserSession.getInstance().userCustomerId);
		if(params.get("materialId") == null){
			Toast.makeText(getActivity(), "请选择分类", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String productName = productNameEdit.getText().toString();
		if (TextUtils.isEmpty(productName)) {
			Toast.makeText(getActivity(), "请输入产品名称", Toast.LENGTH_SHORT).show();
			return;
		}
		String num = numEdit.getText().toString();
		if (TextUtils.isEmpty(num)) {
			Toast.makeText(getActivity(), "请输入产品数量", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Only checks for zero. Text that is not an integer is rejected with a message.
		try {
			// A negative count such as "-3" passes this check. A value beyond int range, such as
			// "12345678901", throws and gets the invalid-quantity message.
			if (Integer.parseInt(num) == 0) {
				Toast.makeText(getActivity(), "产品数量不能为0", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (NumberFormatException e) {
			Toast.makeText(getActivity(), "请输入有效数量", Toast.LENGTH_SHORT).show();
			return;
		}
		
		//设置价格默认为0
		String price ;
		// An empty price field is sent as "0", which passes every price check below.
		if (StringUtils.isNotEmpty(priceEdit.getText().toString())){
			price = priceEdit.getText().toString();
		}else {
			price = "0";
		}
		// The raw text is stored before it is validated. A rejected price stays in params until
		// the next submit overwrites it.
		params.put("ProductPrice",price);
		Double priceValue;
		try {
			priceValue = Double.valueOf(Double.parseDouble(price));
		} catch (NumberFormatException e) {
			Toast.makeText(getActivity(), "请输入有效价格", Toast.LENGTH_SHORT).show();
			return;
		}

		// With the two-decimal check below, the largest accepted price is 99999999.99, and
		// 100000000 itself is rejected.
		if(priceValue >= 100000000)
		{
			Toast.makeText(getActivity(), "价格不能超过99999999.99", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!isPriceScaleValid(price)){ //判断小数点后面是否超过两位
			Toast.makeText(getActivity(), "价格只能输入到小数点后两位", Toast.LENGTH_SHORT).show();
			return;
		}
		// The text here is only set by the DateTimeChooser opened from the time field, and it is
		// sent unchanged as StandardJgDate.
		String time = timeTv.getText().toString();
		if(TextUtils.isEmpty(time)){
			Toast.makeText(getActivity(), "请选择有效期", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Only the request-302 result in onActivityResult sets DeliveryCityId, so the delivery
		// place must be chosen through that picker.
		if(params.get("DeliveryCityId") == null){
			Toast.makeText(getActivity(), "请选择交割地", Toast.LENGTH_SHORT).show();
			return;
		}
		if(params.get("PriceType") == null){
			Toast.makeText(getActivity(), "请选择价格类型", Toast.LENGTH_SHORT).show();
			return;
		}
		// The detail address is optional and is sent even when it is empty.
		params.put("address", detailAddressEdit.getText().toString());
		
		params.put("ProductName", productName);
		params.put("ProductCount", num);
		params.put("StandardJgDate", time);
		// A blank memo is not sent, but a memo stored by an earlier submit would remain in params.
		if (!TextUtils.isEmpty(memoEdit.getText().toString().trim())) {
			params.put("Memo", memoEdit.getText().toString().trim());
		}

		// 提交服务
		HttpManager.getInstance().postForm(ApiUrls.releaseBulkMtCaigouUrl, params, getActivity(),
				new ResponseCallback() {
					@Override
					public void onSuccess(Object response) {
						// The cast assumes HttpManager passes a CommonListBean for this call.
						CommonListBean res = (CommonListBean) response;
						// The form closes only when the call succeeds and the return code is "1".
						// Any other outcome leaves the page open and shows why.
						if (res != null && res.isIsSuccess() && "1".equals(res.getReturnCode())) {
							Toast.makeText(getActivity(),res.getMessage().toString(),Toast.LENGTH_SHORT).show();
							getActivity().finish();
						} else if (getActivity() != null) {
							String message = res != null && res.getMessage() != null ? String.valueOf(res.getMessage()) : "发布失败";
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError() {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "发布失败", Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	/**
	 * Returns without showing anything when there is no price-type data. The name array is built
	 * in list order, so the tapped index maps straight to the id stored as PriceType.
	 */
	private void showPriceTypeDialog(){
		if (DetailRelaseActivity.baseData == null || DetailRelaseActivity.baseData.getPriceType() == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择价格类型");
		final String[] priceTypeNames = new String[DetailRelaseActivity.baseData.getPriceType().size()];
		for (int i = 0;i<DetailRelaseActivity.baseData.getPriceType().size();i++){
			priceTypeNames[i] = DetailRelaseActivity.baseData.getPriceType().get(i).getPriceType();
		}
		builder.setItems(priceTypeNames, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				factoryPriceTv.setText(priceTypeNames[which]);
				params.put("PriceType",DetailRelaseActivity.baseData.getPriceType().get(which).getId() + "");
				dialog.dismiss();
			}
		});
		Dialog dialog =  builder.create();
		Window window = dialog.getWindow();
		// Clears the default window background, so only the themed dialog content is drawn.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
	}

	/**
	 * When there are no payment types, the dialog still opens, showing only its title and no
	 * items.
	 */
	private void showPayTypeDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择支付方式");
		if( payTypes !=null && payTypes.size() >0) {
			final String[] payTypeNames = new String[payTypes.size()];
			for (int i = 0; i < payTypes.size();   i++) {
				payTypeNames[i] = payTypes.get(i).getPayType();
			}
			builder.setItems(payTypeNames, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					payTv.setText(payTypeNames[which]);
					params.put("PayType", payTypes.get(which).getId() + "");
					dialog.dismiss();
				}
			});
		}
		Dialog dialog =  builder.create();
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
	}
	
	/**
	 * The edit fields also get this listener, but onClick has no case for them, so a tap on them
	 * does nothing in the switch.
	 */
	public void bindClickListeners(View v) {
		classifyTv.setOnClickListener(this);
		cityTv.setOnClickListener(this);
		productNameEdit.setOnClickListener(this);
		numEdit.setOnClickListener(this);
		priceEdit.setOnClickListener(this);
		timeTv.setOnClickListener(this);
		factoryPriceTv.setOnClickListener(this);
		addressTv.setOnClickListener(this);
		payTv.setOnClickListener(this);
		memoEdit.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (intent != null) {
			if (requestCode == 301) {
				int pos = intent.getIntExtra("data", -1);
				if (pos != -1) {
					cityTv.setText(DetailRelaseActivity.baseData.getPlaceData()
							.get(pos).getAreaName());
					// The origin is stored as OriginProvinceId, but submit does not require it.
					params.put(
							"OriginProvinceId",
							DetailRelaseActivity.baseData.getPlaceData()
									.get(pos).getId() + "");
				}
			}else  if (requestCode == 302) {
				int pos = intent.getIntExtra("data", -1);
				if (pos != -1) {
					addressTv.setText(DetailRelaseActivity.baseData.getAreaData()
							.get(pos).getAreaName());
					// The area name is kept as DeliveryAddress and its area id as DeliveryCityId.
					// Only the id is checked before posting.
					params.put("DeliveryAddress", DetailRelaseActivity.baseData
							.getAreaData().get(pos).getAreaName());
					params.put("DeliveryCityId",
							DetailRelaseActivity.baseData.getAreaData().get(pos)
									.getAreaId() + "");
				}
			} else if (requestCode == 201) {
				int pos = intent.getIntExtra("data", -1);
				if (pos != -1) {
					classifyTv.setText(productTypes.get(pos).getMaterialName());
					params.put("materialId", productTypes.get(pos).getId()+"");
				}

			}
		}
	}

	/**
	 * Each picker case turns a list of names into a String array and starts ChooseListActivity
	 * with a request code. The result is handled in onActivityResult.
	 */
	@Override
	public void onClick(View v) {

		Intent intent;

		switch (v.getId()) {
		case R.id.ciagou_classify_tv: 				//分类
			// productTypes is never null here, because onViewCreated creates it before any tap can
			// arrive.
			String[] items = new String[productTypes.size()];
			for (int i = 0; i < productTypes.size(); i++) {
				items[i] = productTypes.get(i).getMaterialName();
			}
			intent = new Intent(getActivity(), ChooseListActivity.class);
			intent.putExtra(ChooseListActivity.EXTRA_DATA, items);
			intent.putExtra(ChooseListActivity.EXTRA_TITLE, "请选择分类");
			startActivityForResult(intent, 201);
			break;
		case R.id.ciagou_city_tv: 				//产地
			String[] items1 = new String[DetailRelaseActivity.baseData.getPlaceData().size()];
			for (int i = 0; i < DetailRelaseActivity.baseData.getPlaceData().size(); i++) {
				items1[i] = DetailRelaseActivity.baseData.getPlaceData().get(i).getAreaName();
			}
			intent = new Intent(getActivity(), ChooseListActivity.class);
			intent.putExtra(ChooseListActivity.EXTRA_DATA, items1);
			intent.putExtra(ChooseListActivity.EXTRA_TITLE, "请选择产地");
			startActivityForResult(intent, 301);
			break;
		case R.id.ciagou_time_tv: 				//有效期
			new DateTimeChooser(getActivity(), timeTv).show();
			break;
		case R.id.ciagou_btn: 					//提交
			// isLogin is checked first to offer the login dialog. submit then also requires a
			// customer id in the session.
			if (MChatApplication.getInstance().isLogin) {
				submit();
			} else {
				AppUtils.showDefaultLoginDialog(getActivity());
			}
			break;
		case R.id.ciagou_adress_tv: 				//交割地
			String[] items2 = new String[DetailRelaseActivity.baseData.getAreaData().size()];
			for (int i = 0; i < DetailRelaseActivity.baseData.getAreaData().size(); i++) {
				items2[i] = DetailRelaseActivity.baseData.getAreaData().get(i).getAreaName();
			}
			intent = new Intent(getActivity(), ChooseListActivity.class);
			intent.putExtra(ChooseListActivity.EXTRA_DATA, items2);
			intent.putExtra(ChooseListActivity.EXTRA_TITLE, "请选择交割地");
			startActivityForResult(intent, 302);
			break;
		case R.id.ciagou_factory_price_tv :
			showPriceTypeDialog();
			break;
		case R.id.ciagou_pay_tv :
			showPayTypeDialog();
			break;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflates without attaching, because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_mt_release_caigou_layout,container,false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The views must be bound before listeners are attached, because bindClickListeners reads
		// the fields that bindViews sets.
		bindViews(view);
		bindClickListeners(view);
		loadProductTypes();
		loadPayTypes();

	}
	
	

}
