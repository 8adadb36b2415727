/*
 * Adds nothing to EditText beyond the three standard view constructors, each passing its arguments
 * straight to the base, so layouts can inflate it by class name.
 */
package com.tornerio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's input field, declared in layouts by its class name.
 */
public class EditTextView extends EditText {

    public EditTextView(Context context) {
        super(context);
    }

    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
