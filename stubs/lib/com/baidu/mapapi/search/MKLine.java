// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.search.MKLine (vendor jar, not served by
// any registry): one bus or metro line of a transit plan.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKLine {

	String title;
	final ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
	MKPoiInfo getOn;
	MKPoiInfo getOff;
	int distance;

	public String getTitle() {
		return title;
	}

	public ArrayList<GeoPoint> getPoints() {
		return points;
	}

	public MKPoiInfo getGetOnStop() {
		return getOn;
	}

	public MKPoiInfo getGetOffStop() {
		return getOff;
	}

	public int getDistance() {
		return distance;
	}
}
