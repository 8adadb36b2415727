/*
 * Lists a company's patents page by page and opens CompanyPatentDetailActivity for a tapped one.
 * onCreate sets the layout, initViews reads the company name and id from the intent and binds the
 * patents list to PatentAdapter, and loadPatents requests page 1. onLoadMore raises pageIndex and
 * loads again. Successful pages append to patents and report finishLoading, a failed later page
 * steps pageIndex back, and an empty first page shows the empty view. Each row shows the title,
 * legal status, publication date and a kind badge whose colour depends on the kind text.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.response.CompanyPatentResponse;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

public class CompanyPatentActivity extends CommonBaseActivity implements View.OnClickListener, SoleRecyclerView.LoadMoreListener {
    //title
    private ImageView mLeftView;
    private SoleRecyclerView recyclerView;
    private PatentAdapter adapter;
    /**
     * Backing list for the adapter, only appended to; onClick picks the tapped patent from it by
     * the row tag.
     */
    private ArrayList<CompanyPatentResponse.TypesBean.PatentBean> patents = new ArrayList<>();
    /**
     * Starts at 1 and names the page of the latest request.
     */
    private int pageIndex = 1;
    private ViewStub mVsEmptyView;
    private View mEmptyView;
    private String companyName;
    private String companyId;
    private TextView tv1;
    private TextView tv2;
    private boolean isFirstEmpty = true;

    private void initViews() {
        mVsEmptyView = (ViewStub) findViewById(R.id.custom_empty_layout);
        recyclerView = (SoleRecyclerView) findViewById(R.id.rv_content);
        TextView tvHead = (TextView) findViewById(R.id.title_mid_tv);
        mLeftView = (ImageView) findViewById(R.id.title_left_iv);
        companyName = getIntent().getStringExtra("companyName");
        companyId = getIntent().getStringExtra("companyID");
        mLeftView.setOnClickListener(this);
        tvHead.setText("专利");
        adapter = new PatentAdapter(this, R.layout.item_company_patent, patents);
        recyclerView.setOnAdapterLoadingListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 加载专利数据
     */
    private void loadPatents() {
        // No page size is sent. The name is URL-encoded and the id appended raw, so a request for
        // page 2 ends with "&PageIndex=2".
        String url = ApiUrls.METHOD_URL + "Method=Patent&cName=" + StringUtils.encode(companyName) + "&cId=" + companyId + "&PageIndex=" + pageIndex;
        url = AppUtils.appendUserCustomerId(url);
        HttpManager.getInstance().get(url, new ResponseCallback<CompanyPatentResponse>() {
            @Override
            public void onError() {
                Toast.makeText(getApplicationContext(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                // Only pages after the first are rolled back: a failure on page 4 returns
                // pageIndex to 3 and reports that to the list, while a failure on page 1 just
                // shows the toast.
                if (pageIndex > 1) {
                    pageIndex--;
                    recyclerView.finishLoading(pageIndex);
                }
            }

            @Override
            public void onSuccess(CompanyPatentResponse response) {
                // A list with no items counts as empty here, so page 1 shows the empty view even
                // when the server sends an empty array.
                if (response != null && response.getTypes() != null && response.getTypes().getPatent() != null
                        && response.getTypes().getPatent().size() > 0) {
                    patents.addAll(response.getTypes().getPatent());
                    adapter.notifyDataSetChanged();
                    recyclerView.finishLoading(pageIndex);
                } else {
                    // Page 1 with no patents shows the empty view; later pages just end the load.
                    if (pageIndex == 1) {
                        showEmpty("暂无专利");
                    } else {
                        recyclerView.finishLoading(pageIndex);
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; a failed load steps it back so the same page is fetched again.
        pageIndex++;
        loadPatents();
    }

    public void showEmpty(String title) {
        // The stub inflates only once and later calls make it visible again; a missing stub leaves
        // the flag true and shows nothing.
        if (isFirstEmpty) {
            if (mVsEmptyView != null) {
                mEmptyView = mVsEmptyView.inflate();
                isFirstEmpty = false;
            }
        } else {
            mVsEmptyView.setVisibility(View.VISIBLE);
        }
        if (mEmptyView != null) {
            tv1 = (TextView) mEmptyView.findViewById(R.id.custom_empty_tv1);
            tv1.setText(title);
            tv2 = (TextView) mEmptyView.findViewById(R.id.custom_empty_tv2);
            tv2.setVisibility(View.GONE);
        }
    }

    private class PatentAdapter extends BaseRecyclerAdapter<CompanyPatentResponse.TypesBean.PatentBean> {

        PatentAdapter(Context context, int layoutResId, ArrayList<CompanyPatentResponse.TypesBean.PatentBean> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(ViewHolder holder, int position, CompanyPatentResponse.TypesBean.PatentBean item) {
            holder.setText(R.id.tv_title, item.getTitle());
            // An empty or null legal status is shown as "审查中-公开".
            holder.setText(R.id.tv_legalStatusDesc, TextUtils.isEmpty(item.getLegalStatusDesc()) ? "审查中-公开"
                    : item.getLegalStatusDesc());
            holder.setText(R.id.tv_publish_date, StringUtils.tranDiffDateFormat(item.getPublicationDate(), "yyyy-MM-dd HH:mm:ss"));
            holder.setText(R.id.tv_kindCodeDesc, item.getKindCodeDesc());
            // The badge colour follows the kind text: "发明公布" gets the green background, "发明授权" the
            // blue one, and any other or null value the default, since equals is called on the
            // literal.
            int drawableId = "发明公布".equals(item.getKindCodeDesc()) ?
                    R.drawable.corners_bg_green_patent : ("发明授权".equals(item.getKindCodeDesc()) ?
                    R.drawable.corners_bg_blue_patent : R.drawable.corners_bg_default_patent);
            ((TextView) holder.getView(R.id.tv_kindCodeDesc)).setBackgroundResource(drawableId);
            // Clicks on the row reach this activity's onClick with the row position.
            holder.setClickListener(R.id.ll_patent, CompanyPatentActivity.this, position);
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
            case R.id.ll_patent:
                int position = (int) v.getTag();
                CompanyPatentResponse.TypesBean.PatentBean item = patents.get(position);
                Intent intent = new Intent(this, CompanyPatentDetailActivity.class);
                // Only the patent id is passed, and CompanyPatentDetailActivity fetches the full
                // record with it.
                intent.putExtra("patentId", item.getId());
                startActivity(intent);
                break;
        }
    }

    /**
     * initViews must follow setContentView, and loadPatents needs the company fields and adapter
     * that initViews sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_patent);
        initViews();
        loadPatents();
    }
}
