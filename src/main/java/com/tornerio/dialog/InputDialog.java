/*
 * Text-input dialog that keeps the entry within a weighted length and reports the trimmed result
 * through a listener. A TextWatcher runs each change through StringUtils.stringFilter and trims
 * overlong text. The three-argument constructor prefills the field and remembers the original
 * value. Confirming a value equal to that original reports onCancel instead of onConfirm, so
 * callers get onConfirm only for changed text.
 */
package com.tornerio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ui.R;
import com.galvanix.ichat.util.StringUtils;

public class InputDialog extends Dialog implements View.OnClickListener {

    private OnInputDialogListener listener;
    private String text = "";
    private EditText editText;
    /**
     * Null with the one-argument constructor, in which case every right-button tap confirms.
     */
    private String originalText;

    public InputDialog(Context context) {
        super(context, R.style.custom_dialog);
        initView();
    }

    /**
     * The title argument is not applied here, so callers set it through setTitle.
     */
    public InputDialog(Context context, String originalText, String title) {
        super(context, R.style.custom_dialog);
        initView();
        this.originalText = originalText;
        editText.setText(originalText);
        // Places the cursor after the prefilled text.
        editText.setSelection(editText.getText().length());
    }

    private void initView() {
        setContentView(R.layout.custom_upload_img_dialog);
        findViewById(R.id.dialogLeftBtn).setOnClickListener(this);
        findViewById(R.id.dialogRightBtn).setOnClickListener(this);

        editText = (EditText) findViewById(R.id.my_edittext);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the field rather than the callback argument. Each setText below re-enters
                // this watcher, and the loop settles once the text passes the filter and fits the
                // limit.
                String editable = editText.getText().toString();
                String str = StringUtils.stringFilter(editable.toString());
                if(!editable.equals(str)){
                    editText.setText(str);
                }
                int kk = str.length();
                // A single character is skipped because its weight is at most 2.
                if( kk > 1){
                    // 中文字符计2,其余字符计1,总长超过8时删去最后一个字符
                    int length = 0;
                    for(int m=0;m<kk;m++){
                        if(StringUtils.isChinese(str.charAt(m)))
                            length += 2;
                        else
                            length += 1;
                    }

                    // Only the last character goes per pass, but setText calls this method again,
                    // so trimming repeats until the text fits. For example, four Chinese
                    // characters plus "a" weigh 2+2+2+2+1 = 9, so "a" is dropped and the weight
                    // becomes 8.
                    if(length > 8){
                        String newStr = str.substring(0,kk-1);
                        editText.setText(newStr);
                        editText.setSelection(editText.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void setListener(OnInputDialogListener listener) {
        this.listener = listener;
    }

    public void setButtonTexts(CharSequence left, CharSequence right) {
        TextView textView = (TextView) findViewById(R.id.dialogLeftBtn);
        textView.setText(left);

        textView = (TextView) findViewById(R.id.dialogRightBtn);
        textView.setText(right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.dialogRightBtn:
                // The listener must be set before any tap, because a null listener throws here.
                if (null != originalText && originalText.equals(editText.getText().toString().trim())) {
                    listener.onCancel();
                } else {
                    listener.onConfirm(editText.getText().toString().trim());
                }
                break;

            case R.id.dialogLeftBtn:
                // The left button never reads the field, so typed text is discarded.
                listener.onCancel();
                break;

            case R.id.singBtn:
                listener.onConfirm(editText.getText().toString().trim());
                break;

        }
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView textView = (TextView) findViewById(R.id.dialogTitle);
        textView.setText(title);
    }

    public interface OnInputDialogListener {
        void onCancel();

        void onConfirm(String newName);
    }
}
