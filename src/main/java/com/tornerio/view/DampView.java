/*
 * Wraps the single child of a ScrollView and moves that child by hand while a drag goes past
 * either end. Finger movement is halved and applied with layout(). The child's original bounds are
 * kept in normal, and on release an animation slides it back from the pulled spot. Normal
 * scrolling still runs, because every event also reaches ScrollView.
 */
package com.tornerio.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * A scroll view that can be pulled past its top or bottom with resistance (the content follows
 * at half the finger distance) and springs back when released.
 */
public class DampView extends ScrollView {

    private static final float DAMPING = 0.5f;

    /**
     * The first child is taken once inflation ends. A view built in code without inflation keeps
     * this null and acts as a plain ScrollView.
     */
    private View inner;
    private float lastY;
    private boolean dragging;
    /**
     * These are the child's bounds before pulling; an empty rect means the child is not pulled
     * now.
     */
    private final Rect normal = new Rect();

    public DampView(Context context) {
        super(context);
    }

    public DampView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            inner = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (inner == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                // The first move of a gesture starts from its own y, so the first step is 0 even
                // when ACTION_DOWN went to a child view instead.
                if (!dragging) {
                    lastY = y;
                    dragging = true;
                }
                // A finger moving 40 px down gives (lastY - y) = -40, times 0.5 = -20, so the
                // child moves 20 px down.
                int deltaY = (int) ((lastY - y) * DAMPING);
                lastY = y;
                if (isNeedMove()) {
                    // The bounds are stored only at the start of a pull, so later moves keep the
                    // original place to return to.
                    if (normal.isEmpty()) {
                        normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
                    }
                    inner.layout(inner.getLeft(), inner.getTop() - deltaY, inner.getRight(), inner.getBottom() - deltaY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The child is laid out back in place at once, and the animation starts drawn at
                // the pulled offset (30 px for a 30 px pull) and slides to 0, so it looks like a
                // spring back.
                if (!normal.isEmpty()) {
                    TranslateAnimation animation = new TranslateAnimation(0, 0, inner.getTop() - normal.top, 0);
                    animation.setDuration(200);
                    inner.startAnimation(animation);
                    inner.layout(normal.left, normal.top, normal.right, normal.bottom);
                    normal.setEmpty();
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so ScrollView still scrolls and flings alongside the
        // pull.
        return super.onTouchEvent(ev);
    }

    /**
     * The content is pulled only while the view is scrolled to its top or bottom.
     */
    private boolean isNeedMove() {
        // offset is the largest scroll distance. When the content is shorter than the view it is
        // negative, so every drag pulls.
        int offset = inner.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        return scrollY == 0 || scrollY >= offset;
    }
}
