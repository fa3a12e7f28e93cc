/*
 * Stand-in for AChartEngine's SimpleSeriesRenderer (org.achartengine.c.c in the app's shortened
 * names); the library is served by no registry.
 */
package org.achartengine.c;

import android.graphics.Color;

public class c {

	private int color = Color.BLUE;

	/** setColor with the app's constant, which its shortened call no longer shows: a mid blue here. */
	public void b() {
		color = Color.rgb(0x21, 0x66, 0xCC);
	}

	public int getColor() {
		return color;
	}
}
