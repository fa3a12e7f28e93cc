package com.ralderel.common.service;

import android.content.DialogInterface;

/** Clears the local data; it is downloaded again at the next start. */
final class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
	final DataSyncBase owner;

	ClearCacheConfirmListener(DataSyncBase owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.clearDatas();
		dialog.dismiss();
		DataSyncBase.showAlert(owner.context, "数据已清空,请重新进入!");
	}
}
