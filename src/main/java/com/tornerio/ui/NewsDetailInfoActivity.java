/*
 * Shows one news item in a WebView, loading either the URL passed in the intent with the user's
 * customer id appended or newsDetailUrl followed by an item id. The page calls back through a
 * JavaScript bridge named "jsObject" to open an image pager or a person's profile. Those calls are
 * dropped unless pageTrusted is set, and pageTrusted is recomputed before the first load and again
 * whenever a page starts. Network images stay blocked until a page finishes, and the loading
 * dialog is dismissed at that same point.
 */
package com.tornerio.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.Logger;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NewsDetailInfoActivity extends CommonBaseActivity implements
		View.OnClickListener {
	private ImageView backButton;
	private WebView webView;
	private WebSettings webSettings;
	private LoadingDialog3 loadingDialog;
	private String url= "";
	/**
	 * Volatile because onCreate and onPageStarted write it on the UI thread, while the WebView
	 * calls bridge methods on a separate background thread.
	 */
	private volatile boolean pageTrusted = false;

	/**
	 * True only when the URL's host equals the host of ApiUrls.newsDetailUrl, ignoring case; path
	 * and query are not compared, and a null URL or one without a host gives false.
	 */
	private boolean isTrustedUrl(String pageUrl) {
		String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
		String trustedHost = Uri.parse(ApiUrls.newsDetailUrl).getHost();
		return host != null && host.equalsIgnoreCase(trustedHost);
	}

	// 调用方法处理单击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
				this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_activity);

		MChatApplication.addActivity(this);
		String URLStr = getIntent().getStringExtra("TongZhiUrl");
		// A null or empty extra falls back to the fixed detail URL plus the id extra.
		if("".equals(URLStr)||URLStr==null)
		{
			url= ApiUrls.newsDetailUrl + getIntent().getStringExtra("TongZhiID");
		}
		else
		{
			// The appended parameter starts with "&", so the passed URL is expected to carry a
			// query string already.
			url = URLStr +"&UserCustomerId="+ UserSession.getInstance().userCustomerId;
		}
		Logger.error("yyc", "newInfoUrl=======" + url);
		// The first page is judged before it loads; later pages are judged in onPageStarted.
		pageTrusted = isTrustedUrl(url);

		webView = (WebView) this.findViewById(R.id.webview);
		webView.addJavascriptInterface(new JsBridge(),"jsObject");
		
		webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 把图片加载放在最后来加载渲染
		webSettings.setBlockNetworkImage(true);
		webView.loadUrl(url);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webSettings.setBlockNetworkImage(false);
				// loadingDialog is created at the end of onCreate; this callback runs on the UI
				// thread only after onCreate has returned.
				loadingDialog.dismiss();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logger.debug("testTimeout", "onPageStarted...........");
				// Every navigation is checked again, so a page that moves to another host loses
				// use of the bridge until it comes back.
				pageTrusted = isTrustedUrl(url);
				super.onPageStarted(view, url, favicon);
			}

		});

		((TextView) findViewById(R.id.back_name)).setText(getResources()
				.getString(R.string.SingleNews));

		backButton = (ImageView) findViewById(R.id.imageView_back);

		backButton.setOnClickListener(this);

		loadingDialog = new LoadingDialog3(this);
		loadingDialog.show();

	}

	@Override
	public void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		MChatApplication.removeActivity(this);
		super.onDestroy();

	}
	
	//js 通信接口
	public class JsBridge {
		@JavascriptInterface
        public void getMessage(String str,int num,String customerArr) {
			if (!pageTrusted) {
				return;
			}
			
			if(str!=null&&str.length()>0)
			{
				String[] strArr = str.split(",");
	            ArrayList<String> imgsList = new ArrayList<String>();

	            int size = strArr.length;
	            for (int i = 0; i < size; i++) {
	                imgsList.add(strArr[i]);
	            }
	            Intent intent = new Intent(NewsDetailInfoActivity.this, ImagePagerActivity.class);
	            intent.putExtra("imageList", imgsList);
	            intent.putExtra("imagePosition", num-1);

	            NewsDetailInfoActivity.this.startActivity(intent);
			}
			else
			{
				if(customerArr!=null)
				{
					// An empty array, or an object missing any of the keys read below, throws
					// JSONException, so no screen is opened.
					try {
						JSONArray JRoot = new JSONArray(customerArr);
						JSONObject jsonObj = (JSONObject)JRoot.get(0);
						Intent intent = new Intent();
						// Only a logged-in user gets the profile screen; anyone else is sent to
						// the login screen with no extras.
						if(MChatApplication.getInstance().isLogin){
					    	intent.setClass(NewsDetailInfoActivity.this,PersonanInformationActivity.class);
					    		intent.putExtra("BgImgUrl", jsonObj.getString("BgImgUrl"));	//背景图
						    	intent.putExtra("HeadImg",jsonObj.getString("HeadImg"));//头像
						    	intent.putExtra("UserCustomerId",jsonObj.getString("UserCustomerId"));//用户id
						    	intent.putExtra("AccountID", jsonObj.getString("AccountID"));//客户id
						    	intent.putExtra("AccountName", jsonObj.getString("AccountName"));//客户name
						    	intent.putExtra("Company", jsonObj.getString("Company"));//公司
						    	intent.putExtra("CompanyLogoUrl", jsonObj.getString("CompanyLogoUrl"));//公司logo
						    	intent.putExtra("ProductCount", jsonObj.getString("ProductCount"));  	//产品数量
						    	intent.putExtra("CaiGouCount", jsonObj.getString("CaiGouCount"));  		//采购数量
						    	intent.putExtra("JobCount",jsonObj.getString("JobCount"));	    		//招聘数量
						    	intent.putExtra("ZiZhiCount", jsonObj.getString("ZiZhiCount"));    		//资质数量
						    	intent.putExtra("othersName", jsonObj.getString("niName"));
						    	intent.putExtra("othersId",jsonObj.getString("UserCustomerName"));
						    	intent.putExtra("IsGuanZhued", "0");
					    }
					    else{
					    	intent.setClass(NewsDetailInfoActivity.this, LoginNewActivity.class);
					    }
						NewsDetailInfoActivity.this.startActivity(intent);
					} catch (JSONException e) {
					
						e.printStackTrace();
					}
					
				}
				
			}
        }
	}
}
