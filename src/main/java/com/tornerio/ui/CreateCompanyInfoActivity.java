/*
 * Hosts a WebView for company pages and picks one of three URLs at start. It uses the
 * "joinCompanyUrl" extra when that is present and the session's isJoinCompany is not empty.
 * Otherwise it uses the colleague-circle management page with the account id when the
 * "TongShiQuan" extra equals "tongshiquan", or else the company info page with the user id. A
 * loading dialog and blocked network images cover the load until onPageFinished.
 */
package com.tornerio.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.Logger;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

/**
 * 认证企业信息
 */
public class CreateCompanyInfoActivity extends CommonBaseActivity implements View.OnClickListener {

	private ImageView backImage;
	private TextView titleText;
    /**
     * The "" is overwritten in onCreate by the intent extra, which may be null, hence the null
     * checks on it.
     */
    private String  joinUrl="";
	private LoadingDialog3 loadingDialog;
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
		    
		    // only the colleague-circle page is closed by the back icon
		    if ((joinUrl!=null && UserSession.getInstance().isJoinCompany.length()>0) 
		        ||   getIntent().getStringExtra("TongShiQuan") == null || !"tongshiquan".equals(getIntent().getStringExtra("TongShiQuan"))){
		        // The test mirrors the branch choice in onCreate, so on the join page and the
		        // company info page the icon does nothing.
		        break;
		    }
		        
            finish();
            break;
        default:
        	break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_company_info);
		backImage = (ImageView) findViewById(R.id.imageView_back);
		backImage.setOnClickListener(this);
		joinUrl = getIntent().getStringExtra("joinCompanyUrl");
		
		loadingDialog=new LoadingDialog3(this);
		loadingDialog.show();
		WebView mWebView = (WebView) findViewById(R.id.webview);
		final WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		// Network images stay blocked until onPageFinished lifts the block, so the page text lays
		// out first.
		settings.setBlockNetworkImage(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		titleText = (TextView) findViewById(R.id.back_name);
		titleText.setText(getResources().getString(R.string.improvement_enterprise_information));
		Logger.info("company", "joinCompanyUrl==" + joinUrl);
        
		if (joinUrl!=null && UserSession.getInstance().isJoinCompany.length()>0){
	        
		    mWebView.loadUrl(joinUrl);
            // Replaces the default title set just above.
            titleText.setText("管理员审核");
            Logger.info("company", "管理员审核=URL==" + joinUrl);

		} else if (getIntent().getStringExtra("TongShiQuan") != null && "tongshiquan".equals(getIntent().getStringExtra("TongShiQuan"))) {
			Logger.error("company", "同事圈管理===" + ApiUrls.colleagueCircleManageUrl + UserSession.getInstance().accountId);
			mWebView.loadUrl(ApiUrls.colleagueCircleManageUrl + UserSession.getInstance().accountId);
		} else {
			mWebView.loadUrl(ApiUrls.companyInfoUrl + UserSession.getInstance().userCustomerId);
		}

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs each time a page finishes, so the dialog and the image block both end with
				// the first completed load.
				loadingDialog.dismiss();
				settings.setBlockNetworkImage(false);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Back finishes the screen even if the WebView could go back, and returning true marks
		// every key event as handled here.
		return true;
	}
}
