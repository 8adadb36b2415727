/*
 * Shows the full industry list for selection. It shows a cached copy from `SharedPreferences` at
 * once and then replaces it with a fresh server reply. Handler messages keep the order fixed:
 * 2105653 loads the cache, and the cache step then sends 2105654 to start the network fetch. Both
 * paths fill the same `industryList` and mark the entry whose code equals the caller's
 * `MidIndustryID`. Tapping an item returns its name and code with result code 6666.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tornerio.adapter.IndustryListAdapter2;
import com.tornerio.bean.SkyeyeProductIndusty;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.TypedResponseCallback;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

/***
 *     天眼查全部行业界面
 */
public class SkyEyeIndustyActivity extends CommonBaseActivity {
    private SoleRecyclerView recyclerView;
    private IndustryListAdapter2 adapter;
    private ArrayList<SkyeyeProductIndusty.TypesEntity.IndustryEntity> industryList;
    /**
     * This is true while `industryList` holds cached entries, so the network reply knows to clear
     * them before adding fresh ones instead of listing each industry twice.
     */
    private boolean hasCachedData;
    /**
     * This is never changed here, so only page 1 with at most 10 entries is requested.
     */
    private int pageIndex = 1;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private String midIndustryId;

    /**
     * Sequencing the two loads through this handler makes the cache step always finish before the
     * fetch begins.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2105653:
                    loadCachedIndustries();

                    break;
                case 2105654:
                    fetchIndustries();
                    break;
            }
        }
    };

    /**
     * The work is posted to run on the handler's thread, and the next message is sent at the end
     * whether the cache was empty, unparsable or used.
     */
    private void loadCachedIndustries() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String cachedIndustries = prefs.getString(
                        "search_by_skyeye_industy", "");
                // An empty or missing cache entry skips parsing, and the flag stays false so the
                // network reply just appends.
                if (StringUtils.isNotEmpty(cachedIndustries)) {
                    try {
                        SkyeyeProductIndusty data = JSON.parseObject(cachedIndustries,SkyeyeProductIndusty.class);
                        if (data != null && data.getTypes()!=null) {
                            industryList
                                    .addAll(data.getTypes().getIndustry());

                            // The mark is applied before the adapter is built, so the first draw
                            // already shows the caller's current industry.
                            markSelected();

                            adapter = new IndustryListAdapter2(
                                    SkyEyeIndustyActivity.this,
                                    R.layout.sky_eye_listview_item_layout,
                                    industryList,itemClickListener);
                            recyclerView.setAdapter(adapter);

                            hasCachedData = true;
                        }
                    } catch (Exception e) {
                        // A corrupt cache string is only logged, and the network fetch below still
                        // runs.
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(2105654);
            }
        });
    }

    /**
     * Marks each item by comparing the caller's id with the item's code turned into a string, so
     * "12" matches code 12; every other item is unmarked, and with no id nothing changes.
     */
    private void markSelected() {
        if(industryList == null || TextUtils.isEmpty(midIndustryId)) {
            return;
        }
        for (SkyeyeProductIndusty.TypesEntity.IndustryEntity item : industryList) {
            if(midIndustryId.equals(""+item.getIndustryCode())) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
    }

    private void fetchIndustries() {
        String requestUrl = ApiUrls.hd
                + "methodData=GetTianYan&PageIndex=" + pageIndex
                + "&PageSize=10";
        HttpManager.getInstance().getTyped(requestUrl,
                new TypedResponseCallback<SkyeyeProductIndusty>() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess(SkyeyeProductIndusty data,
                                          String jsonValue) {
                        if (data != null && data.IsSuccess) {
                            if(data.getTypes() == null) {
                                return;
                            }
                            // The raw JSON of the reply is stored under the same key that
                            // `loadCachedIndustries` reads, so the next launch shows this list at
                            // once.
                            prefsEditor.putString(
                                    "search_by_skyeye_industy",
                                    jsonValue);
                            prefsEditor.commit();

                            // Removes the cached entries before adding the fresh ones, then clears
                            // the flag so they are not cleared again.
                            if (hasCachedData) {
                                industryList.clear();
                                hasCachedData = false;
                            }
                            industryList
                                    .addAll(data.getTypes().getIndustry());

                            markSelected();

                            // The cache step may already have set an adapter over the same list,
                            // so a new one is made only if none exists, and the existing one is
                            // just told to redraw.
                            if (adapter == null) {
                                adapter = new IndustryListAdapter2(
                                        SkyEyeIndustyActivity.this,
                                        R.layout.sky_eye_listview_item_layout,
                                        industryList,itemClickListener);
                                recyclerView.setAdapter(adapter);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The item's tag must be an `Integer` position in `industryList`, which the adapter is
            // expected to set when it binds each row.
            Integer idx = (Integer)v.getTag();
            SkyeyeProductIndusty.TypesEntity.IndustryEntity indusItem = industryList.get(idx);
            Intent outData = new Intent();
            outData.putExtra("MidIndustryName",indusItem.getIndustryName());
            outData.putExtra("MidIndustryID",""+indusItem.getIndustryCode());
            // The code is returned as a string with `""+`, the same form as the incoming
            // `MidIndustryID`, so it can be passed back in next time.
            setResult(6666, outData);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sky_eye_industy_layout);
        TextView tvTitle = (TextView)findViewById(R.id.back_name);
        tvTitle.setText(getResources().getString(R.string.industry));
        ImageView imgBack = (ImageView)findViewById(R.id.imageView_back);
        midIndustryId = getIntent().getStringExtra("MidIndustryID");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The preferences and editor must exist before the first handler message, because both
        // loads read or write the cache through them.
        prefs = getSharedPreferences("settings", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        industryList = new ArrayList<SkyeyeProductIndusty.TypesEntity.IndustryEntity>();
        recyclerView = (SoleRecyclerView)findViewById(R.id.search_skyeye_industy_company_recyclerview);
        // The list and view are created above this line, and only then does this message start the
        // cache-then-network sequence.
        handler.sendEmptyMessage(2105653);
    }
}
