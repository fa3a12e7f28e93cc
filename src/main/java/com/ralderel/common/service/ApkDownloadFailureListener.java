package com.ralderel.common.service;

import com.ralderel.core.download.DownloadFailureListener;
import com.ralderel.core.download.DownloadTask;

/** The installer download failed: the progress closes and the user is told. */
final class ApkDownloadFailureListener implements DownloadFailureListener {
	final DataSyncBase owner;

	ApkDownloadFailureListener(DataSyncBase owner) {
		this.owner = owner;
	}

	@Override
	public final void onFailure(DownloadTask task, Exception e) {
		owner.hideProgress();
		DataSyncBase.showAlert(owner.context, "下载失败");
	}
}
