/*
 * Background task that sends its task name as the payload of a "saveAppTraceLog" service call. It
 * posts the response to the log screen's handler as message code 20.
 */
package com.ralderel.common.ui;

import android.util.Log;

import com.ralderel.common.rights.TaskThread;
import com.ralderel.core.message.ServerResponse;

final class LogCatUploadTask extends TaskThread {

    final LogCatActivity activity;
    LogCatUploadTask(LogCatActivity activity, String data) {
        super(data);
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            ServerResponse response = activity.app.getService().call("saveAppTraceLog", this.taskName);
            activity.handler.sendMessage(activity.handler.obtainMessage(20, response));
        } catch (Exception e) {
            Log.e(activity.app.getLogTag(), "LogCat " + e.getMessage());
            // On failure it still posts code 20, with a null object, so the handler closes the
            // progress display and shows its default error text.
            activity.handler.sendMessage(activity.handler.obtainMessage(20, null));
        }
    }
}
