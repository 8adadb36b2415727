package com.tornerio.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.example.ui.R;

public class LoadingDialog extends AlertDialog {

    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.custom_dialog);
        initView();
    }

    /**
     * The view is found in the constructor, so setMessage can be called before show.
     */
    private void initView() {
        setContentView(R.layout.custom_loading_dialog_layout);
        messageView = (TextView) findViewById(R.id.loading_text_tv);
    }

    public void setMessage(String msg){
        messageView.setText(msg);
    }
}
