/*
 * Rebuilds its children from message.content on each initMessage call. removeAllViews runs first,
 * so a recycled view never keeps the lines of an earlier message.
 */
package com.galvanix.ichat.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvanix.ichat.bean.Message;

/**
 * A service-account reply with several items (fileType "16"): the content is the JSON array of
 * reply items, each shown as one line of its "Text".
 */
public class PublicNumberView extends LinearLayout {

	public PublicNumberView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public PublicNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void initMessage(OthersChatItemView itemView, Message message) {
		removeAllViews();
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		try {
			JSONArray items = JSON.parseArray(message.content);
			for (int i = 0; items != null && i < items.size(); i++) {
				Object item = items.get(i);
				// Example: [{"Text":"a"},"b"] gives two lines, "a" and "b"; an object without
				// "Text" gives a line with no text.
				String text = item instanceof JSONObject ? ((JSONObject) item).getString("Text") : String.valueOf(item);
				TextView line = new TextView(getContext());
				line.setText(text);
				line.setTextColor(Color.parseColor("#333333"));
				line.setPadding(padding, padding, padding, padding);
				addView(line);
			}
		} catch (Exception e) {
			// When the content does not parse as a JSON array, it is shown whole as one line,
			// without the grey text colour of the item lines.
			TextView line = new TextView(getContext());
			line.setText(message.content);
			line.setPadding(padding, padding, padding, padding);
			addView(line);
		}
	}
}
