/*
 * Handles the Retry button of the retry dialog. It shows a download message with the package's
 * remaining and total counts, then resends the failed request on a RetryRequestThread.
 */
package com.ralderel.common.service2;

import android.content.DialogInterface;

import com.ralderel.core.message.ServerResponse;

/**
 * 重试按钮响应类，重新发送本次请求
 *
 */
final class RetryClickListener implements DialogInterface.OnClickListener {
	final BaseSyncData owner;
	final ServerResponse item;

	RetryClickListener(BaseSyncData owner, ServerResponse item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	final public void onClick(DialogInterface dialog, int which) {
		Object[] blockedWhereParams = null;
		// 重新下载数据
		int packageNo = item.packageNo;
		int actionType = (Integer) item.actionType;

		blockedWhereParams = item == null || item.params == null ? null
				: (Object[]) item.params;
		Object[] whereParams = (Object[]) (blockedWhereParams != null ? blockedWhereParams
				.clone() : null);
		owner.showDownloadMessage("下载数据...\n" + owner.getDataName() + " "
				+ item.getRemainCount() + "/" + item.getTotalCount());
		// requestInfo is resent as the request parameters and serviceName as the function, on the
		// same server type and package number.
		RetryRequestThread thread = new RetryRequestThread(this, item.requestInfo,
				packageNo, actionType, whereParams, item.serviceName);
		thread.start();
	}
}
