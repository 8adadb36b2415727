/*
 * Shows a product or business item shared in a group chat, with a picture, a title and a price.
 * initMessage unwraps the message content by up to two levels, depending on the message type and
 * on markers in the inner string. It then reads the shangqing_* fields, loads the picture from
 * shangqing_img or else from shangqing_url, and shows or hides the price according to isTrad.
 * Views are looked up by id on each call, and the click handler does nothing.
 */
package com.galvanix.ichat.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tornerio.image.ImageLoader;
import com.tornerio.utils.Logger;
import com.example.ui.R;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.util.StringUtils;

public class OthersGroupShangqingView  extends RelativeLayout implements View.OnClickListener
{
	private Context _context;
	private Message message;
	/**
	 * These fields hold the values from the last initMessage; only img, url, title, price and
	 * isTrad affect what is shown.
	 */
	private String  shangqing_infoid;
	private String  shangqing_title;
	private String 	shangqing_url;
	private String 	shangqing_img;
	private String 	shangqing_type;
	private String 	shangqing_price;
	private String 	isTrad;

	public OthersGroupShangqingView(Context context)
	{
		super(context);
		this._context = context;
	}


	public OthersGroupShangqingView(Context context, AttributeSet attrs)
	{
		super(context, attrs,0);
		this._context  = context;
	}

	public OthersGroupShangqingView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this._context  = context;
	}
	
	public void initMessage(Message message)
	{
		this.message = message;
		Logger.info("ccccccccccc", "msg.content = "+message.content);
		
		JSONObject json;
		// Example: {"content":"{\"infotype\":..,\"content\":\"{...}\"}"} is unwrapped twice. An
		// inner string with no "infotype" is parsed once. A null inner string, or one with
		// "infotype" but no "content", falls back to the top level. These are substring checks, so
		// such words inside any value also count.
		if(message.type.equals("1")||message.type.equals("3")||"17".equals(message.type)||"16".equals(message.type)) {
			try{
				String jsonstr = JSON.parseObject(message.content).getString("content");
				if(jsonstr!=null&&jsonstr.contains("infotype") && jsonstr.contains("content")) {
					// wrapped once more inside an info envelope
					json = JSON.parseObject(JSON.parseObject(jsonstr).getString("content"));
				}else if(jsonstr!=null&&!jsonstr.contains("infotype")) {
					json = JSON.parseObject(jsonstr);
				}else{
					json = JSON.parseObject(message.content);
				}
			}catch (Exception e) {
				// Any exception while unwrapping falls back to treating the raw content as the
				// item.
				json = JSON.parseObject(message.content);
			}
		} else {
			json = JSON.parseObject(message.content);
		}
		
		
		shangqing_infoid=json.getString("shangqing_infoid");
		shangqing_title=json.getString("shangqing_title");
		shangqing_url=json.getString("shangqing_url");
		shangqing_img=json.getString("shangqing_img");
		shangqing_type=json.getString("shangqing_type");
		shangqing_price=json.getString("shangqing_price");
		isTrad = json.getString("shangqing_isTrad");
		// shangqing_img is tried first and shangqing_url second; when both are empty no image is
		// loaded.
		if(!StringUtils.isEmpty(shangqing_img))
		{
			ImageLoader.loadImage(shangqing_img, (ImageView)findViewById(R.id.group_shangqing_img_iv), 0);
		} 
		else if (!StringUtils.isEmpty(shangqing_url))
		{
			ImageLoader.loadImage(shangqing_url, (ImageView)findViewById(R.id.group_shangqing_img_iv), 0);
		}
		((TextView) findViewById(R.id.group_shangqing_pinpai_tv)).setText(shangqing_title);
		TextView group_shangqing_price_tv=(TextView)findViewById(R.id.group_shangqing_price_tv);
		
		// Only "0" hides the price. "1" and any other value, including null, show it formatted
		// through moments_dynamic_shagnqing_price, and those two branches are identical.
		if("0".equals(isTrad))
		{
			group_shangqing_price_tv.setVisibility(View.GONE);
		}
		else if("1".equals(isTrad))
		{
			group_shangqing_price_tv.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.group_shangqing_price_tv)).setText(_context.getString(R.string.moments_dynamic_shagnqing_price, shangqing_price));
		}
		else
			{
				group_shangqing_price_tv .setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.group_shangqing_price_tv)).setText(_context.getString(R.string.moments_dynamic_shagnqing_price, shangqing_price));
			}
	}

	@Override
	public void onClick(View v)
	{
		
	}
	

	
}
