/*
 * Dispatches message codes for the hospital map. Codes 1 to 3 start a route search, and the code
 * is passed along. Codes 11 to 13 carry route results. Codes 80 and 97 to 100 refresh the map or
 * drive the progress display and toasts. Nothing runs once the parent activity is finishing.
 */
package com.ralderel.pit.hospital;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.ui.ToastUtil;

final class HospMapHandler extends Handler {
	final HospMapActivity activity;

	HospMapHandler(final HospMapActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// The finishing check uses the static parentActivity, not the activity field.
		if (!HospMapActivity.parentActivity.isFinishing()) {
			if (msg.what != 2 && msg.what != 1 && msg.what != 3) {
				if (msg.what != 11 && msg.what != 12 && msg.what != 13) {
					if (msg.what == 80) {
						HospMapActivity.mapView.refresh();
					} else if (msg.what == 97) {
						// For code 97, msg.obj is passed to showProgress; sendEmptyMessage leaves
						// it null.
						this.activity.showProgress(msg.obj);
					} else if (msg.what == 98) {
						this.activity.hideProgress();
					} else if (msg.what == 99) {
						this.activity.hideProgress();
						ToastUtil.showMessage(HospMapActivity.parentActivity, "搜索结果为空...");
					} else if (msg.what == 100) {
						this.activity.hideProgress();
						ToastUtil.showError(HospMapActivity.parentActivity, "搜索发生异常...");
					}
				} else {
					this.activity.onRouteResult(msg);
				}
			} else {
				this.activity.searchRoute(msg.what);
			}
		}
	}
}
