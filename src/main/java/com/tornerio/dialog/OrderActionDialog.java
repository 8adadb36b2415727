/*
 * Builds a small confirm dialog in code at construction: a centered message chosen by type, a
 * divider, and a row of equal-width buttons. The type picks the message and the button set, and
 * the price appears only in the receive text. Any button click closes the dialog, but only OK on a
 * non-notice type posts the confirm message, so the caller acts only when its handler receives it.
 */
package com.tornerio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.R;

/**
 * Asks the user to confirm an order action. Types: {@link #TYPE_DELETE} delete the order,
 * {@link #TYPE_CANCEL} cancel it, {@link #TYPE_NOTICE} a notice with a single button,
 * {@link #TYPE_RECEIVE} confirm receipt (the price is shown). Confirming sends
 * {@link #MSG_CONFIRM} to the handler.
 */
public class OrderActionDialog extends Dialog implements View.OnClickListener {

    public static final int TYPE_DELETE = 0;
    public static final int TYPE_CANCEL = 1;
    public static final int TYPE_NOTICE = 2;
    public static final int TYPE_RECEIVE = 3;

    public static final int MSG_CONFIRM = 30002;

    private final Handler handler;
    private final int type;
    private TextView cancelButton;
    private TextView okButton;

    public OrderActionDialog(Context context, int type, Handler handler, String price) {
        super(context, R.style.dialog);
        this.type = type;
        this.handler = handler;
        // Must come before setContentView, because the framework rejects window feature requests
        // once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and turned into pixels by the screen density, with truncation: at
        // density 1.5, 16 dp gives 24 px and 45 dp gives 67 px.
        int padding = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView messageText = new TextView(context);
        messageText.setText(messageOf(type, price));
        messageText.setTextColor(Color.parseColor("#333333"));
        messageText.setTextSize(16);
        messageText.setGravity(Gravity.CENTER);
        // Top and bottom padding is double the side padding, 48 px at density 1.5.
        messageText.setPadding(padding, padding * 2, padding, padding * 2);
        root.addView(messageText);

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#dddddd"));
        // A height of 1 is one raw pixel that is not scaled by density, so the divider stays a
        // hairline on every screen.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        int buttonHeight = (int) (45 * density);
        // Notice dialogs get no cancel button, so cancelButton stays null and the OK button alone
        // fills the row.
        if (type != TYPE_NOTICE) {
            cancelButton = button(context, "取消");
            buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        }
        okButton = button(context, type == TYPE_NOTICE ? "知道了" : "确定");
        okButton.setTextColor(Color.parseColor("#ff8800"));
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        root.addView(buttons);

        // The width is fixed at 280 dp, which is 420 px at density 1.5, while the height wraps the
        // content.
        setContentView(root, new ViewGroup.LayoutParams((int) (280 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(Color.parseColor("#666666"));
        button.setOnClickListener(this);
        return button;
    }

    private static String messageOf(int type, String price) {
        switch (type) {
            case TYPE_DELETE:
                return "确定删除此订单吗？";
            case TYPE_CANCEL:
                return "确定取消此订单吗？";
            case TYPE_NOTICE:
                return "已提醒卖家，请耐心等待";
            case TYPE_RECEIVE:
                // A null price prints as empty instead of the word null; the price is inserted as
                // given, without formatting.
                return "确认已收到货物吗？\n确认后货款 ¥" + (price == null ? "" : price) + " 将支付给卖家";
            default:
                return "确定执行此操作吗？";
        }
    }

    @Override
    public void onClick(View v) {
        // Every button dismisses first, so cancel needs no branch of its own.
        dismiss();
        if (v == okButton && type != TYPE_NOTICE && handler != null) {
            handler.sendEmptyMessage(MSG_CONFIRM);
        }
    }
}
