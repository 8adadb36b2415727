/*
 * Lists product series as rows with a logo, a name and a product count, and lets the user edit or
 * delete each one from icons on the row. getView stores the row's position, name, logo and series
 * id as tags on those icons. The shared onClick reads the tags back and opens an InputDialog for
 * editing or a CustomDialog that asks to confirm deletion. Confirming deletion sends a GET request
 * through HttpManager. On a positive result the dialog closes, the supplied Handler is sent a
 * message and a toast is shown.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.response.CommonResponse;
import com.tornerio.bean.response.ProductCategoryResponse;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.dialog.InputDialog;
import com.tornerio.ui.ProductManagerActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;

import java.io.File;
import java.util.ArrayList;

public class ProductCategoryAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<ProductCategoryResponse.TypesEntity.SeriesListEntity> seriesList;
    private Handler handler;
    private InputDialog.OnInputDialogListener editListener;
    private CustomDialog deleteDialog;
    /**
     * Both the edit path and the delete path write this field, so it holds whichever series the
     * user acted on last.
     */
    private String selectedSeriesId;
    private File tempFile = null;
    private InputDialog editDialog;
    private String keyword;

    public ProductCategoryAdapter(Context context, ArrayList<ProductCategoryResponse.TypesEntity.SeriesListEntity> types,
                                  Handler handler, InputDialog.OnInputDialogListener listener) {
        this.context = context;
        seriesList = types;
        this.handler = handler;
        editListener = listener;
    }

    // delete category
    private void deleteSeries(String url) {
        // The URL comes fully built from the delete dialog's confirm button. The reply arrives in
        // onSuccess and is cast to CommonResponse.
        HttpManager.getInstance().get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object content) {
                handleResponse((CommonResponse) content);
            }

            @Override
            public void onError() {

            }

            public void handleResponse(CommonResponse response) {
                if (response != null) {
                    // Stays -1 when Content is not an integer, so an unparseable reply counts as a
                    // failure. A null response shows no toast at all.
                    int resultNum = -1;
                    try {
                        resultNum = Integer.valueOf(response.Content);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Success needs both the flag and a positive count. For example, Content "1"
                    // with IsSuccess true closes the dialog. Content "0" shows the failure toast
                    // and leaves the dialog open.
                    if (response.IsSuccess && resultNum > 0) {
                        dismissDeleteDialog();
                        handler.sendEmptyMessage(2105490);
                        Toast.makeText(context, "删除该商品分类成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "删除该商品分类失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Returns null only when the list is null. An out-of-range position still throws from
     * ArrayList.get.
     */
    public ProductCategoryResponse.TypesEntity.SeriesListEntity getSeriesAt(int position) {
        if (seriesList != null) {
            return seriesList.get(position);
        }
        return null;
    }

    public String getSelectedSeriesId() {
        return selectedSeriesId;
    }

    /**
     * Changes the backing list without notifying the view. The caller must call
     * notifyDataSetChanged for the rows to update.
     */
    public void removeSeries(ProductCategoryResponse.TypesEntity.SeriesListEntity element) {
        seriesList.remove(element);
    }

    /**
     * The index must lie between 0 and the current size, as ArrayList.add requires. Like
     * removeSeries, this does not refresh the view.
     */
    public void insertSeries(ProductCategoryResponse.TypesEntity.SeriesListEntity element, int index) {
        seriesList.add(index, element);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public InputDialog getEditDialog() {
        return editDialog;
    }

    /**
     * Closes only the most recently created delete dialog, because each delete click replaces this
     * field.
     */
    public void dismissDeleteDialog() {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
    }

    @Override
    public int getCount() {
        return seriesList != null ? seriesList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getSeriesAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductCategoryHolder holder = null;
        if (convertView == null) {
            holder = new ProductCategoryHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product_category_layout, parent, false);
            holder.image = (SoleImageView) convertView.findViewById(R.id.product_category_image_iv);
            holder.name = (TextView) convertView.findViewById(R.id.product_category_name_tv);
            holder.count = (TextView) convertView.findViewById(R.id.product_category_num_tv);
            holder.editLayout = (LinearLayout) convertView.findViewById(R.id.product_category_item_edit_layout);
            holder.editIcon = (ImageView) convertView.findViewById(R.id.product_item_edit_iv);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.product_item_delete_iv);
            holder.dragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);

            // 设置点击事件
            holder.editIcon.setOnClickListener(this);
            // Listeners are attached only when the view is first created, since this adapter
            // handles clicks for every row. Which row was clicked comes from the tags rewritten on
            // each bind.
            holder.deleteIcon.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (ProductCategoryHolder) convertView.getTag();
        }

        ProductCategoryResponse.TypesEntity.SeriesListEntity item = seriesList.get(position);
        holder.image.setProductCategoryImageUrl(item.ProductSeriesLogo);
        holder.name.setText(item.ProductSeriesName);
        holder.count.setText(context.getResources().getString(R.string.category_product_num, item.SeriesProductNum));
        // Tags are rewritten on every bind because a recycled view may now show another row.
        // onClick expects the plain tag to hold the position and the keyed tags to hold the name,
        // logo and series id.
        holder.editIcon.setTag(position);
        holder.editIcon.setTag(R.id.product_name, item.ProductSeriesName);
        holder.editIcon.setTag(R.id.product_imgurl, item.ProductSeriesLogo);
        holder.editIcon.setTag(R.id.product_series_id, item.ProductSeriesID);
        holder.deleteIcon.setTag(position);
        holder.deleteIcon.setTag(R.id.product_series_id, item.ProductSeriesID);

        // The edit area's visibility changes only when the host is ProductManagerActivity. Batch
        // mode shows the edit and delete icons; otherwise they are gone.
        if (context instanceof ProductManagerActivity) {
            if (((ProductManagerActivity) context).inCategoryBatchMode) {
                holder.editLayout.setVisibility(View.VISIBLE);
            } else {
                holder.editLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both icons carry an Integer position tag set in getView, and this cast unboxes it.
        int position = (int) v.getTag();
        switch (id) {
            case R.id.product_item_edit_iv:
                String name = (String) v.getTag(R.id.product_name);
                String image = (String) v.getTag(R.id.product_imgurl);
                // Stored so getSelectedSeriesId reports the series whose dialog is being edited.
                selectedSeriesId = (String) v.getTag(R.id.product_series_id);
                // 编辑
                editDialog = new InputDialog(context, name, image);
                editDialog.setListener(editListener);
                editDialog.setTitle(R.string.edit_category);
                editDialog.setButtonTexts(context.getResources().getString(R.string.cannal), context.getResources().getString(R.string.confirm));
                editDialog.show();
                // After the dialog is shown, the activity's forwardResultToCategory flag is set.
                // No other kind of host is touched.
                if (context instanceof ProductManagerActivity) {
                    ((ProductManagerActivity) context).forwardResultToCategory = true;
                }
                break;
            case R.id.product_item_delete_iv:
                deleteDialog = new CustomDialog(context);
                deleteDialog.setListener(new CustomDialog.OnDialogButtonListener() {
                    @Override
                    public void onLeftClick() {
                        deleteDialog.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        // The series id is read from the clicked icon when the user confirms, not
                        // when the dialog opens. ProductSeriesID, UserCustomerId and UserKey are
                        // then appended as query parameters to DELETE_PRODUCT_SERIES_URL.
                        selectedSeriesId = (String) v.getTag(R.id.product_series_id);
                        deleteSeries(ApiUrls.DELETE_PRODUCT_SERIES_URL + "&ProductSeriesID=" + selectedSeriesId
                                + "&UserCustomerId=" + UserSession.getInstance().userCustomerId
                                + "&UserKey=" + MChatApplication.getInstance().UserKey);
                    }
                });
                deleteDialog.setTitle(R.string.point_out);
                deleteDialog.setContent("确认删除该条分类吗？");
                deleteDialog.setButtonTexts(context.getResources().getString(R.string.cancel),
                        context.getResources().getString(R.string.confirm));
                deleteDialog.show();
                break;
        }
    }

    private static class ProductCategoryHolder {
        private SoleImageView image;

        private TextView name;

        private TextView count;

        private LinearLayout editLayout;

        private ImageView editIcon;

        private ImageView deleteIcon;

        private ImageView dragHandle;
    }
}
