/*
 * Gathers a coal supply listing and posts it as a form to the address releaseUrl returns. Origin,
 * delivery place and classification come from ChooseListActivity and price type from a dialog,
 * each read from DetailRelaseActivity.baseData, which must already be loaded or the tap does
 * nothing. Each choice writes its id into params right away; submitProduct then checks those keys,
 * validates the typed fields, adds them and posts. A subclass reuses the whole form by overriding
 * releaseUrl.
 */
package com.tornerio.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.List;
import java.util.Map;

/**
 * Coal (煤炭) supply form, the shape of BulkZGSupplyCommodityFragment without the steel sizes: the
 * pickers read the industry's base data that DetailRelaseActivity loaded, choices go into params
 * as they are made, and the typed fields are added when the form is posted.
 */
public class BulkMTSupplyCommodityFragment extends SearchBaseFragment implements View.OnClickListener {

    private TextView classifyText;
    private TextView cityText;
    private EditText productNameEdit;
    private EditText countEdit;
    private EditText priceEdit;
    private SwitchButton priceSwitch;
    private TextView expiryText;
    private TextView priceTypeText;
    private TextView addressText;
    private EditText detailEdit;
    private EditText memoEdit;
    /**
     * Filled by the pickers and by submitProduct and never cleared, so earlier choices stay across
     * failed submits; the presence of a key is what marks a required choice as made.
     */
    private Map<String, String> params = new HashMap<String, String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bulk_mt_supply_commodity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        classifyText = (TextView) view.findViewById(R.id.gonghuo_classify_tv);
        cityText = (TextView) view.findViewById(R.id.gonghuo_city_tv);
        productNameEdit = (EditText) view.findViewById(R.id.gonghuo_product_name_tv);
        countEdit = (EditText) view.findViewById(R.id.gonghuo_num_tv);
        priceEdit = (EditText) view.findViewById(R.id.gonghuo_price_tv);
        priceSwitch = (SwitchButton) view.findViewById(R.id.gonghuo_price_sb);
        expiryText = (TextView) view.findViewById(R.id.gonghuo_time_tv);
        priceTypeText = (TextView) view.findViewById(R.id.gonghuo_factory_price_tv);
        addressText = (TextView) view.findViewById(R.id.gonghuo_adress_tv);
        detailEdit = (EditText) view.findViewById(R.id.gonghuo_detail_1_tv);
        memoEdit = (EditText) view.findViewById(R.id.gonghuo_detail_tv);
        classifyText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        expiryText.setOnClickListener(this);
        priceTypeText.setOnClickListener(this);
        addressText.setOnClickListener(this);
        view.findViewById(R.id.gonghuo_btn).setOnClickListener(this);
    }

    @Override
    public void onKeywordChanged(String keyword, String type, String id) {
    }

    private void submitProduct() {
        if (TextUtils.isEmpty(UserSession.getInstance().userCustomerId)) {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before validation, so the customer id is in params even when a later check stops
        // the submit.
        params.put("CustomerId", UserSession.getInstance().userCustomerId);
        // Required choices are tested by key; the origin (OriginProvinceId) is not checked and may
        // be missing from the post.
        if (params.get("materialId") == null) {
            Toast.makeText(getActivity(), "请选择分类", Toast.LENGTH_SHORT).show();
            return;
        }
        String productName = productNameEdit.getText().toString();
        if (TextUtils.isEmpty(productName)) {
            Toast.makeText(getActivity(), "请输入产品名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (params.get("DeliveryCityId") == null) {
            Toast.makeText(getActivity(), "请选择交割地", Toast.LENGTH_SHORT).show();
            return;
        }
        if (params.get("PriceType") == null) {
            Toast.makeText(getActivity(), "请选择价格类型", Toast.LENGTH_SHORT).show();
            return;
        }
        // A blank price becomes "0" and passes the checks below; a typed price is sent exactly as
        // typed.
        String price = StringUtils.isNotEmpty(priceEdit.getText().toString()) ? priceEdit.getText().toString() : "0";
        double priceValue;
        try {
            priceValue = Double.parseDouble(price);
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), "请输入正确的价格", Toast.LENGTH_SHORT).show();
            return;
        }
        // Anything from 100000000 up is refused, so 99999999.99 is the largest accepted price.
        if (priceValue >= 100000000) {
            Toast.makeText(getActivity(), "价格不能超过99999999.99", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isTwoDecimalPlaces(price)) {
            Toast.makeText(getActivity(), "价格只能输入到小数点后两位", Toast.LENGTH_SHORT).show();
            return;
        }
        String count = countEdit.getText().toString();
        if (TextUtils.isEmpty(count)) {
            Toast.makeText(getActivity(), "请输入吨数", Toast.LENGTH_SHORT).show();
            return;
        }
        // The ton count must be an int other than 0; "2.5" or text fails parsing and gets its own
        // message.
        try {
            if (Integer.parseInt(count) == 0) {
                Toast.makeText(getActivity(), "吨数不能为0", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), "请输入正确的吨数", Toast.LENGTH_SHORT).show();
            return;
        }
        // The expiry is whatever DateTimeChooser wrote into the label, sent unchanged as
        // StandardJgDate.
        String expiry = expiryText.getText().toString();
        if (TextUtils.isEmpty(expiry)) {
            Toast.makeText(getActivity(), "请选择有效期", Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("ProductPrice", price);
        params.put("ProductName", productName);
        params.put("ProductCount", count);
        params.put("StandardJgDate", expiry);
        // DeliveryAddress carries the typed address detail; the chosen delivery place goes
        // separately as DeliveryCityId.
        params.put("DeliveryAddress", detailEdit.getText().toString());
        // A blank memo is left out of the request instead of being sent as an empty string.
        if (!TextUtils.isEmpty(memoEdit.getText().toString().trim())) {
            params.put("Memo", memoEdit.getText().toString().trim());
        }
        params.put("IsOpenprice", priceSwitch.isChecked() ? "1" : "0");
        HttpManager.getInstance().postForm(releaseUrl(), params, getActivity(), new ResponseCallback<CommonListBean>() {
            @Override
            public void onSuccess(CommonListBean result) {
                // Success flag plus return code "1" shows the server's message and closes the
                // host; any other reply shows the server's message, or "发布失败" when it has none.
                // getActivity() guards against a fragment detached while the request ran.
                if (result != null && result.isIsSuccess() && "1".equals(result.getReturnCode()) && getActivity() != null) {
                    Toast.makeText(getActivity(), String.valueOf(result.getMessage()), Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else if (getActivity() != null) {
                    String message = result != null && result.getMessage() != null ? String.valueOf(result.getMessage()) : "发布失败";
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                // A failed request shows the same fallback message, provided the fragment is still
                // attached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "发布失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Allows at most two digits after the first dot: "8.5" and "8" pass, "8.505" fails.
     */
    private boolean isTwoDecimalPlaces(String number) {
        String[] split = number.split("\\.");
        return split.length <= 1 || split[1].length() <= 2;
    }

    /**
     * Does nothing until base data with price types is loaded. Labels and ids come from the same
     * list in the same order, so the tapped position picks both the shown name and the id stored
     * as PriceType.
     */
    private void showPriceTypeDialog() {
        if (DetailRelaseActivity.baseData == null || DetailRelaseActivity.baseData.getPriceType() == null) {
            return;
        }
        final List<CommonBaseBean> priceTypes = DetailRelaseActivity.baseData.getPriceType();
        final String[] names = new String[priceTypes.size()];
        for (int i = 0; i < priceTypes.size(); i++) {
            names[i] = priceTypes.get(i).getPriceType();
        }
        new AlertDialog.Builder(getActivity()).setTitle("请选择价格类型")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        priceTypeText.setText(names[which]);
                        params.put("PriceType", priceTypes.get(which).getId() + "");
                        dialog.dismiss();
                    }
                }).show();
    }

    /** Opens the list picker over names taken from the base data list; nothing when it is not loaded. */
    private void choose(List<CommonBaseBean> list, boolean materialNames, String title, int requestCode) {
        if (list == null) {
            return;
        }
        String[] names = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // materialNames picks the label getter: the classification list shows material names,
            // the place lists show area names.
            names[i] = materialNames ? list.get(i).getMaterialName() : list.get(i).getAreaName();
        }
        Intent intent = new Intent(getActivity(), ChooseListActivity.class);
        intent.putExtra(ChooseListActivity.EXTRA_DATA, names);
        intent.putExtra(ChooseListActivity.EXTRA_TITLE, title);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Positions are looked up in the live base data, so it must still hold the list the picker
        // showed; a missing result or the -1 default ends handling here.
        if (data == null || DetailRelaseActivity.baseData == null) {
            return;
        }
        int value = data.getIntExtra("data", -1);
        if (value == -1) {
            return;
        }
        if (requestCode == 301) {
            // Origin stores getId() as OriginProvinceId, while the delivery place below stores
            // getAreaId(); the two cases read different id getters.
            CommonBaseBean place = DetailRelaseActivity.baseData.getPlaceData().get(value);
            cityText.setText(place.getAreaName());
            params.put("OriginProvinceId", place.getId() + "");
        } else if (requestCode == 302) {
            CommonBaseBean area = DetailRelaseActivity.baseData.getAreaData().get(value);
            addressText.setText(area.getAreaName());
            params.put("DeliveryCityId", area.getAreaId() + "");
        } else if (requestCode == 201) {
            // Position 0, for example, takes the first product type's material name as the label
            // and its id as materialId.
            CommonBaseBean type = DetailRelaseActivity.baseData.getProductType().get(value);
            classifyText.setText(type.getMaterialName());
            params.put("materialId", type.getId() + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gonghuo_city_tv:
                if (DetailRelaseActivity.baseData != null) {
                    choose(DetailRelaseActivity.baseData.getPlaceData(), false, "请选择产地", 301);
                }
                break;
            case R.id.gonghuo_adress_tv:
                if (DetailRelaseActivity.baseData != null) {
                    choose(DetailRelaseActivity.baseData.getAreaData(), false, "请选择交割地", 302);
                }
                break;
            case R.id.gonghuo_classify_tv:
                if (DetailRelaseActivity.baseData != null) {
                    choose(DetailRelaseActivity.baseData.getProductType(), true, "请选择分类", 201);
                }
                break;
            case R.id.gonghuo_factory_price_tv:
                showPriceTypeDialog();
                break;
            case R.id.gonghuo_time_tv:
                // The chooser writes the picked date straight into expiryText; no params entry is
                // made until submit.
                new DateTimeChooser(getActivity(), expiryText).show();
                break;
            case R.id.gonghuo_btn:
                // The login dialog is offered instead of validation when the app's login flag is
                // off.
                if (MChatApplication.getInstance().isLogin) {
                    submitProduct();
                } else {
                    AppUtils.showDefaultLoginDialog(getActivity());
                }
                break;
            default:
                break;
        }
    }

    /** Where the form is posted; the plastic form posts the same fields elsewhere. */
    protected String releaseUrl() {
        return ApiUrls.RELEASE_MT_SUPPLY;
    }
}
