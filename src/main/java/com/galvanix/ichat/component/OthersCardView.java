/*
 * Binds a card-style chat message to a small view and opens the matching screen when the card is
 * tapped. initMessage parses the message content with fastjson, taking an inner "content" string
 * for message types "1", "16" and "17". It then branches on msg.fileType to fill the title, name,
 * subtitle and image views and to keep ids and URLs in fields. onClick reads those same fields,
 * branching on the same fileType, to build an Intent. onFinishInflate has to run before
 * initMessage, because initMessage writes to the child views it looks up.
 */
package com.galvanix.ichat.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tornerio.image.ImageLoader;
import com.tornerio.ui.PersonDongTanActivity2;
import com.tornerio.ui.PersonanInformationActivity;
import com.tornerio.ui.ShowNetPagesActivity;
import com.tornerio.ui.ZhaopianqiangMainActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.util.StringUtils;

/**
 * Suppresses lint's API-level warnings for every member of the class.
 */
@SuppressLint("NewApi")
public class OthersCardView extends LinearLayout implements View.OnClickListener
{
	/**
	 * Used to start activities, and cast to Activity to read the screen width, so for types "6" to
	 * "11" the view must be created with an Activity context.
	 */
	private Context 		_context;
	private ImageView    headimg;
	private EmoticonsTextView 	name;
	private TextView 	 company;
	/**
	 * Assigned before the empty-content check in initMessage, so onClick branches on the latest
	 * message's fileType even when binding returned early.
	 */
	private Message msg;
	private String account;
	private String companyNetUrl;
	private String companyName;
	/**
	 * Filled for types "4" and "6"; for "4" onClick compares it with the session user to choose
	 * between the own-feed screen and another user's profile.
	 */
	private String UserCustomerID;
	private String niName;
	private String headImg;
	private String  storeName;
	private String  storeLogo;
	private String shangqingtitle;	//商情标题
	private String  shangqingImg;	//商情图片
	private String  ShangQingUrl;		//商情路径
	private String  shangqingID;		//商情id
	private String  providerID;
	private String shangqingAcountid;
	private String shangqing_isTrad;
	private String content;
	/**
	 * Product or article flag from shangqing_flag; for products onClick matches it against "o2o",
	 * "o2oBulk" and "chanyedai" to pick the URL it opens.
	 */
	private String flag;
	private TextView type_title_name;
    /**生意经  帖子 用户当前的UserCustomerId*/
	private String ShouCangedUserCustomerId;
	/**
	 * Each constructor only keeps the context; the child views are assigned later in
	 * onFinishInflate.
	 */
	public OthersCardView(Context context)
	{
		super(context);
		this._context = context;
	}
	
	public OthersCardView(Context context, AttributeSet attrs)
	{
		super(context,attrs,0);
		this._context= context;
	}
	
	public OthersCardView(Context context,AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
		this._context = context;
	}

	
	/**
	 * Binds one message. Parsing happens before any view is touched, so an empty or unparsable
	 * content leaves every view and field as an earlier call left it.
	 */
	public void initMessage(Message message)
	{
		msg = message;
		// Stops here when StringUtils.isNotEmpty rejects the content, so no view is changed.
		if(!StringUtils.isNotEmpty(message.content))
		{
			return;
		}
		
		JSONObject json;
		try{
			// group and forwarded messages wrap the card in a "content" field
			json = message.type.equals("1")||"16".equals(message.type)||"17".equals(message.type)
				?JSON.parseObject(JSON.parseObject(message.content).getString("content")):JSON.parseObject(message.content);
		}catch (Exception e) {
			// Any exception from either parse, including one from reading message.type, ends
			// binding silently.
			return;
		}
			////名片
			if(msg.fileType.equals("4"))
			{
				type_title_name.setText("名片");
				// niName and headImg are kept so that onClick can pass them to another user's
				// profile screen.
				niName=json.getString("niName");
				company.setText(json.getString("CompanyName"));
				ImageLoader.loadAvatar(json.getString("HeadImg"), headimg);
		        account=json.getString("UserCustomerName");
		        UserCustomerID=json.getString("UserCustomerId");
		        // The motto lookup takes UserCustomerId from the unwrapped card json.
		        name.setText(AppUtils.getMottoOrDefault(UserCustomerID,niName));
		        headImg=json.getString("HeadImg");
			}
			////微网站
			else if(msg.fileType.equals("6"))
			{
				// For the site card, companyName, companyNetUrl and the logo URL (stored in
				// headImg) are what onClick hands to ShowNetPagesActivity.
				type_title_name.setText("微站");
				companyName=json.getString("CompanyName");
				UserCustomerID=json.getString("UserCustomerId");
				name.setText(AppUtils.getMottoOrDefault(UserCustomerID,companyName));
		        company.setText(json.getString("CompanyAddress"));
			
		        companyNetUrl=json.getString("CompanyNet");
		        headImg=json.getString("CompanyLogoUrl");
		        ImageLoader.loadImage(json.getString("CompanyLogoUrl"), headimg,AppUtils.getScreenWidth((Activity) _context) );
			}
			///商情
			else if(msg.fileType.equals("7"))
			{	  
				// The title view shows net_title and the name view shows net_content; the image is
				// loaded at the full screen width.
				shangqingtitle=json.getString("net_title");
				type_title_name.setText(json.getString("net_title"));
				name.setText(json.getString("net_content"));
				content=json.getString("net_content");
				ShangQingUrl = json.getString("net_url");
				shangqingID=json.getString("net_shangyezixunID");
				ImageLoader.loadImage(json.getString("net_img"), headimg,AppUtils.getScreenWidth((Activity) _context));
				
				
			}
			///产品卡
			/////帖子
			
			else if(msg.fileType.equals("15")||msg.fileType.equals("8")||msg.fileType.equals("9")||msg.fileType.equals("10")||msg.fileType.equals("11"))	
			{	    
				// Only the product types "15" and "8" read shangqing_accountid and keep
				// shangqingtitle; onClick needs both for the o2o URLs and the ProductName extra.
				if(msg.fileType.equals("15")||msg.fileType.equals("8"))
				{   
					type_title_name.setText("产品");
					shangqingAcountid=json.getString("shangqing_accountid");
					ShangQingUrl=json.getString("shangqing_url");
					flag=json.getString("shangqing_flag");
					name.setText(json.getString("shangqing_title"));
		        	shangqingID=json.getString("shangqing_infoid");
		        	shangqingImg = json.getString("shangqing_img");
		        	shangqingtitle =json.getString("shangqing_title");
		        	shangqing_isTrad=json.getString("shangqing_isTrad");
		        	ImageLoader.loadImage(json.getString("shangqing_img"), headimg,AppUtils.getScreenWidth((Activity) _context));
				}
				else if(msg.fileType.equals("9")||msg.fileType.equals("10"))
				{
					type_title_name.setText("文章");
					ShangQingUrl=json.getString("shangqing_url");
					flag=json.getString("shangqing_flag");
					name.setText(json.getString("shangqing_title"));
	            	shangqingID=json.getString("shangqing_infoid");
	            	shangqingImg = json.getString("shangqing_img");
	            	shangqing_isTrad=json.getString("shangqing_isTrad");
	            	ImageLoader.loadImage(json.getString("shangqing_img"), headimg,AppUtils.getScreenWidth((Activity) _context));
					
					
				}
				
				else if(msg.fileType.equals("11"))
				{
					// Visibility is set in both branches, so the image view never keeps a state
					// left by an earlier bind. Example: a null or "" shangqing_img gives GONE, any
					// other string gives VISIBLE.
					type_title_name.setText("生意经");
					ShouCangedUserCustomerId=json.getString("ShouCangedUserCustomerId");
					if(json.getString("shangqing_img")==null||json.getString("shangqing_img").equals(""))
					{
						headimg.setVisibility(View.GONE);					
					}
	            	else{
	            		headimg.setVisibility(View.VISIBLE);
	            	}
					name.setText(json.getString("shangqing_title"));
					shangqingID=json.getString("shangqing_infoid");
					shangqingImg = json.getString("shangqing_img");
					shangqing_isTrad=json.getString("shangqing_isTrad");
					ImageLoader.loadImage(json.getString("shangqing_img"), headimg,AppUtils.getScreenWidth((Activity) _context));	
				}
				
			}
	}

	@Override
	public void onClick(View v)
	{
		// Relies on the fields filled by initMessage for the same fileType. Types "7", "9" and
		// "10" start nothing. Type "4" starts nothing when UserCustomerID is null.
		if(msg.fileType.equals("4"))
		{
			if(UserCustomerID==null)
			{
				return;
			}
			// The card's owner is compared with the session user. Your own card opens
			// PersonDongTanActivity2 with session values; anyone else's opens
			// PersonanInformationActivity with the id, niName and HeadImg read from the card.
			if(UserCustomerID.equals(UserSession.getInstance().userCustomerId))
			{
				Intent intentdd = new Intent(_context, PersonDongTanActivity2.class);
				intentdd.putExtra("UserCustomerId",UserSession.getInstance().userCustomerId);
				intentdd.putExtra("othersName", UserSession.getInstance().niName);
				intentdd.putExtra("headimg", UserSession.getInstance().headImg);
				intentdd.putExtra("bgImg", UserSession.getInstance().backgroundImg);
				_context.startActivity(intentdd);
			}
			else
			{
				Intent intent = new Intent(_context,PersonanInformationActivity.class);
				intent.putExtra("othersId", UserCustomerID);
				intent.putExtra("niName",niName);
				intent.putExtra("HeadImg", headImg);
				_context.startActivity(intent);
			}
		}
		//微站
		else if(msg.fileType.equals("6"))
		{
			// Passes the site URL, the company name and the logo as scaleImg, with scaleAnimation
			// switched on.
			Intent intent = new Intent(_context, ShowNetPagesActivity.class);
			intent.putExtra("url", companyNetUrl);//netUrl
			intent.putExtra("CompanyName",companyName);
			intent.putExtra("scaleImg", headImg);
			intent.putExtra("scaleAnimation",true);
			_context.startActivity(intent);
		}
		 //产品卡
		else if(msg.fileType.equals("15")||msg.fileType.equals("8"))
		{   	
			// ProductImage and ShangQingID are always added; the url extra depends on flag.
			Intent intentend=new Intent(_context,ShowNetPagesActivity.class);		        	
			intentend.putExtra("ProductImage", shangqingImg);
			intentend.putExtra("ShangQingID", shangqingID);
			if (StringUtils.isNotEmpty(shangqing_isTrad)&&shangqing_isTrad.equals("1")) {
			} 
			// Example: flag "o2o", id 42 and account 7 give o2oProductUrl +
			// "&ProductId=42&SoleAccountId=7&SoleUserId=" plus the session user id. For "o2oBulk"
			// the same URL is built with an empty SoleUserId.
			if(StringUtils.isNotEmpty(flag)&&(flag.equals("o2o") ||flag.equals("o2oBulk") )){
				if(flag.equals("o2o")){
					intentend.putExtra("isO2O", true); 
					intentend.putExtra("url",ApiUrls.o2oProductUrl+"&ProductId="+ shangqingID+"&SoleAccountId="+shangqingAcountid+"&SoleUserId="+ UserSession.getInstance().userCustomerId);
				}
				else if(flag.equals("o2oBulk")){
					intentend.putExtra("isO2OBulk", true); 
					
					intentend.putExtra("url",ApiUrls.o2oProductUrl+"&ProductId="+ shangqingID+"&SoleAccountId="+shangqingAcountid+"&SoleUserId="+ "");
				}
				intentend.putExtra("AccountID", ""+shangqingAcountid);
			}
			else if (StringUtils.isNotEmpty(flag)&&flag.equals("chanyedai")) {
				intentend.putExtra("isBeltProduct", true); 
				intentend.putExtra("AccountID", ""+shangqingAcountid);
				intentend.putExtra("url",ApiUrls.beltProductUrl+"ShangQingID="+shangqingID+"&MyUserCustomerId="+UserSession.getInstance().userCustomerId+"&IsPreview=1" );
			}
			else {
				intentend.putExtra("ProductName", shangqingtitle);
				intentend.putExtra("IsTrad", shangqing_isTrad);
				intentend.putExtra("isProductDetail", true);
				intentend.putExtra("url",ApiUrls.productDetailUrl + shangqingID+"&MyUserCustomerId="+UserSession.getInstance().userCustomerId+"&IsPreview=1");
			}
			_context.startActivity(intentend);
			
		}
		else if(msg.fileType.equals("9")||msg.fileType.equals("10"))
		{
			// articles have no click action
		}
		else if(msg.fileType.equals("11"))
		{
			// Type "11" opens ZhaopianqiangMainActivity using the post id and the
			// ShouCangedUserCustomerId read from the card.
			Intent intent =  new Intent(_context, ZhaopianqiangMainActivity.class);
			intent.putExtra("id", shangqingID);
			intent.putExtra("UserCustomerID", ShouCangedUserCustomerId);
			intent.putExtra("scaleAnimation", true);
			_context.startActivity(intent);
		}
	}

	@Override
	public void onFinishInflate()
	{
		// Looks up the four child views by id; initMessage dereferences each of them, so they must
		// exist in the inflated layout.
		headimg=(ImageView) findViewById(R.id.card_img);
		name=(EmoticonsTextView) findViewById(R.id.card_name);
		company=(TextView) findViewById(R.id.card_company);
		type_title_name=(TextView) findViewById(R.id.type_title_name);
		super.onFinishInflate();
	}
}
