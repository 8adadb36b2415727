/*
 * Binds string-map rows to single-line list items showing the value under "BigIndustryName", with
 * one row marked as selected. The selected index is only recorded by setSelectedPosition, so the
 * highlight appears the next time the list calls getView, which the caller has to bring about, for
 * example with notifyDataSetChanged.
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

/**
 * 多列表面板的大行业listView 适配器
 *
 */
public class BigIndustryAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Map<String, String>> data;
    /**
     * -1 matches no position, so nothing is highlighted until an index is set.
     */
    private int selectedPosition = -1;

    public BigIndustryAdapter(Context context,
                              ArrayList<Map<String, String>> data) {
        super();
        this.context = context;
        this.data = data;
    }

    public Map<String, String> getRow(int position) {
        // Null data yields null here, but getCount then reports 0, so the list never asks for a
        // row.
        return data != null ? data.get(position) : null;
    }

    //更新选中颜色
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
        BigIndustryHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.mymultilistview_item_layout, null);// 把布局文件转换为view树
            holder = new BigIndustryHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.mymulti_listview_item_textview);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.mymultilist_layout);
            convertView.setTag(holder);
        } else {
            holder = (BigIndustryHolder) convertView.getTag();
        }
        // Both branches set the background explicitly because a recycled view keeps whatever its
        // previous row had: light gray behind the selected row, transparent behind every other.
        if (selectedPosition == position) {
            holder.nameView.setTextColor(Color.BLUE);
            holder.layout.setBackgroundColor(Color.LTGRAY);
        } else {
            holder.nameView.setTextColor(Color.WHITE);
            holder.layout.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.nameView.setText(getRow(position).get("BigIndustryName"));//设置内容
        holder.nameView.setTextColor(Color.BLACK);
        return convertView;
    }

    /**
     * Holds one inflated row's text and container views, stored as the view's tag.
     */
    private static class BigIndustryHolder {
        TextView nameView;
        RelativeLayout layout;
    }
}
