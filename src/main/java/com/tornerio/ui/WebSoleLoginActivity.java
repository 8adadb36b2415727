/*
 * Confirms a QR-code web login. The scanned URL comes in the "Scan_result" extra, and pressing
 * login sends the signed-in account id and an encrypted code back to that URL. When the response
 * state is 1, it opens the activity named by the "from_where" extra and closes. Both cancel
 * buttons just close the screen.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.ScanLoginBean;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.EncryptUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

import java.util.HashMap;

public class WebSoleLoginActivity extends CommonBaseActivity implements View.OnClickListener {
	private TextView loginText;
	private TextView cancelText;
	private TextView loginCancelText;
	/**
	 * The full scanned URL, whose second &-separated segment holds the value that gets encrypted.
	 */
	private String scanResult;
	private String fromWhere;

	private void bindListeners() {
		loginText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		loginCancelText.setOnClickListener(this);
	}

	private void initViews() {
		loginText = (TextView) findViewById(R.id.tv_login);
		cancelText = (TextView) findViewById(R.id.tv_cancel);
		loginCancelText = (TextView) findViewById(R.id.tv_login_cancel);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				finish();
				break;
			case R.id.tv_login:
				String[] arr=scanResult.split("\\&");

				// The account and token go only to this app's own server, never to a scanned host.
				if(arr.length>1 && ApiUrls.isServerUrl(scanResult)) {
					// Drops the first two characters of the second segment before encrypting. E.g.
					// for "...?a=1&k=XYZ", arr[1] is "k=XYZ", so the encrypted text is
					// "XYZ@SoleQRLogin@" followed by the account id.
					String c = EncryptUtils.encrypt(arr[1].substring(2)+"@SoleQRLogin@"+UserSession.getInstance().accountId);
					// The i and c values are sent twice, once in the query string and again as
					// form fields.
					String url = scanResult+"&i="+UserSession.getInstance().accountId+"&c="+c;
					Logger.debug("devlog","ScanLogin Url = "+scanResult);
					HashMap<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("i", UserSession.getInstance().accountId);
					paramsMap.put("c", c);
					HttpManager.getInstance().postForm(url, paramsMap, this,new ResponseCallback() {

						public void onResponse(ScanLoginBean bean) {
							if (bean.getState()==1){
								Toast.makeText(WebSoleLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								// fromWhere is a class name. With FLAG_ACTIVITY_CLEAR_TOP, if that
								// activity is already in the task, the activities above it are
								// cleared so it comes back to the top.
								intent.setClassName(WebSoleLoginActivity.this,fromWhere);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}else{
								Toast.makeText(WebSoleLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onError() {

						}

						@Override
						public void onSuccess(Object o) {
							onResponse((ScanLoginBean) o);
						}
					});
				}
				// If the check above fails, nothing is sent and the screen stays open with no
				// message.
				break;
			case R.id.tv_login_cancel:
				finish();
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_sole_login);
		scanResult = getIntent().getStringExtra("Scan_result");
		fromWhere = getIntent().getStringExtra("from_where");
		// The views must be found before bindListeners sets this activity as their click handler.
		initViews();
		bindListeners();
	}

}
