/*
 * Turns a failed request into a what 2 message for the handler. Request codes 21 and 1000 get arg1
 * 1, which the handler shows as an error toast; all others get arg1 0, which hides the loading
 * view.
 */
package com.ralderel.pit.register;

import com.ralderel.util.ErrorCallback;

final class RegisterNewErrorCallback implements ErrorCallback {
	final RegisterNewActivity	activity;

	RegisterNewErrorCallback(RegisterNewActivity registerNewActivity) {
		this.activity = registerNewActivity;
	}

	@Override
	public final void onError(int requestCode, Exception ex) {
		int arg1;
		switch (requestCode) {
			case 20:
				arg1 = 0;
				break;
			case 21:
			case 1000:
				arg1 = 1;
				break;
			default:
				arg1 = 0;
				break;
		}
		this.activity.handler.obtainMessage(2, arg1, 0, ex).sendToTarget();
	}

}
