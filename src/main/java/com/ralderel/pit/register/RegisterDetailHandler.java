/*
 * Handles messages posted for the detail screen, and only while the activity is not finishing. A
 * what of 2 clears the paying flag and shows its text or a default error. A what of 400 is treated
 * as the result of cancelling the booking. For that result, arg1 200 comes from
 * RegisterDetailSuccessCallback and any other value, such as 400 from RegisterDetailErrorCallback,
 * counts as failure.
 */
package com.ralderel.pit.register;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.core.settings.StringUtils;

final class RegisterDetailHandler extends Handler {
	final RegisterDetailActivity	activity;

	RegisterDetailHandler(RegisterDetailActivity registerDetailActivity) {
		this.activity = registerDetailActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!this.activity.isFinishing()) {
			if (2 == msg.what) {
				this.activity.paying = false;
				ToastUtil.makeErrorToast(this.activity, msg.obj != null ? msg.obj.toString() : "预约失败！").show();
				return;
			} else if (msg.what == 400) {
				this.activity.hideProgress();
				ServerResponse response = msg.arg1 == 200 ? (ServerResponse) msg.obj : null;
				if (msg.arg1 == 200) {
					if (response != null) {
						// A positive result code means success. The stored booking is set to
						// status 3, and the screen status, buttons, result and app flag change
						// only if that local update succeeds.
						if (response.getResultCode() > 0) {
							ContentValues values = new ContentValues();
							values.put("Status", Integer.valueOf(3));
							if (activity.settings.updateBooking(this.activity.bookId, values)) {
								this.activity.status = 3;
								this.activity.updateButtons();
								// RESULT_OK tells the caller the booking changed.
								this.activity.setResult(Activity.RESULT_OK);
								this.activity.app.putFlag("BOOK", true);
							} else {
								ToastUtil.makeAlert(this.activity, "错误", "预约取消失败！").show();
							}
						} else {
							ToastUtil.makeErrorToast(this.activity, response.getMessage()).show();
						}
					}
				} else {
					// On failure, the exception message replaces the default text when it is not
					// empty.
					String string = "预约取消失败！";
					if (msg.obj != null) {
						Exception exception = (Exception) msg.obj;
						if (!StringUtils.isEmpty(exception.getMessage())) {
							string = exception.getMessage();
						}
					}
					ToastUtil.makeAlert(this.activity, "提示", string).show();
				}
			}
		}
	}
}
