/*
 * Fills an order, purchase or inquiry notification card inside a received chat item and opens the
 * matching screen when the card is tapped. initMessage inflates a fresh card, parses
 * message.content as JSON and, keyed by message.fileType (22, 23, 27, 28, 32 to 36), sets the
 * title, content line, number line and image. onClick parses the content again and, by the same
 * fileType, starts a web page, purchase details or inquiry screen. Types 32 and 33 rely on
 * shangqingID stored by initMessage, so initMessage must run before a tap. Other types leave the
 * card as inflated, and tapping it does nothing.
 */
package com.galvanix.ichat.component;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tornerio.ui.ChamberAlertH5Activity;
import com.tornerio.ui.InquiryOfferDetialActivity;
import com.tornerio.ui.InquiryProcessingAcitivity;
import com.tornerio.ui.PurchaseDetailsActivity;
import com.tornerio.ui.ShowNetPagesActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.UserSession;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.util.StringUtils;

import org.json.JSONObject;

public class NewOrderView extends LinearLayout implements View.OnClickListener{
	
	private TextView titleName;
	private TextView titleContent;
	private TextView titleOrderId;
	private TextView type_transport;
	private SoleImageView orderImg;
	
	private Context _context;
	private Message msg;
	private float itemHeight;
	/**
	 * Set only for types 32 to 36 from PurchaseId; onClick passes it as inquiryId for types 32 and
	 * 33.
	 */
	private String shangqingID;
	private OthersChatItemView parentView;

	public NewOrderView(Context context) {
		super(context);
		this._context = context;
	}

	public NewOrderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this._context = context;
	}

	public NewOrderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this._context = context;
	}
	
	public void initMessage(OthersChatItemView view,Message message) {
		parentView = view;
		msg = message;
		
		// Old children are removed before inflating, so rebinding a reused view never stacks two
		// cards, and the findViewById calls below resolve inside the new card.
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(_context);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.orther_neworder_view, null);
		addView(layout,0);
		
		LinearLayout order_liner  = (LinearLayout) findViewById(R.id.order_liner);
		order_liner.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.type_title_name);
		titleContent = (TextView) findViewById(R.id.order_title_name);
		titleOrderId = (TextView) findViewById(R.id.order_number_txt);
		orderImg = (SoleImageView) findViewById(R.id.order_img);
		type_transport = (TextView) findViewById(R.id.type_transport_name);
		
		if (StringUtils.isNotEmpty(msg.content)) {
			JSONObject jsonObject=null;
			try {
				jsonObject = new JSONObject(msg.content);
			} catch (Exception e) {
				// Unparsable content stops binding and leaves the new card with its layout
				// defaults.
				return;
			}
			
			
			//MessageType:22 物流信息
			if (msg.fileType.equals("22")) {
				
				titleContent.setText(jsonObject.optString("ProductName"));
				String order_id = jsonObject.optString("OrderID");
				
				// An empty OrderID shows a fixed placeholder after the prefix instead of a blank
				// number.
				titleOrderId.setText("运单号: "+(StringUtils.isNotEmpty(order_id)?order_id:"暂无"));
				titleName.setText("订单已发货");
				type_transport.setText(" ("+jsonObject.optString("logisticsCompanyZh")+")");
				
				orderImg.setProductCategoryImageUrl(jsonObject.optString("ProductImage"));
			}
			
			//MessageType:23 退款信息
			if (msg.fileType.equals("23")) {
				
				titleContent.setText(jsonObject.optString("ProductName"));
				
				titleOrderId.setVisibility(View.GONE);
				type_transport.setVisibility(View.GONE);
				// Only "1" selects the first title; any other value, including a missing key
				// (optString gives ""), selects the second.
				if (jsonObject.optString("Agreen").equals("1")) {
					titleName.setText("卖家同意您的退款申请");
				}else{
					titleName.setText("卖家拒绝您的退款申请");
				}				
				orderImg.setProductCategoryImageUrl(jsonObject.optString("ProductImage"));
			}
	
			//messageType:28 有供应商抢单
			if (msg.fileType.equals("28")) {
				
				String BigIndustryName=jsonObject.optString("BigIndustryName");
				String MinIndustryName=jsonObject.optString("MinIndustryName");
				String SmallIndustryName=jsonObject.optString("SmallIndustryName");
				
				
				// SmallIndustryName is preferred and MinIndustryName is the fallback when it is
				// empty. A CaiGouCount of "0" is replaced by a fixed label; any other value, e.g.
				// "5", is shown as is inside a grey font tag, which Html.fromHtml renders.
				String content = (!StringUtils.isNotEmpty(SmallIndustryName)?MinIndustryName:SmallIndustryName);
				String Question = "<font color=\"#969696\">(数量: "+
						(!"0".equals(jsonObject.optString("CaiGouCount"))?jsonObject.optString("CaiGouCount"):"不限")
						+")</font>";
				titleContent.setText(Html.fromHtml(content+Question));
				
				titleName.setText("有人给您报价,点击查看!");
				
				titleOrderId.setVisibility(View.VISIBLE);
				type_transport.setVisibility(View.GONE);
				// The price comes from "memo", and "/Unit" is added only when Unit is non-empty:
				// memo "12" with Unit "kg" gives "￥12/kg", while an empty Unit gives "￥12".
				String  quotedPrice = "报价:<font color=\"#f89636\">￥"+jsonObject.optString("memo")+(StringUtils.isNotEmpty(jsonObject.optString("Unit"))? "/"+jsonObject.optString("Unit"):"")+"</font>";
				titleOrderId.setText(Html.fromHtml(quotedPrice));
				
				orderImg.setProductCategoryImageUrl(jsonObject.optString("ImgUrl"));
			}
			
			//messageType:27
			
			if (msg.fileType.equals("27")) {
				
				String BigIndustryName=jsonObject.optString("BigIndustryName");
				String MinIndustryName=jsonObject.optString("MinIndustryName");
				String SmallIndustryName=jsonObject.optString("SmallIndustryName");
				
				// For type 27 the number line shows DataVal as plain text with no HTML styling.
				String Memo = jsonObject.optString("DataVal");
				
				String WoYaoCaiGouID=jsonObject.optString("WoYaoCaiGouID");
				String CaiGouCount=jsonObject.optString("CaiGouCount");
				
				String imgURL = jsonObject.optString("ImgUrl");
				
				String content = (StringUtils.isNotEmpty(SmallIndustryName)?SmallIndustryName:MinIndustryName);
				String Question = "<font color=\"#969696\">(数量: "+
						(!"0".equals(CaiGouCount)?CaiGouCount:"不限")
								
						+")</font>";
				
				titleContent.setText(Html.fromHtml(content+Question));
				
				
				titleName.setText("您收到了一条采购信息,点击报价!");
				
				titleOrderId.setVisibility(View.VISIBLE);
				type_transport.setVisibility(View.GONE);
				titleOrderId.setText(Memo);				
				orderImg.setProductCategoryImageUrl(jsonObject.optString("ImgUrl"));
			}
			
            // Types 32 to 36 share the product name, PurchaseId and image; each sets its own
            // title. Types 32, 35 and 36 make the number line visible without setting its text, so
            // it keeps whatever the inflated layout gives it.
            if (msg.fileType.equals("32") || msg.fileType.equals("33") || msg.fileType.equals("34") || msg.fileType.equals("35") || msg.fileType.equals("36")) {
            	
            	titleContent.setText(jsonObject.optString("ProductName"));
            	shangqingID = jsonObject.optString("PurchaseId");
            	
				titleOrderId.setVisibility(View.VISIBLE);
				type_transport.setVisibility(View.GONE);
				orderImg.setProductCategoryImageUrl(jsonObject.optString("ProductImage"));
				if (msg.fileType.equals("32")) {
					titleName.setText("有人询价您的产品，点击报价");
					
					
				}else if(msg.fileType.equals("33")){
					titleName.setText("您收到一条报价信息，点击查看");
                    // Unlike type 28, "/" and Unit are appended even when Unit is empty, e.g.
                    // "￥12/".
                    String Question = "<font color=\"#f89636\">报价:￥"+jsonObject.optString("Price")+"/"+jsonObject.optString("Unit")+"</font>";
                    titleOrderId.setText(Html.fromHtml(Question));
				}else if(msg.fileType.equals("34")){
					titleName.setText("采购商已付款，点击查看");
                    String Question = "<font color=\"#f89636\">交易总价:￥"+jsonObject.optString("TotalPrice")+"</font>";
                    titleOrderId.setText(Html.fromHtml(Question));
				}else if(msg.fileType.equals("35")){
					titleName.setText("供应商已发货，点击查看");
				}else if(msg.fileType.equals("36")){
					titleName.setText("采购商已确认收货，点击查看");
				}
				
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Content is parsed again on each tap; a parse failure ends the click without any action.
		switch (v.getId()) {
		case R.id.order_liner:
			com.alibaba.fastjson.JSONObject jsonObject=null;
			try {
				if (msg!=null) {
					jsonObject = JSON.parseObject(msg.content);
				}
			} catch (Exception e1) {
				return;
			}
			if (msg.fileType.equals("22") || msg.fileType.equals("23")) {
				
				// Null JSON, as from empty content, skips navigation for these types.
				if (jsonObject == null) {
					break;
				}
				Intent intent = new Intent(_context, ShowNetPagesActivity.class);
				// OrderID is appended directly to orderDetailUrl and followed by
				// "&MyUserCustomerId=", so the base URL must end where an id value belongs.
				String url = ApiUrls.orderDetailUrl+jsonObject.getString("OrderID")+"&MyUserCustomerId="+UserSession.getInstance().userCustomerId;
				intent.putExtra("url", url);
				_context.startActivity(intent);
				
			}else if (msg.fileType.equals("28") || msg.fileType.equals("27")) {
				
				if (jsonObject == null) {
					break;
				}
				// The purchase id is read at tap time from the JSON, not kept from initMessage.
				String WoYaoCaiGouID=jsonObject.getString("WoYaoCaiGouID");//采购信息ID
				
				Intent intent = new Intent(_context, PurchaseDetailsActivity.class);
				intent.putExtra("WOYAOCAIGOUID",WoYaoCaiGouID);
				_context.startActivity(intent);
				
			}else if (msg.fileType.equals("32")) {
				
				Intent intent = new Intent(_context, InquiryProcessingAcitivity.class);
				intent.putExtra("inquiryId", shangqingID);
				_context.startActivity(intent);
				
			}else if (msg.fileType.equals("33")) {
				
				// A global flag is raised before the offer detail screen opens, so that screen can
				// tell it was reached from chat.
				MChatApplication.getInstance().isFromChat=true;
				
				Intent intent  = new Intent(_context, InquiryOfferDetialActivity.class);
				intent.putExtra("inquiryId", shangqingID);
				_context.startActivity(intent);
				
			}else if (msg.fileType.equals("34")) {
				
				// Types 34 and 36 use orderStateUrl with state 2 and 4, and type 35 uses
				// shippedUrl with state 3. Each base URL must already end ready for a query
				// parameter.
				String url = ApiUrls.orderStateUrl + "MyUserCustomerId=" + UserSession.getInstance().userCustomerId+"&state=2";
				
				Intent intent = new Intent(_context, ChamberAlertH5Activity.class);
				intent.putExtra("url", url);
				_context.startActivity(intent);
				
			}else if (msg.fileType.equals("35")) {
				
				String url = ApiUrls.shippedUrl + "MyUserCustomerId=" + UserSession.getInstance().userCustomerId+"&state=3";
				Intent intent = new Intent(_context, ChamberAlertH5Activity.class);
				intent.putExtra("url", url);
				_context.startActivity(intent);
				
			}else if (msg.fileType.equals("36")) {
				
				String url = ApiUrls.orderStateUrl + "MyUserCustomerId=" + UserSession.getInstance().userCustomerId+"&state=4";
				Intent intent = new Intent(_context, ChamberAlertH5Activity.class);
				intent.putExtra("url", url);
				_context.startActivity(intent);
				
			}
			break;

		default:
			break;
		}
		
	}

	
	

}
