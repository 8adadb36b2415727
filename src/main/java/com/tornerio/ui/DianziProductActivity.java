/*
 * Lists electronics products page by page, loading more as the user scrolls. The filters come from
 * the intent, and loadProducts builds the URL for the current pageIndex and appends each reply to
 * products. The scroll listener advances pageIndex when the last row shows, guarded by loading and
 * loadOver. search resets paging and bumps requestSeq so replies to older requests are dropped. A
 * tap either returns the product to the caller or opens its detail page.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.CommonListBean;
import com.tornerio.bean.CommonTypeBean;
import com.tornerio.bean.DianZiProductBean;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子产品列表: electronics products filtered by category ("class_big" or "parentCategoryId"),
 * brand ("pp") and keyword ("keywords"), ten per page. A tap opens the product page, from which
 * an inquiry can be sent; when started as a picker ("fromStr") the tapped product is returned as
 * the "data" extra instead.
 */
public class DianziProductActivity extends CommonBaseActivity implements View.OnClickListener {

    private static final int PAGE_SIZE = 10;

    private EditText searchEdit;
    private ListView listView;
    private TextView emptyView;
    private ArrayList<DianZiProductBean> products = new ArrayList<DianZiProductBean>();
    private ProductAdapter adapter;

    /**
     * Filters default to empty strings, so the URL never carries "null" for a missing extra.
     */
    private String categoryId = "";
    private String brandId = "";
    private String keywords = "";
    private String fromStr;
    /**
     * Pages are counted from 1.
     */
    private int pageIndex = 1;
    /**
     * Generation counter: each load captures the current value, and search increments it so that
     * replies from before the search no longer match.
     */
    private int requestSeq;
    /**
     * loading stays true from the start of a request until its reply; loadOver becomes true after
     * a short page or an error and blocks further scrolling loads.
     */
    private boolean loading;
    private boolean loadOver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianzi_product);
        Intent intent = getIntent();
        // "class_big" wins over the parent category key when both are given.
        if (intent.getStringExtra("class_big") != null) {
            categoryId = intent.getStringExtra("class_big");
        } else if (intent.getStringExtra(ElectronicsActivity.parentCategoryIdKey) != null) {
            categoryId = intent.getStringExtra(ElectronicsActivity.parentCategoryIdKey);
        }
        if (intent.getStringExtra("pp") != null) {
            brandId = intent.getStringExtra("pp");
        }
        if (intent.getStringExtra("keywords") != null) {
            keywords = intent.getStringExtra("keywords");
        }
        // A non-empty fromStr puts the screen in picker mode; see onProductClick.
        fromStr = intent.getStringExtra("fromStr");
        initViews(intent.getStringExtra("class_big_Str"));
        loadProducts();
    }

    private void initViews(String categoryName) {
        TextView title = (TextView) findViewById(R.id.title_mid_tv);
        title.setText(StringUtils.isNotEmpty(categoryName) ? categoryName : getString(R.string.dianzi_product_title));
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.tv_dianzi_search).setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.et_dianzi_search);
        searchEdit.setText(keywords);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search; other actions are left to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        emptyView = (TextView) findViewById(R.id.tv_dianzi_empty);
        listView = (ListView) findViewById(R.id.lv_dianzi_product);
        adapter = new ProductAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onProductClick(products.get(position));
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reaching the last row asks for the next page once the current one has arrived.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading && !loadOver) {
                    // For example, with 10 rows loaded, a first visible row of 3 and 7 visible
                    // rows gives 3 + 7 >= 10, so page 2 is requested. loadProducts sets loading
                    // right away, so further scroll callbacks do not request again before the
                    // reply.
                    pageIndex++;
                    loadProducts();
                }
            }
        });
    }

    private void search() {
        keywords = searchEdit.getText().toString().trim();
        // Bumping the counter makes any reply still in flight be ignored when it arrives.
        requestSeq++;
        pageIndex = 1;
        loadOver = false;
        // Old results are removed at once, before the first page of the new search arrives.
        products.clear();
        adapter.notifyDataSetChanged();
        loadProducts();
    }

    private void loadProducts() {
        final int seq = requestSeq;
        loading = true;
        // Keywords are URL-encoded, while categoryId and brandId are appended as they are.
        String url = ApiUrls.DIANZI_PRODUCT_LIST_URL + "pageIndex=" + pageIndex + "&pageSize=" + PAGE_SIZE
                + "&categoryId=" + categoryId + "&brandId=" + brandId + "&keywords=" + StringUtils.encode(keywords);
        HttpManager.getInstance().get(url, new ResponseCallback<CommonListBean<CommonTypeBean<DianZiProductBean>>>() {
            @Override
            public void onSuccess(CommonListBean<CommonTypeBean<DianZiProductBean>> response) {
                // A stale reply changes nothing; the newer request owns loading and the list.
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                List<DianZiProductBean> page = null;
                if (response != null && response.isIsSuccess() && response.getTypes() != null) {
                    page = response.getTypes().getDataList();
                }
                // A page shorter than PAGE_SIZE ends paging: 10 items may have more after them,
                // while 7 sets loadOver. An unsuccessful or empty response counts as a zero-size
                // page and also ends it.
                if (page == null || page.size() < PAGE_SIZE) {
                    loadOver = true;
                }
                if (page != null) {
                    products.addAll(page);
                }
                adapter.notifyDataSetChanged();
                // The empty text shows whenever no products are held after a reply, including a
                // search with no matches.
                emptyView.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError() {
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                // After an error, paging stops until a new search resets loadOver; pageIndex keeps
                // its advanced value.
                loadOver = true;
                Toast.makeText(getApplicationContext(), R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onProductClick(DianZiProductBean product) {
        // In picker mode the tapped bean goes back as the "data" extra and the screen closes,
        // without opening the detail page.
        if (StringUtils.isNotEmpty(fromStr)) {
            Intent result = new Intent();
            result.putExtra("data", product);
            setResult(RESULT_OK, result);
            finish();
            return;
        }
        Intent intent = new Intent(this, ShowNetPagesActivity.class);
        // The detail page URL is built from the product's category id. The "dianzi_product" flag
        // and the bean are passed along so that page can act on this product.
        intent.putExtra("url", ApiUrls.PRODUCT_DETAIL_URL + "ProductCategoryID=" + product.getProductCategoryID());
        intent.putExtra("ProductName", product.getProductModel());
        intent.putExtra("dianzi_product", true);
        intent.putExtra("data", product);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.tv_dianzi_search:
                search();
                break;
            default:
                break;
        }
    }

    private class ProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; the three text fields are set on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(DianziProductActivity.this).inflate(R.layout.item_dianzi_product, parent, false);
            }
            DianZiProductBean product = products.get(position);
            ((TextView) convertView.findViewById(R.id.tv_dianzi_model)).setText(product.getProductModel());
            ((TextView) convertView.findViewById(R.id.tv_dianzi_category)).setText(product.getCategoryName());
            ((TextView) convertView.findViewById(R.id.tv_dianzi_maker)).setText(product.getChangShangName());
            return convertView;
        }
    }
}
