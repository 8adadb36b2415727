/*
 * Keeps and shows a keyword search history whose storage depends on the mode. fromType is read
 * from the arguments in onCreate: 3 selects the "chamber_dianzi_search_history" preference, and
 * any other value selects "chamber_commerce_search_history". initViews loads the comma-joined
 * preference into searchHistory, newest first, and binds it to a ListView whose footer row opens a
 * clear-history dialog. doSearch opens DianziProductActivity and moves the keyword to the newest
 * slot before saving. Broadcasts received between onResume and onPause reload the list, and the
 * dialog's left button wipes it.
 */
package com.tornerio.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.adapter.SearchHistoryAdapter;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.ui.DianziProductActivity;
import com.tornerio.utils.Logger;
import com.tornerio.view.FlowLayout;
import com.example.ui.R;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the guide title and as the confirm dialog's button listener,
 * so onLeftClick and onRightClick are dialog callbacks rather than view clicks.
 */
public class SearchByKeyFirstFragment extends Fragment implements View.OnClickListener,CustomDialog.OnDialogButtonListener {

    private FlowLayout flowLayout;
	private RelativeLayout titleLayout;
    private ListView historyListView;
    private View footerView;
    private TextView clearHistoryText;
    private RelativeLayout historyLayout;
	private List<String> keywordList = new ArrayList<String>();
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private CustomDialog confirmDialog;
    /**
     * Picks the history key and search type. It stays 0 when no arguments are given, which takes
     * the non-3 (commerce) path.
     */
    private int fromType = 0;
    public int pageMode = 1;
    /**
     * Backing list shared with historyAdapter. Index 0 is the newest keyword, which is the reverse
     * of the stored string's order.
     */
    private ArrayList<String> searchHistory = new ArrayList<String>();
    private SearchHistoryAdapter historyAdapter;
    private OnFragmentInteractionListener listener;
    private LoadingDialog3 loadingDialog;
    private View topLineView;
    private boolean isInvite; //是否为邀请入群
    /**
     * Read from the arguments only in the fromType 2 branch of initViews. onClick checks it before
     * hiding the guide title.
     */
    private boolean isGuiding;
    private String groupName;

    public SearchByKeyFirstFragment() {
        isInvite = false;
    }

    /**
     * The isHXLM value is stored under the "groupId" key. groupName is only read back in onCreate
     * when isInvite is true.
     */
    public static SearchByKeyFirstFragment newInstance(int from, boolean isInvite, String groupName, boolean isGuiding, String isHXLM) {
    	SearchByKeyFirstFragment fragment = new SearchByKeyFirstFragment();
        Bundle args = new Bundle();
        args.putInt("from", from);
        args.putBoolean("invite", isInvite);
        args.putString("groupName", groupName);
        args.putBoolean("isGuiding", isGuiding);
        args.putString("groupId", isHXLM);
        fragment.setArguments(args);
        return fragment;
    }

	/**
	 * Always makes the history area visible, then switches the footer text between the no-history
	 * and clear-history labels. With an empty list the ListView is disabled, so the footer row
	 * cannot open the clear dialog. It dereferences views bound in initViews, so it must run after
	 * onViewCreated.
	 */
	private void refreshHistoryView() {
        historyLayout.setVisibility(View.VISIBLE);
        historyListView.setVisibility(View.VISIBLE);
        if (searchHistory.size() == 0) {
            clearHistoryText.setText("暂无历史记录");
            topLineView.setVisibility(View.GONE);
            historyListView.setDividerHeight(0);
            historyListView.setEnabled(false);
        } else {
            clearHistoryText.setText("清除搜索历史");
            historyListView.setEnabled(true);
        }
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
	}

    /**
     * Reloads searchHistory from preferences when another screen signals a history change. Each
     * action is honoured only in its own mode: serchFragmentUpdate for fromType 3,
     * serchSoleProductUpdate otherwise. The MESSAGE_RECEIVED action registered in onResume matches
     * neither branch. The list is cleared only when the stored string is non-empty, so an emptied
     * preference leaves the current entries in place.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction().trim();
            if(StringUtils.isEmpty(action)){
                return;
            }
            String oldhis;
            StringBuilder builder;
            // 电子商会
            if ("com.tornerio.serchFragmentUpdate".equals(action) && fromType == 3) {
                oldhis = preferences.getString("chamber_dianzi_search_history", "");
                builder = new StringBuilder();
                if (!StringUtils.isEmpty(oldhis)) {
                    String[] oldHisArr = oldhis.split(",");
                    if (oldHisArr.length > 0) {
                        searchHistory.clear();
                        for (String item : oldHisArr) {
                            if (!"".equals(item)) {
                                // Prepending reverses the stored order, so "a,b,c" becomes [c, b,
                                // a], newest first. Empty pieces left by doubled or trailing
                                // commas are skipped.
                                searchHistory.add(0, item);
                            }
                        }
                    }
                }

                if (historyAdapter != null) {
                    historyAdapter.notifyDataSetChanged();
                }
            } else if ("com.tornerio.serchSoleProductUpdate".equals(action) && fromType != 3) {
                // 商会预定
                oldhis = preferences.getString("chamber_commerce_search_history", "");
                builder = new StringBuilder();
                if (!StringUtils.isEmpty(oldhis)) {
                    String[] oldHisArr = oldhis.split(",");
                    if (oldHisArr.length > 0) {
                        searchHistory.clear();
                        for (String item : oldHisArr) {
                            if (!"".equals(item)) {
                                searchHistory.add(0, item);
                            }
                        }
                    }
                }

                if (historyAdapter != null) {
                    historyAdapter.notifyDataSetChanged();
                }

            }

        }
    };

	/**
	 * Must run after onCreate has set fromType. Both branches build the same list and footer. The
	 * fromType 2 branch always reads the commerce key, handles only the footer click and may arm
	 * the guide title. The other branch chooses the key by fromType and also searches when a
	 * keyword row is clicked.
	 */
	public void initViews(View view) {
        topLineView = view.findViewById(R.id.search_by_keywords_history_top_line);
        searchHistory.clear();
		// 商会采购
        if (fromType == 2) {
            isGuiding = getArguments().getBoolean("isGuiding");
            SharedPreferences settings = getActivity().getSharedPreferences("settings", getActivity().MODE_PRIVATE);
            boolean guideDialogShowed = settings.getBoolean("isChamberGuide", false);
            if (isGuiding && !guideDialogShowed) {
                titleLayout = (RelativeLayout) view.findViewById(R.id.title_parent);
                titleLayout.setOnClickListener(this);
            }

            historyLayout = (RelativeLayout) view.findViewById(R.id.search_by_keywords_history_layout);
            historyListView = (ListView) view.findViewById(R.id.search_by_keywords_history_listview);
            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The footer is added after the adapter's rows, so its position equals the
                    // adapter count. With 3 keywords, the rows are 0-2 and the footer is 3.
                    if (position == historyAdapter.getCount()) {
                        confirmDialog = new CustomDialog(getActivity());
                        confirmDialog.setListener(SearchByKeyFirstFragment.this);
                        confirmDialog.setContent(getActivity().getString(R.string.clear_search_keyword_history));
                        confirmDialog.setButtonTexts(getActivity().getString(R.string.confirm), getActivity().getString(R.string.cannal));
                        confirmDialog.show();
                    }
                }
            });

            // Inflated without a parent; addFooterView attaches it to the list later.
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.search_key_words_history_bottom_layout, null);
            clearHistoryText = (TextView) footerView.findViewById(R.id.search_by_keywords_clear_history_tv);

            //进入商会预订，取出历史搜索记录
            preferences = PreferenceManager
                    .getDefaultSharedPreferences(getActivity());
            preferencesEditor = preferences.edit();
            String oldhis = preferences.getString("chamber_commerce_search_history", "");
            if (!StringUtils.isEmpty(oldhis)) {
                String[] oldHisArr = oldhis.split(",");
                if (oldHisArr.length > 0) {
                    historyLayout.setVisibility(View.VISIBLE);
                    for (String item : oldHisArr) {
                        if (!StringUtils.isEmpty(item)) {
                            searchHistory.add(0, item);
                        }
                    }
                }
            }

            historyAdapter = new SearchHistoryAdapter(getActivity(), searchHistory, false, false);
            // addFooterView is called before setAdapter, which is the order older platform
            // versions of ListView require for footers.
            historyListView.addFooterView(footerView);
            historyListView.setAdapter(historyAdapter);
        } else{
            Logger.info("msg", ">>>>>>>>>>>[====" + getActivity().getPackageName() + "_preferences");
            //进入搜索，取出历史搜索记录
            preferences = PreferenceManager
                    .getDefaultSharedPreferences(getActivity());
            preferencesEditor = preferences.edit();
            //获取 模式
            //关键在于区分电子商会  与 预定  分开管理历史记录
            String oldhis = "";
            if(fromType == 3){
                oldhis = preferences.getString("chamber_dianzi_search_history", "");//电子商会历史记录
            }else{
                oldhis = preferences.getString("chamber_commerce_search_history", "");//预定历史记录
            }

            historyLayout = (RelativeLayout)view.findViewById(R.id.search_by_keywords_history_layout);
            historyListView= (ListView)view.findViewById(R.id.search_by_keywords_history_listview);
            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (position == historyAdapter.getCount()) {
                        confirmDialog = new CustomDialog(getActivity());
                        confirmDialog.setListener(SearchByKeyFirstFragment.this);
                        confirmDialog.setTitle(R.string.point_out);
                        confirmDialog.setContent(getActivity().getString(R.string.clear_search_keyword_history));
                        confirmDialog.setButtonTexts(getActivity().getString(R.string.confirm), getActivity().getString(R.string.cannal));
                        confirmDialog.show();
                    } else {
                        // The clicked item is a keyword string. The search type is "9" for
                        // fromType 3 and "0" otherwise, and doSearch only tests for "9".
                        String keyWords = (String) parent.getItemAtPosition(position);
                        if(fromType == 3){
                            doSearch(keyWords, "9" + "");//电子商会
                        }else{
                            doSearch(keyWords, "0" + "");//预定
                        }
                    }

                }
            });
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.search_key_words_history_bottom_layout, null);
            clearHistoryText = (TextView)footerView.findViewById(R.id.search_by_keywords_clear_history_tv);
            

            if (!StringUtils.isEmpty(oldhis)) {
                String[] oldHisArr = oldhis.split(",");
                if (oldHisArr.length > 0) {
                    historyLayout.setVisibility(View.VISIBLE);
                    for (String item : oldHisArr) {
                        if (!StringUtils.isEmpty(item)) {
                            searchHistory.add(0, item);
                        }
                    }
                }
            }


            historyAdapter = new SearchHistoryAdapter(getActivity(), searchHistory, false, false);
            historyListView.addFooterView(footerView);
            historyListView.setAdapter(historyAdapter);
        }
        flowLayout = (FlowLayout)view.findViewById(R.id.search_by_keywords_flowlayout);
	}

	/**
	 * Starts DianziProductActivity with the keyword, then rewrites the history so the keyword
	 * appears once, as the newest entry. The stored string keeps the oldest entry first and the
	 * list keeps the newest first. With "a,b,c" stored and "b" searched, the saved value is
	 * "a,c,b" and searchHistory is [b, c, a]. Any flyType other than "9" writes the commerce key.
	 */
	public void doSearch(String keyWords, String flyType){
        Intent intent = new Intent(getActivity(), DianziProductActivity.class);
        String oldhis;
        if (flyType.equals("9")) {
            oldhis = preferences.getString("chamber_dianzi_search_history", "");
        }else{
            oldhis = preferences.getString("chamber_commerce_search_history", "");
        }
        intent.putExtra("keywords", keyWords);
        startActivity(intent);
        StringBuilder builder = new StringBuilder();
        if(!StringUtils.isEmpty(oldhis)){
            String[] oldHisArr = oldhis.split(",");
            if(oldHisArr.length > 0){
                // The list is rebuilt only from the stored string. When nothing is stored, the
                // keyword is simply prepended to the current list.
                searchHistory.clear();
                for(String item : oldHisArr){
                    if(!keyWords.equals(item)){
                        searchHistory.add(0, item);
                        builder.append(item + ",");
                    }
                }
            }
        }

        searchHistory.add(0, keyWords);
        builder.append(keyWords);
        if(flyType.equals("9")){
            preferencesEditor.putString("chamber_dianzi_search_history", builder.toString());//电子商会
        }else{
            preferencesEditor.putString("chamber_commerce_search_history", builder.toString());//预定
        }
        preferencesEditor.commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener, or attaching fails with
        // a RuntimeException. The interface declares no methods.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the guide title is handled. Its listener is set only when initViews arms the guide,
        // so titleLayout is non-null whenever this case runs.
        switch (v.getId()){
            case R.id.title_parent :
                if (isGuiding) {
                    titleLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, fromType stays 0 and loadingDialog stays null.
        if (getArguments() != null) {
            fromType = getArguments().getInt("from");
            isInvite = getArguments().getBoolean("invite");
            if (isInvite) {
                groupName = getArguments().getString("groupName");
            }
            loadingDialog = new LoadingDialog3(getActivity());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_by_key_first, container,
                false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Confirm button of the clear dialog: it empties the current mode's stored history and the
     * list. historyLayout is hidden and then refreshHistoryView shows it again, with the
     * no-history text and a disabled list, so what remains on screen is the empty state.
     */
    @Override
    public void onLeftClick() {
        // 点击了清除搜索历史的 确定按钮
        if(fromType == 3){
            preferencesEditor.putString("chamber_dianzi_search_history", "");//电子商会
        }else{
            preferencesEditor.putString("chamber_commerce_search_history", "");//预定
        }
        preferencesEditor.commit();
        searchHistory.clear();
        historyAdapter.notifyDataSetChanged();
        historyLayout.setVisibility(View.GONE);
        confirmDialog.dismiss();
        refreshHistoryView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered on every resume and unregistered in onPause.
        refreshHistoryView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.ui.MESSAGE_RECEIVED_ACTIONE");
        intentFilter.addAction("com.tornerio.serchFragmentUpdate");//电子商会
        intentFilter.addAction("com.tornerio.serchSoleProductUpdate");//搜索预定
        // Registration is paired with unregisterReceiver in onPause. Unregistering a receiver that
        // was never registered throws IllegalArgumentException, so the two calls must stay
        // balanced.
        getActivity().registerReceiver(updateReceiver , intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(updateReceiver);
    }

    /**
     * Cancel button: closes the dialog and keeps the history.
     */
    @Override
    public void onRightClick() {
        confirmDialog.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound here, after onCreateView has inflated the layout and before onResume
        // calls refreshHistoryView.
        initViews(view);
    }

    public interface OnFragmentInteractionListener {

    }

}
