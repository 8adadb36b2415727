/*
 * Shows the user's withdrawal history as a paged list, along with the total already withdrawn,
 * which the caller passes in. onViewCreated finds the recycler, builds an adapter over the shared
 * items list and loads page 1; onLoadMore advances pageIndex and loads the next page.
 * handleResponse replaces the rows on page 1 and appends them on later pages. A failure or an
 * empty first page shows a placeholder from a ViewStub. The fragment's rl_top_desc tip is shown
 * only when there are no rows; when there are rows, the first item carries its own copy.
 */
package com.tornerio.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.response.WithdrawDetailResponse;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link WithdrawDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 * 提现记录
 */
public class WithdrawDetailFragment extends Fragment implements SoleRecyclerView.LoadMoreListener {
    private SoleRecyclerView recyclerView;
    private List<WithdrawDetailResponse.TypesBean.DataBean> items = new ArrayList<>();
    private int pageIndex = 1;
    private BaseRecyclerAdapter<WithdrawDetailResponse.TypesBean.DataBean> adapter;
    /**
     * Display text for the total withdrawn; it is shown unchanged in the first row.
     */
    private String hasWithdrawMoney;

    private View emptyView;
    private ViewStub emptyStub;
    /**
     * A ViewStub inflates only once, so after the first showEmpty this flag makes later calls
     * switch visibility instead.
     */
    private boolean firstEmpty = true;
    private TextView emptyText1;
    private TextView emptyText2;
    private RelativeLayout topDescLayout;

    public static WithdrawDetailFragment newInstance(String hasWithdrawMoney) {
        WithdrawDetailFragment fragment = new WithdrawDetailFragment();
        Bundle args = new Bundle();
        args.putString("hasWithdrawMoney", hasWithdrawMoney);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        this.hasWithdrawMoney = getArguments().getString("hasWithdrawMoney");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_withdraw_detail, container,
                false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned before initViews, which sets the layout manager and the adapter on it.
        this.recyclerView = (SoleRecyclerView) view.findViewById(R.id.rv_bill);
        initViews(view);
        loadData();
    }

    private void initViews(View view) {
        emptyStub = (ViewStub) view.findViewById(R.id.custom_empty_layout);
        this.topDescLayout = (RelativeLayout) view.findViewById(R.id.rl_top_desc);
        adapter = new BaseRecyclerAdapter<WithdrawDetailResponse.TypesBean.DataBean>
                (getActivity(), R.layout.item_withdraw_detail, items) {
            @Override
            protected void convert(ViewHolder holder, int position, WithdrawDetailResponse.TypesBean.DataBean item) {
                // Every row's layout includes the top tip, but only position 0 shows it, so it
                // appears once above the list.
                holder.setVisibility(R.id.rl_top_desc, position == 0 ? View.VISIBLE : View.GONE); //顶部显示提示内容
                holder.setText(R.id.tv_has_withdraw, hasWithdrawMoney);
                // Status 99 shows the memo as the failure reason. For any other status the field
                // is hidden and emptied.
                holder.setVisibility(R.id.tv_failed_reason, item.getEnchashmentStatus() == 99 ? View.VISIBLE : View.GONE);
                holder.setText(R.id.tv_failed_reason, item.getEnchashmentStatus() == 99 ? item.getMemo() : "");
                // Reformats the request time from the full date-time pattern to the date-only
                // pattern, dropping the time of day.
                holder.setText(R.id.tv_withdraw_time, StringUtils.tranDiffDateFormat(item.getRequestTime(),
                        "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                holder.setText(R.id.tv_withdraw_money, "+" + AppUtils.formatTwoDecimals(item.getRequestAmount()));
                int blackColor = getResources().getColor(R.color.gray_bill_detail);
                // The amount's color depends on the status: 1 is red, 2 is green_bill_detail, and
                // anything else, including 99, is gray_bill_detail.
                int red = item.getEnchashmentStatus() == 1 ? getResources().getColor(R.color.red) : item.getEnchashmentStatus() == 2 ?
                        getResources().getColor(R.color.green_bill_detail) : blackColor;

                ((TextView)holder.getView(R.id.tv_withdraw_money)).setTextColor(red);

            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOnAdapterLoadingListener(this);
        recyclerView.setAdapter(adapter);
    }



    private void loadData() {
        String url = ApiUrls.WALLET_URL + "Method=getcashlogs" + AppUtils.buildUserParams() + "&PageIndex=" + pageIndex;
        HttpManager.getInstance().get(url, new ResponseCallback<WithdrawDetailResponse>() {
            @Override
            public void onSuccess(WithdrawDetailResponse o) {
                handleResponse(o);
            }

            @Override
            public void onError() {
                // A failed later page moves pageIndex back so the next load retries it, e.g. a
                // failure on page 2 returns it to 1. A failed first page shows the retry message
                // instead.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    showEmpty("加载失败，请稍后重试");
                }
                recyclerView.finishLoading(pageIndex);
            }
        });
    }

    private void handleResponse(WithdrawDetailResponse o) {
        if (o != null && o.getTypes() != null && o.getTypes().getData() != null && o.getTypes().getData().size() > 0) {
            topDescLayout.setVisibility(View.GONE);
            if (pageIndex == 1) {
                // A first page replaces the list and sets the recycler's previous total to 0, so a
                // reload starts again from an empty list.
                items.clear();
                recyclerView.setPreviousTotal(0);
            }
            items.addAll(o.getTypes().getData());
            adapter.notifyDataSetChanged();
            recyclerView.finishLoading(pageIndex);
        } else {
            // No rows on the first page means there are no withdrawals at all, so the placeholder
            // and the top tip are shown. An empty later page only closes the loading state.
            if (pageIndex == 1) {
                showEmpty("您尚未提现过");
                topDescLayout.setVisibility(View.VISIBLE);
            } else {
                recyclerView.finishLoading(pageIndex);
            }
        }
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        loadData();

    }

    @Override
    public void onAtTopChanged(boolean isTop) {

    }

    public void showEmpty(String desc) {
        if (firstEmpty) {
            if (emptyStub != null) {
                emptyView = emptyStub.inflate();
                firstEmpty = false;
            }
        } else {
            emptyStub.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            emptyText1 = (TextView) emptyView.findViewById(R.id.custom_empty_tv1);
            emptyText1.setText(desc);
            emptyText2 = (TextView) emptyView.findViewById(R.id.custom_empty_tv2);
            emptyText2.setVisibility(View.GONE);
        }
    }
}
