package com.ralderel.common.ui;

import android.content.DialogInterface;

/**
 * "是" of the exit dialog: the application exits.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {

	final BaseGlobal global;

	ExitConfirmListener(BaseGlobal global) {
		this.global = global;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		global.handleExit();
	}
}
