/*
 * Closes the install offer dialog when it is cancelled; the downloaded .apk stays in place for the
 * next prompt.
 */
package com.ralderel.util;

import android.content.DialogInterface;

final class DismissInstallCancelListener implements DialogInterface.OnCancelListener {

	DismissInstallCancelListener(ApkDownloader downloader) {
		owner = downloader;
	}

	final ApkDownloader owner;

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}

}
