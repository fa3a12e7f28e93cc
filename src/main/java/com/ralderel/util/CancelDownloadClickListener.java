/*
 * Negative button of the progress dialog: it cancels the running download task first, then closes
 * the dialog.
 */
package com.ralderel.util;

import android.content.DialogInterface;

final class CancelDownloadClickListener implements DialogInterface.OnClickListener {

	CancelDownloadClickListener(ApkDownloader downloader) {
		owner = downloader;
	}

	final ApkDownloader owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.downloader.cancel();
		dialog.dismiss();
	}
}
