/*
 * Negative button of the password dialog: it only cancels the dialog, so the guarded screen is not
 * started.
 */
package com.ralderel.pit;

import android.content.DialogInterface;

final class PasswordCancelListener implements DialogInterface.OnClickListener {
	final HospMainActivity activity;

	PasswordCancelListener(HospMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
