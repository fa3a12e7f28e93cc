package com.ralderel.common.service;

import com.ralderel.core.download.DownloadProgressCallback;

/** Shows the installer download's progress unless it runs quietly. */
final class DownloadProgressListener implements DownloadProgressCallback {
	final DataSyncBase owner;

	DownloadProgressListener(DataSyncBase owner) {
		this.owner = owner;
	}

	@Override
	public final void onProgress(int percent) {
		if (!owner.quietDownload) {
			owner.setProgressMessage("下载文件... " + percent + "%");
		}
	}
}
