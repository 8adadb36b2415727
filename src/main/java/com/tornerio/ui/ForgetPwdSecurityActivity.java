/*
 * Lets a user answer one of the account's security questions to continue a password reset. The
 * question list and the already URL-encoded account name arrive as intent extras from
 * ForgetPwdSoleAcountActivity. selectedIndex decides both which question is shown and which
 * problemId is sent. Submitting sends a GET with the encoded answer. A reply whose Message is "1"
 * opens ForgetPwdEditNewActivity with the chosen question, the account name and the plain answer.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.ForgetBean;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.EditTextView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

public class ForgetPwdSecurityActivity extends CommonBaseActivity implements
		View.OnClickListener {

	private TextView titleText, problemText, nextButton, enterButton;
	private ImageView backImage;
	private EditTextView answerEdit;
	private ArrayList<ForgetBean.TypesBean.SecurityBean> securityList;
	private String accountName, problem;
	private int selectedIndex = 0;

	private void initView() {
		// The list must hold at least one entry because the first question is read right away;
		// ForgetPwdSoleAcountActivity only starts this screen when its list is non-empty.
		securityList = (ArrayList<ForgetBean.TypesBean.SecurityBean>) getIntent().getSerializableExtra("infolist");
		// The sender already URL-encoded this name, so it is appended to the query below without
		// encoding it again.
		accountName = getIntent().getStringExtra("acountStr");

		titleText = (TextView) findViewById(R.id.back_name);
		titleText.setText("使用密保问题找回密码");
		backImage = (ImageView) findViewById(R.id.imageView_back);
		backImage.setOnClickListener(this);
		answerEdit = (EditTextView) findViewById(R.id.forget_security_edit);
		problemText = (TextView) findViewById(R.id.forget_mibao_txt);
		problem = securityList.get(selectedIndex).getProblem();
		problemText.setText(problem);
		nextButton = (TextView) findViewById(R.id.next_enter_btn);
		nextButton.setOnClickListener(this);
		enterButton = (TextView) findViewById(R.id.enter_btn);
		enterButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
			finish();
			break;
		case R.id.next_enter_btn:
			Random rand = new Random();
			// nextInt(size) yields 0 to size-1, so with three questions the index is 0, 1 or 2 and
			// may repeat the current one; the same index later picks the problemId sent on submit.
			selectedIndex = rand.nextInt(securityList.size());
			problemText.setText(securityList.get(selectedIndex).getProblem());
			break;
		case R.id.enter_btn:
			String answerStr = answerEdit.getText().toString().trim();
			if (TextUtils.isEmpty(answerStr)) {
				Toast.makeText(this, "密保答案不能为空", Toast.LENGTH_SHORT).show();
			} else if (securityList.size() != 0) {
				try {
					// Only the copy placed in the URL is encoded; the answer handed to the next
					// screen is read again from the field in plain form.
					answerStr = URLEncoder.encode(answerStr, "Utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String finalStr = ApiUrls.securityAnswerUrl
						+ "&Method=GetSecurityAnswer&AccountName=" + accountName
						+ "&answer=" + answerStr + "&problemId="
						+ securityList.get(selectedIndex).getProblemId();
				HttpManager.getInstance().get(finalStr, new ResponseCallback() {

					public void handleResponse(CommonResponse response) {
						if (response != null && response.IsSuccess) {
							// Message "1" means the answer matched; any other message, and a
							// failed or absent response, both show the same failure toast.
							if (response.Message.equals("1")) {
								ForgetBean.TypesBean.SecurityBean s = securityList
										.get(selectedIndex);
								Intent intent = new Intent(
										ForgetPwdSecurityActivity.this,
										ForgetPwdEditNewActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("sbean", s);
								intent.putExtras(bundle);
								intent.putExtra("acounts", accountName);
								// Read again from the field rather than reusing answerStr, so the
								// next screen gets the trimmed text without URL encoding.
								intent.putExtra("answer", answerEdit.getText()
										.toString().trim());
								startActivity(intent);
							} else {
								Toast.makeText(ForgetPwdSecurityActivity.this,
										"密保验证失败", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(ForgetPwdSecurityActivity.this,
									"密保验证失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError() {

					}

					@Override
					public void onSuccess(Object o) {
						handleResponse((CommonResponse) o);
					}
				});
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_bobinding_layout);
		initView();
	}
}
