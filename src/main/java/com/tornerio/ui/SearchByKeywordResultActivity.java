/*
 * Shows a search box above a tabbed pager holding a history fragment and, except for search type
 * 3, a recently browsed fragment. The iSearchKey extra (default 1) sets the hint. For type 1 it
 * also places a SearchCompanyFragment in an overlay container that receives each non-empty edit
 * and is visible only while the box has text. Submitting, either through the keyboard's search
 * action or by tapping the search layout, records the keyword in the history fragment. It then
 * opens a results activity for types 1 and 3 and finishes this screen. onCreate calls initViews
 * first because the type-specific setup uses the views it finds.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.adapter.SearchTabAdapter;
import com.tornerio.ui.fragment.SearcHistoryFragment;
import com.tornerio.ui.fragment.SearcLatelyBrowseFragment;
import com.tornerio.ui.fragment.SearchCompanyFragment;
import com.tornerio.utils.AppUtils;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchByKeywordResultActivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * Controls the hint, whether the company overlay exists, how many tabs are built and which
     * activity a submitted keyword opens.
     */
    private int searchType;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SearchTabAdapter tabAdapter;
    private List<String> tabTitles;
    private List<Fragment> fragments;
    private EditText searchEditText;
    private ImageView backButton;
    private RelativeLayout searchLayout;
    private SearcHistoryFragment historyFragment;
    private SearcLatelyBrowseFragment browseFragment;
    private String keywords;
    /**
     * Created only for searchType 1; every use of it and of fragmentContainer below is guarded by
     * that type check.
     */
    private SearchCompanyFragment companyFragment;
    private FrameLayout fragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_by_keyword_result);

        // Defaults to 1, so a caller that omits the extra gets the company overlay.
        searchType = getIntent().getIntExtra("iSearchKey", 1);
        keywords = getIntent().getStringExtra("keywords");

        // Must run before the branch below, which sets the hint on the EditText that initViews
        // looks up.
        initViews();
        if (searchType == 1) {
            searchEditText.setHint(R.string.please_enter_name_or_number);

            fragmentContainer = ((FrameLayout)findViewById(R.id.fragment_container));

            companyFragment = SearchCompanyFragment.newInstance(keywords, "");
            AppUtils.replaceFragment(R.id.fragment_container, this, companyFragment);
        } else if (searchType == 2) {
            searchEditText.setHint("请输入产品关键字");
        } else if (searchType == 3) {
            searchEditText.setHint("请输入关键字搜索人脉");
        }
    }

    private void initViews() {
        tabLayout = ((TabLayout) findViewById(R.id.tab_fragment_title));
        backButton = ((ImageView) this.findViewById(R.id.title_left_iv));
        backButton.setOnClickListener(this);
        viewPager = ((ViewPager) findViewById(R.id.vp_fragment_pager));
        searchEditText = ((EditText) findViewById(R.id.tv_search_text));

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Empty text is not forwarded, so clearing the box leaves the fragment's last
                // results in place while afterTextChanged hides their container.
                if ((searchType == 1) && StringUtils.isNotEmpty(charSequence)) {
                    companyFragment.onKeywordChanged(charSequence.toString(), "", "");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (searchType == 1) {
                    if (StringUtils.isNotEmpty(editable.toString())) {
                        fragmentContainer.setVisibility(View.VISIBLE);
                    } else {
                        fragmentContainer.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Handles only the search IME action and returns true for it so the keyboard takes no
        // default action. Any other action returns false and is left to the system.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean flag = false;
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = searchEditText.getText().toString().trim();
                    Intent intent = new Intent();
                    if (StringUtils.isNotEmpty(keyWord)) {
                        // History is updated before leaving. For searchType 2 no activity is
                        // started, yet the screen still finishes.
                        historyFragment.onKeywordChanged(keyWord, "", "");
                        if (searchType == 1) {
                            intent.setClass(SearchByKeywordResultActivity.this, SearchAllTypeCompanyActivity.class);
                            intent.putExtra("keywords", keyWord);
                            startActivity(intent);
                        } else if (searchType == 3) {
                            intent.setClass(SearchByKeywordResultActivity.this, SearchAllTypeContantsActivity.class);
                            intent.putExtra("keywords", keyWord);
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        searchEditText.setError(getString(R.string.enter_search_content));
                    }
                    flag = true;
                }
                return flag;
            }
        });

        searchLayout = ((RelativeLayout) findViewById(R.id.rl_search_by_keyword_result));
        searchLayout.setOnClickListener(this);

        // fragments and tabTitles are parallel lists: index 0 is history and index 1 (if present)
        // is recently browsed, and the adapter pairs them by position.
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // 历史记录
        historyFragment = SearcHistoryFragment.newInstance(searchType, "");

        fragments.add(historyFragment);
        tabTitles.add(getString(R.string.search_by_keyword_history));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(0)));

        // Type 3 gets the history tab alone, so tabTitles.get(1) is only read when the second
        // title has just been added.
        if (searchType != 3) {
            // 最近浏览
            browseFragment = SearcLatelyBrowseFragment.newInstance(searchType, "");
            fragments.add(browseFragment);
            tabTitles.add(getString(R.string.search_by_keyword_browse));
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(1)));
        }

        tabAdapter = new SearchTabAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(tabAdapter);
        // setupWithViewPager repopulates the tab strip from the adapter, replacing the tabs added
        // manually above.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Results are handed to the company fragment for type 1 so that it can react to screens it
     * opened; other types only get the base handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (searchType == 1) {
            companyFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.rl_search_by_keyword_result:
                // Unlike the keyboard path, this text is not trimmed before the emptiness check
                // and navigation.
                String keyWord = searchEditText.getText().toString();
                if (StringUtils.isNotEmpty(keyWord)) {
                    historyFragment.onKeywordChanged(keyWord, "", "");
                    Intent intent = new Intent();
                    if (searchType == 1) {
                        intent.setClass(this, SearchAllTypeCompanyActivity.class);
                        intent.putExtra("keywords", keyWord);
                        startActivity(intent);
                    } else if (searchType == 3) {
                        intent.setClass(this, SearchAllTypeContantsActivity.class);
                        intent.putExtra("keywords", keyWord);
                        startActivity(intent);
                    }

                    finish();

                } else {
                    searchEditText.setError(getString(R.string.enter_search_content));
                }
                break;
        }
    }
}
