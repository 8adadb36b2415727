/*
 * Text block with a toggle label that collapses long content to three lines and expands it again.
 * Each click clears laidOut and requests layout; the next onLayout measures the text and posts
 * ToggleRunnable, which flips the state and the label. Content of three lines or fewer hides the
 * toggle.
 */
package com.tornerio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.R;

public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

	private TextView contentView;
	private TextView toggleView;
	private boolean laidOut = false;

	private String expandText;
	private String collapseText;

	private int state;

	public CollapsibleTextView(Context context) {
		this(context, null);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		collapseText = context.getString(R.string.desc_shrinkup);
		expandText = context.getString(R.string.desc_spread);
		View view = inflate(context, R.layout.fatie_neirong_shousuo_layout, this);
		view.setPadding(0, -1, 0, 0);
		contentView = (TextView) view.findViewById(R.id.comment_fatie_neirong);
		toggleView = (TextView) view.findViewById(R.id.desc_op_tv);
		toggleView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clearing the flag lets the next onLayout act; without it, layouts after the first do
		// nothing.
		laidOut = false;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!laidOut) {
			laidOut = true;
			// Three lines or fewer need no toggle, and max lines is set to 4.
			if (contentView.getLineCount() <= 3) {
				state = 0;
				toggleView.setVisibility(View.GONE);
				contentView.setMaxLines(4);
			} else {
				// The max-lines change is posted, so it applies after the current layout pass
				// rather than inside it.
				post(new ToggleRunnable());
			}
		}
	}

	class ToggleRunnable implements Runnable {

		/**
		 * Each run alternates: the collapse branch sets 3 lines with the expand label and state 1;
		 * state 1 then shows all lines with the collapse label and moves to state 2.
		 */
		@Override
		public void run() {
			// state starts at 0, which is handled like 2 so the first pass collapses the text.
			if (state == 2 || state == 0) {
				contentView.setMaxLines(3);
				toggleView.setVisibility(View.VISIBLE);
				toggleView.setText(expandText);
				state = 1;
			} else if (state == 1) {
				contentView.setMaxLines(Integer.MAX_VALUE);
				toggleView.setVisibility(View.VISIBLE);
				toggleView.setText(collapseText);
				state = 2;
			}

		}
	}
}
