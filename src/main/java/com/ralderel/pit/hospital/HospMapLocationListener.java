/*
 * Copies each location fix into the map's location overlay and refreshes the map while the screen
 * is not paused. If a locate request is pending, it also animates the map to that fix once. POI
 * callbacks are ignored.
 */
package com.ralderel.pit.hospital;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;

final class HospMapLocationListener implements BDLocationListener {
	final HospMapActivity activity;

	HospMapLocationListener(final HospMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceivePoi(BDLocation location) {
	}

	@Override
	public final void onReceiveLocation(BDLocation location) {
		// Fixes that arrive while paused are dropped entirely, so the overlay keeps its last
		// position.
		if (location != null && !this.activity.paused) {
			this.activity.locationData.latitude = location.getLatitude();
			this.activity.locationData.longitude = location.getLongitude();
			this.activity.locationData.accuracy = location.getRadius();
			this.activity.locationData.direction = location.getDerect();
			this.activity.locationOverlay.setData(this.activity.locationData);
			HospMapActivity.mapView.refresh();
			if (this.activity.active) {
				// GeoPoint takes microdegrees. A latitude of 31.2304 becomes 31230400 after
				// multiplying by 1E6 and truncating to int.
				GeoPoint gp = new GeoPoint(
						((int) (this.activity.locationData.latitude * 1E6)),
						((int) (this.activity.locationData.longitude * 1E6)));
				this.activity.mapController.animateTo(gp);
				// Clearing the flag means later periodic fixes move the marker without recentring
				// the map.
				this.activity.active = false;
			}
		}
	}
}
