/*
 * Searches companies by keyword, with optional area, industry and type filters, and shows the
 * results in a paged recycler list. Each search goes through searchCompanies, which builds the
 * request URL from the shared fields page, keywords, industryId, areaId and typeFilter, updates
 * the filter controls to match, and passes the response to handleCompanyList. Callers that restart
 * a search set page to 1 first, while onLoadMore increments page so that results are appended.
 * Area and industry choices come back through onActivityResult, and type choices through the popup
 * calling onItemClick.
 */
package com.tornerio.ui.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.SearchCompanyItem;
import com.tornerio.listener.ItemClickListener;
import com.tornerio.popup.CompanyTypePopup;
import com.tornerio.ui.City_ListView_Activity;
import com.tornerio.ui.SearchCompanyInfomationActivity;
import com.tornerio.ui.SkyEyeIndustyActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchCompanyFragment extends SearchBaseFragment implements View.OnClickListener, ItemClickListener,SoleRecyclerView.LoadMoreListener {
    private RelativeLayout allTypeLayout;//所有类型   左侧
    private RelativeLayout filterLayout;//类型
    private RelativeLayout areaFilterLayout;//地区
    private RelativeLayout industryFilterLayout;//行业

    private TextView areaText;
    private TextView industryText;
    private TextView allTypeText; //全部
    private TextView filterText; //类型
    private CheckBox filterCheckBox;
    private CheckBox industryCheckBox;
    private CheckBox areaCheckBox;

    /**
     * Sent to the city picker as the current selection; it is cleared together with areaId when 全国
     * is picked or when all filters are reset.
     */
    private String areaName;
    /**
     * An empty or null value means no area filter; any other value is sent as AreaId.
     */
    private String areaId;
    /**
     * Starts from the IndustryId argument and is sent as MidIndustryId when it is not empty.
     */
    private String industryId;
    private TextView emptyTitleText;
    private TextView emptySubText;
    private ViewStub emptyStub;//没有搜索到企业信息   提示
    private View emptyView;
    /**
     * True until the stub has been inflated; showEmptyView flips it once, and after that the stub
     * only needs to be made visible.
     */
    private boolean emptyInflated = true;//控制  没有搜索到企业信息   提示框的初始化
    private CompanyTypePopup filterPopup;

    /**
     * Holds the last keyword searched; searchCompanies overwrites it only with non-empty values,
     * and filter changes reuse it.
     */
    private String keywords = "";//搜索关键字
    private SoleRecyclerView recyclerView;
    /**
     * One-based page index sent as PageIndex; on page 1 the list is replaced, and on higher pages
     * results are appended.
     */
    private int page = 1;
    private CompanyAdapter adapter;
    private ArrayList<SearchCompanyItem.TypesBean.CompanyEntity> companyItems;
    /**
     * 所有类型 or an empty value means no CType parameter is sent.
     */
    private String typeFilter = "所有类型";
    private static final String PARAM1 = "keywords";
    private static final String PARAM2 = "IndustryId";

    public SearchCompanyFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 关键词
     * @return A new instance of fragment SearchCompanyFragment.
     */
    public static SearchCompanyFragment newInstance(String param1, String param2) {
        SearchCompanyFragment fragment = new SearchCompanyFragment();
        Bundle args = new Bundle();
        args.putString(PARAM1, param1);
        args.putString(PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        allTypeLayout = (RelativeLayout) view.findViewById(R.id.rl_all_type);
        areaFilterLayout = (RelativeLayout) view.findViewById(R.id.rl_area_filter);
        industryFilterLayout = (RelativeLayout) view.findViewById(R.id.rl_industry_filter);
        filterLayout = (RelativeLayout) view.findViewById(R.id.rl_filter);

        areaText=(TextView) view.findViewById(R.id.tv_area);
        industryText=(TextView) view.findViewById(R.id.tv_industry);

        allTypeText = (TextView) view.findViewById(R.id.tv_all_type);
        filterText = (TextView) view.findViewById(R.id.tv_filter);
        filterText.setText(getString(R.string.search_company_type));

        filterCheckBox = (CheckBox) view.findViewById(R.id.cb_filter);
        industryCheckBox = (CheckBox) view.findViewById(R.id.cb_filter_industry);
        areaCheckBox = (CheckBox) view.findViewById(R.id.cb_filter_area);

        allTypeLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        areaFilterLayout.setOnClickListener(this);
        industryFilterLayout.setOnClickListener(this);
        allTypeText.setSelected(true);//全部类型 选中
        companyItems = new ArrayList<>();
        recyclerView = (SoleRecyclerView) view.findViewById(R.id.search_company_result_recyclerview);
        // Returning false lets the recycler view go on handling the touch after the keyboard is
        // hidden.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(getActivity(), v);
                return false;
            }
        });
        recyclerView.setOnAdapterLoadingListener(this);
        // The adapter shares companyItems, so handleCompanyList edits that list and then notifies
        // the adapter.
        adapter = new CompanyAdapter(getActivity(), R.layout.item_searchcompany, companyItems);
        recyclerView.setAdapter(adapter);
        // Only the stub is looked up here; the empty view itself is inflated the first time
        // showEmptyView needs it.
        emptyStub = (ViewStub) view.findViewById(R.id.custom_empty_layout);
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the request and is rolled back if the request fails.
        page++;
        searchCompanies(keywords);
    }

    @Override
    public void onItemClick(View window, int position, Object tag, int whatItem) {
        if (filterPopup != null){
            filterPopup.dismiss();
        }
        filterText.setSelected(false);
        String type = (String) tag;
        if (StringUtils.isNotEmpty(type)){
            page = 1;
            typeFilter = type;
            // 不限 leaves the type control unchecked with black text; any other type checks it and
            // applies the highlight colour.
            if ("不限".equals(typeFilter)){
                filterCheckBox.setChecked(false);
                filterText.setTextColor(getResources().getColor(R.color.black));
            }else{
                filterCheckBox.setChecked(true);
                filterText.setTextColor(getResources().getColor(R.color.contact_type_filter));
            }
            searchCompanies(keywords);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void searchCompanies(String _keywords) {

        StringBuffer url = new StringBuffer();
        url.append(ApiUrls.COMPANY_SEARCH_URL
                + "methodData=SearchEntCond&PageIndex="
                + page + "&UserCustomerId="
                + UserSession.getInstance().userCustomerId);

        // Each filter branch both adds its parameter and updates its control, so the controls show
        // the filters of the most recent request.
        if (!TextUtils.isEmpty(industryId)) {
            url.append("&MidIndustryId=" + industryId);
            industryText.setSelected(true);
            industryCheckBox.setChecked(true);
        } else {
            industryText.setSelected(false);
            industryCheckBox.setChecked(false);
        }
        if (TextUtils.isEmpty(typeFilter) || typeFilter.equals("所有类型")) {
            filterCheckBox.setChecked(false);
            filterText.setTextColor(getResources().getColor(R.color.black));
        } else {
            try {
                // Type names are non-ASCII text, so they are URL-encoded as UTF-8 before being
                // appended.
                url.append("&CType=" + URLEncoder.encode(typeFilter, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(areaId)) {
            url.append("&AreaId=" + areaId);
            areaText.setSelected(true);
            areaCheckBox.setChecked(true);
        } else {
            areaText.setSelected(false);
            areaCheckBox.setChecked(false);
        }

        // The 所有类型 label is highlighted only when no area, industry or type filter is active.
        if (TextUtils.isEmpty(areaId)
                && TextUtils.isEmpty(industryId)
                && (TextUtils.isEmpty(typeFilter)
                || typeFilter.equals("所有类型"))) {
            allTypeText.setTextColor(getResources().getColor(R.color.contact_type_filter));
        } else {
            allTypeText.setTextColor(getResources().getColor(R.color.black));
        }

        // An empty argument leaves the stored keywords unchanged and sends no Keyword parameter.
        if (StringUtils.isNotEmpty(_keywords)) {
            keywords = _keywords;
            try {
                url.append("&Keyword=" + URLEncoder.encode(_keywords, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Logger.error("search", "company list:" + url.toString());
        HttpManager.getInstance().get(url.toString(), new ResponseCallback<SearchCompanyItem>() {
            @Override
            public void onSuccess(SearchCompanyItem result) {
                handleCompanyList(result);
            }
            @Override
            public void onError() {
                // Rolls back the page that onLoadMore advanced; for example, a failed load of page
                // 3 leaves page at 2, so the next scroll asks for page 3 again, while page 1 stays
                // at 1.
                if (page > 1) {
                    page--;
                }
                recyclerView.finishLoading(page);
            }
        });
    }

    /**
     * Non-empty items hide the empty view; page 1 replaces the list and later pages append to it.
     * A missing, unsuccessful or empty response shows the empty view only on page 1, so a later
     * page that returns nothing keeps the rows already loaded.
     */
    private void handleCompanyList(SearchCompanyItem searchCompanyItem) {
        if (searchCompanyItem != null) {

            if (searchCompanyItem.isIsSuccess()) {
                if (searchCompanyItem.getTypes() != null) {
                    if (searchCompanyItem.getTypes().getItems() != null) {
                        if (searchCompanyItem.getTypes().getItems().size() > 0) {
                            emptyStub.setVisibility(View.GONE);
                            if (page == 1) {
                                companyItems.clear();
                            }
                            companyItems.addAll(searchCompanyItem.getTypes()
                                    .getItems());
                            adapter.notifyDataChanged();
                        } else {
                            if (page == 1) {
                                showEmptyView();
                            }
                        }
                    } else {
                        if (page == 1) {
                            showEmptyView();
                        }
                    }
                } else {
                    if (page == 1) {
                        showEmptyView();
                    }
                }
            } else {
                if (page == 1) {
                    showEmptyView();
                }
            }
        } else {
            if (page == 1) {
                showEmptyView();
            }
        }
        // Runs on every path so the recycler view always ends its loading state with the current
        // page.
        recyclerView.finishLoading(page);
    }

    @Override
    public void onKeywordChanged(String value, String entType, String entId) {
        // A repeated or empty keyword starts no new search. A new keyword searches from page 1.
        if (StringUtils.isNotEmpty(value) && !value.equals(keywords)) {
            keywords = value;
            page = 1;
            // Reset together with page whenever the search restarts at page 1.
            recyclerView.setPreviousTotal(0);
            searchCompanies(value);
        }
    }

    @Override
    public void onAtTopChanged(boolean show) {

    }

    /**
     * The first call inflates the stub. Later calls make the stub visible, which on an inflated
     * ViewStub applies to the inflated view. The texts are set again on each call.
     */
    public void showEmptyView() {

        if (emptyInflated) {
            if (emptyStub != null) {
                emptyView = emptyStub.inflate();
                emptyInflated = false;
            }
        } else {
            emptyStub.setVisibility(View.VISIBLE);
        }


        if (emptyView != null) {
            emptyTitleText = (TextView) emptyView.findViewById(R.id.custom_empty_tv1);
            emptyTitleText.setText("暂无企业");
            emptySubText = (TextView) emptyView.findViewById(R.id.custom_empty_tv2);
            emptySubText.setVisibility(View.GONE);
        }

    }


    /**
     * Binds each company row. Even positions get a white background and odd positions item_color,
     * so the rows alternate.
     */
    private class CompanyAdapter extends BaseRecyclerAdapter<SearchCompanyItem.TypesBean.CompanyEntity> {

        public CompanyAdapter(Context context, int layoutId, ArrayList<SearchCompanyItem.TypesBean.CompanyEntity> _dataSource) {
            super(context, layoutId, _dataSource);
        }

        @Override
        protected void convert(ViewHolder holder, int position, SearchCompanyItem.TypesBean.CompanyEntity item) {
            if (position % 2 == 0) {
                holder.setBackgroundColor(R.id.item_purchase_top_layout, getResources().getColor(R.color.white));
            } else {
                holder.setBackgroundColor(R.id.item_purchase_top_layout, getResources().getColor(R.color.item_color));
            }
            holder.setText(R.id.item_company_name, item.getCompanyName());
            holder.setText(R.id.item_search_companyinfo_user, "法人代表: " + item.getLegalPersonName());
            if (StringUtils.isNotEmpty(item.getEstiblishTime())){
                holder.setText(R.id.item_search_companyinfo_in_time, "注册时间: " + item.getEstiblishTime());
            } else {
                holder.setText(R.id.item_search_companyinfo_in_time, "");
            }
            // companyClickListener casts the clicked view's tag to int and uses it as the index
            // into companyItems.
            holder.setOnClick(R.id.item_search_company_layout, companyClickListener, position);
        }
    }

    /**
     * Shows a login dialog and stops if the user is not logged in. Otherwise it copies the tapped
     * company's fields into a JSON object, saves that JSON in the browse history under
     * search_company_search_browse, and sends the same string as the companyBean extra to the
     * detail screen.
     */
    private View.OnClickListener companyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!MChatApplication.getInstance().isLogin) {
                AppUtils.showLoginDialog(getActivity(),
                        "要先登录才能查看详情哦");
                return;
            }
            int index = (int) v.getTag();
            SearchCompanyItem.TypesBean.CompanyEntity item = companyItems.get(index);
            Intent intent = new Intent();
            JSONObject json = new JSONObject();
            if (companyItems.size() > 0) {
                try {
                    json.put("CompanyAddress", item.getCompanyAddress());
                    json.put("MainProduct", item.getMainProduct());
                    json.put("MobilePhone", item.getMobilePhone());
                    json.put("LegalPersonName", item.getLegalPersonName());
                    json.put("CompanyName", item.getCompanyName());
                    json.put("BgImageUrl", item.getBgImageUrl());
                    // The IDs are appended to "" so that they are stored as strings.
                    json.put("CompanyID", item.getId() + "");
                    json.put("UserCustomerId", item.getUserCustomerId() + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String key = "search_company_search_browse";
                AppUtils.saveHistory(json.toString(), key, PreferenceManager.getDefaultSharedPreferences(getActivity()));
            }

            intent.setClass(getActivity(),
                    SearchCompanyInfomationActivity.class);
            intent.putExtra("companyBean", json.toString());
            startActivity(intent);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode, not requestCode: 8888 carries an area and 6666 an industry,
        // and any other code is ignored. data is read without a null check on both branches.
        switch (resultCode) {
            case 8888://地区选中
                page = 1;
                String cityName = data.getStringExtra("AreaName");
                String cityId = data.getStringExtra("AreaID");
                // 全国 clears the area filter, so no AreaId is sent.
                if (cityName != null && cityName.equals("全国")) {
                    areaId = "";
                    areaName = "";
                } else {
                    areaId = cityId;
                    areaName = cityName;
                }
                recyclerView.setPreviousTotal(0);
                searchCompanies(keywords);
                break;
            case 6666://行业选中
                page = 1;
                String name = data.getStringExtra("MidIndustryName");
                String ID = data.getStringExtra("MidIndustryID");
                industryId = ID;
                recyclerView.setPreviousTotal(0);
                searchCompanies(keywords);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Resets every filter to none and searches again from page 1 with the current
            // keywords.
            case R.id.rl_all_type:
                typeFilter = "所有类型";
                areaId = "";
                areaName = "";
                industryId = "";
                page=1;
                allTypeText.setTextColor(getResources().getColor(R.color.contact_type_filter));
                recyclerView.setPreviousTotal(0);
                searchCompanies(keywords);
                break;
            case R.id.rl_area_filter:
                Intent intent = new Intent(getActivity(), City_ListView_Activity.class);
                intent.putExtra("areaName", areaName);
                intent.putExtra("from", 0);
                // Started from the activity with request code 0; the chosen area is handled in
                // onActivityResult under result code 8888.
                getActivity().startActivityForResult(intent, 0);
                break;
            case R.id.rl_industry_filter:
                Intent intent2 = new Intent(getActivity(), SkyEyeIndustyActivity.class);
                intent2.putExtra("MidIndustryID", industryId);
                // The chosen industry is handled in onActivityResult under result code 6666.
                getActivity().startActivityForResult(intent2, 7777);
                break;
            case R.id.rl_filter:
                // Opens the type popup below the filter row with this fragment as its listener. It
                // also reruns the search at page 1 with the current type before any choice is
                // made.
                page = 1;
                recyclerView.setPreviousTotal(0);
                filterPopup = new CompanyTypePopup(getContext(), typeFilter, this);
                filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                filterPopup.showAsDropDown(filterLayout);
                filterPopup.update();
                searchCompanies(keywords);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read without a null check, so the fragment has to be created through
        // newInstance.
        keywords = getArguments().getString(PARAM1);
        industryId = getArguments().getString(PARAM2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_company_layout, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The first search runs once the views exist, using the keywords and industry taken from
        // the arguments.
        searchCompanies(keywords);
    }
}
