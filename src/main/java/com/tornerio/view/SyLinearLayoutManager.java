/*
 * LinearLayoutManager whose onMeasure sizes the RecyclerView from its items. It measures each item
 * through the recycler, sums the sizes along the scroll axis and takes the cross-axis size from
 * the first item. When the parent gives an exact height, the spec size replaces the summed height.
 * measureChild writes into a shared two-element array, which the loop reads right after each call.
 */
package com.tornerio.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tornerio.utils.Logger;

public class SyLinearLayoutManager extends LinearLayoutManager
{
	private final int[] measureResult = new int[2];
	private int maxSpan = 100;


	public SyLinearLayoutManager(Context context)
	{
		super(context);
	}

	public SyLinearLayoutManager(Context context, int orientation, boolean reverseLayout)
	{
		super(context, orientation, reverseLayout);
	}

	private int[] childSize = new int[2];

    /**
     * The width spec is passed straight through. The height spec is derived from the given spec,
     * the vertical padding and the child's layout height. Results include margins: a child 100 px
     * tall with 8 px top and bottom margins stores 116. The view is recycled after measuring so
     * layout can reuse it.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
            int heightSpec, int[] result) {
        int[] measuredSize = result;
        View child = recycler.getViewForPosition(position);
        if (child != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
            child.measure(widthSpec, ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height));
            measuredSize[0] = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredSize[1] = child.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            recycler.recycleView(child);
        }
    }

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		int widthMode = View.MeasureSpec.getMode(widthSpec);
		int heightMode = View.MeasureSpec.getMode(heightSpec);
		int widthSize = View.MeasureSpec.getSize(widthSpec);
		int heightSize = View.MeasureSpec.getSize(heightSpec);
		Logger.info("msg", "state:==" + state.toString());

		int width = 0;
		int height = 0;

		for(int i = 0; i < getItemCount(); i++) {

			try {
				measureChild(recycler,i, widthSpec,
						View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}

			// Orientation 0 is LinearLayoutManager.HORIZONTAL, where widths add up and the height
			// comes from item 0. Otherwise heights add up and the width comes from item 0.
			if(getOrientation() == 0) {

				width += childSize[0];

				if(i == 0) {
					height =  childSize[1];
				}
			} else {
				height = height + childSize[1];
				if(i == 0) {
					width = childSize[0];
				}
			}

		}


		switch (heightMode) {
			// EXACTLY replaces the summed height with the spec size. AT_MOST and UNSPECIFIED fall
			// through and keep the summed height.
			case View.MeasureSpec.EXACTLY:
				height = heightSize;
			case View.MeasureSpec.AT_MOST:
			case View.MeasureSpec.UNSPECIFIED:
		}

		setMeasuredDimension(widthSpec, height);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
	{
		super.onLayoutChildren(recycler, state);
	}
}
