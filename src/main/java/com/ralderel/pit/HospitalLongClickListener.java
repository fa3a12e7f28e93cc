/*
 * A long press opens the code dialog; returning false means Android does not treat the long press
 * as consumed.
 */
package com.ralderel.pit;

import android.view.View;

final class HospitalLongClickListener implements View.OnLongClickListener {
	final SmartPitMainActivity activity;

	HospitalLongClickListener(SmartPitMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View arg0) {
		SmartPitMainActivity.showCodeDialog(activity);
		return false;
	}
}
