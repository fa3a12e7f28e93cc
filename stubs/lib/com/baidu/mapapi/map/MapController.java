// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.map.MapController (vendor jar, not
// served by any registry): keeps the centre and zoom level that a rendered map would show.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private GeoPoint center;
	private float zoom;
	private boolean clickEnabled;

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public void setZoom(float level) {
		zoom = level;
	}

	public void enableClick(boolean enabled) {
		clickEnabled = enabled;
	}

	GeoPoint center() {
		return center;
	}

	float zoom() {
		return zoom;
	}
}
