/*
 * Shows a paged list of trademark records for one company, where tapping a row opens
 * CompanyBrandDetailActivity with that brand's id. onCreate sets the layout, initViews reads the
 * company name and id from the launching Intent and binds BrandAdapter to the brands list, and
 * loadBrands then requests page 1. When SoleRecyclerView calls onLoadMore, pageIndex goes up and
 * the next page is fetched and appended to brands. The adapter, the paging and the click lookup
 * all read that same list. An empty first page shows the inflated empty layout instead.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.ViewHolder;
import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.bean.response.CompanyBrandResponse;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.ApiUrls;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

/**
 * 商标列表页面
 */
public class CompanyBrandListActivity extends CommonBaseActivity implements View.OnClickListener, SoleRecyclerView.LoadMoreListener {

    private ImageView backButton;
    private SoleRecyclerView recyclerView;

    /**
     * Shared by reference with the adapter and only ever appended to, so a row position keeps
     * pointing at the same brand for the lookup in onClick.
     */
    private ArrayList<CompanyBrandResponse.TypesBean.BrandBean> brands = new ArrayList<>();

    private String companyName; //公司名字
    private String companyId;  //公司ID
    /**
     * A 1-based page number sent as PageIndex; onLoadMore raises it before each request.
     */
    private int pageIndex = 1; //默认页码为1

    private BrandAdapter adapter;

    private ViewStub emptyStub;
    /**
     * Stays true until the stub is inflated; a ViewStub can be inflated only once, so showEmpty
     * uses this flag to choose between inflating and only making it visible.
     */
    private boolean emptyStubPending = true;
    private TextView emptyTitleView;  //占位符1
    private TextView emptySubView;  //占位符2
    private View emptyView;   //占位view

    /**
     * 初始化控件
     */
    private void initViews() {
        emptyStub = findViewById(R.id.custom_empty_layout);
        recyclerView = findViewById(R.id.rv_content);

        TextView midText = findViewById(R.id.title_mid_tv);
        backButton = findViewById(R.id.title_left_iv);

        companyName = getIntent().getStringExtra("companyName");
        companyId = getIntent().getStringExtra("companyID");
        backButton.setOnClickListener(this);
        midText.setText("商标");

        adapter = new BrandAdapter(this, R.layout.item_company_brand, brands);
        recyclerView.setOnAdapterLoadingListener(this); //处理分页
        recyclerView.setAdapter(adapter);
    }

    /**
     * 加载商标
     */
    private void loadBrands() {
        // The company name is URL-encoded, while companyId and pageIndex are appended as they are;
        // appendUserCustomerId then extends the finished URL.
        String url = AppUtils.appendUserCustomerId(ApiUrls.hm + "Method=Brand&cName=" + StringUtils.encode(companyName) + "&cId=" + companyId + "&PageIndex=" + pageIndex);
        HttpManager.getInstance().get(url, new ResponseCallback<CompanyBrandResponse>() {
            @Override
            public void onSuccess(CompanyBrandResponse data) {

                // A page counts as data only if every level down to a non-empty brand list is
                // present; a null at any level or zero items takes the else branch.
                if (data != null && data.getTypes() != null && data.getTypes().getBrand() != null && data.getTypes().getBrand().size() > 0) {
                    brands.addAll(data.getTypes().getBrand());
                    adapter.notifyDataChanged();
                    recyclerView.finishLoading(pageIndex);
                } else {
                    // Only an empty first page means there are no trademarks; an empty later page
                    // just ends loading and keeps the rows already shown.
                    if (pageIndex == 1) {
                        showEmpty("暂无商标");
                    } else {
                        recyclerView.finishLoading(pageIndex);
                    }
                }

            }

            @Override
            public void onError() {
                // A toast is shown; for a later page, pageIndex steps back so the same page is requested again.
                Toast.makeText(getApplicationContext(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                // A failed first page stays at 1 and gets neither the empty layout nor a
                // finishLoading call.
                if (pageIndex > 1) {
                    pageIndex--;
                    recyclerView.finishLoading(pageIndex);
                }
            }
        });
    }


    private class BrandAdapter extends BaseRecyclerAdapter<CompanyBrandResponse.TypesBean.BrandBean> {

        BrandAdapter(Context context, int layoutId, ArrayList<CompanyBrandResponse.TypesBean.BrandBean> list) {
            super(context, layoutId, list);
        }

        /**
         * Binds one row: the class text is IntCls and ClsName joined by a hyphen, and AppDate is
         * passed to tranDiffDateFormat with the patterns yyyy/M/d H:mm:ss and yyyy/M/d.
         */
        @Override
        protected void convert(ViewHolder holder, int position, CompanyBrandResponse.TypesBean.BrandBean item) {

            //图标
            holder.loadImage(R.id.iv_brand_icon, item.getImageUrl());
            //名字
            holder.setText(R.id.tv_title, item.getName());
            //注册号
            holder.setText(R.id.tv_regNo, item.getRegNo());
            //类别
            holder.setText(R.id.tv_clsName, item.getIntCls() + "-" + item.getClsName());

            //设置日期
            holder.setText(R.id.tv_appDate, StringUtils.tranDiffDateFormat(item.getAppDate(), "yyyy/M/d H:mm:ss", "yyyy/M/d"));

            // Holders are reused, so the else branch also clears text left over from an earlier
            // row.
            if (!TextUtils.isEmpty(item.getFlowStatusDesc())) {
                holder.setVisibility(R.id.tv_flowStatusDesc, View.VISIBLE);
                //设置状态
                holder.setText(R.id.tv_flowStatusDesc, item.getFlowStatusDesc());
            } else {
                holder.setVisibility(R.id.tv_flowStatusDesc, View.GONE);
                holder.setText(R.id.tv_flowStatusDesc, "");
            }

            // Registers the activity as the row's click listener together with the position that
            // onClick later reads from the view's tag.
            holder.setOnClick(R.id.ll_root, CompanyBrandListActivity.this, position);
        }

    }


    @Override
    public void onAtTopChanged(boolean atTop) {

    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        loadBrands();
    }

    /**
     * 展现占位符
     */
    public void showEmpty(String message) {
        // The first call inflates the stub and keeps the inflated view; later calls only make it
        // visible again. If the stub was not found, nothing is inflated and the text setup below
        // is skipped.
        if (emptyStubPending) {
            if (emptyStub != null) {
                emptyView = emptyStub.inflate();
                emptyStubPending = false;
            }
        } else {
            emptyStub.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            emptyTitleView = emptyView.findViewById(R.id.custom_empty_tv1);
            emptyTitleView.setText(message);
            emptySubView =  emptyView.findViewById(R.id.custom_empty_tv2);
            emptySubView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;

            case R.id.ll_root:
                // Expects the tag to hold the Integer position passed to setOnClick in convert,
                // and uses it as a direct index into brands.
                int position = (int) v.getTag();
                String brandId = brands.get(position).getId();
                Intent intent = new Intent(this, CompanyBrandDetailActivity.class);
                intent.putExtra("brandId", brandId);
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_brand_list);

        initViews();

        //加载数据
        loadBrands();


    }
}
