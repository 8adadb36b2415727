/*
 * Shows one tab of the product management list, loading products for an on-shelf or off-shelf
 * state from a list URL picked in onCreate. Two Boolean flag lists run parallel to productList;
 * the adapter reads them, and selectAll, deselectAll and getSelectedIds work on them. A load can
 * start from onCreate, from setUserVisibleHint when the tab turns visible, from the refresh
 * broadcast, from onLoadMore, or after a status change, and each builds its query from pageIndex,
 * orderType and the session user. showStatusDialog collects the selected IDs and asks for
 * confirmation; updateProductStatus then sends them and reloads page 1. It also sets the
 * activity's pendingRefresh so the other tab reloads when shown. The host activity must be a
 * ProductManagerActivity, because onCreate casts it.
 */
package com.tornerio.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tornerio.adapter.ProductManageAdapter;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.bean.response.ProductManageResponse;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.ui.ProductManagerActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.tornerio.view.recycleview.SpaceItemDecoration;
import com.example.ui.R;
import com.galvanix.ichat.app.CIMMonitorFragment;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

/**
 * 商品管理列表（根据上下架状态加载不同的商品）
 */
public class ProductSellingFragment extends CIMMonitorFragment implements SoleRecyclerView.LoadMoreListener {

    /**
     * Read from argument "product_selling": 0 picks list URL gN and any other value picks gO; it
     * is also handed to the adapter.
     */
    private int sellingType;
    private ProductManagerActivity parentActivity;
    private ArrayList<ProductManageResponse.TypesEntity.ProductListEntity> productList = new ArrayList<>();
    /**
     * Index-aligned with productList and rebuilt to all false on each load that returns products;
     * the adapter holds this same list object.
     */
    private ArrayList<Boolean> checkedFlags;
    /**
     * Per-row multi-select state, with the same length and index as productList; getSelectedIds,
     * isAllSelected and isNoneSelected read it.
     */
    private ArrayList<Boolean> selectedFlags;
    private RelativeLayout emptyLayout;
    private SoleRecyclerView recyclerView;
    private ProductManageAdapter adapter;
    /**
     * 1-based page number sent as PageIndex; onLoadMore increments it, and every reset path sets
     * it back to 1.
     */
    private int pageIndex = 1;
    private int orderType;
    private String listUrl;
    /**
     * True while a load should append to productList instead of replacing it; only onLoadMore sets
     * it to true.
     */
    private boolean loadingMore;
    /**
     * Latest confirmation dialog from showStatusDialog, dismissed by updateProductStatus once the
     * server answers.
     */
    private CustomDialog statusDialog;

    /**
     * Both values are read back in onCreate under the same bundle keys.
     */
    public static ProductSellingFragment newInstance(int type, int orderType) {
        ProductSellingFragment productSellingFragment = new ProductSellingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("product_selling", type);
        bundle.putInt("product_orderType", orderType);
        productSellingFragment.setArguments(bundle);
        return productSellingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the fragment is hosted by any other activity.
        parentActivity = (ProductManagerActivity) getActivity();
        // The lists must exist before onCreateView, because the adapter keeps these exact
        // references.
        productList = new ArrayList<>();
        checkedFlags = new ArrayList<>();
        selectedFlags = new ArrayList<>();
        sellingType = getArguments().getInt("product_selling");
        //上下架
        switch (sellingType) {
            case 0:
                listUrl = ApiUrls.gN;
                break;
            case 1:
            default:
                listUrl = ApiUrls.gO;
                break;
        }
        orderType = getArguments().getInt("product_orderType");
        // A tab that is not visible yet waits for setUserVisibleHint, so hidden tabs do not fetch
        // on creation.
        if (getUserVisibleHint()) {
            loadProducts();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("receiver_refresh_product_manage_data");
        // Registered on the activity, so onDestroy must unregister on that same activity; each
        // matching broadcast reloads page 1.
        parentActivity.registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container.
        View rootView = inflater.inflate(R.layout.selling_layout, null);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.selling_empty_layout);
        // Stays hidden until a load finds no products.
        emptyLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.custom_empty_tv2).setVisibility(View.GONE);
        recyclerView = (SoleRecyclerView) rootView.findViewById(R.id.selling_recycler_view);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.space)));
        recyclerView.setOnAdapterLoadingListener(this);
        // The adapter shares the lists and this fragment, so flag changes made here show after
        // notifyDataSetChanged.
        adapter = new ProductManageAdapter(parentActivity, productList, checkedFlags, selectedFlags, this, sellingType);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        parentActivity.unregisterReceiver(refreshReceiver);
    }

    /**
     * status is the type from showStatusDialog (0 or 1), sent as IsXiaJia; productIds is a
     * comma-separated list such as "12,15".
     */
    public void updateProductStatus(final int status, String productIds) {
        String url = ApiUrls.gU + "&ProductIDs=" + productIds
                + "&IsXiaJia=" + status
                + "&UserCustomerId=" + UserSession.getInstance().userCustomerId
                + "&UserKey=" + MChatApplication.getInstance().UserKey;
        HttpManager.getInstance().get(url, new ResponseCallback() {

            public void handleResponse(CommonResponse response) {
                if (statusDialog != null) statusDialog.dismiss();
                adapter.dismissDialog();
                // Marks the other tab's data as stale; setUserVisibleHint reads and clears it.
                parentActivity.pendingRefresh = true;
                // Reloads from page 1 in replace mode so the list shows the server's state after
                // the change.
                pageIndex = 1;
                loadingMore = false;
                loadProducts();
            }

            @Override
            public void onSuccess(Object commonResponse) {
                handleResponse((CommonResponse) commonResponse);
            }

            @Override
            public void onError() {
                // On failure the dialog stays open and nothing is reloaded.
                Toast.makeText(parentActivity, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void loadProducts() {
        // pagesize is fixed at 1000 per request.
        String url = listUrl + "&PageIndex=" + pageIndex
                + "&pagesize=1000&UserCustomerId=" + UserSession.getInstance().userCustomerId
                + "&OrderType=" + orderType
                + "&UserKey=" + MChatApplication.getInstance().UserKey;
        // Captured so onError can tell whether a later request changed pageIndex before it rolls
        // the page back.
        final int requestedPage = pageIndex;
        HttpManager.getInstance().get(url, new ResponseCallback() {

            public void handleResponse(ProductManageResponse response) {
                if (response == null) return;
                if (response.Types != null) {
                    // In append mode the old rows stay, but the flag lists are always rebuilt to
                    // the new total: 1000 rows plus 3 more gives 1003 false entries in each.
                    if (!loadingMore) productList.clear();
                    checkedFlags.clear();
                    selectedFlags.clear();
                    productList.addAll(response.Types.ProductList);
                    int count = productList.size();
                    // An empty result hides the list and shows the empty layout; in append mode
                    // this happens only if the list was already empty.
                    if (count == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        for (int i = 0; i < count; i++) {
                            checkedFlags.add(false);
                            selectedFlags.add(false);
                        }
                        adapter.notifyDataSetChanged();
                        recyclerView.resetLoading();
                        recyclerView.hideFooter();
                    }
                } else {
                    // No Types section is handled as empty, but productList is left unchanged.
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.resetLoading();
                }
                // Each response that gets this far resets the activity's select-all icon and every
                // row selection, so a reload never keeps an old selection.
                parentActivity.resetSelectAllIcon();
                deselectAll();
            }

            @Override
            public void onSuccess(Object productManageResponse) {
                handleResponse((ProductManageResponse) productManageResponse);
            }

            @Override
            public void onError() {
                Toast.makeText(parentActivity, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                // Only a failed load-more step is undone. If page 3 fails while pageIndex is still
                // 3, it drops back to 2 so the next scroll asks for page 3 again; a reset to 1
                // made in the meantime is left alone.
                if (requestedPage > 1 && pageIndex == requestedPage) {
                    pageIndex--;
                    recyclerView.resetLoading();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads when the tab first becomes visible with no data, or when another tab changed
        // product status. The pager's first page gets this before onCreate, when parentActivity
        // and listUrl are still unset; onCreate then loads it.
        if (isVisibleToUser && parentActivity != null && (productList.size() == 0 || parentActivity.pendingRefresh)) {
            pageIndex = 1;
            loadingMore = false;
            loadProducts();
            // Cleared once the load has started, so only this showing of the tab reloads because
            // of the change.
            if (parentActivity != null) parentActivity.pendingRefresh = false;
        }
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction().trim();
            // Same reset and reload as setUserVisibleHint, but pendingRefresh is not touched.
            if ("receiver_refresh_product_manage_data".equals(action)) {
                pageIndex = 1;
                loadingMore = false;
                loadProducts();
            }
        }
    };

    @Override
    public void onAtTopChanged(boolean isTop) {

    }

    @Override
    public void onLoadMore() {
        // Switches to append mode and asks for the next page; onError steps pageIndex back if the
        // request fails.
        loadingMore = true;
        pageIndex++;
        loadProducts();
    }

    /**
     * type 0 and 1 match the status values sent to the server. With nothing selected, only a toast
     * is shown and no request is made; any other type value gets no toast and no dialog text.
     */
    public void showStatusDialog(final int type) {
        final String ids = getSelectedIds();
        if (StringUtils.isEmpty(ids)) {
            switch (type) {
                case 0:
                    Toast.makeText(parentActivity, "请选择要下架的商品", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(parentActivity, "请选择要上架的商品", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            // Builds a new dialog on every call, and the field keeps the latest one so
            // updateProductStatus can dismiss it.
            statusDialog = new CustomDialog(parentActivity);
            statusDialog.setTitle(R.string.point_out);
            statusDialog.setButtonTexts(parentActivity.getResources().getString(R.string.cancel),
                    parentActivity.getResources().getString(R.string.confirm));
            switch (type) {
                case 0:
                    statusDialog.setContent("确认将选中的商品下架吗？");
                    break;
                case 1:
                    statusDialog.setContent("确认将选中的商品上架吗？");
                    break;
            }
            statusDialog.setListener(new CustomDialog.OnDialogButtonListener() {
                @Override
                public void onLeftClick() {
                    statusDialog.dismiss();
                }

                @Override
                public void onRightClick() {
                    // ids was captured when the dialog opened, so selection changes made later are
                    // not sent.
                    updateProductStatus(type, ids);
                }
            });
            statusDialog.show();
        }
    }

    /**
     * Walks selectedFlags by index into productList and joins the IDs with commas, then drops the
     * trailing comma: flags true,false,true over IDs 7, 8, 9 give "7,9". Returns "" when nothing
     * is selected.
     */
    public String getSelectedIds() {
        int count = selectedFlags.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (selectedFlags.get(i)) {
                sb.append(productList.get(i).ProductID + ",");
            }
        }
        return StringUtils.isEmpty(sb.toString()) ? "" : sb.subSequence(0, sb.length() - 1).toString();
    }

    //初始化勾选状态（全部设置为false）
    public void clearCheckedFlags() {
        // Resets only checkedFlags and leaves selectedFlags alone; adapter can still be null
        // before onCreateView.
        int count = checkedFlags.size();
        for (int i = 0; i < count; i++) {
            checkedFlags.set(i, false);
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    //全选
    public void selectAll() {
        int count = selectedFlags.size();
        for (int i = 0; i < count; i++) {
            selectedFlags.set(i, true);
        }
        // Uses adapter without a null check, so it relies on onCreateView having run.
        adapter.notifyDataSetChanged();
    }

    //全不选
    public void deselectAll() {
        int count = selectedFlags.size();
        for (int i = 0; i < count; i++) {
            selectedFlags.set(i, false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Also returns true for an empty list, because no flag is false.
     */
    public boolean isAllSelected() {
        int count = selectedFlags.size();
        for (int i = 0; i < count; i++) {
            if (!selectedFlags.get(i)) return false;
        }
        return true;
    }

    /**
     * Also true when the list is empty.
     */
    public boolean isNoneSelected() {
        int count = selectedFlags.size();
        for (int i = 0; i < count; i++) {
            if (selectedFlags.get(i)) return false;
        }
        return true;
    }

    /**
     * Only resets paging state; the caller must call loadProducts to fetch with the new order.
     */
    public void setOrderType(int orderType) {
        loadingMore = false;
        pageIndex = 1;
        this.orderType = orderType;
    }

    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    };

    @Override
    public void getMessageRequestRefresh(Intent intent) {

    }
}
