/*
 * Shows the user's recharge history as a paged list inside a PullDownView. initViews binds the
 * views and resets the page to 1; initList then creates the backing list and adapter and fetches
 * the first page. Each response is appended to rechargeList, while newItems keeps the latest page
 * so onMore can decide whether to request another. An empty first page swaps the list for an
 * empty-state layout.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.adapter.RechargeListAdapter;
import com.tornerio.bean.response.RechargeResponse;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.PullDownView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;

import java.util.ArrayList;

public class RechargeDetailActvity extends CommonBaseActivity implements PullDownView.PullDownListener {
    private ListView listView;
    private PullDownView pullDownView;
    /**
     * Backing list shared with RechargeListAdapter; the adapter is only notified after this list
     * is changed in place.
     */
    private ArrayList<RechargeResponse.RechargeListEntity> rechargeList;
    /**
     * Items from the most recent successful response; onMore reads it to decide whether another
     * page may exist.
     */
    private ArrayList<RechargeResponse.RechargeListEntity> newItems;
    private TextView titleText;
    private ImageView backButton;
    /**
     * 1-based page number sent as PageIndex; each request asks for 10 items per page.
     */
    private int pageIndex = 1;
    private RechargeListAdapter adapter;
    private RelativeLayout emptyLayout;
    private TextView emptyText, emptyHintText;

    private void loadRecharges() {
        // Builds a GET query from the session's customer and account ids, a fixed PageSize of 10,
        // the current pageIndex and the application UserKey. The result is handled in the callback
        // below.
        HttpManager.getInstance().get(
                ApiUrls.rechargeListUrl +
                        "UserCustomerId="
                        + UserSession.getInstance().userCustomerId
                        + "&AccountID="
                        + UserSession.getInstance().accountId
                        + "&PageSize=" + "10"
                        + "&PageIndex=" + pageIndex
                        + "&UserKey=" + MChatApplication.getInstance().UserKey,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((RechargeResponse) o);
                    }

                    @Override
                    public void onError() {
                        // Rolls the page counter back after a failed page so the next onMore
                        // requests the same page again; page 1 is never decremented.
                        if (pageIndex > 1) {
                            pageIndex -= 1;
                        }
                        pullDownView.finishLoadMore();
                    }

                    // A null response or a null list leaves the list and its footer untouched.
                    public void handleResponse(RechargeResponse t) {
                        if (t != null && t.getRechargeList() != null) {
                            newItems = (ArrayList<RechargeResponse.RechargeListEntity>) t.getRechargeList();
                            if (newItems != null && newItems.size() > 0) {
                                // Page 1 replaces the current contents instead of appending, so a
                                // reload from page 1 does not duplicate rows.
                                if (pageIndex == 1
                                        && rechargeList != null) {
                                    rechargeList.clear();
                                }
                                pullDownView.setVisibility(View.VISIBLE);
                                rechargeList.addAll(newItems);
                                adapter.notifyDataSetChanged();
                                // Ends the load-more state; cancelLoadMore is used only when the
                                // page came back empty.
                                if (newItems == null
                                        || newItems.size() == 0) {
                                    pullDownView.cancelLoadMore();
                                } else {
                                    pullDownView.finishLoadMore();
                                }
                                if (adapter != null) {
                                    finishRefresh();
                                }
                            } else {
                                // An empty first page means the user has no records: the list is
                                // hidden, the empty-state layout is shown and the method returns
                                // early.
                                if (pageIndex == 1) {
                                    pullDownView.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    return;
                                }
                                // An empty later page adds nothing and cancels load-more, which
                                // stops further paging.
                                pullDownView.setVisibility(View.VISIBLE);
                                rechargeList.addAll(newItems);
                                adapter.notifyDataSetChanged();
                                if (newItems == null
                                        || newItems.size() == 0) {
                                    pullDownView.cancelLoadMore();
                                } else {
                                    pullDownView.finishLoadMore();
                                }
                                if (adapter != null) {
                                    finishRefresh();
                                }
                            }

                        }
                    }
                });
    }

    /**
     * Resets the footer once a page is shown by hiding it and then showing it again, after marking
     * the view as having more data and turning off over-scroll.
     */
    private void finishRefresh() {
        pullDownView.setHasMore(true, 1);
        pullDownView.hideFooter();
        pullDownView.showFooter();
        pullDownView.disableOverScroll();
    }


    public void initViews() {
        emptyLayout = (RelativeLayout) findViewById(R.id.custom_empty_lin);
        emptyLayout.setVisibility(View.GONE);
        emptyText = (TextView) findViewById(R.id.custom_empty_tv1);
        // Empty-state message shown when the first page has no records; the second hint line is
        // hidden.
        emptyText.setText("暂无充值记录");
        emptyHintText = (TextView) findViewById(R.id.custom_empty_tv2);
        emptyHintText.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.back_name);
        titleText.setText(R.string.recharge_detai);
        backButton = (ImageView) findViewById(R.id.imageView_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Restarts paging whenever the views are set up, so the first request always asks for page
        // 1.
        pageIndex = 1;
        pullDownView = (PullDownView) findViewById(R.id.lv_dic_my_red_packet);

    }


    /**
     * Needs pullDownView from initViews. The list and adapter are created before loadRecharges
     * because the response callback adds into rechargeList and notifies the adapter.
     */
    public void initList() {
        rechargeList = new ArrayList<RechargeResponse.RechargeListEntity>();
        adapter = new RechargeListAdapter(this, rechargeList, "3");
        pullDownView.setOnPullDownListener(this);
        listView = pullDownView.getListView();
        listView.setAdapter(adapter);
        listView.setFooterDividersEnabled(false);
        loadRecharges();
    }

    public interface OnRechargeDetailListener {
    }

    private OnRechargeDetailListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_discu_my_red_packet);
        initViews();
        initList();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onMore() {
        if (newItems == null
                || newItems.size() == 0) {
            pullDownView.cancelLoadMore();
        } else {
            pageIndex += 1;
            loadRecharges();
        }
    }

    @Override
    public void onMoveUp() {

    }

    @Override
    public void onMoveDown() {

    }

}
