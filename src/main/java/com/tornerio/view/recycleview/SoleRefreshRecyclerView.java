/*
 * Turns a RecyclerView into a list with pull-to-refresh and load-more, driven by a
 * LoadingListener. init reads XML attributes, builds the layout manager and queues a refresh
 * header and a load-more footer in the header and footer lists that setAdapter hands to
 * HeaderFooterAdapter. Touch events move the refresh header and, on release, fire onRefresh or
 * onRelease. An idle scroll state at the last item fires onLoadMore, and onLoadComplete compares
 * the item count with previousTotal to decide whether more data can exist. dataObserver forwards
 * the wrapped adapter's change events to the wrapper, shifted past the headers.
 */
package com.tornerio.view.recycleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tornerio.adapter.HeaderFooterAdapter;
import com.example.ui.R;

import java.util.ArrayList;

public class SoleRefreshRecyclerView extends RecyclerView {

    private LoadingListener loadingListener;
    /**
     * Set true when load-more fires and cleared by onLoadComplete or onNoMoreData; while true no
     * further load-more starts.
     */
    private boolean isLoading = false;
    /**
     * Set when a load added no items or by onNoMoreData; cleared by a refresh release and by
     * setPreviousTotal.
     */
    private boolean noMoreData   = false;
    private Context context;
    private RecylceArrowRefreshHeader refreshHeader;
    /**
     * The refresh header sits at index 0 when pull refresh is on; the list size is the offset
     * added to every wrapped-adapter position in dataObserver.
     */
    private ArrayList<View> headerViews = new ArrayList<>();
    /**
     * Load-more code reads only index 0.
     */
    private ArrayList<View> footerViews = new ArrayList<>();
    private Adapter wrapperAdapter;
    private Adapter originalAdapter;
    /**
     * Raw screen Y of the last touch event; -1 means no reference point yet.
     */
    private float lastY = -1;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * Layout manager item count saved at the end of the last onLoadComplete, used as the baseline
     * for detecting new items.
     */
    private int    previousTotal  = 0;
    private int    scrollOffset   = 0;
    protected boolean isScrolling = false;
    /**
     * When set, the next idle scroll state clears it and calls notifyDataSetChanged on the view's
     * adapter.
     */
    protected boolean hasPendingUpdate = false;

    public SoleRefreshRecyclerView ( Context context ) {
        this(context, null);
        // This chain ends in the three-argument constructor, which runs init once.
    }

    public SoleRefreshRecyclerView ( Context context, AttributeSet attrs ) {
        this(context, attrs, 0);
    }

    public SoleRefreshRecyclerView ( Context context, AttributeSet attrs, int defStyleAttr ) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Returns the largest entry, reading index 0 first, so the array must not be empty; e.g. span
     * positions {4, 7, 5} give 7.
     */
    private int findMax ( int[] lastPositions ) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * With attributes present, load-more and pull refresh default to false; without them the field
     * initialisers leave both true.
     */
    private void init ( Context context, AttributeSet attrs ) {
        this.context = context;
        int spanCount = 1;
        boolean reverse = false;
        int layout = 0;//0 linear 1 grid 2staggered
        int orientation = 1;//0 horizontal 1vetical
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SoleRecyclerView, 0, 0);
            try {
                spanCount = a.getInteger(R.styleable.SoleRecyclerView_sole_spanCount, 1);
                layout = a.getInteger(R.styleable.SoleRecyclerView_sole_layoutManage, 0);
                orientation = a.getInteger(R.styleable.SoleRecyclerView_sole_orientation, 1);
                reverse = a.getBoolean(R.styleable.SoleRecyclerView_sole_reverseLayout, false);
                loadingMoreEnabled = a.getBoolean(R.styleable.SoleRecyclerView_sole_loadingMoreEnabled, false);
                pullRefreshEnabled = a.getBoolean(R.styleable.SoleRecyclerView_sole_pullRefreshEnabled, false);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                a.recycle();
            }
        }
        setHasFixedSize(false);

        // Any layout code other than 0 or 1 selects the staggered grid.
        if (layout == 0) {
            if (orientation == 0) {
                setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, reverse));
            } else {
                setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, reverse));
            }
        } else if (layout == 1) {
            if (orientation == 0) {
                setLayoutManager(new GridLayoutManager(this.context, spanCount, LinearLayoutManager.HORIZONTAL, reverse));
            } else {
                setLayoutManager(new GridLayoutManager(this.context, spanCount, LinearLayoutManager.VERTICAL, reverse));
            }
        } else {
            // The staggered constructors take no reverse flag, so sole_reverseLayout has no effect
            // here.
            if (orientation == 0) {
                setLayoutManager(new StaggeredGridLayoutManager(spanCount, LinearLayoutManager.HORIZONTAL));
            } else {
                setLayoutManager(new StaggeredGridLayoutManager(spanCount, LinearLayoutManager.VERTICAL));
            }

        }


        // This goes through the overridden setOnScrollListener, which wraps the listener; the
        // wrapper clears hasPendingUpdate before forwarding, so the notify runs once per idle
        // state.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged ( RecyclerView recyclerView, int newState ) {
                if (newState == SCROLL_STATE_IDLE) {
                    isScrolling = false;
                    if (hasPendingUpdate) {
                        hasPendingUpdate = false;
                        getAdapter().notifyDataSetChanged();
                    }
                } else {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled ( RecyclerView rv, int dx, int dy ) {

                super.onScrolled(rv, dx, dy);
            }
        });


        // Inserted at index 0, so the refresh header comes before any other header.
        if (pullRefreshEnabled) {
            RecylceArrowRefreshHeader refreshHeader = new RecylceArrowRefreshHeader(this.context);
            headerViews.add(0, refreshHeader);
            this.refreshHeader = refreshHeader;
        }

        if (loadingMoreEnabled) {
            LoadingMoreFooter footView = new LoadingMoreFooter(this.context);
            // Replaces any footer with the load-more footer and shows it at once.
            setFooterView(footView);
            footerViews.get(0).setVisibility(View.VISIBLE);


        }

    }

    /**
     * Treats the list as at the top when the first visible position is 2 or less. For staggered
     * grids it takes the largest first-visible position across spans, so spans starting at {0, 3}
     * give 3 and do not count as top. Layout managers other than the three built in init fail at
     * the LinearLayoutManager cast.
     */
    private boolean isOnTop (){
        boolean pull=false;
        LayoutManager layout=getLayoutManager();
        int lastPage=0;
        if (layout instanceof GridLayoutManager) {
            lastPage = ((GridLayoutManager) layout).findFirstVisibleItemPosition();
        } else if (layout instanceof StaggeredGridLayoutManager) {
            int[] last=new int[((StaggeredGridLayoutManager) layout).getSpanCount()];
            ((StaggeredGridLayoutManager) layout).findFirstVisibleItemPositions(last);
            lastPage = findMax(last);
        } else {
            lastPage = ((LinearLayoutManager) layout).findFirstVisibleItemPosition();
        }
        if (lastPage<=2){
            pull=true;
        }
        return pull;
    }

    @Override
    public void onScrollStateChanged ( int state ) {
        super.onScrollStateChanged(state);
        // Load-more needs a listener, no load in progress and load-more enabled, and is checked
        // only when scrolling settles.
        if (state == RecyclerView.SCROLL_STATE_IDLE && loadingListener != null && !isLoading && loadingMoreEnabled) {// 滚动停止时 加载更多
            LayoutManager layout = getLayoutManager();
            int lastVisibleItemPosition;
            if (layout instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) layout).findLastVisibleItemPosition();
            } else if (layout instanceof StaggeredGridLayoutManager) {
                int[] into = new int[((StaggeredGridLayoutManager) layout).getSpanCount()];
                ((StaggeredGridLayoutManager) layout).findLastVisibleItemPositions(into);
                lastVisibleItemPosition = findMax(into);
            } else {
                lastVisibleItemPosition = ((LinearLayoutManager) layout).findLastVisibleItemPosition();
            }
            // Example: 20 items, 8 attached children, last visible 19 passes (19 >= 19 and 20 >
            // 8); when every item fits on screen the count check blocks loading.
            if (layout.getChildCount() > 0 && lastVisibleItemPosition >= layout.getItemCount() - 1 &&
                    layout.getItemCount() > layout.getChildCount() && !noMoreData ) {
                // Requires a footer in footerViews, which init adds when load-more is enabled.
                View footerView = footerViews.get(0);
                // Set before calling the listener so another idle event cannot start a second load
                // until onLoadComplete.
                isLoading = true;
                if (footerView instanceof LoadingMoreFooter) {
                    ((LoadingMoreFooter) footerView).setState(0);
                } else {
                    footerView.setVisibility(View.VISIBLE);
                }
                loadingListener.onLoadMore();

            }
        }
    }

    /**
     * Keeps only one footer: the new view replaces any existing one.
     */
    public void setFooterView ( View footerView ) {
        footerViews.clear();
        footerViews.add(footerView);
    }

    /**
     * Adds no header; it ends the refresh header's refresh, with the view when given and without
     * when null. Needs pull refresh on so refreshHeader exists.
     */
    public void setHeaderView ( final View view ) {
        if (view == null) {
            refreshHeader.finishRefresh();
        } else {
            refreshHeader.finishRefreshWithView(view);
        }

    }

    /**
     * Captured on ACTION_DOWN near the top so a gesture that starts during load-more cannot pull
     * the refresh header.
     */
    private boolean wasLoading = false;

    @Override
    public boolean onTouchEvent ( MotionEvent event ) {
        // Gives ACTION_MOVE a reference when no ACTION_DOWN has been seen since the last reset.
        if (lastY == -1) {
            lastY = event.getRawY();
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isOnTop()){
                    wasLoading = isLoading;
                }else {
                    wasLoading=false;
                }
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = event.getRawY() - lastY;
                lastY = event.getRawY();
                if (isOnTop() && pullRefreshEnabled && !wasLoading) {

                    // Dividing by 3 damps the pull: a 30 px finger move moves the header 10 px.
                    refreshHeader.onMove(deltaY / 3f, loadingListener);

                }
                break;
            // Any action other than down and move, including up and cancel, ends the gesture here.
            default:
                lastY = -1; // reset
                if (isOnTop() && pullRefreshEnabled && !wasLoading) {
                    // A refresh also clears noMoreData and zeroes previousTotal, so the next
                    // onLoadComplete counts any items as new.
                    if (refreshHeader.releaseToRefresh()) {
                        if (loadingListener != null) {
                            loadingListener.onRefresh();
                            noMoreData=false;
                            previousTotal = 0;
                        }
                    } else {
                        // onRelease is skipped while the header reports state 2.
                        if (refreshHeader.getmState()!=2 && loadingListener != null){
                            loadingListener.onRelease();
                        }
                    }
                } else if (loadingListener != null) {
                    loadingListener.onRelease();
                }
                break;
        }
        // Events always reach the superclass, so normal scrolling continues during a pull.
        return super.onTouchEvent(event);
    }

    /**
     * Expects a non-null adapter, since the observer is registered on it right after wrapping.
     */
    @Override
    public void setAdapter ( Adapter adapter ) {
        originalAdapter = adapter;
        wrapperAdapter = new HeaderFooterAdapter(headerViews, footerViews, adapter);
        super.setAdapter(wrapperAdapter);
        originalAdapter.registerAdapterDataObserver(dataObserver);
    }

    /**
     * Shifts every position by the header count; e.g. with one header, an insert of 3 at 0 becomes
     * an insert of 3 at 1 in the wrapper.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged () {
            wrapperAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged ( int position, int itemCount ) {
            wrapperAdapter.notifyItemRangeChanged(position + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeChanged ( int positionStart, int itemCount, Object payload ) {
            wrapperAdapter.notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted ( int positionStart, int itemCount ) {
            wrapperAdapter.notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeRemoved ( int positionStart, int itemCount ) {
            wrapperAdapter.notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeMoved ( int fromPosition, int toPosition, int itemCount ) {
            // Reported as a single move between the two shifted positions.
            wrapperAdapter.notifyItemMoved(fromPosition + headerViews.size(), toPosition + headerViews.size());
        }
    };


    public void setLoadingListener ( LoadingListener listener ) {
        loadingListener = listener;
    }

    /**
     * Hides the footer when disabling; re-enabling does not make it visible again here.
     */
    public void setLoadingMoreEnabled ( boolean enabled ) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            if (footerViews.size() > 0) {
                footerViews.get(0).setVisibility(View.GONE);
            }
        }
    }


    /**
     * Wraps the given listener, which must be non-null: the wrapper runs the same idle and
     * pending-update handling first, then forwards both callbacks.
     */
    @Override
    public void setOnScrollListener ( final OnScrollListener listener ) {

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged ( RecyclerView recyclerView, int newState ) {
                if (newState == SCROLL_STATE_IDLE) {
                    isScrolling = false;
                    if (hasPendingUpdate) {
                        hasPendingUpdate = false;
                        getAdapter().notifyDataSetChanged();
                    }
                } else {
                    isScrolling = true;
                }
                // Forwarded after isScrolling is updated, so the listener sees the new value.
                listener.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled ( RecyclerView rv, int dx, int dy ) {

                super.onScrolled(rv, dx, dy);
                listener.onScrolled(rv, dx, dy);
            }
        });
    }

    /**
     * onRefresh fires on a release past the header's threshold, onRelease on other releases and
     * onLoadMore when an idle scroll reaches the last item.
     */
    public interface LoadingListener {
        void     onRefresh ();
        void onPulling ();
        void onRelease ();
        void onLoadMore ();

    }


    /**
     * Sets the baseline onLoadComplete compares against and allows load-more again.
     */
    public void setPreviousTotal ( int previousTotal ) {
        this.previousTotal = previousTotal;
        noMoreData=false;
    }

    /**
     * Only creates a header if none exists; turning it off leaves the header in the list but stops
     * the touch handling from using it.
     */
    public void setPullRefreshEnabled ( boolean pullRefreshEnabled ) {
        this.pullRefreshEnabled = pullRefreshEnabled;
        if (pullRefreshEnabled && refreshHeader == null) {
            refreshHeader = new RecylceArrowRefreshHeader(this.context);
            headerViews.add(0, refreshHeader);
            if (wrapperAdapter != null) {
                // Refreshes the wrapper so it shows the newly inserted header row.
                wrapperAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * With previousTotal 22 and 32 items now, the load counts as adding data; an equal or smaller
     * count marks noMoreData, so load-more stops until a refresh or setPreviousTotal.
     */
    public void onLoadComplete () {
        isLoading = false;

        View footerView = footerViews.isEmpty() ? null : footerViews.get(0);
        if (previousTotal < getLayoutManager().getItemCount()) {// new items were added

            if (footerView instanceof LoadingMoreFooter) {
                ((LoadingMoreFooter) footerView).setState(1);
            } else if (footerView != null) {
                footerView.setVisibility(View.GONE);
            }
        } else { // nothing new: no more data
            if (footerView instanceof LoadingMoreFooter) {
                ((LoadingMoreFooter) footerView).setState(2);

            } else if (footerView != null) {
                footerView.setVisibility(View.GONE);
            }
            noMoreData=true;
        }
        // Saved as the baseline for the next load-more completion.
        previousTotal = getLayoutManager().getItemCount();

    }

    /**
     * Ends loading and blocks further load-more, hiding the footer instead of giving it a state.
     */
    public void onNoMoreData () {
        isLoading = false;
        noMoreData=true;
        if (!footerViews.isEmpty()) {
            footerViews.get(0).setVisibility(View.GONE);
        }

    }
}
