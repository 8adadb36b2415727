/*
 * Lists logistics companies by name in an AdapterView, reusing row views through a holder stored
 * in each row's tag.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornerio.bean.LogisticsCompany;
import com.example.ui.R;

import java.util.List;

public class LogisticsCompanyAdapter extends BaseAdapter {
    Context context;

    List<LogisticsCompany.TypesEntity.KuaiDiCompEntity> companies;

    LayoutInflater inflater;

    /**
     * The list is kept by reference, so changes made to it later show after the adapter is
     * notified.
     */
    public LogisticsCompanyAdapter(Context context, List<LogisticsCompany.TypesEntity.KuaiDiCompEntity> companies) {
        this.context = context;
        this.companies = companies;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Typed form of getItem; an index outside the list throws from List.get.
     */
    public LogisticsCompany.TypesEntity.KuaiDiCompEntity getCompany(int index) {
        return companies.get(index);
    }

    @Override
    public int getCount() {
        return companies.size();
    }

    @Override
    public Object getItem(int position) {
        return getCompany(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogisticsViewHolder holder;
        View contentView = convertView;
        if (contentView == null) {
            // Inflating against parent without attaching gives the row the parent's layout
            // parameters; the adapter view adds the row itself.
            contentView = inflater.inflate(R.layout.logistics_item, parent, false);
            holder = new LogisticsViewHolder();
            holder.nameText = (TextView) contentView.findViewById(R.id.logistics_txt);
            contentView.setTag(holder);
        }
        else {
            holder = (LogisticsViewHolder) contentView.getTag();
        }
        LogisticsCompany.TypesEntity.KuaiDiCompEntity company = companies.get(position);

        holder.nameText.setText(company.getKuaiDiZh());
        return contentView;
    }

    private static class LogisticsViewHolder {
        TextView nameText;
    }
}
