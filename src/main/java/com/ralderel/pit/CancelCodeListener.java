/*
 * Negative button of the code dialog: it only cancels the dialog, leaving the typed code and the
 * activity unchanged.
 */
package com.ralderel.pit;

import android.content.DialogInterface;

final class CancelCodeListener implements DialogInterface.OnClickListener {
	
	final SmartPitMainActivity activity;
	
	CancelCodeListener( final SmartPitMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
