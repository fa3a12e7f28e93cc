/*
 * Forwards request errors to the doctor introduction handler as message 2, with the exception as
 * the message object.
 */
package com.ralderel.pit.doctor;

import com.ralderel.util.ErrorCallback;

/**
 * DoctorIntroduceErrorListener. 行医介绍。
 */
final class DoctorIntroduceErrorListener implements ErrorCallback {
	final DoctorIntroduceActivity activity;

	DoctorIntroduceErrorListener(DoctorIntroduceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(int category, Exception exception) {
		activity.handler.obtainMessage(2, exception).sendToTarget();
	}

}
