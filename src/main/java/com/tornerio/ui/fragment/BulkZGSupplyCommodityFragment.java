/*
 * A form for releasing a supply listing, which builds its request in the shared params map. The
 * category, origin and delivery pickers open ChooseListActivity, and their results come back
 * through onActivityResult by request code (201, 301, 302), which stores ids and names in params.
 * The price-type dialog writes to params directly. Every picker reads its options from the static
 * DetailRelaseActivity.baseData lists, so a returned index points into the same list that built
 * the choices. submitProduct checks the fields in a fixed order and stops at the first failure
 * with a toast. Only when all checks pass does it copy the text fields into params, post them, and
 * finish the host activity on success.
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
import com.tornerio.view.switchbtn.SwitchButton;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class BulkZGSupplyCommodityFragment extends SearchBaseFragment implements View.OnClickListener{

    private TextView classifyText; // 产品类别
    private TextView cityText;// 城市
    private EditText productNameEdit;// 产品名称
    private EditText countEdit;//产品数量
    private EditText priceEdit;//产品价格
    private SwitchButton priceSwitch;//是否面议
    private TextView expiryText;//有效期
    private TextView factoryPriceText;//价格类型
    private TextView addressText;//交割地
    private EditText memoEdit;//其他补充

    private EditText widthEdit;//宽度
    private TextView lengthEdit;//长度
    private EditText materialEdit;//材质
    private EditText specEdit;//规格
    private EditText detailEdit;//详细

    private Button submitButton;
    /**
     * Holds form keys across the fragment's life: materialId, OriginProvinceId, DeliveryAddress,
     * DeliveryCityId and PriceType from the pickers, plus the rest from submitProduct; nothing
     * here clears it, so a value stored by an earlier attempt stays until overwritten.
     */
    private Map<String, String> params = new HashMap<>();

    /**
     * Checks run in this order: customer id, category, product name, delivery city, price type,
     * price (numeric, below 100000000, at most two decimals), tonnage (integer, not zero), expiry.
     * The first failure shows its message and returns with nothing posted.
     */
    private void submitProduct() {
        if(TextUtils.isEmpty(UserSession.getInstance().userCustomerId)){
            Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
        }else {
            // CustomerId is stored before the other checks, so it is in the map even when a later
            // check rejects the form.
            params.put("CustomerId",UserSession.getInstance().userCustomerId);
            if(params.get("materialId")==null){
                Toast.makeText(getActivity(),"请选择分类",Toast.LENGTH_SHORT).show();
            }else {
                String product_name = productNameEdit.getText().toString();
                if(TextUtils.isEmpty(product_name)){
                    Toast.makeText(getActivity(),"请输入产品名称",Toast.LENGTH_SHORT).show();
                }else {
                    if(params.get("DeliveryCityId")==null){
                        Toast.makeText(getActivity(),"请选择交割地",Toast.LENGTH_SHORT).show();
                    }else {
                        // The detail text is read here but stored under DeliveryAddress only once
                        // every check passes, replacing the area name that the 302 picker result
                        // put under that key.
                        String address_detail = detailEdit.getText().toString();//详细地址
                        if(params.get("PriceType")==null){
                            Toast.makeText(getActivity(),"请选择价格类型",Toast.LENGTH_SHORT).show();
                        }else {
                            // A blank price becomes "0", which passes the range and decimal checks
                            // below, so an empty price field is accepted.
                            String product_price;
                            if (StringUtils.isNotEmpty(priceEdit.getText().toString())) {
                                product_price = priceEdit.getText().toString();
                            } else {
                                product_price = "0";
                            }
                            // ProductPrice is written before the range and decimal checks; if one
                            // of them rejects the value, the map still holds it until the next
                            // attempt overwrites it.
                            params.put("ProductPrice",product_price);
                            // Text that is not a number, such as a lone ".", is rejected with a
                            // message. The bound is exclusive: 99999999.99 passes and 100000000
                            // fails.
                            double priceValue;
                            try {
                                priceValue = Double.parseDouble(product_price);
                            } catch (NumberFormatException e) {
                                Toast.makeText(getActivity(),"请输入正确的价格",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if(priceValue>=100000000){
                                Toast.makeText(getActivity(),"价格不能超过99999999.99",Toast.LENGTH_SHORT).show();
                            }else {
                                // For example "12.3" and "12" continue, while "12.345" stops here.
                                if(!isTwoDecimalPlaces(product_price)){
                                    Toast.makeText(getActivity(),"价格只能输入到小数点后两位",Toast.LENGTH_SHORT).show();
                                }else {
                                    String productCount = countEdit.getText().toString();
                                    if(TextUtils.isEmpty(productCount)){
                                        Toast.makeText(getActivity(),"请输入吨数",Toast.LENGTH_SHORT).show();
                                    }else {
                                        // Decimals and values above Integer.MAX_VALUE, such as
                                        // "1.5", are rejected with a message.
                                        int count;
                                        try {
                                            count = Integer.parseInt(productCount);
                                        } catch (NumberFormatException e) {
                                            Toast.makeText(getActivity(),"请输入正确的吨数",Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // Only zero is rejected at this step; any other integer
                                        // that parsed continues.
                                        if(count==0){
                                            Toast.makeText(getActivity(),"吨数不能为0",Toast.LENGTH_SHORT).show();
                                        }else {
                                            // The text is whatever DateTimeChooser wrote into
                                            // expiryText when it was opened from onClick.
                                            String expiry_time = expiryText.getText().toString();
                                            if(TextUtils.isEmpty(expiry_time)){
                                                Toast.makeText(getActivity(),"请选择有效期",Toast.LENGTH_SHORT).show();
                                            }else {
                                                // The length, width, material and spec values are
                                                // optional and are stored even when empty, as empty
                                                // strings.
                                                String length = lengthEdit.getText().toString();
                                                params.put("length",length);
                                                String width = widthEdit.getText().toString();
                                                params.put("width",width);
                                                String caizhi = materialEdit.getText().toString();
                                                params.put("caizhi",caizhi);
                                                String guige = specEdit.getText().toString();
                                                params.put("Guige",guige);
                                                params.put("ProductName",product_name);
                                                params.put("ProductCount",productCount);
                                                params.put("StandardJgDate",expiry_time);
                                                params.put("DeliveryAddress",address_detail);

                                                // The memo is trimmed and added only when something
                                                // remains, so an all-space memo adds no Memo key.
                                                if(!TextUtils.isEmpty(memoEdit.getText().toString().trim())){
                                                    params.put("Memo",memoEdit.getText().toString().trim());
                                                }
                                                // A checked switch sends "1" and an unchecked one
                                                // sends "0".
                                                String is_Open = priceSwitch.isChecked() ? "1" : "0";
                                                params.put("IsOpenprice ",is_Open);
                                                HttpManager.getInstance().postForm(ApiUrls.RELEASE_ZG_SUPPLY, params, getActivity(), new ResponseCallback() {
                                                    // Only a non-null result with isIsSuccess true and
                                                    // return code "1" shows the server message and
                                                    // closes the host activity; any other reply leaves
                                                    // the form open with no message.
                                                    public void handleResult(CommonListBean result) {
                                                        if (result != null && result.isIsSuccess()) {
                                                            if (result.getReturnCode().equals("1")) {
                                                                Toast.makeText(getActivity(), result.getMessage().toString(), Toast.LENGTH_SHORT).show();
                                                                getActivity().finish();
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onError() {
                                                    }

                                                    @Override
                                                    public void onSuccess(Object result) {
                                                        handleResult((CommonListBean) result);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds the form views and routes their clicks to onClick. The name, count, price and memo
     * fields also get this listener, but no case in onClick matches their ids, so their clicks do
     * nothing there.
     */
    private void initViews(View view) {
        classifyText = (TextView) view.findViewById(R.id.gonghuo_classify_tv);
        cityText = (TextView)view.findViewById(R.id.gonghuo_city_tv);
        productNameEdit = (EditText)view.findViewById(R.id.gonghuo_product_name_tv);
        countEdit = (EditText)view.findViewById(R.id.gonghuo_num_tv);
        priceEdit = (EditText)view.findViewById(R.id.gonghuo_price_tv);
        expiryText = (TextView)view.findViewById(R.id.gonghuo_time_tv);
        factoryPriceText = (TextView)view.findViewById(R.id.gonghuo_factory_price_tv);
        priceSwitch = (SwitchButton)view.findViewById(R.id.gonghuo_price_sb);
        addressText = (TextView)view.findViewById(R.id.gonghuo_adress_tv);
        memoEdit = (EditText) view.findViewById(R.id.gonghuo_detail_tv);
        detailEdit = (EditText) view.findViewById(R.id.gonghuo_detail_1_tv);
        submitButton = (Button)view.findViewById(R.id.gonghuo_btn);
        lengthEdit = (EditText)view.findViewById(R.id.gonghuo_length_tv);
        widthEdit = (EditText)view.findViewById(R.id.gonghuo_width_tv);
        materialEdit = (EditText)view.findViewById(R.id.gonghuo_caizhi_tv);
        specEdit = (EditText)view.findViewById(R.id.gonghuo_guige_tv);

        classifyText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        productNameEdit.setOnClickListener(this);
        countEdit.setOnClickListener(this);
        priceEdit.setOnClickListener(this);
        expiryText.setOnClickListener(this);
        factoryPriceText.setOnClickListener(this);
        addressText.setOnClickListener(this);
        memoEdit.setOnClickListener(this);
        submitButton.setOnClickListener(this);

    }
    /**
     * Splits on a literal dot and fails only when the part after the first dot has more than two
     * characters: "5" and "5.25" pass, "5.255" fails.
     */
    private boolean isTwoDecimalPlaces(String number) {
        String[] split = number.split("\\.");
        if (split.length > 1) {
            if (split[1].length() > 2) { //判断第二个是不是有两位
                return false;
            }
        }
        return true;
    }
    /**
     * Lists the price-type names from baseData in order, so the tapped index `which` also picks
     * the matching entry whose id is stored as PriceType.
     */
    private void showPriceTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("请选择价格类型");

        // Like the other pickers, nothing opens until baseData and its list are loaded.
        if (DetailRelaseActivity.baseData == null || DetailRelaseActivity.baseData.getPriceType() == null) {
            return;
        }
        final String[] priceTypes = new String[DetailRelaseActivity.baseData.getPriceType().size()];
        for (int i= 0;i<DetailRelaseActivity.baseData.getPriceType().size();i++){
            priceTypes[i] = DetailRelaseActivity.baseData.getPriceType().get(i).getPriceType();
        }

        builder.setItems(priceTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                factoryPriceText.setText(priceTypes[which]);
                params.put("PriceType",DetailRelaseActivity.baseData.getPriceType().get(which).getId()+"");
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create();

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_release_zg_gonghuo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onKeywordChanged(String searchText, String provinceID, String cityID) {
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null) {
            if(requestCode == 301) {
                int value = data.getIntExtra("data", -1);
                if (value != -1) {
                    cityText.setText(DetailRelaseActivity.baseData.getPlaceData().get(value).getAreaName());
                    // The origin id is stored under OriginProvinceId; submitProduct does not check
                    // this key.
                    params.put("OriginProvinceId",DetailRelaseActivity.baseData.getPlaceData().get(value).getId()+"");
                }
            }else if(requestCode == 302) {
                int value = data.getIntExtra("data", -1);
                if (value != -1) {
                    addressText.setText(DetailRelaseActivity.baseData.getAreaData().get(value).getAreaName());
                    // Both the area name and its id are stored; submitProduct checks
                    // DeliveryCityId, and on a successful submit DeliveryAddress is overwritten by
                    // the detail text.
                    params.put("DeliveryAddress",DetailRelaseActivity.baseData.getAreaData().get(value).getAreaName());
                    params.put("DeliveryCityId",DetailRelaseActivity.baseData.getAreaData().get(value).getAreaId()+"");
                }
            }
            else if (requestCode == 201){
                int value = data.getIntExtra("data", -1);
                if (value != -1) {
                    classifyText.setText(DetailRelaseActivity.baseData.getProductType().get(value).getMaterialName());
                    params.put("materialId",DetailRelaseActivity.baseData.getProductType().get(value).getId()+"");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The origin, delivery and category pickers open only when baseData and their list are
        // loaded; otherwise a tap does nothing.
        switch (v.getId()){
            case R.id.gonghuo_city_tv:
                if (DetailRelaseActivity.baseData != null && DetailRelaseActivity.baseData.getPlaceData()!= null) {
                    String[] citys = new String[DetailRelaseActivity.baseData.getPlaceData().size()];
                    for (int i = 0; i < DetailRelaseActivity.baseData.getPlaceData().size(); i++) {
                        citys[i] = DetailRelaseActivity.baseData.getPlaceData().get(i).getAreaName();
                    }
                    Intent intent = new Intent(getActivity(), ChooseListActivity.class);
                    intent.putExtra(ChooseListActivity.EXTRA_DATA, citys);
                    intent.putExtra(ChooseListActivity.EXTRA_TITLE, "请选择产地");
                    startActivityForResult(intent, 301);
                }
                break;
            case R.id.gonghuo_adress_tv:
                if (DetailRelaseActivity.baseData != null && DetailRelaseActivity.baseData.getAreaData()!= null) {
                    String[] citys = new String[DetailRelaseActivity.baseData.getAreaData().size()];
                    for (int i = 0; i < DetailRelaseActivity.baseData.getAreaData().size(); i++) {
                        citys[i] = DetailRelaseActivity.baseData.getAreaData().get(i).getAreaName();
                    }
                    Intent intent = new Intent(getActivity(), ChooseListActivity.class);
                    intent.putExtra(ChooseListActivity.EXTRA_DATA, citys);
                    intent.putExtra(ChooseListActivity.EXTRA_TITLE, "请选择交割地");
                    startActivityForResult(intent, 302);
                }
                break;
            case R.id.gonghuo_factory_price_tv:
                showPriceTypeDialog();
                break;
            case R.id.gonghuo_classify_tv:
                if (DetailRelaseActivity.baseData != null && DetailRelaseActivity.baseData.getProductType()!= null) {
                    String[] classifys = new String[DetailRelaseActivity.baseData.getProductType().size()];
                    for (int i = 0; i < DetailRelaseActivity.baseData.getProductType().size(); i++) {
                        classifys[i] = DetailRelaseActivity.baseData.getProductType().get(i).getMaterialName();
                    }
                    Intent intent = new Intent(getActivity(), ChooseListActivity.class);
                    intent.putExtra(ChooseListActivity.EXTRA_DATA, classifys);
                    intent.putExtra(ChooseListActivity.EXTRA_TITLE, "请选择分类");
                    startActivityForResult(intent, 201);
                }
                break;
            case R.id.gonghuo_time_tv:
                // DateTimeChooser is given expiryText and fills it with the chosen value, which
                // submitProduct then reads back as StandardJgDate.
                DateTimeChooser dateTimeChooser = new DateTimeChooser(getActivity(), expiryText);
                dateTimeChooser.show();
                break;

            case R.id.gonghuo_btn:
                // MChatApplication's login flag is checked here, and submitProduct separately
                // needs a non-empty UserSession customer id; either one can stop the submit.
                if(MChatApplication.getInstance().isLogin){
                    submitProduct();
                }else {
                    AppUtils.showDefaultLoginDialog(getActivity());
                }
                break;
        }
    }
}
