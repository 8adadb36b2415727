/*
 * Binds industry entries through BaseRecyclerAdapter's convert hook. Each row shows the industry
 * name, and its tick and text colour follow the entry's selected flag. Every row shares the one
 * click listener passed in, which is registered together with the row's position.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.view.View;

import com.tornerio.bean.SkyeyeProductIndusty;
import com.example.ui.R;

import java.util.ArrayList;

/**
 * 行业列表Adapter
 */

public class IndustryListAdapter2 extends BaseRecyclerAdapter<SkyeyeProductIndusty.TypesEntity.IndustryEntity> {

    private Context context;
    private View.OnClickListener clickListener;

    public IndustryListAdapter2(Context context, int layoutId, ArrayList<SkyeyeProductIndusty.TypesEntity.IndustryEntity> datas, View.OnClickListener listener) {
        super(context, layoutId, datas);
        this.context = context;
        clickListener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, final int position, SkyeyeProductIndusty.TypesEntity.IndustryEntity indusEntity) {
        holder.setText(R.id.mymulti_listview_item_textview, (CharSequence) indusEntity.getIndustryName());
        holder.setOnClickListener(R.id.item_search_sky_eye_company_layout, clickListener, position);
        // Both branches set the tick and the colour, so a recycled row never keeps another entry's
        // selection state.
        boolean select = indusEntity.isSelected();
        if (select) {
            holder.setVisibility(R.id.iv_industry_selected, View.VISIBLE);
            holder.setTextColor(R.id.mymulti_listview_item_textview, context.getResources().getColor(R.color.mymultilist_layout_color));
        } else {
            holder.setVisibility(R.id.iv_industry_selected, View.GONE);
            holder.setTextColor(R.id.mymulti_listview_item_textview, context.getResources().getColor(R.color.white));
        }
    }
}
