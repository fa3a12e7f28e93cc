// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.map.Graphic (vendor jar, not served by
// any registry): a geometry with its symbol.
package com.baidu.mapapi.map;

public class Graphic {

	private final Geometry geometry;
	private final Symbol symbol;

	public Graphic(Geometry geometry, Symbol symbol) {
		this.geometry = geometry;
		this.symbol = symbol;
	}
}
