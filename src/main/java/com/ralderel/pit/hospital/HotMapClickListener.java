/*
 * Loads the map of the area whose code is stored as the clicked button's tag, using the Time value
 * saved for that area in hotAreas.
 */
package com.ralderel.pit.hospital;

import android.view.View;

import java.util.Map;

final class HotMapClickListener implements View.OnClickListener {
	final HotMapActivity activity;

	HotMapClickListener(final HotMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String selectedCode = (String) v.getTag();
		Map areaInfo = (Map) this.activity.hotAreas.get(selectedCode);
		this.activity.loader.loadMap(selectedCode, (String) areaInfo.get("Time"), "true");
	}
}
