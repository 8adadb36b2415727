/*
 * Shows the device's current position on an AMap 2D map. The activity acts as its own
 * LocationSource: the map calls activate with a listener. AMapLocationClient, running in
 * high-accuracy mode with a 2000 ms interval, delivers fixes to onLocationChanged. That method
 * forwards a successful fix to the listener, centers the camera at zoom 17 and stops location
 * updates. The activity's lifecycle methods forward to the MapView, and onDestroy releases the
 * location client.
 */
package com.tornerio.ui;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;

/**
 * 查看当前位置
 */
public class CurrentLocationActivity extends CommonBaseActivity implements AMapLocationListener, AMap.OnCameraChangeListener, LocationSource {


    /**
     * Must receive onCreate, onResume, onPause, onSaveInstanceState and onDestroy from the
     * activity, which the methods below forward.
     */
    private MapView mapView;

    private AMap aMap;

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;

    /**
     * Set by activate and null until then. Fixes that arrive earlier are ignored and do not stop
     * location updates.
     */
    private LocationSource.OnLocationChangedListener locationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_location );
        mapView = findViewById(R.id.mv_current_location);
        // The MapView's onCreate runs before initMap calls getMap.
        mapView.onCreate(savedInstanceState);

        initMap();
    }


    private void initMap() {
        findViewById(R.id.title_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_mid_tv)).setText("当前位置");

        aMap = mapView.getMap();
        // Uses a custom location icon, and transparent colors with a zero stroke width hide the
        // accuracy circle.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location));
        myLocationStyle.strokeColor(0);
        myLocationStyle.radiusFillColor(0);
        myLocationStyle.strokeWidth(0.0F);//设置边框宽度
        aMap.setMyLocationStyle(myLocationStyle);

        //设置定位源
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Enabling the my-location layer is what makes the map call activate on this
        // LocationSource.
        aMap.setMyLocationEnabled(true);
        aMap.setLocationSource(this);
        aMap.setOnCameraChangeListener(this);
        //初始化定位
        locationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        //设置定位回调监听
        locationClient.setLocationListener(this);

        //设置为高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // Requests a fix every 2000 ms. This only matters until the first successful fix stops the
        // client.
        locationOption.setInterval(2000L);

        //设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 means the fix succeeded. Failed fixes leave the client running, so it keeps
        // trying at the set interval.
        if (locationListener != null && aMapLocation != null
                && aMapLocation.getErrorCode() == 0) {
            //定位成功回调信息，设置相关消息
            locationListener.onLocationChanged(aMapLocation);
            double latitude = aMapLocation.getLatitude();//获取纬度
            double longitude = aMapLocation.getLongitude();//获取经度
            // Centers on the fix at zoom level 17. Because the client is stopped right after,
            // later movement of the device does not move the camera.
            CameraUpdate mMapStatusUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 17.0F);
            aMap.moveCamera(mMapStatusUpdate);
            locationClient.stopLocation();//停止定位
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Passes outState to the map view so it can store its own state.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        locationListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The listener is unregistered before the client is destroyed, so no callback reaches this
        // finished activity.
        locationClient.unRegisterLocationListener(this);
        locationClient.onDestroy();
    }
}
