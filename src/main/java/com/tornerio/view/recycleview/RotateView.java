/*
 * Draws a ring with a gap and, while started, spins it about its centre using a view animation.
 * startRotate and stopRotate keep the rotating flag in step with the animation, and
 * StyleRefreshView reads that flag as its refresh state. The view defaults to 30dp square, and the
 * ring's stroke is 3dp with round caps.
 */
package com.tornerio.view.recycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * A ring with a gap that spins around its centre while started (the loading indicator).
 */
public class RotateView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    /**
     * True between startRotate and stopRotate; it guards against restarting an animation that is
     * already running.
     */
    private boolean rotating;

    public RotateView(Context context) {
        this(context, null);
    }

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.parseColor("#ff8800"));
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public boolean isRotating() {
        return rotating;
    }

    public void startRotate() {
        if (rotating) {
            return;
        }
        rotating = true;
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn every 800 ms; linear interpolation and infinite repeats keep the speed
        // steady.
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        startAnimation(animation);
    }

    public void stopRotate() {
        rotating = false;
        // clearAnimation stops the spin and leaves the ring in its unrotated position.
        clearAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Thirty dp is the preferred size; resolveSize gives way to exact or smaller specs from
        // the parent.
        int size = (int) (30 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = paint.getStrokeWidth();
        // The stroke is centred on the arc, so the oval is reduced by one stroke width to keep the
        // outer half of the stroke inside the view.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        // The arc starts at the top (-90 degrees) and sweeps 300 degrees clockwise, which leaves a
        // 60-degree gap that makes the spin visible.
        canvas.drawArc(oval, -90, 300, false, paint);
    }
}
