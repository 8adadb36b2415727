/*
 * Shows a full-screen, half-transparent popup listing industry entries, and on closing hands the
 * chosen category string and industry entry back to the hosting screen. The main constructor
 * stores the lists and the current selections, then initView fills the list only when typeFlag is
 * "0" and entries exist. Tapping a row records the entry, name and position, notifies the optional
 * index listener and dismisses. dismiss checks the host's type and calls that screen's own
 * callback before closing, so a close by touching outside also reports back.
 */
package com.tornerio.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.IndestryBean;
import com.tornerio.ui.ElectronicsProgrammeActivtity;
import com.tornerio.ui.ExhibitionActivitiesActivity;
import com.tornerio.ui.ExihibitionDelegateOrderActivity;
import com.tornerio.ui.ExihibitionPurChaseOrderActivity;
import com.tornerio.ui.ExihibitionSupplyOrderActivity;
import com.example.ui.R;

import java.util.ArrayList;

/**
 * 行业选择弹窗
 */
public class IndustryPopup extends PopupWindow implements OnClickListener {

    private ListView listView;
    private IndustryListAdapter adapter;
    /**
     * Null until a row is tapped, so a close without a tap passes null to the host callbacks.
     */
    private IndestryBean.TypesBean.DataListBean selectedData;

    private ArrayList<String> industryNames = new ArrayList<>();
    private ArrayList<IndestryBean.TypesBean.DataListBean> industries = new ArrayList<>(); // 行业
    /**
     * Passed unchanged to the host callbacks; nothing in this class changes it after construction.
     */
    private String selectedCategory = "不限";
    private String typeFlag = "";
    private int selectedPosition = -1;
    private Activity activity;
    /**
     * Compared with each row's industry name to pick red text, and overwritten on a tap.
     */
    private String selectedIndustryName;
    private OnIndexSelectedListener listener;
    private Integer backgroundColor;

    /**
     * context must be an Activity or the cast throws. typeFlag must be non-null because initView
     * calls equals on it. All fields are set before initView, which reads them.
     */
    public IndustryPopup(Context context, ArrayList<String> industryNames, ArrayList<IndestryBean.TypesBean.DataListBean> industries, String selectedCategory,
                         String selectedIndustryName, String typeFlag) {
        this(context);
        activity = (Activity) context;
        this.industryNames = industryNames;
        this.industries = industries;
        this.selectedCategory = selectedCategory;
        this.selectedIndustryName = selectedIndustryName;
        this.typeFlag = typeFlag;
        initView();
    }

    /**
     * Does not call initView, so a popup built only this way has no content view.
     */
    public IndustryPopup(Context context) {
        super(context);

    }

    private void initView() {
        View layout = View.inflate(activity, R.layout.type_exihibition_layout, null);
        if (backgroundColor != null) {
            layout.findViewById(R.id.type_moth_back).setBackgroundColor(backgroundColor);
        }
        setContentView(layout);
        listView = (ListView) layout.findViewById(R.id.lv_industry_type);

        // Only typeFlag "0" with a non-empty list sets an adapter; otherwise the list keeps its
        // layout state and stays empty.
        if (industries != null && industries.size() > 0 && typeFlag.equals("0")) {
            // set industry popup to visible
            listView.setVisibility(View.VISIBLE);
            // init industry adapter
            adapter = new IndustryListAdapter(activity, R.layout.item_type_industry, industries);
            listView.setAdapter(adapter);
        }

        // 窗口的宽度
        this.setWidth(LayoutParams.MATCH_PARENT);

        // 窗口的高度
        this.setHeight(LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x7f000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    @Override
    public void dismiss() {
        // The instanceof checks are independent, so a host matching several types gets each
        // callback, and a host matching none gets only the close.
        if (activity instanceof ExhibitionActivitiesActivity) {
            ExhibitionActivitiesActivity exhibitionActivity = (ExhibitionActivitiesActivity) activity;
            exhibitionActivity.onFilterSelected(selectedCategory, selectedData);
        }
        if (activity instanceof ExihibitionPurChaseOrderActivity) {
            ExihibitionPurChaseOrderActivity purchaseOrderActivity = (ExihibitionPurChaseOrderActivity) activity;
            purchaseOrderActivity.onIndustrySelected(selectedCategory, selectedData);
        }
        if (activity instanceof ExihibitionSupplyOrderActivity) {
            ExihibitionSupplyOrderActivity supplyOrderActivity = (ExihibitionSupplyOrderActivity) activity;
            supplyOrderActivity.applyFilter(selectedCategory, selectedData);
        }
        if (activity instanceof ExihibitionDelegateOrderActivity) {
            ExihibitionDelegateOrderActivity delegateOrderActivity = (ExihibitionDelegateOrderActivity) activity;
            delegateOrderActivity.filterOrders(selectedCategory, selectedData);
        }
        if (activity instanceof ElectronicsProgrammeActivtity) {
            ElectronicsProgrammeActivtity programmeActivity = (ElectronicsProgrammeActivtity) activity;
            // selectedPosition stays -1 until a row is tapped.
            programmeActivity.selectCategory(selectedPosition);
        }
        super.dismiss();
    }

    // 为弹出窗口实现监听类
    @Override
    public void onClick(View v) {
    }

    // 行业选择布局数据填充器
    private class IndustryListAdapter extends CommonAdapter<IndestryBean.TypesBean.DataListBean> {

        public IndustryListAdapter(Context context, int layoutId, ArrayList<IndestryBean.TypesBean.DataListBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder2 helper, final int position, final IndestryBean.TypesBean.DataListBean item) {
            // The row whose name equals selectedIndustryName is red and the rest are black; a null
            // selectedIndustryName highlights no row.
            if (item.getIndustryName().equals(selectedIndustryName)) {
                helper.setTextWithColor(R.id.tv_item_filter, item.getIndustryName(), activity.getResources().getColor(R.color.red));
            } else {
                helper.setTextWithColor(R.id.tv_item_filter, item.getIndustryName(), activity.getResources().getColor((R.color.black)));
            }
            helper.setOnClickListener(R.id.tv_item_filter, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDataSetChanged();
                    // The selection fields must be set before IndustryPopup.this.dismiss(), which
                    // reads selectedData and selectedPosition to report to the host.
                    selectedIndustryName = item.getIndustryName();
                    selectedData = item;
                    selectedPosition = position;
                    if (listener != null) {
                        listener.onIndexSelected(position);
                    }
                    IndustryPopup.this.dismiss();
                }
            });
        }
    }

    /**
     * Called with the tapped row position just before the popup closes; only the index is passed,
     * not the entry.
     */
    public interface OnIndexSelectedListener {
        void onIndexSelected(int index);
    }
}
