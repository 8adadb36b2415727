/*
 * Each row is one TextView, built in code and reused when recycled. labelOf gives the row its
 * text: plain entries appear as they are, and in product or company mode the entry is parsed as a
 * JSON object and its name field is shown. getItem keeps handing back the raw saved string, so
 * callers can reuse the whole record.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The rows of a search history: plain keywords, or saved products (JSON with ProductName) or
 * companies (JSON with CompanyName) of the recently viewed lists. getItem returns the saved
 * string itself.
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> items;
    /**
     * When both flags are true, labelOf reads ProductName, so product mode wins.
     */
    private final boolean isProduct;
    private final boolean isCompany;

    public SearchHistoryAdapter(Context context, ArrayList<String> items, boolean isProduct, boolean isCompany) {
        this.context = context;
        this.items = items;
        this.isProduct = isProduct;
        this.isCompany = isCompany;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : newRow();
        row.setText(labelOf(getItem(position)));
        return row;
    }

    private TextView newRow() {
        TextView row = new TextView(context);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextSize(15);
        row.setTextColor(Color.parseColor("#333333"));
        // Keeps every entry, keyword or parsed name, on one line per row.
        row.setSingleLine(true);
        return row;
    }

    private String labelOf(String item) {
        // Null entries, and every entry when neither flag is set, are shown unchanged.
        if (item == null || (!isProduct && !isCompany)) {
            return item;
        }
        try {
            JSONObject object = new JSONObject(item);
            // optString yields "" for a missing key, and that falls back to the raw string. For
            // example {"ProductName":"Tea"} shows Tea, while {"Id":5} shows itself.
            String name = object.optString(isProduct ? "ProductName" : "CompanyName");
            return name.length() > 0 ? name : item;
        } catch (JSONException e) {
            return item;
        }
    }
}
