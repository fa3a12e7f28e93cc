/*
 * Runs when the download task reports cancellation: it shows a cancelled-download notice, then
 * resets the bar and label to 0% if the progress dialog was ever built.
 */
package com.ralderel.util;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.download.DownloadCancelCallback;

final class DownloadCancelListener implements DownloadCancelCallback {

	DownloadCancelListener(ApkDownloader downloader) {
		owner = downloader;
	}

	final ApkDownloader owner;

	@Override
	public final void onCancelled() {
		owner.showDialog(ToastUtil.createAlertDialog(owner.activity, "提示", "取消下载！"));
		// progressText is assigned together with progressBar, so checking one covers both.
		if (owner.progressBar != null) {
			owner.progressBar.setProgress(0);
			owner.progressText.setText("已下载:0%");
		}
	}
}
