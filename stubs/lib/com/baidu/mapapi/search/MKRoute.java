// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.search.MKRoute (vendor jar, not served by
// any registry): a route: its steps, its point lists, ends and length in metres.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKRoute {

	final ArrayList<MKStep> steps = new ArrayList<MKStep>();
	final ArrayList<ArrayList<GeoPoint>> arrayPoints = new ArrayList<ArrayList<GeoPoint>>();
	GeoPoint start;
	GeoPoint end;
	int distance;

	public int getNumSteps() {
		return steps.size();
	}

	public MKStep getStep(int index) {
		return steps.get(index);
	}

	public ArrayList<ArrayList<GeoPoint>> getArrayPoints() {
		return arrayPoints;
	}

	public GeoPoint getStart() {
		return start;
	}

	public GeoPoint getEnd() {
		return end;
	}

	public int getDistance() {
		return distance;
	}
}
