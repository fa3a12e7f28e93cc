/*
 * Dialog button handler that just closes the dialog it was clicked in, whichever button was
 * pressed.
 */
package com.ralderel.pit.register;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	final RegisterDetailActivity	activity;

	DialogDismissListener(RegisterDetailActivity registerDetailActivity) {
		this.activity = registerDetailActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
