/*
 * Shows a message in a fixed-width confirm dialog and reports the user's choice to the caller's
 * Handler as a message code, not as a return value. The constructor only stores the text and the
 * handler; views are bound in onCreate, which runs when the dialog is first shown.
 */
package com.tornerio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.ui.R;

public class ConfirmDialog extends AlertDialog implements View.OnClickListener{
    private Handler handler;
    private TextView titleView;
    private Button enterButton, cancelButton;
    private String message = "";
    private String hint = "";
    private int mode;
    private Context context;
    public ConfirmDialog(Context context,String message,Handler handler) {
        super(context);
        this.message = message;
        this.handler = handler;
        this.context = context;
        mode = 0;
    }
    
    
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.enter:
                // Enter sends its code and leaves the dialog open.
                handler.obtainMessage(152141).sendToTarget();
                break;
            case R.id.cancel:
                // Cancel sends its code first and then dismisses, so the handler gets the message
                // even though the dialog closes.
                handler.obtainMessage(152140).sendToTarget();
                dismiss();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.del_msg_select_dialog);


        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width comes from a dimension resource rather than from the content, so every dialog of
        // this kind has the same width while its height follows the content.
        params.width = (int)context.getResources().getDimension(R.dimen.common_dialog_width);

        dialogWindow.setAttributes(params);


        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(message);
        enterButton = (Button) findViewById(R.id.enter);
        cancelButton = (Button) findViewById(R.id.cancel);
        enterButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

}
