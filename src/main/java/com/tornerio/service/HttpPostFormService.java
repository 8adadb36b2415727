/*
 * Runs form and file uploads off the main thread for a caller that first stores the request in
 * static fields through init or initWithImagePaths and then starts the service. Each start queues
 * requestThread on a ten-thread pool. Its run method compares the stored action with ApiUrls
 * constants, sends the request through HttpUtils or through its own multipart writer, and parses
 * the reply. It reports back through the caller's Handler with numeric what codes, and also
 * through notifications, broadcasts, toasts and local database updates. uiHandler shows and closes
 * dialogs for the worker.
 */
package com.tornerio.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tornerio.bean.response.CommonPublicResponse;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.bean.response.UnitBean;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.dialog.WaitDialog;
import com.tornerio.ui.ImageGridViewActivity;
import com.tornerio.ui.titlebar.CompanyAccountSetupActivity;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpUtils;
import com.tornerio.utils.UserSession;
import com.tornerio.utils.JsonParser;
import com.example.ui.R;
import com.galvanix.ichat.activity.ChatFriendMessageActivity;
import com.galvanix.ichat.app.Constant;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.bean.User;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.db.MessageDBManager;
import com.galvanix.ichat.db.UserDBManager;
import com.galvanix.ichat.db.UserDetailDBManager;
import com.galvanix.ichat.message.parser.GroupMessageParser;
import com.galvanix.ichat.util.AppTools;
import com.galvanix.ichat.util.BitmapUtil;
import com.galvanix.ichat.util.StringUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A started service with no binding. As a CustomDialog button listener, its right button closes
 * the loading dialog that uiHandler opened.
 */
public class HttpPostFormService extends Service implements CustomDialog.OnDialogButtonListener{
	/**
	 * Created in onCreate. Each onStartCommand queues one run of requestThread on it.
	 */
	private ExecutorService executor;
	/**
	 * Endpoint URL stored by init. run calls action.equals on it, so it must be set before the
	 * service starts. Because it is static, a later init before a queued run reads it changes what
	 * that run sends.
	 */
	private static String action = "";
	/**
	 * The caller's Context, kept statically until the next init. It is used for notifications,
	 * broadcasts, dialogs and toasts, and for the instanceof checks that pick the upload field
	 * name.
	 */
	private static Context context;
	/**
	 * Text fields of the request. The group space branch reads InfoType from it to choose how the
	 * reply is handled.
	 */
	private static Map<String, String> formParams;
	/**
	 * File fields, mapping a part name to a local path. The two image-loop branches clear and
	 * refill this map, so the caller's own map object is changed.
	 */
	private static Map<String, String> fileParams;
	/**
	 * The caller's Handler. Each branch reports its outcome here as a what code, often with the
	 * reply or a parsed map in obj.
	 */
	private static Handler handler;
	/**
	 * Set only by initWithImagePaths. The qualification and multi-image branches loop over it, so
	 * those actions need it set.
	 */
	private static ArrayList<String> imagePaths;
	/**
	 * Last reply seen by run. It lives on the service, so it keeps its value between runs. Several
	 * branches declare a local result instead and leave this field alone.
	 */
	private String result = "";
	/**
	 * Opened in onCreate on the private "settings" file.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	
	/**
	 * Created by uiHandler code 101 and dismissed by code 102.
	 */
	private WaitDialog waitDialog;
	/**
	 * Created by uiHandler codes 100 and 103. It is dismissed by code 104 and by onRightClick.
	 */
	private CustomDialog loadingDialog;
	
	/**
	 * Fetched lazily from the static context on the first showNotification call, then reused by
	 * every later call.
	 */
	private static NotificationManager notificationManager;
		
	/**
	 * Posts a notification under the fixed id R.drawable.notice, so each call replaces the
	 * previous one. With show 0 it posts one that does not auto-cancel. With show 1 it posts an
	 * auto-cancel one and then cancels it at once under the same id. Any other value posts
	 * nothing. context must already be set by init before the first call.
	 */
	public static void showNotification(String str,int show){
		if(notificationManager==null){
			// Only the first call pays for the system service lookup. After that the static field
			// is reused, even when a later init passes a different context.
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		if(show==0){
			Intent notificationIntent = new Intent(context,
					ChatFriendMessageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			// setDefaults is called twice on the builder, and the later DEFAULT_LIGHTS call
			// replaces DEFAULT_ALL, so only the lights default stays in effect.
			builder.setAutoCancel(false).setDefaults(Notification.DEFAULT_ALL)
					.setSmallIcon(R.drawable.notice).setTicker(str)
					.setContentTitle(str).setContentText(str)
					.setDefaults(Notification.DEFAULT_LIGHTS).setContentInfo("提醒");
		
			// Reusing the drawable id as the notification id means a new show 0 call updates the
			// same entry rather than adding a second one.
			notificationManager.notify(R.drawable.notice,builder.build());
		}else if(show==1){
			if(notificationManager!=null){
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				builder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
				.setSmallIcon(R.drawable.notice).setTicker(str)
				.setContentTitle(str).setContentText(str)
				.setDefaults(Notification.DEFAULT_LIGHTS).setContentInfo("提醒");
				notificationManager.notify(R.drawable.notice,builder.build());
				// Cancels the entry posted just above under the same id, so a show 1 notification
				// does not stay in the shade.
				notificationManager.cancel(R.drawable.notice);
			}
		}
		
	}
	
	/**
	 * 初始化加载数据
	 * 
	 * @param formAction
	 * @param formParams
	 * @param fileParams
	 * @param context
	 * @param handler
	 */
	public static void init(String formAction, Map<String, String> formParams,
			Map<String, String> fileParams, Context context, Handler handler) {
		// Does not touch imagePaths, so a list left by an earlier initWithImagePaths call stays in
		// place for a later image action.
		HttpPostFormService.action = formAction; 
		HttpPostFormService.formParams = formParams;
		HttpPostFormService.fileParams = fileParams;
		HttpPostFormService.context = context;
		HttpPostFormService.handler = handler;
	}

	/**
	 * Same as init, but also stores the list of local image paths. The qualification and
	 * multi-image branches need this list, because they upload one compressed file per path.
	 */
	public static void initWithImagePaths(String formAction,
			Map<String, String> formParams, Map<String, String> fileParams,
			ArrayList<String> imagePaths, Context context, Handler handler) {
		HttpPostFormService.action = formAction;
		HttpPostFormService.formParams = formParams;
		HttpPostFormService.fileParams = fileParams;
		HttpPostFormService.context = context;
		HttpPostFormService.handler = handler;
		HttpPostFormService.imagePaths = imagePaths;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported. Callers must use startService after calling one of the init
		// methods.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Ten threads let several started requests run at once. All of them read the same static
		// action, params, context and handler.
		executor = Executors.newFixedThreadPool(10);
		preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Queues the same requestThread object on each start. It is run through the executor as a
		// Runnable, and its own start method is not called. The return value is whatever the base
		// Service returns.
		executor.execute(requestThread);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Holds the whole request dispatch. run tests three separate if chains one after another: the
	 * group space publish check, then a long else-if chain, then a second chain starting at the
	 * multi-image upload. A branch that returns skips everything after it. Replies are compared as
	 * exact strings, so some branches trim first and others do not.
	 */
	private Thread requestThread = new Thread() {
		@Override
		public void run() {
			// Group space publish. An empty reply, or one that starts with "1" but has fewer than
			// two "@", deletes the locally stored message under MChatApplication's gid and posts a
			// failure notification. Other replies starting with "1" count as success, and a reply
			// of exactly "0" is a failure. Any other reply is only logged.
			if (action.equals(ApiUrls.GROUP_SPACE_PUBLISH_URL)) {
				result = HttpUtils.getInstance().submitForm(action, formParams, fileParams);

				// On an empty reply the method returns here, so none of the later chains are
				// tested in this run.
				if (StringUtils.isEmpty(result)) {
					MessageDBManager.getManager().deleteById(MChatApplication.getInstance().gid); 
					showNotification("发布失败", 1);
					return;
				} else if (result.substring(0, 1).equals("1")) {
					
					// With InfoType "1", the reply is parsed and the stored message is rewritten.
					// With any other InfoType, the raw reply goes to the caller as what 1.
					if("1".equals(formParams.get("InfoType"))){
						// A reply with fewer than two "@" is handled like an empty reply, as a
						// failed publish; this parsing is outside the try below.
						int gidIndex = result.indexOf("@");
						int strIldIndex = result.lastIndexOf("@");
						if (gidIndex == strIldIndex) {
							MessageDBManager.getManager().deleteById(MChatApplication.getInstance().gid);
							showNotification("发布失败", 1);
							return;
						}
						String gid = result.substring(gidIndex+1,strIldIndex);
						String tempStr = result.substring(strIldIndex+1);
						String[] tempCacheFiles = tempStr.split(",");
						Map<String, String> tempFileMap = new HashMap<String, String>();
						// Each piece keeps its position. A piece at index i that starts with
						// "http" goes to FileUrl, FileUrl2 and so on up to FileUrl6. A non-http
						// piece leaves its slot empty, and pieces past index 5 are dropped. In the
						// example, FileUrl and FileUrl2 are filled.
						for(int i =0 ; i < tempCacheFiles.length; i++){
							
							if(tempCacheFiles[i].startsWith("http")){
								switch (i) {
								case 0:
									tempFileMap.put("FileUrl", tempCacheFiles[0]);
									break;
								case 1:
									tempFileMap.put("FileUrl2", tempCacheFiles[1]);
									break;
								case 2:
									tempFileMap.put("FileUrl3", tempCacheFiles[2]);
									break;
								case 3:
									tempFileMap.put("FileUrl4", tempCacheFiles[3]);
									break;
								case 4:
									tempFileMap.put("FileUrl5", tempCacheFiles[4]);
									break;
								case 5:
									tempFileMap.put("FileUrl6", tempCacheFiles[5]);
									break;
				
								default:
									break;
								}
							}
						}
						Message msg = null;
						
						// Looks up the message stored under MChatApplication's gid. If none is
						// found, the rewrite is skipped, but the space broadcast below is still
						// sent.
						msg = MessageDBManager.getManager().queryMessageById(MChatApplication.getInstance().gid);
						Logger.info("ddddddddddddd", " post service gid = "+ MChatApplication.getInstance().gid + " = msg1 = " +msg);
						if(msg!=null){
							try {
								
								// msg.content holds JSON. Its inner "content" text is re-encoded
								// together with the current user, fileParams, the file URL map and
								// the server gid. Any exception in this block is caught and
								// ignored, so the local row and the dynamic broadcast are then
								// left out.
								String content = JSON.parseObject(msg.content).getString("content");
								
								msg.content =  GroupMessageParser.getInstance().encodeGroupMessageContentMove(content, UserDBManager.getManager().getCurrentUser(),"1",fileParams, tempFileMap, gid);
								msg.status = "-1";
								// The old row is deleted by gid before the updated message is
								// saved, so the stored copy carries the new content and status
								// "-1".
								MessageDBManager.getManager().deleteById(MChatApplication.getInstance().gid);
								MessageDBManager.getManager().saveMessage(msg);
								
								Intent intent = new Intent("receiver_group_dynamic_send_successed");
								// 发送广播
								sendBroadcast(intent);
								
							} catch (Exception e) {
								
							}
						}
					}else{
						// what 1 with the raw reply, including its "1" prefix, for the caller to
						// parse.
						android.os.Message msg = handler.obtainMessage(1);
						msg.obj = result;
						msg.sendToTarget();
					}
					// Sent on the caller's context for every reply starting with "1" that gets
					// this far. This holds whatever the InfoType, and even when no stored message
					// was found.
					Intent intent1 = new Intent("receiver_group_space_send_successed");
					context.sendBroadcast(intent1);
					
					
				} else if (result.equals("0")) {
					// A reply of exactly "0" with InfoType "1" deletes the stored message and
					// posts a failure notification. For other InfoTypes, the caller gets what 0.
					if("1".equals(formParams.get("InfoType"))){
						MessageDBManager.getManager().deleteById(MChatApplication.getInstance().gid); 
						showNotification("发布失败", 1);
						
						
					}else{
						handler.obtainMessage();
						handler.sendEmptyMessage(0);
					}
				}
				// Reached for every non-empty reply. Control then goes on to the later chains,
				// none of which match this action.
				Logger.debug("result", result);
			}
			// College upload. It hands off to postFormInBackground, which starts a separate
			// thread, so this run ends at once. The outcome arrives later as what 5000 from
			// postMultipartForm.
			if (action.equals(ApiUrls.COLLEGE_UPLOAD_URL)) {
				postFormInBackground(action, formParams, fileParams, context);
			} else if (action.equals(ApiUrls.FILE_UPLOAD_URL)) {
				// Code 103 opens an upload dialog on the main thread before the blocking upload.
				// Each outcome below sends 104 to close it again.
				uiHandler.sendEmptyMessage(103);
				result = HttpUtils.getInstance().uploadFile(action, formParams, fileParams);
				if (StringUtils.isEmpty(result)) {
					handler.obtainMessage(8001).sendToTarget();
					uiHandler.sendEmptyMessage(104);
					return;
				}

				// Trimmed so a reply of "0" with surrounding whitespace still counts as failure
				// (what 8001). Any other reply goes to the caller as what 8010.
				result = result.trim();
				try {
					if (result.equals("0")) {
						handler.obtainMessage(8001).sendToTarget();
						uiHandler.sendEmptyMessage(104);
					} else {
						android.os.Message msg = handler.obtainMessage(8010);
						msg.obj = result;
						msg.sendToTarget();
						if (action.equals(ApiUrls.FILE_UPLOAD_URL)) {
							uiHandler.sendEmptyMessage(104);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (action.equals(ApiUrls.NOTICE_SUBMIT_URL)) {
				// 公告内容提交
				result = HttpUtils.getInstance().postForm(action, formParams, fileParams);

				// Notice submit. An empty reply, or a trimmed reply of "0", sends what 7003.
				if (StringUtils.isEmpty(result)) {
					handler.obtainMessage(7003).sendToTarget();
					return;
				}

				result = result.trim();
				try {
					if (result.equals("0")) {
						handler.obtainMessage(7003).sendToTarget();
					} else {
				
						// Any other reply must be a JSON array. The first object's five fields are
						// copied into a map sent as what 7040. If a key is missing or the text is
						// not an array, the exception is only printed and the caller gets no
						// message.
						JSONArray jsonArray = new JSONArray(result);

						JSONObject obj = (JSONObject) jsonArray.get(0);

						Map<String, String> group = new HashMap<String, String>();
						group.put("TongShiQuanGongGaoID",
								obj.getString("TongShiQuanGongGaoID"));
						group.put("GongGaoContent",
								obj.getString("GongGaoContent"));
						group.put("UpdateTime", obj.getString("UpdateTime"));
						group.put("UserCustomerName",
								obj.getString("UserCustomerName"));
						group.put("niName", obj.getString("niName"));

						android.os.Message msg = handler.obtainMessage(7040);
						msg.obj = group;
						msg.sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (action.equals(ApiUrls.BUSINESS_INFO_SUBMIT_URL)){
				
				// Business info submit. An empty reply, or a trimmed reply of "0", goes to
				// uiHandler code 100. On the main thread, code 100 shows an offline toast, or a
				// CustomDialog titled with the ShangQingTitle field. Any other reply is sent as
				// what 6001.
				result = HttpUtils.getInstance().postForm(action, formParams, fileParams);
				if (StringUtils.isEmpty(result)) {
					uiHandler.sendEmptyMessage(100);
					return;
				}

				result = result.trim();
				if (!result.equals("0")) {
					
					android.os.Message msg = handler.obtainMessage(6001);
					msg.obj = result;
					msg.sendToTarget();
				} else {
					uiHandler.sendEmptyMessage(100);
				}
			} else if (action.equals(ApiUrls.PRODUCT_PUBLISH_URL)) {
				// Product publish, sent as multipart. The reply must be a JSON object. An empty
				// reply, IsSuccess false, or any JSONException posts a failure notification and
				// sends what 4040.
				result = HttpUtils.getInstance().postMultipart(action, formParams, fileParams);
				// 发布产品数据
				if (StringUtils.isEmpty(result)) {
					showNotification("产品发布失败!", 1);
					handler.sendEmptyMessage(4040);
					return;
				}
				result = result.trim();
				Logger.error("kmw", "发布产品==============" + result);
				try {
					// If the success path throws while reading Content, it also lands in the catch
					// and is reported as a failure, even though IsSuccess was true.
					JSONObject object = new JSONObject(result);
					boolean success = object.getBoolean("IsSuccess");
					if (success) {
						// The Content value reaches the caller as what 5001, delivered 1500 ms
						// later. Right away, a refresh broadcast goes out and
						// MChatApplication.finishProductCategory is called.
						android.os.Message msg = handler.obtainMessage(5001);
						msg.obj = object.getString("Content");
						handler.sendMessageDelayed(msg, 1500);

						// 已经成功发布产品消息, 发送广播
						Intent intent = new Intent("receiver_refresh_product_manage_data");
						context.sendBroadcast(intent);
						MChatApplication.finishProductCategory();
					} else {
						showNotification("产品发布失败!", 1);
						handler.sendEmptyMessage(4040);
					}
				} catch (JSONException e) {
					showNotification("产品发布失败!", 1);
					handler.sendEmptyMessage(4040);
					e.printStackTrace();
				}
			} else if (action.equals(ApiUrls.PRODUCT_EDIT_URL)) {
				// 修改产品
				showNotification("产品正在修改...", 1);
				// Product edit, sent as multipart. Success requires the reply JSON field Success
				// to equal "1" and a ProductId to be present, which is sent as what 5001. Every
				// other case, including a missing key, posts a failure notification and sends what
				// 100.
				result = HttpUtils.getInstance().postMultipart(action, formParams, fileParams);
				
				if (StringUtils.isEmpty(result)) {
					showNotification("产品修改失败!", 1);
					handler.sendEmptyMessage(100);
					return;
				}
				result = result.trim();
				Logger.error("kmw", "产品正在修改==============" + result);
				try {
					JSONObject obj = new JSONObject(result);
					String success = obj.getString("Success");
					if ("1".equals(success)) {
						showNotification("产品修改成功", 1);
						android.os.Message msg = handler.obtainMessage(5001);
						msg.obj = obj.getString("ProductId");
						msg.sendToTarget();
					} else {
						showNotification("产品修改失败!", 1);
						handler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					showNotification("产品修改失败!", 1);
					handler.sendEmptyMessage(100);
					e.printStackTrace();
				}
			} else if (action.equals(ApiUrls.RECRUIT_PUBLISH_URL)) {
				// 发布招聘
				showNotification("招聘正在发布...", 1);
				// Recruitment publish. An empty reply or a trimmed "0" posts a failure
				// notification and sends code 100 to uiHandler. Any other reply posts a success
				// notification and then always sends what 5001, even when the list could not be
				// parsed.
				result = HttpUtils.getInstance().postMultipart(action, formParams, fileParams);
				if (StringUtils.isEmpty(result)) {
					showNotification("招聘发布失败!", 1);
					uiHandler.sendEmptyMessage(100);
					return;
				}

				result = result.trim();
				if (!result.equals("0")) {
					showNotification("招聘发布成功", 1);
					
					List<Map<String, String>> mapList = new ArrayList<Map<String,String>>();
					int count = 0;
					try {
						// 结果可能带有以 "@" 分隔的数字前缀
						if(result.contains("@")){
							// The text before the first "@" is parsed as the count. The fixed
							// offsets fit a one-character prefix or "-1". For example, "2@[...]"
							// gives count 2 and drops two characters, and "-1@[...]" gives count
							// -1 and drops three.
							String type=result.substring(0,result.indexOf("@"));
							count = Integer.parseInt(type);
							if(count==-1){
								mapList = JsonParser.parseMapList(result.trim().substring(3, result.length()));
							}else{
								mapList = JsonParser.parseMapList(result.trim().substring(2, result.length()));
							}
						}else{
							 mapList = JsonParser.parseMapList(result);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Carries the parsed list in obj and the count in arg1. If parsing threw, the
					// list is empty and the count keeps whatever value it had reached.
					android.os.Message msg = handler.obtainMessage(5001);
					msg.obj = mapList;
					msg.arg1=count;
					msg.sendToTarget();
				
				} else {
					showNotification("招聘发布失败!", 1);
					uiHandler.sendEmptyMessage(100);
				}
			} else if (action.equals(ApiUrls.PRODUCT_EVALUATE_URL)) { // 提交产品评价
				try {
					// An empty reply sends what 1008, and a reply of "0" sends what 1007.
					// Otherwise the first object of a JSON array is copied into an 18-key map sent
					// as what 1006. A missing key throws, the exception is printed, and nothing is
					// sent.
					String result = HttpUtils.getInstance().postForm(action, formParams, fileParams);
					if (StringUtils.isEmpty(result)) {
						handler.obtainMessage(1008).sendToTarget();
						return;
					}
					Logger.info("Orion", "产品评价结果========" + result);
					try {
						if (!StringUtils.isEmpty(result)) {
							if (result.equals("0")) {
								handler.obtainMessage(1007).sendToTarget();
							} else {
								JSONArray jsonArray = new JSONArray(result);

								JSONObject obj = (JSONObject) jsonArray.get(0);

								Map<String, String> map = new HashMap<String, String>();
								map.put("ShangQingXunJiaID",obj.getString("ShangQingXunJiaID"));
								map.put("AccountID",obj.getString("AccountID"));
								map.put("XunJiaImg1",obj.getString("XunJiaImg1"));
								map.put("XunJiaImg2",obj.getString("XunJiaImg2"));
								map.put("XunJiaImg3",obj.getString("XunJiaImg3"));
								map.put("UserCustomerId",obj.getString("UserCustomerId"));
								map.put("UpdateTime",obj.getString("UpdateTime"));
								map.put("HeadImg", obj.getString("HeadImg"));
								map.put("niName",obj.getString("niName"));
								map.put("CompanyName",obj.getString("CompanyName"));
								map.put("UserCustomerName",obj.getString("UserCustomerName"));
								map.put("AreaName",obj.getString("AreaName"));
								map.put("XunJiaContent",obj.getString("XunJiaContent"));
								map.put("XunJiaCount",obj.getString("XunJiaCount"));
								map.put("HuiFuedUserCustomerId",obj.getString("HuiFuedUserCustomerId"));
								map.put("HuiFuedUserCustomerName",obj.getString("HuiFuedUserCustomerName"));
								map.put("HuiFuedniName",obj.getString("HuiFuedniName"));
								map.put("HuiFuedHeadImg",obj.getString("HuiFuedHeadImg"));
								
								android.os.Message msg = handler.obtainMessage(1006);
								msg.obj = map;
								msg.sendToTarget();
							}
						} else {
							handler.obtainMessage(1008).sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (action.equals(ApiUrls.TOPIC_COMMENT_DETAIL_URL)) {
				try {
					// Topic comment detail. It follows the same pattern: empty or "0" sends what
					// 20003, and a JSON array's first object becomes a 17-key map sent as what
					// 20004. Parse errors are only printed.
					String result = HttpUtils.getInstance().postForm(action, formParams, fileParams);
					if (StringUtils.isEmpty(result)) {
						handler.obtainMessage(20003).sendToTarget();
						return;
					}
					try {
						if (result.equals("0")) {
							handler.obtainMessage(20003).sendToTarget();
						} else {
							JSONArray jsonArray = new JSONArray(result);
							JSONObject obj = (JSONObject) jsonArray.get(0);
							
							Map<String, String> map = new HashMap<String, String>();
							map.put("ShengYiQuanHuaTiPingLunID",obj.getString("ShengYiQuanHuaTiPingLunID"));
							map.put("PingLunContent",obj.getString("PingLunContent"));
							map.put("PingLunImg1", obj.getString("PingLunImg1"));
							map.put("PingLunImg2", obj.getString("PingLunImg2"));
							map.put("PingLunImg3", obj.getString("PingLunImg3"));
							map.put("AccountID", obj.getString("AccountID"));
							map.put("UserCustomerId", obj.getString("UserCustomerId"));
							map.put("UpdateTime", obj.getString("UpdateTime"));
							map.put("HeadImg", obj.getString("HeadImg"));
							map.put("UserCustomerName", obj.getString("UserCustomerName"));
							map.put("niName", obj.getString("niName"));
							map.put("Sex",obj.getString("Sex"));
							map.put("Age",obj.getString("Age"));
							map.put("CompanyName",obj.getString("CompanyName"));
							map.put("AccountName",obj.getString("AccountName"));
							map.put("AreaName",obj.getString("AreaName"));
							map.put("PingLunCount",obj.getString("PingLunCount"));
							android.os.Message msg = handler.obtainMessage(20004);
							msg.obj = map;
							msg.sendToTarget();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (action.equals(ApiUrls.GROUP_CREATE_URL)) {
				// Group create. The reply is not trimmed. An empty reply sends what 1004 and
				// returns.
				result = HttpUtils.getInstance().postForm(action, formParams, fileParams);
				if (StringUtils.isEmpty(result)) {
					handler.obtainMessage(1004).sendToTarget();
					return;
				}
				Logger.error("tpq", "result========" + result);
				
				// Any reply longer than five characters is treated as a JSON array and sent as
				// what 1003. If parsing fails before the map is built, obj is null. If a later
				// getString fails, the map holds only the keys read so far.
				if (result != null&& result.length() > 5) {
					Map<String, String> result1 = null;
					try {
						JSONArray jsonArray = new JSONArray(result);

						JSONObject obj = (JSONObject) jsonArray.get(0);

						result1 = new HashMap<String, String>();
						result1.put("GroupID", obj.getString("GroupID"));
						result1.put("GroupName", obj.getString("GroupName"));
						result1.put("GroupLogo", obj.getString("GroupLogo"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					android.os.Message msg = handler.obtainMessage(1003);
					msg.obj = result1;
					msg.sendToTarget();
				} else {

					// Short replies are error codes. "-100" sends what 1005, and every other short
					// reply, such as "0", sends what 1004.
					if (result.equals("-100")) {

						handler.obtainMessage(1005)
								.sendToTarget();
					} else {

						handler.obtainMessage(1004)
								.sendToTarget();

					}
				}
			} else if (action.equals(ApiUrls.PRAISE_URL)) {
				// Praise. Only an empty reply is reported, as what 11001. Any other reply ends the
				// run without a message to the caller.
				result = HttpUtils.getInstance().postForm(action, formParams, fileParams);
				if (StringUtils.isEmpty(result)) {
					handler.obtainMessage(11001).sendToTarget();
					return;
				}
			} else if (action.equals(ApiUrls.TOPIC_COMMENT_URL)) { // 评论
				// Topic comment submit. Empty or "0" sends what 8027. Otherwise the first array
				// object becomes a map sent as what 8026. This map has no HeadImg key, unlike the
				// detail branch.
				result = HttpUtils.getInstance().postForm(action, formParams, fileParams);
				if (StringUtils.isEmpty(result)) {
					handler.obtainMessage(8027).sendToTarget();
					return;
				}
				if (result.equals("0")) {
					handler.obtainMessage(8027).sendToTarget();
				} else {
					try {
						Map<String, String> map = new HashMap<String, String>();
						JSONArray jsonArray = new JSONArray(result);

						JSONObject obj = (JSONObject) jsonArray.get(0);
						
						map.put("ShengYiQuanHuaTiPingLunID",obj.getString("ShengYiQuanHuaTiPingLunID"));
						map.put("PingLunContent",obj.getString("PingLunContent"));
						map.put("PingLunImg1", obj.getString("PingLunImg1"));
						map.put("PingLunImg2", obj.getString("PingLunImg2"));
						map.put("PingLunImg3", obj.getString("PingLunImg3"));
						map.put("AccountID", obj.getString("AccountID"));
						map.put("UserCustomerId", obj.getString("UserCustomerId"));
						map.put("UpdateTime", obj.getString("UpdateTime"));
						map.put("niName", obj.getString("niName"));
						map.put("Sex",obj.getString("Sex"));
						map.put("Age",obj.getString("Age"));
						map.put("CompanyName",obj.getString("CompanyName"));
						map.put("AccountName",obj.getString("AccountName"));
						map.put("AreaName",obj.getString("AreaName"));
						map.put("PingLunCount",obj.getString("PingLunCount"));
						
						android.os.Message msg = handler.obtainMessage(8026);
						msg.obj = map;
						msg.sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (action.equals(ApiUrls.REGISTER_URL)) {
				// Register. An empty reply sends what 6604 with that reply.
				result = HttpUtils.getInstance().postForm(action, formParams, fileParams);
				if (StringUtils.isEmpty(result)) {
					android.os.Message msg = handler.obtainMessage(6604);
					msg.obj = result;
					msg.sendToTarget();
					return;
				}
				try {
					Logger.info("ddddddddddd", "register result = "+result);
					JsonParser parser = new JsonParser();
					// When IsSuccess is true, Content chooses the code: "1" gives 6600, "0" gives
					// 6601, "-1" gives 6602, "2" gives 6606 and "3" gives 6605. Each carries the
					// server Message. IsSuccess false, or any other Content, sends nothing. An
					// exception, such as a null Content, sends what 6604 with the raw reply.
					CommonPublicResponse cr = parser.parseCommonPublicResponse(result);
					if(cr.IsSuccess){
						String content = cr.Content;
						String Message = cr.Message;
						if(content.equals("1")){
							android.os.Message msg = handler.obtainMessage(6600);
							msg.obj = Message;
							msg.sendToTarget();
						}else if(content.equals("0")){
							android.os.Message msg = handler.obtainMessage(6601);
							msg.obj = Message;
							msg.sendToTarget();
						}else if(content.equals("-1")){
							android.os.Message msg = handler.obtainMessage(6602);
							msg.obj = Message;
							msg.sendToTarget();
						}else if(content.equals("2")){
							android.os.Message msg = handler.obtainMessage(6606);
								msg.obj = Message;
								msg.sendToTarget();
						}else if(content.equals("3")){
							android.os.Message msg = handler.obtainMessage(6605);
							msg.obj = Message;
							msg.sendToTarget();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					android.os.Message msg = handler.obtainMessage(6604);
					msg.obj = result;
					msg.sendToTarget();
				}
			}else if(action.equals(ApiUrls.HEAD_IMG_UPLOAD_URL)){
				// Head image upload. Empty or a trimmed "0" sends what 6801. A "0" reply is only
				// one character, so the length check below does not also fire. Replies of two to
				// five characters send nothing.
				result = HttpUtils.getInstance().postForm(action, formParams, fileParams);
				if (StringUtils.isEmpty(result)) {
					android.os.Message msg = handler.obtainMessage(6801);
					msg.obj = result;
					msg.sendToTarget();
					return;
				}
				result = result.trim();
				if(result.equals("0")){
					android.os.Message msg = handler.obtainMessage(6801);
					msg.obj = result;
					msg.sendToTarget();
				}
				if (result.length()>5) {
					if(result.contains("∫"))
					{
						String []strs = result.split("∫");
						if("-1".equals(strs[0])){
						}
						if(strs.length>1){
							result = strs[1];
						}
					}
					// The new URL is written to the session, to the current User row and, if one
					// exists, to the current UserDetail row. Only then does the caller get what
					// 6800 with the URL.
					UserSession.getInstance().headImg = result;
					User user = UserDBManager.getManager().getCurrentUser();
					user.icon = result;
					// 更新用户信息
					UserDBManager.getManager().update(user);
					
					UserDetail partialUserDetail = UserDetailDBManager.getManager().getCurrentUser();
					if(partialUserDetail != null){
						partialUserDetail.HeadImg = result;
						UserDetailDBManager.getManager().insert(partialUserDetail);
					}
					android.os.Message msg = handler.obtainMessage(6800);
					msg.obj = result;
					msg.sendToTarget();
				}
			}else if(action.equals(ApiUrls.BACKGROUND_UPLOAD_URL)){
				// Background upload, sent as multipart. An empty reply or "0" is checked before
				// trimming. Failures show a toast through uiHandler.post, because this code runs
				// on a pool thread.
				result = HttpUtils.getInstance().postMultipart(action, formParams, fileParams);
				if (StringUtils.isEmpty(result) || "0".equals(result)) {
					uiHandler.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "背景上传失败", Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				result = result.trim();
				// Only a trimmed reply longer than five characters is accepted. The URL after any
				// "∫" is stored in both backgroundImg and bgImgUrl, copied to the UserDetail row,
				// and sent as what 6800. Shorter replies get the failure toast.
				if (result.length()>5) {
					if(result.contains("∫")){
						String [] strs = result.split("∫");
						if(strs.length>1){
							result = strs[1];
						}
					}
					UserSession.getInstance().backgroundImg = result;
					UserSession.getInstance().bgImgUrl = result;
					UserDetail partialUserDetail = UserDetailDBManager.getManager().getCurrentUser();
					if(partialUserDetail != null){
						partialUserDetail.backgroundImg = UserSession.getInstance().backgroundImg;
						partialUserDetail.BgImgUrl = UserSession.getInstance().bgImgUrl;
						UserDetailDBManager.getManager().insert(partialUserDetail);
					}
					
					android.os.Message msg = handler.obtainMessage(6800);
					msg.obj = result;
					msg.sendToTarget();
				}else{
					uiHandler.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "背景上传失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}else if (action.equals(ApiUrls.COMPANY_LOGO_UPLOAD_URL)) {
				// Company logo upload. An empty reply or a trimmed "0" sends what 6901. Any other
				// reply is accepted whatever its length: the part after "∫" is saved as
				// companyLogoUrl and sent as what 6900.
				result = HttpUtils.getInstance().postForm(action, formParams, fileParams);
				if (StringUtils.isEmpty(result)) {
					android.os.Message msg = handler.obtainMessage(6901);
					msg.obj = result;
					msg.sendToTarget();
					return;
				}
				result = result.trim();
				if(result.equals("0")){
					android.os.Message msg = handler.obtainMessage(6901);
					msg.obj = result;
					msg.sendToTarget();
				}else{
					
					if(result.contains("∫")){
						String []strs =result.split("∫");
						if(strs.length>1){
							result = strs[1];
						}
					}
					
					UserSession.getInstance().companyLogoUrl = result;
					UserDetail tempUserDetail = UserDetailDBManager.getManager().getCurrentUser();
					if(tempUserDetail != null){
						tempUserDetail.CompanyLogoUrl = UserSession.getInstance().companyLogoUrl;
						UserDetailDBManager.getManager().insert(tempUserDetail);
					}
					
					android.os.Message msg = handler.obtainMessage(6900);
					msg.obj = result;
					msg.sendToTarget();
				}
			} else if(action.equals(ApiUrls.QUALIFICATION_UPLOAD_URL)){ // 上传资质证书
				// Logs the caller's fuImg entry before the loop below clears the map.
				Logger.info("info", "upload==="+fileParams.get("fuImg"));
				// One request per path, each with a single compressed cached file. The part is
				// named "img" when context is a CompanyAccountSetupActivity, and "fuImg"
				// otherwise. Only the last reply is kept, so the outcome reflects the final
				// upload. With an empty list, result keeps its earlier value.
				if(context instanceof CompanyAccountSetupActivity){
					for (String imagePath: imagePaths){
						fileParams.clear();
						// 压缩文件
						String fileCachePath = compressImageToCache(imagePath);
						fileParams.put("img", fileCachePath);

						result = HttpUtils.getInstance().postForm(action, formParams, fileParams);
					}
				} else {
					for (String imagePath: imagePaths){
						fileParams.clear();
						// 压缩文件
						String fileCachePath = compressImageToCache(imagePath);
						fileParams.put("fuImg", fileCachePath);
						
						result = HttpUtils.getInstance().postForm(action, formParams, fileParams);
					}
				}

				// An empty last reply sends what 3345. A reply of "0" sends nothing. Any other
				// reply sends what 209715 with that reply.
				if (StringUtils.isEmpty(result)) {
					handler.sendEmptyMessage(3345);
					return;
				}
				if(!"0".equals(result)){
					if(context instanceof CompanyAccountSetupActivity){
						// Adds the full number of paths to the stored count. For example, a count
						// of "2" and three paths gives "5", which is stored in the session and in
						// the UserDetail row if one exists. A null count starts from 0.
						int ziZhiCount = 0;
						if(UserSession.getInstance().ziZhiCount != null){
							ziZhiCount = Integer.parseInt(UserSession.getInstance().ziZhiCount);
						}
						UserSession.getInstance().ziZhiCount = String.valueOf(ziZhiCount + imagePaths.size());
						
						UserDetail tempUser = UserDetailDBManager.getManager().getCurrentUser();
						if(tempUser != null){
							tempUser.ZiZhiCount = UserSession.getInstance().ziZhiCount;
							UserDetailDBManager.getManager().insert(tempUser);
						}
					}
					android.os.Message msg = handler.obtainMessage(209715);
					msg.obj = result;
					msg.sendToTarget();
				}
			}else if (action.equals(ApiUrls.COMPANY_INFO_UPDATE_URL)) { // 更新提交公司帐号信息
				// Company info update. It reports only through AppUtils notifications and sends no
				// Handler message. A trimmed "100" or "1" is a success, and "0" or an empty reply
				// is a failure. Any other reply shows nothing.
				result = HttpUtils.getInstance().postForm(action, formParams, fileParams);
				if (StringUtils.isEmpty(result)) {
					AppUtils.showNotification("公司资料更新失败", context);
				} else {
					result = result.trim();
					if (result.equals("100")) {
						AppUtils.showNotification("公司资料更新成功", context);
					} else if (result.equals("1")) {
						AppUtils.showNotification("公司资料更新成功", context);
					} else if (result.equals("0")) {
						AppUtils.showNotification("公司资料更新失败", context);
					}
				}
			}else if(action.equals(ApiUrls.PHOTO_WALL_COMMENT_URL)){//评论相册墙上的信息
				try {
					// Photo wall comment. It uses a local result. Empty or "0" sends what 4455.
					// Otherwise the first array object becomes a map, which is wrapped in a
					// one-item list and sent as what 5544.
					String result = HttpUtils.getInstance().postForm(action, formParams, fileParams);
					if (StringUtils.isEmpty(result)) {
						handler.obtainMessage(4455).sendToTarget();
						return;
					}
					try {
						if (result.equals("0")) {
							handler.obtainMessage(4455).sendToTarget();
						} else {
							if (StringUtils.isEmpty(result)) {
								handler.obtainMessage(4455).sendToTarget();
								return;
							}
							JSONArray jsonArray = new JSONArray(result);

							JSONObject obj = (JSONObject) jsonArray.get(0);
							
							List<Map<String, String>> list = new ArrayList<Map<String,String>>();
							Map<String, String> map = new HashMap<String, String>();
							map.put("XiangPianQiangPingLunID", obj.getString("XiangPianQiangPingLunID"));
							map.put("XiangPianQiangID",obj.getString("XiangPianQiangID"));
							map.put("AccountID",obj.getString("AccountID"));
							map.put("UserCustomerId",obj.getString("UserCustomerId"));
							map.put("PingLunContent",obj.getString("PingLunContent"));
							map.put("UpdateTime",obj.getString("UpdateTime"));
							
							map.put("HuiFuedUserCustomerId",obj.getString("HuiFuedUserCustomerId"));
							map.put("HeadImg", obj.getString("HeadImg"));
							map.put("UserCustomerName", obj.getString("UserCustomerName"));
							map.put("niName", obj.getString("niName"));
							
							map.put("HuiFuedHeadImg", obj.getString("HuiFuedHeadImg"));
							map.put("HuiFuedUserCustomerName", obj.getString("HuiFuedUserCustomerName"));
							map.put("HuiFuedniName", obj.getString("HuiFuedniName"));
							map.put("PingLunCount", obj.getString("PingLunCount"));
							list.add(map);
							
							
							android.os.Message msg = handler.obtainMessage(5544);
							msg.obj = list;
							msg.sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (action.equals(ApiUrls.HEAD_IMG_CHANGE_URL)) {
				// Head image change, using submitForm with an untrimmed reply. Empty or "0" sends
				// what 6801, and any other reply goes out raw as what 6800.
				result = HttpUtils.getInstance().submitForm(action, formParams, fileParams);
				if (StringUtils.isEmpty(result)) {
					android.os.Message msg = handler.obtainMessage(6801);
					msg.obj = result;
					msg.sendToTarget();
					return;
				}
				if(result.equals("0")){
					android.os.Message msg = handler.obtainMessage(6801);
					msg.obj = result;
					msg.sendToTarget();
				}else{
					android.os.Message msg = handler.obtainMessage(6800);
					msg.obj = result;
					msg.sendToTarget();
				}
			}else if (action.equals(ApiUrls.GROUP_JOIN_URL)) {
				// Group join. Empty or "0" sends what 2105488, and any other reply is sent as what
				// 2105481.
				result = HttpUtils.getInstance().submitForm(action, formParams, fileParams);
				if (StringUtils.isEmpty(result)) {
					android.os.Message msg = handler.obtainMessage(2105488);
					msg.obj = result;
					msg.sendToTarget();
					return;
				}
				if(result.equals("0")){
					android.os.Message msg = handler.obtainMessage(2105488);
					msg.obj = result;
					msg.sendToTarget();
				}else{
					android.os.Message msg = handler.obtainMessage(2105481);
					msg.obj = result;
					msg.sendToTarget();
				}
				
			}else if(action.equals(ApiUrls.GROUP_JOIN_VERIFY_URL)){
				// Join verification. An empty reply sends what 2105488. Otherwise the reply is
				// parsed with fastjson into CommonResponse. If that parse throws, cr stays null
				// and no message is sent.
				result = HttpUtils.getInstance().submitForm(action, formParams, fileParams);
				if (StringUtils.isEmpty(result)) {
					android.os.Message msg = handler.obtainMessage(2105488);
					msg.obj = result;
					msg.sendToTarget();
					return;
				}
				CommonResponse cr = null;
				try {
					cr = JSON.parseObject(result, CommonResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(cr != null){
					int groupId  = -1;
					try {
						// Content must parse as an integer, or groupId stays -1. For example,
						// ReturnCode "1" with Content "37" sends what 2105481. Content "abc", or
						// ReturnCode "0", sends what 2105488.
						groupId = Integer.valueOf(cr.Content);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(cr.ReturnCode.equals("1") && groupId>0){
						android.os.Message msg = handler.obtainMessage(2105481);
						msg.obj = result;
						msg.sendToTarget();
					}else{
						android.os.Message msg = handler.obtainMessage(2105488);
						msg.obj = result;
						msg.sendToTarget();
					}
				}
			}else if(action.equals(ApiUrls.BACKGROUND_CHANGE_URL)){
				// Background change. An empty reply, "0", or a reply of five characters or fewer
				// sends what 6900. A longer reply goes out as what 6800.
				result = HttpUtils.getInstance().submitForm(action, formParams, fileParams);
				if (StringUtils.isEmpty(result)) {
					handler.obtainMessage(6900).sendToTarget();
					return;
				}
				if(result.equals("0")){
					handler.obtainMessage(6900).sendToTarget();
				}else{
					if (result.length()>5) {
						android.os.Message msg = handler.obtainMessage(6800);
						msg.obj = result;
						msg.sendToTarget();
					}else{
						handler.obtainMessage(6900).sendToTarget();
					}
					
				}
			}else if(action.equals(ApiUrls.RESOURCE_UPLOAD_URL)){//上传文件
				result = HttpUtils.getInstance().postForm(action, formParams, fileParams);
	            // Logs the reply before the null check below.
	            Logger.info("Orion", "资源上传结果======="+result);
	            
	            // The reply counts as a success when it is not null and not "0", so an empty
	            // string also takes this path. Success posts a notification and sends what 6800
	            // after 500 ms. A "0" reply sends nothing.
	            if(result != null && !result.equals("0")){
					showNotification("上传成功", 1);
					android.os.Message msg = handler.obtainMessage(6800);
					msg.obj = result;
					handler.sendMessageDelayed(msg,500);
				}
				
			}
			// Starts a new if chain. It is tested even after an earlier branch ran, unless that
			// branch returned.
			if (action.equals(ApiUrls.IMAGES_UPLOAD_URL)) {
				Logger.info("info", "upload==="+fileParams.get("fuImg"));
				// Uploads each path on its own under the part name "fuImg", after compressing it
				// into the cache. Only the last reply decides the outcome. An empty last reply
				// posts a failure notification, and any reply other than "0" posts a success
				// notification and sends what 209715.
				for (String imagePath: imagePaths){
					fileParams.clear();
					// 压缩文件
					String fileCachePath = compressImageToCache(imagePath);
					fileParams.put("fuImg", fileCachePath);

					result = HttpUtils.getInstance().postForm(action, formParams, fileParams);
				}

				if (StringUtils.isEmpty(result)) {
					showNotification("上传失败", 1);
				} else   {
					if(!result.equals("0")){
						showNotification("上传成功", 1);
						android.os.Message msg = handler.obtainMessage(209715);
						msg.obj = result;
						msg.sendToTarget();
					}
					
				}
			}else if(action.equals(ApiUrls.IMAGE_UPLOAD_URL)){
				// Single image upload through uploadImage. An empty reply posts a failure
				// notification and sends what 6900. A reply other than "0" sends what 6800, and
				// "0" sends nothing.
				result = HttpUtils.getInstance().uploadImage(action, formParams, fileParams);
				if (StringUtils.isEmpty(result)) {
					showNotification("上传失败", 1);
					handler.obtainMessage(6900).sendToTarget();
				} else   {
					if(!result.equals("0")){
						showNotification("上传成功", 1);
						android.os.Message msg = handler.obtainMessage(6800);
						msg.obj = result;
						msg.sendToTarget();
					}
					
				}
				
				
			}else if(action.equals(ApiUrls.PHONE_VERIFY_URL)){
				// Phone verification. An empty reply, "-1" or "404" (compared untrimmed) is a
				// failure and sends what 2001.
				result = HttpUtils.getInstance().postForm(action, formParams, fileParams);
				if(StringUtils.isEmpty(result)||"-1".equals(result)||"404".equals(result)){
					AppUtils.showNotification("验证失败", context);
					handler.sendEmptyMessage(2001);
				}else{
					// These three checks are separate ifs, but a trimmed reply can equal at most
					// one of them. "1" sends 2000, "0" sends 2001 and "2" sends 2002. Other
					// replies send nothing.
					if(result.trim().equals("1")){
						AppUtils.showNotification("验证成功", context);
						handler.sendEmptyMessage(2000);
					}if(result.trim().equals("0")){
						AppUtils.showNotification("验证失败", context);
						handler.sendEmptyMessage(2001);
					}if(result.trim().equals("2")){
						AppUtils.showNotification("手机验证码不对", context);
						handler.sendEmptyMessage(2002);
					}
				}
				
			}else if(action.equals(ApiUrls.GROUP_MESSAGE_PUBLISH_URL)){//发布群消息
				// Group message publish, sent as multipart. An empty reply or a trimmed "404"
				// sends what 2009. "0" sends 2006. "-1" sends 2007, with a notice that only one
				// group message a day is allowed.
				result = HttpUtils.getInstance().postMultipart(action, formParams, fileParams);
				if(StringUtils.isEmpty(result)){
					AppUtils.showNotification("发布群消息失败", context);
					handler.sendEmptyMessage(2009);
				}else{
					Logger.error("Nora", "====发布群消息==="+result);
					if(result.trim().equals("0")){
						AppUtils.showNotification("发布群消息失败", context);
						handler.sendEmptyMessage(2006);
					}else if(result.trim().equals("-1")){
						AppUtils.showNotification("每天只能发一条群消息", context);
						handler.sendEmptyMessage(2007);
					}else if(result.trim().equals("404")){
						AppUtils.showNotification("发布群消息失败", context);
						handler.sendEmptyMessage(2009);
					}else{
						// Every other reply is a success and is passed untrimmed as what 2008.
						AppUtils.showNotification("发布群消息成功", context);
						android.os.Message msg = handler.obtainMessage(2008);
						msg.obj = result;
						msg.sendToTarget();
					}
					
				}
				
			}else if(action.equals(ApiUrls.COMMENT_SUBMIT_URL)){
				try {
					// Comment submit. It uses a local result. Empty or "0" sends what 4455 with
					// that reply and shows a failure toast on the main thread. Any other reply is
					// sent raw as what 5544.
					String result = HttpUtils.getInstance().postForm(action, formParams, fileParams);
					if (StringUtils.isEmpty(result)) {
						android.os.Message msg = handler.obtainMessage(4455);
						msg.obj = result;
						msg.sendToTarget();
						showCommentFailedToast();
						return;
					}
					try {
						if (result.equals("0")) {
							android.os.Message msg = handler.obtainMessage(4455);
							msg.obj = result;
							msg.sendToTarget();
							showCommentFailedToast();
						} else {
							
							android.os.Message msg = handler.obtainMessage(5544);
							msg.obj = result;
							msg.sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(action.equals(ApiUrls.GROUP_JOIN_APPLY_URL)){
				try {
					// Group join apply. The reply is matched with contains, not equals, so an
					// empty reply sends what 2105396.
					String result = HttpUtils.getInstance().postForm(action, formParams, fileParams);
					if (StringUtils.isEmpty(result)) {
						android.os.Message msg = handler.obtainMessage(2105396);
						msg.obj = result;
						msg.sendToTarget();
					} else {
						// Because these are substring tests, "1" or "10" sends what 2105393. "-1"
						// or "-12" sends what 2105395, since it contains "-1". "-2" sends what
						// 2105394. A reply containing none of these sends nothing.
						if (result.contains("1") && !result.contains("-1")) {
							android.os.Message msg = handler.obtainMessage(2105393);
							msg.obj = result;
							msg.sendToTarget();
						}else if(result.contains("-1")){
							android.os.Message msg = handler.obtainMessage(2105395);
							msg.obj = result;
							msg.sendToTarget();
						}else if(result.contains("-2")){
							android.os.Message msg = handler.obtainMessage(2105394);
							msg.obj = result;
							msg.sendToTarget();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(action.equals(ApiUrls.JOIN_AUTH_URL)){
				// Join authorisation. Empty or "0" sends what 6801, and any other reply is sent as
				// what 2105634.
				result = HttpUtils.getInstance().submitForm(action, formParams, fileParams);
				if (StringUtils.isEmpty(result)) {
					android.os.Message msg = handler.obtainMessage(6801);
					msg.obj = result;
					msg.sendToTarget();
				}else{
					if(result.equals("0")){
						android.os.Message msg = handler.obtainMessage(6801);
						msg.obj = result;
						msg.sendToTarget();
					}else{
						android.os.Message msg = handler.obtainMessage(2105634);
						msg.obj = result;
						msg.sendToTarget();
					}
				}
			}else if(action.equals(ApiUrls.UNIT_LIST_URL)){
				// Unit list, parsed with fastjson into UnitBean.
				result  = HttpUtils.getInstance().submitForm(action, formParams, fileParams);
				  // This exact text is the server's error reply for a bad number format and is
				  // handled as a failure, as is a null reply.
				  if (result == null || result.equals("Input string was not in a correct format.")) {
					  handler.obtainMessage(10086).sendToTarget();
					return;
				}
					try {
						// ReturnCode "0" sends what 10086. Otherwise the info from getTypes is
						// sent as what 10087. Any exception while parsing the reply or reading
						// unit also ends as what 10086.
						UnitBean unit = JSON.parseObject(result, UnitBean.class);
						if("0".equals(unit.getReturnCode())){
							handler.obtainMessage(10086).sendToTarget();
						}else{
							android.os.Message msg = handler.obtainMessage(10087);
							msg.obj = unit.getTypes().getInfo();
							msg.sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.obtainMessage(10086).sendToTarget();
					}
			}else if(action.equals(ApiUrls.LABEL_CLICK_URL) || action.equals(ApiUrls.LABEL_COUNT_URL)){
				// Label click and label count share this branch. Both always answer with what
				// 2105656: its obj is "0" for a null reply, the format-error text or "404", and
				// the raw reply otherwise.
				result  = HttpUtils.getInstance().submitForm(action, formParams, fileParams);
				Logger.info("msg", ">>>>>>>>>>result==="+result);
			    if (result == null || result.equals("Input string was not in a correct format.") || result.equals("404")) {
			    	android.os.Message msg = handler.obtainMessage(2105656);
					msg.obj = "0";
					msg.sendToTarget();
					return;
				}else{
					android.os.Message msg = handler.obtainMessage(2105656);
					msg.obj = result;
					msg.sendToTarget();
				}
			}else if(action.equals(ApiUrls.CERTIFY_URL)){
				result  = HttpUtils.getInstance().submitForm(action, formParams, fileParams);
				Logger.info("msg", ">>>>>>>>>>result==="+result);
				// Certification. A non-empty reply that is neither the format-error text nor "-1"
				// is parsed. IsSuccess sends what 2105664 with ReturnCode, and anything else sends
				// it with the server Message.
				if(StringUtils.isNotEmpty(result) && !result.equals("Input string was not in a correct format.") && !result.equals("-1")){
					try {
						CommonResponse commenResponse = JSON.parseObject(result, CommonResponse.class);
						if(commenResponse != null && commenResponse.IsSuccess){
							android.os.Message msg = handler.obtainMessage(2105664);
							msg.obj = commenResponse.ReturnCode;
							msg.sendToTarget();
						}else{
							android.os.Message msg = handler.obtainMessage(2105664);
							msg.obj = commenResponse.Message;
							msg.sendToTarget();
						}
					} catch (Exception e) {
							// A parse exception, or a null response whose Message is read, sends
							// what 2105664 carrying a fixed failure text instead.
							android.os.Message msg = handler.obtainMessage(2105664);
							msg.obj = "认证失败";
							msg.sendToTarget();
					}
				}else{
						android.os.Message msg = handler.obtainMessage(2105664);
						msg.obj = "认证失败";
						msg.sendToTarget();
				}

			}
		}

		// Toast 只能在主线程显示
		private void showCommentFailedToast() {
			// Uses the static context, so the toast is shown against the caller's Context.
			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
				}
			});
		}

	};

	/**
	 * The left button needs no action here.
	 */
	@Override
	public void onLeftClick() {
		
	}

	@Override
	public void onRightClick() {
		// Checks isShowing so a dialog already closed by code 104 is not dismissed a second time.
		if(loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that constructs the service, which
	 * for a Service is the main thread. The worker posts codes 100 to 104 here so that dialogs and
	 * toasts are created on that thread. Codes with no case are ignored.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 100:
				// Code 100 shows an offline toast when there is no network. Otherwise it shows a
				// dialog titled with ShangQingTitle, but only when formParams is set and context
				// is an Activity that is not finishing.
				if (AppTools.netWorkAvailable(context)) {
					if (formParams != null) {
						if (context instanceof Activity
								&& !((Activity) context).isFinishing()) {
							loadingDialog = new CustomDialog(context,true);
							loadingDialog.setTitle(formParams.get("ShangQingTitle"));
							loadingDialog.show();
						}
					}
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.network_available), Toast.LENGTH_SHORT).show();
				}
				break;
			// Code 101 creates the wait dialog. Code 102 relies on it, since it dismisses
			// waitDialog without a null check.
			case 101:
				if (context instanceof Activity
						&& !((Activity) context).isFinishing()) {
					waitDialog = new WaitDialog(context);
					waitDialog.show();
				}
				break;
			case 102:
				if (context instanceof Activity
						&& !((Activity) context).isFinishing()) {
					waitDialog.dismiss();
				}
				break;
			// Code 103 opens the upload dialog, and code 104 closes it. Both codes check that
			// context is an Activity that is not finishing, so no window is added or removed after
			// the screen goes away.
			case 103:
				if (context instanceof Activity
						&& !((Activity) context).isFinishing()) {
					loadingDialog = new CustomDialog(context,false);
					loadingDialog.setTitle("上传文件");
					loadingDialog.show();
				}
				break;
			case 104:
				if (loadingDialog != null&&loadingDialog.isShowing()) {
					if (context instanceof Activity && !((Activity) context).isFinishing()) {
						loadingDialog.dismiss();
					}
					
				}
				break;
			}
		}
	};

	/**
	 * Writes a multipart/form-data POST by hand. Text parts come first, then one part per file,
	 * then the closing boundary. It then reads the status code. Only a 200 reply sends a
	 * completion broadcast and what 5000, and other codes report nothing. Exceptions are logged,
	 * and the connection is disconnected in finally on every path.
	 */
	public void postMultipartForm(String serverUrl,
			Map<String, String> formParams, Map<String, String> fileParams,
			Context context) {

		HttpURLConnection httpUrlConnection = null;
		// end and LINE_END hold the same CRLF. Each part header and body ends with it, as the
		// multipart format requires.
		String end = "\r\n";
		String twoHyphens = "--";
		// A random UUID boundary is very unlikely to occur inside any field value or file content.
		String boundary = UUID.randomUUID().toString();
		String LINE_END = "\r\n";

		// The same intent is broadcast once per file that exists. After a 200 reply it is
		// broadcast once more, this time carrying the "num" extra.
		Intent intent = new Intent();
		
		intent.setAction("colledge.upload.colledge");
		int tag = 1;
		try {
			URL httpUrl = new URL(serverUrl);

			httpUrlConnection = (HttpURLConnection) httpUrl.openConnection();
			// Allows 30 s to connect and 15 s between reads of the reply.
			httpUrlConnection.setConnectTimeout(30 * 1000);
			httpUrlConnection.setReadTimeout(15 * 1000);
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setUseCaches(false);

			httpUrlConnection.setRequestMethod("POST");
			httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
			httpUrlConnection.setRequestProperty("Charsert", "UTF-8");
			httpUrlConnection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			// Each text part is built as "--boundary", a Content-Disposition line, a text/plain
			// UTF-8 type line, an 8bit encoding line, a blank line, and then the value followed by
			// CRLF.
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> entry : formParams.entrySet()) {
				sb.append(twoHyphens + boundary + end);
				sb.append("Content-Disposition: form-data; name=\""
						+ entry.getKey() + "\"" + end);
				sb.append("Content-Type: text/plain; charset=UTF-8" + end);
				sb.append("Content-Transfer-Encoding: 8bit" + end);
				sb.append(end);
				sb.append(entry.getValue());
				sb.append(end);
			}

			DataOutputStream dos = new DataOutputStream(
					httpUrlConnection.getOutputStream());
			// getBytes with no charset uses the platform default, which on Android is UTF-8. This
			// matches the charset named in each part.
			dos.write(sb.toString().getBytes());
			
			if (fileParams != null && fileParams.size() != 0) {
				for (Map.Entry<String, String> entry : fileParams.entrySet()) {
					String inputName = entry.getKey();
					String inputValue = entry.getValue();
					// An entry with a null path is skipped entirely, and no part header is written
					// for it.
					if (inputValue == null) {
						continue;
					}
					// The part header is written before the existence check. A missing file
					// therefore gets a header with no content and no closing CRLF.
					File file = new File(inputValue);
					String filename = file.getName();

					StringBuilder split = new StringBuilder();
					split.append("Content-Disposition: form-data; name=\""
							+ inputName + "\"; filename=\"" + filename + "\""
							+ LINE_END);

					split.append("Content-Type:" + "image/pjpeg"
							+ "; charset=" + "UTF-8" + LINE_END);
					split.append(LINE_END);
					dos.write((twoHyphens + boundary + LINE_END
							+ split.toString()).getBytes());
					if (file.exists()) {
						DataInputStream is = new DataInputStream(
								new FileInputStream(file));
						// available is taken as the file's total size, and it is compared with the
						// bytes actually read after the copy.
						long totalBytes = is.available();
						String str=String.valueOf(totalBytes);
						int readBytes = 0;

						// Copies in 100000-byte chunks. For example, a 250000-byte file takes
						// reads of 100000, 100000 and 50000 bytes, and the read that returns -1
						// ends the loop.
						byte[] bufferOut = new byte[100000];

						while (true) {
							int bytes = is.read(bufferOut);
							if (bytes == -1) {
								break;
							}
							dos.write(bufferOut, 0, bytes);
							readBytes += bytes;
						}
						// 发送广播通知上传进度
						context.sendBroadcast(intent);
						// 读取的总字节数不小于文件字节数时计数加一
						if (readBytes >= totalBytes) {
							tag++;
						}
						is.close();
						dos.write(LINE_END.getBytes());
						dos.flush();
					}
				}
			}
			// 数据分割线以及数据结尾标志--boundaryStr--
			String endline = twoHyphens + boundary + twoHyphens + LINE_END;
			// The closing boundary adds two trailing hyphens, "--boundary--", to mark the end of
			// the body.
			dos.write(endline.getBytes());
			dos.flush();
			Logger.error("tpq", "33333333333333333");
			// 得到响应码和数据
			int res = httpUrlConnection.getResponseCode();
			if (res == 200) {
				InputStream input = httpUrlConnection.getInputStream();
				StringBuilder sbd = new StringBuilder();
				int ss;
				// Reads the reply one byte at a time and casts each byte to a char.
				while ((ss = input.read()) != -1) {
					sbd.append((char) ss);
				}
				intent.putExtra("num", "上传完成");
			
				context.sendBroadcast(intent);
				// obj is the service's result field. postMultipartForm does not set that field, so
				// obj holds whatever an earlier branch left there.
				android.os.Message msg = handler.obtainMessage(5000);
				msg.obj = result;
				msg.sendToTarget();
				dos.close();
			}
		} catch (Exception e) {
			Logger.error("tpq", "发送POST请求出错。==" + serverUrl);
			e.printStackTrace();
		} finally {
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
		}
	}

	/**
	 * Starts a separate plain Thread rather than using the executor. The run that called it
	 * therefore returns at once while the upload continues.
	 */
	public void postFormInBackground(final String url,
			final Map<String, String> formParams,
			final Map<String, String> fileParams, final Context context) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				postMultipartForm(url, formParams, fileParams, context);
			}
		}).start();
	}

	
	/**
	 * Produces a compressed copy of an image in Constant.CACHE_DIR, under a fresh name from
	 * StringUtils.getUUID with no extension. It creates the directory when missing. It returns the
	 * path even when decoding failed and no file was written, so the caller may upload a path that
	 * does not exist.
	 */
	private String compressImageToCache(String imagePath){
		String fileCachePath = Constant.CACHE_DIR+"/"+StringUtils.getUUID();
		File appDir = new File(Constant.CACHE_DIR+"/");
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		
		File cacheOutFile = new File(fileCachePath);
		
		BitmapFactory.Options options = null;
		// Decodes with null options and then applies the EXIF rotation when it is greater than
		// zero. For example, a photo tagged 90 degrees is rotated before it is saved.
		Bitmap bitmap = AppUtils.decodeFileSafe(imagePath, options);
		int degree = AppUtils.getExifRotation(imagePath);
		if(degree > 0){
			bitmap = ImageGridViewActivity.rotateBitmap(degree, bitmap);
		}
		
		// The compressed file is written only when decoding produced a bitmap.
		if (bitmap != null && cacheOutFile != null) {// 解码成功时压缩并保存到缓存文件
			BitmapUtil.compressionAndSavePhoto(bitmap, cacheOutFile);
		}
		
		return fileCachePath;
	}
}
