/*
 * Drives a RecyclerView whose first row is a sort header with four tabs; the remaining rows are
 * product cards with a title, a price, an image and an optional sold count. Both kinds of view
 * send their clicks back to this adapter. A card click reports its position and the item list to
 * the ItemClickListener. A tab click moves the selected state to that tab and reports a sort
 * change. The header's tab list is copied into sortViews when the header is bound, and onClick
 * reads it to clear the old selection.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.bean.response.ProductByMidIndustryResponse;
import com.tornerio.listener.ItemClickListener;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ProductGridAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final int TYPE_HEADER = 0;
    private final int TYPE_PRODUCT = 2;
    private List<T> items;
    private ItemClickListener itemListener;
    private Context context;
    /**
     * Set by setShowVolume and read during binding, so it affects only rows bound afterwards.
     */
    private boolean showVolume;

    private List<View> sortViews;

    public ProductGridAdapter(Context context, ArrayList<T> products, ItemClickListener itemListener) {
        this.items = products;
        this.itemListener = itemListener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Never returns zero, so the header row at position 0 always exists. With an empty list
        // the count is 1 and only the header shows. With three items the count is 3, and the rows
        // are the header, items.get(1) and items.get(2).
        return items.size() == 0 ? 1 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GridProductHolder) {
            GridProductHolder gridProductHolder = (GridProductHolder) holder;
            // The list must hold ProductListBean objects at runtime; any other T fails this cast.
            ProductByMidIndustryResponse.TypesBean.ProductListBean product = (ProductByMidIndustryResponse.TypesBean.ProductListBean) items.get(position);
            gridProductHolder.title.setText(product.getShangQingTitle());
            gridProductHolder.price.setText(context.getString(R.string.product_price, String.valueOf(product.getPrice())));
            if (showVolume) {
                // The sold count appears only when showVolume is on and more than five units are
                // sold. So 6 shows the badge and 5 hides it.
                if (product.getYiShouShuLiang() > 5) {
                                    gridProductHolder.redQuantityLayout.setVisibility(View.VISIBLE);
                    gridProductHolder.volume.setText(context.getString(R.string.product_volume, product.getYiShouShuLiang()));
                } else {
                                    gridProductHolder.redQuantityLayout.setVisibility(View.GONE);
                                }
            } else {
                gridProductHolder.redQuantityLayout.setVisibility(View.GONE);
            }
            gridProductHolder.image.setImageUrl(product.getShangQingImg1());
            gridProductHolder.clickLayout.setOnClickListener(this);
            // Clicks arrive from clickLayout, so the position is tagged there as well as on
            // itemView; onClick reads the tag from the clicked view.
            gridProductHolder.itemView.setTag(position);
            gridProductHolder.clickLayout.setTag(position);
        } else if(holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            // The adapter keeps the header's own list so that onClick can deselect all four tabs.
            // The field is replaced whenever the header is rebound.
            sortViews = headerHolder.sortViews;
            headerHolder.synthesizeView.setOnClickListener(this);
            headerHolder.priceView.setOnClickListener(this);
            headerHolder.newProductView.setOnClickListener(this);
            headerHolder.saleVolumeView.setOnClickListener(this);
        }
    }

    public void setShowVolume(boolean show) {
        showVolume = show;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a product card.
        int type = TYPE_PRODUCT;
        switch (position) {
            case 0:
                type = TYPE_HEADER;
                break;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEADER:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_industy_gridview_page, parent, false);
                holder = new HeaderHolder(headerView);
                break;
            case TYPE_PRODUCT:
                View gridView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_gridview_page, parent, false);
                GridProductHolder gridProductHolder = new GridProductHolder(gridView);
                holder = gridProductHolder;
                break;
        }
        return holder;
    }

    @Override
    public void onClick(View v) {
        // Any id other than the card layout is treated as a sort tab, because the only other views
        // given this listener are the four header tabs.
        switch (v.getId()) {
            case R.id.ll_grivdview_product:
                itemListener.onItemClick(v, (int) v.getTag(), items, 2);
                break;
            default:
                // Clearing every tab first leaves exactly one selected, the clicked one. sortViews
                // is filled by the header bind, which also attaches the tab listeners, so it is
                // set before any tab can be clicked.
                for (View view : sortViews) {
                    view.setSelected(false);
                }
                v.setSelected(true);
                // Tab clicks pass position 0, a null list and a last argument of 0. Card clicks
                // pass 2 there instead.
                itemListener.onItemClick(v, 0, null, 0);
                break;
        }
    }

    public static class GridProductHolder extends RecyclerView.ViewHolder {
        public SoleImageView image;
        public TextView title;
        public TextView price;
        public TextView volume;
        private RelativeLayout redQuantityLayout;
        private LinearLayout clickLayout;

        public GridProductHolder(View itemView) {
            super(itemView);

            image = (SoleImageView) itemView.findViewById(R.id.siv_item_product_list_img);
            title = (TextView) itemView.findViewById(R.id.mtv_item_product_list_name);
            price = (TextView) itemView.findViewById(R.id.mtv_item_product_list_number);
            volume = (TextView) itemView.findViewById(R.id.mtv_item_product_list_succeed_count);
            clickLayout = (LinearLayout) itemView.findViewById(R.id.ll_grivdview_product);
            redQuantityLayout = (RelativeLayout) itemView.findViewById(R.id.rl_product_red_quantity);
        }
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView synthesizeView;
        public TextView priceView;
        public TextView newProductView;
        public TextView saleVolumeView;

        private List<View> sortViews;

        public HeaderHolder(View itemView) {
            super(itemView);

            saleVolumeView = (TextView) itemView.findViewById(R.id.sort_sale_volume);
            newProductView = (TextView) itemView.findViewById(R.id.sort_publish_new_product);
            priceView = (TextView) itemView.findViewById(R.id.sort_publish_price);
            synthesizeView = (TextView) itemView.findViewById(R.id.sort_publish_synthesize);
            // The combined tab starts selected, so one tab is marked before any click.
            synthesizeView.setSelected(true);

            sortViews = new ArrayList<>();
            sortViews.add(saleVolumeView);
            sortViews.add(newProductView);
            sortViews.add(priceView);
            sortViews.add(synthesizeView);
        }
    }
}
