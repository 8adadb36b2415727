/*
 * A popup of one or two side-by-side text lists for picking either a plain item or a group and one
 * of its children. The plain-list constructor fills only the first list, while the CategoryItem
 * constructor fills the first list with group names and the second with the first group's
 * children. Tapping a group replaces the second list's contents in place; tapping a child, or an
 * item in single-level mode, reports the choice through OnItemSelectedListener and closes the
 * popup. TextItemAdapter draws each row, highlighting the selected name, or row 0 when nothing is
 * selected and that default is still on.
 */
package com.tornerio.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tornerio.adapter.CommonAdapter;
import com.tornerio.adapter.ViewHolder2;
import com.example.ui.R;

import java.util.ArrayList;
import java.util.List;

public class TwoLevelPopupWindow extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private ListView firstLevelList, secondLevelList;
    private TextItemAdapter firstAdapter, secondAdapter;
    private List<CategoryItem> groups;
    private List<String> groupNames;
    private List<String> singleItems;
    private Context context;
    /**
     * Read by TextItemAdapter.convert to left-align rows with 20 dp of padding; set true by the
     * single-level constructor and also by selectItem in either mode.
     */
    protected boolean isSingleLevel = false;

    /**
     * Stops the first list from highlighting row 0 when no name is selected; a selected name is
     * still highlighted.
     */
    public void hideFirstHighlight() {
        if (firstAdapter != null) {
            firstAdapter.setHighlightFirst(false);
            firstAdapter.notifyDataSetChanged();
        }
    }


    private OnItemSelectedListener listener;
    /**
     * Index of the group last tapped or matched by selectItem, reported as firstIndex when a child
     * is chosen; it stays 0 until then.
     */
    private int firstPosition = 0;

    /**
     * name appears in the first list, and children fill the second list when that group is chosen.
     */
    public static class CategoryItem {
        public String name;
        public List<String> children;
    }

    /**
     * 20 dp at density 2.0 gives 40.5, which truncates to 40; adding 0.5 first rounds positive
     * values to the nearest pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 没有二级目录
     *
     * @param context
     * @param items
     */


    public TwoLevelPopupWindow(Context context, List<String> items) {
        // With null items neither branch in fillAdapters runs and firstAdapter stays null, which
        // selectItem and hideFirstHighlight check for.
        super(context);
        this.context = context;
        this.singleItems = items;
        this.isSingleLevel = true;
        initViews(context);
        fillAdapters(context);
        bindListeners();
    }

    //有2级目录的
    public TwoLevelPopupWindow(Context context, List<CategoryItem> groups,
                               int groupIndex) {
        // groups must be non-empty and each child list non-null, because fillAdapters reads
        // groups.get(0) and copies its children with addAll.
        super(context);
        this.context = context;
        this.groups = groups;
        this.isSingleLevel = false;
        groupNames = new ArrayList<String>();
        for (CategoryItem item : groups) {
            groupNames.add(item.name);
        }

        initViews(context);
        fillAdapters(context);
        bindListeners();
    }

    private void fillAdapters(Context context) {
        // 如果没有二级目录 则只初始化第一级
        if (singleItems != null) {
            // Copies the items, so the adapter holds its own ArrayList rather than the caller's
            // list.
            List<String> items = new ArrayList<String>();
            items.addAll(singleItems);
            firstAdapter = new TextItemAdapter(context, items);
            firstAdapter.selectedStyle = 1;
            firstLevelList.setAdapter(firstAdapter);
            firstAdapter.notifyDataSetChanged();
            firstLevelList.setVisibility(View.VISIBLE);
        }

        // 有二级目录
        if (groups != null) {
            List<String> items = new ArrayList<String>();
            items.addAll(groupNames);
            firstAdapter = new TextItemAdapter(context, items);
            // The first group starts selected, so in this mode row 0 is highlighted by name rather
            // than by the highlightFirst default.
            firstAdapter.setSelectedItem(groupNames.get(0));
            firstLevelList.setAdapter(firstAdapter);
            firstLevelList.setVisibility(View.VISIBLE);
            firstLevelList.setDividerHeight(0);
            firstLevelList.setDivider(new ColorDrawable(Color.TRANSPARENT));
            firstAdapter.notifyDataSetChanged();

            List<String> childItems = new ArrayList<String>();
            childItems.addAll(groups.get(0).children);
            secondAdapter = new TextItemAdapter(context, childItems);
            // Style 1 keeps unselected child rows on white, while the group list keeps style 0.
            secondAdapter.selectedStyle = 1;
            secondLevelList.setAdapter(secondAdapter);
            secondAdapter.notifyDataSetChanged();
            secondLevelList.setDividerHeight(0);

            secondLevelList.setDivider(new ColorDrawable(Color.TRANSPARENT));
            secondLevelList.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(Context context) {
        contentView = View.inflate(context, R.layout.class_two_grade, null);
        setContentView(contentView);
        firstLevelList = (ListView) contentView.findViewById(R.id.class_lv_1);
        secondLevelList = (ListView) contentView.findViewById(R.id.class_lv_2);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(dp2px(context, 350));
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xffffff));
    }

    private void bindListeners() {
        firstLevelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Recorded before the mode checks, so it changes even when no listener is set.
                firstPosition = position;
                // 没有二级目录 直接选中一级
                if (singleItems != null) {
                    // In single-level mode a tap with no listener does nothing else: no highlight
                    // and no dismiss.
                    if (listener != null) {
                        String firstItem = singleItems.get(position);
                        String secondItem = "";
                        firstAdapter.setSelectedItem(firstItem);
                        // Single-level picks report -1 as the second index and an empty second
                        // name.
                        listener.onItemSelected(position, -1, firstItem, secondItem);
                        dismiss();
                    }
                }

                // 有二级目录
                if (groups != null) {
                    // The tapped group becomes the selected name and the second list is refilled
                    // with its children; the popup stays open.
                    List<String> childItems = groups.get(position).children;
                    firstAdapter.setSelectedItem(groups.get(position).name);
                    firstAdapter.notifyDataSetChanged();
                    if (secondAdapter == null) {
                        List<String> tempList = new ArrayList<String>();
                        tempList.addAll(childItems);
                        secondAdapter = new TextItemAdapter(context, tempList);
                        secondAdapter.selectedStyle = 1;
                        secondLevelList.setAdapter(secondAdapter);
                    } else {
                        // Edits the adapter's own list in place and keeps the child selection
                        // name, so a child with the same name in the new group still shows as
                        // highlighted.
                        secondAdapter.getItems().clear();
                        secondAdapter.getItems().addAll(childItems);
                        secondAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // 有二级目录 才设置第二级选中后的操作
        if (groups != null)
            secondLevelList
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // position indexes the child list currently shown, which holds the
                            // children of the group last tapped or selected.
                            String secondItem = secondAdapter.getItems().get(position);
                            secondAdapter.setSelectedItem(secondItem);
                            // Falls back to the first group's name when the first-level selection
                            // is empty or null, for example after selectItem with an empty string.
                            if (TextUtils.isEmpty(firstAdapter.getSelectedItem())) {
                                firstAdapter.setSelectedItem(firstAdapter.getItems().get(0));
                                firstAdapter.notifyDataSetChanged();
                            }
                            if (listener != null) {
                                listener.onItemSelected(
                                        firstPosition,
                                        position,
                                        firstAdapter.getSelectedItem(),
                                        secondItem);
                            }
                            // Closes even when no listener is set, unlike the single-level branch.
                            dismiss();
                        }
                    });

    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 一级选中
     */
    public void selectItem(String itemName) {
        // Example: groups A with [a1, a2] and B with [b1]; selectItem("B") highlights B, scrolls
        // to index 1, sets firstPosition to 1 and refills the second list with [b1]. The loops do
        // not stop at a match, so with duplicate names the last one wins; a name with no match
        // changes only the highlight.
        if (firstAdapter != null) {
            // From here on, rows redrawn in either mode use the left-aligned, padded layout.
            isSingleLevel = true;
            firstAdapter.setSelectedItem(itemName);
            firstAdapter.notifyDataSetChanged();

            // 如果又有二级分类
            if (groups != null) {
                for (int i = 0; i < groups.size(); i++) {
                    CategoryItem categoryItem = groups.get(i);
                    if (categoryItem.name.equals(itemName)) {
                        firstLevelList.setSelection(i);
                        firstPosition = i;
                        secondAdapter.getItems().clear();
                        secondAdapter.getItems().addAll(categoryItem.children);
                    }
                }
            } else if (singleItems != null) { // 没有二级分类

                for (int i = 0; i < singleItems.size(); i++) {
                    String item = singleItems.get(i);
                    if (item.equals(itemName)) {
                        firstLevelList.setSelection(i);
                    }
                }
            }
            if (secondAdapter != null) {
                secondAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * secondIndex is -1 and secondName is empty for single-level picks; anyName is the first-level
     * name.
     */
    public static interface OnItemSelectedListener {
        public void onItemSelected(int firstIndex, int secondIndex,
                                   String anyName, String secondName);
    }

    /**
     * Keeps its own reference to the list it was given, so callers can change rows through
     * getItems and then notify.
     */
    public class TextItemAdapter extends CommonAdapter<String> {
        private String selectedItem = "";
        public int selectedStyle = 0;// 0 透明背景 1 白色背景
        private List<String> items;
        /**
         * When true and no name is selected, row 0 is drawn as selected.
         */
        private boolean highlightFirst = true;

        private Context context;

        private TextItemAdapter(Context context, int layoutResId, List datas) {
            super(context, layoutResId, datas);
            this.context = context;
        }

        /**
         * The public constructor also stores the list so that getItems can return it.
         */
        public TextItemAdapter(Context context, List<String> datas) {
            this(context, R.layout.item_textview, datas);
            this.items = datas;
            this.context = context;
        }

        public String getSelectedItem() {
            return selectedItem;
        }


        @Override
        protected void convert(ViewHolder2 viewHolder, int position, String item) {
            viewHolder.setText(R.id.item_text_one, item);

            if (isSingleLevel) {
                TextView textView = (TextView) viewHolder.getConvertView().findViewById(R.id.item_text_one);
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                textView.setPadding(dp2px(TwoLevelPopupWindow.this.context, 20), 0, 0, 0);
            }

            // Example: with selectedItem "" and highlightFirst true, only row 0 gets orange text
            // on white; with selectedItem "B", every row equal to "B" is drawn that way and
            // highlightFirst is ignored.
            if ((!TextUtils.isEmpty(selectedItem) && selectedItem.equals(item))
                    || (TextUtils.isEmpty(selectedItem) && position == 0 && highlightFirst)) {

                viewHolder.setBackgroundColor(R.id.item_text_one, context.getResources().getColor(R.color.white));
                viewHolder.setTextColor(R.id.item_text_one, context.getResources().getColor(R.color.orange));

            } else {
                // Unselected rows get the translant color in style 0 and white in style 1, and
                // always black text.
                if (selectedStyle == 0) {
                    viewHolder.setBackgroundColor(R.id.item_text_one, context.getResources().getColor(R.color.translant));

                } else {
                    viewHolder.setBackgroundColor(R.id.item_text_one, context.getResources().getColor(R.color.white));

                }
                viewHolder.setTextColor(R.id.item_text_one, context.getResources().getColor(R.color.black));
            }

        }

        /**
         * Only stores the name; the caller must call notifyDataSetChanged to redraw the rows.
         */
        public void setSelectedItem(String selectedItem) {
            this.selectedItem = selectedItem;
        }

        public void setHighlightFirst(boolean value) {
            highlightFirst = value;
        }

        public List<String> getItems() {
            return items;
        }

    }

    /**
     * Works like hideFirstHighlight but for the child list, and does nothing while the second
     * adapter does not exist.
     */
    public void hideSecondHighlight() {
        if (secondAdapter != null) {
            secondAdapter.setHighlightFirst(false);
            secondAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

    }

}
