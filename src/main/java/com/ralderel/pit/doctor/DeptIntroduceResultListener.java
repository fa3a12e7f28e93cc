/*
 * Passes each server reply to the introduction activity's handler, using the request's message id
 * as the message type so the handler can tell replies apart.
 */
package com.ralderel.pit.doctor;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.ResultCallback;

/**
 * DeptIntroduceResultListener. 科室介绍
 */
final class DeptIntroduceResultListener implements ResultCallback {
	final DeptIntroduceActivity activity;

	DeptIntroduceResultListener(DeptIntroduceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(int messageId, ServerResponse response) {
		activity.handler.obtainMessage(messageId, response).sendToTarget();
	}

}
