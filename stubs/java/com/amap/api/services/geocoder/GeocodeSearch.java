package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Stand-in for AMap search SDK's GeocodeSearch (geocoding server, not available here). There is no
 * place-name data here, so it answers on the main looper, as the SDK does, with success code 1000
 * and only what is known: a reverse geocode gets the queried point back with an empty formatted
 * address, and a geocode of an address text finds no places (an empty list).
 */
public final class GeocodeSearch {

    private static final int CODE_SUCCESS = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    /**
     * The context is not kept or used, unlike the SDK, whose searches use it to reach the server.
     */
    public GeocodeSearch(Context context) {
    }

    public final void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public final void getFromLocationAsyn(final RegeocodeQuery query) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The query's point, radius and coordinate type are never read here, unlike
                    // the SDK, which looks up an address near the point.
                    listener.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress()), CODE_SUCCESS);
                }
            }
        });
    }

    public final void getFromLocationNameAsyn(final GeocodeQuery query) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(query, new ArrayList<GeocodeAddress>()), CODE_SUCCESS);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
