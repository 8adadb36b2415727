/*
 * Shows the line items of one order, one row per item, with product image, name, spec, price and
 * quantity. getView inflates the item layout when no recycled view is given and caches its five
 * child views in a holder on the view's plain tag. It then fills those views from the detail at
 * that position. Images go through ImageLoaderHelper with the screen width as an extra argument.
 */
package com.tornerio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornerio.bean.OrderDetailResponse.TypesEntity.OrderDetailsEntity;
import com.tornerio.image.ImageLoaderHelper;
import com.tornerio.utils.AppUtils;
import com.example.ui.R;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {

    private List<OrderDetailsEntity> orderDetails;
    private Activity activity;

    public OrderDetailAdapter(Activity context, List<OrderDetailsEntity> details) {
        activity = context;
        orderDetails = details;
    }

    public OrderDetailsEntity getDetail(int position) {
        // A null list yields null, but any non-null list passes the position straight to List.get
        // with no range check.
        return orderDetails != null ? orderDetails.get(position) : null;
    }

    @Override
    public int getCount() {
        return orderDetails != null ? orderDetails.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getDetail(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderDetailHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.order_management_main_layout_secitem, null);
            holder = new OrderDetailHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.order_management_main_layout_secitem_img);
            holder.titleView = (TextView) convertView.findViewById(R.id.order_management_main_layout_secitem_title);
            holder.propertyView = (TextView) convertView.findViewById(R.id.order_management_main_layout_secitem_property);
            holder.priceView = (TextView) convertView.findViewById(R.id.order_management_main_layout_secitem_price);
            holder.quantityView = (TextView) convertView.findViewById(R.id.order_management_main_layout_secitem_quantity);
            convertView.setTag(holder);
        } else {
            holder = (OrderDetailHolder) convertView.getTag();
        }
        // Used without a null check; this holds because getCount is 0 for a null list, so getView
        // is not asked for rows then.
        OrderDetailsEntity detail = getDetail(position);
        ImageLoaderHelper.displayImage(detail.getProductImage(), holder.imageView,
                AppUtils.getScreenWidth(activity));
        // trim() needs a non-null product name, and strips surrounding whitespace before display.
        holder.titleView.setText(detail.getProductName().trim());
        // Prefixes the price with the yuan sign, so a price of 12.5 shows as "￥12.5".
        holder.priceView.setText("￥" + String.valueOf(detail.getPrice()));
        // "".equals(null) is false, so a null spec passes the first test and is caught by the null
        // check; both empty and null specs show the fallback text.
        if (!"".equals(detail.getProductSpec()) && detail.getProductSpec() != null) {
            holder.propertyView.setText("规格 : " + detail.getProductSpec());
        } else {
            holder.propertyView.setText("规格 : " + "无");
        }
        // Quantity 3 shows as "x3".
        holder.quantityView.setText("x" + detail.getNum());
        return convertView;
    }

    class OrderDetailHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView propertyView;
        private TextView priceView;
        private TextView quantityView;
    }

}
