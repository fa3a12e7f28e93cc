/*
 * Dialog button handler with an empty onClick, for a button that needs no action of its own.
 */
package com.ralderel.pit.register;

import android.content.DialogInterface;

final class RegisterNewNoOpListener implements DialogInterface.OnClickListener {
	final RegisterNewActivity	activity;

	RegisterNewNoOpListener(RegisterNewActivity registerNewActivity) {
		this.activity = registerNewActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
