/*
 * Stand-in for AChartEngine's GraphicalView; the library is served by no registry. A View that draws its chart and zooms the chart's axis ranges.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class GraphicalView extends View {

	private static final double ZOOM_RATE = 1.5;

	private final org.achartengine.chart.AbstractChart chart;
	private final Paint paint = new Paint();

	public GraphicalView(Context context, org.achartengine.chart.AbstractChart chart) {
		super(context);
		this.chart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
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
		if (chart instanceof org.achartengine.chart.LineChart) {
			((org.achartengine.chart.LineChart) chart).zoom(factor);
		}
		repaint();
	}

	public void repaint() {
		postInvalidate();
	}
}
