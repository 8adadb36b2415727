/*
 * Shows the current user's buyers as a paged list. onCreate binds views, creates an empty
 * buyerList and its adapter, then requests page 1 with 15 rows. Each successful page is appended
 * to buyerList, the list given to the adapter, and the adapter is refreshed. Scrolling to the end
 * calls onLoadMore, which advances pageIndex and loads again; an error steps pageIndex back so the
 * same page can be requested again. An empty result shows the rlRoot empty view only while no rows
 * are loaded.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.InquiryMyBuyerBean;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.MyTextView;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

public class InquiryMyBuyerActivity extends CommonBaseActivity implements SoleRecyclerView.OnAdapterLoadingListener {
    @BindView(R.id.title_right_tv)
    MyTextView titleRightTv;
    @BindView(R.id.imageView_back)
    ImageView imageViewBack;
    @BindView(R.id.back_name)
    MyTextView backName;
    @BindView(R.id.custom_empty_tv1)
    TextView customEmptyTv1;
    @BindView(R.id.custom_empty_tv2)
    TextView customEmptyTv2;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.my_buyer_recyclerview)
    SoleRecyclerView myBuyerRecyclerview;

    /**
     * 1-based page number sent with each request; onLoadMore raises it before loading, and onError
     * lowers it but never below 1.
     */
    private int pageIndex = 1;
    /**
     * Every row loaded so far, in page order; it is created in initRecyclerView before
     * createAdapter, so the adapter is built around a non-null list.
     */
    private ArrayList<InquiryMyBuyerBean.TypesBean.DataBean> buyerList;
    private BaseRecyclerAdapter adapter;
    /**
     * Created in initViews, which onCreate runs before the first loadData, so show() in loadData
     * has a dialog.
     */
    private LoadingDialog3 loadingDialog;

    /**
     * 显示数据
     */
    private void initRecyclerView() {
        myBuyerRecyclerview.setOnAdapterLoadingListener(this);
        if (buyerList == null) {
            buyerList = new ArrayList<>();
        }
        // The first call, from onCreate, builds and attaches the adapter; later calls from
        // handleBuyers only refresh it after rows were appended.
        if (adapter == null) {
            adapter = createAdapter();
            myBuyerRecyclerview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 创建列表适配器
     */
    private BaseRecyclerAdapter createAdapter() {
        // Binds one buyer per row with item_mysupplier_layout, the row layout the supplier screen
        // also uses; the row and its two buttons open other screens for that buyer.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<InquiryMyBuyerBean.TypesBean.DataBean>(InquiryMyBuyerActivity.this, R.layout.item_mysupplier_layout, buyerList) {
            @Override
            protected void convert(ViewHolder holder, int position, final InquiryMyBuyerBean.TypesBean.DataBean item) {
                holder.setImageUrl(R.id.item_mysupplier_left_img, item.getHeadImg());
                holder.setText(R.id.item_mysupplier_name_tv, item.getContactPerson());
                holder.setText(R.id.item_mysupplier_city_tv, item.getCity());
                // boom_line is shown only when the buyer has a non-empty position.
                if (StringUtils.isNotEmpty(item.getPosition())) {
                    holder.setVisibility(R.id.boom_line, View.VISIBLE);
                    holder.setText(R.id.item_mysupplier_job_tv, item.getPosition());
                } else {
                    holder.setVisibility(R.id.boom_line, View.GONE);
                }
                holder.setText(R.id.item_mysupplier_address_tv, item.getCompanyName());
                holder.setOnClickListener(R.id.item_mysupplier_paylist_tv, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(InquiryMyBuyerActivity.this, ShowNetPagesActivity.class);
                        // This screen sends recordType=2 where the supplier screen sends 1 to the
                        // same pay-list URL, along with the current user's id and the buyer's
                        // company account id.
                        intent.putExtra("url", ApiUrls.payListUrl + "MyUserCustomerId=" + UserSession.getInstance().userCustomerId + "&recordType=2&CompanyAccountId=" + item.getCompanyAccountId());
                        startActivity(intent);
                    }
                });
                // The buyer's purchases, with my quotes to them.
                holder.setText(R.id.item_mysupplier_productlist_tv, "采购列表");
                holder.setOnClickListener(R.id.item_mysupplier_productlist_tv, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(InquiryMyBuyerActivity.this, MyPurchaseInfoActivity.class);
                        intent.putExtra("UserCustomerId", item.getSoleUserId());
                        intent.putExtra("UserCustomerName", item.getContactPerson());
                        startActivity(intent);
                    }
                });
                holder.setOnClickListener(R.id.item_mysupplier_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the profile only for a buyer with a non-empty id that differs from
                        // the logged-in user's id; tapping one's own row, or a row without an id,
                        // does nothing.
                        if (StringUtils.isNotEmpty(item.getSoleUserId()) && !item.getSoleUserId().equals(UserSession.getInstance().userCustomerId)) {
                            Intent intent = new Intent(InquiryMyBuyerActivity.this, PersonanInformationActivity.class);
                            intent.putExtra("UserCustomerId", "" + item.getSoleUserId());
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        return adapter;
    }

    /**
     * 获取数据
     */
    private void loadData() {
        loadingDialog.show();
        // Example: on the second page the query holds pageIndex=2&pageSize=15, followed by
        // whatever AppUtils.buildUserParams appends.
        String url = ApiUrls.myBuyerListUrl + "pageIndex=" + pageIndex + "&pageSize=15" + AppUtils.buildUserParams();
        HttpManager.getInstance().get(url, new ResponseCallback() {
            @Override
            public void onError() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Releases the loading state so the user can scroll to the end and try the same
                // page again; pageIndex is moved back so the retry asks for the failed page.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                myBuyerRecyclerview.resetLoading();
                Toast.makeText(InquiryMyBuyerActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object response) {
                // The response is cast to InquiryMyBuyerBean; handleBuyers treats null like an
                // empty page.
                handleBuyers((InquiryMyBuyerBean) response);
            }
        });
    }

    /**
     * Dismisses the dialog first so it closes on every outcome, then either keeps the current rows
     * and ends loading, or appends the page and reports it done.
     */
    private void handleBuyers(InquiryMyBuyerBean response) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // A failed, missing or empty page all count as no data: the empty view shows only when
        // the list holds no rows, and rows already in the list stay.
        if (response == null || !response.isIsSuccess() || response.getTypes() == null || response.getTypes().getData() == null|| response.getTypes().getData().size()<= 0) {
            if (buyerList.isEmpty()) {
                rlRoot.setVisibility(View.VISIBLE);
            }
            myBuyerRecyclerview.resetLoading();
        } else {
            // New rows go after the existing ones; e.g. with 15 rows from page 1, page 2's rows
            // take indices 15 to 29.
            buyerList.addAll(response.getTypes().getData());
            initRecyclerView();
            rlRoot.setVisibility(View.GONE);
            // Passes the page that was just appended, so the recycler can finish this load.
            myBuyerRecyclerview.finishLoading(pageIndex);
        }
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        backName.setText("我的采购商");
        // The empty view starts hidden; only handleBuyers shows it, after a load returns nothing
        // while the list is empty.
        rlRoot.setVisibility(View.GONE);
        loadingDialog = new LoadingDialog3(InquiryMyBuyerActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inquiry_mybuyer_layout);
        // Binding must come after setContentView and before the init steps, which dereference the
        // bound fields.
        ButterKnife.bind(this);
        // 1.初始化页面
        initViews();
        // 2.初始化列表
        initRecyclerView();

        // 3.加载数据
        loadData();
    }

    @OnClick(R.id.imageView_back)
    public void OnClick() {
        finish();
    }

    @Override
    public void onAtTopChanged(boolean isAtTop) {

    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before loading; on error it is rolled back.
        pageIndex++;
        loadData();
    }
}
