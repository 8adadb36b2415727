/*
 * Shows string-map rows in the sub-list item layout with a name and a check icon, marking the one
 * selected row with a resource-defined background color and a visible icon. setSelectedPosition
 * only records the index; rows change when the list calls getView again. Views are looked up once
 * per inflated row and then reused through the holder stored as the view's tag.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ui.R;

import java.util.ArrayList;
import java.util.Map;

public class MultiSubListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Map<String, String>> data;
    private boolean areaMode = false;
    /**
     * -1 matches no row, so nothing is marked until an index is set.
     */
    private int selectedPosition = -1;

    public MultiSubListAdapter(Context context, ArrayList<Map<String, String>> data) {
        super();
        this.context = context;
        this.data = data;
        this.areaMode = false;
    }

    public Map<String, String> getRow(int position) {
        // Null data gives null here; getCount then returns 0, so the list asks for no rows.
        return data != null ? data.get(position) : null;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getRow(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MultiSubListHolder holder = null;
        // Only a newly inflated row needs its child views looked up; a recycled one already has
        // its holder as tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.mymulti_sublistview_item_layout, null);// 把布局文件转换为view树
            holder = new MultiSubListHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.mymulti_sub_item_textview);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.sub_listview_layout);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.mymulti_sub_item_select_iv);
            convertView.setTag(holder);
        } else {
            holder = (MultiSubListHolder) convertView.getTag();
        }
        // Selection is redrawn in both directions because a recycled view may still show another
        // row's highlight; unselected rows get a transparent background and a GONE icon.
        if (selectedPosition == position) {
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.mymultilist_layout_color));
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.layout.setBackgroundColor(Color.TRANSPARENT);
            holder.selectIcon.setVisibility(View.GONE);
        }
        if (areaMode)
            holder.nameView.setText(getRow(position).get("AreaName"));
        else
            holder.nameView.setText(getRow(position).get("MidIndustryName"));
        // The text color is set from a resource on every bind, the same for selected and
        // unselected rows; selection shows only through background and icon.
        holder.nameView.setTextColor(context.getResources().getColor(R.color.mymultilist_defaulttext_color));

        return convertView;
    }


    /**
     * Public holder of one row's name, icon and container views.
     */
    public static class MultiSubListHolder {
        public TextView nameView;
        public ImageView selectIcon;
        public RelativeLayout layout;
    }
}
