/*
 * Shows a two-column material picker in a full-width popup 350 dp tall, reading VarietiesBean rows
 * from VarietiesDBManger: the left list holds entries under parent id "0", the right list the
 * children of the highlighted entry, looked up by cid. The flag constructor binds the popup to one
 * of two host activities and calls setupView, which inflates the layout and runs loadTopVarieties;
 * restoreSelection then preselects a parent and fills the right list via loadSubVarieties. Tapping
 * a child records its cid and name and closes the popup, and dismiss reports that choice to the
 * bound activity.
 */
package com.tornerio.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.tornerio.bean.VarietiesBean;
import com.tornerio.ui.CaigouListActivity;
import com.tornerio.ui.XianHuoResourceActivity;
import com.tornerio.utils.AppState;
import com.tornerio.view.MyMultiListView;
import com.example.ui.R;
import com.galvanix.ichat.db.VarietiesDBManger;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VarietySelectPopup extends PopupWindow {
    private ArrayList<VarietiesBean> topList = new ArrayList<VarietiesBean>();
    private ArrayList<VarietiesBean> subList = new ArrayList<VarietiesBean>();
    /**
     * selectedChildIndex starts at -1, so no child is highlighted until a parent tap sets it to 0.
     */
    private int selectedParentIndex = 0, selectedChildIndex = -1;//滑动listview，
    private MyMultiListView mainListView, subListView;
    private CaigouListActivity caigouActivity;
    private XianHuoResourceActivity xianHuoActivity;
    private CommonAdapter mainAdapter, subAdapter;
    private String varietyFilter;

    /**
     * Both stay null until a child tap; dismiss reports nothing while selectedCid is empty.
     */
    private String selectedName, selectedCid;

    private String sourceType;

    /**
     * flag must be "1" or "2" with the matching activity, or the cast fails. Nothing here resets
     * AppState.varietyParentPosition, so restoreSelection reopens on the parent row last tapped in
     * any instance.
     */
    public VarietySelectPopup(Activity context, String flag, String filter) {
        this(context);
        varietyFilter = filter;
        if (flag.equals("1")) {
            caigouActivity = (CaigouListActivity) context;
            sourceType = "1";
        } else if (flag.equals("2")) {
            xianHuoActivity = (XianHuoResourceActivity) context;
            sourceType = "2";
        }

        setupView();
    }

    /**
     * Builds an empty popup; only the three-argument constructor calls setupView.
     */
    public VarietySelectPopup(Context context) {
        super(context);

    }

    /**
     * Scales by display density and adds 0.5 before truncating, which rounds positive values to
     * the nearest pixel: 350 dp at density 1.33 gives 465.5, plus 0.5 is 466.0, returned as 466.
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * UI settings
     */
    private void setupView() {
        View view = null;
        View footView = null;
        if (sourceType.equals("1")) {
            view = View.inflate(caigouActivity, R.layout.type_condition_layout, null);
            footView = caigouActivity.getLayoutInflater().inflate(R.layout.listview_foot_layout, null);
        } else if (sourceType.equals("2")) {
            view = View.inflate(xianHuoActivity, R.layout.type_condition_layout, null);
            footView = xianHuoActivity.getLayoutInflater().inflate(R.layout.listview_foot_layout, null);
        }


        setContentView(view);
        mainListView = (MyMultiListView) view.findViewById(R.id.my_multi_listView);
        mainListView.addFooterView(footView);

        subListView = (MyMultiListView) view.findViewById(R.id.my_multi_subListView);
        // Each list gets its own footer instance, since a view can have only one parent.
        subListView.addFooterView(View.inflate(view.getContext(), R.layout.listview_foot_layout, null));

        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        // Both branches give 350 dp; only the context whose density is used differs.
        if (sourceType.equals("1"))
            setHeight(dpToPx(caigouActivity, 350)); //caigou view height
        else
            setHeight(dpToPx(xianHuoActivity, 350));
        // Outside touches close the popup and focus lets it take the back key, both routed through
        // the overridden dismiss.
        setOutsideTouchable(true);
        setFocusable(true);

        // A background drawable is needed for outside-touch dismissal on older platform versions;
        // this one is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0x00ffffff));

        // Runs last because it uses the list views and sourceType set above.
        loadTopVarieties();
    }

    /**
     * If pid has no children, subList is left empty.
     */
    private void loadSubVarieties(String pid) {
        List<VarietiesBean> varietiesBeans = VarietiesDBManger.getManager().queryVarParentIdList(pid);
        subList.clear();
        if (varietiesBeans != null && varietiesBeans.size() > 0) {
            subList.addAll(varietiesBeans);
        }

        // A fresh adapter over the same subList object is built per call and replaces the previous
        // one on the right list.
        if (sourceType.equals("1")) {
            subAdapter = new CommonAdapter<VarietiesBean>(caigouActivity, R.layout.mymulti_sublistview_item_layout, subList) {
                protected void convert(ViewHolder2 holder, final int position, final VarietiesBean item) {


                    // Only the text color marks the selected child; every child row gets a white
                    // background.
                    if (selectedChildIndex == position) {
                        holder.setTextColor(R.id.mymulti_sub_item_textview, ContextCompat.getColor(caigouActivity, R.color.orange));
                    } else {
                        holder.setTextColor(R.id.mymulti_sub_item_textview, ContextCompat.getColor(caigouActivity, R.color.mymultilist_defaulttext_color));
                    }
                    holder.setText(R.id.mymulti_sub_item_textview, item.getMaterialName());
                    holder.setBackgroundRes(R.id.mymultilist_layout, R.color.white);
                    holder.setOnClickListener(R.id.mymulti_sub_item_textview, new View.OnClickListener() {

                        public void onClick(View v) {
                            // Records the child's position in AppState and its cid and name, then
                            // dismisses, which hands cid and name to the host.
                            AppState.varietyChildPosition = position;
                            selectedChildIndex = position;
                            selectedName = item.getMaterialName();
                            selectedCid = item.getCid();
                            dismiss();
                        }
                    });
                }
            };
        } else if (sourceType.equals("2")) {
            subAdapter = new CommonAdapter<VarietiesBean>(xianHuoActivity, R.layout.mymulti_sublistview_item_layout, subList) {
                protected void convert(ViewHolder2 holder, final int position, final VarietiesBean item) {


                    if (selectedChildIndex == position) {
                        holder.setTextColor(R.id.mymulti_sub_item_textview, ContextCompat.getColor(xianHuoActivity, R.color.orange));
                    } else {
                        holder.setTextColor(R.id.mymulti_sub_item_textview, ContextCompat.getColor(xianHuoActivity, R.color.mymultilist_defaulttext_color));
                    }
                    holder.setText(R.id.mymulti_sub_item_textview, item.getMaterialName());

                    holder.setBackgroundRes(R.id.mymultilist_layout, R.color.white);
                    holder.setOnClickListener(R.id.mymulti_sub_item_textview, new View.OnClickListener() {

                        public void onClick(View v) {
                            AppState.varietyChildPosition = position;
                            selectedChildIndex = position;
                            selectedName = item.getMaterialName();
                            selectedCid = item.getCid();
                            dismiss();
                        }
                    });
                }
            };
        }

        subListView.setAdapter(subAdapter);

    }

    private void loadTopVarieties() {

        // Entries with parent id "0" form the left list; on a null or empty result no adapter is
        // attached and restoreSelection, which indexes topList, is skipped.
        List<VarietiesBean> varietiesList = VarietiesDBManger.getManager().queryVarParentIdList("0");
        if (varietiesList != null && varietiesList.size() > 0) {
            topList.addAll(varietiesList);

            if (sourceType.equals("1")) {
                mainAdapter = new CommonAdapter<VarietiesBean>(caigouActivity, R.layout.mymultilistview_item_layout, topList) {
                    protected void convert(ViewHolder2 holder, final int position, final VarietiesBean item) {


                        if (selectedParentIndex == position) {
                            holder.setBackgroundRes(R.id.mymultilist_layout, R.color.white);
                            holder.setTextColor(R.id.mymulti_listview_item_textview, ContextCompat.getColor(caigouActivity, R.color.orange));
                        } else {
                            holder.setBackgroundRes(R.id.mymultilist_layout, R.color.window_bg);
                            holder.setTextColor(R.id.mymulti_listview_item_textview, ContextCompat.getColor(caigouActivity, R.color.mymultilist_defaulttext_color));
                        }
                        holder.setText(R.id.mymulti_listview_item_textview, item.getMaterialName());
                        // 设置监听器
                        holder.setOnClickListener(R.id.mymulti_listview_item_textview, new View.OnClickListener() {

                            public void onClick(View v) {
                                // A parent tap stores its position, moves the child highlight to
                                // row 0, redraws the left list and loads this parent's children by
                                // cid. It leaves selectedCid as it was, so a child picked earlier
                                // stays what dismiss reports.
                                AppState.varietyParentPosition = position;
                                selectedParentIndex = position;
                                selectedChildIndex = 0;
                                notifyDataSetInvalidated();
                                loadSubVarieties(item.getCid());
                            }
                        });
                    }

                };

            } else if (sourceType.equals("2")) {
                mainAdapter = new CommonAdapter<VarietiesBean>(xianHuoActivity, R.layout.mymultilistview_item_layout, topList) {
                    protected void convert(ViewHolder2 holder, final int position, final VarietiesBean item) {


                        if (selectedParentIndex == position) {
                            holder.setBackgroundRes(R.id.mymultilist_layout, R.color.white);
                            holder.setTextColor(R.id.mymulti_listview_item_textview, ContextCompat.getColor(xianHuoActivity, R.color.orange));
                        } else {
                            holder.setBackgroundRes(R.id.mymultilist_layout, R.color.window_bg);
                            holder.setTextColor(R.id.mymulti_listview_item_textview, ContextCompat.getColor(xianHuoActivity, R.color.mymultilist_defaulttext_color));
                        }
                        holder.setText(R.id.mymulti_listview_item_textview, item.getMaterialName());
                        // 设置监听器
                        holder.setOnClickListener(R.id.mymulti_listview_item_textview, new View.OnClickListener() {

                            public void onClick(View v) {
                                AppState.varietyParentPosition = position;
                                selectedParentIndex = position;
                                selectedChildIndex = 0;
                                notifyDataSetInvalidated();
                                loadSubVarieties(item.getCid());
                            }
                        });
                    }

                };
            }

            mainListView.setAdapter(mainAdapter);
            restoreSelection();
            mainListView.setVisibility(View.VISIBLE);
            subListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires a non-empty topList and AppState.varietyParentPosition equal to -1 or a valid
     * index. A stored position of 1 highlights and expands the second entry; -1 leaves
     * selectedParentIndex at its current value (0 on a new popup) and expands the first entry.
     */
    private void restoreSelection() {
        String topId;
        if (AppState.varietyParentPosition != -1) {
            selectedParentIndex = AppState.varietyParentPosition;
            topId = topList.get(AppState.varietyParentPosition).getCid();
        } else {
            topId = topList.get(0).getCid();
        }
        // Redraws the left list so its highlight follows selectedParentIndex.
        mainAdapter.notifyDataSetInvalidated();
        loadSubVarieties(topId);
    }

    /**
     * Closes first, then reports cid and name to the bound activity only when a child has been
     * tapped; a close by outside touch or back before any child tap tells the host nothing.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (StringUtils.isNotEmpty(selectedCid)) {
            if (StringUtils.isNotEmpty(caigouActivity) && caigouActivity instanceof CaigouListActivity) {
                caigouActivity.applyMaterialFilter(selectedCid, selectedName);
            }
            if (StringUtils.isNotEmpty(xianHuoActivity) && xianHuoActivity instanceof XianHuoResourceActivity) {
                xianHuoActivity.applyFilter(selectedCid, selectedName);

            }
        }
    }
}
