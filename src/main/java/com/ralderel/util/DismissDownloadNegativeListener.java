/*
 * Negative button of the download offer dialog: it dismisses the dialog without starting the
 * download or touching any file.
 */
package com.ralderel.util;

import android.content.DialogInterface;

final class DismissDownloadNegativeListener implements
		DialogInterface.OnClickListener {

	DismissDownloadNegativeListener(ApkDownloader downloader) {
		owner = downloader;
	}

	final ApkDownloader owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
