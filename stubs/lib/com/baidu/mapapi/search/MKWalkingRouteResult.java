// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.search.MKWalkingRouteResult (vendor jar, not served by
// any registry): the plans of a walking search.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKWalkingRouteResult {

	final ArrayList<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();

	public int getNumPlan() {
		return plans.size();
	}

	public MKRoutePlan getPlan(int index) {
		return plans.get(index);
	}
}
