/*
 * Lets the user choose a three-level product industry (big, mid, small) from a keyword search. The
 * chosen industry is then either saved to the server or passed on to a product attributes screen.
 * A ready-made list in the "mlist" extra is shown directly. Otherwise a non-empty "keysearch"
 * keyword starts a search request, and the JSON "Rows" array of the reply fills the list. Tapping
 * a row copies its six id and name values into fields that both exit paths read. The confirm
 * button needs a big industry id, then either posts the selection or forwards everything to
 * ProductAttributesActivity.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tornerio.adapter.IndustryListAdapter;
import com.tornerio.bean.ProductIndustry;
import com.tornerio.bean.response.ChamberCommerceRow;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppState;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.SerializableMap;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.db.UserDetailDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按关键字搜索并选择商品所属行业的页面
 */
public class SearchProductActivity extends CommonBaseActivity implements
		View.OnClickListener {

	private EditText searchEditText;
	private ListView resultListView;
	/**
	 * Never read here. It is only passed on unchanged under "Groups" to the attributes screen.
	 */
	private ArrayList<ChamberCommerceRow> groups;
	/**
	 * Backs the list adapter. It is replaced by the intent extra, or by a new list after each
	 * successful search.
	 */
	private ArrayList<ProductIndustry> mlist = new ArrayList<ProductIndustry>();

	// 大行业
	private String bigIndustryId;

	/**
	 * All six industry id and name fields are set together from the tapped row and stay null until
	 * a row is tapped. The confirm button checks only bigIndustryId.
	 */
	private String bigIndustryName;

	// 中行业
	private String midIndustryId;
	private String midIndustryName;

	// 小行业
	private String smallIndustryId;
	private String smallIndustryName;
	private TextView titleText;
	private TextView searchBtn;
	private ImageView backIcon;

	private IndustryListAdapter adapter;
	private Button enterButton;
	/**
	 * Starts as the "keysearch" extra. A tap on the search button replaces it with the trimmed
	 * text from the search box.
	 */
	private String keyword;
	private LoadingDialog3 loadingDialog;

	private ArrayList<ProductIndustry> pds;

	/**
	 * Attribute data passed in by the caller. When map or its inner map is null, confirming saves
	 * the industry directly instead of opening the attributes screen.
	 */
	private SerializableMap map;
	private SerializableMap map1;

	private void initViews() {
		Intent intent = getIntent();
		keyword = intent.getStringExtra("keysearch");
		Bundle bundle = intent.getExtras();
		// Extras are cast without any type check, so the caller must put values of these exact
		// types under these keys.
		mlist = (ArrayList<ProductIndustry>) bundle.get("mlist");
		map = (SerializableMap) bundle.get("map");
		map1 = (SerializableMap) bundle.get("map1");
		groups = (ArrayList<ChamberCommerceRow>) bundle.get("Groups");

		titleText = (TextView) findViewById(R.id.title_mid_tv);
		titleText.setText(getResources().getString(R.string.product_title));
		backIcon = (ImageView) findViewById(R.id.title_left_iv);
		backIcon.setOnClickListener(this);
		enterButton = (Button) findViewById(R.id.enterbt);
		enterButton.setVisibility(View.VISIBLE);
		enterButton.setOnClickListener(this);
		searchEditText = (EditText) findViewById(R.id.productSearchText);
		searchBtn = (TextView) findViewById(R.id.ProductSearchBtn);
		searchBtn.setOnClickListener(this);
		loadingDialog = new LoadingDialog3(this);
		resultListView = (ListView) findViewById(R.id.my_search_listview);
		// A passed-in list takes priority. The keyword is searched only when no non-empty list
		// arrived.
		if (mlist != null && mlist.size() > 0) {
			resultListView.setVisibility(View.VISIBLE);
			adapter = new IndustryListAdapter(SearchProductActivity.this, mlist);
			resultListView.setAdapter(adapter);
		} else if (StringUtils.isNotEmpty(keyword)) {
			startSearch();
		}

		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This local variable hides the mlist field. It holds only the single tapped item.
				ProductIndustry mlist = (ProductIndustry) parent
						.getItemAtPosition(position);
				bigIndustryId = mlist.getBigIndustryId();
				bigIndustryName = mlist.getBigIndustryName();
				midIndustryId = mlist.getMidIndustryId();
				midIndustryName = mlist.getMidIndustryName();
				smallIndustryId = mlist.getSmallIndustryId();
				smallIndustryName = mlist.getSmallIndustryName();
				adapter.setSelectedPosition(position);

			}
		});
	}

	private void startSearch() {
		// The dialog is shown before the request starts. Both the result and the error callbacks
		// in fetchData dismiss it.
		loadingDialog.show();
		fetchData();
	}

	private void submitIndustry(Map<String, String> map, String URL) {
		HttpManager.getInstance().postForm(URL, map, this,
				new ResponseCallback() {

					@Override
					public void onSuccess(Object data) {
						onResult((String) data);
					}

					public void onResult(String result) {
						// Only a reply exactly equal to the string "1" counts as success. Any
						// other body shows the failure toast.
						if ("1".equals(result)) {
							// 更新本地缓存

							Toast.makeText(SearchProductActivity.this, "修改成功",
									Toast.LENGTH_SHORT).show();
							// The in-memory session and the stored current user record both
							// receive the same six values, and the record is written back through
							// insert.
							UserSession.getInstance().bigIndustryId = bigIndustryId;
							UserSession.getInstance().bigIndustryName = bigIndustryName;
							UserSession.getInstance().midIndustryId = midIndustryId;
							UserSession.getInstance().midIndustryName = midIndustryName;
							UserSession.getInstance().smallIndustryId = smallIndustryId;
							UserSession.getInstance().smallIndustryName = smallIndustryName;

							UserDetail userdetail = UserDetailDBManager
									.getManager().getCurrentUser();
							if (userdetail != null) {
								userdetail.BigIndustryId = bigIndustryId;
								userdetail.BigIndustryName = bigIndustryName;
								userdetail.MidIndustryId = midIndustryId;
								userdetail.MidIndustryName = midIndustryName;
								userdetail.SmallIndustryId = smallIndustryId;
								userdetail.SmallIndustryName = smallIndustryName;
								UserDetailDBManager.getManager().insert(
										userdetail);
							}
							// The screen closes only on success. After a failure it stays open so
							// the user can submit again.
							finish();

						} else {
							Toast.makeText(SearchProductActivity.this, "修改失败",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onError() {

					}
				});
	}

	/**
	 * 按关键字搜索行业数据
	 */

	private void fetchData() {
		// The keyword goes through the single-argument URLEncoder.encode, so "a b" is sent as
		// "a+b". The customer id and UserKey are appended as they are, without encoding.
		String url = ApiUrls.searchIndustryUrl + "key="
				+ URLEncoder.encode(keyword) + "&UserCustomerId="
				+ UserSession.getInstance().userCustomerId + "&" + "UserKey="
				+ MChatApplication.getInstance().UserKey;
		HttpManager.getInstance().get(url, new ResponseCallback() {
			@Override
			public void onSuccess(Object data) {
				onResult((String) data);
			}

			@Override
			public void onError() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(SearchProductActivity.this,
						R.string.connect_timeout_text, Toast.LENGTH_SHORT)
						.show();
			}

			public void onResult(String result) {
				// The dialog is closed here on a result; the error callback also closes it and
				// shows a toast.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// A null or empty body leaves the current list and its visibility as they were.
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jresult = new JSONObject(result);
						String rows = jresult.optString("Rows");

						List<ProductIndustry> indtusryList = JSON.parseArray(
								rows, ProductIndustry.class);
						// A new list is built on each reply, and a new adapter is set on it, so
						// results from an earlier search are not merged in.
						mlist = new ArrayList<ProductIndustry>();
						pds = new ArrayList<ProductIndustry>();

						pds = (ArrayList<ProductIndustry>) indtusryList;
						// When parsing yields null or no rows, the list is hidden and the "no
						// results" text is shown.
						if (pds != null && pds.size() > 0) {
							resultListView.setVisibility(View.VISIBLE);
							findViewById(R.id.no_txt).setVisibility(View.GONE);
							mlist.addAll(pds);

							adapter = new IndustryListAdapter(
									SearchProductActivity.this, mlist);
							resultListView.setAdapter(adapter);

						} else {
							resultListView.setVisibility(View.GONE);
							findViewById(R.id.no_txt).setVisibility(View.VISIBLE);
						}

					} catch (JSONException e) {
						// Malformed JSON is only printed to the log. The dialog has already been
						// dismissed and the list stays hidden.
						e.printStackTrace();
					}

				}
			}
		});
	}

	private void saveIndustry() {
		// AppState.requestParams is written into directly, not copied. Any entries already in that
		// shared map are posted along with these.
		Map<String, String> map = AppState.requestParams;
		map.put("UserCustomerId", UserSession.getInstance().userCustomerId);
		map.put("BigIndustryId", bigIndustryId);
		map.put("BigIndustryName", bigIndustryName);
		map.put("MidIndustryId", midIndustryId);
		map.put("MidIndustryName", midIndustryName);
		map.put("SmallIndustryId", smallIndustryId);
		map.put("SmallIndustryName", smallIndustryName);
		map.put("AccountID", UserSession.getInstance().accountId);
		map.put("UserKey", MChatApplication.getInstance().UserKey);

		AppState.requestParams = map;
		submitIndustry(map, ApiUrls.updateIndustryUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			AppUtils.hideKeyboard(this, searchEditText);
			finish();
			break;
		case R.id.enterbt:

			AppUtils.hideKeyboard(this, searchEditText);
			Intent intent = new Intent();
			// The selection goes out under these exact keys. The mid id uses "SubIndustryId" and
			// the small id uses lower-case "smallIndustryId".
			intent.putExtra("BigIndustryId", bigIndustryId);
			intent.putExtra("BigIndustryName", bigIndustryName);
			intent.putExtra("SubIndustryId", midIndustryId);
			intent.putExtra("MidIndustryName", midIndustryName);
			intent.putExtra("smallIndustryId", smallIndustryId);
			intent.putExtra("SmallIndustryName", smallIndustryName);
			// This check blocks the action when bigIndustryId is null or empty, which means no row
			// has been tapped yet.
			if (!StringUtils.isNotEmpty(bigIndustryId)) {
				Toast.makeText(this,
						getResources().getString(R.string.text24),
						Toast.LENGTH_SHORT).show();
				break;
			}

			// 没有商品属性数据时直接保存行业，否则进入商品属性页面
			if (map == null || map.getMap() == null) {
				saveIndustry();
				break;
				
			} else {
				// The maps and groups are forwarded unchanged. This screen stays open underneath
				// the attributes screen.
				Bundle bundle = new Bundle();
				bundle.putSerializable("map", map);
				bundle.putSerializable("map1", map1);
				bundle.putSerializable("Groups", groups);
				intent.putExtras(bundle);
				intent.setClass(this, ProductAttributesActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ProductSearchBtn:
			Logger.info("msg", ">>>>>>>>>>>>>==product==");
			// The list is hidden first. It only reappears when a search reply contains rows.
			resultListView.setVisibility(View.GONE);
			if (StringUtils.isNotEmpty(searchEditText.getText().toString()
					.trim())) {
				if (mlist != null && mlist.size() > 0) {
					// Clearing the list and notifying the adapter empties the old rows before the
					// new request is sent.
					mlist.clear();
				}
				keyword = searchEditText.getText().toString().trim();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				startSearch();

			} else {

				Toast.makeText(this,
						getResources().getString(R.string.enter_search_content),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchproduct_activity);

		// The activity registers itself with the application here, and onDestroy removes it, so
		// keep the two calls paired.
		MChatApplication.addActivity(this);
		initViews();

	}

	@Override
	protected void onDestroy() {
		MChatApplication.removeActivity(this);
		super.onDestroy();
	}
}
