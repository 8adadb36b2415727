/*
 * Gives page i the fragment at index i of the held list and counts pages by the list's size, with
 * zero pages for a null list. Only the fragment manager and the list are used.
 */
package com.tornerio.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over the fragments of a tabbed screen, one page per fragment, in list order (the
 * activity argument is the hosting screen).
 */
public class PageViewFragmentAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> fragments;

    public PageViewFragmentAdapter(FragmentManager fm, Activity activity, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a fragment here only when the page's fragment is not yet
        // in the manager, so pages already created keep their fragment.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
