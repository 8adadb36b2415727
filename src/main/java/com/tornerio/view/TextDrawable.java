/*
 * A Drawable that draws one line of text, left-aligned at the left edge of its bounds and centred
 * vertically within them. Its intrinsic size is the measured text width and the font's full line
 * height, so text, size and paint changes all call invalidateSelf() to redraw. The default text
 * size is 15sp.
 */
package com.tornerio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A drawable that draws one line of text; its intrinsic size is the size of the text.
 */
public class TextDrawable extends Drawable {

    private final Context context;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null: setText stores "" in place of null, so measuring and drawing need no null
     * checks.
     */
    private CharSequence text = "";

    public TextDrawable(Context context) {
        this.context = context;
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                context.getResources().getDisplayMetrics()));
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /**
     * @param unit a TypedValue unit (0 = pixels)
     */
    public void setTextSize(int unit, float size) {
        paint.setTextSize(TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics()));
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        // Rounded up so the reported width never cuts off a fraction of the last glyph.
        return (int) Math.ceil(paint.measureText(text, 0, text.length()));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // top is negative, measured up from the baseline, so bottom - top is the whole line
        // height, including ascent and descent.
        return metrics.bottom - metrics.top;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Centres the line box in the bounds and then moves down to the baseline. For example,
        // with bounds.top 0, height 40, top -30 and bottom 8, the line is 38 high, (40 - 38) / 2 =
        // 1, and the baseline is 1 + 30 = 31.
        int baseline = bounds.top + (bounds.height() - (metrics.bottom - metrics.top)) / 2 - metrics.top;
        canvas.drawText(text, 0, text.length(), bounds.left, baseline, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Text leaves most of its bounds transparent, so the drawable is reported as translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
