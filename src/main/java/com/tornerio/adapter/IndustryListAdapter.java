/*
 * Feeds a list view with industry rows and keeps track of a single checked row. Each row's label
 * comes from the most specific industry level flagged "1". The row whose slot in checkedStates is
 * set gets a checkmark background. setSelectedPosition moves that flag and asks the list to redraw
 * through notifyDataSetChanged.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornerio.bean.ProductIndustry;
import com.example.ui.R;

import java.util.ArrayList;

/**
 * 行业目录
 *
 */
public class IndustryListAdapter extends BaseAdapter {
    private ArrayList<ProductIndustry> industries;
    private LayoutInflater inflater;
    // 用于判断是否被选中的标志位 true--被选中 false--没被选中
    private boolean[] checkedStates;
    // 所有列表项中被选择的位置
    private int selectedPosition = -1;

    public IndustryListAdapter(Context context, ArrayList<ProductIndustry> industries) {
        this.industries = industries;
        inflater = LayoutInflater.from(context);
        // The array length is fixed at the list size seen here. getView indexes it by position, so
        // every row position needs a slot.
        checkedStates = new boolean[industries.size()];
        for (int i = 0; i < industries.size(); i++) {
            checkedStates[i] = false;
        }
    }

    /**
     * Keeps at most one row checked by clearing the previous slot before setting the new one; slot
     * 0 is cleared when nothing was chosen yet. For example, with row 3 selected, calling this
     * with 5 clears slot 3 and sets slot 5.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition < checkedStates.length) {
            checkedStates[selectedPosition == -1 ? 0 : selectedPosition] = false;
            selectedPosition = position;
            checkedStates[selectedPosition] = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return industries.size();
    }

    @Override
    public Object getItem(int position) {
        return industries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IndustryHolder holder;
        if (convertView == null) {
            holder = new IndustryHolder();
            convertView = inflater.inflate(R.layout.productlist_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.iduName);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.img_right);
            convertView.setTag(holder);
        } else {
            holder = (IndustryHolder) convertView.getTag();
        }

        // The small level wins over mid, and mid wins over big. Any flag other than "1", including
        // null, falls through to the next level.
        if ("1".equals(industries.get(position).getIsHaveSmallIndustry())) {
            holder.nameView.setText(industries.get(position).getSmallIndustryName());
        } else if ("1".equals(industries.get(position).getIsHaveMidIndustry())) {
            holder.nameView.setText(industries.get(position).getMidIndustryName());
        } else {
            holder.nameView.setText(industries.get(position).getBigIndustryName());
        }

        holder.checkIcon.setVisibility(View.VISIBLE);
        // Resource 0 removes the background, so unchecked rows show no mark even though the icon
        // stays visible.
        holder.checkIcon.setBackgroundResource(checkedStates[position] ? R.drawable.list_checkmark : 0);

        return convertView;
    }

    class IndustryHolder {
        TextView nameView;
        ImageView checkIcon;
    }
}
