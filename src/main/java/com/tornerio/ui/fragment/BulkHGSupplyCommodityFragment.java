/*
 * Collects a chemical supply listing and posts it as a form. Variety, manufacturer, grade,
 * currency and delivery place are chosen through picker activities: onClick reads the options,
 * opens the picker with a request code from 401 to 405, and onActivityResult turns the returned
 * position back into an id stored in requestParams. Typed fields are validated and added only in
 * submitSupply, which runs after the login check in onClick. The grade list is read per
 * manufacturer, so grade can only be picked after a manufacturer.
 */
package com.tornerio.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.CommonListBean;
import com.tornerio.bean.CommonTypeBean;
import com.tornerio.bean.HGManuesBean;
import com.tornerio.bean.HGProductBean;
import com.tornerio.bean.HGVaritesBean;
import com.tornerio.ui.AreaOrTypesSLListActivity;
import com.tornerio.ui.ChooseListActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.db.HGManuesDBManager;
import com.galvanix.ichat.db.HGProductDBManager;
import com.galvanix.ichat.db.HGVartesDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chemical (化工) supply form. Built like BulkHGReleaseCaigouFragment: variety, manufacturer and
 * grade come from the local chemical tables (downloaded when empty), and the listing is posted to
 * the same release endpoint with purchasetype "2" (supply) instead of "1" (purchase).
 */
public class BulkHGSupplyCommodityFragment extends SearchBaseFragment implements View.OnClickListener {

    private TextView categoryTv;
    private TextView manufactorTv;
    private TextView gradeTv;
    private TextView currencyTv;
    private TextView addressTv;
    private EditText productNameEt;
    private EditText priceEt;
    private EditText numEt;
    private EditText warehouseEt;
    private EditText addressInfoEt;
    private EditText memoEt;

    /**
     * Each list holds the rows last offered in a picker; onActivityResult indexes into it, so it
     * must not be reloaded between opening a picker and receiving its result.
     */
    private List<HGVaritesBean> varietyList = new ArrayList<HGVaritesBean>();
    private List<HGManuesBean> manufactureList = new ArrayList<HGManuesBean>();
    private List<HGProductBean> brandList = new ArrayList<HGProductBean>();
    /**
     * Order matters: the picker returns a position in this array, and only the "人民币" entry is sent
     * as Currency "1"; any other entry sends "2".
     */
    private String[] currencies = new String[]{"人民币", "美元"};
    /**
     * Empty until a manufacturer is chosen; the grade field refuses to open while it is empty and
     * uses it to filter the local grade table.
     */
    private String enterpriseId = "";
    /**
     * Shared by the picker results and submitSupply and never cleared, so choices survive a failed
     * submit and a later choice overwrites the earlier value under the same key.
     */
    private Map<String, String> requestParams = new HashMap<String, String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bulk_hg_supply_commodity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        categoryTv = (TextView) view.findViewById(R.id.gonghuo_category_tv);
        manufactorTv = (TextView) view.findViewById(R.id.gonghuo_manufactor_tv);
        gradeTv = (TextView) view.findViewById(R.id.gonghuo_grade_tv);
        currencyTv = (TextView) view.findViewById(R.id.gonghuo_currency_tv);
        addressTv = (TextView) view.findViewById(R.id.gonghuo_adress_tv);
        productNameEt = (EditText) view.findViewById(R.id.gonghuo_product_name_tv);
        priceEt = (EditText) view.findViewById(R.id.gonghuo_price_tv);
        numEt = (EditText) view.findViewById(R.id.gonghuo_num_tv);
        warehouseEt = (EditText) view.findViewById(R.id.gonghuo_warehouse_tv);
        addressInfoEt = (EditText) view.findViewById(R.id.gonghuo_detail_1_tv);
        memoEt = (EditText) view.findViewById(R.id.gonghuo_detail_tv);
        categoryTv.setOnClickListener(this);
        manufactorTv.setOnClickListener(this);
        gradeTv.setOnClickListener(this);
        currencyTv.setOnClickListener(this);
        addressTv.setOnClickListener(this);
        view.findViewById(R.id.gonghuo_btn).setOnClickListener(this);
    }

    @Override
    public void onKeywordChanged(String keyword, String type, String id) {
    }

    private void submitSupply() {
        // Checked here although onClick already tested the app's login flag, because the customer
        // id is the value the request actually carries.
        if (TextUtils.isEmpty(UserSession.getInstance().userCustomerId)) {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the other checks, so createUserId is already in the map even when
        // validation stops further down.
        requestParams.put("createUserId", UserSession.getInstance().userCustomerId);
        // The four selections are checked through the labels the pickers set, not through the keys
        // in requestParams.
        if (TextUtils.isEmpty(categoryTv.getText().toString())) {
            Toast.makeText(getActivity(), "请选择品种", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(manufactorTv.getText().toString())) {
            Toast.makeText(getActivity(), "请选择厂家", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(gradeTv.getText().toString())) {
            Toast.makeText(getActivity(), "请选择牌号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(currencyTv.getText().toString())) {
            Toast.makeText(getActivity(), "请选择币种", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty price is sent as "0"; a typed one is sent exactly as typed, so "12.50" stays
        // "12.50".
        String price = StringUtils.isNotEmpty(priceEt.getText().toString()) ? priceEt.getText().toString() : "0";
        double priceValue;
        try {
            priceValue = Double.parseDouble(price);
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), "请输入正确的价格", Toast.LENGTH_SHORT).show();
            return;
        }
        // 1E8 itself is refused, so 99999999.99 is the largest price that gets through.
        if (priceValue >= 1E8) {
            Toast.makeText(getActivity(), "价格不能超过99999999.99", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isTwoDecimalPlaces(price)) {
            Toast.makeText(getActivity(), "价格只能输入到小数点后两位", Toast.LENGTH_SHORT).show();
            return;
        }
        String num = numEt.getText().toString();
        if (TextUtils.isEmpty(num)) {
            Toast.makeText(getActivity(), "请输入数量", Toast.LENGTH_SHORT).show();
            return;
        }
        // Quantity must parse as an int: "0" is refused, and "1.5" or a number beyond the int
        // range fails parsing and gets the correct-quantity message.
        try {
            if (Integer.parseInt(num) == 0) {
                Toast.makeText(getActivity(), "数量不能为0", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), "请输入正确的数量", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the chosen area is required here; address detail, product name, warehouse and memo
        // may be blank and are then sent as empty strings.
        if (TextUtils.isEmpty(addressTv.getText().toString())) {
            Toast.makeText(getActivity(), "请选择交货地点", Toast.LENGTH_SHORT).show();
            return;
        }
        requestParams.put("price", price);
        requestParams.put("number", num);
        requestParams.put("address", addressInfoEt.getText().toString());
        requestParams.put("pinpai", productNameEt.getText().toString());
        requestParams.put("wareHouse", warehouseEt.getText().toString());
        requestParams.put("Memo", memoEt.getText().toString().trim());
        requestParams.put("urtext", "搜脉");
        // purchasetype "2" marks the listing as supply on the shared release endpoint; urtext is
        // always sent as the same fixed value.
        requestParams.put("purchasetype", "2");
        HttpManager.getInstance().postForm(ApiUrls.RELEASE_PURCHASE_URL, requestParams, getActivity(), new ResponseCallback<CommonListBean>() {
            @Override
            public void onSuccess(CommonListBean bean) {
                // Only a success flag together with return code "1" shows the server's message and
                // closes the host activity; getActivity() is tested because the fragment may have
                // been detached while the request ran.
                if (bean != null && bean.isIsSuccess() && "1".equals(bean.getReturnCode()) && getActivity() != null) {
                    Toast.makeText(getActivity(), String.valueOf(bean.getMessage()), Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Counts the digits after the first dot: "3.14" splits into "3" and "14" and passes, "3.141"
     * has three and fails, "5" has no dot and passes, and "5." also passes because split drops the
     * empty last piece.
     */
    private boolean isTwoDecimalPlaces(String number) {
        String[] split = number.split("\\.");
        return split.length <= 1 || split[1].length() <= 2;
    }

    /**
     * Only fills the local variety table; no picker is opened, so the user taps the field again
     * once the rows are saved. An empty or unsuccessful reply leaves the table as it was.
     */
    private void loadVarieties() {
        HttpManager.getInstance().get(ApiUrls.HG_VARIETIES_URL, new ResponseCallback<CommonListBean<CommonTypeBean<HGVaritesBean>>>() {
            @Override
            public void onSuccess(CommonListBean<CommonTypeBean<HGVaritesBean>> bean) {
                if (bean != null && bean.isIsSuccess() && bean.getTypes() != null && bean.getTypes().getDataList() != null
                        && bean.getTypes().getDataList().size() > 0) {
                    HGVartesDBManager.getManager().saveVarList(new ArrayList<HGVaritesBean>(bean.getTypes().getDataList()));
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Same pattern for manufacturers: fills the local table so the next tap on the field finds
     * rows.
     */
    private void loadManufactures() {
        HttpManager.getInstance().get(ApiUrls.HG_MANUFACTURERS_URL, new ResponseCallback<CommonListBean<CommonTypeBean<HGManuesBean>>>() {
            @Override
            public void onSuccess(CommonListBean<CommonTypeBean<HGManuesBean>> bean) {
                if (bean != null && bean.isIsSuccess() && bean.getTypes() != null && bean.getTypes().getDataList() != null
                        && bean.getTypes().getDataList().size() > 0) {
                    HGManuesDBManager.getManager().saveHGManuesBeanList(new ArrayList<HGManuesBean>(bean.getTypes().getDataList()));
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Same pattern for grades; no manufacturer is passed to the download, and onClick filters by
     * enterpriseId when it reads the table back.
     */
    private void loadProducts() {
        HttpManager.getInstance().get(ApiUrls.HG_PRODUCTS_URL, new ResponseCallback<CommonListBean<CommonTypeBean<HGProductBean>>>() {
            @Override
            public void onSuccess(CommonListBean<CommonTypeBean<HGProductBean>> bean) {
                if (bean != null && bean.isIsSuccess() && bean.getTypes() != null && bean.getTypes().getDataList() != null
                        && bean.getTypes().getDataList().size() > 0) {
                    HGProductDBManager.getManager().saveHGProductBeanList(new ArrayList<HGProductBean>(bean.getTypes().getDataList()));
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Starts ChooseListActivity over the given labels; its answer comes back to onActivityResult
     * under requestCode, with the chosen position in the "data" extra.
     */
    private void choose(String[] items, String title, int requestCode) {
        Intent intent = new Intent(getActivity(), ChooseListActivity.class);
        intent.putExtra(ChooseListActivity.EXTRA_DATA, items);
        intent.putExtra(ChooseListActivity.EXTRA_TITLE, title);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: a null Intent ends handling, and a missing "data" extra
        // yields -1, which every list case ignores.
        if (data == null) {
            return;
        }
        int select = data.getIntExtra("data", -1);
        switch (requestCode) {
            case 401:
                if (select != -1) {
                    // The position refers to varietyList as it was when the picker opened;
                    // position 2, for example, takes the third variety's name as the label and its
                    // vid as categoryId.
                    categoryTv.setText(varietyList.get(select).getMaterialName());
                    requestParams.put("categoryId", "" + varietyList.get(select).getVid());
                }
                break;
            case 402:
                if (select != -1) {
                    manufactorTv.setText(manufactureList.get(select).getEnterpriseName());
                    enterpriseId = manufactureList.get(select).getMid();
                    requestParams.put("enterpriseId", enterpriseId);
                    // The grade belongs to the manufacturer, so a new manufacturer clears it.
                    gradeTv.setText("");
                    requestParams.remove("brandId");
                }
                break;
            case 403:
                if (select != -1) {
                    gradeTv.setText(brandList.get(select).getBrandName());
                    requestParams.put("brandId", "" + brandList.get(select).getId());
                }
                break;
            case 404:
                if (select != -1) {
                    currencyTv.setText(currencies[select]);
                    // The code is stored rather than the label: "人民币" becomes "1" and "美元" becomes
                    // "2".
                    requestParams.put("Currency", "人民币".equals(currencies[select]) ? "1" : "2");
                }
                break;
            case 405:
                // The area picker returns ids and names instead of a position; nothing changes
                // unless a city id came back, and the label reads areaName, " - ", cityName.
                String cityId = data.getStringExtra("cityID");
                if (StringUtils.isNotEmpty(cityId)) {
                    requestParams.put("areaId", cityId);
                    addressTv.setText(data.getStringExtra("areaName") + " - " + data.getStringExtra("cityName"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gonghuo_category_tv:
                // The table is read again on every tap, so rows saved by an earlier download
                // appear as soon as the field is tapped again.
                varietyList = HGVartesDBManager.getManager().queryVarList();
                if (varietyList.isEmpty()) {
                    Toast.makeText(getActivity(), "未检索到品种", Toast.LENGTH_SHORT).show();
                    loadVarieties();
                } else {
                    String[] names = new String[varietyList.size()];
                    for (int i = 0; i < varietyList.size(); i++) {
                        names[i] = varietyList.get(i).getMaterialName();
                    }
                    choose(names, "请选择品种", 401);
                }
                break;
            case R.id.gonghuo_manufactor_tv:
                manufactureList = HGManuesDBManager.getManager().queryHGManuesBeanList();
                if (manufactureList.isEmpty()) {
                    Toast.makeText(getActivity(), "未检索到厂家", Toast.LENGTH_SHORT).show();
                    loadManufactures();
                } else {
                    String[] names = new String[manufactureList.size()];
                    for (int i = 0; i < manufactureList.size(); i++) {
                        names[i] = manufactureList.get(i).getEnterpriseName();
                    }
                    choose(names, "请选择厂家", 402);
                }
                break;
            case R.id.gonghuo_grade_tv:
                // Breaking out right after the prompt means no grade rows are read while no
                // manufacturer is chosen.
                if (StringUtils.isEmpty(enterpriseId)) {
                    Toast.makeText(getActivity(), "请选择厂家", Toast.LENGTH_SHORT).show();
                    break;
                }
                brandList = HGProductDBManager.getManager().queryHGProductBeanList(enterpriseId);
                if (brandList.isEmpty()) {
                    Toast.makeText(getActivity(), "未检索到牌号", Toast.LENGTH_SHORT).show();
                    loadProducts();
                } else {
                    String[] names = new String[brandList.size()];
                    for (int i = 0; i < brandList.size(); i++) {
                        names[i] = brandList.get(i).getBrandName();
                    }
                    choose(names, "请选择牌号", 403);
                }
                break;
            case R.id.gonghuo_currency_tv:
                choose(currencies, "请选择币种", 404);
                break;
            case R.id.gonghuo_adress_tv:
                startActivityForResult(new Intent(getActivity(), AreaOrTypesSLListActivity.class), 405);
                break;
            case R.id.gonghuo_btn:
                // Logged-out users get the standard login dialog instead of the field checks.
                if (MChatApplication.getInstance().isLogin) {
                    submitSupply();
                } else {
                    AppUtils.showDefaultLoginDialog(getActivity());
                }
                break;
            default:
                break;
        }
    }
}
