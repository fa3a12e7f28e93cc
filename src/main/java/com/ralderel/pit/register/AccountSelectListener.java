/*
 * Makes the tapped account the patient: moves the account cursor to the item index, reads UserCode
 * and Name, saves the code in the app and the name in settings, then updates the label and booking
 * status.
 */
package com.ralderel.pit.register;

import android.content.DialogInterface;

/**
 * Account dialog item: makes the chosen family account the booking's patient.
 */
final class AccountSelectListener implements DialogInterface.OnClickListener {
	final RegisterNewActivity activity;

	AccountSelectListener(RegisterNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is the dialog item index, so the dialog rows must be in cursor order and the
		// cursor must still be open.
		activity.accountCursor.moveToPosition(which);
		String usercode = activity.accountCursor.getString(activity.accountCursor.getColumnIndex("UserCode"));
		String username = activity.accountCursor.getString(activity.accountCursor.getColumnIndex("Name"));
		activity.app.saveUserCode(usercode);
		activity.settings.setValue("username", username);
		activity.patientText.setText(username);
		activity.refreshBookStatus();
	}
}
