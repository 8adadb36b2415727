/*
 * Offers two tappable options in a dialog that closes on an outside touch, reports the chosen
 * value to a SexChooseListener and then closes itself. setOnSexSelectedListener must be called
 * before the dialog is shown, because onClick calls the listener without a null check.
 */
package com.tornerio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.example.ui.R;

public class SexChooseDialog extends Dialog implements View.OnClickListener {

    private SexChooseListener listener;

    public SexChooseDialog(Context context) {
        super(context, R.style.custom_dialog);
        this.initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_sex_choose);
        setCanceledOnTouchOutside(true);
        this.findViewById(R.id.tv_man).setOnClickListener(this);
        this.findViewById(R.id.tv_woman).setOnClickListener(this);
    }

    public void setOnSexSelectedListener(SexChooseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_man:
                // The listener runs before dismiss, so the dialog is still showing while it runs.
                listener.onSexSelected("男");
                this.dismiss();
                break;
            case R.id.tv_woman:
                listener.onSexSelected("女");
                this.dismiss();
                break;
        }
    }

    public interface SexChooseListener {
        void onSexSelected(String sex);
    }
}
