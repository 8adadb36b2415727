/*
 * Builds, in code, a confirmation dialog for sending something to a chat. It shows a title, a row
 * with a 48dp picture and the name or content, a single-line note field, and cancel and send
 * buttons. The picture is loaded by the image loader from imageUrl, or falls back to a bundled
 * icon. Send reads the note, dismisses the dialog and posts MSG_SEND to the caller's handler.
 * Cancel only dismisses, so the caller hears nothing.
 */
package com.tornerio.popup;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Confirms sending something to a chat: the title, the receiver (or the content) with its
 * picture, and an optional note. Sending posts {@link #MSG_SEND} to the handler with the note
 * as obj (null when empty).
 */
public class SendToChatDialog extends Dialog {

    /**
     * The what code of the message posted on send; the handler's owner tells this message apart by
     * it.
     */
    public static final int MSG_SEND = 10111;

    /**
     * Supplied by the caller and used directly on send, so it must not be null.
     */
    private final Handler handler;
    private final EditText noteEdit;

    /**
     * @param title      the question, e.g. "确定发送给："
     * @param name       the receiver's name, or the content to send
     * @param imageUrl   the receiver's head image or the content's picture (may be empty)
     * @param type       the share type the host uses (8 = a group receiver)
     * @param isContent  true when name is the content itself (shown over several lines)
     * @param isGroup    true when sharing inside a group chat
     */
    public SendToChatDialog(FragmentActivity activity, String title, String name, String imageUrl, Handler handler,
                            int type, boolean isContent, boolean isGroup) {
        // The title feature has to be dropped before setContentView, which is why the content is
        // set only at the end of the constructor.
        super(activity, R.style.dialog);
        this.handler = handler;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);

        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView titleText = new TextView(activity);
        titleText.setText(title);
        titleText.setTextSize(16);
        titleText.setTextColor(Color.parseColor("#333333"));
        root.addView(titleText);

        LinearLayout target = new LinearLayout(activity);
        target.setOrientation(LinearLayout.HORIZONTAL);
        target.setGravity(Gravity.CENTER_VERTICAL);
        target.setPadding(0, padding / 2, 0, padding / 2);
        ImageView image = new ImageView(activity);
        // The image gets a fixed resource id, so a caller can remove it with
        // hideView(R.id.share_to_friend_popuwindow_image).
        image.setId(R.id.share_to_friend_popuwindow_image);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int imageSize = (int) (48 * density);
        target.addView(image, new LinearLayout.LayoutParams(imageSize, imageSize));
        // A null or empty URL shows the default icon instead of starting a load.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, image);
        } else {
            image.setImageResource(R.drawable.icon_048);
        }
        TextView nameText = new TextView(activity);
        nameText.setText(name);
        nameText.setTextColor(Color.parseColor("#333333"));
        nameText.setPadding(padding / 2, 0, 0, 0);
        // Content may wrap up to four lines before it ends in an ellipsis, while a receiver name
        // is cut to one line.
        nameText.setMaxLines(isContent ? 4 : 1);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 lets the text take whatever space is left after the image.
        target.addView(nameText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(target);

        noteEdit = new EditText(activity);
        noteEdit.setHint("给朋友留言");
        noteEdit.setSingleLine(true);
        root.addView(noteEdit);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancelButton = new TextView(activity);
        cancelButton.setText("取消");
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView sendButton = new TextView(activity);
        sendButton.setText("发送");
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setTextColor(Color.parseColor("#ff8800"));
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before dismiss. A note of only spaces trims to empty and is sent as a null
                // obj, so the handler can test obj for null to see whether a note was left.
                String note = noteEdit.getText().toString().trim();
                dismiss();
                // The message goes through the handler's queue, so the receiving code runs later
                // on the handler's thread, after the dialog has closed.
                SendToChatDialog.this.handler.sendMessage(
                        SendToChatDialog.this.handler.obtainMessage(MSG_SEND, TextUtils.isEmpty(note) ? null : note));
            }
        });
        // Both buttons split the row equally by weight, and each is 45dp tall.
        int height = (int) (45 * density);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, height, 1));
        buttons.addView(sendButton, new LinearLayout.LayoutParams(0, height, 1));
        root.addView(buttons);
        // The content gets a fixed 300dp width and wraps its height.
        setContentView(root, new ViewGroup.LayoutParams((int) (300 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Hides one part of the dialog, e.g. the picture when there is none.
     */
    public void hideView(int viewId) {
        // Looks the id up in the dialog's content; an id that is not found is ignored, so the call
        // then does nothing.
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
