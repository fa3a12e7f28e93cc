/*
 * Runs the activity's post-result refresh when a message with code 10 arrives, unless the activity
 * is already finishing.
 */
package com.ralderel.pit.mine;

import android.os.Handler;
import android.os.Message;

/*package*/final class RefreshHandler extends Handler {
	final PersonActivity activity;

	RefreshHandler(PersonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!activity.isFinishing()) {
			if (msg.what == 10) {
				activity.refreshAfterResult();
			}
		}
	}
}
