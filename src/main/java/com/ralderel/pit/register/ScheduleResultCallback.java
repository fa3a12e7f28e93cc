/*
 * Posts each server response to the schedule handler with the request code as what, so code 20
 * fills the grid and 21 delivers the loaded schedule.
 */
package com.ralderel.pit.register;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.ResultCallback;

final class ScheduleResultCallback implements ResultCallback {
	final ScheduleActivity	activity;

	ScheduleResultCallback(ScheduleActivity scheduleActivity) {
		this.activity = scheduleActivity;
	}

	@Override
	public final void onResult(int requestCode, ServerResponse response) {
		this.activity.handler.obtainMessage(requestCode, response).sendToTarget();
	}
}
