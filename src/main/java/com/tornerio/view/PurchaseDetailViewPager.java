/*
 * A ViewPager that shows purchase-item pictures from a list of URLs through an ImagePagerAdapter.
 * A tap listener can be set before or after the data: the pager keeps the listener and hands it to
 * every adapter it builds.
 */
package com.tornerio.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.tornerio.adapter.ImagePagerAdapter;

import java.util.ArrayList;

/**
 * The picture pager of a purchase item; taps and long presses on a picture go to the listener.
 */
public class PurchaseDetailViewPager extends ViewPager {

    private ImagePagerAdapter adapter;
    /**
     * Kept here so that an adapter created later by setData still receives it.
     */
    private ImagePagerAdapter.OnImageClickListener listener;

    public PurchaseDetailViewPager(Context context) {
        super(context);
    }

    public PurchaseDetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ArrayList<String> urls) {
        // Each call replaces the adapter, so the pager always reflects only the latest URL list.
        adapter = new ImagePagerAdapter(getContext(), urls);
        adapter.setListener(listener);
        setAdapter(adapter);
    }

    public void setMyOnLongClickListener(ImagePagerAdapter.OnImageClickListener listener) {
        this.listener = listener;
        // If no data has been set yet, the listener is only stored; setData passes it on later.
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }
}
