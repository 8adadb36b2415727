/*
 * Borderless loading dialog wrapping an animated refresh view. It is centred, does not dim what
 * lies behind it, and cannot be closed by touching outside. show starts the animation before the
 * window appears, and dismiss stops it before the window closes, so the animation runs only while
 * the dialog is up.
 */
package com.tornerio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.tornerio.view.recycleview.StyleRefreshView;
import com.example.ui.R;

public class LoadingDialog3 extends Dialog {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Public, so callers can reach the animated view directly.
	 */
	public StyleRefreshView refreshView;
	private View contentView;
	private WindowManager.LayoutParams windowParams;

	public LoadingDialog3(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.loading_layout, null);
		refreshView = (StyleRefreshView) contentView
				.findViewById(R.id.soumai_app_view);

		setContentView(contentView);
		windowParams = getWindow().getAttributes();
		windowParams.gravity = Gravity.CENTER;
		windowParams.dimAmount = 0.0f;
		getWindow().setAttributes(windowParams);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void dismiss() {
		refreshView.stopRefresh();
		super.dismiss();
	}

	@Override
	public void show() {
		refreshView.startRefresh();
		super.show();
	}

}
