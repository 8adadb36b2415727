/*
 * Hosts a keyword search screen that runs in one of two modes, chosen by the boolean intent extra
 * isSkipNewSearch. In skip mode, the integer extra iSearchKey picks a result fragment, and each
 * search forwards the keyword to it through onKeywordChanged. Otherwise, a
 * SearchByKeyFirstFragment is built from the caller's extras, and searches call its doSearch with
 * a type code derived from the from extra. Every text change strips punctuation from the input. A
 * keyword picked in a fragment is returned to the caller as the activity result. The activity
 * registers itself with MChatApplication on creation and unregisters on destruction.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.ui.fragment.SearchBaseFragment;
import com.tornerio.ui.fragment.SearchByKeyFirstFragment;
import com.tornerio.ui.fragment.SearchByKeyGoodFragment;
import com.tornerio.ui.fragment.SearchByKeyOrderFragment;
import com.tornerio.ui.fragment.SearchByKeyProductFragment;
import com.tornerio.ui.fragment.SearchByKeyWshopFragment;
import com.tornerio.utils.AppUtils;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

public class SearchByKeyWords extends CommonBaseActivity implements View.OnClickListener,
        SearchByKeyFirstFragment.OnFragmentInteractionListener,
        SearchByKeyProductFragment.OnFragmentInteractionListener, SearchByKeyWshopFragment.WshopFragmentKeywordListener {

    /**
     * 返回
     */
    private ImageView backImageView;
    /**
     * 搜索
     */
    private TextView searchButton;
    /**
     * 搜索词
     */
    private EditText keywordEditText;
    /**
     * 当前搜索类型
     */
    private int searchType;
    /**
     * 偏好设置
     */
    private SharedPreferences preferences;
    /**
     * 偏好设置编辑器
     */
    private SharedPreferences.Editor preferencesEditor;
    /**
     * 首页搜索
     */
    private SearchByKeyFirstFragment firstFragment;
    /**
     * Caller-supplied mode read only outside skip mode; it picks the hint and the search code,
     * e.g. from 1 sends "100" and from 3 sends "9", and it stays 0 in skip mode.
     */
    private int from = 0;
    private TextView backNameView;
    /**
     * 是否为邀请入群
     */
    private boolean isInvite;
    /**
     * 群组名称
     */
    private String groupName;
    /**
     * 是否为引导
     */
    private boolean isGuiding;
    /**
     * 群组ID
     */
    private String groupId;
    /**
     * 是否跳转新的搜索
     */
    private boolean isSkipNewSearch;
    /**
     * 基础搜索
     */
    private SearchBaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with removeActivity in onDestroy so the application-wide activity list does not
        // keep a destroyed screen.
        MChatApplication.addActivity(this);

        setContentView(R.layout.search_by_keywrods_main_layout);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
        backImageView = (ImageView) this.findViewById(R.id.imageView_back);
        backImageView.setOnClickListener(this);

        // Must be read before the views are configured, because it decides which branch below sets
        // the hint and the fragment.
        isSkipNewSearch = getIntent().getBooleanExtra("isSkipNewSearch", false);
        backNameView = (TextView) this.findViewById(R.id.back_name);
        searchButton = (TextView) this.findViewById(R.id.search_by_keywords_main_layout_Btn);
        searchButton.setOnClickListener(this);
        keywordEditText = (EditText) this.findViewById(R.id.search_by_keywords_main_layout_text);

        if (isSkipNewSearch) {
            searchType = getIntent().getIntExtra("iSearchKey", 0);
            backNameView.setText(getString(R.string.src_descr_find));
            // Types 3 and 4 share the product fragment; the type itself is passed on so the
            // fragment can tell them apart.
            if ((searchType == 3) || (searchType == 4)) {
                keywordEditText.setHint("请输入产品名称");
                currentFragment = SearchByKeyProductFragment.newInstance(searchType, "");
            } else if (searchType == 7) {
                keywordEditText.setHint("请输入商品名称");
                currentFragment = SearchByKeyGoodFragment.newInstance("", "");
            } else if (searchType == 8) {
                keywordEditText.setHint(R.string.search_hite);
                currentFragment = SearchByKeyOrderFragment.newInstance("", "");
            } else if (searchType == 5) {
                currentFragment = SearchByKeyWshopFragment.newInstance(searchType, "");
            }
            AppUtils.replaceFragment(R.id.fragment_container, this, currentFragment);
        } else {
            // These extras are only read in this branch; in skip mode the fields keep their
            // defaults (false, null, 0).
            from = getIntent().getIntExtra("from", 0);
            isInvite = getIntent().getBooleanExtra("invite", false);
            groupName = getIntent().getStringExtra("groupName");
            isGuiding = getIntent().getBooleanExtra("isGuiding", false);
            groupId = getIntent().getStringExtra("groupId");
            String fromDetail = getIntent().getStringExtra("FromDetail");

            backNameView.setText(getString(R.string.src_descr_find));

            if (from == 1) {
                backNameView.setText("资源搜索");
                keywordEditText.setHint(R.string.search_bykey);
            } else if (from == 2) {
                keywordEditText.setHint(R.string.search_industry_contacts);
            } else if (from == 3) {
                keywordEditText.setHint(R.string.search_hite_notice);
            }
            if ("HomeFragment".equals(fromDetail)) {
                keywordEditText.setHint(R.string.search_product_store_person);
            }
            keywordEditText.setHint(R.string.search_hite_notice);
            // firstFragment is created only here, so every later doSearch call depends on the
            // activity having started outside skip mode.
            firstFragment = SearchByKeyFirstFragment.newInstance(
                    from, isInvite, groupName, isGuiding, groupId);
            AppUtils.replaceFragment(R.id.fragment_container, this, firstFragment);
        }

        // TextWatcher监听输入内容改变
        keywordEditText.addTextChangedListener(new TextWatcher() {
            // Cleans the text after each change. Writing the cleaned text back with setText fires
            // this listener again, but on that pass the text already matches and no further
            // setText happens. The cursor is then moved to the end because replacing the text
            // would otherwise reset it.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tempSharedpreferences = keywordEditText.getText().toString();
                String tempSharedpreferencesWrite = AppUtils.removePunctuation(tempSharedpreferences);
                if (!tempSharedpreferences.equals(tempSharedpreferencesWrite)) {
                    keywordEditText.setText(tempSharedpreferencesWrite);
                }
                keywordEditText.setSelection(keywordEditText.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Back finishes the screen; the search button routes the current text according to the mode
     * chosen in onCreate.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.search_by_keywords_main_layout_Btn:
                String sString = keywordEditText.getText().toString();
                if (!isSkipNewSearch) {
                    // An empty keyword shows a toast unless from is 2. A non-empty keyword with
                    // from 2 matches none of the branches, so no search runs.
                    if (!"".equals(sString)) {
                        if (from == 0) {
                            firstFragment.doSearch(sString, "0");
                        } else if (from == 1) {
                            firstFragment.doSearch(sString, "100");
                        } else if (from == 3) {
                            firstFragment.doSearch(sString, "9");
                        }
                    } else if (from != 2) {
                        Toast.makeText(this, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Each type forwards the raw keyword with two empty extra arguments. Only type
                    // 7 also hides the soft keyboard afterwards.
                    if (searchType == 1 && currentFragment != null) {
                        currentFragment.onKeywordChanged(sString, "", "");
                    } else if (searchType == 7) {
                        currentFragment.onKeywordChanged(sString, "", "");

                        hideKeyboard();
                    } else if (searchType == 8) {
                        currentFragment.onKeywordChanged(sString, "", "");
                    } else if ((searchType == 3) || (searchType == 4)) {
                        currentFragment.onKeywordChanged(sString, "", "");
                    } else if (searchType == 5) {
                        currentFragment.onKeywordChanged(sString, "", "");
                    }
                }

                break;
        }
    }

    /**
     * Asks the input method manager whether it is active before hiding the keyboard through the
     * focused view's window token.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        boolean isOpen = inputMethodManager.isActive();
        if (isOpen) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Intercepts Enter and Search keys anywhere in the window and returns true, so the EditText
     * never receives them. The keyboard is hidden first, and a non-empty keyword is then searched
     * with the same from-based code as the button, except that from 2 maps to "0" here.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏软键盘
            boolean isOpen = inputMethodManager.isActive();
            if (isOpen) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            String sString = keywordEditText.getText().toString();
            // firstFragment is only created when not skipping to the new search
            if (StringUtils.isNotEmpty(sString) && firstFragment != null) {
                firstFragment.doSearch(sString, from == 1 ? "100" : (from == 3 ? "9" : "0"));
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Called by a fragment when a keyword is chosen; the keyword travels back under the "keywords"
     * extra with RESULT_OK, and the screen closes.
     */
    @Override
    public void onKeywordSelected(String keywords) {
        Intent intent = new Intent();
        intent.putExtra("keywords", keywords);
        setResult(RESULT_OK, intent);

        finish();
    }


    /**
     * Unregisters before the base class tears the activity down, mirroring the registration in
     * onCreate.
     */
    @Override
    protected void onDestroy() {

        MChatApplication.removeActivity(this);

        super.onDestroy();
    }
}
