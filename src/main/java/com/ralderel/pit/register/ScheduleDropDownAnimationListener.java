/*
 * Runs the same redraw loop as ScheduleAnimationListener around an animation, and when the
 * animation ends it also shows the popup window as a drop-down.
 */
package com.ralderel.pit.register;

import android.view.View;
import android.view.animation.Animation;

import com.ralderel.pitjz1y.R;

final class ScheduleDropDownAnimationListener implements Animation.AnimationListener {
	final ScheduleActivity	activity;

	ScheduleDropDownAnimationListener(ScheduleActivity scheduleActivity) {
		this.activity = scheduleActivity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.activity.hasSchedule = false;
		// The anchor view and vertical offset come from popupContent's tags, so both must be set
		// before the animation ends, and the offset tag must hold an Integer.
		View anchor = (View) this.activity.popupContent.getTag();
		int yOff = ((Integer) this.activity.popupContent.getTag(R.string.app_name)).intValue();
		this.activity.popupWindow.showAsDropDown(anchor, 0, yOff);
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
