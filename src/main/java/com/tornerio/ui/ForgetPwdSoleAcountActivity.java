/*
 * Looks up an account by the name the user types and sends the reset to whichever recovery method
 * the server returns. queryAccount encodes the name into accountName, shows a loading dialog and
 * sends a GET. The callback dismisses the dialog and, if the reply lists at least one account,
 * fills the three lists. Security questions win over phone verification, which wins over
 * customer-service contact. An account with none of these goes to RetrieveEmptyAccountActivity.
 * openSecurityQuestion reads the shared accountName to pass the encoded name on.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.ForgetBean;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.EditTextView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ForgetPwdSoleAcountActivity extends CommonBaseActivity implements
		View.OnClickListener {
	private TextView titleText, customerServiceText, qqText, telephoneText, emailText;
	private EditTextView accountEdit;
	private TextView resultText;
	private ImageView backImage;
	private LoadingDialog3 loadingDialog;
	private ArrayList<ForgetBean.TypesBean.SecurityBean> securityList;
	private ArrayList<ForgetBean.TypesBean.PhoneBean> phoneList;
	private ArrayList<ForgetBean.TypesBean.KefuBean> kefuList;
	private LinearLayout noPhoneLayout;
	/**
	 * Holds the URL-encoded form set by queryAccount, not the typed text, and stays empty until
	 * the first lookup.
	 */
	private String accountName = "";

	private void initView() {
		// Created once and reused for every lookup; queryAccount shows it, and each callback path
		// dismisses it.
		loadingDialog = new LoadingDialog3(this);
		securityList = new ArrayList<ForgetBean.TypesBean.SecurityBean>();
		phoneList = new ArrayList<ForgetBean.TypesBean.PhoneBean>();
		kefuList = new ArrayList<ForgetBean.TypesBean.KefuBean>();

		titleText = (TextView) findViewById(R.id.back_name);
		titleText.setText("根据搜了网账号找回密码");
		backImage = (ImageView) findViewById(R.id.imageView_back);
		backImage.setOnClickListener(this);
		findViewById(R.id.forget_pwd_next_btn).setOnClickListener(this);
		accountEdit = (EditTextView) findViewById(R.id.forget_pwd_acount_edit);
		noPhoneLayout = (LinearLayout) findViewById(R.id.forget_no_phone_layout);
		// Hidden until showCustomerService reveals it in place of the next button.
		noPhoneLayout.setVisibility(View.GONE);
		resultText = (TextView) findViewById(R.id.result_binding);
		customerServiceText = (TextView) findViewById(R.id.forget_customer_service);
		qqText = (TextView) findViewById(R.id.forget_qq);
		telephoneText = (TextView) findViewById(R.id.forget_telephone);
		emailText = (TextView) findViewById(R.id.tv_service_email);
	}

	private void openSecurityQuestion(
			ArrayList<ForgetBean.TypesBean.SecurityBean> infos) {
		Intent intent = new Intent(ForgetPwdSoleAcountActivity.this,
				ForgetPwdSecurityActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("infolist", infos);
		intent.putExtras(bundle);
		intent.putExtra("acountStr", accountName);
		startActivity(intent);
	}

	private void openPhoneVerify(ArrayList<ForgetBean.TypesBean.PhoneBean> phone) {
		Intent intent = new Intent(ForgetPwdSoleAcountActivity.this,
				ForgetPwdActivity.class);
		// Only the first phone entry is used, sent under the key phoneStr; the caller passes this
		// method a non-empty list.
		intent.putExtra("phoneStr", phone.get(0).getMobilePhone());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
			finish();
			break;
		case R.id.forget_pwd_next_btn:
			String accountStr = accountEdit.getText().toString().trim();
			// The text is trimmed first, so a name made only of spaces is rejected here and never
			// sent.
			if (TextUtils.isEmpty(accountStr)) {
				Toast.makeText(getApplicationContext(), "搜了网账号不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				queryAccount();
			}
			break;
		}
	}

	private void showCustomerService(List<ForgetBean.TypesBean.KefuBean> list) {
		// Replaces the next button with the contact panel, so the user can start no further lookup
		// from this screen.
		findViewById(R.id.forget_pwd_next_btn).setVisibility(View.GONE);
		noPhoneLayout.setVisibility(View.VISIBLE);
		// Only the first contact entry is shown. The name, email and QQ rows appear only when that
		// field has text, while the telephone row is always filled and falls back to a placeholder
		// label when the number is empty.
		if (StringUtils.isNotEmpty(list.get(0).getName())) {
			customerServiceText.setVisibility(View.VISIBLE);
			customerServiceText
					.setText(StringUtils.isNotEmpty(list.get(0).getName()) ? "专属客服: "
							+ list.get(0).getName() : "专属客服: 暂无");
		}
		if (!TextUtils.isEmpty(list.get(0).getEmail())) {
			emailText.setVisibility(View.VISIBLE);
			emailText.setText("邮箱：" + list.get(0).getEmail());
		}
		if (StringUtils.isNotEmpty(list.get(0).getQQ())) {
			qqText.setVisibility(View.VISIBLE);
			qqText.setText(StringUtils.isNotEmpty(list.get(0).getQQ()) ? "Q  Q ："
					+ list.get(0).getQQ() : "Q  Q ：暂无");
		}
		telephoneText
				.setText(StringUtils.isNotEmpty(list.get(0).getTel()) ? "电  话 : "
						+ list.get(0).getTel() : "电  话 : 暂无");
	}

	private void queryAccount() {
		loadingDialog.show();
		try {
			accountName = URLEncoder.encode(accountEdit.getText().toString()
					.trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String finalStr = ApiUrls.forgotPwdUrl
				+ "&Method=ForgotPwd&noAnswer=1&AccountName=" + accountName;

		// Cleared before each request so that a second lookup does not add to the results of the
		// first.
		securityList.clear();
		phoneList.clear();
		kefuList.clear();

		HttpManager.getInstance().get(finalStr, new ResponseCallback() {
			public void handleResponse(ForgetBean bean) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				// A success flag is not enough on its own: the reply must also list at least one
				// account, otherwise the not-found toast is shown.
				if (bean != null && bean.isIsSuccess()
						&& bean.getTypes() != null
						&& bean.getTypes().getAccount() != null
						&& bean.getTypes().getAccount().size() > 0) {

					securityList.addAll(bean.getTypes().getSecurity());
					phoneList.addAll(bean.getTypes().getPhone());
					kefuList.addAll(bean.getTypes().getKefu());
					// For example, a reply with no questions but two phone entries goes to
					// openPhoneVerify, which uses the first phone.
					if (securityList.size() > 0) {
						openSecurityQuestion(securityList);
					} else if (phoneList.size() > 0) {
						openPhoneVerify(phoneList);
					} else if (kefuList.size() > 0) {
						showCustomerService(bean.getTypes().getKefu());
					} else {
						Intent intent = new Intent(
								ForgetPwdSoleAcountActivity.this,
								RetrieveEmptyAccountActivity.class);
						startActivity(intent);
					}
				} else {
					Toast.makeText(ForgetPwdSoleAcountActivity.this, "账户不存在",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError() {
				// Dismissed on failure too, so a network error does not leave the dialog on
				// screen.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(ForgetPwdSoleAcountActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Object o) {
				handleResponse((ForgetBean) o);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_soleacount_layout);
		initView();
	}
}
