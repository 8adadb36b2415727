/*
 * Shows a paged, filterable list of cargo listings from a server query, and lets a logged-in user
 * open the carriage-acceptance screen for a row. onCreate wires the views and asks for page 1.
 * Pull-to-refresh, load-more and a result from the filter screen each reset or advance pageIndex
 * and call loadData. loadData builds the query from the filter fields and replaces or extends
 * dataList, the list the adapter renders. A generation counter, raised for every first-page
 * request, keeps responses from an older cycle from touching the list, and an empty first page
 * shows a lazily inflated ViewStub layout.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.response.FindShipResponse;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.recycleview.SoleRefreshRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the filter bar and for each row's accept button, and
 * the loading listener for refresh and load-more, so every paging event ends in loadData.
 */
public class ZMFindCargoActivity extends CommonBaseActivity implements View.OnClickListener,
        SoleRefreshRecyclerView.LoadingListener {

    private SoleRefreshRecyclerView recyclerView;

    private CargoAdapter adapter;

    /**
     * Handed to the adapter in initViews; it is cleared and appended in place and never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<FindShipResponse.TypesBean.DataListBean> dataList = new ArrayList<>();      // 列表数据

    /**
     * 1-based page sent as pageIndex. Refresh and a new filter reset it to 1, load-more raises it,
     * and a failed later page lowers it again.
     */
    private int pageIndex = 1;                  // 当前加载页数
    /**
     * Filter values copied from the bean the filter screen returns; buildRequestUrl leaves out
     * empty ones and ones still equal to their label string.
     */
    private String startShipDate;
    private String endShipDate;
    private String cargoMinWeight;
    private String cargoMaxWeight;
    private String shipArea;
    /**
     * A city id of 0 means no city filter.
     */
    private int startCityId;
    private int endCityId;
    private String shipType;
    /**
     * Last filter bean received, sent back to the filter screen so it opens with the current
     * choices.
     */
    private FindShipResponse.TypesBean.DataListBean selectedBean;
    private String totalCount = "";
    /**
     * Set only by onRefresh; the first-page response or error clears it and removes the refresh
     * header.
     */
    private boolean refreshing;             // 是否下拉刷新的标记
    /**
     * Counts first-page requests. Each callback compares its captured copy with this value and
     * does nothing if a newer first-page request has started since.
     */
    private int loadGeneration;
    private ViewStub emptyViewStub;
    private TextView emptyTextView;
    private TextView emptyHintView;
    private View emptyView;
    /**
     * True until the ViewStub is inflated; a ViewStub can be inflated only once, so later calls
     * toggle visibility instead.
     */
    private boolean firstEmptyView = true;
    private TextView totalCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zm_find_ship);
        initViews();
        // The first request carries no filters, since every filter field is still null or 0.
        loadData();
    }

    private void initViews() {
        findViewById(R.id.title_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.title_mid_tv);
        totalCountView = (TextView) findViewById(R.id.tv_count);
        title.setText(R.string.find_cargo);

        findViewById(R.id.ll_filter).setOnClickListener(this);

        recyclerView = (SoleRefreshRecyclerView) findViewById(R.id.rv_content);
        adapter = new CargoAdapter(this, R.layout.item_zm_find_cargo, dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);

        // The empty layout stays uninflated until a first page comes back with no rows.
        emptyViewStub = (ViewStub) findViewById(R.id.custom_empty_layout);
    }

    /**
     * The page number and generation are captured before the call because onRefresh, onLoadMore or
     * a new filter may change the fields before the response arrives; the callbacks use these
     * copies.
     */
    private void loadData() {
        if (pageIndex == 1) {
            // Only page 1 starts a new generation, which makes any response still pending from the
            // old one stale. Example: page 3 is loading under generation 4 and the user refreshes;
            // generation becomes 5 and the page-3 callback returns without touching the list.
            loadGeneration++;
        }
        final int requestPage = pageIndex;
        final int generation = loadGeneration;
        HttpManager.getInstance().get(buildRequestUrl(), new ResponseCallback<FindShipResponse>() {
            @Override
            public void onSuccess(FindShipResponse data) {
                if (generation != loadGeneration) {
                    return;
                }
                // A null body, null wrapper or empty list counts as no data. The footer goes to
                // no-more for any page, but the list is reset and the empty view shown only for
                // page 1, so an empty later page keeps the rows already shown.
                if (data == null
                        || data.getTypes() == null
                        || data.getTypes().getDataList() == null
                        || data.getTypes().getDataList().size() <= 0) {
                    recyclerView.onNoMoreData();
                    if (requestPage == 1) {
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                        if (refreshing) {
                            refreshing = false;
                            recyclerView.setHeaderView(null);
                        }
                        totalCount = "0";
                        totalCountView.setText(Html.fromHtml("已找到 <font color=\"#ff0000\">"
                                + 0 + "</font> 条货源"));
                        showEmptyView();
                    }

                    return;
                }

                // The total arrives as a string and is shown unchanged inside the red font tag.
                totalCount = data.getTypes().getTotalCount();
                totalCountView.setText(Html.fromHtml("已找到 <font color=\"#ff0000\">"
                        + totalCount + "</font> 条货源"));

                List<FindShipResponse.TypesBean.DataListBean> datas =
                        data.getTypes().getDataList();
                // A first page replaces the list: old rows go, the empty view is hidden and
                // setPreviousTotal is reset to 0 for the new list.
                if (requestPage == 1) {
                    dataList.clear();
                    // After inflation a ViewStub passes setVisibility on to its inflated layout,
                    // so this hides the empty view; before inflation the stub simply stays gone.
                    emptyViewStub.setVisibility(View.GONE);
                    recyclerView.setPreviousTotal(0);
                    if (refreshing) {
                        refreshing = false;
                        recyclerView.setHeaderView(null);
                    }
                }
                dataList.addAll(datas);
                // Ten rows count as a full page, so more may follow; fewer end paging. Example: a
                // page of 7 rows calls onNoMoreData and load-more stops.
                if(datas.size() == 10){
                    recyclerView.onLoadComplete();
                }else{
                    recyclerView.onNoMoreData();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                // A stale error is ignored like a stale success.
                if (generation != loadGeneration) {
                    return;
                }
                // A failed first page keeps the current rows and only ends the refresh. A failed
                // later page steps back to the page before it; for example, a failed page 4 sets
                // pageIndex to 3, so the next load-more asks for 4 again.
                if (requestPage == 1) {
                    if (refreshing) {
                        refreshing = false;
                        recyclerView.setHeaderView(null);
                    }
                } else {
                    pageIndex = requestPage - 1;
                    recyclerView.onLoadComplete();
                }
            }
        });
    }

    /**
     * Text filters are skipped when empty or still equal to their label resource, so an untouched
     * filter adds nothing. Only ShipArea and ShipType are URL-encoded; dates and weights are
     * appended as stored.
     */
    private String buildRequestUrl() {
        StringBuilder sb = new StringBuilder(ApiUrls.jd + "&pageIndex=" + pageIndex);
        try {
            if (!TextUtils.isEmpty(shipArea) && !getString(R.string.port).equals(shipArea)) {
                sb.append("&ShipArea=").append(URLEncoder.encode(shipArea, "UTF-8"));
            }
            if (!TextUtils.isEmpty(startShipDate) && !getString(R.string.start_ship_date).equals(startShipDate)) {
                sb.append("&StartShipDate=").append(startShipDate);
            }
            if (!TextUtils.isEmpty(endShipDate) && !getString(R.string.end_ship_date).equals(endShipDate)) {
                sb.append("&EndShipDate=").append(endShipDate);
            }
            if (!TextUtils.isEmpty(cargoMinWeight)) {
                sb.append("&CargoMinWeight=").append(cargoMinWeight);
            }
            if (!TextUtils.isEmpty(cargoMaxWeight)) {
                sb.append("&CargoMaxWeight=").append(cargoMaxWeight);
            }
            // City ids are sent only when set to something other than 0.
            if (startCityId != 0) {
                sb.append("&StartShipCity=").append(startCityId);
            }
            if (endCityId != 0) {
                sb.append("&EndShipCity=").append(endCityId);
            }
            if (!TextUtils.isEmpty(shipType) && !getString(R.string.ship_type).equals(shipType)) {
                sb.append("&ShipType=").append(URLEncoder.encode(shipType, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Pull gestures need no handling; only onRefresh and onLoadMore start requests.
     */
    @Override
    public void onPulling() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onRefresh() {
        // A refresh always starts again at page 1, which also raises the generation in loadData.
        pageIndex = 1;
        refreshing = true;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; a failed load-more rolls it back.
        pageIndex++;
        loadData();
    }

    // 显示数据为0的视图
    public void showEmptyView() {
        // The first call inflates the stub and keeps the layout in emptyView; later calls make it
        // visible again. If the stub was not found, nothing is inflated and the text setup below
        // is skipped.
        if (firstEmptyView) {
            if (emptyViewStub != null) {
                emptyView = emptyViewStub.inflate();
                firstEmptyView = false;
            }
        } else {
            emptyViewStub.setVisibility(View.VISIBLE);
        }
        // The text is set on every call: the no-data string is shown and the second hint line is
        // hidden.
        if (emptyView != null) {
            emptyTextView = (TextView) emptyView.findViewById(R.id.custom_empty_tv1);
            emptyTextView.setText(R.string.without_data);
            emptyHintView = (TextView) emptyView.findViewById(R.id.custom_empty_tv2);
            emptyHintView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 131 is handled, whatever the request code was. A non-null bean replaces
        // every filter field, then the list is emptied and page 1 is requested.
        if (resultCode == 131) {
            // 从筛选界面返回
            if (data != null) {
                selectedBean = (FindShipResponse.TypesBean.DataListBean) data.getSerializableExtra("dataListBean");

                if (selectedBean != null) {
                    shipArea = selectedBean.getShipArea();
                    startShipDate = selectedBean.getStartShipDate();
                    endShipDate = selectedBean.getEndShipDate();
                    // Weights of 0 or less become empty strings so buildRequestUrl leaves them
                    // out; a min of 0 is dropped while a positive max is still sent.
                    cargoMinWeight = selectedBean.getCargoMinWeight() > 0 ? (selectedBean.getCargoMinWeight() + "") : "";
                    cargoMaxWeight = selectedBean.getCargoMaxWeight() != null && selectedBean.getCargoMaxWeight() > 0
                            ? (selectedBean.getCargoMaxWeight() + "") : "";
                    startCityId = selectedBean.getStartShipCity();
                    endCityId = selectedBean.getEndShipCity();
                    shipType = selectedBean.getShipType();

                    // The list is cleared before the response arrives, so rows from the old filter
                    // are not shown while the new query loads.
                    pageIndex = 1;
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    loadData();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_filter:
                // 跳转到筛选界面
                if (AppUtils.isClickAllowed()) {
                    // Opens the filter screen with the current bean and isFromCargo set; its
                    // answer comes back through onActivityResult.
                    Intent i = new Intent(this, FindShipFilterActivity.class);
                    i.putExtra("dataListBean", selectedBean);
                    i.putExtra("isFromCargo", true);
                    startActivityForResult(i, 12);
                }
                break;
            case R.id.tv_accept_carriage:
                if (AppUtils.isClickAllowed()) {
                    if (MChatApplication.getInstance().isLogin) {
                        // The tag holds the position that convert passed to
                        // holder.setOnClickListener for this button. The row's ID string must
                        // parse as an int, or parseInt throws.
                        int position = (int) v.getTag();
                        Intent intent = new Intent(this, AcceptCarriageActivity.class);
                        intent.putExtra("id", Integer.parseInt(dataList.get(position).getID()));
                        intent.putExtra("shipType", dataList.get(position).getShipType());
                        startActivity(intent);
                    } else {
                        // Without a login, AppUtils shows its login dialog instead of the accept
                        // screen.
                        AppUtils.showDefaultLoginDialog(this);
                    }
                }
                break;
        }
    }

    /**
     * Binds one cargo row. Each row's accept button uses the activity as its listener and carries
     * the row position.
     */
    private class CargoAdapter extends BaseRecyclerAdapter<FindShipResponse.TypesBean.DataListBean> {

        CargoAdapter(Context context, int layoutId, List<FindShipResponse.TypesBean.DataListBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, int position,
                                           FindShipResponse.TypesBean.DataListBean item) {
            holder.setOnClickListener(R.id.tv_accept_carriage, com.tornerio.ui.ZMFindCargoActivity.this, position);        // 接货
            holder.setText(R.id.tv_start_ship_city, item.getStartShipProvinceName() + " " + item.getStartShipCityName());  // 起运市
            holder.setText(R.id.tv_end_ship_city, item.getEndShipProvinceName() + " " + item.getEndShipCityName());         // 目标市
            String cargoName = item.getCargoName();
            // Names longer than 10 characters are cut to 10 plus an ellipsis; for example, a
            // 14-character name shows its first 10. The weight shown is the max weight when it is
            // present and positive, and otherwise the min weight.
            holder.setText(R.id.tv_cargo_weight, "货物: " + (cargoName.length() > 10 ? (cargoName.substring(0, 10) + "...")
                    : cargoName) + "  " + (item.getCargoMaxWeight() != null && item.getCargoMaxWeight() > 0
                    ? StringUtils.tranDouble(item.getCargoMaxWeight()) : StringUtils.tranDouble(item.getCargoMinWeight()))
                    + " 吨");    // 货物 + 吨位
            holder.setText(R.id.tv_ship_type, item.getShipType());
            // A start date longer than 10 characters is cut to its first 10; a null start shows
            // nothing.
            String startDate = item.getStartShipDate();
            if (startDate == null) {
                startDate = "";
            } else if (startDate.length() > 10) {
                startDate = startDate.substring(0, 10);
            }
            // The end date gets a " - " separator only when present, so a null end leaves just the
            // start date.
            String endDate = item.getEndShipDate();
            if (endDate == null) {
                endDate = "";
            } else if (endDate.length() > 10) {
                endDate = " - " + endDate.substring(0, 10);
            } else {
                endDate = " - " + endDate;
            }
            holder.setText(R.id.tv_ship_date, startDate + endDate);    // 用船日期
        }
    }
}
