/*
 * Stand-in for AChartEngine's XYSeries (org.achartengine.b.c in the app's shortened names); the
 * library is served by no registry.
 */
package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

public class c {

	private final String title;
	private final List<double[]> points = new ArrayList<>();
	private double minX = Double.MAX_VALUE;
	private double maxX = -Double.MAX_VALUE;
	private double minY = Double.MAX_VALUE;
	private double maxY = -Double.MAX_VALUE;

	public c(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/** add(x, y) */
	public void a(double x, double y) {
		points.add(new double[] {x, y});
		minX = Math.min(minX, x);
		maxX = Math.max(maxX, x);
		minY = Math.min(minY, y);
		maxY = Math.max(maxY, y);
	}

	/** getItemCount */
	public int c() {
		return points.size();
	}

	/** getX */
	public double a(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}

	/** getMinX */
	public double d() {
		return minX;
	}

	/** getMinY */
	public double e() {
		return minY;
	}

	/** getMaxX */
	public double f() {
		return maxX;
	}

	/** getMaxY */
	public double g() {
		return maxY;
	}
}
