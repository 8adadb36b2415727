/*
 * Shows a list of products to ask prices for and lets the user switch into a batch mode, tick
 * items, and start a batch inquiry or batch delegation on ImmediateInquiryActivity. onCreate binds
 * the views and calls initData. initData reads the item list from the launching intent, or asks
 * the server when no list is given and the source is 1. It then builds a parallel selection list
 * and hands both lists to ProductInquiryAdapter. The header's right text doubles as the batch-mode
 * state: "取消" means batch mode is on. The select-all, deselect-all and submit actions read or
 * rewrite selectedFlags in place and refresh the adapter.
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

import com.tornerio.adapter.ProductInquiryAdapter;
import com.tornerio.bean.ProductInquiryBean;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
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
 * 批量询价界面类
 */
public class InquiryListActivity extends CommonBaseActivity {

    @BindView(R.id.imageView_back)
    ImageView imageViewBack;

    @BindView(R.id.title_right_tv)
    MyTextView titleRightTv;

    @BindView(R.id.back_name)
    MyTextView backName;

    @BindView(R.id.txt_batch_inquiry)
    MyTextView txtBatchInquiry;

    @BindView(R.id.txt_batch_delegate)
    MyTextView txtBatchDelegate;

    @BindView(R.id.buttom_layout)
    RelativeLayout buttomLayout;

    /**
     * Items shown in the list. Position i here matches position i in selectedFlags.
     */
    private ArrayList<ProductInquiryBean.TypesBean.DataBean> inquiryItems;
    //被选择的商品列表
    private ArrayList<Boolean> selectedFlags;
    //选择
    private ArrayList<Boolean> checkedStates;

    @BindView(R.id.product_inquiry_select_all_tv)
    TextView productInquirySelectAllTv;

    @BindView(R.id.product_inquiry_select_all_iv)
    ImageView productInquirySelectAllIv;

    @BindView(R.id.product_inquiry_select_all_layout)
    RelativeLayout productInquirySelectAllLayout;

    @BindView(R.id.inquiry_recycler_view)
    SoleRecyclerView inquiryRecyclerView;

    @BindView(R.id.top_num_tv)
    TextView top_num_tv;

    /**
     * Created in initData. selectAll and deselectAll call it without a null check, so they rely on
     * initData having run.
     */
    private ProductInquiryAdapter inquiryAdapter;

    /**
     * True while batch mode is on. The two batch submit buttons also set it to true.
     */
    public boolean inBatchMode;
    /**
     * Passed unchanged to the adapter; nothing in this class changes it.
     */
    private int viewType = 0;

    private String belongData;
    /**
     * Where the screen was opened from, read from the "isFrom" extra. A value of 1 triggers a
     * server request when no list was passed.
     */
    private int fromSource = 0;

    private void initData() {
        // The lists start empty so that the adapter and the header count still work when no list
        // arrives in the intent.
        inquiryItems = new ArrayList();
        selectedFlags = new ArrayList();
        checkedStates = new ArrayList();

        //拿到 intent传值
        belongData = getIntent().getStringExtra("showBelongData");
        // "isFrom" may arrive as a String or an int. A string is trimmed and parsed, so " 1 "
        // gives 1 and "abc" gives 0. Without a string extra, the int extra is read with a default
        // of 0.
        String isFrom = getIntent().getStringExtra("isFrom");
        if (isFrom != null) {
            try {
                fromSource = Integer.parseInt(isFrom.trim());
            } catch (NumberFormatException e) {
                fromSource = 0;
            }
        } else {
            fromSource = getIntent().getIntExtra("isFrom", 0);
        }
        // One false flag is added per passed item, keeping selectedFlags the same length as
        // inquiryItems.
        if (getIntent().getSerializableExtra("inquirydate") != null) {
            inquiryItems = (ArrayList<ProductInquiryBean.TypesBean.DataBean>) getIntent().getSerializableExtra("inquirydate");
            for (int i = 0; i < inquiryItems.size(); i++) {
                selectedFlags.add(false);
            }

        } else {
            if (fromSource == 1) {
                //请求数据
                loadInquiryData();
            }
        }
        // The count reflects the list at this moment. For example, three passed items put 3 into
        // the message.
        top_num_tv.setText("已为你找到" + inquiryItems.size() + "条资源，现在可以询价啦");
        backName.setText("立即进货");
        titleRightTv.setText("批量");
        // The batch action bar stays hidden until the user taps the header's right text.
        buttomLayout.setVisibility(View.GONE);

        Logger.info("msg", ">>>>>>>>>size====" + inquiryItems.size());
        // The adapter receives these same list objects, so later in-place edits to selectedFlags
        // reach it when refresh is called.
        inquiryAdapter = new ProductInquiryAdapter(this, inquiryItems, selectedFlags, viewType, belongData, fromSource);
        inquiryRecyclerView.setAdapter(inquiryAdapter);
    }


    //请求询价列表数据
    private void loadInquiryData() {
        // UserKey and the customer id come from app-wide singletons, and SoleUserId is sent with
        // an empty value.
        String url = ApiUrls.inquiryUrl + "UserKey=" + MChatApplication.getInstance().UserKey + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&SoleUserId=";
        HttpManager.getInstance().get(url, new ResponseCallback<ProductInquiryBean>() {
            @Override
            public void onError() {
                Toast.makeText(InquiryListActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ProductInquiryBean productInquiryBean) {
                // A null response, a false success flag, a missing layer or an empty data list all
                // count as no results and show a toast.
                if (productInquiryBean == null || !productInquiryBean.isIsSuccess() || productInquiryBean.getTypes() == null
                        || productInquiryBean.getTypes().getData() == null
                        || productInquiryBean.getTypes().getData().size() <= 0) {
                    Toast.makeText(InquiryListActivity.this, "未检索到询价信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Joins the company names of selected items with commas. For example, flags [true,false,true]
     * over companies A, B, C give "A,C". The result is an empty string when nothing is selected.
     */
    private String getSelectedCompanyNames() {
        StringBuilder sb = new StringBuilder();
        if (selectedFlags != null && selectedFlags.size() > 0) {
            for (int i = 0; i < selectedFlags.size(); i++) {
                if (selectedFlags.get(i)) {
                    sb.append(inquiryItems.get(i).getCompanyName() + ",");
                }
            }
        }
        String s = sb.toString();
        // Only the trailing separator added by the loop is removed.
        if (s.endsWith(",")) {
            s=s.substring(0,s.length()-1);
        }

        return s;
    }

    @OnClick({R.id.imageView_back, R.id.title_right_tv, R.id.txt_batch_inquiry, R.id.product_inquiry_select_all_layout, R.id.txt_batch_delegate})
    public void OnClick(View view) {
        // One Intent is created up front, and only the two submit cases fill it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.imageView_back:
                finish();
                break;

            //右上角批量
            case R.id.title_right_tv:
                // Leaving batch mode first clears the ticks and the select-all icon, so the next
                // batch session starts empty. toggleBatchMode then flips the mode.
                if (titleRightTv.getText().toString().equals("取消")) {
                    updateSelectAllIcon(false);
                    deselectAll();
                }
                toggleBatchMode();
                break;

            //全选，通过else 和 if判断选中状态 进行 全选 或 取消全选
            case R.id.product_inquiry_select_all_layout:
                // isAllSelected is true for an empty list. With no items, this branch runs and
                // only resets the icon.
                if (isAllSelected()) {
                    updateSelectAllIcon(false);
                    deselectAll();
                } else {
                    updateSelectAllIcon(true);
                    selectAll();
                }
                break;
            //批量询价
            case R.id.txt_batch_inquiry:
                inBatchMode = true;
                // When nothing is ticked, or there are no items at all, the user is asked to pick
                // products and no screen opens.
                if (isNoneSelected()) {
                    Toast.makeText(InquiryListActivity.this, "请先选择产品", Toast.LENGTH_SHORT).show();
                } else {
                    intent.setClass(InquiryListActivity.this, ImmediateInquiryActivity.class);
                    // InquiryType 2 marks a batch inquiry. The delegate case below sends 1 with
                    // the same IDs and names.
                    intent.putExtra("InquiryType", 2);
                    String title = "批量询价";
                    intent.putExtra("title", title);
                    // Both ID strings come from the same flags in the same order, so the nth
                    // product ID pairs with the nth account ID.
                    intent.putExtra("ProductIDs", getSelectedIds("1"));
                    intent.putExtra("AccountIDs", getSelectedIds("2"));
                    intent.putExtra("CompanyName", getSelectedCompanyNames());
                    startActivity(intent);
                }
                break;
            //批量委托
            case R.id.txt_batch_delegate:
                inBatchMode = true;
                if (isNoneSelected()) {
                    Toast.makeText(InquiryListActivity.this, "请先选择产品", Toast.LENGTH_SHORT).show();
                } else {
                    intent.setClass(InquiryListActivity.this, ImmediateInquiryActivity.class);
                    intent.putExtra("InquiryType", 1);
                    String title = "批量委托";
                    intent.putExtra("title", title);
                    intent.putExtra("ProductIDs", getSelectedIds("1"));
                    intent.putExtra("AccountIDs", getSelectedIds("2"));
                    intent.putExtra("CompanyName", getSelectedCompanyNames());
                    startActivity(intent);
                }
                break;
        }
    }

    //获取选中的ID
    public String getSelectedIds(String type) {
        // Builds both comma lists in one pass. It returns the product IDs when type is "1" and the
        // account IDs for any other value. For example, flags [false,true,true] over product IDs
        // 7, 8, 9 give "8,9".
        int size = selectedFlags.size();
        StringBuilder productIds = new StringBuilder();
        StringBuilder accountIds = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (selectedFlags.get(i)) {
                productIds.append(inquiryItems.get(i).getProductID() + ",");
                accountIds.append(inquiryItems.get(i).getAccountId() + ",");
            }
        }
        // An empty product builder means nothing was selected, checked through
        // StringUtils.isEmpty. Otherwise the last character, the trailing comma, is cut off.
        if (StringUtils.isEmpty(productIds)) {
            return "";
        } else {
            String ret;
            if (type.equals("1")) {
                ret = productIds.subSequence(0, productIds.length() - 1).toString();
            } else {
                ret = accountIds.subSequence(0, accountIds.length() - 1).toString();
            }
            if (StringUtils.isEmpty(ret)) {
                return "";
            } else {
                return ret;
            }
        }

    }

    //批量按钮切换
    public void toggleBatchMode() {
        // The header text is the source of truth. "取消" means batch mode was on, so this call turns
        // it off, hides the action bar and restores "批量". Any other text turns batch mode on and
        // shows the bar.
        inBatchMode = true;
        if (titleRightTv.getText().toString().equals("取消")) {
            inBatchMode = false;
            buttomLayout.setVisibility(View.GONE);
            titleRightTv.setText("批量");
        } else {
            buttomLayout.setVisibility(View.VISIBLE);
            titleRightTv.setText("取消");
        }

        if (inquiryAdapter != null) {
            inquiryAdapter.refresh();
        }

    }

    //全选状态切换
    public void updateSelectAllIcon(boolean isSelected) {
        if (isSelected) {
            productInquirySelectAllIv.setImageResource(R.drawable.inpuiry_yes_min);
        } else {
            productInquirySelectAllIv.setImageResource(R.drawable.inpuiry_no_min);
        }
    }

    //选中全部
    public void selectAll() {
        // Flags are overwritten in place rather than replaced, because the adapter holds this same
        // list.
        int size = selectedFlags.size();
        for (int i = 0; i < size; i++) {
            selectedFlags.set(i, true);
        }
        inquiryAdapter.refresh();
    }

    //取消全选
    public void deselectAll() {
        int size = selectedFlags.size();
        for (int i = 0; i < size; i++) {
            selectedFlags.set(i, false);
        }
        inquiryAdapter.refresh();
    }

    //判断是否全选
    public boolean isAllSelected() {
        // Returns true for an empty list.
        int size = selectedFlags.size();
        for (int i = 0; i < size; i++) {
            if (!selectedFlags.get(i)) {
                return false;
            }
        }
        return true;
    }

    //判断是否一个都没选
    public boolean isNoneSelected() {
        // Also returns true for an empty list.
        int size = selectedFlags.size();
        for (int i = 0; i < size; i++) {
            if (selectedFlags.get(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and the views bound before initData, which writes to those views.
        setContentView(R.layout.inquiry_layout);
        ButterKnife.bind(this);
        initData();
    }

}
