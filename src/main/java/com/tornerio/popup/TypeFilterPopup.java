/*
 * Shows a popup 350 dp tall that holds either a grid of month strings or a grid of industry
 * entries, and on closing reports the chosen item to the hosting screen. The mode string picks the
 * grid: "1" with a non-empty names list shows months, and "0" with a non-empty industry list shows
 * industries. A tap records the choice, calls the optional index listener and dismisses. dismiss
 * then checks the host's type and passes selectedProfession, selectedIndustry or selectedPosition
 * to that screen's callback. The constructors set activity and the lists before initView, which
 * reads them.
 */
package com.tornerio.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.IndestryBean;
import com.tornerio.ui.ElectronicsProgrammeActivtity;
import com.tornerio.ui.ExhibitionActivitiesActivity;
import com.tornerio.ui.ExihibitionDelegateOrderActivity;
import com.tornerio.ui.ExihibitionPurChaseOrderActivity;
import com.tornerio.ui.ExihibitionSupplyOrderActivity;
import com.tornerio.ui.PurchaseHallActivity;
import com.example.ui.R;

import java.util.ArrayList;

/**
 * 月份与行业筛选弹窗
 */
public class TypeFilterPopup extends PopupWindow implements OnClickListener {

    private GridView monthGrid;// 月份容器
    private GridView industryGrid;// 行业容器
    /**
     * Adapter for the month grid, set only in mode "1".
     */
    private CommonAdapter professionAdapter;
    private IndustryGridAdapter industryAdapter;
    /**
     * Set only by a tap in industry mode; otherwise dismiss reports null.
     */
    private IndestryBean.TypesBean.DataListBean selectedIndustry;

    private ArrayList<String> names = new ArrayList<>(); // 月份
    private ArrayList<IndestryBean.TypesBean.DataListBean> industries = new ArrayList<>(); // 行业
    /**
     * In month mode this holds the chosen month string, matched exactly against cells for the
     * orange style.
     */
    private String selectedProfession = "不限";
    private String mode = "";
    /**
     * Set only by a month tap. An industry tap, or a close with no tap, leaves it at -1 for hosts
     * that read the position.
     */
    private int selectedPosition = -1;
    private Activity activity;
    private String selectedIndustryName;
    private OnIndexSelectedListener listener;

    /**
     * Month-only constructor: forces mode "1" and drops any industry list. context must be an
     * Activity or the cast throws.
     */
    public TypeFilterPopup(Context context, ArrayList<String> names, String selectedProfession) {
        this(context);
        this.activity = (Activity) context;
        this.names = names;
        this.industries = null;
        this.selectedProfession = selectedProfession;
        this.selectedIndustryName = null;
        this.mode = "1";
        initView();
    }

    /**
     * mode must be non-null because initView calls equals on it. Any value other than "0" or "1"
     * sets no adapter on either grid.
     */
    public TypeFilterPopup(Context context, ArrayList<String> names, ArrayList<IndestryBean.TypesBean.DataListBean> industries, String selectedProfession,
                           String selectedIndustryName, String mode) {
        this(context);
        if (this.names.size() > 0) {
            this.names.clear();
        }
        this.activity = (Activity) context;
        this.names = names;
        this.industries = industries;
        this.selectedProfession = selectedProfession;
        this.selectedIndustryName = selectedIndustryName;
        this.mode = mode;
        initView();
    }

    /**
     * Does not call initView, so a popup built only this way has no content.
     */
    public TypeFilterPopup(Context context) {
        super(context);

    }

    private void initView() {
        View layout = View.inflate(activity, R.layout.type_moth_layout, null);
        setContentView(layout);
        monthGrid = (GridView) layout.findViewById(R.id.gv_moth_type);
        industryGrid = (GridView) layout.findViewById(R.id.gv_industry_type);
        // If neither mode branch runs, both grids keep their layout visibility and get no adapter.
        if (names != null && names.size() > 0 && mode.equals("1")) {
            // set industry to gone
            monthGrid.setVisibility(View.VISIBLE);
            industryGrid.setVisibility(View.GONE);
            if (professionAdapter == null) {
                // init profession adapter
                professionAdapter = new CommonAdapter<String>(activity, R.layout.item_type_profession, names) {
                    @Override
                    protected void convert(ViewHolder2 helper, final int position, final String item) {
                        if (item.equals(selectedProfession)) {
                            helper.setTextWithColorAndBackground(R.id.tv_item_filter, item, ContextCompat.getColor(activity, R.color.orange), R.drawable.corners_btn_orange);
                        } else {
                            helper.setTextWithColorAndBackground(R.id.tv_item_filter, item, ContextCompat.getColor(activity, R.color.mymultilist_defaulttext_color), R.drawable.corners_bg);
                        }
                        helper.setOnClickListener(R.id.tv_item_filter, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The string and position are stored before dismiss, which reports
                                // them to the host.
                                selectedProfession = item;
                                selectedPosition = position;
                                notifyDataSetChanged();
                                if (listener != null) {
                                    listener.onIndexSelected(position);
                                }
                                TypeFilterPopup.this.dismiss();
                            }
                        });
                    }
                };
                monthGrid.setAdapter(professionAdapter);
            } else {
                professionAdapter.notifyDataSetChanged();
            }
        }

        // Industry mode hides the month grid, and the new adapter replaces any earlier one.
        if (industries != null && industries.size() > 0 && mode.equals("0")) {
            // set month to gone
            monthGrid.setVisibility(View.GONE);
            industryGrid.setVisibility(View.VISIBLE);
            // init industry adapter
            industryAdapter = new IndustryGridAdapter(activity, R.layout.item_type_profession, industries);
            industryGrid.setAdapter(industryAdapter);
        }

        // 窗口的宽度
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);

        // 窗口的高度
        this.setHeight(dpToPx(activity, 350));

        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xffffff);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
    }

    /**
     * Converts dp to pixels by density and rounds to the nearest pixel by adding 0.5 before the
     * int cast. For example, 350 dp at density 2.625 gives 918.75 + 0.5 = 919.25, which becomes
     * 919 px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void dismiss() {
        // Each check is independent, so every matching host gets its callback and any other host
        // gets only the close. Most hosts receive the month string with the industry entry.
        // ElectronicsProgrammeActivtity gets only the position, and PurchaseHallActivity gets the
        // position and then the string.
        if (activity instanceof ExhibitionActivitiesActivity) {
            ExhibitionActivitiesActivity exhibitionActivity = (ExhibitionActivitiesActivity) activity;
            exhibitionActivity.onFilterSelected(selectedProfession, selectedIndustry);
        }
        if (activity instanceof ExihibitionPurChaseOrderActivity) {
            ExihibitionPurChaseOrderActivity purchaseOrderActivity = (ExihibitionPurChaseOrderActivity) activity;
            purchaseOrderActivity.onIndustrySelected(selectedProfession, selectedIndustry);
        }
        if (activity instanceof ExihibitionSupplyOrderActivity) {
            ExihibitionSupplyOrderActivity supplyOrderActivity = (ExihibitionSupplyOrderActivity) activity;
            supplyOrderActivity.applyFilter(selectedProfession, selectedIndustry);
        }
        if (activity instanceof ExihibitionDelegateOrderActivity) {
            ExihibitionDelegateOrderActivity delegateOrderActivity = (ExihibitionDelegateOrderActivity) activity;
            delegateOrderActivity.filterOrders(selectedProfession, selectedIndustry);
        }
        if (activity instanceof ElectronicsProgrammeActivtity) {
            ElectronicsProgrammeActivtity programmeActivity = (ElectronicsProgrammeActivtity) activity;
            programmeActivity.selectCategory(selectedPosition);
        }
        if (activity instanceof PurchaseHallActivity) {
            PurchaseHallActivity p = (PurchaseHallActivity) activity;
            p.onIndustrySelected(selectedPosition, selectedProfession);
        }
        super.dismiss();
    }

    // 为弹出窗口实现监听类
    @Override
    public void onClick(View v) {
    }

    // 行业选择布局数据填充器
    private class IndustryGridAdapter extends CommonAdapter<IndestryBean.TypesBean.DataListBean> {

        public IndustryGridAdapter(Context context, int layoutId, ArrayList<IndestryBean.TypesBean.DataListBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder2 helper, final int position, final IndestryBean.TypesBean.DataListBean item) {
            // Highlights the entry whose name equals selectedIndustryName. A tap does not update
            // that name, because the popup closes right away.
            if (item.getIndustryName().equals(selectedIndustryName)) {
                helper.setTextWithColorAndBackground(R.id.tv_item_filter, item.getIndustryName(), ContextCompat.getColor(activity, R.color.orange), R.drawable.corners_btn_orange);
            } else {
                helper.setTextWithColorAndBackground(R.id.tv_item_filter, item.getIndustryName(), ContextCompat.getColor(activity, R.color.text_content_bg), R.drawable.corners_bg);
            }
            helper.setOnClickListener(R.id.tv_item_filter, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDataSetChanged();
                    // selectedIndustry must be set before dismiss, which hands it to the host.
                    // selectedPosition stays unchanged in this mode.
                    selectedIndustry = item;

                    if (listener != null) {
                        listener.onIndexSelected(position);
                    }
                    TypeFilterPopup.this.dismiss();
                }
            });
        }
    }

    /**
     * Receives the tapped cell position from either grid, just before the popup closes.
     */
    public interface OnIndexSelectedListener {
        void onIndexSelected(int index);
    }
}
