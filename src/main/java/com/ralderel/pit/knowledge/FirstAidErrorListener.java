/*
 * Hands a failed request's exception to the first-aid detail activity's handler as message code 2,
 * dropping the status code.
 */
package com.ralderel.pit.knowledge;

import com.ralderel.util.ErrorCallback;

final class FirstAidErrorListener implements ErrorCallback {
	final FirstAidDetailActivity activity;

	FirstAidErrorListener(FirstAidDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(int statusCode, Exception ex) {
		this.activity.handler.obtainMessage(2, ex)
				.sendToTarget();
	}
}
