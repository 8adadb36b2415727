/*
 * Wraps a ScrollOverListView in a vertical LinearLayout and turns its touch and over-scroll
 * callbacks into pull-to-refresh and load-more events for a PullDownListener. A footer with a
 * progress bar is added to the list. Scrolling the footer into view, or tapping it, sets the
 * loading flag and calls onMore. The flag stays set until finishLoadMore or cancelLoadMore runs. A
 * refresh starts on touch up when the list's static refreshPending flag is set, and finishRefresh
 * ends it; the finish and cancel calls post codes to a Handler, so the list is updated on that
 * Handler's thread.
 */
package com.tornerio.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.example.ui.R;

public class PullDownView extends LinearLayout implements ScrollOverListView.OnScrollOverListener {
	private ScrollOverListView listView;
	/**
	 * Starts as a no-op implementation from initView, so callbacks before setOnPullDownListener do
	 * nothing instead of failing on null.
	 */
	private PullDownListener listener;			//上拉下拉监听器
	/**
	 * Set when onMore is called; cleared only by handler codes 5 and 6, which blocks repeated
	 * onMore calls until the caller reports back.
	 */
	private boolean loading;					//是否正在加载更多

	private boolean ignoreMove;					//是否忽略移动动作
	private boolean hasMore;					//是否有更多内容
	private float lastTouchY;

	private View footerView;
    private ProgressBar footerProgress;

	public interface PullDownListener {
		public void onRefresh();
		public void onMore();
		public void onMoveUp();
		public void onMoveDown();
	}
	/** The same listener under the name the group member list uses. */
	public interface OnPullDownListener extends PullDownListener {
	}
	/**
	 * Posts code 3, which resets the list's refresh header on the thread that owns the Handler.
	 */
	public void finishRefresh(){
		handler.sendEmptyMessage(3);
	}
	/**
	 * Posts code 5, which also clears loading and hides the footer spinner so the next load-more
	 * can start.
	 */
	public void finishLoadMore(){
		handler.sendEmptyMessage(5);
	}
	public void cancelLoadMore(){
		handler.sendEmptyMessage(6);
	} 
	
	public PullDownView(Context context) {
		super(context);
		initView(context);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context); 
	}

	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
        footerView = LayoutInflater.from(context).inflate(R.layout.pulldown_footer, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pulldown_footer_loading);

        // Tapping the footer starts the same load-more as scrolling to it, but does not check
        // hasMore or a running refresh.
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!loading) {
                    loading = true;
                    footerProgress.setVisibility(View.VISIBLE);
                    listener.onMore();
                }
            }
        });

		if (listView == null) {
			listView = new ScrollOverListView(context);
		}
		listView.setOnScrollOverListener(this);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listener = new PullDownListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onMore() {
			}

			@Override
			public void onMoveUp() {
			}

			@Override
			public void onMoveDown() {
			}
		};
		listView.addFooterView(footerView);
	}

	/**
	 * Only a true value passes the index on to the list's setBottomPosition; false just hides the
	 * spinner. The loading flag is left as it is.
	 */
	public void setHasMore(boolean hasMore, int index) {
		if (hasMore) {
			listView.setBottomPosition(index);
			footerProgress.setVisibility(View.VISIBLE);
		} else {
			footerProgress.setVisibility(View.GONE);

		}
		this.hasMore = hasMore;
	}

	public void hideFooter() {
		footerView.setVisibility(View.GONE);
		footerProgress.setVisibility(View.GONE);
		setHasMore(false, 1);
	}

	public void showFooter() {
		footerView.setVisibility(View.VISIBLE);
		footerProgress.setVisibility(View.VISIBLE);
		setHasMore(true, 1);
	}

	@Override
	public boolean onOverScrollAt(int index) {
		boolean ret = false;
		// Load-more is blocked while ScrollOverListView.refreshing is set, so a refresh and a
		// load-more do not run together. That flag is static, so every list of that class shares
		// it.
		if (hasMore && hasMore && !ScrollOverListView.refreshing) {
			try {
				// Fires only when the footer is the last visible row, that is, when it has been
				// scrolled into view. Any exception from the position lookup is printed, and the
				// method returns false.
				if (!loading
						&& listView.getLastVisiblePosition() == listView
								.getPositionForView(footerView)) {
					loading = true;
					footerProgress.setVisibility(View.VISIBLE);
					listener.onMore();
					ret = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}



	@Override
	public boolean onOverTouchDown(MotionEvent ev) {
		ignoreMove = false;
		// Raw screen Y of the press, kept as the start point for the 50-pixel check in
		// onOverTouchMove.
		lastTouchY = ev.getRawY();
		return false;
	}

	@Override
	public boolean onOverTouchMove(MotionEvent ev, int yOffset) {
		if (!ignoreMove) {
			// A zero offset counts as moving up.
			if (yOffset < 0) {
				listener.onMoveDown();
			} else {
				listener.onMoveUp();
			}
			// Total travel since the press, not since the last move. From 300, a move to 330 gives
			// 30 and returns true, while 360 gives 60 and returns false.
			int diffY = (int) Math.abs(ev.getRawY() - lastTouchY); 
			if (diffY < 50) {
				return true;
			}
			return false;
		}
		return true;
	}

	@Override
	public boolean onOverTouchUp(MotionEvent ev) {
		
		// Consumes the pending flag and marks refreshing before calling onRefresh, so a second
		// touch up does not fire onRefresh again, and load-more stays blocked until finishRefresh.
		if (ScrollOverListView.refreshPending) {
			ScrollOverListView.refreshPending = false;
			ScrollOverListView.refreshing = true;
			listener.onRefresh();
		}
        return false;
	}

	public ListView getListView() {
		return listView;
	}

	public void setOnPullDownListener(PullDownListener listener) {
		this.listener = listener;
	}

	public void setTitleView(View titleView) {
        this.listView.setTitleView(titleView);
	}
	
	public void disableOverScroll() {
		this.listView.pullEnabled = false;
	}

	public void enableOverScroll() {
        this.listView.pullEnabled = true;
    }

	/**
	 * Created with the Looper of the thread that constructs the view, so the finish and cancel
	 * methods may be called from other threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				listView.finishRefresh();
				break;
			case 5:
				listView.finishRefresh();
				loading = false;
				footerProgress.setVisibility(View.GONE);
				break;
			case 6:
				listView.finishRefresh();
				loading = false;
				footerProgress.setVisibility(View.GONE);
				break;
			}
		}
	};
}
