/*
 * Lets the user pick an industry from two linked lists: big industries, and the sub-industries of
 * the selected one. The choice is returned to the caller with result code 6666. onCreate fills the
 * big list at once from a cached JSON file and preselects the entry whose BigIndustryId came in
 * the intent. It then posts message 9002, so the handler requests fresh data through the
 * DataLoader singleton. The handler treats 9001 as a new big-industry list, 9003 as a sub-industry
 * list and 11001 as a timeout, taking each list from msg.obj. With the SYZX extra, only the big
 * list is used and a tap on it returns at once.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.MultiListAdapter;
import com.tornerio.adapter.MultiSubListAdapter;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.jsoncache.JsonCache;
import com.tornerio.service.DataLoader;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppState;
import com.tornerio.utils.Logger;
import com.tornerio.view.MyMultiListView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.AppTools;

import java.util.ArrayList;
import java.util.Map;

/**
 * 多列表联动
 */
public class MyMultiActivity extends CommonBaseActivity {
    private MyMultiListView industryListView;//行业列表
    private MyMultiListView subIndustryListView;//子行业列表
    private MultiListAdapter industryAdapter;//行业适配器
    private MultiSubListAdapter subIndustryAdapter;//子行业适配器
    private ArrayList<Map<String, String>> defaultBigIndustries;//从本地获取的默认行业分类列表数据集
    private ArrayList<Map<String, String>> fetchedBigIndustries;//从网络获取的最新的行业分类集
    private ArrayList<Map<String, String>> subIndustries;//子行业
    private DataLoader industryService;
    private String bigIndustryId;
    private String bigIndustryName;
    private String midIndustryId;
    private LoadingDialog3 loadingDialog;
    Context context = MyMultiActivity.this;
    private ArrayList<Map<String, String>> bigIndustryItems = new ArrayList<Map<String, String>>();
    private int selectedBigIndex = 0; // 选中的行业
    private int selectedSubIndex = -1; // 选中的子行业

    /**
     * Created while the activity is constructed on the main thread, so its cases run there and may
     * touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9001://从网络获取数据完成后显示
                    if (!MyMultiActivity.this.isFinishing() && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    fetchedBigIndustries = (ArrayList<Map<String, String>>) msg.obj;
                    if (fetchedBigIndustries != null && fetchedBigIndustries.size() > 0) {
                        if (bigIndustryItems != null) {
                            bigIndustryItems.clear();
                        }
                        // The fetched list replaces the cached one only when it is non-empty, so
                        // an empty reply keeps the cached entries on screen.
                        bigIndustryItems.addAll(fetchedBigIndustries);

                        industryAdapter = new MultiListAdapter(context,
                                bigIndustryItems);
                        industryListView.setAdapter(industryAdapter);
                        // selectedBigIndex is not recomputed against the fetched list, so the same
                        // position is selected again and its sub-industries are requested. If the
                        // cache matched index 3, row 3 of the new list is chosen.
                        selectBigIndustry();
                    }
                    break;
                case 9002://获取完json文件开始后台异步请求
                    // The blocking dialog appears only when the cache gave nothing to show. With
                    // cached data, the refresh runs behind the visible list.
                    if (defaultBigIndustries == null || defaultBigIndustries.size() == 0) {
                        loadingDialog.show();
                    }
                    String url = ApiUrls.BIG_INDUSTRY_URL;
                    industryService.requestBigIndustries(url, handler);
                    break;
                case 9003:
                    Logger.e("yyc", "syzx=========" + sourceTag);
                    // In SYZX mode the sub list stays hidden and the message's data is not used.
                    if ("SYZX".equals(sourceTag)) {
                        subIndustryListView.setVisibility(View.GONE);
                        industryListView.setVisibility(View.VISIBLE);
                    } else {
                        industryListView.setVisibility(View.VISIBLE);
                        subIndustryListView.setVisibility(View.VISIBLE);
                        subIndustries = (ArrayList<Map<String, String>>) msg.obj;
                        subIndustryAdapter = new MultiSubListAdapter(context,
                                subIndustries);
                        subIndustryListView.setAdapter(subIndustryAdapter);
                        if (midIndustryId != null && subIndustries != null && subIndustries.size() > 0) {
                            // The loop does not stop at the first hit, so the last row with a
                            // matching MidIndustryId wins. midIndustryId comes from the intent and
                            // is never changed here.
                            for (int i = 0; i < subIndustries.size(); i++) {
                                if (midIndustryId.equals(subIndustries.get(i).get("MidIndustryId"))) {
                                    selectedSubIndex = i;
                                }
                            }
                        }
                        // selectedSubIndex is -1 after a big-industry tap. A row is therefore
                        // highlighted only if the new sub list contains the incoming
                        // MidIndustryId.
                        if (selectedSubIndex != -1) {
                            subIndustryAdapter.setSelectedPosition(selectedSubIndex);
                            subIndustryAdapter.notifyDataSetInvalidated();
                        }
                    }

                    break;
                case 11001:
                    Toast.makeText(MyMultiActivity.this,
                            R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    private String sourceTag = "";

    private void initViews() {
        LayoutInflater inflate = getLayoutInflater();// 实例化一个LayoutInflater对象
        // Each list gets its own footer view. A footer row has no data item, which the click
        // listeners rely on.
        View datascFooter = inflate.inflate(R.layout.listview_foot_layout, null);

        industryListView = (MyMultiListView) findViewById(R.id.my_multi_listView);
        industryListView.addFooterView(datascFooter);//在ListView中继续添加View组件
        subIndustryListView = (MyMultiListView) findViewById(R.id.my_multi_subListView);
        subIndustryListView.addFooterView(inflate.inflate(R.layout.listview_foot_layout, null));//在ListView中继续添加View组件
        AppTools.setStatusBarBackground(this);
        ((TextView) findViewById(R.id.back_name)).setText(this.getResources().getString(R.string.industry));
        ((ImageView) findViewById(R.id.imageView_back))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    /**
     * 选中大行业
     */
    private void selectBigIndustry() {
        // Expects bigIndustryItems to hold an entry at selectedBigIndex. It highlights that row,
        // records its id and name for the result, and requests its sub-industries with handler as
        // the receiver.
        industryAdapter.setSelectedPosition(selectedBigIndex);
        String bigId = bigIndustryItems.get(selectedBigIndex).get(
                "BigIndustryId");
        bigIndustryId = bigId;
        bigIndustryName = bigIndustryItems.get(selectedBigIndex).get("BigIndustryName");
        industryAdapter.notifyDataSetInvalidated();
        Logger.info("Draco", "BigIndustryId-------" + bigId);
        String url = ApiUrls.MID_INDUSTRY_URL + bigId;

        industryService.requestMidIndustries(url, handler);
    }

    /**
     * 关闭本窗口
     */
    public void finish() {
        Logger.info("Draco", "finish------");
        // Because finish is overridden, every exit path uses the slide-down exit animation,
        // including the taps that return a result.
        overridePendingTransition(0, R.anim.slide_down_out);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymultilistview_layout);

        // Without the SYZX extra, sourceTag stays empty and both lists are used.
        if (getIntent().getStringExtra("SYZX") != null) {
            sourceTag = getIntent().getStringExtra("SYZX");
        }
        bigIndustryId = getIntent().getStringExtra("BigIndustryId");
        midIndustryId = getIntent().getStringExtra("MidIndustryId");
        loadingDialog = new LoadingDialog3(this);
        initViews();

        // 初始化
        bigIndustryItems = new ArrayList<Map<String, String>>();
        subIndustries = new ArrayList<Map<String, String>>();
        industryService = DataLoader.getInstance();
        industryService.setHandler(handler);

        //每次从本地获取数据
        defaultBigIndustries = JsonCache.readJson("select_bigindustry.json");
        // The cache is read on every launch. The preselected index becomes the last row whose
        // BigIndustryId matches the intent, or stays 0 when none does.
        if (defaultBigIndustries != null && defaultBigIndustries.size() > 0) {
            bigIndustryItems.addAll(defaultBigIndustries);
            industryAdapter = new MultiListAdapter(context, bigIndustryItems);
            industryListView.setAdapter(industryAdapter);
            for (int i = 0; i < bigIndustryItems.size(); i++) {
                if (bigIndustryId != null && bigIndustryId.equals(bigIndustryItems.get(i).get("BigIndustryId"))) {
                    selectedBigIndex = i;
                }
            }
            selectBigIndustry();
            industryListView.setVisibility(View.VISIBLE);
            subIndustryListView.setVisibility(View.VISIBLE);
        }
        //从网络获取最新的数据
        handler.sendEmptyMessage(9002);

        // 行业事件监听
        industryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A footer added with addFooterView(View) has no data, so getItemAtPosition
                // returns null for it and taps on the footer are ignored.
                if (parent.getItemAtPosition(position) == null) {
                    return;
                }
                selectedBigIndex = position;
                // Resetting the sub selection stops an old highlight from carrying over to a
                // different big industry's sub list.
                selectedSubIndex = -1;
                industryAdapter.setSelectedPosition(position);
                industryAdapter.notifyDataSetInvalidated();
                Map<String, String> item = (Map<String, String>) parent
                        .getItemAtPosition(position);
                bigIndustryId = item.get("BigIndustryId");
                bigIndustryName = item.get("BigIndustryName");
                Logger.info("Draco", "BigIndustryId-------" + bigIndustryId);

                // In SYZX mode a big-industry tap is final. It returns the choice with empty
                // mid-industry extras and closes the activity.
                if ("SYZX".equals(sourceTag)) {
                    industryListView.setVisibility(View.VISIBLE);
                    subIndustryListView.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    intent.putExtra("MidIndustryName", "");
                    intent.putExtra("MidIndustryID", "");
                    intent.putExtra("BigIndustryName", bigIndustryName);
                    intent.putExtra("BigIndustryId", bigIndustryId);
                    setResult(6666, intent);
                    finish();
                } else {
                    subIndustryListView.setVisibility(View.VISIBLE);
                    String url = ApiUrls.MID_INDUSTRY_URL + bigIndustryId;
                    industryService.requestMidIndustries(url, handler);
                }
            }
        });

        // 子行业事件监听
        subIndustryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (parent.getItemAtPosition(position) == null) {
                    return;
                }
                // Highlights the big row stored in AppState rather than selectedBigIndex, and also
                // records the tapped sub position in AppState.
                industryAdapter.setSelectedPosition(AppState.selectedBigPosition);
                AppState.selectedMidPosition = position;
                Map<String, String> item = (Map<String, String>) parent
                        .getItemAtPosition(position);
                // The result carries both levels. The mid id extra key is spelled MidIndustryID,
                // while the rows store it under MidIndustryId.
                Intent intent = new Intent();
                intent.putExtra("MidIndustryName", item
                        .get("MidIndustryName"));
                intent.putExtra("MidIndustryID", item.get("MidIndustryId"));
                intent.putExtra("BigIndustryName", bigIndustryName);
                intent.putExtra("BigIndustryId", bigIndustryId);
                setResult(6666, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
