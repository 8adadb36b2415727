/*
 * Runs the property step of publishing a product: it fetches the fields defined for the chosen
 * industry, checks the user's entries and posts the form through HttpPostFormService. initViews
 * reads industry ids, two SerializableMaps and a group list from the intent, then loadData shows a
 * dialog while loadProperties requests the field definitions. The title's right button serialises
 * the inputs into productInfo and starts the service with this activity's handler, whose message
 * codes drive what follows: on 5001 the product id and image from the reply are kept, each group
 * gets a product message and the user returns to the product list.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tornerio.bean.ProductPropertyModel;
import com.tornerio.bean.response.ChamberCommerceRow;
import com.tornerio.dialog.LoadingDialog2;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.BitmapUtil2;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.SerializableMap;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.GlobalMediaPlayer;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.db.MessageDBManager;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.message.parser.GroupMessageParser;
import com.galvanix.ichat.network.SendMessageRequester;
import com.galvanix.ichat.util.AppTools;
import com.galvanix.ichat.util.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductAttributesActivity extends CommonBaseActivity implements
		View.OnClickListener, SendMessageRequester.OnMessageSendCallBack {
	/**
	 * Static flag; when true, returnToProductList and a successful push also open
	 * CompanyProductList with the current user's details.
	 */
	public static boolean isFromPublish;
	private Context context = this;
	private LinearLayout attrContainer;
	private ImageView titleLeftIcon;
	private TextView titleMidText;
	private TextView titleRightText;
	private TextView redHintText;
	private LinearLayout propertyContainer;
	/**
	 * Field definitions parsed from the Rows array; onClick pairs element i with child row i of
	 * propertyContainer.
	 */
	private ArrayList<ProductPropertyModel> propertyModels;
	private LoadingDialog3 loadingDialog;
	private LoadingDialog2 messageDialog;
	private String bigIndustryId;
	private String subIndustryId;
	private String smallIndustryId;
	private String bigIndustryName;
	private String subIndustryName;
	private String smallIndustryName;
	/**
	 * Id and level of the most specific industry chosen: 3 for small, 2 for sub, 1 for big; both
	 * stay 0 when none applies.
	 */
	private int industryId;
	private int industryType;
	/**
	 * extraMap holds the product's text fields and is exposed as productInfo; productMap goes to
	 * the service as its second map.
	 */
	private SerializableMap extraMap;
	private SerializableMap productMap;
	private Map<String, String> productInfo;
	/**
	 * Product id and image returned on 5001; the id is sent as ProductID in both push URLs, and
	 * both values go into each group message.
	 */
	private String shangQingId = "";
	private String productImage = "";
	/**
	 * Groups that receive a product message after a successful publish.
	 */
	private ArrayList<ChamberCommerceRow> groups;
	/**
	 * Keyword from the 1601 message, reused for the push record request after a successful push.
	 */
	private String keyword ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_attributes);
		initViews();
		loadData();
	}


	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 11001 reports a timeout: close the loading dialog and tell the user.
			case 11001:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Toast.makeText(ProductAttributesActivity.this,R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
		        break;
			// 1601 carries the push keyword in obj; the URL holds the user, the product id, the
			// URL-encoded keyword and the product name, and submitProduct handles the reply.
			case 1601:
				showProgress("正在推送...");
				keyword=(String) msg.obj;
				String url= ApiUrls.pushProductUrl
				+ "UserCustomerId="
				+ UserSession.getInstance().userCustomerId
				+ "&ProductID=" + shangQingId + "&UserCustomerName="
			   + UserSession.getInstance().userCustomerName
				+"&kw="+URLEncoder.encode(keyword)
				+ "&ProductTitle="+URLEncoder.encode(productInfo.get("ProductName"))
				+"&UserKey="
				+MChatApplication.getInstance().UserKey;
				submitProduct(url);
				break;
			case 1602:
				returnToProductList();
				break;
				
			// 5001 means the publish succeeded and obj is the JSON reply; if it cannot be parsed,
			// the earlier ids (empty at first) stay and the messages are still sent.
			case 5001:
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					shangQingId = jsonObject.getString("ShangQingID");
					productImage = jsonObject.getString("ProductImage");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (groups.size() > 0) {
					for (ChamberCommerceRow chamberCommerceRow : groups) {
						String receiver = chamberCommerceRow.getGroupID();
						String niname = chamberCommerceRow.getGroupName();
						String receiver_headimg = chamberCommerceRow
								.getGroupLogo();

						sendProductMessage(receiver, niname,
								receiver_headimg);

					}
				}
				// The UI is touched only while the activity is not finishing.
				if (!isFinishing()) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}

					Toast.makeText(context,
							getResources().getString(R.string.business_released_success), Toast.LENGTH_SHORT).show();
					returnToProductList();

				}

				break;
			// 4040 reports a failed publish; the dialog closes and the user stays on this screen.
			case 4040:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				
				Toast.makeText(context,
						getResources().getString(R.string.business_release_failed), Toast.LENGTH_SHORT).show();
				break;

			}
		};
	};
	
	/**
	 * Closes the publish flow in this order: finishSelectPublic_Activity runs, the list is flagged
	 * for refresh and optionally reopened, then BitmapUtil2's path and bitmap lists are emptied so
	 * the next publish starts with no photos selected.
	 */
	private void returnToProductList() {
		MChatApplication.finishSelectPublic_Activity();
		CompanyProductList.needRefresh=true; 
		if (isFromPublish) {
			Intent intent = new Intent(ProductAttributesActivity.this,
					CompanyProductList.class);
			intent.putExtra("companyName", UserSession.getInstance().company);
			intent.putExtra("AccountID", UserSession.getInstance().accountId);
			intent.putExtra("infoType", "1");
			intent.putExtra("hasHongdian", "0");
			intent.putExtra("UserCustomerId", UserSession.getInstance().userCustomerId);
			intent.putExtra("iscomfromMy", "0");
			intent.putExtra("from", "1");
			intent.putExtra("isFabu", true);
			startActivity(intent);
			
		}
		if (BitmapUtil2.pathList != null) {
			BitmapUtil2.pathList.clear();
			BitmapUtil2.selectedCount = 0;
		}
		if (BitmapUtil2.bitmapList != null) {
			BitmapUtil2.bitmapList.clear();
		}
		finish();
	}

	/**
	 * Requests the field definitions for industryId and industryType; rows are built only for a
	 * non-empty list, otherwise propertyContainer stays null and onClick submits an empty property
	 * array.
	 */
	private void loadProperties() {
		String url = ApiUrls.productPropertyUrl + "UserCustomerId="
				+ UserSession.getInstance().userCustomerId + "&" + "UserKey="
				+ MChatApplication.getInstance().UserKey + "&" + "IndustryId="
				+ industryId + "&" + "IndustryType=" + industryType;
		HttpManager.getInstance().get(url, new ResponseCallback() {

			@Override
			public void onSuccess(Object obj) {
				handleResult((String) obj);
			}

			@Override
			public void onError() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Toast.makeText(ProductAttributesActivity.this,R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
		        
			}

			public void handleResult(String paramString) {
				// An empty reply is ignored, and JSON errors are swallowed.
				if ((!TextUtils.isEmpty(paramString))) {
					try {
						JSONObject jsonObj = new JSONObject(paramString);
						String rows = jsonObj.optString("Rows");
						propertyModels = (ArrayList<ProductPropertyModel>) JSON
								.parseArray(rows, ProductPropertyModel.class);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						if (propertyModels != null && propertyModels.size() > 0) {
							propertyContainer = AppUtils.buildPropertyViews(
									ProductAttributesActivity.this,
									propertyModels, attrContainer);
						}
					} catch (JSONException e) {
					}
				}
			}
		});
	}

	/**
	 * The dialog is shown before the request so its callbacks can dismiss it; onClick shows it
	 * again for the upload.
	 */
	private void loadData() {
		loadingDialog = new LoadingDialog3(this);
		loadingDialog.show();

		loadProperties();
	}

	private void initViews() {
		attrContainer = (LinearLayout) findViewById(R.id.ll_project_attr);
		titleLeftIcon = (ImageView) findViewById(R.id.title_left_iv);
		titleLeftIcon.setOnClickListener(this);
		titleMidText = (TextView) findViewById(R.id.title_mid_tv);
		titleMidText.setText(getResources().getString(R.string.product_));
		titleRightText = (TextView) findViewById(R.id.title_right_tv);
		titleRightText.setText(getResources().getString(R.string.up_step));
		titleRightText.setOnClickListener(this);
		redHintText = (TextView) findViewById(R.id.tv_red_chatacter);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		bigIndustryId = intent.getStringExtra("BigIndustryId");
		bigIndustryName = intent.getStringExtra("BIgIndustryName");
		subIndustryId = intent.getStringExtra("SubIndustryId");
		subIndustryName = intent.getStringExtra("SubIndustryName");
		smallIndustryId = intent.getStringExtra("smallIndustryId");
		productMap = (SerializableMap) bundle.get("map");
		extraMap = (SerializableMap) bundle.get("map1");
		productInfo = extraMap.getMap();
		groups = (ArrayList<ChamberCommerceRow>) bundle.get("Groups");
		try {
			// Picks the most specific non-zero level. For example, smallIndustryId "0" and
			// subIndustryId "12" give industryId 12 and type 2; text that is not a number makes
			// Integer.valueOf throw, which is caught and leaves the earlier values.
			if (!StringUtils.isEmpty(smallIndustryId) && !smallIndustryId.equals("0")) {
				if (StringUtils.isNotEmpty(smallIndustryId)) {
					industryId = Integer.valueOf(smallIndustryId);
					industryType = 3;
				}

			} else if (!StringUtils.isEmpty(subIndustryId) && !subIndustryId.equals("0")) {
				industryId = Integer.valueOf(subIndustryId);
				industryType = 2;
			} else if (StringUtils.isNotEmpty(bigIndustryId)) {
				industryId = Integer.valueOf(bigIndustryId);
				industryType = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		smallIndustryName = intent.getStringExtra("amsllIndustryName");
	}

	/**
	 * Creates a fresh dialog on each call and keeps it in messageDialog, which submitProduct
	 * closes.
	 */
	public void showProgress(String msg) {
		if (!isFinishing()) {
			messageDialog = new LoadingDialog2(this);
			messageDialog.setMessage(msg);
			messageDialog.show();
		}
	}
	
	
	/**
	 * Sends the push request; the reply is a count of users reached, or "-1" or "-2" when no
	 * keyword matched.
	 */
	private void submitProduct(String urlAddProduct) {
		HttpManager.getInstance().get(urlAddProduct,
				new ResponseCallback() {
					@Override
					public void onSuccess(Object obj) {
					    String tempCode=(String) obj;
					    MChatApplication.finishSelectPublic_Activity();
						if(messageDialog!=null&&messageDialog.isShowing()){
							messageDialog.dismiss();
						}
					    // For a count such as "25" the user sees it, and the push is recorded by a
					    // second request whose answer is only logged; "-1" and "-2" show a notice
					    // and return, keeping this screen open; any other reply, including an
					    // empty one, falls through.
					    if(StringUtils.isNotEmpty(tempCode)&&!tempCode.equals("-1")&&!tempCode.equals("-2")){
					    	Toast toast = Toast.makeText(context, "您发的产品已推送给"+tempCode+"人！", Toast.LENGTH_SHORT);  
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							
							
							String url = ApiUrls.pushRecordUrl
									+ "UserCustomerId="
									+ UserSession.getInstance().userCustomerId
									+ "&ProductID=" + shangQingId
									+ "&UserCustomerName="
									+ UserSession.getInstance().userCustomerName
									+ "&kw="
									+ URLEncoder.encode(keyword)
									+ "&UserKey="
									+ MChatApplication.getInstance().UserKey;
							HttpManager.getInstance().get(url,new ResponseCallback() {
								@Override
								public void onSuccess(Object obj) {
								String result=(String) obj;
								Logger.info("msg", ">>>>>>>>>>result==="+result);
								
								}
					
								@Override
								public void onError() {
					
								}
							});
					    }else if(StringUtils.isNotEmpty(tempCode)&&(tempCode.equals("-2")||tempCode.equals("-1"))){
					    	Toast toast = Toast.makeText(context,"找不到相应关键字", Toast.LENGTH_SHORT);  
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							return;
					    }
					    
					    // Same return path as returnToProductList, whose
					    // finishSelectPublic_Activity call already ran above.
					    if(ProductAttributesActivity.isFromPublish){
							Intent intent = new Intent(ProductAttributesActivity.this, CompanyProductList.class);
							intent.putExtra("companyName", UserSession.getInstance().company);
							intent.putExtra("AccountID", UserSession.getInstance().accountId);
							intent.putExtra("infoType", "1");
							intent.putExtra("hasHongdian", "0");
							intent.putExtra("UserCustomerId", UserSession.getInstance().userCustomerId);
							intent.putExtra("iscomfromMy", "0");
							intent.putExtra("from", "1");
							intent.putExtra("isFabu", true);
							startActivity(intent);
					    }
						if (BitmapUtil2.pathList != null) {
							BitmapUtil2.pathList.clear();
							BitmapUtil2.selectedCount = 0;
						}
						if (BitmapUtil2.bitmapList != null) {
							BitmapUtil2.bitmapList.clear();
						}			
					    CompanyProductList.needRefresh=true;
						finish();
					}
		
					@Override
					public void onError() {
						if(messageDialog!=null&&messageDialog.isShowing()){
							messageDialog.dismiss();
						}
						Toast.makeText(ProductAttributesActivity.this,R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
		
					}
				});	
	}
	
	/**
	 * Builds and sends one group chat message announcing the product to the given group. Its
	 * content is encoded from the current user, shangQingId, productImage and productInfo's
	 * isTrad, ProductPrice and ProductName; onMessageSend gets the result.
	 */
	public void sendProductMessage(String receiver, String niname,
			String receiver_headimg) {
		User former = UserDBManager.getManager().getCurrentUser();
		final com.galvanix.ichat.bean.Message message = new com.galvanix.ichat.bean.Message();
		// Both gid and createTime come from the current time in milliseconds.
		message.gid = String.valueOf(System.currentTimeMillis());
		message.content = GroupMessageParser.getInstance()
				.encodeProductMessageContent(former,shangQingId,productImage,productInfo.get("isTrad"),productInfo.get("ProductPrice"),productInfo.get("ProductName"));
		message.sender = former.account;
		message.niname = niname;
		message.receiver = receiver;
		message.receiver_headimg = receiver_headimg;
		message.fileType = "15";
		message.file = "";
		message.title = "b";
		message.type = "1";
		message.receiver_niname = niname;
		message.receivercustomerid = message.niname;
		message.headimg = receiver_headimg;
		message.usercustomerid = UserSession.getInstance().userCustomerId;
		message.createTime = String.valueOf(System.currentTimeMillis());
		message.status = "-1";
		SendMessageRequester s1=new SendMessageRequester(message,
				ProductAttributesActivity.this);
		s1.execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			finish();
			break;
		case R.id.title_right_tv:
			StringBuilder content = new StringBuilder();
			StringBuilder errorMessage = new StringBuilder();
			JSONArray jsonArray = new JSONArray();
			Intent intent = new Intent();
			// Each row is a RelativeLayout with its label at child 0 and its input at child 1. An
			// empty EditText that is required, or that has InputType 3, stops the loop with "label
			// + is_not_null" text; otherwise each value, or the spinner's selected text, becomes
			// one JSON entry.
			if (propertyModels != null && propertyModels.size() > 0) {
				
				for (int i = 0; i < propertyContainer.getChildCount(); i++) {
					RelativeLayout s1 = (RelativeLayout) propertyContainer.getChildAt(i);
					View view = s1.getChildAt(1);
					if (view instanceof EditText) {
						ProductPropertyModel model = propertyModels.get(i);
						String val = ((EditText) view).getText()
								.toString();
						if (StringUtils.isEmpty(val)
								&& model.IsMustInput == 1) {
							errorMessage.append(((TextView) s1.getChildAt(0)).getText().toString()+getResources().getString(R.string.is_not_null));
							break;
						}
						if (StringUtils.isEmpty(val) && model.InputType==3) {
							errorMessage.append(((TextView) s1.getChildAt(0)).getText().toString()+getResources().getString(R.string.is_not_null));
							break;
						}
						JSONObject json = new JSONObject();
						try {
							json.put("InputType", model.InputType);
							json.put("IndustryColumnName",
									model.IndustryColumnName);
							json.put("ProductIndustryDataId",
									model.ProductIndustryDataId);
							json.put("IndustryDataContent", val);
							json.put("IndustryColumnID",
									model.IndustryColumnID);
						
							json.put("TempValue", "");
							// IsMustInput is always sent as 1 and ProductID as 0, whatever the
							// model holds.
							json.put("IsMustInput", 1);
							json.put("ProductID", 0);
							json.put("ProductPropertyOption", null);
							jsonArray.put(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (view instanceof Spinner) {
						String val = ((Spinner) view).getSelectedItem().toString();
						ProductPropertyModel model = propertyModels.get(i);
						
						JSONObject json = new JSONObject();
						try {
							json.put("InputType", model.InputType);
							json.put("IndustryColumnName",
									model.IndustryColumnName);
							json.put("ProductIndustryDataId",
									model.ProductIndustryDataId);
							json.put("IndustryDataContent", val);
							json.put("IndustryColumnID",
									model.IndustryColumnID);
							json.put("TempValue", "");
							json.put("IsMustInput", 1);
							json.put("ProductID", 0);
							json.put("ProductPropertyOption", null);
							jsonArray.put(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
						
	
			// Only the first error is collected; it is shown in red and nothing is sent.
			if(!StringUtils.isEmpty(errorMessage.toString())){
				redHintText.setTextColor(getResources().getColor(R.color.red));
				redHintText.setText(errorMessage.toString());
				return;
			}
			
			// When offline, the user is told and the method returns before any dialog opens.
			boolean netWorkAvailable1 = AppTools.netWorkAvailable(context);
			if (!netWorkAvailable1) {
				Toast.makeText(context,
						context.getResources().getString(R.string.network_available),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				loadingDialog.show();
			}
			redHintText.setVisibility(View.GONE);
			content.append(jsonArray.toString());

			// productInfo gains the properties as a JSON array string, plus the key and the three
			// industry ids; init hands the service the URL, both maps, this activity and the
			// handler before startService, so its replies can reach the handler.
			intent.setClass(this, HttpPostFormService.class);
			productInfo.put("ProductPropertys", content.toString());
			productInfo.put("UserKey",
					MChatApplication.getInstance().UserKey);
			productInfo.put("BigIndustryId", bigIndustryId);
			productInfo.put("MidIndustryId", subIndustryId);
			productInfo.put("SmallIndustryId", smallIndustryId);
			HttpPostFormService.init(ApiUrls.addProductUrl, productInfo,
					productMap.getMap(),this,handler);
			startService(intent);
			} else {
				boolean netWorkAvailable1 = AppTools.netWorkAvailable(context);
				if (!netWorkAvailable1) {
					Toast.makeText(context,
							context.getResources().getString(R.string.network_available),
							Toast.LENGTH_SHORT).show();
					return;
				}

				intent.setClass(this, HttpPostFormService.class);
				productInfo.put("ProductPropertys", "[]");
				productInfo.put("UserKey",
						MChatApplication.getInstance().UserKey);
				productInfo.put("BigIndustryId", bigIndustryId);
				productInfo.put("MidIndustryId", subIndustryId);
				productInfo.put("SmallIndustryId", smallIndustryId);
				HttpPostFormService.init(ApiUrls.addProductUrl, productInfo,
						productMap.getMap(),this,handler);
				startService(intent);
			}
			break;
		}

	}
	
	/**
	 * Called after each group message is sent; a non-null message is saved and a sound plays,
	 * while the broadcast and the MessageFragment refresh flag happen even for null.
	 */
	@Override
	public void onMessageSend(com.galvanix.ichat.bean.Message element) {
		if(element!=null){
			MessageDBManager.getManager().saveMessage(element);
			GlobalMediaPlayer.getPlayer().start(R.raw.sent_message);
		}
		
		sendBroadcast(new Intent("receiver_group_shangqing_send_successed"));
		MessageFragment.needsRefresh = true;

	}

}
