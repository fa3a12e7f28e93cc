/*
 * Runs when the download task fails: it shows a download-failed warning and, if the progress views
 * exist, resets them to 0% so a retry starts from an empty bar.
 */
package com.ralderel.util;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.download.DownloadFailureListener;
import com.ralderel.core.download.DownloadTask;

final class DownloadFailListener implements DownloadFailureListener {
	DownloadFailListener(ApkDownloader downloader) {
		owner = downloader;
	}

	final ApkDownloader owner;

	@Override
	public final void onFailure(DownloadTask task, Exception error) {
		owner.showDialog(ToastUtil.createAlertDialog(owner.activity, "警告", "下载失败！"));
		if (owner.progressBar != null) {
			owner.progressBar.setProgress(0);
			owner.progressText.setText("已下载:0%");
		}
	}
}
