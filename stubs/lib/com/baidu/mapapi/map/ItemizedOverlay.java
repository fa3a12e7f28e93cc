// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.map.ItemizedOverlay (vendor jar, not
// served by any registry): a layer of markers. The stand-in MapView draws each item's marker (its own,
// else the layer's default) and passes a tap on it to onTap(index), a tap elsewhere to onTap(point, map).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final List<Item> items = new ArrayList<Item>();
	private final Drawable defaultMarker;
	private final MapView mapView;

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
		this.mapView = mapView;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	Drawable marker(int index) {
		return items.get(index).marker() != null ? items.get(index).marker() : defaultMarker;
	}

	public int size() {
		return items.size();
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
