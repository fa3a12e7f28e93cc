/*
 * Stand-in for AChartEngine's AbstractChart (org.achartengine.a.a_2 in the app's shortened names); the
 * library is served by no registry.
 */
package org.achartengine.a;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class a_2 {

	/** Draws the chart into the rectangle (x, y, width, height) of the canvas. */
	public abstract void a(Canvas canvas, int x, int y, int width, int height, Paint paint);
}
