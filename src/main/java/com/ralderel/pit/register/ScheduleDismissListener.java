/*
 * When the department popup is dismissed, runs the activity's collapse animation and clears the
 * selected cell.
 */
package com.ralderel.pit.register;

import android.widget.PopupWindow;

final class ScheduleDismissListener implements PopupWindow.OnDismissListener {
	
	final ScheduleActivity screen;
	
	ScheduleDismissListener(ScheduleActivity screen) {
		this.screen = screen;
	}
	@Override
	public final void onDismiss() {
		screen.hideDeptPopup();
	}
}
