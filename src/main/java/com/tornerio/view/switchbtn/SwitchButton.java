/*
 * Draws an on/off switch as a pill-shaped track with a round white thumb. Toggling comes from
 * CompoundButton, whose click handling calls setChecked. setChecked is overridden to redraw, and
 * onDraw reads isChecked() to pick the track colour and the thumb side. The preferred size is 50
 * by 30 dp.
 */
package com.tornerio.view.switchbtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track with a round thumb; a tap toggles it (checked = thumb on the
 * right over a green track).
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Makes the view take clicks, so CompoundButton's click handling can toggle the checked
        // state.
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Forces a redraw so the new checked state shows at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A corner radius of half the height gives the track rounded ends; for example, 50x30 dp
        // at a density of 2 is 100x60 px with a radius of 30.
        float radius = h / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isChecked() ? Color.parseColor("#4cd964") : Color.parseColor("#e5e5e5"));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);

        float inset = 2 * density;
        // The thumb is 2dp smaller than the track's half-height, so a ring of track colour shows
        // around it; in the example above its radius is 26 px.
        float thumbRadius = radius - inset;
        // The thumb centre sits one radius in from the left or right end, which is x = 30
        // unchecked or x = 70 checked in the example.
        float cx = isChecked() ? w - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, thumbRadius, paint);
    }
}
