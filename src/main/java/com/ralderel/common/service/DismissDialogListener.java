package com.ralderel.common.service;

import android.content.DialogInterface;

/** "取消" on the sync dialogs: only closes the dialog. */
final class DismissDialogListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
