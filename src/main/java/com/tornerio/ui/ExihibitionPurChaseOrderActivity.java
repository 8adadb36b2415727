/*
 * Shows the signed-in user's purchase orders as a paged list that can be filtered by industry.
 * onCreate builds the views, requests page 1 and then builds the industry list from the
 * application-wide categories. loadOrders sends a GET request built from dataType, the session
 * customer id, a value taken from areaName and pageIndex. Its callback either replaces or extends
 * dataList, or shows the empty layout. Scrolling to the end fetches the next page, and choosing an
 * industry restarts at page 1. The adapter draws each row by matching the row's data type to an
 * industry id, then picks the icon, title fields and units from that industry's name.
 */
package com.tornerio.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.IndestryBean;
import com.tornerio.bean.PurchaseBean;
import com.tornerio.bean.response.NewProductIndexResponse;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.popup.IndustryPopup;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

/**
 * 展会 个人中心 我的采购
 */

public class ExihibitionPurChaseOrderActivity extends CommonBaseActivity implements View.OnClickListener, SoleRecyclerView.LoadMoreListener {


    private TextView titleText;
    private ImageView backImage;


    private RelativeLayout emptyLayout;
    private SoleRecyclerView recyclerView;

    /**
     * Backing list shared with the adapter. Requests clear and refill this same instance, so the
     * adapter sees the change after refresh().
     */
    private ArrayList<PurchaseBean.TypesBean.DataListBean> dataList;
    private PurchaseOrderAdapter adapter;

    private LoadingDialog3 loadingDialog;


    /**
     * 1-based page number sent as PageIndex. onLoadMore raises it, a failed load-more lowers it
     * again, and a new industry choice resets it to 1.
     */
    private int pageIndex = 1;
    private User currentUser;
    private TextView filterText;
    /**
     * Industry id sent as dataType. The initial "0" matches the id of the "所有" entry built in
     * loadIndustryTypes, so the first request covers all industries.
     */
    private String dataType = "0";
    private String industryName;
    /**
     * Filled once by loadIndustryTypes. It is used both as the popup's choices and as the
     * id-to-name table the adapter uses to style each row.
     */
    private ArrayList<IndestryBean.TypesBean.DataListBean> industryTypes = new ArrayList<>();
    /**
     * Filter text passed to the popup. loadOrders turns it into the yearFilter query value; an
     * empty string or "全部" sends an empty value.
     */
    private String areaName = "";
    /**
     * Set on the first load-more. While true, a page other than 1 is appended to dataList instead
     * of replacing it.
     */
    private boolean isLoadingMore;
    private ArrayList<NewProductIndexResponse.TypesBean.IndustryBean> industryList = new ArrayList<>();
    private ArrayList<String> selectedFilters = new ArrayList<>();
    private IndustryPopup filterPopup;

    private final int  yearFilter = 666;
    private final int codeSeven = 777;
    private final int codeEight = 888;
    private final int codeNine = 999;
    private final int defaultCode = 0;


    /**
     * Builds the filter choices: a synthetic "所有" entry with id 0 comes first, then one entry for
     * each shared industry whose category type is 1. Entries are appended to industryTypes rather
     * than replacing it, so calling this twice would list every industry twice.
     */
    private void loadIndustryTypes() {
        this.industryList = MChatApplication.getInstance().industryList;

        ArrayList<IndestryBean.TypesBean.DataListBean> newIndustries = new ArrayList<>();

        IndestryBean.TypesBean.DataListBean allIndustry = new IndestryBean.TypesBean.DataListBean();
        allIndustry.setId(defaultCode);
        allIndustry.setIndustryName("所有");
        newIndustries.add(allIndustry);

        for (int industryIndex = 0; industryIndex < this.industryList.size(); industryIndex++) {
            if (1 == this.industryList.get(industryIndex).getCategoryType()) {
                IndestryBean.TypesBean.DataListBean industryItem = new IndestryBean.TypesBean.DataListBean();
                industryItem.setId(this.industryList.get(industryIndex).getO2OBigCategroyId());
                industryItem.setIndustryName(this.industryList.get(industryIndex).getCategoryname());
                industryItem.setCatogeryImg(this.industryList.get(industryIndex).getCategoryimg());
                newIndustries.add(industryItem);
            }
        }

        this.industryTypes.addAll(newIndustries);
    }

    /**
     * Requests one page of at most 10 orders for the current dataType and year text. The result is
     * merged in the callback below, never in the caller.
     */
    private void loadOrders() {

        // the year filter text ends with a unit character, which is cut off
        String selectedYear = StringUtils.isNotEmpty(areaName) && !areaName.equals("全部") ? areaName.substring(0, areaName.length() - 1) : "";

        currentUser = UserDBManager.getManager().getCurrentUser();
        String requestUrl = ApiUrls.MY_PURCHASE_URL + "&dataType=" + dataType + "&accountId=" + UserSession.getInstance().userCustomerId + "&yearFilter=" + selectedYear + "&PageIndex=" + pageIndex + "&PageSize=10";
        Logger.info("msg", ">>>>>>>>>==="+requestUrl);
        HttpManager.getInstance().get(requestUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object purchaseBean) {
                handleResult((PurchaseBean) purchaseBean);
            }

            @Override
            public void onError() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Ends the list's loading state even on failure, so another load-more can start.
                recyclerView.finishLoading(pageIndex);
                // Rolls back the page that failed so the next scroll asks for it again. For
                // example, a failure fetching page 3 leaves pageIndex at 2, and the next
                // onLoadMore retries 3. Page 1 is never decremented.
                if (isLoadingMore && pageIndex > 1) {
                    pageIndex--;
                }
                Toast.makeText(ExihibitionPurChaseOrderActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            // A page counts as data only if the response succeeded and has a non-empty data list;
            // anything else is treated as the end of the data.
            public void handleResult(PurchaseBean purchaseBean) {

                if (purchaseBean != null && purchaseBean.isIsSuccess() && purchaseBean.getTypes() != null && purchaseBean.getTypes().getDataList().size() > 0) {
                    // A first load or a filter change (pageIndex reset to 1) replaces the rows. A
                    // later page while loading more is appended.
                    if (!isLoadingMore || pageIndex == 1) {
                        dataList.clear();
                    }
                    dataList.addAll(purchaseBean.getTypes().getDataList());

                    if (dataList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        adapter.refresh();
                        recyclerView.finishLoading(pageIndex);
                    }
                } else {
                    // An empty or failed page past page 1 keeps the rows already shown. On page 1
                    // it hides the list and shows the empty layout instead.
                    recyclerView.finishLoading(pageIndex);
                    if (pageIndex == 1) {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


    }

    /**
     * Binds one order to item_purchase_order_layout. The row's look depends on the industry name
     * found for its data type.
     */
    private class PurchaseOrderAdapter extends BaseRecyclerAdapter<PurchaseBean.TypesBean.DataListBean> {
        public PurchaseOrderAdapter(Context context, int layoutId, ArrayList<PurchaseBean.TypesBean.DataListBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, int position, PurchaseBean.TypesBean.DataListBean dataListBean) {
            // Missing name fields are replaced with empty strings on the bean itself, so the
            // concatenated titles below never contain "null".
            if (StringUtils.isNotEmpty(String.valueOf(dataListBean.getDatatype()))) {
                if (StringUtils.isEmpty(dataListBean.getBrandName())) {
                    dataListBean.setBrandName("");
                }
                if (StringUtils.isEmpty(dataListBean.getMaterialName())) {
                    dataListBean.setMaterialName("");
                }
                if (StringUtils.isEmpty(dataListBean.getProductName())) {
                    dataListBean.setProductName("");
                }
                if (StringUtils.isEmpty(dataListBean.getEnterpriseName())) {
                    dataListBean.setEnterpriseName("");
                }

                // Scans every industry for the one whose id equals the row's data type. If none
                // matches, the icon, title, quantity and price views are left unset by this block.
                for (int i = 0; i < industryTypes.size(); i++) {
                    if (industryTypes.get(i).getId() == dataListBean.getDatatype()) {
                        if (industryTypes.get(i).getIndustryName() != null && industryTypes.get(i).getIndustryName().equals("煤炭")) {

                            holder.setImageResource(R.id.item_data_type, R.drawable.item_coal);

                            holder.setText(R.id.item_tv_data_type, dataListBean.getMaterialName() + "  " + dataListBean.getProductName());

                            holder.setText(R.id.item_order_number, "数量：" + String.valueOf(dataListBean.getNumber()) + " 吨");


                            // A price of exactly 0 is shown as "面议" instead of a number. The same
                            // rule is used for every industry below.
                            if (dataListBean.getPrice() == 0) {
                                holder.setText(R.id.item_order_price, "价格：面议");
                            } else {
                                holder.setText(R.id.item_order_price, "价格:" + AppUtils.formatDecimalTrimmed(dataListBean.getPrice()) + " 元/吨");
                            }


                        } else if (industryTypes.get(i).getIndustryName() != null && industryTypes.get(i).getIndustryName().equals("钢铁")) {

                            holder.setImageResource(R.id.item_data_type, R.drawable.item_steel);

                            holder.setText(R.id.item_tv_data_type, dataListBean.getMaterialName() + "  " + dataListBean.getProductName());

                            holder.setText(R.id.item_order_number, "数量：" + String.valueOf(dataListBean.getNumber()) + " 吨");



                            if (dataListBean.getPrice() == 0) {
                                holder.setText(R.id.item_order_price, "价格：面议");
                            } else {
                                holder.setText(R.id.item_order_price, "价格:" + AppUtils.formatDecimalTrimmed(dataListBean.getPrice()) + " 元/吨");
                            }

                        } else if (industryTypes.get(i).getIndustryName() != null && industryTypes.get(i).getIndustryName().equals("塑料")) {

                            holder.setImageResource(R.id.item_data_type, R.drawable.item_plastic);

                            // Plastic rows build their title from material, enterprise and brand
                            // instead of material and product.
                            holder.setText(R.id.item_tv_data_type, dataListBean.getMaterialName() + "  " + dataListBean.getEnterpriseName() + "  " + dataListBean.getBrandName());

                            holder.setText(R.id.item_order_number, "数量：" + String.valueOf(dataListBean.getNumber()) + " 吨");


                            if (dataListBean.getPrice() == 0) {
                                holder.setText(R.id.item_order_price, "价格：面议");
                            } else {
                                holder.setText(R.id.item_order_price, "价格:" + AppUtils.formatDecimalTrimmed(dataListBean.getPrice()) + " 元/吨");
                            }

                        } else if (industryTypes.get(i).getIndustryName() != null && industryTypes.get(i).getIndustryName().equals("化工")) {

                            holder.setImageResource(R.id.item_data_type, R.drawable.item_chemicals);

                            holder.setText(R.id.item_tv_data_type, dataListBean.getMaterialName() + "  " + dataListBean.getProductName() + "  " + dataListBean.getBrandName());

                            holder.setText(R.id.item_order_number, "数量：" + String.valueOf(dataListBean.getNumber()) + " 吨");


                            if (dataListBean.getPrice() == 0) {
                                holder.setText(R.id.item_order_price, "价格：面议");
                            } else {
                                holder.setText(R.id.item_order_price, "价格:" + AppUtils.formatDecimalTrimmed(dataListBean.getPrice()) + " 元/吨");
                            }

                        } else if (industryTypes.get(i).getIndustryName() != null && industryTypes.get(i).getIndustryName().equals("电子")) {

                            holder.setImageResource(R.id.item_data_type, R.drawable.item_electronics);

                            // Electronics is the only industry counted in pieces, both in the
                            // quantity and in the price unit.
                            holder.setText(R.id.item_tv_data_type, dataListBean.getProductName() + "  " + dataListBean.getEnterpriseName());

                            holder.setText(R.id.item_order_number, "数量：" + String.valueOf(dataListBean.getNumber()) + " pcs");


                            if (dataListBean.getPrice() == 0) {
                                holder.setText(R.id.item_order_price, "价格：面议");
                            } else {
                                holder.setText(R.id.item_order_price, "价格:" + AppUtils.formatDecimalTrimmed(dataListBean.getPrice()) + " 元/pcs");
                            }

                        }
                    }
                }

                if (yearFilter == dataListBean.getDatatype()){

                }

            }
            // An empty delivery area is shown as "--" so the label is never blank.
            if (TextUtils.isEmpty(dataListBean.getAreaAddress())) {
                holder.setText(R.id.item_order_deal_addres, "交割地：--");
            } else {
                holder.setText(R.id.item_order_deal_addres, "交割地：" + dataListBean.getAreaAddress());
            }

            if (StringUtils.isNotEmpty(dataListBean.getStatus())) {
                holder.setText(R.id.item_order_status, dataListBean.getStatus());
            }
            String dateTime = dataListBean.getCreateTime();
            // Keeps the text up to two characters past the last '/', dropping what follows. For
            // example "x/y/zz 12" becomes "x/y/zz".
            String lowerTime = dateTime.substring(0, dateTime.lastIndexOf("/") + 3);
            holder.setText(R.id.item_order_time, "发布时间：" + lowerTime);
        }

    }

    /**
     * Creates dataList before the adapter so both share the same list, and registers this activity
     * for back, filter clicks and load-more callbacks.
     */
    private void initViews() {

        dataList = new ArrayList<>();

        loadingDialog = new LoadingDialog3(this);

        titleText = (TextView) findViewById(R.id.back_name);
        titleText.setText("我的采购");
        // Matches the name of the first filter entry, so the popup first shows "所有" as the current
        // choice.
        industryName = "所有";

        backImage = (ImageView) findViewById(R.id.imageView_back);
        backImage.setOnClickListener(this);

        emptyLayout = (RelativeLayout) findViewById(R.id.selling_empty_layout);
        emptyLayout.setVisibility(View.GONE);


        recyclerView = (SoleRecyclerView) findViewById(R.id.exhibition_recyclerview);
        adapter = new PurchaseOrderAdapter(this, R.layout.item_purchase_order_layout, dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnAdapterLoadingListener(this);

        filterText = (TextView) findViewById(R.id.title_right_tv);
        filterText.setText("筛选");
        filterText.setOnClickListener(this);

    }

    @Override
    public void onLoadMore() {
        isLoadingMore = true;
        pageIndex++;
        loadOrders();

    }

    @Override
    public void onAtTopChanged(boolean atTop) {

    }

    /**
     * Applies a chosen industry by storing its name and id, then reloads from page 1 so the list
     * is replaced. A null item keeps the previous industry but still reloads. The year argument is
     * not used here.
     */
    public void onIndustrySelected(String year, IndestryBean.TypesBean.DataListBean industryItem) {
        if (StringUtils.isNotEmpty(industryItem)) {
            industryName = industryItem.getIndustryName();
            dataType = "" + industryItem.getId();
        }
        pageIndex = 1;
        loadOrders();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.title_right_tv:
                // A new popup is built on every click with the current choices, area text and
                // industry name.
                filterPopup = new IndustryPopup(this, selectedFilters, industryTypes, areaName, industryName, "0");
                filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                filterPopup.showAsDropDown(filterText);
                filterPopup.update();

                // Resets the list's previous-total count to zero before a new filter produces a
                // fresh result set.
                recyclerView.setPreviousTotal(0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibition_personal_order_layout);

        // Views must exist before loadOrders, because its callback writes to recyclerView,
        // emptyLayout and adapter.
        initViews();
        loadOrders();
        loadIndustryTypes();
    }
}
