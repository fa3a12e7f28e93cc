/*
 * Closes the download offer dialog when it is cancelled by back press or an outside touch; nothing
 * is downloaded.
 */
package com.ralderel.util;

import android.content.DialogInterface;

final class DismissDownloadCancelListener implements
		DialogInterface.OnCancelListener {

	DismissDownloadCancelListener(ApkDownloader downloader) {
		owner = downloader;
	}

	final ApkDownloader owner;

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
