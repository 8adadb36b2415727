/*
 * Shows a paged product list for one industry, in a two-column grid or a single-column list, under
 * a bar of four filter slots. onCreate reads intent extras, initViews wires the views, loadColumns
 * fills the slot labels, and loadProducts builds a request URL from the current filter fields and
 * fetches one page. handleProducts then replaces the list on page 1 or appends to it on later
 * pages. Tapping a slot opens ScreenActivity or FilterActivity for a result, and onActivityResult
 * stores the choice, resets pageIndex to 1 and reloads. Several ids, flags and column lists are
 * public static fields, so their values outlive this instance and are shared by every instance.
 */
package com.tornerio.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.ProductListAdapter;
import com.tornerio.bean.ColumnByBrandBean;
import com.tornerio.bean.ColumnsBean;
import com.tornerio.bean.HaveSmallIndustryBean;
import com.tornerio.bean.IndustryProductBean;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.LocationHelper;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 热门行业大类产品展示页面
 */
public class HotProductActivity extends CommonBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SoleRecyclerView.LoadMoreListener {

    // 产品集合
    private ArrayList<IndustryProductBean.TypesBean.DatalistBean> productList = new ArrayList<IndustryProductBean.TypesBean.DatalistBean>();

    /**
     * Rebuilt by every setupRecyclerView call, always over the same productList, so the product
     * data survives a grid/list switch.
     */
    private ProductListAdapter productAdapter;
    // 20.声明控件
    private ImageView backButton;

    /**
     * Visible only when neither the brandName nor the title extra is non-empty; its text becomes
     * the keyword.
     */
    private EditText searchEdit;
    /**
     * Shows brandName, or failing that the title extra, in place of the search box.
     */
    private TextView titleView;

    /**
     * Labels of the four filter slots; a slot's label gets customer_text_color1 while it is the
     * selected one, and the other three get customer_text_color2.
     */
    private TextView firstLabel;
    private TextView secondLabel;
    private TextView thirdLabel;
    private TextView fourthLabel;

    /**
     * Each slot's tag holds the column bean it filters on: a ColumnByBrandBean entry in brand mode
     * (fromGvHotBrand != -1) and a ColumnsBean entry otherwise. onClick and restoreFilterTags cast
     * the tag back according to that same mode test.
     */
    private RelativeLayout firstLayout;
    private RelativeLayout secondLayout;
    private RelativeLayout thirdLayout;
    private RelativeLayout fourthLayout;

    /**
     * Shown instead of the list when the first page comes back empty or fails to parse into a
     * product list.
     */
    private RelativeLayout noDataLayout;

    /**
     * Checked means grid and unchecked means list; see onCheckedChanged.
     */
    private CheckBox viewSwitch;
    private SoleRecyclerView recyclerView;
    // 经度
    private double longitude;
    // 纬度
    private double latitude;

    /**
     * Same object as this activity; used to build intents.
     */
    private Context context;
    /**
     * Holds the search text already URL-encoded as UTF-8, and goes into the request URLs
     * unchanged.
     */
    private String keyword = "";// 关键字
    /**
     * Taken from the intent. In brand mode loadColumns replaces it with its URL-encoded form. The
     * placeholder "分类" may be written here by loadColumns, and loadProducts then drops the brand
     * filter.
     */
    private String brandName = "";
    /**
     * 1-based page number. It is reset to 1 for every new search or filter, raised by
     * loadNextPage, and lowered again by handleProductsError when a later page fails.
     */
    private int pageIndex = 1;
    /**
     * Read from the "BigIndustryId" extra, with -1 when absent; sent as O2OBigIndustryId in every
     * request.
     */
    public static int bigIndustryId; // 大类ID
    /**
     * -1 means no small industry is known. handleColumnByBrand and a category result in
     * onActivityResult overwrite it.
     */
    public static int smallIndustryId;

    /**
     * IndustryDataId of the first brand in the brand-column response; it forms the part before ':'
     * in the brand filter.
     */
    private String industryDataId = "";

    /**
     * Columns from the brand response. Entries 0 to 2 are bound to the first three slots, and
     * loadProducts adds each later entry with a usable type directly to the column filter.
     */
    public static List<ColumnByBrandBean.TypesBean.DatalistBean> brandColumnList = new ArrayList<>();
    /**
     * Columns for the normal mode. handleColumns, handleHaveSmallColumns and loadColumns read the
     * first entries to label the slots.
     */
    public static List<ColumnsBean.TypesBean.DatalistBean> columnList = new ArrayList<>();

    /**
     * Filled from a successful small-industry response by handleSmallIndustry; nothing in this
     * class reads these three lists back.
     */
    public static List<HaveSmallIndustryBean.TypesBean.SmallIndustryBean> smallIndustryList = new ArrayList<>();
    public static List<HaveSmallIndustryBean.TypesBean.BrandBean> brandList = new ArrayList<>();
    public static List<HaveSmallIndustryBean.TypesBean.ProdmodelBean> prodmodelList = new ArrayList<>();
    /**
     * Read from the "HaveSmall" extra and later from category results: 1 selects the
     * small-industry URL and fixed slot titles, 0 fetches columns, and -1 means absent.
     */
    public static int haveSmallFlag;

    /**
     * onActivityResult compares both constants with resultCode, not requestCode. A result is
     * therefore matched by the code the launched screen returns.
     */
    public static int screenRequestCode = 1;
    public static int filterRequestCode = 2;

    /**
     * 0 until a slot is tapped, then 1 to 4 for the tapped slot (the fourth slot sets 4 only on
     * its ScreenActivity path). onActivityResult uses it to decide which slot a result belongs to.
     */
    private int filterType = 0;
    /**
     * Set false in initViews and in the else branch of the ScreenActivity result. While true, the
     * slots for a small industry show server columns instead of brand and model.
     */
    public static boolean columnDataMode = false;

    /**
     * Supplies the coordinates used by the small-industry product URL; updates start on each
     * loadProducts and stop in onDestroy.
     */
    private LocationHelper locationHelper;
    private LocationManager locationManager;
    /**
     * Names shown in the slots. The second, third and fourth names become ScreenActivity titles
     * when the fixed titles do not apply.
     */
    private String firstColumnName = "";
    private String secondColumnName = "";
    private String thirdColumnName = "";
    private String fourthColumnName = "";
    /**
     * Small-industry id, brand and model picked in ScreenActivity for the small-industry URL; a
     * value of "所有" is sent as empty.
     */
    private String smallIndustryParam = "";
    private String brandParam = "";
    private String modelParam = "";
    /**
     * brandFilter and the encoded column filter joined with ';', sent as ColumnItems; rebuilt on
     * every loadProducts call.
     */
    private String columnFilterParam = "";
    /**
     * Filter bar, hidden until loadColumns or handleColumnByBrand has slots to show.
     */
    private LinearLayout llsel;
    /**
     * -1 for the normal mode; any other value selects brand mode, which loads columns by brand
     * before loading products.
     */
    private int fromGvHotBrand;
    private String smallCategoryName = "";
    private String smallIndustryName = "";
    private String titleText = "";

    /**
     * Each holds one "id:value;" segment chosen for a slot. For example "5:Red;" is shown as "Red"
     * in the FilterActivity branch of onActivityResult.
     */
    private String firstFilter = "";
    private String secondFilter = "";
    private String thirdFilter = "";
    /**
     * Semicolon-separated "id:value" segments from FilterActivity or a column-mode result. In
     * normal mode they are appended after the slot filters, and columnValue searches them.
     */
    private String columnItems = "";

    /**
     * Starts as grid. setupRecyclerView rewrites it, so it lags behind the switch while the list
     * is empty.
     */
    private boolean gridMode = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class setup must run before the layout is set.
        super.onCreate(savedInstanceState);

        // One LocationManager per instance, handed to locationHelper to start and stop updates.
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }

        // 1.获得布局引用
        try {
            // When inflating the layout runs out of memory, a toast is shown on the application
            // context and finish() is requested.
            setContentView(R.layout.activity_hot_producr);
        } catch (OutOfMemoryError e) {
            Toast.makeText(MChatApplication.getInstance(), "该界面错误,无法打开", Toast.LENGTH_SHORT).show();
            finish();
        }
        context = this;

        // Must exist before loadProducts, which starts location updates through it.
        locationHelper = new LocationHelper(context);

        // 获得传递过来的经纬度
        Intent intent = getIntent();
        // Coordinates passed in as "lot" and "lat", 0.0 when absent. Only the industry-detail URLs
        // use them; the small-industry URL reads locationHelper instead.
        longitude = intent.getDoubleExtra("lot", 0.0);
        latitude = intent.getDoubleExtra("lat", 0.0);

        // 2.初始化控件
        initViews();

        // 3.设置列表适配器
        setupRecyclerView(gridMode);
        // 加载筛选栏
        loadColumns();

        Log.e("devuser", ">>>>>>fromGvHotBrand:" + fromGvHotBrand + "      haveSmall:" + haveSmallFlag);
        // In brand mode, products are requested by handleColumnByBrand once the brand columns
        // arrive, so this direct load is only made in the normal mode.
        if (fromGvHotBrand == -1) {
            loadProducts();
        }
        checkPermissions();

        // productList is normally still empty here, so this only sets the switch background and
        // does not rebuild the recycler.
        switchViewMode(gridMode);
    }

    private void initViews() {
        // Static, so a value left by an earlier instance is cleared before this screen uses it.
        HotProductActivity.columnDataMode = false;
        // Both ids default to -1 when the extra is missing; -1 means the category is not set.
        bigIndustryId = getIntent().getIntExtra("BigIndustryId", -1);
        smallIndustryId = getIntent().getIntExtra("SmallIndustryId", -1);

        // getStringExtra yields null for a missing extra, so these three may be null.
        smallCategoryName = getIntent().getStringExtra("O2OSmallCategroyName");
        brandName = getIntent().getStringExtra("brandName");
        titleText = getIntent().getStringExtra("title");

        llsel = (LinearLayout) findViewById(R.id.ll_sel);
        // Read before loadColumns and loadProducts, which branch on it.
        fromGvHotBrand = getIntent().getIntExtra("fromGvHotBrand", -1);
        llsel.setVisibility(View.GONE);

        // For a category with small industries, the id-specific lists are fetched at once; the ids
        // read above are already set.
        haveSmallFlag = getIntent().getIntExtra("HaveSmall", -1);
        if (haveSmallFlag == 1) {
            loadSmallIndustry();
        }

        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        // 2.2搜索
        searchEdit = (EditText) findViewById(R.id.et_search);
        titleView = (TextView) findViewById(R.id.tv_title);


        // Title precedence: a non-empty brand name, then a non-empty title, and only then the
        // editable search box.
        if (brandName != null && brandName.length() > 0) {
            searchEdit.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(brandName);
        } else if (titleText != null && titleText.length() > 0) {
            searchEdit.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        } else {
            searchEdit.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        }
        // Reacts to ACTION_UP of any key, so every key release re-encodes the full text, returns
        // to page 1 and reloads. Returning false lets the EditText still handle the key itself.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (event.getAction()) {
                    case KeyEvent.ACTION_UP:
                        try {
                            // If encoding throws, keyword keeps its previous value and the reload
                            // still runs.
                            keyword = URLEncoder.encode(searchEdit.getText().toString(), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // A new keyword starts a new result set, so paging restarts at 1 and
                        // handleProducts clears the old list.
                        pageIndex = 1;
                        AppUtils.hideKeyboard(HotProductActivity.this, searchEdit);// 关闭键盘
                        loadProducts();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // 2.4筛选控件
        firstLabel = (TextView) findViewById(R.id.tv_first);
        secondLabel = (TextView) findViewById(R.id.tv_second);
        thirdLabel = (TextView) findViewById(R.id.tv_third);
        fourthLabel = (TextView) findViewById(R.id.tv_fourth);
        // The first slot starts highlighted and the other three dimmed, matching filterType 0,
        // which loadColumns treats like slot 1.
        firstLabel.setTextColor(getResources().getColor(R.color.customer_text_color1));
        secondLabel.setTextColor(getResources().getColor(R.color.customer_text_color2));
        thirdLabel.setTextColor(getResources().getColor(R.color.customer_text_color2));
        fourthLabel.setTextColor(getResources().getColor(R.color.customer_text_color2));

        firstLayout = (RelativeLayout) findViewById(R.id.rl_first);
        secondLayout = (RelativeLayout) findViewById(R.id.rl_second);
        thirdLayout = (RelativeLayout) findViewById(R.id.rl_third);
        fourthLayout = (RelativeLayout) findViewById(R.id.rl_fourth);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_data);
        // Hidden until a first page turns out empty.
        noDataLayout.setVisibility(View.GONE);

        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        thirdLayout.setOnClickListener(this);
        fourthLayout.setOnClickListener(this);

        // 网格/列表展示切换按钮
        viewSwitch = (CheckBox) findViewById(R.id.cb_view_switch);
        // Toggling calls onCheckedChanged, which switches between grid and list.
        viewSwitch.setOnCheckedChangeListener(this);
        viewSwitch.setBackgroundResource(R.drawable.product_style_gridview);

        //recyclerview
        recyclerView = (SoleRecyclerView) findViewById(R.id.product_recyclerView);
    }

    /**
     * Builds a new layout manager and adapter for the given mode and reattaches the load-more
     * listener and current page.
     */
    private void setupRecyclerView(boolean gridMode) {
        // Records the mode actually shown, as opposed to the last value of the switch.
        this.gridMode = gridMode;

        LinearLayoutManager linearLayoutManager;
        if (gridMode) {
            // GridLayoutManager extends LinearLayoutManager, so one variable holds either: two
            // vertical columns in grid mode, one column otherwise.
            linearLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        } else {
            linearLayoutManager = new LinearLayoutManager(this);
        }
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives productList itself, so handleProducts can change the list and call
        // refresh without setting a new adapter.
        productAdapter = new ProductListAdapter<>(this, productList, gridMode);
        productAdapter.setHighlighted(true);
        recyclerView.setAdapter(productAdapter);
        // Scrolling near the end calls onLoadMore on this activity, which requests the next page.
        recyclerView.setOnAdapterLoadingListener(this);
        // Passes the current page so the view's paging stays in step after a rebuild.
        recyclerView.setPageIndex(pageIndex);
    }

    /**
     * Fills the slot labels and tags. Brand mode and the zero-small-industry case fetch columns
     * from the server; the case with small industries uses state already held here.
     */
    private void loadColumns() {
        // In brand mode this branch runs only from onCreate, since every onActivityResult path
        // that calls loadColumns requires fromGvHotBrand == -1.
        if (fromGvHotBrand != -1) {
            if (StringUtils.isNotEmpty(brandName)) {
                try {
                    // The encoded name is kept in brandName and later reused in loadProducts'
                    // brand filter.
                    brandName = URLEncoder.encode(brandName, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            String getColumnsByBrandUrl = ApiUrls.columnsByBrandUrl + "&o2oBigIndustryId=" + bigIndustryId + "&Brand=" + brandName;
            Log.e("devuser", ">>>>>>getColumnsByBrandUrl:" + getColumnsByBrandUrl);
            HttpManager.getInstance().get(getColumnsByBrandUrl, new ResponseCallback() {
                @Override
                public void onSuccess(Object obj) {
                    handleColumnByBrand((ColumnByBrandBean) obj);
                }

                @Override
                public void onError() {

                }
            });
        } else {
            // Without a small industry id nothing is loaded here and the filter bar stays hidden.
            if (smallIndustryId != -1) {
                llsel.setVisibility(View.VISIBLE);
                if (haveSmallFlag == 1) {
                    // The first slot takes the category name only before any slot is chosen or
                    // after a category result.
                    if (filterType == 1 || filterType == 0) {
                        firstLabel.setText(smallCategoryName);
                        firstColumnName = smallCategoryName;
                    }
                    secondLayout.setVisibility(View.VISIBLE);
                    thirdLayout.setVisibility(View.VISIBLE);
                    // With no small industry chosen, the second slot shows "分类". brandName is set
                    // to the same placeholder, which loadProducts treats as no brand.
                    if (smallIndustryName.length() > 0) {
                        secondLabel.setText(smallIndustryName);
                        secondColumnName = smallIndustryName;
                    } else {
                        secondLabel.setText("分类");
                        brandName = "分类";
                    }
                    // Outside column mode, the third and fourth slots show the chosen brand and
                    // model, or the default titles.
                    if (!columnDataMode) {
                        if (brandParam != null && brandParam.length() > 0) {
                            thirdLabel.setText(brandParam);
                            thirdColumnName = brandParam;
                        } else {
                            thirdLabel.setText("品牌");
                            thirdColumnName = "品牌";
                        }
                        if (modelParam != null && modelParam.length() > 0) {
                            fourthLabel.setText(modelParam);
                            fourthColumnName = modelParam;
                        } else {
                            fourthLabel.setText("型号");
                        }
                    } else {
                        // In column mode, the third slot is bound to the first server column. Its
                        // label keeps a name just returned for slot 3, or else shows the column
                        // name.
                        if (columnList.size() > 0) {
                            thirdLayout.setTag(columnList.get(0));
                            if (filterType == 3 && smallCategoryName.length() > 0) {
                                thirdLabel.setText(smallCategoryName);
                            } else {
                                thirdLabel.setText(columnList.get(0).getIndustryColumnName());
                                thirdColumnName = columnList.get(0).getIndustryColumnName();
                            }
                            fourthLabel.setText("筛选");
                        }
                    }
                } else if (haveSmallFlag == 0) {
                    String getColumnsDetialUrl;
                    if (smallIndustryId == -1) {
                        getColumnsDetialUrl = ApiUrls.columnsDetailUrl + "&O2OBigIndustryId=" + bigIndustryId + "&type=2";
                    } else {
                        getColumnsDetialUrl = ApiUrls.columnsDetailUrl + "&O2OBigIndustryId=" + bigIndustryId + "&O2OSmallIndustryId=" + smallIndustryId + "&type=2";
                    }

                    Log.e("devuser", ">>>>>>getColumnsDetialUrl=" + getColumnsDetialUrl);
                    // The response replaces columnList and labels the second and third slots in
                    // handleColumns.
                    HttpManager.getInstance().get(getColumnsDetialUrl, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            handleColumns((ColumnsBean) obj);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }

            }
        }
    }

    /**
     * Sets the switch background for the given mode; the recycler is only rebuilt and shown when
     * there are products.
     */
    private void switchViewMode(boolean isGridMode) {
        if(isGridMode){
            viewSwitch.setBackgroundResource(R.drawable.product_style_listview);
        } else {
            viewSwitch.setBackgroundResource(R.drawable.product_style_gridview);
        }
        if (productList.size() > 0) {
            showList();
            setupRecyclerView(isGridMode);
        }
    }

    // 6.加载产品列表
    private void loadProducts() {
        // Location updates are started on every load, so the small-industry URL can read current
        // coordinates from locationHelper.
        locationHelper.startLocationUpdates(locationManager);
        //品牌筛选
        String brandFilter = "" //
                + (StringUtils.isNotEmpty(industryDataId) ? industryDataId : "") //
                + (StringUtils.isNotEmpty(brandName) ? ":" + brandName : "");
        // "分类" is the placeholder written by loadColumns, not a real brand, so no brand filter is
        // sent for it.
        if ("分类".equals(brandName)) {
            brandFilter = "";
        }

        //筛选分类的字符串
        String columnFilter = "";
        //通过品牌聚合筛选
        if (fromGvHotBrand != -1) {
            // In brand mode the first three columns come from the slot filters. Entries from index
            // 3 onward are added when their type is set and is neither "所有" nor "默认". For example,
            // an entry with id 7 and type "Steel" adds "7:Steel;".
            if (brandColumnList != null) {
                columnFilter = firstFilter + secondFilter + thirdFilter;
                for (int i = 0; i < brandColumnList.size(); i++) {
                    ColumnByBrandBean.TypesBean.DatalistBean datalistBean = brandColumnList.get(i);

                    if (i >= 3 && !TextUtils.isEmpty(datalistBean.getType()) && !"所有".equals(datalistBean.getType()) && !"默认".equals(datalistBean.getType())) {
                        columnFilter += datalistBean.getIndustryColumnID() + ":" + datalistBean.getType() + ";";
                    }
                }
            }
        } else {
            // In the normal mode the FilterActivity selections in columnItems follow the three
            // slot filters.
            columnFilter = firstFilter + secondFilter + thirdFilter + columnItems;
        }

        if (StringUtils.isNotEmpty(columnFilter)) {
            try {
                // Only the column part is encoded; brandFilter is joined afterwards as it stands.
                // For example, with industryDataId "12" and brandName "Acme" the result is
                // "12:Acme;" followed by the encoded column filter.
                columnFilter = URLEncoder.encode(columnFilter, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        columnFilterParam = (StringUtils.isNotEmpty(brandFilter) ? brandFilter + ";" : "") + columnFilter;

        // The small-industry URL is used when the category has small industries, unless column
        // mode is on and the last slot chosen is neither 1 nor 2.
        if (haveSmallFlag == 1 && (columnDataMode == false || filterType == 2 || filterType == 1)) {
            // "所有" means any value, so it is sent as an empty parameter; the cleaned value is also
            // stored back into the field.
            brandParam = brandParam != null && !brandParam.equals("所有") ? brandParam : "";
            modelParam = modelParam != null && !modelParam.equals("所有") ? modelParam : "";
            String getProductBySmallUrl;
            // With no small industry id, O2OSmallIndustryId is sent empty rather than as -1.
            if (smallIndustryId == -1) {
                getProductBySmallUrl = ApiUrls.productBySmallUrl + "&PageIndex=" + pageIndex + "&PageSize=10&O2OBigIndustryId=" + bigIndustryId + "&O2OSmallIndustryId="
                        + "" + "&SmallIndustryId="
                        + smallIndustryParam + "&lot="
                        + locationHelper.getLongitude() + "&lat="
                        + locationHelper.getLatitude() + "&keyword="
                        + keyword + "&Brand=" + brandParam + "&Model=" + modelParam;
            } else {
                getProductBySmallUrl = ApiUrls.productBySmallUrl + "&PageIndex=" + pageIndex + "&PageSize=10&O2OBigIndustryId=" + bigIndustryId + "&O2OSmallIndustryId="
                        + smallIndustryId + "&SmallIndustryId="
                        + smallIndustryParam + "&lot="
                        + locationHelper.getLongitude() + "&lat="
                        + locationHelper.getLatitude() + "&keyword="
                        + keyword + "&Brand=" + brandParam + "&Model=" + modelParam;
            }
            Log.e("devuser", ">>>>>>getProductBySmallUrl=" + getProductBySmallUrl);
            HttpManager.getInstance().get(getProductBySmallUrl, new ResponseCallback() {
                @Override
                public void onSuccess(Object obj) {
                    handleProducts((IndustryProductBean) obj);
                }

                @Override
                public void onError() {
                    handleProductsError();
                }
            });

        } else {
            // Every other case uses the industry-detail URL in one of four forms, chosen by the
            // small industry id, brand mode and column mode.
            String getIndustryProductDetialUrl;
            // Neither a small industry nor brand mode: only the big industry, coordinates, keyword
            // and ColumnItems are sent.
            if (smallIndustryId == -1 && fromGvHotBrand == -1) {
                getIndustryProductDetialUrl = ApiUrls.industryProductDetailUrl + "&PageIndex=" + pageIndex + "&PageSize=10&"
                        + "O2OBigIndustryId=" + bigIndustryId + "&"
                        + "lot=" + longitude
                        + "&lat=" + latitude + "&keyword=" + keyword + "&ColumnItems=" + columnFilterParam;
            } else {
                if (columnDataMode == false && fromGvHotBrand == -1) {
                    //smallIndustryId存在
                    getIndustryProductDetialUrl = ApiUrls.industryProductDetailUrl + "&PageIndex=" + pageIndex + "&PageSize=10&O2OBigIndustryId="
                            + bigIndustryId
                            + "&O2OSmallIndustryId="
                            + smallIndustryId + "&lat=" + latitude
                            + "&keyword=" + keyword + "&lot="
                            + longitude + "&ColumnItems=" + columnFilterParam;
                } else {
                    // Brand mode sends no keyword and an empty SmallIndustryId, and relies on
                    // ColumnItems for the brand and column filters.
                    if (fromGvHotBrand != -1) {
                        getIndustryProductDetialUrl = ApiUrls.industryProductDetailUrl + "&PageIndex=" //
                                + pageIndex + "" //
                                + "&PageSize=10&O2OBigIndustryId=" + bigIndustryId//
                                + "&O2OSmallIndustryId=" + smallIndustryId //
                                + "&SmallIndustryId=" //
                                + "&lot=" + longitude//
                                + "&lat=" + latitude //
                                + "&ColumnItems=" + columnFilterParam;
                    } else {
                        getIndustryProductDetialUrl = ApiUrls.industryProductDetailUrl + "&PageIndex="
                                + pageIndex + "" + "&PageSize=10&"
                                + "O2OBigIndustryId="
                                + bigIndustryId + "&"
                                + "O2OSmallIndustryId="
                                + smallIndustryId //
                                + "&SmallIndustryId="
                                + smallIndustryParam //
                                + "&lot=" + longitude //
                                + "&lat=" + latitude //
                                + "&keyword=" + keyword //
                                + "&ColumnItems=" + columnFilterParam;
                    }
                }
            }

            Log.e("devuser", ">>>>>>getIndustryProductDetialUrl=" + getIndustryProductDetialUrl);
            // Both request paths finish in handleProducts on success and handleProductsError on
            // failure.
            HttpManager.getInstance().get(getIndustryProductDetialUrl, new ResponseCallback() {
                @Override
                public void onSuccess(Object obj) {
                    handleProducts((IndustryProductBean) obj);
                }

                @Override
                public void onError() {
                    handleProductsError();
                }
            });
        }
    }

    /**
     * Called by SoleRecyclerView when more items are needed.
     */
    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    @Override
    public void onAtTopChanged(boolean isAtTop) {

    }

    /**
     * Clears old products only for a first page, then swaps the list for the no-data view.
     */
    private void showEmpty() {
        if (pageIndex == 1 && productList.size() > 0) {
            productList.clear();
        }
        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissions() {
    }

    /**
     * The page number is raised before the request. handleProductsError lowers it again if the
     * request fails, so a retry asks for the same page.
     */
    private void loadNextPage() {
        pageIndex++;
        loadProducts();
    }

    /**
     * A failed first page leaves the current list and views unchanged. A failed later page rolls
     * the page back and releases the view's loading state.
     */
    private void handleProductsError() {
        if (pageIndex > 1) {
            pageIndex--;
            recyclerView.resetLoading();
        }
    }

    /**
     * The response only refreshes the static small-industry, brand and model lists; no labels or
     * products change.
     */
    private void loadSmallIndustry() {
        String getSmallIndustryUrl = ApiUrls.smallIndustryUrl + "&O2OBigIndustryId=" + bigIndustryId + "&O2OSmallIndustryId=" + smallIndustryId;
        Log.e("devuser", ">>>>>>getSmallIndustryUrl=" + getSmallIndustryUrl);
        HttpManager.getInstance().get(getSmallIndustryUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleSmallIndustry((HaveSmallIndustryBean) obj);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * An unsuccessful response leaves the previous lists in place.
     */
    private void handleSmallIndustry(HaveSmallIndustryBean haveSmallIndustryBean) {
        if (haveSmallIndustryBean.isIsSuccess() == true) {
            smallIndustryList = haveSmallIndustryBean.getTypes().getSmallIndustry();
            brandList = haveSmallIndustryBean.getTypes().getBrand();
            prodmodelList = haveSmallIndustryBean.getTypes().getProdmodel();
        }
    }

    /**
     * Page 1 replaces the list and later pages append. An empty or missing list shows the no-data
     * view on page 1 and otherwise only resets the loading state.
     */
    private void handleProducts(IndustryProductBean industryProductBean) {
        if (industryProductBean != null && industryProductBean.getTypes() != null) {
            if (industryProductBean.getTypes().getDatalist() != null
                    && industryProductBean.getTypes().getDatalist().size() > 0) {
                if (pageIndex == 1) {
                    productList.clear();
                }
                productList.addAll(industryProductBean.getTypes().getDatalist());
                showList();
                productAdapter.refresh();
                // Reports the page just loaded so the view knows which page it has reached.
                recyclerView.finishLoading(pageIndex);
            } else {
                if (pageIndex == 1) {
                    showEmpty();
                } else {
                    recyclerView.resetLoading();

                }
            }
        } else {
            if (pageIndex == 1) {
                showEmpty();
            } else {
                recyclerView.resetLoading();

            }
        }
    }

    /**
     * Counterpart of showEmpty: hides the no-data view and shows the recycler.
     */
    private void showList() {
        noDataLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Labels the second and third slots from the column response; the first slot keeps the
     * category name under the same filterType rule as loadColumns.
     */
    private void handleColumns(ColumnsBean columnsBean) {
        // Cleared first, so a failed or empty response leaves columnList empty and not stale; a
        // success then replaces the reference with the response's own list.
        columnList.clear();
        if (filterType == 1 || filterType == 0) {
            firstLabel.setText(smallCategoryName);
            firstColumnName = smallCategoryName;
        }
        // The fourth slot always opens FilterActivity in this mode, so it gets the generic title.
        fourthLabel.setText("筛选");
        // The first two columns go into the second and third slots. The tag holds the column bean,
        // which the click handler reads as the ID to filter on. With only one column, the third
        // slot is hidden.
        if (columnsBean.isIsSuccess() == true && columnsBean.getTypes().getDatalist().size() > 0) {
            columnList = columnsBean.getTypes().getDatalist();
            secondLayout.setTag(columnList.get(0));
            secondLabel.setText(columnList.get(0).getIndustryColumnName());
            secondColumnName = columnList.get(0).getIndustryColumnName();
            if (columnList.size() > 1) {
                thirdLayout.setTag(columnList.get(1));
                thirdLabel.setText(columnList.get(1).getIndustryColumnName());
                thirdColumnName = columnList.get(1).getIndustryColumnName();
            } else {
                thirdLayout.setVisibility(View.GONE);
            }

        } else {
            // With no columns, both middle slots are hidden and only the first and fourth remain.
            secondLayout.setVisibility(View.GONE);
            thirdLayout.setVisibility(View.GONE);
        }
    }

    private void handleColumnByBrand(ColumnByBrandBean columnByBrandBean) {
        // 按品牌聚合时加载筛选条件，再请求列表
        if (columnByBrandBean != null && columnByBrandBean.getTypes() != null
                && columnByBrandBean.getTypes().getDatalist() != null && columnByBrandBean.getTypes().getDatalist().size() > 0 && columnByBrandBean.getTypes().getO2osamllindustry().size() > 0) {
            llsel.setVisibility(View.VISIBLE);
            showList();
            fourthLabel.setText("筛选");

            if (columnByBrandBean.getTypes().getBrand().size() > 0) {
                // 取第一个品牌的IndustryDataId用于品牌筛选
                this.industryDataId = columnByBrandBean.getTypes().getBrand().get(0).getIndustryDataId() + "";
            }
            // The first small category of the brand becomes the small industry id that the
            // brand-mode product URL sends.
            smallIndustryId = columnByBrandBean.getTypes().getO2osamllindustry().get(0).getO2OSmallCategroyId();
            brandColumnList = columnByBrandBean.getTypes().getDatalist();
            // loadProducts runs after brandColumnList is replaced, so its column loop reads the
            // list of this response.
            loadProducts(); //热门品牌 品牌，分类赋值加载商品
            // Up to three columns are bound to the first three slots, and unused slots are hidden.
            // Columns beyond the third are added to the filter inside loadProducts.
            if (brandColumnList.size() == 1) {
                firstLayout.setTag(brandColumnList.get(0));
                firstLabel.setText(brandColumnList.get(0).getIndustryColumnName());
                firstColumnName = brandColumnList.get(0).getIndustryColumnName();
                secondLayout.setVisibility(View.GONE);
                thirdLayout.setVisibility(View.GONE);
            } else if (brandColumnList.size() == 2) {
                firstLayout.setTag(brandColumnList.get(0));
                secondLayout.setTag(brandColumnList.get(1));

                firstLabel.setText(brandColumnList.get(0).getIndustryColumnName());
                secondLabel.setText(brandColumnList.get(1).getIndustryColumnName());
                firstColumnName = brandColumnList.get(0).getIndustryColumnName();
                secondColumnName = brandColumnList.get(1).getIndustryColumnName();
                thirdLayout.setVisibility(View.GONE);
            } else if (brandColumnList.size() > 2) {
                firstLayout.setTag(brandColumnList.get(0));
                secondLayout.setTag(brandColumnList.get(1));
                thirdLayout.setTag(brandColumnList.get(2));
                firstLabel.setText(brandColumnList.get(0).getIndustryColumnName());
                secondLabel.setText(brandColumnList.get(1).getIndustryColumnName());
                thirdLabel.setText(brandColumnList.get(2).getIndustryColumnName());
                firstColumnName = brandColumnList.get(0).getIndustryColumnName();
                secondColumnName = brandColumnList.get(1).getIndustryColumnName();
                thirdColumnName = brandColumnList.get(2).getIndustryColumnName();
            }
        } else {
            // A missing or empty response shows the no-data view on page 1 and otherwise only
            // resets the loading state.
            if (pageIndex == 1) {
                showEmpty();
            } else {
                recyclerView.resetLoading();

            }
        }
    }

    /**
     * Called after FilterActivity or a column-mode result replaces columnItems. For the second and
     * third slots it moves a value found there into the slot label.
     */
    private void restoreFilterTags() {
        if (fromGvHotBrand != -1 && secondLayout.getTag() != null) {
            ColumnByBrandBean.TypesBean.DatalistBean bean = (ColumnByBrandBean.TypesBean.DatalistBean) secondLayout.getTag();
            // The column ID is looked up among the "id:value;" segments of columnItems. When it
            // matches, the label shows that segment's value. For example, "5:Red" shows "Red".
            String value = columnValue("" + bean.getIndustryColumnID());
            if (value != null) {
                // Clearing the slot filter means the value is sent once, through columnItems,
                // which loadProducts appends after the slot filters.
                secondFilter = "";
                secondLabel.setText(value);
            } else {
                // With no value for this column, a ';' separator is appended to the existing slot
                // filter; an empty filter becomes ";".
                secondFilter += ";";
            }
        } else {
            if (secondLayout.getTag() != null) {
                ColumnsBean.TypesBean.DatalistBean bean = (ColumnsBean.TypesBean.DatalistBean) secondLayout.getTag();
                String value = columnValue("" + bean.getIndustryColumnID());
                if (value != null) {
                    secondFilter = "";
                    secondLabel.setText(value);
                } else {
                    secondFilter += ";";
                }
            }
        }

        if (fromGvHotBrand != -1 && thirdLayout.getTag() != null) {
            ColumnByBrandBean.TypesBean.DatalistBean bean = (ColumnByBrandBean.TypesBean.DatalistBean) thirdLayout.getTag();
            String value = columnValue("" + bean.getIndustryColumnID());
            if (value != null) {
                thirdFilter = "";
                thirdLabel.setText(value);
            } else {
                thirdFilter += ";";
            }
        } else {
            if (thirdLayout.getTag() != null) {
                ColumnsBean.TypesBean.DatalistBean bean = (ColumnsBean.TypesBean.DatalistBean) thirdLayout.getTag();
                String value = columnValue("" + bean.getIndustryColumnID());
                if (value != null) {
                    thirdFilter = "";
                    thirdLabel.setText(value);
                } else {
                    thirdFilter += ";";
                }
            }
        }
    }


    /**
     * Returns the text after the first ':' of the first segment whose id equals columnId, or null.
     * For example, "5:Red;9:Big" with "9" gives "Big". Segments without ':' or starting with ':'
     * are skipped, and an empty columnItems yields null.
     */
    private String columnValue(String columnId) {
        for (String segment : columnItems.split(";")) {
            int colon = segment.indexOf(":");
            if (colon > 0 && segment.substring(0, colon).equals(columnId)) {
                return segment.substring(colon + 1);
            }
        }
        return null;
    }

    // 7.返回结果监听方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart by resultCode. filterType, set when a slot was tapped, then names
        // the slot the result belongs to.
        if (resultCode == screenRequestCode) {
            // A category picked in the first slot of the normal mode replaces the small industry
            // id, name and flag. When the new category has small industries, its dependent choices
            // are reset and its lists are fetched.
            if (filterType == 1 && fromGvHotBrand == -1) {
                int industryColumnID = data.getIntExtra("industryColumnID", -1);
                haveSmallFlag = data.getIntExtra("HaveSmall", -1);
                Log.e("devuser", ">>>>>>haveSmall:" + haveSmallFlag);
                smallIndustryId = industryColumnID;
                smallCategoryName = data.getStringExtra("name");
                if (haveSmallFlag == 1) {
                    smallIndustryName = "";
                    smallIndustryParam = "";
                    brandParam = "";
                    modelParam = "";
                    loadSmallIndustry();
                }
                // The columns and then the products are reloaded for the new category from page 1.
                pageIndex = 1;
                loadColumns();
                loadProducts();
            }

            // haveSmallFlag may just have been changed by the category block above. If it became
            // 0, the else branch below also runs and requests products once more.
            if (haveSmallFlag != 0 && fromGvHotBrand == -1) {
                // A small industry picked in the second slot is kept, and the next step reloads
                // via the column request; an empty id or name in the result keeps the previous
                // value.
                if (filterType == 2) {
                    if (data.getStringExtra("SmallIndustryId") != null && data.getStringExtra("SmallIndustryId").length() > 0) {
                        smallIndustryParam = data.getStringExtra("SmallIndustryId");
                    }
                    if (data.getStringExtra("SmallIndustryName") != null && data.getStringExtra("SmallIndustryName").length() > 0) {
                        smallIndustryName = data.getStringExtra("SmallIndustryName");
                    }

                    // Coordinates are sent empty. The response goes to handleHaveSmallColumns,
                    // which reloads the slots and products.
                    String getHaveSmallColumnsUrl = ApiUrls.haveSmallColumnsUrl + "&O2OBigIndustryId=" + bigIndustryId + "&O2OSmallIndustryId=" + smallIndustryId//
                            + "&SmallIndustryId=" + smallIndustryParam
                            + "&lat=&" //
                            + "lot=&type=2";
                    Log.e("devuser", ">>>>>>getHaveSmallColumnsUrl=" + getHaveSmallColumnsUrl);
                    HttpManager.getInstance().get(getHaveSmallColumnsUrl, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            handleHaveSmallColumns((ColumnsBean) obj);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
                // Third slot: in column mode the result supplies the label name and the slot
                // filter; otherwise it supplies a brand with spaces removed, and an empty brand
                // keeps the previous one.
                if (filterType == 3) {
                    if (columnDataMode) {
                        smallCategoryName = data.getStringExtra("name");
                        thirdFilter = data.getStringExtra("data");
                    } else {
                        String brand = data.getStringExtra("brand");
                        if (brand != null && brand.length() > 0) {
                            brand = brand.replace(" ", "");
                            brandParam = brand;
                        }

                    }
                    pageIndex = 1;
                    loadColumns();
                    loadProducts();
                }

                // Fourth slot through ScreenActivity: in column mode the result becomes
                // columnItems and is mirrored into the slot labels; otherwise it supplies a model
                // with spaces removed.
                if (filterType == 4) {
                    if (columnDataMode) {
                        columnItems = data.getStringExtra("data");
                        restoreFilterTags();
                    } else {
                        String model = data.getStringExtra("model");
                        if (model != null && model.length() > 0) {
                            model = model.replace(" ", "");
                            modelParam = model;
                        }
                    }
                    pageIndex = 1;
                    loadColumns();
                    loadProducts();
                }
            } else {
                // 无小类或来自热门品牌时，按所选栏目更新筛选条件
                HotProductActivity.columnDataMode = false;
                smallCategoryName = data.getStringExtra("name");
                // In brand mode the first slot keeps a column filter; in the normal mode the first
                // slot was already handled as a category above.
                if(fromGvHotBrand!=-1&&filterType == 1&&smallCategoryName.length()>0){
                    firstLabel.setText(smallCategoryName);
                    firstFilter = data.getStringExtra("data");

                }
                // An empty name leaves labels and filters unchanged, but products are still
                // reloaded from page 1.
                if (filterType == 2 && smallCategoryName.length() > 0) {
                    secondLabel.setText(smallCategoryName);
                    secondFilter = data.getStringExtra("data");
                }
                if (filterType == 3 && smallCategoryName.length() > 0) {
                    thirdLabel.setText(smallCategoryName);
                    thirdFilter = data.getStringExtra("data");

                }
                pageIndex = 1;
                loadProducts();
            }
        } else if (resultCode == filterRequestCode) {
            // FilterActivity returns the complete column selection, which replaces columnItems.
            columnItems = data.getStringExtra("columnItems");
            if (fromGvHotBrand != -1) {
                if (!TextUtils.isEmpty(data.getStringExtra("first"))) {
                    firstFilter = data.getStringExtra("first");
                    // Each returned value has the form "id:value;", and the label shows the part
                    // between ':' and the final character. For example "5:Red;" gives "Red".
                    firstLabel.setText(firstFilter.substring(firstFilter.indexOf(":") + 1, firstFilter.length() - 1));
                }
                if (!TextUtils.isEmpty(data.getStringExtra("second"))) {
                    secondFilter = data.getStringExtra("second");
                    secondLabel.setText(secondFilter.substring(secondFilter.indexOf(":") + 1, secondFilter.length() - 1));
                }
                if (!TextUtils.isEmpty(data.getStringExtra("third"))) {
                    thirdFilter = data.getStringExtra("third");
                    thirdLabel.setText(thirdFilter.substring(thirdFilter.indexOf(":") + 1, thirdFilter.length() - 1));
                }
            } else {
                // In the normal mode, values for the tagged slots are taken from the new
                // columnItems instead.
                restoreFilterTags();
            }

            pageIndex = 1;
            loadProducts();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the static column list with this response, then relabels the slots and reloads
     * products from page 1.
     */
    private void handleHaveSmallColumns(ColumnsBean columnsBean) {
        columnList = columnsBean.getTypes().getDatalist();
        pageIndex = 1;
        loadColumns();
        loadProducts();

    }

    /**
     * Checked selects grid and unchecked selects list.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            switchViewMode(true);
        } else {
            switchViewMode(false);
        }
    }

    /**
     * Each slot highlights its label, records its number in filterType and passes it as "id", so
     * the result can be matched to the slot in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.rl_first://第一个View
                firstLabel.setTextColor(getResources().getColor(R.color.customer_text_color1));
                secondLabel.setTextColor(getResources().getColor(R.color.customer_text_color2));
                thirdLabel.setTextColor(getResources().getColor(R.color.customer_text_color2));
                fourthLabel.setTextColor(getResources().getColor(R.color.customer_text_color2));
                intent.setClass(context, ScreenActivity.class);
                // In brand mode the tapped slot's column id and the mode are passed on. Slots
                // whose tag is still unset open without a column id.
                if(fromGvHotBrand!=-1&&firstLayout.getTag()!=null){
                ColumnByBrandBean.TypesBean.DatalistBean bean = (ColumnByBrandBean.TypesBean.DatalistBean) firstLayout.getTag();
                intent.putExtra("industryColumnID", bean.getIndustryColumnID());
                intent.putExtra("fromGvHotBrand", fromGvHotBrand);
                }
                filterType = 1;
                intent.putExtra("id", filterType);
                startActivityForResult(intent, HotProductActivity.screenRequestCode);
                break;
            case R.id.rl_second:
                firstLabel.setTextColor(getResources().getColor(R.color.customer_text_color2));
                secondLabel.setTextColor(getResources().getColor(R.color.customer_text_color1));
                thirdLabel.setTextColor(getResources().getColor(R.color.customer_text_color2));
                fourthLabel.setTextColor(getResources().getColor(R.color.customer_text_color2));
                intent.setClass(context, ScreenActivity.class);
                // With small industries the second slot always picks a small-industry "分类";
                // otherwise it is titled with its server column name.
                if (haveSmallFlag == 1) {
                    intent.putExtra("title", "分类");
                } else {
                    intent.putExtra("title", secondColumnName);
                }
                // The tag's class depends on the mode, so the cast must follow the same
                // fromGvHotBrand test that set it.
                if (fromGvHotBrand != -1 && secondLayout.getTag() != null) {
                    ColumnByBrandBean.TypesBean.DatalistBean bean = (ColumnByBrandBean.TypesBean.DatalistBean) secondLayout.getTag();
                    intent.putExtra("industryColumnID", bean.getIndustryColumnID());
                    intent.putExtra("fromGvHotBrand", fromGvHotBrand);
                } else if (secondLayout.getTag() != null) {
                    ColumnsBean.TypesBean.DatalistBean bean = (ColumnsBean.TypesBean.DatalistBean) secondLayout.getTag();
                    intent.putExtra("industryColumnID", bean.getIndustryColumnID());
                }
                filterType = 2;
                intent.putExtra("id", filterType);
                startActivityForResult(intent, HotProductActivity.screenRequestCode);
                break;
            case R.id.rl_third:
                firstLabel.setTextColor(getResources().getColor(R.color.customer_text_color2));
                secondLabel.setTextColor(getResources().getColor(R.color.customer_text_color2));
                thirdLabel.setTextColor(getResources().getColor(R.color.customer_text_color1));
                fourthLabel.setTextColor(getResources().getColor(R.color.customer_text_color2));
                intent.setClass(context, ScreenActivity.class);
                // The fixed "品牌" title applies only when the third slot picks a brand, that is
                // with small industries and column mode off.
                if (haveSmallFlag == 1 && !columnDataMode) {
                    intent.putExtra("title", "品牌");
                } else {
                    intent.putExtra("title", thirdColumnName);
                }
                if (fromGvHotBrand != -1 && thirdLayout.getTag() != null) {
                    ColumnByBrandBean.TypesBean.DatalistBean bean = (ColumnByBrandBean.TypesBean.DatalistBean) thirdLayout.getTag();
                    intent.putExtra("industryColumnID", bean.getIndustryColumnID());
                    intent.putExtra("fromGvHotBrand", fromGvHotBrand);
                } else if (thirdLayout.getTag() != null) {
                    ColumnsBean.TypesBean.DatalistBean bean = (ColumnsBean.TypesBean.DatalistBean) thirdLayout.getTag();
                    intent.putExtra("industryColumnID", bean.getIndustryColumnID());
                }
                filterType = 3;
                intent.putExtra("id", filterType);
                startActivityForResult(intent, HotProductActivity.screenRequestCode);
                break;
            case R.id.rl_fourth:
                firstLabel.setTextColor(getResources().getColor(R.color.customer_text_color2));
                secondLabel.setTextColor(getResources().getColor(R.color.customer_text_color2));
                thirdLabel.setTextColor(getResources().getColor(R.color.customer_text_color2));
                fourthLabel.setTextColor(getResources().getColor(R.color.customer_text_color1));
                // 判断是否有小类
                if (haveSmallFlag == 0 || columnDataMode || fromGvHotBrand != -1) {
                    intent.setClass(context, FilterActivity.class);

                    if (fromGvHotBrand != -1) {
                        intent.putExtra("fromGvHotBrand", fromGvHotBrand);
                        intent.putExtra("columnItems", columnItems);
                    }

                    // A slot's current label is passed only when it carries a filter or reads
                    // "所有", so FilterActivity can preselect it.
                    if (firstFilter.length() > 0 || ("所有").equals(firstLabel.getText().toString())) {
                        intent.putExtra("firstType", firstLabel.getText().toString());
                    }
                    if (secondFilter.length() > 0 || ("所有").equals(secondLabel.getText().toString())) {
                        intent.putExtra("secondType", secondLabel.getText().toString());
                    }
                    if (thirdFilter.length() > 0 || ("所有").equals(thirdLabel.getText().toString())) {
                        intent.putExtra("thirdType", thirdLabel.getText().toString());
                    }
                    this.startActivityForResult(intent, HotProductActivity.filterRequestCode);
                } else {
                    // Otherwise the fourth slot picks a model through ScreenActivity, as
                    // filterType 4.
                    intent.setClass(context, ScreenActivity.class);
                    filterType = 4;
                    intent.putExtra("id", filterType);
                    if (haveSmallFlag == 1) {
                        intent.putExtra("title", "型号");
                    } else {
                        intent.putExtra("title", fourthColumnName);
                    }
                    startActivityForResult(intent, HotProductActivity.screenRequestCode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops the location updates that each loadProducts call starts.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationHelper.stopLocationUpdates(locationManager);
    }

}
