/*
 * Handles a tap in an account-list dialog by moving the activity's account cursor to the tapped
 * row. It reads that row's code and name, stores them, and posts an account-switch message that
 * carries the code.
 */
package com.ralderel.pit.mine;

import android.content.DialogInterface;

/*package*/final class AccountSelectListener implements DialogInterface.OnClickListener {
	final PersonActivity activity;

	AccountSelectListener(PersonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is the tapped item's index, so the dialog items must be listed in the same order
		// as the cursor rows.
		activity.accountCursor.moveToPosition(which);
		String patkey = activity.accountCursor.getString(activity.accountCursor
				.getColumnIndex("_id"));
		String usercode = activity.accountCursor.getString(activity.accountCursor
				.getColumnIndex("UserCode"));
		String username = activity.accountCursor.getString(activity.accountCursor
				.getColumnIndex("Name"));

		activity.app.saveUserCode(usercode);
		activity.network.setValue("username", username);
		activity.app.getLocationHelper().sendToHandler("ACCOUNT_SWITCH", 10, 0, usercode);
	}
}
