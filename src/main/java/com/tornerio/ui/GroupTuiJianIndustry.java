/*
 * Lists groups recommended for an industry given by the launching intent, and lets the user
 * replace that list with a name search in the same pull-down list. Two request pipelines share one
 * handler: 1020 builds the industry URL and 1021 receives its page, 10011 builds the search URL
 * and 10012 receives its page, and 11001 handles a timeout. Each pipeline keeps the last page it
 * received plus a separate accumulated list that backs its own GroupAdapter. onMore picks which
 * pipeline to page by checking which last-page list is non-empty. The shared noMoreData flag stops
 * paging once a page comes back short.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.GroupAdapter;
import com.tornerio.service.DataLoader;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.Logger;
import com.tornerio.view.PullDownView;
import com.tornerio.view.ScrollOverListView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

public class GroupTuiJianIndustry extends CommonBaseActivity implements View.OnClickListener,PullDownView.PullDownListener{

    private GroupAdapter recommendAdapter; // 推荐adapter
    private GroupAdapter searchAdapter; // 搜索adapter

    private ImageView searchPicView, backImageView;
    private EditText searchEditText;
    private TextView searchButton, titleView, groupTypeView;
    private ProgressBar searchProgress;

	/**
	 * recommendList and searchResultList collect every page and back the adapters.
	 * recommendResults and searchResults hold only the most recent page and are replaced by each
	 * reply's list.
	 */
	private ArrayList<Map<String, String>> recommendList,recommendResults, searchResultList, searchResults;
	private RelativeLayout noResultLayout;
	private LinearLayout recommendLayout;
	/**
	 * Both start at 1 and are reset to 1 by the search button. onMore raises them, and a timeout
	 * steps a raised one back.
	 */
	private int recommendPage = 1, searchPage = 1;
	
	private PullDownView pullDownView;
	private ScrollOverListView listView;
	/**
	 * Set by whichever reply arrived last; it becomes true once a page has fewer than 10 rows.
	 */
	private boolean noMoreData = false;
	
	private TextView searchLoadingText;
    /**
     * Read from the launching intent. groupName, when present, replaces the default title, and the
     * industry ids pick the recommendation query.
     */
    private String groupId, groupName, groupNo, ownerCustomerId;
    private String bigIndustryId, midIndustryId, smallIndustryId;
    
	private DataLoader requestService;
	
	private void initViews()
	{
		
        recommendList = new ArrayList<Map<String, String>>();
        recommendResults = new ArrayList<Map<String, String>>();
        searchResults = new ArrayList<Map<String, String>>();
        searchResultList = new ArrayList<Map<String, String>>();
        
        groupId = getIntent().getStringExtra("GroupID");
        groupName = getIntent().getStringExtra("GroupName");
        groupNo = getIntent().getStringExtra("GroupNo");
        ownerCustomerId = getIntent().getStringExtra("QunZhuUserCustomerId");
        bigIndustryId = getIntent().getStringExtra("BigIndustryId");
        midIndustryId = getIntent().getStringExtra("MidIndustryId");
        smallIndustryId = getIntent().getStringExtra("SmallIndustryId");
        
 
		noResultLayout = (RelativeLayout) findViewById(R.id.searchnull);
		searchLoadingText = (TextView) findViewById(R.id.searchLoging);
		recommendLayout = (LinearLayout) findViewById(R.id.tuijian_layout);
        pullDownView = (PullDownView) findViewById(R.id.recom_group);
		pullDownView.setOnPullDownListener(this);
		
		listView = (ScrollOverListView) pullDownView.getListView();
		listView.setFooterDividersEnabled(false);
		listView.setDivider(getResources().getDrawable(R.drawable.linebg));
        searchEditText = (EditText) findViewById(R.id.searchText);
       backImageView = (ImageView) findViewById(R.id.imageView_back);
       backImageView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.back_name);
        titleView.setText(getResources().getString(R.string.group_title));
        titleView.setOnClickListener(this);
        if (groupName != null){
			titleView.setText(groupName);
		}
        
        groupTypeView = (TextView) findViewById(R.id.groupType);
        searchButton = (TextView) findViewById(R.id.searchBtn);
        searchButton.setOnClickListener(this);
        searchProgress = (ProgressBar) findViewById(R.id.searchDialog);
        searchPicView = (ImageView) findViewById(R.id.searchPic);
        
        
        // Queues the first recommendation request. requestService was set in onCreate before
        // initViews, so the handler can use it.
        handler.sendEmptyMessage(1020);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				Map<String, String> groupMap= (Map<String, String>) parent.getItemAtPosition(position);
				// A null row is skipped so that no intent is built from it.
				if (groupMap != null) {
					Intent intent = new Intent(GroupTuiJianIndustry.this, GroupInfomationActivity.class);
					intent.putExtra("GroupID", groupMap.get("GroupID"));
					intent.putExtra("GroupName", groupMap.get("GroupName"));
					intent.putExtra("GroupImageUrl", groupMap.get("GroupImageUrl"));
					startActivity(intent);
				}
			}
		});
        
		searchEditText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				searchEditText.requestFocus();//调用对象的requestFocus()方法
				searchEditText.setFocusable(true);//设置输入框可聚集
				searchEditText.setFocusableInTouchMode(true);//设置触摸聚焦
				// Returning false leaves the touch unconsumed, so the EditText still runs its own
				// touch handling after focus is requested.
				return false;
			}
		});
        
	}
	
	/**
	 * Called after every reply to rearm the footer for another load-more. The footer is hidden and
	 * then shown again, in that order.
	 */
	private void refreshList(){
		pullDownView.setHasMore(true,1);
		pullDownView.hideFooter();
		pullDownView.showFooter();
		pullDownView.disableOverScroll();
	}
	
    public Handler handler = new Handler()
    {

        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case 1020:
                {
                	
                	// The mid-level industry id wins when it is non-empty; otherwise the big-level
                	// id is used. Example: a mid id of "12" gives MidIndustryId=12, while a null
                	// or empty mid id with a big id of "3" gives BigIndustryId=3.
                	String INDUSTRY_PRE = "";
                	
        			if(midIndustryId != null && midIndustryId.length() >0){
        				INDUSTRY_PRE = "MidIndustryId=" + midIndustryId;
        			}else{
        				INDUSTRY_PRE = "BigIndustryId=" + bigIndustryId;
        			}
                	
        			// Example: recommendPage 2 with that prefix yields INDUSTRY_GROUP_URL followed
        			// by Page=2&PageSize=10&MidIndustryId=12.
        			String url = ApiUrls.INDUSTRY_GROUP_URL+"Page="+recommendPage+"&PageSize=10&" + INDUSTRY_PRE;
        			requestService.fetchRecommendGroupsByIndustry(url, handler);
                    
                    break;
                }
                case 1021:
                {
            		ArrayList<Map<String, String>> array = (ArrayList<Map<String, String>>) msg.obj;
            		// clear() empties the previous page's list object before the field is pointed
            		// at the new one. The accumulated recommendList is a separate list, so it
            		// keeps its rows.
            		recommendResults.clear();
            		recommendResults = array;
            		if(recommendResults.size()>0){
            			recommendList.addAll(recommendResults);
            		}
            		// On page 1 a fresh adapter is installed, which also replaces a search adapter
            		// if one was showing. Later pages just notify the adapter already in place.
            		if (recommendPage == 1 &&recommendList != null) {
            			recommendAdapter = new GroupAdapter(GroupTuiJianIndustry.this,recommendList);
            			listView.setAdapter(recommendAdapter);
            		} else {
            			recommendAdapter.notifyDataSetChanged();
            		}
            		refreshList();
            		// A page with fewer than 10 rows is taken as the last one, so load-more is
            		// cancelled and noMoreData is set. A full page keeps paging open and shows
            		// groupName in groupTypeView.
            		if(recommendResults.size()<10){
            			pullDownView.cancelLoadMore();
            			noMoreData = true;
            			
            		}else{
            			noMoreData = false;
            			groupTypeView.setText(groupName);
            			pullDownView.finishRefresh();
            		}
                	break;
					
                }
                case 10011:
                {
                    String encodeKey = null;
                	// The text box is read when the message is handled, so a later page uses
                	// whatever text the box holds then, not the text that started the search.
                	encodeKey = URLEncoder.encode(searchEditText.getText().toString());
                	String url = ApiUrls.SEARCH_GROUP_URL+"GroupName="+encodeKey+"&page="+searchPage+"&PageSize=10";
                	requestService.searchGroup(url, handler);
                	break;
                }
                case 10012:
                {
                	Logger.info("lisa", "==searchGroup=10012");
                	ArrayList<Map<String, String>> array = (ArrayList<Map<String, String>>) msg.obj;
                	searchResults.clear();
                	searchResults = array;
                	if(searchResults.size()>0){
                		searchResultList.addAll(searchResults);
                	}
                	
                	// On an empty result, noResultLayout (shown by the search button) stays
                	// visible, its text becomes the no-results message, and the list is hidden.
                	// Any rows hide that layout and show the list.
                	if (searchResultList == null || searchResultList.size() == 0) {
                		searchLoadingText.setText("没有搜索到相关内容");
                		recommendLayout.setVisibility(View.GONE);
                	}else{
                		noResultLayout.setVisibility(View.GONE);
                		recommendLayout.setVisibility(View.VISIBLE);
                	}
            		
                	// Same adapter rule as the recommendation reply: page 1 installs searchAdapter
                	// over whatever adapter the list had.
                	if (searchPage == 1 &&searchResultList != null) {
                		searchAdapter = new GroupAdapter(GroupTuiJianIndustry.this,searchResultList);
            			listView.setAdapter(searchAdapter);
            			
            		} else {
            			searchAdapter.notifyDataSetChanged();
            			
            		}
                	refreshList();
            		if(searchResults.size()<10){
            			pullDownView.cancelLoadMore();
            			noMoreData = true;
            			
            		}else{
            			noMoreData = false;
            			pullDownView.finishRefresh();
            		}
                	// The spinner is swapped back for the search icon after every search reply,
                	// empty or not.
                	searchProgress.setVisibility(View.GONE);
                	searchPicView.setVisibility(View.VISIBLE);
                    
                	break;
                }
                
                // Shown when the loader reports a connection timeout; a failed later page is stepped
                // back and its load-more finished, while the search progress is left as it is.
                case 11001:
                {
                	if (recommendResults.size() > 0 && recommendPage > 1) {
                		recommendPage--;
                		pullDownView.finishLoadMore();
                	} else if (searchResults.size() > 0 && searchPage > 1) {
                		searchPage--;
                		pullDownView.finishLoadMore();
                	}
                    Toast.makeText(GroupTuiJianIndustry.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };

    

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.textView_group:
            	finish();
                break;
            case R.id.searchBtn:
            	// A blank or whitespace-only entry only shows a toast and sends no request.
            	String s = searchEditText.getText().toString();
            	if (searchEditText == null || s.trim().length() == 0) {
            		Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            	} else{
            		noResultLayout.setVisibility(View.VISIBLE);
            		 // Emptying recommendResults makes onMore skip the recommendation branch from
            		 // now on and page the search instead.
            		 if (recommendResults != null && recommendResults.size()>0)
	                 {
	                     recommendResults.clear();
	                 }
	                 // The old search rows are dropped so that the new search's first page does
	                 // not add to them.
	                 if (searchResultList != null && searchResultList.size() > 0)
	                 {
	                     searchResultList.clear();
	                 }
	                 searchLoadingText.setText("正在搜索");
		                // Both pages go back to 1 so that the reply is treated as a first page and
		                // installs a new adapter.
		                recommendPage = 1;
		                searchPage = 1;
		                recommendLayout.setVisibility(View.GONE);
		                groupTypeView.setVisibility(View.GONE);
		             handler.sendEmptyMessage(10011);
		                searchProgress.setVisibility(View.VISIBLE);
		                searchPicView.setVisibility(View.GONE);
                }
            	 break;
            case R.id.imageView_back:
             	finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_tuijian_layout);
        requestService = DataLoader.getInstance();
        initViews();
    }

    @Override
    public void onDestroy()
    {
        // Frees the image loader's in-memory bitmaps when this screen is destroyed.
        ImageLoader.getInstance().clearMemoryCache();
         super.onDestroy();
    }
    
    /**
     * 下拉刷新操作
     */
    @Override
    public void onRefresh() {
	}
    
    @Override
    public void onMoveUp() {
	}

	/**
	 * 下拉 移动到某一位置操作
	 */
	@Override
	public void onMoveDown() {
	}
	/**
	 * Recommendation paging is tried first, then search. After the search button has cleared
	 * recommendResults, only the search branch can match. Example: a search whose first reply had
	 * 10 rows leaves noMoreData false, so a pull-up sets searchPage to 2 and posts 10011. If
	 * noMoreData is true, or both last-page lists are empty, load-more is just cancelled.
	 */
	@Override
	public void onMore() {
		if (recommendResults.size() > 0 && !noMoreData) {
			recommendPage++;
			handler.sendEmptyMessage(1020);
		} else if(searchResults.size()>0 && !noMoreData) {
			searchPage++;
			handler.sendEmptyMessage(10011);
		} else{
			pullDownView.cancelLoadMore();
		}

	}
}
