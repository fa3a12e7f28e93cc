/*
 * Posts a server response to the detail activity's handler with the request code as what, 200 as
 * arg1 and the response as obj; the handler reads arg1 200 as success.
 */
package com.ralderel.pit.register;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.ResultCallback;

final class RegisterDetailSuccessCallback implements ResultCallback {
	final RegisterDetailActivity	activity;

	RegisterDetailSuccessCallback(RegisterDetailActivity registerDetailActivity) {
		this.activity = registerDetailActivity;
	}

	@Override
	public final void onResult(int requestCode, ServerResponse response) {
		activity.handler.obtainMessage(requestCode, 200, 0, response).sendToTarget();
	}
}
