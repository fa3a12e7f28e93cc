/*
 * Redraws the activity's loading label when it receives message code 1, appending arg1 copies of
 * ". " to the base text. It ignores messages once the activity is finishing.
 */
package com.ralderel.pit.mine;

import android.os.Handler;
import android.os.Message;

/*package*/final class LoadingDotsHandler extends Handler {
	final PersonActivity activity;

	LoadingDotsHandler(PersonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!activity.isFinishing()) {
			if (msg.what == 1) {
				String strLoading = activity.loadingMessage2;
				// For example, arg1 = 3 shows the base text followed by ". . . ".
				for (int i = 0; i < msg.arg1; i++) {
					strLoading = strLoading + ". ";
				}

				activity.loadingText.setText(strLoading);
			}
		}
	}
}
