/*
 * Shows a paged list of open purchase requests from the server, filtered by a top-level industry
 * and a city that the user picks in two popups. Every load goes through loadPurchaseList: onResume
 * requests the current page, onLoadMore moves to the next page, and a filter choice resets to page
 * 1. The response callback appends rows to dataList, which is the list the adapter renders. The
 * page number, the industry and city ids and dataList are shared fields that the callback reads
 * when the response arrives, not when the request was sent; only the requested page is captured.
 * Tapping a row opens the purchase details screen with that row's ids.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.BaseRecyclerAdapter;
import com.tornerio.adapter.ViewHolder;
import com.tornerio.bean.CategoryBean;
import com.tornerio.bean.PublishCaiGouBean;
import com.tornerio.popup.AreaSelectPopup;
import com.tornerio.popup.TypeFilterPopup;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.recycleview.SoleRecyclerView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.db.CategoryManager;
import com.galvanix.ichat.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The list calls onLoadMore when the user scrolls to its end, and onAtTopChanged when its top edge
 * is reached or left.
 */
public class PurchaseHallActivity extends CommonBaseActivity implements View.OnClickListener,
        SoleRecyclerView.LoadMoreListener {

    private ImageView backButton;
    private LinearLayout regionLayout;
    private LinearLayout industryLayout;
    private TextView regionText;
    private TextView industryText;
    private SoleRecyclerView hallList;
    private BaseRecyclerAdapter adapter;
    /**
     * Kept so that the anonymous adapter, click and callback classes can build Intents and Toasts
     * without qualifying the outer instance.
     */
    private Context context = this;
    private AreaSelectPopup regionPopup;
    /**
     * Backing list shared with the adapter. handleResult clears it for page 1 and appends later
     * pages, and the adapter only redraws after notifyDataSetChanged.
     */
    private List<PublishCaiGouBean.TypesBean.DataListBean> dataList = new ArrayList<>();
    /**
     * Kept in the same order as categories, so position i in the popup's names maps to
     * categories.get(i) in onIndustrySelected.
     */
    private ArrayList<String> industryNames = new ArrayList<String>();
    private List<CategoryBean> categories = new ArrayList<CategoryBean>();
    /**
     * One-based page number sent with each request. Page 1 means the response replaces the list
     * instead of extending it.
     */
    private int pageIndex = 1;
    private String provinceId;
    private String cityId;
    /**
     * Stays null until a logged-in user's industry is read or a selection is made. Java string
     * concatenation writes a null value into the URL as the text null.
     */
    private String bigIndustryId;
    private int loadMode = 0;
    /**
     * Passed to the industry popup together with the names, and updated on each selection.
     */
    private String industryName = "";
    /**
     * Shown while either popup is open and hidden from the popup's dismiss listener.
     */
    private View dimBackground;

    /**
     * Must run before any load, because the response callback uses hallList and the adapter that
     * this method creates.
     */
    private void initViews() {

        dimBackground = findViewById(R.id.alap_bg);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        industryLayout = (LinearLayout) findViewById(R.id.industry_ll);
        industryLayout.setOnClickListener(this);
        regionLayout = (LinearLayout) findViewById(R.id.region_ll);
        regionLayout.setOnClickListener(this);
        regionText = (TextView) findViewById(R.id.region_tv);
        industryText = (TextView) findViewById(R.id.industry_tv);

        hallList = (SoleRecyclerView) findViewById(R.id.detail_purchase_hall_listview);
        hallList.setOnAdapterLoadingListener(this);

        // A logged-in user starts filtered by their own top-level industry, so the first request
        // from onResume already carries that id.
        if (MChatApplication.getInstance().isLogin) {
            bigIndustryId = UserSession.getInstance().bigIndustryId;
            industryName = UserSession.getInstance().bigIndustryName;
            industryText.setText(industryName);
        }

        initAdapter();
    }

    /**
     * The first call creates the adapter and attaches it to the list. Later calls only notify,
     * which makes this method the refresh step after rows are appended.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<PublishCaiGouBean.TypesBean.DataListBean>(
                    PurchaseHallActivity.this, R.layout.item_purchase_hall, dataList) {

                /**
                 * 设置条目日期
                 * @param holder
                 * @param time
                 */
                private void setItemTime(ViewHolder holder, String time) {
                    // Chooses the label for the time view: HH:mm when the item's date is today,
                    // the yesterday label when AppUtils reports -1 days, otherwise the MM-dd part
                    // of the stored time.
                    String mDateTime = null;
                    // 当前时间
                    Calendar mCalendar = Calendar.getInstance();
                    // 条目时间格式
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    // Calendar.MONTH counts from 0, so 1 is added. Both month and day get a
                    // leading zero below 10, which makes the built string match the zero-padded
                    // yyyy-MM-dd prefix of the item time.
                    int mMonth = mCalendar.get(Calendar.MONTH) + 1;
                    int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

                    String mMonthDifference = (mMonth < 10) ? "-0" + (mCalendar.get(Calendar.MONTH) + 1)
                            : "-" + (mCalendar.get(Calendar.MONTH) + 1);
                    String mDayDifference = (mDay < 10) ? "-0" + mCalendar.get(Calendar.DAY_OF_MONTH)
                            : "-" + mCalendar.get(Calendar.DAY_OF_MONTH);

                    String currentTime = mCalendar.get(Calendar.YEAR) + mMonthDifference + mDayDifference;

                    try {
                        // If parsing fails, the catch block only prints the trace, and the time
                        // view keeps whatever text the recycled holder already had.
                        long times = sdf.parse(time).getTime();
                        long currentTimes = System.currentTimeMillis();

                        // The first ten characters of a yyyy-MM-dd HH:mm:ss value are the date, so
                        // this compares calendar days, not the time of day.
                        if (time.substring(0, 10).equals(currentTime)) {
                            mDateTime = new SimpleDateFormat("HH:mm").format(times);
                            holder.setText(R.id.tv_time, mDateTime);
                        } else {
                            // 判断是否为昨天
                            switch (AppUtils.daysFromToday(new Date(times))) {
                                case -1:
                                    holder.setText(R.id.tv_time, "昨天");
                                    break;
                                default:
                                    // Characters 5 to 10 of the stored time are the MM-dd part, so
                                    // older and future items show month and day without the year.
                                    holder.setText(R.id.tv_time, time.substring(5, 10));
                                    break;
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // Binds one row. For the image, the first non-empty URL wins in the order ZM, CM,
                // FM, Other; when all four are empty, setImage is not called.
                @Override
                protected void convert(ViewHolder holder, int pos, final PublishCaiGouBean.TypesBean.DataListBean item) {
                    if (item.getZMImgUrl() != null && item.getZMImgUrl().length() > 0) {
                        holder.setImage(R.id.iv_sign, item.getZMImgUrl());
                    } else if (item.getCMImgUrl() != null && item.getCMImgUrl().length() > 0) {
                        holder.setImage(R.id.iv_sign, item.getCMImgUrl());
                    } else if (item.getFMImgUrl() != null && item.getFMImgUrl().length() > 0) {
                        holder.setImage(R.id.iv_sign, item.getFMImgUrl());
                    } else if (item.getOtherImgUrl() != null && item.getOtherImgUrl().length() > 0) {
                        holder.setImage(R.id.iv_sign, item.getOtherImgUrl());
                    }

                    if (item.getSmallIndustryName() != null && item.getSmallIndustryName().length() > 0) {
                        holder.setText(R.id.tv_industry_name, item.getSmallIndustryName());
                    } else {
                        // The mid-level industry name is the fallback when no small-level name is
                        // present.
                        holder.setText(R.id.tv_industry_name, item.getMidIndustryName());
                    }

                    setItemTime(holder, item.getCreateTime());
                    holder.setText(R.id.tv_desc, item.getCaiGouInfo());
                    // A count of 0 shows the unlimited label. Otherwise the int and the unit are
                    // joined as text, so count 5 with unit kg shows 5kg after the prefix.
                    holder.setText(R.id.tv_number, "数量:" + (item.getCaiGouCount() == 0 ? "不限" : item.getCaiGouCount() + item.getDanWei()));
                    if (StringUtils.isNotEmpty(item.getProvinceName())) {
                        // For these four province names, the place shows province followed by
                        // city; other provinces show only the city. With no province, the city or
                        // the unlimited label is shown.
                        if (item.getProvinceName().equals("北京") || item.getProvinceName().equals("上海") ||
                                item.getProvinceName().equals("天津") || item.getProvinceName().equals("重庆")) {
                            holder.setText(R.id.tv_place, item.getProvinceName() + item.getCityName());
                        } else {
                            holder.setText(R.id.tv_place, item.getCityName());
                        }
                    } else {
                        holder.setText(R.id.tv_place, StringUtils.isNotEmpty(item.getCityName()) ? item.getCityName() : "不限");
                    }

                    if (item.getBaoJiaCount() > 0) {
                        holder.setText(R.id.tv_baojia, item.getBaoJiaCount() + "家供应商报价");
                    } else {
                        // Set to empty instead of skipped, so a recycled holder does not keep a
                        // quote count from an earlier row.
                        holder.setText(R.id.tv_baojia, "");
                    }

                    holder.setClickListener(R.id.item_purchase_hall_ll, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳转到采购详情页
                            Intent intent = new Intent(context, PurchaseDetailsActivity.class);
                            // The ids are turned into strings by concatenation with an empty
                            // string before they go into the extras.
                            intent.putExtra(PurchaseDetailsActivity.userCustomerIdExtra, item.getUserCustomerId() + "");
                            intent.putExtra(PurchaseDetailsActivity.purchaseIdExtra, item.getWoYaoCaiGouID() + "");
                            intent.putExtra(PurchaseDetailsActivity.baojiaIdExtra, item.getWoYaoBaoJiaID() + "");
                            startActivity(intent);
                        }
                    });
                }
            };
            hallList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests pages of 10 rows for the current industry, the city and the user's customer id,
     * with IsJieSu fixed at 0. The other filters are sent empty, including ProvinceId, so a chosen
     * region filters only by its city.
     */
    private void loadPurchaseList() {
        String getPublishCaiGouUrl = ApiUrls.publishCaiGouUrl + "&pageIndex=" + pageIndex
                + "&pageSize=10"
                + "&BigIndustryId=" + bigIndustryId
                + "&MidIndustryId="
                + "&BaoJiaCustomerId=" + UserSession.getInstance().userCustomerId
                + "&IsJieSu=" + 0
                + "&CustomerId="
                + "&ProductKey="
                + "&ProvinceId="
                + "&SmallIndustryId="
                + "&CityId=" + cityId;

        Log.e("purchase_hall", ">>>>>>getPublishCaiGouUrl:" + getPublishCaiGouUrl);
        // Captured so that onError can tell whether pageIndex has changed since this request was
        // sent.
        final int requestedPage = pageIndex;

        HttpManager.getInstance().get(getPublishCaiGouUrl, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResult((PublishCaiGouBean) response);
            }

            @Override
            public void onError() {
                hallList.resetLoading();
                // Rolls back a failed load-more. For example, onLoadMore moves the page from 2 to
                // 3 and the request fails, so pageIndex returns to 2 and the next scroll asks for
                // page 3 again. If a filter reset the page to 1 in the meantime, it is left at 1.
                if (requestedPage > 1 && pageIndex == requestedPage) {
                    pageIndex--;
                }
                Toast.makeText(context, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }

            private void handleResult(PublishCaiGouBean stcb) {
                if (stcb.isIsSuccess()) {
                    // Reads pageIndex at response time. A response for page 1 replaces the list,
                    // and the adapter is notified so the old rows disappear at once.
                    if (pageIndex == 1) {
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // This specific server message, like an empty data list below, ends paging by
                    // disabling load-more.
                    if (stcb.getMessage() != null && "没有任何数据".equals(stcb.getMessage().toString())) {
                        hallList.disableLoadMore();
                    } else {
                        if (stcb.getTypes().getDataList().size() > 0) {
                            dataList.addAll(stcb.getTypes().getDataList());
                            initAdapter();
                        } else {
                            hallList.disableLoadMore();
                        }
                    }
                    // resetLoading re-arms load-more only while rows exist. An empty result hides
                    // the list.
                    if (dataList.size() > 0) {
                        hallList.setVisibility(View.VISIBLE);
                        hallList.resetLoading();
                    } else {
                        hallList.setVisibility(View.GONE);
                    }
                } else {
                    // A response without the success flag hides the list but leaves dataList and
                    // pageIndex as they are.
                    hallList.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reloads the level-1 categories from the local database and rebuilds the names in the same
     * order. It runs on a background thread from onCreate and again on the main thread before the
     * industry popup opens.
     */
    private void loadCategories() {
        categories = CategoryManager.getManager().queryCategoryByLevel("1");

        if (industryNames.size() > 0) {
            industryNames.clear();
        }
        for (CategoryBean categoryBean : categories) {
            industryNames.add(categoryBean.getIndustryName());
        }
    }

    /**
     * Implements LoadMoreListener.
     */
    @Override
    public void onLoadMore() {
        // The page is incremented before the request and rolled back if the request fails.
        pageIndex++;
        loadPurchaseList();
    }

    @Override
    public void onAtTopChanged(boolean atTop) {

    }

    /**
     * Sets the window back to fully opaque when a popup closes.
     */
    class RestoreAlphaListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setWindowAlpha(1f);
        }

    }

    /**
     * The alpha runs from 0.0 for fully transparent to 1.0 for opaque.
     */
    public void setWindowAlpha(float bgAplpa) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAplpa; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * index is a position in industryNames and is used directly into categories. A negative index
     * or an empty category list does nothing. A valid choice resets to page 1 and reloads.
     */
    public void onIndustrySelected(int index, String content) {
        if (categories.size() > 0) {
            if (index >= 0) {
                bigIndustryId = String.valueOf(categories.get(index).getIndustryId());
                Logger.info("msg", ">>>>>>>bid===" + bigIndustryId);
                industryText.setText(content);
                industryName = content;
                loadMode = 2;
                pageIndex = 1;
                loadPurchaseList();
            }
        }
    }

    /**
     * A choice with an empty city id is ignored. pid is saved in provinceId, but only cityId goes
     * into the request URL.
     */
    public void onRegionSelected(final String pid, final String pname, final String cid, String cname) {
        if (StringUtils.isNotEmpty(cid)) {
            provinceId = pid;
            cityId = cid;
            regionText.setText(cname);
            loadMode = 2;
            pageIndex = 1;
            loadPurchaseList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.industry_ll:
                // The categories are re-read so the popup lists the current database contents. The
                // popup opens only if at least one name exists.
                loadCategories();
                ArrayList<String> conditions = new ArrayList<String>();
                if (industryNames.size() > 0) {
                    TypeFilterPopup industryPopup = new TypeFilterPopup(this, industryNames, null, industryName, "", "1");
                    industryPopup.setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                    industryPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    industryPopup.showAsDropDown(regionLayout);
                    industryPopup.setBackgroundDrawable(new BitmapDrawable());
                    // The window stays opaque; the dim effect comes from dimBackground, which the
                    // dismiss listener hides again.
                    setWindowAlpha(1.0f);
                    industryPopup.update();
                    dimBackground.setVisibility(View.VISIBLE);
                    industryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            dimBackground.setVisibility(View.GONE);
                        }
                    });
                }

                break;
            case R.id.region_ll:
                // A new region popup is built on every tap and anchored below the region bar.
                regionPopup = new AreaSelectPopup(this, "3");
                regionPopup.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                regionPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                regionPopup.showAsDropDown(regionLayout);
                regionPopup.setFocusable(true);
                regionPopup.setBackgroundDrawable(new BitmapDrawable());
                setWindowAlpha(1.0f);
                regionPopup.setOnDismissListener(new RestoreAlphaListener());
                regionPopup.update();

                dimBackground.setVisibility(View.VISIBLE);
                regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        dimBackground.setVisibility(View.GONE);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_hall);
        initViews();

        // The category query runs off the main thread, so the screen does not wait for the
        // database during creation.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadCategories();
            }
        }).start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return to this screen. It requests whatever page
        // pageIndex holds, and only page 1 clears the list first.
        loadPurchaseList();
    }
}
