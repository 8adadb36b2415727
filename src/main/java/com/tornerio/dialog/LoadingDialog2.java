/*
 * Adds a text setter to the inherited loading dialog that turns any CharSequence into a String and
 * null into an empty string.
 */
package com.tornerio.dialog;

import android.content.Context;

/**
 * The loading dialog with a changeable text line.
 */
public class LoadingDialog2 extends LoadingDialog {

    public LoadingDialog2(Context context) {
        super(context);
    }

    public void setLoadingText(CharSequence text) {
        setMessage(text == null ? "" : text.toString());
    }
}
