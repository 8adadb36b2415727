/*
 * Sets a new login password for an account, using a security question and answer that arrive with
 * the account name as the "acounts", "sbean" and "answer" extras. Tapping update URL-encodes the
 * new password and posts it with the account, the trimmed question and the answer to EDIT_PWD_URL
 * while a loading dialog is shown. A successful reply opens LoginNewActivity with
 * FLAG_ACTIVITY_CLEAR_TOP, and a failure or network error shows a toast.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.ForgetBean;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.ApiUrls;
import com.tornerio.view.EditTextView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ForgetPwdEditNewActivity extends CommonBaseActivity implements View.OnClickListener{

	private TextView titleView;
	private ImageView backButton;
	private EditTextView newPwdEdit;
	private TextView updateButton;
	private String account;
	private TextView accountView;
	private ForgetBean.TypesBean.SecurityBean securityBean;
	private String securityAnswer;
	private LoadingDialog3 dialog;

	private void initViews() {
		account = getIntent().getStringExtra("acounts");
		// securityBean is dereferenced on submit, so the caller must supply "sbean" or the update
		// tap throws a NullPointerException.
		securityBean = (ForgetBean.TypesBean.SecurityBean)getIntent().getSerializableExtra("sbean");
		securityAnswer = getIntent().getStringExtra("answer");

		dialog = new LoadingDialog3(this);
		titleView = (TextView) findViewById(R.id.back_name);
		titleView.setText("忘记密码");
		backButton = (ImageView) findViewById(R.id.imageView_back);
		backButton.setOnClickListener(this);
		newPwdEdit = (EditTextView) findViewById(R.id.new_pwd);
		updateButton = (TextView) findViewById(R.id.enter_update);
		updateButton.setOnClickListener(this);
		accountView = (TextView) findViewById(R.id.forget_newpwd_acount);
		accountView.setText(account);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_editnewpwd_layout);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageView_back:
				finish();
				break;
			case R.id.enter_update:
				//修改密码接口
				String newPwd = "";
				try {
					// Encodes as UTF-8 form data before the value goes into the map, so "a b+1"
					// becomes "a+b%2B1".
					newPwd = URLEncoder.encode(newPwdEdit.getText().toString().trim(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Both onError and onResult dismiss the dialog when it is showing.
				dialog.show();
				Map<String,String> map = new HashMap<String,String>();
				map.put("Method", "EditPwd");
				map.put("AccountName", account);
				map.put("UserPwd", newPwd);
				map.put("Question", securityBean.getProblem().trim());
				map.put("Answer", securityAnswer);


				HttpManager.getInstance().postForm(ApiUrls.EDIT_PWD_URL, map, this, new ResponseCallback() {
					@Override
					public void onSuccess(Object object) {
						onResult((CommonResponse)object);
					}

					@Override
					public void onError() {
						if(dialog != null && dialog.isShowing()){
							dialog.dismiss();
						}
						Toast.makeText(ForgetPwdEditNewActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
					}

					public void onResult(CommonResponse responseCode) {
						if(dialog != null && dialog.isShowing()){
							dialog.dismiss();
						}
						// IsSuccess decides the outcome. With CLEAR_TOP, if a LoginNewActivity
						// already exists in the task it is brought forward and the activities
						// above it, this one included, are finished.
						if(responseCode != null && responseCode.IsSuccess){
							Toast.makeText(ForgetPwdEditNewActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(ForgetPwdEditNewActivity.this, LoginNewActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}else{
							Toast.makeText(ForgetPwdEditNewActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
						}
					}
				});
				break;
			default:
				break;
		}
	}
}
