/*
 * Runs a paged keyword search for orders and keeps a comma-joined search history in the default
 * shared preferences. onKeywordChanged resets to page 1 and calls searchOrders, which sends one
 * GET request with the URL-encoded keyword and a page size of 10. Its callback either shows the
 * no-result layout or appends rows to orderList and updates the PullDownView footer. onMore asks
 * for the next page only when the last page came back full, and onError rolls the page number
 * back. The history list built in initViews replays a keyword through onKeywordChanged, and its
 * footer row opens a CustomDialog whose left button clears the stored history.
 */
package com.tornerio.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tornerio.adapter.OrderSearchListAdapter;
import com.tornerio.adapter.SearchHistoryAdapter;
import com.tornerio.bean.OrderSearchListResphone;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.ui.OrderDetailActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.PullDownView;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 按关键字 订单搜索
 */
public class SearchByKeyOrderFragment extends SearchBaseFragment
        implements CustomDialog.OnDialogButtonListener, PullDownView.PullDownListener {

    private String mParam1;
    private String mParam2;

    private PullDownView pullDownView;
    private ListView orderListView;

    private Activity hostActivity = getActivity();
    private String keyword = null;

    /**
     * 1-based page number sent as PageIndex; reset to 1 on every new keyword, raised by onMore,
     * and lowered again by onError for pages above 1.
     */
    private int pageIndex = 1;

    private LoadingDialog3 loadingDialog;

    /**
     * Rows of the most recent page only; onMore reads its size to decide whether another page may
     * exist.
     */
    private List<OrderSearchListResphone.TypesEntity.OrderListEntity> latestResults;
    /**
     * All rows shown so far across pages. The adapter holds this same list, so it is created in
     * onCreate before any search and is changed in place rather than replaced.
     */
    private List<OrderSearchListResphone.TypesEntity.OrderListEntity> orderList;
    private OrderSearchListAdapter orderAdapter;

    private ListView historyListView;
    private RelativeLayout historyLayout;
    private View historyFooterView;
    private SearchHistoryAdapter historyAdapter;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Newest-first copy of the stored history, filled in initViews and handed to historyAdapter.
     */
    private ArrayList<String> historyKeywords = new ArrayList<>();

    private CustomDialog confirmDialog;
    private LinearLayout noResultLayout;
    private View noHistoryView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SearchByKeyOrderFragment.
     */
    public static SearchByKeyOrderFragment newInstance(String param1, String param2) {
        SearchByKeyOrderFragment fragment = new SearchByKeyOrderFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores the footer after a page has been bound: marks more data as available, hides then
     * shows the footer, and turns off over-scroll, in that order. The success callback calls it
     * only once an adapter exists.
     */
    private void resetPullDownState() {
        pullDownView.setHasMore(true, 1);
        pullDownView.hideFooter();
        pullDownView.showFooter();
        pullDownView.disableOverScroll();
    }

    /**
     * Receives the URL-encoded keyword from searchOrders and decodes it back, so the stored entry
     * is the text that was searched for.
     */
    private void saveSearchHistory(String newKeywords) {
        String decodedKeywords = "";
        try {
            decodedKeywords = URLDecoder.decode(newKeywords,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // History is one comma-joined string, oldest first. Any earlier copy of the keyword is
        // dropped and the keyword is appended, so it moves to the end: stored "a,b" plus "a"
        // becomes "b,a". A keyword containing a comma is read back as separate entries.
        String history = prefs.getString("order_search_history", "");
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(history)) {
            String[] oldHistoryKeywords = history.split(",");
            if (oldHistoryKeywords.length > 0) {
                for (String str : oldHistoryKeywords) {
                    if (!decodedKeywords.equals(str)) {
                        sb.append(str + ",");
                    }
                }
            }
        }
        sb.append(decodedKeywords);
        prefsEditor.putString("order_search_history", sb.toString());
        prefsEditor.commit();
    }

    /**
     * Requests page pageIndex for the current keyword, so callers set keyword and pageIndex before
     * calling.
     */
    private void searchOrders() {

        try {
            final String encodedKeyword = URLEncoder.encode(keyword, "UTF-8");

            // PageSize is fixed at 10, the same number the callback and onMore use to decide
            // whether a page was full.
            String searchOrderNoList = ApiUrls.ORDER_API_URL +
                    "UserCustomerId=" + UserSession.getInstance().userCustomerId +
                    "&UserKey=" + MChatApplication.getInstance().UserKey
                    + "&methodData="
                    + "SearchOrder" + "&keyWord="
                    + encodedKeyword + "&PageIndex="
                    + pageIndex + "&PageSize=10";

            HttpManager.getInstance().get(searchOrderNoList, new ResponseCallback<OrderSearchListResphone>() {

                @Override
                public void onSuccess(OrderSearchListResphone response) {

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    // Starts as an empty list, so a null response or one without types is handled
                    // as a page with no rows.
                    latestResults = new ArrayList<>();

                    if (response != null && response.getTypes() != null) {
                        latestResults = response.getTypes().getOrderList();

                        //搜索完成之后，将搜索关键词保存到搜索历史
                        saveSearchHistory(encodedKeyword);

                        // An empty first page shows the no-result layout and returns before
                        // orderList is cleared, so earlier rows stay in the hidden list. An empty
                        // later page falls through and only ends paging below. A non-empty first
                        // page clears the previous keyword's rows before appending.
                        if (latestResults == null || latestResults.size() <= 0) {
                            if (pageIndex == 1) {
                                pullDownView.setVisibility(View.GONE);
                                noResultLayout.setVisibility(View.VISIBLE);
                                return;
                            }
                        } else if (pageIndex == 1 && orderList != null) {
                            orderList.clear();
                        }
                    }

                    pullDownView.setVisibility(View.VISIBLE);
                    noResultLayout.setVisibility(View.GONE);

                    if (latestResults != null) {
                        orderList.addAll(latestResults);
                    }

                    // The adapter is rebuilt only on page 1. Later pages reuse it and are notified
                    // after appending.
                    if (pageIndex == 1 && orderList.size() > 0) {
                        orderAdapter = new OrderSearchListAdapter(getActivity(), orderList);
                        orderListView.setAdapter(orderAdapter);
                    } else if (orderAdapter != null) {
                        orderAdapter.notifyDataSetChanged();
                    }

                    // A short page means no more data: with 25 matching orders the pages hold 10,
                    // 10 and 5, and the third one cancels load-more. A page of exactly 10 keeps
                    // load-more open, so one more request may come back empty.
                    if (latestResults == null || latestResults.size() == 0
                            || latestResults.size() < 10) {
                        pullDownView.cancelLoadMore();
                    } else {
                        pullDownView.finishLoadMore();
                    }

                    if (orderAdapter != null) {
                        resetPullDownState();
                    }
                }

                @Override
                public void onError() {
                    // Undoes the increment made by onMore, so the next pull requests the same page
                    // again; page 1 needs no rollback.
                    loadingDialog.dismiss();
                    if (pageIndex > 1) {
                        pageIndex--;
                        pullDownView.finishLoadMore();
                    }
                    Toast.makeText(getContext(), R.string.connect_timeout_text,
                            Toast.LENGTH_SHORT).show();
                }
            });


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void initViews(View view) {

        noResultLayout = (LinearLayout) view.findViewById(R.id.no_search_result_layout);
        pullDownView = (PullDownView) view.findViewById(R.id.order_listview_pull);
        noHistoryView = view.findViewById(R.id.tv_no_history);

        pullDownView.setOnPullDownListener(this);

        orderListView = pullDownView.getListView();
        orderListView.setFooterDividersEnabled(false);
        orderListView.setHeaderDividersEnabled(false);

        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), OrderDetailActivity.class);
                // List positions run two ahead of orderList, so position 2 opens the first order;
                // the first two rows of the pulled list come before the data.
                intent.putExtra("OrderId", orderList.get(position - 2).getOrderId());
                startActivity(intent);
            }
        });

        historyLayout = (RelativeLayout) view.findViewById(R.id.search_by_keywords_history_layout);
        historyListView = (ListView) view.findViewById(R.id.search_by_keywords_history_listview);
        historyFooterView = LayoutInflater.from(getActivity()).inflate(
                R.layout.search_key_words_history_bottom_layout, null);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();

        // Cleared first so a repeated call does not duplicate entries. Each stored entry is
        // inserted at index 0, turning the oldest-first string into newest-first display order;
        // empty pieces from stray commas are skipped.
        historyKeywords.clear();
        String history = prefs.getString("order_search_history", "");
        if (!StringUtils.isEmpty(history)) {

            String[] historyKeywordsCache = history.split(",");
            if (historyKeywordsCache.length > 0) {
                for (String str : historyKeywordsCache) {
                    if (!StringUtils.isEmpty(str)){
                        historyKeywords.add(0, str);
                    }
                }
            }
            // The adapter, footer and click listener are set up only when history was stored at
            // this point; with none, only the no-history view is shown.
            historyAdapter = new SearchHistoryAdapter(getActivity(),
                    historyKeywords, false, false);

            historyListView.addFooterView(historyFooterView);
            historyListView.setAdapter(historyAdapter);
            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    // The footer sits after the adapter rows, so its position equals the adapter's
                    // count. Tapping it asks to clear history, and any other row re-runs that
                    // keyword.
                    if (position == historyAdapter.getCount()) {
                        confirmDialog = new CustomDialog(getActivity());
                        confirmDialog.setListener(SearchByKeyOrderFragment.this);
                        confirmDialog.setTitle(R.string.point_out);
                        confirmDialog.setContent(getActivity()
                                .getString(R.string.clear_search_keyword_history));
                        confirmDialog.setButtonTexts(
                                getActivity().getString(R.string.confirm),
                                getActivity().getString(R.string.cannal));
                        confirmDialog.show();

                    } else {
                        String keywords = (String) parent.getItemAtPosition(position);
                        // The price arguments are passed empty; onKeywordChanged here does not
                        // read them.
                        onKeywordChanged(keywords, "", "");
                    }
                }
            });
        } else {
            noHistoryView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }

        loadingDialog = new LoadingDialog3(getActivity());

        orderList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search_bykey_good, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Starts a new search: resets to page 1 and hides the history panel while results load.
     */
    @Override
    public void onKeywordChanged(String keywords, String price1, String price2) {
        keyword = keywords;
        pageIndex = 1;
        searchOrders();
        loadingDialog.show();
        historyLayout.setVisibility(View.GONE);
    }

    /**
     * Runs on the dialog's left button: empties the stored history and the shown list, shows the
     * no-history view and removes the footer so the clear row disappears.
     */
    @Override
    public void onLeftClick() {
        prefsEditor.putString("order_search_history", "");
        prefsEditor.commit();

        historyKeywords.clear();
        historyAdapter.notifyDataSetChanged();
        noHistoryView.setVisibility(View.VISIBLE);
        historyListView.removeFooterView(historyFooterView);
        confirmDialog.dismiss();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Decides from the last page received: fewer than 10 rows means the end was reached, so no
     * request is sent.
     */
    @Override
    public void onMore() {
        if (latestResults == null || latestResults.size() == 0
                || latestResults.size() < 10) {
            pullDownView.cancelLoadMore();
        } else {
            pageIndex++;
            searchOrders();
        }
    }

    @Override
    public void onMoveUp() {

    }

    @Override
    public void onMoveDown() {

    }

    /**
     * The dialog's right button only closes the dialog.
     */
    @Override
    public void onRightClick() {
        confirmDialog.dismiss();
    }
}
