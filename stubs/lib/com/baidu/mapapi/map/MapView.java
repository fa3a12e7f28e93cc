// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.map.MapView (vendor jar, not served by
// any registry). No map is rendered: a plain view that holds its controller, its overlays and child
// views placed by MapView.LayoutParams (the geo point is kept, the view sits by its align gravity).
// Each ItemizedOverlay item is drawn as its marker, its bottom centre on its point, placed from the
// controller's centre (the view's middle) at the zoom level's scale; a tap on a drawn marker goes to
// the overlay's onTap(index), a tap elsewhere to onTap(point, map).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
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

	/** Pixels per micro-degree: at zoom level z the world's 360 degrees span 256 x 2^z pixels. */
	private double scale() {
		return 256 * Math.pow(2, controller.zoom()) / 360e6;
	}

	/** Where the item's marker is drawn, or null when it has no point or marker, or the map no centre. */
	private Rect markerBounds(ItemizedOverlay<?> overlay, int index) {
		GeoPoint point = overlay.getItem(index).getPoint();
		GeoPoint center = controller.center();
		Drawable marker = overlay.marker(index);
		if (point == null || center == null || marker == null) {
			return null;
		}
		int x = getWidth() / 2 + (int) Math.round((point.getLongitudeE6() - center.getLongitudeE6()) * scale());
		int y = getHeight() / 2 - (int) Math.round((point.getLatitudeE6() - center.getLatitudeE6()) * scale());
		int w = marker.getIntrinsicWidth();
		return new Rect(x - w / 2, y - marker.getIntrinsicHeight(), x - w / 2 + w, y);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			for (int i = 0; overlay instanceof ItemizedOverlay && i < ((ItemizedOverlay<?>) overlay).size(); i++) {
				Rect bounds = markerBounds((ItemizedOverlay<?>) overlay, i);
				if (bounds != null) {
					Drawable marker = ((ItemizedOverlay<?>) overlay).marker(i);
					marker.setBounds(bounds);
					marker.draw(canvas);
				}
			}
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		for (int o = overlays.size() - 1; o >= 0; o--) {
			for (int i = 0; overlays.get(o) instanceof ItemizedOverlay && i < ((ItemizedOverlay<?>) overlays.get(o)).size(); i++) {
				Rect bounds = markerBounds((ItemizedOverlay<?>) overlays.get(o), i);
				if (bounds != null && bounds.contains(x, y)) {
					return ((ItemizedOverlay<?>) overlays.get(o)).onTap(i);
				}
			}
		}
		GeoPoint center = controller.center();
		GeoPoint at = center == null ? null : new GeoPoint(
				center.getLatitudeE6() - (int) Math.round((y - getHeight() / 2) / scale()),
				center.getLongitudeE6() + (int) Math.round((x - getWidth() / 2) / scale()));
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			if (overlay instanceof ItemizedOverlay && at != null) {
				((ItemizedOverlay<?>) overlay).onTap(at, this);
			}
		}
		return true;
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
