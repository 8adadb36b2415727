/*
 * Searches nearby companies with the AMap POI search service and lists them in a recycler view. A
 * search starts on every non-empty text change, on the keyboard's search action, and on a tap of
 * the search layout. Each search builds a new query and PoiSearch, bounded around the LatLonPoint
 * from the intent when one was passed. Results arrive asynchronously in onPoiSearched, which
 * refills the shared item list and notifies the adapter. Tapping an item either shows a login
 * dialog or packs the POI into a JSON company description for SearchCompanyInfomationActivity.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.tornerio.adapter.NearbyCompanyAdapter;
import com.tornerio.utils.AppUtils;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchByMapKeywordResultActivity extends CommonBaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener
{
	
	private ImageView backButton; 		    // 头部返回按钮
	private EditText searchEditText;		// 搜索词
	private RelativeLayout searchLayout;    // 搜索
	/**
	 * Only type 6 changes anything here (the hint); the default when the extra is missing is 1.
	 */
	private int searchType; 				// 当前搜索类型
	// 关于公司
	private SoleRecyclerView recyclerView;
	/**
	 * Same list instance handed to the adapter; onPoiSearched refills it in place with clear and
	 * addAll, then notifies.
	 */
	private ArrayList<PoiItem> poiItems;
	/**
	 * Always the most recent query, so onPoiSearched can tell a current reply from an older one.
	 */
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	/**
	 * Only ever set to 0, so each search requests the first page of 20 results.
	 */
	private int pageNum = 0; // 第一页默认从0开始
	private NearbyCompanyAdapter adapter;
	private LatLonPoint location;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_search_by_map_keyword_result);
		
		searchType = this.getIntent().getIntExtra("iSearchKey", 1);
		// May be null when the caller sends no point; searches then run without a distance bound.
		location = this.getIntent().getParcelableExtra("LatLonPoint");
		pageNum = 0;
		initViews();
		if (searchType == 6)
		{
			searchEditText.setHint(R.string.tingli);
		}
	}
	private void initViews()
	{
		backButton = ((ImageView)this.findViewById(R.id.title_left_iv));
		backButton.setOnClickListener(this);

		recyclerView = ((SoleRecyclerView)this.findViewById(R.id.nearby_company_recyclerview));

		poiItems = new ArrayList<PoiItem>();
		adapter = new NearbyCompanyAdapter(this,
				R.layout.item_nearby_companies_layout, poiItems,itemClickListener);
		recyclerView.setAdapter(adapter);

		searchEditText = (EditText)this.findViewById(R.id.tv_search_text);
		
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count)
			{
				
				if (StringUtils.isNotEmpty(charSequence))
				{
					// Starts a fresh asynchronous search on every keystroke, so results can arrive
					// out of order; onPoiSearched ignores replies for an older query.
					searchPoi(charSequence.toString(), "", location);
				}
				
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				boolean flag = false;
				if (i == EditorInfo.IME_ACTION_SEARCH)
				{
					AppUtils.hideKeyboard(SearchByMapKeywordResultActivity.this, searchEditText);
					String keyWord = searchEditText.getText().toString().trim();
					if (StringUtils.isNotEmpty(keyWord))
					{
						searchPoi(keyWord, "", location);
					}
					else
					{
						searchEditText.setError(getString(R.string.enter_search_content));
					}
					flag = true;
				}
				return flag;
			}
		});

		searchLayout = ((RelativeLayout)this.findViewById(R.id.rl_search_by_keyword_result));
		searchLayout.setOnClickListener(this);
	}

	/**
	 * Builds a query restricted to the company category with 20 results per page. When a location
	 * is known, the search is limited to a 5000-metre circle around it. The call returns
	 * immediately, and the reply comes back to this activity through onPoiSearched.
	 */
	protected void searchPoi(String keyWord, String city, LatLonPoint location) {
		query = new PoiSearch.Query(keyWord, "公司企业", "");
		query.setPageSize(20); // 每页几条
		query.setPageNum(pageNum);// 第一页从0开始
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		if (location != null)
		{
			poiSearch.setBound(new PoiSearch.SearchBound(location,5000, true));// 设置周边搜索的中心点以及区域
		}
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_left_iv:
			finish();
			break;
		case R.id.rl_search_by_keyword_result:
			// The keyboard is hidden before searching, and the text is used untrimmed, unlike the
			// keyboard search action.
			AppUtils.hideKeyboard(this, searchEditText);
			String keyWord = searchEditText.getText().toString();
			if (StringUtils.isNotEmpty(keyWord))
			{
				searchPoi(keyWord, "", location);
			}
			else
			{
				searchEditText.setError(getString(R.string.enter_search_content));
			}
			break;
		}
	}

	/**
	 * Requires a login before opening details. The clicked view's tag must hold an Integer index
	 * into poiItems.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View paramAnonymousView)
		{
			if(!MChatApplication.getInstance().isLogin){
				AppUtils.showDefaultLoginDialog(SearchByMapKeywordResultActivity.this);
			}else {
				int index = (Integer) paramAnonymousView.getTag();
				PoiItem item = poiItems.get(index);
				Intent intent = new Intent();
				// Maps POI fields onto company keys: address from the snippet, phone, and name
				// from the title. Legal person and company ID are left as empty strings, and the
				// background image is a fixed path under FILE_BASE.
				JSONObject object = new JSONObject();
				try {
					object.put("CompanyAddress", item.getSnippet());
					object.put("MobilePhone", item.getTel());
					object.put("LegalPersonName", "");
					object.put("CompanyName", item.getTitle());
					object.put("BgImageUrl", com.tornerio.utils.ApiUrls.FILE_BASE + "weixinstore/20160415/b_617_201604151050261212.jpg");
					object.put("CompanyID", "");
				} catch (JSONException e) {
					// On a JSON error only the stack trace is printed, and whatever was put so far
					// is still sent.
					e.printStackTrace();
				}
				intent.setClass(SearchByMapKeywordResultActivity.this, SearchCompanyInfomationActivity.class);
				intent.putExtra("companyBean", object.toString());
				startActivity(intent);
			}
		}
	};
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// A null result, or one without a query, passes this check and is handled by the code
		// tests below.
		if (result != null && result.getQuery() != null && !result.getQuery().equals(query)) {
			return;
		}
		// 1000 is treated as success. Any other code, or a reply without a POI list, shows the
		// no-content toast and leaves the previous list on screen.
		if (rCode == 1000) {
			if (result != null && result.getPois() != null) {// 搜索poi的结果
				if (poiItems != null) {
					poiItems.clear();
				}
				poiItems.addAll(result.getPois());
				adapter.notifyDataSetChanged();

			} else {
				Toast.makeText(this, R.string.no_search_content, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, R.string.no_search_content, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Required by OnPoiSearchListener; this screen only issues list searches, so the body is
	 * empty.
	 */
	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {

	}
}
