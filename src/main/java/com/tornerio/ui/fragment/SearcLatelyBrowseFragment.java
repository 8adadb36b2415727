/*
 * Shows the recently browsed companies or products kept in the default SharedPreferences, and lets
 * the user open an entry or clear the whole list. newInstance stores the type (1 company, 2
 * product) and a string in the arguments, and onCreate reads them back. onViewCreated then calls
 * initViews, which loads the matching preference key into historyItems, binds a
 * SearchHistoryAdapter to that list and adds a footer row. Tapping an entry starts a detail screen
 * built from its stored JSON. Tapping the footer opens a CustomDialog whose callbacks either clear
 * that key or just dismiss. An empty list shows an inflated ViewStub and hides the footer.
 */
package com.tornerio.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornerio.adapter.SearchHistoryAdapter;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.ui.SearchCompanyInfomationActivity;
import com.tornerio.ui.ShowNetPagesActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 含有内容显示和删除内容对话框
 */
@SuppressWarnings("ALL")
public class SearcLatelyBrowseFragment extends SearchBaseFragment implements CustomDialog.OnDialogButtonListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /** 最近浏览 */
    private ListView historyList;

    private int fragmentType;
    private String extraParam;

    private SearchHistoryAdapter adapter;

    /**
     * The same list object is handed to SearchHistoryAdapter, so the restore and clear steps
     * change the adapter's data directly.
     */
    private ArrayList<String> historyItems = new ArrayList<>();
    private View footerView;
    private CustomDialog clearDialog;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Preference keys holding each type's history as a single string that the restore methods
     * split on "∫". The company key is the one SearchByCompanyFragment writes through
     * AppUtils.saveHistory.
     */
    private String companyHistoryKey = "search_company_search_browse";
    private String productHistoryKey = "search_product_search_browse";

    /** 资源文件中的viewStub */
    private ViewStub emptyStub;
    /** 空界面 */
    private View emptyView;
    /** 没有内容时的提示 */
    private TextView emptyTitleView;
    /** 没有内容时的提示 */
    private TextView emptyHintView;
    /** viewStub是否未被inflate */
    private boolean emptyViewPending = true;

    /**
     * Empty public constructor so the framework can recreate the fragment; values travel through
     * the arguments set in newInstance instead.
     */
    public SearcLatelyBrowseFragment() {
    }

    /**
     * @param param1 显示类型  1 企业信息  2产品信息
     * @param param2 当前显示项
     * @return A new instance of fragment SearcLatelyBrowseFragment.
     */
    public static SearcLatelyBrowseFragment newInstance(int param1, String param2) {
        SearcLatelyBrowseFragment fragment = new SearcLatelyBrowseFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onKeywordChanged(String searchPhrase, String searchType, String oldPhrase) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, fragmentType stays 0, which matches neither type, so no history key
        // is read.
        if (getArguments() != null) {
            fragmentType = getArguments().getInt(ARG_PARAM1);
            extraParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_searc_lately, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * 查询的历史记录
     */
    private void restoreHistory(String key) {

        // A missing key yields "", which skips parsing. Each non-empty piece is inserted at index
        // 0, reversing the stored order so the newest entry comes first: "a∫b∫c" gives [c, b, a].
        // Empty pieces from doubled or trailing separators are dropped.
        String history = preferences.getString(key, "");
        if(!StringUtils.isEmpty(history)){
            String[] historys = history.split("∫");
            if (historys.length > 0) {
                for (String s : historys) {
                    if(!StringUtils.isEmpty(s)){
                        historyItems.add(0, s);
                    }
                }
            }
        }
    }

    /**
     * 搜索历史记录
     */
    private void restoreSearchHistory(String key) {

        // Same parsing as restoreHistory; initViews uses this one for the product key.
        String history = preferences.getString(key, "");
        if(!StringUtils.isEmpty(history)){
            String[] historys = history.split("∫");
            if (historys.length > 0) {
                for (String s : historys) {
                    if(!StringUtils.isEmpty(s)){
                        historyItems.add(0, s);
                    }
                }
            }
        }
    }

    /**
     * 清空记录并重新存储空串
     * */
    private void clearHistory(String key){

        // The key is overwritten with an empty string, and commit writes it synchronously before
        // the screen is refreshed.
        preferencesEditor.putString(key,"");
        preferencesEditor.commit();
        //---------------------【刷新界面】------------------------------------
        historyItems.clear();
        // Because the adapter shares historyItems, this redraws with zero rows.
        adapter.notifyDataSetChanged();
        // clearDialog is set here because clearHistory is reached only from onLeftClick, a
        // callback of the dialog that the footer tap creates.
        clearDialog.dismiss();

        //---------------------【刷新界面】------------------------------------

        showEmptyView();
        footerView.setVisibility(View.GONE);
    }

    /**
     * 显示空视图
     */
    public void showEmptyView() {

        // The first call inflates the stub, which replaces it in the hierarchy. If the stub was
        // not found, the flag stays true and emptyView stays null, so nothing is shown. Later
        // calls only make it visible again.
        if(emptyViewPending){
            if(emptyStub != null){

                emptyView = emptyStub.inflate();
                this.emptyViewPending = false;
            }
        }else{
            emptyStub.setVisibility(View.VISIBLE);
        }

        if(emptyView != null){

            // The text views are looked up and reset on every call: only the first line shows the
            // no-recent-browse text, and the second is hidden.
            emptyTitleView = (TextView) emptyView.findViewById(R.id.custom_empty_tv1);
            emptyTitleView.setText(R.string.no_recent_browse);

            emptyHintView = (TextView) emptyView.findViewById(R.id.custom_empty_tv2);
            emptyHintView.setVisibility(View.GONE);
        }
    }

    public void initViews(View view) {
        // 最近浏览列表
        historyList = (ListView) view.findViewById(R.id.search_by_keywords_brower_listview);
        emptyStub = (ViewStub) view.findViewById(R.id.custom_empty_layout);

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits after all adapter rows, so its position equals getCount(). With
                // 3 entries, positions 0–2 open entries and position 3 asks to clear.
                if (position == adapter.getCount()) {

                    // 清空历史记录
                    clearDialog = new CustomDialog(getActivity());
                    clearDialog.setListener(SearcLatelyBrowseFragment.this);
                    clearDialog.setContent(getActivity().getString(R.string.clear_search_keyword_history));
                    clearDialog.setButtonTexts(getActivity().getString(R.string.confirm), getActivity().getString(R.string.cannal));
                    clearDialog.show();
                } else {
                    // 查看历史记录

                    String json = (String) parent.getItemAtPosition(position);
                    Intent intent = new Intent();
                    if(fragmentType ==1){

                        intent.putExtra("companyBean",json);
                        intent.setClass(getActivity(), SearchCompanyInfomationActivity.class);

                    }else if(fragmentType ==2){
                     // Replaces the empty intent with one aimed at the product web page.
                     intent = new Intent(getActivity(), ShowNetPagesActivity.class);

                        String productName = null;
                        String productImage = null;
                        String productId = null;
                        String productPrice = null;
                        String UserCustomerId = null;
                        int IsTrad = 0;
                        try {
                            // optString returns "" for absent fields instead of throwing, so a
                            // JSONException here means the entry is not valid JSON, and the fields
                            // stay null.
                            JSONObject data = new JSONObject(json);
                             productName = data.optString("ProductName");
                             productImage = data.optString("ProductImage");
                             productId = data.optString("ShangQingID");
                             productPrice = data.optString("ProductPrice");
                             UserCustomerId = data.optString("UserCustomerId");
                            IsTrad = Integer.parseInt(data.optString("IsTrad"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("ProductImage",productImage);
                        intent.putExtra("ProductName",productName);
                        intent.putExtra("ShangQingID",productId);
                        intent.putExtra("ProductPrice",""+productPrice);
                        intent.putExtra("isProductDetail",true);
                        intent.putExtra("IsTrad",""+IsTrad);
                        // The detail URL joins the product id, the publisher's id, the signed-in
                        // user's id and a preview flag.
                        intent.putExtra("url", ApiUrls.productDetailUrl+productId+"&UserCustomerId="+UserCustomerId+"&MyUserCustomerId="+ UserSession.getInstance().userCustomerId+"&IsPreview=1");
                    }

                    startActivity(intent);

                }
            }
        });
        // Inflated without a parent; addFooterView attaches it to the list below.
        footerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.search_key_words_history_bottom_layout, null);

        //从缓存获取选中的搜索历史记录
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferencesEditor = preferences.edit();
        // Cleared before restoring, so a recreated view does not append the same history twice to
        // the retained list.
        historyItems.clear();
        if(fragmentType ==1){
            restoreHistory(companyHistoryKey);
            adapter = new SearchHistoryAdapter(getActivity(), historyItems,false,true);
        }
        else if(fragmentType ==2){
            restoreSearchHistory(productHistoryKey);
            adapter = new SearchHistoryAdapter(getActivity(), historyItems,true,false);
        }
        /*创建ListView显示数据*/
        historyList.addFooterView(footerView);
        historyList.setAdapter(adapter);
        // With no entries, the empty view replaces the list and the clear row is hidden.
        if(historyItems == null ||historyItems.size() == 0){
            showEmptyView();
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLeftClick() {
        // Clears whichever key this instance is showing.
        if(fragmentType ==1){

            clearHistory(companyHistoryKey);
        }
        else if(fragmentType ==2){

            clearHistory(productHistoryKey);
        }
    }

    @Override
    public void onRightClick() {
        // Stored history is left untouched.
        clearDialog.dismiss();
    }
}
