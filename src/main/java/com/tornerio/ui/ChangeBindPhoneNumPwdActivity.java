/*
 * Checks the current password before a phone-number change. The confirm button trims the input,
 * requires 8 to 20 characters, encrypts it and posts a type "1" request with empty code and phone
 * fields to the same endpoint the change itself uses. Only a successful response with Content "1"
 * opens ChangeBindPhoneNumActivity and closes this screen; any other content shows the server
 * message.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.response.CommonResponse;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.EncryptUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码验证页面
 */
public class ChangeBindPhoneNumPwdActivity extends CommonBaseActivity implements View.OnClickListener {

	private Context context;
	private EditText pwdEdit;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_bind_phone_num_pwd_layout);
		context = this;
		initViews();
	}

	private void initViews() {
		TextView tv_back_name = (TextView) findViewById(R.id.back_name);
		tv_back_name.setText("更换绑定手机号");
		findViewById(R.id.imageView_back).setOnClickListener(this);
		pwdEdit = (EditText) findViewById(R.id.change_phone_num_login_pwd_et);
		findViewById(R.id.change_phone_num_pwd_confirm_layout).setOnClickListener(this);
	}

	/**
	 * Network errors and null or unsuccessful responses are ignored, so the screen stays open and
	 * shows no message.
	 */
	private void postPasswordCheck(String url, Map<String, String> mHashMap) {
		HttpManager.getInstance().postForm(url, mHashMap, getApplicationContext(), new ResponseCallback<CommonResponse>() {
			@Override
			public void onSuccess(CommonResponse map) {
				if (map != null && map.IsSuccess) {
					String Content = map.Content;
					String Message = map.Message;
					if ("1".equals(Content)) {
						// The next activity is started without extras, so strid is null there and
						// it opens in change mode.
						Intent intent = new Intent(ChangeBindPhoneNumPwdActivity.this, ChangeBindPhoneNumActivity.class);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onError() {

			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.change_phone_num_pwd_confirm_layout:
			String origin_pwd = pwdEdit.getText().toString().trim();
			if (StringUtils.isEmpty(origin_pwd)) {
				Toast.makeText(context, R.string.text7, Toast.LENGTH_SHORT)
						.show();
			} else if (origin_pwd.length()<8 || origin_pwd.length()>20) {
				// Length is checked after trimming, so 20 characters plus a trailing space pass as
				// 20.
				Toast.makeText(context, R.string.text17, Toast.LENGTH_SHORT)
						.show();
			} else {
				// 密码验证
				String url = ApiUrls.changeBindPhoneUrl;
				Map<String, String> mHashMap = new HashMap<String, String>();
				mHashMap.put("UserCustomerName", UserSession.getInstance().userCustomerName); // 用户名
				// Only the encrypted password is sent; LastCode and MobilePhone stay empty for
				// this check.
				mHashMap.put("pwd", EncryptUtils.encrypt(origin_pwd)); // 密码
				mHashMap.put("UserCustomerId", UserSession.getInstance().userCustomerId); // 用户的UID
				mHashMap.put("LastCode", ""); // 验证码
				mHashMap.put("MobilePhone", ""); // 要换绑的新号码
				mHashMap.put("type", "1"); // 检查输入的原密码为1
				mHashMap.put("UserKey", MChatApplication.getInstance().UserKey);
				postPasswordCheck(url, mHashMap);
			}

			break;
		case R.id.imageView_back:
			finish();
			break;
		default:
			break;
		}
	}

}
