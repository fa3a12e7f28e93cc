/*
 * Stand-in for AChartEngine's GraphicalView (org.achartengine.a_2 in the app's shortened names); the
 * library is served by no registry. A View that draws its chart and zooms the chart's axis ranges.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class a_2 extends View {

	private static final double ZOOM_RATE = 1.5;

	private final org.achartengine.a.a_2 chart;
	private final Paint paint = new Paint();

	public a_2(Context context, org.achartengine.a.a_2 chart) {
		super(context);
		this.chart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		chart.a(canvas, 0, 0, getWidth(), getHeight(), paint);
	}

	/** Takes the whole gesture, so a subclass sees the moves and the release after a press. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public void zoomIn() {
		zoom(ZOOM_RATE);
	}

	public void zoomOut() {
		zoom(1 / ZOOM_RATE);
	}

	private void zoom(double factor) {
		if (chart instanceof org.achartengine.a.c) {
			((org.achartengine.a.c) chart).zoom(factor);
		}
		repaint();
	}

	public void repaint() {
		postInvalidate();
	}
}
