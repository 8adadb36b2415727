/*
 * Feeds a list view with event entries, one row per entry, each drawn by a single
 * MomentsDynamicView. getView fetches the entry through getEvent and inflates the row layout only
 * when no recycled view is given. It keeps the custom view in a holder stored under the tag_first
 * key. It then passes the entry, its position, the caller's Handler and the Activity to bindEvent.
 * The constructor also reads the display size from the activity's window.
 */
package com.tornerio.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tornerio.bean.DynamicCircleEventUtil.TypesEntity.EventListsEntity;
import com.tornerio.service.DataLoader;
import com.tornerio.view.MomentsDynamicView;
import com.example.ui.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class DynamicCircleAdapter extends BaseAdapter {

    private DataLoader dataLoader = new DataLoader();

    /**
     * Held by reference as given; a null list is treated as empty by getCount and getEvent.
     */
    private ArrayList<EventListsEntity> events;

    private LayoutInflater inflater;
    private EventListsEntity currentEvent;
    private String accountKey;
    private Activity activity;
    private int screenWidth;
    private int screenHeight;
    private boolean unusedFlag;
    private boolean firstLoad = true;
    private Handler handler;

    public DynamicCircleAdapter(Activity activity, ArrayList<EventListsEntity> events, String accountKey,
                                boolean flag, Handler handler) {
        super();
        this.events = events;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Environment.getExternalStorageDirectory();
        this.accountKey = accountKey;
        this.activity = activity;
        this.unusedFlag = flag;
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        // Fills the metrics from the activity's default display, so the activity passed in must
        // already have a window manager to ask.
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        this.screenWidth = localDisplayMetrics.widthPixels;
        this.screenHeight = localDisplayMetrics.heightPixels;
        this.handler = handler;
    }

    public EventListsEntity getEvent(int position) {
        // Returns null for any position at or past getCount, or for a null list; with 3 events,
        // position 3 yields null instead of reaching ArrayList.get.
        return position < getCount() && events != null ? events.get(position) : null;
    }

    @Override
    public int getCount() {
        return events != null ? events.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getEvent(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // currentEvent is an instance field overwritten on every call, so it only ever holds the
        // entry bound most recently.
        currentEvent = getEvent(position);
        if (currentEvent != null) {
            DynamicCircleHolder holder;
            if (convertView == null) {
                holder = new DynamicCircleHolder();
                convertView = this.inflater.inflate(R.layout.moments_dongtai_new_layout, null);
                holder.dynamicView = (MomentsDynamicView) convertView.findViewById(R.id.dongtai_contain);
                // The holder goes under the tag_first key, and the reuse branch reads that same
                // key, so the two must change together.
                convertView.setTag(R.id.tag_first, holder);
            } else {
                holder = (DynamicCircleHolder) convertView.getTag(R.id.tag_first);
            }
            // Binding runs for both new and recycled rows, so a reused view is redrawn for its new
            // entry; when getEvent returns null, convertView is returned as given, which may be
            // null.
            holder.dynamicView.bindEvent(currentEvent, position, handler, activity);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    /**
     * Caches the looked-up custom view so recycled rows skip findViewById.
     */
    static class DynamicCircleHolder {
        private MomentsDynamicView dynamicView;
    }
}
