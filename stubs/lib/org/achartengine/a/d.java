/*
 * Stand-in for AChartEngine's PointStyle (org.achartengine.a.d in the app's shortened names); the
 * library is served by no registry.
 */
package org.achartengine.a;

public enum d {
	X, CIRCLE, TRIANGLE, SQUARE, DIAMOND, POINT
}
