/*
 * Shows the shop search history and starts a hot-keyword request when the fragment is created. The
 * history is stored in default shared preferences under wshop_search_history as one comma-joined
 * string, oldest first. initView reads that string into historyItems newest first, and
 * saveSearchHistory rewrites it whenever a keyword is searched or a history row is tapped. A
 * footer row under the list opens a confirmation dialog whose left button wipes the stored string,
 * the list and the layout. The host activity must implement WshopFragmentKeywordListener, which
 * receives keywords from saveSearchHistory when the type argument is 5.
 */
package com.tornerio.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tornerio.adapter.SearchHistoryAdapter;
import com.tornerio.bean.response.HotKeywordResponse;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.service.DataLoader;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.FlowLayout;
import com.example.ui.R;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

/**
 * 微店模块——搜索时的历史记录 与 搜索热词
 */
public class SearchByKeyWshopFragment extends SearchBaseFragment implements View.OnClickListener, CustomDialog.OnDialogButtonListener {

    /**
     * Bundle keys: param1 holds the type int and param2 the keyword, as written by newInstance and
     * read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read from the arguments; saveSearchHistory forwards a keyword to the listener only when this
     * equals 5.
     */
    private int type;
    private String keywordArg;//搜索关键字

    /**
     * Set in onAttach from the host activity and cleared in onDetach, so notifyKeyword does
     * nothing while the fragment is detached.
     */
    private WshopFragmentKeywordListener listener;

    private LoadingDialog3 loadingDialog;
    private DataLoader appService;

    private FlowLayout flowLayout;


    /**微店搜索历史记录功能*/
    private RelativeLayout historyLayout;
    private ListView historyListView;
    private View footerView;//历史记录底部的  清除所有历史记录
    private SearchHistoryAdapter historyAdapter;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Backs historyAdapter; initView fills it newest first and onLeftClick empties it.
     */
    private ArrayList<String> historyItems=new ArrayList<String>();//历史记录数据
    /**
     * A new dialog is created on each footer tap; onLeftClick and onRightClick dismiss the most
     * recent one.
     */
    private CustomDialog clearDialog;//清除历史记录  弹出框

    public SearchByKeyWshopFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 type
     * @param param2 keyword
     * @return A new instance of fragment SearchByKeyWshopFragment.
     */
    public static SearchByKeyWshopFragment newInstance(int param1, String param2) {
        SearchByKeyWshopFragment fragment = new SearchByKeyWshopFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from onViewCreated with the inflated layout; it must run before saveSearchHistory or
     * onLeftClick, because both use the preferences, editor, adapter and layout it sets up.
     */
    public void initView(View view) {
        historyLayout = (RelativeLayout) view.findViewById(R.id.search_by_keywords_history_layout);
        historyListView = (ListView) view.findViewById(R.id.search_by_keywords_history_listview);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the footer row clears the whole history
                if (position == historyAdapter.getCount()) {
                    clearDialog = new CustomDialog(getActivity());
                    clearDialog.setListener(SearchByKeyWshopFragment.this);
                    clearDialog.setTitle(R.string.point_out);
                    clearDialog.setContent(getActivity().getString(R.string.clear_search_keyword_history));
                    clearDialog.setButtonTexts(getActivity().getString(R.string.confirm), getActivity().getString(R.string.cannal));
                    clearDialog.show();
                } else {
                    // Any other row is a stored keyword; saving it again moves it to the newest
                    // end of the stored string.
                    String key = (String) parent.getItemAtPosition(position);
                    saveSearchHistory(key, "0");
                }
            }
        });
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.search_key_words_history_bottom_layout, null);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferencesEditor = preferences.edit();
        // Emptying the list first stops a second view creation from adding duplicate entries.
        historyItems.clear();
        String history = preferences.getString("wshop_search_history", "");
        if (!StringUtils.isEmpty(history)){
            // For example, "a,,b" splits into a, an empty piece and b; the empty piece is skipped,
            // and inserting each of the others at index 0 gives [b, a], newest first.
            String[] str = history.split(",");
            if (str.length > 0){
                // The layout is made visible here only when stored history exists.
                historyLayout.setVisibility(View.VISIBLE);
                for (String string : str){
                    if (!StringUtils.isEmpty(string)){
                        historyItems.add(0, string);
                    }
                }
            }
        }
        historyAdapter = new SearchHistoryAdapter(getActivity(), historyItems, false,
                false);
        // The footer follows the adapter rows, so its position equals getCount(), which the item
        // click handler checks.
        historyListView.addFooterView(footerView);
        historyListView.setAdapter(historyAdapter);
        flowLayout = (FlowLayout) view.findViewById(R.id.search_by_keywords_flowlayout);
    }

    /**
     * 向上传递变化的值
     *
     * @param value
     */
    public void notifyKeyword(String value) {
        if (listener != null) {
            listener.onKeywordSelected(value);
        }
    }

    /**
     * Rebuilds the stored string without any earlier copy of key and then appends key at the end,
     * so key becomes the newest entry; for example, stored "a,b,c" with key "b" becomes "a,c,b".
     * The entId argument is not used, and historyItems keeps its current contents until initView
     * runs again.
     */
    public void saveSearchHistory(String key, String entId) {
        historyLayout.setVisibility(View.VISIBLE);
        String history = preferences.getString("wshop_search_history", "");
        StringBuilder builder = new StringBuilder();
        if (!StringUtils.isEmpty(history)){
            String[] str = history.split(",");
            if (str.length > 0){
                for (String string : str){
                    if (!key.equals(string)){
                        builder.append(string + ",");
                    }
                }
            }
        }
        builder.append(key);
        preferencesEditor.putString("wshop_search_history", builder.toString());
        // commit writes to preferences synchronously before it returns.
        preferencesEditor.commit();
        if (type == 5){
            notifyKeyword(key);
        }
    }

    @Override
    public void onKeywordChanged(String keywords, String entType, String entId) {
        // The entType value is passed as saveSearchHistory's entId argument.
        saveSearchHistory(keywords, entType);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws when the host does not implement the listener, so attaching to any other activity
        // fails immediately.
        if (context instanceof WshopFragmentKeywordListener) {
            listener = (WshopFragmentKeywordListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){



        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_PARAM1);
            keywordArg = getArguments().getString(ARG_PARAM2);
        }
        appService = DataLoader.getInstance();
        loadingDialog = new LoadingDialog3(getActivity());
        // The request starts in onCreate, before any view exists. On success the result goes to
        // handleHotKeywords; on failure loadingDialog is dismissed and a timeout toast is shown.
        HttpManager.getInstance().get(ApiUrls.HOT_KEYWORD_URL,new ResponseCallback<HotKeywordResponse>() {
            @Override
            public void onSuccess(HotKeywordResponse result) {
                handleHotKeywords(result);
            }

            @Override
            public void onError() {

                if (loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                Toast.makeText(getActivity(),R.string.connect_timeout_text,Toast.LENGTH_SHORT).show();
            }

        });

        // Shown right after the request is queued.
        loadingDialog.show();

    }


    /** 处理热门关键字返回数据*/
    private void handleHotKeywords(HotKeywordResponse hotKeywordResponse){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search_by_key_second, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onLeftClick() {
        // Stores an empty string rather than removing the key; initView treats an empty value as
        // no history.
        preferencesEditor.putString("wshop_search_history", "");
        preferencesEditor.commit();
        historyItems.clear();
        historyAdapter.notifyDataSetChanged();
        historyLayout.setVisibility(View.GONE);
        clearDialog.dismiss();
    }

    @Override
    public void onRightClick() {
        clearDialog.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up only after onCreateView has returned the inflated layout.
        initView(view);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface WshopFragmentKeywordListener {
        void onKeywordSelected(String value);
    }
}
