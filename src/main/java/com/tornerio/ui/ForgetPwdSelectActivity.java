/*
 * Lets the user choose between resetting the password by phone or by account name, and forwards
 * the mobile number it received only to the phone route.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

public class ForgetPwdSelectActivity extends CommonBaseActivity implements
		View.OnClickListener {
	private TextView titleText, phoneButton, soleAccountButton;
	private ImageView backImage;
	private String phoneNumber;

	private void initView() {
		// Read once here and passed on unchanged under the same key to ForgetPwdActivity.
		phoneNumber = getIntent().getStringExtra("mobilePhone");

		titleText = (TextView) findViewById(R.id.back_name);
		titleText.setText("选择哪种方式找回密码");
		backImage = (ImageView) findViewById(R.id.imageView_back);
		backImage.setOnClickListener(this);
		phoneButton = (TextView) findViewById(R.id.forget_enter_phone);
		phoneButton.setOnClickListener(this);
		soleAccountButton = (TextView) findViewById(R.id.forget_enter_soleacount);
		soleAccountButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
			finish();
			break;
		case R.id.forget_enter_phone:
			Intent intent = new Intent(ForgetPwdSelectActivity.this,
					ForgetPwdActivity.class);
			intent.putExtra("mobilePhone", phoneNumber);
			// CLEAR_TOP brings an existing instance of the target in this task to the front and
			// removes the activities above it, instead of stacking a second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.forget_enter_soleacount:
			Intent soleAccountIntent = new Intent(
					ForgetPwdSelectActivity.this,
					ForgetPwdSoleAcountActivity.class);
			// The account route starts without extras because the user types the account name on
			// that screen.
			soleAccountIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(soleAccountIntent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwd_layout);
		initView();
	}
}
