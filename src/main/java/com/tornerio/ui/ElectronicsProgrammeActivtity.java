/*
 * Shows a paged list of programme entries, ten per request, which can be narrowed to one category
 * picked from a popup. pageIndex and categoryId are shared by these steps: loadPrograms builds its
 * URL from them, onLoadMore advances the page, onError steps a later page back, and selectCategory
 * resets it to 1. Categories are fetched once in onCreate and gathered into categories, and the
 * filter popup is built from that list. The popup is rebuilt whenever the list's size has changed
 * since it was made. Tapping a row opens that entry's detail page in ShowNetPagesActivity.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.CommonListBean;
import com.tornerio.bean.CommonTypeBean;
import com.tornerio.bean.ICNewsCategoryBean;
import com.tornerio.bean.ZhaoMeiCommonBean;
import com.tornerio.popup.TypeFilterPopup;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 方案
 */
public class ElectronicsProgrammeActivtity extends CommonBaseActivity implements View.OnClickListener, SoleRecyclerView.LoadMoreListener {
    // 共用标题栏
    private RelativeLayout titleLayout;
    // 返回键
    private ImageView backImage;
    // 标题
    private TextView titleView;
    // 筛选
    private TextView filterView;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps seeing the same instance.
     */
    private ArrayList<ZhaoMeiCommonBean> items;
    private ProgrammeAdapter adapter;
    private SoleRecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private TextView emptyTextView, emptyHintView;
    // 类型的pop
    private TypeFilterPopup categoryPopup;
    // 创建pop时的分类数量
    private int popupCategoryCount;
    // 蒙板
    private View maskView;
    // 分类列表
    private ArrayList<ICNewsCategoryBean> categories;
    // 当前页
    private int pageIndex = 1;
    // 当前类型id
    private String categoryId = "";
    // 当前类型名称
    private String categoryName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_solerecyclerview_layout);
        // Both requests start here and finish independently. The filter can be opened before
        // categories arrive, in which case the popup is built from an empty list and rebuilt once
        // the count changes.
        initViews();
        // 加载新闻方案数据
        loadPrograms();
        // 加载新闻方案的类型
        loadCategories();
    }

    /**
     *            获取类型
     */
    private void loadCategories() {
        // Categories are appended and never cleared; this runs once from onCreate. Failures and
        // empty replies are silent and leave the filter list empty.
        HttpManager.getInstance().get(ApiUrls.IC_NEWS_CATEGORY_URL, new ResponseCallback() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(Object o) {
                handleCategories((CommonListBean<CommonTypeBean<ICNewsCategoryBean>>) o);
            }

            public void handleCategories(CommonListBean<CommonTypeBean<ICNewsCategoryBean>> categoryBeans) {
                // 有无网络也不会有错误提示
                if (null != categoryBeans) {
                    if (categoryBeans.isIsSuccess()) {
                        if (categoryBeans.getTypes() != null
                                && categoryBeans.getTypes().getICNewsCategory().size() > 0) {
                            categories.addAll(categoryBeans.getTypes().getICNewsCategory());
                        }
                    }
                }
            }
        });
    }

    /**
     * 请求服务器获取电子方案
     */
    private void loadPrograms() {
        // With pageIndex 2 and categoryId "7" the query ends in
        // "&pageIndex=2&pageSize=10&categoryid=7"; before any category is chosen, categoryid is
        // sent empty.
        String url = ApiUrls.ELECTRONICS_PROGRAMME_LIST_URL+"&pageIndex=" + pageIndex + "&pageSize="
                + 10 + "&categoryid=" + categoryId;
        HttpManager.getInstance().get(url, new ResponseCallback() {
            @Override
            public void onError() {
                Toast.makeText(ElectronicsProgrammeActivtity.this,
                        R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                // Ends the loading state for this page; a failure on the first page shows the
                // empty layout in place of the list.
                recyclerView.finishLoading(pageIndex);
                if (pageIndex == 1) {
                    // 列表不可见，显示空数据布局
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    // 请求失败，页码回退以便重新加载该页
                    pageIndex--;
                }
            }

            @Override
            public void onSuccess(Object o) {
                handlePrograms((CommonListBean<CommonTypeBean<ZhaoMeiCommonBean>>) o);
            }

            public void handlePrograms(CommonListBean<CommonTypeBean<ZhaoMeiCommonBean>> programs) {
                // Only a successful reply with a non-empty data list takes this branch; anything
                // else is handled as no data.
                if (null != programs
                        && programs.isIsSuccess()
                        && programs.getTypes() != null
                        && programs.getTypes().getDataList() != null
                        && programs.getTypes().getDataList().size() > 0) {
                    // 第一页时先清空
                    if (pageIndex == 1) {
                        // Page 1 replaces the rows, as on the first load or a new category, while
                        // later pages append to them.
                        items.clear();
                    }
                    items.addAll(programs.getTypes().getDataList());

                    if (items.size() > 0) {
                        adapter.notifyDataSetChanged();
                        // finishLoading is called in both branches so the recycler view stops its
                        // loading state even when nothing new arrived.
                        recyclerView.finishLoading(pageIndex);
                        // 列表可见，空数据布局不可见
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                    } else {
                        // 列表不可见，显示空数据布局
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                    }

                    // After a first-page load the list scrolls back to the top, so a new filter
                    // starts at its first row.
                    if (pageIndex == 1) {
                        // 滑动到顶部
                        recyclerView.getLayoutManager().scrollToPosition(0);
                    }
                } else {// 加载失败或没有数据
                    // A later page that fails or comes back empty keeps the current rows and
                    // leaves pageIndex as onLoadMore advanced it.
                    recyclerView.finishLoading(pageIndex);
                    if (pageIndex == 1) {

                        // 列表不可见，显示空数据布局
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                    }
                }
            }
        });
    }

    // 初始化控件
    private void initViews() {

        items = new ArrayList<>();
        categories = new ArrayList<>();
        maskView = findViewById(R.id.alap_bg);
        // 数据为空
        emptyLayout = (RelativeLayout) findViewById(R.id.custom_empty_lv);
        emptyLayout.setVisibility(View.GONE);
        emptyTextView = (TextView) findViewById(R.id.custom_empty_tv1);
        emptyTextView.setText(R.string.without_data);

        emptyHintView = (TextView) findViewById(R.id.custom_empty_tv2);
        emptyHintView.setVisibility(View.GONE);

        titleLayout = (RelativeLayout) findViewById(R.id.common_title_top_layout);
        titleView = (TextView) findViewById(R.id.back_name);
        titleView.setText("方案");

        filterView = (TextView) findViewById(R.id.title_right_tv);
        filterView.setText("筛选");
        filterView.setOnClickListener(this);

        backImage = (ImageView) findViewById(R.id.imageView_back);
        backImage.setOnClickListener(this);

        recyclerView = (SoleRecyclerView) findViewById(R.id.common_recyclerview);
        recyclerView.setOnAdapterLoadingListener(this);
        adapter = new ProgrammeAdapter(this, R.layout.item_electronics_program_layout,
                items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAtTopChanged(boolean atTop) {

    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and onError rolls it back.
        pageIndex++;
        loadPrograms();
    }

    // 选择类型筛选
    public void selectCategory(int positon) {
        // 条目点击
        if (categories.size() > 0 && positon >= 0) {
            // The guard only checks that categories are loaded and the position is not negative.
            // The id becomes text via + "" for the URL. The rows are emptied and redrawn before
            // the request, so old rows do not show under the new filter.
            categoryId = categories.get(positon).getId() + "";
            categoryName = categories.get(positon).getCategoryName();
            // 刷新的时候归为1
            pageIndex = 1;
            if (items.size() > 0) {
                items.clear();
            }
            adapter.notifyDataSetChanged();
            loadPrograms();
        }
    }

    // 点击监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:// 返回键
                finish();
                break;
            case R.id.title_right_tv:// 筛选
                // 筛选出弹popwindow
                if (categoryPopup == null || popupCategoryCount != categories.size()) {
                    popupCategoryCount = categories.size();
                    // Local list of names, separate from the field items that backs the adapter.
                    ArrayList<String> items = new ArrayList<>();
                    for (ICNewsCategoryBean item : categories) {
                        items.add(item.getCategoryName());
                    }

                    categoryPopup = new TypeFilterPopup(
                            this, items, categoryName);
                }

                categoryPopup.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
                categoryPopup
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                categoryPopup.showAsDropDown(titleLayout);
                categoryPopup.update();

                // The mask stays visible while the popup is open, and the dismiss listener hides
                // it again.
                maskView.setVisibility(View.VISIBLE);
                categoryPopup
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                maskView.setVisibility(View.GONE);
                            }
                        });
                recyclerView.setPreviousTotal(0);
                break;

        }
    }

    // 电子方案的适配器
    private class ProgrammeAdapter extends
            BaseRecyclerAdapter<ZhaoMeiCommonBean> {

        public ProgrammeAdapter(Context context, int layoutResId,
                                List<ZhaoMeiCommonBean> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, int position, final ZhaoMeiCommonBean item) {

            // Binds the image, title, tags and category of one row; the tag and category lines
            // carry fixed Chinese prefixes.
            holder.setImageUrl(R.id.left_program_icon, item.getImgurl());

            // 方案标题
            holder.setText(R.id.item_electro_program_title, item.getTitle());
            // 方案标签
            holder.setText(R.id.item_electro_program_content, "标签 : " + item.getKeys());
            // 方案分类
            holder.setText(R.id.item_electro_program_boom, "分类 : " + item.getCategoryName());

            // 方案条目
            holder.setOnClickListener(R.id.item_content_layout,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳转详情页面
                            Intent intent = new Intent(ElectronicsProgrammeActivtity.this, ShowNetPagesActivity.class);
                            // The detail URL is the detail base URL with the item's id appended.
                            intent.putExtra("url", ApiUrls.ELECTRONICS_PROGRAMME_DETAIL_URL + item.getId());
                            startActivity(intent);

                        }
                    });

        }
    }

}
