/*
 * Shows one fence entry or exit event as a marker on an AMap map and centres the map on it. find()
 * creates the MapView with the bundle kept from onCreate and takes its map. initData reads lat,
 * lon, time and type from the launching intent, adds a marker titled by type with the time as its
 * snippet, opens its info window and animates the camera to zoom 16. The lifecycle overrides pass
 * onResume, onPause, onSaveInstanceState and onDestroy on to the MapView.
 */
package com.belmenex.yellowhat.home.activity;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.BaseActivity;
import com.belmenex.yellowhat.base.LogUtil;
import com.belmenex.yellowhat.view.DefaultTopView;

/**
 * 圈栏事件定位
 */
public class RailPointActivity extends BaseActivity {
	AMap aMap;
	private UiSettings mUiSettings;
	/**
	 * Kept because the MapView's onCreate is called later, in find(), outside onCreate where the
	 * bundle is a parameter.
	 */
	protected Bundle savedInstanceState;
	MapView mMapView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		loadView(R.layout.activity_railpoint);
	}

	@Override
	protected void find() {
		DefaultTopView mDefaultTopView = new DefaultTopView(findViewById(R.id.common_top));
		mDefaultTopView.initLeftTop("返回", "电子围栏");
		mDefaultTopView.top_left_ll.setOnClickListener(finishlistener);
		mMapView = (MapView) findViewById(R.id.map);
		mMapView.onCreate(savedInstanceState);
		// aMap is fetched only once; any later call keeps the existing map and its UiSettings.
		if (aMap == null) {
			aMap = mMapView.getMap();
			mUiSettings = aMap.getUiSettings();
		}
	}

	@Override
	public void setListener() {

	}

	@Override
	protected void initData() {
		LogUtil.e("#####" + getIntent().getStringExtra("lat"));
		// The lat and lon extras must be present as numeric strings; otherwise Double.valueOf
		// throws before any marker is added.
		LatLng latLng = new LatLng(Double.valueOf(getIntent().getStringExtra("lat")),
				Double.valueOf(getIntent().getStringExtra("lon")));
		String title = "";// type：进入/离开
		int type = getIntent().getIntExtra("type", 0);
		// Type 0 is titled as entering the fence and type 1 as leaving it. Any other value leaves
		// the title empty.
		if (type == 0) {
			title = "进入围栏";
		} else if (type == 1) {
			title = "离开围栏";
		}
		Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(title)
				.snippet(getIntent().getStringExtra("time")));
		marker.showInfoWindow();

		aMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(latLng, 16.0F)));

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}
}
