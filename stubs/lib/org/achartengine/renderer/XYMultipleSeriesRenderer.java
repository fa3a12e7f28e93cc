/*
 * Stand-in for AChartEngine's XYMultipleSeriesRenderer with its DefaultRenderer base; the library is
 * served by no registry.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

	/** An unset minimum is Double.MAX_VALUE, an unset maximum -Double.MAX_VALUE. */
	private double xMin = Double.MAX_VALUE;
	private double xMax = -Double.MAX_VALUE;
	private double yMin = Double.MAX_VALUE;
	private double yMax = -Double.MAX_VALUE;
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<>();
	private final Map<Double, String> xTextLabels = new TreeMap<>();
	private int[] margins = {20, 30, 10, 20};
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private int yLabels = 5;
	private int marginsColor;
	private int gridColor = Color.argb(75, 200, 200, 200);
	private int axesColor = Color.LTGRAY;
	private int labelsColor = Color.LTGRAY;
	private float labelsTextSize = 10;
	private float valuesTextSize = 10;
	private boolean showGrid;
	private boolean displayValues;
	private float scale = 1;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setXAxisMin(double min) {
		xMin = min;
	}

	public void setXAxisMax(double max) {
		xMax = max;
	}

	public void setYAxisMin(double min) {
		yMin = min;
	}

	public void setYAxisMax(double max) {
		yMax = max;
	}

	public double getXAxisMin() {
		return xMin;
	}

	public boolean isMinXSet() {
		return xMin != Double.MAX_VALUE;
	}

	public double getXAxisMax() {
		return xMax;
	}

	public boolean isMaxXSet() {
		return xMax != -Double.MAX_VALUE;
	}

	public double getYAxisMin() {
		return yMin;
	}

	public boolean isMinYSet() {
		return yMin != Double.MAX_VALUE;
	}

	public double getYAxisMax() {
		return yMax;
	}

	public boolean isMaxYSet() {
		return yMax != -Double.MAX_VALUE;
	}

	/** The margins are {top, left, bottom, right}. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	/** No legend is drawn, so it takes no room. */
	public int getLegendHeight() {
		return 0;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public Map<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	public Paint.Align getYLabelsAlign() {
		return yLabelsAlign;
	}

	/** The number of Y labels. */
	public void setYLabels(int count) {
		yLabels = count;
	}

	public int getYLabels() {
		return yLabels;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setLabelsTextSize(float textSize) {
		labelsTextSize = textSize;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setChartValuesTextSize(float textSize) {
		valuesTextSize = textSize;
	}

	public float getChartValuesTextSize() {
		return valuesTextSize;
	}

	public void setDisplayChartValues(boolean display) {
		displayValues = display;
	}

	public boolean isDisplayChartValues() {
		return displayValues;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	/**
	 * AChartEngine's setShowLegend, whose argument the app's call does not show. This stand-in draws no
	 * legend.
	 */
	public void u() {
	}

	/**
	 * AChartEngine's setXLabels, whose argument the app's call does not show. This stand-in draws only the
	 * X text labels, no numbered X labels.
	 */
	public void ab() {
	}

	/**
	 * AChartEngine's setBackgroundColor, whose argument the app's call does not show. The chart view paints
	 * its own background.
	 */
	public void f() {
	}

	/**
	 * AChartEngine's setPanEnabled, whose argument the app's call does not show. This stand-in does not
	 * pan.
	 */
	public void ai() {
	}

	/**
	 * AChartEngine's setZoomEnabled, whose argument the app's call does not show. Zooming through the view's
	 * zoomIn()/zoomOut() stays on.
	 */
	public void al() {
	}

	/**
	 * AChartEngine's setZoomButtonsVisible, whose argument the app's call does not show. This stand-in draws
	 * no zoom buttons.
	 */
	public void E() {
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}
}
