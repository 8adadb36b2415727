/*
 * Shows a paged list of bill entries fetched over HTTP, and shows an empty-message view when the
 * first page yields nothing or fails. onViewCreated finds the list, builds its adapter over
 * dataList, then requests page 1. SoleRecyclerView's load-more callback then bumps pageIndex and
 * requests the next page. Each response appends to dataList, which the adapter renders. pageIndex
 * is the shared state that decides whether a response clears the list, shows the empty message or
 * rolls the page back.
 */
package com.tornerio.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.response.BillDetailResponse;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.SoleImageView;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BillDetailFragment extends Fragment implements SoleRecyclerView.LoadMoreListener{

    private SoleRecyclerView recyclerView;
    private BaseRecyclerAdapter<BillDetailResponse.TypesBean.DataBean> adapter;
    private int pageIndex = 1;
    private List<BillDetailResponse.TypesBean.DataBean> dataList = new ArrayList<>();

    private ViewStub emptyStub;
    private boolean emptyStubPending = true;
    private View emptyView;

    private TextView emptyTitle, emptySubtitle;

    /**
     * Must run after recyclerView has been found, since it wires the layout manager, load-more
     * listener and adapter onto it; the adapter is built over the same dataList instance that
     * loadData later fills.
     */
    private void initList(View view){
        emptyStub = (ViewStub) view.findViewById(R.id.custom_empty_layout);
        adapter = new BaseRecyclerAdapter<BillDetailResponse.TypesBean.DataBean>(getActivity(), R.layout.item_bill_detail, dataList) {
            @Override
            protected void convert(ViewHolder holder, int position, BillDetailResponse.TypesBean.DataBean item) {
                ((SoleImageView)holder.getView(R.id.iv_head)).setPortraitImageUrl(item.getHeadImg());
                // The row text joins the buyer's name, a fixed phrase and the product count into
                // one string.
                holder.setText(R.id.tv_buy_content, item.getNiName()+"购买了"+item.getProductCount()+"件商品");
                // Reformats the update time from the full-seconds pattern to one without seconds,
                // so only the minute is shown.
                holder.setText(R.id.tv_buy_time, StringUtils.tranDiffDateFormat(item.getUpdateTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
                holder.setText(R.id.tv_trade_money, "+"+ AppUtils.formatTwoDecimals(item.getProductPriceAll()));
                holder.setText(R.id.tv_trade_state, item.getOrderstatus());

                TextView stateText = (TextView) holder.getView(R.id.tv_trade_state);
                // The colour is worked out again on every bind and starts from blue. Any status
                // other than the three exact strings below therefore stays blue, and a recycled
                // row never keeps the colour of a previous row.
                int color = getResources().getColor(R.color.blue_bill_detail);
                if ("交易成功".equals(item.getOrderstatus())) {
                    color = getResources().getColor(R.color.red);
                } else if ("交易进行中".equals(item.getOrderstatus())) {
                    color = getResources().getColor(R.color.green_bill_detail);
                } else if ("交易关闭".equals(item.getOrderstatus())) {
                    color = getResources().getColor(R.color.gray_bill_detail);
                }
                stateText.setTextColor(color);
            }
        };
        // Registering this fragment as the load-more listener is what makes onLoadMore fire when
        // the list scrolls toward its end.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOnAdapterLoadingListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Arguments are an empty Bundle; the fragment takes no parameters.
     */
    public static BillDetailFragment newInstance(){
        Bundle bundle = new Bundle();
        BillDetailFragment fragment = new BillDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the request from the base URL, the method name, the user parameters and the current
     * page. For example, page 2 ends the URL with "&PageIndex=2". The page number is read again
     * inside the callbacks, so it must not change while a request is in flight.
     */
    private void loadData(){
        String url = ApiUrls.baseUrl + "Method=getbilldetail" + AppUtils.buildUserParams() + "&PageIndex=" + pageIndex;
        HttpManager.getInstance().get(url, new ResponseCallback() {
            // A plain helper on the callback rather than an override; onSuccess funnels into it.
            public void handleResponse(BillDetailResponse response) {
                // Any null level or an empty data list counts as "no data", and is handled by the
                // else branch below.
                if (response != null
                        && response.getTypes() != null
                        && response.getTypes().getData() != null
                        && response.getTypes().getData().size() > 0) {

                    // Page 1 means a fresh load, so earlier rows are dropped and the list's
                    // load-more count is reset to 0 before the new rows are appended.
                    if (pageIndex == 1) {
                        dataList.clear();
                        recyclerView.setPreviousTotal(0);
                    }
                    dataList.addAll(response.getTypes().getData());
                    adapter.notifyDataChanged();
                    // Tells the list this page is done so that it can trigger load-more again.
                    recyclerView.finishLoading(pageIndex);
                } else {
                    // An empty first page shows the empty message. An empty later page just ends
                    // loading, with pageIndex left at that page.
                    if (pageIndex == 1) {
                        showEmptyMessage("暂无账单明细");
                    } else {
                        recyclerView.finishLoading(pageIndex);
                    }
                }
            }

            @Override
            public void onError() {
                // A failed first page shows the same empty message as an empty one.
                if (pageIndex == 1) {
                    showEmptyMessage("暂无账单明细");
                } else {
                    recyclerView.finishLoading(pageIndex);
                    // Rolls back the increment made in onLoadMore so the next load-more asks for
                    // the same page again. For example, if page 3 fails, pageIndex returns to 2
                    // and the next scroll requests 3.
                    pageIndex--;
                }
            }

            @Override
            public void onSuccess(Object o) {
                // The cast throws ClassCastException if the callback delivers any other type.
                handleResponse((BillDetailResponse) o);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bill_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be assigned before initList, which dereferences recyclerView.
        recyclerView = (SoleRecyclerView) view.findViewById(R.id.rv_bill);

        initList(view);
        // Restarts paging at 1 whenever the view is created again, so the first response clears
        // old rows.
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request so loadData sends the next page number; onError undoes
        // this on failure.
        pageIndex++;
        loadData();
    }

    @Override
    public void onAtTopChanged(boolean isAtTop) {

    }

    /**
     * 显示没有数据的提示
     */
    public void showEmptyMessage(String message){

        // A ViewStub can be inflated only once. The first call inflates it and keeps the result in
        // emptyView, and later calls take the else branch. If emptyStub is null, nothing is
        // inflated and the flag stays true.
        if (emptyStubPending){
            if (emptyStub!=null){
                emptyView=emptyStub.inflate();
                emptyStubPending=false;
            }
        }else{
            emptyStub.setVisibility(View.VISIBLE);
        }
        // With no inflated view, the message is silently dropped. Otherwise the title gets the
        // message and the subtitle is hidden.
        if (emptyView!=null){
            emptyTitle = (TextView)emptyView.findViewById(R.id.custom_empty_tv1);
            emptyTitle.setText(message);

            emptySubtitle = (TextView)emptyView.findViewById(R.id.custom_empty_tv2);
            emptySubtitle.setVisibility(View.GONE);
        }
    }
}
