/*
 * Draws a line chart that marks one chosen point with a translucent green bar and maps a touch x
 * position back to a data point index. draw stores the plot's pixel edges before it hands off to
 * the parent. drawSeries, reached from that parent drawing, turns those edges into the
 * pixel-per-unit scales that findIndexAt reads, so findIndexAt returns -1 until the chart has been
 * drawn once. A selection reaches listeners through notifySelected, which posts message 51 with
 * the index to the handler set by setHandler.
 */
package com.ralderel.common.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;

import org.achartengine.chart.LineChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public final class SelectableRenderer extends LineChart {

	/**
	 * 选中点的X坐标索引
	 */
	protected int selectedIndex = -1;
	
	/**
	 * 取分类的索引(默认|取第1个)
	 */
	protected int seriesIndex = 0;
	
	/** 绘图区上边界 */
	protected int left;

	/** 绘图区下边界(扣除图例高度) */
	protected int right;
	
	/** 绘图区左边界 */
	protected int top;
	
	/** 绘图区右边界 */
	protected int bottom;
	
	/** X轴最小值 */
	protected double xMin;

	/** Y轴最小值 */
	protected double yMin;
	
	/** X轴缩放系数(像素/数据值) */
	protected double xScale = 0.0;
	
	/** Y轴缩放系数(像素/数据值) */
	protected double yScale = 0.0;
	
	/**
	 * 基本Y值
	 */
	protected float baseY;
	
	/**
	 * 构造
	 * @param data 数据
	 * @param renderer 图形类
	 */
	public SelectableRenderer(XYMultipleSeriesDataset data, XYMultipleSeriesRenderer renderer) {
		super(data, renderer);
		// The top of the bar is pinned to the Y-axis maximum read here at construction, so later
		// changes to the renderer's maximum do not move it.
		baseY = (float) renderer.getYAxisMax();
	}
	
	/**
	 * 根据坐标值取点的索引号
	 * @param x 当前绝对坐标值
	 * @return 点的索引号
	 */
	public final int findIndexAt(float x) {
		// xScale stays 0 until drawSeries has run for the chosen series, and with no series there
		// is nothing to search.
		if(xScale == 0.0 || mDataset.getSeriesCount() == 0) {
			return -1;
		}
		// Matching always searches series 0.
		XYSeries cs = mDataset.getSeriesAt(0);
		// Reverses the X mapping, with top used as the horizontal pixel edge of the plot. For top
		// 50, xScale 20 and xMin 0, a touch at 110 gives data value 3.
		double p = (x - top) / xScale + xMin;
		int k = cs.getItemCount();
		for(int i=0; i<k; i++) {
			double q = cs.getX(i);
			double d = q - p;
			// The first point within half a data unit wins, so in the example above any X strictly
			// between 2.5 and 3.5 matches. If nothing matches the result is -1.
			if(d > -0.5 && d < 0.5) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 设置选中的位置
	 * @param index 选中的位置编号
	 */
	public final void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	@Override
	public final void draw(Canvas canvas, int i, int j, int k, int l1, Paint paint) {
		int[] bounds = mRenderer.getMargins();
		int minLen = mRenderer.getLegendHeight();
		// The bounds must be stored before super.draw because drawSeries, reached from it, reads
		// them. By use, top and bottom (offset by i and k) are the horizontal pixel edges. left
		// and right (offset by j and l1, with the legend height taken off right) are the vertical
		// ones.
		left = j + bounds[0];
		right = j + l1 - bounds[2] - minLen;
		top = i + bounds[1];
		bottom = i + k - bounds[3];
		
		super.draw(canvas, i, j, k, l1, paint);
	}

	@Override
	public final void drawSeries(Canvas canvas, Paint paint, float[] apointf,
			SimpleSeriesRenderer cs, float ptop, int nsi, int i) {
		// The scales are recomputed on every draw of the chosen series, so they follow the
		// renderer's current axis ranges.
		if(seriesIndex == nsi) {
			if(seriesIndex == nsi) {
				XYSeries points = mDataset.getSeriesAt(nsi);
				// minX and maxX hold the Y range here and minY and maxY the X range. Each bound
				// the renderer has not set is widened to take in the series' own extreme.
				float minX = (float) mRenderer.getYAxisMin();
				float maxX = (float) mRenderer.getYAxisMax();
				if (!mRenderer.isMinYSet()) {
					minX = (float) Math.min(minX, points.getMinY());
				}
				if (!mRenderer.isMaxYSet()) {
					maxX = (float) Math.max(maxX, points.getMaxY());
				}
				double minY = mRenderer.getXAxisMin();
				double maxY = mRenderer.getXAxisMax();
				if (!mRenderer.isMinXSet()) {
					minY = Math.min(minY, points.getMinX());
				}
				if (!mRenderer.isMaxXSet()) {
					maxY = Math.max(maxY, points.getMaxX());
				}

				xScale = 0.0;
				if(maxY - minY != 0.0) {
					// Pixels per X unit across the plot width: for example, 400 px over an X range
					// of 0 to 20 gives 20. A zero range leaves 0, which makes findIndexAt return
					// -1.
					xScale = (double) (bottom - top) / (maxY - minY);
				}
				xMin= minY;
				yMin = minX;
				yScale = 0.0;
				if(maxX - minX != 0.0f) {
					// Pixels per Y unit over the plot height, or 0 when the Y range is empty.
					yScale = (right - left) / (maxX - minX);
				}
			}
			// apointf holds x,y pixel pairs that start at point i, so twice the offset from i
			// addresses the selected point's x. A selection outside this batch fails the bounds
			// check and gets no bar.
			int j1 = (selectedIndex - i) * 2;
			if(j1 >= 0 && j1 < apointf.length) {
				float fx = apointf[j1];
				if(seriesIndex == nsi) {
					paint.setColor(Color.argb(100, 0x00, 0xff, 0x00));
					paint.setStyle(Paint.Style.FILL);
					// 半宽取缩放系数的一半，最小5，最大40
					float d = Math.max(10, (float) xScale) / 2.0f;
					// With the floor of 10 and the cap of 40, xScale 4 gives 5, 30 gives 15 and
					// 100 gives 40.
					d = Math.min(d, 40);
					// The bar runs from the pixel height of baseY, measured up from right, down to
					// ptop. It is drawn before super.drawSeries so the line is painted over it.
					canvas.drawRect(fx - d, (float) (right - yScale * (baseY-yMin)), fx + d, ptop, paint);
				}
			}
		}
		
		super.drawSeries(canvas, paint, apointf, cs, ptop, nsi, i);
	}
	
	private Handler handler;
	
	/**
	 * 设置消息处理程序
	 * @param hd 消息处理程序
	 */
	public final void setHandler(Handler hd) {
		this.handler = hd;
	}
	
	/**
	 * 发送消息通知选中了当前坐标点
	 * @param position 选中的位置(数组的下标)
	 */
	public final void notifySelected(int position) {
		if(handler != null) {
			// Sends message code 51 with the boxed index as obj. Without a handler the selection
			// is dropped.
			handler.sendMessage(handler.obtainMessage(51, Integer.valueOf(position)));
		}
	}
}
