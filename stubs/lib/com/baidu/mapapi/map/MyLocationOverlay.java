// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.map.MyLocationOverlay (vendor jar, not
// served by any registry): the layer holding "my location".
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

	private final MapView mapView;
	private LocationData data;
	private boolean compass;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void enableCompass() {
		compass = true;
	}

	protected boolean dispatchTap() {
		return false;
	}
}
