/*
 * Shows a horizontally scrollable row of text tabs built from a list of mid-level industry
 * entries. init creates one horizontal LinearLayout as the scroll view's single child.
 * setListToTab clears that row and fills it through addTab, inflating one category_tab layout per
 * entry in list order. Every tab reuses the shared childParams, so each tab wraps its text width
 * and fills the row height.
 */
package com.tornerio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornerio.bean.IndustryItem;
import com.tornerio.ui.SearchByCompanyOrProductOrContasctsActivity;
import com.example.ui.R;

import java.util.List;

public class CategoryHorizontalScrollView extends HorizontalScrollView {

    private LayoutInflater inflater;
    private LinearLayout container;
    private LinearLayout.LayoutParams childParams;
    public CategoryHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CategoryHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs from both constructors. HorizontalScrollView accepts only one direct child, so all tabs
     * go into container rather than into this view.
     */
    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // The bottom padding is 20 raw pixels, which leaves space under the tabs inside the row.
        container.setPadding(0, 0, 0, 20);
        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(container);
        childParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void addTab(String tabStr, final int position) {
        // Passing this as parent with attachToRoot false only builds the tab. It is attached to
        // container at the end of the method, and childParams replaces the layout params it was
        // inflated with.
        ViewGroup category_tab = (ViewGroup) inflater.inflate(R.layout.category_tab, this, false);
        TextView category_text = (TextView) category_tab.findViewById(R.id.category_text);
        category_text.setText(tabStr);
        category_text.setGravity(Gravity.CENTER);
        category_text.setSingleLine();
        category_text.setFocusable(true);
        category_text.setBackgroundResource(R.drawable.selector_item);
        category_text.setTextColor(getResources().getColor(R.color.gray));
        category_tab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getContext() instanceof SearchByCompanyOrProductOrContasctsActivity) {
                    SearchByCompanyOrProductOrContasctsActivity activity = (SearchByCompanyOrProductOrContasctsActivity) getContext();
                    if (activity != null && activity.clickLocked) {
                    }
                }
            }
        });

        container.addView(category_tab, childParams);
    }


    /**
     * Replaces the tabs rather than appending to them: each call removes the earlier tabs first,
     * and an empty list leaves an empty row.
     */
    public void setListToTab(List<IndustryItem.ContentEntity.DataInfoEntity.MidIndustrysEntity> mList) {
        container.removeAllViews();
        for (IndustryItem.ContentEntity.DataInfoEntity.MidIndustrysEntity data : mList) {
            addTab(data.getMidIndustryName(), data.getMidIndustryId());
        }
    }
}
