/*
 * Binds a list of product records to RecyclerView rows for a product management screen and handles
 * taps on those rows through one shared click listener. Two Boolean lists, owned by the caller and
 * indexed like the product list, hold each row's expanded and batch-selected state. Click handlers
 * flip these flags and call notifyDataSetChanged, so bindViewHolder redraws the rows from them.
 * Each clickable view carries its row position or product fields as view tags, written during
 * binding and read back in onClick. A shelf mode chosen by the constructor decides the shelf
 * button label and which fragment receives a confirmed shelf change. Preview, QR code and share
 * taps build links from the row's ShangQingID and the session's userCustomerId.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.tornerio.bean.response.ProductManageResponse.TypesEntity.ProductListEntity;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.dialog.QrCodeDialog;
import com.tornerio.ui.ProductManagerActivity;
import com.tornerio.ui.ShowNetPagesActivity;
import com.tornerio.ui.fragment.ProductSellingFragment;
import com.tornerio.ui.fragment.SearchByKeyGoodFragment;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.UrlConstants;
import com.tornerio.utils.UserSession;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements View.OnClickListener itself, so every holder registers the adapter as the listener
 * for all its clickable views, and onClick tells them apart by view id.
 */
public class ProductManageAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private ArrayList<ProductListEntity> productList;
    /**
     * Per-row expanded flags, indexed like productList and shared with the caller. bindViewHolder
     * reads one flag per row, so this list must be at least as long as productList.
     */
    private ArrayList<Boolean> expandedFlags;
    /**
     * Per-row batch selection flags, indexed like productList. toggleItemSelected flips them and
     * then checks whether all of them are true.
     */
    private ArrayList<Boolean> selectedFlags;
    /**
     * Latest shelf confirmation dialog. Each shelf tap replaces it, so dismissDialog can reach
     * only the newest one.
     */
    private CustomDialog confirmDialog;
    /**
     * With -1, each row shows its own shelf state from IsXiaJia and confirmations go to
     * searchFragment. With 0 or 1, every row gets a fixed label and confirmations go to
     * sellingFragment. The first constructor keeps the value -1.
     */
    private int shelfMode = -1;
    private ProductSellingFragment sellingFragment;
    private SearchByKeyGoodFragment searchFragment;
    private QrCodeDialog qrCodeDialog;
    /**
     * Position last expanded through toggleItemExpanded, or -1 when there is none. It lets a new
     * expansion collapse the previous row.
     */
    private int selectedPosition = -1;
    private Drawable shelfOffIcon, shelfOnIcon;
    /**
     * Holder most recently bound; bindViewHolder writes every row field through it.
     */
    private ProductViewHolder currentHolder;

    /**
     * Leaves shelfMode at -1 and sellingFragment null, so shelf confirmations from this adapter go
     * to the given SearchByKeyGoodFragment.
     */
    public ProductManageAdapter(Context context, ArrayList<ProductListEntity> productList,
                                ArrayList<Boolean> expandedFlags, ArrayList<Boolean> selectedFlags, SearchByKeyGoodFragment fragment) {
        this.context = context;
        this.productList = productList;
        this.expandedFlags = expandedFlags;
        this.selectedFlags = selectedFlags;
        this.searchFragment = fragment;

        // setCompoundDrawables draws a drawable inside its own bounds, so both icons get bounds
        // from their minimum size here. Without this step their bounds would stay empty and the
        // icons would not show.
        shelfOffIcon = this.context.getResources().getDrawable(R.drawable.product_xiajia_icon);
        shelfOnIcon = this.context.getResources().getDrawable(R.drawable.product_shangjia_icon);
        shelfOffIcon.setBounds(0, 0, shelfOffIcon.getMinimumWidth(), shelfOffIcon.getMinimumHeight());
        shelfOnIcon.setBounds(0, 0, shelfOnIcon.getMinimumWidth(), shelfOnIcon.getMinimumHeight());
    }

    /**
     * Leaves searchFragment null. Shelf confirmations go to the given ProductSellingFragment, with
     * shelfMode itself passed as the status.
     */
    public ProductManageAdapter(Context context, ArrayList<ProductListEntity> productList,
                                ArrayList<Boolean> expandedFlags, ArrayList<Boolean> selectedFlags,
                                ProductSellingFragment fragment, int shelfMode) {
        this.context = context;
        this.productList = productList;
        this.expandedFlags = expandedFlags;
        this.selectedFlags = selectedFlags;
        this.shelfMode = shelfMode;
        this.sellingFragment = fragment;

        shelfOffIcon = this.context.getResources().getDrawable(R.drawable.product_xiajia_icon);
        shelfOnIcon = this.context.getResources().getDrawable(R.drawable.product_shangjia_icon);
        shelfOffIcon.setBounds(0, 0, shelfOffIcon.getMinimumWidth(), shelfOffIcon.getMinimumHeight());
        shelfOnIcon.setBounds(0, 0, shelfOnIcon.getMinimumWidth(), shelfOnIcon.getMinimumHeight());

    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Inflates one row using the parent for layout params without attaching it, as RecyclerView
     * requires. Every row uses the same layout.
     */
    public ProductViewHolder createProductViewHolder(ViewGroup viewGroup, int i) {
        ProductViewHolder holder = new ProductViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_manage_layout,
                viewGroup, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int postion) {
        bindViewHolder((ProductViewHolder) viewHolder, postion);
    }

    /**
     * Fills a row from productList and from both flag lists at the same position, and writes the
     * tags that onClick later reads. Visibility and images are set on both branches because a
     * recycled holder keeps whatever an earlier row left on it.
     */
    public void bindViewHolder (ProductViewHolder holder, int position) {

        this.currentHolder = holder;

        // toggleItemExpanded and toggleItemSelected read these position tags. The rebind after
        // notifyDataSetChanged keeps them current.
        currentHolder.moreIcon.setTag(Integer.valueOf(position));
        currentHolder.itemLayout.setTag(Integer.valueOf(position));
        currentHolder.batchIcon.setTag(Integer.valueOf(position));

        ProductListEntity entity = productList.get(position);
        currentHolder.productImage.setImageUrl(entity.ProductImage);
        currentHolder.nameText.setText(entity.ProductName);
        currentHolder.priceText.setText(context.getString(R.string.product_price, entity.ProductPrice));
        currentHolder.volumeText.setText(context.getString(R.string.product_volume, entity.YiShouShuLiang));
        currentHolder.stockText.setText(context.getString(R.string.product_stock, entity.StoreNum));
        currentHolder.addDateText.setText(context.getString(R.string.product_date, entity.CreateTime));

        // Preview data travels on keyed tags, so onClick can build the preview Intent without
        // looking up the row.
        currentHolder.previewText.setTag(R.id.product_name, entity.ProductName);
        currentHolder.previewText.setTag(R.id.product_imgurl, entity.ProductImage);
        currentHolder.previewText.setTag(R.id.shangqing_id, entity.ShangQingID);
        currentHolder.previewText.setTag(R.id.shangqing_price, entity.ProductPrice);

        // Product id read by the shelf confirmation callback.
        currentHolder.shelfText.setTag(R.id.product_id, entity.ProductID);

        // Reset first, because a recycled holder may still show the tip from another row. Only
        // mode -1 with IsXiaJia "0" turns the tip back on.
        currentHolder.shelfTipIcon.setVisibility(View.GONE);

        // Mode -1 picks the label per row: IsXiaJia "0" shows the tip icon and the shelfOnIcon
        // label, "1" shows the shelfOffIcon label, and any other value sets no label.
        switch (shelfMode) {
            case -1:
                if ("0".equals(entity.IsXiaJia)) {
                    currentHolder.shelfTipIcon.setVisibility(View.VISIBLE);
                    currentHolder.shelfText.setText("上架");
                    currentHolder.shelfText.setCompoundDrawables(null, shelfOnIcon, null, null);
                } else if ("1".equals(entity.IsXiaJia)) {
                    currentHolder.shelfTipIcon.setVisibility(View.GONE);
                    currentHolder.shelfText.setText("下架");
                    currentHolder.shelfText.setCompoundDrawables(null, shelfOffIcon, null, null);
                }

                // Only mode -1 stores IsXiaJia on the button, so onClick's default branch can read
                // it. In modes 0 and 1, onClick relies on shelfMode instead.
                currentHolder.shelfText.setTag(R.id.product_isXiajia, entity.IsXiaJia);
                break;
            // Modes 0 and 1 give every row the same fixed label and icon.
            case 0:
                currentHolder.shelfText.setText("下架");
                currentHolder.shelfText.setCompoundDrawables(null, shelfOffIcon, null, null);
                break;
            case 1:
                currentHolder.shelfText.setText("上架");
                currentHolder.shelfText.setCompoundDrawables(null, shelfOnIcon, null, null);
                break;
            default:
                break;
        }

        currentHolder.qrCodeText.setTag(R.id.shangqing_id, entity.ShangQingID);

        currentHolder.shareText.setTag(R.id.shangqing_id, entity.ShangQingID);
        currentHolder.shareText.setTag(R.id.product_name, entity.ProductName);
        currentHolder.shareText.setTag(R.id.product_imgurl, entity.ProductImage);

        // Expanded rows show the extra action bar and a down arrow. Collapsed rows hide the bar
        // and show a right arrow.
        if (expandedFlags.get(position)) {
            currentHolder.moreLine.setVisibility(View.VISIBLE);
            currentHolder.moreLayout.setVisibility(View.VISIBLE);
            currentHolder.moreIcon.setImageResource(R.drawable.arrow_down_icon);
        } else {
            currentHolder.moreLine.setVisibility(View.GONE);
            currentHolder.moreLayout.setVisibility(View.GONE);
            currentHolder.moreIcon.setImageResource(R.drawable.arrow_right_icon);
        }

        // Batch mode is read from the hosting activity at bind time, so switching it takes effect
        // on the next rebind. In batch mode the checkbox replaces the expand arrow, and any other
        // Context never shows the checkbox.
        if (this.context instanceof ProductManagerActivity) {
            if (((ProductManagerActivity) this.context).inBatchMode) {
                currentHolder.batchIcon.setBackgroundResource(R.drawable.product_batch_unselect_icon);
                currentHolder.batchIcon.setVisibility(View.VISIBLE);
                currentHolder.moreIcon.setVisibility(View.GONE);
            } else {
                currentHolder.batchIcon.setVisibility(View.GONE);
                currentHolder.moreIcon.setVisibility(View.VISIBLE);
            }

            // The selected flag then picks the checkbox image, overriding the unselected image set
            // above.
            if (selectedFlags.get(position)) {
                currentHolder.batchIcon.setBackgroundResource(R.drawable.product_batch_select_icon);
            } else {
                currentHolder.batchIcon.setBackgroundResource(R.drawable.product_batch_unselect_icon);
            }
        } else {
            currentHolder.batchIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createProductViewHolder(viewGroup, i);
    }

    /**
     * Looks up each row view once and registers the adapter as its click listener, so binding only
     * has to fill in data.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private SoleImageView productImage;
        private TextView nameText;
        private TextView priceText;
        private TextView volumeText;
        private TextView stockText;
        private TextView addDateText;
        private ImageView shelfTipIcon;
        private View moreLine;
        private LinearLayout moreLayout;
        private ImageView batchIcon;
        private ImageView moreIcon;
        private TextView previewText;
        private TextView shelfText;
        private TextView qrCodeText;
        private TextView shareText;

        public ProductViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.product_manage_item_layout);
            itemLayout.setOnClickListener(ProductManageAdapter.this);

            productImage = (SoleImageView) itemView.findViewById(R.id.product_image_iv);
            nameText = (TextView) itemView.findViewById(R.id.product_descibe_tv);
            priceText = (TextView) itemView.findViewById(R.id.product_price_tv);
            volumeText = (TextView) itemView.findViewById(R.id.product_volume_tv);
            stockText = (TextView) itemView.findViewById(R.id.product_stock_tv);
            addDateText = (TextView) itemView.findViewById(R.id.product_add_date_tv);
            shelfTipIcon = (ImageView) itemView.findViewById(R.id.product_under_shelf_tip_iv);
            moreLine = itemView.findViewById(R.id.product_item_more_line);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.product_more_layout);
            batchIcon = (ImageView) itemView.findViewById(R.id.product_batch_manage_icon);
            moreIcon = (ImageView) itemView.findViewById(R.id.product_more_iv);
            previewText = (TextView) itemView.findViewById(R.id.product_preview_tv);
            shelfText = (TextView) itemView.findViewById(R.id.product_under_shelf_tv);
            qrCodeText = (TextView) itemView.findViewById(R.id.product_qr_code_tv);
            shareText = (TextView) itemView.findViewById(R.id.product_share_tv);

            batchIcon.setOnClickListener(ProductManageAdapter.this);
            moreIcon.setOnClickListener(ProductManageAdapter.this);
            previewText.setOnClickListener(ProductManageAdapter.this);
            shelfText.setOnClickListener(ProductManageAdapter.this);
            qrCodeText.setOnClickListener(ProductManageAdapter.this);
            shareText.setOnClickListener(ProductManageAdapter.this);
        }
    }

    /**
     * Closes the latest shelf confirmation dialog if one was ever created; otherwise it does
     * nothing.
     */
    public void dismissDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    /**
     * Dispatches by view id. v is final because the shelf dialog's listener reads its tags later,
     * when the user confirms.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // A tap on the row body toggles selection in batch mode and expansion otherwise.
            // Outside ProductManagerActivity it always toggles expansion.
            case R.id.product_manage_item_layout:
                if (this.context instanceof ProductManagerActivity) {
                    if (((ProductManagerActivity) this.context).inBatchMode) {
                        toggleItemSelected(v);
                    } else {
                        toggleItemExpanded(v);
                    }
                } else {
                    toggleItemExpanded(v);
                }
                break;
            case R.id.product_batch_manage_icon:
                toggleItemSelected(v);
                break;
            case R.id.product_more_iv:
                toggleItemExpanded(v);
                break;
            case R.id.product_preview_tv:
                // Opens the preview page with the row's tagged fields. The url appends ShangQingID
                // directly to PRODUCT_PREVIEW_URL, then adds the preview flag and the session's
                // userCustomerId.
                Intent previewIntent = new Intent(context, ShowNetPagesActivity.class);

                final String sqId = (String) v.getTag(R.id.shangqing_id);

                previewIntent.putExtra("fromPreview", true);
                previewIntent.putExtra("ProductImage", (String) v.getTag(R.id.product_imgurl));
                previewIntent.putExtra("ProductName", (String) v.getTag(R.id.product_name));
                previewIntent.putExtra("ShangQingID", sqId);
                previewIntent.putExtra("ProductPrice", (String) v.getTag(R.id.shangqing_price));
                previewIntent.putExtra("isProductDetail", true);
                previewIntent.putExtra("url", UrlConstants.PRODUCT_PREVIEW_URL + sqId + "&IsPreview=1&MyUserCustomerId=" + UserSession.getInstance().userCustomerId);
                context.startActivity(previewIntent);
                break;
            case R.id.product_under_shelf_tv:
                // A new dialog is built on each tap, and confirmDialog keeps only the newest one
                // for dismissDialog.
                confirmDialog = new CustomDialog(context);
                confirmDialog.setTitle(R.string.point_out);
                confirmDialog.setButtonTexts(context.getResources().getString(R.string.cancel),
                        context.getResources().getString(R.string.confirm));

                // Becomes the action passed to searchFragment. Modes 0 and 1 leave it at -1
                // because their callback sends shelfMode instead. In mode -1 it is the opposite of
                // the stored IsXiaJia: "0" gives 1 and "1" gives 0.
                int isXiajia = -1;
                switch (shelfMode) {
                    case 0:
                        confirmDialog.setContent("确认将该商品下架吗？");
                        isXiajia = -1;
                        break;
                    case 1:
                        confirmDialog.setContent("确认将该商品上架吗？");
                        isXiajia = -1;
                        break;
                    default:
                        if (v.getTag(R.id.product_isXiajia) != null) {
                            try {
                                // A value that is not a number is treated as 0, so it gets the
                                // same prompt and action (1) as "0".
                                isXiajia = Integer.valueOf((String) v.getTag(R.id.product_isXiajia));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                isXiajia = 0;
                            }

                            if (isXiajia == 0) {
                                confirmDialog.setContent("确认将该商品上架吗？");
                                isXiajia = 1;
                            } else if (1 == isXiajia) {
                                confirmDialog.setContent("确认将该商品下架吗？");
                                isXiajia = 0;
                            }
                        }
                        break;
                }

                // Copied to a final local because the anonymous listener below captures it.
                final int action = isXiajia;
                confirmDialog.setListener(new CustomDialog.OnDialogButtonListener() {
                    @Override
                    public void onLeftClick() {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        // With shelfMode -1, the computed action and the product id go to
                        // searchFragment. Other modes send shelfMode itself to sellingFragment.
                        if (shelfMode == -1) {
                            searchFragment.updateProductShelf(action, (String) v.getTag(R.id.product_id));
                        } else {
                            sellingFragment.updateProductStatus(shelfMode, (String) v.getTag(R.id.product_id));
                        }
                    }
                });
                confirmDialog.show();
                break;
            case R.id.product_qr_code_tv:
                // Encodes the same link as the preview button into a QR code dialog.
                // initQrCodeView runs before the tip text and content are set.
                final String id = (String) v.getTag(R.id.shangqing_id);
                qrCodeDialog = new QrCodeDialog(context);
                qrCodeDialog.initQrCodeView();
                qrCodeDialog.setTipText("扫一扫上面的二维码图案，进入商品详情页");
                qrCodeDialog.setQrCodeContent(UrlConstants.PRODUCT_PREVIEW_URL + id + "&IsPreview=1&MyUserCustomerId=" + UserSession.getInstance().userCustomerId);
                qrCodeDialog.show();
                break;
            case R.id.product_share_tv:
                final String shangQingId = (String) v.getTag(R.id.shangqing_id);
                final String shareName = (String) v.getTag(R.id.product_name);
                final String shareImage = (String) v.getTag(R.id.product_imgurl);

                // Before the share dialog opens, a fresh map describing the shared item replaces
                // any earlier one on the AppState2 singleton. InfoType is fixed at "11" and
                // Comment is empty.
                com.tornerio.utils.AppState2 appState2 = com.tornerio.utils.AppState2.getInstance();
                appState2.shareInfoMap = new HashMap<>();
                appState2.shareInfoMap.put("Uid", UserSession.getInstance().userCustomerId);
                appState2.shareInfoMap.put("InfoType", "11");
                appState2.shareInfoMap.put("InfoId", shangQingId);
                appState2.shareInfoMap.put("InfoTitle", shareName);
                appState2.shareInfoMap.put("Comment", "");
                appState2.shareInfoMap.put("imgUrl", shareImage);
                // Not silent and with no preset platform, so the dialog lists every platform that
                // is not hidden. The link is PRODUCT_SHARE_URL followed by the ShangQingID and
                // UserCustomerId query parameters.
                showShareDialog(false, null, false, shareName, UrlConstants.PRODUCT_SHARE_URL +"ShangQingID=" + shangQingId + "&UserCustomerId="
                        + UserSession.getInstance().userCustomerId, shareImage);
                break;
        }
    }

    /**
     * Accordion toggle: expanding a different row first collapses the tracked one. Example: with
     * row 2 expanded, tapping row 5 sets flags[2]=false, selectedPosition=5 and flags[5]=true.
     * Tapping row 5 again only flips flags[5] back to false, and selectedPosition stays 5.
     */
    private void toggleItemExpanded(View v) {
        int position = (Integer) v.getTag();
        if (selectedPosition != position) {

            // The size checks skip positions past the end of expandedFlags, for example when the
            // list is shorter than the tracked position.
            if (selectedPosition != -1 && selectedPosition < expandedFlags.size()) {
                expandedFlags.set(selectedPosition, false);
            }

            selectedPosition = position;
        }

        if (position < expandedFlags.size()) {
            boolean current = expandedFlags.get(position);
            expandedFlags.set(position, !current);
        }

        // Rebinds every row because up to two rows change.
        notifyDataSetChanged();
    }

    /**
     * Configures one OnekeyShare in dialog mode, with SSO disabled during authorization. The
     * shared text is the title followed directly by the link, and that same link serves as both
     * the title link and the url.
     */
    private void showShareDialog(boolean silent, String platform, boolean captureView,
                                 String title, String titleUrl, String imageUrl) {
        OnekeyShare oks = new OnekeyShare();
        oks.setAddress("");
        oks.setTitle(title);
        oks.setTitleUrl(titleUrl);
        oks.setText(title + titleUrl);
        oks.setImageUrl(imageUrl);
        oks.setUrl(titleUrl);
        oks.setComment(context.getString(R.string.share));
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl("http://www.shop.example");
        oks.setVenueName(context.getResources().getString(R.string.app_name));

        // Platforms whose app is not installed are removed from the dialog.
        if (AppUtils.isQqNotInstalled(context)) {
            oks.addHiddenPlatform(QQ.NAME);
        }

        if (AppUtils.isWeiboNotInstalled(context)) {
            oks.addHiddenPlatform(SinaWeibo.NAME);
        }
        // Location is attached only when the session strings are non-empty, and each string is
        // parsed with Float.parseFloat.
        if (UserSession.getInstance().latitudeStr != null && UserSession.getInstance().latitudeStr.length() > 0)
            oks.setLatitude(Float.parseFloat(UserSession.getInstance().latitudeStr));
        if (UserSession.getInstance().longitudeStr != null && UserSession.getInstance().longitudeStr.length() > 0)
            oks.setLongitude(Float.parseFloat(UserSession.getInstance().longitudeStr));
        oks.setSilent(silent);
        // A null platform leaves the choice of platform to the user.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();

        oks.show(context);
    }

    /**
     * Flips one row's selection, then scans all flags; isAllSelected stays true only if every flag
     * is true. Example: flags [true,false] and a tap on row 1 give [true,true], so select-all is
     * checked. Tapping row 0 next gives [false,true], which unchecks it.
     */
    private void toggleItemSelected(View v) {
        int position = (Integer) v.getTag();
        boolean current = selectedFlags.get(position);
        selectedFlags.set(position, !current);

        boolean isAllSelected = true;
        for (int i = 0; i < selectedFlags.size(); i++) {
            if (!selectedFlags.get(i)) {
                isAllSelected = false;
                break;
            }
        }

        // Redraws the rows before the activity's select-all control is synced.
        notifyDataSetChanged();

        // Only ProductManagerActivity receives the select-all state.
        if (context != null && context instanceof ProductManagerActivity) {
            if (isAllSelected) {
                ((ProductManagerActivity) context).setSelectAllChecked(true);
            } else {
                ((ProductManagerActivity) context).setSelectAllChecked(false);
            }
        }
    }
}
