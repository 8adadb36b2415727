/*
 * Provides a pull-to-refresh header whose visible height is the height of an inflated content
 * layout, starting at 0. onMove grows or shrinks that height with the drag and switches between
 * state 0 and state 1 around the measuredHeight threshold. releaseToRefresh either enters state 2,
 * which starts the refresh view and holds the header at measuredHeight, or collapses the header.
 * finishRefresh and finishRefreshWithView enter state 3, which stops the refresh view, and after
 * 500 ms animate the height back to 0 and return to state 0.
 */
package com.tornerio.view.recycleview;

import android.view.Gravity;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.ui.R;

import java.util.ArrayList;

public class RecylceArrowRefreshHeader extends LinearLayout {

    private Context mContext;
    private LinearLayout contentLayout;
    private StyleRefreshView refreshView;
    /**
     * The threshold height used by the state logic. A pull taller than this arms a refresh, and
     * the header holds at this height while refreshing.
     */
    public int measuredHeight;

    private int state = 0;

    private final int maxRotate = 180;

    private ArrayList<RotateView> rotateViews = new ArrayList<>();

    private int scrollOffset = 0;

    private boolean pendingRelease = false;

    private float dragLimit = 360;

    public RecylceArrowRefreshHeader(Context context) {
        super(context);
        initView(context);
    }


    public RecylceArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void animateHeight(int height, final View view) {
        // Animates from the current visible height to the target over 100 ms. On every frame it
        // sets the height and makes the given view visible, if one was passed.
        ValueAnimator animator = ValueAnimator.ofInt(getVisiableHeight(), height);
        animator.setDuration(100).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisiableHeight((int) animation.getAnimatedValue());
                if (view != null) {
                    view.setVisibility(LinearLayout.VISIBLE);
                }
            }

        });
        animator.start();
    }


    private void initView(Context context) {

        setTag("noPadding");

        mContext = context;
        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.recylce_logo_header_loding, null);

        refreshView = (StyleRefreshView) contentLayout.findViewById(R.id.soumai_app_view);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        this.setLayoutParams(lp);
        this.setPadding(0, 0, 0, 0);


        // The content layout is added with height 0, so the header starts closed. Its height is
        // the only value later changed to open or close the header.
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);

        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        measuredHeight = getMeasuredHeight();


    }




    public void finishRefresh() {
        setState(3);
        // new Handler() binds to the calling thread's looper, so this method must be called on a
        // thread that has a looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {


            @Override
            public void run() {
                resetHeader(null);
            }
        }, 500);



    }


    public void onMove(float delta, final SoleRefreshRecyclerView.LoadingListener listener) {

        // A move is applied while the header is open or when the drag goes down. An upward drag on
        // a closed header is ignored.
        if (getVisiableHeight() > 0 || delta > 0) {
            // delta is truncated to an int and added to the current height. setVisiableHeight
            // clamps negative results to 0, so dragging up past closed stops at 0.
            setVisiableHeight((int) delta + getVisiableHeight());
            // Only states 0 and 1 follow the drag. In states 2 and 3 the height still moves but
            // the state is kept. For example, with measuredHeight 100, a visible height of 110
            // gives state 1 and a visible height of 90 gives state 0.
            if (state <= 1) {
                if (getVisiableHeight() > 0) {
                    listener.onPulling();
                }
                if (getVisiableHeight() > measuredHeight) {
                    setState(1);
                } else {
                    setState(0);
                }
            }
        }
    }


    public void finishRefreshWithView(final View view){

        setState(3);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                    resetHeader(view);

            }
        }, 500);

    }


    /**
     * Starts the collapse animation and sets state 0 at once, without waiting for the animation to
     * finish.
     */
    public void resetHeader(final View view) {
        animateHeight(0, view);
        setState(0);
    }

    public boolean releaseToRefresh() {

        int height = 0;

        int originalHeight = getVisiableHeight();

        boolean returnVal = false;
        // A refresh starts only for a pull taller than measuredHeight while in state 0 or 1. That
        // is the only case that returns true.
        if (getVisiableHeight() > measuredHeight && state < 2) {
            setState(2);
            height = measuredHeight;
            returnVal = true;
        }
        if (state == 2 && originalHeight <= measuredHeight) {
        }
        // While refreshing, the header settles back to measuredHeight, however far it was pulled.
        // In any other state height stays 0 and the header collapses.
        if (state == 2) {
            height = measuredHeight;
        }

        animateHeight(height, null);
        return returnVal;
    }



    public int getState() {
        return state;
    }

    public int getVisiableHeight() {
        // Returns the content layout's laid-out height, so it reflects a setVisiableHeight call
        // only after the next layout pass.
        return contentLayout.getHeight();
    }


    public int getmState() {
        return state;
    }

    /**
     * 设置当前状态
     *
     * @param state
     */
    public void setState(final int state) {
        // Setting the current state again does nothing, so refreshView.startRefresh() runs once per refresh.
        // Case 3 falls into default's break.
        if (state != this.state) {

            switch (state) {
                case 1:
                    if (this.state != 1) {

                    }
                    break;
                case 0:
                    if (this.state == 1) {

                    }
                    if (this.state == 2) {

                    }
                    break;
                // Entering state 2 starts the refresh view and entering state 3 stops it. Moves to
                // states 0 and 1 change only the stored value.
                case 2:
                    refreshView.startRefresh();
                    break;
                case 3:
                    refreshView.stopRefresh();
                default:
                    break;
            }
            this.state = state;
        }
    }



    public void setVisiableHeight(int height) {
        // Negative heights are clamped to 0. The height is applied by writing it into the content
        // layout's parameters and setting them again, which requests a new layout.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
        lp.height = height;
        contentLayout.setLayoutParams(lp);
    }









}
