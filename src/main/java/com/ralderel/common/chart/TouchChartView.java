/*
 * Chart view that, on a single-finger press, asks the chart for the data point under the touch x
 * and notifies it of the selection. Every event still goes on to the parent view's handling.
 */
package com.ralderel.common.chart;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 可触摸事件的 ChartView
 * <p>按下时查找触摸位置对应的数据点，并通知选中
 */
public final class TouchChartView extends org.achartengine.GraphicalView {

	private float touchX = 0;
	private float touchY = 0;
	
	private org.achartengine.chart.AbstractChart renderer;
	/**
	 * 创建ChartView
	 * @param context 上下文环境
	 * @param renderer 图表
	 */
	public TouchChartView(Context context, org.achartengine.chart.AbstractChart renderer) {
		super(context, renderer);
		this.renderer = renderer;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if(action == MotionEvent.ACTION_DOWN) {
			touchX = event.getX(0);
			touchY = event.getY(0);
			if(event.getPointerCount() == 1) {
				// The chart given to the constructor must be a SelectableRenderer, or this cast
				// throws on the first press.
				SelectableRenderer sr = (SelectableRenderer) renderer;
				int index = sr.findIndexAt(touchX);
				if(index != -1) {
					sr.notifySelected(index);
				}
			}
		}
		else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP){
			touchX = 0;
			if(action == MotionEvent.ACTION_POINTER_UP)
				touchX = -1;
		}
		return super.onTouchEvent(event);
	}

}
