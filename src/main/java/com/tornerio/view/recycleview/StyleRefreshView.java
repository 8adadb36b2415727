/*
 * Centres a RotateView in a FrameLayout and exposes refresh start, stop and query calls. Each of
 * them goes straight to the ring's rotation, so isRefreshing is true exactly while the ring is
 * spinning.
 */
package com.tornerio.view.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * The app's refresh/loading indicator: a spinning ring that runs between
 * {@link #startRefresh()} and {@link #stopRefresh()}.
 */
public class StyleRefreshView extends FrameLayout {

    private RotateView rotateView;

    public StyleRefreshView(Context context) {
        this(context, null);
    }

    public StyleRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rotateView = new RotateView(context);
        addView(rotateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public boolean isRefreshing() {
        return rotateView.isRotating();
    }

    public void startRefresh() {
        rotateView.startRotate();
    }

    public void stopRefresh() {
        rotateView.stopRotate();
    }
}
