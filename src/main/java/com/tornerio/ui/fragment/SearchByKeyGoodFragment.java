/*
 * Shows keyword search results as a paged product list, with a selection flag and an animation
 * flag per product. onKeywordChanged resets paging and calls loadProductList, which requests ten
 * products per page. The results either replace or extend the shared lists that
 * ProductManageAdapter reads. onLoadMore fetches the next page. updateProductShelf sends a shelf
 * change for the given product ids, then reloads the first page and broadcasts a refresh to other
 * product screens.
 */
package com.tornerio.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tornerio.adapter.ProductManageAdapter;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.bean.response.ProductManageResponse;
import com.tornerio.ui.SearchByKeyWords;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.tornerio.view.recycleview.SpaceItemDecoration;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchByKeyGoodFragment extends SearchBaseFragment implements SoleRecyclerView.LoadMoreListener {
    private SoleRecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private ProductManageAdapter adapter;
    private String firstArg;
    private String secondArg;
    private SearchByKeyWords searchActivity;
    /**
     * These three lists are handed to the adapter in onCreateView and changed in place. They are
     * created once in onCreate and never reassigned.
     */
    private ArrayList<ProductManageResponse.TypesEntity.ProductListEntity> products;
    private ArrayList<Boolean> selectStates;
    private ArrayList<Boolean> animationStates;
    /**
     * Page number starting at 1. onLoadMore increments it before the request, and onError rolls it
     * back.
     */
    private int pageIndex = 1;
    private String keyword;
    /**
     * True when the pending request appends a page, false when it replaces the list.
     */
    private boolean isLoadMore;

    public static SearchByKeyGoodFragment newInstance(String param1, String param2) {
        SearchByKeyGoodFragment fragment = new SearchByKeyGoodFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SearchByKeyGoodFragment() {
    }

    /**
     * The keyword is URL-encoded as UTF-8, which every Java platform supports. If the catch branch
     * ever ran, no request would be sent. keyword must be non-null here; onKeywordChanged only
     * calls this method with a non-empty keyword.
     */
    private void loadProductList() {
        String INFORMATION_PRODUCT_LIST_URL;
        try {
            INFORMATION_PRODUCT_LIST_URL =
                    ApiUrls.PRODUCT_MANAGE_LIST + "&PageIndex=" + pageIndex + "&pagesize=10" +
                            "&UserCustomerId=" + UserSession.getInstance().userCustomerId +
                            "&OrderType=1" + "&keyword=" + URLEncoder.encode(keyword, "UTF-8") +"&UserKey="+MChatApplication.getInstance().UserKey;
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            return;
        }

        HttpManager.getInstance().get(INFORMATION_PRODUCT_LIST_URL, new ResponseCallback() {
            public void handleResponse(ProductManageResponse response) {
                if (response == null) {
                    return;
                }
                if (response.Types != null) {
                    // 数据加载
                    if (!isLoadMore) {
                        products.clear();
                        selectStates.clear();
                        animationStates.clear();
                    }
                    products.addAll(response.Types.ProductList);
                    int listSize = products.size();
                    // 列表是否为空
                    if (listSize == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        // On a fresh load the flag lists start empty and get one false entry per
                        // product, which keeps them index-aligned with products.
                        for (int i = 0; i < listSize; i++) {
                            selectStates.add(false);
                            animationStates.add(false);
                        }
                        adapter.notifyDataSetChanged();
                        recyclerView.finishLoading(pageIndex);
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            // When a page fetch fails, the counter is decremented so the next onLoadMore asks for
            // the same page again. A failed first load leaves the lists and views as they were.
            @Override
            public void onError() {
                Toast.makeText(searchActivity, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                if (isLoadMore) {
                    pageIndex--;
                    recyclerView.finishLoading(pageIndex);
                }
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((ProductManageResponse) result);
            }
        });
    }

    @Override
    public void onAtTopChanged(boolean isAtTop) {

    }

    /**
     * Advances to the next page and appends its results. For example, after page 1 the request
     * carries PageIndex=2.
     */
    @Override
    public void onLoadMore() {
        isLoadMore = true;
        pageIndex++;
        loadProductList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be SearchByKeyWords, or this cast throws ClassCastException. It
        // also serves as the Context for the adapter, the toasts and the broadcasts.
        searchActivity = (SearchByKeyWords) getActivity();
        products = new ArrayList<ProductManageResponse.TypesEntity.ProductListEntity>();
        selectStates = new ArrayList<Boolean>();
        animationStates = new ArrayList<Boolean>();
        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.selling_layout, null);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.selling_empty_layout);
        emptyLayout.setVisibility(View.GONE);
        recyclerView = (SoleRecyclerView) view.findViewById(R.id.selling_recycler_view);
        SpaceItemDecoration decoration = new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.space));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setOnAdapterLoadingListener(this);
        adapter = new ProductManageAdapter(searchActivity, products,
                selectStates, animationStates, this);
        recyclerView.setAdapter(adapter);
        recyclerView.hideFooter();
        return view;
    }

    /**
     * num is sent as IsXiaJia, and productIds is sent as given, without URL encoding. Any
     * successful response, whatever its contents, dismisses the adapter's dialog, reloads page 1
     * for the current keyword and sends the "receiver_refresh_product_manage_data" broadcast. An
     * error only dismisses the dialog and shows a toast.
     */
    public void updateProductShelf(int num, String productIds) {
        String PRODUCT_SHELF_URL = ApiUrls.PRODUCT_ON_OFF_SHELF + "&ProductIDs="
                + productIds + "&IsXiaJia=" + num
                + "&UserCustomerId=" + UserSession.getInstance().userCustomerId +"&UserKey="+MChatApplication.getInstance().UserKey;

        HttpManager.getInstance().get(PRODUCT_SHELF_URL, new ResponseCallback() {
            public void handleResponse(CommonResponse response) {
                adapter.dismissDialog();
                onKeywordChanged(keyword, "", "");// 重新获取列表数据
                Intent refreshIntent = new Intent("receiver_refresh_product_manage_data");
                searchActivity.sendBroadcast(refreshIntent);
            }

            @Override
            public void onError() {
                adapter.dismissDialog();
                Toast.makeText(searchActivity, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((CommonResponse) result);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * payStatus and sendStatus are not used here. pageIndex and isLoadMore are reset before
     * loading, so the result replaces the list. An empty or null keyword skips the request and
     * shows the empty layout instead.
     */
    @Override
    public void onKeywordChanged(String keyword, String payStatus, String sendStatus) {
        this.keyword = keyword;
        isLoadMore = false;
        pageIndex = 1;
        if (StringUtils.isNotEmpty(this.keyword)) {
            loadProductList();
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
