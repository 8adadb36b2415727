/*
 * Builds its title, picture and summary children in code once at construction, and initView fills
 * them from a message each time the row is bound. The page address parsed there is kept in a field
 * that the click handler reads, and initView clears it first, so a reused view never opens the
 * previous row's link.
 */
package com.galvanix.ichat.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvanix.ichat.bean.Message;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tornerio.ui.ShowNetPagesActivity;

/**
 * An advertisement message (fileType "21"): the content JSON gives the title (Title), picture
 * (Img), summary (Summary) and page (SourceUrl); a tap opens the page.
 */
public class AdvertisementView extends LinearLayout implements View.OnClickListener {

	private Context _context;
	private TextView titleText;
	private ImageView image;
	private TextView summaryText;
	private String url;

	public AdvertisementView(Context context) {
		super(context);
		init(context);
	}

	public AdvertisementView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		_context = context;
		setOrientation(VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (8 * density);
		setPadding(padding, padding, padding, padding);
		titleText = new TextView(context);
		titleText.setTextColor(Color.parseColor("#333333"));
		titleText.setTextSize(16);
		addView(titleText);
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The picture is full width and a fixed 120 dp tall; with CENTER_CROP, pictures of other
		// shapes are cropped rather than letterboxed.
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (120 * density)));
		summaryText = new TextView(context);
		summaryText.setTextColor(Color.parseColor("#999999"));
		addView(summaryText);
		setOnClickListener(this);
	}

	public void initView(Message message) {
		url = null;
		JSONObject ad = null;
		try {
			ad = JSON.parseObject(message.content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Content that is not JSON (the parse throws and is caught above) or that parses to null
		// is shown whole as the title, with picture and summary hidden.
		if (ad == null) {
			titleText.setText(message.content);
			image.setVisibility(GONE);
			summaryText.setVisibility(GONE);
			return;
		}
		titleText.setText(ad.getString("Title"));
		String img = ad.getString("Img");
		// An empty Img hides the picture instead of starting a load; visibility is set in both
		// branches because the view is reused for other rows.
		if (img != null && img.length() > 0) {
			image.setVisibility(VISIBLE);
			ImageLoader.getInstance().displayImage(img, image);
		} else {
			image.setVisibility(GONE);
		}
		String summary = ad.getString("Summary");
		// A missing Summary hides the line, but an empty one keeps it visible with no text.
		summaryText.setVisibility(summary == null ? GONE : VISIBLE);
		summaryText.setText(summary);
		url = ad.getString("SourceUrl");
	}

	@Override
	public void onClick(View v) {
		// Taps on the plain-text fallback also end here, since initView leaves url null for that
		// case.
		if (url == null || url.length() == 0) {
			return;
		}
		Intent intent = new Intent(_context, ShowNetPagesActivity.class);
		intent.putExtra("url", url);
		_context.startActivity(intent);
	}
}
