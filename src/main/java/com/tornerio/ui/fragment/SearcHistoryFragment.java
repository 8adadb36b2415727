/*
 * Shows the saved search keywords for one search type, newest first, in a list with a clear-all
 * footer, and records new keywords as they arrive. The type comes from the fragment arguments and
 * picks one of three SharedPreferences keys; each key holds all keywords of that type in one
 * string joined by ∫, oldest first. initViews loads that string into historyList, which the
 * adapter displays. saveHistory and clearHistory rewrite both the stored string and the list, and
 * toggle the empty view and the footer. Clearing goes through a dialog whose buttons call back
 * into this fragment.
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
import com.tornerio.ui.SearchAllTypeCompanyActivity;
import com.tornerio.ui.SearchAllTypeContantsActivity;
import com.tornerio.utils.AppUtils;
import com.example.ui.R;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

/**
 *搜索历史记录页面的Fragment
 */

public class SearcHistoryFragment extends SearchBaseFragment implements CustomDialog.OnDialogButtonListener {

    /**
     * Shared with historyAdapter, so it is changed in place and the adapter notified rather than
     * replaced.
     */
    private ArrayList<String> historyList = new ArrayList<>();
    private ListView historyListView;
    private SearchHistoryAdapter historyAdapter;
    private View footerView;
    private TextView emptyTitle;
    private TextView emptyHint;


    /**
     * Values 1, 2 and 3 select the company, product and contact keys below; any other value loads,
     * saves and clears nothing.
     */
    private int searchType;//搜索类型（公司，商品，人脉）
    private String extra;

    private String companyHistoryKey = "search_company_search_history";

    private String productHistoryKey = "search_product_search_history";
    private String contactHistoryKey = "search_contact_search_history";


    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;


    private CustomDialog clearDialog;
    private ViewStub emptyStub;
    private View emptyView;
    /**
     * True until the stub has been inflated once. A ViewStub can be inflated only one time, so
     * later showings go through setVisibility.
     */
    private boolean needsInflate = true;


    public SearcHistoryFragment() {
    }

    /**
     * param1 becomes searchType and param2 becomes extra in onCreate.
     */
    public static SearcHistoryFragment newInstance(int param1, String param2) {
        SearcHistoryFragment fragment = new SearcHistoryFragment();
        Bundle args = new Bundle();
        args.putInt("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }




    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_searc_history, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreate, so searchType has already been read from the arguments when
        // initViews picks a history key.
        initViews(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            searchType = getArguments().getInt("param1");
            extra = getArguments().getString("param2");
        }
    }


    public void showEmptyView() {
        // If the stub is null on the first call, nothing is shown and needsInflate stays true.
        if (needsInflate) {
            if (emptyStub != null) {
                emptyView = emptyStub.inflate();
                needsInflate = false;
            }
        } else {
            // After inflation, the stub's setVisibility is passed on to the layout it inflated.
            emptyStub.setVisibility(View.VISIBLE);
        }
        // Texts are set on every call because emptyView keeps the inflated layout; the second text
        // line is hidden.
        if (emptyView != null) {
            emptyTitle = (TextView) emptyView.findViewById(R.id.custom_empty_tv1);
            emptyTitle.setText(R.string.no_history);
            emptyHint = (TextView) emptyView.findViewById(R.id.custom_empty_tv2);
            emptyHint.setVisibility(View.GONE);
        }
    }

    /**
     * 加载历史纪录
     */
    private void loadHistory(String historyKey) {
        // Example: a stored "a∫b∫c" adds c, b, a in that order, leaving the list newest first.
        // Empty segments are skipped. Items are added to what the list already holds, so callers
        // clear it first.
        String history = preferences.getString(historyKey, "");
        if (!StringUtils.isEmpty(history)) {
            String[] array = history.split("∫");
            if (array.length > 0) {
                for (String item : array) {
                    if (!StringUtils.isEmpty(item)) {
                        historyList.add(0, item);
                    }
                }
            }
        }
    }


    /**
     * 保存历史纪录
     *
     * @param saveKeyword 关键字
     */
    private void saveHistory(String saveKeyword, String historyKey) {
        // Rebuilds the stored string without any earlier copy of the keyword and then appends the
        // keyword last, moving it to the newest place. Example: stored "a∫b" and keyword "a" give
        // the list [a, b] and store "b∫a". With nothing stored, the list is not cleared and the
        // keyword goes on top of it.
        String history = preferences.getString(historyKey, "");
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(history)) {
            String[] array = history.split("∫");
            if (array.length > 0) {
                historyList.clear();
                for (String item : array) {
                    if (!saveKeyword.equals(item)) {
                        historyList.add(0, item);
                        sb.append(item + "∫");
                    }
                }
            }
        }
        historyList.add(0, saveKeyword);
        sb.append(saveKeyword);
        // The list is refilled before the notify, so the adapter sees the new order; the empty
        // view is hidden and the clear footer shown because at least one keyword now exists.
        historyAdapter.notifyDataSetChanged();
        emptyStub.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
        preferencesEditor.putString(historyKey, sb.toString());
        // commit writes synchronously and returns once the value is stored.
        preferencesEditor.commit();
    }

    /**
     * Empties the stored string and the list, closes the dialog, then shows the empty view and
     * hides the footer.
     */
    private void clearHistory(String historyKey) {
        preferencesEditor.putString(historyKey, "");
        preferencesEditor.commit();
        historyList.clear();
        historyAdapter.notifyDataSetChanged();
        clearDialog.dismiss();
        showEmptyView();
        footerView.setVisibility(View.GONE);
    }


    @Override
    public void onLeftClick() {
        // Clears only the key for the current search type.
        if (searchType == 1) {
            clearHistory(companyHistoryKey);
        } else if (searchType == 2) {
            clearHistory(productHistoryKey);
        }
        if(searchType==3){
            clearHistory(contactHistoryKey);
        }
    }

    @Override
    public void onRightClick() {
        clearDialog.dismiss();
    }

    @Override
    public void onKeywordChanged(String keyword, String ignoredFirst, String ignoredSecond) {
        //关键字历史纪录
        if (searchType == 1) {
            saveHistory(keyword, companyHistoryKey);
        } else if (searchType == 2) {
            saveHistory(keyword, productHistoryKey);
        }  else if(searchType==3){
            saveHistory(keyword,contactHistoryKey);
        }
    }


    public void initViews(View view) {
        historyListView = (ListView) view.findViewById(R.id.search_by_keywords_history_listview);
        emptyStub = (ViewStub) view.findViewById(R.id.custom_empty_layout);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is added after the adapter's rows, so its position equals the adapter
                // count; any lower position is a history row.
                if (position == historyAdapter.getCount()) {//清空历史纪录
                    // A new dialog is built on each footer click, with this fragment as the
                    // listener for its two buttons.
                    clearDialog = new CustomDialog(getActivity());
                    clearDialog.setListener(SearcHistoryFragment.this);
                    clearDialog.setContent(getActivity().getString(R.string.clear_search_keyword_history));
                    clearDialog.setButtonTexts(getActivity().getString(R.string.confirm), getActivity().getString(R.string.cannal));
                    clearDialog.show();

                } else {//点击历史纪录
                    String selectHistory = (String) parent.getItemAtPosition(position);
                    Intent intent = new Intent();
                    if (searchType == 1) {
                        // Selecting a row saves it again through AppUtils before launching the
                        // search, with the keyword passed as the "keywords" extra.
                        AppUtils.saveHistory(selectHistory, companyHistoryKey, preferences);
                        intent.setClass(getActivity(), SearchAllTypeCompanyActivity.class);
                        intent.putExtra("keywords", selectHistory);
                    }else if(searchType==3){
                        AppUtils.saveHistory(selectHistory, contactHistoryKey, preferences);
                        //通讯录
                        intent= new Intent(getActivity(), SearchAllTypeContantsActivity.class);
                        intent.putExtra("keywords", selectHistory);
                    }
                    startActivity(intent);

                }
            }
        });
        // Inflated without a parent because the ListView attaches it as a footer below.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.search_key_words_history_bottom_layout, null);

        // preferences must be set before loadHistory runs. loadHistory only adds entries, so the
        // list is cleared first on each view creation.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferencesEditor = preferences.edit();
        historyList.clear();

        //历史纪录赋值
        if (searchType == 1) {
            loadHistory(companyHistoryKey);
        } else if (searchType == 2) {
            loadHistory(productHistoryKey);
        }  else if(searchType==3){
            loadHistory(contactHistoryKey);
        }
        historyAdapter = new SearchHistoryAdapter(getActivity(), historyList, false ,false);
        // On older Android versions a footer must be added before setAdapter. historyAdapter's own
        // count still excludes the footer, which the click handler relies on.
        historyListView.addFooterView(footerView);//加载底部清空历史纪录的条目
        historyListView.setAdapter(historyAdapter);
        // With no saved keywords, the empty view is shown and the clear footer hidden.
        if (historyList == null || historyList.size() == 0) {//没有搜索记录
            showEmptyView();
            footerView.setVisibility(View.GONE);
        }

    }




}
