/*
 * Reacts to messages posted back to the hospital-info screen. If the activity is finishing, it
 * only logs. Otherwise it dismisses the progress indicator, then either reloads the bulletins
 * (code 103) or toasts the message text and reloads the hospital info (code 2).
 */
package com.ralderel.pit.hospital;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.util.LogUtil;

final class HospInfoHandler extends Handler {
	final HospInfoActivity activity;

	HospInfoHandler(final HospInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (this.activity.isFinishing()) {
			LogUtil.logDebug(HospInfoActivity.TAG2, "HospInfoActivity except finish");
		} else {
			this.activity.dismissProgress();
			if (msg.what == 103) {
				this.activity.loadBulletins();
			} else if (msg.what == 2) {
				// For code 2, msg.obj must be non-null, since its text is shown as the toast.
				ToastUtil.makeMessage(this.activity, msg.obj.toString()).show();
				this.activity.loadHospInfo();
			}
		}
	}
}
