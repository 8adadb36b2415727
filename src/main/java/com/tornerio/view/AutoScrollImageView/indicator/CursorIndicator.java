/*
 * Draws one filled bar, a tab wide, whose position follows the pager's page index plus its scroll
 * fraction. The host must register this view as the pager's listener and call setViewPager with
 * the tab count; each page event stores the position and offset and redraws.
 */
package com.tornerio.view.AutoScrollImageView.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The cursor under a row of equally wide tabs: it follows the pager as the host forwards the
 * pager's page events to it.
 */
public class CursorIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * Starting at 1 keeps the division in onDraw from using zero before setViewPager is called.
     */
    private int tabCount = 1;
    private int position;
    private float offset;

    public CursorIndicator(Context context) {
        this(context, null);
    }

    public CursorIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#ff8800"));
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * @param tabCount the number of tabs (and pages) the cursor moves over
     */
    public void setViewPager(ViewPager viewPager, int tabCount) {
        this.viewPager = viewPager;
        // A count of 0 or less falls back to 1, so the bar then spans the whole width.
        this.tabCount = tabCount > 0 ? tabCount : 1;
        this.position = viewPager.getCurrentItem();
        this.offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page on the left of the swipe and offset the fraction toward the next
        // one, so the bar slides continuously between tabs.
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When scrolling settles, the bar snaps to the current page and drops any leftover
        // fraction.
        if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
            onPageSelected(viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With a 300 px width and 3 tabs each tab is 100 px; at position 1 with offset 0.5 the bar
        // runs from 150 to 250. The bar fills the view's full height.
        float tabWidth = (float) getWidth() / tabCount;
        float left = tabWidth * (position + offset);
        canvas.drawRect(left, 0, left + tabWidth, getHeight(), paint);
    }
}
