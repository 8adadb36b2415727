/*
 * A ListView that watches its own scrolling: onScroll records the first visible row, and when
 * scrolling settles at index 0 the header spinner appears and the listener is asked once for older
 * messages. isLoading blocks further requests until previousComplete is called, and isLoadOver
 * stops them for good.
 */
package com.galvanix.ichat.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galvanix.ichat.bean.Message;

/**
 * The message list of a chat. When the user scrolls to the top it shows a spinner and asks for
 * the previous (older) page through {@link OnPreviouListener#onPreviou()}, until the host says
 * the oldest page is loaded with {@link #setIsLoadOver(boolean)}.
 */
public class ChatListView extends ListView implements AbsListView.OnScrollListener {

	private LinearLayout headerView;
	private ProgressBar headerProgress;
	private OnPreviouListener onPreviouListener;
	private boolean isLoading;
	private boolean isLoadOver;
	private int firstVisibleItem;

	public ChatListView(Context context) {
		super(context);
		init(context);
	}

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChatListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.CENTER);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		headerView.setPadding(0, padding, 0, padding);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerView.addView(headerProgress);
		headerView.setVisibility(View.GONE);
		// Added as a non-selectable header with no data, so it is itself row 0, and the adapter's
		// rows start at position 1 in item-click positions.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);
	}

	public void setOnPreviouListener(OnPreviouListener listener) {
		this.onPreviouListener = listener;
	}

	/**
	 * Ends the loading of an older page and hides the spinner.
	 */
	public void previousComplete() {
		// The host must call this after every page, failed ones included, or isLoading stays true
		// and no further page is ever requested.
		isLoading = false;
		headerView.setVisibility(View.GONE);
	}

	/**
	 * True once the oldest page is loaded: scrolling to the top no longer asks for more.
	 */
	public void setIsLoadOver(boolean isLoadOver) {
		this.isLoadOver = isLoadOver;
		if (isLoadOver) {
			headerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// This acts only when scrolling stops, not during a fling, so one drag to the top makes
		// one request; without a listener nothing is set and the spinner stays hidden.
		if (scrollState == SCROLL_STATE_IDLE && firstVisibleItem == 0 && !isLoading && !isLoadOver
				&& onPreviouListener != null) {
			isLoading = true;
			headerView.setVisibility(View.VISIBLE);
			onPreviouListener.onPreviou();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Stored for onScrollStateChanged, which is given no position of its own.
		this.firstVisibleItem = firstVisibleItem;
	}

	public interface OnPreviouListener {
		void onPreviou();
	}

	/**
	 * Declared here for other classes to implement; this list never calls the collect or delete
	 * listeners itself.
	 */
	public interface OnMessageCollectListener {
		void onCollect(Message message);
	}

	public interface OnMessageDeleteListenter {
		void onDelete(Message message);
	}
}
