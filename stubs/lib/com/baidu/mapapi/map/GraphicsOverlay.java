// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.map.GraphicsOverlay (vendor jar, not
// served by any registry): a layer holding drawn graphics.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay extends Overlay {

	private final MapView mapView;
	private final List<Graphic> graphics = new ArrayList<Graphic>();

	public GraphicsOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public long setData(Graphic graphic) {
		graphics.add(graphic);
		return graphics.size();
	}
}
