/*
 * Receives whole percents, computed as completeSize*100/fileSize, on the main thread and only
 * while the size is known.
 */
package com.ralderel.core.download;

public interface DownloadProgressCallback {

	void onProgress(int percent);
}
