/*
 * A GridView measured with an effectively unbounded height, so every row is laid out at full
 * height. The measured flag reports whether layout has finished since the last measure pass.
 */
package com.galvanix.ichat.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridView extends GridView {
	boolean measured = false;
	
	public CustomGridView(Context context) {
		super(context);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public boolean measured() {
		return measured;
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		measured = true;
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measured = false;
		// Integer.MAX_VALUE >> 2 fits the MeasureSpec size bits. AT_MOST lets the grid take as
		// much height as its rows need.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  MeasureSpec.AT_MOST));
	}
}
