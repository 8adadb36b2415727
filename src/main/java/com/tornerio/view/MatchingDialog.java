/*
 * Shows a non-cancelable result dialog that reports how many suppliers were matched. Its OK button
 * calls an optional listener and then dismisses the dialog. The layout and result text view are
 * attached only inside show, so setMatchedName works only after show has run. dismiss drops the
 * dialog, and show does nothing after that.
 */
package com.tornerio.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ui.R;

public class MatchingDialog{

    private final DisplayMetrics metrics;
    private AlertDialog dialog;
    private OnConfirmListener listener;
    private TextView resultText;
    private Context context;
    
    public MatchingDialog(Context context) {
    	this.metrics = context.getResources().getDisplayMetrics();
		dialog = new AlertDialog.Builder(context).create();
		setCancelable(false);
		this.context = context;
	}
    
    
	public void show() {
		if (dialog != null) {
			dialog.show();

			Window window = dialog.getWindow();
			// The window is 60 px narrower than the screen. The background block below gets the
			// same value as its height, which makes it square.
			int width = metrics.widthPixels;

			WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
			// 设置窗口宽度
			layoutParams.width = width - 60;
			
			dialog.getWindow().setAttributes(layoutParams);
			// The content is set after dialog.show(), replacing the AlertDialog's own layout
			// inside its window.
			window.setContentView(R.layout.dialog_matching);
			
			RelativeLayout rl_bg = (RelativeLayout) window.findViewById(R.id.rl_bg);
			ViewGroup.LayoutParams params = rl_bg.getLayoutParams();
			params.height = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth()-60;
			rl_bg.setLayoutParams(params);
			Button ok_btn = (Button) window.findViewById(R.id.btn_ok);
			resultText = (TextView)window.findViewById(R.id.tv_matching_result);
			ok_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onConfirm();
					}
					dismiss();
				}
			});

		}
	}
	
	public void setOnConfirmListener(OnConfirmListener l) {
		listener = l;
	}

	public void setMatchedName(String text) {
		String str = "已为您匹配到";
		// For text "3", the line reads 已为您匹配到 3 家供应商 with the 3 shown in green.
		str +=" <font color='#48d340'>"+text+"</font> 家供应商";
		resultText.setText(Html.fromHtml(str));
	}
	
	public void setCancelable(boolean cancelable) {
		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(cancelable);
			dialog.setCancelable(cancelable);
		}
	}

	// 关闭对话框
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			// Clearing the reference turns later show, dismiss and setCancelable calls into
			// no-ops, so each instance can be shown once.
			dialog = null;
		}
	}
	

	public static interface OnConfirmListener {
		public void onConfirm();
	}

	
	 
}
