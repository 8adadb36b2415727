/*
 * Hosts a SearchCompanyFragment for a company search and feeds it keywords typed into a search
 * box. The fragment is built from the keywords and IndustryId extras and placed in
 * fragment_container before initViews wires the box. This order matters because the box's
 * listeners call into the fragment. Each non-empty edit is forwarded at once, while the IME Search
 * action and a tap on the result row also save the keyword to a history in the default shared
 * preferences.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.ui.fragment.SearchCompanyFragment;
import com.tornerio.utils.AppState;
import com.tornerio.utils.AppUtils;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

public class SearchAllTypeCompanyActivity extends CommonBaseActivity  implements View.OnClickListener  {
    private RelativeLayout searchResultLayout;
    private EditText searchEdit;
    private String keywords;
    private String industryId;
    private ImageView backIcon;
    /**
     * Besides keywords, this fragment also receives every onActivityResult call that reaches this
     * activity.
     */
    private SearchCompanyFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all_type_company);
        keywords = this.getIntent().getStringExtra("keywords");
        industryId = this.getIntent().getStringExtra("IndustryId");

        fragment = SearchCompanyFragment.newInstance(keywords, industryId);
        AppUtils.replaceFragment(R.id.fragment_container, this, fragment);
        initViews();
    }


    public void initViews() {
        backIcon = (ImageView) findViewById(R.id.title_left_iv);
        backIcon.setOnClickListener(this);
        searchResultLayout = (RelativeLayout) findViewById(R.id.rl_search_by_keyword_result);
        searchResultLayout.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.tv_search_contact);

        if(StringUtils.isNotEmpty(keywords)){
            // The text is set before the watcher is added, so prefilling the box sends no keyword
            // to the fragment. The cursor is then placed after the last character.
            searchEdit.setText(keywords);
            searchEdit.setSelection(keywords.length());
        }
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = s.toString();
                // Clearing the box sends nothing, and typed edits are not saved to history. The
                // two trailing arguments are always passed as empty strings.
                if(StringUtils.isNotEmpty(keyword)){
                    fragment.onKeywordChanged(keyword, "", "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchEdit.getText().toString();
                    AppUtils.hideKeyboard(SearchAllTypeCompanyActivity.this,searchEdit);
                    if (StringUtils.isNotEmpty(keyword)) {
                        // Uses the same history key as the result-row tap, so both paths add to
                        // one saved list.
                        AppUtils.saveHistory(keyword,"search_company_search_history", PreferenceManager.getDefaultSharedPreferences(SearchAllTypeCompanyActivity.this));
                        fragment.onKeywordChanged(keyword, "", "");
                    }
                    // The Search action is consumed even when the box is empty; other IME actions
                    // return false for default handling.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.rl_search_by_keyword_result:
                String keyword = searchEdit.getText().toString();
                if (StringUtils.isNotEmpty(keyword)) {
                    AppUtils.hideKeyboard(SearchAllTypeCompanyActivity.this,searchEdit);
                    AppUtils.saveHistory(keyword,"search_company_search_history", PreferenceManager.getDefaultSharedPreferences(SearchAllTypeCompanyActivity.this));
                    fragment.onKeywordChanged(keyword, "", "");
                }else {
                    // An empty keyword shows an error on the box instead of searching.
                    searchEdit.setError(getString(R.string.enter_search_content));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These shared static selections are reset to -1 when this screen is destroyed, so later
        // readers do not see the choices made here.
        AppState.selectedPosition = -1;
        AppState.selectedSubPosition = -1;

    }
}
