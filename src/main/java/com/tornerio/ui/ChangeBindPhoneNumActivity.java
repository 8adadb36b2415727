/*
 * Lets a user bind or change the account's mobile number. Clicking the send button checks for an
 * 11-digit number starting with 1, starts a 60-second countdown and requests an SMS code; the
 * reply is either the six-character code or a status string. The reply is kept in sendCodeResult,
 * and on success old_number is switched to the number the code went to, so the confirm step can
 * check the number and the typed code locally. With the isFromNewPurchase extra, the checked
 * number and code go back to the caller as result 1111; otherwise a confirm dialog leads to a form
 * post that updates the stored user detail and clears the session.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.response.CommonResponse;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.dialog.ToastDialog;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppState2;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.EditTextView;
import com.tornerio.view.MyTextView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.db.UserDetailDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 *  修改绑定手机号
 */
public class ChangeBindPhoneNumActivity extends CommonBaseActivity implements View.OnClickListener, CustomDialog.OnDialogButtonListener {

	private TextView mTV_send_verfiy_code;// 获取验证码
	private VerifyCodeTimer timer;// 验证码计时器
	private EditTextView mEt_new_phone_num;// 输入新的手机号码
	private EditTextView verifyCodeText;
	private TextView old_number_tv;
	private TextView enterButton;
	private LinearLayout mLL_confirm;// 确认按钮
	/**
	 * Raw reply of the last code request; a six-character value means a code was sent, and
	 * submission compares the typed code with it.
	 */
	private String sendCodeResult;// 获得的验证码
	private Context context;
	/**
	 * Starts as the session's mobile number and is overwritten with newPhone when a code request
	 * succeeds, so it then holds the number the code was sent to.
	 */
	private String old_number;// 原有号码
	private String newPhone;// 新的手机号码
	private String verifyCode;// 输入的验证码
	private CustomDialog progressDialog;
	/**
	 * Intent extra "strid"; the value "1" selects the bind-phone mode, and any other value or null
	 * selects the change-phone mode.
	 */
	private String strId;
	private String text1;
	private String text2;
	private String text3;
	private String tv_purchase_number;
	private String tv_purchase_address;
	private String tv_purchase_time;
	private String tv_purchase_days;
	private ProgressBar progressbar;
	/**
	 * Set true while the change post runs and reset in both of its callbacks; toSubmitNewPhone
	 * does nothing while it is true.
	 */
	private boolean isrequesting = false;
	/**
	 * Read from the intent in initData; when true, a checked number and code are handed back to
	 * the caller instead of being posted here.
	 */
	private boolean isFromNewPurchase;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_phone_num_get_verify_code_tv:

			newPhone = mEt_new_phone_num.getText().toString().trim();
			if (StringUtils.isEmpty(newPhone)) {
				Toast.makeText(context, R.string.text8, Toast.LENGTH_SHORT).show();
			} else if (!newPhone.matches("1\\d{10}")) {
				Toast.makeText(context, R.string.text9, Toast.LENGTH_SHORT).show();
			} else {
				// Bind mode always clears the typed code, starts the timer and requests a code
				// from the bind URL.
				if (strId != null && strId.equals("1")) {
					verifyCodeText.setText("");
					timer.start(); // 启动计时
					requestVerifyCode(ApiUrls.bindPhoneCodeUrl + newPhone);
				} else {
					// Change mode records the number as UserCustomerName in the shared params only
					// when none is set yet.
					if (AppState2.getInstance().userParams != null) {
						if (AppState2.getInstance().userParams.get("UserCustomerName") == null) {// 用户号码
							AppState2.getInstance().userParams.put("UserCustomerName", newPhone);
						}
					}
					// A request is sent only while no LastCode is stored in the shared params, and
					// only when the button text equals one of the two literal labels, which the
					// countdown text never does.
					if (AppState2.getInstance().userParams.get("LastCode") == null || AppState2.getInstance().userParams.get("LastCode").length() == 0) {// 短信验证码
						Logger.info("tester", "=code=>>发送请求");
						String text = mTV_send_verfiy_code.getText().toString().trim();
						if ("重新验证".equals(text) || "获取验证码".equals(text)) {
							verifyCodeText.setText("");
							timer.start(); // 启动计时
							requestVerifyCode(ApiUrls.changePhoneCodeUrl + newPhone);
						}

					}
				}
			}

			break;
		case R.id.change_phone_num_confirm_layout:// 确认按钮
			// Both inputs are read again here because the fields may have been edited since the
			// code was requested.
			verifyCode = verifyCodeText.getText().toString().trim();
			newPhone = mEt_new_phone_num.getText().toString().trim();
			toSubmitNewPhone();
			break;
		case R.id.imageView_back:
			finish();
			break;

		default:
			break;
		}

	}

	// 提交数据
	private void toSubmitNewPhone() {
		Intent intent = new Intent();
		hideKeyboard();
		// Checks run in order and the first failure shows its toast and returns: phone present,
		// phone format, code typed, code requested, phone equal to the number the code went to,
		// and code equal to the received one.
		if (!isrequesting) {
			if (TextUtils.isEmpty(newPhone)) {
				if (strId != null && strId.equals("1")) {
					Toast.makeText(context, R.string.input_phone_toast, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "请输入新手机号码", Toast.LENGTH_SHORT).show();
				}
				return;
			}
			if (!newPhone.matches("1\\d{10}")) {
				Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(verifyCode)) {
				Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}

			if (StringUtils.isEmpty(sendCodeResult)) {
				Toast.makeText(context, "请先获取验证码", Toast.LENGTH_SHORT).show();
				return;
			}

			// After a successful request old_number is the number the code went to, so editing the
			// phone field afterwards makes this check fail.
			if (!newPhone.equals(old_number)) {
				Toast.makeText(context, "验证码与手机号码不匹配", Toast.LENGTH_SHORT).show();
				return;
			}

			if (!sendCodeResult.equals(verifyCode)) {
				Toast.makeText(context, "验证码有误", Toast.LENGTH_SHORT).show();
				return;
			}
			// Result code 1111 carries MobilePhone and LastCode back to the starting activity, and
			// no server call is made here.
			if (isFromNewPurchase) {

				intent.putExtra("MobilePhone", newPhone);
				intent.putExtra("LastCode", verifyCode);
				setResult(1111, intent);
				finish();
			} else {
				// Confirm first: the dialog's left button submits (onLeftClick), the right one closes it.
				progressDialog = new CustomDialog(this);
				progressDialog.setContent("确定将绑定手机号更换为" + newPhone + "？");
				progressDialog.setButtonTexts("确定", "取消");
				progressDialog.setListener(this);
				progressDialog.show();
			}
		}
	}

	/**
	 * initData runs last and assigns context and the timer that the click handler uses.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_bind_phone_num);
		initViews();
		setListeners();
		initData();
	}

	private void initViews() {
		TextView tv_back_name = (MyTextView) findViewById(R.id.back_name);
		findViewById(R.id.imageView_back).setOnClickListener(this);
		enterButton = (TextView) findViewById(R.id.enter_btn);
		Intent intent = getIntent();
		strId = intent.getStringExtra("strid");
		text1 = intent.getStringExtra("text1");
		text2 = intent.getStringExtra("text2");
		text3 = intent.getStringExtra("text3");
		tv_purchase_number = intent.getStringExtra("purchase_num");
		tv_purchase_address = intent.getStringExtra("purchase_address");
		tv_purchase_time = intent.getStringExtra("purchase_time");
		tv_purchase_days = intent.getStringExtra("purchase_desc");
		mEt_new_phone_num = (EditTextView) findViewById(R.id.change_phone_num_new_num);
		old_number_tv = (TextView) findViewById(R.id.change_phone_num_old_num);

		// Both modes prefill the phone field with the session's current number when it is
		// non-empty; bind mode also moves the cursor to its end.
		old_number = UserSession.getInstance().mobilePhone; // 获得绑定的手机号码
		if (strId != null && strId.equals("1")) {// 绑定手机
			old_number_tv.setVisibility(View.GONE);
			tv_back_name.setText("验证码");
			if (!TextUtils.isEmpty(old_number)) {// 当前手机号码不为空
				mEt_new_phone_num.setText(old_number);
				mEt_new_phone_num.setSelection(old_number.length());
			} else {
				mEt_new_phone_num.setHint(getResources().getString(R.string.account));
			}
		} else {// 其他修改绑定手机
			if (!TextUtils.isEmpty(old_number)) {// 当前手机号码不为空
				mEt_new_phone_num.setText(old_number);
			} else {
				mEt_new_phone_num.setHint(getResources().getString(R.string.new_phone_num));
			}
			tv_back_name.setText("更换绑定手机号");
			old_number_tv.setVisibility(View.VISIBLE);
		}

		mTV_send_verfiy_code = (MyTextView) findViewById(R.id.change_phone_num_get_verify_code_tv);
		verifyCodeText = (EditTextView) findViewById(R.id.change_phone_num_verify_code_et);

		mLL_confirm = (LinearLayout) findViewById(R.id.change_phone_num_confirm_layout);
		progressbar = (ProgressBar) findViewById(R.id.progress_bar);
	}

	private void initData() {
		context = this;
		// 60 000 ms in 1 000 ms steps, so the button shows whole seconds left until onFinish
		// restores the retry label.
		timer = new VerifyCodeTimer(60000, 1000);
		old_number = UserSession.getInstance().mobilePhone;
		if (old_number != null) {
			old_number_tv.setText(getString(R.string.change_phone_num_old_number, old_number));

		}
		isFromNewPurchase = getIntent().getBooleanExtra("isFromNewPurchase", false);
	}

	private void setListeners() {
		mTV_send_verfiy_code.setOnClickListener(this);
		mLL_confirm.setOnClickListener(this);
	}

	// 请求验证码
	private void requestVerifyCode(String url) {
		HttpManager.getInstance().get(url, new ResponseCallback<String>() {
			@Override
			public void onSuccess(String jsondata) {
				// The reply is stored before it is classified, so even a status string such as "0"
				// makes sendCodeResult non-empty.
				sendCodeResult = jsondata;
				// 返回6位验证码表示发送成功，其余为状态码
				if (sendCodeResult.length() == 6) {
					// A six-character reply counts as a sent code: the number is remembered in
					// old_number, and in change mode the code and number are also saved to the
					// "settings" preferences and to the shared params.
					showMessageDialog(context.getResources().getString(R.string.text12));
					old_number = newPhone;
					if (strId == null || !strId.equals("1")) {
						SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
						SharedPreferences.Editor localEditor = settings.edit();
						localEditor.putString("LastCode", sendCodeResult);
						localEditor.putString("UserCustomerName", newPhone);
						localEditor.commit();
						AppState2.getInstance().userParams.put("UserCustomerName", newPhone);
					}
					if("release".equals("debug")){
						verifyCodeText.setText(sendCodeResult);
					}
				} else if ("1".equals(sendCodeResult)) {
					// Status "1" shows the same sent message but keeps old_number unchanged, and
					// "1" becomes the value the typed code is compared with.
					showMessageDialog(context.getResources().getString(R.string.text12));
				} else if ("0".equals(sendCodeResult)) {
					// These statuses stop the countdown so the user can ask again at once; any
					// reply not listed here leaves the timer running.
					resetVerifyButton();
					showMessageDialog(context.getResources().getString(R.string.text36));
				} else if ("-1".equals(sendCodeResult)) {
					resetVerifyButton();
					if (strId != null && strId.equals("1")) {// 绑定手机
						showMessageDialog(context.getResources().getString(R.string.text37));
					} else {
						showMessageDialog(context.getResources().getString(R.string.text14));
					}
				} else if ("-2".equals(sendCodeResult)) {

					resetVerifyButton();
					showMessageDialog(context.getResources().getString(R.string.send_sms_messaging_service_failure));
				} else if ("-3".equals(sendCodeResult)) {
					resetVerifyButton();
					showMessageDialog(context.getResources().getString(R.string.verify_code_max_count));
				}
			}

			@Override
			public void onError() {
				// A network failure leaves the countdown running and sendCodeResult unchanged.
				showMessageDialog(context.getResources().getString(R.string.connect_timeout_text));
			}
		});
	}

	// 验证码倒计时
	class VerifyCodeTimer extends CountDownTimer {

		/**
		 * Drives the send button: each tick disables it and shows the remaining seconds, and the
		 * finish restores the retry label and makes it clickable again.
		 */
		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mTV_send_verfiy_code.setText(R.string.text41);
			mTV_send_verfiy_code.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			mTV_send_verfiy_code.setClickable(false);
			// Integer division truncates, e.g. 42 500 ms left shows 42秒.
			mTV_send_verfiy_code.setText(millisUntilFinished / 1000 + "秒");

		}

	}

	/**
	 * Builds the type "2" change request from the session identity, the checked code, the new
	 * number and an empty pwd; it is reached only from the confirm dialog's left button.
	 */
	private void submitNewPhone() {
		String url = ApiUrls.changeBindPhoneUrl;
		Map<String, String> mHashMap = new HashMap<String, String>();
		mHashMap.put("UserCustomerName", UserSession.getInstance().userCustomerName); // 用户名
		mHashMap.put("pwd", ""); // 密码
		mHashMap.put("UserCustomerId", UserSession.getInstance().userCustomerId); // 用户的UID
		mHashMap.put("LastCode", verifyCode); // 验证码
		mHashMap.put("MobilePhone", newPhone); // 要换绑的新号码
		mHashMap.put("type", "2"); // 修改手机号码为2
		mHashMap.put("UserKey", MChatApplication.getInstance().UserKey);
		// Set before posting and cleared in both callbacks, so a second confirm cannot start
		// another request.
		isrequesting = true;// 不可重新提交
		progressbar.setVisibility(View.VISIBLE);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		postForm(url, mHashMap);
	}

	private void postForm(String url, Map<String, String> mHashMap) {

		HttpManager.getInstance().postForm(url, mHashMap, getApplicationContext(), new ResponseCallback<CommonResponse>() {
			@Override
			public void onSuccess(CommonResponse map) {
				isrequesting = false;
				progressbar.setVisibility(View.INVISIBLE);
				// A null or unsuccessful response only hides the progress bar and shows no
				// message.
				if (map != null && map.IsSuccess) {
					String Content = map.Content;
					String Message = map.Message;
					if ("1".equals(Content)) {
						Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();

						UserDetail detail = UserDetailDBManager.getManager().getCurrentUser();
						// A user name or nickname that equalled the old mobile number is replaced
						// by the new number before the detail is written back.
						if (UserSession.getInstance().userCustomerName.equals(UserSession.getInstance().mobilePhone)) {
							detail.userCustomerName = newPhone;
						}
						if (UserSession.getInstance().niName.equals(UserSession.getInstance().mobilePhone)) {
							detail.niName = newPhone;
						}
						detail.MobilePhone = newPhone;
						// The session is cleared after the detail has been read and edited, and
						// the detail is then reinserted into the user database.
						UserSession.clearSession();
						UserDetailDBManager.getManager().insert(detail);

						finish();// 关闭当前界面
					} else {
						showMessageDialog(Message);
					}
				}
			}

			@Override
			public void onError() {
				isrequesting = false;
				progressbar.setVisibility(View.INVISIBLE);
				showMessageDialog(context.getResources().getString(R.string.connect_timeout_text));
			}
		});
	}

	// 隐藏键盘
	public void hideKeyboard() {
		AppUtils.hideKeyboard(context, mEt_new_phone_num);
	}

	public void showMessageDialog(String message){
		new ToastDialog(context,message).show();
	}

	@Override
	public void onLeftClick() {
		// The left button confirms; submitNewPhone also dismisses the dialog before posting.
		submitNewPhone();
	}

	@Override
	public void onRightClick() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Does nothing if the timer was never created; otherwise it cancels the timer and restores the
	 * label and clickability that onTick changed.
	 */
	private void resetVerifyButton() {
		if (timer != null) {
			timer.cancel();
			mTV_send_verfiy_code.setText(R.string.text41);
			mTV_send_verfiy_code.setClickable(true);
		}
	}
}
