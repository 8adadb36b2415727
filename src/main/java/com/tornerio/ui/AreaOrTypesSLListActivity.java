/*
 * Two-pane picker that returns a chosen variety and sub-variety, or a province and city, to the
 * caller with result code 6666. The "strTypes" extra picks the mode. "1" means varieties, read
 * from VarietiesDBManger starting at parent id "0". Anything else means areas, read from
 * AreaSLDBManager at level "3"; when none are stored, they are first fetched from
 * ApiUrls.areaListUrl and saved. A left-pane tap stores its position and rebuilds the right pane
 * through loadSubItems, and a right-pane tap puts the names and ids in an intent and finishes.
 * initViews must run first in onCreate, because it sets typesFlag and finds both list views.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.AreaSLBean;
import com.tornerio.bean.AreaSLItemBean;
import com.tornerio.bean.VarietiesBean;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.AppState;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.ApiUrls;
import com.tornerio.view.MyMultiListView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.db.AreaSLDBManager;
import com.galvanix.ichat.db.VarietiesDBManger;
import com.galvanix.ichat.util.AppTools;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 地区和品种选择列表页面
 */
public class AreaOrTypesSLListActivity extends CommonBaseActivity {

    private MyMultiListView areaListView, subAreaListView;
    private CommonAdapter typeAdapter, subTypeAdapter;
    private AreaAdapter areaAdapter;
    private SubAreaAdapter subAreaAdapter;
    /**
     * Left pane in area mode; initViews swaps in a fresh list and loadAreas appends the level "3"
     * rows to it.
     */
    private ArrayList<AreaSLBean> areaList = new ArrayList<AreaSLBean>();
    private ArrayList<AreaSLBean> subAreaList = new ArrayList<AreaSLBean>();
    /**
     * Left pane in variety mode, appended once by loadTypes; subTypeList is cleared and refilled
     * on each loadSubItems call.
     */
    private ArrayList<VarietiesBean> typeList = new ArrayList<VarietiesBean>();
    private ArrayList<VarietiesBean> subTypeList = new ArrayList<VarietiesBean>();
    /**
     * 标记当前选中的位置
     */
    private int selectedAreaPosition = 0;
    /**
     * 列表选中项的标识
     */
    private int selectedSubPosition = 0;
    /**
     * typesFlag stays null unless "strTypes" is passed, and only the value "1" selects variety
     * mode.
     */
    private String selectedAreaId, selectedAreaName, selectedTypeName,
            selectedTypeId, typesFlag;
    private LoadingDialog3 loadingDialog;
    /**
     * One thread, so saves of fetched area lists run one after another, off the UI thread.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
	
	/**
	 * 加载品种数据
	 */
	private void loadTypes() {
		// Top-level varieties are those whose parent id is "0"; on a null result no adapter is
		// set.
		List<VarietiesBean> varietiesBean = VarietiesDBManger.getManager().queryVarParentIdList("0");
		if(varietiesBean != null){
			typeList.addAll(varietiesBean);
			typeAdapter = new CommonAdapter<VarietiesBean>(this,
					R.layout.mymultilistview_item_layout, typeList) {
				@Override
				protected void convert(ViewHolder2 helper, final int position,
						final VarietiesBean item) {
					if (selectedAreaPosition == position) {
						helper.setBackgroundResource(R.id.mymultilist_layout,
								R.color.mymultilist_layout_color);
					} else {

						helper.setBackgroundResource(R.id.mymultilist_layout,
								0);
					}
					helper.setText(R.id.mymulti_listview_item_textview,
							item.getMaterialName());
					// In variety mode, clicks are caught on the item text view, because
					// OnItemClickListener is only set on the lists by loadAreas in area mode.
					helper.setOnClickListener(R.id.mymulti_listview_item_textview, new OnClickListener() {
						@Override
						public void onClick(View v) {
							AppState.typePosition = position;
							selectedAreaPosition = position;
							selectedTypeName = item.getMaterialName();
							selectedTypeId = item.getCid();
							// Redraws the left pane so the highlight moves to the tapped row, then
							// fills the right pane with the children of that item's cid.
							notifyDataSetInvalidated();
							loadSubItems(item.getCid());
						}
					});
				}
			};
			areaListView.setAdapter(typeAdapter);
			// Called after setAdapter because refreshSelection notifies typeAdapter and also fills
			// the right pane.
			refreshSelection();
			areaListView.setVisibility(View.VISIBLE);
			subAreaListView.setVisibility(View.VISIBLE);
		}
	}

    /**
     * 加载子列表数据
     */
    private void loadSubItems(String areaId) {
    	// The same mode test is used throughout: a non-empty typesFlag equal to "1".
    	if(StringUtils.isNotEmpty(typesFlag) && typesFlag.equals("1")){
    		List<VarietiesBean> subVarietiesBeans = VarietiesDBManger.getManager().queryVarParentIdList(areaId);
    		// The sub list always shows the new parent's children, none when it has none.
    		if(subTypeList.size() > 0) subTypeList.clear();
    		if(subVarietiesBeans != null && subVarietiesBeans.size() > 0){
    			subTypeList.addAll(subVarietiesBeans);
    		}
    		// A new adapter is built on every call over the same subTypeList instance.
    		subTypeAdapter = new CommonAdapter<VarietiesBean>(AreaOrTypesSLListActivity.this, R.layout.mymultiminlistview_item_layout, subTypeList) {

   	            @Override
   	            protected void convert(ViewHolder2 helper, final int position, final VarietiesBean item) {
   	                if(selectedAreaPosition == position){
   	                    helper.setBackgroundResource(R.id.mymultilist_layout, R.color.mymultilist_layout_color);
   	                }else{
   	                    helper.setBackgroundResource(R.id.mymultilist_layout, 0);
   	                }
   	                helper.setText(R.id.myinfomulti_minlistview_item_textview, item.getMaterialName());
   	                helper.setBackgroundResource(R.id.mymultilist_layout, R.color.mymultilist_defaulttext_color);
   	                helper.setOnClickListener(R.id.myinfomulti_minlistview_item_textview, new OnClickListener() {
   					
   						@Override
   						public void onClick(View v) {
   							AppState.subTypePosition = position;
							Intent intent = new Intent();
							intent.putExtra("vName", selectedTypeName);
							intent.putExtra("vId", selectedTypeId);
							intent.putExtra("vSubName", item.getMaterialName());
							intent.putExtra("vSubId", item.getCid());
							// vName and vId come from the last left-pane tap or from
							// refreshSelection; vSubName and vSubId come from the tapped row.
							setResult(6666, intent);
							finish();
   						}
   					});
   	            }
   	        };
   	        subAreaListView.setAdapter(subTypeAdapter);
   	        subTypeAdapter.notifyDataSetInvalidated();
    	}else{
    		// In area mode, the child areas of the given parent id fill subAreaList, which is
    		// emptied first.
    		List<AreaSLBean> areaBeans = AreaSLDBManager.getManager().queryAreaParentListTwo(areaId);
    		if(subAreaList.size() > 0) subAreaList.clear();
    		if(areaBeans != null && areaBeans.size() > 0){
    			subAreaList.addAll(areaBeans);
    		}
    		subAreaAdapter = new SubAreaAdapter(AreaOrTypesSLListActivity.this, R.layout.mymulti_sublistview_item_layout, subAreaList);
            subAreaListView.setAdapter(subAreaAdapter);
            subAreaAdapter.notifyDataSetChanged();
    	}
    }

    /**
     * 加载地区数据
     */
    private void loadAreas() {
    	// When level "3" areas are already stored, they fill the left pane at once. Otherwise a
    	// dialog is shown and fetchAreas runs, and it calls loadAreas again once the rows are
    	// saved.
    	List<AreaSLBean> levelList = AreaSLDBManager.getManager().queryAreaLevelList("3");
    	if(levelList != null && levelList.size() > 0){
    		areaList.addAll(levelList);
    		areaAdapter = new AreaAdapter(AreaOrTypesSLListActivity.this,
					R.layout.mymultilistview_item_layout, areaList);
			areaListView.setAdapter(areaAdapter);
			refreshSelection();
			areaListView.setVisibility(View.VISIBLE);
			subAreaListView.setVisibility(View.VISIBLE);
    	}else{
    		loadingDialog.show();
    		fetchAreas();
    	}
    	// The listeners are attached in both branches, so they are in place once the fetched rows
    	// arrive and the adapter is set.
    	areaListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				AppState.areaPosition = position;
                selectedAreaPosition = position;
                areaAdapter.notifyDataSetInvalidated();
                AreaSLBean bean = (AreaSLBean) parent.getItemAtPosition(position);
                selectedAreaId = bean.getId();
                selectedAreaName = bean.getAreaName();
                // 加载子列表数据
                loadSubItems(bean.getId());
			}
		});
		subAreaListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				selectedAreaPosition = position;
                AppState.subAreaPosition = position;
                AreaSLBean cityBean = (AreaSLBean) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("cityName", cityBean.getAreaName());
                intent.putExtra("cityID", cityBean.getId());
                intent.putExtra("areaName", selectedAreaName);
                // areaId is the city row's own parent id, while areaName is the name remembered
                // from the left-pane selection.
                intent.putExtra("areaId", cityBean.getAreaParentID());
                setResult(6666, intent);
                finish();
			}
		});
    }

    /**
     * 获取地区数据
     */
    private void fetchAreas() {
        // The response object is cast to AreaSLItemBean in onSuccess, and onError closes the
        // dialog and shows a timeout toast.
        HttpManager.getInstance().get(ApiUrls.areaListUrl,
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Object bean) {
                        handleItems((AreaSLItemBean) bean);
                    }

                    @Override
                    public void onError() {
                        loadingDialog.dismiss();
                        Toast.makeText(AreaOrTypesSLListActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                    }

                    public void handleItems(AreaSLItemBean bean) {
                        // The list is used only when the response succeeded and holds at least one
                        // item. An empty or failed reply only closes the waiting dialog.
                        if (bean != null && bean.isIsSuccess()
                                && bean.getTypes() != null && bean.getTypes().getDataList().size() > 0) {
                            final List<AreaSLBean> areaItems = bean.getTypes()
                                    .getDataList();
                            // The areas are saved to the database in the background, and the
                            // screen is then filled from the stored rows once they are saved.
                            executor.submit(new Runnable() {
								
								@Override
								public void run() {
									// Saving runs on the executor thread, and the dialog and
									// adapter work is posted back with runOnUiThread, because
									// views may only be touched on the UI thread.
									AreaSLDBManager.getManager().saveAreaList(areaItems);
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											loadingDialog.dismiss();
											loadAreas();
										}
									});
								}
							});
                        } else {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 设置上次选中的地点位置
     */
    private void refreshSelection() {
    	// Called only after the left adapter has been set, because it ends by notifying that
    	// adapter and loading the right pane for the chosen id.
    	String id = "";
    	// A stored AppState position other than -1 is restored. In variety mode, the id is that
    	// row's cid.
    	if(AppState.typePosition != -1  && AppState.typePosition < areaList.size()){
    		selectedAreaPosition = AppState.typePosition;
    		if(StringUtils.isNotEmpty(typesFlag) && typesFlag.equals("1")){
    			id = typeList.get(AppState.typePosition).getCid();
    		}else{
    			if(AppState.areaPosition != -1 && AppState.areaPosition < typeList.size()){
    				id = areaList.get(AppState.areaPosition).getId();
            		selectedAreaName = areaList.get(AppState.areaPosition).getAreaName();
    			}else{
    				id = areaList.get(0).getId();
    				selectedAreaName = areaList.get(0).getAreaName();
    			}
    		}
    	}else{
    		// With nothing restored, the first row of the left list is chosen, and its name (and
    		// in variety mode its id) is remembered for the result intent.
    		if(StringUtils.isNotEmpty(typesFlag) && typesFlag.equals("1")){
    			if(typeList != null && typeList.size() > 0){
    				id = typeList.get(0).getCid();
    				selectedTypeName = typeList.get(0).getMaterialName();
    				selectedTypeId = id;
    			}
        	}else{
        		if(areaList != null && areaList.size() > 0){
        			selectedAreaName = areaList.get(0).getAreaName();
        			id = areaList.get(0).getId();
        		}
        	}
    	}
    	if(StringUtils.isNotEmpty(typesFlag) && typesFlag.equals("1")){
    		typeAdapter.notifyDataSetInvalidated();
    	}else{
    		areaAdapter.notifyDataSetInvalidated();
    	}
        // Fills the right pane with the children of the chosen left row.
        loadSubItems(id);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
    	if(getIntent().getStringExtra("strTypes") != null){
    		typesFlag = getIntent().getStringExtra("strTypes");
    	}
        loadingDialog = new LoadingDialog3(AreaOrTypesSLListActivity.this);
        View view = this.getLayoutInflater().inflate(R.layout.listview_foot_layout, null);
        areaListView = (MyMultiListView) this.findViewById(R.id.my_multi_listView);
        // The footers carry no item and take no taps; each list has its own footer view.
        areaListView.addFooterView(view, null, false);
		subAreaListView = (MyMultiListView) this.findViewById(R.id.my_multi_subListView);
		subAreaListView.addFooterView(this.getLayoutInflater().inflate(R.layout.listview_foot_layout, null), null, false);
        // 设置状态栏的颜色
        AppTools.setStatusBarBackground(this);
        ((TextView)findViewById(R.id.back_name)).setText(StringUtils.isNotEmpty(typesFlag) && typesFlag.equals("1") ? "选择品种":"选择省市");
        findViewById(R.id.imageView_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
        // Fresh, empty lists replace the ones created at field initialization before any data is
        // loaded.
        areaList = new ArrayList<AreaSLBean>();
    	subAreaList = new ArrayList<AreaSLBean>();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymultilistview_layout);
        initViews();
        // Mode dispatch: variety mode fills the left pane from the local database only, while area
        // mode may fetch from the network first.
        if(StringUtils.isNotEmpty(typesFlag) && typesFlag.equals("1")) loadTypes();
        else loadAreas();
    }

    /**
     * 二级目录的Adapter
     */
    private class SubAreaAdapter extends CommonAdapter<AreaSLBean> {

        public SubAreaAdapter(Context context, int layoutResId,
                              List<AreaSLBean> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(ViewHolder2 helper, final int position, final AreaSLBean item) {
            // Right-pane rows in area mode; taps are handled by the subAreaListView listener set
            // in loadAreas.
            if (selectedAreaPosition == position) {
                helper.setBackgroundResource(R.id.mymultilist_layout,
                        R.color.mymultilist_layout_color);
            } else {

                helper.setBackgroundResource(R.id.mymultilist_layout, 0);
            }
            helper.setText(R.id.mymulti_sub_item_textview, item.getAreaName());
            helper.setBackgroundResource(R.id.mymultilist_layout,
                    R.color.mymultilist_defaulttext_color);

        }

    }

    /**
     * 一级目录的Adapter
     */
    private class AreaAdapter extends CommonAdapter<AreaSLBean> {

        public AreaAdapter(Context context, int layoutResId, List<AreaSLBean> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(ViewHolder2 helper, final int position, final AreaSLBean item) {
            // The selected left row is drawn white and the others use window_bg, so the chosen
            // province stands out from the right pane.
            if (selectedAreaPosition == position) {
                helper.setBackgroundResource(R.id.mymultilist_layout,
                        R.color.white);// 设置背景
            } else {

                helper.setBackgroundResource(R.id.mymultilist_layout,
                        R.color.window_bg);// 设置背景
            }
            // 控件赋值
            helper.setText(R.id.mymulti_listview_item_textview,
                    item.getAreaName());

        }

    }

}
