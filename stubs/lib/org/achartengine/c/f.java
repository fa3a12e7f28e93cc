/*
 * Stand-in for AChartEngine's XYSeriesRenderer (org.achartengine.c.f in the app's shortened names);
 * the library is served by no registry.
 */
package org.achartengine.c;

import org.achartengine.a.d;

public class f extends c {

	private d pointStyle = d.POINT;
	private boolean fillPoints;

	/** setPointStyle */
	public void a(d style) {
		pointStyle = style;
	}

	/** setFillPoints(true) (the argument is gone from the app's shortened call). */
	public void m() {
		fillPoints = true;
	}

	public d getPointStyle() {
		return pointStyle;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}
}
