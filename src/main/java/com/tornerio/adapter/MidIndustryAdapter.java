/*
 * Binds string-map rows to list items showing the value under "MidIndustryName", highlighting the
 * row whose index was last given to setSelectedPosition. It follows the same tag-cached holder
 * pattern as BigIndustryAdapter but inflates the sub-list item layout and looks up its ids.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ui.R;

import java.util.ArrayList;
import java.util.Map;

public class MidIndustryAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Map<String, String>> data;
    /**
     * The tapped row, set through setSelectedPosition; -1 until a row is tapped.
     */
    private int selectedPosition = -1;

    // 初始化
    public MidIndustryAdapter(Context context, ArrayList<Map<String, String>> data) {
        super();
        this.context = context;
        this.data = data;
    }

    //更新选中颜色
    public void setSelectedPosition(int position) {
        // Only stores the index; rows change appearance when the list next calls getView, for
        // example after notifyDataSetChanged.
        selectedPosition = position;
    }

    public Map<String, String> getRow(int position) {
        // Returns null when data is null; getCount reports 0 then, so getView does not reach this
        // with null data.
        return data != null ? data.get(position) : null;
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
        MidIndustryHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.mymulti_sublistview_item_layout, null);// 把布局文件转换为view树
            holder = new MidIndustryHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.mymulti_sub_item_textview);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.sub_listview_layout);
            convertView.setTag(holder);
        } else {
            holder = (MidIndustryHolder) convertView.getTag();
        }
        // The background is reset on every bind since convertView may come from a previously
        // highlighted row: light gray behind the selected index, transparent elsewhere.
        if (selectedPosition == position) {
            holder.nameView.setTextColor(Color.BLUE);
            holder.layout.setBackgroundColor(Color.LTGRAY);
        } else {
            holder.nameView.setTextColor(Color.WHITE);
            holder.layout.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.nameView.setText(getRow(position).get("MidIndustryName"));//设置内容
        holder.nameView.setTextColor(Color.BLACK);
        return convertView;
    }

    /**
     * Per-row view cache kept in the item view's tag.
     */
    private static class MidIndustryHolder {
        private TextView nameView;
        private RelativeLayout layout;
    }
}
