/*
 * Shows one location on an AMap 2D map with a marker. The coordinates come from one of two places.
 * A "mapData" JSON extra holding latitude, longitude and MyAddress places the marker at once.
 * Otherwise a plain "MyAddress" extra is geocoded asynchronously, and onGeocodeSearched moves the
 * marker when the result arrives. The activity's lifecycle callbacks are forwarded to the MapView,
 * and onCreate must create it before initViews reads the map from it.
 */
package com.galvanix.ichat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tornerio.utils.AppUtils;
import com.example.ui.R;
import com.galvanix.ichat.app.CommonBaseActivity;
import com.galvanix.ichat.util.StringUtils;

public class MapViewActivity extends CommonBaseActivity implements View.OnClickListener, AMap.OnMapLoadedListener,
		GeocodeSearch.OnGeocodeSearchListener {
	/**
	 * Raw JSON extra. When it is non-empty the coordinates are already known, so onGeocodeSearched
	 * ignores any result.
	 */
	private String mapData;
	private AMap aMap;
	private MapView mapView;
	private TextView chatTitleTV;// 标题
	private ImageView chatBackTV;// 返回按钮
	private TextView chatTopBtn;// 右侧按钮
	/**
	 * Assigned only on the JSON path, so both stay 0 when the address is geocoded instead.
	 */
	private double latitude = 0;
	private double longitude = 0;
	/**
	 * Created in both branches of initViews before any geocode query starts, so the callback can
	 * move it without a null check.
	 */
	private Marker geoMarker;
	private TextView contentTV;
	private String addr;

	private void initViews() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		chatBackTV = (ImageView) findViewById(R.id.imageView_back);
		chatBackTV.setOnClickListener(this);
		chatTitleTV = (TextView) findViewById(R.id.back_name);
		contentTV = (TextView) findViewById(R.id.text);
		chatTopBtn = (TextView) findViewById(R.id.title_right_tv);
		chatTopBtn.setVisibility(View.GONE);

		// Starting zoom while no location is known; each path later animates to zoom 15 on its own
		// point.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(14f));

		chatBackTV.setVisibility(View.VISIBLE);
		chatBackTV.setOnClickListener(this);
		chatTitleTV.setText(R.string.common_location);
		contentTV.setVisibility(View.VISIBLE);

		mapData = getIntent().getStringExtra("mapData");
		if (StringUtils.isNotEmpty(mapData)) {
			// fastjson's getDoubleValue gives 0 for a missing key, so JSON without coordinates
			// places the marker at latitude 0, longitude 0.
			JSONObject obj = JSON.parseObject(mapData);
			latitude = JSON.parseObject(mapData).getDoubleValue("latitude");
			longitude = JSON.parseObject(mapData).getDoubleValue("longitude");
			String addrss = obj.getString("MyAddress");
			contentTV.setText(addrss);

			// The 0.5/0.5 anchor puts the middle of the icon on the point. The position itself is
			// set below, once the point is built.
			geoMarker = aMap.addMarker(
					new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location)).title(addrss));

			LatLonPoint toPointTemp = new LatLonPoint(latitude, longitude);

			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AppUtils.toLatLng(toPointTemp), 15f));

			geoMarker.setPosition(AppUtils.toLatLng(toPointTemp));
		} else {
			// 从地址获取坐标再往地图添加标
			addr = getIntent().getStringExtra("MyAddress");
			// Added even when the address is empty. In that case no search is made and the marker
			// keeps its default position.
			geoMarker = aMap
					.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location)).title(addr));
			if (StringUtils.isNotEmpty(addr)) {
				searchPlace(addr);
			}
		}
	}

	/**
	 * 通过地址查询坐标
	 */
	private void searchPlace(String address) {
		// The address text is hidden here; a successful search shows the formatted address in a
		// toast instead.
		contentTV.setVisibility(View.GONE);
		GeocodeSearch geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
		/** 地理编码查询, 通过参数GeocodeQuery对象可以设置地址，以及该地址的所在城市名称 */
		GeocodeQuery query = new GeocodeQuery(address, "");
		// Asynchronous; the result is delivered to onGeocodeSearched because this activity is
		// registered as the listener.
		geocodeSearch.getFromLocationNameAsyn(query);
	}

	/**
	 * 点击方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:// 返回
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_map_view);

		mapView = (MapView) findViewById(R.id.mapView);
		// The MapView needs the activity's lifecycle events. Creating it here first lets initViews
		// call getMap on it.
		mapView.onCreate(savedInstanceState);// 此方法必须重写

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		if (TextUtils.isEmpty(mapData)) {
			// Only result code 1000 leads to using the result; any other code takes the error
			// branch.
			if (rCode == 1000) {
				if (result != null && result.getGeocodeAddressList() != null
						&& result.getGeocodeAddressList().size() > 0) {
					// When there are several matches, only the first one is used for the camera
					// and the marker.
					GeocodeAddress address = result.getGeocodeAddressList().get(0);
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AppUtils.toLatLng(address.getLatLonPoint()), 15f));

					geoMarker.setPosition(AppUtils.toLatLng(address.getLatLonPoint()));
					geoMarker.showInfoWindow();

					Toast.makeText(this, address.getFormatAddress() + "", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38", Toast.LENGTH_SHORT).show();
				// 假坐标
				if ("release".equals("debug")) {
					LatLonPoint toPointTemp = new LatLonPoint(40.003662, 116.465271);
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AppUtils.toLatLng(toPointTemp), 15f));
					
					geoMarker.setPosition(AppUtils.toLatLng(toPointTemp));
				}
			}
		}
	}

	@Override
	public void onMapLoaded() {
		// The bounds hold a single point, so moveCamera with 10 px padding centres on that point,
		// e.g. (0,0) when no JSON coordinates were given.
		LatLng latLng = new LatLng(latitude, longitude);

		LatLngBounds latLngBounds = new LatLngBounds.Builder().include(latLng).build();

		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 10));// 移动相机，更新缩放比例
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
}
