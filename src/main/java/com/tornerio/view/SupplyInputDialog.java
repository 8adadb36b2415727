/*
 * Shows a text-input dialog capped at 250 characters with a live counter. When OK is pressed, it
 * hands the entered text and the dialog to a listener. setHint must be called before showDialog,
 * because the hint is applied only while the content is built. showDialog rebuilds the content
 * view and its listeners each time it runs. The OK handler does not dismiss, so the listener
 * closes the dialog through the Dialog it receives.
 */
package com.tornerio.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ui.R;

public class SupplyInputDialog{

    private DisplayMetrics metrics;
    private AlertDialog dialog;
    private OnInputConfirmListener listener;
    private String hint;
	private final InputMethodManager inputMethodManager;
    
    public SupplyInputDialog(Context context) {
    	this.metrics = context.getResources().getDisplayMetrics();
		dialog = new AlertDialog.Builder(context).create();
		inputMethodManager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
	}
    
    
	public void showDialog() {
		if (dialog != null) {
			
			dialog.show();
			// Clearing these window flags lets the EditText, added after creation, take focus and
			// bring up the soft keyboard.
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
					 WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			Window window = dialog.getWindow();
			
			int width = metrics.widthPixels;
			WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
			// 设置窗口宽度
			layoutParams.width = width - 60;
			
			dialog.getWindow().setAttributes(layoutParams);
			window.setContentView(R.layout.dialog_supply);
			
			RelativeLayout rl_edit_area = (RelativeLayout) window.findViewById(R.id.rl_edit_area);
			final EditText messageEdit = (EditText) window.findViewById(R.id.et_msg);
			final TextView countText = (TextView) window.findViewById(R.id.tv_num);
			
			if (!TextUtils.isEmpty(hint)) {
				messageEdit.setHint(hint);
			}
			
			rl_edit_area.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping anywhere in the edit area toggles the keyboard and asks it to show
					// for the message field.
					inputMethodManager.toggleSoftInput(0, 2);
					inputMethodManager.showSoftInput(messageEdit, 1);
					
				}
			});
			
			
			messageEdit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
					// Setting the truncated text fires this watcher again. The second pass finds
					// exactly 250 characters and only refreshes the counter, so the recursion
					// stops. The cursor is moved to the end because setText resets it.
					if (s.length() > 250) {
						messageEdit.setText(s.subSequence(0, 250));
						Editable editable = messageEdit.getText();
						Selection.setSelection(editable, editable.length());
					}
					// The counter shows the trimmed length, so "  ab " reads 2/250, while the 250
					// cap counts raw characters including spaces.
					countText.setText(messageEdit.getText().toString().trim().length() + "/250");
				}
			});
			Button ok_btn = (Button) window.findViewById(R.id.btn_ok);

			ok_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The raw, untrimmed text is passed on.
						listener.onConfirm(dialog, messageEdit.getText().toString());
					}
					
				}
			});
		}
	}
	
	public void setOnInputConfirmListener(OnInputConfirmListener l) {
		listener = l;
	}
	
	public void setHint(String hint){
		this.hint = hint;
	}

	public static interface OnInputConfirmListener {
		public void onConfirm(Dialog dialog, String msg);
	}

	
	 
}
