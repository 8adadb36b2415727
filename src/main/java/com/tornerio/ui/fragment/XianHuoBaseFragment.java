/*
 * Abstract base for paged list screens with a category filter and an area filter. Subclasses
 * supply the adapter through createAdapter and the response type through the generic argument,
 * which loadListData reads by reflection; the parsed result is then cast to CommonListBean.
 * setTypeCode and setRequestUrl must be called before the view is created, because onViewCreated
 * starts the first load and loadProductTypes branches on typeCode. The page index and every filter
 * share one parameter map, so a new filter keeps the earlier ones and restarts at page 1. Type
 * codes "888" and "999" select other popups and data sources than the rest.
 */
package com.tornerio.ui.fragment;

import android.view.WindowManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.bean.CommonBaseBean;
import com.tornerio.bean.CommonListBean;
import com.tornerio.bean.CommonTypeBean;
import com.tornerio.bean.HGVaritesBean;
import com.tornerio.popup.AreaSelectPopup;
import com.tornerio.popup.TwoLevelPopupWindow;
import com.tornerio.popup.VarietySelectPopup;
import com.tornerio.ui.DetailRelaseActivity;
import com.tornerio.ui.XianHuoResourceActivity;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.PullDownView;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.db.HGVartesDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class XianHuoBaseFragment<T> extends Fragment implements View.OnClickListener, PullDownView.PullDownListener{

	private PullDownView pullDownView;

	private CommonAdapter listAdapter;

	/**
	 * Raw list shared with the adapter; it is cleared and refilled in place, so the adapter built
	 * over it sees new items after notifyDataSetChanged.
	 */
	private List dataList;

	private LinearLayout classifyLayout;//分类
	private LinearLayout areaLayout; //地区


	private TwoLevelPopupWindow classifyPopup;//分类
	private TwoLevelPopupWindow areaPopup;//地区


	private TextView classifyTextView,areaTextView;
	private ImageView classifyImage,areaImage;

	/**
	 * 1-based page number; onMore increments it, while refresh and every filter change reset it to
	 * 1.
	 */
	private int pageIndex = 1;

	/**
	 * Request parameters kept across calls: filter keys such as materialId, categoryId and areaId
	 * stay set until overwritten, while pageIndex and pageSize are rewritten for each request.
	 */
	private Map<String, String> mp = new HashMap<String, String>();

	/**
	 * Labels the classify popup for type codes other than "888" and "999".
	 */
	private List<CommonBaseBean> productTypes;

	private String requestUrl;//网络请求URL

	private AreaSelectPopup sortPopup;

	private TextView emptyTextView1,emptyTextView2;

	private String typeCode;

	private List<HGVaritesBean> varietyList = new ArrayList<HGVaritesBean>();

	private VarietySelectPopup filterPopup;

	/**
	 * Dimming overlay shown while a popup is open and hidden by each popup's dismiss listener.
	 */
	private View maskView;//半透明遮罩

	/**
	 * 查询所有品种的数据
	 */
	private void loadProductTypes(){

		// Recreated on each call, so a repeated call does not duplicate entries.
		productTypes = new ArrayList<CommonBaseBean>();

		if (typeCode.equals("999")) {//现货 品种
			// "999" reads varieties from the local database manager, "888" loads nothing, and
			// other codes copy product types from the static baseData when it is present.
			varietyList = HGVartesDBManager.getManager().queryVarList();

		}else if (typeCode.equals("888")) {//如果是现货中的所有信息
			// 无需加载
		}else{//非品种 和 所有的时候

			if (DetailRelaseActivity.baseData!=null && DetailRelaseActivity.baseData.getProductType()!=null) {
				productTypes.addAll(DetailRelaseActivity.baseData.getProductType());
			}

		}
	}



	/**
	 * 加载翻页数据
	 */
	private void loadListData() {

		mp.put("pageIndex", ""+pageIndex);//当前索引值
		mp.put("pageSize", "10");//每一页返回条数
		// Captures the page this request asked for, so onError can tell whether pageIndex still
		// points at it.
		final int requestedPage = pageIndex;


		// 获取第一个类型参数的真实类型	
		Type superClass = getClass().getGenericSuperclass();
		// getGenericSuperclass on the concrete class yields XianHuoBaseFragment<T> only when that
		// class extends this one directly with a real type argument; otherwise the cast to
		// ParameterizedType fails.
		Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];

		HttpManager.getInstance().postForm(requestUrl, mp, getActivity(), new ResponseCallback<T>(type) {
			@Override
			public void onSuccess(T result) {
				
				CommonListBean bean = (CommonListBean) result;
				
				// Tests the current pageIndex, not requestedPage.
				if (pageIndex==1) {//如果是第一页的时候
					dataList.clear();
				}
				
				// A non-empty page is appended and load-more stays open. A missing or empty page
				// stops load-more, and the list is hidden only when nothing is loaded at all. For
				// example, a page-1 filter with no matches clears dataList, leaves it empty and
				// hides the list.
				if (bean!=null && bean.getTypes()!=null && ((CommonTypeBean)bean.getTypes()).getDataList()!=null && ((CommonTypeBean)bean.getTypes()).getDataList().size()>0) {
					
					dataList.addAll(((CommonTypeBean)bean.getTypes()).getDataList());
					pullDownView.setVisibility(View.VISIBLE);
					pullDownView.finishLoadMore();
				}else{
					
					if (dataList.size()==0) {
						pullDownView.setVisibility(View.GONE);				
					}else{
						pullDownView.setVisibility(View.VISIBLE);
					}
					pullDownView.cancelLoadMore();
				}
				
				refreshAdapter();
				
				// Only a first-page load scrolls back to the top; later pages keep the scroll
				// position.
				if (pageIndex == 1) {//如果是首次刷新，将滚动条调整到第一行
					
					pullDownView.getListView().setSelection(0);
				}
			}

			@Override
			public void onError() {

				// Rolls back only a later page that failed while it is still current. If page 3
				// fails while pageIndex is 3, pageIndex drops to 2 so the next onMore asks for
				// page 3 again; if a refresh has reset pageIndex to 1 meanwhile, nothing changes.
				if (requestedPage > 1 && pageIndex == requestedPage) {
					pageIndex--;
					pullDownView.finishLoadMore();
				}
				if (getActivity()!=null && !getActivity().isFinishing()) {
					// The toast uses the application context, but only while the activity is
					// alive.
					Toast.makeText(MChatApplication.getInstance(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();			
				}
			}
		});
	}


	private void initViews(View view) {


		maskView = view.findViewById(R.id.alap_bg);
		classifyLayout = (LinearLayout) view.findViewById(R.id.xianhuo_classify_ll);
		areaLayout = (LinearLayout) view.findViewById(R.id.xianhuo_jgd_ll);

		classifyLayout.setOnClickListener(this);
		areaLayout.setOnClickListener(this);


		classifyTextView = (TextView)view.findViewById(R.id.types_class_xianhuo);
		classifyImage = (ImageView)view.findViewById(R.id.types_class_xianhuo_img);
		areaTextView = (TextView) view.findViewById(R.id.area_xianhuo);
		areaImage = (ImageView) view.findViewById(R.id.area_xianhuo_img);

		emptyTextView1 = (TextView) view.findViewById(R.id.custom_empty_tv1);
		emptyTextView2 = (TextView) view.findViewById(R.id.custom_empty_tv2);

		emptyTextView2.setVisibility(View.GONE);


		pullDownView = (PullDownView) view.findViewById(R.id.detil_relase_listview);
	}

	/**
	 * 刷新适配器
	 */
	private void refreshAdapter() {

		// The first call, from onViewCreated, runs before any data arrives, so the list and
		// adapter start empty.
		if(dataList == null) {
			dataList = new ArrayList();
		}

		// The adapter is built once, with the typeCode in effect at that moment; later calls only
		// notify it.
		if(listAdapter == null) {
			listAdapter = createAdapter(dataList,this.typeCode);//创建一个分类的适配器
			pullDownView.getListView().setAdapter(listAdapter);
			pullDownView.showFooter();

			pullDownView.getListView().setDividerHeight(0);

		} else {
			listAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * The returned adapter must keep the given list object, which this class mutates in place.
	 */
	protected abstract CommonAdapter createAdapter(List data, String typeCode) ;

	/**
	 * Sets the same click listeners as initViews again and adds the pull-down listener.
	 */
	public void bindListeners(View view) {
		classifyLayout.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		pullDownView.setOnPullDownListener(this);
	}

	/**
	 * 设置请求URL
	 * @param url
	 */
	public void setRequestUrl(String url){
		this.requestUrl = url;
	}

	/**
	 * The label changes only for a non-empty id, but materialId is always written, so an empty id
	 * is still sent with the next request.
	 */
	public void filterByMaterial(String materialId,String materialName){

		if (StringUtils.isNotEmpty(materialId)) {//名称

			classifyTextView.setText(materialName);
		}


		mp.put("materialId", materialId);
		pageIndex = 1;
		loadListData();

	}

	/**
	 * A child area wins over its parent; when both are empty, areaId keeps its earlier value, yet
	 * the list still reloads from page 1.
	 */
	public void filterByArea(String areaPid,String areaPName,String areaId,String areaName){
		if (StringUtils.isNotEmpty(areaId)) {//如果子地区不为空

			mp.put("areaId", areaId);//就使用子地区的Id
			areaTextView.setText(areaName);
		}else if (StringUtils.isNotEmpty(areaPid)) {
			mp.put("areaId", areaPid);//否则使用父地区的Id
			areaTextView.setText(areaPName);

		}

		pageIndex = 1;
		loadListData();
	}


	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.xianhuo_classify_ll://分类
			// "888" uses the variety popup instead of the two-level list.
			if (typeCode.equals("888"))//如果是“所有”
			{
				showSpecialPopup();
			}else{
					// The popup is built once from the list contents at the first click, so later
					// changes to varietyList or productTypes do not reach it.
					if(classifyPopup == null) {//如果是其他单品
						ArrayList<String> alString = new ArrayList<String>();
						
						if (typeCode.equals("999")) {//现货 品种
							
							for (int i = 0; i < varietyList.size(); i++) {
								alString.add(varietyList.get(i).getMaterialName());
							}
						}else{
							for (CommonBaseBean object : productTypes) {
								alString.add(object.getMaterialName());
							}
						}

						classifyPopup = new TwoLevelPopupWindow(getActivity(), alString);//创建一个pop
						classifyPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
						classifyPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						classifyPopup.hideFirstHighlight();
					}


					classifyPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
					classifyPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					classifyPopup.showAsDropDown(getView().findViewById(R.id.xianhuo_line));
					classifyPopup.update();

					maskView.setVisibility(View.VISIBLE);
					// Both listeners are set again on every open and replace the earlier ones.
					classifyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {

							maskView.setVisibility(View.GONE);
						}
					});

					classifyPopup.setOnItemSelectedListener(new TwoLevelPopupWindow.OnItemSelectedListener() {
						@Override
						public void onItemSelected(int firstIndex, int secondIndex, String firstKey, String secondKey) {//选择物料

							// firstIndex matches the lists the labels came from: varietyList for
							// "999", which sets categoryId, and otherwise baseData's product
							// types, which productTypes copied in order and which set materialId.
							if (typeCode.equals("999")) {//品种
								mp.put("categoryId",varietyList.get(firstIndex).getVid());

							}else{//其他分类用物料ID
								mp.put("materialId", ""+DetailRelaseActivity.baseData. getProductType().get(firstIndex).getId());
							}

							if (typeCode.equals("999")) {//品种
								classifyTextView.setText(varietyList.get(firstIndex).getMaterialName());
							}else{//其他分类用物料名称
								classifyTextView.setText(DetailRelaseActivity.baseData. getProductType().get(firstIndex).getMaterialName());
							}
							

							// A selection restarts paging at page 1 and shows the footer again
							// before reloading.
							pageIndex = 1;//页码重置
							pullDownView.showFooter();//显示脚View


							loadListData();
						}
					});
				}
			break;
		case R.id.xianhuo_jgd_ll://地区
			
			// "888" and "999" use the area popup from AreaSelectPopup instead of the two-level
			// list.
			if (typeCode.equals("888") || typeCode.equals("999"))//“所有”和品种里面的区域
			{
				showFilterPopup();//弹出下拉筛选框
			}else{


				if(areaPopup == null) {
					
					ArrayList<String> strings = new ArrayList<String>();
					
					// Labels come from baseData's area list; without it the popup opens empty.
					if (DetailRelaseActivity.baseData!=null && DetailRelaseActivity.baseData.getAreaData()!=null && DetailRelaseActivity.baseData.getAreaData().size()>0) {
						for (CommonBaseBean object : DetailRelaseActivity.baseData.getAreaData()) {
							strings.add(object.getAreaName());
						}
					}
					
					areaPopup = new TwoLevelPopupWindow(getActivity(),strings);//创建一个pop
					areaPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
					areaPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					areaPopup.hideFirstHighlight();
				}


				areaPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
				areaPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				areaPopup.showAsDropDown(getView().findViewById(R.id.xianhuo_line));
				areaPopup.update();
				
				maskView.setVisibility(View.VISIBLE);
				areaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {

						maskView.setVisibility(View.GONE);

					}
				});

				areaPopup.setOnItemSelectedListener(new TwoLevelPopupWindow.OnItemSelectedListener() {
					@Override
					public void onItemSelected(int firstIndex, int secondIndex, String firstKey, String secondKey) {//选择地区

						// The area id is taken from baseData at the chosen index, the same list
						// that supplied the labels.
						mp.put("areaId", ""+DetailRelaseActivity.baseData.getAreaData().get(firstIndex).getAreaId());


						pageIndex = 1;//页码重置
						pullDownView.showFooter();//显示脚View

						areaTextView.setText(DetailRelaseActivity.baseData.getAreaData().get(firstIndex).getAreaName());

						loadListData();
					}
				});



			}
			break;
		default:
			break;
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_bulkstork_layout, container, false);
	}

	@Override
	public void onMore() {
		// Advances the page before loading; onError moves it back if that page fails.
		pageIndex++;
		loadListData();

	}

	@Override
	public void onMoveDown() {



	}

	@Override
	public void onMoveUp() {

	}

	@Override
	public void onRefresh() {
		pageIndex = 1;//页码位第一页
		loadListData();
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Views are found and listeners bound before refreshAdapter sets the adapter over the
		// empty list. The first page is then requested asynchronously, so loadProductTypes
		// finishes before the reply arrives; its data only feeds the popups.
		initViews(view);
		bindListeners(view);
		refreshAdapter();
		loadListData();
		loadProductTypes();

	}

	/**
	 * 显示下拉筛选框
	 */
	private void showFilterPopup() {
		if (sortPopup == null) {

			// The cast requires the host to be XianHuoResourceActivity; the popup is created once
			// and reused.
			sortPopup = new AreaSelectPopup((XianHuoResourceActivity)getActivity(), "2");

		}

		sortPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		sortPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		sortPopup.showAsDropDown(getView().findViewById(R.id.xianhuo_line));
		sortPopup.update();

		maskView.setVisibility(View.VISIBLE);
		sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

				maskView.setVisibility(View.GONE);

			}
		});

	}

	/**
	 * 显示下拉特殊框
	 */
	private void showSpecialPopup() {
		if (filterPopup == null) {

			// Built with the typeCode current at the first open; later opens reuse it.
			filterPopup = new VarietySelectPopup((XianHuoResourceActivity)getActivity(), "2", typeCode);

		}

		filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		filterPopup.showAsDropDown(getView().findViewById(R.id.xianhuo_line));
		filterPopup.update();
		
		maskView.setVisibility(View.VISIBLE);
		filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

				maskView.setVisibility(View.GONE);
			}
		});


	}

}
