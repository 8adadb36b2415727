/*
 * Lists hot enterprises in a RecyclerView, first from a cached response and then from the network.
 * initViews starts the sequence through the Handler. The cached-data message runs
 * loadCachedCompanies, which parses "search_by_company" from the "settings" preferences, builds
 * the adapter and then sends the request message. That message runs requestCompanies, whose
 * successful reply replaces the cached rows and refreshes the cache. The companies list is shared
 * by the adapter, the saved instance state and the click handler. Tapping a row records the
 * company as JSON in the recently browsed history and opens the company detail screen.
 */
package com.tornerio.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.CompanyItem;
import com.tornerio.ui.SearchByCompanyOrProductOrContasctsActivity;
import com.tornerio.ui.SearchCompanyInfomationActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.TypedResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.SoleImageView;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按公司搜索
 */
@SuppressWarnings("ALL")
public class SearchByCompanyFragment extends SearchBaseFragment {

//    RecyclerView 适配器视图
    private SoleRecyclerView recyclerView;
//    Recyclerview适配器
    private CompanyAdapter adapter;
//    公司实体类
    private ArrayList<CompanyItem.TypesBean.CompanyEntity> companies;
    /**
     * Banner image looked up in the host activity's layout, not in the fragment's view.
     */
    private SoleImageView headerImage;
    private SharedPreferences.Editor preferencesEditor;
    private SharedPreferences preferences;
    /**
     * True while companies holds rows taken from the cache, so the first good response drops them
     * before adding fresh rows.
     */
    private boolean hasCachedData;

    public SearchByCompanyFragment() {
    }

    @Override
    public void onKeywordChanged(String searchPhrase, String searchType, String oldPhrase) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The response cache lives in the "settings" file, while the browse history goes to the
        // default preferences.
        preferences = getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        if(savedInstanceState != null){

            // After recreation the list comes back from the saved state, and initViews then keeps
            // it instead of allocating a new one.
            Serializable data = savedInstanceState.getSerializable("data");
            if(data != null){

                companies = (ArrayList<CompanyItem.TypesBean.CompanyEntity>)data;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_by_company_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(companies != null){

            // Saved only once the list exists; ArrayList is Serializable.
            outState.putSerializable("data", companies);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            /*页面锁定时不响应点击*/
            SearchByCompanyOrProductOrContasctsActivity activity = (SearchByCompanyOrProductOrContasctsActivity) getActivity();

            // While the host activity's clickLocked is set, taps are ignored; with no host
            // attached, the check is skipped.
            if(activity != null && activity.clickLocked){

                return;
            }
            if(!MChatApplication.getInstance().isLogin){

                AppUtils.showLoginDialog(getActivity(),"要先登录才能查看详情哦");
                return;
            }

            // The tag is the row position set in convert, used as an index into companies.
            final int position = (int)v.getTag();
            CompanyItem.TypesBean.CompanyEntity item = companies.get(position);
            Intent intent = new Intent();
            intent.putExtra("keyword", item.getCompanyName());

            // Only these fields are recorded, with the IDs stored as strings. The same JSON goes
            // to the history and to the detail screen, so reopening from history passes an
            // identical "companyBean".
            JSONObject data = new JSONObject();
            try {
                data.put("CompanyAddress",item.getCompanyAddress());
                data.put("MainProduct",item.getMainProduct());
                data.put("MobilePhone",item.getMobilePhone());
                data.put("LegalPersonName",item.getLegalPersonName());
                data.put("CompanyName",item.getCompanyName());
                data.put("BgImageUrl",item.getBgImageUrl());
                data.put("CompanyID",""+item.getCompanyID());
                data.put("UserCustomerId",""+item.getUserCustomerId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This key matches the company history key that SearcLatelyBrowseFragment reads for
            // type 1.
            AppUtils.saveHistory(data.toString(),"search_company_search_browse",PreferenceManager.getDefaultSharedPreferences(getActivity()));

            intent.setClass(getActivity(),SearchCompanyInfomationActivity.class);
            intent.putExtra("companyBean",data.toString());
            startActivity(intent);
        }
    };

    private void initViews(View view) {
        headerImage = (SoleImageView) getActivity().findViewById(R.id.search_layout_header_image);
        if (companies == null) {
            companies = new ArrayList<>();
        }
        recyclerView = (SoleRecyclerView) view.findViewById(R.id.search_company_recyclerview);
        // Loading runs through the handler so cached rows appear first and the network request
        // starts only afterwards.
        handler.sendEmptyMessage(what_show_cached_companies);
    }

    /*
     * 填写企业列表适配器
     * */
    private class CompanyAdapter extends BaseRecyclerAdapter<CompanyItem.TypesBean.CompanyEntity> {

        /**
         * @param context  上下文
         * @param layoutId 子项视图id
         * @param mData    数据源
         */
        public CompanyAdapter(Context context, int layoutId, ArrayList<CompanyItem.TypesBean.CompanyEntity> mData) {
            super(context, layoutId, mData);
        }

        @Override
        protected void convert(ViewHolder holder, final int position, final CompanyItem.TypesBean.CompanyEntity item) {

//            设置横幅广告图片
            headerImage.setImageUrl(item.getBgImageUrl());
//设置搜索前的行业介绍
            if (position == 0) {
                holder.setVisibility(R.id.item_searchcompany_top_title, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.item_searchcompany_top_title, View.GONE);
            }

//            设置标题
            holder.setText(R.id.item_company_name, item.getCompanyName());
//            设置主营产品
            holder.setText(R.id.item_company_fillproduct,
                    StringUtils.isNotEmpty(item.getMainProduct()) ? item.getMainProduct() : "未填写");
//            设置公司地址
            if (StringUtils.isNotEmpty(item.getCompanyAddress())) {
                // The address view is hidden when empty, but its text is still set so a recycled
                // view does not keep an old address.
                holder.setVisibility(R.id.item_text_right, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.item_text_right, View.GONE);
            }
            holder.setText(R.id.item_text_right, item.getCompanyAddress());


            // itemClickListener expects the clicked view's tag to be this position.
            holder.setOnClickListener(R.id.search_company_layout, itemClickListener, position);
        }
    }

    private void requestCompanies() {

        // Asks for the first page of 5 hot enterprises, scoped to the current user.
        String url = ApiUrls.searchApiUrl + "methodData=HotEnterprise" + "&PageIndex=1&" +
                "PageSize=5&UserCustomerId=" + UserSession.getInstance().userCustomerId;
        HttpManager.getInstance().getTyped(url, new TypedResponseCallback<CompanyItem>() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(CompanyItem data, String json) {
                // Only a successful, non-empty reply changes anything; errors and empty lists keep
                // the cached rows on screen.
                if (data != null && data.isIsSuccess() == true && data.getTypes() != null
                        && data.getTypes().getEnts() != null && data.getTypes().getEnts().size() > 0) {
                    // The raw JSON is cached so the next loadCachedCompanies can show it
                    // immediately.
                    preferencesEditor.putString("search_by_company", json);
                    preferencesEditor.commit();
                    // Cached rows are dropped once; any later successful reply appends to the
                    // list.
                    if (hasCachedData) {
                        companies.clear();
                        hasCachedData = false;
                    }
                    companies.addAll(data.getTypes().getEnts());
                        // When the cache already created the adapter, it is notified of the new items.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // An adapter is created here only if the cache did not create one, and
                        // only while the fragment still has an activity.
                        if (adapter == null && getActivity() != null) {
//                RecyclerView 适配器
                            adapter = new CompanyAdapter(getActivity(), R.layout.item_searchcompany_layout, companies);
                            recyclerView.setAdapter(adapter);
                        }

                }
            }
        });
    }

    private static final int what_show_cached_companies = 2105653;
    private static final int what_request_companies = 2105654;
    /**
     * Handler tied to the looper of the thread that creates the fragment; the two message ids
     * select the cache step or the network step.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case what_request_companies:

                    requestCompanies();
                    break;
                case what_show_cached_companies:
                    loadCachedCompanies();
                    break;
            }
        }
    };

    private void loadCachedCompanies() {
        // Posted as a runnable, so the cache work runs on a later pass of the loop rather than
        // inside the current message.
        handler.post(new Runnable() {
            @Override
            public void run() {
                String cacheDatas = preferences.getString("search_by_company", "");
                if (StringUtils.isNotEmpty(cacheDatas)) {
                    try {
                        CompanyItem item = JSON.parseObject(cacheDatas, CompanyItem.class);
                        // Only a successful cached response is shown; a parse failure is caught
                        // and leaves the list as it was.
                        if (item != null && item.isIsSuccess() == true && item.getTypes() != null) {

                            companies.addAll(item.getTypes().getEnts());
                            adapter = new CompanyAdapter(getActivity(), R.layout.item_searchcompany_layout, companies);
                            recyclerView.setAdapter(adapter);
                            hasCachedData = true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The network request is sent whether or not the cache produced rows.
                handler.sendEmptyMessage(what_request_companies);

            }
        });
    }
}
