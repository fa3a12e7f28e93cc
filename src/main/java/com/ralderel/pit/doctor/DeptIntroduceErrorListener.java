/*
 * Forwards any request error to the introduction activity's handler as message 2, which makes it
 * fall back to showing cached department details.
 */
package com.ralderel.pit.doctor;

import com.ralderel.util.ErrorCallback;

/**
 * DeptIntroduceErrorListener. 科室介绍。
 */
final class DeptIntroduceErrorListener implements ErrorCallback {
	final DeptIntroduceActivity activity;

	DeptIntroduceErrorListener(DeptIntroduceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(int category, Exception exception) {
		activity.handler.obtainMessage(2, exception).sendToTarget();
	}

}
