/*
 * Shows a confirm/cancel dialog whose title text can be replaced later, and posts a message to the
 * caller's handler on confirm. The mode given to the constructor picks the message code and
 * payload in onClick. Mode 3 attaches the product and both selected positions. Any mode other than
 * 1, 2 or 3 sends 3002 with the mode as a string. Either button writes the shared
 * AppState.dialogConfirmed flag.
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

import com.tornerio.bean.Product;
import com.tornerio.utils.AppState;
import com.example.ui.R;

/** 消息删除确认*/
public class DelMsgSelectDialog extends AlertDialog implements View.OnClickListener {

	private Context context;

	private TextView titleText;

	private String content = "";
	private String title = "";

	private Button enterButton;
	private Button cancelButton;

	private Handler targetHandler;
	/**
	 * setContent goes through this handler, so the title view is changed on the thread whose
	 * looper the handler was created on, not on the caller's thread.
	 */
	private Handler contentHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			titleText.setText(content);

		}

	};
	private int mode = 0;
	private int selectedPosition;
	private Product product;
	private int selectedSubPosition;

	public DelMsgSelectDialog(Context context, String title, Handler targetHandler) {
		super(context);
		this.title = title;
		this.targetHandler = targetHandler;
		mode = 0;
		this.context = context;
	}

	/**
	 * The mode selects which message is sent to the target handler on confirm.
	 */
	public DelMsgSelectDialog(Context context, String title, Handler targetHandler, int Mode) {
		super(context);
		this.title = title;
		this.targetHandler = targetHandler;
		this.mode = Mode;
		this.context = context;
	}

	public void setContent(String content) {
		this.content = content;
		// The handler ignores the what value; any message makes it copy the latest content into
		// the title view.
		contentHandler.sendEmptyMessage(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enter:
			Message msg;
			if (mode == 1) {
				msg = this.targetHandler.obtainMessage(3003);
			} else if (mode == 2) {
				msg = this.targetHandler.obtainMessage(2105657);
			} else if (mode == 3) {
				msg = this.targetHandler.obtainMessage(3002);
				msg.obj = product;
				msg.arg1 = selectedPosition;
				msg.arg2 = selectedSubPosition;

			} else {
				msg = this.targetHandler.obtainMessage(3002);
				msg.obj = String.valueOf(mode);
			}

			// The flag is set before the message is posted, so it already reads true when the
			// target handler processes the message.
			AppState.dialogConfirmed = true;
			msg.sendToTarget();
			dismiss();
			break;

		case R.id.cancel:

			dismiss();
			AppState.dialogConfirmed = false;
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.del_msg_select_dialog);

		Window window = getWindow();

		WindowManager.LayoutParams params = window.getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The width comes from a dimension resource, so it is already converted to pixels for the
		// screen density; the height wraps the layout.
		params.width = (int) context.getResources().getDimension(
				R.dimen.common_dialog_width);
		window.setAttributes(params);

		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(this.title);
		enterButton = (Button) findViewById(R.id.enter);
		cancelButton = (Button) findViewById(R.id.cancel);
		enterButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

	}

}
