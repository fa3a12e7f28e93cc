/*
 * Runs the schedule screen's messages while it is not finishing. 555 redraws the content layout
 * and 20 fills the grid. 21 ends the pending request and passes on the loaded schedule. 2 ends the
 * request, hides any loading view and reports the exception.
 */
package com.ralderel.pit.register;

import android.os.Handler;
import android.os.Message;

import com.ralderel.common.ui.ToastUtil;

final class ScheduleHandler extends Handler {
	final ScheduleActivity	activity;

	ScheduleHandler(ScheduleActivity scheduleActivity) {
		this.activity = scheduleActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!this.activity.isFinishing()) {
			if (msg.what == 555) {
				this.activity.contentLayout.invalidate();
			} else {
				if (msg.what == 20) {
					this.activity.fillScheduleGrid(msg.obj);
				} else {
					if (msg.what == 21) {
						this.activity.requesting = false;
						this.activity.onScheduleLoaded(msg.obj);
					} else {
						if (msg.what == 2) {
							this.activity.requesting = false;
							if (this.activity.loadingView != null) {
								this.activity.hideLoading();
							}
							if (msg.obj != null) {
								Exception ex = (Exception) msg.obj;
								// arg1 1 gives an error toast, 2 an info toast, and any other
								// value an alert.
								if (msg.arg1 == 1) {
									ToastUtil.makeErrorToast(this.activity, ex.getMessage()).show();
									return;
								}
								if (msg.arg1 == 2) {
									ToastUtil.makeInfoToast(this.activity, ex.getMessage()).show();
									return;
								}
								ToastUtil.showAlert(this.activity, ex.getMessage());
							}
						}
					}
				}
			}
		}
	}
}
