/*
 * Shows a paged list of a company's job postings, fetched ten at a time from ApiUrls.hm. onCreate
 * sets the layout and calls initViews, which creates the jobs list, binds JobAdapter to it and
 * then starts the first loadJobs itself. The list and adapter therefore exist before any response
 * arrives. onLoadMore raises pageIndex and fetches the next page, which is appended to jobs. Rows
 * have no click action, and onClick handles only the back button.
 */
package com.tornerio.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.ViewHolder;
import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.bean.CompanyJobBean;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.ApiUrls;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

/**
 * 企业招聘的页面
 */

public class CompanyJobActivity extends CommonBaseActivity implements View.OnClickListener ,SoleRecyclerView.LoadMoreListener{

    private TextView titleView;
    private ImageView backButton;
    private String companyName;
    private String companyId;

    /**
     * Created in initViews, not at declaration, so it stays null until initViews runs; the adapter
     * and loadJobs both rely on that order.
     */
    private ArrayList<CompanyJobBean.TypesBean.JobsBean> jobs;

    private SoleRecyclerView recyclerView;
    private JobAdapter adapter;

    private ViewStub emptyStub;
    private boolean emptyStubPending = true;
    private TextView emptyTitleView;  //占位符1
    private TextView emptySubView;  //占位符2
    private View emptyView;   //占位view

    /**
     * A 1-based page number sent as PageIndex; onLoadMore raises it before each request.
     */
    private int pageIndex = 1;



    private void initViews(){
        emptyStub = findViewById(R.id.custom_empty_layout);

        jobs = new ArrayList<>();
        companyName = getIntent().getStringExtra("companyName");
        companyId = getIntent().getStringExtra("companyID");
        titleView = findViewById(R.id.title_mid_tv);
        titleView.setText("企业招聘");
        backButton = findViewById(R.id.title_left_iv);
        backButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.rv_content);
        recyclerView.setOnAdapterLoadingListener(this);
        adapter = new JobAdapter(CompanyJobActivity.this,R.layout.item_companyjob_layout,jobs);
        recyclerView.setAdapter(adapter);

        loadJobs();
    }


    private void loadJobs(){
        // The page size is fixed at 10, so the second page asks for PageSize=10 and PageIndex=2
        // and expects items 11 to 20.
        String url = ApiUrls.hm + "Method=Jobs&cName="+StringUtils.encode(companyName)+"&cId="+companyId+"&PageSize="+10+"&PageIndex="+pageIndex;
        String appendUrl = AppUtils.appendUserCustomerId(url);
        HttpManager.getInstance().get(appendUrl, new ResponseCallback<CompanyJobBean>() {
            @Override
            public void onSuccess(CompanyJobBean data) {

                // Besides a non-empty list, this needs isIsSuccess to be true; a false flag on
                // page 1 shows the empty layout just like an empty list.
                if (data != null && data.isIsSuccess() && data.getTypes() != null && data.getTypes().getJobs() != null && data.getTypes().getJobs().size() > 0) {
                    jobs.addAll(data.getTypes().getJobs());
                    adapter.notifyDataChanged();
                    recyclerView.finishLoading(pageIndex);
                }else{
                    // Only page 1 decides the empty layout; an empty later page just ends loading
                    // and keeps the jobs already shown.
                    if (pageIndex == 1){
                        showEmpty("暂无企业招聘");
                    }else{
                        recyclerView.finishLoading(pageIndex);
                    }
                }
            }

            // Only a toast is shown here; pageIndex keeps its raised value and finishLoading is
            // not called.
            @Override
            public void onError() {
                Toast.makeText(getApplicationContext(),R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        loadJobs();
    }

    private class JobAdapter extends BaseRecyclerAdapter<CompanyJobBean.TypesBean.JobsBean>{

        JobAdapter(Context context, int layoutId, ArrayList<CompanyJobBean.TypesBean.JobsBean> list) {
            super(context, layoutId, list);
        }

        @Override
        protected void convert(ViewHolder holder, int position, CompanyJobBean.TypesBean.JobsBean item) {
            holder.setText(R.id.top_left_txt,item.getTitle());
            // Keeps the first ten characters of the publish time; a non-empty value shorter than
            // ten would make substring throw StringIndexOutOfBoundsException.
            if (StringUtils.isNotEmpty(item.getPublishTime())){
                holder.setText(R.id.top_right_txt,item.getPublishTime().substring(0,10));
            }else{
                holder.setText(R.id.top_right_txt,"");
            }

            // These strings are built by concatenation, so a null field shows as the text null
            // after its label.
            holder.setText(R.id.job_saraly_txt,"月薪: "+item.getSalary());
            holder.setText(R.id.job_address_txt,"地点: "+item.getArea());
            holder.setText(R.id.job_education_txt,"学历: "+item.getEducation());
            holder.setText(R.id.job_source_txt,"来源: "+item.getSource());
        }
    }

    @Override
    public void onClick(View view){
        // Only the back button's id is handled; any other id falls to default and does nothing.
        switch (view.getId()){
            case R.id.title_left_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_infoced);
        initViews();
    }


    @Override
    public void onAtTopChanged(boolean atTop) {

    }


    /**
     * 展现占位符
     */
    public void showEmpty(String message) {
        // Inflates the stub on the first call and only makes it visible on later ones, because a
        // ViewStub inflates once; if the stub was not found, nothing is shown.
        if (emptyStubPending) {
            if (emptyStub != null) {
                emptyView = emptyStub.inflate();
                emptyStubPending = false;
            }
        } else {
            emptyStub.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            emptyTitleView = emptyView.findViewById(R.id.custom_empty_tv1);
            emptyTitleView.setText(message);
            emptySubView = emptyView.findViewById(R.id.custom_empty_tv2);
            emptySubView.setVisibility(View.GONE);
        }
    }

}
