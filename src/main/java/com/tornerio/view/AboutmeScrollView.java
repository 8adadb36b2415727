/*
 * Forwards each scroll-position change of this ScrollView to at most one listener, so outside code
 * can react to scrolling. Setting a new listener replaces the old one, and null stops the
 * forwarding.
 */
package com.tornerio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class AboutmeScrollView extends ScrollView {

    public AboutmeScrollView(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    public AboutmeScrollView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    /**
     * Stays null until setScrollViewListener is called, and no callback is made while it is null.
     */
    private OnScrollChangedListener scrollViewListener = null;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) { // 滚动条滚动时触发的方法
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollViewListener != null){
            scrollViewListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    public void setScrollViewListener(OnScrollChangedListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }
}
