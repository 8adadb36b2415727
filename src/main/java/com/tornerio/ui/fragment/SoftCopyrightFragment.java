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

/**
 * 软著
 */
public class SoftCopyrightFragment extends Fragment implements SoleRecyclerView.LoadMoreListener {
    private SoleRecyclerView recyclerView;
    private CopyrightAdapter adapter;
    private String companyName;
    private String companyId;
    /**
     * This is the adapter's data list. Pages are appended in place and never cleared, so rows
     * build up across onLoadMore calls.
     */
    private ArrayList<CopyrightResponse.TypesBean.SoftrightBean> items = new ArrayList<>();
    private int pageIndex = 1;
    private ViewStub emptyStub;
    private View emptyView;
    private TextView emptyText1;
    private TextView emptyText2;
    /**
     * A ViewStub can be inflated only once, so after the first call this flag makes showEmpty
     * switch visibility instead.
     */
    private boolean firstEmpty = true;

    /**
     * param1 is read back as the company name and param2 as the company id.
     */
    public static SoftCopyrightFragment newInstance(String param1, String param2) {
        SoftCopyrightFragment fragment = new SoftCopyrightFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            companyName = getArguments().getString("param1");
            companyId = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_soft_copyright, container,
                false);
        return root;
    }

    private String truncate(String date) {
        // Keeps only the first 10 characters of a longer value, e.g. a 19-character string is cut
        // to 10. Null and shorter strings pass through unchanged.
        return date != null && date.length() > 10 ? date.substring(0, 10) : date;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadData();
    }

    private void initViews(View view) {
        recyclerView = (SoleRecyclerView) view.findViewById(R.id.rv_content);
        adapter = new CopyrightAdapter(getActivity(), R.layout.item_soft_copyright, items);
        recyclerView.setOnAdapterLoadingListener(this);
        recyclerView.setAdapter(adapter);
        emptyStub = (ViewStub) view.findViewById(R.id.custom_empty_layout);
    }

    private void loadData() {
        // The company name is encoded with StringUtils.encode before it goes into the query; the
        // id is appended as it is.
        String url = ApiUrls.COMPANY_URL + "Method=SoftRight&cName=" + StringUtils.encode(companyName) +
                "&cId=" + companyId + "&PageIndex=" + pageIndex;
        url = AppUtils.appendUserCustomerId(url);
        HttpManager.getInstance().get(url, new ResponseCallback<CopyrightResponse>() {
            @Override
            public void onSuccess(CopyrightResponse o) {
                handleResponse(o);
            }

            @Override
            public void onError() {
                // The toast needs an attached context, because the failure can arrive after the
                // fragment is detached.
                Context context = getContext();
                if (context != null) {
                    Toast.makeText(context, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                }
                // A failed later page moves pageIndex back, so the next onLoadMore asks for the
                // same page again; e.g. if page 3 fails, pageIndex returns to 2. A failed first
                // page leaves the list and the empty state untouched.
                if (pageIndex > 1) {
                    pageIndex--;
                    recyclerView.finishLoading(pageIndex);
                }
            }
        });
    }

    private void handleResponse(CopyrightResponse typedResult) {
        if(typedResult != null && typedResult.getTypes() != null && typedResult.getTypes().getSoftright() != null
                && typedResult.getTypes().getSoftright().size() > 0) {
            if(pageIndex == 1) {
                // Once the stub has been inflated, ViewStub.setVisibility applies to the inflated
                // view; before that, GONE simply leaves it uninflated.
                emptyStub.setVisibility(View.GONE);
            }
            items.addAll(typedResult.getTypes().getSoftright());
            adapter.notifyDataSetChanged();
            recyclerView.finishLoading(pageIndex);
        } else {
            // An empty page after the first means there are no more rows, so only the loading
            // state is closed.
            if(pageIndex == 1) {
                showEmpty();
            } else {
                recyclerView.finishLoading(pageIndex);
            }
        }
    }

    public void showEmpty() {
        if (firstEmpty) {
            if(emptyStub != null) {
                emptyView = emptyStub.inflate();
                firstEmpty = false;
            }
        } else {
            emptyStub.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            emptyText1 = (TextView) emptyView.findViewById(R.id.custom_empty_tv1);
            if(isAdded()) {
                emptyText1.setText("暂无相关软件著作权");
            }
            emptyText2 = (TextView) emptyView.findViewById(R.id.custom_empty_tv2);
            // The second line of the shared empty layout is not used here, so it is hidden.
            emptyText2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        pageIndex ++;
        loadData();
    }

    @Override
    public void onAtTopChanged(boolean isTop) {

    }

    private class CopyrightAdapter extends BaseRecyclerAdapter<CopyrightResponse.TypesBean.SoftrightBean> {

        public CopyrightAdapter(Context context, int layoutId, ArrayList<CopyrightResponse.TypesBean.SoftrightBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, int position, CopyrightResponse.TypesBean.SoftrightBean item) {
            holder.setText(R.id.tv_copyright_name, item.getName());
            holder.setText(R.id.tv_short_name, item.getShortName());
            holder.setText(R.id.tv_registerNo, item.getRegisterNo());
            holder.setText(R.id.tv_registerAperDate, truncate(item.getRegisterAperDate()));
        }
    }
}
