/*
 * A ViewPager whose touch interception catches IllegalArgumentException and
 * ArrayIndexOutOfBoundsException, logs them and reports the event as not intercepted.
 */
package com.tornerio.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Stays false on either caught exception, so the event goes on to child views; any other
        // exception type still propagates.
        boolean intercepted = false;
        try {
            intercepted = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Logger.error("HackyViewPager", "hacky viewpager error1");
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.error("HackyViewPager", "hacky viewpager error2");
        }
        return intercepted;
    }
}
