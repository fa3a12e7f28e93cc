/*
 * Download button of the offer dialog: it closes the dialog, builds the progress dialog on first
 * use, shows it and starts the task.
 */
package com.ralderel.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralderel.pitjz1y.R;

final class StartDownloadClickListener implements DialogInterface.OnClickListener {

	StartDownloadClickListener(ApkDownloader downloader) {
		owner = downloader;
	}

	final ApkDownloader owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Built once; the bar and label found here are the ones the progress, cancel and failure
		// listeners update.
		if (owner.progressDialog == null) {
			View view = LayoutInflater.from(owner.activity).inflate(
					R.layout.dialog_download, null);
			owner.progressBar = (ProgressBar) view
					.findViewById(R.id.dialog_progress_bar);
			owner.progressText = (TextView) view
					.findViewById(R.id.dialog_progress_tv);
			// Max 100, so percent values from the progress listener map straight onto the bar.
			owner.progressBar.setMax(100);
			owner.progressDialog = new AlertDialog.Builder(owner.activity)
					.setTitle("下载")
					.setView(view)
					.setIcon(ThemeResources.getIcon(owner.activity))
					.setNegativeButton("取消", new CancelDownloadClickListener(owner))
					.setOnCancelListener(new DismissProgressCancelListener(owner))
					.create();
		}
		owner.progressDialog.setTitle("下载");
		owner.showDialog(owner.progressDialog);
		// Writing to .tmp keeps an unfinished file from matching the .apk check in showPrompt; the
		// success listener renames it.
		owner.downloader.start(owner.downloadUrl, owner.apkDir + owner.apkName
				+ ".tmp");
	}

}
