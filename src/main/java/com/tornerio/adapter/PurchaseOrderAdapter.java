/*
 * Lists purchase lines grouped by company, letting the user change quantities and showing a
 * company header on each company's first row and a count and money total on its last. getView
 * decides header and total visibility by comparing rows, so lines of one company must be
 * contiguous in the list. Quantity changes go through OrderClickListener, which edits the
 * PurchaseUtil's number string in place, refreshes the row's views and reports the new grand total
 * to the optional OrderChangeListener. When editable is false, quantity buttons, company header
 * and totals are hidden.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.dialog.NumberPickerDialog;
import com.tornerio.image.ImageLoader;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ReflectSorter;
import com.example.ui.R;
import com.galvanix.ichat.bean.PurchaseUtil;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

/**
 * 购买列表订单对象Adapter
 */
public class PurchaseOrderAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PurchaseUtil> purchases;
    private String label;
    /**
     * Optional receiver of quantity changes; every call site checks it for null first.
     */
    OrderChangeListener changeListener;
    private boolean editable = true;
    /**
     * Reassigned on every getView; each bound view keeps its own instance through
     * setOnClickListener, so this field only holds the most recent one.
     */
    private OrderClickListener orderClickListener;

    /**
     * 构造方法，按公司名升序排列数据
     */
    public PurchaseOrderAdapter(Context context, ArrayList<PurchaseUtil> purchases, String label) {

        this.context = context;
        this.purchases = purchases;
        // The sort call gets the same list object the adapter stores, keyed by the getter name
        // getCompanyname in "asc" order; the company header and total logic in getView needs rows
        // of one company next to each other.
        new ReflectSorter<PurchaseUtil>().sortByGetter(purchases, "getCompanyname", "asc");
        this.label = label;

    }

    /**
     * 点击事件监听类
     */

    private class OrderClickListener implements View.OnClickListener {
        PurchaseUtil purchase;
        OrderViewHolder holder;

        public OrderClickListener(PurchaseUtil purchase, OrderViewHolder holder) {
            this.purchase = purchase;
            this.holder = holder;
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.order_right_btn://增加购买量

                    // The listener gets the grand total recomputed after the change and the row's
                    // money view, which updateNumber itself does not update.
                    updateNumber(true, purchase, holder);//更新数量
                    if (changeListener != null) {
                        changeListener.onPurchaseChanged(getTotalMoney(), purchase, purchase.number, holder.totalMoneyView);
                    }
                    break;
                case R.id.order_left_btn://减少购买量

                    // Decreasing stops at 1: from "1" the number stays "1", yet the listener is
                    // still notified.
                    updateNumber(false, purchase, holder);//更新数量
                    if (changeListener != null) {
                        changeListener.onPurchaseChanged(getTotalMoney(), purchase, purchase.number, holder.totalMoneyView);
                    }
                    break;

                case R.id.order_number_tv_0:
                    final NumberPickerDialog numberDialog = new NumberPickerDialog(context);
                    try {
                        // The dialog is seeded with the number currently shown; if that text is
                        // not an integer the exception is only printed and the dialog is shown
                        // unseeded.
                        numberDialog.setNumber(Integer.valueOf(((TextView) v).getText().toString()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    numberDialog.setOnNumberChangeListener(new NumberPickerDialog.OnNumberChangeListener() {
                        @Override
                        public void onNumberChanged(int number) {
                            // The picked value is written into the shared PurchaseUtil, so later
                            // binds and totals see it.
                            purchase.number = "" + number;
                            refreshSummary(purchase, holder);
                            if (changeListener != null) {
                                // Passes null for the money view, since refreshSummary has already
                                // written the company total.
                                changeListener.onPurchaseChanged(getTotalMoney(), purchase, purchase.number, null);
                            }
                            holder.numberView.setText(purchase.number);
                        }
                    });
                    numberDialog.show();

                    break;

            }
        }

    }

    /**
     * 获取总金额
     */
    public float getTotalMoney() {
        // Sums getALLMoney over every row, across all companies; an empty or null list gives 0.
        float all = 0;
        for (int i = 0; i < getCount(); i++) {
            all += getSubtotal(getPurchase(i));
        }
        return all;
    }

    /**
     * 获取一行的总金额
     */
    private float getSubtotal(PurchaseUtil item) {
        return item.getALLMoney();
    }

    /**
     * 获取某个公司的总金额
     */
    private float getCompanyMoney(PurchaseUtil item) {
        // Adds the subtotals of all rows whose companyname equals this item's; item.companyname
        // must be non-null, since equals is called on it.
        float money = 0;
        for (int i = 0; i < getCount(); i++) {
            if (item.companyname.equals(getPurchase(i).companyname)) {
                money += getSubtotal(getPurchase(i));
            }
        }
        return money;
    }


    public PurchaseUtil getPurchase(int position) {
        return purchases != null ? purchases.get(position) : null;
    }

    public void setEditable(boolean editable) {
        // Read when a row is first inflated and again for the total layout on each bind, so
        // changing it later does not re-show or hide buttons and headers of rows already inflated.
        this.editable = editable;
    }


    /**
     * 重写adapter,ui设置
     */
    @Override
    public int getCount() {
        return purchases != null ? purchases.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getPurchase(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder = null;
        if (convertView == null) {
            holder = new OrderViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.order_list_content_layout, null);// 把布局文件转换为view树

            holder.companyView = (TextView) convertView.findViewById(R.id.big_style_tv);
            holder.productImage = (ImageView) convertView.findViewById(R.id.order_image_iv);
            holder.productNameView = (TextView) convertView.findViewById(R.id.order_name_tv);
            holder.colorView = (TextView) convertView.findViewById(R.id.order_color_tv);
            holder.moneyView = (TextView) convertView.findViewById(R.id.order_money_tv);
            holder.numberView = (TextView) convertView.findViewById(R.id.order_number_tv_0);
            holder.wayView = (TextView) convertView.findViewById(R.id.order_way_tv);
            holder.messageEdit = (EditText) convertView.findViewById(R.id.order_msg_left_et);
            holder.countView = (TextView) convertView.findViewById(R.id.order_number_tv);
            holder.rightButton = (ImageView) convertView.findViewById(R.id.order_right_btn);
            holder.leftButton = (ImageView) convertView.findViewById(R.id.order_left_btn);
            holder.buttonLayout = (RelativeLayout) convertView.findViewById(R.id.order_rl_2);
            holder.companyLayout = (RelativeLayout) convertView.findViewById(R.id.order_rl_1);
            holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.order_rl_3);
            holder.totalCountView = (TextView) convertView.findViewById(R.id.order_single_all_count_tv);
            holder.totalMoneyView = (TextView) convertView.findViewById(R.id.order_single_all_money_tv);
            holder.totalLayout = (LinearLayout) convertView.findViewById(R.id.order_sale_all_ll);
            holder.dividerView = (TextView) convertView.findViewById(R.id.order_list_fengexian);
            holder.unitView = (TextView) convertView.findViewById(R.id.order_unit_tv);

            // This visibility is set only at inflation and stays with the view when it is
            // recycled.
            if (!editable) {
                holder.buttonLayout.setVisibility(View.GONE);
                holder.companyLayout.setVisibility(View.GONE);
                holder.totalLayout.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.companyLayout.setVisibility(View.VISIBLE);
                holder.totalLayout.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        final PurchaseUtil item = getPurchase(position);

        orderClickListener = new OrderClickListener(item, holder);

        holder.companyView.setText(item.companyname);

        ImageLoader.displayImage(item.productImg, holder.productImage, 0);

        holder.unitView.setText(item.unit);
        holder.productNameView.setText(item.productTitle);
        holder.moneyView.setText("￥" + item.getCurPrice());
        holder.numberView.setText(item.number);
        holder.wayView.setText(item.LogisticsName);
        // countView shows the quantity as "x" plus the number, for example "x3"; numberView shows
        // the bare number.
        holder.countView.setText("x" + item.number);

        holder.rightButton.setOnClickListener(orderClickListener);
        holder.leftButton.setOnClickListener(orderClickListener);
        holder.buttonLayout.setOnClickListener(orderClickListener);
        holder.bottomLayout.setOnClickListener(orderClickListener);

        // The header appears only on a company's first row: for rows A, A, B, rows 0 and 2 show it
        // and row 1 hides it.
        if (hasSameCompanyBefore(position, item.companyname)) {//判断之前是否有相同的公司名字的数据
            //有的话就不显示
            holder.companyView.setVisibility(View.GONE);
        } else {
            holder.companyView.setVisibility(View.VISIBLE);
        }
        // Only a company's last row shows totals; for rows A, A, B that is rows 1 and 2.
        if (isLastOfCompany(position)) {//判断是否在该公司的最后一项
            if (!editable) {
                holder.totalLayout.setVisibility(View.GONE);
            } else {
                holder.totalLayout.setVisibility(View.VISIBLE);
            }
            //在最后一条记录中设置,位于最后一条时,总共的数量都显示出来
            if (item != null) {
                // For example, numbers "2" and "3" under one company give 5.
                holder.totalCountView.setText(getCompanyCount(item) + "");

            }
            // Computed by scanning the whole list, so each last-of-company row costs one pass.
            float companyMoney = getCompanyMoney(item);//获取公司的总金额
            //显示公司总金额
            if (companyMoney < 1) {
                holder.totalMoneyView.setText("合计:￥" + AppUtils.formatTwoDecimals(companyMoney));
            } else {
                holder.totalMoneyView.setText("合计:￥" + AppUtils.formatTwoDecimals(companyMoney));
            }
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            //不是该公司的最后一项的话,汇总条目隐藏
            holder.totalLayout.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        }
        if (!editable) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // Tapping the number opens the picker through the same per-row listener.
        holder.numberView.setOnClickListener(orderClickListener);

        return convertView;
    }

    /**
     * 获取公司的购买总件数
     */
    private int getCompanyCount(PurchaseUtil purchase) {
        int all = 0;
        for (int i = 0; i < getCount(); i++) {
            // Rows with an empty or null company name on either side are never counted; each match
            // adds parseNumber, which falls back to 1.
            if (StringUtils.isNotEmpty(purchase.companyname) && StringUtils.isNotEmpty(getPurchase(i).companyname) && purchase.companyname.equals(getPurchase(i).companyname)) {
                all += parseNumber(getPurchase(i));
            }
        }
        return all;
    }

    /**
     * 刷新购买数量
     */
    private void updateNumber(boolean increase, PurchaseUtil purchase, OrderViewHolder holder) {
        try {
            if (purchase != null) {
                // A non-numeric number throws NumberFormatException, a subclass of
                // IllegalArgumentException, which is caught below, so the row is left unchanged.
                int number = Integer.valueOf(purchase.number);
                if (increase) {
                    number++;
                    purchase.number = number + "";
                } else {
                    if (number > 1) {
                        number--;
                        purchase.number = number + "";
                    }
                }
                holder.countView.setText("x" + purchase.number);
                holder.numberView.setText(purchase.number);
                // The company count is refreshed here, but the money total is not; it reaches the
                // listener through holder.totalMoneyView.
                holder.totalCountView.setText(getCompanyCount(purchase) + "");
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将购买数量转换为可计算数字
     */
    private int parseNumber(PurchaseUtil purchase) {
        // Empty or unparsable numbers count as 1: "" gives 1, "abc" gives 1 after printing the
        // exception, "4" gives 4.
        int number = 1;
        try {
            if (StringUtils.isNotEmpty(purchase.number)) {
                number = Integer.valueOf(purchase.number);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return number;
    }

    /**
     * 刷新数量和公司总金额
     */
    private void refreshSummary(PurchaseUtil purchase, OrderViewHolder holder) {

        if (purchase != null) {

            holder.countView.setText("x" + purchase.number);
            holder.totalCountView.setText(getCompanyCount(purchase) + "");
            // Unlike getView, the total here is written with plain float-to-string conversion
            // rather than formatTwoDecimals.
            holder.totalMoneyView.setText("合计:￥" + getCompanyMoney(purchase));//赋值总金额
        }
    }

    /**
     * 判断位置是不是公司最后一项
     */
    private boolean isLastOfCompany(int index) {
        // The first test short-circuits at the last index, so index + 1 is read only when it
        // exists; otherwise a row ends its company when the next row's name differs.
        return index == getCount() - 1 || !getPurchase(index).companyname.equals(getPurchase(index + 1).companyname);
    }

    /**
     * 之前的位置是否已有相同公司
     */
    private boolean hasSameCompanyBefore(int index, String companyname) {
        // Scans the earlier rows and returns at the first match; index 0 always gives false.
        boolean isDuplicate = false;
        if (index != 0) {
            for (int j = 0; j < index; j++) {
                if (getPurchase(j).companyname.equals(companyname)) {
                    isDuplicate = true;
                    return isDuplicate;
                }
            }
        }
        return isDuplicate;
    }

    /**
     * Caches the views of one order row, stored as its tag and also held by that row's click
     * listener.
     */
    private class OrderViewHolder {
        TextView companyView;
        ImageView productImage;
        TextView productNameView;
        TextView colorView;
        TextView numberView;
        TextView moneyView;
        TextView countView;
        TextView wayView;
        EditText messageEdit;
        ImageView rightButton;
        ImageView leftButton;
        RelativeLayout buttonLayout;
        RelativeLayout bottomLayout;
        TextView totalMoneyView;
        TextView totalCountView;
        LinearLayout totalLayout;
        TextView dividerView;
        TextView unitView;
        RelativeLayout companyLayout;
    }

    /**
     * Receives every quantity change: the recomputed total over all rows, the changed purchase,
     * its new number string, and a money view that is null when the change came from the picker
     * dialog.
     */
    public interface OrderChangeListener {

        /**
         * 单项产品数量修改
         *
         * @param total    总金额
         * @param purchase 产品
         * @param number   数量
         * @param mgtView  金额显示控件，可为空
         */
        void onPurchaseChanged(float total, PurchaseUtil purchase, String number, TextView mgtView);
    }

}
