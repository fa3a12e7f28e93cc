/*
 * Forwards every service result to the hospital main screen's exit handler as message 21, whatever
 * the request type, where the response is saved.
 */
package com.ralderel.pit;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.ResultCallback;

final class ServiceResultListener implements ResultCallback {

	final HospMainActivity activity;

	ServiceResultListener(HospMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(int type, ServerResponse response) {
		activity.exitHandler.obtainMessage(21,
				response).sendToTarget();
	}
}
