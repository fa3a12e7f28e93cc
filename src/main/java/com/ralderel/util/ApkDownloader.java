/*
 * Offers an apk for download or install, then runs the download. showPrompt records the name and
 * URL and shows an install dialog if the .apk exists, otherwise a download dialog. Choosing
 * download builds a progress dialog and starts the task writing a .tmp file. The task's success,
 * progress, failure and cancel listeners, wired in the constructor, read this object's
 * package-private fields to update the bar, rename .tmp to .apk and launch the installer. These
 * classes share state only through those fields, so showPrompt must run before a download starts.
 */
package com.ralderel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralderel.core.download.DownloadCancelCallback;
import com.ralderel.core.download.DownloadFailureListener;
import com.ralderel.core.download.DownloadProgressCallback;
import com.ralderel.core.download.DownloadSuccessListener;
import com.ralderel.core.download.DownloadTask;
import com.ralderel.common.ui.BaseGlobal;

import java.io.File;

public final class ApkDownloader{

	private AlertDialog downloadDialog;
	private AlertDialog installDialog;
	/**
	 * Created together with progressText and progressBar on the first download click and reused
	 * after that; null until then, which the cancel and failure listeners check.
	 */
	AlertDialog progressDialog;
	TextView progressText;
	ProgressBar progressBar;
	
	public ApkDownloader(Activity hostActivity) {
		cancelListener = new DownloadCancelListener(this);
		failListener = new DownloadFailListener(this);
		progressListener = new DownloadProgressListener(this);
		finishListener = new DownloadFinishListener(this);
		activity = hostActivity;
		// Every file path is apkDir + apkName plus an extension, so this directory string ends
		// with a slash.
		apkDir = ((BaseGlobal)activity.getApplication()).getAppDataDir() + "apkfiles/";
		downloader = new DownloadTask();
		downloader.setSuccessListener(finishListener);
		downloader.setProgressCallback(progressListener);
		downloader.setFailureListener(failListener);
		downloader.setCancelCallback(cancelListener);
	}

	Activity activity;
	String apkName;
	String apkDir;
	String downloadUrl;
	private DownloadCancelCallback cancelListener;
	DownloadTask downloader;
	private DownloadFailureListener failListener;
	private DownloadProgressCallback progressListener;
	private DownloadSuccessListener finishListener;

	/**
	 * Skips null dialogs and absent or finishing activities, because the listeners can fire after
	 * the host has closed.
	 */
	final void showDialog(Dialog dialog) {
		if (activity != null && dialog != null && !activity.isFinishing())
			dialog.show();
	}

	/**
	 * Returns true only when the .tmp file existed and renameTo succeeded; any exception is
	 * printed and yields false.
	 */
	final boolean renameTempApk() {
		boolean renamed = false;
		try {
			File tempFile = new File(apkDir + apkName + ".tmp");
			if (tempFile.exists()) {
				renamed = tempFile.renameTo(new File(apkDir + apkName + ".apk"));
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return renamed;
	}

	// Offers to install the apk if it was already downloaded, else offers to download it
	public final void showPrompt(String name, String url, String downloadTitle,
			String downloadMessage, final String installTitle, final String installMessage) {
		apkName = name;
		downloadUrl = url;
		if (new File(apkDir + apkName + ".apk").exists()) {
			if (installDialog == null) {
				DialogInterface.OnClickListener installListener=new InstallClickListener(this);
				installDialog = new AlertDialog.Builder(activity)
						.setTitle(installTitle).setMessage(installMessage)
						.setPositiveButton("安装", installListener)
						.setNegativeButton("取消", new DismissInstallNegativeListener(this))
						.setOnCancelListener(new DismissInstallCancelListener(this))
						.create();
			} 
			// The dialog is built once with the first call's texts, so every call resets the title
			// and message.
			installDialog.setTitle(installTitle);
			installDialog.setMessage(installMessage);
			showDialog(installDialog);
		} else {
			if (downloadDialog == null) {
				downloadDialog = new AlertDialog.Builder(activity)
						.setTitle(downloadTitle)
						.setMessage(downloadMessage)
						.setPositiveButton("下载", new StartDownloadClickListener(this))
						.setNegativeButton("取消", new DismissDownloadNegativeListener(this))
						.setOnCancelListener(new DismissDownloadCancelListener(this))
						.create();
			}
			downloadDialog.setTitle(downloadTitle);
			downloadDialog.setMessage(downloadMessage);
			showDialog(downloadDialog);
		}
	}

}
