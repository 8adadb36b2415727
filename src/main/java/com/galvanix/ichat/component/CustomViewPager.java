/*
 * ViewPager whose swipe paging can be turned off: while isScrollable is false, which is its
 * starting value, it neither intercepts nor handles touches, so gestures go to its children.
 */
package com.galvanix.ichat.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    private boolean isScrollable;
    public boolean isScrollable() {
        return isScrollable;
    }

    public void setScrollable(boolean scrollable) {
        isScrollable = scrollable;
    }
    public CustomViewPager(Context context) {
        super(context);
    }
    public CustomViewPager(Context context, AttributeSet attrs){
        super(context,attrs);
    }
    /*
     *该方法决定触屏事件是否被向下传递
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        /*****
         *该方法决定触屏事件是否被viewPager、向下传递【向子控件，或者其他viewPager】
         *若允许滑动，则调用父类实现方法。
         */
        if (!isScrollable) {
            // Not intercepting leaves every gesture to the child views.
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }
    /*
     *该方法决定触屏事件的响应
     */
    @Override
    public boolean   onTouchEvent(MotionEvent ev){
        /*
         *该方法决定触屏响应后的自身消耗事件
         */
        if (!isScrollable) {
            // Returning false declines the event so it goes back up to the parent.
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

}
