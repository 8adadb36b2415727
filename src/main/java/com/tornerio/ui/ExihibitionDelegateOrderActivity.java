/*
 * Shows the current user's delegated orders in a paged list that can be filtered by year and
 * industry through a popup. onCreate builds the views, sends the first page request, then fills
 * the industry list from the application cache. loadOrders builds a GET URL from dataType,
 * yearFilter and pageIndex, and its callback either replaces or appends to dataList, which the
 * adapter shares, before switching between the list and the empty layout. Scrolling to the end
 * calls onLoadMore, which moves to the next page, while filterOrders goes back to page 1. The
 * adapter picks each row's icon and text by matching the item's datatype to an industry id.
 */
package com.tornerio.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.DelegateBean;
import com.tornerio.bean.IndestryBean;
import com.tornerio.bean.response.NewProductIndexResponse;
import com.tornerio.popup.IndustryPopup;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.UserSession;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExihibitionDelegateOrderActivity extends CommonBaseActivity implements View.OnClickListener, SoleRecyclerView.LoadMoreListener {
    /**
     * Created in initViews and handed to the adapter; after that it is only cleared and refilled
     * in place, so the adapter sees new rows once notifyDataSetChanged runs.
     */
    private ArrayList<DelegateBean.TypesBean.DataListBean> dataList;
    private ImageView backButton;
    private TextView titleButton, filterButton;
    private SoleRecyclerView recyclerView;
    private ExhibitionOrderAdapter adapter;
    private LoadingDialog3 loadingDialog;
    private RelativeLayout emptyLayout;
    /**
     * Sent as the dataType query parameter; "0" matches the id of the all entry made in
     * initIndustries, and filterOrders replaces it with the chosen industry's id.
     */
    private String dataType = "0"; // 产业类型
    /**
     * Set true by onLoadMore and not cleared anywhere in this class, so after the first load-more,
     * pageIndex alone decides whether a response is appended or replaces the list.
     */
    private boolean loadingMore;
    private IndustryPopup filterPopup;
    private ArrayList<IndestryBean.TypesBean.DataListBean> industries = new ArrayList<IndestryBean.TypesBean.DataListBean>(); // 类型
    private ArrayList<NewProductIndexResponse.TypesBean.IndustryBean> industryList = new ArrayList<NewProductIndexResponse.TypesBean.IndustryBean>();
    /**
     * Filled only by initYears, as the all label followed by year labels.
     */
    private ArrayList<String> yearList = new ArrayList<String>(); // 全部年份
    /**
     * 1-based page number, sent as PageIndex with a fixed PageSize of 10.
     */
    private int pageIndex = 1;
    /**
     * Label of the selected industry, passed to the popup as the current choice; initIndustries
     * sets it to the all label.
     */
    private String industryName;
    /**
     * Holds a label such as "2010年" or "全部"; an empty value means no year filter.
     */
    private String yearFilter = "";
    private ExecutorService executor;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private User currentUser;


    /**
     * Puts an all entry with id 0 first, then one entry for each cached industry whose
     * categoryType is 1, using its big-category id. For example, cached [A type 1 id 3, B type 2]
     * gives [all id 0, A id 3]. The popup and the adapter both read the result.
     */
    private void initIndustries() {
        // Reassigns the field to the application's list, so that list must not be null here.
        industryList = MChatApplication.getInstance().industryList;
        ArrayList<IndestryBean.TypesBean.DataListBean> dataList = new ArrayList<IndestryBean.TypesBean.DataListBean>();

        IndestryBean.TypesBean.DataListBean indestryBean = new IndestryBean.TypesBean.DataListBean();
        indestryBean.setId(0);
        indestryBean.setIndustryName("所有");
        industryName = "所有";
        dataList.add(indestryBean);
        // 从应用缓存的产业中获取数据，跳过电子
        for (int i = 0; i < industryList.size(); i++) {
            if (1 == industryList.get(i).getCategoryType()) {
                IndestryBean.TypesBean.DataListBean bean = new IndestryBean.TypesBean.DataListBean();
                if ("电子".equals(industryList.get(i).getCategoryname())) {
                    continue;
                }
                bean.setId(industryList.get(i).getO2OBigCategroyId());
                bean.setIndustryName(industryList.get(i).getCategoryname());
                bean.setCatogeryImg(industryList.get(i).getCategoryimg());
                dataList.add(bean);
            }
        }
        // Appends rather than replaces, so a second call would duplicate every entry.
        industries.addAll(dataList);
    }

    // 网络请求 数据
    private void loadOrders() {
        String searchYear = "";
        String industryId = dataType;
        // Removes the trailing year character, so "2010年" is sent as "2010"; an empty value or the
        // all label sends an empty yearFilter.
        if (StringUtils.isNotEmpty(yearFilter) && !yearFilter.equals("全部"))
            searchYear = yearFilter.substring(0, yearFilter.length() - 1);
        // Reloaded on each request, although the URL takes the account id from UserSession.
        currentUser = UserDBManager.getManager().getCurrentUser();
        // For example, dataType 0, yearFilter "2010年" and page 2 give
        // "...&dataType=0&accountId=<session id>&yearFilter=2010&PageIndex=2&PageSize=10".
        String requestUrl = ApiUrls.delegateOrderUrl + "&dataType=" + industryId + "&accountId=" + UserSession.getInstance().userCustomerId + "&yearFilter=" + searchYear + "&PageIndex=" + pageIndex + "&PageSize=10";
        Logger.info("msg callback", ">>>>>>>>>===" + requestUrl);
        HttpManager.getInstance().get(requestUrl, new ResponseCallback() {
            @Override
            public void onError() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // finishLoading gets the page that failed, before the page number is moved back
                // below.
                recyclerView.finishLoading(pageIndex);
                // Only a failed load-more is undone: if page 3 fails, pageIndex returns to 2 and
                // the next scroll asks for page 3 again. A failed first page keeps 1.
                if (loadingMore && pageIndex > 1) {
                    pageIndex = pageIndex - 1;
                }
                Toast.makeText(ExihibitionDelegateOrderActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            // Not an override; onSuccess calls it after casting the response.
            public void handleResult(final DelegateBean result) {
                Log.i("getResult", String.valueOf(result != null && result.isIsSuccess()));
                // The log line above logs false for a null result, and this check then treats it
                // as an empty response.
                if (result == null || !result.isIsSuccess() || result.getTypes() == null || result.getTypes().getDataList().size() <= 0) {
                    recyclerView.finishLoading(pageIndex);
                    // An empty first page swaps the list for the empty layout; an empty later page
                    // leaves the rows already shown in place.
                    if (pageIndex == 1) {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                } else {
                    // 加载更多时追加，否则先清空
                    if (loadingMore && pageIndex != 1) {
                    } else {
                        // Reached for the first page, including after filterOrders resets
                        // pageIndex to 1, so a new filter replaces the old rows.
                        dataList.clear();
                    }
                    dataList.addAll(result.getTypes().getDataList());
                    if (dataList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);

                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        // The whole data set is redrawn before the view is told loading has
                        // finished for this page.
                        adapter.notifyDataSetChanged();
                        recyclerView.finishLoading(pageIndex);
                    }
                }
            }

            @Override
            public void onSuccess(Object result) {
                // Expects HttpManager to deliver a DelegateBean; any other type makes this cast
                // throw ClassCastException.
                handleResult((DelegateBean) result);
            }
        });
    }

    //加载UI 设置点击事件
    private void initViews() {
        // Must exist before the adapter is built on the next lines, because the adapter keeps this
        // same list.
        dataList = new ArrayList<DelegateBean.TypesBean.DataListBean>();
        loadingDialog = new LoadingDialog3(this);
        titleButton = (TextView) findViewById(R.id.back_name);
        titleButton.setText("我的委托");
        backButton = (ImageView) findViewById(R.id.imageView_back);
        backButton.setOnClickListener(this);
        emptyLayout = (RelativeLayout) findViewById(R.id.selling_empty_layout);
        emptyLayout.setVisibility(View.GONE);
        recyclerView = (SoleRecyclerView) findViewById(R.id.exhibition_recyclerview);
        adapter = new ExhibitionOrderAdapter(this, R.layout.item_delegate_order_layout, dataList);
        recyclerView.setAdapter(adapter);
        // Registers this activity so the view calls onLoadMore and onAtTopChanged.
        recyclerView.setOnAdapterLoadingListener(this);
        filterButton = (TextView) findViewById(R.id.title_right_tv);
        filterButton.setText("筛选");
        filterButton.setOnClickListener(this);
    }

    /**
     * Rebuilds the list with 12 entries: the all label at index 0, then i + 2005 for i from 1 to
     * 11, which is 2006年 through 2016年.
     */
    private void initYears() {
        yearList = new ArrayList<String>();
        for (int i = 0; i < 12; i++) {
            if (i == 0) {
                yearList.add("全部");
            } else {
                yearList.add((i + 2005) + "年");//年份
            }
        }
    }

    @Override
    public void onLoadMore() {
        loadingMore = true;
        // pageIndex is raised before the request. It is lowered again on a network error but not
        // on an empty page, so after an empty page the next load-more asks for the page after it.
        pageIndex = pageIndex + 1;
        this.loadOrders();
    }

    // 按照年份 和 产业 过滤数据
    public void filterOrders(String year, IndestryBean.TypesBean.DataListBean datalistBean) {
        if (StringUtils.isNotEmpty(year))
            yearFilter = year;
        if (StringUtils.isNotEmpty(datalistBean)) {
            industryName = datalistBean.getIndustryName();
            dataType = datalistBean.getId() + "";
        }
        pageIndex = 1;
        loadOrders();
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.title_right_tv://整个筛选的弹出popup框
                // Passes the current yearFilter and industryName so the popup opens on the active
                // choice.
                filterPopup = new IndustryPopup(this, yearList, industries, yearFilter, industryName, "0");
                filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                filterPopup.showAsDropDown(filterButton);
                filterPopup.update();
                recyclerView.setPreviousTotal(0);
                break;
            case R.id.top_month_layout:
                // Only this branch calls initYears, refreshing the year labels before building the
                // popup with mode "1".
                initYears();
                filterPopup = new IndustryPopup(this, yearList, industries, yearFilter, industryName, "1");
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
        executor = Executors.newFixedThreadPool(3);//创建一个固定3个线程的线程池
        initViews();
        // The first request is sent before initIndustries runs, and convert reads industries, so
        // rows bound while it is still empty get no icon or type text from this adapter.
        loadOrders();
        initIndustries();
    }

    @Override
    public void onAtTopChanged(boolean isTopIndexChanged) {

    }

    private final int codeOne = 666;
    private final int codeTwo = 777;
    private final int codeThree = 888;
    private final int codeFour = 999;
    private final int codeZero = 0;



    /**
     * Binds each DelegateBean row of the shared dataList into item_delegate_order_layout.
     */
    private class ExhibitionOrderAdapter extends BaseRecyclerAdapter<DelegateBean.TypesBean.DataListBean> {


        public ExhibitionOrderAdapter(Context context, int layoutResId, ArrayList<DelegateBean.TypesBean.DataListBean> datas) {
            super(context, layoutResId, datas);
        }


        @Override
        protected void convert(ViewHolder holder, final int position, DelegateBean.TypesBean.DataListBean item) {
            // Null or empty names are stored as "" so the concatenated type text below never shows
            // "null".
            if (StringUtils.isEmpty(item.getBrandName()))
                item.setBrandName("");
            if (StringUtils.isEmpty(item.getMaterialName()))
                item.setMaterialName("");
            if (StringUtils.isEmpty(item.getProductName()))
                item.setProductName("");
            if (StringUtils.isEmpty(item.getEnterpriseName()))
                item.setEnterpriseName("");

            // Each industry whose id equals the item's datatype is checked by name. Coal and steel
            // show material and product, plastic shows material, enterprise and brand, chemicals
            // shows material, product and brand, and electronics shows product and enterprise. An
            // unmatched or unnamed type sets neither icon nor text on this bind, so a reused row
            // keeps its old values.
            for (int i = 0; i < industries.size(); i++) {
                if (industries.get(i).getId() == item.getDatatype()) {
                    if (industries.get(i).getIndustryName() != null && industries.get(i).getIndustryName().equals("煤炭")) {
                        holder.setImageResource(R.id.item_data_type, R.drawable.item_coal);
                        holder.setText(R.id.item_tv_data_type, item.getMaterialName() + "  " + item.getProductName());
                    } else if (industries.get(i).getIndustryName() != null && industries.get(i).getIndustryName().equals("钢铁")) {
                        holder.setImageResource(R.id.item_data_type, R.drawable.item_steel);
                        holder.setText(R.id.item_tv_data_type, item.getMaterialName() + "  " + item.getProductName());
                    } else if (industries.get(i).getIndustryName() != null && industries.get(i).getIndustryName().equals("塑料")) {
                        holder.setImageResource(R.id.item_data_type, R.drawable.item_plastic);
                        holder.setText(R.id.item_tv_data_type, item.getMaterialName() + "  " + item.getEnterpriseName() + "  " + item.getBrandName());
                    } else if (industries.get(i).getIndustryName() != null && industries.get(i).getIndustryName().equals("化工")) {
                        holder.setImageResource(R.id.item_data_type, R.drawable.item_chemicals);
                        holder.setText(R.id.item_tv_data_type, item.getMaterialName() + "  " + item.getProductName() + "    " + item.getBrandName());
                    } else if (industries.get(i).getIndustryName() != null && industries.get(i).getIndustryName().equals("电子")) {
                        holder.setImageResource(R.id.item_data_type, R.drawable.item_electronics);
                        holder.setText(R.id.item_tv_data_type, item.getProductName() + "  " + item.getEnterpriseName());
                    }
                }
            }
            // The quantity is always labelled in tonnes, whatever the industry.
            holder.setText(R.id.item_order_number, "数量：" + String.valueOf(item.getNumber()) + " 吨");
            // Shows priceMin before priceMax, so the range reads low to high.
            holder.setText(R.id.item_price, "价格：" + String.valueOf(item.getPriceMin()) + "-" + String.valueOf(item.getPriceMax()) + " 元/吨");
            // Shows "--" when the delivery area is null or empty.
            holder.setText(R.id.item_order_deal_addres, "交割地：" + (StringUtils.isNotEmpty(item.getAreaAddress()) ? item.getAreaAddress() : "--"));
            // The status is written only when present, so a reused row keeps the previous row's
            // status otherwise.
            if (StringUtils.isNotEmpty(item.getStatus())) {
                holder.setText(R.id.item_order_status, item.getStatus());
            }
            String message = item.getCreateTime();
            // Keeps everything up to two characters past the last "/". For a value shaped
            // yyyy/MM/dd HH:mm, that slash is just before the day, so the text stops after the day
            // and drops the time. With no "/", lastIndexOf gives -1 and only the first two
            // characters remain.
            String yearHour = message.substring(0, message.lastIndexOf("/") + 3);
            holder.setText(R.id.item_order_time, "发布时间：" + yearHour);

        }
    }
}
