/*
 * Receives the wrapper task and an Exception carrying the engine's error text or a decode failure.
 */
package com.ralderel.core.download;

public interface DownloadFailureListener {

	void onFailure(DownloadTask task, Exception e);
}
