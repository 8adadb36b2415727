/*
 * Provides a ListView with a pull-to-refresh header, which starts hidden by a negative top padding
 * equal to its measured height. While the top row is showing, onTouchEvent measures the drag from
 * startY and moves headerState between its constants. After each change, updateHeaderState applies
 * the matching padding, starts or stops the refresh animation and hides or shows titleView.
 * Letting go far enough enters STATE_LOADING and sets refreshPending; finishRefresh later returns
 * the header to the hidden STATE_REFRESHING. A scroll listener records firstVisibleItem, fades the
 * title background and passes positions on, and every touch is also offered first to an
 * OnScrollOverListener.
 */
package com.tornerio.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tornerio.view.recycleview.StyleRefreshView;
import com.example.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ScrollOverListView extends ListView
{
	/**
	 * This has no methods; the listener is only called when it is also a ScrollPositionListener.
	 */
	public interface OnPositionChangedListener
	{
	}

	/**
	 * Implement this interface to detect the postion when list is scrolling.
	 */
	public interface ScrollPositionListener extends OnPositionChangedListener
	{
		/**
		 * Notify the list position while the list is scrolling.
		 * 
		 * @param view
		 *            the AbsListView
		 * @param firstVisibleItem
		 *            the first visible item index
		 * @param visibleItemCount
		 *            the number of visible items
		 * @param totalItemCount
		 *            the number of items in the list
		 */
		void onScrollPosition(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	/**
	 * A true return from a touch callback makes onTouchEvent return at once, skipping the
	 * ListView's own handling.
	 */
	public interface OnScrollOverListener
	{
		/**
		 * Called when the list becomes idle after scrolling.
		 */
		boolean onOverScrollAt(int position);

		/**
		 * Monitor for touch down
		 * 
		 * @return true if the event is consumed
		 */
		boolean onOverTouchDown(MotionEvent event);

		/**
		 * Monitor for touch move
		 * 
		 * @param delta
		 *            raw y distance since the last touch event
		 * @return true if the event is consumed
		 */
		boolean onOverTouchMove(MotionEvent event, int delta);

		/**
		 * Monitor for touch up or cancel
		 * 
		 * @return true if the event is consumed
		 */
		boolean onOverTouchUp(MotionEvent event);
	}

	/**
	 * This static field is shared by every instance; onTouchEvent sets it when a drag is released
	 * in STATE_PULL.
	 */
	public static boolean refreshPending = true;
	public boolean pullEnabled = true;

	/**
	 * STATE_REFRESHING is the resting state with the header hidden, STATE_RELEASE is a short drag,
	 * STATE_PULL is past the threshold and STATE_LOADING shows the full header; drags are ignored
	 * in STATE_LOADING and STATE_REFRESHFAILOR.
	 */
	private static final int STATE_REFRESHFAILOR = 4;
	private static final int STATE_REFRESHING = 3;
	private static final int STATE_LOADING = 2;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_PULL = 0;
	private LayoutInflater inflater;
	private LinearLayout headerView;
	public static boolean refreshing = false;
	/**
	 * The drag start point uses view-relative y, while lastRawY uses screen y, which feeds the
	 * delta given to the scroll-over listener.
	 */
	private int startY;
	private int firstVisibleItem;
	private boolean touchStarted;
	private boolean pulledToRefresh;

	private ScrollOverListView.OnScrollOverListener scrollOverListener;
	private ScrollOverListView.OnPositionChangedListener positionChangedListener;
	private RotateAnimation reverseAnimation;
	private RotateAnimation animation;
	private int headerHeight;
	private int bottomPosition;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private View titleView;
	private int headerState;
	public static boolean dividerEnabled = true;
	private StyleRefreshView refreshView;

	private int lastRawY;

	public ScrollOverListView(Context context)
	{
		// This constructor already runs initView, so this line runs it a second time on the same
		// view: the list gets two header rows, which callers' onItemClick counts (position - 2).
		this(context, null);
		this.initView(context);
	}

	public ScrollOverListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.initView(context);
	}

	public ScrollOverListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.initView(context);
	}

	private void initView(Context context)
	{
		// The default listener returns false for everything, so touches reach the ListView until
		// setOnScrollOverListener replaces it.
		scrollOverListener = new ScrollOverListener();
		bottomPosition = 0;
		setCacheColorHint(0);
		inflater = LayoutInflater.from(context);

		headerView = (LinearLayout) inflater.inflate(R.layout.recylce_logo_header_loding, null);
		refreshView = (StyleRefreshView) headerView.findViewById(R.id.soumai_app_view);
		// The header is measured by hand before layout, so its height is known and can be used as
		// the negative padding that hides it.
		measureHeaderView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		addHeaderView(headerView, null, false);

		ScrollStateListener scrollListener = new ScrollStateListener(ImageLoader.getInstance(), true, true);
		setOnScrollListener(scrollListener);
		scrollListener.setOnListScrollListener(new ScrollStateListener.OnListScrollListener()
		{

			@Override
			public void onStateChanged(AbsListView v, int scrollState)
			{
			}

			@Override
			public void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				if (titleView != null)
				{
					setTitleAlpha(firstVisibleItem);
				}
				ScrollOverListView.this.firstVisibleItem = firstVisibleItem;

				if (totalItemCount > 0)
				{
					// The slider height is the share of the view matching the visible extent; for
					// example, a 1000-pixel view with extent 300 and range 1200 gives 250. With
					// offset 450, the top is 750*450/900 = 375.
					int sliderHeight = Math.round((float) getMeasuredHeight() * computeVerticalScrollExtent() / computeVerticalScrollRange());
					int sliderTop = Math.round((float) (getMeasuredHeight() - sliderHeight) * computeVerticalScrollOffset() / (computeVerticalScrollRange() - computeVerticalScrollExtent()));

					int sliderPosition = sliderTop + sliderHeight / 2;

					if (positionChangedListener instanceof ScrollPositionListener)
					{
						ScrollPositionListener scrollListener = (ScrollPositionListener) positionChangedListener;
						scrollListener.onScrollPosition(view, firstVisibleItem, visibleItemCount, totalItemCount);
					}
				}
			}

			@Override
			public void onScrollIdle(AbsListView view, int lastVisibleItem)
			{
				// Always passes 0, not lastVisibleItem.
				scrollOverListener.onOverScrollAt(0);
			}
		});

		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		headerState = STATE_REFRESHING;
	}

	private void measureHeaderView(View headerView)
	{
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		if (lp == null)
		{
			lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED, so the header takes its natural width, and also its
		// natural height unless a positive height is fixed.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int lpHeight = lp.height;
		int childHeightSpec;
		if (lpHeight > 0)
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		}
		else
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		headerView.measure(childWidthSpec, childHeightSpec);
	}

	private void updateHeaderState()
	{
		// The title is hidden on every state change and shown again only when the header goes back
		// to STATE_REFRESHING.
		if (null != titleView && titleView.getVisibility() == View.VISIBLE)
		{
			titleView.setVisibility(View.GONE);
		}
		switch (headerState)
		{
		case STATE_PULL:
			refreshView.startRefresh();
			break;
		case STATE_RELEASE:
			refreshView.startRefresh();
			break;
		case STATE_LOADING:
			// Zero padding shows the whole header while loading; STATE_REFRESHING puts back the
			// -headerHeight padding.
			headerView.setPadding(0, 0, 0, 0);
			refreshView.startRefresh();
			break;
		case STATE_REFRESHING:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			refreshView.stopRefresh();
			if (titleView != null)
			{
				if (titleView.getVisibility() == View.GONE)
				{
					titleView.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}

	private class ScrollOverListener implements OnScrollOverListener
	{

		ScrollOverListener()
		{
		}

		@Override
		public boolean onOverScrollAt(int position)
		{
			return false;
		}

		@Override
		public boolean onOverTouchDown(MotionEvent event)
		{
			return false;
		}

		@Override
		public boolean onOverTouchMove(MotionEvent event, int delta)
		{
			return false;
		}

		@Override
		public boolean onOverTouchUp(MotionEvent event)
		{
			return false;
		}
	}

	private void setTitleAlpha(int firstVisibleItem)
	{
		Log.d("hx", "firstVisibleItem " + firstVisibleItem);
		// For example, if the first child's top is -200, the offset is 200 and the ratio is 0.4,
		// so alpha is 100. Offsets above 500 keep the last alpha, and the third row onward forces
		// full opacity.
		if (firstVisibleItem < 3)
		{
			int top = 0;
			View c = getChildAt(0);
			if (c != null)
			{
				top -= c.getTop();
			}
			Log.d("hx", "offset " + top);
			float aplha = (float) top * 1.0f / (float) 500;
			Log.d("hx", aplha + "");
			if (aplha >= 0 && aplha <= 1)
			{
				titleView.getBackground().setAlpha(top / 2);
			}
		}
		else
		{
			titleView.getBackground().setAlpha(255);
		}

	}

	public void finishRefresh()
	{
		refreshing = false;
		// When pulling is disabled, only the static flag is cleared and the header is left as it
		// is.
		if (pullEnabled)
		{
			headerState = STATE_REFRESHING;
			updateHeaderState();
		}
	}

	public int getVisiableHeight()
	{
		return (headerView.getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		final int action = ev.getAction();
		final int rawY = (int) ev.getRawY();
		// Every touch event cancels any pending long press on the list.
		cancelLongPress();
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
		{
			// A drag origin is recorded only while the top row is visible, so pulls that start
			// mid-list do not count until the top is reached during the move.
			if (firstVisibleItem == 0)
			{
				if (!touchStarted)
				{
					touchStarted = true;
					startY = (int) ev.getY();
				}
			}
			lastRawY = rawY;
			boolean returnV = scrollOverListener.onOverTouchDown(ev);
			if (returnV)
			{
				lastRawY = rawY;
				return returnV;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:
		{
			final int y = (int) ev.getY();
			if (pullEnabled)
			{
				if (!touchStarted && firstVisibleItem == 0)
				{
					touchStarted = true;
					startY = y;
				}

				// The pull is damped to a third. With headerHeight 150, a 300-pixel drag gives
				// 100, so the state is RELEASE with padding -50; a 450-pixel drag gives 150, so it
				// is PULL with padding 0. The checks run one after another, so a state set by one
				// block is tested again by the next in the same event.
				if (headerState != STATE_LOADING && touchStarted && headerState != STATE_REFRESHFAILOR)
				{
					if (headerState == STATE_PULL)
					{
						// Keeps the list pinned to its first row while the header is being
						// dragged.
						setSelection(0);
						if ((y - startY) / 3 < headerHeight && (y - startY) > 0)
						{
							headerState = STATE_RELEASE;
							updateHeaderState();
						}
						else if (y - startY <= 0)
						{
							headerState = STATE_REFRESHING;
							updateHeaderState();
						}
					}
					if (headerState == STATE_RELEASE)
					{
						setSelection(0);
						if ((y - startY) / 3 >= headerHeight)
						{
							headerState = STATE_PULL;
							pulledToRefresh = true;
							updateHeaderState();
						}
						else if (y - startY <= 0)
						{
							headerState = STATE_REFRESHING;
							updateHeaderState();
						}

					}
					if (headerState == STATE_REFRESHING && (y - startY) > 0)
					{
						headerState = STATE_RELEASE;
						updateHeaderState();
					}
					if (headerState == STATE_RELEASE)
					{
						headerView.setPadding(0, -1 * headerHeight + ((y - startY) / 3), 0, 0);
					}

					if (headerState == STATE_PULL)
					{
						headerView.setPadding(0, (y - startY) / 3 - headerHeight, 0, 0);
					}
				}
			}
			// With no rows there is nothing to scroll over, so the listener is skipped.
			if (getChildCount() == 0)
			{
				return super.onTouchEvent(ev);
			}
			int deltaY = rawY - lastRawY;
			boolean ret = this.scrollOverListener.onOverTouchMove(ev, deltaY);
			if (ret)
			{
				lastRawY = rawY;
				return ret;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		{
			if (headerState != STATE_LOADING && headerState != STATE_REFRESHFAILOR)
			{
				if (headerState == STATE_REFRESHING)
				{

				}
				// RELEASE is checked before PULL, so a short drag snaps back hidden without also
				// matching the PULL branch.
				if (headerState == STATE_RELEASE)
				{
					headerState = STATE_REFRESHING;
					updateHeaderState();
				}
				if (headerState == STATE_PULL)
				{
					headerState = STATE_LOADING;
					updateHeaderState();
					refreshPending = true;

				}
			}
			// Drag tracking is reset on every up or cancel, whatever the header state.
			touchStarted = false;
			pulledToRefresh = false;
			boolean ret = this.scrollOverListener.onOverTouchUp(ev);
			if (ret)
			{
				lastRawY = rawY;
				return ret;
			}
			break;
		}
		}
		// The last y is saved before the ListView handles the event, so the next move's delta is
		// measured from here.
		lastRawY = rawY;
		return super.onTouchEvent(ev);
	}

	public void setBottomPosition(int position)
	{
		if (getAdapter() == null)
		{
			throw new NullPointerException("You must set adapter before setBottonPosition!");
		}
		// Zero is accepted; only negative positions throw.
		if (position < 0)
		{
			throw new IllegalArgumentException("Bottom position must > 0");
		}
		this.bottomPosition = position;
	}

	@Override
	public void setDivider(Drawable d)
	{
		if (d == null)
		{
			super.setDivider(null);
		}
		else
		{
			super.setDivider(d);
		}

	}

	public void setIsDivider(boolean flag)
	{
		// The flag is static, so setting it on one list changes it for every instance.
		dividerEnabled = flag;
	}

	public void setOnPositionChangedListener(ScrollOverListView.OnPositionChangedListener positionChangedListener)
	{
		this.positionChangedListener = positionChangedListener;
	}

	public void setOnScrollOverListener(ScrollOverListView.OnScrollOverListener onListScrollOverListener)
	{
		// onTouchEvent and onScrollIdle call this listener without a null check, so it must not be
		// null.
		this.scrollOverListener = onListScrollOverListener;
	}

	public void setTitleView(View titleView)
	{
		this.titleView = titleView;
	}

	public void setTopPosition(int position)
	{
		// Checks the same preconditions as setBottomPosition.
		if (getAdapter() == null)
		{
			throw new NullPointerException("You must set adapter before setTopPosition!");
		}
		if (position < 0)
		{
			throw new IllegalArgumentException("Top position must > 0");
		}
	}

	public void setVisiableHeight(int height)
	{
		if (height < 0)
		{
			// Negative heights are clamped to zero.
			height = 0;
		}
		// The header has no layout params until the list first lays it out.
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		if (lp == null)
		{
			lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		}
		lp.height = height;
		headerView.setLayoutParams(lp);
	}
}
