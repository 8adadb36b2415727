/*
 * Lets the user pick a three-level industry category, either by browsing or by keyword search.
 * Level-1 categories come from the local CategoryManager store and fill a list; the second and
 * third levels of the highlighted top item appear as flow-layout tag groups inside contentLayout.
 * If the store holds no level-1 rows, the list is downloaded, saved on a worker thread, and the
 * views are then built on the UI thread. The current choice is kept in fields: selectedIndex,
 * secondCategory and thirdCategory for browsing, or selectedSearchResult with industryIdPath for
 * search. The confirm button, search-result taps and onActivityResult all read these fields. When
 * fromCompanySetup is null a choice opens CategorySeleteNextActivity; otherwise it is posted to
 * the server, stored locally and returned with result code 104.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.CategoryBean;
import com.tornerio.bean.CategorySearchBean;
import com.tornerio.bean.CommonListBean;
import com.tornerio.bean.CommonTypeBean;
import com.tornerio.bean.NewCategoryBean;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.AppThreadPool;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.UserSession;
import com.tornerio.view.FlowLayout;
import com.tornerio.view.MyTextView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.db.CategoryManager;
import com.galvanix.ichat.db.UserDetailDBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这是选择三级分类的页面
 */
public class CategorySeleteActivity extends CommonBaseActivity implements OnClickListener {

	private MyTextView rightTitleText;
	private TextView titleMidText;
	private ImageView leftTitleImage;
	private SharedPreferences settings;
	/**
	 * Level-2 category currently selected in the tag group, set by createCategoryGroup or a tag
	 * tap; null when the highlighted top item has no level-2 children.
	 */
	private CategoryBean secondCategory;
	/** 第三层的父目录id */
	private String parentId;
	/**
	 * These six id/name pairs hold the path that updateIndustry posts and saveUserIndustry stores.
	 * They are filled from the picker in onClick or from a tapped search result. The third pair is
	 * only assigned when the new path has a third level, so otherwise it keeps its earlier value.
	 */
	private String firstIndustryId = "";
	private String firstIndustryName = "";
	private String secondIndustryId = "";
	private String secondIndustryName = "";
	private String thirdIndustryId = "";
	private String thirdIndustryName = "";
	/**
	 * Index into topCategories of the highlighted top item; it drives the list highlight and which
	 * level-2 and level-3 groups loadSelectedCategories builds.
	 */
	private int selectedIndex = 0;
	private ListView categoryList;
	private CommonAdapter<CategoryBean> categoryAdapter;
	private LinearLayout contentLayout;
	private LinearLayout tagGroupLayout;
	/**
	 * Level-3 category currently selected; null when the selected level-2 category has no
	 * children, which makes the result a two-level path with level "2".
	 */
	private CategoryBean thirdCategory;
	/**
	 * Comes from the "frist_position" extra; -1 means no top item was preselected.
	 */
	private int firstPosition;
	/** 第二行业的分类的名称 */
	private String secondSelectedIndustry;
	/** 第三行业的分类的名称 */
	private String thirdSelectedIndustry;


	private CategoryManager categoryManager;
	private String level;
	private LoadingDialog3 loadingDialog;
	private List<CategoryBean> subCategories;

	/**
	 * Filled from the "categroyBelongData" extra, whose entries are "key:value" pairs joined by
	 * "^".
	 */
	private HashMap<String, String> belongDataMap;
	private List<String> belongIds;
	private List<NewCategoryBean> newCategoryList;
	/**
	 * Reused within loadSelectedCategories: it first holds the level-2 list, then the level-3
	 * children of the chosen level-2 item.
	 */
	private List<CategoryBean> thirdCategoryList;
	/**
	 * Non-null only when the "isFromCompanySetupActivity" extra is present; in that case a choice
	 * is saved through updateIndustry instead of opening CategorySeleteNextActivity.
	 */
	private String fromCompanySetup;
	private EditText searchEditText;
	private TextView searchButton;
	private LinearLayout searchResultArea;
	private ListView searchResultList;
	private LinearLayout selectedCategoryArea;
	private CommonAdapter<CategorySearchBean> searchResultAdapter;
	/**
	 * Non-null when the latest choice came from the search list. A top-item tap, the confirm
	 * button, or emptying the search box sets it back to null.
	 */
	private CategorySearchBean selectedSearchResult;
	private String isFrom="";
	private TextView noResultView;
	/**
	 * Assigned on the UI thread before the search adapter is created or refreshed, so convert can
	 * loop over it.
	 */
	private List<String> searchKeywords;
	/** 当前选中的搜索结果的行业id路径 */
	private String[] industryIdPath = new String[0];
	/**
	 * Level-1 categories; the same list object backs the category adapter, which is created only
	 * after initData has assigned it.
	 */
	public List<CategoryBean> topCategories = new ArrayList<CategoryBean>();
	private Map<String, String> nameMap = new HashMap<String, String>();
	private Map<String, String> idMap = new HashMap<String, String>();
	private boolean needRefresh = true;
	/**
	 * Backing list of the search adapter; it is cleared and refilled in place so
	 * notifyDataSetChanged picks up new results.
	 */
	private List<CategorySearchBean> searchResults = new ArrayList<CategorySearchBean>();

	private ArrayList<CategoryBean> selectedCategories = new ArrayList<CategoryBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_selete);
		// Read here, but reassigned whenever a choice is made before it is sent on.
		parentId = getIntent().getStringExtra("parentId");
		if(getIntent().getStringExtra("isFromCompanySetupActivity") != null){
			fromCompanySetup = getIntent().getStringExtra("isFromCompanySetupActivity");
		}
		// Passed through unchanged to CategorySeleteNextActivity.
		isFrom = getIntent().getStringExtra("isFrom");
		//必须先初始化数据
		initData();
		// With no level-1 rows, initData has started a download and handleCategoryList builds the
		// views later. Building them now would index into an empty topCategories in
		// loadSelectedCategories.
		if(topCategories.size()>=1){
			//顶级分类有数据再初始化View
			initViews();
			bindListeners();
		}
	}


	/**
	 * Reads the intent extras and the level-1 rows. It runs once from onCreate and again after
	 * downloaded categories are saved, so it reassigns every field it sets.
	 */
	private void initData() {
		settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		firstPosition = getIntent().getIntExtra("frist_position", -1);
		secondSelectedIndustry = getIntent().getStringExtra("secondSeletedIndustry");
		thirdSelectedIndustry = getIntent().getStringExtra("thirdSeletedIndustry");
		// Empty names replace null so createCategoryGroup can call equals on them; an empty name
		// leaves the first tag as the default.
		if(secondSelectedIndustry == null){
			secondSelectedIndustry = "";
		}
		if(thirdSelectedIndustry == null){
			thirdSelectedIndustry = "";
		}

		level = getIntent().getStringExtra("level");
		String belongData = getIntent().getStringExtra("categroyBelongData");
		belongDataMap = new HashMap<String, String>();
		belongIds = new ArrayList<String>();
		if (belongData != null && !"".equals(belongData)) {
			// For "12:A^34:B" the map becomes {12→A, 34→B} and belongIds becomes [12, 34].
			String[] split2 = belongData.split("\\^");
			for (int i = 0; i < split2.length; i++) {
				String[] split3 = split2[i].split("\\:");
				belongDataMap.put(split3[0], split3[1]); // IndustryId
				belongIds.add(split3[0]);
			}
		}

		categoryManager = CategoryManager.getManager();
		topCategories = categoryManager.queryCategoryByLevel("1");
		// Nothing stored locally: show the loading dialog, then request the list from the server.
		if(topCategories.size()<1){
			//如果顶级分类数据小于1 说明没有数据 需要去下载数据
			//弹出dialog
			loadingDialog = new LoadingDialog3(this);
			loadingDialog.show();
			//加载数据
			loadCategories();
		}
	}

	/**
	 * 加载网路数据
	 */
	private void loadCategories() {
		// onSuccess casts the response to the category list type. onError closes the dialog and
		// finishes the screen, since it cannot work without level-1 data.
		HttpManager.getInstance().get(ApiUrls.categoryListUrl, new ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
				handleCategoryList((CommonListBean<CommonTypeBean<NewCategoryBean>>) response);
			}

			@Override
			public void onError() {
				loadingDialog.dismiss();
				Toast.makeText(CategorySeleteActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
				finish();
			}
		});


	}

	/**
	 * When the response is missing, unsuccessful or has an empty list, the loading dialog is
	 * closed and the screen finishes, as on a network error.
	 */
	protected void handleCategoryList(CommonListBean<CommonTypeBean<NewCategoryBean>> commonListBean) {
		if(commonListBean==null || !commonListBean.isIsSuccess()
				|| commonListBean.getTypes()==null
				|| commonListBean.getTypes().getDataList()==null
				|| commonListBean.getTypes().getDataList().size()<=0){
			loadingDialog.dismiss();
			Toast.makeText(CategorySeleteActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Writing to the store happens on a worker thread; the UI steps are posted back with
		// runOnUiThread because views may only be touched on the main thread.
		newCategoryList =commonListBean.getTypes().getDataList();
		AppThreadPool.getExecutor(AppThreadPool.ENUM_Thread_Level.TL_AtOnce).submit(new Runnable() {
			@Override
			public void run() {
				CategoryManager.getManager().saveCategoryList(newCategoryList);
				//保存完分类数据之后 需要重置集合
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// After the dialog closes, initData runs again so topCategories is re-read
						// from the now-filled store; without that it would stay empty and
						// initViews would fail.
						loadingDialog.dismiss();
						//重新初始化数据
						initData();
						initViews();
						bindListeners();

					}
				});
			}
		});

	}

	/**
	 * Builds one tag showing the category name, with its industry id stored as the view tag. Tags
	 * in one flow layout act as single choice. Tapping a level-2 tag rebuilds the level-3 group
	 * and resets thirdCategory; tapping a level-3 tag sets thirdCategory by looking up its id.
	 */
	private TextView createCategoryTag(final FlowLayout flowLayout, final CategoryBean category, final int industryLevel) {
		final TextView textView = new TextView(MChatApplication.getInstance());
		textView.setText(category.getIndustryName());
		textView.setTextSize(12);
		textView.setTag(category.getIndustryId());
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundResource(R.drawable.flag_press);
		textView.setTextColor(Color.parseColor("#333333"));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int height = AppUtils.dpToPx(this, 7);
		int width = AppUtils.dpToPx(this, 5);
		params.setMargins(width, height, width, height);
		flowLayout.addView(textView, params);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping a tag that is already selected does nothing.
				if(!textView.isSelected()){
					String currentId = (String) textView.getTag();
					// Every tag in this flow layout is dimmed first, so only the tapped one stays
					// highlighted at its level.
					for(int i=0;i<flowLayout.getChildCount();i++){
						TextView textView2 = (TextView)flowLayout.getChildAt(i);
						textView2.setBackgroundResource(R.drawable.flag_press);
						textView2.setTextColor(Color.BLACK);
						textView2.setSelected(false);
					}
					textView.setBackgroundResource(R.drawable.orange_round_shap);
					textView.setSelected(true);
					textView.setTextColor(Color.WHITE);
					if(industryLevel==2){
						// Takes the first row found for this id at level 2, then loads that item's
						// level-3 children.
						secondCategory = categoryManager.queryCategoryByIndustryIdAndLevel(currentId, "2").get(0);
						subCategories = categoryManager.queryCategoryByLevelAndParentId(currentId, "3");
						// contentLayout holds the level-2 group at index 0 and the level-3 group
						// at index 1. The old level-3 group is removed before createCategoryGroup
						// appends the new one, keeping at most two groups.
						if(contentLayout.getChildCount()>1){
							contentLayout.removeViewAt(1);
						}
						if(subCategories.size()>0){
							// With children, the new group selects its first child, because an
							// empty name matches none; that child becomes thirdCategory.
							thirdCategory = createCategoryGroup(subCategories,"", 3);
						}else{
							// No level-3 children: the choice is cleared so confirming sends a
							// two-level path.
							thirdCategory=null;
						}

					}else{
						//赋值到第三级分类
						thirdCategory = categoryManager.queryCategoryByIndustryIdAndLevel(currentId, "3").get(0);
					}

				}
			}
		});
		return textView;
	}



	/**
	 * Inflates a titled tag group, appends it to contentLayout and adds one tag per category. It
	 * returns the selected category, or null for an empty list. The first tag is selected by
	 * default, and any later category whose name equals selectedName takes the selection over.
	 * Example: [A, B, C] with "B" gives B highlighted, A dimmed, and B returned. If several names
	 * match, the last one wins.
	 */
	private CategoryBean createCategoryGroup(List<CategoryBean> allCategories,String selectedName,int industryLevel) {
		CategoryBean returnResult = null;
		// The field always ends up holding the most recently built group.
		tagGroupLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.flowlayout_taggroup, null);
		FlowLayout flowLayout = (FlowLayout) tagGroupLayout.findViewById(R.id.fl_tag);
		TextView textView = (TextView) tagGroupLayout.findViewById(R.id.tv_tag);
		if(industryLevel==2){
				textView.setText("二级分类");
		}else if(industryLevel==3){
			textView.setText("三级分类");
		}
		contentLayout.addView(tagGroupLayout);
		for (int i = 0; i < allCategories.size(); i++) {
			CategoryBean category = allCategories.get(i);
			TextView categoryTag = createCategoryTag(flowLayout, category,industryLevel);
			// The first tag is selected whatever selectedName is, so there is a default when no
			// later name matches.
			if(i==0){
				categoryTag.setBackgroundResource(R.drawable.orange_round_shap);
				categoryTag.setTextColor(Color.WHITE);
				categoryTag.setSelected(true);
				returnResult = category;
			}else{
				if(selectedName.equals(category.getIndustryName())){
					categoryTag.setBackgroundResource(R.drawable.orange_round_shap);
					categoryTag.setTextColor(Color.WHITE);
					categoryTag.setSelected(true);
					TextView childAt = (TextView) flowLayout.getChildAt(0);
					//设置默认标签为暗
					childAt.setBackgroundResource(R.drawable.flag_press);
					childAt.setTextColor(Color.BLACK);
					childAt.setSelected(false);
					returnResult = category;
				}
			}
			
		}
		return returnResult;
	}




	/**
	 * Finds the views, attaches the level-1 adapter, applies the preselected position and then
	 * builds the level-2 and level-3 groups.
	 */
	private void initViews() {
		rightTitleText = (MyTextView) findViewById(R.id.title_right_tv);
		titleMidText = (TextView) findViewById(R.id.title_mid_tv);
		searchEditText = (EditText) findViewById(R.id.et_search);
		searchButton = (TextView) findViewById(R.id.tv_search_btn);
		leftTitleImage = (ImageView) findViewById(R.id.title_left_iv);
		titleMidText.setText("选择分类");
		rightTitleText.setText("确认");
		categoryList = (ListView) findViewById(R.id.lv_category);
		searchResultList = (ListView) findViewById(R.id.lv_searchResult);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		selectedCategoryArea = (LinearLayout) findViewById(R.id.ll_category_selected_area);
		searchResultArea = (LinearLayout) findViewById(R.id.ll_search_result_area);
		noResultView = (TextView) findViewById(R.id.tv_no_result);

	
		categoryAdapter = createCategoryAdapter();
		categoryList.setAdapter(categoryAdapter);
		// setSelection only scrolls the list; the adapter uses selectedIndex to highlight the row.
		if (firstPosition != -1) {
			categoryList.setSelection(firstPosition);
			selectedIndex = firstPosition ;
		}
		loadSelectedCategories();
	}

	/** 根据选中的一级分类加载二三级分类 */
	private void loadSelectedCategories() {
		// selectedIndex must be a valid index into topCategories here.
		String categoryId = topCategories.get(selectedIndex).getIndustryId();

		thirdCategoryList = categoryManager.queryCategoryByLevelAndParentId(categoryId, "2");
		// The level-2 group preselects the tag named secondSelectedIndustry, or the first tag if
		// none matches.
		secondCategory = createCategoryGroup(thirdCategoryList,secondSelectedIndustry,2);
		// A null level-2 choice (empty list) skips the level-3 query, and thirdCategory becomes
		// null below.
		thirdCategoryList = secondCategory == null ? null : categoryManager.queryCategoryByLevelAndParentId(secondCategory.getIndustryId(), "3");
		if(thirdCategoryList!=null&&thirdCategoryList.size()>0){
			thirdCategory = createCategoryGroup(thirdCategoryList,thirdSelectedIndustry,3);
		}else{
			thirdCategory = null;
		}

	}

	private void bindListeners() {
		rightTitleText.setOnClickListener(this);
		leftTitleImage.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the search box forgets the search choice and shows the picker area and
				// the confirm button again.
				if ("".equals(s.toString()) || s == null) {
					// 输入内容为空时，Category重置
					selectedSearchResult = null;
					if(TextUtils.isEmpty(searchEditText.getText().toString())){
						searchResultArea.setVisibility(View.GONE);
						selectedCategoryArea.setVisibility(View.VISIBLE);
						rightTitleText.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	
	/**  请求服务端修改行业 */
	private void updateIndustry() {
		// Posts the six path fields and the session's user id as a form. handleUpdateResponse gets
		// the parsed response. On error only a toast is shown and the screen stays open.
		HashMap<String, String> params = new HashMap<String, String>();
		String url = ApiUrls.industryUpdateUrl;
		params.put("Method", "UpdateIndustry");
		params.put("o2oBigIndustryId",firstIndustryId);
		params.put("o2oBigIndustrName", firstIndustryName);
		params.put("o2oMidIndustryId", secondIndustryId);
		params.put("o2oMidIndustryName", secondIndustryName);
		params.put("o2oSmallIndustryId", thirdIndustryId);
		params.put("o2oSmallIndustryName", thirdIndustryName);
		params.put("UserCustomerId", UserSession.getInstance().userCustomerId);
		HttpManager.getInstance().postForm(url, params,this, new ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
				handleUpdateResponse((CommonResponse) response);
			}

			@Override
			public void onError() {
				Toast.makeText(CategorySeleteActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void handleUpdateResponse(CommonResponse com) {
		// Success needs both IsSuccess and a ReturnCode of "1"; anything else shows the failure
		// toast and keeps the screen.
		if (com != null && com.IsSuccess && com.ReturnCode.equals("1")) {
			Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
			// The session and the user database are updated before the result is returned to the
			// caller.
			saveUserIndustry();
			Intent intent = new Intent();
			intent.putExtra("categroyFirstId", firstIndustryId);
			intent.putExtra("categroyFirstName", firstIndustryName);
			intent.putExtra("categroySecondId", secondIndustryId);
			intent.putExtra("categroySecondName", secondIndustryName);
			// parentId ends up as the deepest id in the path, and level as "3" or "2" to match.
			parentId = secondIndustryId;
			// A third level counts as present from the search path when a search result was
			// chosen, and from the picker (thirdCategory) otherwise.
			if (selectedSearchResult != null ? industryIdPath.length>2 : thirdCategory != null) {
				intent.putExtra("categroyThirdId", thirdIndustryId);
				intent.putExtra("categroyThirdName", thirdIndustryName);
				level = "3";
				parentId = thirdIndustryId;
			} else {
				level = "2";
				parentId = secondIndustryId;
			}

			intent.putExtra("parentId", parentId);
			intent.putExtra("frist_position", selectedIndex);
			intent.putExtra("level", level);
			// Result code 104 marks a path that has already been saved on the server.
			setResult(104, intent);
			finish();

		} else {
			Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies the path into the UserSession singleton, then into the current UserDetail row, which
	 * is written back through insert. If there is no current user, only the session changes.
	 */
	private void saveUserIndustry() {
		UserSession.getInstance().bigIndustryId = firstIndustryId;
		UserSession.getInstance().bigIndustryName = firstIndustryName;
		UserSession.getInstance().midIndustryId = secondIndustryId;
		UserSession.getInstance().midIndustryName = secondIndustryName;
		UserSession.getInstance().smallIndustryId= thirdIndustryId;
		UserSession.getInstance().smallIndustryName = thirdIndustryName;
		UserDetail currentUser = UserDetailDBManager.getManager().getCurrentUser();
		if(currentUser!=null){
			currentUser.BigIndustryId = firstIndustryId;
			currentUser.BigIndustryName = firstIndustryName;
			currentUser.MidIndustryId = secondIndustryId;
			currentUser.MidIndustryName = secondIndustryName;
			currentUser.SmallIndustryId= thirdIndustryId;
			currentUser.SmallIndustryName = thirdIndustryName;
			UserDetailDBManager.getManager().insert(currentUser);
		}
	}


	/**
	 * The adapter is backed by topCategories. The row at selectedIndex gets the highlight
	 * background, the getCaiGouUrl1 image and white text; other rows use getCaiGouUrl and black
	 * text.
	 */
	public CommonAdapter<CategoryBean> createCategoryAdapter() {
		return new CommonAdapter<CategoryBean>(this, R.layout.item_textview_categroy, topCategories) {

			@Override
			protected void convert(ViewHolder2 holder, final int position, CategoryBean item) {
				holder.setText(R.id.tv, (CharSequence) item.getIndustryName());
				holder.setImageUrl(R.id.iv, item.getCaiGouUrl());
				if (position == selectedIndex) {
					holder.setBackgroundColorRes(R.id.ll_content, R.color.textwenzi);
					holder.setImageUrl(R.id.iv, item.getCaiGouUrl1());
					holder.setTextColor(R.id.tv, Color.WHITE);

				} else {
					holder.setBackgroundColorRes(R.id.ll_content, R.color.translant);
					holder.setTextColor(R.id.tv, Color.BLACK);
				}
				holder.setOnClickListener(R.id.tv, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the row that is already highlighted does nothing.
						if (selectedIndex != position) {
							//需要将选中的搜索结果置空，这样底部才会根据当前选中的一级行业来显示二三级的行业
							selectedSearchResult = null;
							selectedIndex = position;
							firstPosition = 0;
							// loadSelectedCategories appends groups, so the old ones are removed
							// first. The preselect names from the intent still apply to the new
							// groups.
							contentLayout.removeAllViews();
							categoryAdapter.notifyDataSetChanged();
							loadSelectedCategories();							
						}
					}
				});
			}
		};
	}

	/**
	 * Each row shows a category's name path with every search keyword highlighted. Tapping a row
	 * turns its path into the six path fields, then opens the next screen or saves directly, as
	 * the confirm button does.
	 */
	public CommonAdapter<CategorySearchBean> createSearchAdapter() {
		return new CommonAdapter<CategorySearchBean>(this, R.layout.item_textview_gravid_left, searchResults) {

			@Override
			protected void convert(ViewHolder2 holder, final int position, final CategorySearchBean item) {
				SpannableStringBuilder spannable = new SpannableStringBuilder(item.getIndustryNameCollection());
				for (String keyword : searchKeywords) {
					AppUtils.highlightKeyword(spannable, item.getIndustryNameCollection(), keyword);
				}
				holder.setText(R.id.text_view, spannable);
				holder.setOnClickListener(R.id.text_view, new OnClickListener(){

					@Override
					public void onClick(View v) {
						searchResultList.setVisibility(View.VISIBLE);
						selectedCategoryArea.setVisibility(View.GONE);
						selectedSearchResult = item;
						// Ids are split on "&" and names on " > ", so the same index describes the
						// same level in both arrays. Example: "10&20&30" with "A > B > C" gives
						// first 10/A, second 20/B, third 30/C, parentId 30 and level "3".
						industryIdPath = selectedSearchResult.getIndustryIdCollection().split("&");
						String[] industryNames=selectedSearchResult.getIndustryNameCollection().split(" > ");
						parentId = industryIdPath[industryIdPath.length-1];
						
						// selectedIndex becomes the last top category whose name equals the path's
						// first name; it stays unchanged if none matches.
						for (int i = 0; i < topCategories.size(); i++) {
							if (topCategories.get(i).getIndustryName()
									.equals(industryNames[0])) {
								selectedIndex = i;
							}
						}

						// Index 1 is read without a check. The search builds paths with two or
						// three parts; when no parent was found, the first part is an empty
						// string.
						firstIndustryId = industryIdPath[0];
						firstIndustryName = industryNames[0];
						secondIndustryId = industryIdPath[1];
						secondIndustryName = industryNames[1];
						if (industryIdPath.length>2) {
							thirdIndustryId = industryIdPath[2];
							thirdIndustryName = industryNames[2];
						}
						//判断是否是从填充公司信息进入的这个页面 //如果不是 就直接启动CategorySeleteNextActivity
						if(fromCompanySetup==null){
							//启动CategorySeleteNextActivity
							Intent intent = new Intent(CategorySeleteActivity.this, CategorySeleteNextActivity.class);
							intent.putExtra("categroyFirstId", industryIdPath[0]);
							intent.putExtra("categroyFirstName", industryNames[0]);
							intent.putExtra("categroySecondId", industryIdPath[1]);
							intent.putExtra("categroySecondName", industryNames[1]);
							if (industryIdPath.length>2) {
								intent.putExtra("categroyThirdId", industryIdPath[2]);
								intent.putExtra("categroyThirdName", industryNames[2]);
								level ="3";
							}else{
								level ="2";
							}
							intent.putExtra("frist_position", selectedIndex);
							intent.putExtra("parentId", parentId);
							intent.putExtra("level", level);
							intent.putExtra("isFrom", isFrom); 
							startActivity(intent);
						}else{
							//直接保存当前行业 跳到之前的activity
							updateIndustry();
						}
					}
					
				});

			}
		};
	}

	/**
	 * Result code 667 is answered with 666 and finishes the screen. The reply carries the path,
	 * taken from the search choice when there is one and otherwise from the picker. The "data" and
	 * "showBelongData" extras are forwarded when "data" is present.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 667) {
			Intent intent = new Intent();
			if (selectedSearchResult != null) {
				//直接从搜索结果中选取
				String[] industryIdPath = selectedSearchResult.getIndustryIdCollection().split("&");
				String[] industryNames = selectedSearchResult.getIndustryNameCollection().split(" > ");
				intent.putExtra("categroyFirstId", industryIdPath[0]);
				intent.putExtra("categroyFirstName", industryNames[0]);
				intent.putExtra("categroySecondId", industryIdPath[1]);
				intent.putExtra("categroySecondName", industryNames[1]);
				if (industryIdPath.length > 2) {
					intent.putExtra("categroyThirdId", industryIdPath[2]);
					intent.putExtra("categroyThirdName", industryNames[2]);
					level = "3";
					
				} else {
					level = "2";
				}
				for (int i = 0; i < topCategories.size(); i++) {
					if (topCategories.get(i).getIndustryName()
							.equals(industryNames[0])) {
						selectedIndex = i;
					}
				}
			} else {
				// Picker branch: secondCategory must be non-null here.
				intent.putExtra("categroyFirstId", topCategories.get(selectedIndex).getIndustryId());
				intent.putExtra("categroyFirstName", topCategories.get(selectedIndex).getIndustryName());
				intent.putExtra("categroySecondId", secondCategory.getIndustryId());
				intent.putExtra("categroySecondName", secondCategory.getIndustryName());
				parentId = secondCategory.getIndustryId();
				if (thirdCategory != null) {
					intent.putExtra("categroyThirdId", thirdCategory.getIndustryId());
					intent.putExtra("categroyThirdName", thirdCategory.getIndustryName());
					level = "3";
					parentId = thirdCategory.getIndustryId();
				} else {
					level = "2";
				}
			}
			intent.putExtra("frist_position", selectedIndex);
			intent.putExtra("level", level);
			// showBelongData is only forwarded alongside a non-null "data" extra.
			if (data != null && data.getStringExtra("data") != null) {
				intent.putExtra("data", data.getStringExtra("data"));
				intent.putExtra("showBelongData", data.getStringExtra("showBelongData"));
			}
			setResult(666, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			finish();
			break;
		case R.id.title_right_tv:
			// Confirming always uses the picker, so the search choice is dropped first;
			// handleUpdateResponse then checks thirdCategory instead of industryIdPath.
			selectedSearchResult = null;
			if(this.topCategories.size()>=1){
				this.firstIndustryId = topCategories.get(selectedIndex).getIndustryId();
				this.firstIndustryName = topCategories.get(selectedIndex).getIndustryName();
				// Assumes a level-2 category is selected.
				this.secondIndustryId = secondCategory.getIndustryId();
				this.secondIndustryName = secondCategory.getIndustryName();
				// The third pair is only overwritten when a level-3 category is selected.
				if(thirdCategory!=null){
					this.thirdIndustryId = thirdCategory.getIndustryId();
					this.thirdIndustryName = thirdCategory.getIndustryName();
				}

				//判断是否是从填充公司信息进入的这个页面 //如果不是 就直接启动CategorySeleteNextActivity
				if(fromCompanySetup==null){
					Intent intent = new Intent();
					intent.setClass(CategorySeleteActivity.this, CategorySeleteNextActivity.class);
					intent.putExtra("categroyFirstId", topCategories.get(selectedIndex).getIndustryId());
					intent.putExtra("categroyFirstName", topCategories.get(selectedIndex).getIndustryName());
					intent.putExtra("categroySecondId", secondCategory.getIndustryId());
					intent.putExtra("categroySecondName", secondCategory.getIndustryName());
					intent.putExtra("isFrom", isFrom); 
					parentId = secondCategory.getIndustryId();
					if (thirdCategory != null) {
						intent.putExtra("categroyThirdId", thirdCategory.getIndustryId());
						intent.putExtra("categroyThirdName", thirdCategory.getIndustryName());
						level = "3";
						parentId = thirdCategory.getIndustryId();
					} else {
						level = "2";
						parentId = secondCategory.getIndustryId();
					}
					intent.putExtra("parentId", parentId);
					intent.putExtra("frist_position", selectedIndex);
					intent.putExtra("level", level);
					startActivity(intent);
				}else{
					updateIndustry();
				}

			}
			
			break;

		// Searching with an empty box behaves like clearing the text.
		case R.id.tv_search_btn:
			if(TextUtils.isEmpty(searchEditText.getText().toString())){
				selectedSearchResult = null;
				if(TextUtils.isEmpty(searchEditText.getText().toString())){
					searchResultArea.setVisibility(View.GONE);
					selectedCategoryArea.setVisibility(View.VISIBLE);
					rightTitleText.setVisibility(View.VISIBLE);
				}
			}else{
				final long startTime = System.currentTimeMillis();
				// The dialog exists already only if categories were downloaded in initData;
				// otherwise it is created here and reused for later searches.
				if(loadingDialog ==null){
					loadingDialog = new LoadingDialog3(this);
				}
				loadingDialog.show();
				AppThreadPool.getExecutor(AppThreadPool.ENUM_Thread_Level.TL_AtOnce).submit(new Runnable() {
					@Override
					public void run() {
						// Tokenising runs on the worker thread. The full typed text is inserted at
						// index 0, so it is the first keyword both queried and highlighted.
						final List<String> keywords = AppUtils.tokenize(searchEditText.getText().toString());
						Logger.debug("tomo segText need Time == ", ""+(System.currentTimeMillis()-startTime));
						keywords.add(0, searchEditText.getText().toString());
						final List<CategorySearchBean> results = new ArrayList<CategorySearchBean>();
						// Matches can be at any level; for each one, the parent at the level below
						// and then its parent are looked up to build the path.
						List<CategoryBean> items = categoryManager.queryCategoryByKeyWord(keywords);
						Logger.debug("tomo query category need Time == ", ""+(System.currentTimeMillis()-startTime));
						for (CategoryBean item : items) {
							CategorySearchBean categorySearchBean = new CategorySearchBean();
							StringBuffer secondNameSB = new StringBuffer();
							StringBuffer secondIdSB = new StringBuffer();
							// Example: level-3 item C with parent B (level 2), whose parent is A
							// (level 1), gives ids "A&B&C" and names "A > B > C". Without a
							// grandparent only the parent is prepended. Without a parent the
							// strings start with the separator, giving "&C" and " > C".
							List<CategoryBean> secondClassList = categoryManager.queryCategoryByIndustryIdAndLevel(item.getParentId(),(Integer.parseInt(item.getIndustryLevel())-1)+"");
							if(secondClassList!=null&&secondClassList.size()>0){
								List<CategoryBean> firstClassList = categoryManager.queryCategoryByIndustryIdAndLevel(secondClassList.get(0).getParentId(), (Integer.parseInt(secondClassList.get(0).getIndustryLevel())-1)+"");
								if(firstClassList!=null&&firstClassList.size()>0){
									secondIdSB.append(firstClassList.get(0).getIndustryId());
									secondNameSB.append(firstClassList.get(0).getIndustryName());
									secondIdSB.append("&"+secondClassList.get(0).getIndustryId());
									secondNameSB.append(" > "+secondClassList.get(0).getIndustryName());

								}else{
									secondIdSB.append(secondClassList.get(0).getIndustryId());
									secondNameSB.append(secondClassList.get(0).getIndustryName());
								}
							}
							StringBuffer secondId = secondIdSB.append("&"+item.getIndustryId());
							StringBuffer secondName = secondNameSB.append(" > "+item.getIndustryName());

							categorySearchBean.setIndustryIdCollection(secondId.toString());
							categorySearchBean.setIndustryNameCollection(secondName.toString());
							results.add(categorySearchBean);
						}
						Logger.debug("tomo StringBuffer append need Time == ", ""+(System.currentTimeMillis()-startTime));
						//查询完数据
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Results are applied on the UI thread. Keywords are set before
								// the adapter is created, and the list is refilled in place so the
								// existing adapter sees the new rows.
								searchKeywords = keywords;
								searchResults.clear();
								searchResults.addAll(results);
								if (searchResultAdapter == null) {
									searchResultAdapter = createSearchAdapter();
									searchResultList.setAdapter(searchResultAdapter);
								} else {
									searchResultAdapter.notifyDataSetChanged();
								}
								searchResultArea.setVisibility(View.VISIBLE);
								searchResultList.setVisibility(View.VISIBLE);
								rightTitleText.setVisibility(View.GONE);
								selectedCategoryArea.setVisibility(View.GONE);
								// With no matches, the list is hidden and the no-result text is
								// shown; the picker area stays hidden.
								if(searchResults.size()<1){
									//查找不到
									searchResultList.setVisibility(View.GONE);
									noResultView.setVisibility(View.VISIBLE);
									selectedCategoryArea.setVisibility(View.GONE);
								}
								// The dialog closes only after the views are updated, whether or
								// not anything was found.
								loadingDialog.dismiss();
							}
						});

					}
				});

			}
			break;

		default:
			break;
		}
	}

}
