// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.search.MKTransitRouteResult (vendor jar, not served by
// any registry): the plans of a transit search.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKTransitRouteResult {

	final ArrayList<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();

	public int getNumPlan() {
		return plans.size();
	}

	public MKTransitRoutePlan getPlan(int index) {
		return plans.get(index);
	}
}
