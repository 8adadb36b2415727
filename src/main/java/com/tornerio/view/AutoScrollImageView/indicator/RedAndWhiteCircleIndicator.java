/*
 * Draws count dots centered in the view and marks one as current. It registers its own page
 * listener on the pager, which maps the pager position onto a dot, so a pager with more pages than
 * dots wraps around.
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
 * A row of dots under a picture pager: the current picture's dot is red, the others white.
 */
public class RedAndWhiteCircleIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int count;
    private int current;
    private ViewPager viewPager;

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The modulo maps repeating pages to dots: with 3 dots, page 7 lights dot 1.
            current = count > 0 ? position % count : 0;
            invalidate();
        }
    };

    public RedAndWhiteCircleIndicator(Context context) {
        this(context, null);
    }

    public RedAndWhiteCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setCount(int count) {
        this.count = count;
        // When the count shrinks below the current dot, the first dot becomes current.
        if (current >= count) {
            current = 0;
        }
        // The measured width depends on the count, so a new layout is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // The listener is removed from the earlier pager so that it stops moving this indicator.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        current = count > 0 ? viewPager.getCurrentItem() % count : 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot gets a 12 dp slot: 5 dots at density 2 ask for 120 by 24 px, and resolveSize
        // lets the parent's limits override that.
        int width = (int) (count * 12 * density);
        int height = (int) (12 * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float radius = 3 * density;
        float spacing = 12 * density;
        // This centers the row of slots and then moves to the middle of the first slot. For a 200
        // px width, 5 dots and density 2, startX is (200 - 120) / 2 + 12 = 52, so the dots sit at
        // 52, 76, 100, 124 and 148.
        float startX = (getWidth() - spacing * count) / 2f + spacing / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(i == current ? Color.RED : Color.WHITE);
            canvas.drawCircle(startX + spacing * i, y, radius, paint);
        }
    }
}
