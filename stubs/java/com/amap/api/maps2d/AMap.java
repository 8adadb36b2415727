package com.amap.api.maps2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap 2D map SDK's AMap (map renderer, not available here). It draws no tiles but
 * keeps the map's state: the camera, the markers, the my-location settings and listeners. Each
 * camera move is reported to the camera listener on the main looper, as a renderer reports it
 * after drawing. With my-location enabled the location source is activated, and its first fix
 * centres the camera on the device.
 */
public final class AMap {

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10.0F, 0, 0);
    private OnCameraChangeListener onCameraChangeListener;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;
    private boolean centredOnMyLocation;

    private final LocationSource.OnLocationChangedListener myLocationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // A location client reports failures as locations with an error code; they are
                    // not positions.
                    if (location == null || !myLocationEnabled
                            || (location instanceof AMapLocation && ((AMapLocation) location).getErrorCode() != 0)) {
                        return;
                    }
                    myLocation = location;
                    if (!centredOnMyLocation) {
                        centredOnMyLocation = true;
                        moveCamera(CameraUpdateFactory.changeLatLng(
                                new LatLng(location.getLatitude(), location.getLongitude())));
                    }
                }
            };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public final void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition, mapView.getWidth(), mapView.getHeight());
        final CameraPosition moved = cameraPosition;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(moved);
                    onCameraChangeListener.onCameraChangeFinish(moved);
                }
            }
        });
    }

    /** Without a renderer there is nothing to animate: the camera moves at once. */
    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public final void clear() {
        markers.clear();
    }

    /**
     * Returns a copy of every marker added since the last clear, whatever the camera shows, unlike
     * the SDK, which returns only the markers inside the visible map area.
     */
    public final List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public final void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public final void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null && locationSource != source) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (myLocationEnabled && source != null) {
            activateLocationSource();
        }
    }

    public final void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            activateLocationSource();
        } else {
            locationSource.deactivate();
        }
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final Location getMyLocation() {
        return myLocation;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    /**
     * Draws the map view into a bitmap and hands it to the listener on the main looper.
     */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Holds a white background and whatever child views the layout draws, never map
                // tiles, unlike the SDK's screenshot of the rendered map.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mapView.getWidth()),
                        Math.max(1, mapView.getHeight()), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                mapView.draw(canvas);
                listener.onMapScreenShot(bitmap);
            }
        });
    }

    public void invalidate() {
        mapView.invalidate();
    }

    private void activateLocationSource() {
        centredOnMyLocation = false;
        locationSource.activate(myLocationListener);
    }

    /** Called when the map view is destroyed: the location source is released. */
    void destroy() {
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        myLocationEnabled = false;
        onCameraChangeListener = null;
    }

    void restoreCamera(CameraPosition position) {
        cameraPosition = position;
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }
}
