/*
 * Dispatches clicks on HospMapActivity's four map buttons by comparing the clicked view with each
 * button reference: locate me, centre on the hospital, change plan and route details.
 */
package com.ralderel.pit.hospital;

import android.view.View;

import com.ralderel.common.ui.ToastUtil;

final class HospMapClickListener implements View.OnClickListener {
	final HospMapActivity activity;

	HospMapClickListener(final HospMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (v == this.activity.myLocationButton) {
			// Setting active makes HospMapLocationListener animate the map to the next location
			// fix it receives; the listener then clears the flag.
			this.activity.active = true;
			this.activity.locationClient.requestLocation();
			ToastUtil.showMessage(HospMapActivity.parentActivity, "正在定位中...");
		} else if (v == this.activity.goHospitalButton) {
			this.activity.centerOnHospital();
		} else if (v == this.activity.changePlanButton) {
			this.activity.showPlanList();
		} else if (v == this.activity.routeDetailButton) {
			this.activity.showRouteDetails();
		}
	}
}
