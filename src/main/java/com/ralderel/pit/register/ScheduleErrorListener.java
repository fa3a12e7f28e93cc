package com.ralderel.pit.register;

import com.ralderel.util.ErrorCallback;

final class ScheduleErrorListener implements ErrorCallback {
	
	final ScheduleActivity screen;
	
	ScheduleErrorListener(ScheduleActivity screen) {
		this.screen = screen;
	}
	
	@Override
	public final void onError(int action, Exception e) {
		screen.loadingView = null;
		screen.handler.sendEmptyMessage(2);
	}
}
