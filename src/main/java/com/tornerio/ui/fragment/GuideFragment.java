/*
 * Shows five guide pages in a ViewPager with a row of indicator dots beneath them. onAttach takes
 * the hosting activity as the GuideSlideHide listener. onViewCreated then builds the page list,
 * the adapter, the pager and one dot per page, in that order. Swiping reports through
 * onPageSelected and tapping a dot goes through onClick; both end in updatePoints, which marks the
 * current dot and hides the dot row on the last page. The adapter receives the listener captured
 * at attach time.
 */
package com.tornerio.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tornerio.adapter.WelcomleViewPagerAdapter;
import com.example.ui.R;

import java.util.ArrayList;

/**
 * Guide pages shown in a ViewPager with clickable indicator points.
 * The hosting activity must implement {@link GuideFragment.GuideSlideHide}.
 */
public class GuideFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * 向viewpager中添加的对象
     */
    private ArrayList<View> pageViews;

    private WelcomleViewPagerAdapter pagerAdapter;

    /**
     * 滑动点容器
     */
    private LinearLayout pointLayout;

    /**
     * 滑动点对象数组
     */
    private ImageView[] pointViews;

    /**
     * 需要滑动的viewpager
     */
    private ViewPager viewPager;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1;
    private String param2;

    /**
     * Set in onAttach from the activity and cleared in onDetach. initViews passes its current
     * value to the adapter, so it relies on onAttach having run first, as the fragment lifecycle
     * orders it.
     */
    private GuideSlideHide listener;

    /**
     * Creates a new instance of this fragment with the given parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment GuideFragment.
     */
    public static GuideFragment newInstance(String param1, String param2) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_welcome, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initPages(view);
    }

    private void selectPage(int i) {
        // Ignores an index outside the page list; with five pages only 0 to 4 move the pager.
        if (i < 0 || i >= pageViews.size()) {
            return;
        }
        viewPager.setCurrentItem(i);
        return;
    }

    private void initViews(View parent) {
        // A fresh list on each view creation, so a recreated view does not append five more pages
        // to old ones.
        pageViews = new ArrayList<>();
        viewPager = (ViewPager) parent.findViewById(R.id.viewpager);
        // The adapter is made here with the still-empty list; initPages fills the list before
        // setAdapter is called.
        pagerAdapter = new WelcomleViewPagerAdapter(pageViews, listener);
    }

    /**
     * viewpager选中某页时调用。
     * i 当前停留在页。
     */
    private void updatePoints(int i) {
        // Example with five dots and i = 2: dot 2 ends with the white background and dots 0, 1, 3
        // and 4 with the transparent one.
        for (int j = 0; j < pointViews.length; j++) {
            pointViews[i].setBackgroundResource(R.drawable.guide_point_white);
            if (i == j) {
                continue;
            }
            pointViews[j].setBackgroundResource(R.drawable.guide_point_alpha);
        }

        // On the last page (index 4 of 5) the dot row is hidden; any other page shows it again, so
        // swiping back restores it.
        if (i == pointViews.length - 1) {
            pointLayout.setVisibility(View.GONE);
        } else {
            pointLayout.setVisibility(View.VISIBLE);
        }
    }
    private void initPages(View parent) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The order of these inflates is the page order, and their count sets the number of dots
        // made in initPoints.
        pageViews.add(inflater.inflate(R.layout.guide_viewpage_one, null));
        pageViews.add(inflater.inflate(R.layout.guide_viewpage_two, null));
        pageViews.add(inflater.inflate(R.layout.guide_viewpage_three, null));
        pageViews.add(inflater.inflate(R.layout.guide_viewpage_four, null));
        pageViews.add(inflater.inflate(R.layout.guide_viewpage_five, null));

        viewPager.setAdapter(pagerAdapter);
        // Registered after setAdapter so that page changes reach onPageSelected and update the
        // dots.
        viewPager.setOnPageChangeListener(this);

        // Runs after the pages are added, because the dot array is sized from pageViews.
        initPoints(parent);

    }


    private void initPoints(View parent) {
        pointLayout = (LinearLayout) parent.findViewById(R.id.ll);
        pointViews = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            // Each dot is 30 by 30 pixels with 18 pixels on each side; the first starts white to
            // match page 0.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(30, 30);
            lp.setMargins(18, 0, 18, 0);
            imageView.setLayoutParams(lp);
            pointViews[i] = imageView;

            if (i == 0) {
                pointViews[i].setBackgroundResource(R.drawable.guide_point_white);
            } else {
                pointViews[i].setBackgroundResource(R.drawable.guide_point_alpha);
            }

            pointViews[i].setOnClickListener(this);
            // The index is stored as the tag so onClick can tell which dot was tapped; it boxes to
            // an Integer, which onClick casts back.
            pointViews[i].setTag(i);

            pointLayout.addView(pointViews[i]);
        }

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails for an activity that does not implement GuideSlideHide, and the
            // exception is rethrown with a message naming the activity.
            listener = (GuideSlideHide) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement GuideSlideHide");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no reference to a detached activity.
        listener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface GuideSlideHide {
        void hideGuide();
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        updatePoints(i);
    }


    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onClick(View v) {
        // Reads back the index stored by initPoints; selectPage moves the pager and updatePoints
        // then redraws the dots directly.
        int i=(Integer) v.getTag();
        selectPage(i);
        updatePoints(i);
    }
}
