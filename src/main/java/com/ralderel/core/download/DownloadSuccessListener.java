package com.ralderel.core.download;

public interface DownloadSuccessListener {

	/**
	 * result is the local file path, or the decoded Bitmap for DownloadTask.download(url).
	 */
	void onSuccess(DownloadTask task, Object result);
}
