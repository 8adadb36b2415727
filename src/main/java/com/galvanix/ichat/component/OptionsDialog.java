/*
 * Each owner builds one dialog, with its four option views wired to onClick, and reuses it, hiding
 * or showing options before each show. hide and show change an option together with the divider
 * line under it. onClick passes the tapped view to the listener, which is then responsible for
 * dismissing the dialog.
 */
package com.galvanix.ichat.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.ui.R;

/**
 * The long-press menu of a message or picture: copy, collect, send to a friend and delete
 * (ids copy, collection, sendother, delete). Callers hide the options that do not apply; a tap
 * on an option is passed to the listener with the option's view.
 */
public class OptionsDialog extends Dialog implements View.OnClickListener {

	/**
	 * Each of these ids must exist in dialog_options, since the constructor sets a click listener
	 * on every one without a null check.
	 */
	private static final int[] OPTION_IDS = {R.id.copy, R.id.collection, R.id.sendother, R.id.delete};

	private OnOperationListener operationListener;

	public OptionsDialog(Context context) {
		super(context, R.style.dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_options);
		getWindow().setGravity(Gravity.CENTER);
		setCanceledOnTouchOutside(true);
		for (int id : OPTION_IDS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	public void setOperationListener(OnOperationListener listener) {
		this.operationListener = listener;
	}

	/**
	 * Hides the option (or divider) with this id, together with the divider under an option.
	 */
	public void hide(int viewId) {
		setShown(viewId, View.GONE);
	}

	/**
	 * Shows the option with this id again.
	 */
	public void show(int viewId) {
		setShown(viewId, View.VISIBLE);
	}

	/**
	 * Hides the copy and collect options, leaving send and delete.
	 */
	public void hintView() {
		hide(R.id.copy);
		hide(R.id.collection);
	}

	public void setText(int viewId, String text) {
		View view = findViewById(viewId);
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	private void setShown(int viewId, int visibility) {
		View view = findViewById(viewId);
		if (view != null) {
			view.setVisibility(visibility);
		}
		// Only copy, collection and sendother have a divider. For delete, the last option, lineId
		// stays 0 and only the option itself changes.
		int lineId = 0;
		if (viewId == R.id.copy) {
			lineId = R.id.copy_line;
		} else if (viewId == R.id.collection) {
			lineId = R.id.collection_line;
		} else if (viewId == R.id.sendother) {
			lineId = R.id.sendother_line;
		}
		if (lineId != 0) {
			findViewById(lineId).setVisibility(visibility);
		}
	}

	@Override
	public void onClick(View v) {
		if (operationListener != null) {
			operationListener.onItemClick(v);
		} else {
			dismiss();
		}
	}

	public interface OnOperationListener {
		void onItemClick(View view);
	}
}
