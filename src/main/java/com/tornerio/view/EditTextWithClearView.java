/*
 * Declares only the one- and two-argument constructors and passes them to ClearEditText, so all
 * behaviour comes from that base; there is no style-attribute constructor.
 */
package com.tornerio.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An input field with a clear icon on the right; the icon shows while the field has focus and
 * text, and a tap on it empties the field.
 */
public class EditTextWithClearView extends ClearEditText {

    public EditTextWithClearView(Context context) {
        super(context);
    }

    public EditTextWithClearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
