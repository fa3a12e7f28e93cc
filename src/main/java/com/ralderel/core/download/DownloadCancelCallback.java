/*
 * Told on the main thread when one of DownloadTask's engine downloads ends stopped.
 */
package com.ralderel.core.download;

public interface DownloadCancelCallback {

	void onCancelled();
}
