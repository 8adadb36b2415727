/*
 * Lets the user pick a three-level industry (big, mid, small) from three collapsible list panels,
 * then hands the choice back to the caller or posts it to the server. onCreate seeds the current
 * choice from AppState.industryParams or UserSession, requests the mid list for that big industry,
 * and posts 9002 so the handler requests the big list. Incoming lists reach the handler, which
 * rebuilds each adapter and may open the next panel. Picking an item resets the lower levels and
 * requests the next list. Submitting checks that the lower levels were picked, fills gaps from the
 * shared map or the session, and writes the result into AppState.industryParams.
 */
package com.tornerio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.BigIndustryAdapter;
import com.tornerio.adapter.MidIndustryAdapter;
import com.tornerio.adapter.SubIndustryAdapter;
import com.tornerio.bean.response.ChamberCommerceRow;
import com.tornerio.service.DataLoader;
import com.tornerio.service.ShareManager;
import com.tornerio.utils.SerializableMap;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.UserSession;
import com.tornerio.utils.AppState;
import com.tornerio.view.MyMultiListView;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.db.UserDetailDBManager;
import com.galvanix.ichat.util.AppTools;
import com.galvanix.ichat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

public class MyInfoMultiActivity extends Activity{

	private MyMultiListView bigListView, subListView, detailListView;
	private ArrayList<Map<String, String>> bigIndustries, midIndustries, smallIndustries;
	private DataLoader industryService;
	private ShareManager cacheService;
	private BigIndustryAdapter bigAdapter;
	private MidIndustryAdapter midAdapter;
	private SubIndustryAdapter smallAdapter;
	/**
	 * Adapters built inside the handler use this reference, because there `this` is the Handler.
	 */
	Context context = this;
	private RelativeLayout bigIndustryBtnLayout, midIndustryBtnLayout, smallIndustryBtnLayout;
	private RelativeLayout bigIndustryPanel, midIndustryPanel, smallIndustryPanel;
	private TextView bigIndustryText, midIndustryText,smallIndustryText;
	private Button updateButton, clearButton;
	private String bigIndustryId, bigIndustryName, midIndustryId, midIndustryName, smallIndustryId, smallIndustryName;
	private RelativeLayout bigHideLayout, midHideLayout, smallHideLayout;
	/**
	 * Each panel toggle flips its own flag and, when opening, clears the other two; item clicks,
	 * hide strips and handler replies also set these flags.
	 */
	private boolean bigPanelVisible = false, midPanelVisible = false,smallPanelVisible = false;
	private View footerView;

	/**
	 * Launch extra "url"; when it equals "123", submitting returns the choice with result code 12
	 * instead of posting it.
	 */
	private String urlFlag = "";

	/**
	 * Item clicks in the three lists set these flags, and submit uses them to refuse a choice that
	 * stops above a level the user has started changing. For example, picking a new big industry
	 * sets big to true and mid to false, so submitting before picking a mid industry shows the
	 * mid-industry toast.
	 */
	private boolean bigIndustrySelected = false;
	private boolean midIndustrySelected = false;
	private boolean smallIndustrySelected = false;
	/**
	 * These extras arrive in public mode under "map", "map1" and "Groups". They are only forwarded
	 * to SearchProductActivity or ProductAttributesActivity and stay null in other modes.
	 */
	private SerializableMap extraMap;
	private SerializableMap extraMapTwo;
	private String fromCompanySetup;
	private String fromPublic;
	private ArrayList<ChamberCommerceRow> groups;
	// set when the selected mid industry has no small industries
	private boolean noSmallIndustry;
	private EditText searchText;
	
	/**
	 * Binds the three lists and the header views and, outside public mode, replaces the button row
	 * with a title-bar submit action. It reads footerView, clearButton and updateButton, so
	 * onCreate must assign those before calling it.
	 */
	private void initViews() {
		
		bigListView = (MyMultiListView)findViewById(R.id.myinfo_multi_listView);
		subListView = (MyMultiListView)findViewById(R.id.myinfo_multi_subListView);
		detailListView = (MyMultiListView)findViewById(R.id.myinfo_multi_detListView);
		bigListView.addFooterView(footerView);
		subListView.addFooterView(getLayoutInflater().inflate(R.layout.listview_foot_layout, null));
		detailListView.addFooterView(getLayoutInflater().inflate(R.layout.listview_foot_layout, null));

		((ImageView) findViewById(R.id.imageView_back))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						finish();
					}
				});
		((TextView) findViewById(R.id.back_name)).setText(getResources()
				.getString(R.string.text24));

		bigIndustryText = (TextView)findViewById(R.id.myinfo_bigIndustry);
		midIndustryText = (TextView)findViewById(R.id.myinfo_midIndustry);
		smallIndustryText = (TextView)findViewById(R.id.myinfo_multi_smallListView);
		searchText = (EditText) findViewById(R.id.productSearchText);
	    // The search action forwards the trimmed text plus the passthrough extras to
	    // SearchProductActivity and finishes this screen. CLEAR_TOP makes Android reuse a search
	    // screen already in the task, closing whatever sits above it.
	    findViewById(R.id.ProductSearchBtn).setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	        	Intent intent = new Intent(MyInfoMultiActivity.this, SearchProductActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("keysearch", searchText.getText().toString().trim());
				Bundle bundle = new Bundle();
				Logger.info("msg", ">>>>>>>>>===" + extraMap);
				bundle.putSerializable("map", extraMap);
				bundle.putSerializable("map1", extraMapTwo);
				bundle.putSerializable("Groups", groups);
				intent.putExtras(bundle);
				startActivity(intent);
	            finish();
	        }
	    });
		
		// Public mode keeps the layout as onCreate set it. Every other mode hides both buttons and
		// the button row and shows a title-bar text as the submit action, which posts to
		// submitIndustryUrl rather than the update button's updateIndustryUrl.
		if (fromPublic != null && "yes".equals(fromPublic)){
			
		}else {
			clearButton.setVisibility(View.GONE);
			updateButton.setVisibility(View.GONE);
			findViewById(R.id.button_layout).setVisibility(View.GONE);
			TextView tv = (TextView) findViewById(R.id.title_right_tv);
			tv.setVisibility(View.VISIBLE);
			tv.setText("提交");
			tv.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// A new big pick needs a mid pick, and a mid pick needs a small pick unless
					// the last small list came back empty (noSmallIndustry).
					if(bigIndustrySelected && !midIndustrySelected){
						Toast.makeText(MyInfoMultiActivity.this, R.string.toast_mid_industry, Toast.LENGTH_SHORT).show();
						return;
					}
					if(!noSmallIndustry && midIndustrySelected && !smallIndustrySelected){
						Toast.makeText(MyInfoMultiActivity.this, R.string.toast_small_industry, Toast.LENGTH_SHORT).show();
						return;
					}
					// params is the same map object as AppState.industryParams, so each put below
					// changes the shared map at once, and the reassignment after the puts stores
					// the same reference.
					Map<String, String> params = AppState.industryParams;
					params.put("UserCustomerId", UserSession.getInstance().userCustomerId);
					// Each missing level falls back first to the shared map and then to
					// UserSession. Big id and name are replaced together when either is empty,
					// while mid id and name fall back separately.
					if (StringUtils.isEmpty(bigIndustryId) || StringUtils.isEmpty(bigIndustryName)) {
						if (AppState.industryParams.get("BigIndustryId") != null) {
							bigIndustryId = AppState.industryParams.get("BigIndustryId");
							bigIndustryName = AppState.industryParams.get("BigIndustryName");
						} else {
							bigIndustryId = UserSession.getInstance().bigIndustryId;
							bigIndustryName = UserSession.getInstance().bigIndustryName;
						}
					}
				    params.put("BigIndustryId", bigIndustryId);
				    params.put("BigIndustryName", bigIndustryName);
				    
				    params.put("AccountID", UserSession.getInstance().accountId);
					if (midIndustryId == null || midIndustryId.trim().length() == 0) {
						if (AppState.industryParams.get("MidIndustryId") != null) {
							midIndustryId = AppState.industryParams.get("MidIndustryId");
						} else {
							midIndustryId = UserSession.getInstance().midIndustryId;
						}
					}
					if (midIndustryName == null || midIndustryName.trim().length() == 0) {
						if (AppState.industryParams.get("MidIndustryName") != null) {
							midIndustryName = AppState.industryParams.get("MidIndustryName");
						} else {
							midIndustryName = UserSession.getInstance().midIndustryName;
						}
					}
				    params.put("MidIndustryId", midIndustryId);
				    params.put("MidIndustryName", midIndustryName);
				    
				    // When the chosen mid industry has small industries, a blank small id or name
				    // becomes the shared map's value, or else "0" and an empty name. For example,
				    // with no small pick and no stored SmallIndustryId, the request carries
				    // SmallIndustryId "0" and SmallIndustryName "".
				    if (!noSmallIndustry) {
				    	if (smallIndustryId == null || smallIndustryId.trim().length() == 0) {
							if (AppState.industryParams.get("SmallIndustryId") != null) {
								smallIndustryId = AppState.industryParams.get("SmallIndustryId");
							} else {
								smallIndustryId = "0";
							}
						}
						if (smallIndustryName == null	|| smallIndustryName.trim().length() == 0) {
							if (AppState.industryParams.get("SmallIndustryName") != null) {
								smallIndustryName = AppState.industryParams.get("SmallIndustryName");
							} else {
								smallIndustryName = "";
							}
						}
					}
				    
				    // When noSmallIndustry is set, the 9004 handler has already blanked
				    // smallIndustryId to "", so no small keys are written here and the shared map
				    // keeps whatever small keys it already held.
				    if (StringUtils.isNotEmpty(smallIndustryId)) {
						params.put("SmallIndustryId", smallIndustryId);
						params.put("SmallIndustryName", smallIndustryName);
					}
					params.put("UserKey", MChatApplication.getInstance().UserKey);
					
					AppState.industryParams = params;
					
					// There are three outcomes. Public callers get result code 1818 with the six
					// values, callers that passed url "123" get result code 12 with the same
					// extras, and all others have the choice posted to the server. The mid id
					// travels as "SubIndustryId" and the small id as lowercase "smallIndustryId",
					// so receivers must read those keys.
					if (fromPublic != null && "yes".equals(fromPublic)) {
						Intent intent = new Intent();

						intent.putExtra("BigIndustryId", bigIndustryId);
						intent.putExtra("BigIndustryName", bigIndustryName);
						intent.putExtra("SubIndustryId", midIndustryId);
						intent.putExtra("MidIndustryName", midIndustryName);
						intent.putExtra("smallIndustryId", smallIndustryId);
						intent.putExtra("SmallIndustryName", smallIndustryName);
						setResult(1818, intent);
						finish();
					} else if (urlFlag != null && urlFlag.equals("123")) {
						Intent intent = new Intent();
						intent.putExtra("BigIndustryId", bigIndustryId);
						intent.putExtra("BigIndustryName", bigIndustryName);
						intent.putExtra("SubIndustryId", midIndustryId);
						intent.putExtra("MidIndustryName", midIndustryName);
						intent.putExtra("smallIndustryId", smallIndustryId);
						intent.putExtra("SmallIndustryName", smallIndustryName);
						setResult(12, intent);
						finish();
					} else {
						saveIndustry(params, ApiUrls.submitIndustryUrl);
					}
				}
			});
		
		}

	}

	/**
	 * Posts params as a form to url and treats only the response string "1" as success; it then
	 * copies the six selected values into UserSession and into the stored current user, if there
	 * is one, and closes the screen. Any other response shows the failure toast, and onError does
	 * nothing, so a failed request leaves the screen open with no message.
	 */
	private void saveIndustry(Map<String, String> params, String url) {
		HttpManager.getInstance().postForm(url, params,this, new ResponseCallback() {
			@Override
			public void onSuccess(Object object) {
				handleResult((String)object);
			}
			@Override
			public void onError() {
			}
			public void handleResult(String result) {
				if (StringUtils.isNotEmpty(result) && "1".equals(result)) {
							Toast.makeText(MyInfoMultiActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
							UserSession.getInstance().bigIndustryId = bigIndustryId;
							UserSession.getInstance().bigIndustryName = bigIndustryName;
							UserSession.getInstance().midIndustryId = midIndustryId;
							UserSession.getInstance().midIndustryName = midIndustryName;
				            UserSession.getInstance().smallIndustryId = smallIndustryId;
				            UserSession.getInstance().smallIndustryName = smallIndustryName;
				            
				            UserDetail user = UserDetailDBManager.getManager().getCurrentUser();
				            if (user != null) {
				            	user.BigIndustryId = bigIndustryId;
				            	user.BigIndustryName = bigIndustryName;
				            	user.MidIndustryId = midIndustryId;
				            	user.MidIndustryName = midIndustryName;
				            	user.SmallIndustryId = smallIndustryId;
				            	user.SmallIndustryName = smallIndustryName;
				                // The stored user row is written back through insert, so the local
				                // record carries the same six values just placed in the session.
				                UserDetailDBManager.getManager().insert(user);
							}
							
							finish();
				 } else {
					  Toast.makeText(MyInfoMultiActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				  }
			}
	
		});
	}
	@Override
	public void finish() {
		Logger.info("Draco", "finish------");
		overridePendingTransition(0,R.anim.slide_down_out);
		super.finish();
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfomultilist_layout);
		MChatApplication.addActivity(this);
		Intent intent = getIntent();
		// Launch extras select the mode. "isFromPulic_Activity" equal to "yes" means public mode,
		// and "isFromCompanySetupActivity" equal to "yes" only reveals the search row.
		urlFlag = intent.getStringExtra("url");
		fromCompanySetup = getIntent().getStringExtra("isFromCompanySetupActivity");
		fromPublic = getIntent().getStringExtra("isFromPulic_Activity");
		Bundle extras = intent.getExtras();
		Logger.info("msg", ">>>>>>>>>===" + extraMap);
		if (fromPublic != null && "yes".equals(fromPublic)) {
			// In public mode the extras bundle must be non-null, because the passthrough values
			// are read from it directly.
			extraMap = (SerializableMap) extras.get("map");
			extraMapTwo = (SerializableMap) extras.get("map1");
			groups = (ArrayList<ChamberCommerceRow>) extras.get("Groups");
			findViewById(R.id.button_layout).setVisibility(View.GONE);
			findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
		} else if (fromCompanySetup != null && fromCompanySetup.equals("yes")) {
			findViewById(R.id.search_layout).setVisibility(View.VISIBLE);

		}
		
		bigIndustryBtnLayout = (RelativeLayout)findViewById(R.id.bigIndustryBtn);
		bigIndustryPanel = (RelativeLayout)findViewById(R.id.bigIndustry);
		midIndustryBtnLayout = (RelativeLayout)findViewById(R.id.midIndustryBtn);
		midIndustryPanel = (RelativeLayout)findViewById(R.id.midIndustry);
		smallIndustryBtnLayout = (RelativeLayout)findViewById(R.id.smallIndustryBtn);
		smallIndustryPanel = (RelativeLayout)findViewById(R.id.smallIndustry);
		// The buttons and the big list's footer are set up here because initViews, called below,
		// changes the buttons' visibility and attaches the footer.
		updateButton = (Button)findViewById(R.id.updateIndustryBtn);
		clearButton = (Button)findViewById(R.id.industryClearBtn);
		bigHideLayout = (RelativeLayout)findViewById(R.id.bigShou);
		midHideLayout = (RelativeLayout)findViewById(R.id.midShou);
		smallHideLayout = (RelativeLayout) findViewById(R.id.smallShou);
		bigIndustries = new ArrayList<Map<String, String>>();
		midIndustries = new ArrayList<Map<String, String>>();
		smallIndustries = new ArrayList<Map<String, String>>();
		// This must be inflated before initViews(), which adds this footer view to the big list
		// and a separate copy to each of the other two lists.
		footerView = getLayoutInflater().inflate(R.layout.listview_foot_layout, null);
		// Seeds the mid and small ids from the session so the mid and small panel toggles can
		// fetch lists before the user picks anything. The shared-map branch below overwrites them
		// when that map holds values.
		if (UserSession.getInstance().midIndustryId != null && UserSession.getInstance().midIndustryId.length() > 0) {
			midIndustryId = UserSession.getInstance().midIndustryId;
		}
		if (UserSession.getInstance().smallIndustryId != null && UserSession.getInstance().smallIndustryId.length() > 0) {
			smallIndustryId = UserSession.getInstance().smallIndustryId;
		}
		initViews();
		industryService = DataLoader.getInstance();
		cacheService = ShareManager.getInstance();
		industryService.setHandler(handler);
		// A non-empty AppState.industryParams takes priority over the session. Either branch shows
		// the current names and requests the mid list for the current big industry; for example,
		// with BigIndustryId "7" stored, the request URL is midIndustryListUrl followed by "7".
		if(AppState.industryParams.size() != 0){
			bigIndustryId = AppState.industryParams.get("BigIndustryId");
			midIndustryId = AppState.industryParams.get("MidIndustryId");
			smallIndustryId = AppState.industryParams.get("SmallIndustryId");
			bigIndustryText.setText(AppState.industryParams.get("BigIndustryName"));
			midIndustryText.setText(AppState.industryParams.get("MidIndustryName"));
			if (StringUtils.isNotEmpty(AppState.industryParams.get("SmallIndustryName"))) {
				smallIndustryText.setText(AppState.industryParams.get("SmallIndustryName"));
			} else {
				smallIndustryText.setText("没有细分行业");
			}
			String bigIndustryUrl = ApiUrls.midIndustryListUrl + bigIndustryId;
			industryService.fetchCities(bigIndustryUrl, handler);
		}else{
			bigIndustryText.setText(UserSession.getInstance().bigIndustryName);
			midIndustryText.setText(UserSession.getInstance().midIndustryName);
			UserDetail currentUser = UserDetailDBManager.getManager().getCurrentUser();
			if (currentUser != null && StringUtils.isNotEmpty(currentUser.SmallIndustryName)) {
				smallIndustryText.setText(currentUser.SmallIndustryName);
			} else {
				smallIndustryText.setText("没有细分行业");
			}
			String bigIndustryUrl = ApiUrls.midIndustryListUrl + UserSession.getInstance().bigIndustryId;
			industryService.fetchCities(bigIndustryUrl, handler);
		}
		 
		// The big list is requested through the handler rather than directly, so message 9002 runs
		// on the main thread after onCreate has returned.
		handler.sendEmptyMessage(9002);
	
		// Flips the big panel flag. The panel opens only when the flag is now set and the big list
		// has arrived; otherwise it is hidden, with a network toast when offline. The flag stays
		// set even when an empty list keeps the panel hidden.
		bigIndustryBtnLayout.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (!bigPanelVisible) {
					bigPanelVisible = true;
				}else {
					bigPanelVisible = false;
				}
				if(!bigPanelVisible || bigIndustries == null || bigIndustries.size() == 0){
					if (!AppTools.netWorkAvailable(MyInfoMultiActivity.this)) {
						Toast.makeText(MyInfoMultiActivity.this, "网络连接不可用,请设置网络", Toast.LENGTH_SHORT).show();
					}
					bigIndustryPanel.setVisibility(View.GONE);
				}else if(bigPanelVisible  && bigIndustries != null && bigIndustries.size() > 0){
					midPanelVisible = false;
					smallPanelVisible = false; 
					bigIndustryPanel.setVisibility(View.VISIBLE);
					midIndustryPanel.setVisibility(View.GONE);
					smallIndustryPanel.setVisibility(View.GONE);
				}
				
			}
		});	
		
		// Opening the mid panel closes the other two. If a mid id is known but no mid list has
		// arrived, the panel is hidden again and the list is requested for the session's big
		// industry id, not the locally picked one.
		midIndustryBtnLayout.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (!midPanelVisible) {
					midPanelVisible = true;
				} else {
					midPanelVisible = false;
				}
				if(midPanelVisible){
					bigPanelVisible = false;
					smallPanelVisible = false;
					midIndustryPanel.setVisibility(View.VISIBLE);
					bigIndustryPanel.setVisibility(View.GONE);
					smallIndustryPanel.setVisibility(View.GONE);
					if(midIndustryId != null && midIndustryId.length()>0 && midIndustries != null && midIndustries.size() == 0){
						Logger.info("lisa", "=二级行业==>>");
						midIndustryPanel.setVisibility(View.GONE);
						
						if (!AppTools.netWorkAvailable(MyInfoMultiActivity.this)) {
							Toast.makeText(MyInfoMultiActivity.this, "网络连接不可用,请设置网络", Toast.LENGTH_SHORT).show();
						}else {
							String midIndustryUrl = ApiUrls.midIndustryListUrl+UserSession.getInstance().bigIndustryId;
							industryService.fetchCities(midIndustryUrl, handler);
						} 
					}
				} else {
					midIndustryPanel.setVisibility(View.GONE);
				}
				
			}
		});	
		
		// Works like the mid toggle but for small industries: with a mid id known and an empty
		// small list, it hides the panel and requests the small list for midIndustryId.
		smallIndustryBtnLayout.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (!smallPanelVisible) {
					smallPanelVisible = true;
				} else {
					smallPanelVisible = false;
				}
				if(smallPanelVisible){
					bigPanelVisible = false;
					midPanelVisible = false;
					smallIndustryPanel.setVisibility(View.VISIBLE);
					bigIndustryPanel.setVisibility(View.GONE);
					midIndustryPanel.setVisibility(View.GONE);
					if(midIndustryId != null && midIndustryId.length()>0 && smallIndustries != null && smallIndustries.size() == 0){
						Logger.info("lisa", "=三级行业==>>");
						smallIndustryPanel.setVisibility(View.GONE);

						if (!AppTools.netWorkAvailable(MyInfoMultiActivity.this)) {
							Toast.makeText(MyInfoMultiActivity.this, "网络连接不可用,请设置网络", Toast.LENGTH_SHORT).show();
						} else {
							String smallIndustryUrl = ApiUrls.smallIndustryListUrl + midIndustryId;
							industryService.fetchRegions(smallIndustryUrl, handler);
						}
					}
				} else {
					smallIndustryPanel.setVisibility(View.GONE);
				}

			}
		});

		
		// Choosing a big industry clears the mid id, turns off the mid selected flag, resets both
		// lower labels to the placeholder and requests the mid list for the new id. It opens the
		// mid panel directly, because bigPanelVisible is already false when the 9003 reply is
		// handled.
		bigListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				bigAdapter.setSelectedPosition(position);
				bigAdapter.notifyDataSetInvalidated();
				Map<String, String> data = (Map<String, String>)parent.getItemAtPosition(position);
				bigIndustryId = data.get("BigIndustryId");
				Logger.info("Cathy", "BigIndustryId-------"+bigIndustryId);
				bigIndustryName = data.get("BigIndustryName");
				bigIndustryText.setText(bigIndustryName);
			
				String bigIndustryUrl = ApiUrls.midIndustryListUrl + bigIndustryId;
				industryService.fetchCities(bigIndustryUrl, handler);
				bigPanelVisible = false;
				bigIndustrySelected = true;
				midIndustrySelected = false;
				midIndustryId = null;
				midIndustryText.setText("点击选择");
				smallIndustryText.setText("点击选择");
				bigIndustryPanel.setVisibility(View.GONE);
				midIndustryPanel.setVisibility(View.VISIBLE);
			}	
		});

		// Choosing a mid industry sets midIndustrySelected and requests the small list for it; the
		// 9004 reply then either opens the small panel or sets noSmallIndustry.
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				midAdapter.setSelectedPosition(position);
				midAdapter.notifyDataSetInvalidated();
				Map<String, String> data = (Map<String, String>)parent.getItemAtPosition(position);
				midIndustryId = data.get("MidIndustryId");
				Logger.info("Cathy", "MidIndustryId==="+midIndustryId);
				midIndustryName = data.get("MidIndustryName");
				midIndustryText.setText(midIndustryName);
			
				String midIndustryUrl = ApiUrls.smallIndustryListUrl + midIndustryId;
				industryService.fetchRegions(midIndustryUrl, handler);
				Logger.info("lisa", "====>>>>" + midIndustryUrl);
				midPanelVisible = false;
				midIndustrySelected = true;
				smallIndustryText.setText("点击选择");
				midIndustryPanel.setVisibility(View.GONE);
				
			}	
		});
			
		
		// A small industry name loses everything from its first "(" on, so "Steel(12)" becomes
		// "Steel". An empty big id is set to "4" before the picks are passed on. In public mode
		// the pick goes straight to ProductAttributesActivity without a submit, and this screen
		// stays open.
		detailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Map<String, String> data = (Map<String, String>) parent
						.getItemAtPosition(position);
				smallIndustryId = data.get("SmallIndustryId");
				smallIndustryName = data.get("SmallIndustryName");
				if (smallIndustryName != null && smallIndustryName.contains("(")) {
					smallIndustryName = smallIndustryName.substring(0, smallIndustryName.indexOf("("));
				}
				smallIndustryText.setText(smallIndustryName);
				smallPanelVisible = false;
				bigPanelVisible = false;
				midPanelVisible = false;
				smallIndustrySelected = true;
				bigIndustryPanel.setVisibility(View.GONE);
				midIndustryPanel.setVisibility(View.GONE);
				smallIndustryPanel.setVisibility(View.GONE);
				
				if (StringUtils.isEmpty(bigIndustryId)) {
					bigIndustryId = "4";
				}
				if (fromPublic != null && "yes".equals(fromPublic)) {
					Intent intent = new Intent(MyInfoMultiActivity.this,
							ProductAttributesActivity.class);
					intent.putExtra("BigIndustryId", bigIndustryId);
					intent.putExtra("BigIndustryName", bigIndustryName);
					intent.putExtra("SubIndustryId", midIndustryId);
					intent.putExtra("MidIndustryName", midIndustryName);
					intent.putExtra("smallIndustryId", smallIndustryId);
					intent.putExtra("SmallIndustryName", smallIndustryName);
					Logger.info("msg", ">>>>>>>>>===" + extraMap);
					Bundle bundle = new Bundle();
					bundle.putSerializable("map", extraMap);
					bundle.putSerializable("map1", extraMapTwo);
					bundle.putSerializable("Groups", groups);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
        });
		
		// Runs the same checks, fallbacks and outcomes as the title-bar submit, except that the
		// search field's keyboard is hidden first and the server post uses updateIndustryUrl.
		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bigIndustrySelected && !midIndustrySelected){
					Toast.makeText(MyInfoMultiActivity.this, R.string.toast_mid_industry, Toast.LENGTH_SHORT).show();
					return;
				}
				if(!noSmallIndustry && midIndustrySelected && !smallIndustrySelected){
					Toast.makeText(MyInfoMultiActivity.this, R.string.toast_small_industry, Toast.LENGTH_SHORT).show();
					return;
				}
				// As in the title-bar handler, this is the shared map itself, not a copy.
				Map<String, String> params = AppState.industryParams;
				params.put("UserCustomerId", UserSession.getInstance().userCustomerId);
				if (StringUtils.isEmpty(bigIndustryId) || StringUtils.isEmpty(bigIndustryName)) {
					if (AppState.industryParams.get("BigIndustryId") != null) {
						bigIndustryId = AppState.industryParams.get("BigIndustryId");
						bigIndustryName = AppState.industryParams.get("BigIndustryName");
					} else {
						bigIndustryId = UserSession.getInstance().bigIndustryId;
						bigIndustryName = UserSession.getInstance().bigIndustryName;
					}
 				}
			    params.put("BigIndustryId", bigIndustryId);
			    params.put("BigIndustryName", bigIndustryName);
			    
			    if (midIndustryId == null || midIndustryId.trim().length() == 0) {
					if (AppState.industryParams.get("MidIndustryId") != null) {
						midIndustryId = AppState.industryParams.get("MidIndustryId");
					} else {
						midIndustryId = UserSession.getInstance().midIndustryId;
					}
				}
				if (midIndustryName == null || midIndustryName.trim().length() == 0) {
					if (AppState.industryParams.get("MidIndustryName") != null) {
						midIndustryName = AppState.industryParams.get("MidIndustryName");
					} else {
						midIndustryName = UserSession.getInstance().midIndustryName;
					}
				}
			    params.put("MidIndustryId", midIndustryId);
			    params.put("MidIndustryName", midIndustryName);
			    
			    if (!noSmallIndustry) {
					if (smallIndustryId == null || smallIndustryId.trim().length() == 0) {
						if (AppState.industryParams.get("SmallIndustryId") != null) {
							smallIndustryId = AppState.industryParams.get("SmallIndustryId");
						} else {
							smallIndustryId = "0";
						}
					}
					if (smallIndustryName == null	|| smallIndustryName.trim().length() == 0) {
						if (AppState.industryParams.get("SmallIndustryName") != null) {
							smallIndustryName = AppState.industryParams.get("SmallIndustryName");
						} else {
							smallIndustryName = "";
						}
					}
				}
                
				if (StringUtils.isNotEmpty(smallIndustryId)) {
					params.put("SmallIndustryId", smallIndustryId);
					params.put("SmallIndustryName", smallIndustryName);
				}
				
				params.put("UserKey", MChatApplication.getInstance().UserKey);
				
				AppState.industryParams = params;
				
				AppUtils.hideKeyboard(MyInfoMultiActivity.this, searchText);
				
				if (fromPublic != null && "yes".equals(fromPublic)) {
					Intent intent = new Intent();

					intent.putExtra("BigIndustryId", bigIndustryId);
					intent.putExtra("BigIndustryName", bigIndustryName);
					intent.putExtra("SubIndustryId", midIndustryId);
					intent.putExtra("MidIndustryName", midIndustryName);
					intent.putExtra("smallIndustryId", smallIndustryId);
					intent.putExtra("SmallIndustryName", smallIndustryName);
					setResult(1818, intent);
					finish();
				} else if (urlFlag != null && urlFlag.equals("123")) {
					Intent intent = new Intent();
					intent.putExtra("BigIndustryId", bigIndustryId);
					intent.putExtra("BigIndustryName", bigIndustryName);
					intent.putExtra("SubIndustryId", midIndustryId);
					intent.putExtra("MidIndustryName", midIndustryName);
					intent.putExtra("smallIndustryId", smallIndustryId);
					intent.putExtra("SmallIndustryName", smallIndustryName);
					setResult(12, intent);
					finish();
				} else {
					saveIndustry(params, ApiUrls.updateIndustryUrl);
				}
			}
		});
		
		// Clear only resets the three labels. The selected ids, the flags and the shared map keep
		// their values, so a later submit still sends the earlier choice.
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bigIndustryText.setText("点击选择");
				midIndustryText.setText("点击选择");
				smallIndustryText.setText("点击选择");
			}
		});
		// All three hide strips close every panel and clear every visibility flag.
		bigHideLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bigPanelVisible = false;
				midPanelVisible = false;
				smallPanelVisible = false; 
				bigIndustryPanel.setVisibility(View.GONE);
				midIndustryPanel.setVisibility(View.GONE);
				smallIndustryPanel.setVisibility(View.GONE);
			}
		});
		
		
		midHideLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bigPanelVisible = false;
				midPanelVisible = false;
				smallPanelVisible = false; 
				bigIndustryPanel.setVisibility(View.GONE);
				midIndustryPanel.setVisibility(View.GONE);
				smallIndustryPanel.setVisibility(View.GONE);
			}
		});

		smallHideLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bigPanelVisible = false;
				midPanelVisible = false;
				smallPanelVisible = false;
				bigIndustryPanel.setVisibility(View.GONE);
				midIndustryPanel.setVisibility(View.GONE);
				smallIndustryPanel.setVisibility(View.GONE);
			}
		});
		
	}
	
	
	/**
	 * Created during field initialization on the main thread, so every message below runs there.
	 * Codes 9001, 9003 and 9004 carry the big, mid and small lists in msg.obj, 9002 requests the
	 * big list, 11001 and 8901 only show toasts, and other codes are ignored.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11001:
				Toast.makeText(MyInfoMultiActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
				break;
			
			case 9001:
				// Replaces the big list and its adapter; the big toggle opens its panel only once
				// this list is non-empty.
				bigIndustries = (ArrayList<Map<String, String>>)msg.obj;
				Logger.info("lisa", "=mlist=>>" + bigIndustries.size());
					
					bigAdapter = new BigIndustryAdapter(context, bigIndustries);
					bigListView.setAdapter(bigAdapter);
					bigAdapter.notifyDataSetInvalidated();
				
				break;
			case 9002:
				String bigIndustryUrl = ApiUrls.bigIndustryListUrl;
				industryService.fetchIndustry(bigIndustryUrl, handler);
				break;
			case 9003:
				
				// A new adapter is built even for an empty list, so stale mid rows are replaced.
				// The mid panel opens by itself only if the big panel flag is still set when the
				// reply arrives.
				midIndustries = (ArrayList<Map<String, String>>)msg.obj;
				if (midIndustries.size() > 0) {
				} 
					midAdapter = new MidIndustryAdapter(context, midIndustries);
					subListView.setAdapter(midAdapter);
					midAdapter.notifyDataSetInvalidated();
					
					if (midIndustries.size() > 0 && bigPanelVisible) {
						smallPanelVisible = false;
						bigPanelVisible = false;
						midPanelVisible = true;
						bigIndustryPanel.setVisibility(View.GONE);
						midIndustryPanel.setVisibility(View.VISIBLE);
						smallIndustryPanel.setVisibility(View.GONE);
					}
				
				
				break;
			case 9004:
				// The previous list object is emptied before the field is pointed at the new one.
				if (smallIndustries != null && smallIndustries.size() > 0) {
					smallIndustries.clear();
				}
				smallIndustries = (ArrayList<Map<String, String>>) msg.obj;
				// A non-empty list clears noSmallIndustry. An empty one sets it, shows the
				// no-subindustry label and blanks the small id and name; in public mode it then
				// opens ProductAttributesActivity with only the big and mid values.
				if (smallIndustries != null && smallIndustries.size() > 0) {
					noSmallIndustry = false;
					String smallName = smallIndustries.get(0).get("SmallIndustryName");
					if (smallName.contains("(")) {
						smallName = smallName.substring(0, smallName.indexOf("("));
					}
				} else {
					noSmallIndustry = true;
					smallIndustryText.setText("没有细分行业");
					smallIndustryId = "";
					smallIndustryName = "";
					smallIndustryPanel.setVisibility(View.GONE);
					if (fromPublic != null && "yes".equals(fromPublic)) {
						Intent intent = new Intent(MyInfoMultiActivity.this,
								ProductAttributesActivity.class);
						intent.putExtra("BigIndustryId", bigIndustryId);
						intent.putExtra("BigIndustryName", bigIndustryName);
						intent.putExtra("SubIndustryId", midIndustryId);
						intent.putExtra("MidIndustryName", midIndustryName);
						intent.putExtra("smallIndustryId", smallIndustryId);
						intent.putExtra("SmallIndustryName", smallIndustryName);
						Bundle bundle = new Bundle();
						Logger.info("msg", ">>>>>>>>>===" + extraMap);
						bundle.putSerializable("map", extraMap);
						bundle.putSerializable("map1", extraMapTwo);
						bundle.putSerializable("Groups", groups);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					
				}
				Logger.info("lisa", "==size()==>>>>" + smallIndustries.size());
				smallAdapter = new SubIndustryAdapter(context, smallIndustries);
				detailListView.setAdapter(smallAdapter);
				smallAdapter.notifyDataSetInvalidated();
				
				// The small panel opens whenever the reply has entries, whichever path requested
				// the list.
				if (smallIndustries.size() > 0) {
					smallPanelVisible = true;
					bigPanelVisible = false;
					midPanelVisible = false;
					bigIndustryPanel.setVisibility(View.GONE);
					midIndustryPanel.setVisibility(View.GONE);
					smallIndustryPanel.setVisibility(View.VISIBLE);
				}
				break;
			case 8901:
				Toast.makeText(MyInfoMultiActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break; 
			} 
		}
		
	};
	
	@Override
		public void onDestroy() {
			ImageLoader.getInstance().clearMemoryCache();
		MChatApplication.removeActivity(this);
		super.onDestroy();
	}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (event.getAction() == KeyEvent.KEYCODE_BACK) {
		finish();
	}
	return super.onKeyDown(keyCode, event);
}
}
