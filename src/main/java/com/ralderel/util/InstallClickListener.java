/*
 * Install button of the install offer: if apkDir + apkName + .apk still exists, opens it with a
 * package-archive VIEW intent while the host activity is alive; if the file has gone, the click
 * does nothing.
 */
package com.ralderel.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

final class InstallClickListener implements DialogInterface.OnClickListener {

	InstallClickListener(ApkDownloader downloader) {
		owner = downloader;
	}

	final ApkDownloader owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		File apkFile = new File(owner.apkDir + owner.apkName + ".apk");
		if (apkFile.exists()) {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(
					Uri.parse("file://" + apkFile.toString()),
					"application/vnd.android.package-archive");
			if (owner.activity != null && !owner.activity.isFinishing())
				owner.activity.startActivity(intent);
		}
	}
}
