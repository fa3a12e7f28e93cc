/*
 * Ties a schedule animation to the redraw loop. Start sets hasSchedule, which makes
 * ScheduleSlotClickListener ignore taps, and posts refreshTask once after removing any pending
 * copy. End clears the flag and stops the loop.
 */
package com.ralderel.pit.register;

import android.view.animation.Animation;

final class ScheduleAnimationListener implements Animation.AnimationListener {
	final ScheduleActivity	activity;

	ScheduleAnimationListener(ScheduleActivity scheduleActivity) {
		this.activity = scheduleActivity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.activity.hasSchedule = false;
		this.activity.handler.removeCallbacks(this.activity.refreshTask);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		this.activity.hasSchedule = true;
		this.activity.handler.removeCallbacks(this.activity.refreshTask);
		this.activity.handler.post(this.activity.refreshTask);
	}
}
