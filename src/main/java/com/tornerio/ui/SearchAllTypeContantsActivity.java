/*
 * Shows a paged list of contacts that match a keyword plus optional industry, area, company-type
 * and profession filters. Filter values come from intent extras, from the industry and area
 * pickers through onActivityResult, or through applyFilter. Each change sets pageIndex back to 1
 * and calls loadConnections, which builds the query URL, updates the filter tab highlights and
 * then either replaces or extends the connections list behind the adapter. onLoadMore keeps paging
 * only while the last page held exactly 10 items, and an empty first page brings up a lazily
 * inflated empty-state view.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.HotConnectionAdapter;
import com.tornerio.bean.RmHotItem;
import com.tornerio.popup.ProfessionFilterPopup;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppState;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every filter tab and title button, and as the load-more
 * listener of the result list.
 */
public class SearchAllTypeContantsActivity extends CommonBaseActivity implements
		View.OnClickListener, SoleRecyclerView.LoadMoreListener {

	// 放置更多类型（筛选条件）的布局
	private LinearLayout filterContentLayout;

	// 取消和确定文本字段
	private TextView cancelText, confirmText;

	/**
	 * Tab labels; their selected state and text color show which filters are active.
	 */
	private TextView allTypeText, filterText, industryText, areaText;

	private RelativeLayout allTypeLayout, filterLayout, industryFilterLayout,
			areaFilterLayout;

	// 紧跟“全部”后的checkbox提示图片
	private CheckBox filterCheckBox, industryCheckBox, areaCheckBox;

	/**
	 * Initial keyword from the launching intent, passed on every reload, while the Keyword
	 * parameter itself is always read from the search box text.
	 */
	private String keywords;

	/**
	 * 1-based page number sent as PageIndex; set back to 1 whenever the query changes so that the
	 * response replaces the list instead of extending it.
	 */
	private int pageIndex = 1;

	private SoleRecyclerView recyclerView;
	private HotConnectionAdapter adapter;
	/**
	 * Backing list given to the adapter; responses change it in place and then notify the adapter.
	 */
	private ArrayList<RmHotItem.TypesBean.ConnectionsBean> connections = new ArrayList<RmHotItem.TypesBean.ConnectionsBean>();
	/**
	 * Items of the most recent page, or null after an empty page, missing data or a failed
	 * request; onLoadMore reads its size to decide whether another page exists.
	 */
	private ArrayList<RmHotItem.TypesBean.ConnectionsBean> loadedConnections = new ArrayList<RmHotItem.TypesBean.ConnectionsBean>();

	private EditText searchEdit;

	private boolean filterShown;
	private ProfessionFilterPopup filterPopup;

	/**
	 * The value 不限 means no restriction: loadConnections leaves out CompanyType or Profession when
	 * the value is this or empty.
	 */
	private String companyType = "不限";
	private String profession = "不限";

	private String industryName;
	private String areaName;
	private String areaId;
	private String midIndustryId;
	private String bigIndustryId;

	// 空白页面的相关控件
	private TextView emptyTitleText, emptyHintText;
	private View emptyView;
	private ViewStub emptyViewStub;
	/**
	 * True until the stub has been inflated once; after that, showEmptyView only shows it again
	 * through the stub.
	 */
	private boolean emptyViewPending = true;

	/**
	 * Builds the GET URL from the current page, the user id and whichever filters are set, then
	 * sends it. Company type, profession and keyword are URL-encoded as UTF-8, while the ids are
	 * appended as they are. Example: with areaId 12, companyType 不限 and an empty box, only
	 * &AreaId=12 follows the user id.
	 */
	private void loadConnections(String keyword) {
		StringBuffer s = new StringBuffer();
		s.append(ApiUrls.searchUrl + "methodData=Connections&PageIndex=" + pageIndex + "&UserCustomerId=" + UserSession.getInstance().userCustomerId);
		// Black on the all-types label marks some filter as active. This branch restores the
		// highlight color, but the area, type and profession blocks below can set it to black
		// again, so the final color reflects all the filters together.
		if (!TextUtils.isEmpty(midIndustryId)) {
			s.append("&MidIndustryId=" + midIndustryId);
			industryText.setSelected(true);
			allTypeText.setSelected(false);
			industryCheckBox.setChecked(true);
			allTypeText.setTextColor(getResources().getColor(R.color.black));
		} else {
			industryText.setSelected(false);
			industryCheckBox.setChecked(false);
			allTypeText.setTextColor(getResources()
					.getColor(R.color.contact_type_filter));
		}

		if (!TextUtils.isEmpty(areaId)) {
			s.append("&AreaId=" + areaId);
			areaText.setSelected(true);
			allTypeText.setSelected(false);
			areaCheckBox.setChecked(true);
			allTypeText.setTextColor(getResources().getColor(R.color.black));
		} else {
			areaText.setSelected(false);
			areaCheckBox.setChecked(false);
		}

		if (!TextUtils.isEmpty(companyType) && !companyType.equals("不限")) {
			allTypeText.setTextColor(getResources().getColor(R.color.black));
			try {
				s.append("&CompanyType="
						+ URLEncoder.encode(companyType, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		if (!TextUtils.isEmpty(profession) && !profession.equals("不限")) {
			allTypeText.setTextColor(getResources().getColor(R.color.black));
			try {
				s.append("&Profession="
						+ URLEncoder.encode(profession,
								"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Text typed without pressing search still applies on the next page, filter change or
		// resume, because it is read here.
		if (StringUtils.isNotEmpty(searchEdit.getText().toString())) {
			try {
				s.append("&Keyword="
						+ URLEncoder.encode(searchEdit.getText().toString(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// The callbacks use whatever pageIndex holds when the response arrives, and that value
		// decides between replacing and appending.
		HttpManager.getInstance().get(s.toString(), new ResponseCallback() {
			@Override
			public void onSuccess(Object result) {
				handleResult((RmHotItem) result);
			}

			@Override
			public void onError() {
				recyclerView.finishLoading(pageIndex);
				// Clearing the last page makes onLoadMore stop asking for more pages after a
				// failure.
				loadedConnections = null;
				Toast.makeText(SearchAllTypeContantsActivity.this
						.getApplicationContext(),
						R.string.connect_timeout_text, Toast.LENGTH_SHORT)
						.show();
			}

			// A non-empty page 1 replaces the list and hides the empty view, and later pages
			// append. An empty or missing list on page 1 clears the results and shows the empty
			// view; on a later page it only ends the loading state.
			public void handleResult(RmHotItem bussinessTagBean) {
				if (bussinessTagBean != null
						&& bussinessTagBean.getTypes() != null
						&& bussinessTagBean.getTypes().getConnections() != null) {
					if (bussinessTagBean.getTypes().getConnections().size() > 0) {
						List<RmHotItem.TypesBean.ConnectionsBean> items = bussinessTagBean
								.getTypes().getConnections();
						loadedConnections = (ArrayList<RmHotItem.TypesBean.ConnectionsBean>) items;
						if (pageIndex == 1) {
							connections.clear();
							// Once inflated, setting visibility on the stub reaches the inflated
							// view, so this hides an earlier empty state.
							emptyViewStub.setVisibility(View.GONE);
						}
						connections.addAll(items);
						adapter.notifyDataSetChanged();
						recyclerView.finishLoading(pageIndex);
					} else {
						loadedConnections = null;
						if (pageIndex == 1) {
							connections.clear();
							adapter.notifyDataSetChanged();
							showEmptyView();
						} else {
							recyclerView.finishLoading(pageIndex);
						}
					}
				} else {
					loadedConnections = null;
					if (pageIndex == 1) {
						connections.clear();
						adapter.notifyDataSetChanged();
						showEmptyView();
					} else {
						recyclerView.finishLoading(pageIndex);
					}
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_all_type_contants);

		recyclerView = (SoleRecyclerView) findViewById(R.id.rv_contact_result);
		// searchEdit is looked up here, before initViews, because initViews attaches the editor
		// listener to it.
		searchEdit = (EditText) findViewById(R.id.tv_search_contact);

		// Every extra is optional; any that is absent leaves its field null, which loadConnections
		// treats as unset.
		keywords = getIntent().getStringExtra("keywords");

		if (StringUtils.isNotEmpty(keywords)) {
			searchEdit.setText(keywords);
			searchEdit.setSelection(keywords.length());
		}
		if (getIntent().getStringExtra("IndustryName") != null) {
			industryName = getIntent().getStringExtra("IndustryName");
		}
		if (getIntent().getStringExtra("IndustryId") != null) {
			midIndustryId = getIntent().getStringExtra("IndustryId");
		}
		if (getIntent().getStringExtra("BigIndustryId") != null) {
			bigIndustryId = getIntent().getStringExtra("BigIndustryId");
		}
		if (getIntent().getStringExtra("AreaId") != null) {
			areaId = getIntent().getStringExtra("AreaId");
		}
		if (getIntent().getStringExtra("areaName") != null) {
			areaName = getIntent().getStringExtra("areaName");
		}

		// initViews has to run first, because loadConnections touches the tab views, the adapter
		// and the empty-view stub.
		initViews();
		loadConnections(keywords);
	}

	private void initViews() {
		allTypeLayout = (RelativeLayout) findViewById(R.id.rl_all_type);
		areaFilterLayout = (RelativeLayout) findViewById(R.id.rl_area_filter);
		industryFilterLayout = (RelativeLayout) findViewById(R.id.rl_industry_filter);
		filterLayout = (RelativeLayout) findViewById(R.id.rl_filter);
		filterContentLayout = (LinearLayout) findViewById(R.id.ll_filter_content);
		cancelText = (TextView) findViewById(R.id.tv_cancel);
		confirmText = (TextView) findViewById(R.id.tv_confirm);
		areaText = (TextView) findViewById(R.id.tv_area);
		industryText = (TextView) findViewById(R.id.tv_industry);
		allTypeText = (TextView) findViewById(R.id.tv_all_type);
		filterText = (TextView) findViewById(R.id.tv_filter);
		filterCheckBox = (CheckBox) findViewById(R.id.cb_filter);
		industryCheckBox = (CheckBox) findViewById(R.id.cb_filter_industry);
		areaCheckBox = (CheckBox) findViewById(R.id.cb_filter_area);

		// Handles only the IME search action: it hides the keyboard, saves a non-empty query to
		// the history in default shared preferences and reloads from page 1. The action counts as
		// consumed even when the box is empty.
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean used = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String searchConnectionStr = searchEdit.getText()
							.toString();
					AppUtils.hideKeyboard(SearchAllTypeContantsActivity.this,
							searchEdit);
					if (StringUtils.isNotEmpty(searchConnectionStr)) {
						AppUtils.saveHistory(
								searchConnectionStr,
								"search_contact_search_history",
								PreferenceManager
										.getDefaultSharedPreferences(SearchAllTypeContantsActivity.this));
						pageIndex = 1;
						loadConnections(searchConnectionStr);
					}
					used = true;
				}
				return used;
			}
		});

		findViewById(R.id.title_left_iv).setOnClickListener(this);
		findViewById(R.id.iv_add_friend).setOnClickListener(this);
		allTypeLayout.setOnClickListener(this);
		filterLayout.setOnClickListener(this);
		areaFilterLayout.setOnClickListener(this);
		industryFilterLayout.setOnClickListener(this);
		// All-types starts out selected; loadConnections deselects it when an industry or area
		// filter is present.
		allTypeText.setSelected(true);

		recyclerView.setOnAdapterLoadingListener(this);

		adapter = new HotConnectionAdapter(SearchAllTypeContantsActivity.this,
				connections);
		recyclerView.setAdapter(adapter);

		// The stub stays uninflated until the first empty page calls showEmptyView.
		emptyViewStub = (ViewStub) findViewById(R.id.custom_empty_layout);

	}

	@Override
	public void onLoadMore() {
		// A page of exactly 10 items counts as full. For example, pages of 10, 10 and 4 load pages
		// 1 to 3, and the next scroll only finishes loading.
		if (loadedConnections != null && loadedConnections.size() == 10) {
			pageIndex++;
			loadConnections(keywords);
		} else {
			recyclerView.finishLoading(pageIndex);
		}
	}

	@Override
	public void onAtTopChanged(boolean atTop) {

	}

	/**
	 * Stores a company type and profession and reloads from page 1; when both are empty, nothing
	 * changes. When both are 不限, the filter tab turns black and its checkbox clears, and any real
	 * value highlights it.
	 */
	public void applyFilter(String type, String pro) {
		if (TextUtils.isEmpty(type) && TextUtils.isEmpty(pro)) {
			return;
		}
		companyType = type;
		profession = pro;

		if (type.equals("不限") && pro.equals("不限")) {
			filterText.setTextColor(getResources().getColor(R.color.black));
			filterCheckBox.setChecked(false);
		} else {
			filterText.setTextColor(getResources().getColor(
					R.color.contact_type_filter));
			filterCheckBox.setChecked(true);
		}

		this.pageIndex = 1;
		loadConnections(keywords);

	}

	/**
	 * The first call inflates the stub and keeps the view it produces; later calls show it again
	 * through the stub. The title is set and the hint hidden on every call.
	 */
	public void showEmptyView() {
		if (emptyViewPending) {
			if (emptyViewStub != null) {
				emptyView = emptyViewStub.inflate();
				emptyViewPending = false;
			}
		} else {
			emptyViewStub.setVisibility(View.VISIBLE);
		}

		if (emptyView != null) {

			emptyTitleText = (TextView) emptyView
					.findViewById(R.id.custom_empty_tv1);
			emptyTitleText.setText(getString(R.string.no_related_constact));

			emptyHintText = (TextView) emptyView
					.findViewById(R.id.custom_empty_tv2);
			emptyHintText.setVisibility(View.GONE);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, not requestCode: 6666 carries an industry choice and 8888
		// an area choice, whichever picker returned it. Other codes change nothing here.
		switch (resultCode) {
		case 6666:
			pageIndex = 1;
			String name = data.getStringExtra("MidIndustryName");
			String id = data.getStringExtra("MidIndustryID");
			String bid = data.getStringExtra("BigIndustryId");
			midIndustryId = id;
			bigIndustryId = bid;
			// Only the first four characters of the industry name are kept, so a six-character
			// name becomes its first four.
			if (name.length() > 4) {
				industryName = name.substring(0, 4);
			} else {
				industryName = name;
			}
			recyclerView.setPreviousTotal(0);
			loadConnections(keywords);
			break;
		case 8888:
			pageIndex = 1;
			String area = data.getStringExtra("AreaName");
			String areaId2 = data.getStringExtra("AreaID");
			// 全国 clears both area fields, so no AreaId is sent.
			if ("全国".equals(area)) {
				areaName = "";
				areaId = "";
			} else {
				areaName = area;
				areaId = areaId2;
			}
			recyclerView.setPreviousTotal(0);
			loadConnections(keywords);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			finish();
			break;
		case R.id.iv_add_friend:
			if (!MChatApplication.getInstance().isLogin) {
				AppUtils
						.showLoginDialog(
								SearchAllTypeContantsActivity.this,
								"要先登录才能查看详情哦");
				return;
			} else {
				Intent rank = new Intent(SearchAllTypeContantsActivity.this,
						SearchBusinessContactActivity.class);
				rank.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(rank);
			}
			break;
		case R.id.rl_all_type:
			// Empty strings count as unset in loadConnections, so this request carries no
			// industry, area, type or profession filter.
			companyType = "";
			profession = "";
			areaId = "";
			areaName = "";
			midIndustryId = "";
			pageIndex = 1;
			allTypeText.setTextColor(getResources().getColor(
					R.color.contact_type_filter));
			filterCheckBox.setChecked(false);
			filterText.setTextColor(getResources().getColor(R.color.black));
			recyclerView.setPreviousTotal(0);
			loadConnections(keywords);
			break;
		case R.id.rl_area_filter:
			Intent areaIntent = new Intent(this, City_ListView_Activity.class);
			areaIntent.putExtra("areaName", areaName);
			// Request codes 0 here and 7777 below are not checked on return; onActivityResult
			// reads only the result code.
			startActivityForResult(areaIntent, 0);
			break;
		case R.id.rl_industry_filter:
			Intent industryIntent = new Intent(this, MyMultiActivity.class);
			industryIntent.putExtra("BigIndustryId", bigIndustryId);
			industryIntent.putExtra("MidIndustryId", midIndustryId);
			startActivityForResult(industryIntent, 7777);
			break;
		case R.id.rl_filter:
			filterShown = !filterShown;
			// With no results, the popup starts profession at 不限 instead of the stored value.
			if (connections == null || connections.size() == 0) {
				filterPopup = new ProfessionFilterPopup(this, companyType,
						"不限");
			} else {
				filterPopup = new ProfessionFilterPopup(this, companyType,
						profession);
			}
			filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
			// The second mode set is the one in effect.
			filterPopup
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			filterPopup.showAsDropDown(filterLayout);
			filterPopup.update();
			recyclerView.setPreviousTotal(0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared AppState selection positions to -1 so they do not carry over to a
		// later screen.
		AppState.selectedTypePosition = -1;
		AppState.selectedProfessionPosition = -1;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including after the pickers. It restarts from the
		// first page so the reloaded results replace the list instead of being appended.
		pageIndex = 1;
		recyclerView.setPreviousTotal(0);
		loadConnections(keywords);
	}

}
