/*
 * ScrollView that passes each scroll change to a registered ScrollAnimListener. When no listener
 * is set, it fades a title background view according to the previous vertical offset and records
 * the resulting alpha in titleAlpha.
 */
package com.tornerio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class TitleAnimScrollView extends  ScrollView {

	private View bgView;
	private int titleAlpha = 255;
	
	private ScrollAnimListener animScrollListener;
	
	public View getBgView() {
		return bgView;
	}

	public void setBgView(View bgView) {
		// The view passed in must have a background, which starts fully transparent.
		bgView.getBackground().setAlpha(0);
		this.bgView = bgView;
	}

	public int getTitleAlpha() {
		return titleAlpha;
	}

	public void setTitleAlpha(int titleAlpha) {
		this.titleAlpha = titleAlpha;
	}

	public ScrollAnimListener getmAnimScrollChanged() {
		return animScrollListener;
	}

	public void setmAnimScrollChanged(ScrollAnimListener animScrollListener) {
		this.animScrollListener = animScrollListener;
	}

	public interface ScrollAnimListener {
        public void onScroll(int l, int t, int oldl, int oldt);
    }

	public TitleAnimScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (animScrollListener != null) {
			animScrollListener.onScroll(l, t, oldl, oldt);
		}else if(bgView!=null){
			// Example: oldt 300 gives alpha 150. oldt 15 also takes this branch and gives 7, so
			// the zero branch applies only when oldt is 10 or less. From 500 upward the alpha
			// stays at 255.
			if(oldt<500&&oldt>10){
				int alpha = oldt/2;
				bgView.getBackground().setAlpha(alpha);
				titleAlpha = alpha;
			}else if(oldt<20){
				bgView.getBackground().setAlpha(0);
				titleAlpha = 0 ;
			}else if(oldt>=500){
				bgView.getBackground().setAlpha(255);
				titleAlpha = 255;
			}
		}

	}
	
	
	
	
}
