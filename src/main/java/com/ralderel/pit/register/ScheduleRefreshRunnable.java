/*
 * Redraw loop: each run asks the handler for an invalidate with what 555 and posts itself again 5
 * ms later, until its callbacks are removed.
 */
package com.ralderel.pit.register;

final class ScheduleRefreshRunnable implements Runnable {
	final ScheduleActivity	activity;

	ScheduleRefreshRunnable(ScheduleActivity scheduleActivity) {
		this.activity = scheduleActivity;
	}

	@Override
	public final void run() {
		this.activity.handler.sendEmptyMessage(555);
		this.activity.handler.postDelayed(this.activity.refreshTask, 5);
	}
}
