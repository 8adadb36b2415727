/*
 * General dialog with a title, a message area and an input field in one layout, configured after
 * construction through setters that write straight into the views. The one-argument constructor
 * wires the left and right buttons. The two-argument one hides that row and shows a single button
 * that reports as a right click. Each button only forwards to the listener and leaves dismissing
 * to it.
 */
package com.tornerio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ui.R;

public class CustomDialog extends Dialog implements View.OnClickListener {

    private OnDialogButtonListener listener;
    /**
     * Starts empty and no shown code changes it, so setContent takes its text branch unless this
     * becomes "1".
     */
    private String inputType = "";
    private EditText editText;

    public CustomDialog(Context context) {
        super(context, R.style.custom_dialog);
        initDefaultLayout();
    }

    public CustomDialog(Context context, boolean singBtn) {
        super(context, R.style.custom_dialog);
        // The boolean value is not read, so either value gives the single-button layout.
        initSingleButtonLayout();
    }

    private void initSingleButtonLayout() {
        setContentView(R.layout.custom_dialog);
        editText = (EditText) findViewById(R.id.my_edittext);

        findViewById(R.id.btnLayout).setVisibility(View.GONE);
        findViewById(R.id.singleBtnLayout).setVisibility(View.VISIBLE);
        // Only singBtn gets a click listener here, so the hidden left and right buttons stay
        // unwired in this mode.
        findViewById(R.id.singBtn).setOnClickListener(this);

    }

    private void initDefaultLayout() {
        setContentView(R.layout.custom_dialog);
        editText = (EditText) findViewById(R.id.my_edittext);
        findViewById(R.id.dialogLeftBtn).setOnClickListener(this);
        findViewById(R.id.dialogRightBtn).setOnClickListener(this);
    }

    public void hideTitle(){
        findViewById(R.id.dialogTitle).setVisibility(View.GONE);
        findViewById(R.id.view_title_divide).setVisibility(View.GONE);
    }

    public void setRightButtonTextColor(int color){
        TextView textView = (TextView) findViewById(R.id.dialogRightBtn);
        textView.setTextColor(color);
    }

    public void setListener(OnDialogButtonListener listener) {
        this.listener = listener;
    }

    public void setContent(CharSequence msg) {

        // With "1" the message becomes the hint of an emptied input field. Otherwise it fills the
        // plain text view and the field is hidden.
        if (inputType.equals("1")) {
            findViewById(R.id.dialogText).setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            editText.setText("");
            editText.setHint(msg);
        } else {
            findViewById(R.id.dialogText).setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
            TextView textView = (TextView) findViewById(R.id.dialogText);
            textView.setText(msg);
        }
    }

    public void setButtonTexts(CharSequence left, CharSequence right) {
        TextView textView = (TextView) findViewById(R.id.dialogLeftBtn);
        textView.setText(left);

        textView = (TextView) findViewById(R.id.dialogRightBtn);
        textView.setText(right);
    }

    @Override
    public void onClick(View view) {
        // The listener must be set before any button is tapped, because a null listener throws
        // here.
        switch (view.getId()) {

            case R.id.dialogRightBtn:
                listener.onRightClick();
                break;

            case R.id.dialogLeftBtn:
                listener.onLeftClick();
                break;

            case R.id.singBtn:
                listener.onRightClick();
                break;

        }
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView textView = (TextView) findViewById(R.id.dialogTitle);
        textView.setText(title);
    }

    public interface OnDialogButtonListener {
        void onLeftClick();

        void onRightClick();
    }
}
