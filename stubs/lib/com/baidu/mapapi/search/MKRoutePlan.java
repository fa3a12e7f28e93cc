// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.search.MKRoutePlan (vendor jar, not served by
// any registry): a driving or walking plan.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKRoutePlan {

	final ArrayList<MKRoute> routes = new ArrayList<MKRoute>();
	int distance;

	public int getDistance() {
		return distance;
	}

	public int getNumRoutes() {
		return routes.size();
	}

	public MKRoute getRoute(int index) {
		return routes.get(index);
	}
}
