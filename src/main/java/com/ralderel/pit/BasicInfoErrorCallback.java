/*
 * Posts any request failure to the start screen's handler as message 2 with the exception,
 * whatever the request type, so all failures share one error path.
 */
package com.ralderel.pit;

import com.ralderel.util.ErrorCallback;

final class BasicInfoErrorCallback implements ErrorCallback {

	final SmartPitMainActivity activity;

	BasicInfoErrorCallback(SmartPitMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(int type,  Exception error) {
		activity.handler.obtainMessage(2,
				error).sendToTarget();
	}
}
