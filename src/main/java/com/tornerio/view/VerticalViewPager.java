package com.tornerio.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 垂直滚动ViewPager
 */
public class VerticalViewPager extends ViewPager {
	public VerticalViewPager(Context context) {
		super(context);
		init();
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 交换事件的X Y坐标
	 */
	private MotionEvent swapXY(MotionEvent ev) {
		// Scales each axis by the view's size so a vertical drag maps onto the pager's horizontal
		// axis; this is a zero-size division before layout.
		float width = getWidth(); //自定义控件的宽度
		float height = getHeight();  //自定义控件的高度

		//X = getY / height * width，Y = getX / width * height
		float newX = (ev.getY() / height) * width;
		float newY = (ev.getX() / width) * height;

		// Mutates the event in place, so callers must swap it back before passing it on.
		ev.setLocation(newX, newY);
		return ev;
	}

	private void init() {
		this.setPageTransformer(true, new FadeTranslatePageTransformer());

		// Removes the overscroll glow while scrolling
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Swapping a second time restores the original coordinates because the mapping is its own
		// inverse.
		swapXY(ev); // return touch coordinates to original reference frame for any child views,子View本身不需要改变坐标系，MotionEvent向下传.
		return intercepted;
	}

	//View,Activity为事件获得源头，向下分发事件（其实viewgroup可以作为传递方式）
	//直到传递到控件
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}

	private class FadeTranslatePageTransformer implements PageTransformer {

		@Override
		public void transformPage(View view, float position) {
			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha	(0);
			} else if (position <= 1) { // [-1,1]
				view.setAlpha(1);
				// Cancels the pager's horizontal slide and moves the page vertically instead, so
				// pages appear to swipe from the top.
				view.setTranslationX(view.getWidth() * -position);

				// Set Y position to swipe in from top
				float yPosition = position * view.getHeight();
				view.setTranslationY(yPosition);
			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setAlpha(0);
			}
		}
	}
}
