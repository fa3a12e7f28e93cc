// Stand-in for the Baidu Map SDK 2.x class com.baidu.mapapi.map.Symbol (vendor jar, not served by
// any registry): line colour and width of a graphic.
package com.baidu.mapapi.map;

public class Symbol {

	private Color lineColor;
	private int lineWidth;

	public void setLineSymbol(Color color, int width) {
		this.lineColor = color;
		this.lineWidth = width;
	}

	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;
	}
}
