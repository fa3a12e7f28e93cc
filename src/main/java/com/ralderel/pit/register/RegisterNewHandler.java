/*
 * Dispatches the new-booking screen's messages while it is not finishing: 20 shows the schedule
 * detail, 21 the book list, 1000 clears processing, and 2 reports a failure.
 */
package com.ralderel.pit.register;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralderel.common.ui.ToastUtil;

final class RegisterNewHandler extends Handler {
	final RegisterNewActivity	activity;

	RegisterNewHandler(RegisterNewActivity registerNewActivity) {
		this.activity = registerNewActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!this.activity.isFinishing()) {
			if (msg.what == 20) {
				RegisterNewActivity.showScheduleDetail(this.activity, msg);
			} else {
				// A failure while a request is outstanding clears the flag, posts the error again
				// as a what 2 message with the same arguments and rolls back the booking.
				if (msg.what == 2 && this.activity.processing) {
					this.activity.processing = false;
					if (msg.obj != null) {
						// The repost reaches the display branch below because processing was
						// cleared first.
						this.activity.handler.obtainMessage(2, msg.arg1, msg.arg2, msg.obj).sendToTarget();
					}
					this.activity.rollBackBooking();
				} else if (msg.what == 2) {
					if (msg.obj != null) {
						Exception ex = (Exception) msg.obj;
						// arg1 1 shows an error toast, 2 an info toast, and any other value only
						// hides the loading view.
						if (msg.arg1 == 1) {
							ToastUtil.makeErrorToast(this.activity, ex.getMessage()).show();
						} else if (msg.arg1 == 2) {
							ToastUtil.makeInfoToast(this.activity, ex.getMessage()).show();
						} else {
							this.activity.loadingView.setVisibility(View.GONE);
						}
					}
				} else if (msg.what == 21) {
					this.activity.handleBookList(msg);
				} else if (msg.what == 1000) {
					this.activity.processing = false;
				}
			}
		}
	}
}
