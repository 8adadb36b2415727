package com.tornerio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ui.R;

public class CollapsibleTextViewPurchase extends LinearLayout implements View.OnClickListener {

	private TextView contentView;
	private TextView toggleView;
	private boolean laidOut = false;

	private String expandText;
	private String collapseText;

	private int state;

	public CollapsibleTextViewPurchase(Context context) {
		this(context, null);
	}

	public CollapsibleTextViewPurchase(Context context, AttributeSet attrs) {
		super(context, attrs);
		collapseText = context.getString(R.string.desc_shrinkup);
		expandText = context.getString(R.string.desc_spread);
		View view = inflate(context, R.layout.purchase_neirong_shousuo_layout, this);
		view.setPadding(0, -1, 0, 0);
		contentView = (TextView) view.findViewById(R.id.comment_fatie_neirong);
		toggleView = (TextView) view.findViewById(R.id.desc_op_tv);
		toggleView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		laidOut = false;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!laidOut) {
			laidOut = true;
			if(contentView.getLineCount() == 1){
				state = 0;
				toggleView.setVisibility(View.GONE);
				contentView.setMaxLines(1);
			}
			else if (contentView.getLineCount() <= 3) {
				state = 0;
				toggleView.setVisibility(View.GONE);
				contentView.setMaxLines(4);
			} else {
				// State 0 matches no branch in ToggleRunnable. Turning it into 2 makes the first
				// run take the collapse branch.
				if (state == 0) {
					state = 2;
				}
				post(new ToggleRunnable());
			}
		}
	}

	class ToggleRunnable implements Runnable {

		@Override
		public void run() {
			// State 2 collapses to 3 lines with the expand label and moves to 1. State 1 shows all
			// lines with the collapse label and moves to 2.
			if (state == 2) {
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
