/*
 * Renders a prepared list of report rows, each as a single TextView whose look depends on the
 * row's type. getItemViewType passes the type straight through, so RecyclerView only recycles a
 * styled title view into another title. Any type other than 1 or 3 is drawn as a label/value row.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornerio.bean.CompanyDetailItem;

import java.util.List;

/**
 * The rows of a company's annual report: section titles (type 1), label/value rows (type 2)
 * and shareholder contributions (type 3, numbered).
 */
public class CompanyDetailAdapter extends RecyclerView.Adapter<CompanyDetailAdapter.RowHolder> {

    private static final int TYPE_TITLE = 1;
    private static final int TYPE_SHAREHOLDER = 3;

    private final List<CompanyDetailItem> items;

    public CompanyDetailAdapter(List<CompanyDetailItem> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        TextView row = new TextView(context);
        // 12 dp in pixels; non-title rows use half of it above and below.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (viewType == TYPE_TITLE) {
            row.setTextSize(16);
            row.setTextColor(Color.parseColor("#333333"));
            row.setBackgroundColor(Color.parseColor("#f2f2f2"));
            // Titles replace the padding set above with the full amount on every side.
            row.setPadding(padding, padding, padding, padding);
        } else {
            row.setTextSize(14);
            row.setTextColor(Color.parseColor("#666666"));
        }
        return new RowHolder(row);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        CompanyDetailItem item = items.get(position);
        if (item.type == TYPE_TITLE) {
            holder.text.setText(item.key);
        } else if (item.type == TYPE_SHAREHOLDER) {
            // Three lines: the numbered name, then the subscribed contribution, then the paid one;
            // a null part prints as empty, so missing fields leave only their separating spaces.
            holder.text.setText(item.number + ". " + nz(item.investorName)
                    + "\n认缴出资：" + nz(item.subscribeAmount) + "  " + nz(item.subscribeType) + "  " + nz(item.subscribeTime)
                    + "\n实缴出资：" + nz(item.paidAmount) + "  " + nz(item.paidType) + "  " + nz(item.paidTime));
        } else {
            // A null label or value prints as empty around the full-width colon.
            holder.text.setText(nz(item.key) + "：" + nz(item.value));
        }
    }

    private static String nz(String value) {
        return value == null ? "" : value;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; getItemViewType and binding index the list directly and are
        // only called for positions below this count.
        return items == null ? 0 : items.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
