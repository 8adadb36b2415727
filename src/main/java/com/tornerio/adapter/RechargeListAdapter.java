/*
 * The first time a row is needed, it is built in code: a weighted left column holds pay type and
 * time, a right column holds amount and status, and the four text views go into a RowHolder kept
 * on the row's tag. A recycled row takes the holder back from the tag and only has its texts
 * rewritten from the record at that position. The record list is held by reference and read afresh
 * on every call.
 */
package com.tornerio.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornerio.bean.response.RechargeResponse;

import java.util.ArrayList;

/**
 * The wallet's recharge records: time and way of paying on the left, the amount and its state
 * on the right.
 */
public class RechargeListAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<RechargeResponse.RechargeListEntity> records;

    /**
     * @param type the kind of record listed ("3" = recharges)
     */
    public RechargeListAdapter(Activity activity, ArrayList<RechargeResponse.RechargeListEntity> records, String type) {
        this.activity = activity;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public RechargeResponse.RechargeListEntity getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            // Converts 12 dp to pixels, so at density 3.0 the row has 36 px of padding on each
            // side.
            int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(padding, padding, padding, padding);
            LinearLayout left = new LinearLayout(activity);
            left.setOrientation(LinearLayout.VERTICAL);
            LinearLayout right = new LinearLayout(activity);
            right.setOrientation(LinearLayout.VERTICAL);
            holder = new RowHolder();
            holder.payType = text(15, "#333333");
            holder.time = text(12, "#999999");
            holder.amount = text(16, "#ff8800");
            holder.status = text(12, "#999999");
            left.addView(holder.payType);
            left.addView(holder.time);
            right.addView(holder.amount);
            right.addView(holder.status);
            // Width 0 with weight 1 gives the left column all the width the right column leaves,
            // which pushes amount and status to the right edge.
            row.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(right);
            // The else branch reads this holder back, so every convert view handed in must have
            // been built by this method.
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        RechargeResponse.RechargeListEntity record = getItem(position);
        // With no pay type the label is just 充值; otherwise the pay type follows in full-width
        // brackets, as in 充值（card）.
        holder.payType.setText("充值" + (record.getPayType() == null ? "" : "（" + record.getPayType() + "）"));
        holder.time.setText(record.getRechargeTime());
        // The amount always gets a leading plus, so "50" shows as "+50".
        holder.amount.setText("+" + record.getRechargeAmount());
        holder.status.setText(record.getStatus());
        return convertView;
    }

    /**
     * Text size is taken as sp; the view gets no padding or layout params of its own.
     */
    private TextView text(int size, String color) {
        TextView view = new TextView(activity);
        view.setTextSize(size);
        view.setTextColor(Color.parseColor(color));
        return view;
    }

    private static class RowHolder {
        TextView payType;
        TextView time;
        TextView amount;
        TextView status;
    }
}
