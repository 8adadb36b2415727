package com.tornerio.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.ui.R;

public class LoadingDialog extends AlertDialog {

    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.custom_dialog);
        initView();
    }

    /**
     * The view is found in the constructor, so setMessage can be called before show. It is set as
     * the dialog's view, which the alert layout keeps when it is installed on the first show.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_loading_dialog_layout, null);
        setView(view);
        messageView = (TextView) view.findViewById(R.id.loading_text_tv);
    }

    public void setMessage(String msg){
        messageView.setText(msg);
    }
}
