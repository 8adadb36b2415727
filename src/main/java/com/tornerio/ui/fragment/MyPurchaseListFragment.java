/*
 * Shows a paged list of purchase entries fetched by form POST, where purchaseType picks the
 * endpoint and the identity parameters and also changes how each row is laid out. PullDownView
 * drives paging: onRefresh sets pageIndex to 1 and onMore increments it, and both then call
 * loadPurchases. onResume also calls loadPurchases. The response callback clears purchaseList on
 * page 1 and appends otherwise. The adapter is bound to that same list, so notifyDataSetChanged
 * redraws it. setPurchaseType must run before the first load, because the value is read on every
 * request and on every row bind.
 */
package com.tornerio.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.CommonListBean;
import com.tornerio.bean.CommonTypeBean;
import com.tornerio.bean.PurchaseEntityBean;
import com.tornerio.ui.PurchaseDetailsActivity;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.PullDownView;
import com.tornerio.view.ToastHelper;
import com.example.ui.R;
import com.galvanix.ichat.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的采购列表
 */
public class MyPurchaseListFragment extends Fragment implements PullDownView.PullDownListener {
    /**
     * 1 shows the status badge, 2 shows quote time and wider separators, and 3 sends
     * UserCustomerId and BigIndustryId. Any value but 1 or 2, including the default 0, uses the
     * industry URL.
     */
    private int purchaseType;
    private PullDownView pullDownView;
    private CommonAdapter<PurchaseEntityBean> purchaseAdapter;
    private List<PurchaseEntityBean> purchaseList;
    /**
     * Reused across requests, so each call overwrites the same keys instead of building a new map.
     */
    private Map<String,String> requestParams=new HashMap<>();
    /**
     * 1-based page number; it is shared between the pull listener callbacks and the response
     * handlers.
     */
    private int pageIndex = 1;

    /**
     * Builds today's date in the same separator style as the input ('-' if the input contains one,
     * else '/'), zero-padded so it can be compared to the first 10 characters of the input; for
     * example, month 3 becomes "03".
     */
    private String formatTime(String times) {

        SimpleDateFormat sdf;
        String temp = "";
        Calendar calendar = Calendar.getInstance();
        if (times.contains("-")) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            temp += calendar.get(Calendar.YEAR);
            if ((calendar.get(Calendar.MONTH) + 1) < 10) {
                temp += "-0" + (calendar.get(Calendar.MONTH) + 1);
            } else {
                temp += "-" + (calendar.get(Calendar.MONTH) + 1);
            }
            if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
                temp += "-0" + calendar.get(Calendar.DAY_OF_MONTH);
            } else {
                temp += "-" + calendar.get(Calendar.DAY_OF_MONTH);
            }
        } else {
            sdf = new SimpleDateFormat("yyyy/MM/dd");
            temp += calendar.get(Calendar.YEAR);
            if ((calendar.get(Calendar.MONTH) + 1) < 10) {
                temp += "/0" + (calendar.get(Calendar.MONTH) + 1);
            } else {
                temp += "/" + (calendar.get(Calendar.MONTH) + 1);
            }
            if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
                temp += "/0" + calendar.get(Calendar.DAY_OF_MONTH);
            } else {
                temp += "/" + calendar.get(Calendar.DAY_OF_MONTH);
            }
        }
        String currentTime = temp;
        String dateTime = times;

        long dateTimes = 0;
        long currentTimes = 0;
        try {
            // DateFormat.parse(String) reads only the leading date and ignores any trailing time
            // text; dateTimes feeds the yesterday check below.
            dateTimes = sdf.parse(dateTime).getTime();
            currentTimes = sdf.parse(currentTime).getTime();
            // Expects the timestamp to begin with a 10-character zero-padded date; only
            // ParseException is caught here.
            String dateTimeSplit = dateTime.substring(0, 10);
            if (dateTimeSplit.equals(currentTime)) {
                // Same day: keeps hours and minutes from the part after the first space, so "...
                // 09:41:07" becomes "09:41"; this needs a space and a colon in the input.
                dateTime = dateTime.split(" ")[1].split(":")[0] + ":" + dateTime.split(" ")[1].split(":")[1];
            } else if (AppUtils.daysFromToday(new Date(dateTimes)) == -1) {
                dateTime = "昨天";
            } else {
                // Older dates keep characters 5 to 9, the month and day, e.g. "MM-dd" from
                // "yyyy-MM-dd ...".
                dateTime = dateTime.substring(5, 10);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable timestamp yields an empty label rather than an exception.
            dateTime = "";
        }
        return dateTime;
    }

    /**
     * 初始化数据
     */
    private void setupAdapter() {
        // Created only once, so the adapter and the response callback keep working on one shared
        // list instance.
        if (purchaseList == null) {
            purchaseList = new ArrayList<>();
        }
        // convert writes every field of one PurchaseEntityBean into the recycled row held by
        // holder.
        purchaseAdapter = new CommonAdapter<PurchaseEntityBean>(getContext(), R.layout.item_mypurchase, purchaseList) {
            @Override
            protected void convert(ViewHolder2 holder, int position, PurchaseEntityBean bean) {
                holder.setText(R.id.purchase_name, bean.getSmallIndustryName());
                holder.setText(R.id.purchase_detail, bean.getCaiGouInfo());
                if (!TextUtils.isEmpty(bean.getCreateTime())) {
                    holder.setText(R.id.purchase_time, formatTime(bean.getCreateTime()));
                }
                // For quoted purchases, the quote time overrides the create time when it is
                // present.
                if (purchaseType == 2) {
                    if (!TextUtils.isEmpty(bean.getBaoJiaTime())) {
                        holder.setText(R.id.purchase_time, formatTime(bean.getBaoJiaTime()));
                    }
                }
                // A count of 0 shows the fixed placeholder text; otherwise the count is followed
                // by the unit, e.g. 50 and a unit string gives "50" plus that unit.
                holder.setText(R.id.purchase_num, bean.getCaiGouCount() == 0 ? "不限" : bean.getCaiGouCount() + bean.getDanWei());
                if (StringUtils.isNotEmpty(bean.getProvinceName())) {
                    // For these four municipality names both province and city are shown; for any
                    // other province, only the city or the placeholder is shown.
                    if (bean.getProvinceName().equals("北京") || bean.getProvinceName().equals("上海")|| bean.getProvinceName().equals("天津")|| bean.getProvinceName().equals("重庆")) {
                        holder.setText(R.id.purchase_local, StringUtils.isNotEmpty(bean.getProvinceName())?bean.getProvinceName() + " " + bean.getCityName():"不限");
                    } else {
                        holder.setText(R.id.purchase_local, StringUtils.isNotEmpty(bean.getCityName())?bean.getCityName():"不限");
                    }
                } else {
                    holder.setText(R.id.purchase_local,  "不限");
                }
                if (StringUtils.isNotEmpty(bean.getTypeID()) && bean.getTypeID()==-1) {
                    holder.setVisibility(R.id.price_types, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.price_types, View.GONE);
                }
                // A numeric memo is shown as a price with the yuan sign and an optional "/unit";
                // non-numeric memo text is shown as is.
                if (StringUtils.isNumeric(bean.getMemo())) {
                    holder.setText(R.id.purchase_price, "￥" + bean.getMemo()+ (StringUtils.isNotEmpty(bean.getBjDanWei())?"/"+bean.getBjDanWei():""));
                } else {
                    holder.setText(R.id.purchase_price, bean.getMemo());
                }
                holder.setText(R.id.purchase_tips, StringUtils.isNotEmpty(bean.getBaojiashuoming()) ? bean.getBaojiashuoming() : "无");
                holder.setImageUrl(R.id.purchase_image, bean.getZMImgUrl());
                // A row with typeID -1 also shows the result row, with getJuJueYuanYin text or a
                // placeholder.
                if (bean.isPull()) {
                    holder.setVisibility(R.id.purchase_arrow, View.VISIBLE); // 拉箭头
                    if (bean.getTypeID()==-1) {
                        holder.setVisibility(R.id.purchase_result_layout, View.VISIBLE);
                        holder.setText(R.id.purchase_result, StringUtils.isNotEmpty(bean.getJuJueYuanYin()) ? bean.getJuJueYuanYin() : " 无 ");
                    } else {
                        holder.setVisibility(R.id.purchase_result_layout, View.GONE);
                    }
                } else {
                    holder.setVisibility(R.id.purchase_arrow, View.GONE); // 拉箭头
                }
                // Rows are recycled, so each branch sets the separator heights and the bottom line
                // explicitly: 1px and hidden for other types, dpToPx(6) and visible for type 2.
                if (purchaseType != 2) {
                    // 动态改变 父布局 item 上下间距
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    holder.setVisibility(R.id.boom_layout_line, View.GONE);
                    holder.getConvertView().findViewById(R.id.mypurchase_top_line).setLayoutParams(layoutParams);
                    holder.getConvertView().findViewById(R.id.mypurchase_bottom_line).setLayoutParams(layoutParams);
                    holder.setVisibility(R.id.purchase_shuoming_ll, View.GONE);

                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(6));
                    holder.setVisibility(R.id.boom_layout_line, View.VISIBLE);
                    holder.getConvertView().findViewById(R.id.mypurchase_top_line).setLayoutParams(layoutParams);
                    holder.getConvertView().findViewById(R.id.mypurchase_bottom_line).setLayoutParams(layoutParams);
                }
                // The supplier-quote line appears only for a positive quote count, e.g. 3 gives
                // "3" followed by the fixed suffix.
                if (bean.getBaoJiaCount() > 0) {
                    holder.setVisibility(R.id.purchase_local_num, View.VISIBLE);
                    holder.setText(R.id.purchase_local_num, bean.getBaoJiaCount() + "家供应商报价");
                } else {
                    holder.setVisibility(R.id.purchase_local_num, View.GONE);
                }
                // The badge is set only in the purchase list (type 1), for isJieSu 1 (finished
                // style) or 0 (in-progress style). The getActivity checks skip color lookups while
                // the fragment is detached.
                if (purchaseType == 1 && (bean.getIsJieSu() == 1)) { // 已经截止 在采购列表中
                    holder.setVisibility(R.id.purchase_statu, View.VISIBLE);
                    holder.setText(R.id.purchase_statu, "已完成");
                    if (getActivity() != null) {
                        holder.setBackgroundResource(R.id.purchase_statu, R.drawable.corners_check_false);
                        holder.setTextColor(R.id.purchase_statu, ContextCompat.getColor(getActivity(),R.color.caigou_corlor));
                    }
                } else if (purchaseType == 1 && (bean.getIsJieSu() == 0)) { // 正在采购 在采购列表中
                    holder.setVisibility(R.id.purchase_statu, View.VISIBLE);
                    holder.setText(R.id.purchase_statu, "采购中");
                    if (getActivity() != null) {
                        holder.setTextColor(R.id.purchase_statu,ContextCompat.getColor(getActivity(),R.color.textwenzi));
                        holder.setBackgroundResource(R.id.purchase_statu, R.drawable.corners_check);
                    }
                }
            }
        };
        pullDownView.getListView().setAdapter(purchaseAdapter);
        // showFooter is called on pullDownView as soon as the adapter is attached.
        pullDownView.showFooter();
    }

    private void initView(View view) {
        pullDownView = (PullDownView) view.findViewById(R.id.emtry_listview);
        pullDownView.setOnPullDownListener(this);
        pullDownView.getListView().setVerticalScrollBarEnabled(false);
        // Divider height is set to 0 pixels, so rows sit directly against each other.
        pullDownView.getListView().setDividerHeight(AppUtils.dpToPx(getActivity(), 0));
        setupAdapter();
        pullDownView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PurchaseDetailsActivity.class);
                // The click position is shifted by 2 to index purchaseList, which relies on two
                // rows above the first entry; for example, position 2 opens purchaseList[0].
                intent.putExtra(PurchaseDetailsActivity.userCustomerIdExtra,""+purchaseList.get(position - 2).getUserCustomerId());
                intent.putExtra(PurchaseDetailsActivity.purchaseIdExtra,""+purchaseList.get(position - 2).getWoYaoCaiGouID());
                intent.putExtra(PurchaseDetailsActivity.baojiaIdExtra,""+purchaseList.get(position - 2).getWoYaoBaoJiaID());
                startActivity(intent);
            }
        });
    }

    /**
     * 根据分页页码加载列表
     */
    private void loadPurchases() {
        // Ten entries per page; the page number comes from pageIndex at send time.
        requestParams.put("pageIndex",""+pageIndex);
        requestParams.put("pageSize","10");
        // Captured so the error handler can tell whether pageIndex has moved since this request
        // was sent.
        final int requestedPage = pageIndex;
        String loadUrl;
        if (purchaseType == 1) {
            loadUrl = ApiUrls.MY_PURCHASE_LIST_URL;
        } else if (purchaseType == 2) {
            loadUrl = ApiUrls.MY_QUOTE_PURCHASE_LIST_URL;
        } else {
            loadUrl = ApiUrls.INDUSTRY_PURCHASE_LIST_URL;
        }
        // Type 3 identifies the user with UserCustomerId plus BigIndustryId; all other types send
        // CustomerId.
        if (purchaseType == 3) {
            requestParams.put("UserCustomerId", UserSession.getInstance().userCustomerId);
            requestParams.put("BigIndustryId", UserSession.getInstance().bigIndustryId);
        } else {
            requestParams.put("CustomerId", UserSession.getInstance().userCustomerId);
        }
        HttpManager.getInstance().postForm(loadUrl, requestParams, getActivity(), new ResponseCallback() {
            // Called from onSuccess after a cast, so the response is expected to be this list
            // wrapper type.
            public void handleResponse(CommonListBean<CommonTypeBean<PurchaseEntityBean>> response) {
                // On page 1 the old entries are dropped before appending, so a refresh replaces
                // the list instead of growing it.
                if (pageIndex == 1) {
                    purchaseList.clear();
                }
                if (response == null
                        || response.getTypes() == null
                        || response.getTypes().getDataList() == null
                        || response.getTypes().getDataList().size() <= 0) {
                    // With no new data, the whole view is hidden only when nothing is loaded at
                    // all; earlier pages stay visible.
                    if (purchaseList.size() == 0) {
                        pullDownView.setVisibility(View.GONE);
                    } else {
                        pullDownView.setVisibility(View.VISIBLE);
                    }
                    pullDownView.cancelLoadMore();
                } else {
                    purchaseList.addAll(response.getTypes().getDataList());
                    pullDownView.setVisibility(View.VISIBLE);
                    pullDownView.finishLoadMore();
                }

                // Runs for both branches so that a cleared or an appended list is redrawn.
                purchaseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                ToastHelper.showToast(getActivity(),R.string.network_error, 2000);
                pullDownView.setVisibility(View.GONE);
                pullDownView.finishLoadMore();
                // Undoes the increment from onMore so that the next onMore asks for the same page
                // again, e.g. pageIndex 2→3 fails and goes back to 2; it does nothing if the page
                // is 1 or pageIndex changed meanwhile.
                if (requestedPage > 1 && pageIndex == requestedPage) {
                    pageIndex--;
                }
            }

            @Override
            public void onSuccess(Object response) {
                handleResponse((CommonListBean) response);
            }
        });
    }

    /**
     * 转换dp为px
     */
    public int dpToPx(float dp) {
        // Rounds to the nearest pixel: 6dp at density 2.0 gives 12.5, which is truncated to 12. It
        // needs an attached activity.
        float scale = getActivity().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 设置采购类型
     */
    public void setPurchaseType(int type) {
        // Must be set before onResume's first load, since the endpoint and the row layout are read
        // from this field.
        this.purchaseType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.emtry_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView(view);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadPurchases();
    }

    @Override
    public void onMore() {
        pageIndex++;
        loadPurchases();
    }

    @Override
    public void onMoveUp() {

    }

    @Override
    public void onMoveDown() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests whatever page pageIndex holds; unlike onRefresh it does not reset it, and the
        // list is cleared only when that page is 1.
        loadPurchases();
    }
}
