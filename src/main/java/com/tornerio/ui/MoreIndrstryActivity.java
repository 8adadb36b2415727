/*
 * Shows a searchable grid of industry categories fetched from the server, and opens a screen
 * chosen by category when one is tapped. onCreate reads the coordinates passed in, then loads the
 * full list with an empty filter. Each edit of the search box clears the shown list and reloads
 * it, filtering by name on the client. loadIndustries replaces datalist and rebuilds the adapter
 * on it, so the grid, the click handler and the filter all read the same list through that one
 * field.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.MoreIndustryBean;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.NoScrollGridView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MoreIndrstryActivity extends CommonBaseActivity{
    private ImageView imageView_back;
    private EditText sreachText;
    private NoScrollGridView moreIndustryGridView;
    private CommonAdapter industryAdapter;
    private Context context=MoreIndrstryActivity.this;
    /**
     * Backs both the grid adapter and item clicks, since grid positions index straight into this
     * list; each successful load replaces it rather than adding to it.
     */
    private List<MoreIndustryBean.TypesBean.DatalistBean> datalist=new ArrayList<>();
    private double longitude;//经度
    private double latitude;//纬度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_industry);
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        TextView headText=(TextView) findViewById(R.id.back_name);
        headText.setText("更多");
        sreachText= (EditText) findViewById(R.id.searchText);
        moreIndustryGridView= (NoScrollGridView) findViewById(R.id.ngv_more_industry);
        // Both extras default to 0 when absent; the values are only forwarded, under the same
        // keys, to SelectBottomItemIndustryActivity.
        longitude=getIntent().getDoubleExtra("lot",0);
        latitude=getIntent().getDoubleExtra("lat",0);
        // An empty name means no filtering, so the first load shows every category.
        loadIndustries("");
        initListeners();
    }
    //初始化监听器
    private void initListeners(){
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sreachText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing first empties the grid at once, because the adapter wraps this same
                // list, until the new response rebuilds the adapter; the null check covers edits
                // made before the first response has created one.
                datalist.clear();
                if (industryAdapter!=null)
                {
                    industryAdapter.notifyDataSetChanged();
                }
                // Every keystroke sends a fresh request for the whole list; the typed text is
                // applied only after it arrives.
                loadIndustries(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        moreIndustryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // The position indexes datalist directly, which holds the same filtered rows the
                // adapter shows.
                MoreIndustryBean.TypesBean.DatalistBean typesBean=datalist.get(position);
                // Category ids 666, 777, 888 and 999 all go to DetailRelaseActivity, with the id
                // passed as a string extra named style instead of the name and id extras.
                if (typesBean.getO2OBigCategroyId()==666||typesBean.getO2OBigCategroyId()==777||typesBean.getO2OBigCategroyId()==888||typesBean.getO2OBigCategroyId()==999){
                    if(AppUtils.isClickAllowed()) {
                        Intent intent1 = new Intent(context, DetailRelaseActivity.class);
                        intent1.putExtra("style", String.valueOf(typesBean.getO2OBigCategroyId()));
                        startActivity(intent1);
                    }
                }else{
                    // Id 3 opens ElectronicsActivity with name and id only; any other id opens
                    // SelectBottomItemIndustryActivity and also forwards the coordinates read in
                    // onCreate.
                    if (typesBean.getO2OBigCategroyId()==3){
                        if(AppUtils.isClickAllowed()) {
                            intent.setClass(context, ElectronicsActivity.class);
                            intent.putExtra("name", typesBean.getO2OBigCategroyName());
                            intent.putExtra("id", typesBean.getO2OBigCategroyId());
                            startActivity(intent);
                        }
                    }else{
                        if(AppUtils.isClickAllowed()) {
                            intent.setClass(context, SelectBottomItemIndustryActivity.class);
                            intent.putExtra("name", typesBean.getO2OBigCategroyName());
                            intent.putExtra("id", typesBean.getO2OBigCategroyId());
                            intent.putExtra("lot", longitude);
                            intent.putExtra("lat", latitude);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }
    /**
     * Fetches the whole category list on every call and keeps the rows whose name contains the
     * given text, a case-sensitive substring match; for example name "tool" keeps "Power tools"
     * but drops "Tools".
     */
    private void loadIndustries(final String name){
        HttpManager.getInstance().get(ApiUrls.MORE_INDUSTRY_URL,new ResponseCallback() {
            public void handleResult(MoreIndustryBean result) {
                // An unsuccessful response, like an onError call, leaves the current list and grid
                // as they are.
                if (result.isIsSuccess()){
                    // A null list from the server becomes an empty one, and when the full list is
                    // empty the adapter is not rebuilt.
                    datalist=result.getTypes().getDatalist()!=null?result.getTypes().getDatalist():new ArrayList<MoreIndustryBean.TypesBean.DatalistBean>();
                    if (datalist!=null&&datalist.size()>0){
                        if (StringUtils.isNotEmpty(name)){
                            // Matching rows are copied into new beans carrying only the icon URL,
                            // id and name.
                            List<MoreIndustryBean.TypesBean.DatalistBean> nberdatalist=new ArrayList<>();
                            for (int i=0;i<datalist.size();i++){
                                if (datalist.get(i).getO2OBigCategroyName().contains(name)){
                                    MoreIndustryBean.TypesBean.DatalistBean datalistBean=new MoreIndustryBean.TypesBean.DatalistBean();
                                    datalistBean.setIconImageUrl(datalist.get(i).getIconImageUrl());
                                    datalistBean.setO2OBigCategroyId(datalist.get(i).getO2OBigCategroyId());
                                    datalistBean.setO2OBigCategroyName(datalist.get(i).getO2OBigCategroyName());
                                    nberdatalist.add(datalistBean);
                                }
                            }
                            datalist.clear();
                            // Points datalist at the filtered copies; an empty result still
                            // reaches initAdapter and so shows an empty grid.
                            datalist=nberdatalist;
                        }
                        initAdapter();
                    }
                }
            }

            @Override
            public void onSuccess(Object result) {
                handleResult((MoreIndustryBean) result);
            }

            @Override
            public void onError() {

            }
        });
    }


    /**
     * Builds a new adapter over whatever list datalist points to now, because each load swaps that
     * field and an adapter built earlier still holds the previous list.
     */
    private void initAdapter(){
        industryAdapter=new CommonAdapter<MoreIndustryBean.TypesBean.DatalistBean>(context,R.layout.item_industry_layout,datalist) {
            @Override
            protected void convert(ViewHolder2 holder, int position, MoreIndustryBean.TypesBean.DatalistBean item) {
                holder.setImageUrl(R.id.image_top,item.getIconImageUrl());
                holder.setText(R.id.top_name,item.getO2OBigCategroyName());
            }
        };
        moreIndustryGridView.setAdapter(industryAdapter);
    }
    /**
     * Pairs with onResume so analytics times how long this page is visible, under the name
     * MoreIndrstryActivity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MoreIndrstryActivity");
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MoreIndrstryActivity");
    }
}
