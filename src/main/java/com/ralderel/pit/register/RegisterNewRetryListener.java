/*
 * Dialog button handler that asks the new-booking activity to refresh its booking status when the
 * button is pressed.
 */
package com.ralderel.pit.register;

import android.content.DialogInterface;

final class RegisterNewRetryListener implements DialogInterface.OnClickListener {
	final RegisterNewActivity	activity;

	RegisterNewRetryListener(RegisterNewActivity registerNewActivity) {
		this.activity = registerNewActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.refreshBookStatus();
	}
}
