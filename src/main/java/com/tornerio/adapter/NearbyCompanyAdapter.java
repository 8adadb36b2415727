/*
 * Shows nearby map points of interest from the AMap search library as numbered rows with title,
 * distance in meters and address snippet, sending row taps to one listener given by the caller.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.view.View;

import com.amap.api.services.core.PoiItem;
import com.example.ui.R;

import java.util.ArrayList;

/**
 * 周边企业的适配器
 */

public class NearbyCompanyAdapter extends BaseRecyclerAdapter<PoiItem> {


    private View.OnClickListener clickListener;


    public NearbyCompanyAdapter(Context context, int itemLayoutId, ArrayList<PoiItem> listDatas, View.OnClickListener clickListener) {
        super(context, itemLayoutId, listDatas);
        this.clickListener = clickListener;
    }

    @Override
    protected void convert(ViewHolder holder,  int position,PoiItem item) {

        // Numbers start at 1, so position 0 displays "1".
        holder.setText(R.id.item_nearby_company_num_tv, String.valueOf(position+1));
        holder.setText(R.id.item_nearby_company_name_tv, item.getTitle());
        holder.setText(R.id.item_nearby_company_instance_tv, item.getDistance() + "m");
        holder.setText(R.id.item_nearby_company_address_tv, item.getSnippet());
        // The one listener is registered for every row's layout together with that row's position.
        holder.setOnClickListener(R.id.person_common_layout,clickListener,position);
    }
}
