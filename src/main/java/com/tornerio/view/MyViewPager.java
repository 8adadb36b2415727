/*
 * Calls setScrollable(true) after each of its two constructors hands its arguments to
 * CustomViewPager; all other paging behaviour comes from that base.
 */
package com.tornerio.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galvanix.ichat.component.CustomViewPager;

/**
 * The banner and page pager; unlike its base it can be swiped from the start.
 */
public class MyViewPager extends CustomViewPager {

    public MyViewPager(Context context) {
        super(context);
        setScrollable(true);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollable(true);
    }
}
