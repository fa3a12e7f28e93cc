/*
 * Logs a reported error under the main activity's tag, then forwards the exception to that
 * activity's exit handler as message 2, so the rest of the handling runs on the handler's thread.
 */
package com.ralderel.pit;

import com.ralderel.util.ErrorCallback;
import com.ralderel.util.LogUtil;

/**
 * MainErrorListener. 错误回调处理
 */
final class MainErrorListener implements ErrorCallback {
	MainErrorListener(HospMainActivity activity) {
		this.activity = activity;
	}

	final HospMainActivity activity;

	@Override
	public final void onError(int category, Exception exception) {
		LogUtil.logError(HospMainActivity.TAG, exception.getMessage());
		activity.exitHandler.obtainMessage(2, exception).sendToTarget();
	}

}
