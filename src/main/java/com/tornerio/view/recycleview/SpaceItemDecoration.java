package com.tornerio.view.recycleview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a vertical gap above every item except the first.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing; //item间的高度

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    /**
     * 设置item之间的间隔
     * @param outRect 边界
     * @param view item View
     * @param parent RecyclerView
     * @param state RecyclerView 的状态
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view); //item position
        // Position 0 gets no top offset, so no space appears above the list.
        if (itemPosition != 0) {
            outRect.top = spacing;    //item top
        }
    }
}
