/*
 * Lets the user pick a location on a map and returns it to the caller. The device is located once,
 * with the map SDK's location client, to show the current address; after that, each time the map
 * stops moving, the centre point is reverse-geocoded and a marker is drawn there. The mapData map
 * collects latitude, longitude and address from these callbacks. Pressing Send takes a map
 * screenshot, which a background thread saves as a compressed JPEG in the cache directory before
 * adding its file name and fixed thumbnail sizes to mapData. A runnable posted back to the main
 * thread then returns mapData with RESULT_OK and finishes the activity.
 */
package com.galvanix.ichat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.app.Constant;
import com.galvanix.ichat.util.BitmapUtil;
import com.galvanix.ichat.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

public class MapLocationActivity extends CommonBaseActivity implements View.OnClickListener, AMapLocationListener, AMap.OnCameraChangeListener, AMap.OnMapScreenShotListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener {

	

	private TextView chatTopBtn;

	private TextView chatTitleTV;

	private ImageView chatBackTV;

	private MapView mapView;

	/**
	 * Shared by the location, geocode and screenshot callbacks and returned whole as the "mapData"
	 * extra.
	 */
	private HashMap<String, Object> mapData = new HashMap<String, Object>();

	private GeocodeSearch geocoderSearch;

	private TextView contentTV;

	private AMap aMap;

	/**
	 * 定位SDK的核心类
	 */
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * Set by the map through activate; while it is null, location updates are ignored.
	 */
	private LocationSource.OnLocationChangedListener mListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_view);

		mapView = (MapView) findViewById(R.id.mapView);
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		chatBackTV = (ImageView) findViewById(R.id.imageView_back);
		chatTopBtn = (TextView) findViewById(R.id.title_right_tv);
		chatTitleTV = (TextView) findViewById(R.id.back_name);
		contentTV = (TextView) findViewById(R.id.text);

		chatBackTV.setVisibility(View.VISIBLE);
		chatBackTV.setOnClickListener(this);

		chatTopBtn.setText(R.string.common_send);

		chatTopBtn.setGravity(Gravity.CENTER);
		chatTopBtn.setBackgroundResource(R.drawable.selector_icon068);
		chatTopBtn.setOnClickListener(this);
		chatTitleTV.setText(R.string.tip_location);

		setUpMap();
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location)); 
		myLocationStyle.strokeColor(Color.BLACK);  
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));  
		myLocationStyle.strokeWidth(1.0F); 
		aMap.setMyLocationStyle(myLocationStyle);
		// Registering this class as the location source makes the map hand its listener to
		// activate once my-location is enabled.
		aMap.setLocationSource((LocationSource) this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(14.0F));
		aMap.setOnCameraChangeListener((AMap.OnCameraChangeListener) this);
		
		// The client is created only when none exists and started in high-accuracy mode;
		// deactivate nulls it after the first fix.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();//开始定位
		}
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	Bitmap mbitmap;
	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Works only while the map's listener is set; the first accepted fix ends with deactivate,
		// so later fixes are dropped.
		if (mListener != null && aMapLocation != null) {
			mListener.onLocationChanged(aMapLocation);
			List<Marker> mapScreenMarkers = aMap.getMapScreenMarkers(); 
			if(mapScreenMarkers!=null&&mapScreenMarkers.size()>0){
				
				Marker m = mapScreenMarkers.get(0);
				 // Moves the first marker on screen to pixel position (400, 400) of the map view.
				 if(m!=null)m.setPositionByPixels(400, 400);// 设置自定义设置标志的偏移量
			}
			
			chatTopBtn.setVisibility(View.VISIBLE);

			chatTitleTV.setText(R.string.common_location);

			chatTopBtn.setVisibility(View.VISIBLE);

			double latitude = aMapLocation.getLatitude();
			double longitude = aMapLocation.getLongitude();
			LatLng locationLatLng = new LatLng(latitude, longitude);
			new LatLngBounds.Builder().include(locationLatLng).build();

			mListener.onLocationChanged(aMapLocation);

			StringBuilder sb = new StringBuilder();
			sb.append(aMapLocation.getAddress());

			contentTV.setVisibility(View.VISIBLE);

			contentTV.setText(getString(R.string.common_current_location, sb.toString()));

			// Seeds the result with the device position and its address, so Send works even if the
			// map is never moved.
			mapData.put("latitude", latitude);
			mapData.put("longitude", longitude);
			mapData.put("MyAddress", sb.toString());

			deactivate();
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Also called from onPause, so location stops whenever the screen leaves the foreground;
		// the null check makes a second call skip the client.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * 逆地理编码
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		// 搜索范围 200，高德坐标系
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
		geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * 移动地图事件
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	/**
	 * 移动地图完毕事件
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Each finished pan or zoom reverse-geocodes the new map centre, so the chosen location
		// follows the camera.
		LatLng target = cameraPosition.target;
		getAddress(new LatLonPoint(target.latitude, target.longitude));
	}

	/**
	 * 截图后保存到缓存目录，再把位置数据返回
	 */
	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		// Each screenshot gets a fresh UUID file name in the cache directory, so earlier files are
		// never overwritten.
		final File file = new File(Constant.CACHE_DIR, StringUtils.getUUID());
		mbitmap = bitmap;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The bitmap is written at full JPEG quality, read back, then passed to the
					// util with 600 before the returned bitmap is recycled.
					mbitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
					mbitmap = BitmapFactory.decodeStream(new FileInputStream(file));
					BitmapUtil.compressionAndSavePhoto(600, mbitmap, file).recycle();
					mapData.put("map_file", file.getName());
					mapData.put("tw","200");
					mapData.put("th","150");
					// The work runs off the main thread; posting runnable hands the finishing step
					// back to it, and on an exception only the stack trace is printed and the
					// screen stays open.
					handler.post(runnable);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view needs each lifecycle call forwarded to it to render and release resources.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only result code 1000 with a formatted address takes the success path; other codes and
		// empty results show the no-location text.
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
				LatLonPoint lp=result.getRegeocodeQuery().getPoint();
				double latitude=lp.getLatitude();
				double longitude=lp.getLongitude();
				LatLng latLng = new LatLng(latitude, longitude);
				if(aMap!=null){
					// Clears earlier markers so only the marker for the latest centre remains.
					aMap.clear();
				}
				MarkerOptions markOptiopns = new MarkerOptions();
				markOptiopns.position(latLng);
				markOptiopns.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location)); 
				aMap.addMarker(markOptiopns);
				     
				// Overwrites the coordinates with the geocoded point, replacing the device fix
				// stored earlier.
				mapData.put("latitude", latitude);
				mapData.put("longitude", longitude);

				String address = regeocodeAddress.getFormatAddress();
				contentTV.setText(address);
			} else {
				contentTV.setText(R.string.not_location_info);
			}
		} else {
			contentTV.setText(R.string.not_location_info);
		}
		// The address is taken from the label, so after a failed lookup MyAddress holds the
		// no-location text.
		mapData.put("MyAddress", contentTV.getText().toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_iv :
			case R.id.imageView_back :
				finish();
				break;
			
			case R.id.title_right_tv :// 右上角 发送：截取地图
				// The screenshot arrives in onMapScreenShot, which saves it and finishes the
				// screen.
				aMap.getMapScreenShot((AMap.OnMapScreenShotListener) this);
				aMap.invalidate();
				break;
		}
	}

	/**
	 * Created on the main thread, so runnables posted to it from the screenshot thread run on the
	 * UI thread.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};

	private Runnable runnable = new Runnable() {
		public void run() {
			Intent intent = new Intent();
			// The HashMap is passed as a Serializable extra together with RESULT_OK before the
			// activity closes.
			intent.putExtra("mapData", mapData);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

}
