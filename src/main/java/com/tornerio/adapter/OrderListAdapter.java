/*
 * Lists orders with image, order id, user name and time per row, and for one order type also shows
 * a refund-status label. getView inflates or reuses a row, keeps its five views in a holder on the
 * view's plain tag, and fills them from getOrder. The orderType fixed at construction decides
 * whether the label is used at all; only type 3 shows it.
 */
package com.tornerio.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tornerio.bean.OrderListResphone.TypesEntity.OrderListEntity;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.util.StringUtils;

import java.util.List;
import java.util.Map;

public class OrderListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity activity;
    private List<OrderListEntity> orders;
    private Map<String, String> extras = null;
    /**
     * An instance field reassigned on every getView call, so it refers only to the row bound last.
     */
    OrderListHolder holder = null;
    /**
     * Fixed per adapter; compared against 3 in getView to turn on the status label.
     */
    private int orderType = 0;
    private Handler handler;
    private int pageSize = 0;

    public OrderListAdapter(Activity activity, List<OrderListEntity> orders, int ot, Handler handler) {

        this.activity = activity;
        this.orderType = ot;
        this.handler = handler;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null list leaves orders null, which getCount reports as zero rows.
        if (orders != null) {
            this.orders = orders;
        }

    }

    public OrderListEntity getOrder(int position) {

        // Returns null only for an empty list; otherwise the position goes straight to List.get.
        return this.orders.size() > 0 ? this.orders.get(position) : null;
    }

    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.order_management_main_layout_item, null);
            holder = new OrderListHolder();
            holder.orderNumberView = (TextView) convertView.findViewById(R.id.product_ordernumder);
            holder.iconView = (SoleImageView) convertView.findViewById(R.id.product_icon);
            holder.shopNameView = (TextView) convertView.findViewById(R.id.sh_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.product_time);
            holder.resultView = (TextView) convertView.findViewById(R.id.order_management_main_layout_result);
            convertView.setTag(holder);
        } else {
            holder = (OrderListHolder) convertView.getTag();
        }
        OrderListEntity order = getOrder(position);
        // A null order leaves a recycled row showing the values it held for its previous position.
        if (null != order) {
            holder.iconView.setImageUrl(order.getProductImages());
            holder.orderNumberView.setText(order.getOrderId());
            holder.shopNameView.setText(order.getUserName());
            holder.timeView.setText(order.getOrderTime());
            // For any other order type the label's visibility is never set, so it stays as the
            // layout defines it.
            if (orderType == 3) {
                holder.resultView.setVisibility(View.VISIBLE);
                // The label text is set only when the status passes StringUtils.isNotEmpty;
                // otherwise a recycled row keeps the label text of its previous order.
                if (StringUtils.isNotEmpty(order.getOrderStatus())) {
                    // Only statuses 7, 4 and -1 get a label; any other status shows an empty label.
                    if (order.getOrderStatus() == 7) {
                        holder.resultView.setText("发起退款");
                    } else if (order.getOrderStatus() == 4) {
                        holder.resultView.setText("退款中");
                    } else if (order.getOrderStatus() == -1) {
                        holder.resultView.setText("不同意退款");
                    } else {
                        holder.resultView.setText("");
                    }
                }

            }

        }
        return convertView;
    }

    class OrderListHolder {
        private TextView orderNumberView;
        private SoleImageView iconView;
        private TextView shopNameView;
        private TextView timeView;
        private TextView resultView;
    }

}
