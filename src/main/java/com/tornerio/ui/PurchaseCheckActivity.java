/*
 * Shows a spinning animation and a cycling waiting text while a purchase request is submitted,
 * then reveals matched supplier avatars one by one and ends with a result dialog. When the intent
 * carries a paramMap extra, a form upload service is started and handed this activity's handler;
 * otherwise the purchase fields go straight to the match URL through HttpManager. All UI changes
 * run through the handler: codes 200 to 202 loop the waiting text, 10087 carries the result
 * string, and a worker thread then posts 101 per supplier and 100 at the end. Codes 300 and 301
 * cover a result with no suppliers. isActive, cleared in onPause, decides whether code 100 shows
 * the result dialog or just finishes.
 */
package com.tornerio.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.image.ImageLoader;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.MatchingDialog;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.db.UserDetailDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: PurchaseCheckActivity
 * @Description: 询价后为了加载转圈动画和显示匹配供应商头像的界面
 */
public class PurchaseCheckActivity extends CommonBaseActivity implements
		View.OnClickListener, CustomDialog.OnDialogButtonListener {
	/**
	 * checkText shows match progress and the final status; waitingText is rewritten by the
	 * 200/201/202 loop.
	 */
	private TextView checkText;
	private TextView waitingText;

	private CustomDialog confirmDialog;
	/**
	 * Filled only on the direct-match path, where there is no paramMap extra.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	/**
	 * Set once the upload reports failure (10086) or a non-empty result (10087).
	 */
	private boolean resultReceived;

	/**
	 * Twenty avatar slots; the index carried by message 101 selects a slot here and also the
	 * supplier id loaded into it.
	 */
	private int[] imageViewIds = { R.id.ImageView1, R.id.ImageView2,
			R.id.ImageView3, R.id.ImageView4, R.id.ImageView5, R.id.ImageView6,
			R.id.ImageView7, R.id.ImageView8, R.id.ImageView9, R.id.ImageView10,
			R.id.ImageView11, R.id.ImageView12, R.id.ImageView13,
			R.id.ImageView14, R.id.ImageView15, R.id.ImageView16,
			R.id.ImageView17, R.id.ImageView18, R.id.ImageView19,
			R.id.ImageView20 };

	/**
	 * True from the end of onCreate until onPause; read only by message 100.
	 */
	private boolean isActive = false;

	/**
	 * Replaced in onCreate by the serializable extra; a missing extra makes it null, which selects
	 * the direct match request.
	 */
	private Map<String, String> paramMap = new HashMap<String, String>();

	private Map<String, String> fileMap = new HashMap<String, String>();

	/**
	 * Last non-empty text from message 10087, in the form title@...@id1,id2.
	 */
	private String publishResult = "";

	/**
	 * Written by the worker thread in parseResult and read on the main thread when messages 101
	 * and 100 are handled.
	 */
	int imageIndex = 0;
	String[] supplierIds;
	String publishTitle;
	int supplierCount = 0, matchedCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_check_layout);
		MChatApplication.addActivity(this);
		checkText = (TextView) findViewById(R.id.check_text);
		waitingText = (TextView) findViewById(R.id.text2);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		findViewById(R.id.image_view).startAnimation(animation);
		((TextView) findViewById(R.id.title_mid_tv)).setText(getResources()
				.getString(R.string.procurement_will));
		findViewById(R.id.title_left_iv).setOnClickListener(this);

		// Null location fields in the shared session are set to empty strings before any request
		// starts.
		if (null == UserSession.getInstance().longitudeStr) {
			UserSession.getInstance().longitudeStr = "";
		}
		if (null == UserSession.getInstance().latitudeStr) {
			UserSession.getInstance().latitudeStr = "";
		}
		if (null == UserSession.getInstance().address) {
			UserSession.getInstance().address = "";
		}
		paramMap = (HashMap<String, String>) getIntent().getSerializableExtra(
				"paramMap");
		fileMap = (HashMap<String, String>) getIntent().getSerializableExtra(
				"fileMap");
		if (paramMap != null) {
			startUpload();
		} else {
			// JingDu and WeiDu are sent as "0" whatever location the session holds.
			params.put("AccountID", UserSession.getInstance().accountId);
			params.put("UserCustomerId", UserSession.getInstance().userCustomerId);
			params.put("ProductKey", getIntent().getStringExtra("text2"));
			params.put("Model", getIntent().getStringExtra("text3"));
			params.put("CaiGouCount", getIntent().getStringExtra("purchase_num"));
			params.put("CaiGouAddress", getIntent()
					.getStringExtra("purchase_address"));
			params.put("CaiGouInfo", getIntent().getStringExtra("purchase_desc"));
			params.put("CaiGouJieSuTime",
					getIntent().getStringExtra("purchase_time"));
			params.put("ClientType", "1");
			params.put("JingDu", "0");
			params.put("WeiDu", "0");
			params.put("UserKey", MChatApplication.getInstance().UserKey);
			params.put("MobilePhone", getIntent().getStringExtra("mobilephone"));
			params.put("LastCode", getIntent().getStringExtra("code"));
			requestData(ApiUrls.purchaseMatchUrl, params);
		}
		// isActive is set, then the first 200 message starts the waiting-text loop.
		isActive = true;
		handler.sendEmptyMessage(200);

	}

	/**
	 * The intent carries no extras; the URL, form data, files and handler are handed over through
	 * the static init call made first.
	 */
	private void startUpload() {
		HttpPostFormService.init(ApiUrls.purchaseFormUrl, paramMap, fileMap,
				PurchaseCheckActivity.this, handler);
		Intent intent = new Intent();
		intent.setClass(PurchaseCheckActivity.this, HttpPostFormService.class);
		startService(intent);
	}

	/**
	 * The title is the text before the first '@' and the ids are the text after the last '@'; for
	 * "Pump@x@12,34" this gives title "Pump", ids ["12","34"] and supplierCount 2. Without any '@'
	 * nothing is posted, and an empty id part posts 300 after 2 s.
	 */
	private void parseResult(String result) {
		int index = result.indexOf("@");
		String providerIds = "";
		if (index != -1) {
			publishTitle = result.substring(0, index);
			int lastIndex = result.lastIndexOf("@");
			providerIds = result.substring(lastIndex + 1);

			if (StringUtils.isEmpty(providerIds)) {
				handler.sendEmptyMessageDelayed(300, 2000);
			} else {
				supplierIds = providerIds.split(",");
				supplierCount = supplierIds.length;

				// The reveal is paced off the main thread: 1000 ms before each index divisible by
				// 20 and 500 ms otherwise, then 100 is posted 3 s after the last one. Three
				// suppliers take 1000+500+500 ms plus 3 s.
				new Thread(new Runnable() {

					@Override
					public void run() {
						for (int i = 0; i < supplierCount; i++) {
							if (i % 20 == 0) {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							matchedCount = i + 1;
							// 超过20个后循环使用头像位置
							if (i > 19) {
								imageIndex = i % 19;
							} else {
								imageIndex = i;
							}
							Message message = handler.obtainMessage(101);
							message.obj = imageIndex;
							message.sendToTarget();
						}
						handler.sendEmptyMessageDelayed(100, 3000);
					}
				}).start();
			}
		}
	}

	/**
	 * Runs on the thread that created the activity, so every view change from the worker thread or
	 * the upload arrives here as a message code.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The session purchase count is incremented, with null treated as 0 (for example "4"
			// becomes "5"), and saved on the current user record. The toast depends on
			// publishTitle, which only parseResult sets. An inactive activity just finishes.
			case 100:
				if (isActive) {
					int purchaseTts = 0;
					if (UserSession.getInstance().caiGouCount != null) {
						purchaseTts = Integer
								.parseInt(UserSession.getInstance().caiGouCount);
					}
					UserSession.getInstance().caiGouCount = String
							.valueOf(++purchaseTts);
					UserDetail userDetail = UserDetailDBManager.getManager()
							.getCurrentUser();
					userDetail.CaiGouCount = UserSession.getInstance().caiGouCount;
					UserDetailDBManager.getManager().insert(userDetail);
					checkText.setText(getResources().getString(R.string.match_done));

					if (StringUtils.isNotEmpty(publishTitle)) {
						Toast.makeText(PurchaseCheckActivity.this,
								R.string.fabu_successfully_yiyuan,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PurchaseCheckActivity.this,
								R.string.issue_purchase_success,
								Toast.LENGTH_SHORT).show();
					}

					// Confirming the dialog sets NewPurchaseTimelyActivity.activityAlive before
					// finishing, the same as leaving through the exit dialog.
					MatchingDialog dialog = new MatchingDialog(
							PurchaseCheckActivity.this);
					dialog.setOnConfirmListener(new MatchingDialog.OnConfirmListener() {

						@Override
						public void onConfirm() {
							NewPurchaseTimelyActivity.activityAlive = true;
							finish();
						}
					});
					dialog.show();
					dialog.setMatchedName("" + matchedCount);

				} else {
					finish();
				}
				break;
			// The apology text is hidden, replayed with the appear animation, and 301 closes the
			// screen 5 s later; the purchase count is incremented as in 100.
			case 300: {
				checkText.setVisibility(View.GONE);
				checkText.setText(getResources().getString(
						R.string.sorry_tosupplier));
				Animation animation = AnimationUtils.loadAnimation(
						PurchaseCheckActivity.this, R.anim.big_appear);
				checkText.startAnimation(animation);
				checkText.setVisibility(View.VISIBLE);
				handler.sendEmptyMessageDelayed(301, 5000);
				int purchaseTts = 0;
				if (UserSession.getInstance().caiGouCount != null) {
					purchaseTts = Integer
							.parseInt(UserSession.getInstance().caiGouCount);
				}
				UserSession.getInstance().caiGouCount = String
						.valueOf(++purchaseTts);
				UserDetail userDetail = UserDetailDBManager.getManager()
						.getCurrentUser();
				userDetail.CaiGouCount = UserSession.getInstance().caiGouCount;
				UserDetailDBManager.getManager().insert(userDetail);
				break;
			}
			// 200, 201 and 202 chain every 500 ms and each one sets the same string, so the loop
			// keeps running for as long as the handler receives messages.
			case 200: {
				waitingText.setText(getResources()
						.getString(R.string.please_waiting));
				handler.sendEmptyMessageDelayed(201, 500);
				break;
			}
			case 201: {
				waitingText.setText(getResources()
						.getString(R.string.please_waiting));
				handler.sendEmptyMessageDelayed(202, 500);
				break;
			}
			case 202: {
				waitingText.setText(getResources()
						.getString(R.string.please_waiting));
				handler.sendEmptyMessageDelayed(200, 500);

				break;
			}
			case 301: {
				finish();
				break;
			}
			// Upload failure: a toast is shown and the activity finishes.
			case 10086: {
				Toast.makeText(PurchaseCheckActivity.this, "发布失败",
						Toast.LENGTH_SHORT).show();
				resultReceived = true;
				finish();
			}
			// An empty result is ignored; a non-empty one starts parsing and the avatar reveal.
			case 10087: {
				publishResult = (String) msg.obj;
				if (StringUtils.isNotEmpty(publishResult)) {
					resultReceived = true;
					parseResult(publishResult);
				}

				break;
			}

			// With matchedCount 3 the text reads already_match_done + "3" + supplier_num. The slot
			// is made visible and the avatar for supplierIds[slot] is loaded into it.
			case 101:
				checkText.setText(getResources().getString(
						R.string.already_match_done)
						+ matchedCount
						+ getResources().getString(R.string.supplier_num));
				findViewById(imageViewIds[(Integer) msg.obj]).setVisibility(
						View.VISIBLE);
				ImageView cropedImage = (ImageView) findViewById(imageViewIds[((Integer) msg.obj)
						.intValue()]);
				ImageLoader.loadImage(supplierIds[(Integer) msg.obj],
						cropedImage);
				break;
			}

		}
	};

	/**
	 * An empty response shows a failure toast and finishes. A non-empty one only resets
	 * matchedCount and is logged; onError does nothing, so the spinner stays until the user
	 * leaves.
	 */
	private void requestData(String url, Map<String, String> params) {
		HttpManager.getInstance().postForm(url, params,
				PurchaseCheckActivity.this, new ResponseCallback() {

					public void handleResult(String result) {
						if (StringUtils.isEmpty(result)) {
							Toast.makeText(PurchaseCheckActivity.this, "匹配失败",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							matchedCount = 0;
							Logger.info("PurchaseCheck", "result==========" + result);
						}
					}

					@Override
					public void onError() {

					}

					@Override
					public void onSuccess(Object result) {
						handleResult((String) result);
					}
				});
	}

	/**
	 * Unregisters from the application's activity list before the base teardown.
	 */
	@Override
	protected void onDestroy() {
		MChatApplication.removeActivity(this);
		super.onDestroy();
		checkText.clearAnimation();
	}

	/**
	 * The dialog is created once and reused; its listener, title, content and button texts are set
	 * again on every show.
	 */
	private void showExitDialog() {
		if (confirmDialog == null) {
			confirmDialog = new CustomDialog(this);
		}
		confirmDialog.setListener(this);
		confirmDialog.setTitle(R.string.point_out);
		confirmDialog.setContent("正在为您匹配供应商，确定退出吗?");
		confirmDialog.setButtonTexts("退出", "继续匹配");
		confirmDialog.show();
	}

	@Override
	public void onLeftClick() {
		NewPurchaseTimelyActivity.activityAlive = true;
		confirmDialog.dismiss();
		finish();
	}

	@Override
	public void onRightClick() {
		confirmDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			showExitDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Only the first back press (repeat count 0) is consumed and routed to the exit dialog;
	 * held-key repeats go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Clearing isActive here makes a later 100 message finish the activity instead of showing the
	 * result dialog.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isActive = false;
	}
}
