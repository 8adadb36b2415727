/*
 * CommonAdapter's convert binds each industry's big-industry name into the tv_item_filter tag of
 * item_type_profession. Only the row whose position equals selectedPosition gets orange text and
 * the orange background; every other row gets the normal text colour and background.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.example.ui.R;
import com.tornerio.bean.O2OIndustryBean;

import java.util.List;

/**
 * The industries to choose from, as a grid of tags; the chosen one is orange.
 */
public class IndustryGridAdapter extends CommonAdapter<O2OIndustryBean.TypesBean.DataBean> {

    /**
     * −1 matches no position, so nothing is highlighted until a choice is set.
     */
    private int selectedPosition = -1;

    public IndustryGridAdapter(Context context, List<O2OIndustryBean.TypesBean.DataBean> industries) {
        super(context, R.layout.item_type_profession, industries);
    }

    /**
     * Only stores the position; the grid shows the change once its rows are bound again.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    protected void convert(ViewHolder2 holder, int position, O2OIndustryBean.TypesBean.DataBean item) {
        if (position == selectedPosition) {
            holder.setTextWithColorAndBackground(R.id.tv_item_filter, item.getBigIndustryName(),
                    ContextCompat.getColor(mContext, R.color.orange), R.drawable.corners_btn_orange);
        } else {
            holder.setTextWithColorAndBackground(R.id.tv_item_filter, item.getBigIndustryName(),
                    ContextCompat.getColor(mContext, R.color.text_content_bg), R.drawable.corners_bg);
        }
    }
}
