/*
 * Adds one listener for both taps and long presses on cells of the PersonalMGridView picture grid,
 * forwarding each as the cell position. setData with only the list passes false to the parent's
 * two-argument setData.
 */
package com.galvanix.ichat.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Image grid of a post (full-size cells) that reports taps and long presses on a cell by
 * position.
 */
public class MGridView extends PersonalMGridView {

	private OnMyLongClickListener myOnLongClickListener;

	public MGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MGridView(Context context) {
		super(context);
	}

	public void setData(ArrayList<String> urls) {
		setData(urls, false);
	}

	/**
	 * Routes cell taps to {@link OnMyLongClickListener#OnItemClick} and long presses to
	 * {@link OnMyLongClickListener#OnLongClick}; this replaces an item click listener set before.
	 */
	public void setMyOnLongClickListener(OnMyLongClickListener listener) {
		this.myOnLongClickListener = listener;
		// The wrapper reads the field when the event arrives, so calling the setter again simply
		// swaps the target.
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (myOnLongClickListener != null) {
					myOnLongClickListener.OnItemClick(position);
				}
			}
		});
		// Returning true consumes the long press so the platform does not also deliver a tap. With
		// no listener it returns false and the gesture goes on as if nobody listened.
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (myOnLongClickListener != null) {
					myOnLongClickListener.OnLongClick(position);
					return true;
				}
				return false;
			}
		});
	}

	public interface OnMyLongClickListener {
		void OnItemClick(int position);

		void OnLongClick(int position);
	}
}
