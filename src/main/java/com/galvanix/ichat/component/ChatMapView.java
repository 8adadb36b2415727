/*
 * Builds a fixed-size picture and a two-line address in code. initViews binds a message by reading
 * the address from its content JSON and loading the snapshot picture, and it keeps the message so
 * that a tap can pass the raw content JSON on to the map screen.
 */
package com.galvanix.ichat.component;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvanix.ichat.activity.MapViewActivity;
import com.galvanix.ichat.bean.Message;
import com.galvanix.ichat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A location message (fileType "5"): the map snapshot (message.file) over the address; the
 * content is the place JSON (latitude, longitude, MyAddress). A tap opens the map at the place.
 */
public class ChatMapView extends LinearLayout implements View.OnClickListener {

	private Context _context;
	private ImageView mapImage;
	private TextView addressText;
	private Message message;

	public ChatMapView(Context context) {
		super(context);
		init(context);
	}

	public ChatMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		_context = context;
		setOrientation(VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		mapImage = new ImageView(context);
		mapImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Both children are 180 dp wide, so a long address wraps under the picture instead of
		// widening the bubble.
		addView(mapImage, new LayoutParams((int) (180 * density), (int) (100 * density)));
		addressText = new TextView(context);
		addressText.setMaxLines(2);
		addView(addressText, new LayoutParams((int) (180 * density), LayoutParams.WRAP_CONTENT));
		setOnClickListener(this);
	}

	public void initViews(Message message) {
		this.message = message;
		// Starts empty, so malformed JSON or a missing MyAddress shows a blank line rather than
		// the previous row's address.
		String address = "";
		try {
			JSONObject place = JSON.parseObject(message.content);
			if (place != null && place.getString("MyAddress") != null) {
				address = place.getString("MyAddress");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		addressText.setText(address);
		if (!StringUtils.isEmpty(message.file)) {
			String url = message.file.contains("http://") ? message.file : StringUtils.getOSSFileURI(message.file);
			ImageLoader.getInstance().displayImage(url, mapImage);
		}
	}

	@Override
	public void onClick(View v) {
		if (message == null) {
			return;
		}
		Intent intent = new Intent(_context, MapViewActivity.class);
		// Only the content JSON is passed on, not the message, under the extra key "mapData".
		intent.putExtra("mapData", message.content);
		_context.startActivity(intent);
	}
}
