/*
 * Shows a paged list of quote entries for one quote state, fetched by GET with the page and state
 * in the query string. newInstance stores the state in the arguments, and onCreate reads it back.
 * onViewCreated builds the RecyclerView adapter, onResume loads page 1, and SoleRecyclerView's
 * onLoadMore fetches the next page. Each row registers the fragment as click listener with its
 * position, so onClick can find the bean to open a detail screen or to expand or collapse its
 * remarks. An empty or failed first page shows an empty view from a ViewStub.
 */
package com.tornerio.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.response.QuoteListResponse;
import com.tornerio.ui.InquiryProcessingAcitivity;
import com.tornerio.ui.PersonanInformationActivity;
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

/**
 * 我的报价列表
 */
public class MyQuoteListFragment extends Fragment implements View.OnClickListener,SoleRecyclerView.LoadMoreListener {
    private Activity activity;
    private BaseRecyclerAdapter<QuoteListResponse.TypesBean.DataBean> quoteAdapter;
    private SoleRecyclerView recyclerView;
    private List<QuoteListResponse.TypesBean.DataBean> quoteList;
    private ViewStub emptyStub;
    private TextView emptyTitleView;
    private TextView emptySubtitleView;
    private View emptyView;
    private int pageIndex = 1;
    /**
     * True until the stub has been inflated; a ViewStub can be inflated only once, so later calls
     * reuse the inflated view.
     */
    private boolean stubInflated = true;
    /**
     * Defaults to 1 when no arguments are given; 5 hides the action button on each row.
     */
    private int quoteState = 1;

    /**
     * 创建报价列表
     * @param state 报价状态
     */
    public static MyQuoteListFragment newInstance(int state){
        // The state goes through the arguments Bundle, which the framework keeps when it recreates
        // the fragment.
        Bundle bundle=new Bundle();
        bundle.putInt("quoteState",state);
        MyQuoteListFragment fragment=new MyQuoteListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    private void initView(View view) {
        this.activity = getActivity();
        emptyStub = (ViewStub)view.findViewById(R.id.custom_empty_layout);
        recyclerView = (SoleRecyclerView)view.findViewById(R.id.rv_content);
        if (quoteList == null) {
            quoteList = new ArrayList<>();
        }
        quoteAdapter = new BaseRecyclerAdapter<QuoteListResponse.TypesBean.DataBean>(activity,R.layout.item_quote_list,quoteList) {
            @Override
            protected void convert(ViewHolder holder, int position, QuoteListResponse.TypesBean.DataBean dataBean) {
                holder.setText(R.id.tv_inquiry_number,dataBean.getEntrustPurchaseNo()); // 采购编号
                // The end time is converted from the "yyyy-MM-dd HH:mm:ss" pattern to "yyyy/MM/dd"
                // by the StringUtils helper.
                holder.setText(R.id.tv_end_date,StringUtils.tranDiffDateFormat(dataBean.getEndTime(),"yyyy-MM-dd HH:mm:ss","yyyy/MM/dd"));
                holder.setText(R.id.tv_company_name,dataBean.getCompanyName());
                if (quoteState == 5) { // 已报价不需要 去报价
                    holder.setVisibility(R.id.boom_btn_layout, View.GONE);
                } else {
                    holder.setVisibility(R.id.boom_btn_layout, View.VISIBLE);
                }
                String remarkContent = "";
                int maxLines = 2;
                TextView tvRemarks = (TextView) holder.getView(R.id.tv_inquiry_remark);
                if (!TextUtils.isEmpty(dataBean.getRemarks())) {
                    holder.setVisibility(R.id.inquiry_remark_linear, View.VISIBLE);
                    // Remarks over 30 characters that are not expanded may be cut short. index[1]
                    // decides: below 74 the full text stays, otherwise the text is cut at index[0]
                    // (30 if it is -1) with "..." and the show-more icon.
                    if (dataBean.getRemarks().length() > 30 && !dataBean.isShowAllInquiryInfo()) {
                        int index[] = StringUtils.indexFixedLength(dataBean.getRemarks(), 60);
                        if (index[1] < 74) {
                            remarkContent += dataBean.getRemarks();
                            holder.setVisibility(R.id.iv_show_more, View.GONE);
                        } else {
                            int endIndex = (index[0] == -1 ? 30 : index[0]);
                            remarkContent += (dataBean.getRemarks().substring(0, endIndex) + "...");
                            holder.setVisibility(R.id.iv_show_more, View.VISIBLE);
                            holder.setVisibility(R.id.iv_end_more, View.GONE);
                        }
                        maxLines = 2;
                    } else { // 全部展开时
                        if (dataBean.isShowAllInquiryInfo()) {
                            holder.setVisibility(R.id.iv_show_more, View.GONE);
                            holder.setVisibility(R.id.iv_end_more, View.VISIBLE);
                        } else {
                            holder.setVisibility(R.id.iv_show_more, View.GONE);
                            holder.setVisibility(R.id.iv_end_more, View.GONE);
                        }
                        remarkContent += dataBean.getRemarks();
                        maxLines = 8;
                    }
                } else {
                    holder.setVisibility(R.id.inquiry_remark_linear, View.GONE);
                }
                // With empty remarks the block is hidden, but maxLines and the empty text are
                // still reset because the row may be recycled.
                tvRemarks.setMaxLines(maxLines);
                holder.setText(R.id.tv_inquiry_remark,remarkContent);
                holder.setText(R.id.tv_product_name,dataBean.getProductName());
                SoleImageView soleImageView = (SoleImageView) holder.getView(R.id.iv_product_img);
                soleImageView.setImageUrl(dataBean.getProductImage());
                // 立即报价响应
                holder.setOnClickListener(R.id.tv_do_inquiry,MyQuoteListFragment.this,position);
                holder.setOnClickListener(R.id.iv_show_more,MyQuoteListFragment.this,position);
                holder.setOnClickListener(R.id.item_quote_layout,MyQuoteListFragment.this,position);
                holder.setOnClickListener(R.id.iv_end_more,MyQuoteListFragment.this,position);
                holder.setOnClickListener(R.id.ll_company_name,MyQuoteListFragment.this,position);
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setOnAdapterLoadingListener(this);
        recyclerView.setAdapter(quoteAdapter);
    }

    private void loadQuotes() {
        // Page, state and AppUtils.buildUserParams() are appended straight onto QUOTE_LIST_URL.
        String url = ApiUrls.QUOTE_LIST_URL+"PageIndex="+pageIndex+"&State="+quoteState+ AppUtils.buildUserParams();
        // Captured so the error handler rolls back only the increment for this request.
        final int requestedPage = pageIndex;
        HttpManager.getInstance().get(url, new ResponseCallback() {
            public void handleResponse(QuoteListResponse response) {
                if(response == null
                        || response.getTypes() ==null
                        ||response.getTypes().getData()==null
                        ||response.getTypes().getData().size() <= 0) {
                    // An empty first page shows the empty view; an empty later page just ends the
                    // loading state.
                    if(pageIndex==1){ // 第一页就没数据
                        showEmptyMessage("暂无报价");
                    }else{
                        recyclerView.finishLoading(pageIndex);
                    }
                } else {
                    // A fresh first page hides the empty view, clears old entries and calls
                    // setPreviousTotal(0) before appending.
                    if(pageIndex == 1) {// 第一页更新
                        if (emptyView != null) {
                            emptyView.setVisibility(View.GONE);
                        }
                        quoteList.clear();
                        recyclerView.setPreviousTotal(0);
                    }
                    quoteList.addAll(response.getTypes().getData());
                    quoteAdapter.refreshData();
                    recyclerView.finishLoading(pageIndex);
                }
            }

            @Override
            public void onError() {
                // A failed first page shows the same empty message; a failed later page reverts
                // pageIndex, e.g. 3 back to 2, so the next load retries it.
                if(pageIndex==1) {
                    showEmptyMessage("暂无报价");
                }else{
                    recyclerView.finishLoading(pageIndex);
                    if (pageIndex == requestedPage) {
                        pageIndex--;
                    }
                }
            }

            @Override
            public void onSuccess(Object response) {
                handleResponse((QuoteListResponse) response);
            }
        });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_list, container, false);
    }

    @Override
    public void onAtTopChanged(boolean top) {

    }

    @Override
    public void onLoadMore() {
        // Only advances the page; loadQuotes and its callbacks handle both success and rollback.
        pageIndex=pageIndex+1;
        loadQuotes();
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_company_name: // 跳转信息详情
                int posi0 = (int) view.getTag();
                // The poster's id is sent as a string extra to the personal information screen.
                String userCustomerId = ""+quoteList.get(posi0).getSoleUserId();
                Intent intent0 = new Intent(getActivity(), PersonanInformationActivity.class);
                intent0.putExtra("UserCustomerId",userCustomerId);
                startActivity(intent0);
                break;
            // Both the button and the whole row open the same screen, with the bean as a
            // Serializable and quoteState as "type".
            case R.id.tv_do_inquiry://去报价
                int posi = (int) view.getTag();
                Intent intent = new Intent(getActivity(), InquiryProcessingAcitivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("dateBean", quoteList.get(posi));
                intent.putExtras(bundle);
                intent.putExtra("type",quoteState);
                startActivity(intent);
                break;
            case R.id.item_quote_layout:  // 去报价
                int posi2 = (int) view.getTag();

                Intent intent2 = new Intent(getActivity(), InquiryProcessingAcitivity.class);
                intent2.putExtra("type",quoteState);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("dateBean", quoteList.get(posi2));
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            // Toggling the flag and refreshing makes convert rebind the row through the expanded
            // or collapsed branch.
            case R.id.iv_show_more://点击展开
                int lookMorePosi = (int) view.getTag();
                quoteList.get(lookMorePosi).setShowAllInquiryInfo(true);
                quoteAdapter.refreshData();
                break;
            case R.id.iv_end_more: // 点击收起
                int endMorePosi = (int) view.getTag();
                quoteList.get(endMorePosi).setShowAllInquiryInfo(false);
                quoteAdapter.refreshData();
                break;

        }

    }

    /**
     * 显示空页面
     *
     * @param msg 提示文字
     */
    public void showEmptyMessage(String msg) { // 空页面显示
        // The first call inflates the stub. Later calls use ViewStub.setVisibility, which then
        // applies to the inflated view; that is how a view hidden on an earlier load is shown
        // again.
        if (stubInflated) {
            if (emptyStub != null) {
                emptyView = emptyStub.inflate();
                stubInflated = false;
            }
        } else {
            emptyStub.setVisibility(View.VISIBLE);
        }
        // Sets the title text and hides the subtitle; if the stub was missing, nothing is shown.
        if (emptyView != null) {
            emptyTitleView = (TextView) emptyView.findViewById(R.id.custom_empty_tv1);
            emptyTitleView.setText(msg);
            emptySubtitleView = (TextView) emptyView.findViewById(R.id.custom_empty_tv2);
            emptySubtitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            // Falls back to state 1 when the key is absent.
            quoteState = getArguments().getInt("quoteState",1);
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the list from the first page.
        pageIndex = 1;
        loadQuotes();
    }
}
