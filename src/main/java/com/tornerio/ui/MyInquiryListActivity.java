/*
 * Shows the user's inquiries, loads them from the server ten per page, and lets a running inquiry
 * be cancelled with a long press. onCreate prepares the views and the loading dialog through
 * refreshList, then loadInquiries fetches page one. Scrolling to the bottom calls onLoadMore,
 * which raises pageIndex and fetches again. Each result is appended to the inquiries list that the
 * adapter renders. An empty first page switches to an empty view that is inflated lazily, and
 * onResume reloads page one whenever the application-wide isSendPay flag is set.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.InquiryBean;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.MyTextView;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

/**
 * 询价单列表
 */

public class MyInquiryListActivity extends CommonBaseActivity implements SoleRecyclerView.LoadMoreListener {

    @BindView(R.id.myinquiry_recyclerview)
    SoleRecyclerView myinquiryRecyclerview;
    @BindView(R.id.title_right_tv)
    MyTextView titleRightTv;
    @BindView(R.id.back_name)
    MyTextView backName;
    @BindView(R.id.imageView_back)
    ImageView imageViewBack;
    @BindView(R.id.top_inquiry_number_tv)
    MyTextView topInquiryNumberTv;
    /**
     * This list is shared with the adapter. It is cleared only when a page-one result arrives, and
     * every non-empty page is appended to it.
     */
    private ArrayList<InquiryBean.TypesBean.DataBean> inquiries = new ArrayList<>();
    private BaseRecyclerAdapter adapter;
    private LoadingDialog3 loadingDialog;
    private CustomDialog cancelDialog;//取消对话框
    /**
     * Holds the 1-based page of the latest request. onLoadMore raises it, onResume resets it to 1,
     * and a failed load-more lowers it again.
     */
    private int pageIndex = 1;

    @OnClick(R.id.imageView_back)
    public void onClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinquirylist_layout);
        ButterKnife.bind(this);
        backName.setText("我的询价");
        // refreshList must run before loadInquiries. It creates loadingDialog, which loadInquiries
        // shows for page one, and it registers the load-more listener.
        refreshList();
        loadInquiries();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag lives on the application object. Clearing it after the reload makes the refresh
        // happen once each time the flag is set.
        if (MChatApplication.getInstance().isSendPay) {
            pageIndex = 1;
            loadInquiries();
            MChatApplication.getInstance().isSendPay = false;
        }
    }

    /**
     * Asks for confirmation, then calls the cancel endpoint for inquiryId. position is the adapter
     * row to update once the server accepts.
     */
    private void showCancelDialog(int inquiryId, int position) {
        cancelDialog = new CustomDialog(MyInquiryListActivity.this);
        cancelDialog.setButtonTexts("取消", "确认");
        cancelDialog.setContent("确认取消询价吗?");
        cancelDialog.setTitle("提示");
        cancelDialog.show();
        cancelDialog.setListener(new CustomDialog.OnDialogButtonListener() {
            @Override
            public void onLeftClick() {
                cancelDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                cancelDialog.dismiss();
                String url = ApiUrls.CANCEL_INQUIRY_URL
                        + "UserKey=" + MChatApplication.getInstance().UserKey + "&"
                        + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&"
                        + "Id=" + inquiryId;
                HttpManager.getInstance().get(url, new ResponseCallback() {
                    public void onResult(CommonResponse response) {
                        // A null or unsuccessful response is ignored without any message. Only
                        // onError shows the timeout toast.
                        if (response != null && response.IsSuccess) {
                            // Marks the row as cancelled locally instead of reloading the list.
                            // Rebinding with state -1 makes convert show the cancelled icon.
                            inquiries.get(position).setState(-1);
                            adapter.notifyItemChanged(position);
                            Toast.makeText(MyInquiryListActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(MyInquiryListActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // onResult is not an interface method. onSuccess casts the raw object to
                        // CommonResponse and forwards it there.
                        onResult((CommonResponse) o);
                    }
                });
            }
        });
    }

    /**
     * Runs at startup and again after every non-empty load, reassigning the stub, the dialog and
     * the listener each time. While the list is empty it returns before touching the adapter.
     */
    private void refreshList() {
        emptyViewStub = (ViewStub) findViewById(R.id.custom_empty_layout);
        loadingDialog = new LoadingDialog3(this);
        topInquiryNumberTv.setVisibility(View.GONE);//默认隐藏
        myinquiryRecyclerview.setOnAdapterLoadingListener(this);//底部加载更多
        if (inquiries.size() == 0) {
            return;
        }
        // The adapter is created on the first non-empty result and keeps a reference to inquiries,
        // so later appends only need a notify.
        if (adapter == null) {
            adapter = createAdapter();
            myinquiryRecyclerview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private BaseRecyclerAdapter createAdapter() {
        return new BaseRecyclerAdapter<InquiryBean.TypesBean.DataBean>(this, R.layout.item_myinquirylist_layout, inquiries) {
            @Override
            protected void convert(ViewHolder holder, final int position, final InquiryBean.TypesBean
                    .DataBean item) {
                // States are checked in the order 1, -1, 4, then the IsGuoQi flag. A row with
                // state 4 and IsGuoQi 1 shows the ended icon. A row that matches none of these
                // leaves the image as it was.
                if (item.getState() == 1) {
                    holder.setImageResource(R.id.inquiry_left_img, R.drawable.inquiry_running_min);
                } else if (item.getState() == -1) {
                    holder.setImageResource(R.id.inquiry_left_img, R.drawable.inquiry_cance_min);
                } else if (item.getState() == 4) {
                    holder.setImageResource(R.id.inquiry_left_img, R.drawable.inquiry_end_min);
                } else if (item.getIsGuoQi() == 1) {
                    holder.setImageResource(R.id.inquiry_left_img, R.drawable.inquiry_outtime_min);
                }
                holder.setText(R.id.inquiry_left_type_tv, (CharSequence) item.getJiaGongName());
                holder.setText(R.id.inquiry_ordername_tv, (CharSequence) item.getPurchaseNo());
                holder.setText(R.id.inquiry_name_tv, (CharSequence) item.getProductName());
                holder.setText(R.id.inquiry_number_tv, (CharSequence) ("数量: " + item.getNum() + " " + item.getUnit()));
                // Keeps only the part of EndTime before its first space. For "A B" the row shows
                // "截止日期: A".
                if (StringUtils.isNotEmpty(item.getEndTime())) {
                    holder.setText(R.id.inquiry_time_tv,
                            (CharSequence) ("截止日期: " + (item.getEndTime().substring(0, item.getEndTime().indexOf
                                    (" ")))));
                }
                holder.setText(R.id.inquiry_offer_number_tv, Html.fromHtml("已有<font color=\"#FC4902\">" + item.getOfferCount() + "</font>家报价"));

                holder.setOnClickListener(R.id.item_inquiry_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyInquiryListActivity.this, InquiryOfferDetialActivity.class);
                        intent.putExtra("inquiryId", item.getId() + "");
                        startActivity(intent);
                    }
                });

                // Returning true consumes the long press, so the click listener does not also open
                // the detail page. Only rows with state 1 offer cancelling; other rows simply
                // absorb the press.
                holder.setOnLongClickListener(R.id.item_inquiry_layout, new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if (item.getState() == 1) {
                            showCancelDialog(item.getId(), position);
                        }
                        return true;
                    }
                }, position);
            }
        };
    }

    /**
     * Requests pageIndex with a page size of 10 and merges the reply into inquiries. Only page one
     * shows the blocking loading dialog.
     */
    private void loadInquiries() {
        if (pageIndex == 1) {
            loadingDialog.show();
        }
        String url = ApiUrls.MY_INQUIRY_LIST_URL + "UserKey=" + MChatApplication.getInstance().UserKey + "&"
                + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&"
                + "PageIndex=" + pageIndex + "&"
                + "PageSize=" + "10";
        // Captures the page this request asked for, so onError can tell whether pageIndex has
        // moved on since. For example, if onLoadMore raises it to 2 and the call fails, both
        // values are 2, so pageIndex drops back to 1 and the next load-more asks for page 2 again.
        // If onResume had reset it to 1 in the meantime, nothing is rolled back.
        final int requestedPage = pageIndex;

        HttpManager.getInstance().get(url, new ResponseCallback() {
            public void onResult(InquiryBean inquiryBean) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Reads the current pageIndex, not requestedPage. A page-one result replaces the
                // list, while any other page appends to it.
                if (pageIndex == 1 && inquiries != null && inquiries.size() > 0) {
                    inquiries.clear();
                }
                if (inquiryBean != null && inquiryBean.isIsSuccess() && inquiryBean.getTypes() !=
                        null && inquiryBean.getTypes().getData() != null && inquiryBean.getTypes
                        ().getData().size() > 0) {
                    inquiries.addAll(inquiryBean.getTypes().getData());
                    myinquiryRecyclerview.setVisibility(View.VISIBLE);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                    // The count is the number of rows loaded so far, not a server total. After two
                    // full pages it reads 20.
                    if (inquiries.size() > 0) {
                        String inquiryNumber = "当前有<font color=\"#FC4902\">" + inquiries.size() + "</font>个询价";
                        topInquiryNumberTv.setText(Html.fromHtml(inquiryNumber));
                    }
                    refreshList();
                    myinquiryRecyclerview.finishLoading(pageIndex);
                } else {
                    // No data on page one means there are no inquiries at all, so the empty view
                    // replaces the list. On a later page it only means there is nothing more to
                    // load.
                    if (pageIndex == 1) {
                        myinquiryRecyclerview.setVisibility(View.GONE);//输出emptyView
                        showEmptyView("暂无询价");
                    } else {
                        myinquiryRecyclerview.resetLoading();//加载完毕
                    }
                }
            }

            @Override
            public void onError() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                myinquiryRecyclerview.resetLoading();
                if (requestedPage > 1 && pageIndex == requestedPage) {
                    pageIndex--;
                }
                Toast.makeText(MyInquiryListActivity.this,
                        R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object o) {
                onResult((InquiryBean) o);
            }
        });
    }

    /**
     * pageIndex is incremented before the request and is rolled back if the request fails.
     */
    @Override
    public void onLoadMore() {
        pageIndex++;
        loadInquiries();
    }

    @Override
    public void onAtTopChanged(boolean atTop) {

    }

    /**
     * emptyViewStub is assigned in refreshList. A stub can be inflated only once, which
     * emptyViewPending tracks.
     */
    private ViewStub emptyViewStub;
    private View emptyView;
    private TextView emptyTitleTv, emptyHintTv;
    private boolean emptyViewPending = true;//emptyView是否还未实例化，注意是懒加载

    /**
     * 无数据时显示
     */
    public void showEmptyView(String title) {
        if (emptyViewPending) {//还未实例化,inflate()只可以调用一次
            if (emptyViewStub != null) {
                emptyView = emptyViewStub.inflate();//实例化这个layout
                emptyViewPending = false;//那就改变状态啊
            }
        } else {
            // Once a stub has been inflated, ViewStub.setVisibility forwards to the inflated
            // layout. This therefore shows again the empty view that onResult hid.
            emptyViewStub.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {//由于是懒加载,它们被重用
            emptyTitleTv = (TextView) emptyView.findViewById(R.id.custom_empty_tv1);
            emptyTitleTv.setText(title);
            emptyHintTv = (TextView) emptyView.findViewById(R.id.custom_empty_tv2);
            // Only the title is shown; the second line is hidden on every call.
            emptyHintTv.setVisibility(View.GONE);
        }
    }
}
