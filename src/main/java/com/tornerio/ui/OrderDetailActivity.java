/*
 * Shows one order's details to the seller and drives its next step: closing an unpaid order,
 * confirming shipment with a logistics company and tracking number, accepting or rejecting a
 * return, completing a return, and deleting the order. onCreate posts message 80000 to
 * assistantHandler, which loads the detail. bindOrderInfo fills the screen from the response, and
 * message 50001 then loads the logistics companies the shipping dialog needs. The integer
 * statusCode is set while binding and rewritten after each successful action; it decides which
 * buttons show and what each click does. Dialogs and the Alipay and WeChat payment flows report
 * back through the same handler, which builds request URLs and passes them to requestOrderAction
 * with an action number that picks the screen update on success.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.payment.alipay.PayResult;
import com.tornerio.adapter.OrderDetailAdapter;
import com.tornerio.bean.LogisticsCompany;
import com.tornerio.bean.OrderDetailResponse;
import com.tornerio.bean.response.CommonPublicResponse;
import com.tornerio.bean.response.LogisticsResponse;
import com.tornerio.dialog.ConfirmDialog;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.dialog.OrderActionDialog;
import com.tornerio.dialog.OrderProcessDialog;
import com.tornerio.service.DataLoader;
import com.tornerio.ui.fragment.CompleteFragment;
import com.tornerio.ui.fragment.EndingFragment;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.NoScrollListView;
import com.tornerio.view.SoleImageView;
import com.tornerio.view.TimerTextView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * @title 订单详情界面
 */
public class OrderDetailActivity extends CommonBaseActivity implements android.view.View.OnClickListener ,CustomDialog.OnDialogButtonListener{

	/**
	 * Activity reference reused for toasts, dialogs, the clipboard service and intents.
	 */
	private Context context = this;

	private MChatApplication app;

	/**
	 * Created in onCreate without an app id; the app is registered in handler case 2000 just
	 * before a payment request is sent.
	 */
	private IWXAPI wxApi; 


	/**
	 * Shown while the detail loads in case 80000 and when pay mode 2 returns in onActivityResult.
	 * It is dismissed by the detail callbacks and by handler cases 2000, 2001 and 11001. It must
	 * exist before message 80000 is handled.
	 */
	private LoadingDialog3 progressDialog;

	/**
	 * 订单Id
	 */
	private String orderId;

	/**
	 * 订单列表
	 */
	private NoScrollListView productListView;


	private TextView priceAllText;// 商品总金额
	private TextView freightText;// 运费
	private TextView couponText;// 优惠券
	private SoleImageView companyImage;// 商家头像
	private TextView userNameText;// 收货人名字
	private TextView phoneText;// 电话
	private TextView addressText;// 地址
	private TextView companyNameText;// 商家名称
	private TextView orderIdText;// 订单编号
	private TextView paymentText;// 实付金额
	private TextView orderTimeText;// 下单时间
	/**
	 * 买家留言
	 */
	private TextView buyerMessageText;
	/**
	 * 退货理由
	 */
	private TextView returnReasonsText;
	/**
	 * 商家建议
	 */
	private TextView businessAdviceText;
	/**
	 * 商家回复
	 */
	private TextView merchantReplyText;
	/**
	 * 配送方式
	 */
	private TextView distributionText;
	/**
	 * 物流公司
	 */
	private TextView logisticsCompanyText; 
	/**
	 * 物流单号
	 */
	private TextView logisticsCodeText;

	private TextView paymentMethodText;// 支付方式

	private TextView invoiceStarText;// 发票抬头
	private TextView invoiceTopRightText;// 未开发票
	private TextView invoiceEndText;// 发票描述

	private TextView titleText;// 标题
	private TextView rightTitleText;


	/**
	 * 订单付款倒计时
	 */
	private TimerTextView endTimeView;


	/**
	 * Shown only when the detail response has no order info; scrollView, footerDivider and
	 * footerLayout are toggled the opposite way.
	 */
	private RelativeLayout emptyLayout;
	private ScrollView scrollView;
	private TextView footerDivider;
	private LinearLayout footerLayout;
	/**
	 * Main action button. Its label and click meaning follow statusCode: close the order at 0,
	 * confirm shipment at 1, reject the return at 7, complete the return at 8.
	 */
	private TextView afterSaleText; 

	/**
	 * 订单状态
	 */
	private String orderStatus;

	/**
	 * Created only in startCountdown when the 24-hour payment window has passed. Its buttons call
	 * back into onLeftClick and onRightClick.
	 */
	private CustomDialog timeoutDialog; 

	/**
	 * Secondary button. It accepts the return at status 7 and asks to delete the order at -1, 2, 3
	 * or 6.
	 */
	private TextView deleteText; 
	/**
	 * 商品详情
	 */
	private List<OrderDetailResponse.TypesEntity.OrderDetailsEntity> orderDetails;
	/**
	 * 订单详情
	 */
	private List<OrderDetailResponse.TypesEntity.OrderInfoEntity> orderInfos;

	//信息订单来源，有其他页面点击进来的
	private String fragmentType;

	/**
	 * -100 matches no status case, so before a detail is bound both click routes do nothing and
	 * bindOrderInfo takes its default branch. Values -1 and 0 to 7 come from the server status
	 * through getStatusText; 8 is only set locally and means a return is accepted and waiting to
	 * be completed.
	 */
	private int statusCode = -100;//订单状态码

	private String orderStatusText;


	private OrderDetailAdapter productAdapter;

	private DataLoader serviceManager;

	private OrderActionDialog actionDialog;

	private ArrayList<LogisticsResponse> logisticsResponses = null;

	/**
	 * Filled by loadLogisticsCompanies after the detail has loaded, then handed to
	 * OrderProcessDialog when shipment is confirmed. It stays null until that request succeeds.
	 */
	private List<LogisticsCompany.TypesEntity.KuaiDiCompEntity> logisticsCompanies;

	/**
	 * Copied from the first order info in bindOrderInfo and passed to both return dialogs.
	 * String.valueOf turns a null reason into the text "null".
	 */
	private String buyReason;// 退货理由

	/**
	 * Looks up every view and wires the click handlers. Content, divider and footer stay hidden
	 * until loadOrderDetail decides whether there is data. Both lists start empty so they are not
	 * null before the first response arrives.
	 */
	private void initViews() { 

		emptyLayout = (RelativeLayout) findViewById(R.id.no_date_layout);
		TextView tv = (TextView) findViewById(R.id.custom_empty_tv1);
		tv.setText("暂无数据");
		emptyLayout.setVisibility(View.GONE);

		productListView = (NoScrollListView) findViewById(R.id.order_detail_product_listview); 
		priceAllText = (TextView) findViewById(R.id.order_detail_status_text2);// 商品总金额
		freightText = (TextView) findViewById(R.id.order_detail_status_text4);// 运费
		couponText = (TextView) findViewById(R.id.order_detail_status_text3);// 优惠券

		companyImage = (SoleImageView) findViewById(R.id.order_detail_company_image);// 商家头像
		userNameText = (TextView) findViewById(R.id.order_detail_username);// 收货人名字
		phoneText = (TextView) findViewById(R.id.order_detail_phone);// 电话
		addressText = (TextView) findViewById(R.id.order_detail_address_xiangxi);// 地址

		companyNameText = (TextView) findViewById(R.id.order_detail_company_name);// 商家名称

		orderIdText = (TextView) findViewById(R.id.order_detail_order_id);// 订单编号
		paymentText = (TextView) findViewById(R.id.order_detail_order_zhifu);// 实付金额
		orderTimeText = (TextView) findViewById(R.id.order_detail_order_time);// 下单时间
		endTimeView = (TimerTextView) findViewById(R.id.order_detail_end_time);

		afterSaleText = (TextView) findViewById(R.id.order_detail_shouhou_text); 
		deleteText = (TextView) findViewById(R.id.order_detail_del_text);
		/**
		 * 退货理由
		 */
		returnReasonsText = (TextView) findViewById(R.id.order_return_reasons_text);
		/**
		 * 商家建议
		 */
		businessAdviceText = (TextView) findViewById(R.id.order_businessadvice_text);
		/**
		 * 商家回复
		 */
		merchantReplyText = (TextView) findViewById(R.id.order_merchantreply_text);
		/**
		 * 配送方式
		 */
		distributionText = (TextView) findViewById(R.id.distribution_method_txt);
		/**
		 * 物流公司
		 */
		logisticsCompanyText =(TextView)findViewById(R.id.order_logisticscompany_text); 
		/**
		 * 物流单号
		 */
		logisticsCodeText = (TextView)findViewById(R.id.order_logisticscode_text);

		paymentMethodText = (TextView) findViewById(R.id.payment_method_txt);// 支付方式

		invoiceStarText = (TextView) findViewById(R.id.order_invoice_star_context);// 发票抬头
		invoiceTopRightText = (TextView) findViewById(R.id.order_invoice_top_right);// 未开发票
		invoiceEndText = (TextView) findViewById(R.id.order_invoice_end_context);// 发票描述
		/**
		 * 买家留言
		 */
		buyerMessageText = (TextView) findViewById(R.id.order_buyermessage_text);

		rightTitleText = (TextView) findViewById(R.id.tv_right_title);
		// The right title copies the displayed order number to the clipboard; see onClick.
		rightTitleText.setOnClickListener(this); 

		afterSaleText.setOnClickListener(this);
		deleteText.setOnClickListener(this); 

		findViewById(R.id.imageView_back).setOnClickListener(this);// 返回按钮

		titleText = (TextView) findViewById(R.id.back_name);// 标题
		titleText.setText("订单详情");

		scrollView = (ScrollView) findViewById(R.id.order_detail_scrollview);
		footerDivider = (TextView) findViewById(R.id.order_detail_footer_fenge);
		footerLayout = (LinearLayout) findViewById(R.id.order_detail_footer_layout);

		scrollView.setVisibility(View.GONE);
		footerDivider.setVisibility(View.GONE);
		footerLayout.setVisibility(View.GONE);

		orderInfos = new ArrayList<OrderDetailResponse.TypesEntity.OrderInfoEntity>();
		orderDetails = new ArrayList<OrderDetailResponse.TypesEntity.OrderDetailsEntity>();

	}
	
	/**
	 * Sends a GET request. Only when the response is non-null and IsSuccess is true does it apply
	 * the screen change chosen by action. A null or unsuccessful response changes nothing and
	 * shows nothing; only a network error shows the timeout toast. Each branch rewrites statusCode
	 * so the next click on afterSaleText or deleteText follows the new state.
	 */
	private void requestOrderAction(String url, final int action) { 

		HttpManager.getInstance().get(url, new ResponseCallback<CommonPublicResponse>() { 

			@Override
			public void onSuccess(CommonPublicResponse response) {
				 if (response != null) {  
					 if (response.IsSuccess) {
						 switch (action) { 
						 case 1: 
							 Toast.makeText(context, "关闭成功", Toast.LENGTH_SHORT).show();
							 // Writes static fields of the order list fragments; those classes
							 // read the values.
							 OrderManagementPaymentFragment.reloadFlag = 0; 
							 EndingFragment.needReload = 0;
							 endTimeView.stopTimer();
							 // With statusCode at -1 after closing, deleteText now opens the
							 // delete confirmation.
							 statusCode = -1;
							 titleText.setText("已关闭");// 标题 
							 afterSaleText.setVisibility(View.GONE);
							 deleteText.setVisibility(View.VISIBLE);
							 findViewById(R.id.order_detail_boom_layout1).setVisibility(View.GONE);
							 break; 
						 case 3: 
							 Toast.makeText(context, "成功", Toast.LENGTH_SHORT).show();
							 OrderManagementShippedFragment.loadMode = 2;
							 OrderManagementAllFragment.pageIndex = 2;
							 titleText.setText("已发货");// 标题
							 findViewById(R.id.order_detail_boom_layout1).setVisibility(View.GONE);
							 afterSaleText.setVisibility(View.GONE);
							 deleteText.setVisibility(View.VISIBLE);
							 // statusCode 2 lets deleteText offer deletion, and makes handler case
							 // 30002 mark the order received.
							 statusCode = 2;
							 break; 
						 case 4: 
							 Toast.makeText(context, "不同意退货成功", Toast.LENGTH_SHORT).show();
							 OrderManagementInboundFragment.pageType = 3;
							 EndingFragment.needReload = 0;
							 titleText.setText("已关闭");// 标题
							 statusCode = -1;
							 afterSaleText.setVisibility(View.GONE);
							 // deleteText was already visible in state 7, so only its label
							 // changes here.
							 deleteText.setText("删除订单");
							 break; 
						 case 5: 
							 Toast.makeText(context, "同意退货成功", Toast.LENGTH_SHORT).show();
							 OrderManagementInboundFragment.pageType = 3;
							 titleText.setText("退款中");// 标题
							 // statusCode 8 sends the next afterSaleText click to the
							 // return-completion ConfirmDialog, whose confirm arrives as message
							 // 2105432 and calls RefundComplete.
							 statusCode = 8;
							 afterSaleText.setText("退货完成");
							 deleteText.setVisibility(View.GONE);
							 break; 
						 case 6: 
							 Toast.makeText(context, "删除订单成功", Toast.LENGTH_SHORT).show();
							 // The list flag that is reset depends on the order's state when it
							 // was deleted: 2 shipped, 3 received, -1 closed. The payment list
							 // flag is reset in every case.
							 if (statusCode == 2) {
								 OrderManagementAllFragment.pageIndex = 2;
							 } else if (statusCode == 3) {
								 CompleteFragment.reloadFlag = 0;
							 }  
							 OrderManagementPaymentFragment.reloadFlag = 0; 
							 if (statusCode == -1) {
								 EndingFragment.needReload = 0; 						
							 }
							 // The screen closes because the order it shows has been deleted on
							 // the server.
							 finish(); 
							 break; 
						 case 8: 
							 Toast.makeText(context, "退货完成", Toast.LENGTH_SHORT).show();
							 OrderManagementInboundFragment.pageType = 3;	
							 EndingFragment.needReload = 0;	
							 finish();
							 break; 
						 } 
					 }	 
				 } 

			}

			@Override
			public void onError() { 
				// Network failure only shows a toast; statusCode and the buttons keep their state,
				// so the user can retry.
				Toast.makeText(OrderDetailActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();	
			}
		}); 


	}

	/**
	 * 为整个scrollview绑定订单详情
	 * 
	 * @param response
	 */
	private void bindOrderInfo(List<OrderDetailResponse.TypesEntity.OrderInfoEntity> response) {
		// Only the first order info is used. If the list is null or empty, no field changes and
		// the switch below runs with the current statusCode.
		if (response != null && response.size() > 0) {
			Logger.info("msg", ">>>>>>>>>==" + response.get(0).getOrderstatus());
			orderStatus = String.valueOf(response.get(0).getOrderstatus());// 获取订单状态
			if (orderStatus != null) {
				// getStatusText sets statusCode as a side effect. The time label, countdown and
				// button switch below depend on it, so this call must come first.
				orderStatusText = this.getStatusText(orderStatus);
			}
			priceAllText.setText("￥" + response.get(0).getPriceAll());// 商品总金额
			couponText.setText("￥" + response.get(0).getConponsValue());// 优惠券
			freightText.setText("￥" + response.get(0).getFreight());// 运费
			userNameText.setText(response.get(0).getUserName());// 收货人名字
			phoneText.setText(response.get(0).getPhone());// 电话
			addressText.setText(response.get(0).getUserAddr());// 地址
			companyNameText.setText(response.get(0).getStoreName());// 商家名称
			orderIdText.setText(response.get(0).getOrderID() + "");// 订单编号
			// 实付金额
			String priceA = "实付金额: ￥" + response.get(0).getOrderPriceAll();
			SpannableStringBuilder style = new SpannableStringBuilder(priceA);
			// The span covers indices 0 to 5, the four-character label plus its colon, so the
			// label is gray and the amount keeps the default color.
			style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray)), 0, 5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			paymentText.setText(style);

			// 下单时间
			if (statusCode == 0 || statusCode == -1) {
				orderTimeText.setText("下单时间: " + response.get(0).getOrderTime());
			} else {
				orderTimeText.setText("付款时间: " + response.get(0).getPaymentTime());
			}
			// 买家留言
			buyerMessageText.setText(response.get(0).getBuyMessage());
			buyReason = String.valueOf(response.get(0).getBuyReason());
			// 设置时间
			endTimeView.stopTimer();
			if (statusCode == 0) {
				this.startCountdown(response.get(0).getOrderTime());
			}
			// 商家头像
			companyImage.setImageUrl(UserSession.getInstance().storeLogo);
			// 是否有发票
			if (response.get(0).getIsInvoice() == 1) {
				findViewById(R.id.order_detail_invoice_content).setVisibility(View.VISIBLE);
				invoiceStarText.setText(response.get(0).getInvoiceTo());// 发票抬头
				invoiceEndText.setText("");
				invoiceTopRightText.setVisibility(View.GONE);
			} else {
				findViewById(R.id.order_detail_invoice_content).setVisibility(View.GONE);
				invoiceTopRightText.setVisibility(View.VISIBLE);
			}
			// 支付方式

			if (response.get(0).getPayType() == 1) {
				paymentMethodText.setText("支付宝支付");
			} else if (response.get(0).getPayType() == 2) {
				paymentMethodText.setText("微信支付");
			} else {
				paymentMethodText.setText("暂无");
			}

			//物流配送方式
			if(StringUtils.isNotEmpty(response.get(0).getDistributionMode())){
				distributionText.setText(response.get(0).getDistributionMode());
			} 
			
			//物流公司
			if(StringUtils.isNotEmpty(response.get(0).getLogisticsCompany())){
				logisticsCompanyText.setVisibility(View.VISIBLE);
				logisticsCodeText.setVisibility(View.VISIBLE);
				
				logisticsCompanyText.setText("物流公司 : " + response.get(0).getLogisticsCompany());
				logisticsCodeText.setText("物流单号 : " + response.get(0).getLogisticsNO());
			}
			

		}
		Logger.info("msg", ">>>>>>>>>>>=current==" + statusCode);
		// 根据订单状态隐藏或显示退货按钮
		switch (statusCode) {
		case 0:
			titleText.setText("待付款");// 标题
			findViewById(R.id.order_detail_boom_layout1).setVisibility(View.VISIBLE);
			afterSaleText.setText("关闭订单");
			afterSaleText.setVisibility(View.VISIBLE);
			deleteText.setVisibility(View.GONE);
			break;
		case -1:
			titleText.setText("已关闭");// 标题
			afterSaleText.setVisibility(View.GONE);
			deleteText.setText("删除订单");
			deleteText.setVisibility(View.VISIBLE);
			break;
		case 1:
			titleText.setText("待发货");// 标题
			afterSaleText.setText("确认发货");
			afterSaleText.setBackgroundResource(R.drawable.corners_btn);
			afterSaleText.setVisibility(View.VISIBLE);
			deleteText.setVisibility(View.GONE);
			break;
		case 2:
			findViewById(R.id.order_detail_footer_layout).setVisibility(View.GONE);
			titleText.setText("已发货");// 标题
			afterSaleText.setVisibility(View.GONE);
			deleteText.setVisibility(View.VISIBLE);
			break;
		case 3:
			deleteText.setVisibility(View.VISIBLE);
			afterSaleText.setVisibility(View.GONE);
			titleText.setText("已完成");// 标题
			findViewById(R.id.order_detail_footer_layout).setVisibility(View.GONE);
			break;
		case 6:
			titleText.setText("已完成");// 标题
			deleteText.setText("删除订单");
			afterSaleText.setVisibility(View.GONE);
			deleteText.setVisibility(View.VISIBLE);

			break;
		case 7: 
			titleText.setText("退款中");// 标题
			findViewById(R.id.order_reasons_return_layout).setVisibility(View.VISIBLE);
			// Both branches hide the advice and reply rows; only the reason text differs.
			if (StringUtils.isNotEmpty(response.get(0).getBuyReason())) {
				findViewById(R.id.order_detail_businessadvice_layout).setVisibility(View.GONE);
				findViewById(R.id.order_detail_merchantreply_layout).setVisibility(View.GONE);
				returnReasonsText.setText(String.valueOf(response.get(0).getBuyReason()));

			}else{
				returnReasonsText.setText("无退货原因");
				findViewById(R.id.order_detail_businessadvice_layout).setVisibility(View.GONE);
				findViewById(R.id.order_detail_merchantreply_layout).setVisibility(View.GONE); 
			}
			afterSaleText.setText("不同意退货");
			afterSaleText.setBackgroundResource(R.drawable.corners_btn);
			afterSaleText.setVisibility(View.VISIBLE);  
			deleteText.setText("同意退货"); 
			deleteText.setVisibility(View.VISIBLE);  
			break; 
		// statusCode becomes 8 right away, so the "return complete" button opens the confirmation
		// directly.
		case 4:
			afterSaleText.setVisibility(View.VISIBLE);
			afterSaleText.setText("退货完成");
			statusCode = 8; 
			deleteText.setVisibility(View.GONE);
			titleText.setText("退款中");// 标题
			findViewById(R.id.order_reasons_return_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.order_return_reasons_layout).setVisibility(View.VISIBLE);
			if (StringUtils.isNotEmpty(response.get(0).getBuyReason())) {
				returnReasonsText.setText(String.valueOf(response.get(0).getBuyReason())); 
			}else{ 
				returnReasonsText.setText("无退货理由");
			} 

			//商家建议
			if(StringUtils.isNotEmpty(response.get(0).getResult())){
				findViewById(R.id.order_detail_businessadvice_layout).setVisibility(View.VISIBLE);
				// The cast requires getResult to hold an Integer here. Result 2 keeps the
				// completion button, 3 and 4 hide the footer, 1 only sets the advice text, and any
				// other value clears it.
				int result = (Integer) response.get(0).getResult(); 
				if (result == 1) {
					businessAdviceText.setText("发起退货");
				}else if (result == 2) {
					businessAdviceText.setText("同意退货");
					afterSaleText.setVisibility(View.VISIBLE);
					afterSaleText.setText("退货完成");
					statusCode = 8; 
				}else if (result == 3) {
					businessAdviceText.setText("退货完成");
					findViewById(R.id.order_detail_footer_layout).setVisibility(View.GONE);

				}else if (result == 4) {
					businessAdviceText.setText("不同意退货");
					findViewById(R.id.order_detail_footer_layout).setVisibility(View.GONE);
				}else{
					businessAdviceText.setText("");
				} 
			}else{
				findViewById(R.id.order_detail_businessadvice_layout).setVisibility(View.GONE);
			}

			//商家回复
			if(StringUtils.isNotEmpty(response.get(0).getSellReason())){
				findViewById(R.id.order_detail_merchantreply_layout).setVisibility(View.VISIBLE);
				merchantReplyText.setText(String.valueOf(response.get(0).getSellReason()));
			}else{
				findViewById(R.id.order_detail_merchantreply_layout).setVisibility(View.GONE);
			} 
			break; 

		// Any other statusCode, such as the initial -100, hides afterSaleText and leaves
		// deleteText as it was.
		default:  
			afterSaleText.setVisibility(View.GONE);

			break;
		}
	}

	private void reloadPayment() {
	}

	/**
	 * 获取物流跟踪信息
	 */
	private void loadLogistics(String url) { 

		// The cast requires the callback to deliver an ArrayList; any other List type would throw
		// here.
		HttpManager.getInstance().get(url, new ResponseCallback<List<LogisticsResponse>>() { 

			@Override
			public void onSuccess(List<LogisticsResponse> response) { 

				logisticsResponses = (ArrayList<LogisticsResponse>) response; 
				if (logisticsResponses != null && logisticsResponses.size() > 0) {
				}
			}

			@Override
			public void onError() {

			}
		}); 

	}

	/**
	 * A reply of "1" closes the screen; "0" or any other reply leaves it open.
	 */
	private void checkAndFinish(String url) { 
		
		HttpManager.getInstance().get(url, new ResponseCallback<String>() { 

			@Override
			public void onSuccess(String response) { 
				if ("0".equals(response)) {

				} else if ("1".equals(response)) {
					if (fragmentType != null && fragmentType.equals("oder_payment")) {
					} else if (fragmentType != null && fragmentType.equals("fragment_all")) {
					}
					finish();
				}

			}

			@Override
			public void onError() {
			}
		}); 
	}

	/**
	 * 卖家更新状态为已收货
	 */
	private void modifyReceiveStatus(String url) {
		
		// "1" marks the order received: statusCode becomes 3, and deleteText is relabelled and
		// disabled so it can't be pressed again. "-1" and any other reply are only logged.
		HttpManager.getInstance().get(url, new ResponseCallback<String>() { 

			@Override
			public void onSuccess(String response) {
				if ("1".equals(response)) {
					Logger.info("OrderDetail", "修改成功");
					deleteText.setText("已收货");
					deleteText.setEnabled(false);
					statusCode = 3;
					afterSaleText.setVisibility(View.GONE);
					OrderManagementAllFragment.pageIndex = 1;
				} else if ("-1".equals(response)) {
					Logger.info("OrderDetail", "修改失败");
				} else {
					Logger.info("OrderDetail", "缺少参数");
				}

			}

			@Override
			public void onError() {
			}
		}); 
	}

	/**
	 * 通知服务器订单已支付
	 */
	private void notifyPaySuccess(String url) {
		
		// The server's reply is ignored; the screen was already updated by the Alipay branch that
		// calls this.
		HttpManager.getInstance().get(url, new ResponseCallback<String>() { 

			@Override
			public void onSuccess(String response) { 
			}

			@Override
			public void onError() {
			}
		}); 
	}

	/**
	 * 获取物流公司
	 */
	private void loadLogisticsCompanies(String url) {

		HttpManager.getInstance().get(url, new ResponseCallback<LogisticsCompany>() { 

			@Override
			public void onSuccess(LogisticsCompany response) { 
				// A null response or null types keeps the previous company list.
				if (response != null && response.getTypes() != null) {
					logisticsCompanies = response.getTypes().getKuaiDiComp();
				}

			}

			@Override
			public void onError() {
			}
		}); 
	}

	/**
	 * 获取订单详情
	 */
	private void loadOrderDetail(String url) {

		// Dismisses the loader, then either binds the first order info and product list or shows
		// the empty layout. Every success callback, even an empty one, then sends 50001 to load
		// logistics companies; the error path does not.
		HttpManager.getInstance().get(url, new ResponseCallback<OrderDetailResponse>() { 

			@Override
			public void onSuccess(OrderDetailResponse response) {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				Logger.info("OrderDetail", "获取订单详情响应======" + (response != null ? response.getMessage() : null));
				if (response != null && response.getTypes() != null) {
					orderInfos = response.getTypes().getOrderInfo();
					orderDetails = response.getTypes().getOrderDetails();

					if (orderInfos != null && orderInfos.size() > 0) {
						footerLayout.setVisibility(View.VISIBLE);
						bindOrderInfo(orderInfos);
						// The product adapter is set only when there is at least one product line.
						if (orderDetails != null && orderDetails.size() > 0) {
							productAdapter = new OrderDetailAdapter(OrderDetailActivity.this, orderDetails);
							productListView.setAdapter(productAdapter);
						}
						scrollView.setVisibility(View.VISIBLE);
						footerDivider.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
					} else {
						scrollView.setVisibility(View.GONE);
						footerDivider.setVisibility(View.GONE);
						footerLayout.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
					}
				} else {
					scrollView.setVisibility(View.GONE);
					footerDivider.setVisibility(View.GONE);
					footerLayout.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				}
				assistantHandler.sendEmptyMessage(50001);

			}

			@Override
			public void onError() { 
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				Toast.makeText(OrderDetailActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
			} 
		});

	} 
	/**
	 * 倒计时
	 */
	private void startCountdown(String orderTime) {
		// Two formatters are used: the one pinned to Asia/Shanghai turns now into a wall-clock
		// string, and the default-zone one parses that string and the order time. Both times are
		// then compared as plain wall-clock values.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		TimeZone timeZoneChina = TimeZone.getTimeZone("Asia/Shanghai");
		simpleDateFormat.setTimeZone(timeZoneChina);
		Date date = new Date(System.currentTimeMillis());
		String strTime = simpleDateFormat.format(date);
		try {
			Date orderTimeDate = format.parse(orderTime);// 下单时间
			Date strTimeDate = format.parse(strTime);

			// The payment window is 24 hours. Example: ordered at 10:00:00, now 15:30:20, so
			// reduce is 5h30m20s. reduce2 is 24h minus that, 18h29m40s, which gives hours 18, min
			// 29 and se 40.
			long reduce = strTimeDate.getTime() - orderTimeDate.getTime();
			if (reduce < 24 * 60 * 60 * 1000) {
				long reduce2 = orderTimeDate.getTime() + 24 * 60 * 60 * 1000 - strTimeDate.getTime();

				long days = reduce2 / (24 * 60 * 60 * 1000);
				long hours = (reduce2 - (days * 24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
				long min = (reduce2 - (days * 24 * 60 * 60 * 1000) - (hours * 60 * 60 * 1000)) / (60 * 1000);
				long se = (reduce2 - (days * 24 * 60 * 60 * 1000) - (hours * 60 * 60 * 1000) - (min * 60 * 1000))
						/ (1000);

				Logger.info("msg", ">>>>>>>>>>>>=times=>>>>" + days + "天" + hours + "小时" + min + "分" + se + "秒");

				// The timer receives a day slot of 0 followed by hours, minutes and seconds.
				long[] times = { 0, hours, min, se };
				endTimeView.setTimes(times);
				endTimeView.startTimer();
			} else {
				// Past the window, a timeout dialog is shown instead; its right button closes the
				// order on the server through onRightClick.
				timeoutDialog = new CustomDialog(context, false);
				timeoutDialog.setContent("付款超时,订单已自动关闭");
				timeoutDialog.setListener(this);
				timeoutDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
 

	/**
	 * 根据code码获取状态
	 */
	private String getStatusText(String status) {
		String orderStatusText = "";
		int st = Integer.parseInt(status);
		switch (st) {
		case 0:
			orderStatusText = "待付款";// 待付款
			statusCode = 0;
			break;
		case 1:
			orderStatusText = "待发货";// 待发货
			statusCode = 1;
			break;
		case 2:
			orderStatusText = "已发货";
			statusCode = 2;
			break;
		case 3:
			orderStatusText = "已收货";
			statusCode = 3;
			break;
		case 6:
			orderStatusText = "交易成功";// 交易成功
			statusCode = 6;
			break;
		case -1:
			orderStatusText = "订单关闭";// 订单关闭
			statusCode = -1;
			break;
		case 4:
			orderStatusText = "退款中";// 退款中
			statusCode = 4;
			break;
		case 5:
			orderStatusText = "维权中";// 维权中
			break;
		case 7:
			orderStatusText = "申请退款";// 申请退款
			statusCode = 7;
			break;
		default:
			break;
		}
		return orderStatusText;

	}


	/**
	 * The no-argument Handler binds to the looper of the thread building the activity, the main
	 * thread, so every case may touch views. Message codes come from this class and from the
	 * dialogs given this handler.
	 */
	private Handler assistantHandler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			String url = "";

			switch (msg.what) {
			case 1: // 向第三方发起支付请求后，第三方返回的响应数据回调本界面，已在回调中通知服务器端支付成功
				// 支付宝操作
				PayResult payResult = new PayResult((String) msg.obj); 
				payResult.getResult(); 

				String resultStatus = payResult.getResultStatus();

				// Only "9000" notifies the server and updates the screen. "8000" shows a pending
				// toast, and anything else shows a failure toast.
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(OrderDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// 需要替换字符
					if (orderListIds.contains("-")) {
						orderListIds = orderListIds.replace("-", ",");
					}

					url = ApiUrls.PAY_NOTIFY_URL
							+ "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&OrderLists=" + orderListIds + "&UserKey="
							+ MChatApplication.getInstance().UserKey;
					notifyPaySuccess(url);
					// 设置修改状态后按钮是样式
					statusCode = 1;
					afterSaleText.setText("提醒发货");
					afterSaleText.setVisibility(View.GONE);
					deleteText.setVisibility(View.GONE);
					paymentText.setText("");// 应付金额
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = new Date(System.currentTimeMillis());
					String strTime = simpleDateFormat.format(date);
					orderTimeText.setText("付款时间: " + strTime);// 付款时间
					// Only fragment_all sets a list flag; oder_payment and other sources leave the
					// flags alone.
					if (!"oder_payment".equals(fragmentType)) {
						if ("fragment_all".equals(fragmentType)) {
							OrderManagementAllFragment.pageIndex = 1;
						}
					}

				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(OrderDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(OrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

				}
				break;

			case 2000: 
				// Registers the app, sends the prepared PayReq, then drops the loader.
				PayReq req = (PayReq) msg.obj;
				wxApi.registerApp("YOUR_WECHAT_APP_ID"); 
				wxApi.sendReq(req); 
				if (progressDialog != null && progressDialog.isShowing()) { 
					progressDialog.dismiss();
				}
				break; 
			// msg.obj holds the seller's reply text. It is URL-encoded before it is added to the
			// URL.
			case 2105603:// 同意退货
				final String message1 = (String) msg.obj; 
				url = ApiUrls.ORDER_API_URL + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication.getInstance().UserKey
						+ "&methodData=RefundOrder&OrderId=" + orderId + "&rResult=2&sellReason=" + Uri.encode(message1); 
				// rResult=2 with action 5 accepts the return. Case 2105602 below differs only in
				// rResult=4 and action 4.
				requestOrderAction(url, 5);
				break; 
			case 2105602:// 不同意退货 
				final String message = (String) msg.obj; 
				url = ApiUrls.ORDER_API_URL + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication.getInstance().UserKey
						+ "&methodData=RefundOrder&OrderId=" + orderId + "&rResult=4&sellReason=" + Uri.encode(message); 

				requestOrderAction(url, 4);

				break; 
			case 2105495:// 确认发货 
				final String dataStr = (String) msg.obj; 
				String[] splits = null;
				// The dialog data is split on '&'; only the first and third pieces are sent. For
				// example, "X&Y&Z" gives LogisticsComp=X and LogisticsNo=Z.
				if (StringUtils.isNotEmpty(dataStr)) {
					splits = dataStr.split("&");
				}

				url = ApiUrls.ORDER_API_URL + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication.getInstance().UserKey
						+ "&methodData=ConfirmOrder&OrderId=" + orderId + "&LogisticsComp=" + splits[0]
						+ "&LogisticsNo=" + splits[2];
				requestOrderAction(url, 3);
				break; 
			case 2001:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case 11001:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(OrderDetailActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
				break;
			case 40001:// 查看物流跟踪信息
				url = ApiUrls.LOGISTICS_TRACE_URL+ "OrderID=" + orderId;
				loadLogistics(url);
				break;
			// In shipped state (2) the order is marked received; in any other state
			// ORDER_UPDATE_URL is called and checkAndFinish may close the screen.
			case 30002:
				if (actionDialog != null && actionDialog.isShowing()) {
					actionDialog.dismiss();
				}
				if (statusCode == 2) {
					url = ApiUrls.ORDER_STATUS_URL
							+ "OrderID=" + orderId + "&opType=3" + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey="
							+ MChatApplication.getInstance().UserKey;
					modifyReceiveStatus(url);
				} else {
					url = ApiUrls.ORDER_UPDATE_URL
							+ "OrderID=" + orderId + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey="
							+ MChatApplication.getInstance().UserKey;
					checkAndFinish(url);
				}

				break;
			// Sent once from onCreate to start the detail load.
			case 80000: // 显示加载框
				progressDialog.show();
				url = ApiUrls.ORDER_API_URL + "UserCustomerId="+UserSession.getInstance().userCustomerId+ "&UserKey="
						+ MChatApplication.getInstance().UserKey + "&methodData=OrderDetails&OrderId="
						+ orderId;
				Logger.info("OrderDetail", "获取订单详情=====" + orderId);
				loadOrderDetail(url);
				break;
			// A confirm from ConfirmDialog lands here. statusCode decides whether it means delete
			// (-1, 2, 3, 6) or complete the return (8). Other states do nothing.
			case 2105432:// 删除订单或退货完成 
				url = ApiUrls.ORDER_API_URL + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication.getInstance().UserKey
						+ "&methodData=DeleteOrder&OrderId=" + orderId;
				if (statusCode == -1 || statusCode == 2 || statusCode == 3 || statusCode == 6) {
					requestOrderAction(url, 6);
				} else if (statusCode == 8) {
					url = ApiUrls.ORDER_API_URL + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey="
							+ MChatApplication.getInstance().UserKey + "&methodData=RefundComplete&OrderId=" + orderId;

					requestOrderAction(url, 8);

				}

				break; 
			// Sent after each successful detail load, so the company list reflects the latest
			// request.
			case 50001: {
				url = ApiUrls.ORDER_API_URL + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey="
						+ MChatApplication.getInstance().UserKey + "&methodData=GetKuaiDiComp";

				loadLogisticsCompanies(url); 
			}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Set to orderId when pay mode 1 returns, then used in the Alipay notify URL.
	 */
	private String orderListIds = "";

	public void onResultText(String orderListIds) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 6666:
			String pay_mode2 = data.getStringExtra("pay_mode");
			if (pay_mode2.equals("1")) {
				orderListIds = orderId;
				onResultText(orderId);
			} else if (pay_mode2.equals("2")) {
				progressDialog.show();
				reloadPayment();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_right_title:// 一键复制
			// android.content.ClipboardManager extends the android.text one, so this cast holds.
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(orderIdText.getText().toString().trim()); // 将内容放入剪贴板
			Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
			break;

		case R.id.imageView_back: 
			// Stops the countdown before the activity closes.
			endTimeView.stopTimer();
			finish();
			break;

		case R.id.order_detail_shouhou_text:// 关闭订单、确认发货或处理退货
			String url = "";
			// The same button means close at 0, ship at 1, reject the return at 7 and complete the
			// return at 8. Any other status does nothing.
			if (statusCode == 0) { // 关闭订单
				url = ApiUrls.ORDER_API_URL + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey="
						+ MChatApplication.getInstance().UserKey + "&methodData=CloseOrder&OrderId=" + orderId;

				requestOrderAction(url, 1);
			} else if (statusCode == 1) { // 确认发货 

				// The shipping dialog receives the handler and the company list, which is null if
				// 50001 has not completed yet.
				OrderProcessDialog dialog = new OrderProcessDialog(this, assistantHandler,
						logisticsCompanies);
				dialog.show();

			} else if (statusCode == 7) { // 不同意退款 
				// Mode "2" opens the reject path and mode "1" at deleteText opens the accept path;
				// both show the buyer's reason.
				OrderProcessDialog dialog = new OrderProcessDialog(this, assistantHandler, "2", buyReason); 

				dialog.show();

			} else if (statusCode == 8) { // 退货完成  
				ConfirmDialog dialog = new ConfirmDialog(context, "退货完成后，订单将自动关闭，请确认收到买家退货并确保货物无误", assistantHandler,
						"取消", "退货完成");
				dialog.show();

			}

			break;
		case R.id.order_detail_del_text: {// 删除订单或同意退货
			// The delete button accepts the return when status is 7, and deletes the order for -1,
			// 2, 3 or 6.
			if (statusCode == 7) { // 同意退货  

				OrderProcessDialog dialog = new OrderProcessDialog(this, assistantHandler, "1", buyReason); 

				dialog.show();

			} else if (statusCode == -1 || statusCode == 2 || statusCode == 3 || statusCode == 6) { //alert 是否删除此订单? 
				// A confirm arrives as message 2105432, which checks statusCode again before
				// calling DeleteOrder.
				ConfirmDialog dialog = new ConfirmDialog(context, "是否删除此订单?", assistantHandler, "取消", "删除订单");
				dialog.show();
			}

		}
		break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_main_layout); 
		initViews(); 
		app = (MChatApplication) context.getApplicationContext(); 
		wxApi = WXAPIFactory.createWXAPI(context, null); 
		serviceManager = DataLoader.getInstance(); 
		progressDialog = new LoadingDialog3(context); 
		orderId = getIntent().getStringExtra("OrderId"); 

		// Without an "OrderId" extra, a fixed id is used.
		if (orderId == null) {
			orderId = "A62C937294F24FD296374C2AF4F893C6";
		}
		// Key spelled "framement_type"; the value is compared with "oder_payment" and
		// "fragment_all".
		fragmentType = getIntent().getStringExtra("framement_type");
		assistantHandler.sendEmptyMessage(80000); 
		productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
				// Opens the product page built from the line's ShangQingID and the current user
				// id.
				OrderDetailResponse.TypesEntity.OrderDetailsEntity order = (OrderDetailResponse.TypesEntity.OrderDetailsEntity) parent
						.getItemAtPosition(position);
				// 跳转至商品详情
				Intent intent = new Intent(context, ShowNetPagesActivity.class); 
				intent.putExtra("url", ApiUrls.PRODUCT_DETAIL_URL + order.getShangQingID() + "&MyUserCustomerId="
						+ UserSession.getInstance().userCustomerId);
				context.startActivity(intent);

			}
		});
	}

	@Override
	public void onLeftClick() {
		// Only dismisses; the order keeps its state on the server.
		timeoutDialog.dismiss();
	}
	@Override
	public void onRightClick() {
		// Closes the order on the server through action 1, just like the close button at status 0.
		timeoutDialog.dismiss();

		String url = ApiUrls.ORDER_API_URL + "UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey="
				+ MChatApplication.getInstance().UserKey + "&methodData=CloseOrder&OrderId=" + orderId;

		requestOrderAction(url, 1);
	}


}
