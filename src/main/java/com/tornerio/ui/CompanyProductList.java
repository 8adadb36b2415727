/*
 * Shows one account's products in a paged grid, fetched 10 at a time, with optional filtering by
 * small or big category and, when launched with a purchase id, turns a product tap into a price
 * quote. onCreate reads the launch extras, wires the views and listeners and calls loadProducts,
 * which builds a URL from listMode and pageIndex and hands it to requestProductList. That callback
 * passes the items to showProducts, which appends them to productList, adds a null placeholder for
 * the footer and advances pageIndex while full pages keep arriving. The handler, network
 * callbacks, scroll listener and adapter all share productList, pageIndex, listMode and isLastPage
 * on the main thread. The category popup, delete dialog and quote service report back through
 * handler messages.
 */
package com.tornerio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.bean.O2OProductDispayBean;
import com.tornerio.bean.response.CommonResponse;
import com.tornerio.bean.response.ProductCategoryResponse;
import com.tornerio.bean.response.ProductInfoResponse;
import com.tornerio.dialog.DelMsgSelectDialog;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.popup.CategoryPopup;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.ui.login.LoginNewActivity;
import com.tornerio.ui.titlebar.CompanyAccountSetupActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserInfoChecker;
import com.tornerio.utils.UserSession;
import com.tornerio.view.ScrollStateListener;
import com.tornerio.view.SoleImageView;
import com.tornerio.view.TradeLeadsFooterView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.bean.UserDetail;
import com.galvanix.ichat.db.UserDetailDBManager;
import com.galvanix.ichat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Use for 产品橱窗
 */
public class CompanyProductList extends CommonBaseActivity {

    /**
     * 页面进入来源码
     */
    public static String fromPageCode = "4";

    //产品信息
    public static ProductInfoResponse productInfo;

    //标记是否需要重新加载产品列表
    public static boolean needRefresh = false;

    //////////////// UI Widget ////////////////////

    //标题
    private TextView backNameText;

    //标题栏
    private LinearLayout titleLayout;

    //产品分类
    private TextView categoryButton;

    //分类名称
    private TextView typeText;

    //右侧按钮
    private ImageView menuButton;

    //后退按钮
    private ImageView backButton;

    //产品Grid
    private GridView productGrid;

    //主页按钮
    private TextView homeText;

    //产品Grid适配器
    private ProductListAdapter adapter;

    //标题栏
    private RelativeLayout titleParent;

    //空白页替换占位视图
    private ViewStub emptyViewStub;

    /**
     * Null until showEmptyView first inflates emptyViewStub; after that it holds the inflated
     * empty layout for the rest of the activity.
     */
    private View emptyView;

    //空白页标题
    private TextView emptyTitleView;

    //空白页内容文本
    private TextView emptySubView;

    /**
     * loading页面
     */
    private LoadingDialog3 loadingDialog;

    /**
     * 删除对话框
     */
    private DelMsgSelectDialog deleteDialog;

    //////////// 业务相关 ////////////////

    //当前Activity引用
    public static Activity instance = null;

    //上下文页面Intent
    private Intent intent;

    //当前页面
    private int pageIndex;

    //是否最后一页
    private boolean isLastPage;

    //产品列表模式
    private int listMode = 0;

    private String userCustomerId;

    private String accountId;

    private String companyName;

    /**
     * Small-category id picked from the popup (message 4); loadProducts uses it while listMode is
     * 1 so later pages keep the same filter.
     */
    private String smallSeriesId;

    /**
     * Big-category id picked from the popup (message 5); loadProducts uses it while listMode is 2.
     */
    private String seriesId;

    //询价中报价时使用
    private String quoteId;

    //从求购详情进入时使用，非空时点击产品提交报价
    private String purchaseId;

    //页面来源
    private String fromPage = "";

    private String companyIcon;

    private String companyTopBg;

    private String searchKeyword = "";

    //产品分类
    private List<ProductCategoryResponse> categoryList;

    //产品列表数据
    private List<O2OProductDispayBean.TypesBean.DatalistBean> productList = new ArrayList<O2OProductDispayBean.TypesBean.DatalistBean>();

    private String companyText = "";
    private String accountText = "";
    private String customerText = "";
    private String userNameText = "";
    /**
     * Filled by the first category response in requestCategories; the category button opens the
     * popup only when this list is non-empty and categoryList is non-null.
     */
    private List<ProductCategoryResponse> productCategories = new ArrayList<ProductCategoryResponse>();

    //分类请求地址
    private String baseUrl = "";

    //标记是否需要inflate空白页
    private boolean needInflateEmpty = true;

    /**
     * Becomes true only when loadCategories gets a non-null list; until then touching the category
     * button shows a waiting toast instead of the popup.
     */
    private boolean categoriesLoaded = false;

    /**
     * Copied from the "lot" extra when present; submitQuote takes its coordinates from UserSession
     * rather than from this field.
     */
    private String longitude;

    private String latitude;

    /**
     * When the "UserName" extra is non-empty, the title keeps the fixed showcase text instead of
     * the company name.
     */
    private String userName;

    /**
     * 消息处理
     */
    private Handler handler = new Handler() {
        // This handler is given to CategoryPopup, DelMsgSelectDialog and HttpPostFormService; the
        // case bodies expect a Map in msg.obj for 4, a ProductCategoryResponse for 5 and a String
        // status for the quote result.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Intent intent = null;
            switch (msg.what) {
                case 4:
                    //按小类更新产品列表
                    loadingDialog.show();
                    // A filter change restarts paging: page 1, the new listMode, and isLastPage
                    // cleared so the scroll listener may fetch further filtered pages.
                    // requestProductList clears productList on a page-1 response that has data.
                    pageIndex = 1;
                    listMode = 1;
                    isLastPage = false;
                    // The map must carry the keys ProductSmallSeriesID and ProductSmallSeriesName;
                    // a missing key gives null in the URL and the label.
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    smallSeriesId = map.get("ProductSmallSeriesID");
                    typeText.setText(map.get("ProductSmallSeriesName"));
                    // Same URL shape that loadProducts builds for mode 1. Example: accountId "A1"
                    // and small id "7" give
                    // ...AccountID=A1&BigClass=&SmallClass=7&PageSize=10&page=1.
                    String url = ApiUrls.PRODUCT_LIST_BY_CLASS_URL + "AccountID=" + accountId + "&BigClass=&SmallClass=" + smallSeriesId + "&PageSize=10&page=" + pageIndex;
                    requestProductList(url);
                    break;
                case 5:
                    loadingDialog.show();
                    pageIndex = 1;
                    // Mode 2 filters by big category and sends SmallClass empty, the mirror of
                    // case 4.
                    listMode = 2;
                    isLastPage = false;
                    ProductCategoryResponse category = (ProductCategoryResponse) msg.obj;
                    seriesId = category.getProductSeriesID();
                    typeText.setText(category.getProductSeriesName());
                    String url1 = ApiUrls.PRODUCT_LIST_BY_CLASS_URL + "AccountID=" + accountId + "&SmallClass=&BigClass=" + seriesId + "&PageSize=10&page=" + pageIndex;
                    requestProductList(url1);
                    break;
                //报价提交结果
                case 2105656:
                    String status = (String) msg.obj;
                    // status is a String, so String.valueOf of a null status yields "null", which
                    // matches none of the codes and falls to the final else, shown as a success.
                    if ("1".equals(String.valueOf(status))) {
                        AppUtils.showNotification(getResources().getString(R.string.quotation_success), CompanyProductList.this);
                        Toast.makeText(CompanyProductList.this, getResources().getString(R.string.quotation_success), Toast.LENGTH_SHORT).show();
                    } else if ("100".equals(String.valueOf(status))) {
                        AppUtils.showNotification(getResources().getString(R.string.quotation_success), CompanyProductList.this);
                        Toast.makeText(CompanyProductList.this, getResources().getString(R.string.quotation_success), Toast.LENGTH_SHORT).show();
                    } else if ("0".equals(String.valueOf(status))) {
                        AppUtils.showNotification(getResources().getString(R.string.bid_failed), CompanyProductList.this);
                        Toast.makeText(CompanyProductList.this, getResources().getString(R.string.bid_failed), Toast.LENGTH_SHORT).show();
                    } else if ("-1".equals(String.valueOf(status))) {
                        Toast.makeText(CompanyProductList.this, getResources().getString(R.string.already_quoted_price), Toast.LENGTH_SHORT).show();
                        AppUtils.showNotification(getResources().getString(R.string.already_quoted_price), CompanyProductList.this);
                    } else {
                        AppUtils.showNotification(getResources().getString(R.string.quotation_success), CompanyProductList.this);
                        Toast.makeText(CompanyProductList.this, getResources().getString(R.string.quotation_success), Toast.LENGTH_SHORT).show();
                    }
                    // Every status, failures included, ends the activity with result code 7777 and
                    // the raw status under "result", leaving the caller to act on it.
                    Intent result = new Intent();
                    result.putExtra("result", status);
                    setResult(7777, result);
                    finish();
                    break;
                case 2105432:
                    intent = new Intent(CompanyProductList.this, CompanyAccountSetupActivity.class);
                    startActivity(intent);
                    break;
                case 3001:
                    // A new dialog is built for each request and kept in deleteDialog, because
                    // case 3002 and the deleteProduct callback both write to it.
                    deleteDialog = new DelMsgSelectDialog(CompanyProductList.this, "确定删除产品吗？", handler);
                    deleteDialog.show();
                    break;
                case 3002:
                    deleteDialog.setContent("正在删除中...");
                    // The id is read here, before deleteProduct removes the row at
                    // selectedPosition; reading it after the removal would pick the next product.
                    String productId = productList.get(selectedPosition).getProductID() + "";
                    // The delete URL carries the session's own customer id and key, not the
                    // account being shown.
                    String deleteURL = ApiUrls.DELETE_PRODUCT_URL + productId + "&UserCustomerId=" + UserSession.getInstance().userCustomerId + "&UserKey=" + MChatApplication.getInstance().UserKey;
                    deleteProduct(deleteURL);
                    break;
            }
        }
    };

    /**
     * 选中的位置
     */
    private int selectedPosition;

    /**
     * 在线提交报价
     *
     * @param dateFormatBean
     */
    private void submitQuote(O2OProductDispayBean.TypesBean.DatalistBean dateFormatBean) {
        // Builds the quote form from the session and the tapped product, then posts it to the
        // update endpoint when a quote id exists or to the create endpoint otherwise; the reply
        // arrives on the handler as the quote-result message.
        HashMap<String, String> fieldParams = new HashMap<String, String>();
        Map<String, String> fileMap = new HashMap<String, String>();
        // The four image fields are always sent as empty strings, so the quote carries no
        // pictures.
        fileMap.put("ZMImgUrl", "");
        fileMap.put("FMImgUrl", "");
        fileMap.put("CMImgUrl", "");
        fileMap.put("OtherImgUrl", "");

        fieldParams.put("UserCustomerId", UserSession.getInstance().userCustomerId);
        fieldParams.put("AccountID", UserSession.getInstance().accountId);
        fieldParams.put("UserKey", MChatApplication.getInstance().UserKey);
        fieldParams.put("WoYaoCaiGouID", purchaseId);
        fieldParams.put("WoYaoBaoJiaID", quoteId);

        // The session address is used when non-empty; otherwise the product's T_Name stands in as
        // the quote address.
        if (UserSession.getInstance().address != null && UserSession.getInstance().address.length() > 0) {
            fieldParams.put("BaoJiaAddress", UserSession.getInstance().address);
        } else {
            fieldParams.put("BaoJiaAddress", dateFormatBean.getT_Name());
        }
        fieldParams.put("JuLi", "0");
        fieldParams.put("ClientType", "0");
        // An absent or empty session coordinate is sent as "1"; the same rule holds for latitude
        // below.
        if (UserSession.getInstance().longitudeStr != null && UserSession.getInstance().longitudeStr.length() > 0) {
            fieldParams.put("JingDu", UserSession.getInstance().longitudeStr);
        } else {
            fieldParams.put("JingDu", "1");
        }
        if (UserSession.getInstance().latitudeStr != null && UserSession.getInstance().latitudeStr.length() > 0) {
            fieldParams.put("WeiDu", UserSession.getInstance().latitudeStr);
        } else {
            fieldParams.put("WeiDu", "1");
        }
        // The product's price goes into Memo, so the quote repeats the listed price.
        fieldParams.put("Memo", dateFormatBean.getPrice());//价格
        fieldParams.put("BaoJiaShuoMing", "");//说明
        fieldParams.put("BaoJiaType", "2");
        fieldParams.put("ProductId", dateFormatBean.getProductID() + "");
        fieldParams.put("RuleDesc", "");//条件备注
        fieldParams.put("Unit", "");//单位

        // Example: quoteId "55" posts to UPDATE_QUOTE_URL; null, "0" or "" posts to
        // CREATE_QUOTE_URL.
        if (fieldParams.get("WoYaoBaoJiaID") != null && !fieldParams.get("WoYaoBaoJiaID").equals("0") && !fieldParams.get("WoYaoBaoJiaID").equals("")) { //重新报价
            String url = ApiUrls.UPDATE_QUOTE_URL;
            postForm(url, fieldParams, fileMap);

        } else {    //创建
            String url = ApiUrls.CREATE_QUOTE_URL;
            postForm(url, fieldParams, fileMap);
        }
    }

    /**
     * 调用网络请求删除产品
     *
     * @param url
     */
    private void deleteProduct(String url) {
        // The row leaves the grid before the request is sent, so the list changes at once whatever
        // the server later answers.
        productList.remove(selectedPosition);
        adapter.notifyDataSetChanged();

        HttpManager.getInstance().get(url, new ResponseCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                if (response != null) {
                    if (response.IsSuccess) {
                        // The session keeps the product count as a string. Example: "5" becomes
                        // "4" and is copied into the stored current user; a count of 0 or a null
                        // count is left as it is.
                        int productCount = UserSession.getInstance().productCount != null ? Integer.parseInt(UserSession.getInstance().productCount) : 0;
                        if (productCount > 0) {
                            UserSession.getInstance().productCount = String.valueOf(--productCount);
                            UserDetail user = UserDetailDBManager.getManager().getCurrentUser();
                            if (user != null) {
                                user.ProductCount = UserSession.getInstance().productCount;
                                UserDetailDBManager.getManager().insert(user);
                            }
                        }
                        deleteDialog.setContent("删除成功");
                    } else {
                        deleteDialog.setContent("删除失败");
                    }
                } else {
                    deleteDialog.setContent("删除失败");
                }
                // Each onSuccess branch sets a status text and then dismisses the dialog straight
                // away.
                deleteDialog.dismiss();
            }

            @Override
            public void onError() {
                Toast.makeText(CompanyProductList.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 发送表单数据
     *
     * @param url
     * @param fieldMap
     * @param fileMap
     */
    private void postForm(String url, HashMap<String, String> fieldMap, Map<String, String> fileMap) {
        // The service intent carries no extras, so the URL, fields and handler reach
        // HttpPostFormService only through init, which must run before startService.
        HttpPostFormService.init(url, fieldMap, fileMap, CompanyProductList.this, handler);
        Intent intent = new Intent();
        intent.setClass(CompanyProductList.this, HttpPostFormService.class);
        startService(intent);
    }

    /**
     * 加载产品列表
     */
    private void loadProducts() {
        String url = null;
        // The URL follows listMode: the selected small or big category, otherwise the showcase
        // page at pageIndex with 10 items per page.
        if (listMode == 1) {
            url = ApiUrls.PRODUCT_LIST_BY_CLASS_URL + "AccountID=" + accountId + "&BigClass=&SmallClass=" + smallSeriesId + "&PageSize=10&page=" + pageIndex;
        } else if (listMode == 2) {
            url = ApiUrls.PRODUCT_LIST_BY_CLASS_URL + "AccountID=" + accountId + "&SmallClass=&BigClass=" + seriesId + "&PageSize=10&page=" + pageIndex;
        } else {
            // The unfiltered showcase uses another endpoint and the parameter name PageIndex,
            // unlike the category URLs' page.
            url = ApiUrls.PRODUCT_SHOWCASE_URL
                    + "methodData=GetProductShowCaseNew&AccountID=" + accountId
                    + "&PageIndex=" + pageIndex
                    + "&PageSize=10";
        }
        Logger.error("lqx", "product url:" + url);
        requestProductList(url);
    }

    /**
     * 加载产品分类列表
     *
     * @param url
     */
    private void loadCategories(String url) {
        // Second step of the category chain started by requestCategories; a non-null reply fills
        // categoryList and enables the popup, while a null reply leaves categoriesLoaded false.
        HttpManager.getInstance().get(url, new ResponseCallback<List<ProductCategoryResponse>>() {
            @Override
            public void onSuccess(List<ProductCategoryResponse> categories) {
                if (categories != null) {
                    categoryList = categories;
                    categoriesLoaded = true;
                }
            }

            @Override
            public void onError() {
                Toast.makeText(CompanyProductList.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 跳转到厂商页面
     */
    private void openCompanyProfile() {
        // A logged-in user goes to the profile screen with extras copied from this activity's
        // launch intent; a few are renamed (Company to companyName, niName to othersName,
        // UserCustomerName to othersId) and IsGuanZhued is always "0". Anyone else is sent to the
        // login screen.
        Intent intent = new Intent();
        if (MChatApplication.getInstance().isLogin) {
            intent.setClass(CompanyProductList.this, PersonanInformationActivity.class);
            intent.putExtra("BgImgUrl", this.intent.getStringExtra("BgImgUrl"));
            intent.putExtra("HeadImg", this.intent.getStringExtra("HeadImg"));
            intent.putExtra("UserCustomerId", this.intent.getStringExtra("UserCustomerId"));
            intent.putExtra("AccountID", this.intent.getStringExtra("AccountID"));
            intent.putExtra("AccountName", this.intent.getStringExtra("AccountName"));
            intent.putExtra("companyName", this.intent.getStringExtra("Company"));
            intent.putExtra("CompanyLogoUrl", this.intent.getStringExtra("CompanyLogoUrl"));

            intent.putExtra("ProductCount", this.intent.getStringExtra("ProductCount"));
            intent.putExtra("CaiGouCount", this.intent.getStringExtra("CaiGouCount"));
            intent.putExtra("JobCount", this.intent.getStringExtra("JobCount"));
            intent.putExtra("ZiZhiCount", this.intent.getStringExtra("ZiZhiCount"));
            intent.putExtra("othersName", this.intent.getStringExtra("niName"));
            intent.putExtra("othersId", this.intent.getStringExtra("UserCustomerName"));
            intent.putExtra("IsGuanZhued", "0");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.setClass(CompanyProductList.this, LoginNewActivity.class);
        }

        startActivity(intent);
    }

    /**
     * 发起产品列表网络请求
     *
     * @param url
     */
    private void requestProductList(String url) {
        // Shared by loadProducts and the filter messages. A success with a non-empty list goes to
        // showProducts with that list; every other success outcome goes there with an empty list
        // so paging and the empty view still settle.
        HttpManager.getInstance().get(url, new ResponseCallback<O2OProductDispayBean>() {
            @Override
            public void onSuccess(O2OProductDispayBean response) {
                // The loading dialog, shown in onCreate or by a filter change, is closed on every
                // successful reply.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (response != null) {
                    if (response.isIsSuccess()) {
                        // Clearing only on page 1 makes a reload or a filter change replace the
                        // grid, while later pages append.
                        if (response.getTypes() != null && response.getTypes().getDatalist() != null && response.getTypes().getDatalist().size() > 0) {
                            if (pageIndex == 1) {
                                productList.clear();
                            }
                            // Categories are fetched only after the first page of the unfiltered
                            // showcase returns data, so an account with no products never loads
                            // categories and its button keeps showing the waiting toast.
                            if (pageIndex == 1 && listMode == 0) {
                                requestCategories(baseUrl + accountId);
                            }
                            showProducts(response.getTypes().getDatalist());
                            return;
                        }
                    }
                }
                // Null response, a false success flag or an empty list all reach here;
                // showProducts then treats the page as the last one and, on page 1, shows the
                // empty view.
                List<O2OProductDispayBean.TypesBean.DatalistBean> list = new ArrayList<O2OProductDispayBean.TypesBean.DatalistBean>();
                showProducts(list);
            }

            @Override
            public void onError() {
                // On a network error pageIndex and productList are left as they were; only the
                // dialog closes and a timeout toast appears.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(CompanyProductList.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }


        });
    }

    /**
     * 请求分类数据
     *
     * @param url
     */
    private void requestCategories(String url) {
        // First step of the category chain: a non-null reply is kept in productCategories and then
        // the same URL is fetched again through loadCategories to fill categoryList; the popup is
        // given both lists.
        HttpManager.getInstance().get(url, new ResponseCallback<List<ProductCategoryResponse>>() {
            @Override
            public void onSuccess(List<ProductCategoryResponse> categories) {
                if (categories != null) {
                    productCategories = categories;
                    loadCategories(baseUrl + accountId);
                }
            }

            @Override
            public void onError() {
                Toast.makeText(CompanyProductList.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示空白页
     */
    public void showEmptyView() {

        // A ViewStub can be inflated only once, so needInflateEmpty makes later calls just toggle
        // visibility; after inflation, setting the stub's visibility applies to the inflated
        // layout.
        if (needInflateEmpty) {
            // If the stub is missing, nothing is inflated, emptyView stays null and the grid stays
            // visible.
            if (emptyViewStub != null) {
                emptyView = emptyViewStub.inflate();
                needInflateEmpty = false;
            }
        } else {
            productGrid.setVisibility(View.GONE);
            emptyViewStub.setVisibility(View.VISIBLE);
        }

        if (emptyView != null) {
            productGrid.setVisibility(View.GONE);
            emptyViewStub.setVisibility(View.VISIBLE);
            // The empty texts are set again on every call, so the title always reads the
            // no-new-products message and the subtitle stays hidden.
            emptyTitleView = (TextView) emptyView
                    .findViewById(R.id.custom_empty_tv1);
            emptyTitleView.setText("没有新产品发布");
            emptySubView = (TextView) emptyView
                    .findViewById(R.id.custom_empty_tv2);
            emptySubView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载产品列表
     *
     * @param newProducts
     */
    public void showProducts(List<O2OProductDispayBean.TypesBean.DatalistBean> newProducts) {
        // While a further page is expected the list ends with the null placeholder added below; it
        // is removed here before new items are appended, so the grid never holds two placeholders.
        if (productList.size() > 0 && adapter.isLoadingMore()) {
            productList.remove(productList.get(productList.size() - 1));
        }
        // Only the first page decides between the grid and the empty view; an empty later page
        // just ends paging.
        if (pageIndex == 1) {
            if (newProducts == null || newProducts.size() == 0) {
                showEmptyView();
            } else {
                productGrid.setVisibility(View.VISIBLE);
                emptyViewStub.setVisibility(View.GONE);
            }
        }


        // Fewer than 10 items marks the final page. Example: page 1 returns 10, so pageIndex
        // becomes 2 and the list holds 11 entries with the placeholder; page 2 returns 4, so the
        // placeholder is dropped, 14 products remain and isLastPage is set.
        if (newProducts == null || newProducts.size() < 10 || newProducts.size() == 0) {
            isLastPage = true;
            productList.addAll(newProducts);
            adapter.setLoadingMore(false);
            adapter.notifyDataSetChanged();
        } else {
            // pageIndex advances only after a full page, so the next loadProducts asks for the
            // following page; a final full page costs one more request that comes back empty.
            pageIndex += 1;
            productList.addAll(newProducts);
            // The null entry gives the adapter one extra position, which it renders as the loading
            // footer.
            productList.add(null);
            adapter.setLoadingMore(true);
            adapter.notifyDataSetChanged();
        }

    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.companyproductlist);
        // The static reference is used as the context for the category button's toasts.
        instance = this;
        // Default category endpoint; a "from" extra of "2" swaps it for the shop category endpoint
        // further down.
        baseUrl = ApiUrls.PRODUCT_CATEGORY_URL;

        pageIndex = 1;
        titleLayout = (LinearLayout) findViewById(R.id.product_title);
        backNameText = (TextView) findViewById(R.id.back_name);
        backNameText.setText("产品橱窗");
        menuButton = (ImageView) findViewById(R.id.imageView_menu);
        final String intentAccountId = getIntent().getStringExtra("AccountID");

        loadingDialog = new LoadingDialog3(this);
        // The dialog stays up until the first product reply or error arrives.
        loadingDialog.show();

        emptyViewStub = (ViewStub) findViewById(R.id.custom_empty_layout);

        backButton = (ImageView) findViewById(R.id.imageView_back);
        typeText = (TextView) findViewById(R.id.type_text);
        productGrid = (GridView) findViewById(R.id.recomm_business);
        // A transparent selector hides the grid's default pressed highlight.
        productGrid.setSelector(new ColorDrawable(0));
        titleParent = (RelativeLayout) findViewById(R.id.title_parent);

        categoryButton = (TextView) findViewById(R.id.imageView_menu3);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // isPerfect holds isProfileIncomplete(), so true blocks the category-management
                // screen and shows the complete-your-profile dialog.
                boolean isPerfect = UserInfoChecker.getInstance().isProfileIncomplete();
                if (isPerfect) {
                    AppUtils.showPermissionDialog(CompanyProductList.this, "请先完善资料");
                } else {
                    intent.setClass(CompanyProductList.this, ProductCategoryActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Acts only on ACTION_DOWN but returns true for every event, so the button consumes all
        // touches itself.
        categoryButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!categoriesLoaded) {
                            Toast.makeText(instance, "分类信息获取中……", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // The popup needs both category replies: productCategories non-empty and
                        // categoryList loaded.
                        if (productCategories.size() != 0 && categoryList != null) {
                            CategoryPopup popup = new CategoryPopup(CompanyProductList.this, handler, productCategories, categoryList);
                            DisplayMetrics outMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                            int xx = outMetrics.widthPixels;
                            // The popup is shifted left by half the screen width less 60 px.
                            // Example: a 1080 px wide screen gives an x offset of -(540 - 60) =
                            // -480.
                            popup.showAsDropDown(titleLayout, -(xx / 2 - 60), 0);
                            popup.update();
                            break;
                        } else {
                            Toast.makeText(instance, "暂无分类", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                return true;
            }
        });


        ScrollStateListener listener = new ScrollStateListener(ImageLoader.getInstance(), true, true) {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A further page is requested only when scrolling stops with the last position
                // visible and isLastPage is false.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if ((view.getLastVisiblePosition() == view.getCount() - 1) && !isLastPage) {
                        // Footer status 2 marks a request in flight, so a second stop at the
                        // bottom before the reply is ignored; getView resets the status to 1 on
                        // each render. No load happens before the footer has been created.
                        if (adapter.getFooterView() != null && adapter.getFooterView().getStatus() != 2) { //预防连续滑动到底部的情况
                            if (adapter != null) {
                                adapter.setFooterStatus(2);
                            }
                            loadProducts();
                        }
                    }
                }
                super.onScrollStateChanged(view, scrollState);
            }
        };
        productGrid.setOnScrollListener(listener);

        adapter = new ProductListAdapter();
        productGrid.setAdapter(adapter);

        // Kept in a field because openCompanyProfile copies many of its extras later.
        intent = getIntent();

        if (intent.getBooleanExtra("isFabu", false)) {
            MainActivity.pendingFlag = true;
        }


        companyName = intent.getStringExtra("companyName");
        accountId = intent.getStringExtra("AccountID");
        userCustomerId = intent.getStringExtra("UserCustomerId");
        userName = intent.getStringExtra("UserName");
        homeText = (TextView) findViewById(R.id.zhuye);

        // Title rule: a non-empty user name keeps the showcase text, a company equal to the
        // session's own company leaves the text set above, and anything else shows companyName,
        // which is empty on screen when the extra is missing.
        if (StringUtils.isNotEmpty(userName)) {
            backNameText.setText("产品橱窗");
        } else if (StringUtils.isNotEmpty(companyName) && companyName.equals(UserSession.getInstance().company)) {

        } else {
            backNameText.setText(companyName);
        }

        // A non-empty woYaoCaiGouID switches product taps from opening details to submitting a
        // quote; woYaoBaoJiaId picks update over create in submitQuote.
        if (getIntent().getStringExtra("woYaoBaoJiaId") != null) {
            quoteId = getIntent().getStringExtra("woYaoBaoJiaId");
        }
        if (getIntent().getStringExtra("woYaoCaiGouID") != null) {
            purchaseId = getIntent().getStringExtra("woYaoCaiGouID");
        }

        if (intent.getStringExtra("from") != null) {
            fromPage = intent.getStringExtra("from");
        }

        if (intent.getStringExtra("companyicon") != null) {
            companyIcon = intent.getStringExtra("companyicon");
        }

        if (intent.getStringExtra("companytopbg") != null) {
            companyTopBg = intent.getStringExtra("companytopbg");
        }

        if (intent.getStringExtra("lot") != null) {
            longitude = intent.getStringExtra("lot");
        }

        if (intent.getStringExtra("lat") != null) {
            latitude = intent.getStringExtra("lat");
        }


        homeText.setVisibility(View.GONE);
        // For "from" values "0" and "2" the home label gets a profile click listener; only "2"
        // also changes the category endpoint.
        if (fromPage.equals("0") || fromPage.equals("2")) {
            if (fromPage.equals("2")) {
                baseUrl = ApiUrls.SHOP_PRODUCT_CATEGORY_URL;
            }

            homeText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openCompanyProfile();
                }
            });
        }

        // When viewing one's own account the menu button is hidden yet given the publish icon. For
        // another account, a comeFromPage equal to fromPageCode hides the category button, and
        // having no comeFromPage at all hides the menu button.
        if (UserSession.getInstance().accountId.equals(intentAccountId)) {
            menuButton.setVisibility(View.INVISIBLE);
            menuButton.setImageDrawable(getResources().getDrawable(R.drawable.search_fabu_icon));
        } else {
            if (intent.getStringExtra("comeFromPage") != null) {
                //指定来源进入时隐藏分类按钮
                if (intent.getStringExtra("comeFromPage").equals(fromPageCode)) {
                    categoryButton.setVisibility(View.INVISIBLE);
                }
            } else {
                menuButton.setVisibility(View.INVISIBLE);
            }
        }

        // First load of page 1 in the mode set by listMode, with the loading dialog already
        // showing.
        loadProducts();

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 跳转到产品详情
        productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, so tapping the footer
                // yields the null placeholder, which is only logged.
                O2OProductDispayBean.TypesBean.DatalistBean map = (O2OProductDispayBean.TypesBean.DatalistBean) parent.getItemAtPosition(position);
                if (map == null) {
                    Logger.warn("yyc", "CompanyProductList map is null");
                } else {
                    Intent intent = new Intent();

                    String productName = map.getProductName();
                    String productId = map.getProductID() + "";
                    String productImage = map.getProductImage();
                    String productPrice = map.getPrice();
                    // Without a purchase id the tap opens the product detail web page; with one,
                    // the tapped product is quoted and the activity finishes when the result
                    // arrives.
                    if (StringUtils.isEmpty(purchaseId)) { //点击图片判断是否从求购详情跳转过来的，如果不是从求购详情跳转来的则点击产品图片跳转到产品详情页面

                        intent.setClass(CompanyProductList.this, ShowNetPagesActivity.class);
                        intent.putExtra("isO2OBulk", true);
                        intent.putExtra("productName", productName);
                        intent.putExtra("AccountID", accountId);
                        intent.putExtra("ProductImage", productImage);
                        intent.putExtra("ShangQingID", productId);
                        intent.putExtra("url", ApiUrls.PRODUCT_DETAIL_URL + "ProductId=" + productId + "&SoleAccountId=" + accountId + "&SoleUserId=");

                        startActivity(intent);
                    } else {
                        submitQuote(map);
                    }

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // needRefresh is a static flag set from outside this class; it reloads from page 1 without
        // showing the loading dialog and keeps the current listMode and category filter.
        if (needRefresh) {
            needRefresh = false;
            pageIndex = 1;
            isLastPage = false;
            loadProducts();
        }
    }

    /**
     * 产品网格适配器
     */
    private class ProductListAdapter extends BaseAdapter {

        //加载更多时显示的视图在Item的最后
        private boolean loadingMore = false;
        /**
         * Created once on the first footer render and reused after that; the scroll listener also
         * reads its status to avoid duplicate page requests.
         */
        private TradeLeadsFooterView footerView;

        /**
         * 获取产品实体
         *
         * @param position
         * @return
         */
        public O2OProductDispayBean.TypesBean.DatalistBean getProduct(int position) {
            // Returns the null placeholder at the footer position, which callers treat as no
            // product.
            return productList != null ? productList.get(position) : null;
        }

        /**
         * 获取Footer视图
         *
         * @return
         */
        public TradeLeadsFooterView getFooterView() {
            return footerView;
        }

        /**
         * 设置加载更多标记
         *
         * @param flag
         */
        public void setLoadingMore(boolean flag) {
            loadingMore = flag;
        }

        public void setFooterStatus(int status) {
            if (footerView != null) {
                footerView.setStatus(status);
            }
        }

        public boolean isLoadingMore() {
            return loadingMore;
        }

        @Override
        public int getCount() {
            // The count includes the placeholder, so the footer takes one grid cell at the end.
            return productList != null ? productList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getProduct(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ProductListViewHolder holder;

            // The last position shows the footer only while loadingMore is true; when paging has
            // ended, every position is a product row.
            if (loadingMore && position == productList.size() - 1) {
                if (footerView == null) {
                    footerView = new TradeLeadsFooterView(parent.getContext());
                    // The footer is laid out at full screen width, not at a single column's width.
                    GridView.LayoutParams lp = new GridView.LayoutParams(getScreenWidth(CompanyProductList.this), GridView.LayoutParams.WRAP_CONTENT);
                    footerView.setLayoutParams(lp);
                    footerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                // Each render sets the footer back to status 1, which clears the in-flight status
                // 2 once the next page has been drawn.
                setFooterStatus(1);
                convertView = footerView;
            } else {

                // A recycled footer has no holder tag and cannot become a product row, so a fresh
                // row is inflated in that case as well as when nothing is recycled.
                if (convertView == null || convertView.equals(footerView)) {
                    holder = new ProductListViewHolder();

                    convertView = LayoutInflater.from(CompanyProductList.this).inflate(R.layout.item_sgv_hot_brand,
                            null);
                    holder.image = (SoleImageView) convertView.findViewById(R.id.iv_sign);
                    holder.describeText = (TextView) convertView.findViewById(R.id.tv_describe);
                    holder.priceText = (TextView) convertView.findViewById(R.id.tv_money);
                    holder.placeText = (TextView) convertView.findViewById(R.id.tv_place);
                    holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.trade_leads_item_layout);
                    convertView.setTag(holder);
                } else {
                    holder = (ProductListViewHolder) convertView.getTag();
                }

                O2OProductDispayBean.TypesBean.DatalistBean productBean = getProduct(position);
                holder.describeText.setText(productBean.getProductName());
                // The three price strings are parsed with Double.valueOf and handed to
                // AppUtils.formatPriceRange, which builds the price label.
                holder.priceText.setText(AppUtils.formatPriceRange(Double.valueOf(productBean.getPrice1()), Double.valueOf(productBean.getPrice2()), Double.valueOf(productBean.getPrice3())));
                // An empty or null T_Name shows the no-location text instead of a blank line.
                if (TextUtils.isEmpty(productBean.getT_Name())) {
                    holder.placeText.setText("暂无位置信息");
                } else {
                    holder.placeText.setText(productBean.getT_Name());
                }

                holder.image.setImageUrl(productBean.getProductImage());
            }
            return convertView;
        }
    }

    /**
     * Caches the child views of one product row so that recycled rows skip findViewById.
     */
    class ProductListViewHolder {
        RelativeLayout itemLayout;
        SoleImageView image;
        TextView describeText;
        TextView priceText;
        TextView placeText;
    }

    /**
     * 获取屏幕宽度
     *
     * @param activity
     * @return
     */
    @SuppressWarnings("deprecation")
    private int getScreenWidth(Activity activity) {
        // Returns the screen width in pixels through the Display API, used to size the footer.
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }


}
