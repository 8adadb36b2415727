/*
 * Inflates the sub-list item layout only when no recycled row is given. On every bind it finds the
 * row's text view again, writes the SmallIndustryName value of the map at that position and sets
 * black text. The maps are held by reference, and the count follows the list size.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ui.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * The sub-industries (SmallIndustryName) of the chosen industry, in the multi-level picker.
 */
public class SubIndustryAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Map<String, String>> data;

    public SubIndustryAdapter(Context context, ArrayList<Map<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the layout's root layout parameters are not applied and
            // the list gives the row default ones.
            convertView = LayoutInflater.from(context).inflate(R.layout.mymulti_sublistview_item_layout, null);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.mymulti_sub_item_textview);
        // A map without this key gives null text.
        nameView.setText(getItem(position).get("SmallIndustryName"));
        // Set on every bind, so rows always show black whatever colour the layout declares.
        nameView.setTextColor(Color.BLACK);
        return convertView;
    }
}
