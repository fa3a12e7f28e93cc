/*
 * Stand-in for AChartEngine's XYMultipleSeriesDataset (org.achartengine.b.b in the app's shortened
 * names); the library is served by no registry.
 */
package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

public class b {

	private final List<c> series = new ArrayList<>();

	/** addSeries */
	public void a(c s) {
		series.add(s);
	}

	/** getSeriesCount */
	public int a() {
		return series.size();
	}

	/** getSeriesAt */
	public c a(int index) {
		return series.get(index);
	}
}
