/*
 * Handler that routes download task changes, sent as message code 8, to the download list screen.
 * An added task is placed at index 0. Any other state change is matched to its row by task id.
 */
package com.ralderel.common.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralderel.common.download.DownloadTask;

/**
 * 响应处理程序,用于同步界面组件
 */
final class FileDownListHandler extends Handler {

    final FileDownListActivity activity;
    FileDownListHandler(FileDownListActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void handleMessage(Message msg) {
        // Messages that arrive while the screen is finishing are dropped, with only a debug log.
        if(activity.isFinishing()) {
            Log.d(activity.app.getLogTag(), "FileDownListActivity except finish");
            return;
        }
		if(msg.what == 8) {
			DownloadTask dt = (DownloadTask)msg.obj;
                if(msg.arg1 == DownloadTask.STATE_ADD) {
                activity.onTaskChanged(msg.arg1, 0, dt);
                } else {
                    // A task that is no longer in the list gives index -1 and its change is
                    // ignored.
                    int index = activity.findTaskIndex(dt.taskId);
                    if (index != -1) {
                        activity.onTaskChanged(msg.arg1, index, dt);
            }
			}
		}
	}
}
