/*
 * A password-recovery screen that resets either the login password or the payment password, chosen
 * by the "passwordType" intent extra (1 means payment, anything else login). initViews wires the
 * widgets and the listeners, initData prepares preferences and the countdown, and onClick sends
 * each tap to its action. Getting a code starts a 60-second countdown and makes a GET request, and
 * a six-character reply is kept in receivedCode. Confirm checks the input locally, then posts a
 * form: the payment branch goes through submitPayPassword and returns RESULT_OK, while the login
 * branch saves the encrypted password and opens the login screen again.
 */
package com.tornerio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.response.CommonResponse;
import com.tornerio.dialog.ToastDialog;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.UserSession;
import com.tornerio.utils.EncryptUtils;
import com.tornerio.view.EditTextView;
import com.tornerio.view.MyTextView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends CommonBaseActivity implements View.OnClickListener {

	private Context context;
	private EditTextView phoneEdit;// 登录名
	private EditTextView verifyCodeEdit;// 验证码
	private EditTextView passwordEdit;// 密码
	private VerifyCodeTimer verifyCodeTimer;// 验证码倒计时
	private ImageView phoneClearButton, passwordClearButton;// 清除编辑框内容按钮
	private ImageButton passwordToggleButton;// 显示/隐藏密码切换按钮
	private TextView confirmButton;// 确定按钮
	private MyTextView verifyCodeView;// 验证码按钮
	private SharedPreferences.Editor prefsEditor;
	private boolean passwordVisible = false;// 密码显示隐藏切换标志
	/**
	 * Makes the first non-empty change to the phone field keep its clear button hidden, for
	 * example the text that initData puts in when a valid "mobilePhone" extra is given; later
	 * edits show the button.
	 */
	private boolean firstTextChange = true;
	/**
	 * Filled only by a six-character reply in requestVerifyCode, and compared by submitPayPassword
	 * with the typed code; it stays "" when no such reply has come, so any non-empty code then
	 * fails that check.
	 */
	private String receivedCode = "";
	private TextView titleView;

	private String phoneStr;
	private int passwordType; // 0:登录密码 1:支付密码
	/**
	 * Reads the extras before touching widgets, because passwordType decides how the phone and
	 * password fields are set up below; phoneStr is shown only when it is non-empty.
	 */
	private void initViews() {
		phoneStr=getIntent().getStringExtra("phoneStr");
		passwordType = getIntent().getIntExtra("passwordType", 0);
		ImageView mBackView = (ImageView) findViewById(R.id.imageView_back);
		mBackView.setOnClickListener(this);

		TextView backTitleView = (TextView) findViewById(R.id.back_name);
		backTitleView.setText("忘记密码");
		verifyCodeView = (MyTextView) findViewById(R.id.forget_pwd_get_verify_code_tv);
		verifyCodeView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.forget_pwd_top_title);
		phoneEdit = (EditTextView) findViewById(R.id.forget_pwd_username_et);
		if(StringUtils.isNotEmpty(phoneStr))
		    phoneEdit.setText(phoneStr);
		verifyCodeEdit = (EditTextView)findViewById(R.id.forget_pwd_verify_code_et);
		passwordEdit = (EditTextView)findViewById(R.id.forget_pwd_password_et);

		// In payment mode the phone field cannot be focused or edited, and the password becomes a
		// numeric field capped at six characters by the LengthFilter.
		if(passwordType == 1){
			backTitleView.setText("忘记支付密码");
			Spanned hintSpaned = Html.fromHtml("<font color='#CACACF'>请输入新的支付密码</font>");
			phoneEdit.setFocusable(false);
			phoneEdit.setFocusableInTouchMode(false);
			passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
			passwordEdit.setHint(hintSpaned);
		}
		
		phoneClearButton = (ImageView) findViewById(R.id.forget_pwd_username_clear_iv);
		phoneClearButton.setOnClickListener(this);
		passwordClearButton = (ImageView) findViewById(R.id.forget_pwd_password_clear_iv);
		passwordClearButton.setOnClickListener(this);
		confirmButton = (TextView) findViewById(R.id.forget_pwd_confirm_tv);
		confirmButton.setOnClickListener(this);
		// Confirm stays disabled until the three text watchers below find all three fields
		// non-empty.
		confirmButton.setClickable(false);// 确定按钮初始不可点击
		passwordToggleButton = (ImageButton) findViewById(R.id.forget_pwd_password_btn);
		passwordToggleButton.setOnClickListener(this);
		
		// Each watcher copies all three fields in beforeTextChanged, then in onTextChanged tests
		// the field being edited through s, which already holds the new text, and the other two
		// through that copy. Confirm gets the active background and becomes clickable only when
		// all three are non-empty.
		phoneEdit.addTextChangedListener(new TextWatcher() {
			String phoneText, passwordText, codeText;
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(StringUtils.isEmpty(s)){
					phoneClearButton.setVisibility(View.GONE);
				}else{
					if(firstTextChange){
						phoneClearButton.setVisibility(View.GONE);
						firstTextChange = false;
					} else {
						phoneClearButton.setVisibility(View.VISIBLE);
					}
				}
				// For example, with a code and a password typed, deleting the last phone digit
				// makes s empty, so Confirm goes back to corners_normal and can no longer be
				// clicked.
				if(StringUtils.isEmpty(s)||StringUtils.isEmpty(passwordText)||StringUtils.isEmpty(codeText)){
					confirmButton.setBackgroundResource(R.drawable.corners_normal);
					confirmButton.setClickable(false);
				}else{
					confirmButton.setBackgroundResource(R.drawable.corners_btn);
					confirmButton.setClickable(true);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				phoneText = phoneEdit.getText().toString().trim();
				passwordText = passwordEdit.getText().toString().trim();
				codeText = verifyCodeEdit.getText().toString().trim();
			}

			public void afterTextChanged(Editable s) {
			}
		});

		verifyCodeEdit.addTextChangedListener(new TextWatcher() {
			// 为编辑框加入内容变化监听事件
			String phoneText, passwordText, codeText;

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(StringUtils.isEmpty(s) || StringUtils.isEmpty(phoneText) || StringUtils.isEmpty(passwordText)){
					confirmButton.setBackgroundResource(R.drawable.corners_normal);
					confirmButton.setClickable(false);
				}else{
					confirmButton.setBackgroundResource(R.drawable.corners_btn);
					confirmButton.setClickable(true);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				phoneText = phoneEdit.getText().toString().trim();
				passwordText = passwordEdit.getText().toString().trim();
				codeText = verifyCodeEdit.getText().toString().trim();
			}

			public void afterTextChanged(Editable s) {
			}
		});

		// Unlike the phone field, the password clear button simply follows whether the field is
		// empty.
		passwordEdit.addTextChangedListener(new TextWatcher() {
			String phoneText, passwordText, codeText;

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(StringUtils.isEmpty(s)){
					passwordClearButton.setVisibility(View.GONE);
				} else {
					passwordClearButton.setVisibility(View.VISIBLE);
				}
				if(StringUtils.isEmpty(s) || StringUtils.isEmpty(phoneText) || StringUtils.isEmpty(codeText)){
					confirmButton.setBackgroundResource(R.drawable.corners_normal);
					confirmButton.setClickable(false);
				}else{
					confirmButton.setBackgroundResource(R.drawable.corners_btn);
					confirmButton.setClickable(true);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				phoneText = phoneEdit.getText().toString().trim();
				passwordText = passwordEdit.getText().toString().trim();
				codeText = verifyCodeEdit.getText().toString().trim();
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// Only in login mode, since in payment mode the phone field cannot take focus. Touching a
		// field shows its own clear button, if it has text, and hides the other one.
		if(passwordType == 0){
			phoneEdit.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {

					if (!StringUtils.isEmpty(phoneEdit.getText().toString())) {
						phoneClearButton.setVisibility(View.VISIBLE);
					}
					passwordClearButton.setVisibility(View.GONE);
					// Returning false lets the EditText still handle the touch, so focus and the
					// cursor move as usual.
					return false;// 不消费触摸事件
				}
			});
		}
		

		passwordEdit.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				if (!StringUtils.isEmpty(passwordEdit.getText().toString())) {
					passwordClearButton.setVisibility(View.VISIBLE);
				}
				phoneClearButton.setVisibility(View.GONE);
				return false;// 不消费触摸事件
			}
		});

		verifyCodeEdit.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				phoneClearButton.setVisibility(View.GONE);
				passwordClearButton.setVisibility(View.GONE);
				return false;// 不消费触摸事件
			}
		});
	}

	/**
	 * Needs context, which onCreate sets before calling initViews and initData. The editor writes
	 * to the private "settings" preferences file, which the login branch of onClick uses to store
	 * the new password.
	 */
	private void initData() {
		prefsEditor = context.getSharedPreferences("settings",
				MODE_PRIVATE).edit();
		String phoneNumber = getIntent().getStringExtra("mobilePhone");
		// A "mobilePhone" extra replaces any phoneStr already shown, but only when
		// AppUtils.isValidPhone accepts it.
		if (phoneNumber != null && phoneNumber.length() > 0) {
			boolean validPhone = AppUtils.isValidPhone(phoneNumber);
			if (validPhone) {
				phoneEdit.setText(phoneNumber);
			}
		}
		// A 60 000 ms countdown with a 1 000 ms tick; onClick starts it before the code request is
		// sent.
		verifyCodeTimer = new VerifyCodeTimer(60 * 1000, 1000);
	}

	/**
	 * Drives the label of the get-code button: it shows whole seconds left while counting, then
	 * text41 and becomes clickable again when it ends.
	 */
	class VerifyCodeTimer extends CountDownTimer {

		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			verifyCodeView.setText(R.string.text41);
			verifyCodeView.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			verifyCodeView.setClickable(false);
			// Integer division drops the fraction, so 45 300 ms left shows "45秒". Because the
			// label then matches neither string that onClick checks, taps during the countdown do
			// nothing.
			verifyCodeView.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * The reply is read as a plain string. A six-character reply counts as the code itself and is
	 * saved, while "1", "0", "-1" and "-2" choose a message; null shows text13, and any other
	 * reply is ignored.
	 */
	private void requestVerifyCode(String url) {
		HttpManager.getInstance().get(url,new ResponseCallback() {
			@Override
			public void onSuccess(Object object) {
				onResult((String) object);
			}

			@Override
			public void onError() {
				// Skips the dialog if the activity is already closing, because showMessage builds
				// it on this activity's context.
				if(!isFinishing())
					showMessage(ForgetPwdActivity.this.getResources().getString(R.string.connect_timeout_text));
			}

			public void onResult(String result) {
				if(isFinishing()){
					return;
				}
				if (result == null) {
					showMessage(ForgetPwdActivity.this.getResources().getString(R.string.text13));
				} else if (result.length() == 6) {
					showMessage(ForgetPwdActivity.this.getResources().getString(R.string.text12));

					if ("release".equals("debug")) {
						verifyCodeEdit.setText(result);
					}
					receivedCode = result;
				} else if (result.equals("1")) {
					showMessage(ForgetPwdActivity.this.getResources().getString(R.string.text12));
				} else if (result.equals("0")) {
					showMessage(ForgetPwdActivity.this.getResources().getString(R.string.text36));
				} else if (result.equals("-1")) {
					showMessage(ForgetPwdActivity.this.getResources().getString(R.string.text37));
					// On "-1" the countdown is ended at once: onFinish puts the button label back
					// and makes it clickable, and cancel stops any further ticks.
					verifyCodeTimer.onFinish();
					verifyCodeTimer.cancel();
				} else if (result.equals("-2")) {
					showMessage(ForgetPwdActivity.this.getResources().getString(R.string.text38));
				}
			}
		});
	}

	/**
	 * Payment reset: checks run in order (empty password, length under six, empty code, code
	 * different from receivedCode), and the first failure shows a toast and stops. With the
	 * six-character input cap, only a password of exactly six characters gets through.
	 */
	private void submitPayPassword(){
		final String password = passwordEdit.getText().toString().trim();
		String smsCode = verifyCodeEdit.getText().toString().trim();
		if (StringUtils.isEmpty(password)) {// 判断密码是否为空
			Toast.makeText(context, R.string.text7, Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6) {
			Toast.makeText(context, "支付密码长度需是6位", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(smsCode)) {// 判断验证码是否为空
			Toast.makeText(context, R.string.text18, Toast.LENGTH_SHORT).show();
		} else if (!smsCode.equals(receivedCode)) {
			Toast.makeText(context, R.string.text19, Toast.LENGTH_SHORT).show();
		} else {
			AppUtils.hideKeyboard(this, verifyCodeEdit);// 隐藏键盘
			showProgressDialog("修改密码中...");

			String url = ApiUrls.PAY_API_URL +
					"Method=setpaypass"+
					"&UserCustomerId="+UserSession.getInstance().userCustomerId +
					"&UserKey="+ MChatApplication.getInstance().UserKey;

			// The password is sent through EncryptUtils.encrypt together with the session's
			// customer id and key; the same three values are also in the query string of the URL.
			Map<String,String> map = new HashMap<String,String>();
			map.put("Method","setpaypass");
			map.put("UserCustomerId", UserSession.getInstance().userCustomerId);
			map.put("UserKey", MChatApplication.getInstance().UserKey);
			map.put("pass", EncryptUtils.encrypt(password));
			HttpManager.getInstance().postForm(url, map,this, new ResponseCallback() {
				@Override
				public void onSuccess(Object object) {
					onResult((CommonResponse)object);
				}

				@Override
				public void onError() {
					hideProgressDialog();
					Toast.makeText(getApplicationContext(),R.string.connect_timeout_text,Toast.LENGTH_SHORT).show();
				}

				public void onResult(CommonResponse result) {
					if (isFinishing())
						return;
					hideProgressDialog();
					// Success means a non-null reply whose ReturnCode is "1"; the caller then gets
					// RESULT_OK and this screen closes. Any other reply leaves the screen open
					// with text40.
					if(result!=null && "1".equals(result.ReturnCode)){
						Toast.makeText(getApplicationContext(),R.string.text39,Toast.LENGTH_SHORT).show();
						setResult(Activity.RESULT_OK);
						finish();
					}else {
						Toast.makeText(getApplicationContext(),R.string.text40,Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	public void showMessage(String text) {
		ToastDialog dialog = new ToastDialog(context, text);
		dialog.show();
	}

	/**
	 * Every tap first hides both clear buttons, so a clear button only comes back through the
	 * touch listeners or the phone and password watchers.
	 */
	@Override
	public void onClick(View v) {
		phoneClearButton.setVisibility(View.GONE);
		passwordClearButton.setVisibility(View.GONE);

		switch (v.getId()) {
		case R.id.imageView_back:
			finish();
			break;
		case R.id.forget_pwd_get_verify_code_tv:// 获取验证码
			String phoneNumber = phoneEdit.getText().toString().trim();
			if (StringUtils.isEmpty(phoneNumber)) {// 判断手机号码是否为空
				Toast.makeText(context, R.string.text8, Toast.LENGTH_SHORT)
						.show();
			} else {
				// The phone must be "1" followed by exactly ten digits, eleven in all;
				// "13800000000" passes, while a ten-digit number or one beginning with 2 shows
				// text9.
				if (!phoneNumber.matches("1\\d{10}")) {
					Toast.makeText(context, R.string.text9, Toast.LENGTH_SHORT)
							.show();
				} else {
					final String text = verifyCodeView.getText().toString()
							.trim();
					// This label check is what blocks repeat requests: the timer and the request
					// start only when the label reads one of these two strings.
					if ("重新验证".equals(text) || "获取验证码".equals(text)) {
						verifyCodeTimer.start();// 计时器开始计时
						Logger.info("dev","..进入.start." + phoneNumber);
						requestVerifyCode(ApiUrls.VERIFY_CODE_URL + phoneNumber); // 发送请求获取验证码
					}
				}
			}
			break;
		case R.id.forget_pwd_username_clear_iv:// 清除手机号码输入框
			phoneEdit.setText("");
			break;
		case R.id.forget_pwd_password_btn:// 点击密码按钮
			// Each tap flips passwordVisible and swaps the icon and the transformation method,
			// then moves the cursor to the end of the text, since changing the transformation
			// method would otherwise reset the selection.
			if (passwordVisible) {
				passwordToggleButton.setImageResource(R.drawable.register_password_unvisible);
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				passwordEdit.setSelection(passwordEdit.getText().toString().length());
				passwordVisible = false;
			} else {
				passwordToggleButton.setImageResource(R.drawable.register_password_visible);
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				passwordEdit.setSelection(passwordEdit.getText().toString().length());
				passwordVisible = true;
			}
			break;
		case R.id.forget_pwd_password_clear_iv:// 清除密码输入框
			passwordEdit.setText("");
			break;
		case R.id.forget_pwd_confirm_tv:// 点击确定
			// Payment mode goes to submitPayPassword; the rest of this branch is the
			// login-password reset.
			if(passwordType == 1){
				submitPayPassword();
			} else {
			final String password = passwordEdit.getText().toString().trim();
			String smsCode = verifyCodeEdit.getText().toString().trim();
			final String phone = phoneEdit.getText().toString().trim();
			
			// Checks run in order (phone present, phone pattern, password present, length from 8
			// to 20, StringUtils.isChinese, code present) and only the first failure is shown. A
			// seven-character password stops at text17 before the code is even looked at.
			if (StringUtils.isEmpty(phone)) {
				Toast.makeText(context, R.string.register_phone_num_empty, Toast.LENGTH_SHORT).show();
			} else if (!phone.matches("1\\d{10}")) {

				Toast.makeText(context, R.string.text9, Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(password)) {// 判断密码是否为空
				Toast.makeText(context, R.string.text7, Toast.LENGTH_SHORT).show();
			} else if (passwordType == 1 && password.length() != 6) {
				Toast.makeText(context, "支付密码长度为6位", Toast.LENGTH_SHORT).show();
			} else if (passwordType != 1 && (password.length() < 8 || password.length() > 20)) {
				Toast.makeText(context, R.string.text17, Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isChinese(password)){
				Toast.makeText(context,R.string.password_is_chinese_toast,Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(smsCode)) {// 判断验证码是否为空
				Toast.makeText(context, R.string.text18, Toast.LENGTH_SHORT).show();
			} else {
				// The form sends the plain password as "Pwd" together with the phone and the typed
				// code; here the code is not compared with receivedCode, so the server's reply
				// decides.
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobilePhone", phoneEdit.getText().toString().trim());
				map.put("SmsCode", smsCode);
				map.put("Pwd", password);


				HttpManager.getInstance().postForm(ApiUrls.FORGET_PWD_URL,map,this, new ResponseCallback() {
					@Override
					public void onSuccess(Object object) {
						onResult((String)object);
					}

					@Override
					public void onError() {
						if(!isFinishing())
							showMessage(ForgetPwdActivity.this.getResources().getString(R.string.connect_timeout_text));
					}

					public void onResult(String result) {
						if(isFinishing())
							return;
						// "1" means success: the password is read again from the field, encrypted
						// and committed to preferences, then a dialog asks for confirmation.
						if("1".equals(result)){
							// 保存密码到本地
							prefsEditor.putString("password",EncryptUtils.encrypt(passwordEdit.getText().toString().trim()));
							prefsEditor.commit();

							AlertDialog.Builder builder = new AlertDialog.Builder(ForgetPwdActivity.this);
							builder.setTitle(R.string.text39);
							builder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									// 关闭旧的登录页并重新打开登录页
									MChatApplication.getInstance().finishLoginActivity();
									Intent intent = new Intent(ForgetPwdActivity.this, LoginNewActivity.class);
									startActivity(intent);
									finish();
								}
							});
							builder.show();
						} else if("-1".equals(result)){
								showMessage(ForgetPwdActivity.this.getResources().getString(R.string.code_err));
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(ForgetPwdActivity.this);
							builder.setTitle(R.string.text40);
							builder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) { }
							});
							builder.show();
						}
					}
				});
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its widgets, and initViews must run
		// before initData, which writes to phoneEdit.
		setContentView(R.layout.forget_pwd_activity_layout);
		context = this;

		initViews();
		initData();
	}

}
