/*
 * Copies the task's percentage onto the progress dialog: 42 sets the bar to 42 of its max 100 and
 * the label to 已下载:42%.
 */
package com.ralderel.util;

import com.ralderel.core.download.DownloadProgressCallback;

final class DownloadProgressListener implements DownloadProgressCallback {
	DownloadProgressListener(ApkDownloader downloader) {
		owner = downloader;
	}

	final ApkDownloader owner;

	@Override
	public final void onProgress(int percent) {
		owner.progressBar.setProgress(percent);
		owner.progressText.setText("已下载:" + percent + "%");
	}
}
