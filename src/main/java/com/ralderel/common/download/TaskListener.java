/*
 * Returning false when told of the running state makes resume() stop the task.
 */
package com.ralderel.common.download;

public interface TaskListener {

	public boolean onStatusChanged(DownloadTask task, int status, String errMessage);
}
