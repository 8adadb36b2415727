/*
 * Shows a one-column list of choices and hands the tapped one back to the calling screen as result
 * data, then finishes. The extras id and fromGvHotBrand pick the list's source, together with
 * static state held by HotProductActivity (haveSmallFlag, columnDataMode and its
 * smallIndustryList, brandList and prodmodelList) and
 * SelectBottomItemIndustryActivity.industryList. The other possible source is a column-item list
 * fetched over HTTP. loadColumnItems, the adapter's getCount and getView, and the click listener
 * each walk nearly the same branch tests. A change to one branch therefore has to be matched in
 * the others, or row counts, labels and returned values fall out of step.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.bean.ColumnItemBean;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ScreenActivity extends CommonBaseActivity implements View.OnClickListener{

    private Context context = this;
    private TextView backView;
    private TextView titleView;
    private ListView listView;
    /**
     * Column id from the industryColumnID extra, -1 when absent. It is sent in the server fetch
     * and becomes the prefix of the data value returned on a click.
     */
    private int industryColumnId;
    private ScreenAdapter adapter;
    private LoadingDialog3 loadingDialog;
    private RelativeLayout noDataLayout;
    /**
     * Rows from the server response. The list starts empty, and each successful fetch replaces it
     * rather than appending to it.
     */
    private List<ColumnItemBean.TypesBean.DatalistBean> items = new ArrayList<>();
    private int typeId;//1-小类目，2-小行业，3-品牌，4-产品型号
    /**
     * Value of the fromGvHotBrand extra. -1, the default when the extra is missing, is the normal
     * case; any other value forces the server list in every branch test.
     */
    private int fromHotBrand;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);

        // initViews must run first. It reads the extras into typeId, fromHotBrand and
        // industryColumnId, shows the loading dialog that later steps dismiss, and looks up
        // listView, which both following calls use.
        initViews();
        loadColumnItems();
        setItemClickListener();
    }

    private void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Each branch fills the result intent from the same source the adapter drew row i
                // from, so position i indexes that list directly. This branch returns the chosen
                // small category and sets columnDataMode to false, which sends later brand and
                // model screens to the static lists instead of the server.
                if(typeId == 1 && fromHotBrand == -1){
                    HotProductActivity.columnDataMode = false;
                    intent.putExtra("HaveSmall", SelectBottomItemIndustryActivity.industryList.get(i).getHaveSmall());
                    intent.putExtra("industryColumnID", SelectBottomItemIndustryActivity.industryList.get(i).getO2OSmallCategroyId());
                    intent.putExtra("name", SelectBottomItemIndustryActivity.industryList.get(i).getO2OSmallCategroyName());
                }else if(HotProductActivity.haveSmallFlag != 0 && fromHotBrand == -1){
                    if(HotProductActivity.haveSmallFlag == 1){
                        if(typeId == 2){
                            // Setting columnDataMode here makes a later screen of type 3 or 4 load
                            // its rows from the server rather than from brandList or
                            // prodmodelList.
                            HotProductActivity.columnDataMode = true;
                            intent.putExtra("SmallIndustryId", String.valueOf(HotProductActivity.smallIndustryList.get(i).getSmallIndustryId()));
                            intent.putExtra("SmallIndustryName", HotProductActivity.smallIndustryList.get(i).getSmallIndustryName());
                        }else if(typeId == 3){
                            if(HotProductActivity.columnDataMode){
                                // Spaces are stripped before use. For industryColumnId 12 and a
                                // row reading "Red Brand", data becomes "12:RedBrand" and name
                                // becomes "RedBrand", while the 所有 row yields an empty data
                                // string.
                                String name = items.get(i).getDropDownListDataValue().replaceAll(" ", "");
                                intent.putExtra("data", "所有".equals(name) ? "" : industryColumnId+":"+name);
                                intent.putExtra("name", name);
                            }else {
                                intent.putExtra("brand",HotProductActivity.brandList.get(i).getBrand());
                            }
                        }else if(typeId == 4){
                            if(HotProductActivity.columnDataMode){
                                String name = items.get(i).getDropDownListDataValue().replaceAll(" ", "");
                                intent.putExtra("data", "所有".equals(name) ? "" : industryColumnId+":"+name);
                                intent.putExtra("name", name);
                                Log.e("devtag", ">>>>>>name:"+name);
                            }else {
                                intent.putExtra("model",HotProductActivity.prodmodelList.get(i).getProductModel());
                            }
                        }
                    }
                }else {
                    // Same encoding as the column-data cases above: id, colon and space-free name,
                    // or an empty string for the 所有 row.
                    String name = items.get(i).getDropDownListDataValue().replaceAll(" ", "");
                    intent.putExtra("data", "所有".equals(name) ? "" : industryColumnId+":"+name);
                    intent.putExtra("name", name);
                }
                // HotProductActivity.screenRequestCode is passed as the result code, so the caller
                // recognises this reply by that value rather than by RESULT_OK.
                ScreenActivity.this.setResult(HotProductActivity.screenRequestCode, intent);
                finish();
            }
        });
    }

    private void loadColumnItems() {
        // Type 1 reads a list already held in memory. Nothing is fetched, and refreshList only
        // dismisses the dialog and binds the adapter.
        if(typeId == 1 && fromHotBrand == -1){//这里type为1，所以数据取自于selectBottomItemIndustryActivity.industryList

            refreshList();

        }else if(HotProductActivity.haveSmallFlag == 0 || (HotProductActivity.columnDataMode && typeId != 2) || fromHotBrand != -1){
            // The server is used when no small-industry flag is set, when column mode applies to a
            // non-type-2 screen, or when the screen was opened with fromGvHotBrand. The id is
            // appended with a leading ampersand to the column detail URL.
            String url = ApiUrls.columnItemDetailUrl + "&IndustryColumnID=" + industryColumnId;
            Log.e("devtag", ">>>>>>getColumnItemDetialUrl="+url);
            HttpManager.getInstance().get(url, new ResponseCallback() {
                public void onResult(ColumnItemBean bean) {
                    // An empty datalist is handled like a failure: the list is hidden and the
                    // no-data layout is shown, so this path binds no zero-row adapter.
                    if(bean.isIsSuccess() && bean.getTypes().getDatalist().size() > 0){
                        listView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        // The field is reassigned before refreshList, so the new adapter, or
                        // notifyDataSetChanged on the existing one, reads the fresh rows.
                        items = bean.getTypes().getDatalist();
                        refreshList();
                    }else {
                        if(loadingDialog.isShowing()) loadingDialog.dismiss();
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError() {
                    if(loadingDialog.isShowing()) loadingDialog.dismiss();
                    listView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(Object o) {
                    onResult((ColumnItemBean) o);
                }
            });
        }else if(HotProductActivity.haveSmallFlag == 1){
            // Small-industry, brand and model rows come from HotProductActivity's static lists, so
            // nothing is fetched here.
            noDataLayout.setVisibility(View.GONE);
            refreshList();
        }
    }

    private void refreshList() {
        // Dismisses the dialog shown by initViews. The adapter is created on the first call and
        // only notified afterwards, because it reads its rows live from the current source.
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
        if(adapter == null){
            adapter = new ScreenAdapter();
            listView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    private class ScreenAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The nested conditionals mirror loadColumnItems. Type 1 counts the industry list and
            // the server cases count items. Then type 2 counts smallIndustryList, type 3 counts
            // brandList, and every remaining case counts prodmodelList.
            return typeId == 1 && fromHotBrand == -1 ? SelectBottomItemIndustryActivity.industryList.size() :
                    HotProductActivity.haveSmallFlag == 0 || (HotProductActivity.columnDataMode && typeId != 2) || fromHotBrand != -1 ? items.size() :
                    HotProductActivity.haveSmallFlag == 1 && typeId == 2 ? HotProductActivity.smallIndustryList.size() :
                    HotProductActivity.haveSmallFlag == 1 && typeId == 3 ? HotProductActivity.brandList.size() :
                        HotProductActivity.prodmodelList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in the tag, so findViewById runs only once for
            // each inflated row.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_screen_lv, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_type_name);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The label comes from the same source order as getCount, using row i of whichever
            // list that branch selects.
            if(typeId == 1 && fromHotBrand == -1){
                holder.nameView.setText(SelectBottomItemIndustryActivity.industryList.get(i).getO2OSmallCategroyName());
            }else if(HotProductActivity.haveSmallFlag == 0 || (HotProductActivity.columnDataMode && typeId != 2) || fromHotBrand != -1){
                holder.nameView.setText(items.get(i).getDropDownListDataValue());
            }else if(HotProductActivity.haveSmallFlag == 1 && typeId == 2){
                holder.nameView.setText(HotProductActivity.smallIndustryList.get(i).getSmallIndustryName());
            }else if(HotProductActivity.haveSmallFlag == 1 && typeId == 3){
                holder.nameView.setText(HotProductActivity.brandList.get(i).getBrand());
            }else if(HotProductActivity.haveSmallFlag == 1 && typeId == 4){
                holder.nameView.setText(HotProductActivity.prodmodelList.get(i).getProductModel());
            }

            return convertView;
        }

        private class ViewHolder{
            TextView nameView;
        }
    }

    private void initViews() {
        loadingDialog = new LoadingDialog3(context);
        loadingDialog.show();
        // All three extras default to -1. For fromHotBrand that is the normal value, while a
        // typeId of -1 matches none of the typed branches.
        industryColumnId = getIntent().getIntExtra("industryColumnID", -1);
        typeId = getIntent().getIntExtra("id", -1);
        fromHotBrand = getIntent().getIntExtra("fromGvHotBrand", -1);
        backView = (TextView) findViewById(R.id.tv_back);
        titleView = (TextView) findViewById(R.id.tv_content);
        // The title is replaced only when the extra is non-empty; otherwise the layout's own text
        // stays.
        if(getIntent().getStringExtra("title") != null && getIntent().getStringExtra("title").length() > 0){
            titleView.setText(getIntent().getStringExtra("title"));
        }
        backView.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lv_type);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
