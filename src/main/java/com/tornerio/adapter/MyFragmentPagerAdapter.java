/*
 * Gives page i the fragment at index i of the held list. The page count follows the list size, and
 * a null list gives no pages.
 */
package com.tornerio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments, one page per fragment, in list order.
 */
public class MyFragmentPagerAdapter<T> extends FragmentPagerAdapter {

    private List<? extends Fragment> fragments;

    public MyFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a page whose fragment is not yet in the
        // manager, so changing the list later does not replace pages already created.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
