// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.map.MapView (vendor jar, not served by
// any registry). No map is rendered: a plain view that holds its controller, its overlays and child
// views placed by MapView.LayoutParams (the geo point is kept, the view sits by its align gravity).
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private boolean zoomControls;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	public void setBuiltInZoomControls(boolean on) {
		zoomControls = on;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onSaveInstanceState(Bundle state) {
	}

	public void onRestoreInstanceState(Bundle state) {
	}

	public void destroy() {
		overlays.clear();
		removeAllViews();
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {

		public static final int BOTTOM_CENTER = 81;

		public GeoPoint point;
		public int align;

		public LayoutParams(int width, int height, GeoPoint point, int align) {
			super(width, height, align);
			this.point = point;
			this.align = align;
		}
	}
}
