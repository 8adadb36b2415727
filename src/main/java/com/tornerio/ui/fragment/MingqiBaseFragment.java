/*
 * Provides a generic paged list fragment: a subclass fixes T as the response type and supplies the
 * adapter, and configure sets the request URL and parameters. onCreate restores url, parameters
 * and category from the arguments. onViewCreated builds the views and loads page 1 by form POST,
 * ten items per page, with param1 sent as accountId. The response class is found by reflection on
 * the subclass's declared type argument, and showData treats the result as a CommonListBean to
 * replace or extend dataList. onRefresh and onMore move pageIndex and load again.
 */
package com.tornerio.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.bean.CommonListBean;
import com.tornerio.bean.CommonTypeBean;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.PullDownView;
import com.example.ui.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A paged list {@link Fragment}; subclasses supply the adapter and the
 * response type, and {@link MingqiBaseFragment#configure} sets the request.
 */
public abstract class MingqiBaseFragment<T> extends Fragment implements PullDownView.PullDownListener {

    private CommonAdapter adapter;
    /**
     * Passed to createAdapter and filled by showData; the subclass's adapter shows these rows.
     */
    private ArrayList dataList = new ArrayList();
    private int pageIndex = 1;
    private Map<String, String> requestParams = new HashMap<>();
    private PullDownView pullDownView;
    private RelativeLayout emptyView;
    private TextView emptyTitleView;
    private TextView emptySubtitleView;

    private String url;

    /**
     * Called once from initViews with dataList and the category known at that moment.
     */
    public abstract CommonAdapter createAdapter(List ds, String category);

    private String category;

    public void setCategory(String category) {
        this.category = category;
        // Without arguments the value stays only in the field.
        if (getArguments() != null) {
            getArguments().putString(ARG_CATEGORY, category);
        }
    }


    /**
     * url, param1 and param2 are kept in the arguments bundle, as is a category set after this,
     * so a fragment the system recreates keeps them.
     */
    public void configure(String url, String param1, String param2) {
        Bundle args = new Bundle();
        this.url = url;
        args.putString(ARG_URL, url);
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        setArguments(args);
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_URL = "url";
    private static final String ARG_CATEGORY = "category";

    private String param1;
    private String param2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
            url = getArguments().getString(ARG_URL);
            // The field is the fallback, so a category set before configure, whose new bundle
            // lacks it, is kept for this same instance.
            category = getArguments().getString(ARG_CATEGORY, category);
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
        // The same map is reused; each call overwrites the three keys.
        requestParams.put("pageIndex", pageIndex + "");
        requestParams.put("pageSize", "10");
        requestParams.put("accountId", param1);

        // 响应类型取自子类声明的泛型参数
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        HttpManager.getInstance().postForm(url, requestParams, getActivity(), new ResponseCallback<T>(type) {
            @Override
            public void onSuccess(T t) {

                // A null body is ignored: the list and footer stay as they were.
                if (t == null) {
                    return;
                }
                showData(t);
            }

            // On error the page index steps back and the footer stops loading.
            @Override
            public void onError() {
                // Example: page 3 fails, pageIndex drops to 2 and the next onMore asks for 3
                // again; a failed page 1 stays at 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                pullDownView.finishLoadMore();
            }
        });
    }


    private void initViews(View parent) {
        emptyView = (RelativeLayout) parent.findViewById(R.id.emtpy_view);
        emptyView.setVisibility(View.GONE);
        emptyTitleView = (TextView) parent.findViewById(R.id.custom_empty_tv1);
        emptyTitleView.setText(R.string.without_data);
        emptySubtitleView = (TextView) parent.findViewById(R.id.custom_empty_tv2);
        emptySubtitleView.setVisibility(View.GONE);
        pullDownView = (PullDownView) parent.findViewById(R.id.detil_relase_listview);
        // category must be set before the view is created for the adapter to receive it.
        adapter = createAdapter(dataList, category);
        pullDownView.setOnPullDownListener(this);
        pullDownView.getListView().setAdapter(adapter);
        pullDownView.showFooter();
        pullDownView.getListView().setDividerHeight(0);
    }


    /**
     * 显示数据
     */
    protected void showData(T t) {
        // Unchecked cast: T must be a CommonListBean, or this line throws ClassCastException.
        CommonListBean<CommonTypeBean> t1 = (CommonListBean<CommonTypeBean>) t;
        // Page 1 replaces earlier rows; later pages append.
        if (pageIndex == 1) {
            dataList.clear();
        }
        if (t1 == null || t1.getTypes() == null || t1.getTypes().getDataList() == null || t1.getTypes().getDataList().size() <= 0) {
            // An empty response with no rows at all shows the empty view; with rows already loaded
            // the list stays and load-more is cancelled.
            if (dataList.size() == 0) {
                pullDownView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                pullDownView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            pullDownView.cancelLoadMore();
        } else {
            dataList.addAll(t1.getTypes().getDataList());
            pullDownView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            pullDownView.finishLoadMore();
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onMoveUp() {

    }

    @Override
    public void onMoveDown() {

    }

    @Override
    public void onMore() {
        // The page is advanced before the request, and it is reverted on failure.
        pageIndex++;
        loadData();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes showData clear the list before adding the fresh first page.
        pageIndex = 1;
        loadData();
    }

}
