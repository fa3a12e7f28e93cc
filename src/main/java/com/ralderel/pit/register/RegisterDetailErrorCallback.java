/*
 * Forwards a failed request to the detail activity's handler on its thread, with the request code
 * as what, 400 as arg1 and the exception as obj.
 */
package com.ralderel.pit.register;

import com.ralderel.util.ErrorCallback;

final class RegisterDetailErrorCallback implements ErrorCallback {
	final RegisterDetailActivity	activity;

	RegisterDetailErrorCallback(RegisterDetailActivity registerDetailActivity) {
		this.activity = registerDetailActivity;
	}

	@Override
	public final void onError(int requestCode, Exception ex) {
		activity.handler.obtainMessage(requestCode, 400, 0, ex).sendToTarget();
	}
}
