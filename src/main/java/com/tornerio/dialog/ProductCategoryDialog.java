/*
 * Shows a selectable list of product series fetched from the server, and passes row and button
 * taps on to a ProductCategoryListener. The constructor builds the views and then starts the
 * request, so the list stays empty until the callback fills seriesList and notifies SeriesAdapter.
 * A tapped row is kept in selectedPosition, which getView reads to draw the selected icon on that
 * row only. setListener must be called before any row or button is tapped, because every handler
 * calls the listener without a null check.
 */
package com.tornerio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.response.ProductCategoryResponse;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;

import java.util.ArrayList;

public class ProductCategoryDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private ProductCategoryListener listener;

    private ListView listView;
    private SeriesAdapter adapter;

    /**
     * Backing list shared by the adapter and the network callback; it is created once and refilled
     * in place, so the adapter always reads the same list object.
     */
    private ArrayList<ProductCategoryResponse.TypesEntity.SeriesListEntity> seriesList;

    /**
     * -1 means no row is selected: no position matches it in getView, so every row shows the
     * unselected icon.
     */
    private int selectedPosition = -1;

    public ProductCategoryDialog(Context context) {
        super(context,R.style.custom_dialog);
        this.context = context;
        seriesList = new ArrayList<>();

        // initViews must run first, because the loadSeriesList callback calls
        // adapter.notifyDataSetChanged and adapter is created in initViews.
        initViews();
        loadSeriesList();
    }

    private void initViews(){
        setContentView(R.layout.product_category_dialog_view);

        findViewById(R.id.dialogLeftBtn).setOnClickListener(this);
        findViewById(R.id.dialogRightBtn).setOnClickListener(this);
        findViewById(R.id.product_category_create_layout).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.select_product_category_listview);
        adapter = new SeriesAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                // Redraws the visible rows so the previously selected row loses its icon and the
                // tapped row gains it.
                adapter.notifyDataSetChanged();

                // getItemAtPosition goes through SeriesAdapter.getItem, so this is the seriesList
                // entry at the tapped position.
                ProductCategoryResponse.TypesEntity.SeriesListEntity series = (ProductCategoryResponse.TypesEntity.SeriesListEntity) parent.getItemAtPosition(position);
                listener.onSeriesSelected(series.ProductSeriesID);
            }
        });
    }

    public void loadSeriesList(){

        // The current customer id and user key are appended to the series-list URL; both are read
        // from their singletons each time this runs.
        String url = ApiUrls.PRODUCT_SERIES_LIST_URL + "&UserCustomerId=" + UserSession.getInstance().userCustomerId
                + "&UserKey=" + MChatApplication.getInstance().UserKey;
        HttpManager.getInstance().get(url, new ResponseCallback() {
            public void handleResponse(ProductCategoryResponse productResponse) {
                // A null response or a missing Types leaves the current list and adapter as they
                // were.
                if (productResponse == null || productResponse.Types == null){
                    return;
                }
                // Clearing before adding replaces the rows rather than appending, so a repeat load
                // does not duplicate them; selectedPosition is not reset and keeps pointing at the
                // same index in the new list.
                seriesList.clear();
                seriesList.addAll(productResponse.Types.SeriesList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                Toast.makeText(context,R.string.connect_timeout_text,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object o) {
                // The result is cast to ProductCategoryResponse, so onSuccess expects the request
                // to deliver that type.
                handleResponse((ProductCategoryResponse) o);
            }

        });

    }

    public void setListener(ProductCategoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through with no action.
        switch (v.getId()){
            case R.id.dialogRightBtn:
                listener.onRightButtonClick();
                break;
            case R.id.dialogLeftBtn:
                listener.onLeftButtonClick();
                break;
            case R.id.product_category_create_layout:
                listener.onCreateClick();
                break;
        }
    }

    class SeriesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return seriesList != null ? seriesList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return seriesList != null? seriesList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids change when the list is reloaded in a
            // different order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SeriesItemHolder itemHolder = null ;
            // A row is inflated and its child views cached in the tag only when there is no
            // recycled view; recycled rows reuse the cached holder.
            if(convertView==null){
                itemHolder=new SeriesItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_select_product_category_layout,null);
                itemHolder.selectIcon = (ImageView) convertView.findViewById(R.id.product_category_select_icon);
                itemHolder.productImage = (SoleImageView) convertView.findViewById(R.id.product_category_image_iv);
                itemHolder.nameText = (TextView) convertView.findViewById(R.id.product_category_name_tv);
                itemHolder.numText = (TextView) convertView.findViewById(R.id.product_category_num_tv);

                convertView.setTag(itemHolder);
            }
            else{
                itemHolder=(SeriesItemHolder) convertView .getTag();
            }

            // Both branches set the icon because a recycled row may still carry the icon of the
            // position it showed before.
            if(position == selectedPosition){
                itemHolder.selectIcon.setImageResource(R.drawable.product_batch_select_icon);
            }else{
                itemHolder.selectIcon.setImageResource(R.drawable.product_batch_unselect_icon);
            }
            ProductCategoryResponse.TypesEntity.SeriesListEntity series = seriesList.get(position);
            itemHolder.productImage.setProductCategoryImageUrl(series.ProductSeriesLogo);
            itemHolder.nameText.setText(series.ProductSeriesName);
            // The count label wraps SeriesProductNum in a fixed prefix and suffix, e.g. 5 gives
            // 共5件商品.
            itemHolder.numText.setText("共"+ series.SeriesProductNum+"件商品");

            return convertView ;
        }
    }
    /**
     * Caches a row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    private static class SeriesItemHolder {
        ImageView selectIcon;
        SoleImageView productImage;
        TextView nameText;
        TextView numText;
    }

    /**
     * Callbacks the host must supply; onSeriesSelected receives the ProductSeriesID of the tapped
     * row.
     */
    public interface ProductCategoryListener{
        void onSeriesSelected(String productSeriesID);
        void onLeftButtonClick();
        void onRightButtonClick();
        void onCreateClick();
    }
}
