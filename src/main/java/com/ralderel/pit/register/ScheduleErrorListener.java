package com.ralderel.pit.register;

import com.ralderel.util.ErrorCallback;

final class ScheduleErrorListener implements ErrorCallback {
	
	final ScheduleActivity screen;
	
	ScheduleErrorListener(ScheduleActivity screen) {
		this.screen = screen;
	}
	
	@Override
	public final void onError(int action, Exception e) {
		// The handler hides the cell's loading view and shows the exception's message.
		screen.handler.obtainMessage(2, e).sendToTarget();
	}
}
