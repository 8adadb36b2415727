/*
 * Lists the current user's products for one supply status, fifteen per page, in a load-more
 * RecyclerView, and lets the user shelve, unshelve or delete them. The status comes from the
 * arguments in onCreate and decides both the request filter and how each row is drawn. Loading
 * starts from page 1 when the fragment becomes visible, and onLoadMore fetches the next page into
 * productList, which the adapter displays. The shelf button goes to onClick, which sends the
 * action and, on success, reloads from page 1; a long press opens a delete dialog. An empty result
 * shows a layout inflated once from a ViewStub.
 */
package com.tornerio.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.InquiryProductBean;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的产品列表，按上架状态区分
 * Use the {@link InquiryProductFragment#newInstance} factory method to create an instance.
 */
public class InquiryProductFragment extends Fragment implements View.OnClickListener, SoleRecyclerView.LoadMoreListener{
    private SoleRecyclerView recyclerView;
    /**
     * Inflated on the first showEmptyView call; after that it is shown or hidden through
     * setVisibility.
     */
    private ViewStub emptyStub;
    private View emptyView;
    /**
     * Set in initViews and used as the context for dialogs, toasts and the layout manager.
     */
    private  Activity activity;
    private TextView emptyTitleView;
    private TextView emptySubtitleView;
    private CustomDialog confirmDialog;
    private BaseRecyclerAdapter adapter;

    /**
     * 0 by default; 0 draws the review state and a put-on-shelf button, any other value a
     * take-off-shelf button.
     */
    private int supplyStatus= 0;
    private static final String ARG_PARAM1 = "stateType";


    /**
     * The status goes into the arguments so onCreate can read it back, also after the fragment is
     * recreated.
     */
    public static InquiryProductFragment newInstance(int supplyStatus) {
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, supplyStatus);
        InquiryProductFragment fragment = new InquiryProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.inquiry_managerproduct_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // If the page is not visible yet, the first load waits for setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            loadProducts();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 1-based page number; onLoadMore raises it before each request and the error path lowers it
     * again.
     */
    private int pageIndex = 1;

    /**
     * Backs the adapter; cleared only when page 1 succeeds with data, otherwise appended to.
     */
    private List<InquiryProductBean.TypesBean.DataBean> productList =new ArrayList<>();

    private void initViews(View parent) {
        this.activity = getActivity();
        emptyStub = (ViewStub) parent.findViewById(R.id.custom_empty_layout);
        recyclerView = (SoleRecyclerView) parent.findViewById(R.id.inquiry_product_recyclerview);
        // The adapter gets this list, so changes to productList show after refreshData.
        adapter = new BaseRecyclerAdapter<InquiryProductBean.TypesBean.DataBean>(activity, R.layout.item_inquiryproduct_layout, productList) {
            @Override
            protected void convert(ViewHolder viewHolder, final int position, InquiryProductBean.TypesBean.DataBean dataBean) {

                viewHolder.setImageUrl(R.id.product_left_img, dataBean.getProductImage());
                viewHolder.setText(R.id.product_name_tv, dataBean.getProductName());
                viewHolder.setText(R.id.product_num_tv, "剩余" + dataBean.getProductNum() + dataBean.getProductUnit() );
                viewHolder.setText(R.id.product_price_tv,dataBean.getPrice1()+"元/" + dataBean.getProductUnit());
                String state;
                // With status 0 the row shows the review result: 1 approved with the button shown,
                // 2 rejected with the reason, anything else pending with the button hidden.
                if (supplyStatus==0){
                    viewHolder.setText(R.id.product_grodding, "上架");
                    viewHolder.setVisibility(R.id.product_state_tv, View.VISIBLE);
                    // The red text plus the rejection reason in brackets is what a rejected
                    // product shows.
                    state = "<font color=\"#ff0000\">未通过</font>(" + dataBean.getGYLNoCheckReason()+")";
                    if (dataBean.getIs51SoleCheck()==1){//通过
                        viewHolder.setText(R.id.product_state_tv, Html.fromHtml("<font color=\"#2b9900\">审核通过</font>"));
                        viewHolder.setVisibility(R.id.product_grodding, View.VISIBLE);
                    }else {
                        if (dataBean.getIs51SoleCheck()==2){//没通过
                            viewHolder.setText(R.id.product_state_tv, Html.fromHtml(state));
                        } else{//待审核
                            viewHolder.setText(R.id.product_state_tv, Html.fromHtml("待审核"));
                        }
                        viewHolder.setVisibility(R.id.product_grodding, View.GONE);
                    }
                }else {
                    // Other statuses hide the state text but keep its space, since INVISIBLE still
                    // takes layout room, and offer take-off-shelf.
                    viewHolder.setVisibility(R.id.product_state_tv, View.INVISIBLE);
                    viewHolder.setVisibility(R.id.product_grodding, View.VISIBLE);
                    viewHolder.setText(R.id.product_grodding, "下架");
                }
                // onClick expects the button's tag to hold this position.
                viewHolder.setOnClickListener(R.id.product_grodding, InquiryProductFragment.this,position);

                //item长按事件
                viewHolder.setOnLongClickListener(R.id.item_top_product_layout, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        deleteProduct(position);
                        // Returning true consumes the long press so no normal click follows.
                        return true;
                    }
                },position);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Load-more events reach onLoadMore and onAtTopChanged on this fragment.
        recyclerView.setOnAdapterLoadingListener(this);
        recyclerView.setAdapter(adapter);


    }


    private void loadProducts() {
        // Example: page 2 of status 1 asks for PageIndex=2, pageSize=15, Method=supplyproducts and
        // SupplyStatus=1, with the user parameters in between.
        String url = ApiUrls.PRODUCT_API_URL + "PageIndex=" + pageIndex + "&pageSize=15&Method=supplyproducts" + AppUtils.buildUserParams() + "&SupplyStatus=" + supplyStatus;
        HttpManager.getInstance().get(url, new ResponseCallback<InquiryProductBean>() {
            @Override
            public void onError() {
                // When the first page fails, the empty view shows; on later pages the loading
                // footer is closed and the page index is rolled back.
                if (pageIndex == 1) {
                    showEmptyView("暂无数据");
                } else {
                    // Example: if page 3 fails, the footer closes for page 3 and pageIndex returns
                    // to 2, so the next onLoadMore asks for 3 again.
                    recyclerView.finishLoading(pageIndex);
                    pageIndex--;
                }

            }

            @Override
            public void onSuccess(InquiryProductBean inquiryProductBean) {
                handleResponse(inquiryProductBean);
            }

            private void handleResponse(InquiryProductBean productBean) {
                if ( productBean==null || productBean.getTypes()==null
                        ||productBean.getTypes().getData()==null
                        || productBean.getTypes().getData().size() <= 0) {

                    // An empty first page shows the empty view and tells the list there is nothing
                    // more; an empty later page only closes the loading footer and leaves the list
                    // as it is.
                    if (pageIndex==1){
                        showEmptyView("暂无数据");
                        recyclerView.noMoreData();
                    } else {
                        recyclerView.finishLoading(pageIndex);
                    }
                    return;
                }
                // Hides the empty view if it was inflated earlier; a stub set to GONE is not
                // inflated by this call.
                emptyStub.setVisibility(View.GONE);
                if (pageIndex == 1) {
                    productList.clear();
                    // Page 1 replaces the list, so the list's previous total is reset to 0
                    // together with it.
                    recyclerView.setPreviousTotal(0);
                }

                productList.addAll(productBean.getTypes().getData());
                adapter.refreshData();
                // Closes the loading state for the page just added.
                recyclerView.finishLoading(pageIndex);
            }
        });

    }

    /**
     * 长按删除
     * @param position 产品在列表中的位置
     */
    private void deleteProduct(final int position) {
        // Read at long press time; the list position is not used again after this.
        final InquiryProductBean.TypesBean.DataBean product = productList.get(position);
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.setContent("确定要删除此产品吗?");
        dialog.setButtonTexts("取消", "确定");
        dialog.setTitle("提示");
        dialog.setListener(new CustomDialog.OnDialogButtonListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightClick() {
                dialog.dismiss();
                // The id is read from the product captured at long press.
                String url = ApiUrls.PRODUCT_API_URL + "Method=delproduct&productID=" + product.getProductID() + AppUtils.buildUserParams();
                HttpManager.getInstance().get(url, new ResponseCallback<CommonResponse>() {
                    @Override
                    public void onError() {
                        Toast.makeText(activity, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                       handleResponse(commonResponse);
                    }
                    void handleResponse(CommonResponse commonResponse){
                            if (commonResponse != null && commonResponse.IsSuccess) {
                                Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
                                // The captured product is removed after the request returns, so a
                                // change to the list in between does not remove a different row.
                                productList.remove(product);
                                adapter.refreshData();
                            } else {
                                Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
                            }
                    }
                });

            }
        });
        dialog.show();
    }


    /**
     * Holds the take-off-shelf URL while the confirm dialog is open; the confirm button sends
     * whatever it holds at that moment.
     */
    private String pendingUrl = "";
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Sends a shelf action as a GET; on success the list reloads from the first page, on failure
     * only a toast is shown.
     */
    private void submitAction(String url) {

        HttpManager.getInstance().get(url, new ResponseCallback<CommonResponse>() {
            @Override
            public void onError() {
                Toast.makeText(activity, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(CommonResponse response) {
              handleResponse(response);
            }
            void  handleResponse(CommonResponse response){
                if (response != null && response.IsSuccess) {
                    Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
                    // After a shelf action the list is reloaded from page 1, so earlier pages are
                    // cleared.
                    pageIndex = 1;
                    loadProducts();
                } else {
                    Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onAtTopChanged(boolean atTop) {

    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; on failure loadProducts' error handler moves it back.
        pageIndex++;
        loadProducts();
    }

    /**
     * 数据为空的时候显示的布局
     *
     * @param content 显示标题
     */
    public void showEmptyView(String content) {

        // A ViewStub can be inflated only once, so later calls set visibility on the stub, which
        // then applies to the inflated layout.
        if (firstEmptyInflate) {
            // With no stub the flag stays set and emptyView stays null, so nothing is shown.
            if (emptyStub != null) {
                emptyView = emptyStub.inflate();
                firstEmptyInflate = false;
            }
        } else {
            emptyStub.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            // Title and subtitle are looked up on each call, and the subtitle is hidden each time.
            emptyTitleView = (TextView) emptyView.findViewById(R.id.custom_empty_tv1);

            emptyTitleView.setText(content);
            emptySubtitleView = (TextView) emptyView.findViewById(R.id.custom_empty_tv2);
            emptySubtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * True until the stub has been inflated.
     */
    private boolean firstEmptyInflate = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.product_grodding:
                // The tag is an Integer position; it is unboxed here and must still index
                // productList.
                int  position = (int) v.getTag();
                // Status 0 sends the put-on-shelf action (Method=shelves) at once; other statuses
                // first ask for confirmation and then send Method=shelf.
                if (supplyStatus==0){
                    String url = ApiUrls.PRODUCT_API_URL + "productID=" + productList.get(position).getProductID() + "&Method=shelves" + AppUtils.buildUserParams();
                    submitAction(url);
                }else {
                    pendingUrl = ApiUrls.PRODUCT_API_URL + "productID=" + productList.get(position).getProductID() + "&Method=shelf" + AppUtils.buildUserParams();
                    // A new dialog is made per tap; confirmDialog refers to the latest one, which
                    // its own buttons dismiss.
                    confirmDialog = new CustomDialog(activity);
                    confirmDialog.setButtonTexts("取消", "确认");
                    confirmDialog.setContent("您确定要下架吗?");

                    confirmDialog.setListener(new CustomDialog.OnDialogButtonListener() {
                        @Override
                        public void onLeftClick() {
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onRightClick() {
                            confirmDialog.dismiss();
                            submitAction(pendingUrl);
                        }
                    });
                    confirmDialog.show();
                }
                break;

        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to 0 if the key is missing.
            supplyStatus = getArguments().getInt(ARG_PARAM1,0);
        }
    }

    /**
     * Loading is triggered each time the page becomes visible to the user, or in onViewCreated if
     * it is already visible; each time, loading restarts from the first page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // recyclerView is null until initViews runs, so a hint that arrives before the view exists
        // is left to onViewCreated.
        if (isVisibleToUser && recyclerView != null) {
            pageIndex = 1;
            loadProducts();
        }
    }


}
