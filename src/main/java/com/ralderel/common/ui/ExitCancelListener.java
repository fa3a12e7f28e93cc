package com.ralderel.common.ui;

import android.content.DialogInterface;

/**
 * "否" of the exit dialog: it only closes.
 */
final class ExitCancelListener implements DialogInterface.OnClickListener {

	final BaseGlobal global;

	ExitCancelListener(BaseGlobal global) {
		this.global = global;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
