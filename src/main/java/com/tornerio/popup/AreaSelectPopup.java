/*
 * Shows a two-column area picker in a full-width popup 350 dp tall: the left list holds top-level
 * areas read from AreaSLDBManager, and the right list holds the children of the highlighted area.
 * The flag constructor binds the popup to one of three host activities and calls setupView, which
 * inflates the layout and hands off to loadTopAreas; that fills the left list and, through
 * restoreSelection, preselects an area and loads its children with loadSubAreas. Tapping a
 * top-level row reloads the right list; tapping a child closes the popup. Each dismiss call
 * reports the parent and child id and name to the bound activity.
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
import com.tornerio.bean.AreaSLBean;
import com.tornerio.ui.CaigouListActivity;
import com.tornerio.ui.PurchaseHallActivity;
import com.tornerio.ui.XianHuoResourceActivity;
import com.tornerio.utils.AppState;
import com.tornerio.utils.AppUtils;
import com.tornerio.view.MyMultiListView;
import com.example.ui.R;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.db.AreaSLDBManager;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectPopup extends PopupWindow {
    /**
     * topList is filled once per popup and never cleared; subList is one list object reused for
     * every parent, cleared and refilled in place by loadSubAreas.
     */
    private ArrayList<AreaSLBean> topList = new ArrayList<AreaSLBean>();
    private ArrayList<AreaSLBean> subList = new ArrayList<AreaSLBean>();
    /**
     * selectedParentIndex picks the top-level row drawn highlighted; selectedChildIndex starts at
     * -1, matching no row, and becomes 0 after each parent tap.
     */
    private int selectedParentIndex = 0, selectedChildIndex = -1;//滑动listview，记录上次的状态
    private MyMultiListView mainListView, subListView;
    /**
     * The constructor sets at most one of these three activity fields, and sourceType names which
     * one; every later branch reads only that field.
     */
    private CaigouListActivity caigouActivity;
    private XianHuoResourceActivity xianHuoActivity;
    private PurchaseHallActivity purchaseHallActivity;
    private CommonAdapter mainAdapter, subAdapter;

    /**
     * Values handed to the host on dismiss; the child pair stays null until a child row is tapped,
     * and parentId is set only by a parent tap or, for flag "3", by loadTopAreas.
     */
    private String parentId, parentName, childId, childName;

    /**
     * Copies the flag when it is "1", "2" or "3" and stays null otherwise.
     */
    private String sourceType;


    /**
     * flag must be "1", "2" or "3" and context must be the matching activity, or the cast throws
     * ClassCastException. Because AppState.areaParentPosition is set to -1 here and in the
     * delegated constructor before setupView runs, restoreSelection always opens on the first
     * top-level area.
     */
    public AreaSelectPopup(Activity context, String flag) {
        this(context);
        AppState.areaParentPosition = -1;
        if (flag.equals("1")) {
            caigouActivity = (CaigouListActivity) context;
            sourceType = "1";
        } else if (flag.equals("2")) {
            xianHuoActivity = (XianHuoResourceActivity) context;
            sourceType = "2";
        } else if (flag.equals("3")) {
            purchaseHallActivity = (PurchaseHallActivity) context;
            sourceType = "3";
        }

        setupView();
    }

    /**
     * Builds an empty popup: only the flag constructor calls setupView, so no lists exist after
     * this constructor alone.
     */
    public AreaSelectPopup(Context context) {
        super(context);
        AppState.areaParentPosition = -1;
    }

    /**
     * UI settings
     */
    private void setupView() {
        View view = null;
        View footView = null;
        // Every branch inflates the same two layouts; only the inflating activity differs.
        if (sourceType.equals("1")) {
            view = View.inflate(caigouActivity, R.layout.type_condition_layout, null);
            footView = caigouActivity.getLayoutInflater().inflate(R.layout.listview_foot_layout, null);
        } else if (sourceType.equals("2")) {
            view = View.inflate(xianHuoActivity, R.layout.type_condition_layout, null);
            footView = xianHuoActivity.getLayoutInflater().inflate(R.layout.listview_foot_layout, null);
        } else if (sourceType.equals("3")) {
            view = View.inflate(purchaseHallActivity, R.layout.type_condition_layout, null);
            footView = purchaseHallActivity.getLayoutInflater().inflate(R.layout.listview_foot_layout, null);
        }

        setContentView(view);
        mainListView = (MyMultiListView) view.findViewById(R.id.my_multi_listView);
        // Each list gets its own footer view instance, since a view can have only one parent.
        mainListView.addFooterView(footView);

        subListView = (MyMultiListView) view.findViewById(R.id.my_multi_subListView);
        subListView.addFooterView(View.inflate(view.getContext(), R.layout.listview_foot_layout, null));

        // FILL_PARENT width spans the window; both height branches resolve to 350 dp converted
        // with AppUtils.dpToPx.
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        if (sourceType.equals("1"))
            setHeight(AppUtils.dpToPx(MChatApplication.getInstance(), 350)); //caigou view height
        else
            setHeight(AppUtils.dpToPx(MChatApplication.getInstance(), 350));
        // Outside touches close the popup and focus lets it take the back key; PopupWindow closes
        // through the overridden dismiss in both cases, so the host is notified then too.
        setOutsideTouchable(true);
        setFocusable(true);

        // A background drawable is needed for outside-touch dismissal on older platform versions;
        // this one is fully transparent, so only the layout's own colors show.
        setBackgroundDrawable(new ColorDrawable(0x00ffffff));

        // Runs last because it needs mainListView, subListView and sourceType, all set above.
        loadTopAreas();
    }

    /**
     * An empty or null query result leaves subList empty, so no earlier parent's children stay
     * listed.
     */
    private void loadSubAreas(String parentId) {
        List<AreaSLBean> list = AreaSLDBManager.getManager().queryAreaParentListTwo(parentId);
        subList.clear();
        if (list != null && list.size() > 0) {
            subList.addAll(list);
        }

        // A fresh adapter is built on every call over the same subList object, and it replaces the
        // previous adapter on the right list below.
        if (sourceType.equals("1")) {
            subAdapter = new CommonAdapter<AreaSLBean>(caigouActivity, R.layout.mymulti_sublistview_item_layout, subList) {
                protected void convert(ViewHolder2 holder, final int position, final AreaSLBean item) {

                    if (selectedParentIndex == position) {
                        holder.setBackgroundRes(R.id.mymultilist_layout, R.color.white);
                        holder.setTextColor(R.id.mymulti_listview_item_textview, ContextCompat.getColor(caigouActivity, R.color.orange));
                    } else {
                        holder.setBackgroundRes(R.id.mymultilist_layout, R.color.window_bg);
                        holder.setTextColor(R.id.mymulti_listview_item_textview, ContextCompat.getColor(caigouActivity, R.color.mymultilist_defaulttext_color));
                    }
                    holder.setText(R.id.mymulti_sub_item_textview, item.getAreaName());
                    holder.setBackgroundRes(R.id.mymultilist_layout, R.color.white);
                    holder.setOnClickListener(R.id.mymulti_sub_item_textview, new View.OnClickListener() {

                        public void onClick(View v) {
                            // Stores the child's position, id and name, then closes the popup,
                            // which is the step that sends the selection to the host.
                            AppState.areaChildPosition = position;
                            selectedChildIndex = position;
                            childName = item.getAreaName();
                            childId = item.getId();
                            dismiss();
                        }
                    });
                }
            };
        } else if (sourceType.equals("2")) {
            subAdapter = new CommonAdapter<AreaSLBean>(xianHuoActivity, R.layout.mymulti_sublistview_item_layout, subList) {
                protected void convert(ViewHolder2 holder, final int position, final AreaSLBean item) {

                    // Highlights the child row whose position equals selectedChildIndex; after a
                    // parent tap that is row 0.
                    if (selectedChildIndex == position) {
                        holder.setBackgroundRes(R.id.mymultilist_layout, R.color.white);
                        holder.setTextColor(R.id.mymulti_listview_item_textview, ContextCompat.getColor(xianHuoActivity, R.color.orange));
                    } else {
                        holder.setBackgroundRes(R.id.mymultilist_layout, R.color.window_bg);
                        holder.setTextColor(R.id.mymulti_listview_item_textview, ContextCompat.getColor(xianHuoActivity, R.color.mymultilist_defaulttext_color));
                    }
                    holder.setText(R.id.mymulti_sub_item_textview, item.getAreaName());
                    holder.setBackgroundRes(R.id.mymultilist_layout, R.color.white);
                    holder.setOnClickListener(R.id.mymulti_sub_item_textview, new View.OnClickListener() {

                        public void onClick(View v) {
                            AppState.areaChildPosition = position;
                            selectedChildIndex = position;
                            childName = item.getAreaName();
                            childId = item.getId();
                            dismiss();
                        }
                    });
                }
            };
        } else if (sourceType.equals("3")) {
            subAdapter = new CommonAdapter<AreaSLBean>(purchaseHallActivity, R.layout.mymulti_sublistview_item_layout, subList) {
                protected void convert(ViewHolder2 holder, final int position, final AreaSLBean item) {

                    if (selectedChildIndex == position) {
                        holder.setBackgroundRes(R.id.mymultilist_layout, R.color.white);
                        holder.setTextColor(R.id.mymulti_listview_item_textview, ContextCompat.getColor(purchaseHallActivity, R.color.orange));
                    } else {
                        holder.setBackgroundRes(R.id.mymultilist_layout, R.color.window_bg);
                        holder.setTextColor(R.id.mymulti_listview_item_textview, ContextCompat.getColor(purchaseHallActivity, R.color.mymultilist_defaulttext_color));
                    }
                    holder.setText(R.id.mymulti_sub_item_textview, item.getAreaName());
                    holder.setBackgroundRes(R.id.mymultilist_layout, R.color.white);
                    holder.setOnClickListener(R.id.mymulti_sub_item_textview, new View.OnClickListener() {

                        public void onClick(View v) {
                            AppState.areaChildPosition = position;
                            selectedChildIndex = position;
                            childName = item.getAreaName();
                            childId = item.getId();
                            dismiss();
                        }
                    });
                }
            };
        }

        // subAdapter is null only when sourceType matched no branch; setting the adapter rebinds
        // the right list so the new parent's children show.
        if (subAdapter != null) {
            subListView.setAdapter(subAdapter);
            subAdapter.notifyDataSetChanged();
        }

    }

    /**
     * topList is never cleared, so a second call would append duplicate rows; it runs once, from
     * setupView.
     */
    private void loadTopAreas() {
        List<AreaSLBean> areaSLBeans = AreaSLDBManager.getManager().queryAreaLevelList("3");
        // On a null or empty result no adapter is attached and restoreSelection is skipped, which
        // also keeps it from indexing into an empty topList.
        if (areaSLBeans != null && areaSLBeans.size() > 0) {
            topList.addAll(areaSLBeans);

            if (sourceType.equals("1")) {
                mainAdapter = new CommonAdapter<AreaSLBean>(caigouActivity, R.layout.mymultilistview_item_layout, topList) {
                    protected void convert(ViewHolder2 holder, final int position, final AreaSLBean item) {


                        // The selected parent row gets a white background and orange text; other
                        // rows get the window background and the default text color.
                        if (selectedParentIndex == position) {
                            holder.setBackgroundRes(R.id.mymultilist_layout, R.color.white);
                            holder.setTextColor(R.id.mymulti_listview_item_textview, ContextCompat.getColor(caigouActivity, R.color.orange));
                        } else {
                            holder.setBackgroundRes(R.id.mymultilist_layout, R.color.window_bg);
                            holder.setTextColor(R.id.mymulti_listview_item_textview, ContextCompat.getColor(caigouActivity, R.color.mymultilist_defaulttext_color));
                        }
                        holder.setText(R.id.mymulti_listview_item_textview, item.getAreaName());
                        // 设置监听器
                        holder.setOnClickListener(R.id.mymulti_listview_item_textview, new View.OnClickListener() {

                            public void onClick(View v) {
                                // A parent tap stores its position in AppState and locally, points
                                // the child highlight at row 0, redraws this list so the highlight
                                // moves, then records the parent's id and name and reloads the
                                // right list with its children.
                                AppState.areaParentPosition = position;
                                selectedParentIndex = position;
                                selectedChildIndex = 0;
                                notifyDataSetInvalidated();
                                parentId = item.getId();
                                parentName = item.getAreaName();
                                loadSubAreas(item.getId());
                            }
                        });
                    }

                };
            } else if (sourceType.equals("2")) {
                mainAdapter = new CommonAdapter<AreaSLBean>(xianHuoActivity, R.layout.mymultilistview_item_layout, topList) {
                    protected void convert(ViewHolder2 holder, final int position, final AreaSLBean item) {


                        if (selectedParentIndex == position) {
                            holder.setBackgroundRes(R.id.mymultilist_layout, R.color.white);
                            holder.setTextColor(R.id.mymulti_listview_item_textview, ContextCompat.getColor(xianHuoActivity, R.color.orange));
                        } else {
                            holder.setBackgroundRes(R.id.mymultilist_layout, R.color.window_bg);
                            holder.setTextColor(R.id.mymulti_listview_item_textview, ContextCompat.getColor(xianHuoActivity, R.color.mymultilist_defaulttext_color));
                        }
                        holder.setText(R.id.mymulti_listview_item_textview, item.getAreaName());
                        // 设置监听器
                        holder.setOnClickListener(R.id.mymulti_listview_item_textview, new View.OnClickListener() {

                            public void onClick(View v) {
                                AppState.areaParentPosition = position;
                                selectedParentIndex = position;
                                selectedChildIndex = 0;
                                notifyDataSetInvalidated();
                                parentId = item.getId();
                                parentName = item.getAreaName();
                                loadSubAreas(item.getId());
                            }
                        });
                    }

                };
            } else if (sourceType.equals("3")) {
                //校验第一次进入时候的首节点处理
                if (topList.size() > 0) {
                    parentId = topList.get(0).getId();
                }
                mainAdapter = new CommonAdapter<AreaSLBean>(purchaseHallActivity, R.layout.mymultilistview_item_layout, topList) {
                    protected void convert(ViewHolder2 holder, final int position, final AreaSLBean item) {


                        if (selectedParentIndex == position) {
                            holder.setBackgroundRes(R.id.mymultilist_layout, R.color.white);
                            holder.setTextColor(R.id.mymulti_listview_item_textview, ContextCompat.getColor(purchaseHallActivity, R.color.orange));
                        } else {
                            holder.setBackgroundRes(R.id.mymultilist_layout, R.color.window_bg);
                            holder.setTextColor(R.id.mymulti_listview_item_textview, ContextCompat.getColor(purchaseHallActivity, R.color.mymultilist_defaulttext_color));
                        }
                        holder.setText(R.id.mymulti_listview_item_textview, item.getAreaName());
                        // 设置监听器
                        holder.setOnClickListener(R.id.mymulti_listview_item_textview, new View.OnClickListener() {

                            public void onClick(View v) {
                                AppState.areaParentPosition = position;
                                selectedParentIndex = position;
                                selectedChildIndex = 0;
                                notifyDataSetInvalidated();
                                parentId = item.getId();
                                parentName = item.getAreaName();
                                loadSubAreas(item.getId());
                            }
                        });
                    }

                };
            }

            mainListView.setAdapter(mainAdapter);

            // Must follow setAdapter, because restoreSelection calls notifyDataSetInvalidated on
            // mainAdapter.
            restoreSelection();

            mainListView.setVisibility(View.VISIBLE);
            subListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Preselects a top-level row and loads its children. Requires a non-empty topList and
     * AppState.areaParentPosition equal to -1 or a valid index, or get throws. Example: a stored
     * position of 2 highlights the third area and shows its children, while -1 falls back to index
     * 0. Only parentName is set here, not parentId.
     */
    private void restoreSelection() {
        String topId = null;
        if (AppState.areaParentPosition != -1) {
            selectedParentIndex = AppState.areaParentPosition;
            topId = topList.get(AppState.areaParentPosition).getId();
            parentName = topList.get(AppState.areaParentPosition).getAreaName();
        } else {
            selectedParentIndex = 0;
            topId = topList.get(0).getId();
            parentName = topList.get(0).getAreaName();
        }
        // Redraws the left list so its highlight matches selectedParentIndex.
        mainAdapter.notifyDataSetInvalidated();
        loadSubAreas(topId);
    }

    /**
     * Passes parentId, parentName, childId and childName to whichever activity field the flag set,
     * then closes; it runs on each close, so a popup closed before any child tap reports null
     * child values.
     */
    @Override
    public void dismiss() {
        if (StringUtils.isNotEmpty(caigouActivity) && caigouActivity instanceof CaigouListActivity) {
            caigouActivity.applyAreaFilter(parentId, parentName, childId, childName);
        }
        if (StringUtils.isNotEmpty(xianHuoActivity) && xianHuoActivity instanceof XianHuoResourceActivity) {
            xianHuoActivity.applyFilterDetail(parentId, parentName, childId, childName);
        }
        if (StringUtils.isNotEmpty(purchaseHallActivity) && purchaseHallActivity instanceof PurchaseHallActivity) {
            purchaseHallActivity.onRegionSelected(parentId, parentName, childId, childName);
        }

        // The host is notified first, then the window closes.
        super.dismiss();
    }
}
