/*
 * Handles a tap in the hospital list by passing the row position straight to selectTenant; the
 * view and row id are not used.
 */
package com.ralderel.pit;

import android.view.View;
import android.widget.AdapterView;

final class HospitalItemClickListener implements AdapterView.OnItemClickListener {

	final SmartPitMainActivity activity;

	HospitalItemClickListener(SmartPitMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		activity.selectTenant(position);

	}
}
