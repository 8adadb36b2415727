/*
 * A ListView with a pull-down refresh header. The header is inflated and measured once, then
 * hidden behind a negative top padding equal to its height. A scroll listener records the first
 * visible row, and onTouchEvent uses it so that a drag starting at the top of the list draws the
 * header down by one third of the finger travel. That drag steps an integer state through idle,
 * pulling, release-ready and refreshing, and updateHeaderState redraws the arrow, spinner and tips
 * for each state. Touch events and scroll-idle reports are also offered to a replaceable
 * OnScrollOverListener, which can consume them before ListView's own handling.
 */
package com.tornerio.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 说明：支持下拉刷新的ListView
 * 
 */
public class ScrollTitleOverListView extends ListView{
    /**
     * Header states, held in state. TAP_TO_REFRESH is the idle state with the header hidden. Move
     * and release handling leave the header alone while state is REFRESHING or LOADING.
     */
    private static final int TAP_TO_REFRESH = 3;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 0;
    private static final int REFRESHING = 2;
    private static final int LOADING = 4;
    /**
     * Static, so one value is shared by every instance of the class; it is set to true when a
     * release starts a refresh.
     */
    public static boolean refreshing = true;
    /**
     * Marks that touchStartY holds the view Y where the current pull began. It is set only while
     * the first visible row is 0, and cleared on every ACTION_UP.
     */
    private boolean touchRecorded;
    /**
     * Set when the state enters RELEASE_TO_REFRESH, so that a fall back to PULL_TO_REFRESH plays
     * the reverse arrow turn once; cleared there and on ACTION_UP.
     */
    private boolean bounceBack;
    public static boolean dividerEnabled = true;//是否显示分割线

    public boolean pullEnabled = true;//是否启用下拉刷新功能
    private LinearLayout headerView;
    private TextView lastUpdatedTextView;
    private TextView tipsTextView;
    private ImageView arrowImageView;
    private ProgressBar progressBar;
    private RotateAnimation flipAnimation;
    private RotateAnimation reverseFlipAnimation;
    /**
     * Measured natural height of the header in pixels; a top padding of minus this value hides the
     * header completely.
     */
    private int headerHeight;
    /**
     * First visible adapter position as last reported by the scroll listener. Because the header
     * is added as a header view it is position 0, so 0 means the list is at its top.
     */
    private int firstVisibleItem;
    private int state;//当前状态
    private int touchStartY;
    private int bottomPosition;
    /**
     * Raw screen Y of the previous touch event, used to give onTouchMove the movement since that
     * event.
     */
    private int lastRawY;
    
    
    private OnPositionChangedListener positionChangedListener;
    private LayoutInflater inflater;
    /**
     * The default listener returns false everywhere, so every event also reaches ListView's own
     * handling until another listener is set.
     */
    private OnScrollOverListener scrollOverListener = new OnScrollOverListener() {
        @Override
        public boolean onTouchDown(MotionEvent ev) {
            return false;
        }

        @Override
        public boolean onTouchUp(MotionEvent ev) {
            return false;
        }

        @Override
        public boolean onTouchMove(MotionEvent ev, int moveY) {
            return false;
        }

        @Override
        public boolean onScrollStateChanged(int scrollState) {
            return false;
        }
    };

    /**
     * Each touch method returns true to consume the event, and onTouchEvent then returns true at
     * once without ListView's handling. moveY is the raw screen Y change since the previous event.
     * onScrollStateChanged is called by this class only with SCROLL_STATE_IDLE, and its result is
     * ignored.
     */
    public interface OnScrollOverListener {
        /**
         * 按下的时候调用
         * @param ev
         * @return 返回true 不在往下进行, false继续执行下面代码
         */
        boolean onTouchDown(MotionEvent ev);
        boolean onTouchUp(MotionEvent ev);
        boolean onTouchMove(MotionEvent ev, int moveY);
        boolean onScrollStateChanged(int scrollState);
    }

    /**
     * Marker type accepted by setOnPositionChangedListener; only an OnScrollPositionListener
     * receives callbacks, forwarded from each scroll report while the adapter has items.
     */
    public interface OnPositionChangedListener {
    }

    public interface OnScrollPositionListener extends OnPositionChangedListener {
        void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public ScrollTitleOverListView(Context context) {
        this(context, null);
        this.initView(context);
    }
    
    
    public ScrollTitleOverListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    public ScrollTitleOverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }
    
    private void initView(Context context) {
        bottomPosition = 0;
        
        // A cache colour hint of 0 is transparent, which stops the list painting a solid colour
        // behind its rows while scrolling.
        this.setCacheColorHint(0);

        inflater = LayoutInflater.from(context);
        headerView = (LinearLayout) inflater.inflate(com.example.ui.R.layout.pull_down_head, null);
        
        arrowImageView = (ImageView) headerView.findViewById(com.example.ui.R.id.head_arrowImageView);
        arrowImageView.setMinimumWidth(70);
        arrowImageView.setMinimumHeight(50);
        progressBar = (ProgressBar) headerView.findViewById(com.example.ui.R.id.head_progressBar);
        tipsTextView = (TextView) headerView.findViewById(com.example.ui.R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headerView.findViewById(com.example.ui.R.id.head_lastUpdatedTextView);
        
        // The header is not attached to any parent yet, so it is measured by hand to learn its
        // height before it is hidden.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();

        // A top padding equal to minus the height pushes the whole header above the list's top
        // edge; for example, a 60 px header gets padding -60.
        headerView.setPadding(0, -1 * headerHeight, 0, 0);
        headerView.invalidate();

        // Added as a non-selectable header with no data, so it occupies position 0 and adapter
        // rows start at 1.
        this.addHeaderView(headerView, null, false);
        //设置滚动监听
        final ScrollStateListener scrollListener = new ScrollStateListener(ImageLoader.getInstance(), true, true);
        this.setOnScrollListener(scrollListener);
        scrollListener.setOnListScrollListener(new ScrollStateListener.OnListScrollListener() {
            @Override
            public void onStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stored for onTouchEvent, which records a pull start only while this is 0.
                ScrollTitleOverListView.this.firstVisibleItem = firstVisibleItem;
                if (totalItemCount > 0) {
                    int height = Math.round((float) ScrollTitleOverListView.this.getMeasuredHeight() * ScrollTitleOverListView.this.computeVerticalScrollExtent()
                            / ScrollTitleOverListView.this.computeVerticalScrollRange());
                    int top = Math.round((float) (ScrollTitleOverListView.this.getMeasuredHeight() - height) * ScrollTitleOverListView.this.computeVerticalScrollOffset()
                            / (ScrollTitleOverListView.this.computeVerticalScrollRange() - ScrollTitleOverListView.this.computeVerticalScrollExtent()));
                    top += height / 2;
                    //判断是否需要显示当前滚动的item位置
                    if (ScrollTitleOverListView.this.positionChangedListener instanceof OnScrollPositionListener) {
                        OnScrollPositionListener listener = (OnScrollPositionListener) ScrollTitleOverListView.this.positionChangedListener;
                        listener.onScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            }

            @Override
            public void onScrollIdle(AbsListView view, int scrollState) {
                //通知滚动已停止
                ScrollTitleOverListView.this.scrollOverListener.onScrollStateChanged(OnScrollListener.SCROLL_STATE_IDLE);
            }

        });
        //箭头动画
        this.flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,  
                0.5f);  
        // Turns the arrow from 0 to -180 degrees about its centre over 250 ms; fill-after keeps it
        // turned while the header is release-ready.
        this.flipAnimation.setInterpolator(new LinearInterpolator());  
        this.flipAnimation.setDuration(250);  
        this.flipAnimation.setFillAfter(true); 
        //反转动画   
        this.reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,  
                0.5f);  
        // The 200 ms turn back, played when a drag falls from release-ready to pulling.
        this.reverseFlipAnimation.setInterpolator(new LinearInterpolator());  
        this.reverseFlipAnimation.setDuration(200);  
        this.reverseFlipAnimation.setFillAfter(true); 
        // Starts idle with the header hidden.
        this.state = TAP_TO_REFRESH;  
    }
    
    
    //计算View的宽高
    private void measureView(View child) {  
        // A header inflated with a null parent has no layout params, so a match-parent width and a
        // wrap-content height are assumed.
        ViewGroup.LayoutParams p = child.getLayoutParams();  
        if (p == null) {  
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
        }  
        // A parent spec of 0 is UNSPECIFIED with size 0. A fixed child width therefore becomes
        // EXACTLY that width, and a match or wrap width stays unspecified.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);  
        int lpHeight = p.height;  
        int childHeightSpec;  
        // Only a fixed positive height is imposed; otherwise the header takes whatever height its
        // content needs.
        if (lpHeight > 0) {  
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);  
        } else {  
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);  
        }  
        child.measure(childWidthSpec, childHeightSpec);  
    }
    
    
    /**
     * Callers set state first, then call this to redraw the header. Padding changes here only for
     * REFRESHING (0, header fully shown) and TAP_TO_REFRESH (hidden); during a drag, onTouchEvent
     * sets the padding itself.
     */
    private void updateHeaderState(){
    	
    	 switch(state){
         case RELEASE_TO_REFRESH:
             arrowImageView.setVisibility(View.VISIBLE);  
             progressBar.setVisibility(View.GONE);  
             tipsTextView.setVisibility(View.VISIBLE);  
             lastUpdatedTextView.setVisibility(View.VISIBLE);  
             // Clearing first makes the flip restart from 0 degrees, even if an earlier rotation
             // is still running.
             arrowImageView.clearAnimation();  
             arrowImageView.startAnimation(flipAnimation);  
             tipsTextView.setText("松开刷新");  
         break;
          case PULL_TO_REFRESH://下拉刷新
              progressBar.setVisibility(View.GONE);  
              tipsTextView.setVisibility(View.VISIBLE);  
              lastUpdatedTextView.setVisibility(View.VISIBLE);  
              arrowImageView.clearAnimation(); 
              arrowImageView.setVisibility(View.VISIBLE);  
              // 是由RELEASE_To_REFRESH状态转变来的  
              if (bounceBack) {
                  bounceBack = false;  
                  arrowImageView.clearAnimation();  
                  arrowImageView.startAnimation(reverseFlipAnimation);  
                  tipsTextView.setText("下拉刷新");  
              }else{
                  tipsTextView.setText("下拉刷新");  
              }
              break;
         case REFRESHING://正在刷新...
             headerView.setPadding(0, 0, 0, 0);  
             progressBar.setVisibility(View.VISIBLE);  
             arrowImageView.clearAnimation();  
             arrowImageView.setVisibility(View.GONE);  
             tipsTextView.setText("正在刷新...");  
             lastUpdatedTextView.setVisibility(View.VISIBLE); 
             break;
         case TAP_TO_REFRESH:
              headerView.setPadding(0, -1 * headerHeight, 0, 0);  
              progressBar.setVisibility(View.GONE);  
              arrowImageView.clearAnimation(); 
              arrowImageView.setImageResource(com.example.ui.R.drawable.pull_down_arrow); 
              tipsTextView.setText("下拉刷新");  
              lastUpdatedTextView.setVisibility(View.VISIBLE); 
              break;
    	 }
    	 
    }
    
     
    /**
     * Returns the header to the hidden idle state and puts a loading message in the last-updated
     * line.
     */
    public void showLoading(){
    	state = TAP_TO_REFRESH;
		lastUpdatedTextView.setText("正在加载数据,请稍候...");
		updateHeaderState();
    }
    
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// The second measure pass below replaces this one. It uses AT_MOST with the largest size a
    	// spec can carry, so the list takes the full height of its rows instead of being capped by
    	// its parent.
    	super.onMeasure(widthMeasureSpec,
				heightMeasureSpec);
		// The top two bits of a measure spec hold the mode, so the size must fit in 30 bits;
		// shifting right by 2 gives the largest such value.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
    }

    


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean performDefault = true;
        int eventAction = ev.getAction();
        
        // Raw Y is screen-based and drives moveY, while the pull distance uses the view-relative
        // getY.
        final int rawY = (int) ev.getRawY();
        this.cancelLongPress();
        
        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                // The start is recorded only when the header row is first visible and no start is
                // held yet. Otherwise ACTION_MOVE records it later, once the list reaches its top.
                if (this.firstVisibleItem == 0 && !this.touchRecorded) {
                    this.touchRecorded = true;
                    this.touchStartY = (int) ev.getY();
                }
                this.lastRawY = rawY;
                performDefault = this.scrollOverListener.onTouchDown(ev);
                if (performDefault) {
                    this.lastRawY = rawY;
                    return performDefault;
                }
                break;
            case MotionEvent.ACTION_UP:{
            	
            	 // On release, a partial pull springs back to hidden idle, and a pull past the
            	 // threshold starts refreshing with the header fully shown. Nothing changes while
            	 // refreshing or loading.
            	 if (state != REFRESHING && state != LOADING) {  
            	 if (state == TAP_TO_REFRESH) {  
                 }
                  
                 /**
                  * 根据当前的状态来刷新状态
                  */
                 if (state == PULL_TO_REFRESH) {
                	  state = TAP_TO_REFRESH;
                      updateHeaderState();
                 }
                  
                 // 准备刷新，刷新view  
                 if (state == RELEASE_TO_REFRESH) { 
                	  state = REFRESHING;
                      updateHeaderState(); 
                      refreshing = true;
                 }  
            
            	 
            	 }
            	
            	 // Cleared after every release, so the next gesture records its own start Y.
            	 this.touchRecorded = false;  
                 this.bounceBack = false;  
            	
                
                performDefault = this.scrollOverListener.onTouchUp(ev);
                if (performDefault) {
                    this.lastRawY = rawY;
                    return performDefault;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
            	
            	// View-relative Y. Its distance from touchStartY, divided by 3 with truncation, is
            	// how far the header has been drawn out.
            	final int y = (int) ev.getY();
                // 是否支持下拉刷新功能  
                if (pullEnabled ) {  
                    // A drag that began lower in the list starts the pull from wherever the finger
                    // is when the top row becomes visible.
                    if (!touchRecorded && firstVisibleItem == 0) {  
                        touchRecorded = true;  
                        touchStartY = y;  
                    }  
                    // The blocks below run in sequence within one move event, so a state set by
                    // one block is handled by the next. The padding is set last, from the settled
                    // state.
                    if (state != REFRESHING && touchRecorded && state != LOADING) {//不在刷新或加载时才处理下拉
                    	if (state == RELEASE_TO_REFRESH) {  
                            // Keeps the list pinned at its top while the finger drives the header.
                            setSelection(0); 
                            // 当头部未完全显示，改变状态为PULL_TO_REFRESH 
                            if (((y - touchStartY) / 3) < headerHeight && (y - touchStartY) > 0) { 
                                    // With a 60 px header, a 150 px drag gives 150 / 3 = 50, which
                                    // is below 60, so release-ready drops back to pulling. A drag
                                    // of 0 or upward returns to idle instead.
                                    state = PULL_TO_REFRESH;
                                    updateHeaderState();
                                  
                            } 
                            // 如果是释放刷新时，手势向上拖，则将状态改为 TAP_TO_REFRESH
                            else if (y - touchStartY <= 0) {  
                                state = TAP_TO_REFRESH;
                                
                                updateHeaderState();
                            }  
                        }// 当状态为PULL_TO_REFRESH时  
                        if (state == PULL_TO_REFRESH) {
                            setSelection(0); 
                         // 当头部完全显示时，将状态改为RELEASE_TO_REFRESH  
                            if (((y - touchStartY) / 3) >= headerHeight) {  
                                // One header height of one-third travel arms the refresh; for
                                // example, a 180 px drag with a 60 px header gives 60 >= 60.
                                state = RELEASE_TO_REFRESH;  
                                bounceBack = true;  
                                updateHeaderState();  
                            }else if (y - touchStartY <= 0) { 
                            	state = TAP_TO_REFRESH;
                                updateHeaderState();  
                            }  
                        }  
                        // 当状态为TAP_TO_REFRESH时,向下拖动则进入PULL_TO_REFRESH  
                        if (state == TAP_TO_REFRESH) {  
                            if (y - touchStartY > 0) {  
                            	state = PULL_TO_REFRESH;
                                updateHeaderState();  
                            }  
                        } 
                        // 当状态为PULL_TO_REFRESH时，更新padding  
                        if (state == PULL_TO_REFRESH) {  
                            // The padding grows from fully hidden by a third of the drag. A 90 px
                            // drag with a 60 px header gives -60 + 30 = -30, so half the header is
                            // visible.
                            headerView.setPadding(0, -1 * headerHeight + (y - touchStartY) / 3, 0, 0);  
                        }  
                          
                        // 当状态为RELEASE_TO_REFRESH时，更新padding  
                        if (state == RELEASE_TO_REFRESH) {  
                            // Past the threshold the padding turns positive and adds space above
                            // the header; a 240 px drag gives 80 - 60 = 20.
                            headerView.setPadding(0, (y - touchStartY) / 3 - headerHeight, 0, 0);  
                        } 
                    }  
                }  
            	
            	
                // With no child views the event goes straight to ListView, skipping the listener
                // and leaving lastRawY unchanged.
                if (this.getChildCount() == 0) {
                    return super.onTouchEvent(ev);
                }

                final int moveY = rawY - this.lastRawY;
                performDefault = this.scrollOverListener.onTouchMove(ev, moveY);
                if (performDefault) {
                    this.lastRawY = rawY;
                    return performDefault;
                }
                break;
            }
            default: // do nothing
                break;
        }
        this.lastRawY = rawY;
        
        performDefault = super.onTouchEvent(ev);

        return performDefault;
    }

    /**
     * Throws NullPointerException if no adapter is set, and IllegalArgumentException for a
     * negative value; 0 passes.
     */
    public void setBottomPosition(int bottomPosition) {
        if (this.getAdapter() == null) {
            throw new NullPointerException("You must set adapter before setBottonPosition!");
        }
        if (bottomPosition < 0) {
            throw new IllegalArgumentException("Bottom position must > 0");
        }
        this.bottomPosition = bottomPosition;
    }

    @Override
    public void setDivider(Drawable divider) {
        if (divider == null) {
            super.setDivider(null);
        } else {
            super.setDivider(divider);
        }
    }
    /**
     * 是否显示分割线
     * 
     * @param dividerEnabled
     */
    public void setIsDivider(boolean dividerEnabled) {
        // The field is static, so this setting applies to every instance, not only this one.
        ScrollTitleOverListView.dividerEnabled = dividerEnabled;
    }

    public void setOnPositionChangedListener(OnPositionChangedListener positionChangedListener) {
        this.positionChangedListener = positionChangedListener;
    }

    public void setOnScrollOverListener(OnScrollOverListener listener) {
        // Replaces the default no-op listener. A null listener is stored unchecked and makes the
        // next touch or idle callback throw NullPointerException.
        this.scrollOverListener = listener;
    }

    /**
     * Checks only: it throws without an adapter or for a negative value, and keeps nothing.
     */
    public void setTopPosition(int topPosition) {
        if (this.getAdapter() == null) {
            throw new NullPointerException("You must set adapter before setTopPosition!");
        }
        if (topPosition < 0) {
            throw new IllegalArgumentException("Top position must > 0");
        }
    }
}
