/*
 * Shows a paged, pull-to-refresh list of exhibitions fetched through HttpManager and filtered by
 * an industry and a month picked in a TypeFilterPopup. loadExhibitions builds the query from
 * industryId, the month's index in monthList and pageIndex. handlerExhibitions appends the result
 * to exhibitionList, which the adapter renders, but on page 1 the first one or two results become
 * ListView header views built by buildItemView. onRefresh and onFilterSelected reset pageIndex to
 * 1, onMore advances it, and a failed load of a later page rolls it back. Industries are fetched
 * into industryList for the filter popup, and tapping an exhibition opens its detail or signup
 * page in ShowNetPagesActivity.
 */
package com.tornerio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.IndestryBean;
import com.tornerio.bean.ZHBean;
import com.tornerio.dialog.LoadingDialog3;
import com.tornerio.popup.TypeFilterPopup;
import com.tornerio.utils.ApiUrls;
import com.tornerio.utils.HttpManager;
import com.tornerio.utils.Logger;
import com.tornerio.utils.ResponseCallback;
import com.tornerio.utils.UserSession;
import com.tornerio.view.MyTextView;
import com.tornerio.view.PullDownView;
import com.tornerio.view.SoleImageView;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 获取展会信息
 */
public class ExhibitionActivitiesActivity extends CommonBaseActivity implements View.OnClickListener, PullDownView.PullDownListener {
    private TextView titleView;
    private LinearLayout classificationLayout;//"全部分类按钮布局"
    private LinearLayout monthLayout;//"全部月份按钮"
    private RelativeLayout emptyLayout;
    /**
     * Empty means no industry filter; onFilterSelected sets it to the chosen industry's id, or
     * back to empty for "全部".
     */
    private String industryId = "";
    private TextView classificationText;//"全部分类"
    private TextView monthText;//"全部月份"
    private ImageView monthArrow;
    private ImageView classificationArrow;
    private ImageView backImage;
    private PullDownView pullDownView;//list View
    /**
     * The adapter is built over this exact list in createAdapter, so it is only cleared and
     * refilled in place, never reassigned. On page 1 it leaves out the items promoted to header
     * views.
     */
    private ArrayList<ZHBean.TypesBean.DataListBean> exhibitionList;//展会列表
    private CommonAdapter<ZHBean.TypesBean.DataListBean> adapter;
    private TypeFilterPopup filterPopup;
    /**
     * Filled by handlerIndustries and handed to each TypeFilterPopup; the shown code only appends
     * to it.
     */
    private ArrayList<IndestryBean.TypesBean.DataListBean> industryList = new ArrayList<IndestryBean.TypesBean.DataListBean>();//行业列表
    /**
     * Replaced with a fresh list by initMonthList each time the month popup opens.
     */
    private ArrayList<String> monthList = new ArrayList<>();
    /**
     * Kept so loadExhibitions can remove the old headers before page 1 is reloaded; without that
     * each refresh would stack another pair of headers.
     */
    private View topHeaderView;//展会头布局
    private View secondHeaderView; //展会头布局
    /**
     * One-based page sent as PageIndex. Page 1 means a fresh load that clears the list and
     * rebuilds the headers.
     */
    private int pageIndex = 1;
    private LoadingDialog3 loadingDialog;
    private String industryName;
    private String selectedMonth = "";//月份

    /**
     * initViews must run first: setupListView and loadExhibitions use pullDownView, and initViews
     * binds the adapter to exhibitionList. The two requests then run asynchronously, in no fixed
     * order.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibition_activities_layout);
        initViews();
        setupListView();
        loadExhibitions();
        loadIndustries();
    }


    /**
     * 创建列表子项视图
     */
    private View buildItemView(final ZHBean.TypesBean.DataListBean dateBean, boolean hideLine) {

        // Inflated without a parent because the view is added as a ListView header, not returned
        // as an adapter row.
        View convertView = getLayoutInflater().inflate(
                R.layout.item_zhanghui_4_1, null);

        RelativeLayout top_zh_layout = (RelativeLayout) convertView.findViewById(R.id.top_zh_layout);
        MyTextView zhName = (MyTextView) convertView.findViewById(R.id.item_top_title2_txt);
        MyTextView address = (MyTextView) convertView.findViewById(R.id.item_top_title_txt);
        MyTextView sponsor = (MyTextView) convertView.findViewById(R.id.item_sponsorname_txt);
        MyTextView namesTitle = (MyTextView) convertView.findViewById(R.id.tv_bottom_title);
        MyTextView loaAddress = (MyTextView) convertView.findViewById(R.id.tv_address);
        MyTextView time = (MyTextView) convertView.findViewById(R.id.tv_time);
        Button sign = (Button) convertView.findViewById(R.id.btn_sign_up);
        SoleImageView bg = (SoleImageView) convertView.findViewById(R.id.item_img_bg);
        View deliver_line_gray = convertView.findViewById(R.id.deliver_line_gray);
        // Only true turns the gray divider on; false leaves the visibility the layout gives it.
        // handlerExhibitions passes true for the second header only.
        if (hideLine == true) {
            deliver_line_gray.setVisibility(View.VISIBLE);
        }
        namesTitle.setText(dateBean.getTitle());
        loaAddress.setText(dateBean.getExhibitionAddress());
        ImageLoader.getInstance().displayImage(dateBean.getBgImgUrl(), bg);
        zhName.setText(dateBean.getTitle());
        sponsor.setText("主办方: " + dateBean.getOrganizers());

        //链接
        top_zh_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ExhibitionActivitiesActivity.this,
                        ShowNetPagesActivity.class);
                // This detail URL carries both the exhibition id and the current user's id, and
                // the bean itself travels as a Serializable extra.
                intent.putExtra("url", ApiUrls.EXHIBITION_DETAIL_URL + "&ExhId=" + dateBean.getId() + "&UserCustomerId=" + UserSession.getInstance().userCustomerId);
                intent.putExtra("isZHdetatil", true);
                Bundle data = new Bundle();
                data.putSerializable("dateBean", dateBean);
                intent.putExtras(data);
                intent.putExtra("ExhId","" + dateBean.getId());
                startActivity(intent);
            }
        });

        //链接
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExhibitionActivitiesActivity.this,
                        ShowNetPagesActivity.class);

                // The signup page URL is built from ApiUrls.BASE with the exhibition id and the
                // user id.
                intent.putExtra("url", ApiUrls.BASE + "/h5/signup?id=" + dateBean.getId() +"&UId=" + UserSession.getInstance().userCustomerId);
                intent.putExtra("isZHList", true);
                startActivity(intent);
            }
        });

        String st = "";
        String titleAll = "";
        if (StringUtils.isNotEmpty(dateBean.getStartTime())) {
            // Expects "yyyy-MM-dd HH:mm:ss": the first "-" becomes 年 and the second 月, giving
            // "yyyy年MM月dd HH:mm:ss". Dropping the last 9 characters (" HH:mm:ss") leaves
            // "yyyy年MM月dd", and 日 is appended. A value without the 9-character time part makes
            // substring throw.
            st = dateBean.getStartTime().replaceFirst("-", "年").replace("-", "月");
            st = st.substring(0, st.length() - 9);
            st += "日";
            titleAll = st + " " + dateBean.getProvince() + " " + dateBean.getCity();
            address.setText(titleAll);
            // Start and end are split on "-" so index 1 is the month and index 2 is "dd HH:mm:ss".
            // Cutting 9 characters leaves the day. The range is only shown when endTime is present.
            String[] sz = dateBean.getStartTime().split("-");
            if (StringUtils.isNotEmpty(dateBean.getEndTime())) {
                String[] ss = dateBean.getEndTime().split("-");
                // Gives text such as "MM月dd日 - MM月dd日"; the year is left out on both ends.
                String ts = sz[1] + "月" + sz[2].substring(0, sz[2].length() - 9) + "日 - " + ss[1] + "月" + ss[2].substring(0, ss[2].length() - 9) + "日";
                time.setText(ts);
            }
        }

        return convertView;
    }


    /**
     * 设置下拉列表属性
     */
    private void setupListView() {
        pullDownView.setHasMore(true, 1);
        pullDownView.hideFooter();
        pullDownView.showFooter();
        pullDownView.enableOverScroll();
        // Without the ListView divider, separation between items comes from the item layouts
        // themselves, such as deliver_line_gray in the headers.
        pullDownView.getListView().setDivider(null);
    }

    /**
     * 加载行业
     */
    private void loadIndustries() {
        // Fetches the industries for the classification popup. onError does nothing, so
        // industryList stays empty after a failure and the next classification tap requests it
        // again.
        String url = ApiUrls.EXHIBITION_API_URL + "action=GetExhibitionIndustryList";
        HttpManager.getInstance().get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                handlerIndustries((IndestryBean) obj);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 处理加载的行业数据
     */
    private void handlerIndustries(IndestryBean result) {
        // Appends only a successful, non-empty list; any other response is ignored.
        if (result != null && result.isIsSuccess()) {

            if (result.getTypes() != null && result.getTypes().getDataList() != null) {
                if (result.getTypes().getDataList().size() > 0) {

                    industryList.addAll(result.getTypes().getDataList());
                }
            }
        }
    }

    /**
     * 加载展会
     */
    private void loadExhibitions() {
        // Headers are removed before the request goes out, so page 1 can rebuild them from the new
        // data; on later pages they stay in place.
        if (pageIndex == 1) {
            if (topHeaderView != null) {
                pullDownView.getListView().removeHeaderView(topHeaderView);
            }
            if (secondHeaderView != null) {
                pullDownView.getListView().removeHeaderView(secondHeaderView);
            }
        }
        //筛选 行业 月份
        String month = "";
        // monthList is only filled once the month popup has been opened. Until then the loop finds
        // nothing and month stays empty.
        if (StringUtils.isNotEmpty(selectedMonth) && !selectedMonth.equals("全部")) {
            //Month	是	int	筛选月份(0-全部1-12月)
            for (int i = 0; i < monthList.size(); i++) {
                if (monthList.get(i).equals(selectedMonth)) {
                    month = String.valueOf(i);
                }
            }
        }

        // The month is sent as its position in monthList: "全部" sits at index 0 and "一月"..."十二月" at
        // 1 to 12, matching the API's Month values. An empty month leaves the month filter off.
        String url = ApiUrls.EXHIBITION_API_URL + "&IndustryId=" + industryId + "&Month=" + month + "&PageIndex=" + pageIndex + "&PageSize=10&action=GetExhibitionList";
        Logger.info("msg", ">>>>>>>>>===" + url);
        // Records which page this request asked for, so onError can tell whether pageIndex has
        // moved on since.
        final int requestedPage = pageIndex;

        HttpManager.getInstance().get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                handlerExhibitions((ZHBean) obj);
            }

            @Override
            public void onError() {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing() == true) {
                        loadingDialog.dismiss();
                    }
                }
                pullDownView.cancelLoadMore();
                // Undoes onMore's increment only for a later page that no newer load has changed,
                // so the next pull asks for the same page again; page 1 is never lowered.
                if (requestedPage > 1 && pageIndex == requestedPage) {
                    pageIndex -= 1;
                }
                Toast.makeText(ExhibitionActivitiesActivity.this,
                        R.string.connect_timeout_text, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * 处理加载的展会数据
     */
    private void handlerExhibitions(ZHBean result) {

        if (result != null && result.isIsSuccess()
                && result.getTypes() != null && result.getTypes().getDataList() != null
                && result.getTypes().getDataList().size() > 0) {
            // A fresh load replaces the list; later pages are appended to it.
            if (pageIndex == 1) {
                exhibitionList.clear();
            }
            exhibitionList.addAll(result.getTypes().getDataList());
            // Counted before any header is removed, so a page 1 with a single result still counts
            // as non-empty.
            int f = exhibitionList.size();
            // With two or more results on page 1, the first two become headers. Index 1 is removed
            // before index 0, because removing 0 first would shift the second item down and remove
            // the wrong one. Example: a full page of 10 leaves 8 adapter rows.
            if (exhibitionList.size() > 1 && pageIndex == 1) {
                topHeaderView = buildItemView(exhibitionList.get(0), false);
                secondHeaderView = buildItemView(exhibitionList.get(1), true);
                pullDownView.getListView().addHeaderView(topHeaderView);
                pullDownView.getListView().addHeaderView(secondHeaderView);
                exhibitionList.remove(1);
                exhibitionList.remove(0);
            } else if (exhibitionList.size() > 0 && pageIndex == 1) {
                topHeaderView = buildItemView(exhibitionList.get(0), false);
                pullDownView.getListView().addHeaderView(topHeaderView);
                exhibitionList.remove(0);
            }
            if (f == 0) {
                pullDownView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                pullDownView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // The adapter shares exhibitionList, so notifying it is enough to show the new
                // rows.
                adapter.notifyDataSetChanged();
                pullDownView.finishLoadMore();
            }
        } else {

            // A failed or empty response stops the load-more state. Only page 1 switches to the
            // empty layout; an empty later page keeps the rows already shown.
            pullDownView.finishLoadMore();
            if (pageIndex == 1) {
                pullDownView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

        if (pageIndex == 1) {
            // Scrolls back to the top after a refresh or a filter change.
            pullDownView.getListView().setSelection(0);
        }


    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Must exist before createAdapter runs, since the adapter is bound to this instance.
        exhibitionList = new ArrayList<>();
        loadingDialog = new LoadingDialog3(this);
        titleView = ((TextView) findViewById(R.id.back_name));
        titleView.setText("展会活动");
        backImage = ((ImageView) findViewById(R.id.imageView_back));
        backImage.setOnClickListener(this);

        monthLayout = ((LinearLayout) findViewById(R.id.top_month_layout));
        monthText = ((TextView) findViewById(R.id.top_month));
        monthArrow = ((ImageView) findViewById(R.id.top_down_month));
        monthLayout.setOnClickListener(this);
        emptyLayout = ((RelativeLayout) findViewById(R.id.selling_empty_layout));
        emptyLayout.setVisibility(View.GONE);
        classificationLayout = ((LinearLayout) findViewById(R.id.top_classification_layout));
        classificationText = ((TextView) findViewById(R.id.top_classification));
        classificationArrow = ((ImageView) findViewById(R.id.top_downStype));
        classificationLayout.setOnClickListener(this);
        pullDownView = ((PullDownView) findViewById(R.id.personal_layout_listview));
        adapter = createAdapter();
        pullDownView.getListView().setAdapter(adapter);
        pullDownView.setOnPullDownListener(this);
    }

    /**
     * 创建适配器
     */
    private CommonAdapter<ZHBean.TypesBean.DataListBean> createAdapter() {
        // Rows reuse the start-date formatting of buildItemView but show no date range and no
        // signup button.
        return new CommonAdapter<ZHBean.TypesBean.DataListBean>(
                this,
                R.layout.item_homefind_zh_layout, exhibitionList) {

            @Override
            protected void convert(ViewHolder2 viewHolder, int position,
                             final ZHBean.TypesBean.DataListBean dateBean) {

                String st = "";
                String titleAll = "";
                if (StringUtils.isNotEmpty(dateBean.getStartTime())) {
                    st = dateBean.getStartTime().replaceFirst("-", "年").replace("-", "月");
                    st = st.substring(0, st.length() - 9);
                    st += "日";
                    titleAll = st + " " + dateBean.getProvince() + " " + dateBean.getCity();
                    viewHolder.setText(R.id.item_top_title_txt, titleAll);

                }

                viewHolder.setImageUrl(R.id.item_img_bg, dateBean.getBgImgUrl());
                viewHolder.setText(R.id.item_top_title2_txt, dateBean.getTitle());
                viewHolder.setText(R.id.item_boom_time_txt, "展会地址: " + dateBean.getExhibitionAddress());
                viewHolder.setText(R.id.item_sponsorname_txt, "主办方: " + dateBean.getOrganizers());
                //链接
                viewHolder.setOnClickListener(R.id.top_zh_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ExhibitionActivitiesActivity.this,
                                ShowNetPagesActivity.class);
                        // Unlike the header version, this detail URL carries only ExhId.
                        intent.putExtra("url", ApiUrls.EXHIBITION_DETAIL_URL + "&ExhId=" + dateBean.getId());
                        intent.putExtra("isZHdetatil", true);
                        Bundle data = new Bundle();
                        data.putSerializable("dateBean", dateBean);
                        intent.putExtras(data);
                        intent.putExtra("ExhId","" + dateBean.getId());
                        startActivity(intent);

                    }
                });

            }

        };
    }

    /**
     * 初始化月份
     */
    private void initMonthList() {
        // A new list on every call, always 13 entries with "全部" at index 0 and the months in
        // order; loadExhibitions relies on that order to turn a name into the Month value.
        monthList = new ArrayList<>();
        monthList.add("全部");
        monthList.add("一月");
        monthList.add("二月");
        monthList.add("三月");
        monthList.add("四月");
        monthList.add("五月");
        monthList.add("六月");
        monthList.add("七月");
        monthList.add("八月");
        monthList.add("九月");
        monthList.add("十月");
        monthList.add("十一月");
        monthList.add("十二月");
    }


    /**
     * 选中筛选条件事件
     */
    public void onFilterSelected(String selectedMonth, IndestryBean.TypesBean.DataListBean data) {

        // An empty month keeps the previous selection.
        if (StringUtils.isNotEmpty(selectedMonth)) {
            this.selectedMonth = selectedMonth;
            monthText.setText(this.selectedMonth);
            monthText.invalidate();
        }
        if (StringUtils.isNotEmpty(data)) {
            industryName = data.getIndustryName();
            // Choosing "全部" clears industryId, so an empty IndustryId is sent and the industry
            // filter is lifted.
            if (!industryName.equals("全部")) {
                industryId = "" + data.getId();
            } else {
                industryId = "";
            }

            classificationText.setText(this.industryName);
            classificationText.invalidate();
        }
        // Any filter change restarts from page 1, which clears the list and rebuilds the headers.
        pageIndex = 1;
        loadExhibitions();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.top_classification_layout:
                // Highlights the classification tab and dims the month tab; the month branch below
                // does the reverse.
                this.monthText.setTextColor(ContextCompat.getColor(this,R.color.gray1));
                this.monthArrow.setBackgroundResource(R.drawable.exhibition_down_black);
                this.classificationText.setTextColor(ContextCompat.getColor(this,R.color.main_tab_bottom_color_focus));
                this.classificationArrow.setBackgroundResource(R.drawable.exhibition_down_orange);

                //行业
                if (industryList.size() == 0) {
                    loadIndustries();
                }
                // The popup gets "0" here and "1" from the month tab; both popups drop down from
                // monthLayout.
                filterPopup = new TypeFilterPopup(this, monthList, industryList,
                        selectedMonth, industryName, "0");
                filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                filterPopup
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                filterPopup.showAsDropDown(monthLayout);
                filterPopup.update();
                break;
            case R.id.top_month_layout:
                this.monthText.setTextColor(ContextCompat.getColor(this,R.color.main_tab_bottom_color_focus));
                this.monthArrow.setBackgroundResource(R.drawable.exhibition_down_orange);
                this.classificationText.setTextColor(ContextCompat.getColor(this,R.color.gray1));
                this.classificationArrow.setBackgroundResource(R.drawable.exhibition_down_black);

                // Fills monthList before the popup opens; until this first runs, loadExhibitions
                // finds no month to match.
                initMonthList();
                filterPopup = new TypeFilterPopup(this, monthList, industryList,
                        selectedMonth, industryName, "1");
                filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                filterPopup.showAsDropDown(monthLayout);
                filterPopup.update();

                break;
            default:
                break;
        }
    }


    @Override
    public void onRefresh() {
        // A pull-down refresh reloads from the first page with the current filters.
        pageIndex = 1;
        loadExhibitions();
    }

    @Override
    public void onMore() {
        // Paging stops while the adapter holds fewer than 8 rows. A full first page of 10 leaves 8
        // after two become headers, so 8 is the smallest count that still asks for page 2.
        if (exhibitionList != null && exhibitionList.size() < 8) {
            pullDownView.finishLoadMore();
        } else {
            // Incremented before the request; onError rolls it back if that page fails to load.
            pageIndex += 1;
            loadExhibitions();
        }
    }

    @Override
    public void onMoveUp() {

    }

    @Override
    public void onMoveDown() {

    }
}
