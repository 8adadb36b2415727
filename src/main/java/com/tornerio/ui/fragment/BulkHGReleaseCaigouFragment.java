/*
 * Collects a purchase request through a form and posts it to the release-purchase endpoint.
 * Variety, manufacturer, grade, currency and delivery area are picked in chooser activities under
 * request codes 401 to 405, and each result puts display text on a view and an id into
 * requestParams. The chooser lists are read from local database managers. When a list is empty,
 * the matching remote list is fetched and written to the database on saveExecutor, so it is only
 * available on a later tap. Grade depends on manufacturer: enterpriseId must be set first, and
 * picking a manufacturer clears the grade.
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
import com.tornerio.bean.VerietiesItemBean;
import com.tornerio.ui.AreaOrTypesSLListActivity;
import com.tornerio.ui.ChooseListActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 现货发布采购
 */
public class BulkHGReleaseCaigouFragment extends BulkCaigouOrSupplyFragment implements View.OnClickListener {
    /**品种选择*/
    private TextView categoryTv;
    /**厂家*/
    private TextView manufactorTv;
    /**牌号*/
    private TextView gradeTv;
    /**币种*/
    private TextView currencyTv;
    /**地址*/
    private TextView addressTv;
    /**品牌名称*/
    private EditText productNameEt;
    /**价格*/
    private EditText priceEt;
    /**数量*/
    private EditText numEt;
    /**仓库*/
    private EditText warehouseEt;
    /**详细地址*/
    private EditText addressInfoEt;

    /**发布*/
    private TextView submitBtn;

    /**
     * Stays null until the manufacturer chooser is first opened or a 402 result arrives. The index
     * returned by that chooser refers to this list's order.
     */
    private List<HGManuesBean> manufactureList;

    /**
     * Holds the grades of the current enterpriseId. It is re-queried each time the grade chooser
     * opens, so a 403 index matches the array that was shown.
     */
    private List<HGProductBean> brandList;

    /**
     * Position 0 maps to currency code "1" and position 1 to "2" in the 404 result handler.
     */
    private String[] currencies = new String[]{"人民币", "美元"};
    private ArrayList<VerietiesItemBean.TypesBean.DataListBean> typeList = new ArrayList<>();

    /**
     * Starts empty rather than null, so the 401 handler checks isEmpty() to decide whether to
     * reload it from the database.
     */
    private List<HGVaritesBean> varietyList = new ArrayList<>();
    /**
     * 请求参数
     */
    private Map<String, String> requestParams = new HashMap<>();

    //保存品种id,参数
    private String categoryId="";
    //保存厂家id
    private String enterpriseId="";

    private  String tempValue="";
    /**
     * A single thread runs the database writes in submission order, so two saves of the same list
     * cannot interleave.
     */
    ExecutorService saveExecutor = Executors.newSingleThreadExecutor();
    /**
     * 发布采购
     */
    private void submitRelease() {
        // This login check runs even though the submit button has already checked
        // MChatApplication's isLogin, because the request also needs the customer id.
        if (TextUtils.isEmpty(UserSession.getInstance().userCustomerId)){
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // requestParams lives as long as the fragment and is never cleared. A value put before a
        // failed check stays there until the next attempt overwrites it.
        requestParams.put("createUserId", UserSession.getInstance().userCustomerId);
        if (TextUtils.isEmpty(categoryTv.getText().toString())){
            Toast.makeText(getActivity(), "请选择品种", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(manufactorTv.getText().toString())){
            Toast.makeText(getActivity(), "请选择厂家", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(gradeTv.getText().toString())){
            Toast.makeText(getActivity(), "请选择牌号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(currencyTv.getText().toString())){
            Toast.makeText(getActivity(), "请选择币种", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty price field is sent as "0" instead of being rejected.
        String et = "0";
        if(StringUtils.isNotEmpty(priceEt.getText().toString())){
            et = priceEt.getText().toString();
        }
        // The price is stored before it is validated. A failing value is replaced on the next
        // submit before any request is sent.
        requestParams.put("price", et);
        // Fails if the price is ≥ 1E8, before the decimal check runs, so 99999999.99 passes and
        // 100000000 is rejected. An empty field has already become "0" here, so it passes both
        // price checks. Input that is not a number is rejected with a message.
        double priceValue;
        try {
            priceValue = Double.parseDouble(et);
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), "请输入正确的价格", Toast.LENGTH_SHORT).show();
            return;
        }
        if (priceValue>=1E8){
            Toast.makeText(getActivity(), "价格不能超过99999999.99", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!isValidPrice(et)){
            Toast.makeText(getActivity(), "价格只能输入到小数点后两位", Toast.LENGTH_SHORT).show();
            return;
        }
        // Quantity must parse as an int. Decimals such as "2.5", and values above
        // Integer.MAX_VALUE, fall into the NumberFormatException branch below.
        String num = numEt.getText().toString();
        if (TextUtils.isEmpty(num)){
            Toast.makeText(getActivity(), "请输入数量",Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            if (Integer.parseInt(num)==0){
                Toast.makeText(getActivity(), "数量不能为0", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), "请输入正确的数量", Toast.LENGTH_SHORT).show();
            return;
        }

        // The check uses the chosen area label, while the free-text detail address below is sent
        // even when empty.
        String address = addressTv.getText().toString();
        if (TextUtils.isEmpty(address)){
            Toast.makeText(getActivity(), "请选择交货地点", Toast.LENGTH_SHORT).show();
            return;
        }
      // The "address" parameter carries the typed detail text. The chosen area travels separately
      // as areaId, set in the 405 handler.
      requestParams.put("address", addressInfoEt.getText().toString());
        requestParams.put("number", numEt.getText().toString());
          requestParams.put("pinpai", productNameEt.getText().toString());
          requestParams.put("wareHouse", warehouseEt.getText().toString());
        requestParams.put("urtext", "搜脉");
        requestParams.put("purchasetype", "1");

        // categoryId, enterpriseId, brandId and Currency come from earlier chooser results. The
        // checks above only test the shown texts, so these keys hold whatever the last results
        // stored.
        HttpManager.getInstance().postForm(ApiUrls.RELEASE_PURCHASE_URL, requestParams, getActivity(), new ResponseCallback() {
            public void handleResponse(CommonListBean bean) {
                // The screen closes only when the response says success and returnCode is "1".
                // Any other result leaves the form open and shows a message.
                if (bean != null && bean.isIsSuccess() && "1".equals(bean.getReturnCode())) {
                    Toast.makeText(getActivity(), bean.getMessage().toString(), Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else if (getActivity() != null) {
                    // A null message from the server falls back to the same text that onError
                    // shows.
                    String message = bean != null && bean.getMessage() != null ? String.valueOf(bean.getMessage()) : "发布失败";
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "发布失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Object o) {
                // HttpManager passes the parsed body as Object, so it is cast to CommonListBean
                // before handling.
                handleResponse((CommonListBean) o);
            }
        });
    }

    /**
     * Must run before any click or result handler, because each of them dereferences these fields.
     */
    private void bindViews(View view) {
        categoryTv = (TextView) view.findViewById(R.id.ciagou_category_tv);
        categoryTv.setOnClickListener(this);

        manufactorTv = (TextView) view.findViewById(R.id.ciagou_manufactor_tv);
        manufactorTv.setOnClickListener(this);

        gradeTv = (TextView) view.findViewById(R.id.ciagou_grade_tv);
        gradeTv.setOnClickListener(this);

        currencyTv = (TextView) view.findViewById(R.id.ciagou_currency_tv);
        currencyTv.setOnClickListener(this);

        addressTv = (TextView) view.findViewById(R.id.ciagou_adress_tv);
        addressTv.setOnClickListener(this);

        productNameEt = (EditText) view.findViewById(R.id.ciagou_product_name_tv);
         priceEt = (EditText) view.findViewById(R.id.ciagou_price_tv);
        numEt = (EditText) view.findViewById(R.id.ciagou_num_tv);
           warehouseEt = (EditText) view.findViewById(R.id.ciagou_warehouse_tv);
           addressInfoEt = (EditText) view.findViewById(R.id.ciagou_addressinfomation_tv);
        // The time row and its divider are hidden, so this screen never collects a time.
        View tempView = view.findViewById(R.id.fragment_hg_ciagou_time_layout);
        tempView.setVisibility(View.GONE);

        View lineView = view.findViewById(R.id.ciagou_line);
        lineView.setVisibility(View.GONE);

        // The shared layout's button is relabelled here, and its click goes to onClick, which
        // checks login before submitting.
        submitBtn = (TextView) view.findViewById(R.id.ciagou_btn);
        submitBtn.setText("发布需求");
        submitBtn.setOnClickListener(this);

    }

    /**
     * Only digits after the first dot are counted. "12.345" splits into ["12","345"] and fails
     * because 3 > 2. "12.5" and "12" pass, and so does "12." because split drops the trailing
     * empty part.
     */
    private boolean isValidPrice(String str){
        boolean valid = true;
        String[] temp = str.split("\\.");
        if(temp!=null && temp.length>1){
            if(temp[1].length()>2){
                valid = false;
            }
        }
        return valid;
    }
    /*
      * 获取品种数据
      * */
    private void loadVarieties() {
        // The only effect is the database write. The open chooser is not refreshed, so the user
        // must tap the variety field again to see the fetched list.
        HttpManager.getInstance().get(ApiUrls.HG_VARIETIES_URL, new ResponseCallback() {
            public void handleResponse(CommonListBean<CommonTypeBean<HGVaritesBean>> bean) {
                // Nothing is saved on a failed, empty or malformed response, which leaves the
                // database as it was.
                if (!(bean == null || !bean.isIsSuccess() || bean.getTypes() == null
                        || bean.getTypes().getDataList() == null || bean.getTypes().getDataList().size() <= 0)) {
                    // The data is copied into a new list before being handed to the background
                    // thread.
                    final List<HGVaritesBean> dataList = new ArrayList<>();
                    dataList.addAll(bean.getTypes().getDataList());
                    saveExecutor.submit(new Runnable() {
                        @Override
                        public void run() {
                            HGVartesDBManager.getManager().saveVarList(dataList);

                        }
                    });
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((CommonListBean) o);
            }
        });
    }
    /**
     * Fetches every grade, not only those of the current manufacturer. The database query in the
     * grade click handler filters them by enterpriseId.
     */
    private void loadProducts() {
        HttpManager.getInstance().get(ApiUrls.HG_PRODUCTS_URL, new ResponseCallback() {
            public void handleResponse(CommonListBean<CommonTypeBean<HGProductBean>> bean) {
                if (!(bean == null || !bean.isIsSuccess() || bean.getTypes() == null
                        || bean.getTypes().getDataList() == null || bean.getTypes().getDataList().size() <= 0)) {

                    final List<HGProductBean> dataList = new ArrayList<>();
                    dataList.addAll(bean.getTypes().getDataList());
                    saveExecutor.submit(new Runnable() {
                        @Override
                        public void run() {
                            HGProductDBManager.getManager().saveHGProductBeanList(dataList);
                        }
                    });

                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((CommonListBean) o);
            }
        });
    }
    /**
     * Called when the manufacturer table is empty. The user sees "未检索到厂家" and must tap again after
     * the save finishes.
     */
    private void loadManufactures() {
        HttpManager.getInstance().get(ApiUrls.HG_MANUFACTURERS_URL, new ResponseCallback() {
            public void handleResponse(CommonListBean<CommonTypeBean<HGManuesBean>> bean) {
                if (!(bean == null || !bean.isIsSuccess() || bean.getTypes() == null
                        || bean.getTypes().getDataList() == null || bean.getTypes().getDataList().size() <= 0)) {

                    final List<HGManuesBean> dataList = new ArrayList<>();
                    dataList.addAll(bean.getTypes().getDataList());
                    saveExecutor.submit(new Runnable() {
                        @Override
                        public void run() {
                            HGManuesDBManager.getManager().saveHGManuesBeanList(dataList);
                        }
                    });

                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((CommonListBean) o);
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled chooser usually returns no Intent, and that case leaves every selection
        // unchanged.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 401: //品种类型
                // "data" is the position picked in the chooser's string array, or -1 when none was
                // picked.
                int keySelect = data.getIntExtra("data", -1);//品种
                // The list may be empty here if the fragment was recreated while the chooser was
                // open. It is then reloaded from the database so the index still resolves.
                if (varietyList.isEmpty()) {
                    varietyList = HGVartesDBManager.getManager().queryVarList();
                }
                if (keySelect != -1) {
                    categoryTv.setText(varietyList.get(keySelect).getMaterialName());
                    requestParams.put("categoryId", "" + varietyList.get(keySelect).getVid());
                     categoryId=varietyList.get(keySelect).getVid();
                }
                break;

            case 402://厂家
                int factorySelect = data.getIntExtra("data", -1);//厂家
                // After recreation this list is null, so it is re-read. The index stays valid only
                // if the table did not change while the chooser was open.
                if (manufactureList == null) {
                    manufactureList = HGManuesDBManager.getManager().queryHGManuesBeanList();
                }
                if (factorySelect != -1) {
                    manufactorTv.setText(manufactureList.get(factorySelect).getEnterpriseName());
                    requestParams.put("enterpriseId", manufactureList.get(factorySelect).getMid());
                    enterpriseId=manufactureList.get(factorySelect).getMid();
                    // Changing manufacturer clears the grade text and brandId, so a grade of the
                    // previous manufacturer is never sent with the new enterpriseId.
                    gradeTv.setText("");
                    requestParams.put("brandId", null);
                }
                break;

            case 403://牌号
                int productSelect = data.getIntExtra("data", -1);//牌号
                // Queried with the enterpriseId restored in onViewCreated, which is why that id is
                // written in onSaveInstanceState.
                if (brandList == null) {
                    brandList = HGProductDBManager.getManager().queryHGProductBeanList(enterpriseId);
                }
                if (productSelect != -1) {
                    gradeTv.setText(brandList.get(productSelect).getBrandName());
                    requestParams.put("brandId", "" + brandList.get(productSelect).getId());
                }
                break;

            case 404: //币种
                String currencyCode= "";//币种
                int countrySelect = data.getIntExtra("data", -1);
                if (countrySelect != -1) {
                    // The code is taken from the currency label, so index 1 ("美元") becomes "2".
                    currencyCode=(currencies[countrySelect].equals("人民币")?"1":"2");
                    currencyTv.setText(currencies[countrySelect].toString());
                    requestParams.put("Currency", currencyCode);
                }
                break;
            case 405:
                // The city id is what goes into areaId. The label is written as area name, then "
                // - ", then city name.
                String countryId = data.getStringExtra("cityID");
                String countryName = data.getStringExtra("cityName");
                data.getStringExtra("areaId");
                String countryNameArea = data.getStringExtra("areaName");
                 requestParams.put("areaId", countryId);
                addressTv.setText(countryNameArea + " - " + countryName);
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ciagou_category_tv:
                // The variety table is re-read on every tap, so a list saved by an earlier
                // loadVarieties call appears here.
                varietyList=HGVartesDBManager.getManager().queryVarList();
                // The chooser still opens on this tap with the array built below, which is empty
                // when the table was empty.
                if(varietyList.size()==0){
                    loadVarieties();
                }
                String[] varietieStr =new String[varietyList.size()];
                for(int i=0;i<varietyList.size();i++){
                    varietieStr[i]=varietyList.get(i).getMaterialName();
                }
                Intent categoryIntent = new Intent(getActivity(), ChooseListActivity.class);
                categoryIntent.putExtra(ChooseListActivity.EXTRA_DATA, varietieStr);
                categoryIntent.putExtra(ChooseListActivity.EXTRA_TITLE, "请选择品种");
                startActivityForResult(categoryIntent, 401);
                break;

            case R.id.ciagou_manufactor_tv://厂家
                // The new empty list is immediately replaced by the database result.
                manufactureList=new ArrayList<HGManuesBean>();
                manufactureList=HGManuesDBManager.getManager().queryHGManuesBeanList();
                Logger.info("msg",">>>>>>>>>>>>>>>>>>>=mf=>"+manufactureList.size());
                // Unlike varieties, the manufacturer chooser opens only when the table has rows.
                // Otherwise a fetch starts.
                if(manufactureList.size()>0){
                    String[] ss = new String[manufactureList.size()];
                    for (int i = 0; i < manufactureList.size(); i++) {
                        ss[i] = manufactureList.get(i).getEnterpriseName();
                    }

                    Intent manufactorIntent = new Intent(getActivity(), ChooseListActivity.class);
                    manufactorIntent.putExtra(ChooseListActivity.EXTRA_DATA, ss);
                    manufactorIntent.putExtra(ChooseListActivity.EXTRA_TITLE, "请选择厂家");
                    startActivityForResult(manufactorIntent, 402);
                }else{
                    Toast.makeText(getActivity(),"未检索到厂家",Toast.LENGTH_SHORT).show();
                    //获取厂家
                    loadManufactures();
                }

                break;

            case R.id.ciagou_grade_tv://牌号
                /*需要先获取厂家信息*/
                if(StringUtils.isNotEmpty(enterpriseId)){

                    // Only grades of the chosen manufacturer are offered. The resulting index is
                    // applied to this same list in the 403 handler.
                    brandList=HGProductDBManager.getManager().queryHGProductBeanList(enterpriseId);
                    if(brandList.size()>0){
                        String[] ss = new String[brandList.size()];
                        for (int i = 0; i < brandList.size();i++){
                            ss[i] = brandList.get(i).getBrandName();
                        }
                        Intent intent = new Intent(getActivity(), ChooseListActivity.class);
                        intent.putExtra(ChooseListActivity.EXTRA_DATA, ss);
                        intent.putExtra(ChooseListActivity.EXTRA_TITLE, "请选择牌号");
                        startActivityForResult(intent, 403);

                    }else{
                        Toast.makeText(getActivity(),"未检索到牌号",Toast.LENGTH_SHORT).show();
                        // Fetches all grades. The next tap re-queries with the same enterpriseId.
                        loadProducts();
                    }


                }else{
                    Toast.makeText(getActivity(), "请选择厂家",Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.ciagou_currency_tv:
                // currencies is set when the fragment is created and again when this chooser opens.
                currencies = new String[]{"人民币", "美元"};
                Intent currencyIntent = new Intent(getActivity(), ChooseListActivity.class);
                currencyIntent.putExtra(ChooseListActivity.EXTRA_DATA, currencies);
                currencyIntent.putExtra(ChooseListActivity.EXTRA_TITLE, "请选择币种");
                startActivityForResult(currencyIntent, 404);
                break;
            case R.id.ciagou_adress_tv://id:405
                Intent addressIntent = new Intent(getActivity(), AreaOrTypesSLListActivity.class);
                startActivityForResult(addressIntent, 405);
                break;
            case R.id.ciagou_btn:
                // The app-wide isLogin flag decides between submitting and showing the login
                // dialog, so submitRelease's own customer-id check is a second gate.
                boolean islogin = MChatApplication.getInstance().isLogin;
                if (islogin) {
                    submitRelease();
                } else {
                    AppUtils.showDefaultLoginDialog(getActivity());
                }
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here. Views are looked up later in
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_hg_releasecaigou_layout, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // enterpriseId is the only selection written here. Restoring it lets the grade chooser
        // open without picking a manufacturer again.
        outState.putString("enterpriseId", enterpriseId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        if (savedInstanceState != null) {
            // Defaults to "" when the key is absent, matching the field's initial value that the
            // grade click handler tests.
            enterpriseId = savedInstanceState.getString("enterpriseId", "");
        }

    }
}
