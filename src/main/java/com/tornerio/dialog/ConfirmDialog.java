/*
 * Two-button confirmation dialog whose text and button labels come from the constructor and are
 * applied in onCreate, so they take effect only when the dialog is first shown. Confirm posts a
 * message with what code 2105432 to the caller's Handler and closes. Cancel only closes, so the
 * caller gets no message on cancel.
 */
package com.tornerio.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.ui.R;
import com.galvanix.ichat.util.StringUtils;

public class ConfirmDialog extends AlertDialog implements View.OnClickListener{
	
	private TextView titleView;
	private Button confirmButton;
	private Button cancelButton;
	private Handler resultHandler;
	private String title="";
	private String message="";
    private Context context;
    private String cancelText;
    private String confirmText;
    public ConfirmDialog(Context context,String message,Handler resultHandler,String cancelText,String confirmText) {
		super(context);
		// The constructor's message argument is kept in title, which onCreate writes into the
		// title view.
		this.title=message;
		this.resultHandler=resultHandler;
		this.context=context;
		this.cancelText = cancelText;
		this.confirmText = confirmText;

	}
	
	private Handler textHandler = new Handler(){
    	
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		titleView.setText(message);
    		
    	}
    	
    };

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.enter:
			// The message goes to the caller's Handler, so its handleMessage runs on that
			// Handler's looper thread. resultHandler must not be null.
			resultHandler.obtainMessage(2105432).sendToTarget();
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;

		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.del_msg_select_dialog);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.height=WindowManager.LayoutParams.WRAP_CONTENT;
		// Width is fixed to the common_dialog_width dimension in pixels, truncated to int, while
		// the height follows the content.
		p.width=(int)(context.getResources().getDimension(R.dimen.common_dialog_width));
		dialogWindow.setAttributes(p);
		
		titleView=(TextView)findViewById(R.id.title);
		titleView.setText(title);
		confirmButton=(Button)findViewById(R.id.enter);
		cancelButton=(Button)findViewById(R.id.cancel);
		// A null or empty label keeps the layout's default button text.
		if(!StringUtils.isEmpty(confirmText)){
			confirmButton.setText(confirmText);
		}
		if(!StringUtils.isEmpty(cancelText)){
			cancelButton.setText(cancelText);
		}
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
	}

	
}
