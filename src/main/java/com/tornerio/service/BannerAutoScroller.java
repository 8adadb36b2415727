/*
 * Turns a banner pager by reposting itself on the handler every 4 seconds. Each run moves one page
 * on with animation, or jumps back to page 0 without animation after the last. The running flag
 * together with removeCallbacks stops the loop, and detaching the pager from its window calls
 * stop.
 */
package com.tornerio.service;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.tornerio.view.MyViewPager;

/**
 * Turns a banner pager to its next page every few seconds on the given (main thread) handler,
 * wrapping to the first page after the last. It stops by itself once the pager has left the
 * window.
 */
public class BannerAutoScroller implements Runnable {

    /**
     * Milliseconds between page turns.
     */
    private static final long INTERVAL = 4000;

    private final Handler handler;

    private final MyViewPager viewPager;

    /**
     * Checked in run, so a run that still executes after stop returns at once and does not repost.
     */
    private boolean running;

    public BannerAutoScroller(Handler handler, MyViewPager viewPager) {
        this.handler = handler;
        this.viewPager = viewPager;
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                stop();
            }
        });
    }

    public void start() {
        // Stopping first removes any pending post, so calling start twice never queues two loops.
        stop();
        running = true;
        handler.postDelayed(this, INTERVAL);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        // With no adapter or a single page nothing moves, but the loop keeps reposting, so pages
        // added later start turning.
        if (adapter != null && adapter.getCount() > 1) {
            int next = viewPager.getCurrentItem() + 1;
            // E.g. with 3 pages, item 2 gives next 3, which wraps to page 0.
            if (next >= adapter.getCount()) {
                viewPager.setCurrentItem(0, false);
            } else {
                viewPager.setCurrentItem(next, true);
            }
        }
        handler.postDelayed(this, INTERVAL);
    }
}
