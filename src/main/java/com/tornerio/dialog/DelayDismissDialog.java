/*
 * Bottom-anchored dialog that the user cannot cancel and that closes itself after a delay.
 * dismissDelayed schedules the close on a single-thread scheduler and then shows the dialog. The
 * scheduled task shuts that scheduler down after dismissing.
 */
package com.tornerio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.ui.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 经过固定时间自动关闭的提示框dialog
 *
 */
public class DelayDismissDialog extends Dialog{

	private ScheduledExecutorService scheduler = Executors
			.newSingleThreadScheduledExecutor();

	public DelayDismissDialog(Context context) {
		super(context, R.style.custom_dialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.custom_toast_dialog, null);
		setCancelable(false);
		setContentView(view);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	public void dismissDelayed(long delayInMills) {
		final Runnable command = new Runnable() {

			@Override
			public void run() {
				dismiss();
				scheduler.shutdown();
			}
		};

		// The previous timer shuts its scheduler down, so a fresh one is created here and the
		// dialog can be reused.
		if (scheduler.isShutdown()) {
			scheduler = Executors.newSingleThreadScheduledExecutor();
		}
		scheduler.schedule(command, delayInMills, TimeUnit.MILLISECONDS);
		show();
	}

	public void setMessage(CharSequence msg) {
		// The view comes from the layout set in the constructor, so this works before show.
		TextView tv = (TextView) findViewById(R.id.progress_dialog_msg);
		tv.setText(msg);
	}

}
