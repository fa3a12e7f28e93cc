/*
 * Stand-in for AChartEngine's XYMultipleSeriesRenderer with its DefaultRenderer base
 * (org.achartengine.c.d in the app's shortened names); the library is served by no registry.
 * The no-argument setters are the library's setters whose constant arguments the shortened calls no
 * longer show; each applies a value chosen here for a readable chart on a white view.
 */
package org.achartengine.c;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class d {

	/** An unset minimum is Double.MAX_VALUE, an unset maximum -Double.MAX_VALUE. */
	private double xMin = Double.MAX_VALUE;
	private double xMax = -Double.MAX_VALUE;
	private double yMin = Double.MAX_VALUE;
	private double yMax = -Double.MAX_VALUE;
	private final List<c> renderers = new ArrayList<>();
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

	/** addSeriesRenderer */
	public void a(c renderer) {
		renderers.add(renderer);
	}

	public c getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setXAxisMin(double min) {
		xMin = min;
	}

	public void setXAxisMax(double max) {
		xMax = max;
	}

	/** setYAxisMin */
	public void a(double min) {
		yMin = min;
	}

	/** setYAxisMax */
	public void b(double max) {
		yMax = max;
	}

	/** setXAxisMin(0) */
	public void S() {
		setXAxisMin(0);
	}

	/** getXAxisMin */
	public double R() {
		return xMin;
	}

	/** isMinXSet */
	public boolean T() {
		return xMin != Double.MAX_VALUE;
	}

	/** getXAxisMax */
	public double U() {
		return xMax;
	}

	/** isMaxXSet */
	public boolean V() {
		return xMax != -Double.MAX_VALUE;
	}

	/** getYAxisMin */
	public double W() {
		return yMin;
	}

	/** isMinYSet */
	public boolean X() {
		return yMin != Double.MAX_VALUE;
	}

	/** getYAxisMax */
	public double Y() {
		return yMax;
	}

	/** isMaxYSet */
	public boolean Z() {
		return yMax != -Double.MAX_VALUE;
	}

	/** setMargins({top, left, bottom, right}) */
	public void a(int[] margins) {
		this.margins = margins;
	}

	/** getMargins */
	public int[] L() {
		return margins;
	}

	/** getLegendHeight: no legend is drawn, so it takes no room. */
	public int K() {
		return 0;
	}

	/** addXTextLabel */
	public void a(double x, String text) {
		xTextLabels.put(x, text);
	}

	public Map<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	/** setYLabelsAlign */
	public void a(Paint.Align align) {
		yLabelsAlign = align;
	}

	public Paint.Align getYLabelsAlign() {
		return yLabelsAlign;
	}

	/** setYLabels: number of Y labels */
	public void l(int count) {
		yLabels = count;
	}

	public int getYLabels() {
		return yLabels;
	}

	/** setMarginsColor */
	public void m(int color) {
		marginsColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	/** setGridColor */
	public void n(int color) {
		gridColor = color;
	}

	public int getGridColor() {
		return gridColor;
	}

	/** setAxesColor */
	public void i() {
		axesColor = Color.GRAY;
	}

	public int getAxesColor() {
		return axesColor;
	}

	/** setLabelsColor */
	public void k() {
		labelsColor = Color.DKGRAY;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	/** setLabelsTextSize */
	public void m() {
		labelsTextSize = 12;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	/** setChartValuesTextSize */
	public void af() {
		valuesTextSize = 16;
	}

	public float getChartValuesTextSize() {
		return valuesTextSize;
	}

	/** setDisplayChartValues(true) */
	public void ae() {
		displayValues = true;
	}

	public boolean isDisplayChartValues() {
		return displayValues;
	}

	/** setShowGrid(true) */
	public void r() {
		showGrid = true;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	/** setShowLegend: this stand-in draws no legend. */
	public void u() {
	}

	/** setXLabels: this stand-in draws only the X text labels, no numbered X labels. */
	public void ab() {
	}

	/** setBackgroundColor: the chart view paints its own background. */
	public void f() {
	}

	/** setPanEnabled: this stand-in does not pan. */
	public void ai() {
	}

	/** setZoomEnabled: zooming through the view's zoomIn()/zoomOut() stays on. */
	public void al() {
	}

	/** setZoomButtonsVisible: this stand-in draws no zoom buttons. */
	public void E() {
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}
}
