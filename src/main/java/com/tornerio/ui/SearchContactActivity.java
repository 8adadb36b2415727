/*
 * Collects a contact search keyword and returns it to the calling screen as an activity result. As
 * the user types, a text watcher copies the text into a tappable bottom search row and shows or
 * hides that row and the clear icon together. Both the keyboard's search action and a tap on the
 * row put the text under "request", set "request_str" to "1", set RESULT_OK and close the screen.
 * Empty input only shows a toast.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

/**
 * 联系人搜索输入页面，把输入的关键字作为结果返回给调用方。
 */
public class SearchContactActivity extends CommonBaseActivity implements
		View.OnClickListener {
	private EditText searchEditText;
	private TextView boomSearchText;
	private LinearLayout boomSearchLayout;

	private void initViews() {
		searchEditText = (EditText) findViewById(R.id.search_top_layout);
		searchEditText.setFocusable(true);
		searchEditText.setFocusableInTouchMode(true);
		boomSearchText = (TextView) findViewById(R.id.search_boom_text);
		boomSearchLayout = (LinearLayout) findViewById(R.id.boom_search_layout);
		boomSearchLayout.setOnClickListener(this);
		findViewById(R.id.search_account_clear_iv).setOnClickListener(this);
		findViewById(R.id.imagview_bick).setOnClickListener(this);
		
		// The clear icon and the bottom row are shown or hidden together, based only on whether
		// the field currently holds any text.
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (StringUtils.isEmpty(s.toString())) {
					findViewById(R.id.search_account_clear_iv).setVisibility(
							View.GONE);
					boomSearchLayout.setVisibility(View.GONE);
				} else {
					findViewById(R.id.search_account_clear_iv).setVisibility(
							View.VISIBLE);
					boomSearchLayout.setVisibility(View.VISIBLE);
					// The row repeats the whole current text on every change, so typing "ab" shows
					// "a" and then "ab".
					boomSearchText.setText(s.toString());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		searchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the search IME action is handled, and any other action is ignored.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {

							if (StringUtils.isNotEmpty(v.getText().toString())) {
								Intent intent = new Intent();
								intent.putExtra("request", v.getText()
										.toString());
								 intent.putExtra("request_str", "1");
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								Toast.makeText(SearchContactActivity.this,
										"请输入要搜索的内容", Toast.LENGTH_SHORT).show();
							}
						}
						// Returning false even after handling the action leaves the event
						// unconsumed, so the system can still run its default handling.
						return false;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This builds the same result as the keyboard search path, so keep the extras keys and
		// flags in the two places identical.
		case R.id.boom_search_layout: {
			Intent intent = new Intent();
			if (StringUtils.isNotEmpty(searchEditText.getText().toString())) {
				intent.putExtra("request", searchEditText.getText().toString());
				intent.putExtra("request_str", "1");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(SearchContactActivity.this, "请输入要搜索的内容",
						Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case R.id.search_account_clear_iv:
			// setText("") also triggers onTextChanged, which hides these same views, so the
			// explicit hiding below repeats that work.
			searchEditText.setText("");
			findViewById(R.id.search_account_clear_iv).setVisibility(View.GONE);
			boomSearchLayout.setVisibility(View.GONE);
			break;
		// Back finishes without calling setResult, so the caller receives the default
		// RESULT_CANCELED with no data.
		case R.id.imagview_bick:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_contact_layout);
		// initViews looks up views by id, so it has to run after setContentView.
		initViews();
	}
}
