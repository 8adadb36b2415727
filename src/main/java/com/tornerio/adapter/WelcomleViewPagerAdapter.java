/*
 * Pages a fixed list of prebuilt guide views, adding and removing the same View objects as the
 * pager scrolls. When the last page is instantiated, the view with id iv_start_main is looked up
 * in the pager and wired to call hideGuide on the supplied listener.
 */
package com.tornerio.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.tornerio.ui.fragment.GuideFragment;
import com.example.ui.R;

import java.util.ArrayList;

public class WelcomleViewPagerAdapter extends PagerAdapter {
    private ArrayList<View> pages;
    private GuideFragment.GuideSlideHide listener;

    public WelcomleViewPagerAdapter(ArrayList<View> pages, GuideFragment.GuideSlideHide listener) {
        this.pages = pages;
        this.listener = listener;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages.get(position), 0);
        if (position == pages.size() - 1) {
            // The lookup searches the whole pager, so it returns the first matching view among all
            // attached pages, not necessarily one on the last page.
            TextView btn = (TextView) container.findViewById(R.id.iv_start_main);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.hideGuide();
                }
            });

        }
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
