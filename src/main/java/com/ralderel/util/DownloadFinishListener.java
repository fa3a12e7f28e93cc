/*
 * After a successful download, closes the progress dialog, renames the .tmp file to .apk and hands
 * the .apk to the system package installer; a failed rename shows the download-failed warning
 * instead.
 */
package com.ralderel.util;

import android.content.Intent;
import android.net.Uri;

import com.ralderel.common.ui.ToastUtil;
import com.ralderel.core.download.DownloadSuccessListener;
import com.ralderel.core.download.DownloadTask;

import java.io.File;

final class DownloadFinishListener implements DownloadSuccessListener {

	 DownloadFinishListener(ApkDownloader downloader) {
		owner = downloader;
	}

	final ApkDownloader owner;

	@Override
	public final void onSuccess(DownloadTask task, Object result) {
		owner.progressDialog.dismiss();
		if (owner.renameTempApk()) {
			File apkFile = new File(owner.apkDir + owner.apkName + ".apk");
			if (apkFile.exists()) {
				Intent intent = new Intent("android.intent.action.VIEW");
				// A VIEW intent with the package-archive MIME type opens the installer for this
				// file URI.
				intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
						"application/vnd.android.package-archive");
				if (owner.activity != null && !owner.activity.isFinishing())
					owner.activity.startActivity(intent);
			}
		} else {
			owner.showDialog(ToastUtil.createAlertDialog(owner.activity, "警告", "下载失败！"));
		}
	}

}
