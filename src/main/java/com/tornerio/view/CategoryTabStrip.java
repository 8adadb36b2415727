/*
 * Shows category tabs for a ViewPager in a horizontally scrolling strip, with a highlight that
 * follows page swipes. setViewPager hooks PageChangeListener to the pager and creates one tab per
 * adapter page. While the user swipes, the listener stores the page index and swipe fraction,
 * scrolls the strip through scrollToTab and asks for a redraw. draw then uses computeIndicatorRect
 * to paint the highlight, a light copy of each nearby label clipped to it, and shades at edges
 * that hide content. Call setVertical before setViewPager so the tabs and the highlight use the
 * same layout.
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
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornerio.bean.IndustryItem;
import com.example.ui.R;

import java.util.List;

public class CategoryTabStrip extends HorizontalScrollView {
    private int pageCount;
    private ViewPager viewPager;
    private final PageChangeListener pageListener = new PageChangeListener();
    private int currentPosition = 0;
    private float positionOffset = 0;
    private LayoutInflater inflater;
    private Drawable indicatorDrawable;
    private Drawable leftEdge;
    private Drawable rightEdge;
    private Rect bounds;
    /**
     * Slots for the tabs at currentPosition - 1, currentPosition and currentPosition + 1, indexed
     * 0 to 2.
     */
    private TextDrawable[] textDrawables;
    private LinearLayout tabContainer;
    private LinearLayout.LayoutParams tabParams;
    private boolean vertical = false;
    private int tabPadding = 10;
    /**
     * Holds the x of the last scrollTo made by scrollToTab, so an unchanged target does not scroll
     * again.
     */
    private int lastScrollX = 0;

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        textDrawables = new TextDrawable[3];
        for (int i = 0; i < textDrawables.length; i++) {
            textDrawables[i] = new TextDrawable(getContext());
        }
        bounds = new Rect();

        // Stretches the container to at least the strip's width, so a few short tabs still fill
        // the whole strip.
        setFillViewport(true);
        // Without this, a ViewGroup marked will-not-draw skips its own draw, and the highlight
        // painting in draw would not run.
        setWillNotDraw(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabContainer.setLayoutParams(params);
        addView(tabContainer);

        // Converts 10 dp into pixels, for example 30 px at density 3.0.
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, getResources().getDisplayMetrics());
        // No weight is set, so each tab is as wide as its content and the row can outgrow the
        // viewport and scroll.
        tabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        indicatorDrawable = getResources().getDrawable(R.drawable.bg_category_indicator);
        leftEdge = getResources().getDrawable(R.drawable.ic_category_left_edge);
        rightEdge = getResources().getDrawable(R.drawable.ic_category_right_edge);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // 0 is the idle state. When motion stops, the first page scrolls to x 0 and the last
            // page to the full scroll range; any other page only keeps its tab in view.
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

            // Stored for computeIndicatorRect and draw. positionOffset runs from 0 at position
            // toward 1 at the next page.
            currentPosition = position;
            CategoryTabStrip.this.positionOffset = positionOffset;

            View selectedTab = tabContainer.getChildAt(position);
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

        // lastScrollX is kept unless the highlight is within tabPadding of an edge. At scrollX
        // 300, tabPadding 20 and bounds.left 310, 310 < 320, so the strip scrolls to 290.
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
        if (!vertical) {
            category_tab = (ViewGroup) inflater.inflate(R.layout.category_tab, this, false);
            TextView category_text = (TextView) category_tab.findViewById(R.id.category_text);
            category_text.setText(title);
            category_text.setGravity(Gravity.CENTER);
            category_text.setSingleLine();
            category_text.setFocusable(true);
            category_text.setTextColor(getResources().getColor(R.color.gray));
        } else {
            // Vertical mode inflates category_tab_vertical. Whichever layout is used must contain
            // category_text and category_line, both of which computeIndicatorRect reads.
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
                // A tap only changes the pager's page; the listener callbacks then move the
                // highlight and scroll the strip.
                viewPager.setCurrentItem(position);
            }
        });

        tabContainer.addView(category_tab, position, tabParams);
    }

    public void populateTabs() {
        tabContainer.removeAllViews();
        // The count is read once here, so later adapter changes show up only after populateTabs
        // runs again. getPageTitle must not return null, since toString is called on it.
        pageCount = viewPager.getAdapter().getCount();
        for (int i = 0; i < pageCount; i++) {
            String tabStr = viewPager.getAdapter().getPageTitle(i).toString();
            addTab(i, tabStr);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        computeIndicatorRect(bounds);
        if (indicatorDrawable != null) {
            indicatorDrawable.setBounds(bounds);
            indicatorDrawable.draw(canvas);
        }

        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            // Skips tabs more than one away from currentPosition; the rest map onto the three
            // TextDrawable slots.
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
            // The label's light copy is drawn only inside the highlight, so as the highlight
            // moves, a label changes color exactly where the highlight covers it.
            canvas.clipRect(bounds);
            textDrawable.setText(tab.getText());
            textDrawable.setTextSize(TypedValue.COMPLEX_UNIT_PX, tab.getTextSize());
            textDrawable.setTextColor(getResources().getColor(R.color.lightwhite));

            // Centers the copy on the original label: a 40 px tall tab with 30 px high text starts
            // 5 px down, shifted by the padding around the container.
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
        // Translating by scrollX maps the shades back to the visible window, so they stay at the
        // strip's edges while it scrolls.
        canvas.translate(scrollX, 0);
        if ((leftEdge != null) && (scrollX > 0)) {
            leftEdge.setBounds(0, 0, leftEdge.getIntrinsicWidth(), height);
            leftEdge.draw(canvas);
        }

        // The right shade stays while content remains to the right, that is, while scrollX is
        // below getScrollRange.
        if ((rightEdge != null) && (scrollX < getScrollRange())) {
            rightEdge.setBounds(width - rightEdge.getIntrinsicWidth(), 0, width, height);
            rightEdge.draw(canvas);
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * Blends the current tab's bounds with the next one by positionOffset. For example, with left
     * values 0 and 200 and an offset of 0.5, left becomes 100. It leaves bounds empty when no tab
     * exists at currentPosition.
     */
    private void computeIndicatorRect(Rect bounds) {
        ViewGroup currentTabLayout = (ViewGroup) tabContainer.getChildAt(currentPosition);
        if (currentTabLayout == null) {
            bounds.setEmpty();
            return;
        }
        TextView currentTab = (TextView) currentTabLayout.findViewById(R.id.category_text);

        // The line is looked up in every mode, so both tab layouts need a category_line view.
        View line = currentTabLayout.findViewById(R.id.category_line);
        float left = currentTabLayout.getLeft() + line.getLeft();
        float right = left + line.getWidth();


        // Horizontal mode measures the highlight from the text view instead of the line.
        if (!vertical) {
            left = currentTabLayout.getLeft() + currentTab.getLeft();
            right = left + currentTab.getWidth();
        }


        if (positionOffset > 0 && currentPosition < pageCount - 1) {
            ViewGroup nextTabLayout = (ViewGroup) tabContainer.getChildAt(currentPosition + 1);
            TextView nextTab = (TextView) nextTabLayout.findViewById(R.id.category_text);
            float nextLeft = nextTabLayout.getLeft() + nextTab.getLeft();
            float nextRight = nextLeft + nextTab.getWidth();

            left = left * (1 - positionOffset) + nextLeft * positionOffset;
            right = right * (1 - positionOffset) + nextRight * positionOffset;
        }


        // Vertically, the rect covers the text in horizontal mode and only the line in vertical
        // mode, offset by this view's padding.
        if (!vertical) {
            bounds.set((int) left + getPaddingLeft(), currentTabLayout.getTop() + getPaddingTop() + currentTab.getTop(), (int) right + getPaddingLeft(), currentTabLayout.getTop() + getPaddingTop() + currentTab.getTop() + currentTab.getHeight());
        } else {
            bounds.set((int) left + getPaddingLeft(), currentTabLayout.getTop() + getPaddingTop() + line.getTop(), (int) right + getPaddingLeft(), currentTabLayout.getTop() + getPaddingTop() + line.getTop() + line.getHeight());
        }
    }

    private int getScrollRange() {
        // getChildAt(0) is tabContainer. For example, 1200 px of tabs in a 480 px strip with 10 px
        // padding on each side gives 1200 - 480 + 20 = 740.
        return getChildCount() > 0 ? Math.max(0, getChildAt(0).getWidth() - getWidth() + getPaddingLeft() + getPaddingRight()) : 0;
    }



    /**
     * Adds a titled tab at the end of the row without an index, using the horizontal tab layout.
     */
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
     * Clears the row and adds one tab per list entry in order. The pager, pageCount and
     * currentPosition stay as they were.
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
        // Throws before the pager's listener is set when no adapter exists, because populateTabs
        // needs the adapter's count and titles.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager.setOnPageChangeListener(pageListener);
        populateTabs();
    }
}
