// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.search.MKTransitRoutePlan (vendor jar, not served by
// any registry): a transit plan: its lines and the walks between them.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKTransitRoutePlan {

	final ArrayList<MKLine> lines = new ArrayList<MKLine>();
	final ArrayList<MKRoute> routes = new ArrayList<MKRoute>();
	int distance;

	public int getDistance() {
		return distance;
	}

	public int getNumLines() {
		return lines.size();
	}

	public MKLine getLine(int index) {
		return lines.get(index);
	}

	public int getNumRoute() {
		return routes.size();
	}

	public MKRoute getRoute(int index) {
		return routes.get(index);
	}
}
