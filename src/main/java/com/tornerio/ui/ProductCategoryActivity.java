/*
 * Shows the user's product categories in a list loaded from the server, and lets the user pick
 * one, delete one with a long press, or create one through an input dialog. Loading goes through
 * loadCategories, whose callback replaces seriesList and refreshes the adapter, or shows the empty
 * view when nothing comes back; successful deletes and creates both end by reloading. When started
 * with the "serise_" extra equal to "1", a tap returns the chosen category as the result.
 * Otherwise a tap opens Public_Activity, and a later refresh broadcast adds one to that row's
 * product count. dataChanged records any change so that back navigation can report it.
 */
package com.tornerio.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.response.CommonResponse;
import com.tornerio.bean.response.ProductCategoryResponse;
import com.tornerio.bean.response.ProductCategoryResponse.TypesEntity.SeriesListEntity;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.dialog.InputDialog;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 商品分类界面
 */
public class ProductCategoryActivity extends CommonBaseActivity implements View.OnClickListener,InputDialog.OnInputDialogListener{

    /** 上下文对象 */
    private ProductCategoryActivity activity;
    /** 商品分类列表 */
    private ListView listView;
    /** 加载动画 */
    private LoadingDialog3 loadingDialog;
    /** 列表数据 */
    private ArrayList<SeriesListEntity> seriesList;
    /** 列表适配器 */
    private CategoryAdapter adapter;
    /** 空布局 */
    private View emptyView;
    /** 删除弹框 */
    private CustomDialog deleteDialog;
    /** 为"1"时表示从选择分类跳转过来 */
    private String sourceFlag;
    /** 删除分类，被删除的对象在集合中的位置 */
    private int deletePosition;
    /** 空视图容器 */
    private ViewStub emptyStub;
    /** 是否首次去加载ViewStub{用于界定对象是否为空} */
    private boolean emptyStubPending = true;
    /** 空视图文字 */
    private TextView emptyTitleView;
    /**
     * Second line of the empty layout; it is hidden each time the empty view is shown.
     */
    private TextView emptySubView;
    /** 选中的列,数量统计+1用的 */
    private int selectedPosition;
    /** 是否等待刷新数量 */
    private boolean waitingRefresh;
    /** 是否有数据变化 */
    private boolean dataChanged;
    /** 新建分类弹框 */
    private InputDialog createDialog;
    /** 图形以文件路径的信息 */
    private String seriesImagePath;
    /**
     * Name accepted by onConfirm and sent as ProductSeriesName by uploadSeriesImage; it is cleared
     * when the dialog is cancelled.
     */
    private String newCategoryName;
    /**
     * 要上传的文件
     */
    private File imageFile = null;
    /** 用于分类数量刷新的广播 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		
		// Acts only while waitingRefresh is set by a tap in browse mode, so each tap lets one
		// broadcast count. It clears the flag, parses the stored count, adds one and stores it
		// back as a string, so "4" becomes "5".
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction().trim();			
			if (StringUtils.isEmpty(action)) {
				return;
			} 
			if("receiver_refresh_product_manage_data".equals(action)){
				
				if(waitingRefresh){
					dataChanged = true;
					waitingRefresh = false;
					seriesList.get(selectedPosition).SeriesProductNum = (Integer.parseInt(seriesList.get(selectedPosition).SeriesProductNum)+1)+"";
					adapter.notifyDataSetChanged();
				}
				
			}
		}
	};
	
    /**
     * Order matters here: initViews must create seriesList and the adapter before loadCategories
     * fills them. The receiver touches the list only after a tap has set waitingRefresh.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_category_layout);
		activity = ProductCategoryActivity.this;
		// This extra selects the mode; in pick mode ("1") the activity is not added to the
		// application's activity list.
		sourceFlag = getIntent().getStringExtra("serise_");
		if (!"1".equals(sourceFlag)) {
			MChatApplication.addActivity(this);
		}
		loadingDialog = new LoadingDialog3(activity);
		IntentFilter filter = new IntentFilter();
		filter.addAction("receiver_refresh_product_manage_data");
		activity.registerReceiver(refreshReceiver, filter);
		initViews();
		loadCategories();
	}

	/**
	 * Binds the title bar, the empty stub, the list and the create-category row, and installs the
	 * tap and long-press handlers.
	 */
	public void initViews(){
		findViewById(R.id.imageView_back).setOnClickListener(this);
		
		TextView backName = (TextView) findViewById(R.id.back_name);
		backName.setText("商品分类");
		
		emptyStub = (ViewStub) findViewById(R.id.custom_empty_layout);
		seriesList = new ArrayList<SeriesListEntity>();
		listView = (ListView) findViewById(R.id.product_category_listview);
		adapter = new CategoryAdapter();
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SeriesListEntity item = (SeriesListEntity) parent.getAdapter().getItem(position);
				Intent intent = new Intent(activity, Public_Activity.class);
				intent.putExtra("BigSeriseId", item.ProductSeriesID);
				intent.putExtra("BigSeriseName", item.ProductSeriesName);
				intent.putExtra("big_posion", position+"");
				intent.putExtra("SimallSeriseId", "");
				intent.putExtra("SimallSeriseName", "");
				intent.putExtra("simall_posion", "");
				intent.putExtra("isFromProductCategory", true);
				// Marks only the tapped entry as chosen, compared by identity, so the adapter
				// shows the check icon on that single row.
				for(SeriesListEntity child : seriesList){
					if(item == child){
						child.isChoose = true;
					}else{
						child.isChoose = false;
					}
				}
				adapter.notifyDataSetChanged();
				// In pick mode the category goes back in the result intent and the screen closes.
				// Otherwise the position is remembered so the later broadcast can increment that
				// row's count.
				if ("1".equals(sourceFlag)) {
					setResult(RESULT_OK, intent);
					finish();
				} else {
					selectedPosition = position;
					waitingRefresh = true;
					startActivity(intent);  // 需要跳转到相应界面并且刷新（数量自增1）
				}
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Kept in a field because the delete response arrives later and removes the row by
				// this index.
				deletePosition = position;
				final SeriesListEntity category = (SeriesListEntity) parent.getAdapter().getItem(position);
				deleteDialog = new CustomDialog(activity);
				deleteDialog.setListener(new CustomDialog.OnDialogButtonListener() {

					@Override
					public void onLeftClick() {
						deleteDialog.dismiss();
					}
					
					@Override
					public void onRightClick() {
						// Confirm builds a GET URL with the series id and session credentials; the
						// dialog stays open until the server reports success.
						String url = ApiUrls.PRODUCT_CATEGORY_DELETE_URL + "&ProductSeriesID="+category.ProductSeriesID+
								"&UserCustomerId="+UserSession.getInstance().userCustomerId+
								"&UserKey="+MChatApplication.getInstance().UserKey;
						deleteCategory(url);
					}
				});
				deleteDialog.setTitle(R.string.point_out);
				deleteDialog.setContent("确认删除该条分类吗？");
				deleteDialog.setButtonTexts(activity.getResources().getString(R.string.cancel),
					activity.getResources().getString(R.string.confirm));
				deleteDialog.show();
				// Returning true consumes the long press, so the item click does not fire as well.
				return true;
			}
		});
		findViewById(R.id.product_category_create_new_category_layout).setOnClickListener(this);
		
	}
	public void dismissDeleteDialog(){
		if(null != deleteDialog){
			deleteDialog.dismiss();
		}
	}
	/** 加载商品分类 */
	public void loadCategories(){
		// Skipped once the activity is finishing. The callbacks repeat the check because they may
		// arrive after the user has left.
		if(isFinishing()){
			return;
		}
		loadingDialog.show();
		final String url = ApiUrls.PRODUCT_CATEGORY_LIST_URL + 
				"&UserCustomerId="+UserSession.getInstance().userCustomerId+
				"&UserKey="+MChatApplication.getInstance().UserKey;
		HttpManager.getInstance().get(url,new ResponseCallback() {
			public void onCategoriesLoaded(ProductCategoryResponse response){
				if(isFinishing()){
					return;
				}
				if(loadingDialog != null){
					loadingDialog.dismiss();
				}
				
				// A missing level or an empty list counts as no data and shows the empty view.
				// Otherwise the stub is hidden and the list is replaced, not appended to.
				if(null != response && null != response.Types && null != response.Types.SeriesList && response.Types.SeriesList.size() > 0){
					emptyStub.setVisibility(View.GONE);
					seriesList.clear();
					seriesList.addAll(response.Types.SeriesList);
					adapter.notifyDataSetChanged();
				}else{
					showEmptyView();
				}
			}
			@Override
			public void onError() {
				if(isFinishing()){
					return;
				}
				if(loadingDialog != null){
					loadingDialog.dismiss();
				}
				Toast.makeText(activity, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object object) {
				// Casts the untyped result to the list response and passes it to the typed handler
				// above.
				onCategoriesLoaded((ProductCategoryResponse)object);
			}
		});
	}
	
	/** 删除商品分类 */
	private void deleteCategory(String url){
		// The callback parses the response Content as an integer. Success needs both IsSuccess and
		// a positive id, so unparsable Content leaves id at -1 and counts as failure.
		HttpManager.getInstance().get(url,new ResponseCallback() {
			
			public void onDeleteResponse(CommonResponse response){
				if(null != response){
					int id = -1;
					try{
						id = Integer.valueOf(response.Content);
					}catch(Exception e){
						e.printStackTrace();
					}
					
					if(response.IsSuccess && id > 0){
						dismissDeleteDialog();
						if(seriesList.size() > 0){
							// The row is removed at once using the remembered position, and then
							// loadCategories reloads the full list from the server.
							seriesList.remove(deletePosition);
							adapter.notifyDataSetChanged();
						}
						loadCategories();
						Toast.makeText(activity, "删除该商品分类成功", Toast.LENGTH_SHORT).show();
						dataChanged = true;
					}else{
						Toast.makeText(activity, "删除该商品分类失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void onError() {
			}

			@Override
			public void onSuccess(Object object) {
				onDeleteResponse((CommonResponse)object);
			}
		});
	}
	
	

	/** 显示空页面 */
	public void showEmptyView() {
		// A ViewStub can be inflated only once, so the first call inflates it and clears the flag;
		// later calls only make it visible again.
		if (emptyStubPending) {
			if (null != emptyStub) {
				emptyView = emptyStub.inflate();
				emptyStubPending = false;
			}
		} else {
			emptyStub.setVisibility(View.VISIBLE);
		}
		if (emptyView != null) {
			emptyTitleView = (TextView) emptyView.findViewById(R.id.custom_empty_tv1);
			emptyTitleView.setText("暂无分类");
			emptySubView = (TextView) emptyView.findViewById(R.id.custom_empty_tv2);
			emptySubView.setVisibility(View.GONE);
		}
	}
	@Override
	public void onBackPressed(){
		if(dataChanged){
			// Result code 128 tells the caller categories or counts changed; back via the title
			// icon also comes through here.
			setResult(128);
		}
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver added in onCreate and removes the activity from the application
		// list.
		unregisterReceiver(refreshReceiver);
		MChatApplication.removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.product_category_create_new_category_layout:
				// Each click builds a new InputDialog with this activity as its listener, so
				// onConfirm and onCancel receive its result.
				createDialog = new InputDialog(this);
				createDialog.setListener(this);
				createDialog.setTitle(R.string.create_new_category);
				createDialog.setButtonTexts(getResources().getString(R.string.cannal),
					getResources().getString(R.string.confirm));
				createDialog.show();
				break;
			case R.id.imageView_back :
				onBackPressed();
				break;
		}
	}

	/**
	 * Caches a row's three views in the row's tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder{
		private TextView nameView;
		private TextView numView;
		private ImageView chooseIcon;
	}
	
	/**
	 * Reads straight from the activity's seriesList, so callers change the list and then call
	 * notifyDataSetChanged; item ids are positions.
	 */
	class CategoryAdapter extends BaseAdapter{

		public SeriesListEntity getSeriesAt(int position){
			return null != seriesList ? seriesList.get(position) : null;
		}
		
		@Override
		public int getCount() {
			return null != seriesList ? seriesList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getSeriesAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(null == convertView){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.item_product_category_layout,parent,false);
				holder.nameView = (TextView) convertView.findViewById(R.id.product_category_name_tv);
				holder.numView = (TextView) convertView.findViewById(R.id.product_category_num_tv);
				holder.chooseIcon = (ImageView) convertView.findViewById(R.id.drag_choose_iv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			SeriesListEntity series = seriesList.get(position);
			holder.nameView.setText( series.ProductSeriesName);
			// The count string is inserted into the category_product_num string resource.
			holder.numView.setText(activity.getResources().getString(R.string.category_product_num,series.SeriesProductNum));
			if(series.isChoose){
				holder.chooseIcon.setVisibility(View.VISIBLE);
			}else{
				holder.chooseIcon.setVisibility(View.GONE);
			}
			return convertView;
		}
		
	}
	/**
	 * 输入框取消的回调方法
	 */
	@Override
	public void onCancel() {
		// Clearing the reference means the next click builds a fresh dialog; the pending name and
		// image path are reset as well.
		if (null != createDialog) {
			createDialog.dismiss();
			createDialog = null;
		}
		newCategoryName = "";
		seriesImagePath = "";
	}

	@Override
	public void onConfirm(String name) {
		// Rejects empty names, names that StringUtils.isNumeric accepts, and exact duplicates of
		// an existing name. Each of these only shows a toast and leaves the dialog open.
		if (StringUtils.isEmpty(name)) {
			Toast.makeText(activity, "分类名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		//不准使用纯数字
		if (StringUtils.isNumeric(name)) {
			Toast.makeText(activity, "分类名称不能为纯数字", Toast.LENGTH_SHORT).show();
			return;
		}
		
		//不准重名
		for (SeriesListEntity seriesListEntity : seriesList ) {
			
			if (name.equals(seriesListEntity.ProductSeriesName)) {
				Toast.makeText(activity, "分类名称不能重复", Toast.LENGTH_SHORT).show();
				
				return;
			}
		}
		// Stored in a field because uploadSeriesImage reads the name from here, not from a
		// parameter.
		newCategoryName = name;
		// 将该分类信息发送的服务器
		uploadSeriesImage(seriesImagePath);
		
		if (null != createDialog) {
			createDialog.dismiss();
			createDialog = null;
		}
	}
	/**
	 * 上传分类封面到服务器
	 * 
	 * @param fileName
	 *            分类封面的文件路径
	 */
	private void uploadSeriesImage(String fileName) {
		// Sends the name and credentials as form fields and the image path under SeriesImage. init
		// gives the data and messageHandler to the service before it starts, so the outcome comes
		// back as a message.
		Map<String, String> param = new HashMap<String, String>();
		param.put("ProductSeriesName", newCategoryName);
		param.put("UserCustomerId", UserSession.getInstance().userCustomerId);
		param.put("UserKey", MChatApplication.getInstance().UserKey);
		LinkedHashMap<String, String> convertFileMap = new LinkedHashMap<String, String>();
		convertFileMap.put("SeriesImage", fileName);

		Logger.info("Nora", "params ========" + param.keySet());
		Logger.info("Nora", "convertFileMap======" + convertFileMap);
		HttpPostFormService.init(ApiUrls.PRODUCT_CATEGORY_CREATE_URL, param, convertFileMap, this,
				messageHandler);
		Intent startIntent = new Intent(this, HttpPostFormService.class);
		this.startService(startIntent);
	}
	/**
	 * 处理handler传过来的值
	 */
	@SuppressLint("HandlerLeak")
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The service reports its outcome in msg.what. One code shows the timeout toast, and
			// one shows success, reloads the list and sets dataChanged. One shows failure, and any
			// other code is ignored.
			switch (msg.what) {
			case 11001:
				Toast.makeText(activity, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
				break;
			case 2105481:
				Toast.makeText(activity, "创建分类成功", Toast.LENGTH_SHORT).show();
				loadCategories();
				dataChanged = true;
				break;
			case 2105488:
				Toast.makeText(activity, "创建分类失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
