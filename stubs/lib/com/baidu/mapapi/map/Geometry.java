// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.map.Geometry (vendor jar, not served by
// any registry): the points of a shape.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Geometry {

	private GeoPoint[] points;

	public void setPolyLine(GeoPoint[] points) {
		this.points = points;
	}
}
