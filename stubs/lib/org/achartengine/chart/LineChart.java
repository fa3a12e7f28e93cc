/*
 * Stand-in for AChartEngine's LineChart with its XYChart base; the library is served by no registry.
 * A small plain renderer: margins, axes, Y labels, X text labels, grid, the series as lines with point
 * markers, and chart values.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.text.DecimalFormat;
import java.util.Map;

public class LineChart extends AbstractChart {

	private static final float POINT_SIZE = 4;

	/** The dataset. */
	protected org.achartengine.model.XYMultipleSeriesDataset mDataset;

	/** The renderer. */
	protected org.achartengine.renderer.XYMultipleSeriesRenderer mRenderer;

	/** The axis ranges of the last draw {minX, maxX, minY, maxY}; null before a draw with data. */
	private double[] range;

	public LineChart(org.achartengine.model.XYMultipleSeriesDataset dataset, org.achartengine.renderer.XYMultipleSeriesRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		paint.setAntiAlias(true);
		int[] margins = mRenderer.getMargins();
		int left = x + margins[1];
		int top = y + margins[0];
		int right = x + width - margins[3];
		int bottom = y + height - margins[2] - mRenderer.getLegendHeight();
		if (mRenderer.getMarginsColor() != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(mRenderer.getMarginsColor());
			canvas.drawRect(x, y, x + width, top, paint);
			canvas.drawRect(x, bottom, x + width, y + height, paint);
			canvas.drawRect(x, top, left, bottom, paint);
			canvas.drawRect(right, top, x + width, bottom, paint);
		}

		double minX = mRenderer.getXAxisMin(), maxX = mRenderer.getXAxisMax(), minY = mRenderer.getYAxisMin(), maxY = mRenderer.getYAxisMax();
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			org.achartengine.model.XYSeries series = mDataset.getSeriesAt(i);
			if (!mRenderer.isMinXSet()) minX = Math.min(minX, series.getMinX());
			if (!mRenderer.isMaxXSet()) maxX = Math.max(maxX, series.getMaxX());
			if (!mRenderer.isMinYSet()) minY = Math.min(minY, series.getMinY());
			if (!mRenderer.isMaxYSet()) maxY = Math.max(maxY, series.getMaxY());
		}
		boolean hasRange = maxX >= minX && maxY >= minY && !Double.isInfinite(maxX - minX) && !Double.isInfinite(maxY - minY);
		range = hasRange ? new double[] {minX, maxX, minY, maxY} : null;
		double xPixelsPerUnit = maxX - minX != 0 ? (right - left) / (maxX - minX) : 0;
		double yPixelsPerUnit = maxY - minY != 0 ? (bottom - top) / (maxY - minY) : 0;

		paint.setTextSize(mRenderer.getLabelsTextSize());
		paint.setStrokeWidth(1);
		if (hasRange) {
			DecimalFormat format = new DecimalFormat("0.##");
			paint.setTextAlign(mRenderer.getYLabelsAlign());
			float labelX = mRenderer.getYLabelsAlign() == Paint.Align.RIGHT ? left - 4
					: mRenderer.getYLabelsAlign() == Paint.Align.LEFT ? x + 2 : (x + left) / 2f;
			int count = mRenderer.getYLabels();
			// The Y labels here are count + 1 evenly spaced values from minY to maxY in "0.##"
			// form, unlike AChartEngine, which picks rounded label values near the requested
			// count.
			for (int i = 0; i <= count && count > 0; i++) {
				double value = minY + i * (maxY - minY) / count;
				float lineY = (float) (bottom - yPixelsPerUnit * (value - minY));
				drawGridLine(canvas, paint, left, lineY, right, lineY);
				paint.setColor(mRenderer.getLabelsColor());
				canvas.drawText(format.format(value), labelX, lineY + mRenderer.getLabelsTextSize() / 3, paint);
			}
			paint.setTextAlign(Paint.Align.CENTER);
			// Only these X text labels are drawn, unlike AChartEngine, which also draws numbered X
			// labels while the count set by setXLabels is above zero.
			for (Map.Entry<Double, String> label : mRenderer.getXTextLabels().entrySet()) {
				if (label.getKey() >= minX && label.getKey() <= maxX) {
					float lineX = (float) (left + xPixelsPerUnit * (label.getKey() - minX));
					drawGridLine(canvas, paint, lineX, top, lineX, bottom);
					paint.setColor(mRenderer.getLabelsColor());
					canvas.drawText(label.getValue(), lineX, bottom + mRenderer.getLabelsTextSize() + 4, paint);
				}
			}
		}
		paint.setColor(mRenderer.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		if (!hasRange) {
			return;
		}

		float yAxisValue = Math.min(bottom, (float) (bottom + yPixelsPerUnit * minY));
		canvas.save();
		canvas.clipRect(left - 2 * POINT_SIZE, top - 2 * POINT_SIZE - mRenderer.getChartValuesTextSize(), right + 2 * POINT_SIZE,
				bottom + 2 * POINT_SIZE);
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			org.achartengine.model.XYSeries series = mDataset.getSeriesAt(i);
			float[] points = new float[series.getItemCount() * 2];
			for (int j = 0; j < series.getItemCount(); j++) {
				points[2 * j] = (float) (left + xPixelsPerUnit * (series.getX(j) - minX));
				points[2 * j + 1] = (float) (bottom - yPixelsPerUnit * (series.getY(j) - minY));
			}
			org.achartengine.renderer.SimpleSeriesRenderer seriesRenderer = mRenderer.getSeriesRendererAt(i);
			drawSeries(canvas, paint, points, seriesRenderer, yAxisValue, i, 0);
			if (mRenderer.isDisplayChartValues()) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(seriesRenderer.getColor());
				paint.setTextSize(mRenderer.getChartValuesTextSize());
				paint.setTextAlign(Paint.Align.CENTER);
				DecimalFormat format = new DecimalFormat("0.##");
				for (int j = 0; j < series.getItemCount(); j++) {
					canvas.drawText(format.format(series.getY(j)), points[2 * j], points[2 * j + 1] - POINT_SIZE - 3.5f, paint);
				}
			}
		}
		canvas.restore();
	}

	private void drawGridLine(Canvas canvas, Paint paint, float x1, float y1, float x2, float y2) {
		if (mRenderer.isShowGrid()) {
			paint.setColor(mRenderer.getGridColor());
			canvas.drawLine(x1, y1, x2, y2, paint);
		}
	}

	/**
	 * Draws one series: the line through its screen points {x0, y0, x1, y1, ...}, then a marker per
	 * point in the renderer's point style.
	 */
	public void drawSeries(Canvas canvas, Paint paint, float[] points, org.achartengine.renderer.SimpleSeriesRenderer renderer, float yAxisValue,
			int seriesIndex, int startIndex) {
		paint.setColor(renderer.getColor());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		if (points.length >= 4) {
			Path path = new Path();
			path.moveTo(points[0], points[1]);
			for (int i = 2; i < points.length; i += 2) {
				path.lineTo(points[i], points[i + 1]);
			}
			canvas.drawPath(path, paint);
		}
		if (renderer instanceof org.achartengine.renderer.XYSeriesRenderer) {
			org.achartengine.renderer.XYSeriesRenderer xyRenderer = (org.achartengine.renderer.XYSeriesRenderer) renderer;
			paint.setStyle(xyRenderer.isFillPoints() ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
			for (int i = 0; i < points.length; i += 2) {
				drawPoint(canvas, paint, xyRenderer.getPointStyle(), points[i], points[i + 1]);
			}
		}
		paint.setStrokeWidth(1);
	}

	private static void drawPoint(Canvas canvas, Paint paint, PointStyle style, float x, float y) {
		float s = POINT_SIZE;
		switch (style) {
		case X:
			canvas.drawLine(x - s, y - s, x + s, y + s, paint);
			canvas.drawLine(x + s, y - s, x - s, y + s, paint);
			break;
		case CIRCLE:
			canvas.drawCircle(x, y, s, paint);
			break;
		case SQUARE:
			canvas.drawRect(x - s, y - s, x + s, y + s, paint);
			break;
		case TRIANGLE:
		case DIAMOND:
			Path path = new Path();
			if (style == PointStyle.TRIANGLE) {
				path.moveTo(x, y - s * 1.5f);
				path.lineTo(x - s * 1.3f, y + s * 0.75f);
				path.lineTo(x + s * 1.3f, y + s * 0.75f);
			} else {
				path.moveTo(x, y - s);
				path.lineTo(x - s, y);
				path.lineTo(x, y + s);
				path.lineTo(x + s, y);
			}
			path.close();
			canvas.drawPath(path, paint);
			break;
		default:
			canvas.drawPoint(x, y, paint);
			break;
		}
	}

	/**
	 * Zooms both axes about the middle of the last drawn ranges: a factor above 1 narrows them
	 * (zoom in), below 1 widens them. Nothing happens before a chart with data was drawn.
	 */
	public void zoom(double factor) {
		// AChartEngine's LineChart has no such method, as it zooms through its Zoom tool; this
		// stub zooms by rewriting the renderer's axis limits itself.
		if (range == null) {
			return;
		}
		double centerX = (range[0] + range[1]) / 2, halfX = (range[1] - range[0]) / 2 / factor;
		double centerY = (range[2] + range[3]) / 2, halfY = (range[3] - range[2]) / 2 / factor;
		mRenderer.setXAxisMin(centerX - halfX);
		mRenderer.setXAxisMax(centerX + halfX);
		mRenderer.setYAxisMin(centerY - halfY);
		mRenderer.setYAxisMax(centerY + halfY);
	}
}
