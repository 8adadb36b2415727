package com.tornerio.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.response.CopyrightResponse;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

public class ProductionCopyrightFragment extends Fragment implements SoleRecyclerView.LoadMoreListener {
    private String copyrightName;
    private String categoryId;
    private SoleRecyclerView recyclerView;
    private CopyrightAdapter adapter;
    private ArrayList<CopyrightResponse.TypesBean.CopyrightBean> copyrightList = new ArrayList<>();
    private int pageIndex = 1;
    private ViewStub emptyStub;
    private TextView emptyTitleView;
    private TextView emptySubtitleView;
    private View emptyView;
    /**
     * True until the stub has been inflated; a ViewStub can be inflated only once, so later empty
     * results just set it visible.
     */
    private boolean needsInflate = true;


    /**
     * @return A new instance of fragment ProductionCopyrightFragment.
     */
    public static ProductionCopyrightFragment newInstance(String param1, String param2) {
        ProductionCopyrightFragment fragment = new ProductionCopyrightFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ProductionCopyrightFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps only the first 10 characters, so a 19-character timestamp shrinks to its date part;
     * shorter or null values pass through unchanged.
     */
    private String truncateDate(String date) {
        if (date != null && date.length() > 10)
            return date.substring(0, 10);
        else
            return date;
    }

    private void initViews(View rootView) {
        recyclerView = (SoleRecyclerView) rootView.findViewById(R.id.rv_content);
        adapter = new CopyrightAdapter(getActivity(), R.layout.item_production_copyright, copyrightList);
        recyclerView.setOnAdapterLoadingListener(this);
        recyclerView.setAdapter(adapter);
        // Only looked up here; showEmptyView inflates it when page 1 comes back empty.
        emptyStub = (ViewStub) rootView.findViewById(R.id.custom_empty_layout);
    }

    private void loadCopyrights() {
        // Only the name is URL-encoded and the category ID goes in as given; appendUserCustomerId
        // then adds the session user.
        String url = ApiUrls.hm
                + "Method=CopyRight"
                + "&cName=" + StringUtils.encode(copyrightName)
                + "&cId=" + categoryId
                + "&PageIndex=" + pageIndex;
        url = AppUtils.appendUserCustomerId(url);
        HttpManager.getInstance().get(url, new ResponseCallback() {
            public void handleResponse(CopyrightResponse response) {
                // A null response, a missing section or zero records all count as no data.
                if (response == null || response.getTypes() == null || response.getTypes().getCopyright() == null || response.getTypes().getCopyright().size() <= 0) {
                    // On page 1 that means the empty view; on a later page loading simply ends at
                    // the current page.
                    if (pageIndex == 1) {
                        showEmptyView();
                    } else {
                        recyclerView.finishLoading(pageIndex);
                    }
                } else {
                    // Hides the empty view if an earlier load showed it; rows are appended, since
                    // the list starts empty at page 1.
                    if (pageIndex == 1) emptyStub.setVisibility(View.GONE);
                    copyrightList.addAll(response.getTypes().getCopyright());
                    adapter.notifyDataSetChanged();
                    recyclerView.finishLoading(pageIndex);
                }
            }

            @Override
            public void onSuccess(Object copyrightResponse) {
                handleResponse((CopyrightResponse) copyrightResponse);
            }

            @Override
            public void onError() {
                // getContext is null once the fragment is detached, and then the toast is skipped.
                Context context = getContext();
                if (context != null) {
                    Toast.makeText(context, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                }
                // A failed page 1 keeps pageIndex at 1 and shows neither data nor the empty view.
                if (pageIndex > 1) {
                    pageIndex--;
                    recyclerView.finishLoading(pageIndex);
                }
            }
        });
    }


    @Override
    public void onAtTopChanged(boolean isTop) {

    }

    @Override
    public void onLoadMore() {
        // pageIndex advances before the request; a failed load steps it back so the same page is
        // fetched again.
        pageIndex++;
        loadCopyrights();
    }

    /**
     * Binds one record per row and passes the three date fields through truncateDate.
     */
    private class CopyrightAdapter extends BaseRecyclerAdapter<CopyrightResponse.TypesBean.CopyrightBean> {

        public CopyrightAdapter(Context context, int layoutId, ArrayList<CopyrightResponse.TypesBean.CopyrightBean> list) {
            super(context, layoutId, list);
        }

        @Override
        protected void convert(ViewHolder holder, int position, CopyrightResponse.TypesBean.CopyrightBean copyright) {
            holder.setText(R.id.tv_copyright_name, (CharSequence) copyright.getName());
            holder.setText(R.id.tv_category, (CharSequence) copyright.getCategory());
            holder.setText(R.id.tv_registerNo, (CharSequence) copyright.getRegisterNo());
            holder.setText(R.id.tv_registerDate, (CharSequence) truncateDate(copyright.getRegisterDate()));
            holder.setText(R.id.tv_finishDate, (CharSequence) truncateDate(copyright.getFinishDate()));
            holder.setText(R.id.tv_publishDate, (CharSequence) truncateDate(copyright.getPublishDate()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_soft_copyright, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Views must be wired before the first load, because the callback uses recyclerView,
        // adapter and emptyStub.
        initViews(rootView);
        loadCopyrights();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both values stay null and the request is still made.
        if (getArguments() != null) {
            copyrightName = getArguments().getString("param1");
            categoryId = getArguments().getString("param2");
        }
    }


    public void showEmptyView() {
        // The first call inflates the stub and keeps the inflated view; later calls only make the
        // stub visible again.
        if (needsInflate) {
            if (emptyStub != null) {
                emptyView = emptyStub.inflate();
                needsInflate = false;
            }
        } else {
            emptyStub.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            emptyTitleView = (TextView) emptyView.findViewById(R.id.custom_empty_tv1);
            // The title is set only while the fragment is attached.
            if (isAdded()) {
                emptyTitleView.setText("暂无相关作品著作权");
            }
            emptySubtitleView = (TextView) emptyView.findViewById(R.id.custom_empty_tv2);
            emptySubtitleView.setVisibility(View.GONE);
        }
    }

}
