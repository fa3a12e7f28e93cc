/*
 * Dispatches the start screen's messages on its thread: 5 handles the app update reply, 28 asks
 * for basic info, 20 handles basic info, 21 loads the hospital list, 2 clears the list, stops the
 * loading thread and shows the error, and 1 animates the loading text. Message 8 is ignored, and
 * nothing is handled while the activity finishes.
 */
package com.ralderel.pit;

import android.os.Handler;
import android.os.Message;

import com.ralderel.util.LogUtil;

final class MainHandler extends Handler {
	final SmartPitMainActivity activity;
	
	MainHandler( final SmartPitMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		
		if (activity.isFinishing()) {
			LogUtil.logDebug(SmartPitMainActivity.TAG, "ControlboardActivity except finish");
		} else if (msg.what == 5) {

			SmartPitMainActivity.handleAppUpdate(activity, msg.obj);

		} else if (msg.what == 28) {
			activity.requestBasicInfo();
		} else if (msg.what == 20) {

			SmartPitMainActivity.handleBasicInfo(activity, msg.obj);

		} else if (msg.what == 21) {
							
			SmartPitMainActivity.onHospitalListLoaded(activity, msg.obj);

		} else if (msg.what == 8) {

			// picture notifications need no handling here

		} else if (msg.what == 2) {

			SmartPitMainActivity.onHospitalListLoaded(activity, null);

			Exception ex = (Exception) msg.obj;
			activity.stopLoadThread();

			activity.showError(ex.getMessage());

		} else if (msg.what == 1) {
			if (msg.what == 1) {
				String txt = activity.statusText;

				// arg1 sets the dot count, so arg1 3 shows statusText followed by ". . . ".
				for (int i = 0; i < msg.arg1; i++) {
					txt += ". ";
				}
				activity.loadingText.setText(txt);
			}
		}
	}
}
