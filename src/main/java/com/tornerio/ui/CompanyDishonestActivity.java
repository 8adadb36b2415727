/*
 * Shows a paged list of dishonesty records for one company, fetched from ApiUrls.hh, where tapping
 * a row opens DishonestDetailActivity with the whole record. initViews reads the company name and
 * id from the Intent and binds DishonestAdapter to dishonests. loadDishonests appends each fetched
 * page, and onLoadMore raises pageNum before every further request. A first page with no record
 * list shows the empty layout instead.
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

import com.tornerio.adapter.ViewHolder;
import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.bean.response.DishonestResponse;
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
 * 失信信息
 */
public class CompanyDishonestActivity extends CommonBaseActivity implements View.OnClickListener, SoleRecyclerView.LoadMoreListener {

    private ImageView backButton;
    private SoleRecyclerView recyclerView;
    /**
     * The adapter shares this list, and onClick indexes it by row position, so pages are only
     * appended.
     */
    private ArrayList<DishonestResponse.TypesBean.DisHonestBean> dishonests = new ArrayList<>();

    private String companyName; //公司名字
    private String companyId;  //公司ID
    /**
     * A 1-based page number sent as pageNum; a failed later page steps it back by one so that the
     * same page is requested again.
     */
    private int pageNum = 1; //默认页码为1


    private DishonestAdapter adapter;

    private ViewStub emptyStub;
    private boolean emptyStubPending = true;
    private TextView emptyTitleView;  //占位符1
    private TextView emptySubView;  //占位符2
    private View emptyView;   //占位view


    /**
     * 初始化控件
     */
    private void initViews() {
        emptyStub = findViewById(R.id.custom_empty_layout);
        recyclerView = findViewById(R.id.rv_company_lawsuit);

        TextView midText = findViewById(R.id.title_mid_tv);
        backButton = findViewById(R.id.title_left_iv);

        companyName = getIntent().getStringExtra("companyName");
        companyId = getIntent().getStringExtra("companyID");
        backButton.setOnClickListener(this);
        midText.setText("失信信息");

        adapter = new DishonestAdapter(this, R.layout.company_lawsuit_item, dishonests);
        recyclerView.setOnAdapterLoadingListener(this); //处理分页
        recyclerView.setAdapter(adapter);
    }

    /**
     * 加载失信信息
     */
    private void loadDishonests() {
        String url = AppUtils.appendUserCustomerId(ApiUrls.hh + "methodData=GSDisHonest&cName=" + StringUtils.encode(companyName) + "&cId=" + companyId + "&pageNum=" + pageNum);
        HttpManager.getInstance().get(url, new ResponseCallback<DishonestResponse>() {
            @Override
            public void onSuccess(DishonestResponse data) {

                // There is no size check here, so an empty list is appended as nothing and
                // finishLoading still runs; the empty layout appears only when some level of the
                // chain is null.
                if (data != null && data.getTypes() != null && data.getTypes().getDisHonest() != null) {
                    dishonests.addAll(data.getTypes().getDisHonest());
                    adapter.notifyDataChanged();
                    recyclerView.finishLoading(pageNum);
                } else {
                    // Only a first page decides the empty layout; for later pages finishLoading
                    // ends the load and keeps the rows already shown.
                    if (pageNum == 1) {
                        showEmpty("暂无失信信息");
                    } else {
                        recyclerView.finishLoading(pageNum);
                    }
                }
            }

            @Override
            public void onError() {
                Toast.makeText(getApplicationContext(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                // For example, a failed page 2 resets pageNum to 1, so the next onLoadMore asks
                // for page 2 again; a failed first page only shows the toast.
                if (pageNum > 1) {
                    pageNum--;
                    recyclerView.finishLoading(pageNum);
                }
            }
        });
    }


    private class DishonestAdapter extends BaseRecyclerAdapter<DishonestResponse.TypesBean.DisHonestBean> {


        DishonestAdapter(Context context, int layoutId, ArrayList<DishonestResponse.TypesBean.DisHonestBean> list) {
            super(context, layoutId, list);
        }

        /**
         * Binds court name, case code and publish date; publishdate must be a decimal long string,
         * or Long.parseLong throws NumberFormatException while the row is bound.
         */
        @Override
        protected void convert(ViewHolder holder, int position, DishonestResponse.TypesBean.DisHonestBean item) {

            //设置法院名字
            holder.setText(R.id.tv_court_name, item.getIname());

            //设置案号
            holder.setText(R.id.tv_case_number, item.getCasecode());

            //设置日期
            holder.setText(R.id.tv_case_date, StringUtils.transformTimeByDay(Long.parseLong(item.getPublishdate())));

            // Passes the row position together with the activity as click listener; onClick reads
            // it back from the view's tag.
            holder.setOnClick(R.id.rl_lawsuit_item, CompanyDishonestActivity.this, position);

        }
    }


    @Override
    public void onAtTopChanged(boolean atTop) {

    }

    @Override
    public void onLoadMore() {
        pageNum++;
        loadDishonests();
    }

    /**
     * 展现占位符
     */
    public void showEmpty(String message) {
        // Inflates the stub on the first call and only makes it visible on later ones, because a
        // ViewStub can be inflated just once; with no stub found the text setup is skipped.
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
            emptySubView =  emptyView.findViewById(R.id.custom_empty_tv2);
            emptySubView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;

            case R.id.rl_lawsuit_item:
                int position = (int) v.getTag();
                Intent intent = new Intent(this, DishonestDetailActivity.class);
                // The whole record is put in the Intent rather than an id, so DisHonestBean must
                // be Serializable or Parcelable for this putExtra call to compile.
                intent.putExtra("lawsuitBean", dishonests.get(position));
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_lawsuit);

        initViews();

        //加载数据
        loadDishonests();


    }
}
