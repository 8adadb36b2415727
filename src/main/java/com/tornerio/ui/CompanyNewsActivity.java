/*
 * Shows a company's news as a paged list and opens each article's URL in ShowNetPagesActivity.
 * onCreate sets the layout, then initViews reads the company name and id from the intent, creates
 * the news list and binds it to NewsAdapter, and loadNews fetches the first page of 10. onLoadMore
 * raises pageIndex and fetches again, and results are appended to the same list. A first page with
 * no usable data shows the empty view instead. Row clicks go through newsClickListener, while the
 * activity's onClick only handles the back button.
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
import com.tornerio.bean.CompanyNewsBean;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

public class CompanyNewsActivity extends CommonBaseActivity implements View.OnClickListener,
        SoleRecyclerView.LoadMoreListener {
    private TextView textView_titleName;
    private SoleRecyclerView recyclerView;
    /**
     * Created in initViews, so loadNews and the click listener can only run after it; the adapter
     * draws its rows from this list.
     */
    private ArrayList<CompanyNewsBean.TypesBean.NewsBean> news;
    private NewsAdapter adapter;
    /**
     * Page to request next, starting at 1; only onLoadMore changes it.
     */
    private int pageIndex = 1;
    private ViewStub mVsEmptyView;
    private View mEmptyView;
    private TextView tv1;
    private TextView tv2;
    private boolean isFirstEmpty = true;
    private String companyName;
    private String companyId;
    private ImageView iv_left_image;

    private void loadNews() {
        // The page size is fixed at 10 and pageIndex chooses the page, so page 3 sends
        // "&PageSize=10&PageIndex=3". The name is URL-encoded and the id appended raw.
        String url = ApiUrls.METHOD_URL + "Method=News&cName=" + StringUtils.encode(companyName) + "&cId=" + companyId +
                "&PageSize=" + 10 + "&PageIndex=" + pageIndex;
        url = AppUtils.appendUserCustomerId(url);
        HttpManager.getInstance().get(url, new ResponseCallback<CompanyNewsBean>() {
            // A failure only shows a toast: pageIndex keeps its raised value and finishLoading is
            // not called.
            @Override
            public void onError() {
                Toast.makeText(getApplicationContext(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(CompanyNewsBean response) {
                // All five checks must pass, including the server's success flag and at least one
                // item; otherwise the response counts as empty.
                if (response != null && response.isIsSuccess() && response.getTypes() != null
                        && response.getTypes().getNews() != null && response.getTypes().getNews().size() > 0) {
                    news.addAll(response.getTypes().getNews());
                    adapter.notifyDataSetChanged();
                    recyclerView.finishLoading(pageIndex);
                } else {
                    // An empty result on page 1 shows the empty view; on later pages it just ends
                    // the load.
                    if (pageIndex == 1) {
                        showEmpty("暂无企业新闻");
                    } else {
                        recyclerView.finishLoading(pageIndex);
                    }
                }
            }
        });

    }

    private void initViews() {
        mVsEmptyView = (ViewStub) findViewById(R.id.custom_empty_layout);
        news = new ArrayList<>();
        companyName = getIntent().getStringExtra("companyName");
        companyId = getIntent().getStringExtra("companyID");
        textView_titleName = (TextView) findViewById(R.id.title_mid_tv);
        textView_titleName.setText("企业新闻");
        iv_left_image = (ImageView) findViewById(R.id.title_left_iv);
        iv_left_image.setOnClickListener(this);
        recyclerView = (SoleRecyclerView) findViewById(R.id.rv_content);
        adapter = new NewsAdapter(this, R.layout.item_cnews_layout, news);
        recyclerView.setOnAdapterLoadingListener(this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews looks up custom_empty_layout, title_mid_tv, title_left_iv and rv_content in
        // this layout.
        setContentView(R.layout.activity_person_infoced);
        initViews();
        loadNews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
        }
    }

    @Override
    public void onAtTopChanged(boolean isTop) {

    }


    private class NewsAdapter extends BaseRecyclerAdapter<CompanyNewsBean.TypesBean.NewsBean> {
        NewsAdapter(Context context, int layoutResId, ArrayList<CompanyNewsBean.TypesBean.NewsBean> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(ViewHolder holder, int position, CompanyNewsBean.TypesBean.NewsBean item) {
            // Both branches set visibility, so a reused row does not keep an earlier item's image
            // slot.
            if (StringUtils.isNotEmpty(item.getImageUrl())) {
                holder.setVisibility(R.id.new_left_img, View.VISIBLE);
                holder.setImageUrl(R.id.new_left_img, item.getImageUrl());
            } else {
                holder.setVisibility(R.id.new_left_img, View.GONE);
            }
            holder.setText(R.id.new_title_txt, item.getTitle());
            holder.setText(R.id.news_content_txt, item.getDescription());
            holder.setText(R.id.news_right_time_txt, item.getCreateTime());
            // Clicks go to newsClickListener with the row's position.
            holder.setClickListener(R.id.news_item_layout, newsClickListener, position);
        }
    }

    /**
     * Reads the row position back from the clicked view's tag and opens the article URL of that
     * item in news.
     */
    private View.OnClickListener newsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            Intent intent = new Intent(CompanyNewsActivity.this, ShowNetPagesActivity.class);
            intent.putExtra("url", news.get(position).getUrl());
            startActivity(intent);
        }
    };
    @Override
    public void onLoadMore() {
        pageIndex++;
        loadNews();

    }

    public void showEmpty(String title) {
        // The first call inflates the one-time ViewStub and later calls only make it visible
        // again. If the stub is missing, nothing shows and the flag stays set.
        if (isFirstEmpty) {
            if (mVsEmptyView != null) {
                mEmptyView = mVsEmptyView.inflate();
                isFirstEmpty = false;
            }
        } else {
            mVsEmptyView.setVisibility(View.VISIBLE);
        }
        // On every call the title replaces the first line's text and the second line is hidden.
        if (mEmptyView != null) {
            tv1 = (TextView) mEmptyView.findViewById(R.id.custom_empty_tv1);
            tv1.setText(title);
            tv2 = (TextView) mEmptyView.findViewById(R.id.custom_empty_tv2);
            tv2.setVisibility(View.GONE);
        }
    }
}
