/*
 * Extends RecyclerView to choose its layout manager from XML attributes, wrap any adapter set on
 * it in a HeaderFooterAdapter built from the headerViews and footerViews lists, and run load-more
 * paging. When scrolling stops at the end of the list, onScrollStateChanged sets isLoadingMore,
 * shows the footer and calls onLoadMore. The caller then ends the load with finishLoading,
 * resetLoading or noMoreData. finishLoading compares the item count with previousTotal, the count
 * saved at the previous finish, to decide whether the page added items or the list is exhausted.
 */
package com.tornerio.view.recycleview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.tornerio.adapter.HeaderFooterAdapter;
import com.tornerio.view.SyLinearLayoutManager;
import com.example.ui.R;

import java.util.ArrayList;

public class SoleRecyclerView extends RecyclerView {

    private RecyclerView.Adapter wrapperAdapter;
    private RecyclerView.Adapter originalAdapter;

    private SoleRecyclerView.LoadMoreListener loadMoreListener;
    private Context mContext;
    private boolean isLoadingMore = false;
    private boolean loadMoreEnabled = true;
    private int previousTotal = 0;
    private ArrayList<View> headerViews = new ArrayList<>();
    private ArrayList<View> footerViews = new ArrayList<>();
    private boolean noMoreData = false;

    public SoleRecyclerView(Context context) {
        this(context, null);

        // initView has already run in the chained constructors. Running it again sets a new layout
        // manager and, with load-more on, replaces the footer, because addFooterView clears the
        // list first.
        initView(context, null);
    }

    public SoleRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView(context, attrs);
    }

    public SoleRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }


    /**
     * Returns the largest entry. The array must hold at least one element, because [0] is read
     * first. For example, {7, 9, 8} gives 9.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int i=0; i < lastPositions.length ; i++){
            if (lastPositions[i] > max){
                max = lastPositions[i];
            }
        }
        return max;
    }

    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        int spanCount = 1;
        int layoutManage = 0;
        int orientation = LinearLayoutManager.VERTICAL;
        boolean reverseLayout = false;
        boolean disableSlidingLinearLayout = false;
        if (attrs != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray typedArray = theme.obtainStyledAttributes(attrs,
                    R.styleable.SoleRecyclerView, 0, 0);
            try {
                // With attrs, disableSlidingLinearLayout
                // defaults to true and loadMoreEnabled to false. Without attrs, the field defaults
                // are kept, so load-more is on.
                spanCount = typedArray.getInteger(R.styleable.SoleRecyclerView_sole_spanCount, 1);
                layoutManage = typedArray.getInteger(R.styleable.SoleRecyclerView_sole_layoutManage,
                        0);
                orientation = typedArray.getInteger(R.styleable.SoleRecyclerView_sole_orientation,
                        LinearLayoutManager.VERTICAL);
                reverseLayout = typedArray.getBoolean(R.styleable.SoleRecyclerView_sole_reverseLayout, false);
                disableSlidingLinearLayout = typedArray.getBoolean(R.styleable.SoleRecyclerView_sole_disableSlidingLinearLayout, true);
                loadMoreEnabled = typedArray.getBoolean(R.styleable.SoleRecyclerView_sole_loadingMoreEnabled, false);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                typedArray.recycle();
            }
        }
        setHasFixedSize(false);

        // 0: 线性布局, 1: 网格布局, 其他: 瀑布流布局
        if (layoutManage == 0) {
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                if (disableSlidingLinearLayout) {
                    this.setLayoutManager(new SyLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, reverseLayout));
                } else {
                    this.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, reverseLayout));
                }
            } else {
                if (disableSlidingLinearLayout) {
                    this.setLayoutManager(new SyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, reverseLayout));
                } else {
                    this.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, reverseLayout));
                }
            }
        } else if(layoutManage == 1){
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                this.setLayoutManager(new GridLayoutManager(mContext, spanCount, LinearLayoutManager.HORIZONTAL, reverseLayout));
            } else {
                this.setLayoutManager(new GridLayoutManager(mContext, spanCount, LinearLayoutManager.VERTICAL, reverseLayout));
            }
        }else{
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // StaggeredGridLayoutManager is built without reverseLayout, so that attribute
                // only affects the linear and grid choices.
                this.setLayoutManager(new StaggeredGridLayoutManager(spanCount, LinearLayoutManager.HORIZONTAL));
            } else {
                this.setLayoutManager(new StaggeredGridLayoutManager(spanCount, LinearLayoutManager.VERTICAL));
            }
        }
        // With load-more on, a LoadingMoreFooter becomes the single footer in footerViews, the
        // list that setAdapter passes to HeaderFooterAdapter, and is shown at once.
        if (loadMoreEnabled) {
            LoadingMoreFooter footView = new LoadingMoreFooter(mContext);
            addFooterView(footView);
            footerViews.get(0).setVisibility(View.VISIBLE);
        }

    }

    // 显示加载更多
    public void showFooter() {
        if (footerViews != null && footerViews.size() > 0) {
            footerViews.get(0).setVisibility(View.VISIBLE);
        }
        // Resetting previousTotal to 0 makes the next finishLoading treat any non-empty list as
        // having new items.
        previousTotal = 0;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // isLoadingMore blocks a second onLoadMore until finishLoading, resetLoading or noMoreData
        // clears it.
        if (state == this.SCROLL_STATE_IDLE && loadMoreListener != null && !isLoadingMore && loadMoreEnabled) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            int lastVisibleItemPosition;
            int firstVisibleItemPosition;
            // GridLayoutManager is tested first because it extends LinearLayoutManager. Any other
            // manager reaches the else branch and is cast to LinearLayoutManager.
            if (layoutManager instanceof GridLayoutManager) {
                // 获取屏幕显示的最后一个Item的Position
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                // 获取屏幕显示的第一个item
                firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // The array length comes from getSpanCount(), and both findLastVisibleItemPositions and
                // findFirstVisibleItemPositions fill one entry per span.
                int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
              // 获取屏幕显示的最后一个Item的Position
                lastVisibleItemPosition = findMax(into);
                // 获取屏幕显示的第一个位置
                firstVisibleItemPosition = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(into)[0];
            } else {
                // 获取屏幕显示的最后一个Item的Position
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                // 获取屏幕显示的第一个item
                firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
            // 第一个可见item为第0项时传false，否则传true
            if (firstVisibleItemPosition == 0) {
                loadMoreListener.onAtTopChanged(false);
            } else {
                loadMoreListener.onAtTopChanged(true);
            }
            // For example, with 20 items, last visible position 19 and 8 children on screen, 19 >=
            // 19 and 20 > 8, so a load starts. If all 20 items are on screen as children, nothing
            // loads.
            if (lastVisibleItemPosition >= (layoutManager.getItemCount() - 1)) {
                // 总共Item数量，如果总的Item数量大于显示的item 数量，则上拉加载更多
                boolean hasMoreItems = layoutManager.getItemCount() > layoutManager.getChildCount();
                if (layoutManager.getChildCount() > 0 && hasMoreItems
                        && footerViews.size() > 0) {
                    View footerView = footerViews.get(0);
                    // isLoadingMore is set before onLoadMore is called, so a scroll stop during
                    // the load is ignored. When noMoreData is set, the footer is left as it is,
                    // but onLoadMore still fires.
                    isLoadingMore = true;
                    // A LoadingMoreFooter is put in state 0 here and in state 1 by finishLoading.
                    // Any other footer view is only shown or hidden.
                    if (footerView instanceof LoadingMoreFooter) {
                        if (!noMoreData) {
                            ((LoadingMoreFooter) footerView).setState(0);
                        }
                    } else {
                        if (!noMoreData) {
                            footerView.setVisibility(View.VISIBLE);
                        }
                    }
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    public int getPreviousTotal() {
        return previousTotal;
    }

    public void finishLoading(int dataNum) {
        isLoadingMore = false;

        if (footerViews.size() > 0) {
            View footerView = footerViews.get(0);
            // If the count is above the one saved at the previous finish, the page added items:
            // the footer moves to state 1 or hides, and loading can go on. Otherwise the footer
            // hides and noMoreData keeps it from reappearing. For example, previousTotal 20 and
            // count 30 continues, and a count still at 30 next time sets noMoreData.
            if (previousTotal < getLayoutManager().getItemCount()) {
                noMoreData = false;
                if (footerView instanceof LoadingMoreFooter) {
                    ((LoadingMoreFooter) footerView).setState(1);
                } else {
                    footerView.setVisibility(View.GONE);
                }
            } else {
                if (footerView instanceof LoadingMoreFooter) {
                    footerView.setVisibility(View.GONE);
                } else {
                    footerView.setVisibility(View.GONE);
                }
                noMoreData = true;
            }
            // previousTotal is updated only when a footer exists. Without a footer it keeps its
            // last value.
            previousTotal = getLayoutManager().getItemCount();
        }
    }



    public void addFooterView(View view) {
        // Only one footer is kept: the list is cleared first, and the rest of the class reads
        // footerViews.get(0).
        footerViews.clear();
        footerViews.add(view);
    }



    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        originalAdapter = adapter;
        // The view displays the wrapper. originalAdapter is kept so dataObserver can be registered
        // on it.
        wrapperAdapter = new HeaderFooterAdapter(headerViews, footerViews, adapter);
        super.setAdapter(wrapperAdapter);
        // The observer is registered on the inner adapter so its changes reach the wrapper. A null
        // adapter has nothing to observe.
        if (originalAdapter != null) {
            originalAdapter.registerAdapterDataObserver(dataObserver);
        }
    }

    /**
     * Forwards each change on the inner adapter to the wrapper, with the positions passed on
     * unchanged.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            wrapperAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {

            wrapperAdapter.notifyItemRangeChanged(positionStart, itemCount);

        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {

            wrapperAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);

        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A single-item move is forwarded as notifyItemMoved. A move of several items is sent
            // as a full data-set change.
            if (itemCount == 1) {
                wrapperAdapter.notifyItemMoved(fromPosition, toPosition);
            } else {
                wrapperAdapter.notifyDataSetChanged();
            }
        }


    };

    public void setOnAdapterLoadingListener(SoleRecyclerView.LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setPreviousTotal(int previousTotal) {
        this.previousTotal = previousTotal;
        // Clearing noMoreData lets the footer show again on the next load.
        noMoreData = false;
    }

    public void resetLoading() {
        // Goes through finishLoading, so it also compares the item count with previousTotal and
        // may hide the footer and set noMoreData.
        finishLoading(0);
    }

    /**
     * Ends the loading state with nothing more to load: the footer is hidden and stays hidden
     * until setPreviousTotal clears noMoreData.
     */
    public void noMoreData() {
        isLoadingMore = false;
        hideFooter();
        noMoreData = true;
    }

    /**
     * Page 1 starts the list over, so the item count compared by finishLoading and the no-more
     * state are reset; a later page keeps them, so load-more goes on from where it was.
     */
    public void setPageIndex(int pageIndex) {
        if (pageIndex == 1) {
            setPreviousTotal(0);
        }
    }

    public void disableLoadMore() {
        // Clearing loadMoreEnabled stops onScrollStateChanged from starting loads. A load already
        // in progress keeps isLoadingMore set until it is finished.
        hideFooter();
        loadMoreEnabled = false;
    }

    //重新启用上拉加载
    public void enableLoadMore() {
        // showFooter also resets previousTotal to 0, so the next finishLoading counts the current
        // items as new.
        showFooter();
        loadMoreEnabled = true;
    }

    //隐藏加载更多
    public void hideFooter() {
        if (footerViews != null && footerViews.size() > 0) {
            footerViews.get(0).setVisibility(View.GONE);
        }
    }

    /**
     * onLoadMore fires once per load when the list end is reached. onAtTopChanged fires on every
     * scroll stop that passes the listener and loading checks, with false when item 0 is the first
     * visible item.
     */
    public interface LoadMoreListener {

        void onLoadMore();

        void onAtTopChanged(boolean notAtTop);
    }

    /** The same listener under the name the buyer list uses. */
    public interface OnAdapterLoadingListener extends LoadMoreListener {
    }
}
