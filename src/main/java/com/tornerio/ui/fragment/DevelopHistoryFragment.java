/*
 * Builds one page of a company development timeline and animates it in. newInstance passes this
 * page's index together with the full entry list. buildHistory inflates only the entries whose
 * fragment index equals this page, picking a normal or reverse row layout. Each row's date block
 * and content start invisible and are recorded in leftViews and rightViews by side. The first time
 * the page becomes visible, a delayed handler message starts two chains that slide the left-side
 * views in from -300 and the right-side views in from 300, one view at a time.
 */
package com.tornerio.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornerio.bean.response.DevelopHistoryResponse;
import com.example.ui.R;

import java.util.ArrayList;

public class DevelopHistoryFragment extends Fragment {

    /**
     * The whole timeline, shared by every page. buildHistory filters it by getFragmentIndex.
     */
    private ArrayList<DevelopHistoryResponse.TypesBean.DeveBean> developList;
    private int pageIndex;
    private LinearLayout historyLayout;
    private ObjectAnimator animator;
    private ObjectAnimator animator2;

    public static DevelopHistoryFragment newInstance(int pageIndex, ArrayList<DevelopHistoryResponse.TypesBean.DeveBean> developList) {
        DevelopHistoryFragment fragment = new DevelopHistoryFragment();
        Bundle args = new Bundle();
        args.putInt("pageIndex", pageIndex);
        args.putSerializable("data", developList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Views to slide in, in row order. Entry i of each list belongs to the same row, one on each
     * side.
     */
    private ArrayList<View> leftViews = new ArrayList<>();
    private ArrayList<View> rightViews = new ArrayList<>();
    /**
     * Index of the next view to animate in each chain. Each one is incremented right after an
     * animation starts.
     */
    private int leftIndex = 0;
    private int rightIndex = 0;

    public DevelopHistoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be built through
        // newInstance.
        pageIndex = getArguments().getInt("pageIndex", 0);
        developList = (ArrayList<DevelopHistoryResponse.TypesBean.DeveBean>) getArguments().getSerializable("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_develop_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buildHistory(view);
    }

    private void buildHistory(View view) {
        historyLayout = (LinearLayout) view.findViewById(R.id.ll_history);
        if (pageIndex == 0){
            view.findViewById(R.id.develop_history_rocket).setVisibility(View.VISIBLE);
        }
        // Integer division: with 7 entries, 7 / 3 = 2, so only page 2 hides the arrow.
        if ( pageIndex == developList.size()/3){
            view.findViewById(R.id.iv_development_history_arrow).setVisibility(View.GONE);
        }
        for (int i = 0; i < developList.size();i++){
            //依据index放置item--设置数据
            if (developList.get(i).getFragmentIndex() == pageIndex){
                View view1;
                //区分左右两种的item
                if (developList.get(i).isNormal()){
                    view1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_develop_history_normal,historyLayout,false);
                }else {
                    view1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_develop_history_reverse,historyLayout,false);
                }

                TextView titleTV = (TextView) view1.findViewById(R.id.tv_title);
                TextView dateTV = (TextView) view1.findViewById(R.id.tv_date);
                TextView cotentTV = (TextView) view1.findViewById(R.id.tv_content);

                RelativeLayout react = (RelativeLayout) view1.findViewById(R.id.rl_date);
                titleTV.setText(developList.get(i).getCategory());
                // Set to INVISIBLE rather than GONE so the rows keep their size, and sliding the
                // views in does not reflow the layout.
                react.setVisibility(View.INVISIBLE);
                cotentTV.setVisibility(View.INVISIBLE);

                String date = developList.get(i).getCreateTime();
                // Keeps the first 10 characters of a longer timestamp; null or shorter dates are
                // shown unchanged.
                if (date!=null && date.length() > 10){
                    date = date.substring(0,10);
                }
                dateTV.setText(date);
                cotentTV.setText(developList.get(i).getTitle());
                //动画内容集合构建
                if (developList.get(i).isNormal()){
                    leftViews.add(react);
                    rightViews.add(cotentTV);
                }else {
                    leftViews.add(cotentTV);
                    rightViews.add(react);
                }

                historyLayout.addView(view1);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The message is sent each time the page becomes visible, but firstRun limits the
        // animation to the first time. The 300 ms delay gives buildHistory time to run.
        if (isVisibleToUser){
            //动画
            handler.sendEmptyMessageDelayed(16,300);
        }
    }

    private boolean firstRun = true;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 16:
                    if (firstRun){
                        firstRun = false;
                        // Requires at least one entry on this page; otherwise get(0) throws
                        // IndexOutOfBoundsException.
                        animateLeft(leftViews.get(0));
                        animateRight(rightViews.get(0));
                    }
            }

        }
    };

    /**
     * Shows the view and slides it from -300 px to 0 over 500 ms. When it ends, the next left view
     * starts. With 3 views: view 0 starts (leftIndex 1), then view 1 starts (leftIndex 2), then
     * view 2 starts (leftIndex 3), and the chain stops.
     */
    private void animateLeft(View view) {
       view.setVisibility(View.VISIBLE);
        // Only the newest animator is kept in this field; earlier ones keep running through their
        // own listeners.
        animator = ObjectAnimator.ofFloat(view, "translationX", -300, 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (leftIndex < leftViews.size())
                animateLeft(leftViews.get(leftIndex));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(500);
        animator.start();
        leftIndex ++;
    }

    /**
     * Mirrors animateLeft for the right column, sliding from +300 px to 0. It uses its own index
     * and field, so the two chains run side by side.
     */
    private void animateRight(View view) {
       view.setVisibility(View.VISIBLE);
        animator2 = ObjectAnimator.ofFloat(view, "translationX", 300, 0);
        animator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (rightIndex < rightViews.size() ) {
                    animateRight(rightViews.get(rightIndex));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator2.setDuration(500);
        animator2.start();
        rightIndex ++;
    }

}
