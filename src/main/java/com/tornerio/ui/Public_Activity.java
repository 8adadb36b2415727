/*
 * Runs the screen for composing a product listing (type "1") or a recruitment post (type "3"),
 * chosen by the "shangqingTpye" extra, and also edits an existing product when "isFromMyProducts"
 * is "yes". Picked images are tracked in the static BitmapUtil2 lists (pathList, bitmapList,
 * selectedCount), which the grid and click handlers read, so onCreate clears them before anything
 * appends. Publishing validates the form, builds paramsMap and fileMap, and passes them to
 * HttpPostFormService through uploadProduct. Results come back as messages on the shared handler,
 * which also serves the dialogs. Choosing an industry runs validateAndCollect and then
 * searchIndustry, and the choice returns through onActivityResult as request 1618 with result
 * 1818.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tornerio.adapter.PhotoGridAdapter;
import com.tornerio.bean.ProductIndustry;
import com.tornerio.bean.response.ChamberCommerceRow;
import com.tornerio.bean.response.ProductInfoResponse;
import com.tornerio.dialog.DelMsgSelectDialog;
import com.tornerio.dialog.GetPhotoDialogFragment;
import com.tornerio.dialog.LoadingDialog2;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.dialog.PublishSuccessDialog;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.BitmapUtil2;
import com.tornerio.utils.EncryptUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.SerializableMap;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.Constant;
import com.galvanix.ichat.app.GlobalMediaPlayer;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.component.CustomGridView;
import com.galvanix.ichat.db.MessageDBManager;
import com.galvanix.ichat.network.SendMessageRequester;
import com.galvanix.ichat.util.AppTools;
import com.galvanix.ichat.util.BitmapUtil;
import com.galvanix.ichat.util.FileUtil;
import com.galvanix.ichat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商圈发布页面
 */
public class Public_Activity extends CommonBaseActivity implements View.OnClickListener,SendMessageRequester.OnMessageSendCallBack{
	
	/**
	 * Holds the activity itself, so toasts, dialogs and intents can use it from anonymous
	 * callbacks and the handler.
	 */
	private Context context = this;
	private TextView titleText, deleteText, descriptionCountText;
	// GridView填装图片
	private CustomGridView imageGridView;
	/**
	 * titleEdit and contentEdit belong to the recruitment layout; the other editors belong to the
	 * product layout and are read by both validation paths.
	 */
	private EditText titleEdit, contentEdit, productNameEdit, industryEdit, productModelEdit, priceEdit, stockEdit, descriptionEdit;
	private PhotoGridAdapter photoAdapter;
	// 图片列表数据
	private ArrayList<Map<String, String>> imageItems;
	private GetPhotoDialogFragment photoDialog;
	private Intent resultIntent;
	private DelMsgSelectDialog discardDialog;
	//发布上传的数据类型
	private  String publishType = "1";  //1 产品,  3招聘
	/**
	 * Reassigned from the intent in onCreate and may become null, which is why every check
	 * compares "yes".equals after a null test.
	 */
	private  String editFlag = "";  //空的标示发布新品，yes标示编辑产品
	private LinearLayout recruitLayout, productLayout;
	//发布按钮
	private TextView publishButton;
	private LinearLayout freightContainer;
	private File photoFile = null;
	private String bigIndustryId = "",midIndustryId = "",smallIndustryId = "",bigIndustryName = "",midIndustryName="",smallIndustryName="",inputText ="",backFlag = "0",fileUrls ="",productId="",productImage="",pushKeyword="";
	private LoadingDialog2 loadingDialog;
	/**
	 * Targets HttpPostFormService. It is started only after HttpPostFormService.init has stored
	 * the URL, fields, files and handler.
	 */
	private Intent uploadServiceIntent;
	/**
	 * paramsMap holds the text form fields and is rebuilt on each successful validation. fileMap
	 * maps FileUrl1..FileUrl6 to local image paths.
	 */
	private Map<String, String> paramsMap;
	private Map<String, String> fileMap;
	private PublishSuccessDialog publishSuccessDialog;
	private String groupId;
	/**
	 * Series ids, names and list positions come from the launching intent and are replaced by the
	 * request 1003 result; the small series name is shown in preference to the big one.
	 */
	private String bigSeriesId,bigSeriesName,smallSeriesId,smallSeriesName,bigPosition,smallPosition,searchKey = "";//商品系列
	//屏幕尺寸
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	/**
	 * Both lists are joined with ";" into the ProductHotTags and ProductGroups fields during
	 * validation; an empty list sends no field.
	 */
	private ArrayList<String> hotTags = new ArrayList<String>();
	private ArrayList<ChamberCommerceRow> selectedGroups = new ArrayList<ChamberCommerceRow>();
	private Spanned descriptionHint, nameHint, priceHint, stockHint, industryHint;
	private LoadingDialog3 searchLoadingDialog;
	private Map<String,String> imageInfo;
	/**
	 * Sent as the string field "isTrad", for example "1".
	 */
	private int tradeFlag = 1;
	private boolean fromProductCategory = false;
	/**
	 * Receives messages on the main thread from the upload service, the dialogs, the grid adapter
	 * and the edit-mode download thread, so UI work for all of them is done here.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			Log.d("huangxiao", "handleMessage mHandler");
			switch (msg.what) {
			// Closes the current loading dialog.
			case 100:
				loadingDialog.dismiss();
				break;
			// Posted by the edit-mode download thread once the existing product images are in
			// BitmapUtil2, so the grid can show them.
			case 200:
				photoAdapter.notifyDataSetChanged();
				break;
			// Unlike 3003, clears the shared image lists and count before finishing, so the next
			// screen starts with no leftover selection.
			case 3002:
				if (BitmapUtil2.pathList != null) {
					BitmapUtil2.pathList.clear();
					BitmapUtil2.selectedCount = 0;
				}
				if (BitmapUtil2.bitmapList != null) {
					BitmapUtil2.bitmapList.clear();
				}

				finish();
				break;
			case 3003:
				finish();
				break;
			case 11001:
				Toast.makeText(Public_Activity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
				break;
			// Upload finished. msg.obj is the raw JSON reply, from which ShangQingID and
			// ProductImage are read; if parsing fails, productId keeps its earlier value.
			case 5001:
				Logger.error("lzy", "产品发布成功==============5001");
				loadingDialog.dismiss();
				String result = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(result);
					productId = obj.getString("ShangQingID");
					productImage = obj.getString("ProductImage");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// An edited product goes straight back to a fresh product list. A new product
				// instead shows the success dialog, which gets this handler for its follow-up
				// messages such as 1601 or 1602.
				if(editFlag!=null&&"yes".equals(editFlag)){//如果是编辑产品
					// Finishes the current list screen before starting a new one with the
					// session's company, account and user ids, using FLAG_ACTIVITY_CLEAR_TOP.
					CompanyProductList.instance.finish();
					Intent intent = new Intent(context, CompanyProductList.class);
					intent.putExtra("companyName", UserSession.getInstance().company);
					intent.putExtra("AccountID", UserSession.getInstance().accountId);
					intent.putExtra("infoType","1");
					intent.putExtra("hasHongdian","0");
					intent.putExtra("UserCustomerId", UserSession.getInstance().userCustomerId);
					intent.putExtra("iscomfromMy", "0");
					intent.putExtra("from", "1");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
					finish();
				}else{
					// Showing a dialog on a window that is finishing would fail, so the success
					// dialog is skipped in that case.
					if (!isFinishing()) {
						publishSuccessDialog = new PublishSuccessDialog(context, handler);
						publishSuccessDialog.show();
					}
				}
				break;
			// The push keyword arrives in msg.obj. The push request carries productId from the
			// 5001 reply and the current product name field.
			case 1601:
				/**
				 * 推送成功提示以及请求
				 */
				showLoading("正在推送...");
				pushKeyword = (String) msg.obj;
				String tuisongUrl = ApiUrls.PUSH_PRODUCT_URL + "UserCustomerId="
						+ UserSession.getInstance().userCustomerId + "&ProductID=" + productId
						+ "&UserCustomerName=" + UserSession.getInstance().userCustomerName
						+ "&kw="+ URLEncoder.encode(pushKeyword)
						+ "&ProductTitle="
						+productNameEdit.getText().toString()
						+ "&UserKey="
						+ MChatApplication.getInstance().UserKey;
				pushProduct(tuisongUrl);
				break;
			// Returns to the product list with isFabu set, without sending a push request.
			case 1602:
				CompanyProductList.instance.finish();
				Intent intent = new Intent(context, CompanyProductList.class);
				intent.putExtra("companyName", UserSession.getInstance().company);
				intent.putExtra("AccountID", UserSession.getInstance().accountId);
				intent.putExtra("infoType","1");
				intent.putExtra("hasHongdian","0");
				intent.putExtra("UserCustomerId", UserSession.getInstance().userCustomerId);
				intent.putExtra("iscomfromMy", "0");
				intent.putExtra("from", "1");
				intent.putExtra("isFabu",true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		};
	};
	private String success = "";
	
	/**
	 * Builds a rotation matrix of the given degrees and lets AppUtils.transformBitmap apply it
	 * over the bitmap's full width and height.
	 */
	public static Bitmap rotateBitmap(int orientation, Bitmap b) {
		Matrix matrix = new Matrix();
		matrix.postRotate(orientation);
		return AppUtils.transformBitmap(b,
				b.getWidth(), b.getHeight(), matrix);
	}
	/**
	 * Renames the values of convertFileMap2 to ProductImage1..n in the map's iteration order, pads
	 * the rest up to ProductImage6 with "", and hands the result plus paramsMap to
	 * HttpPostFormService. Edit mode posts to the edit URL with extra identifying fields;
	 * otherwise it posts to the publish URL. The service is started only after init has stored the
	 * request.
	 */
	private void uploadProduct(Map<String, String> convertFileMap2) {
		Map<String, String> temMap = new HashMap<String, String>();
		int u = 1;
		int max = convertFileMap2.size();
		Iterator iterator = convertFileMap2.keySet().iterator();
		while (iterator.hasNext()) {
			String string = (String) iterator.next();
			temMap.put("ProductImage" + u, convertFileMap2.get(string));
			u++;
		}

		// 图片不足6张时用空值补齐
		if(max<6){
			while(max<6) {
				temMap.put("ProductImage" + u, "");
				u++;
				max++;
			}
		}

		// Edit mode needs ProductId plus the fixed __VIEWSTATE and Button1 form fields, which the
		// publish path never sends.
		if(editFlag != null && "yes".equals(editFlag)){
			showLoading("产品修改中...");
			paramsMap.put("ProductId", productId);
			paramsMap.put("__VIEWSTATE", "M4OpgxLbUys/sOqi86Yr6xjB2td/+lnXyV9h91KGZREM70h9pd5h7EFhRjoq3wlC4haCnMCu8yqHTi3FhT15XsRqXoVZjAjvUpy9rvmChiNMCxmA1D7TPA==");
			paramsMap.put("Button1","Button1");
			paramsMap.put("UserCustomerId", UserSession.getInstance().userCustomerId);
			paramsMap.put("UserKey", MChatApplication.getInstance().UserKey);
			Logger.error("lzy", "convertFileMap=========="+temMap.toString());
			Logger.error("lzy", "mMap=========="+paramsMap.keySet().toString());
			HttpPostFormService.init(ApiUrls.EDIT_PRODUCT_URL, paramsMap, temMap,
					Public_Activity.this, handler);
		}else{
			showLoading("产品发布中...");
			paramsMap.put("UserKey", MChatApplication.getInstance().UserKey);
			HttpPostFormService.init(ApiUrls.PUBLISH_PRODUCT_URL, paramsMap, temMap,
					Public_Activity.this, handler);
		}

		// Must follow init, because the service runs the request that init stored.
		startService(uploadServiceIntent);
	}
	
    /**
     * True only when the length in UTF-16 chars is strictly greater than maxLength. With 20, a
     * 20-character name passes and 21 fails. A null text throws.
     */
    private boolean isLengthExceeded(String text, int maxLength) {  	  
    	int length = text.length();
        if (length > maxLength) {  
            return true;  
        }        
        return false;  
    }

	/**
	 * Builds grey HTML hints. It must run before initViews, which sets these Spanned values on the
	 * editors.
	 */
	private void initHints() {
		descriptionHint = Html.fromHtml("<font color='#CACACF'>填写产品描述，让产品信息更加全面</font>");
		nameHint = Html.fromHtml("<font color='#CACACF'>选择填写商品名称(必填)</font>");
		priceHint = Html.fromHtml("<font color='#CACACF'>请填写产品单价（必填）</font>");
		stockHint = Html.fromHtml("<font color='#CACACF'>请填写产品库存（必填）</font>");
		industryHint = Html.fromHtml("<font color='#CACACF'>请选择所属行业（必选）</font>");
	}
	//发布产品获取的行业
	private void searchIndustry() {
		String url = ApiUrls.SEARCH_INDUSTRY_URL + "key="
				+ URLEncoder.encode(searchKey) + "&UserCustomerId="
				+ UserSession.getInstance().userCustomerId + "&UserKey="
				+ MChatApplication.getInstance().UserKey;
		/* 根据行业列表是否有数据决定跳转的页面 */
		HttpManager.getInstance().get(url, new ResponseCallback() {
			@Override
			public void onError() {
				Toast.makeText(Public_Activity.this,
						R.string.connect_timeout_text, Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onSuccess(Object result) {
				String s = (String) result;
				if(Public_Activity.this.searchLoadingDialog != null && Public_Activity.this.searchLoadingDialog.isShowing()){
					searchLoadingDialog.dismiss();
				}

				if(!TextUtils.isEmpty(s)){
					try {
						JSONObject obj = new JSONObject(s);
						String rows = obj.optString("Rows");
						ArrayList<ProductIndustry> mlist = (ArrayList<ProductIndustry>) JSON.parseArray(rows, ProductIndustry.class);
						Intent i = new Intent();
						Bundle b = new Bundle();
						if(mlist.size()>0){
							i.setClass(context, SearchProductActivity.class);
							b.putSerializable("mlist", mlist);
						}else{

							i.setClass(context, MyInfoMultiActivity.class);

						}
						i.putExtra("isFromPulic_Activity", "yes");
						SerializableMap map = new SerializableMap();
						SerializableMap map1 = new SerializableMap();
					   	// The maps are wrapped in SerializableMap so they can travel in the
					   	// Bundle; paramsMap is whatever validateAndCollect last built.
					   	map.setMap(fileMap);
					   	map1.setMap(paramsMap);
					   	Logger.info("msg", ">>>>>>>>>==="+map+">>>>>>>>==="+fileMap);
					   	b.putSerializable("map", map);
					   	b.putSerializable("map1", map1);
					   	b.putSerializable("Groups", selectedGroups);
					   	i.putExtras(b);
					   	startActivityForResult(i, 1618);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Sends the push request. A reply other than "-1" is the number of people reached: the loading
	 * dialog is closed, a centered toast is shown and a record request is sent whose reply is
	 * ignored. A null reply skips the toast and goes straight to the product list.
	 */
	private void pushProduct(String url) {
		HttpManager.getInstance().get(url, new ResponseCallback() {
			@Override
			public void onError() {
				return;
			}

			@Override
			public void onSuccess(Object result) {
				String s = (String) result;
				// Example: a reply of "12" shows a toast saying the product was pushed to 12
				// people, then continues to the list screen.
				if (s != null && !s.equals("-1")) {
					if(loadingDialog != null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					Toast toast = Toast.makeText(context,
							"您发的产品已推送给" + s + "人！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					String urlRedirect = ApiUrls.PUSH_RECORD_URL
							+ "UserCustomerId=" + UserSession.getInstance().userCustomerId
							+ "&ProductID=" + productId
							+ "&UserCustomerName=" + UserSession.getInstance().userCustomerName
							+ "&kw="+ URLEncoder.encode(pushKeyword)
							+ "&UserKey="
							+ MChatApplication.getInstance().UserKey;
					// Fire-and-forget: both callbacks do nothing, and navigation below does not
					// wait for this request.
					HttpManager.getInstance().get(urlRedirect,
							new ResponseCallback() {
								@Override
								public void onError() {
									return;
								}

								@Override
								public void onSuccess(Object result) {
									String s = (String) result;
								}
							});
				} else 
				if ("-1".equals(s)&&!"".equals(s)) {					
					return ;
				}

				// Same return-to-list sequence as handler case 1602, with isFabu set.
				CompanyProductList.instance.finish();
				Intent intent = new Intent(context, CompanyProductList.class);
				intent.putExtra("companyName", UserSession.getInstance().company);
				intent.putExtra("AccountID", UserSession.getInstance().accountId);
				intent.putExtra("infoType","1");
				intent.putExtra("hasHongdian","0");
				intent.putExtra("UserCustomerId", UserSession.getInstance().userCustomerId);
				intent.putExtra("iscomfromMy", "0");
				intent.putExtra("from", "1");
				intent.putExtra("isFabu",true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Runs before the industry picker opens. It rebuilds fileMap and fileUrls, then checks the
	 * product fields in order and returns false with a toast on the first rule that fails.
	 * Compared with the publish path it skips the industry check and the 100-character description
	 * limit. It returns true when every rule passes, and also whenever the type is not "1", so the
	 * picker can open for those too.
	 */
	private boolean validateAndCollect() {
		//为网络请求准备数据
		fileMap = new HashMap<String, String>();
		for (int k = 0; k < BitmapUtil2.pathList.size(); k++) {
			switch (k) {
			case 0:
				fileMap.put("FileUrl1", BitmapUtil2.pathList.get(0));
				fileUrls = "file://" + BitmapUtil2.pathList.get(0);
				break;

			case 1:
				fileMap.put("FileUrl2", BitmapUtil2.pathList.get(1));
				fileUrls = fileUrls + "," + "file://"+ BitmapUtil2.pathList.get(1);
				break;
			case 2:
				fileMap.put("FileUrl3", BitmapUtil2.pathList.get(2));
				fileUrls = fileUrls + "," + "file://"+ BitmapUtil2.pathList.get(2);
				break;
			case 3:
				fileMap.put("FileUrl4", BitmapUtil2.pathList.get(3));
				fileUrls = fileUrls + "," + "file://"+ BitmapUtil2.pathList.get(3);
				break;
			case 4:
				fileMap.put("FileUrl5", BitmapUtil2.pathList.get(4));
				fileUrls = fileUrls + "," + "file://"+ BitmapUtil2.pathList.get(4);
				break;
			case 5:
				fileMap.put("FileUrl6", BitmapUtil2.pathList.get(5));
				fileUrls = fileUrls + "," + "file://"+ BitmapUtil2.pathList.get(5);
				break;
			}
			Logger.error("lzy", "fileAll======" + fileUrls);
		}

		if (backFlag.equals("1")) {// 如果点击返回键
			if (BitmapUtil2.pathList != null) {
				BitmapUtil2.pathList.clear();
				BitmapUtil2.selectedCount = 0;
			}
			if (BitmapUtil2.bitmapList != null) {
				BitmapUtil2.bitmapList.clear();
			}
		} else if (publishType.equals("1")) {// 编辑产品数据

			String productName = productNameEdit.getText().toString().trim();
			String industry = industryEdit.getText().toString().trim();
			String iPrice = priceEdit.getText().toString().trim();
			String iRepertory = stockEdit.getText().toString().trim();
			String iDescri = descriptionEdit.getText().toString().trim();
			if (fileMap.size() == 0) {
				showToast("至少选择一张图片");
				return false;
			} else if (productName.length() <= 0) {
				showToast("请填写产品名称！");
				return false;
			} else if (isLengthExceeded(productName, 20)) {
				showToast("产品名称不能超过20个字！");
				return false;
			} else if (iPrice.length() <= 0) {
				showToast("请填写产品单价！");
				return false;
			} else if(Float.valueOf(iPrice) == 0){
				showToast("产品价格需大于0！");
				return false;
			} else if(iPrice.substring(0, 1).toString().equals(".")) {
				Logger.info("msg",">>>>>>>>>>>>===="+iPrice.substring(0, 1).toString());
				iPrice = "0" + iPrice;
				return false;
			} else if (StringUtils.isEmpty(iRepertory)) {
				showToast("产品库存需大于0！");
				return false;
			} else if (!iRepertory.equals("") && iRepertory.equals("0")) {
				showToast("产品库存需大于0！");
				return false;
			} else if (iDescri.length() <= 0) {
				showToast("请填写产品描述！");
				return false;
			}
			else {
				/**
				 * 给网络请求准备数据
				 */
				paramsMap = new HashMap<String, String>();
				paramsMap.put("UserCustomerId", UserSession.getInstance().userCustomerId);
				paramsMap.put("AccountId", UserSession.getInstance().accountId);
				paramsMap.put("ProductName", productName);
				paramsMap.put("BigIndustryId", bigIndustryId);
				paramsMap.put("MidIndustryId", midIndustryId);
				paramsMap.put("SmallIndustryId", smallIndustryId);

				paramsMap.put("ProductPrice", iPrice);
				paramsMap.put("ProductSeriesID",bigSeriesId);
				paramsMap.put("ProductSmallSeriesID",smallSeriesId);
				paramsMap.put("ProductNum", iRepertory);
				paramsMap.put("Description", iDescri);
				paramsMap.put("isTrad",""+tradeFlag);
				// Each group contributes "id,name;" and the final ";" is cut off. Example: (7,"A")
				// and (9,"B") give "7,A;9,B".
				StringBuilder sb = new StringBuilder();
				for (ChamberCommerceRow chamberCommerceRow : selectedGroups) {
					sb.append(chamberCommerceRow.getGroupID() + ","+ chamberCommerceRow.getGroupName() + ";");
				}
				if (sb.length() > 1) {
					String groups = sb.substring(0, sb.length() - 1);
					paramsMap.put("ProductGroups", groups);
				}

				// Tags "x" and "y" give "x;y". A single empty tag yields ";", whose length of 1
				// fails the check, so no ProductHotTags field is sent.
				StringBuilder sb1 = new StringBuilder();
				for (String tags : hotTags) {
					sb1.append(tags + ";");
				}
				if (sb1.length() > 1) {

					String groups = sb1.substring(0, sb1.length() - 1);
					paramsMap.put("ProductHotTags", groups);
				}
			}
		}
		return true;
	}
	/**
	 * In edit mode with cached product info, fills the fields from the first ProductInfo entry, so
	 * that list must not be empty. The industry field shows the small name, else the mid name,
	 * else the big name. Up to six non-blank image URLs (ProductImage1 and Column1..Column5) are
	 * collected in order and loaded on a worker thread. In any other case it only refreshes the
	 * grid to show the add cell.
	 */
	private void loadProductInfo() {
		//编辑产品时加载已有数据
		if(editFlag != null && "yes".equals(editFlag) && CompanyProductList.productInfo != null){
			ProductInfoResponse.ProductInfoEntity productInfoEntity = CompanyProductList.productInfo.getProductInfo().get(0);
			bigIndustryId = productInfoEntity.getBigIndustryId();
			midIndustryId = productInfoEntity.getMidIndustryId();
			smallIndustryId = productInfoEntity.getSmallIndustryId();
			bigIndustryName = productInfoEntity.getBigIndustryName();
			midIndustryName = productInfoEntity.getMidIndustryName();
			smallIndustryName = productInfoEntity.getSmallIndustryName();	
			productNameEdit.setText(productInfoEntity.getProductName());
			if(smallIndustryName != null && smallIndustryName.length() > 0){
				industryEdit.setText(smallIndustryName);
			} else if(midIndustryName!=null && midIndustryName.length() > 0){
				industryEdit.setText(midIndustryName);
			} else {
				industryEdit.setText(bigIndustryName);
			}
			productModelEdit.setText(productInfoEntity.getProductModel());
			priceEdit.setText(productInfoEntity.getProductPrice());
			descriptionEdit.setText(CompanyProductList.productInfo.getProductDesc());
			final String imgAd = productInfoEntity.getProductImage1();
			String imgAd1 = productInfoEntity.getColumn1();
			String imgAd2 = productInfoEntity.getColumn2();
			String imgAd3 = productInfoEntity.getColumn3();
			String imgAd4 = productInfoEntity.getColumn4();
			String imgAd5 = productInfoEntity.getColumn5();
			final ArrayList<String> imageUrls = new ArrayList<String>();
			if (imgAd != null && imgAd.trim().length() > 0) {
				imageUrls.add(imgAd);
			}
			if (imgAd1 != null && imgAd1.trim().length() > 0) {
				imageUrls.add(imgAd1);
			}
			if (imgAd2 != null && imgAd2.trim().length() > 0) {
				imageUrls.add(imgAd2);
			}
			if (imgAd3 != null && imgAd3.trim().length() > 0) {
				imageUrls.add(imgAd3);
			}
			if (imgAd4 != null && imgAd4.trim().length() > 0) {
				imageUrls.add(imgAd4);
			}
			if (imgAd5 != null && imgAd5.trim().length() > 0) {
				imageUrls.add(imgAd5);
			}
			
			//下载图片，并保存路径
			new Thread(){
				@Override
				public void run() {
					super.run();
					try {
						for(int i =0;i<imageUrls.size();i++){
							Bitmap bitmap = downloadBitmap(imageUrls.get(i));
							BitmapUtil2.bitmapList.add(bitmap);
							
							String bitmapPath = downloadImageToCache(imageUrls.get(i));
							BitmapUtil2.pathList.add(bitmapPath);
							
							BitmapUtil2.selectedCount = BitmapUtil2.pathList.size();
						}
						handler.sendEmptyMessage(200);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			//发布新品--添加按钮
			photoAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Shows a short toast centered on screen; the validation messages use it.
	 */
	private void showToast(String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Must run after setContentView and initHints. It looks up every view, applies the hints, and
	 * wires the click listeners and text watchers used by validation and search.
	 */
	private void initViews() {
		findViewById(R.id.title_left_iv).setOnClickListener(this);
		searchLoadingDialog = new LoadingDialog3(this);

		titleText = (TextView) findViewById(R.id.title_mid_tv);
		titleText.setText(getResources().getString(R.string.business_circle));
		//默认产品的发布按钮是隐藏的
		publishButton = (TextView) findViewById(R.id.title_right_tv);
		publishButton.setText(getResources().getString(R.string.pulish));
		publishButton.setVisibility(View.INVISIBLE);
		publishButton.setOnClickListener(this);

		imageGridView = (CustomGridView) findViewById(R.id.imageGridView);
		titleEdit = (EditText) findViewById(R.id.edit_workmate_title);
		contentEdit = (EditText) findViewById(R.id.public_content);
		deleteText = (TextView) findViewById(R.id.del_text);
		deleteText.setOnClickListener(this);
		// 招聘
		recruitLayout = (LinearLayout) findViewById(R.id.zhaopin_layout);
		// 新的商情
		productLayout = (LinearLayout) findViewById(R.id.shangqing_layout);
		industryEdit = (EditText) findViewById(R.id.partOfIndustry);
		industryEdit.setHint(industryHint);
		industryEdit.setOnClickListener(this);
		findViewById(R.id.partOfIndustry_iv).setOnClickListener(this);
		productNameEdit = (EditText) findViewById(R.id.productName);
		productNameEdit.setHint(nameHint);
		// Only afterTextChanged matters: it copies the name into searchKey, which searchIndustry
		// sends as its keyword.
		productNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Logger.debug("TAG", "onTextChanged--------------->");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Logger.debug("TAG", "beforeTextChanged--------------->");
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				searchKey = productNameEdit.getText().toString();
				Logger.debug("TAG", "afterTextChanged--------------->" + inputText);
			}
		});
		priceEdit = (EditText) findViewById(R.id.productPrice);
		priceEdit.setHint(priceHint);
		// Keeps the price well-formed while typing. More than two decimals are cut ("12.345" to
		// "12.34"), a lone "." becomes "0." with the cursor at 2, and a leading 0 not followed by
		// "." collapses to "0" ("05" to "0"). Each setText fires this watcher again, but the
		// rewritten text already passes every rule, so it stops.
		priceEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 小数点后最多保留两位
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						Public_Activity.this.priceEdit.setText(s);
						Public_Activity.this.priceEdit.setSelection(s.length());
					}
				}

				// substring(0) is the whole trimmed text, so this matches only when the field is
				// exactly ".".
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					Public_Activity.this.priceEdit.setText(s);
					Public_Activity.this.priceEdit.setSelection(2);
				}

				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						Public_Activity.this.priceEdit.setText(s.subSequence(0, 1));
						Public_Activity.this.priceEdit.setSelection(1);
						return;
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		stockEdit = (EditText) findViewById(R.id.product_stock_et);
		stockEdit.setHint(stockHint);
		// Any stock text that starts with "0" is cleared, so "0" and "05" both become empty. The
		// nested call with "" does not match and ends there.
		stockEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().startsWith("0")) {
					Public_Activity.this.stockEdit.setText("");
					Public_Activity.this.stockEdit.setSelection(0);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		findViewById(R.id.product_Keyword_iv).setOnClickListener(this);
		freightContainer = (LinearLayout) findViewById(R.id.product_freight_container);
		// Adds one fixed label with the text "全国包邮" to the freight container.
		View labelView = LayoutInflater.from(context).inflate(R.layout.moments_dynamic_high_light_label_layout, null);
		TextView labelTV = (TextView) labelView.findViewById(R.id.product_high_light_item_tv);
		labelTV.setText("全国包邮");
		freightContainer.addView(labelView);
		descriptionEdit = (EditText) findViewById(R.id.productDescribe);
		descriptionEdit.setHint(descriptionHint);
		descriptionCountText = (TextView) findViewById(R.id.tv_des_number);
		// Shows the current description length over 10000, for example "57/10000".
		descriptionEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s != null){
					descriptionCountText.setText(s.toString().length()+"/10000");
				} else {
					descriptionCountText.setText("0/10000");
				}
			}
		});
	}

	/**
	 * 检查SD卡是否已挂载
	 */
	private boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * SD卡状态及剩余空间检查
	 */
	private boolean isSdCardReady() {
		// Both picture-saving paths need storage that is mounted and has at least 200 MB free.
		return isSdCardMounted() && getAvailableSpaceMb() >= 200;
	}

	/**
	 * Multiplies block size by free blocks to get bytes, then divides down to whole megabytes.
	 * Example: 4096-byte blocks × 1,000,000 free = 4,096,000,000 bytes, which gives 3906 MB after
	 * truncation.
	 */
	public long getAvailableSpaceMb() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();

		return blockSize * availableBlocks / 1024 / 1024;
	}

	/**
	 * Compresses the bitmap into picPath only when storage is ready; otherwise it shows a toast.
	 * Either way it returns picPath's absolute path, and the caller adds that path to pathList.
	 */
	public String saveBitmapToFile(Bitmap photoBmp, File picPath) {
		if (isSdCardReady()) {
			//压缩并保存位图
			BitmapUtil.compressionAndSavePhoto(photoBmp, picPath);
			return picPath.getAbsolutePath();
		} else {
			Toast.makeText(context, "SD卡空间不足", Toast.LENGTH_SHORT).show();
		}
		return picPath.getAbsolutePath();
	}

	/**
	 * Creates a new dialog on each call and keeps only the latest in loadingDialog, which the
	 * handler and onKeyDown close. Nothing is shown while the activity is finishing.
	 */
	public void showLoading(String content) {
		if (!Public_Activity.this.isFinishing()) {
			loadingDialog = new LoadingDialog2(this);
			loadingDialog.setMessage(content);
			loadingDialog.show();
		}
	}

	/**
	 * Blocking download and decode, so it is called from the edit-mode worker thread. Any
	 * exception is caught and null is returned.
	 */
	public Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 保存图片
	 */
	public void addImageToList(Bitmap photo, File picPath) {
		imageInfo = new HashMap<String, String>();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (isSdCardReady()) {
			Bitmap originalBitmap = BitmapUtil.compressionAndSavePhoto(photo, picPath);

			String imageUuid = StringUtils.getUUID();
			File file = new File(Constant.CACHE_DIR + "/" + imageUuid);
			picPath.renameTo(file);
			imageInfo.put("image_path", imageUuid);
			/**
			 * 加入缩略图
			 */
			String aUuid = StringUtils.getUUID();
			Bitmap thumbnail = BitmapUtil.getThumbnail(originalBitmap, aUuid);

			// An identity comparison: getThumbnail returning the original bitmap means no separate
			// thumbnail file exists.
			if(thumbnail == originalBitmap){
				imageInfo.put("thumb_iamge_path", imageInfo.get("image_path"));
			}else{
				imageInfo.put("thumb_iamge_path", aUuid);
				thumbnail.recycle();
			}
			/**
			 * 大图
			 */
			resultIntent.putExtra("imgPath", Constant.CACHE_DIR + "/" + imageUuid);
			thumbnail.recycle();
			originalBitmap.recycle();
				// Example: [null] becomes [new, null]. [A, null] drops A and becomes [new, null].
				// [A, B, null] becomes [B, new, null]. The list keeps its length once it holds
				// more than the placeholder.
				if(imageItems.size()==1){
					imageItems.add(imageItems.size() - 1, imageInfo);
				}else{
					imageItems.remove(0);
					imageItems.add(imageItems.size() - 1, imageInfo);
				}
			deleteText.setVisibility(View.VISIBLE);
			photoAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(context, "SD卡空间不足", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Names the cache file by EncryptUtils.encode(url) plus the URL's text from its last ".", so
	 * ".../b.jpg" keeps ".jpg". An existing file is reused without a network call. Otherwise a GET
	 * with a 10-second connect timeout streams the body in 1 KB chunks. Any status other than 200
	 * returns null.
	 */
	public String downloadImageToCache(String url) throws IOException{
		String path = Constant.CACHE_DIR;
		File file = new File(path, EncryptUtils.encode(url)
				+ url.substring(url.lastIndexOf(".")));
		if (file.exists()) {
			Logger.error("lzy","图片已存在");
			return file.toString();
		} else {
			// 下载
			Logger.error("lzy", "开始下载图片");
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == 200) {
				FileOutputStream fos = new FileOutputStream(file);
				InputStream is = conn.getInputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				is.close();
				fos.close();
				return file.toString();
			}
		}
		return null;
	}


	/**
	 * Two results are handled. RESULT_OK for request 1003 carries the series selection. Request
	 * 1618 with result code 1818 carries the industry chosen by the search screens. Grid clicks on
	 * an image also use 1003; if that screen returns RESULT_OK without series extras, both names
	 * are null and the series label is left unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1003:
				 bigSeriesId = data.getStringExtra("BigSeriseId");
				 bigSeriesName = data.getStringExtra("BigSeriseName");
				 smallSeriesId = data.getStringExtra("SimallSeriseId");
				 smallSeriesName = data.getStringExtra("SimallSeriseName");
				 bigPosition = data.getStringExtra("big_posion");
				 smallPosition = data.getStringExtra("simall_posion");
				if(smallSeriesName!=null&&!smallSeriesName.equals("")){
					((TextView)findViewById(R.id.product_Serise_container)).setText(smallSeriesName);
				} else if(bigSeriesName!=null&&!bigSeriesName.equals("")){
					((TextView)findViewById(R.id.product_Serise_container)).setText(bigSeriesName);
				}
				break;
			}
		} else
			if(requestCode == 1618 && resultCode == 1818){
				bigIndustryId = data.getStringExtra("BigIndustryId");
				midIndustryId = data.getStringExtra("SubIndustryId");
				smallIndustryId = data.getStringExtra("smallIndustryId");
				bigIndustryName = data.getStringExtra("BigIndustryName");
				midIndustryName = data.getStringExtra("MidIndustryName");
				smallIndustryName = data.getStringExtra("SmallIndustryName");

			// Shows the most specific industry name that is not empty: small, then mid, then big.
			if(!StringUtils.isEmpty(smallIndustryName)){
				industryEdit.setText(smallIndustryName);
			} else if(!StringUtils.isEmpty(midIndustryName)) {
				industryEdit.setText(midIndustryName);
			} else {
				industryEdit.setText(bigIndustryName);
			}
			}
	}
	
	/**
	 * When every field is empty and no image path or photoFile exists, it clears the shared image
	 * lists, deletes the cache directory through FileUtil and finishes at once. Otherwise it asks
	 * for confirmation with a dialog that gets the handler for its reply.
	 */
	@Override
	public void onBackPressed() {
		if (StringUtils.isEmpty(titleEdit.getText().toString())
				&& StringUtils.isEmpty(contentEdit.getText().toString())
				&& StringUtils.isEmpty(productNameEdit.getText().toString())
				&& StringUtils.isEmpty(industryEdit.getText().toString())
				&& StringUtils.isEmpty(priceEdit.getText().toString())
				&& StringUtils.isEmpty(descriptionEdit.getText().toString())
				&& ((BitmapUtil2.pathList == null || BitmapUtil2.pathList.size() <= 0))
				&& photoFile == null) {
			//清空图片数据并删除缓存文件夹
			if (BitmapUtil2.pathList != null) {
				BitmapUtil2.pathList.clear();
				BitmapUtil2.selectedCount = 0;
			}
			if (BitmapUtil2.bitmapList != null) {
				BitmapUtil2.bitmapList.clear();
			}
			FileUtil.deleteDir();
			finish();
			return;
		}
		
		discardDialog = new DelMsgSelectDialog(this, "放弃此次编辑?",handler);
		discardDialog.show();

	}

	/**
	 * Dispatches title-bar, delete, series and industry clicks. Publishing is handled inline under
	 * title_right_tv.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			onBackPressed();
			break;
		case R.id.title_right_tv:
			// "完成" means the grid is in delete mode after a long press. The first tap only leaves
			// delete mode and publishes nothing.
			if(publishButton.getText().toString().equals("完成")){
				publishButton.setText("发布");
				photoAdapter.setShowDelete(false);
				photoAdapter.notifyDataSetChanged();
				return;
			}

			//判断网络是否可用
			if(!AppTools.netWorkAvailable(this)){
				Toast.makeText(this, "网络连接不可用,请设置网络", Toast.LENGTH_SHORT).show();
				return;
			}

			// Rebuilds fileMap and fileUrls the same way validateAndCollect does, so only the
			// first six pathList entries are sent.
			fileMap = new HashMap<String, String>();
			for (int k = 0; k < BitmapUtil2.pathList.size(); k++) {
				switch (k) {
				case 0:
					fileMap.put("FileUrl1", BitmapUtil2.pathList.get(0));
					fileUrls = "file://" + BitmapUtil2.pathList.get(0);
					break;

				case 1:
					fileMap.put("FileUrl2", BitmapUtil2.pathList.get(1));
					fileUrls = fileUrls + "," + "file://" + BitmapUtil2.pathList.get(1);
					break;
				case 2:
					fileMap.put("FileUrl3", BitmapUtil2.pathList.get(2));
					fileUrls = fileUrls + "," + "file://" + BitmapUtil2.pathList.get(2);
					break;
				case 3:
					fileMap.put("FileUrl4", BitmapUtil2.pathList.get(3));
					fileUrls = fileUrls + "," + "file://" + BitmapUtil2.pathList.get(3);
					break;
				case 4:
					fileMap.put("FileUrl5", BitmapUtil2.pathList.get(4));
					fileUrls = fileUrls + "," + "file://" + BitmapUtil2.pathList.get(4);
					break;
				case 5:
					fileMap.put("FileUrl6", BitmapUtil2.pathList.get(5));
					fileUrls = fileUrls + "," + "file://" + BitmapUtil2.pathList.get(5);
					break;
				}
				Logger.error("lzy", "fileAll======" + fileUrls);
			}
			
			if (backFlag.equals("1")) {// 如果点击返回键
				if (BitmapUtil2.pathList != null) {
					BitmapUtil2.pathList.clear();
					BitmapUtil2.selectedCount = 0;
				}
				if (BitmapUtil2.bitmapList != null) {
					BitmapUtil2.bitmapList.clear();
				}
			} else if (publishType.equals("1")) {// 编辑产品数据
				
				String productName = productNameEdit.getText().toString().trim();
				String industry = industryEdit.getText().toString().trim();
				String iPrice = priceEdit.getText().toString().trim();
				String iRepertory = stockEdit.getText().toString().trim();
				String iDescri = descriptionEdit.getText().toString().trim();
				// Same order of checks as validateAndCollect, plus a required industry and a
				// 100-character limit on the description; a 101-character description is rejected.
				// Each failing rule shows one toast and nothing is uploaded.
				if (fileMap.size() == 0) {
					showToast("至少选择一张图片");
				} else if (productName.length() <= 0) {
					showToast("请填写产品名称！");
				} else if (isLengthExceeded(productName, 20)) {
					showToast("产品名称不能超过20个字！");
				}else if (industry.length() <= 0) {
					showToast("请选择产品所属行业！");
				}else if (iPrice.length() <= 0) {
					showToast("请填写产品单价！");
				}else if(Float.valueOf(iPrice) == 0){
					showToast("产品价格需大于0！");
				}else if(iPrice.substring(0, 1).toString().equals(".")) {
					Logger.info("msg",">>>>>>>>>>>>===="+iPrice.substring(0, 1).toString());
					iPrice = "0" + iPrice;
				} else if (StringUtils.isEmpty(iRepertory)) {
					showToast("产品库存需大于0！");
				}else if (!iRepertory.equals("") && iRepertory.equals("0")) {
					showToast("产品库存需大于0！");
				} else if (iDescri.length() <= 0) {
					showToast("请填写产品描述！");
				} else if (isLengthExceeded(iDescri, 100)) {
					showToast("产品描述不能超过100字符！");
				} else {
					/**
					 * 给网络请求准备数据
					 */
					paramsMap = new HashMap<String, String>();
					paramsMap.put("UserCustomerId", UserSession.getInstance().userCustomerId);
					paramsMap.put("AccountId", UserSession.getInstance().accountId);
					paramsMap.put("ProductName", productName);
					paramsMap.put("BigIndustryId", bigIndustryId);
					paramsMap.put("MidIndustryId", midIndustryId);
					paramsMap.put("SmallIndustryId", smallIndustryId);
					paramsMap.put("ProductPrice", iPrice);
					paramsMap.put("ProductSeriesID",bigSeriesId);
					paramsMap.put("ProductSmallSeriesID",smallSeriesId);
					paramsMap.put("ProductNum", iRepertory);
					paramsMap.put("isTrad",""+tradeFlag);
					paramsMap.put("Description", iDescri);

					StringBuilder sb = new StringBuilder();
					for (ChamberCommerceRow chamberCommerceRow : selectedGroups) {
						sb.append(chamberCommerceRow.getGroupID() + ","+ chamberCommerceRow.getGroupName() + ";");
					}
					if (sb.length() > 1) {
						String groups = sb.substring(0, sb.length() - 1);
						paramsMap.put("ProductGroups", groups);
					}

					StringBuilder sb1 = new StringBuilder();
					for (String tags : hotTags) {
						sb1.append(tags + ";");
					}
					if (sb1.length() > 1) {

						String groups = sb1.substring(0, sb1.length() - 1);
						paramsMap.put("ProductHotTags", groups);
					}

					// After the upload starts, the grid is reset to just the add placeholder.
					uploadProduct(fileMap);
					imageItems.clear();
					imageItems.add(null);

				}
			}else
			if (publishType.equals("3")) {// 招聘数据专用
				String title = titleEdit.getText().toString();
				String content = contentEdit.getText().toString();
				if (title.length() > 250) {
					showToast("标题不能超过250个字符！");
				} else if (title.trim().length() <= 0) {
					showToast("标题不能为空！");
				} else if (content.trim().length() <= 0) {
					showToast("内容不能为空！");
				} else {
					resultIntent.putExtra("ShangQingType", "3");
					resultIntent.putExtra("ShangQingTitle", title);
					resultIntent.putExtra("ShangQingContent", content);
					setResult(3333, resultIntent);
					finish();
					if(imageItems != null){
						imageItems.clear();
						imageItems.add(null);
					}
				}
			}
			break;
		// Clears every grid entry and forgets photoFile, so onBackPressed can again treat the form
		// as empty.
		case R.id.del_text:
			if(imageItems==null||imageItems.size()==0){
				return;
			}
			imageItems.clear();
			photoFile = null;
			deleteText.setVisibility(View.GONE);
			photoAdapter.notifyDataSetChanged();
			break;
		// Opens the series picker with the current selection and positions, so it can preselect
		// them. Its reply returns as request 1003.
		case R.id.product_Serise_container:
			Intent intent = new Intent(Public_Activity.this, ProductCategoryActivity.class);
			intent.putExtra("serise_", "1");
			intent.putExtra("BigSeriseId", bigSeriesId);
			intent.putExtra("BigSeriseName", bigSeriesName);
			intent.putExtra("SimallSeriseId", smallSeriesId);
			intent.putExtra("SimallSeriseName", smallSeriesName);
			intent.putExtra("big_p", bigPosition);
			intent.putExtra("simall_p", smallPosition);
			startActivityForResult(intent,1003);
			break;
		case R.id.partOfIndustry_iv:
		// Checks the form first; only when it passes does the search dialog show and the industry
		// query start with the current product name.
		case R.id.partOfIndustry:

			if(validateAndCollect()){
				searchLoadingDialog.show();
				searchIndustry();
			}

			break;
		}
	}

	/**
	 * The order matters. Hints must exist before initViews, the static image lists are cleared
	 * before loadProductInfo appends to them, and the adapter is built before loadProductInfo
	 * refreshes it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_layout);
		//添加了服务网络请求
		uploadServiceIntent = new Intent();
		uploadServiceIntent.setClass(this, HttpPostFormService.class);
		groupId = getIntent().getStringExtra("GroupId");
		
		MChatApplication.addActivity(this);
		initHints();
		initViews();
		bigSeriesId = getIntent().getStringExtra("BigSeriseId");
		bigSeriesName = getIntent().getStringExtra("BigSeriseName");
		smallSeriesId = getIntent().getStringExtra("SimallSeriseId");
		smallSeriesName = getIntent().getStringExtra("SimallSeriseName");
		bigPosition = getIntent().getStringExtra("big_posion");
		smallPosition = getIntent().getStringExtra("simall_posion");
		//是否是品类进来的intent
		fromProductCategory = getIntent().getBooleanExtra("isFromProductCategory",false);
		if(smallSeriesName!=null&&!smallSeriesName.equals("")){
			((TextView)findViewById(R.id.product_Serise_container)).setText(smallSeriesName);
		} else if(bigSeriesName!=null&&!bigSeriesName.equals("")){
			((TextView)findViewById(R.id.product_Serise_container)).setText(bigSeriesName);
		}
		findViewById(R.id.product_Serise_container).setOnClickListener(this);
		
		publishType = getIntent().getStringExtra("shangqingTpye") == null ?  "1" : getIntent().getStringExtra("shangqingTpye");
		editFlag = getIntent().getStringExtra("isFromMyProducts");
		productId = getIntent().getStringExtra("ProductId");
		// The launching intent is reused as the result carrier, so extras put on it later, such as
		// imgPath or ShangQingTitle, go back to the caller.
		resultIntent = getIntent();

		imageItems = new ArrayList<Map<String, String>>();


		imageItems.add(null);
		/**
		 * 获取Activity 显示屏尺寸
		 */
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		photoAdapter = new PhotoGridAdapter(this,imageItems, displayMetrics.widthPixels, displayMetrics.heightPixels, handler,false);
		imageGridView.setAdapter(photoAdapter);

		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Both branches set four columns, so screen width does not change the grid.
		if (displayMetrics.widthPixels >= 540 && displayMetrics.widthPixels <= 1080) {
			imageGridView.setNumColumns(4);
		} else {
			imageGridView.setNumColumns(4);
		}
		//清除上次操作的图片数据
		BitmapUtil2.bitmapList.clear();
		BitmapUtil2.pathList.clear();
		BitmapUtil2.selectedCount = 0;

		loadProductInfo();
		
		// 布置页面内容.
		if (publishType.equals("1")) {
			titleText.setText("发布产品");
			productLayout.setVisibility(View.VISIBLE);
			imageGridView.setVisibility(View.VISIBLE);
			recruitLayout.setVisibility(View.GONE);
		} else if (publishType.equals("3")) {
			titleText.setText("发布招聘");
			imageGridView.setVisibility(View.GONE);
			recruitLayout.setVisibility(View.VISIBLE);
			productLayout.setVisibility(View.GONE);
		}

		photoDialog = new GetPhotoDialogFragment();
		photoDialog.setSelectType(9);
		photoDialog.setListener(new GetPhotoDialogFragment.OnPhotoSelectedListener() {
			@Override
			public void onImageSelected(String filePath) {
				photoFile = new File(filePath);

				Bitmap bitmap;
				try {
					bitmap = AppUtils.decodeFileWithRetry(filePath);
					int degree = AppUtils.getExifRotation(filePath);

					// A rotated copy is added to the grid only when EXIF reports a rotation. The
					// path of the saved bitmap, rotated when needed, is added to pathList in every case.
					if (degree > 0) {
						Bitmap rotatedBitmap = rotateBitmap(degree, bitmap);
						addImageToList(rotateBitmap(degree, bitmap), photoFile);
						bitmap = rotatedBitmap;
					}

					// Overwrites photoFile with the compressed bitmap and appends the returned
					// path to pathList, which the publish path reads.
					String bitmapPath = saveBitmapToFile(bitmap, photoFile);
					BitmapUtil2.pathList.add(bitmapPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Every tap leaves delete mode first. The cell at index bitmapList.size() is the add cell
		// and opens the photo dialog unless that index is 6, which caps the grid at six images.
		// Any other cell opens PhotoActivity with its index under request 1003.
		imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				photoAdapter.setShowDelete(false);
				photoAdapter.notifyDataSetChanged();
				Logger.info("msg", ">>>>>>>arg2==="+position);
				if (position == BitmapUtil2.bitmapList.size()) {  
					if(position != 6){
						AppUtils.showPhotoDialog(Public_Activity.this, photoDialog);
					}
				}else {
					Intent intent = new Intent(Public_Activity.this,PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivityForResult(intent, 1003);
				}
			}
		});

		// A long press on an image cell, not the add cell, turns on delete mode and relabels the
		// publish button "完成", which onClick checks. It returns true so a normal click does not
		// follow.
		imageGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				Logger.info("msg", ">>>>>>>arg2==22="+BitmapUtil2.bitmapList.size());
				if(position!=BitmapUtil2.bitmapList.size()){
					publishButton.setText("完成");
					photoAdapter.setShowDelete(true);
					photoAdapter.notifyDataSetChanged();
				}
				return true;
			}
		});
	}
	
	/**
	 * Frees the image loader's memory cache and unregisters the activity from the application's
	 * list before the base teardown.
	 */
	@Override
	public void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		MChatApplication.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Back closes a visible loading dialog; otherwise it runs the same discard check as
	 * onBackPressed. It returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Logger.error("lzy", "onKeyDown=============1");
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Logger.error("lzy", "onKeyDown=============2");
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			} else {
				Logger.error("lzy", "onKeyDown=============3");
				onBackPressed();
			}

		}
		return false;

	}
	
	/**
	 * Callback from SendMessageRequester. A non-null message is saved and the sent sound plays.
	 * The broadcast and the MessageFragment refresh flag happen even when message is null.
	 */
	@Override
	public void onMessageSend(com.galvanix.ichat.bean.Message message) {
		if (message != null) {
			MessageDBManager.getManager().saveMessage(message);
			GlobalMediaPlayer.getPlayer().start(R.raw.sent_message);
		}
		this.sendBroadcast(new Intent("receiver_group_shangqing_send_successed"));
		MessageFragment.needsRefresh = true;
	}

	/**
	 * Reloads the grid adapter each time the screen returns to the foreground, for example after
	 * the photo viewer or a picker closes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		photoAdapter.reload();
	}

}
