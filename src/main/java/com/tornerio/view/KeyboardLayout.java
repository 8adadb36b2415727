/*
 * Infers the soft keyboard from size changes. The first layout records the bottom edge and reports
 * INIT; a later drop in height reports SHOW; and a layout whose bottom returns to the largest
 * bottom seen after a SHOW reports HIDE. The framework calls onSizeChanged before onLayout within
 * a layout pass, so the first size change, seen before hasInit is set, never reports SHOW.
 */
package com.tornerio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout of a screen with a comment box: when the window resizes for the soft keyboard it
 * reports {@link #KEYBOARD_STATE_SHOW} or {@link #KEYBOARD_STATE_HIDE}.
 */
public class KeyboardLayout extends LinearLayout {

    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_INIT = -1;

    private boolean hasInit;
    private boolean hasKeyboard;
    /**
     * Largest bottom coordinate passed to onLayout so far, not a height; it only grows.
     */
    private int fullHeight;
    private KeyboardStateListener listener;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnkbdStateListener(KeyboardStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!hasInit) {
            hasInit = true;
            fullHeight = b;
            if (listener != null) {
                listener.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
            }
        } else {
            fullHeight = fullHeight < b ? b : fullHeight;
        }
        if (hasInit && hasKeyboard && fullHeight == b) {
            hasKeyboard = false;
            if (listener != null) {
                listener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh > 0 skips the first sizing from zero; any drop in height counts, with no threshold.
        if (hasInit && oldh > 0 && h < oldh) {
            hasKeyboard = true;
            if (listener != null) {
                listener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
            }
        }
    }

    public interface KeyboardStateListener {
        void onKeyboardStateChanged(int state);
    }
}
