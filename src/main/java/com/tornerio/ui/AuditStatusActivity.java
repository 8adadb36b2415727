/*
 * Shows the state of a real-name verification request: approved, pending, or refused with the
 * reason and a tappable prompt that opens the verification form again. The status is read from the
 * application object on each resume, not from the launching intent.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornerio.utils.AppUtils;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;

public class AuditStatusActivity extends CommonBaseActivity implements View.OnClickListener{
	
	/**
	 * Starts as the intent's "type" extra, used only as a gate; onResume then overwrites it with
	 * the application-wide status.
	 */
	private String type;
	private ImageView statusIcon;
	private TextView statusText;
	private TextView detailText;
	private ImageView backButton;
	private TextView titleText;
	
	private void initViews(){
		type = getIntent().getStringExtra("type");
		titleText = (TextView)findViewById(R.id.back_name);
		titleText.setText("实名认证");
		backButton = (ImageView)findViewById(R.id.imageView_back);
		backButton.setOnClickListener(this);
		statusIcon = (ImageView)findViewById(R.id.top_quditimg);
		statusText = (TextView)findViewById(R.id.txt_quditstatus);
		detailText = (TextView)findViewById(R.id.txt_quditdetial);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	@Override
   	protected void onCreate(Bundle savedInstanceState) {
   	    super.onCreate(savedInstanceState);
   	    setContentView(R.layout.auditstatus_layout);
   	    initViews();
   	}

	@Override
	protected void onResume() {
		super.onResume();
		// A missing or empty extra leaves the layout's default content; after the first resume the
		// test sees the stored application status instead.
		if(type == null || type.equals("")){
			return;
		}
		type = MChatApplication.getInstance().isSendApplication;
		// "1" is approved and "0" is pending; any other value leaves the views unchanged.
		if(type.equals("1")){
			statusIcon.setImageResource(R.drawable.icon_autook);
			statusText.setText(R.string.type_result_yes);
			detailText.setText(R.string.type_result_yes_detail);
		}else if(type.equals("2")){
			statusIcon.setImageResource(R.drawable.icon_autono);
			String str1 = "很抱歉，由于 ";
			String cause = "\u201c" + MChatApplication.getInstance().isRefuseStr + "\u201d";
			String str2 = " 您的认证未能通过审核，";
			// The closing phrase is colored through Html.fromHtml, and the whole detail text
			// becomes the link to PersonAuthenticationActivity, which gets the user's mobile
			// number.
			String forcus = "<font color=\"#50CEBC\">请重新填写认证信息</font>";
			String finalStr = str1+cause+str2+forcus;
			statusText.setText(R.string.type_result_no);
			detailText.setText(Html.fromHtml(finalStr));
			detailText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AuditStatusActivity.this,PersonAuthenticationActivity.class);
					intent.putExtra("phone", UserSession.getInstance().mobilePhone);
					AppUtils.launchActivity(AuditStatusActivity.this, intent);
				}
			});
		}else if(type.equals("0")){
			statusIcon.setImageResource(R.drawable.icon_autoing);
			statusText.setText(R.string.type_result_ing);
			detailText.setText(R.string.type_result_ing_detial);
		} 
	}

	
	
}
