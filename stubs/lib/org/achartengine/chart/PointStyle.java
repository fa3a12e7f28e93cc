/*
 * Stand-in for AChartEngine's PointStyle; the library is served by no registry.
 */
package org.achartengine.chart;

public enum PointStyle {
	X, CIRCLE, TRIANGLE, SQUARE, DIAMOND, POINT
}
