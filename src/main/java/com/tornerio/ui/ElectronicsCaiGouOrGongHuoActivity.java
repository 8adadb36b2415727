/*
 * Collects a purchase or supply listing from a form and posts it to the server. The mode comes
 * from the "formStr" extra: "1" means purchase, and anything else means supply, which also hides
 * the remarks, date and area rows. The shared params map fills up as the user works: the product
 * and area screens write to it through onActivityResult, and the currency and payment dialogs
 * write to it on selection. The payment choices come from a dictionary fetched in onCreate into
 * typeList. submitPurchase then checks the fields in a fixed order, adds the typed values to the
 * same map and posts it as a form, closing the screen when the reply reports success.
 */
package com.tornerio.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.CommonListBean;
import com.tornerio.bean.CommonTypeBean;
import com.tornerio.bean.DianZiProductBean;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.DateTimeChooser;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElectronicsCaiGouOrGongHuoActivity extends CommonBaseActivity implements
        View.OnClickListener {
    // 标题
    private TextView backNameView;
    private ImageView backImage;
    // 发布采购或者发布供货
    private Button submitButton;
    // 产品名称，支付方式，币种,交付时间,地区
    private TextView productNameView, paymentView, currencyView, timeView, areaView;
    // 数量,价格,备注
    private EditText numberEdit, priceEdit, remarksEdit;
    /**
     * Form fields sent on submit, filled both by the pickers and by submitPurchase; nothing clears
     * it, so values from an earlier failed attempt stay in it for the next one.
     */
    private Map<String, String> params = new HashMap<>();
    // 选中的产品实体
    private DianZiProductBean product = new DianZiProductBean();
    // 用于保存支付方式类型
    private CommonListBean<CommonTypeBean<?>> typeList;
    // "1" 为发布采购，其他为供货
    private String formType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electronics_caigouorgonghuo_layout);
        // Views are bound before the dictionary request starts, so the form is usable at once;
        // until the reply arrives typeList is null and the payment row refuses to open.
        initViews();
        // 加载支付方式类型
        loadTypeData();
    }

    // 系统字典
    private void loadTypeData() {
        // The reply is only stored; onError does nothing, so after a failure typeList stays null
        // and tapping the payment row shows a failure toast instead of the dialog.
        HttpManager.getInstance().get(ApiUrls.SYSTEM_DICTIONARY_URL, new ResponseCallback() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(Object o) {
                // Unchecked cast: the callback hands back an Object that is taken to be the
                // dictionary bean.
                setBean((CommonListBean<CommonTypeBean<?>>) o);
            }

            public void setBean(CommonListBean<CommonTypeBean<?>> types) {
                typeList = types;
            }
        });
    }

    private void initViews() {

        // formType is read once here; the equals calls on it below and in submitPurchase expect
        // the extra to be present.
        formType = getIntent().getStringExtra("formStr");
        // 标题
        backNameView = (TextView) findViewById(R.id.back_name);

        backImage = (ImageView) findViewById(R.id.imageView_back);
        backImage.setOnClickListener(this);
        // 产品名称
        productNameView = (TextView) findViewById(R.id.ciagou_productname_tv);
        productNameView.setOnClickListener(this);
        // 交付日期
        timeView = (TextView) findViewById(R.id.ciagou_time_tv);
        timeView.setOnClickListener(this);
        // 地区
        areaView = (TextView) findViewById(R.id.ciagou_area_tv);
        areaView.setOnClickListener(this);
        // 币种
        currencyView = (TextView) findViewById(R.id.ciagou_currency_tv);
        // 币种选择
        currencyView.setOnClickListener(this);
        // 支付方式
        paymentView = (TextView) findViewById(R.id.ciagou_payment_tv);
        paymentView.setOnClickListener(this);
        // 数量
        numberEdit = (EditText) findViewById(R.id.ciagou_number_ev);
        // 价格
        priceEdit = (EditText) findViewById(R.id.ciagou_price_ev);
        // 备注
        remarksEdit = (EditText) findViewById(R.id.ciagou_remarks_ev);

        submitButton = (Button) findViewById(R.id.ciagou_btn);

        submitButton.setOnClickListener(this);
        // Supply mode hides the remarks, delivery date and area rows; submitPurchase checks date
        // and area only in purchase mode, matching this split.
        if (formType.equals("1")) {
            backNameView.setText("发布采购");
            submitButton.setText("发布采购");
        } else {
            backNameView.setText("发布供货");
            submitButton.setText("发布供货");
            findViewById(R.id.ciagou_remarks_layout).setVisibility(View.GONE);
            findViewById(R.id.ciagou_time_layout).setVisibility(View.GONE);
            findViewById(R.id.ciagou_time_line).setVisibility(View.GONE);
            findViewById(R.id.ciagou_area_layout).setVisibility(View.GONE);
            findViewById(R.id.ciagou_area_line).setVisibility(View.GONE);
        }

        // 价格最多保留两位小数，并规范开头的 0 和小数点
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts digits past the second decimal. For "12.345" the dot is at index 2 and 6 -
                // 1 - 2 = 3 > 2, so the text becomes subSequence(0, 5) = "12.34" with the cursor
                // at the end. setText re-enters this watcher, which then finds nothing left to
                // cut.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        priceEdit.setText(s);
                        priceEdit.setSelection(s.length());
                    }
                }
                // A lone "." is turned into "0." and the cursor is put after it at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    priceEdit.setText(s);
                    priceEdit.setSelection(2);
                }

                // A leading 0 may only be followed by a dot: "05" is cut back to "0" and the
                // method returns, while "0.5" passes through unchanged.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        priceEdit.setText(s.subSequence(0, 1));
                        priceEdit.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 提交采购或供货信息
     */
    private void submitPurchase() {
        // Checks run in the order product, quantity, price, then delivery date and area in
        // purchase mode, then currency and payment; the first failure shows a toast and returns
        // without sending. The product text is set only by the product picker result.
        if (StringUtils.isEmpty(productNameView.getText().toString())) {
            Toast.makeText(this, "请输入产品名", Toast.LENGTH_SHORT).show();
            return;
        }


        // 数量
        String numberStr = numberEdit.getText().toString();

        // Only empty text and the exact text "0" are refused; otherwise the quantity goes into
        // params as typed.
        if (TextUtils.isEmpty(numberStr)) {
            Toast.makeText(this, "请输入数量", Toast.LENGTH_SHORT).show();
            return;
        } else if (numberStr.equals("0")) {
            Toast.makeText(this, "数量不能为0", Toast.LENGTH_SHORT).show();
            return;
        }

        if (numberStr.equals("0")) {
            Toast.makeText(this, "数量不能为0", Toast.LENGTH_SHORT).show();
            return;
        }
        // 数量
        params.put("ProductNum", numberStr);

        // 价格
        String priceStr;
        // An empty price field is sent as "0".
        if (StringUtils.isNotEmpty(priceEdit.getText().toString())) {
            priceStr = priceEdit.getText().toString();
        }else{
            priceStr="0";
        }

        // ProductPrice is stored before the numeric check below, so a refused price stays in
        // params until a later attempt overwrites it.
        params.put("ProductPrice",priceStr);
        // Anything from 100000000 up is rejected; the watcher already limits input to two
        // decimals, so the largest accepted value is 99999999.99. Text that is not a number is
        // rejected with a message.
        double priceValue;
        try {
            priceValue = Double.parseDouble(priceStr);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入正确的价格", Toast.LENGTH_SHORT).show();
            return;
        }
        if (priceValue >= 100000000) {
            Toast.makeText(this, "价格不能超过99999999.99", Toast.LENGTH_SHORT).show();
            return;
        }
        String url;
        // Purchase mode needs a delivery date and an area and posts to the purchase URL; supply
        // mode skips both, posts to the supply URL and sends OrderInfoId as "1". The date is
        // whatever text DateTimeChooser wrote into timeView.
        if (formType.equals("1")) {
            // 交付时间
            String deliverTimeStr = timeView.getText().toString();

            if (TextUtils.isEmpty(deliverTimeStr)) {
                Toast.makeText(this, "请选择交付时间", Toast.LENGTH_SHORT).show();
                return;
            }
            // 交付时间
            params.put("DeliverDate", deliverTimeStr);
            // Area is judged by its displayed text, which onActivityResult sets only together with
            // AreaId.
            if (StringUtils.isEmpty(areaView.getText().toString())) {
                Toast.makeText(this, "请选择省市", Toast.LENGTH_SHORT).show();
                return;
            }
            url = ApiUrls.PUBLISH_PURCHASE_URL;
        } else {
            url = ApiUrls.PUBLISH_SUPPLY_URL;
            params.put("OrderInfoId", "1");
        }

        // The session id is put without a check of its own; the login test in onClick is what
        // stands before this call.
        params.put("userid", UserSession.getInstance().userCustomerId);
        // 备注
        params.put("Memo", remarksEdit.getText().toString());

        // Currency and payment are read back from params rather than from the views, so they count
        // as chosen only once their dialogs have written "Cunrrency" and "PaymentType".
        if (params.get("Cunrrency") == null) {
            Toast.makeText(this, "请选择币种", Toast.LENGTH_SHORT).show();
            return;
        }
        if (params.get("PaymentType") == null) {
            Toast.makeText(this, "请选择支付方式类型", Toast.LENGTH_SHORT).show();
            return;
        }

        // On error only a timeout toast is shown, and the screen stays open for another try with
        // the same params.
        HttpManager.getInstance().postForm(url, params, this, new ResponseCallback() {
            @Override
            public void onError() {
                Toast.makeText(ElectronicsCaiGouOrGongHuoActivity.this,
                        R.string.connect_timeout_text, Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onSuccess(Object o) {
                handleResult((CommonListBean) o);
            }

            public void handleResult(CommonListBean list) {
                // Success needs a non-null reply, isIsSuccess true and return code "1". The server
                // message is then shown and the activity finishes; a null message appears as the
                // text "null" because of the + "" concatenation.
                if (null != list && list.isIsSuccess() && list.getReturnCode().equals("1")) {
                    Toast.makeText(ElectronicsCaiGouOrGongHuoActivity.this,
                            list.getMessage() + "", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                } else {
                    Toast.makeText(ElectronicsCaiGouOrGongHuoActivity.this,
                            "发布失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    /**
     * Precondition: typeList, its types and the delivery-method dictionary are all non-null, which
     * onClick checks before calling.
     */
    private void showPaymentDialog() {
        final String[] list;
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                AlertDialog.THEME_HOLO_LIGHT);

        builder.setTitle("请选择支付方式类型");

        List<String> types = new ArrayList<>();
        // The labels are the dictionary's values in keySet iteration order; the chosen label
        // itself, not its key, becomes PaymentType.
        for (Object object : typeList.getTypes().getDeliveryMethodDictionary().keySet()) {
            types.add(typeList.getTypes().getDeliveryMethodDictionary().get(object));
        }

        list = types.toArray(new String[types.size()]);

        builder.setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                paymentView.setText(list[i]);

                params.put("PaymentType", list[i]);
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    private void showCurrencyDialog() {
        final String[] list;
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("请选择币种");
        // The list is fixed in code, and the chosen Chinese display name is what gets sent as the
        // currency.
        list = new String[]{"美元", "人民币", "欧元", "英镑"};

        builder.setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                currencyView.setText(list[i]);
                params.put("Cunrrency", list[i]);

                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked: any returned Intent is used, and a null one leaves the form
        // as it was. Request codes 405 and 6666 match the startActivityForResult calls in onClick.
        if (data != null) {
            switch (requestCode) {
                case 405:// 地区与类型
                    String cityId = data.getStringExtra("cityID");
                    String cityName = data.getStringExtra("cityName");
                    String areaId = data.getStringExtra("areaId");
                    String areaName = data.getStringExtra("areaName");
                    // Nothing changes unless a city id came back. AreaId then gets the city id,
                    // while the view shows the area name, " - ", then the city name.
                    if (StringUtils.isNotEmpty(cityId)) {
                        params.put("AreaId", cityId);
                        areaView.setText(areaName + " - " + cityName);
                    }
                    break;
                case 6666: // 选择产品

                    // The product picker returns a serialized bean under "data". The view shows
                    // model, category name and ChangShangName joined by "-", and the model,
                    // category id and ChangShangName fill three form keys.
                    product = (DianZiProductBean) data.getSerializableExtra("data");
                    if (product != null) {
                        productNameView.setText(product.getProductModel() + "-" + product.getCategoryName() + "-" + product.getChangShangName());
                        params.put("ProductName", product.getProductModel() + "");
                        params.put("ProductCategory", product.getProductCategoryID() + "");
                        params.put("ChangShang", product.getChangShangName());
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Default Intent; only the two picker branches replace it and start another screen.
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.imageView_back://返回
                finish();
                break;
            case R.id.ciagou_time_tv://时间
                new DateTimeChooser(this, timeView).show();
                break;
            case R.id.ciagou_currency_tv:// 币种
                showCurrencyDialog();
                break;
            case R.id.ciagou_btn://确认发布
                // The keyboard is hidden first. The submit runs only when the app-wide isLogin
                // flag is set; otherwise the default login dialog is shown and nothing is sent.
                AppUtils.hideKeyboard(this, priceEdit);
                if (MChatApplication.getInstance().isLogin) {
                    // 点击确定提交采购或者供货信息
                    submitPurchase();
                }else {
                    AppUtils.showDefaultLoginDialog(this);
                }
                break;
            case R.id.ciagou_productname_tv://选择产品
                intent = new Intent(this, DianziProductActivity.class);
                // The "fromStr" extra names this screen to the picker; its result comes back under
                // request code 6666.
                intent.putExtra("fromStr", "ElectronicsCaiGouOrGongHuoActivity");
                startActivityForResult(intent, 6666);
                break;
            case R.id.ciagou_area_tv: // 省市
                intent = new Intent(this, AreaOrTypesSLListActivity.class);
                startActivityForResult(intent, 405);
                break;
            case R.id.ciagou_payment_tv: // 支付方式
                // Guards showPaymentDialog, which dereferences this whole chain; a null link means
                // the dictionary load failed or has not finished yet.
                if (null == typeList || null == typeList.getTypes() || null == typeList.getTypes().getDeliveryMethodDictionary()) {
                    Toast.makeText(getApplicationContext(), "支付方式获取失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                showPaymentDialog();
                break;
        }
    }

}
