/*
 * One-button message dialog. The text passed to the constructor is shown when onCreate first runs,
 * and the button only closes the dialog.
 */
package com.tornerio.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.ui.R;

public class ToastDialog extends AlertDialog{
	
	private TextView messageView;
	private TextView confirmButton;
	private String text="";

	public ToastDialog(Context context,String text) {
		super(context);
		this.context=context;
		this.text=text;

	}
    private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_toast_dialog);
		messageView=(TextView)findViewById(R.id.dialogText);
		confirmButton=(TextView)findViewById(R.id.dialogRightBtn);
		// The text is applied here rather than in the constructor because the views exist only
		// after setContentView.
		messageView.setText(text);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
	
	}

	
}
