/*
 * Shows one customer's purchase requests in a pull-to-refresh list that is loaded page by page
 * from the server; tapping a row opens a details screen. onCreate reads the customer id and name
 * from intent extras, and initViews wires up the title, the list and the adapter. onRefresh,
 * onMore and onResume each set the shared pageIndex and call loadData. The loadData callback
 * replaces or extends purchaseList, which is the same list the adapter renders. formatTime turns
 * each row's creation time into a short label.
 */
package com.tornerio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.CommonListBean;
import com.tornerio.bean.CommonTypeBean;
import com.tornerio.bean.PurchaseEntityBean;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.AppUtils;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.MyTextView;
import com.tornerio.view.PullDownView;
import com.tornerio.view.ToastHelper;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPurchaseInfoActivity extends CommonBaseActivity implements PullDownView.PullDownListener {


    private CommonAdapter adapter;
    private Context context = this;
    private ImageView titleLeftIv;

    private MyTextView titleMidTv;
    private
    Map<String, String> params = new HashMap<String, String>();
    private PullDownView pullDownView;
    /**
     * The 1-based page number sent with each request. onRefresh and onResume set it to 1, onMore
     * raises it, and onError lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Created in initAdapter and shared by reference with the adapter, so it is cleared and filled
     * in place rather than replaced.
     */
    private List<PurchaseEntityBean> purchaseList;
    private String userCustomerId;
    private String userCustomerName;

    /**
     * Returns HH:mm for a time on today's date, 昨天 for a date exactly one day earlier, and
     * otherwise the characters at positions 5 to 9 (the month and day). It expects a zero-padded
     * date in the first ten characters, followed by a space and a colon-separated time. A parse
     * failure gives an empty string.
     */
    private String formatTime(String oldTime) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = null;
        // today's date is built with the same separator as the given time
        String separator;
        if (oldTime.contains("-")) {
            df = new SimpleDateFormat("yyyy-MM-dd");
            separator = "-";
        } else {
            df = new SimpleDateFormat("yyyy/MM/dd");
            separator = "/";
        }

        String nowMonth;
        String nowDay;
        // Calendar months are 0-based, hence the +1. Month and day are zero-padded so sysTime has
        // the same shape as the date prefix of oldTime; for example, month 3 becomes "-03".
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (month < 10) {
            nowMonth = separator + "0" + (calendar.get(Calendar.MONTH) + 1);
        } else {
            nowMonth = separator + (calendar.get(Calendar.MONTH) + 1);
        }
        if (day < 10) {
            nowDay = separator + "0" + calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            nowDay = separator + calendar.get(Calendar.DAY_OF_MONTH);
        }
        String sysTime = calendar.get(Calendar.YEAR) + nowMonth + nowDay;

        String newTime;
        try {
            // The pattern holds only a date, and parse reads the leading date and ignores the
            // rest, so both values are midnight of their day.
            long oldLongTime = df.parse(oldTime).getTime();
            long nowLongTime = df.parse(sysTime).getTime();
            // The check for today compares text, so oldTime must use the same padding and
            // separator as sysTime.
            if (oldTime.substring(0, 10).equals(sysTime)) {
                String[] strs = oldTime.split(" ");
                String[] times = strs[1].split(":");
                newTime = times[0] + ":" + times[1];

            } else {
                // Whole days between the two midnights. A gap of 86,400,000 ms gives 86400000 / 24
                // / 3600 / 1000 = 1, which shows 昨天. Larger gaps and negative gaps fall through to
                // the month-day text.
                long temp = (nowLongTime - oldLongTime) / 24 / 3600 / 1000;
                if ((int) temp == 1) {
                    newTime = "昨天";
                } else {
                    newTime = oldTime.substring(5, 10);
                }
            }
        } catch (ParseException e) {
            newTime = "";
            e.printStackTrace();
        }
        return newTime;
    }

    private void initViews() {
        titleLeftIv = (ImageView) findViewById(R.id.title_left_iv);
        titleLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPurchaseInfoActivity.this.finish();
            }
        });

        titleMidTv = (MyTextView) findViewById(R.id.title_mid_tv);
        // userCustomerName is read in onCreate before initViews runs, so that order must be kept.
        titleMidTv.setText(userCustomerName + "的采购");
        pullDownView = (PullDownView) findViewById(R.id.emtry_listview);
        pullDownView.setOnPullDownListener(this);
        pullDownView.getListView().setDividerHeight(AppUtils.dpToPx(context, 0));
        pullDownView.getListView().setVerticalScrollBarEnabled(false);
        initAdapter();
        pullDownView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, PurchaseDetailsActivity.class);
                // Each row is read from purchaseList at index position - 2. Each id is turned into
                // a string by concatenating it with "".
                intent.putExtra(PurchaseDetailsActivity.userCustomerIdExtra, "" + purchaseList.get(position - 2).getUserCustomerId());
                intent.putExtra(PurchaseDetailsActivity.purchaseIdExtra, "" + purchaseList.get(position - 2).getWoYaoCaiGouID());
                intent.putExtra(PurchaseDetailsActivity.baojiaIdExtra, "" + purchaseList.get(position - 2).getWoYaoBaoJiaID());
                startActivity(intent);
            }
        });
    }


    private void initAdapter() {
        if (purchaseList == null) {
            purchaseList = new ArrayList<PurchaseEntityBean>();
        }
        // Builds one row per purchase. The count line, type marker and status view are set to
        // visible or gone on every call.
        adapter = new CommonAdapter<PurchaseEntityBean>(context, R.layout.item_mypurchase, purchaseList) {
            @Override
            protected void convert(ViewHolder2 viewHolder, int position, PurchaseEntityBean item) {
                // Falls back to the mid industry name when the small industry name is empty.
                viewHolder.setText(R.id.purchase_name, StringUtils.isNotEmpty(item.getSmallIndustryName()) ? (CharSequence) item.getSmallIndustryName() : (CharSequence) item.getMidIndustryName());
                viewHolder.setText(R.id.purchase_detail, (CharSequence) item.getCaiGouInfo());

                if (!TextUtils.isEmpty(item.getCreateTime())) {
                    viewHolder.setText(R.id.purchase_time, (CharSequence) formatTime(item.getCreateTime()));
                }
                // A count of 0 shows 不限; any other count is joined directly to its unit text.
                viewHolder.setText(R.id.purchase_num, item.getCaiGouCount() == 0 ? "不限" : (CharSequence) (item.getCaiGouCount() + item.getDanWei()));
                viewHolder.setText(R.id.purchase_local, StringUtils.isNotEmpty(item.getProvinceName()) ? (CharSequence) item.getProvinceName() : "不限");

                if (item.getBaoJiaCount() > 0) {
                    viewHolder.setVisibility(R.id.purchase_local_num, View.VISIBLE);
                    viewHolder.setText(R.id.purchase_local_num, (CharSequence) (item.getBaoJiaCount() + "家供应商报价"));
                } else {
                    viewHolder.setVisibility(R.id.purchase_local_num, View.GONE);
                }

                if (StringUtils.isNotEmpty(item.getTypeID()) && item.getTypeID() == -1) {
                    viewHolder.setVisibility(R.id.price_types, View.VISIBLE);
                } else {
                    viewHolder.setVisibility(R.id.price_types, View.GONE);
                }

                // A numeric memo gets a ￥ prefix; any other memo is shown as is.
                if (StringUtils.isNumeric(item.getMemo())) {
                    viewHolder.setText(R.id.purchase_price, (CharSequence) ("￥" + item.getMemo()));
                } else {
                    viewHolder.setText(R.id.purchase_price, (CharSequence) item.getMemo());
                }
                viewHolder.setText(R.id.purchase_tips, (CharSequence) item.getBaojiashuoming());

                viewHolder.setText(R.id.purchase_result, StringUtils.isNotEmpty(item.getJuJueYuanYin()) ? (CharSequence) item.getJuJueYuanYin() : " 无 ");

                viewHolder.setImageUrl(R.id.purchase_image, item.getZMImgUrl());

                viewHolder.getConvertView().findViewById(R.id.purchase_shuoming_ll).setVisibility(View.GONE);
                viewHolder.setVisibility(R.id.purchase_statu, View.VISIBLE);

                // A value of 1 shows the ended style and 0 shows the in-progress style.
                if (item.getIsJieSu() == 1) {
                    viewHolder.setText(R.id.purchase_statu, (CharSequence) "已结束");
                    viewHolder.setBackgroundResource(R.id.purchase_statu, R.drawable.corners_check_false);
                    viewHolder.setTextColor(R.id.purchase_statu, ContextCompat.getColor(context, R.color.caigou_corlor));
                } else if (item.getIsJieSu() == 0) {
                    viewHolder.setTextColor(R.id.purchase_statu, ContextCompat.getColor(context, R.color.customer_text_color1));
                    viewHolder.setText(R.id.purchase_statu, (CharSequence) "采购中");
                    viewHolder.setBackgroundResource(R.id.purchase_statu, R.drawable.corners_check);
                }
            }
        };

        pullDownView.getListView().setAdapter(adapter);
        pullDownView.showFooter();
    }

    /**
     * Requests one page of 10 purchases for userCustomerId. It also sends the signed-in user's id
     * as BaoJiaCustomerId and IsJieSu=0, and leaves every other filter empty.
     */
    private void loadData() {
        final String url = ApiUrls.MY_PURCHASE_LIST_URL + "&BaoJiaCustomerId=" + UserSession.getInstance().userCustomerId
                + "&BigIndustryId=&BigMidIndustryId=&CityId=&CustomerId=" + userCustomerId +
                "&IsJieSu=0&MidIndustryId=&ProductKey=&ProvinceId=&SmallIndustryId=&pageSize=" + "10" +
                "&pageIndex=" + pageIndex;
        // onSuccess casts the response to CommonListBean and hands it to onDataLoaded.
        HttpManager.getInstance().get(url, new ResponseCallback() {
            public void onDataLoaded(CommonListBean<CommonTypeBean<PurchaseEntityBean>> object) {
                // A first-page result replaces the list; later pages are appended.
                if (pageIndex == 1) {
                    purchaseList.clear();
                }

                // A null or empty page ends paging. The list is hidden only when nothing is loaded
                // at all, for example when page 1 comes back empty right after the clear above.
                if (object == null || object.getTypes() == null || object.getTypes().getDataList() == null || object.getTypes().getDataList().size() <= 0) {
                    if (purchaseList.size() == 0) {
                        pullDownView.setVisibility(View.GONE);
                    } else {
                        pullDownView.setVisibility(View.VISIBLE);
                    }

                    pullDownView.cancelLoadMore();
                } else {
                    purchaseList.addAll(object.getTypes().getDataList());
                    pullDownView.setVisibility(View.VISIBLE);
                    pullDownView.finishLoadMore();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                // Only pages after the first are stepped back, so pageIndex never drops below 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                ToastHelper.showToast(context, R.string.network_error, 2000);
                // A failure hides the whole list, including rows that were already loaded.
                pullDownView.setVisibility(View.GONE);
                pullDownView.finishLoadMore();
            }

            @Override
            public void onSuccess(Object o) {
                onDataLoaded((CommonListBean) o);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_purchase_info);
        userCustomerId = getIntent().getStringExtra("UserCustomerId");
        userCustomerName = getIntent().getStringExtra("UserCustomerName");
        // No request is made here. The first load comes from onResume, which Android calls after
        // onCreate.
        initViews();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onMore() {
        // pageIndex is advanced before the request and is rolled back if the request fails.
        pageIndex++;
        loadData();
    }

    @Override
    public void onMoveUp() {

    }

    @Override
    public void onMoveDown() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume from the first page, so returning from the details screen
        // replaces the list rather than appending to it.
        pageIndex = 1;
        loadData();
    }
}
