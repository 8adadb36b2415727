/*
 * Fills a list of product categories, each row showing a category title above a grid of product
 * names; tapping a name opens ShowNetPagesActivity on that product's page. getView binds the outer
 * row through a tag-cached holder and builds a CommonAdapter for the row's items. It attaches that
 * adapter to the row's GridView, then calls setGridViewHeight so the grid is given the full height
 * of its rows.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tornerio.bean.ApplyBean;
import com.tornerio.ui.ShowNetPagesActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.view.FlowLayout;
import com.example.ui.R;

import java.util.List;

public class ApplyProductAdapter extends BaseAdapter {


    private LayoutInflater inflater;
    private Context context;
    private List<ApplyBean.ProductDataBean> products;

    public ApplyProductAdapter(Context context, List<ApplyBean.ProductDataBean> products) {
        this.context = context;
        this.products = products;
        inflater = LayoutInflater.from(context);
    }

    /**
     * products is never null-checked here or in getCount, so the list given to the constructor
     * must be non-null.
     */
    public ApplyBean.ProductDataBean getProduct(int position) {
        return products.get(position);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ApplyBean.ProductDataBean product = getProduct(position);
        ApplyItemHolder holder;
        // A recycled row already carries its holder as tag, so views are looked up only when a new
        // row is inflated.
        if (convertView == null) {
            holder = new ApplyItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_applysub_layout, null);
            holder.flowLayout = (FlowLayout) convertView.findViewById(R.id.product_flowlayout);
            holder.topLayout = (LinearLayout) convertView.findViewById(R.id.item_sub_top_lin);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_top_title_txt);
            holder.gridView = (GridView) convertView.findViewById(R.id.sub_gridView);
            convertView.setTag(holder);
        } else {
            holder = (ApplyItemHolder) convertView.getTag();
        }

        holder.titleView.setText(product.getCategoryItemName());

        final List<ApplyBean.ProductDataBean.ProductItemDataBean> productItemData = product.getProductItemData();

        // A new inner adapter is built on every bind, so a recycled row never keeps the previous
        // category's items.
        final CommonAdapter<ApplyBean.ProductDataBean.ProductItemDataBean> adapter = new CommonAdapter<ApplyBean.ProductDataBean.ProductItemDataBean>(context, R.layout.item_type_profession, productItemData) {

            @Override
            protected void convert(ViewHolder2 holder2, int position2, final ApplyBean.ProductDataBean.ProductItemDataBean item) {

                holder2.setStyledText(R.id.tv_item_filter, item.getProductName(), ApplyProductAdapter.this.context.getResources().getColor(R.color.text_content_bg), R.drawable.corners_bg);

                holder2.setOnClickListener(R.id.tv_item_filter, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ApplyProductAdapter.this.context, ShowNetPagesActivity.class);
                        // The page address is the PRODUCT_PAGE_URL prefix with the item's app
                        // product id appended, passed under the "url" extra.
                        intent.putExtra("url", ApiUrls.PRODUCT_PAGE_URL + item.getAppProductId());
                        ApplyProductAdapter.this.context.startActivity(intent);
                    }
                });
            }
        };


        holder.gridView.setAdapter(adapter);
        // Sizing reads the adapter back from the grid, so it must follow setAdapter or it would
        // measure the wrong items.
        setGridViewHeight(holder.gridView);
        adapter.notifyDataSetChanged();

        return convertView;
    }

    /**
     * 计算GridView的高度（每4项按一行计算）
     */
    public static void setGridViewHeight(GridView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Only every fourth item is measured, one per grid row, treating rows as four columns of
        // equal height: 9 items visit positions 0, 4 and 8, summing three heights; an empty
        // adapter leaves the height at 0.
        for (int i = 0; i < listAdapter.getCount(); i += 4) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes unspecified specs for both dimensions, so each item reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        // The later cast to MarginLayoutParams needs the grid's layout params to be margin-aware;
        // the 10-pixel margins on all sides are reapplied on every call.
        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        listView.setLayoutParams(params);


    }

     /**
      * Caches one inflated row's child views so findViewById runs once per row.
      */
     static final class ApplyItemHolder {

        FlowLayout flowLayout;
        TextView titleView;
        LinearLayout topLayout;
        GridView gridView;
    }
}
