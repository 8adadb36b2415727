/*
 * Hosts a three-page product manager: a ViewPager holds a selling list (page 0), an under-shelf
 * list (page 1) and a category list (page 2). A shared bottom bar has two buttons whose meaning
 * changes with the current page and with the inBatchMode and inCategoryBatchMode flags. Tab taps
 * move the pager, and page changes land in onPageSelected, which records currentTab, restyles the
 * tabs and bar, clears checks on the other pages and resets both flags. In batch mode, the ids
 * checked on the current product page go through ProductCategoryDialog to reclassifyProducts. New
 * category names pass onConfirm's checks and are posted through HttpPostFormService, whose outcome
 * arrives on messageHandler.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.MyFragmentPagerAdapter;
import com.tornerio.bean.response.CommonPublicResponse;
import com.tornerio.bean.response.ProductCategoryResponse;
import com.tornerio.dialog.InputDialog;
import com.tornerio.dialog.ProductCategoryDialog;
import com.tornerio.service.HttpPostFormService;
import com.tornerio.ui.fragment.ProductCategoryFragment;
import com.tornerio.ui.fragment.ProductSellingFragment;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品管理首页
 */
public class ProductManagerActivity extends CommonBaseActivity implements
        View.OnClickListener, InputDialog.OnInputDialogListener {

    /**
     * Self reference set in onCreate and used as the Context for toasts from callbacks and the
     * handler; it is null until onCreate runs.
     */
    private ProductManagerActivity activity;

    /**
     * Tab labels: the current tab is drawn red and the other two black.
     */
    private TextView sellingTab;
    private TextView underShelfTab;
    private TextView categoryTab;
    /**
     * Select-all row, shown only while a product page is in batch mode.
     */
    private RelativeLayout selectAllLayout;
    private RelativeLayout sortLayout;
    private ImageView selectAllIcon;

    private TextView addProductText;
    private TextView batchManageText;
    private LinearLayout batchManageLayout;
    private LinearLayout addProductLayout;
    private ImageView addProductIcon;
    private ImageView batchManageIcon;

    /**
     * A new instance is built by showCategoryPicker for each reclassification, and it is set to
     * null after a successful reclassify, which is why messageHandler checks it before reloading
     * its list.
     */
    private ProductCategoryDialog categoryPickerDialog;
    /**
     * When true, onActivityResult hands every result to categoryFragment unchanged; within this
     * class it is only ever assigned false, just before the name dialog opens.
     */
    public boolean forwardResultToCategory = false;
    private File imageFile = null;
    /**
     * Name accepted by onConfirm and read by createSeries; onCancel resets it to empty.
     */
    private String newSeriesName;
    /**
     * Sent as the SeriesImage entry by createSeries; onCancel resets it to empty.
     */
    private String seriesImagePath;
    /**
     * True while page 0 or 1 shows checkboxes; set by the batch-manage button and cleared by back,
     * a page change or a successful reclassify.
     */
    public boolean inBatchMode;
    /**
     * Edit mode for the category page; toggled by the batch-manage button on page 2 and cleared by
     * back or any page change.
     */
    public boolean inCategoryBatchMode;
    public boolean pendingRefresh;

    /**
     * Series id chosen in the category picker; the picker's confirm button refuses to proceed
     * while it is empty.
     */
    private String selectedSeriesId;

    /**
     * Name input for a new category; a new dialog is built each time it opens, and onConfirm (on
     * success) and onCancel dismiss it and set it to null.
     */
    private InputDialog categoryNameDialog;

    /**
     * createSeries passes this handler to HttpPostFormService, so the create request reports back
     * here; the what-code picks the toast, and only code 2105481 reloads the series lists.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11001:
                    Toast.makeText(activity, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
                    break;
                // On success both the open picker dialog, if any, and the category page reload, so
                // the new series appears in each.
                case 2105481:
                    Toast.makeText(activity, "创建分类成功", Toast.LENGTH_SHORT).show();
                    if (categoryPickerDialog != null) {
                        categoryPickerDialog.loadSeriesList();
                    }
                    categoryFragment.loadSeries();
                    break;

                case 2105488:
                    Toast.makeText(activity, "创建分类失败", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 重新分类
     */
    private void reclassifyProducts(String url) {
        // Any reply that reaches onSuccess is treated as success; only onError shows the timeout
        // toast.
        HttpManager.getInstance().get(url, new ResponseCallback() {
            @Override
            public void onError() {
                Toast.makeText(activity, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object o) {
                onResponse((CommonPublicResponse) o);
            }

            // Cleanup runs in this order: the picker is dismissed and dropped, the bar returns to
            // its default buttons, checks on the current product page are cleared, batch mode ends
            // and the category page reloads its series.
            public void onResponse(CommonPublicResponse response) {
                categoryPickerDialog.dismiss();
                categoryPickerDialog = null;
                showDefaultActions();
                switch (currentTab) {
                    case 0:
                        sellingFragment.deselectAll();
                        break;
                    case 1:
                        underShelfFragment.deselectAll();
                        break;
                    default:
                        break;
                }
                inBatchMode = false;
                categoryFragment.loadSeries();
                Toast.makeText(activity, "分类成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Switches the bar into batch mode: select-all appears, the left button shows the given text
     * (下架 on page 0, 上架 on page 1), the right shows 分类至, and both icons are hidden.
     */
    private void showBatchLabel(String text) {
        selectAllLayout.setVisibility(View.VISIBLE);
        addProductLayout.setVisibility(View.VISIBLE);
        addProductText.setText(text);
        batchManageText.setText("分类至");
        addProductIcon.setVisibility(View.GONE);
        batchManageIcon.setVisibility(View.GONE);
    }

    /**
     * 排序菜单文字转换为排序类型，未匹配时返回-1
     */
    private int sortTypeOf(String label) {
        // Compares against the same resource strings that showSortMenu puts in its rows, so the
        // match holds in any locale. For example, the stock label gives 3, while a null or unknown
        // label leaves -1.
        int orderType = -1;
        if (label != null && label.equals(getResources().getString(R.string.sort_sale_volume))) {
            orderType = 2;
        } else if (label != null && label.equals(getResources().getString(R.string.sort_stock))) {
            orderType = 3;
        } else if (label != null && label.equals(getResources().getString(R.string.sort_publish_time))) {
            orderType = 1;
        }
        return orderType;
    }

    /**
     * Index of the page shown, 0 to 2, written only by onPageSelected; every per-page switch in
     * this class reads it.
     */
    private int currentTab;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private ProductSellingFragment sellingFragment;
    private ProductSellingFragment underShelfFragment;
    private ProductCategoryFragment categoryFragment;

    /**
     * Replaced on each showSortMenu call; the touch and item listeners read whichever instance is
     * current.
     */
    private PopupWindow sortPopup;

    private ListView sortListView;

    /**
     * Binds the title bar, the three tab labels, the sort button and the bottom bar, routing every
     * click to onClick; it must run after setContentView and before anything reads these fields.
     */
    private void initViews() {
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_mid_tv)).setText("商品管理");
        ImageView searchIcon = (ImageView) findViewById(R.id.image_right_search);
        searchIcon.setImageResource(R.drawable.product_manage_search_icon_white);
        searchIcon.setVisibility(View.VISIBLE);
        searchIcon.setOnClickListener(this);

        sellingTab = (TextView) findViewById(R.id.product_manage_selling_tv);
        sellingTab.setOnClickListener(this);
        underShelfTab = (TextView) findViewById(R.id.product_manage_under_shelf_tv);
        underShelfTab.setOnClickListener(this);
        categoryTab = (TextView) findViewById(R.id.product_manage_category_tv);
        categoryTab.setOnClickListener(this);
        sortLayout = (RelativeLayout) findViewById(R.id.product_manage_sort_layout);
        sortLayout.setOnClickListener(this);

        addProductText = (TextView) findViewById(R.id.product_manage_add_new_product_tv);
        batchManageText = (TextView) findViewById(R.id.product_manage_batch_manage_tv);
        addProductIcon = (ImageView) findViewById(R.id.product_manage_add_new_product_iv);
        batchManageIcon = (ImageView) findViewById(R.id.product_manage_batch_manage_iv);
        selectAllIcon = (ImageView) findViewById(R.id.product_manage_select_all_iv);

        selectAllLayout = (RelativeLayout) findViewById(R.id.product_manage_select_all_layout);
        selectAllLayout.setOnClickListener(this);
        addProductLayout = (LinearLayout) findViewById(R.id.product_manage_add_new_product_layout);
        batchManageLayout = (LinearLayout) findViewById(R.id.product_manage_batch_manage_layout);
        addProductLayout.setOnClickListener(this);
        batchManageLayout.setOnClickListener(this);
    }

    /**
     * Page callbacks touch the bar views, so the pager is built only after initViews has bound
     * them.
     */
    private void initData() {
        initViewPager();
    }

    /**
     * Sends the new category as a form: text fields go in params, and the image path goes in an
     * ordered map under SeriesImage. The URL, fields, file map and messageHandler are handed to
     * HttpPostFormService.init before startService launches the service, so no result returns
     * here.
     */
    private void createSeries(String imagePath) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ProductSeriesName", newSeriesName);
        params.put("UserCustomerId", UserSession.getInstance().userCustomerId);
        params.put("UserKey", MChatApplication.getInstance().UserKey);

        Map<String, String> convertFileMap = new LinkedHashMap<String, String>();
        convertFileMap.put("SeriesImage", imagePath);

        Logger.info("Mira", "params ========" + params);
        Logger.info("Mira", "convertFileMap======" + convertFileMap);

        HttpPostFormService.init(ApiUrls.CREATE_SERIES_URL, params, convertFileMap, this, messageHandler);
        startService(new Intent(this, HttpPostFormService.class));
    }

    /**
     * Builds a new picker with its callbacks but does not show it; callers call show() right
     * after. The right button needs both a chosen series and a non-empty id string from the
     * current product page before reclassifyProducts runs.
     */
    private void showCategoryPicker() {
        categoryPickerDialog = new ProductCategoryDialog(this);
        categoryPickerDialog.setListener(new ProductCategoryDialog.ProductCategoryListener() {
            @Override
            public void onLeftButtonClick() {
                categoryPickerDialog.dismiss();
            }

            @Override
            public void onSeriesSelected(String seriesId) {
                selectedSeriesId = seriesId;
            }

            @Override
            public void onRightButtonClick() {
                if (StringUtils.isEmpty(selectedSeriesId)) {
                    Toast.makeText(activity, "请选择商品分类", Toast.LENGTH_SHORT).show();
                } else {
                    // Only pages 0 and 1 hold products; on page 2 the ids stay empty and the
                    // empty-selection toast appears instead.
                    String our_ids = "";
                    switch (currentTab) {
                        case 0:
                            our_ids = sellingFragment.getSelectedIds();
                            break;
                        case 1:
                            our_ids = underShelfFragment.getSelectedIds();
                            break;
                        default:
                            break;
                    }

                    if (StringUtils.isEmpty(our_ids)) {
                        Toast.makeText(activity, "请选择要重新分类的商品", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // Each parameter starts with &, so CHANGE_SERIES_URL must already contain
                        // a query string; the ids are appended exactly as the fragment returned
                        // them.
                        final String url = ApiUrls.CHANGE_SERIES_URL
                                + "&ProductSeriesID=" + selectedSeriesId
                                + "&ProductIDs=" + our_ids
                                + "&UserCustomerId=" + UserSession.getInstance().userCustomerId
                                + "&UserKey=" + MChatApplication.getInstance().UserKey;
                        reclassifyProducts(url);
                    }

                }
            }

            @Override
            public void onCreateClick() {
                // Keeps onActivityResult on its own path; the series itself is posted from
                // onConfirm once the name passes its checks.
                forwardResultToCategory = false;

                categoryNameDialog = new InputDialog(ProductManagerActivity.this);
                categoryNameDialog.setListener(ProductManagerActivity.this);
                categoryNameDialog.setTitle(R.string.create_new_category);
                categoryNameDialog.setButtonTexts(getResources().getString(R.string.cannal),
                        getResources().getString(R.string.confirm));
                categoryNameDialog.show();
            }
        });
    }

    /**
     * Only the red label differs between the three tab selection methods.
     */
    private void selectSellingTab() {
        sellingTab.setTextColor(Color.RED);
        underShelfTab.setTextColor(Color.BLACK);
        categoryTab.setTextColor(Color.BLACK);
    }

    private void selectUnderShelfTab() {
        sellingTab.setTextColor(Color.BLACK);
        underShelfTab.setTextColor(Color.RED);
        categoryTab.setTextColor(Color.BLACK);
    }

    private void selectCategoryTab() {
        sellingTab.setTextColor(Color.BLACK);
        underShelfTab.setTextColor(Color.BLACK);
        categoryTab.setTextColor(Color.RED);
    }

    /**
     * Default bar for product pages: select-all is hidden, the left button adds a product and the
     * right starts batch management, with both icons shown and the select-all icon reset to
     * unchecked.
     */
    private void showDefaultActions() {
        selectAllLayout.setVisibility(View.GONE);
        addProductLayout.setVisibility(View.VISIBLE);
        addProductText.setText("添加新产品");
        batchManageText.setText("批量管理");

        selectAllIcon.setImageResource(R.drawable.product_batch_unselect_icon);
        addProductIcon.setVisibility(View.VISIBLE);
        batchManageIcon.setVisibility(View.VISIBLE);
        addProductIcon.setImageResource(R.drawable.product_manage_add_new_product_icon_normal);
        batchManageIcon.setImageResource(R.drawable.product_manage_batch_manage_icon);
    }

    /**
     * Category edit mode leaves only the right button, labelled 完成, so tapping it again leaves
     * edit mode.
     */
    private void showFinishActions() {
        selectAllLayout.setVisibility(View.GONE);
        addProductLayout.setVisibility(View.GONE);
        batchManageText.setText("完成");
        batchManageIcon.setVisibility(View.VISIBLE);
        batchManageIcon.setImageResource(R.drawable.product_manage_finish_category_icon);
    }

    /**
     * Bar for the category page outside edit mode: new category on the left, edit category on the
     * right.
     */
    private void showCategoryActions() {
        selectAllLayout.setVisibility(View.GONE);
        addProductLayout.setVisibility(View.VISIBLE);

        selectAllIcon.setImageResource(R.drawable.product_batch_unselect_icon);
        addProductText.setText(R.string.create_new_category);
        batchManageText.setText(R.string.edit_category);
        addProductIcon.setVisibility(View.VISIBLE);
        batchManageIcon.setVisibility(View.VISIBLE);
        addProductIcon.setImageResource(R.drawable.product_manage_add_new_category_icon);
        batchManageIcon.setImageResource(R.drawable.product_manage_add_edit_category_icon);
    }

    /**
     * Rebuilds the popup and its list on every tap. Rows come from two parallel arrays matched by
     * index, so the icon and name arrays must keep the same length and order. A row tap maps its
     * label through sortTypeOf and reloads the current product page with that order.
     */
    private void showSortMenu() {
        View popupView = LayoutInflater.from(this).inflate(
                R.layout.popwindow_menu, null);
        // Any touch on the full-screen area closes the menu; returning false lets the event
        // continue to the views underneath.
        popupView.findViewById(R.id.popuwindowTouch).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                sortPopup.dismiss();
                return false;
            }
        });
        int[] menuIconImageArray = new int[]{R.drawable.product_manage_sort_sales_icon,
                R.drawable.product_manage_sort_stock_icon,
                R.drawable.product_manage_sort_time_icon};

        String menuNameArray[] = new String[]{
                getResources().getString(R.string.sort_sale_volume),
                getResources().getString(R.string.sort_stock),
                getResources().getString(R.string.sort_publish_time)};

        sortListView = (ListView) popupView.findViewById(R.id.listview_pop_menu);

        final List<HashMap<String, Object>> menu_listitem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < menuNameArray.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("menu_name", menuNameArray[i]);
            map.put("menu_pic",
                    menuIconImageArray[i]);
            menu_listitem.add(map);
        }

        SimpleAdapter menu_listitem_adapter = new SimpleAdapter(this,
                menu_listitem, R.layout.popwindow_menu_listitem, new String[]{
                "menu_name", "menu_pic"}, new int[]{
                R.id.textview_mneu_item, R.id.imageview_menu_item});

        sortListView
                .setAdapter(menu_listitem_adapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The popup may already have been closed through its touch area, hence the check
                // before dismissing.
                if (sortPopup != null && sortPopup.isShowing()) {
                    sortPopup.dismiss();
                }
                // The row's label, not its position, decides the sort type, so reordering the rows
                // needs no change here.
                String sortTye = (String) menu_listitem.get(position).get(
                        "menu_name");
                int orderType = sortTypeOf(sortTye);
                // Page 2 has no branch: onPageSelected hides the sort button there, so a tap has
                // nothing to sort.
                switch (currentTab) {
                    case 0:
                        sellingFragment.setOrderType(orderType);
                        sellingFragment.loadProducts();
                        break;
                    case 1:
                        underShelfFragment.setOrderType(orderType);
                        underShelfFragment.loadProducts();
                        break;
                    default:
                        break;
                }
            }
        });
        // MATCH_PARENT in both directions, together with the translucent black background set
        // next, dims the whole screen behind the menu.
        sortPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        sortPopup.setBackgroundDrawable(new ColorDrawable(0x55000000));
        sortPopup.setOutsideTouchable(true);
        // Focusable and outside-touchable together let the back key and outside taps close the
        // popup.
        sortPopup.setFocusable(true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // 此处可调整popup的位置
        sortPopup.showAsDropDown(sortLayout, -(width / 2 - 60), 0);
        sortPopup.update();
    }

    /**
     * Single dispatcher for every click registered in initViews; most branches then switch on
     * currentTab, so the same button acts differently on each page.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                onBackPressed();
                break;
            case R.id.product_manage_selling_tv:
                selectSellingTab();
                // setCurrentItem fires onPageSelected when the page actually changes, which
                // restyles the tabs again and resets both batch flags.
                viewPager.setCurrentItem(0);
                break;
            case R.id.product_manage_under_shelf_tv:
                selectUnderShelfTab();
                viewPager.setCurrentItem(1);
                break;
            case R.id.product_manage_category_tv:
                selectCategoryTab();
                viewPager.setCurrentItem(2);
                break;
            case R.id.product_manage_sort_layout:
                showSortMenu();
                break;
            // Select-all toggles on the fragment's own selection state rather than on the icon,
            // then sets the icon to match.
            case R.id.product_manage_select_all_layout:
                switch (currentTab) {
                    case 0:
                        if (sellingFragment.isAllSelected()) {
                            selectAllIcon.setImageResource(R.drawable.product_batch_unselect_icon);
                            sellingFragment.deselectAll();
                        } else {
                            selectAllIcon.setImageResource(R.drawable.product_batch_select_icon);
                            sellingFragment.selectAll();
                        }
                        break;
                    case 1:
                        if (underShelfFragment.isAllSelected()) {
                            selectAllIcon.setImageResource(R.drawable.product_batch_unselect_icon);
                            underShelfFragment.deselectAll();
                        } else {
                            selectAllIcon.setImageResource(R.drawable.product_batch_select_icon);
                            underShelfFragment.selectAll();
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Left bar button: in batch mode it passes the status change to the current product
            // fragment, otherwise it opens ProductCategoryActivity; on page 2 it opens the
            // new-category dialog.
            case R.id.product_manage_add_new_product_layout:
                switch (currentTab) {
                    case 0:
                    case 1:
                        if (inBatchMode) {
                            switch (currentTab) {
                                case 0:
                                    sellingFragment.showStatusDialog(currentTab);
                                    break;
                                case 1:
                                    underShelfFragment.showStatusDialog(currentTab);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            Intent intent = new Intent(this, ProductCategoryActivity.class);
                            // 0x41 equals 65, the request code that onActivityResult checks.
                            startActivityForResult(intent, 0x41);
                        }
                        break;
                    case 2:
                        forwardResultToCategory = false;

                        categoryNameDialog = new InputDialog(this);
                        categoryNameDialog.setListener(this);
                        categoryNameDialog.setTitle(R.string.create_new_category);
                        categoryNameDialog.setButtonTexts(getResources().getString(R.string.cannal),
                                getResources().getString(R.string.confirm));
                        categoryNameDialog.show();
                        break;
                    default:
                        break;
                }
                break;
            // Right bar button: outside batch mode it enters batch mode; inside, it opens the
            // category picker unless nothing is checked. On page 2 it flips category edit mode and
            // refreshes the list so the rows redraw for the new mode.
            case R.id.product_manage_batch_manage_layout:
                switch (currentTab) {
                    case 0:
                        if (inBatchMode) {
                            if (sellingFragment.isNoneSelected()) {
                                Toast.makeText(activity, "请选择要重新分类的商品", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                showCategoryPicker();
                                categoryPickerDialog.show();
                            }
                        } else {
                            inBatchMode = true;
                            // Clears old checks first, so batch mode always starts with nothing
                            // selected.
                            sellingFragment.clearCheckedFlags();
                            showBatchLabel("下架");
                        }
                        break;
                    case 1:
                        if (inBatchMode) {
                            if (underShelfFragment.isNoneSelected()) {
                                Toast.makeText(activity, "请选择要重新分类的商品", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                showCategoryPicker();
                                categoryPickerDialog.show();
                            }
                        } else {
                            inBatchMode = true;
                            underShelfFragment.clearCheckedFlags();
                            showBatchLabel("上架");
                        }
                        break;
                    case 2:
                        if (inCategoryBatchMode) {
                            inCategoryBatchMode = false;
                            categoryFragment.refresh();
                            showCategoryActions();
                        } else {
                            inCategoryBatchMode = true;
                            categoryFragment.refresh();
                            showFinishActions();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.image_right_search:
                Intent intent = new Intent();
                intent.setClass(this, SearchByKeyWords.class);
                intent.putExtra("isSkipNewSearch", true);
                intent.putExtra("iSearchKey", 7);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: the layout comes first, then the self reference, then the views, then the
     * pager, whose listener uses those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_manage_layout);
        activity = this;
        initViews();
        initData();
    }

    /**
     * Closes the name dialog and clears both pending series fields, so a later create does not
     * reuse them.
     */
    @Override
    public void onCancel() {
        categoryNameDialog.dismiss();
        categoryNameDialog = null;
        newSeriesName = "";
        seriesImagePath = "";
    }

    /**
     * Checks run in order: empty, all digits, then an exact, case-sensitive match against a name
     * already listed on the category page. For example, "123" is refused as numeric, and "Shoes"
     * is refused if a series named "Shoes" exists. On a refusal the dialog stays open for another
     * try; on success the request starts before the dialog is dismissed and dropped.
     */
    @Override
    public void onConfirm(String text) {
        if (StringUtils.isEmpty(text)) {
            Toast.makeText(activity, "请输入分类名称", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isNumeric(text)) {
            Toast.makeText(activity, "分类名称不能为纯数字", Toast.LENGTH_SHORT).show();
        } else {
            // If the category page has not loaded its list yet, the duplicate check is skipped.
            if (categoryFragment != null && categoryFragment.getSeriesList() != null) {
                for (ProductCategoryResponse.TypesEntity.SeriesListEntity entity : categoryFragment.getSeriesList()) {
                    if (text.equals(entity.ProductSeriesName)) {
                        Toast.makeText(activity, "分类名称不能重复", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            newSeriesName = text;
            createSeries(seriesImagePath);
            categoryNameDialog.dismiss();
            categoryNameDialog = null;
        }
    }

    /**
     * Lets the product fragments keep the select-all icon in step with their own checks.
     */
    public void setSelectAllChecked(boolean checked) {
        if (checked) {
            selectAllIcon.setImageResource(R.drawable.product_batch_select_icon);
        } else {
            selectAllIcon.setImageResource(R.drawable.product_batch_unselect_icon);
        }
    }

    /**
     * Adds the three pages in a fixed order that must match the tab indices 0, 1 and 2 used
     * throughout this class. An offscreen limit of 2 keeps all three pages alive, so the fragment
     * fields stay usable from any page.
     */
    public void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.product_manage_viewpager);

        fragments = new ArrayList<Fragment>();
        // Both product pages share one fragment class and differ only in the first argument, 0 or
        // 1.
        sellingFragment = ProductSellingFragment
                .newInstance(0, 1);
        underShelfFragment = ProductSellingFragment
                .newInstance(1, 1);
        categoryFragment = new ProductCategoryFragment();

        fragments.add(sellingFragment);
        fragments.add(underShelfFragment);
        fragments.add(categoryFragment);

        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
                fragments));
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(2);
        // setCurrentItem(0) runs before the listener is attached, so the first page never passes
        // through onPageSelected, and currentTab keeps its default of 0.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Same effect as setSelectAllChecked(false).
     */
    public void resetSelectAllIcon() {
        selectAllIcon.setImageResource(R.drawable.product_batch_unselect_icon);
    }

    /**
     * fragment 接收activity 传来的ActivityResult
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With the flag set, every result goes to categoryFragment unchanged; otherwise only
        // request 65 with result code 128 reloads the series.
        if (forwardResultToCategory) {
            categoryFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            switch (requestCode) {
                case 65:
                    if (resultCode == 128) {
                        categoryFragment.loadSeries();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Back first leaves the current page's batch or edit mode and finishes the activity only when
     * neither mode is active; the title back arrow also comes through here.
     */
    @Override
    public void onBackPressed() {
        switch (currentTab) {
            case 0:
                if (inBatchMode) {
                    inBatchMode = false;
                    sellingFragment.clearCheckedFlags();
                    showDefaultActions();
                } else {
                    finish();
                }
                break;
            case 1:
                if (inBatchMode) {
                    inBatchMode = false;
                    underShelfFragment.clearCheckedFlags();
                    showDefaultActions();
                } else {
                    finish();
                }
                break;
            case 2:
                if (inCategoryBatchMode) {
                    inCategoryBatchMode = false;
                    categoryFragment.refresh();
                    showCategoryActions();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * The one place that syncs the UI to a new page: tab colours, bar buttons, sort button
         * visibility and clearing checks on the pages left behind. Both batch flags are reset
         * after the switch, so no mode survives a page change.
         */
        @Override
        public void onPageSelected(int id) {
            currentTab = id;
            switch (currentTab) {
                case 0:
                    selectSellingTab();
                    showDefaultActions();
                    sortLayout.setVisibility(View.VISIBLE);
                    underShelfFragment.clearCheckedFlags();
                    // The category page is refreshed as well, because inCategoryBatchMode is reset
                    // below and its rows must leave edit mode.
                    categoryFragment.refresh();

                    break;
                case 1:
                    selectUnderShelfTab();
                    showDefaultActions();
                    sortLayout.setVisibility(View.VISIBLE);
                    sellingFragment.clearCheckedFlags();
                    categoryFragment.refresh();

                    break;
                case 2:
                    selectCategoryTab();
                    showCategoryActions();
                    sortLayout.setVisibility(View.INVISIBLE);
                    sellingFragment.clearCheckedFlags();
                    underShelfFragment.clearCheckedFlags();
                    break;
                default:
                    break;
            }
            inBatchMode = false;
            inCategoryBatchMode = false;
        }

    }

}
