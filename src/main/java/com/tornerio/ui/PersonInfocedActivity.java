/*
 * Shows court enforcement records for one company, one page at a time. initViews reads the company
 * name and id from the intent and binds CourtAdapter to courts. loadCourts fetches page pageIndex
 * and appends its records, and onLoadMore increments pageIndex before each call to it. An empty
 * first page shows the empty layout instead of the list.
 */
package com.tornerio.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.response.PersonEnforcedResponse;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

public class PersonInfocedActivity extends CommonBaseActivity implements View.OnClickListener, SoleRecyclerView.LoadMoreListener {

    private SoleRecyclerView recyclerView;
    private ImageView backButton;
    private CourtAdapter adapter;
    private String companyName;
    private String companyId;
    private View emptyView;
    private TextView emptyText1;
    private TextView emptyText2;
    // 标识自定义的空布局是否尚未加载
    private boolean emptyInflated = true;
    private ViewStub emptyStub;
    /**
     * Backing list shared with the adapter; each loaded page is appended to it and nothing is ever
     * removed.
     */
    private ArrayList<PersonEnforcedResponse.TypesBean.CourtBean> courts = new ArrayList<>();
    /**
     * Page being requested; it starts at 1, onLoadMore raises it and a failed request lowers it
     * again.
     */
    private int pageIndex = 1;

    private void initViews() {
        emptyStub = (ViewStub) findViewById(R.id.custom_empty_layout);
        recyclerView = (SoleRecyclerView) findViewById(R.id.rv_content);
        TextView titleView = (TextView) findViewById(R.id.title_mid_tv);
         backButton = (ImageView) findViewById(R.id.title_left_iv);
        companyName = getIntent().getStringExtra("companyName");
        companyId = getIntent().getStringExtra("companyID");

        backButton.setOnClickListener(this);
        titleView.setText("被执行人");

        adapter = new CourtAdapter(this, R.layout.item_person_infoced, courts);
        recyclerView.setOnAdapterLoadingListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void loadCourts() {
        // The company name is URL-encoded through StringUtils.encode, while the id is appended as
        // read; AppUtils.appendUserCustomerId then adds the user's id to the URL.
        String url = ApiUrls.COMPANY_BASE_URL + "Method=Court" + "&cName=" + StringUtils.encode(companyName) + "&cId=" + companyId
                + "&PageIndex=" + pageIndex;
        url = AppUtils.appendUserCustomerId(url);
        HttpManager.getInstance().get(url, new ResponseCallback() {
            public void handleResult(PersonEnforcedResponse response) {
                // A null at any level or an empty court list counts as no data: page 1 shows the
                // empty layout, and later pages only finish loading.
                if (response != null && response.getTypes() != null && response.getTypes().getCourt() != null
                        && response.getTypes().getCourt().size() > 0) {
                    courts.addAll(response.getTypes().getCourt());
                    adapter.notifyDataSetChanged();
                    // finishLoading receives the number of the page just appended.
                    recyclerView.finishLoading(pageIndex);
                } else {
                    if (pageIndex == 1)
                        showEmptyView("暂无被执行人");
                    else
                        recyclerView.finishLoading(pageIndex);
                }
            }

            @Override
            public void onError() {
                // Failures show a toast and step a raised pageIndex back, so the next load-more
                // requests the failed page again.
                Toast.makeText(getApplicationContext(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                // Example: a failed page 3 sets pageIndex back to 2, and the next onLoadMore
                // raises it to 3 again. A failed page 1 only shows the toast.
                if (pageIndex > 1) {
                    pageIndex--;
                    recyclerView.finishLoading(pageIndex);
                }
            }

            @Override
            public void onSuccess(Object object) {
                handleResult((PersonEnforcedResponse) object);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_infoced);
        initViews();
        loadCourts();
    }

    @Override
    public void onAtTopChanged(boolean isTop) {
    }

    @Override
    public void onLoadMore() {
        // Raised before the request so that loadCourts builds the URL for the next page.
        pageIndex++;
        loadCourts();
    }

    /**
     * The first call inflates the ViewStub and clears emptyInflated, and later calls make the stub
     * visible again. The message goes into the first text line and the second line is hidden.
     */
    public void showEmptyView(String message) {
        // 加载自定义的空布局
        if (this.emptyInflated) {
            if (this.emptyStub != null) {
                this.emptyView = this.emptyStub.inflate();
                this.emptyInflated = false;
            }
        } else
            this.emptyStub.setVisibility(View.VISIBLE);
        if (this.emptyView != null) {
            emptyText1 = (TextView) emptyView
                    .findViewById(R.id.custom_empty_tv1);
            emptyText1.setText(message);
            emptyText2 = (TextView) emptyView
                    .findViewById(R.id.custom_empty_tv2);
            emptyText2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
        }
    }

    /**
     * Binds each CourtBean to a row of the layout passed in initViews, filling the anno, biaodi,
     * executeGov and case date text views.
     */
    private class CourtAdapter extends BaseRecyclerAdapter<PersonEnforcedResponse.TypesBean.CourtBean> {

        CourtAdapter(Context context, int layoutId, ArrayList<PersonEnforcedResponse.TypesBean.CourtBean> dates) {
            super(context, layoutId, dates);
        }

        @Override
        protected void convert(ViewHolder holder, int position, PersonEnforcedResponse.TypesBean.CourtBean court) {
            holder.setText(R.id.tv_anno, (CharSequence) court.getAnno());
            // Numeric biaodi is formatted to two decimals with a currency suffix; null or
            // non-numeric text is shown as it is.
            String biaodi = court.getBiaodi();
            String biaodiText;
            try {
                // Example: "1234.5" is formatted by AppUtils.formatTwoDecimals and then gets the 元
                // suffix, while "abc" is shown unchanged.
                biaodiText = AppUtils.formatTwoDecimals(Double.parseDouble(biaodi)) + "元";
            } catch (NumberFormatException | NullPointerException e) {
                biaodiText = biaodi == null ? "" : biaodi;
            }
            holder.setText(R.id.tv_biaodi, (CharSequence) biaodiText);
            holder.setText(R.id.tv_executeGov, (CharSequence) court.getExecuteGov());
            // The liandate value is reformatted through StringUtils.tranDiffDateFormat with the
            // pattern yyyy-MM-dd HH:mm:ss.
            holder.setText(R.id.tv_case_date, (CharSequence) StringUtils.tranDiffDateFormat(court.getLiandate(), "yyyy-MM-dd HH:mm:ss"));
        }
    }
}
