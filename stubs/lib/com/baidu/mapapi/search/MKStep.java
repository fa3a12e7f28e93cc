// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.search.MKStep (vendor jar, not served by
// any registry): one step of a route.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKStep {

	String content;
	GeoPoint point;

	public String getContent() {
		return content;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
