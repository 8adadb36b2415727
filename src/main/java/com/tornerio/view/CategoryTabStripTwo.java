/*
 * Horizontally scrolling tab strip bound to a ViewPager. setViewPager installs a page listener and
 * builds one inflated tab per adapter page; each page title carries both the label and the icon
 * URL. As pages scroll, the listener stores the current position and fractional offset. draw and
 * scrollToChild read these through calculateIndicatorRect to place an indicator drawable over the
 * tab's line view, slide it toward the next tab and keep it in view. draw also repaints nearby
 * line text clipped to the indicator, and edge drawables appear when more tabs lie off screen.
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
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornerio.utils.Logger;
import com.example.ui.R;
import com.galvanix.ichat.util.AppTools;

/**
 * Titles indicator control.
 */
public class CategoryTabStripTwo extends HorizontalScrollView {

	/**
	 * Null until setViewPager runs; the click handlers and the page listener dereference it.
	 */
	private ViewPager viewPager;
	/**
	 * Read from the adapter in populateTabs and zero until then, which makes draw and
	 * scrollToChild return early.
	 */
	private int pageCount;
	// Viewpager listener
	private final PageChangeListener pageListener = new PageChangeListener();
	// Current position
	private int currentPosition = 0;
	// Position offset
	private float positionOffset = 0;
	// Size of padding between the tabs in pixel
	private int tabPadding = 10;
	// Last horizontal scroll position applied
	private int IndicatorDrawable = 0;
	// Screen width
	private int screenWidth;
	private LayoutInflater inflater;
	/**
	 * Three drawables are reused each frame for the tabs at currentPosition - 1, currentPosition
	 * and currentPosition + 1, indexed by j - currentPosition + 1 in draw.
	 */
	private TextDrawable[] indicators;
	private Rect indicatorRect;
	// Tabs layout parameters
	private LinearLayout.LayoutParams tabLayoutParams;
	// Tabs container
	private LinearLayout tabContainer;
	private Drawable indicatorDrawable;
	private Drawable leftEdge;
	private Drawable rightEdge;

	public CategoryTabStripTwo(Context context) {
		this(context, null);
	}

	public CategoryTabStripTwo(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	// Init
	public CategoryTabStripTwo(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);

		screenWidth = AppTools.getDisplayMetrics(context).widthPixels;

		inflater = LayoutInflater.from(context);

		indicators = new TextDrawable[3];
		for (int i = 0; i < indicators.length; i++) {
			indicators[i] = new TextDrawable(getContext());
		}

		indicatorRect = new Rect();

		// Fill viewport stretches the tab container to at least the strip width.
		// setWillNotDraw(false) keeps the overridden draw pass running for this view group.
		setFillViewport(true);
		setWillNotDraw(false);

		tabContainer = new LinearLayout(context);

		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		addView(tabContainer);

		// Converts the 10 dp default to pixels once, so at density 3.0 this gives 30 px. It is the
		// margin kept between the indicator and the visible edges.
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, getResources().getDisplayMetrics());
		// This single LayoutParams object is passed to every addTab call, so a width set on it
		// applies to each tab added with it.
		tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		indicatorDrawable = getResources().getDrawable(R.drawable.bg_category_indicator);
		leftEdge = getResources().getDrawable(R.drawable.ic_category_left_edge);
		rightEdge = getResources().getDrawable(R.drawable.ic_category_right_edge);
	}

	/**
	 * Scrolls so that the indicator stays visible.
	 */
	private void scrollToChild(int position, int offset) {

		if (pageCount == 0) {
			return;
		}

		calculateIndicatorRect(indicatorRect);

		// Starts from the last applied scroll, so nothing moves while the indicator is at least
		// tabPadding inside the window. Example: with scrollX 200 and tabPadding 30, an indicator
		// left of 210 is under 230, so newScrollX becomes 180.
		int newScrollX = IndicatorDrawable;
		if (indicatorRect.left < getScrollX() + tabPadding) {
			newScrollX = indicatorRect.left - tabPadding;
		} else if (indicatorRect.right > getScrollX() + getWidth()- tabPadding) {
			newScrollX = indicatorRect.right- getWidth()+ tabPadding;
		}

		if (newScrollX != IndicatorDrawable) {
			IndicatorDrawable = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	/**
	 * Inflates one tab, sets its label and loads its icon from iconUrl. position is both the tab's
	 * index in the container and the page its click selects.
	 */
	private void addTab(final int position, String text, String iconUrl) {

		ViewGroup tabView = null;

		tabView = (ViewGroup) inflater.inflate(R.layout.item_minqi_icon,this, false);
		final TextView textView = (TextView) tabView.findViewById(R.id.category_text);
		final TextView textView2 = (TextView) tabView.findViewById(R.id.category_line);
		RoundAngleImageView icon = (RoundAngleImageView) tabView.findViewById(R.id.minqi_icon);
		textView.setText(text);
		icon.setImageUrl(iconUrl);
		
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine();
		textView.setFocusable(true);
		textView.setTextColor(getResources().getColor(R.color.category_tab_text));
		
		// A tap moves the pager and recolours labels by view identity, highlighting this tab's
		// label and resetting every other one.
		tabView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(position);
				int childcount = tabContainer.getChildCount();
				for(int i=0;i<childcount;i++){
					TextView text =  (TextView)((ViewGroup) tabContainer.getChildAt(i)).findViewById(R.id.category_text) ;
					if(text!=textView){
						text.setTextColor(getResources().getColor(R.color.category_tab_text));
					}else{
						text.setTextColor(getResources().getColor(R.color.bule));
					}
				}
				
			}
		});
		// No selection event fires for the initial page, so the first tab is highlighted here.
		if(position==0){
			textView.setTextColor(getResources().getColor(R.color.bule));
		}

		// With four pages or fewer, each tab gets a quarter of the screen width (a 1080 px screen
		// gives 270 px tabs). With more pages the shared params keep WRAP_CONTENT and the strip
		// scrolls.
		if (pageCount <= 4) {
			tabLayoutParams.width = screenWidth / 4;
		}
		tabContainer.addView(tabView, position, tabLayoutParams);
	}

	// Calculates indicator position
	private void calculateIndicatorRect(Rect rect) {
		// Needs a tab at currentPosition, so callers check pageCount or the child count first.
		View currentTabView = tabContainer.getChildAt(currentPosition);
		TextView currentTabTextView = (TextView) currentTabView.findViewById(R.id.category_text);
		TextView currentTabTextView2 = (TextView) currentTabView.findViewById(R.id.category_line);
		// Child positions are relative to their parent, so the tab's left and the line view's left
		// are added to get a container coordinate.
		float lineLeft = currentTabView.getLeft() + currentTabTextView2.getLeft();
		float lineRight = lineLeft + currentTabTextView2.getWidth();
		// Interpolates linearly by the pager offset. Example: offset 0.25, current left 100 and
		// next tab text left 300 give 0.25 * 300 + 0.75 * 100 = 150. The last page has no next tab
		// and skips this.
		if (positionOffset > 0 && currentPosition < pageCount - 1) {
			// Interpolate towards the next tab while scrolling

			ViewGroup nextTabView = (ViewGroup) tabContainer.getChildAt(currentPosition + 1);
			TextView nextTabTextView = (TextView) nextTabView.findViewById(R.id.category_text);

			float nextTabLeft = nextTabView.getLeft() + nextTabTextView.getLeft();
			float nextTabRight = nextTabLeft + nextTabTextView.getWidth();

			lineLeft = (positionOffset * nextTabLeft + (1f - positionOffset)* lineLeft);
			lineRight = (positionOffset * nextTabRight + (1f - positionOffset)* lineRight);
		}

		// Adding the strip's padding maps container coordinates into this view's content
		// coordinates. The vertical span is that of the current tab's line view.
		rect.set((int) lineLeft + getPaddingLeft(),
				currentTabView.getTop() + getPaddingTop() + currentTabTextView2.getTop(),
				(int) lineRight + getPaddingLeft(),
				currentTabView.getTop() + getPaddingTop() + currentTabTextView2.getTop()  + currentTabTextView2.getHeight());
	}


	// Get ScrollRange
	private int getScrollRange() {
		// Takes the content width minus the visible width plus horizontal padding, never below
		// zero. A 1500 px container in a 1080 px strip with no padding gives 420.
		return getChildCount() > 0 ? Math.max(0, getChildAt(0).getWidth()- getWidth() + getPaddingLeft() + getPaddingRight()) : 0;
	}

	// Tab list
	public void populateTabs() {

		// Clearing first means a second call rebuilds the strip instead of appending to it.
		tabContainer.removeAllViews();
		pageCount = viewPager.getAdapter().getCount();
		for (int i = 0; i < pageCount; i++) {
			// Splits each title on '#': the first part is the label and the second the icon URL.
			// "News#icon" gives label "News" and icon "icon"; without '#' the icon URL is null.
			String[] msg = viewPager.getAdapter().getPageTitle(i).toString().split("#");
			String tabTitle = null;
			String tabTitle2 = null;
			if(msg.length>0){
				tabTitle = msg[0];
			}
			if(msg.length>1){
				tabTitle2 = msg[1];
			}
			Logger.info("msg", ">>>>>>>>>==="+tabTitle2 +">>>>>=="+tabTitle);
			addTab(i, tabTitle,tabTitle2);
		}
	}

	/*
	 * Draw Line
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		if (pageCount == 0 || tabContainer.getChildCount() == 0) {
			return;
		}

		calculateIndicatorRect(indicatorRect);

		if (indicatorDrawable != null) {
			indicatorDrawable.setBounds(indicatorRect);
			indicatorDrawable.draw(canvas);
		}
		ViewGroup  text = (ViewGroup) tabContainer.getChildAt(0);
		TextView  text2 = (TextView) text.findViewById(R.id.category_text);
		for (int j = 0; j < tabContainer.getChildCount(); j++) {
			// Only the tabs beside the current one can meet the sliding indicator, so only they
			// are repainted.
			if (j >= (currentPosition - 1) && j <= (currentPosition + 1)) {
				text = (ViewGroup) tabContainer.getChildAt(j);
				text2 = (TextView) text.findViewById(R.id.category_text);
				TextView tv = (TextView) text.findViewById(R.id.category_line);

				if (tv != null) {
					TextDrawable indicatorTextDrawable = indicators[j- currentPosition + 1];
					int saveCount = canvas.save();
					calculateIndicatorRect(indicatorRect);
					// Clipping to the indicator rectangle shows the recoloured text only where the
					// indicator covers the tab. The label seems to change colour as the indicator
					// slides across it.
					canvas.clipRect(indicatorRect);
					indicatorTextDrawable.setText(tv.getText());
					indicatorTextDrawable.setTextSize(TypedValue.COMPLEX_UNIT_PX, text2.getTextSize());
					indicatorTextDrawable
							.setTextColor(getResources().getColor(R.color.boom_blue_line));
					// Centres the drawable's intrinsic size on the line view, in the same padded
					// coordinates as the indicator.
					int left = text.getLeft() + tv.getLeft()
							+ (tv.getWidth() - indicatorTextDrawable
									.getIntrinsicWidth()) / 2
							+ getPaddingLeft();
					int top = text.getTop()
							+ tv.getTop()
							+ (tv.getHeight() - indicatorTextDrawable
									.getIntrinsicHeight()) / 2
							+ getPaddingTop();
					indicatorTextDrawable
							.setBounds(
									left,
									top,
									left
											+ indicatorTextDrawable
													.getIntrinsicWidth(),
									top
											+ indicatorTextDrawable
													.getIntrinsicHeight());
					indicatorTextDrawable.draw(canvas);
					canvas.restoreToCount(saveCount);
				}
			}
		}

		final int scrollX = getScrollX();
		final int height = getHeight();
		final int width = getWidth();

		// Translating by scrollX pins the edge drawables to the visible window rather than the
		// scrolled content.
		final int saveCount = canvas.save();
		canvas.translate(scrollX, 0);
		// The left edge shows only once content is scrolled past its start. The right edge shows
		// only while content remains to the right.
		if (leftEdge != null && scrollX > 0) {
			leftEdge.setBounds(0, 0, leftEdge.getIntrinsicWidth(), height);
			leftEdge.draw(canvas);
		}

		if (rightEdge != null && scrollX < getScrollRange()) {
			rightEdge.setBounds(width - rightEdge.getIntrinsicWidth(), 0,
					width, height);
			rightEdge.draw(canvas);
		}
		canvas.restoreToCount(saveCount);
	}

	/**
	 * Set view pager.
	 * @param pager view pager instance.
	 */
	public void setViewPager(ViewPager pager) {
		// Must be called after the pager has an adapter; otherwise it throws before any listener
		// is installed.
		viewPager = pager;
		if (viewPager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		// setOnPageChangeListener keeps a single listener, so this replaces one set earlier
		// through the same method.
		viewPager.setOnPageChangeListener(pageListener);
		populateTabs();
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		// Scroll state changed.
		@Override
		public void onPageScrollStateChanged(int position) {
			// The argument is the scroll state, not a page. When scrolling settles, the first and
			// last pages snap to the strip's ends and other pages go through scrollToChild.
			if (position == ViewPager.SCROLL_STATE_IDLE) {
				if (viewPager.getCurrentItem() == 0) {
					scrollTo(0, 0);
				} else if (viewPager.getCurrentItem() == pageCount - 1) {
					scrollTo(getScrollRange(), 0);
				} else {
					scrollToChild(viewPager.getCurrentItem(), 0);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {

			// Stores the position for calculateIndicatorRect; invalidate then redraws the
			// indicator at the new interpolated place.
			currentPosition = position;
			CategoryTabStripTwo.this.positionOffset = positionOffset;
			scrollToChild(position,(int) (positionOffset * tabContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			// Recolours labels by index, so swipes highlight the same way taps do.
			int childcount = tabContainer.getChildCount();
			
			for(int i=0;i<childcount;i++){
				TextView text =  (TextView)((ViewGroup) tabContainer.getChildAt(i)).findViewById(R.id.category_text) ;
				if(i!=position){
					text.setTextColor(getResources().getColor(R.color.category_tab_text));
				}else{
					text.setTextColor(getResources().getColor(R.color.bule));
				}
			}
		}
	}
}
