/*
 * Handles the loader's failure callback for the hot map. It hides the progress dialog if it is
 * showing, then toasts a load-error message.
 */
package com.ralderel.pit.hospital;

import android.widget.Toast;

import com.ralderel.util.SimpleCallback;

final class HotMapLoadErrorListener implements SimpleCallback {
	final HotMapActivity activity;

	HotMapLoadErrorListener(final HotMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDone() {
		if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
			this.activity.progressDialog.hide();
		}
		Toast.makeText(this.activity, "加载室内地图信息出错！", Toast.LENGTH_SHORT).show();
	}
}
