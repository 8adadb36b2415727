/*
 * Drives three features from touch and scroll callbacks. overScrollBy stretches the header picture
 * while the list is pulled down at its top; onTouchEvent snaps it back on release and may start a
 * refresh; and onScrollStateChanged starts a page load when the list rests at its last row.
 * isRefreshing and isLoading keep the two requests exclusive until the host calls
 * stopRefreshAndLoad, and isLoadFull, set from setResultSize, blocks further loads until a refresh
 * clears it. The list registers itself as its own scroll listener, so another setOnScrollListener
 * call would end loads and position reports.
 */
package com.tornerio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list with a stretchy header picture: pulling down at the top makes the picture taller (up
 * to its height times the bounds ratio); letting go far enough asks for a refresh, and the
 * picture springs back. Scrolling to the end asks for the next page until the host reports a
 * short page ({@link #setResultSize(int)} 0). The host ends either with
 * {@link #stopRefreshAndLoad()}.
 */
public class ParallaxScollListView extends ListView implements AbsListView.OnScrollListener {

    private ImageView parallaxImageView;
    private LinearLayout line;
    /**
     * Normal picture height, read lazily from the view once it has been laid out; -1 or 0 means
     * not yet known.
     */
    private int imageDefaultHeight = -1;
    private double viewsBounds = 2.0;
    private PositionChangedListener positionChangedListener;
    private OnRefreshAndLoadListener onRefreshAndLoadListener;
    private boolean isLoading;
    private boolean isRefreshing;
    private boolean isLoadFull;
    /**
     * Last value sent to the position listener; MIN_VALUE makes the first onScroll always report.
     */
    private int lastPosition = Integer.MIN_VALUE;
    private LinearLayout footerView;
    private ProgressBar footerProgress;
    private TextView footerText;

    public ParallaxScollListView(Context context) {
        super(context);
        init(context);
    }

    public ParallaxScollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ParallaxScollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOverScrollMode(OVER_SCROLL_ALWAYS);
        // Ten density-independent pixels, converted to pixels for the footer's padding.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, padding, 0, padding);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerView.addView(footerProgress);
        footerText = new TextView(context);
        footerText.setPadding(padding, 0, 0, 0);
        footerView.addView(footerText);
        footerView.setVisibility(GONE);
        // The footer is always attached but stays GONE until needed, and it is not selectable; it
        // still counts in getCount and getFooterViewsCount.
        addFooterView(footerView, null, false);
        setOnScrollListener(this);
    }

    public void setParallaxImageView(ImageView imageView) {
        this.parallaxImageView = imageView;
    }

    /**
     * The line shown under the picture while a refresh runs.
     */
    public void setLine(LinearLayout line) {
        this.line = line;
    }

    /**
     * How far the picture may stretch, as a multiple of its normal height.
     */
    public void setViewsBounds(double ratio) {
        this.viewsBounds = ratio;
        // Captures the normal height here too, but only once the picture has a real height.
        if (parallaxImageView != null && imageDefaultHeight <= 0 && parallaxImageView.getHeight() > 0) {
            imageDefaultHeight = parallaxImageView.getHeight();
        }
    }

    public void setOnPositionChangedListener(PositionChangedListener listener) {
        this.positionChangedListener = listener;
    }

    public void setOnRefreshAndLoadListener(OnRefreshAndLoadListener listener) {
        this.onRefreshAndLoadListener = listener;
    }

    /**
     * The size of the page just loaded: 0 means there is nothing more to load.
     */
    public void setResultSize(int size) {
        // Any nonzero size, even one smaller than a full page, leaves loading open.
        isLoadFull = size == 0;
    }

    public boolean getLoadStated() {
        return isLoading;
    }

    public boolean getIsLoadFullStated() {
        return isLoadFull;
    }

    /**
     * Ends a refresh or a page load and hides their indicators.
     */
    public void stopRefreshAndLoad() {
        isLoading = false;
        isRefreshing = false;
        if (line != null) {
            line.setVisibility(GONE);
        }
        // The end-of-list footer appears only when loading is finished and at least one data row
        // exists besides headers and footers; otherwise the footer is hidden.
        if (isLoadFull && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            footerProgress.setVisibility(GONE);
            footerText.setText("没有更多了");
            footerView.setVisibility(VISIBLE);
        } else {
            footerView.setVisibility(GONE);
        }
    }

    public void onLoadComplete() {
        stopRefreshAndLoad();
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // A negative deltaY during a touch means a pull downward; the stretch happens only while
        // the first row is in view.
        if (parallaxImageView != null && isTouchEvent && deltaY < 0 && getFirstVisiblePosition() == 0) {
            if (imageDefaultHeight <= 0) {
                imageDefaultHeight = parallaxImageView.getHeight();
            }
            int maxHeight = (int) (imageDefaultHeight * viewsBounds);
            // The picture grows by half the pull. With a normal height of 300 and bounds of 2.0, a
            // delta of -20 makes 310, and no step is applied once the result would pass 600.
            int height = parallaxImageView.getHeight() - deltaY / 2;
            if (imageDefaultHeight > 0 && height <= maxHeight) {
                parallaxImageView.getLayoutParams().height = height;
                parallaxImageView.requestLayout();
            }
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && parallaxImageView != null && imageDefaultHeight > 0
                && parallaxImageView.getHeight() > imageDefaultHeight) {
            // A refresh needs a stretch of more than a quarter of the normal height: for 300
            // pixels, more than 75.
            boolean pulledFar = parallaxImageView.getHeight() - imageDefaultHeight > imageDefaultHeight / 4;
            // The picture returns to its normal height at once, without animation, whether or not
            // a refresh follows.
            parallaxImageView.getLayoutParams().height = imageDefaultHeight;
            parallaxImageView.requestLayout();
            if (pulledFar && !isRefreshing && !isLoading && onRefreshAndLoadListener != null) {
                isRefreshing = true;
                // A refresh clears isLoadFull so that loading can resume after new data arrives.
                isLoadFull = false;
                if (line != null) {
                    line.setVisibility(VISIBLE);
                }
                onRefreshAndLoadListener.onRefresh();
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops with the last row in view, counting the footer, and at least
        // one data row present. For example, one header, ten rows and the footer give a count of
        // 12, so the last visible position must be 11.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && !isLoading && !isRefreshing && !isLoadFull && onRefreshAndLoadListener != null) {
            isLoading = true;
            footerProgress.setVisibility(VISIBLE);
            footerText.setText("正在加载...");
            footerView.setVisibility(VISIBLE);
            onRefreshAndLoadListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (positionChangedListener instanceof OnPositionChangedListener) {
            ((OnPositionChangedListener) positionChangedListener).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        View first = getChildAt(0);
        // Reports how far the first row has scrolled up while it is at position 0. It reports 0
        // when there are no rows, and MAX_VALUE once any later row is first.
        int position = first == null ? 0 : (firstVisibleItem == 0 ? -first.getTop() : Integer.MAX_VALUE);
        if (position != lastPosition && positionChangedListener != null) {
            lastPosition = position;
            positionChangedListener.onPositionChanged(position);
        }
    }

    /**
     * Hears how far the list has scrolled (the header's offset, or Integer.MAX_VALUE once the
     * header is out of sight).
     */
    public interface PositionChangedListener {
        void onPositionChanged(int position);
    }

    public interface OnPositionChangedListener extends PositionChangedListener {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public interface OnRefreshAndLoadListener {
        void onRefresh();

        void onLoadMore();
    }
}
