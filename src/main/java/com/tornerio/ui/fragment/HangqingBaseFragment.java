/*
 * Shows a pull-to-refresh, paged list of entries for one part id, fetched by form POST with ten
 * items per page. setPartId must run before onCreate, which copies the id from the arguments into
 * partId. After the view is created, initViews wires the list, adapter and empty view, and
 * loadData requests the page in pageIndex. showData then replaces or extends dataList. onRefresh
 * resets the page to 1 and onMore advances it, and both call loadData again; tapping a row opens
 * its detail page in ShowNetPagesActivity.
 */
package com.tornerio.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.CommonListBean;
import com.tornerio.bean.CommonTypeBean;
import com.tornerio.bean.HangqingBean;
import com.tornerio.ui.ShowNetPagesActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.PullDownView;
import com.example.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass showing a paged list for one PartId,
 * set with {@link HangqingBaseFragment#setPartId}.
 */
public class HangqingBaseFragment extends Fragment implements PullDownView.PullDownListener {

    private PullDownView pullDownView;
    private CommonAdapter adapter;
    /**
     * Shared with the adapter; showData clears it for page 1 and appends to it for later pages.
     */
    private ArrayList  dataList = new ArrayList();
    /**
     * 1-based page number sent with each request; a value of 1 in showData means the list is
     * replaced.
     */
    private int pageIndex = 1;
    /**
     * Reused across requests; each loadData overwrites its two keys.
     */
    private Map<String, String> requestParams = new HashMap<>();
    private RelativeLayout emptyView;
    private TextView emptyTitleView;
    private TextView emptySubtitleView;

    private String partId;

    /**
     * Replaces the whole arguments bundle with one holding only the id. onCreate reads it, so this
     * must be called before the fragment is created.
     */
    public void setPartId(String partId) {
        Bundle args = new Bundle();
        args.putString(PartIdKey, partId);
        setArguments(args);
    }

    private static final String PartIdKey = "PartId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments, partId stays null and the request URL ends with PartId=null.
            partId = getArguments().getString(PartIdKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search_by_company, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        requestParams.put("pageIndex", pageIndex + "");
        requestParams.put("pageSize", "10");
        // Captures the page this request is for, so the error handler can tell whether pageIndex
        // has since been reset or advanced.
        final int requestedPage = pageIndex;

        String url = ApiUrls.HANGQING_LIST_URL + "&PartId=" + partId;
        HttpManager.getInstance().postForm(url, requestParams, getActivity(), new ResponseCallback<CommonListBean<CommonTypeBean<HangqingBean>>>() {
            @Override
            public void onError() {
                // On a failed load-more the page number is rolled back, so the next onMore asks for it again.
                if (requestedPage > 1 && pageIndex == requestedPage) {
                    // Example: onMore raises pageIndex from 2 to 3; if page 3 fails while
                    // pageIndex is still 3, it drops back to 2. A failed first page, or one
                    // superseded by a refresh, only shows the toast.
                    pageIndex--;
                    pullDownView.finishLoadMore();
                }
                Toast.makeText(getActivity(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(CommonListBean<CommonTypeBean<HangqingBean>> commonListBean) {
                handleResponse(commonListBean);
            }

            void handleResponse(CommonListBean<CommonTypeBean<HangqingBean>> commonListBean) {
                showData(commonListBean);
            }
        });
    }

    private void initViews(View parent) {
        //设置当返回值为空时显示状态
        emptyView = (RelativeLayout) parent.findViewById(R.id.emtpy_view);
        // Hidden until showData finds no rows to show.
        emptyView.setVisibility(View.GONE);
        emptyTitleView = (TextView) parent.findViewById(R.id.custom_empty_tv1);
        emptyTitleView.setText(R.string.without_data);
        emptySubtitleView = (TextView) parent.findViewById(R.id.custom_empty_tv2);
        emptySubtitleView.setVisibility(View.GONE);

        pullDownView = (PullDownView) parent.findViewById(R.id.detil_relase_listview);
        pullDownView.getListView().setHeaderDividersEnabled(false);
        //设置item之间的间隔
        pullDownView.getListView().setDividerHeight(2);
        // The adapter is built on dataList itself, which showData fills before calling
        // notifyDataSetChanged.
        adapter = createAdapter(dataList);
        pullDownView.getListView().setAdapter(adapter);
        pullDownView.showFooter();
        // Routes pull-down and load-more gestures to onRefresh and onMore.
        pullDownView.setOnPullDownListener(this);
    }

    /**
     * Binds each HangqingBean row: image, title and the time field from getAddDatetime, plus a
     * click handler on the row background.
     */
    public CommonAdapter createAdapter(List data) {
        return new CommonAdapter<HangqingBean>(getContext(), R.layout.item_detail_hangqing, data) {
            @Override
            protected void convert(ViewHolder2 viewHolder, final int position, final HangqingBean model) {
                viewHolder.setImageUrl(R.id.item_hangqing_img, model.getImgUrl());
                viewHolder.setText(R.id.item_hangqing_title, model.getTitle());
                viewHolder.setText(R.id.item_hangqing_time, model.getAddDatetime().split(" |:")[1] + ":" + model.getAddDatetime().split(" |:")[2]);
                viewHolder.setText(R.id.item_hangqing_time, model.getAddDatetime().split(" ")[0]);

                viewHolder.setOnClickListener(R.id.item_detail_bg_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ShowNetPagesActivity.class);
                        // The detail URL is the base detail address followed directly by the item
                        // id.
                        intent.putExtra("url", ApiUrls.HANGQING_DETAIL_URL + model.getId());
                        intent.putExtra("imgUrl", model.getImgUrl());
                        intent.putExtra("title", model.getTitle());
                        //说明该页面是行情版块跳转来的
                        intent.putExtra("isHangQi", true);
                        startActivity(intent);
                    }
                });
            }
        };
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes showData clear the old rows before adding the new first page.
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onMore() {
        // Advanced before the request; loadData's error handler steps it back if this page fails.
        pageIndex++;
        loadData();
    }

    @Override
    public void onMoveUp() {

    }

    @Override
    public void onMoveDown() {

    }

    /**
     * 显示数据
     */
    protected void showData(CommonListBean<CommonTypeBean<HangqingBean>> t) {

        // Cleared before the response is checked, so a refresh that returns nothing leaves the
        // list empty and shows the empty view.
        if (pageIndex == 1) {
            dataList.clear();
        }
        // A null response, a missing type or list, or an empty list all count as no data.
        if (t == null || t.getTypes() == null || t.getTypes().getDataList() == null || t.getTypes().getDataList().size() <= 0) {
            // With nothing loaded at all the empty view replaces the list; if earlier pages exist
            // they stay visible and only loading more is cancelled.
            if (dataList.size() == 0) {
                pullDownView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                pullDownView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            pullDownView.cancelLoadMore();
        } else {
            dataList.addAll(t.getTypes().getDataList());
            pullDownView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Rows were added, so the footer is reset for another load-more.
            pullDownView.finishLoadMore();
        }
        adapter.notifyDataSetChanged();
    }
}
