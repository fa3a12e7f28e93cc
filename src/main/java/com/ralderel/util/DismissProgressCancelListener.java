/*
 * Closes the progress dialog when it is cancelled, without calling cancel on the download task as
 * the negative button does.
 */
package com.ralderel.util;

import android.content.DialogInterface;

final class DismissProgressCancelListener implements
		DialogInterface.OnCancelListener {

	DismissProgressCancelListener(ApkDownloader downloader) {
		owner = downloader;
	}

	final ApkDownloader owner;

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
