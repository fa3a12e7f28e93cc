/*
 * Handles the Cancel button of the retry dialog. The failed package has already left the queue, so
 * this ends the run with onUpdateDone and lets processQueue carry on with any remaining packages.
 */
package com.ralderel.common.service2;

import android.content.DialogInterface;

import com.ralderel.core.message.ServerResponse;

/**
 * 取消按钮响应类
 *
 */
final class CancelRetryListener implements DialogInterface.OnClickListener {
	final BaseSyncData owner;
	final ServerResponse item;

	CancelRetryListener(BaseSyncData owner, ServerResponse item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	final public void onClick(DialogInterface dialog, int which) {
		Object blockedWhereParams = item == null || item.params == null ? null
				: item.params;

		int packageNo = item.packageNo;
		owner.onUpdateDone();
		owner.processQueue();
	}
}
