/*
 * Shows a paged list of closed orders (OrderStatus -1), fetched ten at a time from the order-list
 * endpoint, and opens an order's detail screen when a row is tapped. Loading starts when the page
 * becomes visible with no orders yet, or in onResume when the static needReload flag is 0. Pulling
 * for more runs onMore, which advances pageIndex. Each response is merged by the callback in
 * loadOrders into the shared orders list that backs the adapter, while pageOrders keeps only the
 * last page so onMore can tell whether another page may exist. Tapping the empty-state view opens
 * a share dialog for the user's store.
 */
package com.tornerio.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.tornerio.adapter.OrderListAdapter;
import com.tornerio.bean.OrderListResphone;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.ui.OrderDetailActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.PullDownView;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单 已关闭界面fragment 支持上拉分页加载
 */

public class EndingFragment extends OrderFragment implements PullDownView.PullDownListener{

    private Activity activity;
    /**
     * Static, so it is shared by every instance; setting it to 0 makes the next onResume reload
     * from page one, after which it goes back to 1.
     */
    public static int needReload = 1;// 0这里需要进行刷新  1不需
    /**
     * One-based page number sent to the server; on page 1 a non-empty response replaces the
     * accumulated orders instead of appending to them.
     */
    private int pageIndex = 1;
    private LoadingDialog3 loadingDialog;
    /**
     * orders holds every page loaded so far and is the list the adapter renders; pageOrders holds
     * only the most recent page and decides whether more pages are requested.
     */
    private List<OrderListResphone.TypesEntity.OrderListEntity> orders, pageOrders;
    private TextView noInfoTextTopView;
    private OrderListAdapter orderAdapter;
    private LinearLayout emptyView;
    private PullDownView pullDownView;
    private ListView listView;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building the detail Intent in the item click listener.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists because setUserVisibleHint and onResume show it as soon
        // as a request starts.
        loadingDialog = new LoadingDialog3(getActivity());
        orders = new ArrayList<>();
        pageOrders = new ArrayList<>();
    }

    /**
     * Passed to the adapter; its messages fall through to the default handling.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ending_order_layout, container, false);
         pullDownView = (PullDownView) view.findViewById(R.id.order_end_Recyclerlist);
        pullDownView.setOnPullDownListener(this);
         listView = pullDownView.getListView();
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        emptyView = (LinearLayout) view.findViewById(R.id.no_orderlist_layout);
        noInfoTextTopView = (TextView) view.findViewById(R.id.no_orderlist_top);
        noInfoTextTopView.setText("你还没有已关闭的订单");
        // Hidden until a load finds no data, so it does not appear before the first response.
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShareDialog(false, null, false);
            }
        });
        return view;
    }

    /**
     * Requests page pageIndex with page size 10 and the current user's ids; the result arrives
     * asynchronously in the callback below, which updates the list, the empty view and the
     * load-more footer.
     */
    private void loadOrders() {
        String url = ApiUrls.ORDER_LIST_URL + "&OrderStatus=-1&PageIndex=" + pageIndex + "&PageSize=" + 10 + "&UserCustomerId="
                + UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication.getInstance().UserKey
                + "&methodData=InProgressOrder&OrderOrigin=1";
        HttpManager.getInstance().get(url, new ResponseCallback() {

            @Override
            public void onSuccess(Object result) {
                handleOrderList((OrderListResphone) result);

            }

            @Override
            public void onError() {
                // During a load-more request the dialog is usually not showing, hence the check
                // before dismissing.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A failed load-more rolls pageIndex back so the next onMore asks for the same
                // page again; e.g. a request for page 3 fails, pageIndex becomes 2, and the next
                // onMore requests 3 again.
                if (pageIndex > 1) {
                    pageIndex--;
                    pullDownView.finishLoadMore();
                }
                Toast.makeText(getActivity(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            public void handleOrderList(OrderListResphone resphone) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (resphone != null && resphone.isIsSuccess() && resphone.getTypes() != null
                        && resphone.getTypes().getOrderList() != null && resphone.getTypes().getOrderList().size() > 0) {

                    pageOrders = resphone.getTypes().getOrderList();
                    // On page 1 the old rows are cleared only once a non-empty page has arrived,
                    // so a refresh keeps the old data visible until new data replaces it.
                    if(pageOrders!=null && pageOrders.size()>0 && pageIndex == 1 && orders!=null)
                    {
                        orders.clear();
                    }
                    pullDownView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    orders.addAll(pageOrders);

                    if (orders != null && orders.size() > 0) {
                        // The adapter is created once and bound to the orders list itself, so
                        // later pages only need notifyDataSetChanged.
                        if (orderAdapter != null) {
                            orderAdapter.notifyDataSetChanged();
                        } else {
                            orderAdapter = new OrderListAdapter(getActivity(), orders, 1,handler);
                            listView.setAdapter(orderAdapter);
                            orderAdapter.notifyDataSetChanged();
                        }
                    } else {
                        pullDownView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A failed or empty response clears the last page so onMore stops paging; on
                    // page 1 the empty view replaces the list and the footer is left as it was.
                    pageOrders = new ArrayList<>();
                    if(pageIndex == 1)
                    {
                        pullDownView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                // A page with fewer than ten items is treated as the last one: e.g. 7 items
                // cancels load-more, while exactly 10 keeps it open, and if the next page then
                // comes back empty, that response cancels it.
                if(pageOrders == null || pageOrders.size()==0 || pageOrders.size() < 10)
                {
                    pullDownView.cancelLoadMore();
                }else
                {
                    pullDownView.finishLoadMore();
                }

                // Footer state is reset only once the adapter exists, that is, after at least one
                // non-empty page.
                if(null != orderAdapter)
                {
                    refreshCounts();
                }
            }
        });
    }

    /**
     * Builds a one-key share of the user's store, using the name, link and logo from UserSession,
     * in dialog mode; QQ and Sina Weibo are hidden when AppUtils reports them as not installed.
     */
    private void showShareDialog(final boolean mIsSiteDialogMode, String mSilent, boolean mSetNotification) {
        //获取推广参数
        OnekeyShare oks = new OnekeyShare();

        String content = getString(R.string.wshop_share_text)+UserSession.getInstance().storeName+" ";

        String url = UserSession.getInstance().storeUrl;
        String imgUrl =UserSession.getInstance().storeLogo;


        if (AppUtils.isQqNotInstalled(getActivity())) oks.addHiddenPlatform(QQ.NAME);
        if (AppUtils.isWeiboNotInstalled(getActivity())) oks.addHiddenPlatform(SinaWeibo.NAME);
        oks.setAddress("");
        oks.setTitle(content);
        oks.setTitleUrl(url);
        oks.setText(content + url);
        oks.setImageUrl(imgUrl);
        oks.setUrl(url);
        oks.setComment(getString(R.string.share));
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://www.shop-portal.example");
        oks.setVenueName(getResources().getString(R.string.app_name));
        // Coordinates are attached only when the session strings are non-empty; they go through
        // Float.parseFloat, so a non-numeric string throws NumberFormatException.
        if (UserSession.getInstance().latitudeStr != null && UserSession.getInstance().latitudeStr.length() > 0)
            oks.setLatitude(Float.parseFloat(UserSession.getInstance().latitudeStr));
        if (UserSession.getInstance().longitudeStr != null && UserSession.getInstance().longitudeStr.length() > 0)
            oks.setLongitude(Float.parseFloat(UserSession.getInstance().longitudeStr));
        //分享情景消息参数
        oks.setSilent(mIsSiteDialogMode);

        // The emptyView click passes null here, so no platform is preset.
        if (mSilent != null) {
            oks.setPlatform(mSilent);
        }

        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        oks.show(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first time the page becomes visible with nothing loaded, page 1 is fetched; later
        // visits only redraw the rows already held.
        if (isVisibleToUser) {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            if (orders != null && orders.size() == 0) { // 首次进入刷新数据
                pageIndex = 1;
                loadOrders();
                loadingDialog.show();
                emptyView.setVisibility(View.GONE);
            } else {
                if (orderAdapter != null) {
                    orderAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    //刷新状态 上一个界面回来刷新数据
    @Override
    public void onResume() {
        super.onResume();
        // The reload runs only when another screen has set needReload to 0; putting it back to 1
        // makes each such request cause a single reload.
        if (needReload == 0) {
            pageIndex = 1;
            loadOrders();
            loadingDialog.show();
            needReload = 1;
        }
    }
    @Override public void onRefresh()
    {

    }
    @Override public void onMoveDown()
    {
    }
    @Override public void onMoveUp()
    {

    }
    /**
     * Uses the same rule as the load callback: a short or empty last page ends paging instead of
     * incrementing pageIndex, so no request is made past the last page.
     */
    @Override public void onMore()
    {
        if(pageOrders == null || pageOrders.size()==0 || pageOrders.size() < 10)
        {
            pullDownView.cancelLoadMore();
        }else
        {
            pageIndex++;
            loadOrders();
        }

    }
    /**
     * Re-shows the load-more footer after every successful load by hiding it and then showing it
     * again.
     */
    private void refreshCounts(){
        pullDownView.setHasMore(true,1);
        pullDownView.hideFooter();
        pullDownView.showFooter();
        pullDownView.disableOverScroll();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here because listView is assigned in onCreateView, which runs before
        // onActivityCreated.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                intent.setClass(activity, OrderDetailActivity.class);
                // The clicked position minus two is the index into orders, e.g. position 2 opens
                // orders.get(0); the order's id is passed under the key OrderId.
                intent.putExtra("OrderId", orders.get(position - 2).getOrderId());
                startActivity(intent);
            }
        });
    }
}
