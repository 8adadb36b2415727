/*
 * Lists order search results in the same row layout the order list uses, and always shows a status
 * label. getView inflates or reuses a row and caches its five views in a holder on the view's
 * plain tag. It fills them from the order at that position, logs the raw status, and maps the
 * status code to a label. The list must be non-null, since no method here checks for null.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornerio.bean.OrderSearchListResphone.TypesEntity.OrderListEntity;
import com.tornerio.utils.Logger;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;

import java.util.List;

public class OrderSearchListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<OrderListEntity> orders;
    private Context context;

    public OrderSearchListAdapter(Context context, List<OrderListEntity> orders) {
        this.context = context;
        this.orders = orders;
        inflater = LayoutInflater.from(context);
    }

    public OrderListEntity getOrder(int position) {

        // Passes the position straight to List.get, so it must be within the list's range.
        return this.orders.get(position);
    }

    @Override
    public int getCount() {
        // Calls size() directly, so a null list throws as soon as the list view asks for a count.
        return this.orders.size();
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderSearchHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.order_management_main_layout_item, null);
            holder = new OrderSearchHolder();
            holder.orderNumberView = (TextView) convertView.findViewById(R.id.product_ordernumder);
            holder.iconView = (SoleImageView) convertView.findViewById(R.id.product_icon);
            holder.shopNameView = (TextView) convertView.findViewById(R.id.sh_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.product_time);
            holder.resultView = (TextView) convertView.findViewById(R.id.order_management_main_layout_result);
            convertView.setTag(holder);
        } else {
            holder = (OrderSearchHolder) convertView.getTag();
        }
        OrderListEntity order = getOrder(position);
        holder.orderNumberView.setText(order.getOrderId());
        holder.iconView.setImageUrl(order.getProductImages());
        holder.shopNameView.setText(order.getUserName());
        holder.timeView.setText(order.getOrderTime());
        // Logs the raw status once per bind under the "msg" tag.
        Logger.info("msg", ">>>>>>>>>status==" + order.getOrderStatus());
        // Made visible on every bind, whatever the status, so recycled rows never keep a hidden
        // label.
        holder.resultView.setVisibility(View.VISIBLE);
        // Statuses 0 to 5 and 7 map to labels; 6 and unknown values show an empty label.
        if (order.getOrderStatus() == -1) {
            holder.resultView.setText("已关闭");
        } else if (order.getOrderStatus() == 3) {
            holder.resultView.setText("已完成");
        } else if (order.getOrderStatus() == 1) {
            holder.resultView.setText("待发货");
        } else if (order.getOrderStatus() == 0) {
            holder.resultView.setText("待付款");
        } else if (order.getOrderStatus() == 2) {
            holder.resultView.setText("已发货");
        } else if (order.getOrderStatus() == 4) {
            holder.resultView.setText("退款中");
        } else if (order.getOrderStatus() == 5) {
            holder.resultView.setText("维权中");
        } else if (order.getOrderStatus() == 7) {
            holder.resultView.setText("申请退款");
        } else {
            holder.resultView.setText("");
        }
        return convertView;
    }

    class OrderSearchHolder {
        private TextView orderNumberView;
        private SoleImageView iconView;
        private TextView shopNameView;
        private TextView timeView;
        private TextView resultView;
    }

}
