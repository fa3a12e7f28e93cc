package com.ralderel.pit.register;

import android.content.DialogInterface;

/**
 * Account dialog "退出": keeps the current patient and closes the account cursor.
 */
final class AccountDialogExitListener implements DialogInterface.OnClickListener {
	final RegisterNewActivity activity;

	AccountDialogExitListener(RegisterNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (activity.accountCursor != null) {
			activity.accountCursor.close();
			activity.accountCursor = null;
		}
	}
}
