/*
 * Stand-in for AChartEngine's AbstractChart; the library is served by no registry.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class AbstractChart {

	/** Draws the chart into the rectangle (x, y, width, height) of the canvas. */
	public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);
}
