/*
 * Binds product rows for an inquiry list in a RecyclerView and routes their clicks. The adapter is
 * its own click listener: bindHolder stores the row position in the tag of each clickable view,
 * and onClick reads that tag to flip the row's entry in checkStates or to start an inquiry,
 * purchase or profile screen for that product. checkStates is shared with the caller and must hold
 * one Boolean per product. The hosting context is expected to be InquiryListActivity, whose
 * inBatchMode flag decides whether the check area shows and whose select-all icon is updated after
 * each toggle.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.bean.ProductInquiryBean.TypesBean.DataBean;
import com.tornerio.ui.ImmediateInquiryActivity;
import com.tornerio.ui.InquiryListActivity;
import com.tornerio.ui.PersonanInformationActivity;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;

import java.util.ArrayList;

/**
 * 描述：询价 adapter
 */
public class ProductInquiryAdapter extends RecyclerView.Adapter  implements View.OnClickListener{

    private Context context;
    private ArrayList<DataBean> products;
    /**
     * The holder most recently bound; bindHolder works through it and replaces it on each call.
     */
    private ProductViewHolder currentHolder;
    /**
     * Shared with the caller and indexed like products; toggleChecked and bindHolder read it by
     * position, so it needs at least as many entries as products.
     */
    private ArrayList<Boolean> checkStates;
    private int selectedIndex = -1;
    private String belongData;

    public ProductInquiryAdapter(Context context, ArrayList<DataBean> products,
                                 ArrayList<Boolean> checkStates,
                                 int selectedIndex, String belongData,
                                 int showCompany
    ) {
        this.context = context;
        this.products = products;
        this.checkStates = checkStates;
        this.selectedIndex = selectedIndex;
        this.belongData = belongData;
        this.showCompany = showCompany;
    }

    /**
     * Flips one entry, then counts true entries from the start and stops at the first false, so
     * the count equals the size only when all are checked: [true, false, true] stops at 1 and
     * reports not all selected, while an empty list gives 0 == 0 and reports all selected.
     */
    private void  toggleChecked(View view) {
        int index = (int) view.getTag();
        boolean checked = checkStates.get(index);
        checkStates.set(index, !checked);
        int selectedCount = 0;
        for (int i = 0; i < checkStates.size(); i++) {
            if(checkStates.get(i)) {
                selectedCount++;
            } else {
                break;
            }
        }

        // Redraws every row, not just the toggled one.
        this.notifyDataSetChanged();
        boolean selectedAll = selectedCount == checkStates.size();
        // The instanceof test is false for other hosts, so they skip the select-all icon update.
        if (context != null && context instanceof InquiryListActivity) {
            if(selectedAll){
                ((InquiryListActivity)context).updateSelectAllIcon(true);
            }else{
                ((InquiryListActivity)context).updateSelectAllIcon(false);
            }
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }
    public int getItemCount() {
        return products.size();
    }

    /** Redraws every row after the product list or the selection changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * The row is inflated against parent without attaching, as RecyclerView attaches holders
     * itself.
     */
    public ProductViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_inquiry_layout, parent, false);
        return new ProductViewHolder(view);
    }


    public void onBindViewHolder(final RecyclerView.ViewHolder holder,int position) {
        ProductViewHolder holder1 = (ProductViewHolder) holder;
        bindHolder(holder1,position);
    }

    private int anchorIndex = -1;
    /**
     * 0 shows the company name on each row; any other value hides it.
     */
    private int showCompany = 0;

    public void bindHolder(ProductViewHolder holder,final int position) {
        currentHolder = holder;

        // onClick and toggleChecked read these five position tags; they are refreshed on each bind
        // so a recycled holder points at its new row.
        currentHolder.itemLayout.setTag(position);
        currentHolder.batchLayout.setTag(position);
        currentHolder.companyText.setTag(position);
        currentHolder.addInquiryText.setTag(position);
        currentHolder.addSupplyText.setTag(position);

        DataBean item = products.get(position);
        currentHolder.productImage.setImageUrl(item.getProductImage());

        //商品描述
        currentHolder.descriptionText.setText(item.getProductName());

        //价格
        currentHolder.priceText.setText(context.getString(R.string.product_price, item.getPrice1()));

        //品牌
        currentHolder.brandText.setText(item.getPropertyType0());

        //面料
        currentHolder.fabricText.setText(item.getPropertyType1());

        // 公司
        if (showCompany == 0) {
            currentHolder.companyText.setVisibility(View.VISIBLE);
            currentHolder.companyText.setText(item.getCompanyName());
        } else {
            currentHolder.companyText.setVisibility(View.GONE);
        }

        //库存
        currentHolder.stockText.setText("剩余" + item.getProductNum()+ item.getProductUnit());



        // Casts context without a check, so bindHolder needs an InquiryListActivity host; the
        // batch icon set here is overwritten just below by the check state.
        if(((InquiryListActivity)context).inBatchMode){
            currentHolder.batchIcon.setBackgroundResource(R.drawable.inpuiry_no_min);
            currentHolder.batchLayout.setVisibility(View.VISIBLE);
        }else{
            currentHolder.batchLayout.setVisibility(View.GONE);
        }


        // Runs in both modes, so the icon reflects checkStates even while the batch area is
        // hidden.
        if(checkStates.get(position)){
            currentHolder.batchIcon.setBackgroundResource(R.drawable.inpuiry_yes_min);
        }else{
            currentHolder.batchIcon.setBackgroundResource(R.drawable.inpuiry_no_min);
        }

    }


    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        // Each view that reaches this method has its position tag set in bindHolder, so the cast
        // finds an int.
        int position = (int) view.getTag();

        Intent intent = new Intent();
        switch (viewID) {
            // A tap on the row or on its batch area toggles the same checkStates entry.
            case R.id.product_manage_item_layout:
            case R.id.rl_product_batch_inquiry:
                toggleChecked(view);
                break;
            // Both inquiry actions open ImmediateInquiryActivity and differ only in InquiryType (2
            // here, 1 for supply) and title; the account id is sent as a String through string
            // concatenation.
            case R.id.product_add_inpuiry_tv:
                intent.setClass(context,ImmediateInquiryActivity.class);
                intent.putExtra("InquiryType", 2);
                intent.putExtra("title", "直接询价");
                intent.putExtra("ProductIDs", products.get(position).getProductID());//传id
                intent.putExtra("AccountIDs", products.get(position).getAccountid() + "");
                intent.putExtra("CompanyName",products.get(position).getCompanyName());
                intent.putExtra("showBelongData",belongData);
                context.startActivity(intent);
                break;
            case R.id.product_add_supply_tv:
                intent.setClass(context, ImmediateInquiryActivity.class);
                intent.putExtra("InquiryType", 1);
                intent.putExtra("title", "委托采购");
                intent.putExtra("ProductIDs", products.get(position).getProductID());//传id
                intent.putExtra("AccountIDs", products.get(position).getAccountid() + "");
                intent.putExtra("CompanyName",products.get(position).getCompanyName());
                intent.putExtra("showBelongData",belongData);
                context.startActivity(intent);
                break;
            // A tap on the company text opens PersonanInformationActivity for the product's user
            // customer id.
            case R.id.product_comapnyarea_tv:
                intent.setClass(context, PersonanInformationActivity.class);
                intent.putExtra("othersId", products.get(position).getUserCustomerId());
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }
    /**
     * Looks up the row's views once and makes the adapter the listener of five of them; bindHolder
     * adds their position tags later.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
        private SoleImageView productImage;
        private TextView descriptionText,brandText,fabricText,priceText,stockText;
        private TextView companyText, addSupplyText, addInquiryText;
        private RelativeLayout itemLayout,batchLayout;
        private ImageView batchIcon;

        public ProductViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.product_manage_item_layout);
            batchLayout = (RelativeLayout) view.findViewById(R.id.rl_product_batch_inquiry);

            productImage = (SoleImageView) view.findViewById(R.id.product_image_iv);
            descriptionText = (TextView) view.findViewById(R.id.product_descibe_tv);
            brandText = (TextView) view.findViewById(R.id.product_band_tv);
            fabricText = (TextView) view.findViewById(R.id.product_fabric_tv);
            priceText = (TextView) view.findViewById(R.id.product_price_tv);
            stockText = (TextView) view.findViewById(R.id.product_stock_tv);
            companyText = (TextView) view.findViewById(R.id.product_comapnyarea_tv);

            addSupplyText = (TextView) view.findViewById(R.id.product_add_supply_tv);
            addInquiryText = (TextView) view.findViewById(R.id.product_add_inpuiry_tv);
            batchIcon = (ImageView) view.findViewById(R.id.product_batch_inquiry_icon);

            batchLayout.setOnClickListener(ProductInquiryAdapter.this);
            companyText.setOnClickListener(ProductInquiryAdapter.this);
            addSupplyText.setOnClickListener(ProductInquiryAdapter.this);
            addInquiryText.setOnClickListener(ProductInquiryAdapter.this);
            itemLayout.setOnClickListener(ProductInquiryAdapter.this);

        }
    }
}
