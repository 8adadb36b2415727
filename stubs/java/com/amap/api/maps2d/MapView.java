package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

/**
 * Stand-in for AMap 2D map SDK's MapView (map renderer, not available here): a plain FrameLayout
 * that draws no tiles and owns one {@link AMap} holding the map state. The camera is kept across
 * onSaveInstanceState / onCreate.
 */
public class MapView extends FrameLayout {

    private static final String KEY_LATITUDE = "amap.camera.latitude";
    private static final String KEY_LONGITUDE = "amap.camera.longitude";
    private static final String KEY_ZOOM = "amap.camera.zoom";

    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public final void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            getMap().restoreCamera(new CameraPosition(new LatLng(savedInstanceState.getDouble(KEY_LATITUDE),
                    savedInstanceState.getDouble(KEY_LONGITUDE)), savedInstanceState.getFloat(KEY_ZOOM), 0, 0));
        }
    }

    /** There is no renderer to resume. */
    public final void onResume() {
    }

    /** There is no renderer to pause. */
    public final void onPause() {
    }

    public final void onDestroy() {
        if (map != null) {
            map.destroy();
        }
    }

    public final void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = getMap().getCameraPosition();
        outState.putDouble(KEY_LATITUDE, camera.target.latitude);
        outState.putDouble(KEY_LONGITUDE, camera.target.longitude);
        outState.putFloat(KEY_ZOOM, camera.zoom);
    }
}
