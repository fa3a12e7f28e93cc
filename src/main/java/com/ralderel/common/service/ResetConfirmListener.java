package com.ralderel.common.service;

import android.content.DialogInterface;

/** Unsynced changes may be dropped: go on to the clear-cache question. */
final class ResetConfirmListener implements DialogInterface.OnClickListener {
	final DataSyncBase owner;

	ResetConfirmListener(DataSyncBase owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.confirmClearCache();
	}
}
