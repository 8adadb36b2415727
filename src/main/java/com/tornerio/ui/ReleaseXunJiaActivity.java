/*
 * Lets the user send a price inquiry for an electronic component passed in the "data" extra. The
 * product's model, maker and category are shown read-only, while quantity, price, delivery date,
 * currency and payment type are entered on screen. Currency and payment type are picked from
 * dialogs that write straight into the shared params map. The payment-type choices come from base
 * data loaded asynchronously when the screen opens. submitInquiry then checks the quantity and the
 * map, adds the remaining fields and posts the form, closing the screen when the server's return
 * code is "1".
 */
package com.tornerio.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.CommonListBean;
import com.tornerio.bean.CommonTypeBean;
import com.tornerio.bean.DianZiProductBean;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.DateTimeChooser;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电子元器件，询价
 */
public class ReleaseXunJiaActivity extends CommonBaseActivity implements View.OnClickListener {

	private TextView titleTv; //标题
	private EditText numEdit;  //数量
	private EditText priceEdit; //价格
	private TextView timeView;  //交货日期
	private TextView currencyView; //币种
	private TextView paymentTypeView; //支付方式类型
	private Button submitButton; //提交按钮

	private TextView productNameView; //产品名称
	private TextView brandView;//品牌
	private TextView productTypeView;//产品分类

	private DianZiProductBean product;//传递过来的电子元器件产品

	/**
	 * Stays null until loadTypes succeeds; showPaymentTypeDialog checks for that and shows a
	 * waiting toast instead of the list.
	 */
	private CommonListBean<CommonTypeBean<?>> commonList; //基础数据，含支付方式类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianzi_xunjia_info);
		initView();
		initListener();
		loadTypes();
	}

	/**
	 * 加载基础数据
	 */
	private void loadTypes() {
		// The request is asynchronous and only a successful response is kept, so a failed or
		// unsuccessful load leaves commonList null and the payment-type dialog keeps reporting
		// that it is still loading.
		HttpManager.getInstance().get(ApiUrls.InquiryTypes, new ResponseCallback<CommonListBean<CommonTypeBean<?>>>() {
			@Override
			public void onSuccess(CommonListBean<CommonTypeBean<?>> response) {
				if (response != null && response.isIsSuccess() == true) {
					commonList = response;
				}
			}

			@Override
			public void onError() {
			}
		});
	}

	/** 初始化布局 视图 */
	private void initView() {
		titleTv = (TextView) findViewById(R.id.title_mid_tv);
		titleTv.setText("询价");
		numEdit = (EditText) findViewById(R.id.ciagou_num_tv);
		priceEdit = (EditText) findViewById(R.id.ciagou_price_tv);
		timeView = (TextView) findViewById(R.id.ciagou_time_tv);
		currencyView = (TextView) findViewById(R.id.ciagou_currency_tv);
		paymentTypeView = (TextView) findViewById(R.id.ciagou_currency_way_tv);
		submitButton = (Button) findViewById(R.id.ciagou_btn);

		productNameView = (TextView) findViewById(R.id.xunjia_name);
		brandView = (TextView) findViewById(R.id.xunjia_pp);
		productTypeView = (TextView) findViewById(R.id.xunjia_type);
		submitButton = (Button) findViewById(R.id.ciagou_btn);

		// Its model, maker name and category name fill the three read-only fields, and
		// submitInquiry later reads the same object for the request.
		product = (DianZiProductBean) getIntent().getSerializableExtra("data");
		productNameView.setText(product.getProductModel());
		brandView.setText(product.getChangShangName());
		productTypeView.setText(product.getCategoryName());
	}

	/** 初始化监听器 */
	private void initListener() {
		findViewById(R.id.title_left_iv).setOnClickListener(this);
		numEdit.setOnClickListener(this);
		priceEdit.setOnClickListener(this);
		timeView.setOnClickListener(this);
		currencyView.setOnClickListener(this);
		paymentTypeView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/** 提交询价单 */
	private void submitInquiry() {
		String num = numEdit.getText().toString();
		if (TextUtils.isEmpty(num)) {
			Toast.makeText(this,"请输入数量",Toast.LENGTH_SHORT).show();
		}else if(num.equals("0")){
			Toast.makeText(this,"数量不能为0",Toast.LENGTH_SHORT).show();
		}else {
			// These fields are written into the shared map before the currency and payment checks,
			// so if a check below fails they stay in the map and are overwritten on the next
			// attempt.
			params.put("ProductNum",num);
			String price = priceEdit.getText().toString().trim();
			params.put("ProductPrice",price);
			String time = timeView.getText().toString();
			params.put("DeliverDate",time);
			params.put("userid", UserSession.getInstance().userCustomerId);
			params.put("ProductName",""+product.getProductModel());
			params.put("ProductCategory",""+product.getProductCategoryID());
			params.put("ChangShang",product.getChangShangName());

			// Both keys are set only by the selection dialogs, so a missing entry means the user
			// has not chosen yet; the key spelling Cunrrency must match the one used in
			// showCurrencyDialog.
			if(params.get("Cunrrency")==null){
				Toast.makeText(this,"请选择币种",Toast.LENGTH_SHORT).show();
			}else if(params.get("PaymentType")==null){
				Toast.makeText(this,"请选择支付方式类型",Toast.LENGTH_SHORT).show();
			}else {
				params.put("AreaId","");
				params.put("Memo","");
				HttpManager.getInstance().postForm(ApiUrls.SubmitInquiry, params, this, new ResponseCallback<CommonListBean>() {
					@Override
					public void onSuccess(CommonListBean response) {
						if (response != null){
							Toast.makeText(ReleaseXunJiaActivity.this,""+response.getMessage(),Toast.LENGTH_SHORT).show();
							// The server message is toasted whatever the outcome, but the screen
							// closes only when the return code equals "1".
							if (response.getReturnCode().equals("1")){
								finish();
							}
						}
					}

					@Override
					public void onError() {
					}
				});
			}

		}
	}

	/**
	 * Shared between the two dialogs and submitInquiry: the dialogs store Cunrrency and
	 * PaymentType, and submitInquiry adds the rest before posting the whole map.
	 */
	private Map<String,String> params  = new HashMap<>();

	/**显示支付方式类型弹出框*/
	private void showPaymentTypeDialog(){
		if(commonList==null||commonList.getTypes()==null||commonList.getTypes().getDeliveryMethodDictionary()==null){
			Toast.makeText(getApplicationContext(),"正在获取支付方式类型",Toast.LENGTH_SHORT).show();
		}else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle("请选择支付方式类型");
			List<String> strings = new ArrayList<>();
			if (commonList.getTypes() == null || commonList.getTypes().getDeliveryMethodDictionary() == null) {

			} else {
				// The dialog lists the dictionary's values, not its keys, and the chosen value
				// text is what goes into params as PaymentType; the item order follows the map's
				// key iteration.
				for (Object key : commonList.getTypes().getDeliveryMethodDictionary().keySet()) {
					strings.add(commonList.getTypes().getDeliveryMethodDictionary().get(key));
				}
				final String[] items = strings.toArray(new String[strings.size()]);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						paymentTypeView.setText(items[which]);
						params.put("PaymentType",items[which]);
						dialog.dismiss();
					}
				});
				Dialog dialog = builder.create();
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				dialog.show();
			}
		}
	}

	/**显示币种弹出框*/
	private void showCurrencyDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("请选择币种");
		// Fixed list; the selected display text itself, such as 人民币, is what gets posted as the
		// currency value.
		final String[] items = new String[]{"美元", "人民币", "欧元", "英镑"};
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				currencyView.setText(items[which]);
				params.put("Cunrrency",items[which]);
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
	}

	/** 各种点击事件处理 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_iv://退出询价
				finish();
				break;
			case R.id.ciagou_time_tv://获取交货日期时间
				new DateTimeChooser(this, timeView).show();
				break;
			case R.id.ciagou_currency_tv: //选择币种
				showCurrencyDialog();
				break;
			case R.id.ciagou_currency_way_tv: //支付方式
				showPaymentTypeDialog();
				break;
			case R.id.ciagou_btn: // 提交
				submitInquiry();
				break;
		}
	}
}
