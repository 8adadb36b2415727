/*
 * Edits up to three product keywords. It prefills three fields from the product_keyword1 to
 * product_keyword3 extras and, on confirm, returns the three field texts under the same keys with
 * RESULT_OK. Back closes the screen without setting a result.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tornerio.utils.AppUtils;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

public class ProductKeywordActivity extends CommonBaseActivity implements View.OnClickListener{
	/** 标题 */
    private TextView titleView;
    /** 提交按钮 */
    private TextView confirmView;
    /** 关键字1 */
    private EditText keywordEdit1;
    /** 关键字2 */
    private EditText keywordEdit2;
    /** 关键字3 */
    private EditText keywordEdit3;
    /** 关键字1 */
    private String keyword1;
    /** 关键字2 */
    private String keyword2;
    /** 关键字3 */
    private String keyword3;
	
    	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_key);
		initViews();
		
	}
	private void initViews() {
		titleView = (TextView) this.findViewById(R.id.title_mid_tv);
		confirmView = (TextView) this.findViewById(R.id.title_right_tv);
		titleView.setText("产品关键字");
		confirmView.setText("确定");
		confirmView.setOnClickListener(this);
		this.findViewById(R.id.title_left_iv).setOnClickListener(this);
		// Missing or empty extras leave the field blank. Only the first field moves its cursor to
		// the end of the prefilled text.
		keyword1 = getIntent().getStringExtra("product_keyword1");
		keyword2 = getIntent().getStringExtra("product_keyword2");
		keyword3 = getIntent().getStringExtra("product_keyword3");
		keywordEdit1 = (EditText) this.findViewById(R.id.product_keyword1);
		keywordEdit2 = (EditText) this.findViewById(R.id.product_keyword2);
		keywordEdit3 = (EditText) this.findViewById(R.id.product_keyword3);
		
		if(!TextUtils.isEmpty(keyword1)){
			keywordEdit1.setText(keyword1);
			keywordEdit1.setSelection(keyword1.length());
		}
		if(!TextUtils.isEmpty(keyword2)){
			keywordEdit2.setText(keyword2);
		}
		if(!TextUtils.isEmpty(keyword3)){
			keywordEdit3.setText(keyword3);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Hides the keyboard before finishing, and sets no result, so the caller keeps its old
		// keywords.
		case R.id.title_left_iv:
			AppUtils.hideKeyboard(this, keywordEdit1);
			this.finish();
			break;
		case R.id.title_right_tv:
			Intent intent = new Intent();
			// All three texts are returned even when empty, so the caller gets empty strings for
			// cleared fields rather than missing extras.
			intent.putExtra("product_keyword1", keywordEdit1.getText().toString());
			intent.putExtra("product_keyword2", keywordEdit2.getText().toString());
			intent.putExtra("product_keyword3", keywordEdit3.getText().toString());
			ProductKeywordActivity.this.setResult(RESULT_OK, intent);
			AppUtils.hideKeyboard(this, keywordEdit1);
			this.finish();
			break;
		default:
			break;
		}
	}
}
