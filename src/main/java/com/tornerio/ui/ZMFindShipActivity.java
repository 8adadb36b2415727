/*
 * Shows a paged, filterable list of available ships from a server query. Each row has actions to
 * show ship details, call the contact and charter the ship. onCreate wires the views and asks for
 * page 1. Refresh, load-more and a result from the filter screen each reset or advance pageIndex
 * and call loadData, which builds the query from the filter fields and replaces or extends
 * dataList, the list the adapter renders. Row buttons carry their position into onClick, which
 * reads the matching entry from dataList, and an empty first page shows a lazily inflated ViewStub
 * layout.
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
import android.widget.Toast;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.response.FindShipResponse;
import com.tornerio.dialog.ShipParameterDialog;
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
import java.util.Calendar;
import java.util.List;

/**
 * The activity is its own click listener for the filter bar and for the three row buttons, and the
 * loading listener for refresh and load-more.
 */
public class ZMFindShipActivity extends CommonBaseActivity implements View.OnClickListener,
        SoleRefreshRecyclerView.LoadingListener {

    private SoleRefreshRecyclerView recyclerView;

    private ShipAdapter adapter;

    /**
     * Handed to the adapter in initViews; it is changed only in place, and each change is followed
     * by notifyDataSetChanged.
     */
    private List<FindShipResponse.TypesBean.DataListBean> dataList = new ArrayList<>();      // 列表数据

    /**
     * 1-based page sent as pageIndex. Refresh and a new filter reset it to 1, load-more raises it,
     * and errors above page 1 lower it.
     */
    private int pageIndex = 1;                      // 当前加载页数
    /**
     * Filter values taken from the bean the filter screen returns; loadData omits empty ones and
     * ones still equal to their label string.
     */
    private String startShipDate;
    private String endShipDate;
    private String cargoMinWeight;
    private String cargoMaxWeight;
    private String shipArea;
    private String totalCount = "";
    private FindShipResponse.TypesBean.DataListBean selectedBean;
    /**
     * Set only by onRefresh; cleared by the next first-page response or by any error.
     */
    private boolean refreshing;                     // 是否下拉刷新的标记
    private ViewStub emptyViewStub;
    private TextView emptyTextView;
    private TextView emptyHintView;
    /**
     * Holds the inflated empty layout. emptyView stays true until the stub is inflated, because a
     * ViewStub inflates only once.
     */
    private View firstEmptyView;
    private boolean emptyView = true;
    private TextView totalCountView;
    /**
     * Set from the tapped row on each phone tap before the call dialog opens.
     */
    private String phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zm_find_ship);
        initViews();
        // The first request carries no filters, since every filter field starts null.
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
        title.setText("找船");

        findViewById(R.id.ll_filter).setOnClickListener(this);

        recyclerView = (SoleRefreshRecyclerView) findViewById(R.id.rv_content);
        adapter = new ShipAdapter(this, R.layout.item_zm_find_ship, dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);

        emptyViewStub = (ViewStub) findViewById(R.id.custom_empty_layout);
    }

    /**
     * Builds the URL inline, URL-encoding only ShipArea. The callbacks read the pageIndex field
     * when the response arrives, so they see its value at that moment, not the one the request was
     * built with.
     */
    private void loadData() {
        StringBuilder sb = new StringBuilder(ApiUrls.jc + "&pageIndex=" + pageIndex);
        if (!TextUtils.isEmpty(shipArea) && !getResources().getString(R.string.port).equals(shipArea)) {
            try {
                sb.append("&ShipArea=").append(URLEncoder.encode(shipArea, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(startShipDate) && !getResources().getString(R.string.start_ship_date).equals(startShipDate)) {
            sb.append("&StartShipDate=").append(startShipDate);
        }
        if (!TextUtils.isEmpty(endShipDate) && !getResources().getString(R.string.end_ship_date).equals(endShipDate)) {
            sb.append("&EndShipDate=").append(endShipDate);
        }
        if (!TextUtils.isEmpty(cargoMinWeight)) {
            sb.append("&CargoMinWeight=").append(cargoMinWeight);
        }
        if (!TextUtils.isEmpty(cargoMaxWeight)) {
            sb.append("&CargoMaxWeight=").append(cargoMaxWeight);
        }

        HttpManager.getInstance().get(sb.toString(), new ResponseCallback<FindShipResponse>() {
            @Override
            public void onSuccess(FindShipResponse data) {
                // A null body, null wrapper or empty list counts as no data. The footer goes to
                // no-more for any page, but the list is reset and the empty view shown only when
                // pageIndex is 1.
                if (data == null
                        || data.getTypes() == null
                        || data.getTypes().getDataList() == null
                        || data.getTypes().getDataList().size() <= 0) {
                    recyclerView.onNoMoreData();
                    if (pageIndex == 1) {
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                        if (refreshing) {
                            refreshing = false;
                            recyclerView.setHeaderView(null);
                        }
                        totalCount = "0";
                        totalCountView.setText(Html.fromHtml("已找到 <font color=\"#ff0000\">"
                                + 0 + "</font> 条船"));
                        showEmptyView();
                    }

                    return;
                }

                List<FindShipResponse.TypesBean.DataListBean> datas = data.getTypes().getDataList();
                totalCount = data.getTypes().getTotalCount();
                totalCountView.setText(Html.fromHtml("已找到 <font color=\"#ff0000\">"
                        + totalCount + "</font> 条船"));
                // A first page replaces the list, hides the empty layout through the stub and
                // resets setPreviousTotal to 0.
                if (pageIndex == 1) {
                    dataList.clear();
                    emptyViewStub.setVisibility(View.GONE);
                    recyclerView.setPreviousTotal(0);
                    if (refreshing) {
                        refreshing = false;
                        recyclerView.setHeaderView(null);
                    }
                }
                dataList.addAll(datas);
                // Ten rows count as a full page and keep load-more open; fewer end it. Example: a
                // page of 4 rows calls onNoMoreData.
                if(datas.size() == 10){
                    recyclerView.onLoadComplete();
                }else{
                    recyclerView.onNoMoreData();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                // pageIndex is stepped back only above 1; for example, a failed page 3 sets it to
                // 2, so the next load-more tries 3 again. Either way the footer is released and
                // any refresh header is removed.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                recyclerView.onLoadComplete();
                if (refreshing) {
                    refreshing = false;
                    recyclerView.setHeaderView(null);
                }
            }
        });
    }

    /**
     * 获取时间字符串中的年份
     *
     * @param str 传入的时间字符串
     * @return 年份或者空
     */
    public String extractYear(String str) {
        String year = str.substring(0, 4).replace("-", "");
        year = year.trim();
        Calendar systemCal = Calendar.getInstance();
        int systemYear = systemCal.get(Calendar.YEAR);
        int currentYear = Integer.valueOf(year);
        if (systemYear > currentYear) {
            return str.substring(0, 4);
        } else {
            return "";
        }
    }


    @Override
    public void onPulling() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1.
        pageIndex = 1;
        refreshing = true;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request and rolled back on error, so a failed page is not skipped.
        pageIndex++;
        loadData();
    }

    // 显示数据为0的视图
    public void showEmptyView() {
        // The first call inflates the stub into firstEmptyView; later calls make the layout
        // visible again. If the stub was not found, nothing is inflated and the text setup is
        // skipped.
        if (emptyView) {
            if (emptyViewStub != null) {
                firstEmptyView = emptyViewStub.inflate();
                emptyView = false;
            }
        } else {
            emptyViewStub.setVisibility(View.VISIBLE);
        }
        // The text is set on every call: the no-data string is shown and the second hint line is
        // hidden.
        if (firstEmptyView != null) {
            emptyTextView = (TextView) firstEmptyView.findViewById(R.id.custom_empty_tv1);
            emptyTextView.setText(R.string.without_data);
            emptyHintView = (TextView) firstEmptyView.findViewById(R.id.custom_empty_tv2);
            emptyHintView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 131 is handled, whatever the request code. A non-null bean replaces the
        // five filter fields, then the list is emptied and page 1 is requested.
        if (resultCode == 131) {
            // 从找船筛选界面回来
            if (data != null) {
                selectedBean = (FindShipResponse.TypesBean.DataListBean) data.getSerializableExtra("dataListBean");

                if (selectedBean != null) {
                    shipArea = selectedBean.getShipArea();
                    startShipDate = selectedBean.getStartShipDate();
                    endShipDate = selectedBean.getEndShipDate();
                    // Weights of 0 or less become empty strings, so loadData leaves them out of
                    // the URL.
                    cargoMinWeight = selectedBean.getCargoMinWeight() > 0 ? (selectedBean.getCargoMinWeight() + "") : "";
                    cargoMaxWeight = selectedBean.getCargoMaxWeight() > 0 ? (selectedBean.getCargoMaxWeight() + "") : "";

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
                    Intent i = new Intent(this, FindShipFilterActivity.class);
                    // The filter screen gets the current bean back so it opens with the choices in
                    // force.
                    i.putExtra("dataListBean", selectedBean);
                    startActivityForResult(i, 12);
                }
                break;
            case R.id.tv_ship_detail:
                // 船舶参数–弹出对话框
                int position = (int) v.getTag();
                FindShipResponse.TypesBean.DataListBean bean = dataList.get(position);
                ShipParameterDialog shipParameterDialog = new ShipParameterDialog(this);
                // A build year of 0 shows as "--". Capacity gets a T suffix, and length and width
                // an M suffix.
                String madeDate = bean.getShipCreateYear() == 0 ? "--" : bean.getShipCreateYear() + "年";
                shipParameterDialog.setShipInfo(bean.getShipName(), StringUtils.formatDouble(bean.getShipCapacity()) + "T", StringUtils.formatDouble(bean.getShipLength())
                        + "M", StringUtils.formatDouble(bean.getShipWidth()) + "M", madeDate);
                shipParameterDialog.show();
                break;
            case R.id.rl_phone:
                // 打电话
                if (MChatApplication.getInstance().isLogin) {
                    int pos = (int) v.getTag();
                    phoneNumber = dataList.get(pos).getLinkMobile();
                    if (StringUtils.isEmpty(phoneNumber)) {
                        Toast.makeText(this, "没有联系人电话信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    AppUtils.showCallDialog(this, phoneNumber);
                } else {
                    AppUtils.showDefaultLoginDialog(this);
                }
                break;
            case R.id.rl_chartering:
                // 包船
                if (AppUtils.isClickAllowed()) {
                    // Chartering opens the send-goods screen with fromFindShip set and the whole
                    // row bean, so that screen starts from this ship.
                    if (MChatApplication.getInstance().isLogin) {
                        int index = (int) v.getTag();
                        FindShipResponse.TypesBean.DataListBean bean1 = dataList.get(index);
                        Intent i = new Intent(this, ZMSendOutGoodsActivity.class);
                        i.putExtra("fromFindShip", true);
                        i.putExtra("dataListBean", bean1);
                        startActivity(i);
                    } else {
                        AppUtils.showDefaultLoginDialog(this);
                    }
                }
                break;
        }
    }

    /**
     * Binds one ship row and points its three buttons at the activity, each carrying the row
     * position.
     */
    private class ShipAdapter extends BaseRecyclerAdapter<FindShipResponse.TypesBean.DataListBean> {

        ShipAdapter(Context context, int layoutId, List<FindShipResponse.TypesBean.DataListBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, int position, FindShipResponse.TypesBean.DataListBean item) {
            holder.setOnClickListener(R.id.tv_ship_detail, ZMFindShipActivity.this, position);
            holder.setOnClickListener(R.id.rl_phone, ZMFindShipActivity.this, position);
            holder.setOnClickListener(R.id.rl_chartering, ZMFindShipActivity.this, position);
            holder.setText(R.id.tv_ship_name, item.getShipName() + "  " + StringUtils.tranDouble(item.getShipCapacity()) + "吨");    // 船名  吨位
            holder.setText(R.id.tv_ship_port, "空船港: " + item.getShipArea());
            // The empty-ship date is cut to its first 10 characters, so it must have at least 10
            // or substring throws.
            holder.setText(R.id.tv_ship_date, "空船期: " + item.getEmptyShipDate().substring(0, 10));
            ZMFindShipActivity.this.extractYear(item.getUpdateDate());
            // Shows the year when extractYear finds one before the current year, and otherwise the
            // value from StringUtils.tranCommonTime, followed by the update label.
            holder.setText(R.id.tv_ship_update, (StringUtils.isNotEmpty(ZMFindShipActivity.this.extractYear(item.getUpdateDate())) ?
                    ZMFindShipActivity.this.extractYear(item.getUpdateDate()) : StringUtils.tranCommonTime(item.getUpdateDate()))
                    + "  更新");
        }
    }
}
