/*
 * The refresh button repeats the basic info request on the start screen, just as message 28 does.
 */
package com.ralderel.pit;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	final SmartPitMainActivity activity;

	RefreshClickListener(SmartPitMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.requestBasicInfo();
	}
}
