/*
 * Dialog for choosing a positive integer with minus and plus buttons and an editable field. number
 * holds the current value and is shared by the text watcher, the buttons and setNumber. Calling
 * setNumber before the dialog is created only stores the value, which onCreate then puts into the
 * field. Confirm passes number to the registered listener, if any, and dismisses; cancel only
 * dismisses.
 */
package com.tornerio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.ui.R;

/**
 * 数量选择器
 * 
 */
public class NumberPickerDialog extends Dialog {

    private int number;

    private EditText numberEdit;
    private OnNumberChangeListener numberChangeListener;
    private Button cancelButton;
    private Button enterButton;
    private ButtonClickListener clickListener;
    private ImageView leftButton;
    private ImageView rightButton;

    public NumberPickerDialog(Context context) {
        this(context, R.style.myDialogTheme);
    }

    public NumberPickerDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setting the text after creation also fires the watcher, which parses the same value back
     * into number.
     */
    public void setNumber(int number) {
        this.number = number;
        if (numberEdit != null) {
            numberEdit.setText(String.valueOf(number));
        }
    }

    public void setOnNumberChangeListener(OnNumberChangeListener numberChangeListener) {
        this.numberChangeListener = numberChangeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.modity_number_layout);

        clickListener = new ButtonClickListener();

        leftButton = (ImageView) findViewById(R.id.modify_left_btn);
        rightButton = (ImageView) findViewById(R.id.modify_right_btn);
        numberEdit = (EditText) findViewById(R.id.modify_number_tv);
        numberEdit.setText("" + number);
        enterButton = (Button) findViewById(R.id.modify_enter);
        cancelButton = (Button) findViewById(R.id.modify_cancel);

        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        enterButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        numberEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Parsing keeps number at least 1 but leaves the field text as typed, so "0" sets
                // number to 1 while the field still shows 0. Empty, non-numeric or
                // out-of-int-range text throws; the exception is logged and number keeps its last
                // value.
                try {
                    number = Integer.valueOf(numberEdit.getText().toString());
                    if (number < 1) {
                        number = 1;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private class ButtonClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.modify_left_btn:
                    // Minus stops at 1, while plus has no upper bound; each setText fires the
                    // watcher, which stores the same value again.
                    if (number > 1) {
                        numberEdit.setText("" + --number);
                    }
                    break;

                case R.id.modify_right_btn:
                    numberEdit.setText("" + ++number);
                    break;
                case R.id.modify_enter:
                    if (numberChangeListener != null) {
                        numberChangeListener.onNumberChanged(number);
                    }
                    dismiss();
                    break;
                case R.id.modify_cancel:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Called once per confirm with the value number holds at that moment.
     */
    public interface OnNumberChangeListener {
        public void onNumberChanged(int number);
    }
}
