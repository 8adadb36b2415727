/*
 * Builds, in code, a white popup that collects a six-digit numeric pay password. Typing goes into
 * a 1×1 EditText whose text and cursor are hidden. Its TextWatcher mirrors the entered length into
 * six gray boxes as dots. At the sixth digit it dismisses the popup and hands the password to the
 * registered listener. Showing the popup, or tapping the box row, focuses that hidden field and
 * asks for the soft keyboard, so both paths depend on showKeyboard.
 */
package com.tornerio.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Locale;

/**
 * Asks for the 6-digit pay password. For a withdrawal it shows the amount and the fee; opened
 * from the bank card manager ("isFromManager") it only checks the password. When six digits are
 * in, the popup closes and the listener gets the password.
 */
public class PayPasswordDialog extends PopupWindow {

    /**
     * Sets the box count, the length filter and the completion check together, so changing it
     * changes all three.
     */
    private static final int PASSWORD_LENGTH = 6;

    private final Activity activity;
    private final EditText passwordEdit;
    /**
     * One box per digit; a box only ever shows a dot or nothing, never the digit itself.
     */
    private final TextView[] boxes = new TextView[PASSWORD_LENGTH];
    /**
     * Null until setOnPasswordInputListener is called; a password completed before that still
     * closes the popup, but nobody receives it.
     */
    private OnPasswordInputListener onPasswordInputListener;

    public PayPasswordDialog(Activity activity, String amount, String from, double commission) {
        super(activity);
        this.activity = activity;
        // Sizes below are given in dp and scaled by density, e.g. 16dp at density 2.0 gives 32px
        // of padding.
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView title = new TextView(activity);
        title.setText("请输入支付密码");
        title.setTextSize(18);
        title.setTextColor(Color.parseColor("#333333"));
        root.addView(title);

        // Any from value other than exactly "isFromManager", including null, shows the withdrawal
        // amount and fee lines.
        if (!"isFromManager".equals(from)) {
            TextView amountText = new TextView(activity);
            amountText.setText("提现金额 ¥" + (amount == null ? "" : amount));
            amountText.setTextSize(22);
            amountText.setTextColor(Color.parseColor("#333333"));
            amountText.setPadding(0, padding / 2, 0, 0);
            root.addView(amountText);
            TextView feeText = new TextView(activity);
            // %.2f always prints two decimals, e.g. a commission of 2.5 shows as ¥2.50;
            // Locale.CHINA keeps the decimal point a dot.
            feeText.setText(String.format(Locale.CHINA, "手续费 ¥%.2f", commission));
            feeText.setTextColor(Color.parseColor("#999999"));
            root.addView(feeText);
        }

        LinearLayout boxRow = new LinearLayout(activity);
        boxRow.setOrientation(LinearLayout.HORIZONTAL);
        int boxSize = (int) (40 * density);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            boxes[i] = new TextView(activity);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextSize(20);
            boxes[i].setBackgroundColor(Color.parseColor("#f2f2f2"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(boxSize, boxSize);
            // Gaps go only between boxes: six 40dp boxes plus five 4dp gaps make a 260dp row,
            // which fits the 300dp popup less 32dp of padding (268dp).
            params.leftMargin = i == 0 ? 0 : (int) (4 * density);
            boxRow.addView(boxes[i], params);
        }
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = padding;
        root.addView(boxRow, rowParams);

        passwordEdit = new EditText(activity);
        // The number class with the password variation asks for a digit keyboard; the LengthFilter
        // stops input at six characters, so the watcher never sees a longer text.
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        passwordEdit.setCursorVisible(false);
        passwordEdit.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and background plus the 1×1 size keep the real field out of sight while
        // it still holds focus and receives keystrokes.
        passwordEdit.setTextColor(Color.TRANSPARENT);
        root.addView(passwordEdit, new LinearLayout.LayoutParams(1, 1));
        // Tapping the boxes brings the keyboard back, e.g. after the user has hidden it.
        boxRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < PASSWORD_LENGTH; i++) {
                    // Repaints all six boxes on every change, so deletions clear dots too: with 3
                    // characters, boxes 0-2 show a dot and boxes 3-5 are emptied.
                    boxes[i].setText(i < s.length() ? "●" : "");
                }
                if (s.length() == PASSWORD_LENGTH) {
                    // The password is read into a string before dismissing, and the listener is
                    // called only after the popup has closed.
                    String password = s.toString();
                    dismiss();
                    if (onPasswordInputListener != null) {
                        onPasswordInputListener.onPasswordInput(password);
                    }
                }
            }
        });

        setContentView(root);
        setWidth((int) (300 * density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable lets the popup take key input for the hidden field, touches outside dismiss
        // it, and the soft input mode asks for the keyboard to be shown with the window.
        setFocusable(true);
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        this.onPasswordInputListener = listener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Focus and the keyboard are requested only after super.showAtLocation, once the field
        // belongs to a shown window.
        super.showAtLocation(parent, gravity, x, y);
        passwordEdit.requestFocus();
        showKeyboard();
    }

    /**
     * SHOW_IMPLICIT is a request the input method may decline; when the service is unavailable
     * nothing happens.
     */
    private void showKeyboard() {
        passwordEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(passwordEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Called once per completed six-digit entry, from the text watcher, after the popup has been
     * dismissed.
     */
    public interface OnPasswordInputListener {
        void onPasswordInput(String password);
    }
}
