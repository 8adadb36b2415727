/*
 * Search entry screen for contacts. It shows SearcHistoryFragment, created with 3 and an empty
 * string, in the fragment container, and turns a typed keyword into a search. Both the keyboard
 * search action and the result row pass the keyword to the fragment through onKeywordChanged. They
 * then open SearchAllTypeContantsActivity with the keyword in the "keywords" extra and close this
 * screen. An empty keyword instead shows an error on the input.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.ui.fragment.SearcHistoryFragment;
import com.tornerio.utils.AppUtils;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

public class ContactHistoryActivity extends CommonBaseActivity implements View.OnClickListener {

    private EditText searchInput;
    private FrameLayout fragmentContainer;
    private RelativeLayout searchResultLayout;

    private void initView() {
        findViewById(R.id.title_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchInput = (EditText) findViewById(R.id.tv_search_text);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        searchResultLayout = (RelativeLayout) findViewById(R.id.rl_search_by_keyword_result);
        searchResultLayout.setOnClickListener(this);
        // Created before the listeners are attached because both search paths call it; the field
        // is declared further down but set here.
        historyFragment = SearcHistoryFragment.newInstance(3, "");
        AppUtils.replaceFragment(R.id.fragment_container, ContactHistoryActivity.this, historyFragment);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                boolean flag = false;
                // Returning true only for the search action leaves all other actions to the
                // default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {/* 判断是否是“SEARCH”键 */

                    // This path trims the keyword and passes it to the fragment before the
                    // emptiness check, so even an empty keyword reaches onKeywordChanged.
                    String keyword = searchInput.getText().toString().trim();
                    historyFragment.onKeywordChanged(keyword, "", "");
                    Intent intent = new Intent();
                    if (StringUtils.isNotEmpty(keyword)) {
                        intent.setClass(ContactHistoryActivity.this, SearchAllTypeContantsActivity.class);
                        intent.putExtra("keywords", keyword);
                        startActivity(intent);
                        // Finishing after startActivity means going back from the results skips
                        // this screen.
                        finish();
                    } else {
                        searchInput.setError(getString(R.string.enter_search_content));
                    }

                    flag = true;
                }
                return flag;
            }
        });

    }

    private SearcHistoryFragment historyFragment;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search_by_keyword_result:
                // Unlike the keyboard path, the text here is not trimmed, and the fragment is told
                // about the keyword only when it is not empty.
                String keyword = searchInput.getText().toString();
                if (StringUtils.isNotEmpty(keyword)) {
                    historyFragment.onKeywordChanged(keyword, "", "");
                    Intent intent = new Intent();
                    intent.setClass(ContactHistoryActivity.this, SearchAllTypeContantsActivity.class);
                    intent.putExtra("keywords", keyword);
                    startActivity(intent);
                    finish();
                } else {
                    searchInput.setError(getString(R.string.enter_search_content));
                }

                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_history);
        initView();
    }

}
