/*
 * Draws a pinned view that is never a child. onMeasure sizes it; onLayout and an internal scroll
 * listener pass the top row's adapter position to configureHeaderView, which asks the configurer
 * for a state and sets the view's offset and alpha; and dispatchDraw paints it over the rows. The
 * internal listener stays installed for good, while listeners set by callers are kept aside and
 * called from it.
 */
package com.tornerio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A sectioned list whose current section title stays pinned at the top; the next section's
 * title pushes it away. The adapter tells the state of each row and fills the pinned view
 * ({@link PinnedHeaderConfigurer}); without a pinned view it is a plain list.
 */
public class PinnedHeaderListView extends ListView {

    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    private PinnedHeaderConfigurer configurer;
    private View headerView;
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;
    /**
     * The caller's listener, which receives every scroll event after the pinned view is updated.
     */
    private OnScrollListener outerScrollListener;

    public PinnedHeaderListView(Context context) {
        super(context);
        init();
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Calls the base directly because the override below only stores the listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Subtracting the list's header views turns the flat position into an adapter row
                // index. The index is negative while a header view is at the top, and the
                // configurer receives it unchanged.
                configureHeaderView(firstVisibleItem - getHeaderViewsCount());
                if (outerScrollListener != null) {
                    outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.outerScrollListener = listener;
    }

    /**
     * The view drawn pinned at the top (a section title row).
     */
    public void setPinnedHeaderView(View view) {
        headerView = view;
        if (headerView != null) {
            // Existing layout params are kept; only a view without any gets full width and content
            // height, which measureChild needs.
            if (headerView.getLayoutParams() == null) {
                headerView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            }
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // With a non-configurer adapter, configureHeaderView returns at once and leaves
        // headerVisible as it was.
        configurer = adapter instanceof PinnedHeaderConfigurer ? (PinnedHeaderConfigurer) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            // Resets the view to the top before configureHeaderView may shift it for a push-up.
            headerView.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(getFirstVisiblePosition() - getHeaderViewsCount());
        }
    }

    /**
     * Places and fills the pinned view for the row at the top.
     */
    public void configureHeaderView(int position) {
        if (headerView == null || configurer == null) {
            return;
        }
        switch (configurer.getHeaderState(position)) {
            case PINNED_HEADER_GONE:
                headerVisible = false;
                break;
            case PINNED_HEADER_VISIBLE:
                configurer.configurePinnedHeader(headerView, position, 255);
                // Re-laying out only when the top has moved avoids a layout call on each scroll
                // step.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case PINNED_HEADER_PUSHED_UP: {
                View firstView = getChildAt(0);
                int bottom = firstView == null ? headerHeight : firstView.getBottom();
                // The title slides up by how far the first visible row's bottom is above the
                // header height, and fades in step. A height of 50 and a bottom of 20 give y = -30
                // and alpha 255 * 20 / 50 = 102.
                int y = bottom < headerHeight ? bottom - headerHeight : 0;
                // A zero header height would divide by zero, so the alpha falls back to full
                // opacity.
                int alpha = headerHeight == 0 ? 255 : 255 * (headerHeight + y) / headerHeight;
                configurer.configurePinnedHeader(headerView, position, alpha);
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible && headerView != null) {
            // Drawn after the rows so the pinned title covers them.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    /**
     * Implemented by the adapter: the pinned state of a row and the filling of the pinned view.
     */
    public interface PinnedHeaderConfigurer {
        int getHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }
}
