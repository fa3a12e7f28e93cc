package com.ralderel.common.service;

import android.util.Log;

import com.ralderel.core.download.DownloadFailureListener;
import com.ralderel.core.download.DownloadTask;

/** A logo download failed; its Down/Logo flag stays set, so the next sync tries again. */
final class DownloadErrorListener implements DownloadFailureListener {
	final DataSyncBase owner;

	DownloadErrorListener(DataSyncBase owner) {
		this.owner = owner;
	}

	@Override
	public final void onFailure(DownloadTask task, Exception e) {
		Log.d(owner.global.getAppCode(), "Download " + e.getMessage());
	}
}
