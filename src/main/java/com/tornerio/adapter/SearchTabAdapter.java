/*
 * Page i gets fragment i, and its title is looked up by the same index. The page count follows the
 * fragment list alone, so the title list may be shorter.
 */
package com.tornerio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Tab pages: fragment i is titled with title i (a TabLayout set up with the pager shows them).
 */
public class SearchTabAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public SearchTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title list, or an index past its end, gives a null title instead of an exception.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
