/*
 * Shows a shop owner's dashboard. Each resume posts the user's id, key and industry id to the
 * shop-info endpoint, then fills the sales figures, product count, logo and name from the
 * WShopResponse. The response stays in shopResponse, where the shop-management launcher and the
 * share dialog read its manager entry; until a load succeeds, the first reloads and the second
 * shares blank links. Manager fields are also copied into the UserSession singleton. A broadcast
 * receiver raises the shown product count locally, and the shop-management result updates the name
 * and logo without a reload.
 */
package com.tornerio.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.tornerio.bean.response.WShopResponse;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.ui.OrderManagementActivity;
import com.tornerio.ui.ProductCategoryActivity;
import com.tornerio.ui.ProductManagerActivity;
import com.tornerio.ui.ShopManagementActivity;
import com.tornerio.ui.ShowNetPagesActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;

public class WshopingManageFragment extends Fragment implements View.OnClickListener{

	/**
	 * Request code for ShopManagementActivity; onActivityResult acts only on results that carry
	 * it.
	 */
	private static final int REQUEST_INFO = 131;

	private RelativeLayout addProductLayout;
	private LinearLayout productManageLayout,orderManageLayout,shopManageLayout,shopPreviewLayout;

	private TextView totalMoneyView,todayCustomerView,sevenOrderView,sevenSaleView,productNumView;
    private SoleImageView logoView;
    private TextView shopNameView;

	private ImageView rightImageView;    
	private LoadingDialog3 loadingDialog;

	private TextView titleView;

	private WShopResponse shopResponse;
	
	
	/**
	 * Local product count: each successful load overwrites it with the server value, and each
	 * refresh broadcast adds one in between. For example, a server value of 5 plus two broadcasts
	 * shows 7 until the next resume reloads it back to the server figure.
	 */
	private int productCount=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_wshoping_manage, container, false);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
        
		IntentFilter filter = new IntentFilter();
        filter.addAction("receiver_refresh_product_manage_data");
        
        // Registered on the host activity rather than on the fragment; onDestroy unregisters it
        // through the same activity.
        getActivity().registerReceiver(refreshReceiver, filter);

	}
	
	 private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();
	            // Only the refresh action is handled, and it bumps the counter instead of fetching
	            // shop info again.
	            if ("receiver_refresh_product_manage_data".equals(action.trim())) {
	            	
	            	productCount = productCount+1;

					if (productNumView != null) {
						productNumView.setText(String.valueOf(productCount));					
					}
	              
	            } 
	        }
	    };


	@Override
	public void onDestroy() {
		super.onDestroy();
		// getActivity() is null once the fragment is detached, so unregistering is skipped then.
		if (getActivity()!=null) {
			getActivity().unregisterReceiver(refreshReceiver);
		}		
	}


	@Override
	public void onResume() {
		super.onResume();
		// Every resume, including a return from any screen opened here, sends a fresh request.
		loadShopInfo();
	}


	//刷新数据
	private void loadShopInfo() {

		// The three parameters are concatenated onto shopInfoUrl, so they travel in the URL
		// itself.
		String url = ApiUrls.shopInfoUrl+"UserCustomerId="+UserSession.getInstance().userCustomerId+"&UserKey="+MChatApplication.getInstance().UserKey+"&BigIndustryId="+UserSession.getInstance().bigIndustryId;

		HttpManager.getInstance().postText(url, new ResponseCallback() {

			@Override
			public void onSuccess(Object result) {


				// The callback hands over an Object; the cast relies on postText producing a
				// WShopResponse.
				handleShopInfo((WShopResponse) result);

			}

			public void handleShopInfo(WShopResponse result) {

				// Stored before any check, so a null result replaces an earlier good one and the
				// shop-manage click then takes its reload branch.
				shopResponse = result;
				if (shopResponse != null && shopResponse.getTypes() != null) {

					// UI work is skipped once the activity is gone or finishing, since the reply
					// can arrive after the user has left.
					if (getActivity()!=null && !getActivity().isFinishing()) {
					

						WShopResponse.TypesEntity.StoreSumEntity storeSum = shopResponse.getTypes().getStoreSum();
						if (storeSum!=null) {
							totalMoneyView.setText(String.format("%s %s", AppUtils.formatTwoDecimals(storeSum.getTotalMoney()),getResources().getString(R.string.yuan)));				
							todayCustomerView.setText(String.valueOf(storeSum.getVisitCustomer()));				
							sevenOrderView.setText(String.valueOf(storeSum.getSevenOrder()));				
							sevenSaleView.setText(AppUtils.formatTwoDecimals(storeSum.getSevenSale()));				

							// Resets the local count to the server figure, dropping any increments
							// from earlier broadcasts.
							productCount = storeSum.getProductCount();
							productNumView.setText(String.valueOf(storeSum.getProductCount()));
						}

						if (shopResponse.getTypes().getManager()!=null) {

							// Manager fields are written to UserSession first and the views are
							// filled from those session copies; onActivityResult later reads
							// storeName from the session as well.
							UserSession.getInstance().storeLogo = shopResponse.getTypes().getManager().getStoreLogo();//logo
							UserSession.getInstance().storeUrl = shopResponse.getTypes().getManager().getStoreUrl();
							UserSession.getInstance().storeName = shopResponse.getTypes().getManager().getStoreName();
							UserSession.getInstance().companyDesc = shopResponse.getTypes().getManager().getCompanyDesc();
							
							// An empty logo or name leaves the previous image or text in place.
							if (!TextUtils.isEmpty(UserSession.getInstance().storeLogo)){
								logoView.setImageUrl(UserSession.getInstance().storeLogo);
							}

							if (!TextUtils.isEmpty(UserSession.getInstance().storeName)){
								shopNameView.setText(UserSession.getInstance().storeName);
							}

						}
					}
				} 
				// Reached on every success path, including a null response.
				loadingDialog.dismiss();
			}

			@Override
			public void onError() {		
				// On error only the dialog is dismissed, so shopResponse and the shown figures
				// keep their earlier values.
				if (getActivity()!=null && !getActivity().isFinishing()) {
					loadingDialog.dismiss();
				}

			}
		});

	}


	private void initViews(View view) {

		// The title text and right icon sit in the activity's title bar, so they are looked up on
		// the activity; the fragment sets that bar's title, its share icon and its click handler.
		titleView = (TextView) getActivity().findViewById(R.id.title_mid_tv);

		totalMoneyView = (TextView) view.findViewById(R.id.tv_total_money);
		todayCustomerView= (TextView) view.findViewById(R.id.tv_today_customer);
		sevenOrderView= (TextView) view.findViewById(R.id.tv_seven_order);
		sevenSaleView= (TextView) view.findViewById(R.id.tv_seven_sale);
		productNumView = (TextView) view.findViewById(R.id.tv_product_num);
		addProductLayout = (RelativeLayout) view.findViewById(R.id.rl_add_product);
		productManageLayout = (LinearLayout) view.findViewById(R.id.ll_product_manage);
		orderManageLayout = (LinearLayout) view.findViewById(R.id.ll_order_manage);
		shopManageLayout = (LinearLayout) view.findViewById(R.id.ll_shop_manage);
		shopPreviewLayout = (LinearLayout) view.findViewById(R.id.ll_shop_preview);


		rightImageView = (ImageView) getActivity().findViewById(R.id.title_right_iv);

		logoView = (SoleImageView) view.findViewById(R.id.iv_wshop_logo);
		shopNameView = (TextView) view.findViewById(R.id.tv_wshop_name);
		
		titleView.setText(R.string.my_wshop);
		rightImageView.setImageResource(R.drawable.wshop_share);
		rightImageView.setVisibility(View.VISIBLE);
		rightImageView.setOnClickListener(this);
		
		addProductLayout.setOnClickListener(this);
		productManageLayout.setOnClickListener(this);
		orderManageLayout.setOnClickListener(this);
		shopManageLayout.setOnClickListener(this);
		shopPreviewLayout.setOnClickListener(this);

		// Created once per view; the load callbacks dismiss it.
		loadingDialog = new LoadingDialog3(getActivity());

	}

	@Override
	public void onClick(View v) {
		// One listener serves the five entry layouts and the title-bar share icon, dispatching on
		// view id.
		switch (v.getId()) {
		case R.id.rl_add_product:
			startActivity(new Intent(getActivity(), ProductCategoryActivity.class));
			break;
		case R.id.ll_product_manage:
			Intent intent = new Intent();
			intent.setClass(getActivity(), ProductManagerActivity.class);
			startActivity(intent);
			
			break;
		case R.id.ll_order_manage:
			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), OrderManagementActivity.class);
			startActivity(intent1);
			break;
		case R.id.ll_shop_manage:
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(),ShopManagementActivity.class);
			// Launches only after shop info has loaded with a manager entry; otherwise it shows a
			// wait toast and starts another load, and the user has to tap again once it arrives.
			if (shopResponse!=null && shopResponse.getTypes()!=null && shopResponse.getTypes().getManager()!=null) {

				intent2.putExtra("storeName", shopResponse.getTypes().getManager().getStoreName());
				intent2.putExtra("storeIcon", shopResponse.getTypes().getManager().getStoreLogo());
				intent2.putExtra("storeCompanyDesc", shopResponse.getTypes().getManager().getCompanyDesc());
				intent2.putExtra("storeUrl", shopResponse.getTypes().getManager().getStoreUrl());
				intent2.putExtra("storePrevUrl", shopResponse.getTypes().getManager().getStorePrevUrl());
				// templateID is turned into a string by concatenating it with an empty string.
				intent2.putExtra("templateID", ""+shopResponse.getTypes().getManager().getTemplateID());
				intent2.putExtra("authInfo", shopResponse.getTypes().getManager().getAuthInfo());
				// Started for a result so onActivityResult can apply name and logo changes made
				// there.
				startActivityForResult(intent2, REQUEST_INFO);
			}else{

				Toast.makeText(getActivity(), "网络加载中...请稍候", Toast.LENGTH_SHORT).show();

				loadShopInfo();
			}

			break;
		case R.id.ll_shop_preview:
			// 商铺预览

			Intent intentShop = new Intent(getActivity(),ShowNetPagesActivity.class);

			// The preview page needs only the customer id, appended to shopPreviewUrl.
			String url = ApiUrls.shopPreviewUrl+"UserCustomerId="+UserSession.getInstance().userCustomerId;

			intentShop.putExtra("url", url);
			intentShop.putExtra("title", "店铺预览");

			// Started through the activity, so no result from it comes back to this fragment.
			getActivity().startActivity(intentShop);

			break;
		case R.id.title_right_iv:
			// Opens the share dialog without silent mode and with no preselected platform.
			showShareDialog(false, null,false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only the shop-management request with result code 64 and a non-null data intent is
		// handled; any other result is ignored.
		if (requestCode == REQUEST_INFO && resultCode==64 && data !=null) {

			boolean isNameChange =  data.getBooleanExtra("isNameChange", false);
			
			if (isNameChange) {
				// The new name is read from UserSession, not from the intent; the flag only says
				// whether to refresh the label.
				shopNameView.setText(UserSession.getInstance().storeName);			
			}
			
			// The logo URL comes from the result intent and is applied only when non-empty.
			if (!TextUtils.isEmpty(data.getStringExtra("storeLogo"))) {
				logoView.setImageUrl(data.getStringExtra("storeLogo"));				
			}
		}

	}
	
	/**
	 * Builds the share content from the loaded shop. The title is the share text plus the store
	 * name; the title URL, text and link are the store URL, and the image is the logo. Before a
	 * successful load these stay empty and the title is the bare share text.
	 */
	private void showShareDialog(boolean silent,
			String platformToShare,boolean showPlatform) {
		OnekeyShare oks = new OnekeyShare();

		String shareContent = getString(R.string.wshop_share_text);
		String shareUrl = "";
		String logoUrl = "";
		if (shopResponse!=null && shopResponse.getTypes() != null && shopResponse.getTypes().getManager() != null) {

			shareContent = shareContent+shopResponse.getTypes().getManager().getStoreName()+" ";
			shareUrl = shopResponse.getTypes().getManager().getStoreUrl();
			
			logoUrl = shopResponse.getTypes().getManager().getStoreLogo();
		}

		oks.setAddress("");
		oks.setTitle(shareContent);
		oks.setTitleUrl(shareUrl);
		oks.setText(shareUrl);
		oks.setImageUrl(logoUrl);
		oks.setUrl(shareUrl);

		// QQ and Weibo targets are hidden when AppUtils reports that their apps are not installed.
		if (AppUtils.isQqNotInstalled(getActivity()))
			oks.addHiddenPlatform(QQ.NAME);

		if (AppUtils.isWeiboNotInstalled(getActivity()))
			oks.addHiddenPlatform(SinaWeibo.NAME);


		oks.setComment(getActivity().getString(R.string.share));
		oks.setSite(getActivity().getString(R.string.app_name));
		oks.setSiteUrl("http://www.shopsite.example");
		oks.setVenueName(getResources().getString(R.string.app_name));

		// Coordinates are added only for non-empty session strings; Float.parseFloat throws
		// NumberFormatException on text that is not a number.
		if(UserSession.getInstance().latitudeStr != null && UserSession.getInstance().latitudeStr.length() > 0){
			oks.setLatitude(Float.parseFloat(UserSession.getInstance().latitudeStr));
		}

		if(UserSession.getInstance().longitudeStr != null && UserSession.getInstance().longitudeStr.length() > 0){
			oks.setLongitude(Float.parseFloat(UserSession.getInstance().longitudeStr));
		}


		// 是否直接分享
		oks.setSilent(silent);
		// With null, the user picks the platform in the dialog.
		if (platformToShare != null) {
			oks.setPlatform(platformToShare);			
		}
		
		oks.setDialogMode();
		// 在自动授权时可以禁用SSO方式
		oks.disableSSOWhenAuthorize();

		oks.show(getActivity());

	}


}
