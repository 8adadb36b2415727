/*
 * Renders product rows in a RecyclerView, all using one of two layouts chosen by the hotBrand flag
 * at construction. Each bind fills in the image, name, two descriptive columns, price range,
 * minimum-order line, distance and place. It also wires the location area to open
 * ShowNetPagesActivity with a product detail URL and extras about the product. At runtime T must
 * be IndustryProductBean.TypesBean.DatalistBean, because onBindViewHolder casts each item to it.
 */
package com.tornerio.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.bean.IndustryProductBean;
import com.tornerio.ui.ShowNetPagesActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<T> products;
    /**
     * Fixed at construction; it decides which layout is inflated for every row.
     */
    private boolean hotBrandStyle;
    private boolean highlighted;

    public ProductListAdapter(Context context, ArrayList<T> products, boolean hotBrand) {
        this.products = products;
        this.hotBrandStyle = hotBrand;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductListHolder) {
            ProductListHolder productListHolder = (ProductListHolder) holder;
            // The cast requires every element to be a DatalistBean. The final local lets the click
            // listener below capture this row's product.
            final IndustryProductBean.TypesBean.DatalistBean product = (IndustryProductBean.TypesBean.DatalistBean) products.get(position);
            productListHolder.price.setText(AppUtils.formatPriceRange(product.getPrice1(), product.getPrice2(), product.getPrice3()));
            productListHolder.productImage.setImageUrl(AppUtils.ensureHttpPrefix(product.getProductImage()));
            productListHolder.title.setText(product.getProductName());
            productListHolder.material.setText(product.getCol1());
            productListHolder.dress.setText(product.getCol2());
            // A PriceNum1 of 0 hides the line. Otherwise the number, the unit and "起批" are joined;
            // for example, 10 with unit "件" gives "10件起批".
            if (product.getPriceNum1() != 0) {
                productListHolder.minOrder.setVisibility(View.VISIBLE);
                productListHolder.minOrder.setText(product.getPriceNum1() + product.getDanWei() + "起批");
            } else {
                productListHolder.minOrder.setVisibility(View.GONE);
            }
            // A null distance clears the text, so a recycled row does not keep the previous row's
            // distance.
            if (product.getDistance() != null)
                productListHolder.distance.setText(product.getDistance().toString()+"km");
            else
                productListHolder.distance.setText("");


            if (product.getT_Name() != null){
                // Only ASCII spaces are stripped before the length check. So a name of "   " shows
                // "未知位置", just as null does.
                if (product.getT_Name().replace(" ", "").length() > 0){
                    productListHolder.place.setText(product.getT_Name());
                }else{
                    productListHolder.place.setText("未知位置");
                }

            }else
                productListHolder.place.setText("未知位置");

            // A new listener is attached on each bind so that it captures the product of the row
            // currently shown.
            productListHolder.locationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ShowNetPagesActivity.class);
                    // The query carries the method name plus productId and SoleAccountId taken
                    // from this product's ProductID and AccountID, and ends with the SoleUserId
                    // key.
                    String			 link = ApiUrls.PRODUCT_SERVICE_URL
                            + "Method=GetProductDetail"
                            +"&productId="+product.getProductID()
                            +"&SoleAccountId="+product.getAccountID()
                            +"&SoleUserId=";

                    // Besides the URL, the detail screen receives the name, the image, and the
                    // account and product ids as strings. From this adapter, isO2OBulk is always
                    // true.
                    intent.putExtra("isO2OBulk", true);
                    intent.putExtra("productName", product.getProductName());
                    intent.putExtra("AccountID",""+product.getAccountID());
                    intent.putExtra("ProductImage",product.getProductImage());
                    intent.putExtra("ShangQingID",""+product.getProductID());

                    intent.putExtra("url", link);
                    context.startActivity(intent);

                }
            });
        }
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /** Redraws every row after the shared product list changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so the flag alone picks between the hot brand layout and
        // the industry item layout.
        View view = hotBrandStyle ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sgv_hot_brand, parent, false) :
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_bottom_item_industry, parent, false);
        return new ProductListHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public static class ProductListHolder extends RecyclerView.ViewHolder {
        public SoleImageView productImage;
        public TextView title;
        public TextView material;
        public TextView dress;
        public TextView price;
        public TextView minOrder;
        public TextView distance;
        public TextView place;
        private RelativeLayout locationLayout;

        public ProductListHolder(View itemView) {
            super(itemView);

            productImage = (SoleImageView) itemView.findViewById(R.id.iv_sign);
            title = (TextView) itemView.findViewById(R.id.tv_describe);
            material = (TextView) itemView.findViewById(R.id.tv_material);
            dress = (TextView) itemView.findViewById(R.id.tv_dress);
            price = (TextView) itemView.findViewById(R.id.tv_money);
            minOrder = (TextView) itemView.findViewById(R.id.tv_mo);
            place = (TextView) itemView.findViewById(R.id.tv_place);
            distance=(TextView) itemView.findViewById(R.id.tv_distance);
            locationLayout=(RelativeLayout)itemView.findViewById(R.id.current_position);
        }
    }
}
