/*
 * Posts each server response to the activity's handler with the request type as the message code,
 * so the handler can branch on that code.
 */
package com.ralderel.pit.knowledge;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.ResultCallback;

final class DrugDetailResultListener implements ResultCallback {

	final DrugDetailActivity activity;

	DrugDetailResultListener(DrugDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(int what, ServerResponse sr) {
		this.activity.handler.obtainMessage(what, sr).sendToTarget();
	}

}
