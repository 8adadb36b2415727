/*
 * Shows string-map rows as list items with a name and a check icon, marking the one selected row
 * with a resource-defined background color and a visible icon. Views are cached per inflated row
 * in a holder, and setSelectedPosition only records the index, so the highlight moves the next
 * time the list rebinds its rows.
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

public class MultiListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Map<String, String>> data;
    private boolean areaMode = false;
    /**
     * -1 never equals a row index, so no row starts selected.
     */
    private int selectedPosition = -1;

    public MultiListAdapter(Context context, ArrayList<Map<String, String>> data) {
        super();
        this.context = context;
        this.data = data;
        this.areaMode = false;
    }

    public Map<String, String> getRow(int position) {
        // Returns null when data is null; getCount is 0 in that case, so getView never asks for a
        // row.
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
        MultiListHolder holder = null;
        // Views are looked up only when a row is inflated; recycled rows reuse the holder kept in
        // their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.mymultilistview_item_layout, null);// 把布局文件转换为view树
            holder = new MultiListHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.mymulti_listview_item_textview);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.mymulti_listview_item_select_iv);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.mymultilist_layout);
            convertView.setTag(holder);
        } else {
            holder = (MultiListHolder) convertView.getTag();
        }
        // Both branches run on each bind so a recycled row drops an earlier highlight; the icon
        // uses GONE when unselected, so it takes no space in the row.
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
            holder.nameView.setText(getRow(position).get("BigIndustryName"));
        return convertView;
    }

    /**
     * Holds the name text, check icon and container of one row, stored as the view's tag.
     */
    private static class MultiListHolder {
        private TextView nameView;
        private ImageView selectIcon;
        private RelativeLayout layout;
    }
}
