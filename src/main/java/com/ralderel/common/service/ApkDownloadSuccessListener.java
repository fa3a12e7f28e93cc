package com.ralderel.common.service;

import android.content.Intent;
import android.net.Uri;

import com.ralderel.core.download.DownloadSuccessListener;
import com.ralderel.core.download.DownloadTask;

import java.io.File;

/** The installer is downloaded: the progress closes and the system's install prompt opens. */
final class ApkDownloadSuccessListener implements DownloadSuccessListener {
	final DataSyncBase owner;

	ApkDownloadSuccessListener(DataSyncBase owner) {
		this.owner = owner;
	}

	@Override
	public final void onSuccess(DownloadTask task, Object result) {
		owner.hideProgress();
		// A quiet download (no screen to ask from) only leaves the file in place.
		if (owner.context != null && !owner.quietDownload) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File((String) result)), "application/vnd.android.package-archive");
			owner.context.startActivity(intent);
		}
	}
}
