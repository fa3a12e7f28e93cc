/*
 * Receives the loaded map image and mask paths. It hides the progress dialog if it is showing,
 * then hands both paths to hotView for drawing.
 */
package com.ralderel.pit.hospital;

import com.ralderel.util.StringPairCallback;

final class HotMapResultListener implements StringPairCallback {
	final HotMapActivity activity;

	HotMapResultListener(final HotMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onValues(String imagePath, String maskPath) {
		if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
			this.activity.progressDialog.hide();
		}
		this.activity.hotView.loadImage(imagePath, maskPath);
	}
}
