/*
 * Shows a paged grid of products for one industry id taken from the fragment arguments, with sort
 * buttons, an optional keyword search, a return-to-top button and a link from each product to its
 * detail page. Every load goes through handler message 2105621, which runs a keyword search when
 * an initial keyword was given and otherwise calls requestProducts. pageIndex, needReset and
 * isLoadingMore are shared by the sort clicks, onLoadMore and the response handler in
 * loadProducts, which decides whether to clear productList, append to it or show the empty view.
 * Pages hold 10 items, and page 1 gets a blank entry at index 0.
 */
package com.tornerio.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornerio.adapter.ProductGridAdapter;
import com.tornerio.bean.response.ProductByMidIndustryResponse;
import com.tornerio.callback.ItemClickListener;
import com.tornerio.ui.ShowNetPagesActivity;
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
import java.util.List;

public class ProductIndustyFragment extends ProductBaseFragment implements  View.OnClickListener,SoleRecyclerView.LoadMoreListener{

    /**
     * Backing list shared with the grid adapter; after a page-1 load its first entry is a blank
     * placeholder bean, so real products start at index 1.
     */
    private ArrayList<ProductByMidIndustryResponse.TypesBean.ProductListBean> productList = new ArrayList<>();
    /**
     * 1-based page number sent as PageIndex; onLoadMore raises it, a sort click sets it back to 1,
     * and onError steps it back after a failed later page.
     */
    private int pageIndex = 1;
    /**
     * Set by a sort click or by searchProducts, and cleared when page 1 arrives; while it is set,
     * setUserVisibleHint starts no load.
     */
    private boolean needReset;
    /**
     * Once onLoadMore has run this stays true, so every later response also calls finishLoading.
     */
    private boolean isLoadingMore;



    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read from ARG_PARAM1 in onCreate and sent as MidIndustryId on every request.
     */
    private int midIndustryId;
    /**
     * Read from ARG_PARAM2; when it is non-empty, every load, including sort changes and further
     * pages, goes through searchProducts with this keyword instead of requestProducts.
     */
    private String initialKeyword;

    private SoleRecyclerView recyclerView;
    private ProductGridAdapter adapter;

    /**
     * Current SortType value: zonghe, xiaoliang1/xiaoliang2 or price1/price2, switched by the sort
     * buttons.
     */
    private String sortType = "zonghe";

    /**
     * 1 selects the Search request in requestProducts, and 0, the default, selects
     * GetIndustryData; only searchProducts sets it, together with the filters below.
     */
    private int searchMode;
    private String keyword;
    private int seriesId;
    private int classId;

    private TextView emptyTitleView;
    private TextView emptySubtitleView;
    private ViewStub emptyStub;
    private View emptyView;
    /**
     * True until the ViewStub has been inflated once; after that showEmptyView only changes
     * visibility.
     */
    private boolean emptyStubPending = true;

    private View rootView;
    private ImageView returnTopButton;

    /**
     * Created on the main thread during construction, so sendEmptyMessage defers each load to a
     * later pass of the UI loop instead of running it inline.
     */
    private Handler handler= new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){

                case 2105621:

                    if(StringUtils.isEmpty(initialKeyword)) {
                        requestProducts();
                    }else {
                        try {
                            // Keyword search with class and series ids 0 and searchMode 1, at
                            // whatever pageIndex is current.
                            searchProducts(initialKeyword, 0, 0, 1, false);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

            }
        }
    };

    /**
     * param1 becomes midIndustryId and param2 becomes initialKeyword; both are read back in
     * onCreate.
     */
    public static ProductIndustyFragment newInstance(int param1, String param2) {
        ProductIndustyFragment fragment = new ProductIndustyFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * TextViews now showing a red arrow, kept so the next sort click can clear them.
     */
    private ArrayList<TextView> sortViews = new ArrayList<>();

    /**
     * changeData 0 is a sort-header click and 2 is a product click; other values do nothing.
     */
    ItemClickListener itemListener = new ItemClickListener() {
        @Override
        public void onItemClick(View v, int position, Object item, int changeData) {//响应列表点击事件
            if (changeData == 0) {
                final Drawable upDrawable = ContextCompat.getDrawable(getActivity(),R.drawable.product_manage_category_up_arrow_icon_red);
                upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
                final Drawable downDrawable = ContextCompat.getDrawable(getActivity(),R.drawable.product_manage_category_down_arrow_icon_red);
                // Both icons take the up icon's minimum size as their bounds.
                downDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());

                //将删去之前的红色图标
                for(TextView tv:sortViews){
                    tv.setCompoundDrawables(null,null,null,null);
                }
                sortViews.clear();

                //排序判断逻辑
                        switch (v.getId()){
                            case R.id.sort_sale_volume://销量的排序
                                TextView lastTv = (TextView) v;
                                sortViews.add(lastTv);
                                if (!"xiaoliang1".equals(sortType)) {
                                    sortType = "xiaoliang1";
                                    lastTv.setCompoundDrawables(null, null, downDrawable, null);
                                }else{
                                    sortType = "xiaoliang2";
                                    lastTv.setCompoundDrawables(null, null, upDrawable, null);

                                }
                                break;
                            // There is no break, so this falls into the synthesize case; both end
                            // as zonghe with no arrow shown.
                            case R.id.sort_publish_new_product://最新的与综合的都是同一个操作
                                sortType = "zonghe";
                            case R.id.sort_publish_synthesize:
                                sortType = "zonghe";
                                break;
                            case R.id.sort_publish_price://价格排序
                                TextView hightTv = (TextView) v;
                                sortViews.add(hightTv);
                                if (!"price1".equals(sortType)) {
                                    sortType = "price1";
                                    hightTv.setCompoundDrawables(null, null, downDrawable, null);
                                }else{
                                    sortType = "price2";
                                    hightTv.setCompoundDrawables(null, null, upDrawable, null);
                                }
                                break;
                            default:
                                break;
                        }
                // Any click here, even on an id not listed above, restarts from page 1 and reloads
                // through the handler.
                needReset = true;
                pageIndex = 1;
                handler.sendEmptyMessage(2105621);

            }else if(changeData == 2){
                Intent intent = new Intent(getActivity(), ShowNetPagesActivity.class);
                // position indexes productList directly, and that list includes the blank entry at
                // index 0.
                ProductByMidIndustryResponse.TypesBean.ProductListBean product = productList.get(position);
                intent.putExtra("ProductImage", product.getShangQingImg1());
                intent.putExtra("ProductName", product.getShangQingTitle());
                intent.putExtra("ShangQingID", "" + product.getShangQingID());
                intent.putExtra("ProductPrice", "" + product.getPrice());
                intent.putExtra("isProductDetail", true);
                // The product id is appended right after the base URL, followed by the seller's id
                // and then the current user's id.
                String url = ApiUrls.PRODUCT_DETAIL_URL
                        + product.getShangQingID()
                        + "&UserCustomerId=" + product.getUserCustomerId()
                        + "&MyUserCustomerId=" + UserSession.getInstance().userCustomerId;
                intent.putExtra("url", url);
                getActivity().startActivity(intent);
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            midIndustryId = getArguments().getInt(ARG_PARAM1);
            initialKeyword = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_price, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        // With a keyword argument the fragment loads as if it were visible; because the handler
        // defers the load, recyclerView, the stub and the adapter set below exist by the time
        // loadProducts uses them.
        if(!StringUtils.isEmpty(initialKeyword)){
            setUserVisibleHint(true);
        }
        recyclerView = (SoleRecyclerView) view.findViewById(R.id.product_recyclerView);
        emptyStub = (ViewStub) view.findViewById(R.id.custom_empty_layout);
        returnTopButton = (ImageView) view.findViewById(R.id.iv_return_top);
        returnTopButton.setOnClickListener(this);
        // The adapter shares productList, so changes made in loadProducts appear after
        // notifyDataSetChanged.
        adapter = new ProductGridAdapter<>(getActivity(),productList, itemListener);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.space)));
        recyclerView.setAdapter(adapter);

        recyclerView.setOnAdapterLoadingListener(this);
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only while nothing is shown yet; a filled list, or a sort or search reset still
        // pending, skips this.
        if(isVisibleToUser && productList.size() == 0 && !needReset) {
                handler.sendEmptyMessage(2105621);
        }
    }

    @Override
    public void onLoadMore() {
        isLoadingMore = true;
        pageIndex += 1;
            handler.sendEmptyMessage(2105621);
    }

    private void loadProducts(String url) {
        HttpManager.getInstance().get(url, new ResponseCallback<ProductByMidIndustryResponse>() {
            public void handleResponse(ProductByMidIndustryResponse response) {
                // A response counts as data only when the call succeeded and returned a non-empty
                // ProductList; anything else goes to the final else branch.
                if (response != null && response.isIsSuccess() && response.getTypes() != null && response.getTypes().getProductList() != null && response.getTypes().getProductList().size() > 0) {
                    // Both branches act the same way: page 1 clears the list and needReset, and
                    // later pages append to what is there.
                    if(needReset){
                        if(pageIndex ==1){
                            productList.clear();
                            needReset = false;
                        }
                    }else{
                        if(pageIndex==1) {
                            productList.clear();
                            needReset = false;
                        }
                    }

                    if (response.getTypes() != null) {
                        if (response.getTypes().getProductList().size() > 0) {
                            emptyStub.setVisibility(View.GONE);
                            List<ProductByMidIndustryResponse.TypesBean.ProductListBean> listBeen = response.getTypes().getProductList();

                            // A first item with an empty title is treated as no data: the empty
                            // view is shown and nothing is added. Otherwise a blank bean goes in
                            // front, so a page-1 reply of 10 products gives 11 entries.
                            if (pageIndex == 1) {
                                if (StringUtils.isNotEmpty(listBeen.get(0).getShangQingTitle())) {
                                    listBeen.add(0, new ProductByMidIndustryResponse.TypesBean.ProductListBean());
                                } else {
                                    //没有找到此地区的数据
                                    adapter.notifyDataSetChanged();
                                    ProductIndustyFragment.this.showEmptyView();
                                    return;
                                }
                            }
                            productList.addAll(listBeen);
                            // Only the two sales sorts make the adapter show sales volume.
                            if(ProductIndustyFragment.this.sortType.equals("xiaoliang1")||ProductIndustyFragment.this.sortType.equals("xiaoliang2")){
                                adapter.setShowVolume(true);
                            }
                            adapter.notifyDataSetChanged();
                            if (isLoadingMore) {
                                recyclerView.finishLoading(pageIndex);
                            }
                        } else {
                            if (pageIndex == 1) {
                                adapter.notifyDataSetChanged();
                                ProductIndustyFragment.this.showEmptyView();
                            } else {
                                if (isLoadingMore) {
                                    recyclerView.finishLoading(pageIndex);
                                }
                            }
                        }
                    }
                } else {
                    // On failure or an empty list, page 1 empties the grid and shows the empty
                    // view; later pages only finish the loading footer and keep the earlier pages.
                    if (pageIndex == 1) {
                        productList.clear();
                        needReset = false;
                        adapter.notifyDataSetChanged();
                        ProductIndustyFragment.this.showEmptyView();
                    } else {
                        if (isLoadingMore) {
                            recyclerView.finishLoading(pageIndex);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(ProductByMidIndustryResponse response) {
                handleResponse(response);
            }

            @Override
            public void onError() {
                // Ends the loading indicator even on failure and steps pageIndex back, so the
                // next load asks for the same page again.
                recyclerView.finishLoading(pageIndex);
                if (pageIndex > 1) {
                    pageIndex -= 1;
                }
            }

        });
    }

    /**
     * Builds the URL for the current pageIndex and sortType with PageSize 10. searchMode 1 adds
     * the class, series and UTF-8-encoded keyword filters stored by searchProducts; any other
     * value asks for the plain industry list.
     */
    private void requestProducts() {
        String url = null;
        if (searchMode == 1) {
            try {
                url = ApiUrls.INDUSTRY_PRODUCT_URL
                        + "&MeThod=Search"
                        + "&PageIndex=" + pageIndex
                        + "&PageSize=" + 10
                        + "&UserCustomerId=" + UserSession.getInstance().userCustomerId
                        + "&MidIndustryId=" + midIndustryId
                        + "&ShengYiQuanClassID=" + classId
                        + "&ShengYiQuanID=" + seriesId
                        + "&SortType=" + sortType
                        + "&keyWord=" + URLEncoder.encode(keyword, "UTF-8")
                        + "&UserKey=" + MChatApplication.getInstance().UserKey;
            } catch (UnsupportedEncodingException e) {
                // Java always supports UTF-8, so this branch does not leave url null in practice.
                e.printStackTrace();
            }
            loadProducts(url);
        }else {
            url = ApiUrls.INDUSTRY_PRODUCT_URL
                    + "&MeThod=GetIndustryData"
                    + "&PageIndex=" + pageIndex
                    + "&PageSize=" + 10
                    + "&UserCustomerId=" + UserSession.getInstance().userCustomerId
                    + "&MidIndustryId=" + midIndustryId
                    + "&SortType=" + sortType
                    + "&UserKey=" + MChatApplication.getInstance().UserKey;
            loadProducts(url);
        }

    }

    /**
     * Stores the filters and the mode so requestProducts can repeat them, sets needReset, and
     * loads at the current pageIndex; it does not reset pageIndex itself.
     */
    public void searchProducts(String keyword,int classId, int seriesId, int searchMode, boolean needShowDialog) throws UnsupportedEncodingException {
        this.searchMode = searchMode;
        this.keyword = keyword;
        this.seriesId = seriesId;
        this.classId = classId;
        needReset = true;
        String url = ApiUrls.INDUSTRY_PRODUCT_URL
                + "&MeThod=Search"
                + "&PageIndex=" + pageIndex
                + "&PageSize=" + 10
                + "&UserCustomerId=" + UserSession.getInstance().userCustomerId
                + "&MidIndustryId=" + midIndustryId
                + "&ShengYiQuanClassID=" + classId
                + "&ShengYiQuanID=" + seriesId
                + "&SortType=" + sortType
                + "&keyWord=" + URLEncoder.encode(keyword, "UTF-8")
                + "&UserKey=" + MChatApplication.getInstance().UserKey;
        loadProducts(url);
    }

    @Override
    public void onAtTopChanged(boolean result) {
        if (result) {
            returnTopButton.setVisibility(View.VISIBLE);
        }else{
            returnTopButton.setVisibility(View.GONE);
        }
    }
    /**
     * The first call inflates the stub and keeps the inflated view; later calls use
     * ViewStub.setVisibility, which acts on that inflated view, just as loadProducts hides it with
     * GONE. On every call the title is set and the subtitle is hidden.
     */
    public void showEmptyView() {
        if(emptyStubPending) {
            if (emptyStub != null) {
                emptyView = emptyStub.inflate();
                emptyStubPending = false;
            }
        }else{
            emptyStub.setVisibility(View.VISIBLE);
        }
        emptyTitleView = (TextView) emptyView.findViewById(R.id.custom_empty_tv1);
        emptyTitleView.setText(getString(R.string.no_related_business));
        emptySubtitleView = (TextView) emptyView.findViewById(R.id.custom_empty_tv2);
        emptySubtitleView.setVisibility(View.GONE);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // Only the return-top button is handled; it jumps to the first item without animation.
        switch (v.getId()){
            case R.id.iv_return_top://返回头部
                recyclerView.scrollToPosition(0);
                break;
        }
    }
}
