/*
 * Shows the groups whose names match a keyword passed in the "keyStr" extra, loading them ten at a
 * time into a pull-down list. initViews posts message 10011 to the handler, which builds the
 * search URL from keyword and page and hands it, with the handler, to DataLoader.searchGroup.
 * Message 10012 then carries a row list, which is merged into results, the list that backs the
 * adapter. onMore raises page and posts 10011 again. Tapping a row opens either the group's
 * information screen or its chat, depending on login state and membership.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.adapter.GroupAdapter;
import com.tornerio.service.DataLoader;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.Logger;
import com.tornerio.utils.UserSession;
import com.tornerio.view.PullDownView;
import com.tornerio.view.ScrollOverListView;
import com.example.ui.R;
import com.galvanix.ichat.activity.GroupMessageActivity;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.db.GroupDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

public class GroupSearchResultActivity extends CommonBaseActivity implements PullDownView.PullDownListener{

	private String keyword;
	private PullDownView pullDownView;
	private ScrollOverListView listView;
	private GroupAdapter resultAdapter;
	private DataLoader requestService;
	/**
	 * One-based page number sent to the server, and only onMore changes it, so each pull-up asks
	 * for the next page.
	 */
	private int page = 1;
	/**
	 * The same list object is handed to GroupAdapter, so filling it in the handler and calling
	 * notifyDataSetChanged is what updates the screen.
	 */
	private ArrayList<Map<String, String>> results = new ArrayList<Map<String, String>>();
	private TextView backNameView;
	private ImageView backImageView;
	private RelativeLayout emptyLayout;
	private TextView emptyTextView1, emptyTextView2;
	
	private void initViews()
	{
		keyword = getIntent().getStringExtra("keyStr");
		requestService = DataLoader.getInstance();
		
		backNameView = (TextView) findViewById(R.id.back_name);
		backNameView.setText("搜索-" + keyword);
		backImageView = (ImageView) findViewById(R.id.imageView_back);
		backImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		emptyLayout = (RelativeLayout) findViewById(R.id.custom_empty_layout);
		emptyTextView1 = (TextView) findViewById(R.id.custom_empty_tv1);
		emptyTextView1.setText("没有搜索到生意圈");
		emptyTextView2 = (TextView) findViewById(R.id.custom_empty_tv2);
		emptyTextView2.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		
		pullDownView = (PullDownView) findViewById(R.id.search_group_listView);
		listView = (ScrollOverListView) pullDownView.getListView();
		listView.setFooterDividersEnabled(false);
		
		// sendEmptyMessage only queues the message, so the URL is built and the request sent on a
		// later main-loop turn, after resultAdapter below has been set.
		handler.sendEmptyMessage(10011);
		resultAdapter = new GroupAdapter(GroupSearchResultActivity.this, results);
		listView.setAdapter(resultAdapter);
		pullDownView.setHasMore(true, 4);
		pullDownView.showFooter();
		pullDownView.disableOverScroll();
		pullDownView.setOnPullDownListener(this);
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				Map<String, String> groupMap= (Map<String, String>) parent.getItemAtPosition(position);
				
				// Logged-out users land on the information screen in the else branch. Logged-in
				// users are routed by whether the local group database lists them as members.
				if(MChatApplication.getInstance().isLogin)
				{
					// not yet a member of this group: show its info page, otherwise open the group chat
					if(GroupDBManager.getManager().queryGroup_yyc(UserSession.getInstance().userCustomerId,groupMap.get("GroupID")) ==0){
						Intent intent = new Intent(GroupSearchResultActivity.this, GroupInfomationActivity.class);
						intent.putExtra("GroupID", groupMap.get("GroupID"));
						intent.putExtra("GroupName", groupMap.get("GroupName"));
						intent.putExtra("GroupLogo", groupMap.get("GroupLogo"));
						intent.putExtra("GroupImageUrl", groupMap.get("GroupImageUrl"));
						intent.putExtra("GroupType", groupMap.get("GroupType"));
						// UserType "1" is added only when the row's owner id equals the session's
						// customer id. A row with no owner id just leaves it out.
						String ownerCid = groupMap.get("UserCustomerId");
						if(ownerCid != null)
						{
							if( ownerCid.equals(UserSession.getInstance().userCustomerId))
							{
								intent.putExtra("UserType","1");
							}
						}
						startActivity(intent);
					}else{
						Intent intent = new Intent(GroupSearchResultActivity.this,GroupMessageActivity.class);
					
						intent.putExtra("GroupID", groupMap.get("GroupID"));
						intent.putExtra("GroupName", groupMap.get("GroupName"));
						intent.putExtra("GroupLogo", groupMap.get("GroupLogo"));
						intent.putExtra("GroupType", groupMap.get("GroupType"));
						// Unlike the information path, the chat path forwards GroupImageUrl only
						// when it is non-empty.
						if(!StringUtils.isEmpty(groupMap.get("GroupImageUrl")))
						{
							intent.putExtra("GroupImageUrl", groupMap.get("GroupImageUrl"));
						}
						String ownerCid = groupMap.get("UserCustomerId");
						if(ownerCid != null)
						{
							if( ownerCid.equals(UserSession.getInstance().userCustomerId))
							{
								intent.putExtra("UserType","1");
							}
						}

						// Started with request code 3 so that a result can come back to this
						// activity.
						startActivityForResult(intent,3);
					}
					}else{
						Intent intent = new Intent(GroupSearchResultActivity.this, GroupInfomationActivity.class);
						intent.putExtra("GroupID", groupMap.get("GroupID"));
						intent.putExtra("GroupName", groupMap.get("GroupName"));
						intent.putExtra("GroupLogo", groupMap.get("GroupLogo"));
						intent.putExtra("GroupImageUrl", groupMap.get("GroupImageUrl"));
						intent.putExtra("GroupType", groupMap.get("GroupType"));
						String ownerCid = groupMap.get("UserCustomerId");
						if(ownerCid != null)
						{
										if( ownerCid.equals(UserSession.getInstance().userCustomerId))
										{
											intent.putExtra("UserType","1");
										}
										}
						startActivity(intent);
					}
				}
		});
	}
	
	 /**
	  * Created on the main thread during construction, so its messages run there. 10011 sends the
	  * request for the current page, and 10012 takes the reply, whose obj is that page's row list.
	  */
	 public Handler handler = new Handler()
	    {
	        public void handleMessage(Message msg)
	        {
	            super.handleMessage(msg);
	            switch(msg.what)
	            {
	                case 10011:
	                {
	                    // The keyword is URL-encoded so that spaces and non-ASCII characters
	                    // survive inside the query string.
	                    String encodeKey = URLEncoder.encode(keyword);
	                    // Each page holds 10 rows and page picks the page.
	                    String url = ApiUrls.SEARCH_GROUP_URL+"GroupName="+encodeKey+"&page="+page+"&PageSize=10";
	                    Logger.info("yyc", "search group url: " + url);
	                    requestService.searchGroup(url, handler);
	                    break;
	                }
	                 
	                case 10012:
	                {
	                    pullDownView.setVisibility(View.VISIBLE);
	                    ArrayList<Map<String, String>> ms = (ArrayList<Map<String, String>>) msg.obj;
	                    // The first page replaces the list; a later page is appended to it.
	                    if (page == 1) {
	                        results.clear();
	                    }
	                    results.addAll(ms);
	                    resultAdapter.notifyDataSetChanged();
	                    pullDownView.finishLoadMore();
						// Checked after merging. An empty first page shows the empty-state layout
						// in place of the list. Once any rows have arrived, later pages only add
						// to them, so the list stays visible.
						if (results == null || results.size() == 0) {
							emptyLayout.setVisibility(View.VISIBLE);
							pullDownView.setVisibility(View.GONE);
						} else {
							pullDownView.setVisibility(View.VISIBLE);
							emptyLayout.setVisibility(View.GONE);
						}
	                    break;
	                }
	            }
	        }
	    };
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_search_layout);
		initViews();
	}
	/**
	 * Left empty: pulling down does not reload anything, and only onMore fetches data.
	 */
	@Override
	public void onRefresh() {
	    
	}
	@Override
	public void onMoveDown() {
		
	}
	@Override
	public void onMoveUp() {
		
	}
	/**
	 * Example: after the first load page is 1. One pull-up makes it 2, and the next request
	 * carries page=2&PageSize=10.
	 */
	@Override
	public void onMore() {
		page++;
        handler.sendEmptyMessage(10011);
	}
}
