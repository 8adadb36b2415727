/*
 * Shows hot search keywords and a product search history, and turns a chosen keyword into a
 * search. onCreate requests the hot keywords while showing a loading dialog, and showHotKeywords
 * adds one tappable label per keyword to the flow layout once the view exists. Tapping a label or
 * a history row, or a call to onKeywordChanged, reaches performSearch. It moves the keyword to the
 * end of the comma-joined history in shared preferences and, when sourceType is 4, opens
 * SearchResultActivity. The history footer opens a CustomDialog whose left button clears the
 * stored history, and the host context must implement OnFragmentInteractionListener.
 */
package com.tornerio.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.SearchHistoryAdapter;
import com.tornerio.bean.response.HotKeywordResponse;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.service.DataLoader;
import com.tornerio.ui.SearchResultActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.FlowLayout;
import com.example.ui.R;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchByKeyProductFragment extends SearchBaseFragment
        implements View.OnClickListener, CustomDialog.OnDialogButtonListener {

    /**
     * Read from argument param1; performSearch opens the result screen only when it is 4.
     */
    private int sourceType;
    private String argument2;

    private OnFragmentInteractionListener listener;

    private DataLoader dataService;
    private LoadingDialog3 loadingDialog;

    private FlowLayout flowLayout;
    private RelativeLayout historyLayout;
    private ListView historyListView;
    private View historyFooterView;
    private SearchHistoryAdapter historyAdapter;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private ArrayList<String> historyKeywords = new ArrayList<>();

    private CustomDialog confirmDialog;

    public SearchByKeyProductFragment() {

    }

    public static SearchByKeyProductFragment newInstance(int param1, String param2) {
        SearchByKeyProductFragment fragment = new SearchByKeyProductFragment();
        Bundle args = new Bundle();
        args.putInt("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs in the hot-keyword callback, which may arrive before onViewCreated has set flowLayout
     * or after the fragment is detached; in either case the keywords are dropped without drawing
     * anything.
     */
    private void showHotKeywords(HotKeywordResponse response) {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (response != null && response.getData() != null &&
                response.getData().size() > 0) {
            final List<String> hotKeywords = response.getData();
            if (!isAdded() || flowLayout == null) {
                return;
            }

            // Each label's id is its index in the list. Its height is a fixed 100 and its margins
            // 10, both raw pixels because LayoutParams take pixel values.
            for (int i = 0; i < hotKeywords.size(); i++) {

                final TextView keywordView = new TextView(getActivity());
                keywordView.setText(hotKeywords.get(i));
                keywordView.setId(i);
                keywordView.setGravity(Gravity.CENTER);
                keywordView.setBackgroundResource(R.drawable.flag_press);
                keywordView.setTextColor(Color.parseColor("#6c8090"));

                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 100);
                layoutParams.setMargins(10, 10, 10, 10);

                flowLayout.addView(keywordView, layoutParams);

                keywordView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reads the label's own text, so a click searches exactly the keyword
                        // shown, with price "100".
                        String str = keywordView.getText().toString();
                        performSearch(str, "100");
                    }
                });
            }
        } else {
            // A missing or empty list gives a no-data toast, but only while the fragment is
            // attached, since the toast needs getActivity().
            if (isAdded()){
                Toast.makeText(getActivity(), getActivity().getString(R.string.without_data),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void initViews(View view) {
        historyLayout = (RelativeLayout) view.findViewById(R.id.search_by_keywords_history_layout);
        historyListView = (ListView) view.findViewById(R.id.search_by_keywords_history_listview);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer follows the adapter rows, so its position equals the count and opens
                // the clear-history confirmation. Other rows search the tapped keyword with price
                // "0".
                if (position == historyAdapter.getCount()) {
                    confirmDialog = new CustomDialog(getActivity());
                    confirmDialog.setListener(SearchByKeyProductFragment.this);
                    confirmDialog.setTitle(R.string.point_out);
                    confirmDialog.setContent(getActivity().getString(R.string.clear_search_keyword_history));
                    confirmDialog.setButtonTexts(getActivity().getString(R.string.confirm),
                            getActivity().getString(R.string.cannal));
                    confirmDialog.show();

                } else {
                    String str = (String) parent.getItemAtPosition(position);
                    performSearch(str, "0");
                }
            }
        });

        historyFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.search_key_words_history_bottom_layout, null);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();

        // Stored history is oldest first; inserting at index 0 shows the newest first. The panel
        // is made visible only when something was stored.
        historyKeywords.clear();
        String history = prefs.getString("product_search_history", "");
        if (!StringUtils.isEmpty(history)) {

            String[] historyKeywordsCache = history.split(",");
            if (historyKeywordsCache.length > 0) {
                historyLayout.setVisibility(View.VISIBLE);
                for (String str : historyKeywordsCache) {
                    if (!StringUtils.isEmpty(str)) {
                        historyKeywords.add(0, str);
                    }
                }
            }
        }

        // Unlike the order search, the adapter and footer are attached even with no history, so
        // the clear row is always in the list.
        historyAdapter = new SearchHistoryAdapter(getActivity(), historyKeywords, false, false);
        historyListView.addFooterView(historyFooterView);
        historyListView.setAdapter(historyAdapter);

        flowLayout = (FlowLayout) view.findViewById(R.id.search_by_keywords_flowlayout);
    }

    /**
     * Saves the keyword before navigating. The shown historyKeywords list is not changed here; it
     * is rebuilt from preferences the next time initViews runs.
     */
    public void performSearch(String keywords, String price) {
        historyLayout.setVisibility(View.VISIBLE);
        String history = prefs.getString("product_search_history", "");
        StringBuilder sb = new StringBuilder();

        // Removes any earlier copy, then appends: stored "a,b" with keyword "a" gives "b,a". The
        // keyword is stored as given, without URL decoding.
        if (!StringUtils.isEmpty(history)) {
            String[] oldHistoryKeywords = history.split(",");
            if (oldHistoryKeywords.length > 0) {
                for (String str : oldHistoryKeywords) {
                    if (!keywords.equals(str)) {
                        sb.append(str + ",");
                    }
                }
            }
        }
        sb.append(keywords);
        prefsEditor.putString("product_search_history", sb.toString());
        prefsEditor.commit();

        // Only a sourceType of 4 starts SearchResultActivity, passing the keyword and a
        // fromActivity of "1".
        if (sourceType == 4) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SearchResultActivity.class);
            intent.putExtra("keywords", keywords);
            intent.putExtra("fromActivity", "1");
            startActivity(intent);
        } else if (sourceType == 3) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sourceType = getArguments().getInt("param1");
            argument2 = getArguments().getString("param2");
        }
        dataService = DataLoader.getInstance();
        loadingDialog = new LoadingDialog3(getActivity());

        // Sent from onCreate, before the view exists, which is why showHotKeywords checks isAdded
        // and flowLayout.
        HttpManager.getInstance().get(ApiUrls.HOT_KEYWORDS_URL,
                new ResponseCallback<HotKeywordResponse>() {

                    @Override
                    public void onSuccess(HotKeywordResponse response) {
                        showHotKeywords(response);
                    }

                    @Override
                    public void onError() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(getActivity(), R.string.connect_timeout_text,
                                Toast.LENGTH_SHORT).show();
                    }
                });

        loadingDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search_by_key_second, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Throws a RuntimeException during attach if the host context does not implement the listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Passes only the first price on to performSearch.
     */
    @Override
    public void onKeywordChanged(String keywords, String price1, String price2) {
        performSearch(keywords, price1);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Runs on the dialog's left button: wipes the stored history and the shown list and hides the
     * panel, while the footer stays attached.
     */
    @Override
    public void onLeftClick() {

        prefsEditor.putString("product_search_history", "");
        prefsEditor.commit();

        historyKeywords.clear();
        historyAdapter.notifyDataSetChanged();
        historyLayout.setVisibility(View.GONE);
        confirmDialog.dismiss();
    }

    @Override
    public void onRightClick() {
        confirmDialog.dismiss();
    }

    /**
     * Declares no methods; onAttach only checks that the host implements it.
     */
    public interface OnFragmentInteractionListener {
    }
}
