/*
 * Shows a paged list of purchase requests fetched from one of four list endpoints chosen by the
 * "style" intent extra, with call and quote actions on each row and two filter drop-downs.
 * onCreate wires the views, builds the style-specific adapter over dataList and calls loadData,
 * which picks the URL and hands it to requestList. requestList fills the shared requestParams map,
 * posts it, and then either replaces or appends to dataList depending on pageIndex. Filter picks,
 * pull-to-refresh and load-more all set materialId, areaId or pageIndex and then go back through
 * loadData. requestParams is never cleared, so keys written by any earlier request stay in later
 * ones. A row's call button stores phoneNumber for the confirmation dialog, and its quote button
 * opens an input dialog whose text submitSupply posts.
 */
package com.tornerio.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.CommonBaseBean;
import com.tornerio.bean.CommonListBean;
import com.tornerio.bean.CommonTypeBean;
import com.tornerio.bean.HGVaritesBean;
import com.tornerio.bean.ZhaoMeiCommonBean;
import com.tornerio.dialog.CustomDialog;
import com.tornerio.popup.AreaSelectPopup;
import com.tornerio.popup.TwoLevelPopupWindow;
import com.tornerio.popup.VarietySelectPopup;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.PullDownView;
import com.tornerio.view.SupplyInputDialog;
import com.tornerio.view.ToastHelper;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.db.HGVartesDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for the title and filter bars, the button listener of
 * phoneDialog and the pull-down listener of pullDownView, so the callbacks below are invoked by
 * those views rather than from inside this class.
 */
public class CaigouListActivity extends CommonBaseActivity implements View.OnClickListener, CustomDialog.OnDialogButtonListener, PullDownView.PullDownListener {
    private LinearLayout classifyLayout, areaLayout;
    private TextView materialNameView, areaNameView, emptyTextView1, emptyTextView2;
    private ImageView classifyImg, areaNameImg;
    /**
     * Every popup-opening path makes this visible, and each popup's OnDismissListener hides it
     * again.
     */
    private View backgroundDimView;// 背景弹暗
    /**
     * A single dialog is reused for every row. Its content is reset to the tapped row's phone
     * before each show, and its call button dials phoneNumber.
     */
    private CustomDialog phoneDialog;
    private PullDownView pullDownView;
    private CommonAdapter productAdapter;
    /**
     * Filled from DetailRelaseActivity.baseData when the classify popup is first built. Selection
     * handling reads baseData directly instead of this field.
     */
    private List<CommonBaseBean> productTypes;
    /**
     * The backing rows for the list. requestList only clears and appends to this list and never
     * reassigns it, so the reference passed to createAdapter in initList stays the one that gets
     * updated.
     */
    private List<ZhaoMeiCommonBean> dataList = new ArrayList<>();
    /**
     * Filled from the local variety database for style "999". The classify popup's groupIndex
     * indexes into this list, so its order must match the order used to build the popup labels.
     */
    private List<HGVaritesBean> varietyList = new ArrayList<>();
    /**
     * Each popup is built lazily on first open and then reused, so its labels reflect the data
     * that was available at that first open.
     */
    private TwoLevelPopupWindow classifyPopup, areaPopup;
    private VarietySelectPopup varietyPopup;
    /**
     * Read from the intent on every loadData call. It is compared against "666", "777", "888" and
     * "999" to choose the list URL, request keys, row layout, supply URL and popup type.
     */
    private String style;

    /**
     * One form map shared by the list and supply posts. Entries are overwritten but never removed,
     * so an areaId chosen once, for example, is still sent with every later list request.
     */
    private Map<String, String> requestParams = new HashMap<>();
    /**
     * A 1-based page number, sent as pageIndex with pageSize 10. Refresh and every filter change
     * reset it to 1, onMore increments it, and a failed later page steps it back by one.
     */
    private int pageIndex = 1;
    private AreaSelectPopup areaSelectPopup;
    /**
     * Set by a row's call button just before phoneDialog is shown, and read by onRightClick. It
     * stays empty until a row with a phone number is tapped.
     */
    private String phoneNumber = "";
    /**
     * The current material filter. It starts empty and is sent as an empty value until the user
     * picks something.
     */
    private String materialId = "";


    /**
     * Re-reads style and calls requestList with the matching list URL. Each branch builds the same
     * fastjson TypeReference, whose anonymous subclass keeps the generic type
     * CommonListBean<CommonTypeBean<ZhaoMeiCommonBean>> available at runtime for parsing. If style
     * matches none of the four values, no request is made.
     */
    private void loadData() {
        style = getIntent().getStringExtra("style");

        if (style.equals("666")) {
            Type reference = new TypeReference<CommonListBean<CommonTypeBean<ZhaoMeiCommonBean>>>() {
            }.getType();
            requestList(ApiUrls.COAL_PURCHASE_LIST_URL, reference);
        } else if (style.equals("777")) {
            Type reference = new TypeReference<CommonListBean<CommonTypeBean<ZhaoMeiCommonBean>>>() {
            }.getType();
            requestList(ApiUrls.STEEL_PURCHASE_LIST_URL, reference);
        } else if (style.equals("888")) {
            Type reference = new TypeReference<CommonListBean<CommonTypeBean<ZhaoMeiCommonBean>>>() {
            }.getType();
            requestList(ApiUrls.PLASTIC_PURCHASE_LIST_URL, reference);
        } else if (style.equals("999")) {
            Type reference = new TypeReference<CommonListBean<CommonTypeBean<ZhaoMeiCommonBean>>>() {
            }.getType();

            requestList(ApiUrls.CHEMICAL_PURCHASE_LIST_URL, reference);
        }

    }

    /**
     * 供货信息对话框
     */
    private void showSupplyDialog(int id) {
        // The supply endpoint and the example hint are chosen by style, following the same four
        // values that loadData uses for the list URL.
        StringBuffer url = new StringBuffer();
        String hint = null;
        if (style.equals("999")) {

            url.append(ApiUrls.CHEMICAL_SUPPLY_URL);
            hint = "报价说明，例如：胶黏剂 10000吨；8000元/吨";
        } else if (style.equals("888")) {

            url.append(ApiUrls.PLASTIC_SUPPLY_URL);
            hint = "报价说明，例如：HDPE 10000吨；9000元/吨";
        } else if (style.equals("666")) {

            url.append(ApiUrls.COAL_SUPPLY_URL);
            hint = "报价说明，例如：动力煤 10000吨；400大卡";
        } else if (style.equals("777")) {

            url.append(ApiUrls.STEEL_SUPPLY_URL);
            hint = "报价说明，例如：钢铁 10000吨；1000元/吨";
        }
        // Copied into final locals so the anonymous listener below can capture them.
        final StringBuffer finalUrl_l = url;
        final int finalPurchaseOrderId = id;
        SupplyInputDialog dialog = new SupplyInputDialog(this);
        dialog.setHint(hint);
        dialog.setOnInputConfirmListener(new SupplyInputDialog.OnInputConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, String supplyContent) {
                // Whitespace-only input counts as empty: a toast is shown and the dialog stays
                // open, because dismiss is called only on the submit path. When input is accepted,
                // the untrimmed text is what gets posted.
                if (StringUtils.isEmpty(supplyContent.trim())) {
                    Toast.makeText(CaigouListActivity.this, "请输入报价说明", Toast.LENGTH_LONG).show();
                } else {
                    submitSupply(finalUrl_l.toString(), finalPurchaseOrderId, supplyContent);
                    dialog.dismiss();
                }
            }
        });
        dialog.showDialog();
    }

    /**
     * 提交供货信息
     */
    private void submitSupply(String url, int orderId, String supplyContent) {
        // These keys go into the shared requestParams map, so they remain there after this request
        // finishes.
        requestParams.put("supplyContent", supplyContent);
        requestParams.put("PurchaseOrderId", orderId + "");
        requestParams.put("CustomerId", UserSession.getInstance().userCustomerId);
        // Unlike requestList, this callback is built without a type reference. onSuccess casts the
        // result to CommonListBean and passes it to showResult.
        HttpManager.getInstance().postForm(url, requestParams, this, new ResponseCallback() {
            public void showResult(CommonListBean body) {
                if (body != null) {
                    // The server's message is shown as it is; a null body produces the fixed
                    // failure toast instead.
                    Toast.makeText(CaigouListActivity.this, body.getMessage().toString(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CaigouListActivity.this, "供货失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(CaigouListActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object result) {
                showResult((CommonListBean) result);
            }
        });

    }


    /**
     * 采购信息列表
     */
    private void requestList(String listUrl, Type reference) {
        // Style "888" sends several extra keys as empty strings, plus materialId. The other styles
        // send the filter as categoryId for "999" or as materialId otherwise, and fix CustomerId
        // to "0".
        if (style.equals("888")) {
            requestParams.put("pinzhong", "");
            requestParams.put("address", "");
            requestParams.put("brand", "");
            requestParams.put("brandid", "");
            requestParams.put("accountId", "");
            requestParams.put("materialId", materialId);
        } else {
            if (style.equals("999")) {
                requestParams.put("categoryId", materialId);
            } else {
                requestParams.put("materialId", materialId);
            }
            requestParams.put("CustomerId", "0");
        }
        // Example: after two onMore calls pageIndex is 3, so this request posts pageIndex=3 with
        // pageSize=10.
        requestParams.put("pageIndex", pageIndex + "");
        requestParams.put("pageSize", "10");
        HttpManager.getInstance().postForm(listUrl, requestParams, this, new ResponseCallback(reference) {

            @Override
            public void onSuccess(Object result) {

                CommonListBean body = (CommonListBean) result;
                // Page 1 replaces the rows and later pages append. Clearing happens here inside
                // the callback, so the old rows stay on screen until the new response arrives.
                if (pageIndex == 1) {
                    dataList.clear();
                }
                // Only a non-null body with a non-empty data list counts as new rows. The casts
                // are needed because CommonListBean is used as a raw type here.
                if (body != null && body.getTypes() != null && ((CommonTypeBean) body.getTypes()).getDataList() != null && ((CommonTypeBean) body.getTypes()).getDataList().size() > 0) {
                    dataList.addAll(((CommonTypeBean) body.getTypes()).getDataList());
                    pullDownView.setVisibility(View.VISIBLE);
                    pullDownView.finishLoadMore();
                } else {

                    // No rows arrived, so the list is hidden only when nothing is loaded at all.
                    // For example, if page 1 returned 10 rows and page 2 returns none, the list
                    // stays visible and load-more is cancelled.
                    if (dataList.size() == 0) {
                        pullDownView.setVisibility(View.GONE);
                    } else {
                        pullDownView.setVisibility(View.VISIBLE);
                    }
                    pullDownView.cancelLoadMore();
                }
                productAdapter.notifyDataSetChanged();
                // The list scrolls back to the top only after a first-page load, so appending a
                // page keeps the reader's position.
                if (pageIndex == 1) {
                    pullDownView.getListView().setSelection(0);
                }
            }

            @Override
            public void onError() {
                // Undoes the increment from onMore so the next attempt asks for the same page
                // again. A failed page 1 leaves pageIndex at 1 and dataList unchanged.
                if (pageIndex > 1) {
                    pageIndex--;
                    pullDownView.finishLoadMore();
                }
                Toast.makeText(CaigouListActivity.this, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * 初始化列表适配器
     */
    private void initList() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // The adapter is built only once, against dataList; any later call just refreshes it.
        if (productAdapter == null) {
            productAdapter = createAdapter(dataList);
            pullDownView.getListView().setAdapter(productAdapter);
            pullDownView.getListView().setDividerHeight(0);
            // The footer is shown here at start, and again by every filter change before the list
            // reloads.
            pullDownView.showFooter();
        } else {
            productAdapter.notifyDataSetChanged();

        }
    }

    /**
     * 绑定点击和下拉监听
     */
    private void bindListeners() {
        // Must run after initViews, because classifyLayout, areaLayout and pullDownView are
        // assigned there.
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        classifyLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        pullDownView.setOnPullDownListener(this);
    }

    /**
     * 初始化
     */
    private void initViews() {

        ((TextView) findViewById(R.id.title_mid_tv)).setText("采购信息");
        backgroundDimView = findViewById(R.id.alap_bg);
        emptyTextView1 = (TextView) findViewById(R.id.custom_empty_tv1);
        emptyTextView2 = (TextView) findViewById(R.id.custom_empty_tv2);
        emptyTextView2.setVisibility(View.GONE);
        pullDownView = (PullDownView) findViewById(R.id.detil_relase_listview);
        // A ColorDrawable with color 0 is fully transparent, so tapped rows get no selector
        // highlight.
        pullDownView.getListView().setSelector(new ColorDrawable(0));
        classifyLayout = (LinearLayout) findViewById(R.id.xianhuo_classify_ll);
        classifyImg = (ImageView) findViewById(R.id.caigou_fl_name_img);
        areaNameView = (TextView) findViewById(R.id.caigou_area_name);
        areaNameImg = (ImageView) findViewById(R.id.caigou_area_name_img);
        areaLayout = (LinearLayout) findViewById(R.id.xianhuo_jgd_ll);
        materialNameView = (TextView) findViewById(R.id.caigou_fl_name);
        // The dialog's button callbacks come back to this activity's onLeftClick and onRightClick
        // through setListener(this).
        phoneDialog = new CustomDialog(this);
        phoneDialog.setButtonTexts("取消", "呼叫");
        phoneDialog.setRightButtonTextColor(getResources().getColor(R.color.blue));
        phoneDialog.setListener(this);
    }

    /**
     * 显示品种筛选列表下拉
     */
    private void showSpecPopup() {

        // Used only for style "888". The popup is created once and reused, and each open
        // re-applies the soft-input mode, the anchor and the dim handling.
        if (varietyPopup == null) {

            varietyPopup = new VarietySelectPopup(CaigouListActivity.this, "1", style);
        }
        varietyPopup.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        // PopupWindow keeps a single soft-input mode, so this value replaces the one set on the
        // line above.
        varietyPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored under the caigou_line view, which is the anchor every filter popup in this
        // screen uses.
        varietyPopup.showAsDropDown(findViewById(R.id.caigou_line));
        varietyPopup.setOutsideTouchable(true);
        backgroundDimView.setVisibility(View.VISIBLE);
        varietyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundDimView.setVisibility(View.GONE);
            }
        });
        varietyPopup.update();

    }
    
    /**
     * 显示地区筛选下拉
     */
    private void showCategoryPopup() {

        // The area picker for styles "888" and "999". It is built once, then shown under the
        // shared anchor with the dim overlay.
        if (areaSelectPopup == null) {

            areaSelectPopup = new AreaSelectPopup(CaigouListActivity.this, "1");

        }
        areaSelectPopup.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        areaSelectPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        areaSelectPopup.showAsDropDown(findViewById(R.id.caigou_line));
        areaSelectPopup.setOutsideTouchable(true);
        areaSelectPopup.update();
        backgroundDimView.setVisibility(View.VISIBLE);
        areaSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundDimView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 创建适配器
     */
    protected CommonAdapter createAdapter(final List data) {
        // Re-reads style from the intent and returns an adapter bound to data, with a layout and
        // row binding that depend on style. Styles "666" and "777" share item_detail_caigou_list
        // but fill its fields differently.
        CommonAdapter adapter = null;
        Intent intent = getIntent();
        String style = intent.getStringExtra("style");


        if (style.equals("666")) {
            adapter = new CommonAdapter<ZhaoMeiCommonBean>(this, R.layout.item_detail_caigou_list, data) {
                @Override
                protected void convert(ViewHolder2 holder, int position, final ZhaoMeiCommonBean bean) {
                    holder.setText(R.id.item_caigou_name, bean.getMaterialName());
                    holder.setText(R.id.item_caigou_no, "" + bean.getId());
                    holder.setText(R.id.item_caigou_num, bean.getNumber() + "吨");
                    // A heat value of 0 shows a placeholder instead of a zero reading.
                    holder.setText(R.id.item_caigou_hot, bean.getQnet_ar() == 0 ? " -- " : bean.getQnet_ar() + "大卡");
                    holder.setText(R.id.item_caigou_adress, StringUtils.isNotEmpty(bean.getAreaName()) ? bean.getAreaName() : "--");
                    // The price is truncated to int before the zero test, so any price below 1,
                    // such as 0.6, shows the 面议 label. A price of 1250.5 passes the test and is
                    // formatted by formatDecimalTrimmed with the per-ton suffix added.
                    holder.setText(R.id.item_caigou_price, (int) bean.getPrice() == 0 ? "面议" : (AppUtils.formatDecimalTrimmed(bean.getPrice()) + "元/吨"));
                    holder.setText(R.id.item_caigou_persion, !TextUtils.isEmpty(bean.getRealName()) ? bean.getRealName() : "- -");
                    if (!TextUtils.isEmpty(bean.getLastUpdateTime())) {
                        // Keeps only the text before the first space; for example, "A B" becomes
                        // "A". When the time is empty, this view is not set.
                        holder.setText(R.id.item_caigou_time, bean.getLastUpdateTime().split(" ")[0]);
                    }
                    // The call button's background shows whether a phone number exists; the click
                    // handler checks the number again anyway.
                    if (StringUtils.isNotEmpty(bean.getMobilePhone())) {
                        holder.setBackgroundRes(R.id.item_caigou_call, R.drawable.corners_btn_green);
                    } else {
                        holder.setBackgroundRes(R.id.item_caigou_call, R.drawable.corners_btn_unuse);
                    }
                    holder.setOnClickListener(R.id.item_caigou_call, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Login is checked when the button is tapped rather than when the row
                            // is bound, so a user who logs in later can use existing rows without
                            // a rebind.
                            if (!MChatApplication.getInstance().isLogin) {
                                AppUtils.showDefaultLoginDialog(CaigouListActivity.this);
                                return;
                            }
                            if (TextUtils.isEmpty(bean.getMobilePhone())) {
                                ToastHelper.showToast(CaigouListActivity.this, "没有联系人电话信息", 2000);
                                return;
                            }
                            // Stored on the activity because onRightClick, which the dialog
                            // triggers, has no access to this row's bean.
                            phoneNumber = bean.getMobilePhone();

                            phoneDialog.setContent(bean.getMobilePhone());
                            phoneDialog.show();

                        }
                    });
                    holder.setOnClickListener(R.id.item_caigou_gh, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!MChatApplication.getInstance().isLogin) {
                                AppUtils.showDefaultLoginDialog(CaigouListActivity.this);
                                return;
                            }
                            // Opens the quote dialog; submitSupply later posts this row's id as
                            // PurchaseOrderId.
                            showSupplyDialog(bean.getId());
                        }
                    });
                }
            };
        } else if (style.equals("888")) {
            // The style "888" row shows variety, brand, enterprise, area, price and time, with the
            // same call and quote buttons as the other layouts.
            adapter = new CommonAdapter<ZhaoMeiCommonBean>(this, R.layout.item_detail_caigou_sl_list, data) {
                @Override
                protected void convert(ViewHolder2 holder, int position, final ZhaoMeiCommonBean bean) {
                    // Concatenating with "" turns a null name into the text "null" rather than
                    // failing.
                    holder.setText(R.id.item_caigou_pinzhong, "" + bean.getMaterialName());
                    holder.setText(R.id.item_caigou_product, "" + bean.getBrandName());
                    holder.setText(R.id.item_caigousl_address, StringUtils.isNotEmpty(bean.getAreaName()) ? bean.getAreaName() : "--");
                    // Uses the same truncate-to-int zero test as the other layouts, so prices
                    // under 1 show the negotiable label.
                    if ((int) bean.getPrice() == 0) {
                        holder.setText(R.id.item_caigou_price, "面议");
                    } else {
                        holder.setText(R.id.item_caigou_price, AppUtils.formatDecimalTrimmed(bean.getPrice()) + "元/吨");
                    }


                    if (StringUtils.isNotEmpty(bean.getMobilePhone())) {
                        holder.setBackgroundRes(R.id.item_caigou_call, R.drawable.corners_btn_green);
                    } else {
                        holder.setBackgroundRes(R.id.item_caigou_call, R.drawable.corners_btn_unuse);
                    }
                    holder.setText(R.id.item_caigou_manCompany, "" + bean.getEnterpriseName());
                    if (!TextUtils.isEmpty(bean.getLastUpdateTime())) {
                        holder.setText(R.id.item_caigou_time, bean.getLastUpdateTime().split(" ")[0]);
                    }
                    holder.setOnClickListener(R.id.item_caigou_call, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!MChatApplication.getInstance().isLogin) {
                                AppUtils.showDefaultLoginDialog(CaigouListActivity.this);
                                return;
                            }
                            if (TextUtils.isEmpty(bean.getMobilePhone())) {
                                ToastHelper.showToast(CaigouListActivity.this, "没有联系人电话信息", 2000);
                                return;
                            }
                            phoneNumber = bean.getMobilePhone();

                            phoneDialog.setContent(bean.getMobilePhone());
                            phoneDialog.show();

                        }
                    });
                    holder.setOnClickListener(R.id.item_caigou_gh, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!MChatApplication.getInstance().isLogin) {
                                AppUtils.showDefaultLoginDialog(CaigouListActivity.this);
                                return;
                            }
                            showSupplyDialog(bean.getId());
                        }
                    });
                }
            };

        } else if (style.equals("999")) {
            adapter = new CommonAdapter<ZhaoMeiCommonBean>(this, R.layout.item_detail_caigou_huagong_list, data) {
                @Override
                protected void convert(ViewHolder2 holder, int position, final ZhaoMeiCommonBean bean) {
                    // A null field and the literal string "null" are both treated as missing and
                    // shown as "--".
                    if (bean.getMaterialName() == null || bean.getMaterialName().equals("null")) {
                        holder.setText(R.id.item_caigou_pz, "--");
                    } else {
                        holder.setText(R.id.item_caigou_pz, bean.getMaterialName());
                    }
                    if (bean.getBrandName() == null || bean.getBrandName().equals("null")) {
                        holder.setText(R.id.item_caigou_pp, "--");
                    } else {
                        holder.setText(R.id.item_caigou_pp, bean.getBrandName());
                    }
                    if (StringUtils.isNotEmpty(bean.getMobilePhone())) {
                        holder.setBackgroundRes(R.id.item_caigou_call, R.drawable.corners_btn_green);
                    } else {
                        holder.setBackgroundRes(R.id.item_caigou_call, R.drawable.corners_btn_unuse);
                    }
                    if (bean.getEnterpriseName() == null || bean.getEnterpriseName().equals("null")) {
                        holder.setText(R.id.item_caigou_cc, "--");
                    } else {
                        holder.setText(R.id.item_caigou_cc, bean.getEnterpriseName());
                    }
                    // Uses the same price rule as the other layouts: a price whose integer part is
                    // 0 shows 面议.
                    holder.setText(R.id.item_caigou_price, (int) bean.getPrice() == 0 ? "面议" : (AppUtils.formatDecimalTrimmed(bean.getPrice()) + "元/吨"));
                    holder.setText(R.id.item_caigou_adress, StringUtils.isNotEmpty(bean.getAreaName()) ? bean.getAreaName() : "--");
                    if (!TextUtils.isEmpty(bean.getLastUpdateTime())) {
                        holder.setText(R.id.item_caigou_time, bean.getLastUpdateTime().split(" ")[0]);
                    }
                    holder.setOnClickListener(R.id.item_caigou_call, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!MChatApplication.getInstance().isLogin) {
                                AppUtils.showDefaultLoginDialog(CaigouListActivity.this);
                                return;
                            }
                            if (TextUtils.isEmpty(bean.getMobilePhone())) {
                                ToastHelper.showToast(CaigouListActivity.this, "没有联系人电话信息", 2000);
                                return;
                            }
                            phoneNumber = bean.getMobilePhone();

                            phoneDialog.setContent(bean.getMobilePhone());
                            phoneDialog.show();

                        }
                    });
                    holder.setOnClickListener(R.id.item_caigou_gh, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!MChatApplication.getInstance().isLogin) {
                                AppUtils.showDefaultLoginDialog(CaigouListActivity.this);
                                return;
                            }
                            showSupplyDialog(bean.getId());
                        }
                    });
                }
            };

        } else if (style.equals("777")) {
            adapter = new CommonAdapter<ZhaoMeiCommonBean>(this, R.layout.item_detail_caigou_list, data) {
                @Override
                protected void convert(ViewHolder2 holder, int position, final ZhaoMeiCommonBean bean) {
                    holder.setText(R.id.item_caigou_name, bean.getMaterialName());
                    // Reuses the style "666" layout, but relabels two captions and puts the
                    // product name and company where the number and heat values go.
                    holder.setText(R.id.item_caigou_no, "" + (!TextUtils.isEmpty(bean.getProductname()) ? bean.getProductname() : "- -"));
                    holder.setText(R.id.item_caigou_tamp1, "品名 : ");
                    holder.setText(R.id.item_caigou_num, bean.getNumber() + "吨");
                    holder.setText(R.id.item_caigou_tamp, "厂家 : ");
                    holder.setText(R.id.item_caigou_hot, "" + (!TextUtils.isEmpty(bean.getCompanyName()) ? bean.getCompanyName() : "- -"));
                    holder.setText(R.id.item_caigou_adress, StringUtils.isNotEmpty(bean.getAreaName()) ? bean.getAreaName() : "--");
                    holder.setText(R.id.item_caigou_price, (int) bean.getPrice() == 0 ? "面议" : (AppUtils.formatDecimalTrimmed(bean.getPrice()) + "元/吨"));
                    holder.setText(R.id.item_caigou_persion, !TextUtils.isEmpty(bean.getRealName()) ? bean.getRealName() : "- -");
                    if (StringUtils.isNotEmpty(bean.getMobilePhone())) {
                        holder.setBackgroundRes(R.id.item_caigou_call, R.drawable.corners_btn_green);
                    } else {
                        holder.setBackgroundRes(R.id.item_caigou_call, R.drawable.corners_btn_unuse);
                    }
                    if (!TextUtils.isEmpty(bean.getLastUpdateTime())) {

                        holder.setText(R.id.item_caigou_time, bean.getLastUpdateTime().split(" ")[0]);
                    }
                    holder.setOnClickListener(R.id.item_caigou_call, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!MChatApplication.getInstance().isLogin) {
                                AppUtils.showDefaultLoginDialog(CaigouListActivity.this);
                                return;
                            }
                            if (TextUtils.isEmpty(bean.getMobilePhone())) {
                                ToastHelper.showToast(CaigouListActivity.this, "没有联系人电话信息", 2000);
                                return;
                            }
                            phoneNumber = bean.getMobilePhone();

                            phoneDialog.setContent(bean.getMobilePhone());
                            phoneDialog.show();

                        }
                    });
                    holder.setOnClickListener(R.id.item_caigou_gh, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!MChatApplication.getInstance().isLogin) {
                                AppUtils.showDefaultLoginDialog(CaigouListActivity.this);
                                return;
                            }
                            showSupplyDialog(bean.getId());
                        }
                    });

                }
            };
        }

        // Stays null when style matches none of the four values.
        return adapter;

    }

    // 品类筛选
    public void applyMaterialFilter(String fid, String fname) {
        // An empty id is ignored, leaving the current filter and list untouched. Otherwise paging
        // restarts at 1 and the list reloads; requestList rewrites the materialId key from the
        // field anyway, or sends it as categoryId for style "999".
        if (StringUtils.isNotEmpty(fid)) {

            materialNameView.setText(fname);
            materialId = fid;
            requestParams.put("materialId", fid);

            pageIndex = 1;
            pullDownView.showFooter();
            loadData();
        }
    }

    // 地区筛选
    // f-first s-second
    public void applyAreaFilter(String fId, String fName, String sId, String sName) {
        // The areaId and label change only when a second-level id is given, but the list reloads
        // from page 1 either way. With an empty sId, the previous areaId stays in requestParams
        // and is sent again.
        if (StringUtils.isNotEmpty(sId)) {

            requestParams.put("areaId", sId);

            areaNameView.setText(fName + " - " + sName);
        }

        pageIndex = 1;
        pullDownView.showFooter();
        loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.title_left_iv:
                finish();
                break;

            case R.id.xianhuo_classify_ll:

                // Style "888" uses its own variety popup and skips the two-level popup entirely.
                if (style.equals("888")) {
                    showSpecPopup();
                    return;
                }
                // The label list is built only on the first open; later opens reuse the popup as
                // it was built then.
                if (classifyPopup == null) {
                    ArrayList<String> list = new ArrayList<>();
                    //判断是哪个界面：化工品种从本地数据库读取
                    if (style.equals("999")) {
                        // Style "999" takes its names from the local database. The other styles
                        // take product types from DetailRelaseActivity.baseData, and the popup
                        // gets an empty list if baseData is null.
                        varietyList = HGVartesDBManager.getManager().queryVarList();
                        for (int i = 0; i < varietyList.size(); i++) {
                            list.add(varietyList.get(i).getMaterialName());
                        }
                    } else {
                        if (DetailRelaseActivity.baseData != null) {
                            if (DetailRelaseActivity.baseData.getProductType() != null && DetailRelaseActivity.baseData.getProductType().size() > 0) {
                                productTypes = DetailRelaseActivity.baseData.getProductType();
                                for (CommonBaseBean c : productTypes) {
                                    list.add(c.getMaterialName());
                                }
                            }
                        }
                    }
                    classifyPopup = new TwoLevelPopupWindow(this, list);
                    classifyPopup.hideFirstHighlight();
                }
                classifyPopup.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
                classifyPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                classifyPopup.showAsDropDown(findViewById(R.id.caigou_line));
                classifyPopup.setOutsideTouchable(true);
                classifyPopup.update();
                backgroundDimView.setVisibility(View.VISIBLE);
                classifyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundDimView.setVisibility(View.GONE);
                    }
                });
                classifyPopup.setOnItemSelectedListener(new TwoLevelPopupWindow.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int groupIndex, int childIndex, String fName, String sName) {
                        if (style.equals("999")) {
                            // groupIndex indexes the same source list the labels were built from,
                            // so that list's order must not change between building the popup and
                            // handling the selection.
                            materialId = varietyList.get(groupIndex).getVid();
                            materialNameView.setText(varietyList.get(groupIndex).getMaterialName());
                        } else {
                            // Reads baseData again when the item is selected, and converts the
                            // numeric id to a string for the request.
                            materialId = DetailRelaseActivity.baseData.getProductType().get(groupIndex).getId() + "";
                            materialNameView.setText(DetailRelaseActivity.baseData.getProductType().get(groupIndex).getMaterialName());
                        }

                        pullDownView.showFooter();
                        pageIndex = 1;
                        loadData();
                    }
                });
                break;

            case R.id.xianhuo_jgd_ll:

                // Styles "888" and "999" use AreaSelectPopup; the other styles build a two-level
                // popup from baseData's area data.
                if (style.equals("888") || style.equals("999")) {
                    showCategoryPopup();
                    return;
                }

                if (areaPopup == null) {
                    // Without baseData there are no area names, so the click is ignored and no
                    // popup opens until baseData exists.
                    if (DetailRelaseActivity.baseData == null) {
                        return;
                    } else {
                        ArrayList<String> list = new ArrayList<>();
                        for (int i = 0; i < DetailRelaseActivity.baseData.getAreaData().size(); i++) {
                            list.add(DetailRelaseActivity.baseData.getAreaData().get(i).getAreaName());
                        }
                        areaPopup = new TwoLevelPopupWindow(this, list);

                        areaPopup.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
                        areaPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        areaPopup.hideFirstHighlight();
                    }
                }
                // Soft-input modes are applied on every open, so on the first open the values set
                // during construction just above are applied a second time.
                areaPopup.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
                areaPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                areaPopup.showAsDropDown(findViewById(R.id.caigou_line));
                areaPopup.update();
                areaPopup.setOutsideTouchable(true);
                backgroundDimView.setVisibility(View.VISIBLE);
                areaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundDimView.setVisibility(View.GONE);

                    }
                });

                areaPopup.setOnItemSelectedListener(new TwoLevelPopupWindow.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int groupIndex, int childIndex, String fName, String sName) {
                        // Maps groupIndex back into baseData's area data for both the areaId sent
                        // and the label shown, then restarts at page 1.
                        requestParams.put("areaId", DetailRelaseActivity.baseData.getAreaData().get(groupIndex).getAreaId() + "");
                        areaNameView.setText(DetailRelaseActivity.baseData.getAreaData().get(groupIndex).getAreaName());

                        pageIndex = 1;
                        pullDownView.showFooter();
                        loadData();
                    }
                });
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews assigns the views that bindListeners and initList use, and
        // loadData's callback needs pullDownView and productAdapter to already be in place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_caigou);
        initViews();
        bindListeners();
        initList();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLeftClick() {
        // Cancel only closes the dialog; phoneNumber keeps its last value.
        phoneDialog.dismiss();
    }

    @Override
    public void onMore() {
        // Requests the next page; if that request fails, requestList's onError steps pageIndex
        // back by one.
        pageIndex++;
        loadData();
    }

    /**
     * Scroll-direction events need no action in this screen.
     */
    @Override
    public void onMoveDown() {

    }

    @Override
    public void onMoveUp() {

    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1 with the current filters, because requestParams and
        // materialId are kept.
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onRightClick() {
        phoneDialog.dismiss();
        // Dials the number stored by the last call-button click. Without CALL_PHONE the dialer
        // opens with the number filled in instead.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        //检查拨号权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            // ACTION_DIAL needs no runtime permission, so this branch still works when CALL_PHONE
            // has not been granted.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
        } else {
            startActivity(intent);
        }
    }
}
