/*
 * Serves a list of CommerceFileBean groups to a PinnedHeaderExpandableListView, and each group's
 * getT() list supplies its children. Group and child rows are plain TextViews built in code and
 * reused when the recycled view is a TextView, and textOf turns each child object into text
 * according to its class. The list view calls getHeaderState to learn whether the pinned title
 * shows, hides or is pushed up, then configureHeader to write the current group's title into it.
 * getHeaderState reads the expanded state back from the same list view given to the constructor.
 */
package com.tornerio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.tornerio.bean.CommerceFileBean;
import com.tornerio.bean.CommonCompanyItem;
import com.tornerio.bean.CompanyDetailItem;
import com.tornerio.view.PinnedHeaderExpandableListView;

import java.util.List;

/**
 * The sections of a company's commerce file (base info, investors, staff, branches, changes):
 * each group is a title, its children the section's entries; the open group's title stays
 * pinned at the top of the list.
 */
public class ExpandableGroupAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {

    private final Context context;
    /**
     * Held by reference. A null list gives zero groups, and every per-group method expects a
     * position below its size.
     */
    private final List<CommerceFileBean> groups;
    private final PinnedHeaderExpandableListView listView;

    public ExpandableGroupAdapter(Context context, List<CommerceFileBean> groups, PinnedHeaderExpandableListView listView) {
        this.context = context;
        this.groups = groups;
        this.listView = listView;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose getT() is null counts as having no children.
        List<?> children = groups.get(groupPosition).getT();
        return children == null ? 0 : children.size();
    }

    @Override
    public CommerceFileBean getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getT().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so child ids repeat across groups. Because hasStableIds is
        // false, the list does not rely on them across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Only a recycled TextView is reused; anything else gets a fresh 15 sp row. The grey
        // background is applied here on every bind, because newRow sets none.
        TextView title = convertView instanceof TextView ? (TextView) convertView : newRow(15, "#333333");
        title.setBackgroundColor(Color.parseColor("#f2f2f2"));
        CommerceFileBean group = getGroup(groupPosition);
        // Appends the entry count in full-width brackets: a title "Investors" with 3 children
        // reads "Investors（3）". The pinned header shows the title without the count.
        title.setText(group.getTopTitle() + "（" + getChildrenCount(groupPosition) + "）");
        return title;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows use 14 sp and a lighter grey than group rows, and carry no background of
        // their own.
        TextView row = convertView instanceof TextView ? (TextView) convertView : newRow(14, "#666666");
        row.setText(textOf(getChild(groupPosition, childPosition)));
        return row;
    }

    private TextView newRow(int textSize, String color) {
        TextView row = new TextView(context);
        // Converts 12 dp to pixels, so at density 2.0 the padding is 24 px on each side;
        // setTextSize(int) below is taken as sp.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(textSize);
        row.setTextColor(Color.parseColor(color));
        return row;
    }

    /**
     * The text of one entry of any section.
     */
    private static CharSequence textOf(Object child) {
        if (child instanceof CompanyDetailItem) {
            CompanyDetailItem item = (CompanyDetailItem) child;
            // A null value prints as empty text, so key "Capital" with a null value shows
            // "Capital：".
            return item.key + "：" + (item.value == null ? "" : item.value);
        }
        if (child instanceof CommonCompanyItem.TypesEntity.InvestorListEntity) {
            return ((CommonCompanyItem.TypesEntity.InvestorListEntity) child).getName();
        }
        if (child instanceof CommonCompanyItem.TypesEntity.StaffListEntity) {
            return ((CommonCompanyItem.TypesEntity.StaffListEntity) child).getName();
        }
        if (child instanceof CommonCompanyItem.TypesEntity.BranchListEntity) {
            return ((CommonCompanyItem.TypesEntity.BranchListEntity) child).getName();
        }
        if (child instanceof CommonCompanyItem.TypesEntity.ComChanInfoListEntity) {
            CommonCompanyItem.TypesEntity.ComChanInfoListEntity change = (CommonCompanyItem.TypesEntity.ComChanInfoListEntity) child;
            // A change entry spans three lines: the time and changed item first, then the content
            // before and the content after, each under its own label.
            return change.getChangeTime() + "  " + change.getChangeItem() + "\n变更前：" + change.getContentBefore()
                    + "\n变更后：" + change.getContentAfter();
        }
        // Any other type is shown through toString; a null child shows "null".
        return String.valueOf(child);
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // This check runs first: the last child of a group reports the pushed-up state, for
        // example child 3 of 4. A group with no children has count − 1 = −1, so its own row (−1)
        // also lands here before the collapsed check.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return PinnedHeaderExpandableListView.PINNED_HEADER_PUSHED_UP;
        }
        // −1 marks the group row itself. A collapsed group gets no header; every other case falls
        // through to visible.
        if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return PinnedHeaderExpandableListView.PINNED_HEADER_GONE;
        }
        return PinnedHeaderExpandableListView.PINNED_HEADER_VISIBLE;
    }

    /**
     * Writes the group's title into the first text view of the pinned view.
     */
    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        // Finds the first TextView depth first, in child order, and subclasses such as Button
        // match too. When none is found the header is left as it is.
        TextView title = firstTextView(header);
        if (title != null) {
            title.setText(getGroup(groupPosition).getTopTitle());
        }
    }

    private static TextView firstTextView(View view) {
        // Pre-order search: the view itself is tested first, then each child subtree in index
        // order, returning null when the whole tree holds no TextView.
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
