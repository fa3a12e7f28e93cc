/*
 * Posts each server response to the new-booking handler with the request code as what and the
 * response as obj, so codes 20, 21 and 1000 reach their branches.
 */
package com.ralderel.pit.register;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.ResultCallback;

final class RegisterNewSuccessCallback implements ResultCallback {
	final RegisterNewActivity	activity;

	RegisterNewSuccessCallback(RegisterNewActivity registerNewActivity) {
		this.activity = registerNewActivity;
	}

	@Override
	public final void onResult(int requestCode, ServerResponse response) {
		this.activity.handler.obtainMessage(requestCode, response).sendToTarget();
	}
}
