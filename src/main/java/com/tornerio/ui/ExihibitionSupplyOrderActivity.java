/*
 * Shows the current user's supply records as a paged list that can be narrowed by industry and
 * year. onCreate sets up the views, requests page 1 and then builds the industry choices.
 * loadSupplyData builds a query from dataType, the customer id, the year filter and pageIndex, ten
 * rows per page, and fills supplyList, which the adapter draws. onLoadMore moves to the next page
 * and appends to the list. applyFilter is called with the popup's choice, resets to page 1 and so
 * replaces the list. The adapter looks up each record's datatype in industryItems to choose its
 * icon, text and unit.
 */
package com.tornerio.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.IndestryBean;
import com.tornerio.bean.SupplyBean;
import com.tornerio.bean.response.NewProductIndexResponse;
import com.tornerio.popup.IndustryPopup;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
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
 * Handles clicks on the back and filter controls, and takes load-more events from the recycler
 * view through onLoadMore.
 */
public class ExihibitionSupplyOrderActivity extends CommonBaseActivity implements View.OnClickListener, SoleRecyclerView.LoadMoreListener {

    /**
     * 页面标题
     */
    private TextView titleView;

    /**
     * 标题中的筛选按钮
     */
    private TextView filterTextView;

    /**
     * 返回按钮
     */
    private ImageView backImage;

    /**
     * 页面主体，RecyclerView适配器
     */
    private SupplyOrderAdapter adapter;

    /**
     * 供应数据集合
     */
    private ArrayList<SupplyBean.TypesBean.DataListBean> supplyList;

    /**
     * 行业筛选弹窗
     */
    private IndustryPopup filterPopup;

    /**
     * 当前选中的行业名称
     */
    private String selectedIndustry;

    /**
     * 加载状态对话框
     */
    private LoadingDialog3 loadingDialog;

    /**
     * 空数据提示区域
     */
    private RelativeLayout emptyLayout;

    /**
     * 页面主体，RecyclerView
     */
    private SoleRecyclerView recyclerView;

    /**
     * 加载更多标志
     */
    private boolean isLoadingMore;

    /**
     * 当前用户信息
     */
    private User currentUser;

    /**
     * 行业类型数据
     */
    private ArrayList<IndestryBean.TypesBean.DataListBean> industryItems = new ArrayList<>();

    /**
     * 全局行业数据列表
     */
    private ArrayList<NewProductIndexResponse.TypesBean.IndustryBean> industryList = new ArrayList<>();

    /**
     * 年份列表数据
     */
    private ArrayList<String> yearList = new ArrayList<>();

    /**
     * 行业数据类型标识
     */
    private String dataType;

    /**
     * 当前页码
     */
    private int pageIndex = 1;

    /**
     * 年份筛选条件
     */
    private String yearFilter = "";

    /**
     * 常量-参数1
     */
    private final int codeFirst = 666;

    /**
     * 常量-参数2
     */
    private final int codeSecond = 777;

    /**
     * 常量-参数3
     */
    private final int codeThird = 888;

    /**
     * 常量-参数4
     */
    private final int codeFourth = 999;

    /**
     * 常量-参数0
     */
    private final int codeZero = 0;

    /**
     * 供货列表适配器
     */
    private class SupplyOrderAdapter extends BaseRecyclerAdapter<SupplyBean.TypesBean.DataListBean> {

        /**
         * 构造函数
         *
         * @param context    上下文
         * @param layoutId   布局id
         * @param datas      集合数据
         */
        public SupplyOrderAdapter(Context context, int layoutId, ArrayList<SupplyBean.TypesBean.DataListBean> datas) {
            super(context, layoutId, datas);
        }

        /**
         * Fills one row. Empty name fields are first replaced with empty strings, so the joined
         * text below never prints them as null. The record's datatype is then compared with the id
         * of each entry in industryItems. A match named 煤炭, 钢铁, 塑料, 化工 or 电子 sets that industry's
         * icon, name line, quantity and price. A match with any other name, or no match at all,
         * leaves those four views unchanged.
         */
        @Override
        protected void convert(ViewHolder holder, int position, SupplyBean.TypesBean.DataListBean item) {
            // 处理品牌名称为空的情况
            if (StringUtils.isEmpty(item.getBrandName())) {
                item.setBrandName("");
            }

            // 处理材料名称为空的情况
            if (StringUtils.isEmpty(item.getMaterialName())) {
                item.setMaterialName("");
            }

            // 处理产品名称为空的情况
            if (StringUtils.isEmpty(item.getProductName())) {
                item.setProductName("");
            }

            // 处理企业名称为空的情况
            if (StringUtils.isEmpty(item.getEnterpriseName())) {
                item.setEnterpriseName("");
            }

            // 遍历行业类型
            for (int i = 0; i < industryItems.size(); i++) {
                if (industryItems.get(i).getId() == item.getDatatype()) {
                    if (industryItems.get(i).getIndustryName() != null && industryItems.get(i).getIndustryName().equals("煤炭")) {
                        holder.setImageResource(R.id.item_data_type, R.drawable.item_coal);
                        holder.setText(R.id.item_tv_data_type, item.getMaterialName() + "  " + item.getProductName());
                        holder.setText(R.id.item_order_number, "数量：" + String.valueOf(item.getNumber()) + " 吨");
                        // A price of 0 is shown as negotiable (价格：面议). Any other price is passed
                        // through formatDecimalTrimmed and followed by a per-ton unit.
                        holder.setText(R.id.item_order_price,item.getPrice() == 0 ? "价格：面议" : "价格:" + AppUtils.formatDecimalTrimmed(item.getPrice()) + " 元/吨");
                    } else {
                        if (industryItems.get(i).getIndustryName() != null && industryItems.get(i).getIndustryName().equals("钢铁")) {
                            holder.setImageResource(R.id.item_data_type, R.drawable.item_steel);
                            holder.setText(R.id.item_tv_data_type, item.getMaterialName() + "  " + item.getProductName());
                            holder.setText(R.id.item_order_number, "数量：" + String.valueOf(item.getNumber()) + " 吨");
                            holder.setText(R.id.item_order_price,item.getPrice() == 0 ? "价格：面议" : "价格:" + AppUtils.formatDecimalTrimmed(item.getPrice()) + " 元/吨");
                        } else {
                            if (industryItems.get(i).getIndustryName() != null && industryItems.get(i).getIndustryName().equals("塑料")) {
                                holder.setImageResource(R.id.item_data_type, R.drawable.item_plastic);
                                // Plastic rows show the enterprise and brand after the material
                                // instead of the product.
                                holder.setText(R.id.item_tv_data_type, item.getMaterialName() + "  " + item.getEnterpriseName() + "  " + item.getBrandName());
                                holder.setText(R.id.item_order_number, "数量：" + String.valueOf(item.getNumber()) + " 吨");
                                holder.setText(R.id.item_order_price,item.getPrice() == 0 ? "价格：面议" : "价格:" + AppUtils.formatDecimalTrimmed(item.getPrice()) + " 元/吨");
                            } else {
                                if (industryItems.get(i).getIndustryName() != null && industryItems.get(i).getIndustryName().equals("化工")) {
                                    holder.setImageResource(R.id.item_data_type, R.drawable.item_chemicals);
                                    holder.setText(R.id.item_tv_data_type, item.getMaterialName() + "  " + item.getProductName() + "  " + item.getBrandName());
                                    holder.setText(R.id.item_order_number, "数量：" + String.valueOf(item.getNumber()) + " 吨");
                                    holder.setText(R.id.item_order_price,item.getPrice() == 0 ? "价格：面议" : "价格:" + AppUtils.formatDecimalTrimmed(item.getPrice()) + " 元/吨");
                                } else {
                                    if (industryItems.get(i).getIndustryName() != null && industryItems.get(i).getIndustryName().equals("电子")) {
                                        holder.setImageResource(R.id.item_data_type, R.drawable.item_electronics);
                                        // Electronics rows leave out the material, and their
                                        // quantity and price use pcs instead of tons.
                                        holder.setText(R.id.item_tv_data_type, item.getProductName() + "  " + item.getEnterpriseName());
                                        holder.setText(R.id.item_order_number, "数量：" + String.valueOf(item.getNumber()) + " pcs");
                                        holder.setText(R.id.item_order_price,item.getPrice() == 0 ? "价格：面议" : "价格:" + AppUtils.formatDecimalTrimmed(item.getPrice()) + " 元/pcs");
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // A blank delivery address is shown as --.
            holder.setText(R.id.item_order_deal_addres, "交割地：" + (StringUtils.isNotEmpty(item.getAreaAddress()) ? item.getAreaAddress() : "--"));

            // The status view is only written when the record has a status; otherwise it keeps
            // whatever text it already holds.
            if (StringUtils.isNotEmpty(item.getStatus())) {
                holder.setText(R.id.item_order_status, item.getStatus());
            }

            String createTime = item.getCreateTime();
            // Keeps the text up to two characters past the last slash, which drops the time from a
            // value shaped like yyyy/MM/dd HH:mm. There the last slash is at index 7, so
            // substring(0, 10) leaves yyyy/MM/dd. A value with no slash gives an end index of 2
            // and keeps only its first two characters.
            holder.setText(R.id.item_order_time, "发布时间：" + createTime.substring(0, createTime.lastIndexOf("/") + 3));
        }
    }

    /**
     * 构建行业数据信息
     */
    private void loadIndustryItems() {
        // The field now refers to the application's own industry list object.
        industryList = MChatApplication.getInstance().industryList;

        ArrayList<IndestryBean.TypesBean.DataListBean> tempList = new ArrayList<>();

        // A leading 所有 entry with id 0 stands for every industry. selectedIndustry starts on it,
        // and that value is what the filter popup receives as the current choice.
        IndestryBean.TypesBean.DataListBean firstItem = new IndestryBean.TypesBean.DataListBean();
        firstItem.setId(codeZero);
        firstItem.setIndustryName("所有");
        selectedIndustry = "所有";
        tempList.add(firstItem);

        for (int i = 0; i < industryList.size(); i++) {
            // Only entries whose category type is 1 become filter choices. Each one keeps its
            // big-category id, name and image.
            if (1 == industryList.get(i).getCategoryType()) {
                IndestryBean.TypesBean.DataListBean dataItem = new IndestryBean.TypesBean.DataListBean();
                dataItem.setId(industryList.get(i).getO2OBigCategroyId());
                dataItem.setIndustryName(industryList.get(i).getCategoryname());
                dataItem.setCatogeryImg(industryList.get(i).getCategoryimg());
                tempList.add(dataItem);
            }
        }

        // Appends rather than replaces, so a second call would add the whole set again.
        industryItems.addAll(tempList);
    }

    /**
     * 加载供应列表信息
     */
    private void loadSupplyData() {
        // Turns the popup's year label into a bare number by dropping its last character, so a
        // label N年 becomes N. An empty filter or 全部 sends an empty year.
        String year = "";

        if (StringUtils.isNotEmpty(yearFilter) && !yearFilter.equals("全部")) {
            year = yearFilter.substring(0, yearFilter.length() - 1);
        }

        currentUser = UserDBManager.getManager().getCurrentUser();
        // The page size is fixed at 10. Until applyFilter sets dataType it is null, and string
        // concatenation writes it into the query as the text null.
        final String supplyUrl = ApiUrls.ia + "&dataType=" + dataType
                + "&accountId=" + UserSession.getInstance().userCustomerId
                + "&yearFilter=" + year
                + "&PageIndex=" + pageIndex + "&PageSize=" + 10;

        Logger.info("msg", ">>>>>>>>>===" + supplyUrl);

        HttpManager.getInstance().get(supplyUrl, new ResponseCallback<SupplyBean>() {
            @Override
            public void onSuccess(SupplyBean result) {
                // Only a successful response with at least one row changes supplyList. Any other
                // reply ends the loading state and, on page 1, swaps the list for the empty
                // layout.
                if (result != null && result.isIsSuccess() && result.getTypes() != null && result.getTypes().getDataList().size() > 0) {
                    // Page 1, and any load that did not come from scrolling, replaces the list;
                    // later pages append. For example, after applyFilter resets pageIndex to 1 the
                    // rows are cleared, even though isLoadingMore is still true from an earlier
                    // scroll.
                    if (!isLoadingMore || pageIndex == 1) {
                        supplyList.clear();
                    }

                    supplyList.addAll(result.getTypes().getDataList());

                    if (supplyList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);

                        adapter.notifyDataChanged();
                        recyclerView.finishLoading(pageIndex);
                    }
                } else {
                    // On later pages an empty reply keeps the rows already shown.
                    recyclerView.finishLoading(pageIndex);
                    if (pageIndex == 1) {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                recyclerView.finishLoading(pageIndex);
                // Undoes the increment made in onLoadMore, so the same page is requested again. If
                // page 3 fails, pageIndex drops back to 2 and the next scroll asks for 3 again.
                // Page 1 is never decremented.
                if (isLoadingMore && pageIndex > 1) {
                    pageIndex--;
                }
                Toast.makeText(ExihibitionSupplyOrderActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        // supplyList has to exist before the adapter is built from it. loadSupplyData later clears
        // and fills this same list object.
        supplyList = new ArrayList<>();
        loadingDialog = new LoadingDialog3(this);

        titleView = (TextView) findViewById(R.id.back_name);
        titleView.setText("我的供货");
        backImage = (ImageView) findViewById(R.id.imageView_back);
        backImage.setOnClickListener(this);

        emptyLayout = (RelativeLayout) findViewById(R.id.selling_empty_layout);
        emptyLayout.setVisibility(View.GONE);

        recyclerView = (SoleRecyclerView) findViewById(R.id.exhibition_recyclerview);
        adapter = new SupplyOrderAdapter(this, R.layout.item_purchase_order_layout, supplyList);
        recyclerView.setAdapter(adapter);
        // Load-more events from the recycler view arrive in onLoadMore.
        recyclerView.setOnAdapterLoadingListener(this);

        filterTextView = (TextView) findViewById(R.id.title_right_tv);
        filterTextView.setText("筛选");
        filterTextView.setOnClickListener(this);
    }

    /**
     * 初始化年份数据列表
     */
    private void initYearList() {
        // Builds twelve labels: 全部 at index 0, then i + 2005 followed by 年 for i from 1 to 11. The
        // field gets a new list, so repeated calls do not pile up entries.
        yearList = new ArrayList<>();
        int yearCount = 12;

        for (int i = 0; i < yearCount; i++) {
            if (i == 0) {
                yearList.add("全部");
            } else {
                yearList.add((i + 2005) + "年");
            }
        }
    }

    /**
     * Required by the load-more listener; this screen does nothing when the top state changes.
     */
    @Override
    public void onAtTopChanged(boolean bIsAtTop) {

    }

    @Override
    public void onLoadMore() {
        isLoadingMore = true;
        pageIndex++;
        loadSupplyData();
    }

    /**
     * 应用筛选条件
     *
     * @param year 年份
     * @param item 行业
     */
    public void applyFilter(String year, IndestryBean.TypesBean.DataListBean item) {
        if (StringUtils.isNotEmpty(year)) {
            yearFilter = year;
        }

        if (StringUtils.isNotEmpty(item)) {
            selectedIndustry = item.getIndustryName();
            dataType = item.getId() + "";
        }

        pageIndex = 1;
        loadSupplyData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_back:
                this.finish();
                break;
            case R.id.title_right_tv:
                // The filter button passes the current year and industry with code 0 and shows the
                // popup under the button. yearList is only filled by initYearList in the
                // top_month_layout branch; until that runs, it is the empty list from the field
                // initializer.
                filterPopup = new IndustryPopup(this, yearList, industryItems, yearFilter, selectedIndustry, codeZero + "");
                filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                filterPopup.showAsDropDown(filterTextView);
                filterPopup.update();
                recyclerView.setPreviousTotal(0);
                break;
            case R.id.top_month_layout:
                initYearList();
                filterPopup = new IndustryPopup(this, yearList, industryItems, yearFilter, selectedIndustry, "1");
                filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                filterPopup.update();
                recyclerView.setPreviousTotal(0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibition_personal_order_layout);
        // The views must exist before the first request, because its callback uses recyclerView,
        // emptyLayout and adapter. Page 1 is requested before industryItems is built. A row gets
        // industry-specific text only if its datatype matches an entry present when the row is
        // bound.
        initViews();
        loadSupplyData();
        loadIndustryItems();
    }
}
