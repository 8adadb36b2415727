/*
 * Shows a paged list of a company's court judgments, with the company's name and id taken from the
 * launching intent. onCreate sets the layout, initViews wires the list, adapter and back button,
 * and loadLawsuits then fetches page 1. Each later page starts when SoleRecyclerView calls
 * onLoadMore, which raises pageNum before the request. Results are appended to the lawsuits list
 * that the adapter draws, and finishLoading is told the page. Tapping a row hands that row's bean
 * to LawsuitDetailActivity.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.response.CompanyLawsuitResponse;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

public class CompanyLawsuitActivity extends CommonBaseActivity implements View.OnClickListener, SoleRecyclerView.LoadMoreListener {
    //title
    private ImageView mLeftView;
    private SoleRecyclerView recyclerView;
    private LawsuitAdapter adapter;
    /**
     * Handed to the adapter in initViews and only ever appended to; onClick indexes it with the
     * position read from a row's tag.
     */
    private ArrayList<CompanyLawsuitResponse.TypesBean.LawsuitBean> lawsuits = new ArrayList<>();
    /**
     * Page of the newest request, starting at 1. onLoadMore raises it and onError lowers it again
     * when it is above 1, so after a failure on page 3 it is back to 2.
     */
    private int pageNum = 1;
    private ViewStub mVsEmptyView;
    private View mEmptyView;
    private String companyName;
    private String companyId;
    private TextView tv1;
    private TextView tv2;
    /**
     * A ViewStub can be inflated only once, so this flag makes the first showEmpty inflate it and
     * later calls just make it visible.
     */
    private boolean isFirstEmpty = true;

    private void initViews() {
        mVsEmptyView = (ViewStub) findViewById(R.id.custom_empty_layout);
        recyclerView = (SoleRecyclerView) findViewById(R.id.rv_company_lawsuit);
        TextView tvHead = (TextView) findViewById(R.id.title_mid_tv);
        mLeftView = (ImageView) findViewById(R.id.title_left_iv);
        // The intent keys are "companyName" and "companyID", and both values go into every list
        // request URL.
        companyName = getIntent().getStringExtra("companyName");
        companyId = getIntent().getStringExtra("companyID");
        mLeftView.setOnClickListener(this);
        tvHead.setText("法院判决");
        adapter = new LawsuitAdapter(this, R.layout.company_lawsuit_item, lawsuits);
        recyclerView.setOnAdapterLoadingListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 加载司法数据
     */
    private void loadLawsuits() {
        // The name is URL-encoded and the id appended raw; a request for the second page ends with
        // "&pageNum=2".
        String url = ApiUrls.METHOD_DATA_URL + "methodData=GSLawsuit&cName=" + StringUtils.encode(companyName) + "&cId=" + companyId + "&pageNum=" + pageNum;
        url = AppUtils.appendUserCustomerId(url);
        HttpManager.getInstance().get(url, new ResponseCallback<CompanyLawsuitResponse>() {
            @Override
            public void onError() {
                Toast.makeText(getApplicationContext(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                // A failure on page 1 leaves pageNum at 1 and only shows the toast, so the list
                // stays blank and no empty view appears.
                if (pageNum > 1) {
                    pageNum--;
                    recyclerView.finishLoading(pageNum);
                }
            }

            @Override
            public void onSuccess(CompanyLawsuitResponse response) {
                // A non-null but empty lawsuit list also takes this branch, adding nothing and
                // still calling finishLoading, so the empty view appears only when the list itself
                // is missing.
                if (response != null && response.getTypes() != null && response.getTypes().getLawsuit() != null) {
                    lawsuits.addAll(response.getTypes().getLawsuit());
                    adapter.notifyDataSetChanged();
                    recyclerView.finishLoading(pageNum);
                } else {
                    // Missing data on page 1 means there is nothing to list; on later pages it
                    // just ends the load.
                    if (pageNum == 1) {
                        showEmpty("暂无法院判决");
                    } else {
                        recyclerView.finishLoading(pageNum);
                    }
                }
            }
        });
    }

    /**
     * Called by SoleRecyclerView when the user nears the end; the page is advanced here and stepped
     * back if the request fails, so a retry fetches this same page again.
     */
    @Override
    public void onLoadMore() {
        pageNum++;
        loadLawsuits();
    }

    public void showEmpty(String title) {
        if (isFirstEmpty) {
            // If the stub is absent, the flag stays true and nothing is shown.
            if (mVsEmptyView != null) {
                mEmptyView = mVsEmptyView.inflate();
                isFirstEmpty = false;
            }
        } else {
            mVsEmptyView.setVisibility(View.VISIBLE);
        }
        // The texts are reset on every call: the title goes in the first line and the second line
        // is hidden.
        if (mEmptyView != null) {
            tv1 = (TextView) mEmptyView.findViewById(R.id.custom_empty_tv1);
            tv1.setText(title);
            tv2 = (TextView) mEmptyView.findViewById(R.id.custom_empty_tv2);
            tv2.setVisibility(View.GONE);
        }
    }

    private class LawsuitAdapter extends BaseRecyclerAdapter<CompanyLawsuitResponse.TypesBean.LawsuitBean> {

        LawsuitAdapter(Context context, int layoutResId, ArrayList<CompanyLawsuitResponse.TypesBean.LawsuitBean> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(ViewHolder holder, int position, CompanyLawsuitResponse.TypesBean.LawsuitBean item) {
            holder.setText(R.id.tv_court_name, item.getCourt());
            holder.setText(R.id.tv_case_number, item.getCaseno());
            // Submittime must be a numeric string; a null or non-numeric value leaves the date
            // empty.
            try {
                holder.setText(R.id.tv_case_date, StringUtils.transformTimeByDay(Long.parseLong(item.getSubmittime())));
            } catch (NumberFormatException e) {
                holder.setText(R.id.tv_case_date, "");
            }
            // Row clicks go to this activity's onClick and carry the position that selects the
            // bean from lawsuits.
            holder.setClickListener(R.id.rl_lawsuit_item, CompanyLawsuitActivity.this, position);
        }
    }

    /**
     * Top-of-list changes need no handling here.
     */
    @Override
    public void onAtTopChanged(boolean isTop) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.rl_lawsuit_item:
                int position = (int) v.getTag();
                Intent intent = new Intent(this, LawsuitDetailActivity.class);
                // The bean travels as an intent extra, so LawsuitBean must be Serializable or
                // Parcelable.
                intent.putExtra("lawsuitBean", lawsuits.get(position));
                startActivity(intent);
                break;
        }
    }

    /**
     * initViews must follow setContentView for its view lookups, and loadLawsuits needs the
     * adapter and company fields that initViews sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_lawsuit);
        initViews();
        loadLawsuits();
    }
}
