/*
 * Lets the user edit either the shop's name or its description on one screen and sends the change
 * to the server. The launching intent's "type" extra picks the mode: any non-empty value means
 * name mode, otherwise description mode, and "dateString" pre-fills the visible field. The
 * title-bar submit button runs onClick, which checks the visible field, shows a loading dialog and
 * sends a ModifyStore request. On success the new value goes back to the caller through setResult
 * and the screen closes. On failure or error the dialog is dismissed and a toast is shown.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.response.CommonPublicResponse;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.service.DataLoader;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UpdateShopActivity extends CommonBaseActivity implements View.OnClickListener{

	private ImageView backImage;
	private TextView titleText;
	private TextView rightText;

	private DataLoader serviceManager;
	private LoadingDialog3 loadingDialog;
	private EditText nameEdit;
	private EditText descEdit;

	private String type="";
	private String dateString="";
	/**
	 * One intent serves both modes, and only the extra for the submitted field is put into it
	 * before setResult.
	 */
	private Intent resultIntent=new Intent();

	private void initView() {
		loadingDialog= new LoadingDialog3(this);
		// Both extras are read before the views are set up because the mode branch below depends
		// on them, and either one may be null if the caller left it out.
		type=getIntent().getStringExtra("type");
		dateString=getIntent().getStringExtra("dateString");

		serviceManager = DataLoader.getInstance();
		backImage=(ImageView) findViewById(R.id.imageView_back);
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		titleText=(TextView) findViewById(R.id.back_name);
		nameEdit= (EditText) findViewById(R.id.update_shop_name_edit);
		descEdit= (EditText) findViewById(R.id.update_shop_decis_edit);

		rightText=(TextView) findViewById(R.id.title_right_tv);
		rightText.setText("提交");
		rightText.setVisibility(View.VISIBLE);
		rightText.setOnClickListener(this);
		
		// Only the field for the chosen mode is made visible, but both still exist, so onClick
		// reads both and checks and sends only the one for this mode.
		if(StringUtils.isNotEmpty(type)){
			titleText.setText("修改店铺名称");
			nameEdit.setVisibility(View.VISIBLE);
			nameEdit.setText(dateString);
			// Puts the cursor after the pre-filled text so typing appends to it, e.g. a
			// 6-character name leaves the cursor at index 6.
			if(dateString!=null)
				nameEdit.setSelection(nameEdit.getText().length());
			
			descEdit.setVisibility(View.GONE);
		}else{
			titleText.setText("修改店铺简介");
			nameEdit.setVisibility(View.GONE);
			descEdit.setVisibility(View.VISIBLE);
			descEdit.setText(dateString);
			if(dateString!=null)
				descEdit.setSelection(descEdit.getText().length());
			
		}

	}
	@Override
	public void onClick(View v) {
		String str=null,str1=null;
		switch (v.getId()) {
		case R.id.title_right_tv:
			try {
				// Both fields are trimmed and then URL-encoded in either mode, so "  My Shop "
				// becomes "My+Shop". Java always supports UTF-8, so the catch is not expected to
				// run.
				str= URLEncoder.encode(nameEdit.getText().toString().trim(), "UTF-8");
				str1= URLEncoder.encode(descEdit.getText().toString().trim(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if(StringUtils.isNotEmpty(type)){
				if(StringUtils.isEmpty(str)){
					Toast.makeText(UpdateShopActivity.this, "店铺名称不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				loadingDialog.show();
				//店铺名称
				String url = ApiUrls.hf+"UserCustomerId="+UserSession.getInstance().userCustomerId+"&UserKey="+MChatApplication.getInstance().UserKey+"&methodData=ModifyStore&storeName="+str;
				
				// The encoded name goes straight into the query string of a GET request, together
				// with the session's customer id and key.
				HttpManager.getInstance().get(url,new ResponseCallback(){
					@Override
					public void onSuccess(Object o) {
						// The callback's Object is cast to CommonPublicResponse and passed to
						// onResponse, a plain helper method of this anonymous callback.
						onResponse((CommonPublicResponse) o);
					}
					@Override
					public void onError() {
						if (loadingDialog!=null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						Toast.makeText(UpdateShopActivity.this, "网络请求超时", Toast.LENGTH_SHORT).show();
					}
					public void onResponse(CommonPublicResponse response) {
						if (loadingDialog!=null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						if (response!=null && response.IsSuccess) {
							Toast.makeText(UpdateShopActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
							// The caller gets the trimmed, unencoded name under "shopName" with
							// result code 7777, while the description path uses 6666, so the
							// caller can tell the two apart.
							resultIntent.putExtra("shopName",nameEdit.getText().toString().trim());
							setResult(7777, resultIntent);
							finish();
							
							
						} else {
							Toast.makeText(UpdateShopActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			
				//店铺介绍
			}else{
				// This checks the encoded description, while the request below sends the raw
				// trimmed text as a form field.
				if(StringUtils.isEmpty(str1)){
					Toast.makeText(UpdateShopActivity.this, "你还没有填写店铺介绍", Toast.LENGTH_SHORT).show();
					return;
				}
				loadingDialog.show();
				String url = ApiUrls.hf;
				Map<String, String> formFields = new HashMap<String, String>();
				formFields.put("methodData", "ModifyStore");
				formFields.put("storeDesc", descEdit.getText().toString().trim());
				formFields.put("UserCustomerId", UserSession.getInstance().userCustomerId);
				formFields.put("UserKey", MChatApplication.getInstance().UserKey);
				// The fields are POSTed as a form to the bare base URL instead of being added to
				// it, and this activity is passed to postForm.
				HttpManager.getInstance().postForm(url, formFields, this,new ResponseCallback(){
					@Override
					public void onSuccess(Object o) {
						onResponse((CommonPublicResponse) o);
					}
					@Override
					public void onError() {
						if (loadingDialog!=null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						Toast.makeText(UpdateShopActivity.this, "网络请求超时", Toast.LENGTH_SHORT).show();
					}
					public void onResponse(CommonPublicResponse response) {
						if (loadingDialog!=null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						if (response!=null && response.IsSuccess) {
							Toast.makeText(UpdateShopActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
							resultIntent.putExtra("shopDesice",descEdit.getText().toString().trim());
							setResult(6666, resultIntent);
							finish();
						} else {
							Toast.makeText(UpdateShopActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
				
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updateshop_layout);
		// initView looks up views by id, so the content view has to be set first.
		initView();  
	}

}
