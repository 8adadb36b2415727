/*
 * Landing screen for either company search (iSearchKey 1, the default) or contact search
 * (iSearchKey 3). initViews shows the panels and picks the result fragment for the chosen type,
 * and taps then open the keyword, history, nearby, photo, product, industry or area screens. The
 * industry and area pickers report back through onActivityResult, which passes the choice as
 * intent extras to the matching all-type result screen. Taps are ignored while clickLocked is
 * true, and 800 ms after each resume a handler message sets it back to false.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tornerio.dialog.GetPhotoDialogFragment;
import com.tornerio.ui.fragment.SearchBaseFragment;
import com.tornerio.ui.fragment.SearchByCompanyFragment;
import com.tornerio.ui.fragment.SearchContactsFragment;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.UserInfoChecker;
import com.tornerio.utils.UserSession;
import com.tornerio.view.DampView;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;

public class SearchByCompanyOrProductOrContasctsActivity extends
		CommonBaseActivity implements View.OnClickListener {

	private SoleImageView headerImage2;

	private DampView dampView;

	// title 左侧的返回键 中间的检索文本
	private ImageView titleLeftIcon;
	private TextView  titleText;
	private Spinner productSpinner;

	private LinearLayout addProductLayout, nearbyCompanyLayout,
			takePictureLayout, industryScreenLayout, areaScreenLayout;

	// 拍照的图标以及文字
	private ImageView takePictureIcon, nearbyCompanyIcon;
	private TextView nearbyCompanyName, takePictureName;

	private TextView searchText;

	private GetPhotoDialogFragment photoDialog;

	/**
	 * SearchByCompanyFragment for type 1 or SearchContactsFragment for type 3; any other type
	 * leaves it null.
	 */
	private SearchBaseFragment fragment;

	/**
	 * Category label that openKeywordResult sends as the keywords extra.
	 */
	private String searchKeyword;

	// 1: 企业搜索 3: 人脉搜索
	private int searchType;

	/**
	 * 行业id
	 */
	private String midIndustryId;

	/**
	 * Kept together with midIndustryId to start the contact industry picker at the current choice.
	 */
	private String bigIndustryId;

	/**
	 * While true, onClick returns at once; message 12 on delayHandler sets it back to false.
	 */
	public boolean clickLocked = false;

	/**
	 * Acts only on message 12, which onResume posts with an 800 ms delay.
	 */
	private Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 12:
				clickLocked = false;
				break;
			default:
				break;
			}
		}
	};

	private void initViews() {

		dampView = (DampView) findViewById(R.id.dampview);

		titleLeftIcon = (ImageView) findViewById(R.id.title_left_iv);
		titleLeftIcon.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.title_mid_tv);

		nearbyCompanyLayout = (LinearLayout) findViewById(R.id.nearby_company_layout);
		industryScreenLayout = (LinearLayout) findViewById(R.id.industry_screen_layout);
		areaScreenLayout = (LinearLayout) findViewById(R.id.area_screen_layout);
		addProductLayout = (LinearLayout) findViewById(R.id.ll_add_product);
		takePictureLayout = (LinearLayout) findViewById(R.id.ll_take_picture);

		nearbyCompanyLayout.setOnClickListener(this);
		industryScreenLayout.setOnClickListener(this);
		areaScreenLayout.setOnClickListener(this);
		takePictureLayout.setOnClickListener(this);
		addProductLayout.setOnClickListener(this);

		photoDialog = new GetPhotoDialogFragment();
		photoDialog.setSelectType(10);

		// A chosen image goes to CropImgActivity along with the current search type.
		photoDialog.setListener(new GetPhotoDialogFragment.OnPhotoSelectedListener() {
			@Override
			public void onImageSelected(String path) {
				Intent cropIntent = new Intent();
				cropIntent.setClass(
						SearchByCompanyOrProductOrContasctsActivity.this,
						CropImgActivity.class);

				cropIntent.putExtra("imgPath", path);
				cropIntent.putExtra("iSearchKey", searchType);

				startActivity(cropIntent);
			}
		});

		takePictureIcon = (ImageView) findViewById(R.id.riv_take_picture);
		takePictureName = (TextView) findViewById(R.id.riv_take_picture_name);
		nearbyCompanyIcon = (ImageView) findViewById(R.id.nearby_company_iv);
		nearbyCompanyName = (TextView) findViewById(R.id.nearby_company_iv_name);

		productSpinner = (Spinner) findViewById(R.id.spinner_add_product_content);
		searchText = (TextView) findViewById(R.id.tv_search_text);
		headerImage2 = (SoleImageView) findViewById(R.id.search_layout_header_image);

		// Type 1 shows the nearby-company and photo entries, and type 3 shows the area entry. Any
		// other value leaves the layout as inflated, with no fragment.
		if (searchType == 1) {
			searchKeyword = "企业";
			titleText.setText(R.string.find_competive);
			productSpinner.setVisibility(View.GONE);
			fragment = new SearchByCompanyFragment();
			addProductLayout.setVisibility(View.GONE);
			nearbyCompanyLayout.setVisibility(View.VISIBLE);
			areaScreenLayout.setVisibility(View.GONE);
			takePictureLayout.setVisibility(View.VISIBLE);
			industryScreenLayout.setVisibility(View.GONE);
			searchText.setText(R.string.please_enter_name_or_number);
		} else if (searchType == 3) {
			searchKeyword = "人脉";
			searchText.setText("请输入人名/公司名等关键字");
			titleText.setText(R.string.bus_contascts);
			productSpinner.setVisibility(View.GONE);
			fragment = new SearchContactsFragment();
			nearbyCompanyLayout.setVisibility(View.GONE);
			areaScreenLayout.setVisibility(View.VISIBLE);
			addProductLayout.setVisibility(View.GONE);

		}

		searchText.setOnClickListener(this);

		AppUtils.replaceFragment(R.id.fragment_container, this, fragment);
	}

	/**
	 * Opens the keyword result screen with the category label and the search type.
	 */
	private void openKeywordResult(String keyWords) {
		Intent i = new Intent();
		i.setClass(this, SearchByKeywordResultActivity.class);
		i.putExtra("keywords", searchKeyword);
		i.putExtra("iSearchKey", searchType);
		startActivity(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handled by result code: 6666 for an industry choice and 8888 for an area choice, from
		// whichever picker sent it.
		switch (resultCode) {
		case 6666:
			Intent intent = new Intent();

			String name = data.getStringExtra("MidIndustryName");
			String id = data.getStringExtra("MidIndustryID");
			String bid = data.getStringExtra("BigIndustryId");

			midIndustryId = id;
			bigIndustryId = bid;

			// Names longer than four characters are cut to their first four before being passed
			// on.
			if (name.length() > 4) {
				name = name.substring(0, 4);
			}
			// Company search gets only the industry id. Contact search also gets the shortened
			// name and the big-industry id, under the extra names SearchAllTypeContantsActivity
			// reads in onCreate.
			if (searchType == 1) {
				intent.setClass(this, SearchAllTypeCompanyActivity.class);
				intent.putExtra("IndustryId", midIndustryId);
			} else if (searchType == 3) {
				intent.setClass(this, SearchAllTypeContantsActivity.class);
				intent.putExtra("IndustryName", name);
				intent.putExtra("IndustryId", midIndustryId);
				intent.putExtra("BigIndustryId", bigIndustryId);
			}
			startActivity(intent);
			break;
		case 8888:
			String area = data.getStringExtra("AreaName");
			String areaId = data.getStringExtra("AreaID");

			// 全国 is passed on as an empty area name and id, which the contacts screen treats as no
			// area filter.
			if ("全国".equals(area)) {
				area = "";
				areaId = "";
			}

			// Area results always open the contacts result screen, whatever the search type.
			Intent intent2 = new Intent(this, SearchAllTypeContantsActivity.class);
			intent2.putExtra("areaName", area);
			intent2.putExtra("AreaId", areaId);

			startActivity(intent2);
			break;
		}
	}

	@Override
	public void onClick(View v) {

		if (clickLocked) {
			return;
		}

		switch (v.getId()) {
		case R.id.title_left_iv:
			finish();
			break;
		case R.id.tv_search_text:
			// Contact search opens its history screen, and company search goes straight to keyword
			// results.
			if (searchType == 3) {
				startActivity(new Intent(
						SearchByCompanyOrProductOrContasctsActivity.this,
						ContactHistoryActivity.class));
			} else {
				openKeywordResult(searchText.getText().toString().trim());
			}
			break;
		case R.id.ll_take_picture:
			// Photo search needs a logged-in user for both supported types.
			if (!MChatApplication.getInstance().isLogin
					&& (searchType == 1 || searchType == 3)) {
				AppUtils.showDefaultLoginDialog(SearchByCompanyOrProductOrContasctsActivity.this);
				return;
			}
			AppUtils.showPhotoDialog(this, photoDialog);
			break;
		case R.id.ll_add_product:
			if (!MChatApplication.getInstance().isLogin) {
				AppUtils.showDefaultLoginDialog(SearchByCompanyOrProductOrContasctsActivity.this);
			} else {
				// Publishing a product also needs a complete profile; the static isFromPublish
				// flag is set before the category screen opens.
				if (UserInfoChecker.getInstance().isProfileIncomplete()) {
					AppUtils.showCompleteProfileDialog(
							SearchByCompanyOrProductOrContasctsActivity.this,
							"请先完善资料");
				} else {
					ProductAttributesActivity.isFromPublish = true;
					startActivity(new Intent(
							SearchByCompanyOrProductOrContasctsActivity.this,
							ProductCategoryActivity.class));
				}
			}

			break;
		case R.id.nearby_company_layout:
			Intent nearIntent = new Intent(this,
					NearbyCompaniesActivity.class);
			nearIntent.putExtra("iSearchKey", searchType);
			startActivity(nearIntent);
			break;
		case R.id.industry_screen_layout:
			// Company search uses SkyEyeIndustyActivity, and contact search uses MyMultiActivity
			// started at the current industry ids. Both pass request code 7777, which
			// onActivityResult does not check.
			if (searchType == 1) {
				startActivityForResult(new Intent(this,
						SkyEyeIndustyActivity.class), 7777);
			} else {
				Intent industryIntent = new Intent(this,
						MyMultiActivity.class);
				industryIntent.putExtra("BigIndustryId", bigIndustryId);
				industryIntent.putExtra("MidIndustryId", midIndustryId);
				startActivityForResult(industryIntent, 7777);
			}
			break;
		case R.id.area_screen_layout:
			Intent areaIntent = new Intent(this, City_ListView_Activity.class);
			// Company search also sends from=0; the picker is given the session city, or an empty
			// name when there is none.
			if (searchType == 1) {
				areaIntent.putExtra("from", 0);
			}
			areaIntent
					.putExtra("areaName",
							UserSession.getInstance().city == null ? ""
									: UserSession.getInstance().city);
			startActivityForResult(areaIntent, 0);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_by_compay_or_product_layout);
		// A missing iSearchKey defaults to company search.
		searchType = getIntent().getIntExtra("iSearchKey", 1);
		initViews();

		AppUtils.replaceFragment(R.id.fragment_container, this, fragment);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clears clickLocked 800 ms after each resume.
		delayHandler.sendEmptyMessageDelayed(12, 800);

		// post queues this behind the current message, so the scroll to the top and the focus move
		// to the title run once resume has finished.
		delayHandler.post(new Runnable() {
			@Override
			public void run() {
				dampView.fullScroll(View.FOCUS_UP);
				titleText.setFocusable(true);
				titleText.setFocusableInTouchMode(true);
				titleText.requestFocus();
			}
		});
	}
}
