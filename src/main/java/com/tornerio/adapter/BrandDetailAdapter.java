/*
 * Turns one trademark's detail text into a flat list of text rows when the adapter is constructed,
 * and shows each row in a plain TextView built in code. parse fills the rows list once and nothing
 * changes it afterwards, so a new response needs a new adapter. Parsing tries JSON first and falls
 * back to splitting lines, so any non-blank text yields some rows.
 */
package com.tornerio.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tornerio.bean.response.BrandDetailResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The details of a trademark, one row per entry: the detail text may be a JSON object (one
 * "label：value" row per field), a JSON array of such objects, or plain (HTML) text with one row
 * per line.
 */
public class BrandDetailAdapter extends RecyclerView.Adapter<BrandDetailAdapter.RowHolder> {

    private final Activity activity;
    private final List<CharSequence> rows = new ArrayList<CharSequence>();

    public BrandDetailAdapter(BrandDetailResponse response, Activity activity) {
        this.activity = activity;
        // A response without types, or without detail text, leaves the list empty.
        String detail = response.getTypes() == null ? null : response.getTypes().getBranddetail();
        if (detail != null) {
            // Trimming first means leading whitespace cannot hide a JSON opening brace or bracket.
            parse(detail.trim());
        }
    }

    private void parse(String detail) {
        try {
            if (detail.startsWith("{")) {
                addObject(JSON.parseObject(detail));
                return;
            }
            if (detail.startsWith("[")) {
                JSONArray array = JSON.parseArray(detail);
                for (int i = 0; i < array.size(); i++) {
                    Object item = array.get(i);
                    if (item instanceof JSONObject) {
                        addObject((JSONObject) item);
                    } else {
                        // Non-object elements are shown as their text, and a null element becomes
                        // "null".
                        rows.add(String.valueOf(item));
                    }
                }
                return;
            }
        } catch (Exception e) {
            // A malformed JSON text is not fatal: it falls through and is shown line by line like
            // plain text.
            e.printStackTrace();
        }
        for (String line : detail.split("\n")) {
            if (line.trim().length() > 0) {
                // Each line is parsed as HTML on its own, so a tag that spans lines is not joined.
                rows.add(Html.fromHtml(line));
            }
        }
    }

    private void addObject(JSONObject object) {
        for (Map.Entry<String, Object> entry : object.entrySet()) {
            // A full-width colon joins label and value, and a null value shows as an empty string
            // after it.
            rows.add(entry.getKey() + "：" + (entry.getValue() == null ? "" : entry.getValue()));
        }
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(activity);
        // 12 dp converted to pixels with the screen density, and halved for the top and bottom
        // padding.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setTextSize(14);
        row.setTextColor(Color.parseColor("#333333"));
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(row);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        holder.text.setText(rows.get(position));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
