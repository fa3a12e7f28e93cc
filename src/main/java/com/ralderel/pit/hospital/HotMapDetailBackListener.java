/*
 * Closes the hot-map detail screen when the title bar's back button is clicked, through the
 * activity's close method.
 */
package com.ralderel.pit.hospital;

import android.view.View;

final class HotMapDetailBackListener implements View.OnClickListener {
	final HotMapDetailActivity activity;

	HotMapDetailBackListener(final HotMapDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.close();
	}
}
