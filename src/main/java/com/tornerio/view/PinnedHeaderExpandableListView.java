/*
 * Keeps a header view that is never added as a child. onMeasure measures it; onLayout and the
 * scroll callback pass the top row's packed group and child position to configureHeaderView, which
 * asks the adapter for a state and sets the view's offset and alpha; and dispatchDraw paints it
 * over the rows. onTouchEvent takes touches inside its bounds. Both the pinned view and a
 * HeaderAdapter are required; without either the header stays hidden.
 */
package com.tornerio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose current group title stays pinned at the top while its children
 * scroll; the next group pushes it away, and a tap on the pinned title collapses the group.
 * The adapter fills the pinned view ({@link HeaderAdapter}).
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    private View headerView;
    /**
     * Set only by configureHeaderView; it controls both drawing and touch handling.
     */
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;
    private HeaderAdapter headerAdapter;
    /**
     * Where the last press began, compared on release to detect a tap on the pinned title.
     */
    private float downX;
    private float downY;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollListener(this);
    }

    /**
     * The view drawn pinned at the top (a group title row).
     */
    public void setHeaderView(View view) {
        headerView = view;
        if (view != null) {
            // measureChild needs layout params on the view; full width and content height match a
            // row.
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Disabling the fading edge keeps a faded strip from being drawn across the pinned
            // title at the top.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter leaves headerAdapter null, which keeps the pinned view hidden.
        headerAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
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
        // The first visible flat position becomes a packed position; a list header or footer there
        // yields a negative group, which hides the pinned view.
        long flatPosition = getExpandableListPosition(getFirstVisiblePosition());
        int group = ExpandableListView.getPackedPositionGroup(flatPosition);
        int child = ExpandableListView.getPackedPositionChild(flatPosition);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(group, child);
        }
    }

    /**
     * Places and fills the pinned view for the group at the top.
     */
    public void configureHeaderView(int groupPosition, int childPosition) {
        if (headerView == null || headerAdapter == null || groupPosition < 0
                || ((ExpandableListAdapter) headerAdapter).getGroupCount() == 0) {
            headerVisible = false;
            return;
        }
        switch (headerAdapter.getHeaderState(groupPosition, childPosition)) {
            case PINNED_HEADER_GONE:
                headerVisible = false;
                break;
            case PINNED_HEADER_VISIBLE:
                headerAdapter.configureHeader(headerView, groupPosition, childPosition, 255);
                // Re-laying out only when the top has moved avoids a layout on every scroll step.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case PINNED_HEADER_PUSHED_UP: {
                View firstView = getChildAt(0);
                int bottom = firstView == null ? headerHeight : firstView.getBottom();
                // When the first visible row's bottom is above the header's height, the title
                // slides up by the difference and fades in step. A height of 60 and a bottom of 45
                // give y = -15 and alpha 255 * 45 / 60 = 191.
                int y = bottom < headerHeight ? bottom - headerHeight : 0;
                int alpha = headerHeight == 0 ? 255 : 255 * (headerHeight + y) / headerHeight;
                headerAdapter.configureHeader(headerView, groupPosition, childPosition, alpha);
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
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerVisible) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // Consuming the press keeps the row under the pinned title from reacting to
                    // it.
                    if (downX <= headerWidth && downY <= headerHeight) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    float x = ev.getX();
                    float y = ev.getY();
                    // A tap counts only if both the press and the release fall inside the pinned
                    // title's bounds.
                    if (downX <= headerWidth && downY <= headerHeight && x <= headerWidth && y <= headerHeight
                            && Math.abs(x - downX) < headerWidth && Math.abs(y - downY) < headerHeight) {
                        int group = ExpandableListView.getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
                        if (group >= 0) {
                            // Collapsing the top group and selecting it brings its title row back
                            // to the top.
                            collapseGroup(group);
                            setSelectedGroup(group);
                        }
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible && headerView != null) {
            // Drawing after the rows puts the pinned title above them, even though it is not a
            // child.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        long flatPosition = getExpandableListPosition(firstVisibleItem);
        // Each scroll recomputes the pinned state from the new top row; replacing this scroll
        // listener would stop those updates.
        configureHeaderView(ExpandableListView.getPackedPositionGroup(flatPosition),
                ExpandableListView.getPackedPositionChild(flatPosition));
    }

    /**
     * Implemented by the adapter: the pinned state at a position and the filling of the pinned
     * view.
     */
    public interface HeaderAdapter {
        int getHeaderState(int groupPosition, int childPosition);

        void configureHeader(View header, int groupPosition, int childPosition, int alpha);
    }
}
