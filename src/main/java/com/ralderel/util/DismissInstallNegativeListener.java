/*
 * Negative button of the install offer dialog: it dismisses the dialog and leaves the .apk, so a
 * later prompt offers install again.
 */
package com.ralderel.util;

import android.content.DialogInterface;

final class DismissInstallNegativeListener implements DialogInterface.OnClickListener {

	DismissInstallNegativeListener(ApkDownloader downloader) {
		owner = downloader;
	}

	final ApkDownloader owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
