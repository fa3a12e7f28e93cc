// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.map.RouteOverlay (vendor jar, not
// served by any registry): a layer holding one driving or walking route.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {

	private final MapView mapView;
	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(MKRoute route) {
		this.route = route;
	}
}
