/*
 * Forwards a service result to the start screen's handler on its thread, using the request type as
 * the message code so each request is dispatched separately.
 */
package com.ralderel.pit;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.ResultCallback;

final class BasicInfoCallback implements ResultCallback {

	final SmartPitMainActivity activity;

	BasicInfoCallback(SmartPitMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(int type,  ServerResponse response) {
		activity.handler.obtainMessage(type,
				response).sendToTarget();
	}
}
