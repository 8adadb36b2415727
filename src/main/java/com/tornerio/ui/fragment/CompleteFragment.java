/*
 * Shows the user's completed orders in a PullDownView list. Orders are fetched ten per page
 * through HttpManager, with OrderStatus=3 in the request. Page one loads when the fragment becomes
 * visible with no orders, or on resume while the static reloadFlag is 0. onMore advances pageIndex
 * while the last page was full. onOrderListLoaded clears the accumulated list on page one, appends
 * each page, and feeds that same list to one OrderListAdapter. It also switches between the list
 * and the empty layout, and tapping the empty layout opens a store share dialog.
 */
package com.tornerio.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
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
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.PullDownView;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;

import java.util.ArrayList;
import java.util.List;

public class CompleteFragment extends OrderFragment implements PullDownView.PullDownListener {
    /**
     * Static, so it is shared by every instance. onResume reloads page one while it is 0, then
     * sets it back to 1, so one request to reload triggers a single reload.
     */
    public static int reloadFlag=1;    //是否重新加载
    
    private PullDownView pullDownView;
    private ListView listView;
    private LinearLayout emptyLayout;
	private TextView emptyText;
    private LoadingDialog3 loadingDialog;
    /**
     * Saved in onAttach and used as the context for order-detail intents.
     */
    private Activity activity;

    private OrderListAdapter orderAdapter;
    /**
     * The most recent page received. onMore and the footer logic use its size to decide whether
     * another page exists.
     */
    private List<OrderListResphone.TypesEntity.OrderListEntity> newOrders;
    /**
     * The accumulated orders. The adapter is built on this same list object, so later clear and
     * addAll calls reach it once notifyDataSetChanged runs.
     */
    private List<OrderListResphone.TypesEntity.OrderListEntity> orders;

    /**
     * One-based. It is raised by onMore and lowered again when a later page fails.
     */
    private int pageIndex = 1;

    public CompleteFragment() {
        // Required empty public constructor
    }

    /**
     * Passed to OrderListAdapter; no message code is handled here.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what){

            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog3(getActivity());
        orders = new ArrayList<>();
        newOrders = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.complete_order_layout, container, false);
        pullDownView = (PullDownView) view.findViewById(R.id.order_ok_Recyclerlist);
        listView = pullDownView.getListView();
        listView.setFooterDividersEnabled(false);   //去掉分割线
        listView.setHeaderDividersEnabled(false);

        emptyLayout = (LinearLayout) view.findViewById(R.id.no_orderlist_layout);
        emptyText = (TextView) view.findViewById(R.id.no_orderlist_top);
        emptyText.setText("你还没有已完成的订单");
        emptyLayout.setVisibility(View.GONE);
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp(false, null, false);
            }
        });
        Logger.info("msg",">>>>>>>>>>>>>>>>>=CompleonCreateView==");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                Intent intent = new Intent();
                intent.setClass(activity, OrderDetailActivity.class);
                // The click index runs two positions ahead of the orders list, so index 2 opens
                // orders.get(0).
                intent.putExtra("OrderId",orders.get(index-2).getOrderId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loading dialog is shown right after the request starts. Every response path
        // dismisses it only if it is showing.
        if (reloadFlag==0){     //重新加载
            pageIndex=1;
            loadOrders();
            loadingDialog.show();
            reloadFlag=1;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            emptyLayout.setVisibility(View.GONE);
            // The first fetch happens only while nothing has been loaded. Later visibility changes
            // just redraw the existing adapter.
            if ((orders != null) && (orders.size() == 0)) {
                pageIndex = 1;
                loadOrders();
                loadingDialog.show();
                emptyLayout.setVisibility(View.GONE);
            }else {
                    if (orderAdapter != null) {
                        orderAdapter.notifyDataSetChanged();
                    }
                }
        }
    }

    private void loadOrders() {
        // PageSize 10 matches the "fewer than 10" checks that stop paging. pageIndex is read at
        // call time, so it must be set before calling.
        String url = ApiUrls.ORDER_URL + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey=" +
                MChatApplication.getInstance().UserKey + "&PageSize=" + "10" + "&PageIndex=" + pageIndex +
                "&methodData=InProgressOrder" + "&OrderStatus=3" + "&OrderOrigin=1";
        HttpManager.getInstance().get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                onOrderListLoaded((OrderListResphone) object);
            }

            @Override
            public void onError() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(getActivity(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                // A failed later page rolls pageIndex back, so the next onMore asks for the same
                // page again. A failure on page one leaves the index at 1.
                if (pageIndex > 1) {
                    pageIndex--;
                    pullDownView.finishLoadMore();
                }
            }

            public void onOrderListLoaded(OrderListResphone object) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (object != null && object.getTypes() != null && object.getTypes().getOrderList() != null &&
                        object.getTypes().getOrderList().size() > 0) {
                    newOrders = object.getTypes().getOrderList();
                    if (newOrders != null && newOrders.size() > 0) {
                        // On page one the list is cleared before appending, so a reload replaces
                        // the old orders instead of duplicating them.
                        if (pageIndex == 1) {
                            if (orders!=null)
                            orders.clear();
                        }
                        if (orderAdapter != null) {
                            orderAdapter.notifyDataSetChanged();
                        }else {
                            orderAdapter = new OrderListAdapter(getActivity(), orders, 1,handler);
                            listView.setAdapter(orderAdapter);
                            orderAdapter.notifyDataSetChanged();
                        }
                    }
                        pullDownView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        // The new page is appended after the first notify. The block below
                        // notifies again, or creates the adapter, so the appended rows are shown.
                        orders.addAll(newOrders);
                    if (orders != null && orders.size() > 0) {
                        if (orderAdapter != null) {
                            orderAdapter.notifyDataSetChanged();
                        }else {
                            orderAdapter = new OrderListAdapter(getActivity(), orders, 1,handler);
                            listView.setAdapter(orderAdapter);
                            orderAdapter.notifyDataSetChanged();
                        }
                    }else {
                        pullDownView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {        //显示空布局
                    // An empty response resets newOrders, which stops onMore from paging. On page
                    // one the empty layout replaces the list and the method returns before the
                    // footer is touched. On later pages it falls through and cancels load-more.
                    newOrders = new ArrayList<>();
                    if (pageIndex == 1) {
                        pullDownView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                // For example, a page of 7 orders cancels load-more, while a full page of 10 only
                // finishes the current load, so onMore will request the next page.
                if (newOrders == null || newOrders.size() == 0 || newOrders.size() < 10) {
                    pullDownView.cancelLoadMore();
                } else {
                    pullDownView.finishLoadMore();
                }
                if (orderAdapter != null) {
                    // Reached only when the page-one empty case did not return. The footer is
                    // reset only once an adapter exists.
                    finishPullDown();
                }
            }
        });
    }

    /**
     * 一键分享APP
     */
    private void shareApp(boolean silent, String platform, boolean isOneKeyShare) {

        // Builds a OnekeyShare dialog for the user's store. The text is a share prefix plus the
        // store name, and the link is the store URL. Location is added when the session has one.
        // The only caller passes silent false and platform null, so the user picks the platform in
        // the dialog.
        OnekeyShare oks = new OnekeyShare();

        String text = getString(R.string.wshop_share_text) + UserSession.getInstance().storeName + " ";
        String url = UserSession.getInstance().storeUrl;

        String imageUrl = UserSession.getInstance().storeLogo;

        // 是否隐藏QQ
        if (AppUtils.isQqNotInstalled(getActivity())){
            oks.addHiddenPlatform(QQ.NAME);
        }
        // 是否隐藏微博
        if (AppUtils.isWeiboNotInstalled(getActivity())){
            oks.addHiddenPlatform(SinaWeibo.NAME);
        }


        // address是接收人地址，仅在信息和邮件使用，否则可以不提供
        oks.setAddress("");
        // title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）和人人网和QQ空间使用，否则可以不提供
        oks.setTitle(text);
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用，否则可以不提供
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(text+url);
            oks.setImageUrl(imageUrl);
        // url仅在微信（包括好友和朋友圈）中使用，否则可以不提供
        oks.setUrl(url);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用，否则可以不提供
        oks.setComment(getString(R.string.share));
        // site是分享此内容的网站名称，仅在QQ空间使用，否则可以不提供
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用，否则可以不提供
        oks.setSiteUrl("http://www.tradeportal.example");

        oks.setVenueName(getResources().getString(R.string.app_name));

        // Coordinates are set only when the strings are non-empty. A non-numeric value would make
        // Float.parseFloat throw NumberFormatException.
        if (UserSession.getInstance().latitudeStr != null && UserSession.getInstance().latitudeStr.length() > 0) {
            oks.setLatitude(Float.parseFloat(UserSession.getInstance().latitudeStr));
        }
        if (UserSession.getInstance().longitudeStr != null && UserSession.getInstance().longitudeStr.length() > 0) {
            oks.setLongitude(Float.parseFloat(UserSession.getInstance().longitudeStr));
        }

        oks.setSilent(silent);
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        // 执行分享
        oks.show(getActivity());
    }
    /**
     * Pull-down does not reload. Page one is fetched again only on first visibility or through
     * reloadFlag on resume.
     */
    @Override
    public void onRefresh() {
        // 下拉刷新业务
    }

    @Override
    public void onMore() {
        // Judged from the last page alone: for example, a last page of 10 orders requests page
        // pageIndex + 1, while 9 or fewer stops paging.
        if (newOrders == null || newOrders.size() == 0 || newOrders.size() < 10) { // 本次加载取到的数据为0,或者不够10条，则认为全部数据已加载完
            pullDownView.cancelLoadMore();
        } else {
            pageIndex++;
            loadOrders();
        }
        // 加载更多业务
    }

    @Override
    public void onMoveUp() {

    }

    @Override
    public void onMoveDown() {

    }

    private void finishPullDown() {
        pullDownView.setHasMore(true, 1);
        pullDownView.hideFooter();
        pullDownView.showFooter();
        pullDownView.disableOverScroll();
    }

}
