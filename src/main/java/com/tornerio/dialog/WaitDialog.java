/*
 * Shows a modal spinner with no title. Neither the back key nor a touch outside closes it, so the
 * code that shows it must dismiss it when its work ends.
 */
package com.tornerio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

import com.example.ui.R;

/**
 * A spinner that blocks the screen while a form upload runs; it cannot be cancelled by the user
 * and is dismissed by the uploader when the upload ends.
 */
public class WaitDialog extends Dialog {

    public WaitDialog(Context context) {
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
