/*
 * Shows a search result screen whose title is built from the "keywords" extra. When the
 * "fromActivity" extra is "1", the fragment container is filled with a ProductIndustyFragment
 * built from the "bigIndustryId" extra and the keywords. Any other fromActivity value leaves the
 * container empty. The back icon closes the screen.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornerio.ui.fragment.ProductIndustyFragment;
import com.tornerio.utils.AppUtils;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

public class SearchResultActivity extends CommonBaseActivity implements
		View.OnClickListener {

	private ImageView backIcon;
	private TextView titleText;
	private String fromActivity;
	private String keywords;

	private int bigIndustryId;
	private int midIndustryId;
	private ProductIndustyFragment productFragment;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);

		Intent intent = getIntent();
		fromActivity = intent.getStringExtra("fromActivity");

		backIcon = (ImageView) findViewById(R.id.title_left_iv);
		backIcon.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title_mid_tv);
		keywords = getIntent().getStringExtra("keywords");
		// The keywords are inserted as the format argument of the search_keyword string resource.
		titleText.setText(getString(R.string.search_keyword, keywords));
		// equals is called on the extra's value, so the launching intent has to supply
		// "fromActivity".
		if (fromActivity.equals("1")) {
			// Both ids default to 0 when the extra is absent. Only bigIndustryId is passed to the
			// fragment.
			bigIndustryId = getIntent().getIntExtra("bigIndustryId", 0);
			midIndustryId = getIntent().getIntExtra("midIndustryId", 0);
			productFragment = ProductIndustyFragment.newInstance(
					bigIndustryId, keywords);
			AppUtils.replaceFragment(R.id.fragment_container, this,
					productFragment);
		} else if (fromActivity.equals("2")) {

		}

	}
}
