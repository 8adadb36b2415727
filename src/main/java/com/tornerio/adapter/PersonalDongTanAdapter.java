/*
 * Shows a user's personal event feed, one row per event, each drawn by a
 * MomentsDynamicPersonalView2. The constructor builds dateIndex, keyed by the first ten characters
 * of each event's UpdateTime, and every bindEvent call receives that map and the event count.
 * getItemViewType sorts events into types 0 to 5 from EventType and InfoType, while getView
 * inflates the same layout for every type. The caller's Handler is the one passed to each row; a
 * private Handler only shows a timeout toast.
 */
package com.tornerio.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.tornerio.bean.PersonalDongTanEventUtil;
import com.tornerio.view.MomentsDynamicPersonalView2;
import com.example.ui.R;
import com.galvanix.ichat.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class PersonalDongTanAdapter extends BaseAdapter {
    /**
     * Shared by getItemViewType and getView, both of which overwrite it; it holds the event looked
     * up most recently.
     */
    private PersonalDongTanEventUtil.TypesEntity.EventListsEntity currentEvent;

    private Activity activity;
    /**
     * Set by indexDates to the list size at that moment and passed to every bindEvent; it does not
     * follow later changes to the list unless indexDates runs again.
     */
    private int eventCount;
    private String userId;
    private boolean unusedFlag;

    private ArrayList<PersonalDongTanEventUtil.TypesEntity.EventListsEntity> events;

    private LayoutInflater inflater;

    private boolean firstLoad = true;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * building the adapter, which must have one.
     */
    private Handler timeoutHandler = new Handler() {
        public void handleMessage(Message paramAnonymousMessage) {
            super.handleMessage(paramAnonymousMessage);
            switch (paramAnonymousMessage.what) {
                default:
                    return;
                // Only message 11001 produces a toast; every other what value returns without
                // action.
                case 11001:
                    Toast.makeText(PersonalDongTanAdapter.this.activity, R.string.connect_timeout_text, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public PersonalDongTanAdapter(Activity activity,
                                  ArrayList<PersonalDongTanEventUtil.TypesEntity.EventListsEntity> events, String user_id,
                                  boolean flag, Handler handler) {
        super();
        // Held by reference; indexDates dereferences it straight away, so it must be non-null here
        // even though getCount tolerates null.
        this.events = events;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Environment.getExternalStorageDirectory();
        userId = user_id;
        this.activity = activity;
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        this.handler = handler;
        // The date index is built once here; later list changes need another indexDates call.
        indexDates();
    }

    public PersonalDongTanEventUtil.TypesEntity.EventListsEntity getEvent(int paramInt) {
        return paramInt < getCount() && events != null ? events.get(paramInt) : null;
    }

    /**
     * Keys are the first ten characters of each UpdateTime, so every UpdateTime must have at least
     * ten characters or substring throws. A key is written only when StringUtils.isEmpty accepts
     * the current lookup, and a date not yet present looks up as null. Events at positions 0 and 1
     * sharing a prefix, with event 2 different, give two keys.
     */
    public void indexDates() {
        this.eventCount = this.events.size();
        for (int i = 0; i < this.eventCount; i++) {
            String tempDate = this.events.get(i).UpdateTime.substring(0, 10);
            if (StringUtils.isEmpty(this.dateIndex.get(tempDate))) {
                this.dateIndex.put(tempDate, i);
            }
        }

    }

    public int getCount() {
        return events != null ? events.size() : 0;
    }

    public Object getItem(int paramInt) {
        return getEvent(paramInt);
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public int getItemViewType(int position) {
        // Overwrites the shared currentEvent as a side effect; getView relies on re-reading it
        // afterwards.
        currentEvent = getEvent(position);
        int type = 1;
        if (null != currentEvent) {
            String eventType = currentEvent.EventType;
            String infoType = currentEvent.InfoType;
            // A null or empty EventType counts as 0 and falls to default, giving type 1; a
            // non-empty, non-numeric value makes parseInt throw NumberFormatException.
            switch (eventType != null && !eventType.equals("") ? Integer
                    .parseInt(eventType) : 0) {

                default:
                    type = 1;
                    break;
                case 1:
                    type = 0;
                    break;
                case 2:
                    // EventType 2 maps InfoType "6" to type 2 and "100" to type 5; "1", "11",
                    // anything else or a missing InfoType give type 1.
                    if (infoType != null && !infoType.equals("")) {
                        if (infoType.equals("6")) {
                            type = 2;
                        } else if (infoType.equals("1") || infoType.equals("11")) {
                            type = 1;
                        } else if (infoType.equals("100")) {
                            type = 5;
                        } else {
                            type = 1;
                        }
                    } else {
                        type = 1;
                    }
                    break;
                case 3:
                    type = 3;
                    break;
                case 4:
                    // EventType 4 gives type 2 for InfoType "6", type 4 for any other non-empty
                    // InfoType, and type 1 when InfoType is null or empty.
                    if (infoType != null && !infoType.equals("")) {
                        if (!infoType.equals("6")) {
                            type = 4;
                        } else {
                            type = 2;
                        }
                    } else {
                        type = 1;
                    }
                    break;
            }
        }

        // Always between 0 and 5, within the six types that getViewTypeCount declares.
        return type;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // getItemViewType also sets currentEvent, which the next line looks up again for the same
        // position.
        int viewType = getItemViewType(position);
        currentEvent = getEvent(position);
        if (currentEvent != null) {
            com.tornerio.utils.Logger.debug("ender", "eventType = " + viewType);
            // Every view type binds the shared layout, so no row comes back null or stale.
            switch (viewType) {
                case 0:
                case 4:
                case 2:
                case 1:
                case 3:
                case 5:
                    PersonalDongTanHolder holder;
                    if (convertView == null) {
                        holder = new PersonalDongTanHolder();
                        convertView = inflater.inflate(R.layout.moments_dongtai_personal_layout2, null);
                        holder.dynamicView = (MomentsDynamicPersonalView2) convertView
                                .findViewById(R.id.dongtai_contain);
                        // Stored under the tag_first key; the reuse branch reads the same key.
                        convertView.setTag(R.id.tag_first, holder);
                    } else {
                        holder = (PersonalDongTanHolder) convertView
                                .getTag(R.id.tag_first);
                    }
                    holder.dynamicView.setTag(currentEvent.EventID);
                    //有eventID
                    if (StringUtils.isNotEmpty(currentEvent.EventID)) {
                        if (!currentEvent.EventID.equals(holder.dynamicView.getTag())
                                || firstLoad || unusedFlag) {
                            if (viewType == 3) {
                                holder.dynamicView.bindEvent(
                                        currentEvent, position, handler, activity, true, dateIndex, eventCount);
                            } else {

                                holder.dynamicView.bindEvent(
                                        currentEvent, position, handler, activity, true, dateIndex, eventCount);

                            }
                        } else {

                            // The only call passing false as the fifth argument; every other
                            // bindEvent call passes true.
                            holder.dynamicView.bindEvent(
                                    currentEvent, position, handler, activity, false, dateIndex, eventCount);
                        }
                        //没有eventID

                    } else {
                        if (viewType == 3) {
                            holder.dynamicView.bindEvent(currentEvent,
                                    position, handler, activity, true, dateIndex, eventCount);
                        } else {
                            holder.dynamicView.bindEvent(currentEvent,
                                    position, handler, activity, true, dateIndex, eventCount);
                        }
                    }

                    break;
                default:
                    break;
            }

        }
        // When the position has no event, convertView comes back as given, possibly null.
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Android requires every getItemViewType result to be below this count; types run 0 to 5,
        // and the list view keeps a separate recycle pool per type.
        return 6;
    }

    /**
     * Caches the custom view so recycled rows skip findViewById.
     */
    static class PersonalDongTanHolder {
        private MomentsDynamicPersonalView2 dynamicView;

    }

    /**
     * Declared after the methods but initialized before the constructor body runs, so indexDates
     * always finds a non-null map.
     */
    private HashMap<String, Integer> dateIndex = new HashMap<String, Integer>();
    /**
     * Supplied by the caller and passed to every bindEvent; separate from timeoutHandler.
     */
    private Handler handler;
}
