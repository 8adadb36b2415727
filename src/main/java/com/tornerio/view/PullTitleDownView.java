/*
 * Wraps a ScrollTitleOverListView the same way PullDownView wraps its list, with a spinner footer
 * for load-more and a PullTitleDownListener for the callbacks. Pulling is turned off during
 * construction, and this class has no method to turn it back on. Scrolling the footer into view or
 * tapping it calls onMore once, until setHasMore or handler code 5 or 6 clears the loading flag. A
 * touch up calls onRefresh when the refreshPending flag on ScrollOverListView is set.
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

public class PullTitleDownView extends LinearLayout implements ScrollTitleOverListView.OnScrollOverListener {
	private ScrollTitleOverListView listView;
	private PullTitleDownListener listener;
	/**
	 * Set when onMore is called and cleared by setHasMore or handler codes 5 and 6.
	 */
	private boolean loading;

	private boolean ignoreMove;
	private boolean hasMore;
	private float lastTouchY;

	private View footerView;
	private ProgressBar footerProgress;

	public interface PullTitleDownListener {
		public void onRefresh();
		public void onMore();
		public void onMoveUp();
		public void onMoveDown();
	}

	public PullTitleDownView(Context context) {
		super(context);
		initView(context);
	}

	public PullTitleDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {

		setOrientation(LinearLayout.VERTICAL);
        footerView = LayoutInflater.from(context).inflate(R.layout.pulldown_footer, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pulldown_footer_loading);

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
			listView = new ScrollTitleOverListView(context);
		}
		listView.setOnScrollOverListener(this);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
        // Runs before the view is attached, so the list never allows pulling from the start.
        disableOverScroll();
		addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		listener = new PullTitleDownListener() {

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

    public void disableOverScroll() {
        this.listView.pullEnabled = false;
    }

	public void setHasMore(boolean hasMore, int index) {
		// Clearing loading here means that reporting the result of a page also allows the next
		// load-more.
		loading = false;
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

	@Override
	public boolean onScrollStateChanged(int index) {
		boolean ret = false;
		// Unlike PullDownView, this does not check whether a refresh is running. It starts a load
		// only when the footer is the last visible row and no load is pending.
		if (hasMore) {
			try {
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
	public boolean onTouchDown(MotionEvent ev) {
		ignoreMove = false;
		lastTouchY = ev.getRawY();
		return false;
	}

	@Override
	public boolean onTouchMove(MotionEvent ev, int yOffset) {
		if (!ignoreMove) {
			if (yOffset < 0) {
				listener.onMoveDown();
			} else {
				listener.onMoveUp();
			}
			// Distance from the press point. A press at 200 and a move to 240 gives 40 and returns
			// true, while 260 gives 60 and returns false.
			int diffY = (int) Math.abs(ev.getRawY() - lastTouchY); 
			if (diffY < 50) {
				return true;
			}
			return false;
		}
		return true;
	}

	@Override
	public boolean onTouchUp(MotionEvent ev) {
		// Reads and clears the static flag on ScrollOverListView, not on this class's list, and
		// does not set refreshing.
		if (ScrollOverListView.refreshPending) {
			ScrollOverListView.refreshPending = false;
			listener.onRefresh();
		}
        return false;
	}

	/**
	 * Like PullDownView.finishRefresh, goes through the handler, whose code 3 returns the list
	 * header to its idle state.
	 */
	public void refreshComplete() {
		handler.sendEmptyMessage(3);
	}

	public ListView getListView() {
		return listView;
	}

	public void setOnPullDownListener(PullTitleDownListener listener) {
		this.listener = listener;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 3 calls the list's showLoading.
			case 3:
				listView.showLoading();
				break;
			// Codes 5 and 6 only clear loading and hide the spinner.
			case 5:
				loading = false;
                footerProgress.setVisibility(View.GONE);
				break;
			case 6:
				loading = false;
                footerProgress.setVisibility(View.GONE);
				break;
			}
		}
	};
}
