/*
 * Shows a fixed dialog after a publish, built in code, and reports the user's choice to the
 * caller's Handler rather than through a listener. The layout is made once in the constructor: a
 * title, a tip, a single-line keyword field and two buttons of equal width. The done button
 * dismisses the dialog and sends MSG_DONE with no data. The push button first checks the trimmed
 * keyword. Only when the keyword is non-empty does it dismiss the dialog and send MSG_PUSH with
 * the keyword as the message object.
 */
package com.tornerio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ui.R;

/**
 * Shown after a new product is published. The user may push the product to buyers by a
 * keyword ({@link #MSG_PUSH} with the keyword) or finish ({@link #MSG_DONE}).
 */
public class PublishSuccessDialog extends Dialog {

    /**
     * The caller's Handler tells the two buttons apart by these what codes alone, so they must
     * differ from each other and from any other code that Handler receives.
     */
    public static final int MSG_PUSH = 1601;
    public static final int MSG_DONE = 1602;

    private final Handler handler;
    private EditText keywordEdit;

    public PublishSuccessDialog(final Context context, Handler handler) {
        super(context, R.style.dialog);
        this.handler = handler;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelling off, the back key does not close the dialog, so the user can leave it
        // only through the two buttons.
        setCancelable(false);

        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are written in dp and turned into pixels: 16 dp at density 3 gives 48 pixels, and
        // the int cast truncates any fraction.
        int padding = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText("发布成功");
        title.setTextSize(18);
        title.setTextColor(Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        TextView tip = new TextView(context);
        tip.setText("输入关键词，把产品推送给正在采购的买家");
        tip.setTextColor(Color.parseColor("#666666"));
        tip.setPadding(0, padding, 0, 0);
        root.addView(tip);

        keywordEdit = new EditText(context);
        keywordEdit.setSingleLine(true);
        keywordEdit.setHint("关键词");
        root.addView(keywordEdit);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView doneButton = new TextView(context);
        doneButton.setText("完成");
        doneButton.setGravity(Gravity.CENTER);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                PublishSuccessDialog.this.handler.sendEmptyMessage(MSG_DONE);
            }
        });
        TextView pushButton = new TextView(context);
        pushButton.setText("推送");
        pushButton.setGravity(Gravity.CENTER);
        pushButton.setTextColor(Color.parseColor("#ff8800"));
        pushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a keyword of only spaces count as empty: the toast shows, the
                // dialog stays open and nothing is sent.
                String keyword = keywordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    Toast.makeText(context, "请输入关键词", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The message is queued, so the handler reads the keyword after this click
                // returns, by which time the dialog is already dismissed.
                dismiss();
                android.os.Message message = PublishSuccessDialog.this.handler.obtainMessage(MSG_PUSH, keyword);
                PublishSuccessDialog.this.handler.sendMessage(message);
            }
        });
        int height = (int) (45 * density);
        // Width 0 with weight 1 on both buttons splits the row into equal halves, each 45 dp tall.
        buttons.addView(doneButton, new LinearLayout.LayoutParams(0, height, 1));
        buttons.addView(pushButton, new LinearLayout.LayoutParams(0, height, 1));
        root.addView(buttons);
        setContentView(root, new ViewGroup.LayoutParams((int) (300 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
