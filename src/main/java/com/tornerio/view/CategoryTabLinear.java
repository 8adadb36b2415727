/*
 * Draws a row of category tabs tied to a ViewPager, with a highlight that slides between tabs as
 * pages are swiped. setViewPager installs PageChangeListener and builds one tab per adapter page.
 * The listener stores the page index and swipe fraction in currentPosition and positionOffset.
 * computeIndicatorRect turns those two fields into the highlight rectangle. draw paints that
 * rectangle along with light text clipped to it and edge shades, and scrollToTab uses it to keep
 * the highlight on screen. setVertical must be called before setViewPager, because the tab layouts
 * are chosen when the tabs are built.
 */
package com.tornerio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornerio.bean.IndustryItem;
import com.example.ui.R;

import java.util.List;

public class CategoryTabLinear extends LinearLayout {
    private int pageCount;
    private ViewPager viewPager;
    private final PageChangeListener pageListener = new PageChangeListener();
    private int currentPosition = 0;
    /**
     * The swipe fraction from currentPosition toward the next page, running from 0 up to 1.
     */
    private float positionOffset = 0;
    private LayoutInflater inflater;
    private Drawable indicatorDrawable;
    private Drawable leftEdge;
    private Drawable rightEdge;
    private Rect bounds;
    /**
     * One reusable drawable each for the tabs before, at and after currentPosition. draw indexes
     * them with i - currentPosition + 1, which gives 0, 1 and 2.
     */
    private TextDrawable[] textDrawables;
    private LinearLayout tabContainer;
    private LinearLayout.LayoutParams tabParams;
    private boolean vertical = false;
    private int tabPadding = 10;
    /**
     * The last x that scrollToTab passed to scrollTo, kept so an unchanged target is not scrolled
     * to again.
     */
    private int lastScrollX = 0;

    public CategoryTabLinear(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryTabLinear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        textDrawables = new TextDrawable[3];
        for (int i = 0; i < textDrawables.length; i++) {
            textDrawables[i] = new TextDrawable(getContext());
        }
        bounds = new Rect();

        // A ViewGroup flagged will-not-draw has only its children drawn, so clearing the flag is
        // what makes the overridden draw run.
        setWillNotDraw(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabContainer.setLayoutParams(params);
        addView(tabContainer);

        // Converts the 10 dp default to pixels for this screen, for example 20 px at density 2.0.
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, getResources().getDisplayMetrics());
        tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With weight 1, every tab gets an equal share of the row width left over after the tabs'
        // wrapped text widths.
        tabParams.weight = 1.0f;

        indicatorDrawable = getResources().getDrawable(R.drawable.bg_category_indicator);
        leftEdge = getResources().getDrawable(R.drawable.ic_category_left_edge);
        rightEdge = getResources().getDrawable(R.drawable.ic_category_right_edge);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 0 is ViewPager's idle state, reached when a swipe or settle ends. On the first
            // or last page the row snaps fully to its start or end; on any other page the row only
            // moves enough to keep the highlight visible.
            if (state == 0) {
                if (viewPager.getCurrentItem() == 0) {
                    scrollTo(0, 0);
                } else if (viewPager.getCurrentItem() == pageCount - 1) {
                    scrollTo(getScrollRange(), 0);
                } else {
                    scrollToTab(viewPager.getCurrentItem(), 0);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            currentPosition = position;
            CategoryTabLinear.this.positionOffset = positionOffset;

            View selectedTab = tabContainer.getChildAt(position);
            // The pixel part of the current tab crossed so far; for example, a 200 px tab at
            // offset 0.3 gives 60.
            int extraOffset = (int) (selectedTab.getWidth() * positionOffset);
            scrollToTab(position, extraOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
        }

    }

    private void scrollToTab(int tabPosition, int extraOffset) {
        if (pageCount == 0) {
            return;
        }

        computeIndicatorRect(bounds);

        // Scrolls only when the highlight comes within tabPadding of a visible edge, and only as
        // far as needed. At scrollX 0, width 400, tabPadding 20 and bounds 350 to 450, the right
        // limit is 380, so scrollToX becomes 450 - 400 + 20 = 70.
        int scrollToX = lastScrollX;
        if (bounds.left < getScrollX() + tabPadding) {
            scrollToX = bounds.left - tabPadding;
        } else if (bounds.right > getScrollX() + getWidth() - tabPadding) {
            scrollToX = bounds.right - getWidth() + tabPadding;
        }

        if (scrollToX != lastScrollX) {
            lastScrollX = scrollToX;
            scrollTo(scrollToX, 0);
        }
    }

    private void addTab(final int position, final String title) {


        ViewGroup category_tab;
        // vertical selects category_tab_vertical instead of category_tab. Both layouts need a
        // category_text TextView and a category_line view, because computeIndicatorRect reads
        // both.
        if (!vertical) {
            category_tab = (ViewGroup) inflater.inflate(R.layout.category_tab, this, false);
            TextView category_text = (TextView) category_tab.findViewById(R.id.category_text);
            category_text.setText(title);
            category_text.setGravity(Gravity.CENTER);
            category_text.setSingleLine();
            category_text.setFocusable(true);
            category_text.setTextColor(getResources().getColor(R.color.gray));
        } else {
            category_tab = (ViewGroup) inflater.inflate(R.layout.category_tab_vertical, this, false);
            TextView category_text = (TextView) category_tab.findViewById(R.id.category_text);
            category_text.setText(title);
            category_text.setGravity(Gravity.CENTER);
            category_text.setSingleLine();
            category_text.setFocusable(true);
            category_text.setTextColor(getResources().getColor(R.color.gray));
        }

        category_tab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });

        tabContainer.addView(category_tab, position, tabParams);
    }

    public void populateTabs() {
        tabContainer.removeAllViews();
        // pageCount is cached here and read by scrollToTab, computeIndicatorRect and the idle
        // handler. Each adapter title must be non-null, since toString is called on it.
        pageCount = viewPager.getAdapter().getCount();
        for (int i = 0; i < pageCount; i++) {
            String tabStr = viewPager.getAdapter().getPageTitle(i).toString();
            addTab(i, tabStr);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // hasTab guards every step that reads the tab at currentPosition. With no tabs, only the
        // edge shades can still be drawn.
        boolean hasTab = tabContainer.getChildAt(currentPosition) != null;
        if (hasTab) {
            computeIndicatorRect(bounds);
        }
        if (hasTab && indicatorDrawable != null) {
            indicatorDrawable.setBounds(bounds);
            indicatorDrawable.draw(canvas);
        }

        for (int i = 0; hasTab && i < tabContainer.getChildCount(); i++) {
            // Limits the overlay to the three tabs around currentPosition, one per TextDrawable
            // slot.
            if (i < currentPosition - 1 || i > currentPosition + 1) {
                continue;
            }

            ViewGroup tabLayout = (ViewGroup) tabContainer.getChildAt(i);
            TextView tab = (TextView) tabLayout.findViewById(R.id.category_text);
            if (tab == null) {
                continue;
            }

            TextDrawable textDrawable = textDrawables[i - currentPosition + 1];

            final int saveCount = canvas.save();
            computeIndicatorRect(bounds);
            // The clip draws the light copy of a label only where the highlight covers it. A label
            // half under the highlight therefore shows half light and half gray.
            canvas.clipRect(bounds);
            textDrawable.setText(tab.getText());
            textDrawable.setTextSize(TypedValue.COMPLEX_UNIT_PX, tab.getTextSize());
            textDrawable.setTextColor(getResources().getColor(R.color.lightwhite));

            // Centers the text in its tab: a 100 px wide tab with 60 px of text starts 20 px in.
            // Padding is added because the container sits inside this view's padding.
            int tabLeft = tabLayout.getLeft() + tab.getLeft() + (tab.getWidth() - textDrawable.getIntrinsicWidth()) / 2 + getPaddingLeft();
            int tabTop = tabLayout.getTop() + tab.getTop() + (tab.getHeight() - textDrawable.getIntrinsicHeight()) / 2 + getPaddingTop();
            textDrawable.setBounds(tabLeft, tabTop, tabLeft + textDrawable.getIntrinsicWidth(), tabTop + textDrawable.getIntrinsicHeight());
            textDrawable.draw(canvas);

            canvas.restoreToCount(saveCount);
        }

        int saveCount = canvas.save();
        int scrollX = getScrollX();
        int height = getHeight();
        int width = getWidth();
        // Undoing the scroll offset puts the shades at the visible left and right sides rather
        // than at the content's ends. Each shade shows only while content is hidden on its side.
        canvas.translate(scrollX, 0);
        if ((leftEdge != null) && (scrollX > 0)) {
            leftEdge.setBounds(0, 0, leftEdge.getIntrinsicWidth(), height);
            leftEdge.draw(canvas);
        }

        if ((rightEdge != null) && (scrollX < getScrollRange())) {
            rightEdge.setBounds(width - rightEdge.getIntrinsicWidth(), 0, width, height);
            rightEdge.draw(canvas);
        }
        canvas.restoreToCount(saveCount);
    }

    private void computeIndicatorRect(Rect bounds) {
        // Unlike draw, this method reads the tab at currentPosition without a null check, so
        // callers must make sure that tab exists.
        ViewGroup currentTabLayout = (ViewGroup) tabContainer.getChildAt(currentPosition);
        TextView currentTab = (TextView) currentTabLayout.findViewById(R.id.category_text);

        View line = currentTabLayout.findViewById(R.id.category_line);
        float left = currentTabLayout.getLeft() + line.getLeft();
        float right = left + line.getWidth();


        if (!vertical) {
            left = currentTabLayout.getLeft() + currentTab.getLeft();
            right = left + currentTab.getWidth();
        }


        // During a swipe, both edges move linearly toward the next tab. A left of 40 and a next
        // left of 240 at offset 0.25 give 40 * 0.75 + 240 * 0.25 = 90.
        if (positionOffset > 0 && currentPosition < pageCount - 1) {
            ViewGroup nextTabLayout = (ViewGroup) tabContainer.getChildAt(currentPosition + 1);
            TextView nextTab = (TextView) nextTabLayout.findViewById(R.id.category_text);
            float nextLeft = nextTabLayout.getLeft() + nextTab.getLeft();
            float nextRight = nextLeft + nextTab.getWidth();

            left = left * (1 - positionOffset) + nextLeft * positionOffset;
            right = right * (1 - positionOffset) + nextRight * positionOffset;
        }


        if (!vertical) {
            bounds.set((int) left + getPaddingLeft(), currentTabLayout.getTop() + getPaddingTop() + currentTab.getTop(), (int) right + getPaddingLeft(), currentTabLayout.getTop() + getPaddingTop() + currentTab.getTop() + currentTab.getHeight());
        } else {
            bounds.set((int) left + getPaddingLeft(), currentTabLayout.getTop() + getPaddingTop() + line.getTop(), (int) right + getPaddingLeft(), currentTabLayout.getTop() + getPaddingTop() + line.getTop() + line.getHeight());
        }
    }

    private int getScrollRange() {
        // The width that can scroll past the viewport, clamped at 0. A 900 px container in a 400
        // px view with no padding gives 500.
        return getChildCount() > 0 ? Math.max(0, getChildAt(0).getWidth() - getWidth() + getPaddingLeft() + getPaddingRight()) : 0;
    }



    private void addTitleTab(String childTitle, final int position) {
        ViewGroup category_tab = (ViewGroup) inflater.inflate(R.layout.category_tab, this, false);
        TextView category_text = (TextView) category_tab.findViewById(R.id.category_text);
        category_text.setText(childTitle);
        category_text.setGravity(Gravity.CENTER);
        category_text.setSingleLine();
        category_text.setFocusable(true);
        category_text.setTextColor(getResources().getColor(R.color.gray));
        category_tab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        tabContainer.addView(category_tab, tabParams);
    }

    /**
     * Replaces all tabs with one tab per list entry, in list order. pageCount and currentPosition
     * are left as they were.
     */
    public void setListToTab(List<IndustryItem.ContentEntity.DataInfoEntity.MidIndustrysEntity> mList) {
        tabContainer.removeAllViews();
        for (IndustryItem.ContentEntity.DataInfoEntity.MidIndustrysEntity data : mList) {
            addTitleTab(data.getMidIndustryName(), data.getMidIndustryId());
        }
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // An adapter is required because populateTabs reads the page count and titles from it
        // right away.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager.setOnPageChangeListener(pageListener);
        populateTabs();
    }
}
