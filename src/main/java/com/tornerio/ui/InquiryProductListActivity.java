/*
 * Shows a paged list of products for the id passed in the intent, with an empty-state panel rlRoot
 * when nothing comes back. onCreate binds the views, initViews creates the shared products list
 * and the loading dialog, and loadProducts requests page pageIndex with 15 rows per page. The
 * callback appends each page to products, which the adapter draws from, and then sets rlRoot and
 * the pull-down footer. onMore advances pageIndex and loads again. Each row has two buttons that
 * open ImmediateInquiryActivity with the row's product, account and company and an InquiryType of
 * 1 or 2.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.ProductInquiryBean;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.MyTextView;
import com.tornerio.view.PullDownView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;

/**
 * 产品列表
 */
public class InquiryProductListActivity extends CommonBaseActivity  implements PullDownView.PullDownListener{

    @BindView(R.id.back_name)
    MyTextView backName;
    @BindView(R.id.title_right_tv)
    MyTextView titleRightTv;
    @BindView(R.id.imageView_back)
    ImageView imageViewBack;
    @BindView(R.id.product_listview)
    PullDownView productListview;
    @BindView(R.id.custom_empty_tv1)
    TextView customEmptyTv1;
    @BindView(R.id.custom_empty_tv2)
    TextView customEmptyTv2;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    /**
     * Read from the intent extra "id" in initViews and sent as SoleUserId; it is 0 when the extra
     * is absent.
     */
    private int soleUserId = 0;
    /**
     * The page number is 1-based, so 1 means the first page, which replaces any rows already
     * shown.
     */
    private int pageIndex = 1;
    private LoadingDialog3 loadingDialog;
    /**
     * Holds every row shown. The adapter is built over this list, so it is changed in place and
     * never reassigned.
     */
    private ArrayList<ProductInquiryBean.TypesBean.DataBean> products;
    /**
     * Holds only the rows of the last successful page, and its size decides whether load-more is
     * stopped.
     */
    private ArrayList<ProductInquiryBean.TypesBean.DataBean> pageResults;
    private CommonAdapter adapter;
    /**
     * The view binder attaches this method to the back image's click, so tapping it closes the
     * screen.
     */
    @OnClick
    public void  OnClick(){
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inquiry_productlist_layout);
        // Binding must come before initViews, which uses rlRoot and productListview. initViews
        // must in turn run before loadProducts, which calls show on loadingDialog.
        ButterKnife.bind(this);
        initViews();
        loadProducts();
    }


    private void loadProducts() {
        loadingDialog.show();
        // The page size is fixed in the query, so for page 2 the URL ends with
        // "&pageIndex=2&pageSize=15".
        String url = ApiUrls.SOLE_PRODUCT_LIST_URL + "UserKey=" + MChatApplication.getInstance().UserKey + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&SoleUserId=" + soleUserId + "&pageIndex=" + pageIndex + "&pageSize=15";
        HttpManager.getInstance().get(url, new ResponseCallback<ProductInquiryBean>() {

            @Override
            public void onSuccess(ProductInquiryBean typesBeen) {
                onBeanLoaded(typesBeen);
            }

            public void onBeanLoaded(ProductInquiryBean productInquiryBean) {
                // The null and isShowing checks let the dialog close here whichever branch
                // follows.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Only a successful response with at least one row counts as data; a failed flag
                // or an empty page falls to the else branch.
                if (productInquiryBean != null && productInquiryBean.isIsSuccess() && productInquiryBean.getTypes()!=null && productInquiryBean.getTypes().getData()!=null && productInquiryBean.getTypes().getData().size()>0) {
                    pageResults = new ArrayList<ProductInquiryBean.TypesBean.DataBean>();
                    // The first page replaces earlier rows, and later pages are added after them.
                    if (pageIndex == 1 && products.size() > 0) {
                        products.clear();
                    }
                    pageResults.addAll(productInquiryBean.getTypes().getData());
                    // keep the adapter's list and append each page to it
                    products.addAll(pageResults);
                    // The first successful page creates the adapter; later pages only notify it.
                    updateList();
                    rlRoot.setVisibility(View.GONE);

                    // The threshold is 10 while pages ask for 15. A page of 7 rows calls
                    // cancelLoadMore. Pages of 10 to 15 rows call finishLoadMore, and if the next
                    // page then comes back empty it reaches cancelLoadMore in the else branch.
                    if (pageResults.size() > 0 && pageResults.size() < 10) {
                        productListview.cancelLoadMore();
                    } else {
                        productListview.finishLoadMore();
                    }
                } else {

                    // When a later page comes back empty, the items already shown stay visible
                    // and load-more is turned off.
                    if (pageIndex > 1) {
                        productListview.cancelLoadMore();
                    } else {
                        // When the first page has no data, the empty-state panel is shown.
                        rlRoot.setVisibility(View.VISIBLE);
                    }
                }



            }

            @Override
            public void onError() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A failed first page shows the empty panel. A failed later page keeps the rows
                // already shown and closes the load-more footer.
                if (pageIndex == 1) {
                    rlRoot.setVisibility(View.VISIBLE);
                } else {
                    pageIndex--;
                    productListview.finishLoadMore();
                }
                // The same timeout text is shown for every failure, whatever its cause.
                Toast.makeText(InquiryProductListActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void updateList() {

        // The adapter is created once and then only notified, which works because loadProducts
        // edits the very list passed to it.
        if (adapter == null) {
            adapter = createAdapter();
            productListview.getListView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private CommonAdapter createAdapter() {
        return new CommonAdapter<ProductInquiryBean.TypesBean.DataBean>(InquiryProductListActivity.this, R.layout.item_inquiry_layout, products) {
            @Override
            protected void convert(ViewHolder2 holder, final int position, final ProductInquiryBean.TypesBean.DataBean item) {
                holder.setImageUrl(R.id.product_image_iv, item.getProductImage());
                holder.setText(R.id.product_descibe_tv, item.getProductName());
                // Price1 must be a numeric string, because Double.parseDouble throws on null or
                // non-numeric text while the row is drawn.
                holder.setText(R.id.product_price_tv, getString(R.string.product_price, AppUtils.formatPrice(Double.parseDouble(item.getPrice1()))));
                holder.setText(R.id.product_band_tv, item.getPropertyType0());
                holder.setText(R.id.product_fabric_tv, item.getPropertyType1());
                holder.setVisibility(R.id.product_comapnyarea_tv, View.GONE);
                // When the count is missing, 0 is shown in its place; a count of "12" with unit
                // "件" gives "剩余12件".
                holder.setText(R.id.product_stock_tv, "剩余"+(StringUtils.isNotEmpty(item.getProductNum()) ? item.getProductNum() : "0")+item.getProductUnit());
                holder.setVisibility(R.id.product_batch_manage_icon, View.GONE);
                //委托采购
                holder.setOnClickListener(R.id.product_add_supply_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(InquiryProductListActivity.this, ImmediateInquiryActivity.class);
                        // This button sends InquiryType 1 with its title, while the other button
                        // sends 2. The account id is turned into a String by concatenation.
                        intent.putExtra("InquiryType", 1);
                        intent.putExtra("title", "委托采购");
                        intent.putExtra("ProductIDs", item.getProductID());
                        intent.putExtra("AccountIDs", (item.getAccountid()) + "");
                        intent.putExtra("CompanyName", item.getCompanyName());
                        startActivity(intent);
                    }
                });
                holder.setOnClickListener(R.id.product_add_inpuiry_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(InquiryProductListActivity.this, ImmediateInquiryActivity.class);
                        intent.putExtra("InquiryType", 2);
                        intent.putExtra("title", "直接询价");
                        intent.putExtra("ProductIDs", item.getProductID());
                        intent.putExtra("AccountIDs",item.getAccountid()+"");
                        intent.putExtra("CompanyName", item.getCompanyName());
                        startActivity(intent);
                    }
                });
            }
        };
    }

    private void initViews() {
        // A missing extra gives 0, and that 0 is still sent as SoleUserId.
        soleUserId = getIntent().getIntExtra("id", 0);
        backName.setText("产品列表");
        rlRoot.setVisibility(View.GONE);
        // Both lists are created before the first request, so loadProducts can clear and append
        // without null checks.
        products = new ArrayList<ProductInquiryBean.TypesBean.DataBean>();
        pageResults = new ArrayList<>();
        productListview.setOnPullDownListener(this);
        // The dialog must exist before loadProducts calls show on it.
        loadingDialog = new LoadingDialog3(this);
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh only closes the header and reloads nothing, so pageIndex and the rows
        // stay as they are.
        productListview.finishRefresh();
    }

    @Override
    public void onMore() {
        // pageIndex is lowered again when the request fails, so the next load-more asks for the
        // same page.
        pageIndex++;
        loadProducts();
    }

    @Override
    public void onMoveUp() {

    }

    @Override
    public void onMoveDown() {

    }

}
