/*
 * Measures a grid RecyclerView to fit its content. onMeasure measures every item through
 * measureChild, adds one item's size per line of the grid along the scrolling axis, and takes the
 * first item's size across that axis. The measuredSize array is shared by both methods and carries
 * each item's size, margins included, from measureChild back to onMeasure. An EXACTLY measure spec
 * still replaces the computed size.
 */
package com.tornerio.view.recycleview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FreeGridLayoutManager extends GridLayoutManager {

    /**
     * Holds the last measured child's width at [0] and height at [1]. onMeasure reads it right
     * after each measureChild call.
     */
    private int[] measuredSize = new int[2];

    public FreeGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FreeGridLayoutManager(Context context, int spanCount,int orientation, boolean reverseLayout) {
        super(context, spanCount,orientation,reverseLayout);
    }

    /**
     * Writes the child's width plus horizontal margins into measuredDimension[0] and height plus
     * vertical margins into [1]. For positions not below getItemCount() and on any exception, the array is
     * left as it was, so earlier values get reused.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
            if (position < getItemCount()) {
                try {
                    // The view is taken from the recycler and handed back by recycleView once its
                    // size is read, so measuring does not keep it attached.
                    View view = recycler.getViewForPosition(position);
                    if (view != null) {
                        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                        // This layout manager's padding is taken out of the parent spec. The
                        // child's layout width or height (a size, MATCH_PARENT or WRAP_CONTENT)
                        // then picks the child spec in the same way ViewGroup does for its own
                        // children.
                        final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                                getPaddingLeft() + getPaddingRight(), p.width);
                        final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                                getPaddingTop() + getPaddingBottom(), p.height);
                        view.measure(childWidthSpec, childHeightSpec);

                        measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p
                                .rightMargin;
                        measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p
                                .topMargin;
                        recycler.recycleView(view);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int
            heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        // Every adapter item is measured, not just the visible ones, so each measure pass costs
        // time in proportion to the item count.
        int count = getItemCount();

        for (int i = 0; i < count; i++) {
            // If getSpanCount() / getSpanSizeLookup().getSpanSize(i) comes out as 0, the i % row below throws ArithmeticException.
            int row = getSpanCount() / getSpanSizeLookup().getSpanSize(i);//每行可容纳的item数量
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec
                    .UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec
                    .UNSPECIFIED), measuredSize);

            // A horizontal grid grows in width by one column per line and takes its height from
            // the first item. A vertical grid, in the else branch, does the reverse.
            if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                width=(i % row == 0) ? width + measuredSize[0] : width;
                if (i == 0) {
                    height = measuredSize[1];
                }
            } else {
               height=(i % row == 0) ? height + measuredSize[1] : height;
                if (i == 0) {
                    width = measuredSize[0];
                }
            }
        }
        // EXACTLY replaces the summed size with the spec size and then falls through to break.
        // AT_MOST and UNSPECIFIED keep the summed size unchanged, even when it is larger than the
        // spec size.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }
        // With no items, both values stay 0 except along a dimension whose spec is EXACTLY.
        setMeasuredDimension(width, height);
    }
}
