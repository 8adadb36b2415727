/*
 * Lists the current user's suppliers, with a search header, long-press delete and an add button.
 * onCreate binds views, adds the search header, sets up the adapter over supplierList, then
 * loadSuppliers fetches all suppliers in one request (page 1, size 10000) filtered by the text in
 * searchTv. handleSuppliers clears supplierList while pageIndex is 1, appends the response, and
 * refreshes through initListView. A chosen search term returns through onActivityResult with
 * request code 101; pull-to-refresh and load-more both reload from page 1, and onResume reloads
 * when the public static needRefresh flag is set.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.InquiryMySupplierBean;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.MyTextView;
import com.tornerio.view.PullDownView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InquiryMySupplierActivity extends CommonBaseActivity implements PullDownView.PullDownListener {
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
    @BindView(R.id.mysupplier_listview)
    PullDownView mysupplierListview;

    /**
     * Search text in the header; loadSuppliers reads it as the keyword, so initHeaderView has to
     * run before the first load.
     */
    private TextView searchTv;
    /**
     * Only ever set to 1 here (onRefresh and onMore both reset it), so each response clears the
     * list before appending.
     */
    private int pageIndex = 1;
    /**
     * Last non-empty page received; onMore compares its size with 10. A failed or empty response
     * leaves the previous value in place.
     */
    private List<InquiryMySupplierBean.TypesBean.DataBean> pageData;
    /**
     * Rows behind the adapter; created in initListView before createAdapter uses it, then cleared
     * and refilled by handleSuppliers.
     */
    private ArrayList<InquiryMySupplierBean.TypesBean.DataBean> supplierList;
    private CommonAdapter adapter;
    private CustomDialog confirmDialog;
    /**
     * Static, so the flag outlives any one instance of this screen; onResume clears it and
     * reloads.
     */
    public static boolean needRefresh = false; // 是否需要刷新列表
    /**
     * Value for the Method query parameter of the list request; the delete request sends
     * delsupplier instead.
     */
    private String method = "mysupplier";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inquiry_mysupplier_layout);
        ButterKnife.bind(this);

        // 1.初始化文本
        initTextViews();
        // 2.初始化头部
        initHeaderView();
        // 3.设置列表
        initListView();
        // 4.加载数据
        loadSuppliers();
    }

    /**
     * :初始化头部
     */
    private void initHeaderView() {
        // The header is added to the inner ListView ahead of the supplier rows, and ListView
        // positions count header rows too.
        View headerView = View.inflate(this, R.layout.heardview_inquiry_mysupplier_layout, null);
        LinearLayout searchLayout = (LinearLayout) headerView.findViewById(R.id.top_search_layout);
        searchTv = (TextView) headerView.findViewById(R.id.top_enter_tv);
        searchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InquiryMySupplierActivity.this, AutoMatchCompanyActivity.class);
                intent.putExtra("fromStr", "inquiry_mysupplier");
                // 101 is the request code onActivityResult checks before applying the chosen
                // search text.
                startActivityForResult(intent, 101);
            }
        });
        mysupplierListview.getListView().addHeaderView(headerView);
    }

    /**
     * 长按删除供应商，确认对话框
     */
    private void showDeleteConfirm(final int sid, final int position) {
        // A new dialog is made for each long press and kept in confirmDialog so the button
        // listener can dismiss it.
        confirmDialog = new CustomDialog(this);
        confirmDialog.setButtonTexts("取消", "确认");
        confirmDialog.setTitle("提示");
        confirmDialog.setContent("确认删除此供应商吗？");
        confirmDialog.show();

        confirmDialog.setListener(new CustomDialog.OnDialogButtonListener() {
            @Override
            public void onLeftClick() {
                confirmDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                confirmDialog.dismiss();
//              删除
                String delUrl = ApiUrls.mySupplierUrl + "UserKey=" + MChatApplication.getInstance().UserKey + "&UserCustomerId="
                        + UserSession.getInstance().userCustomerId + "&Method=delsupplier&Id=" + sid;
                // Reuses the supplier URL with Method=delsupplier and the row's server Id; only a
                // response reaches handleDeleteResult.
                HttpManager.getInstance().get(delUrl, new ResponseCallback() {
                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onSuccess(Object response) {
                        // position is the supplierList index worked out by the long-click handler,
                        // carried here so that row can be removed on success.
                        handleDeleteResult((CommonResponse) response, position);
                    }
                });
            }
        });
    }

    /**
     * 供应商删除状态
     */
    private void handleDeleteResult(CommonResponse resp, int position) {
        // A null response or IsSuccess false shows the failure toast and leaves the list as is; on
        // success the row is removed locally and initListView refreshes without a new server load.
        if (resp == null || !resp.IsSuccess) {
            Toast.makeText(InquiryMySupplierActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(InquiryMySupplierActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
            if (supplierList.size() > 0) {
                // 列表删除选中项
                supplierList.remove(position);

            }
            // 更新列表
            initListView();
        }
    }

    /**
     * 初始化文本
     */
    private void initTextViews() {
        backName.setText("我的供应商");
        titleRightTv.setText("增加");
        // The empty view stays hidden until a load returns no rows, and only the first empty-text
        // line is used.
        rlRoot.setVisibility(View.GONE);

        customEmptyTv1.setText("暂无数据");
        customEmptyTv2.setVisibility(View.GONE);
    }


    /*---------------------------供应商---------------------------*/

    /**
     * 加载供应商
     */
    private void loadSuppliers() {
//      检索关键字
        String keyWord = searchTv.getText().toString();
        // Example: with an empty search box the query has keyWord= then
        // &pageIndex=1&pageSize=10000, so one request covers every supplier matching the keyword.
        String url = ApiUrls.mySupplierUrl + "UserKey=" + MChatApplication.getInstance().UserKey + "&UserCustomerId="
                + UserSession.getInstance().userCustomerId + "&Method=" + method + "&keyWord=" + keyWord + "&pageIndex=" + 1 + "&pageSize=10000";
        HttpManager.getInstance().get(url, new ResponseCallback() {
            @Override
            public void onError() {
                Toast.makeText(InquiryMySupplierActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object response) {
                handleSuppliers((InquiryMySupplierBean) response);
            }
        });
    }

    /**
     * Because pageIndex is 1 on every load, the list is cleared before each response is applied,
     * so a failed or empty response leaves it empty and shows the empty view.
     */
    private void handleSuppliers(InquiryMySupplierBean resp) {
        if (pageData == null) {
            pageData = new ArrayList<>();
        }
        // 搜索传pageindex为一，清空列表
        if (pageIndex == 1 && supplierList != null && supplierList.size() > 0) {
            supplierList.clear();
        }
        if (resp == null || !resp.isIsSuccess() || resp.getTypes() == null || resp.getTypes().getData() == null|| resp.getTypes().getData().size() <= 0) {
            rlRoot.setVisibility(View.VISIBLE);
        } else {
            pageData = resp.getTypes().getData();
            supplierList.addAll(pageData);
            rlRoot.setVisibility(View.GONE);
        }
        // 更新列表
        initListView();

        // 1.更新上拉加载列表
        mysupplierListview.cancelLoadMore();
    }

    /**
     * 列表展示商家
     */
    private void initListView() {
        // Runs in onCreate and after every data change; the adapter is built once, while both item
        // listeners are set again on each call.
        mysupplierListview.getListView().setFooterDividersEnabled(false);

        if (supplierList == null) {
            supplierList = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = createAdapter();
            mysupplierListview.getListView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // 设置条目点击事件:跳转个人信息（详情）页面
        mysupplierListview.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the long-click handler, this reads the row through the ListView, whose
                // position count includes the header rows.
                InquiryMySupplierBean.TypesBean.DataBean data = (InquiryMySupplierBean.TypesBean.DataBean) parent.getItemAtPosition(position);
                // Nothing happens without a logged-in user id; tapping one's own row opens the
                // own-feed screen with the session name and images rather than the profile page.
                if (StringUtils.isNotEmpty(UserSession.getInstance().userCustomerId)) {
                    if (!UserSession.getInstance().userCustomerId.equals(String.valueOf(data.getSoleUserId()))) {
                        Intent intent = new Intent(InquiryMySupplierActivity.this, PersonanInformationActivity.class);
                        intent.putExtra("UserCustomerId", "" + data.getSoleUserId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(InquiryMySupplierActivity.this, PersonDongTanActivity2.class);
                        intent.putExtra("UserCustomerId", UserSession.getInstance().userCustomerId);
                        intent.putExtra("othersName", UserSession.getInstance().niName);
                        intent.putExtra("headimg", UserSession.getInstance().headImg);
                        intent.putExtra("bgImg", UserSession.getInstance().backgroundImg);
                        startActivity(intent);
                    }
                }

            }
        });

        // 设置条目长按事件：删除此供应商
        mysupplierListview.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                // The list position is shifted by 3 to get the supplierList index; e.g. pos 3 maps
                // to the first supplier and pos 5 to the third.
                int sid = supplierList.get(pos - 3).getId();
                showDeleteConfirm(sid, pos - 3);
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
    }

    /**
     * 创建列表适配器
     */
    private CommonAdapter createAdapter() {
        CommonAdapter adapter = new CommonAdapter<InquiryMySupplierBean.TypesBean.DataBean>(InquiryMySupplierActivity.this, R.layout.item_mysupplier_layout, supplierList) {
            @Override
            protected void convert(ViewHolder2 holder, int position, final InquiryMySupplierBean.TypesBean.DataBean item) {
                holder.setImageUrl(R.id.item_mysupplier_left_img, item.getHeadImg());
                // The name falls back to the user name when the company contact is empty; city and
                // position each toggle their own divider.
                holder.setText(R.id.item_mysupplier_name_tv, StringUtils.isNotEmpty(item.getCompanyContact()) ? item.getCompanyContact() : item.getUserName());
                if (StringUtils.isNotEmpty(item.getCity())) {
                    holder.setVisibility(R.id.top_line, View.VISIBLE);
                    holder.setText(R.id.item_mysupplier_city_tv, item.getCity());
                } else {
                    holder.setVisibility(R.id.top_line, View.GONE);
                }
                if (StringUtils.isNotEmpty(item.getPosition())) {
                    holder.setVisibility(R.id.boom_line, View.VISIBLE);
                    holder.setText(R.id.item_mysupplier_job_tv, item.getPosition());
                } else {
                    holder.setVisibility(R.id.boom_line, View.GONE);
                }
                holder.setText(R.id.item_mysupplier_address_tv, item.getCompanyName());
                holder.setOnClickListener(R.id.item_mysupplier_productlist_tv, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(InquiryMySupplierActivity.this, InquiryProductListActivity.class);
                        // The product list screen gets the supplier's user id under the extra key
                        // id.
                        intent.putExtra("id", item.getSoleUserId());
                        startActivity(intent);
                    }
                });
                holder.setVisibility(R.id.item_mysupplier_productlist_tv, View.VISIBLE);
                holder.setOnClickListener(R.id.item_mysupplier_paylist_tv, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(InquiryMySupplierActivity.this, ShowNetPagesActivity.class);
                        // recordType=1 here, where the buyer screen sends 2 to the same pay-list
                        // URL.
                        intent.putExtra("url", ApiUrls.payListUrl + "MyUserCustomerId=" + UserSession.getInstance().userCustomerId + "&recordType=1&CompanyAccountId=" + item.getCompanyAccountId());
                        startActivity(intent);
                    }
                });
            }
        };
        return adapter;
    }

    @OnClick({R.id.imageView_back, R.id.title_right_tv})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.title_right_tv:
                startActivity(new Intent(InquiryMySupplierActivity.this, InquiryAddSupplierActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted; a result with no data clears the box, restores the hint and
        // reloads the full list.
        if (requestCode == 101) {
            String searchStr = "";
            if (data != null && data.getStringExtra("info") != null) {
                searchStr = data.getStringExtra("info");
            }
            searchTv.setText(searchStr);
            if (searchStr.equals("")) {
                searchTv.setHint("搜索");
            }
            // 获取列表
            loadSuppliers();
            method = "mysupplier";
        }
    }

    @Override
    public void onMoveDown() {

    }

    @Override
    public void onMoveUp() {

    }

    @Override
    public void onRefresh() {
        // cancelLoadMore runs right after the request starts, not after its response.
        pageIndex = 1;
        loadSuppliers();
        mysupplierListview.cancelLoadMore();
    }

    @Override
    public void onMore() {
        // Load-more reloads only when the last non-empty page held exactly 10 rows; e.g. 7 or 12
        // rows just end the footer's loading state.
        if (pageData != null && pageData.size() == 10) {
            // The request always returns the whole list, so reload it from page 1.
            pageIndex = 1;
            loadSuppliers();
        } else {
            mysupplierListview.cancelLoadMore();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //供应商刷新
        if (needRefresh) {
            // Cleared before loading, so another onResume while this request runs does not start a
            // second load.
            needRefresh = false;
            loadSuppliers();
        }
    }
}
