/*
 * Background task that sends its task name as the payload of a "QryInfo" service call. It posts
 * the response to the about screen's handler as message code 3.
 */
package com.ralderel.common.ui;

import android.os.Message;
import android.util.Log;

import com.ralderel.common.rights.TaskThread;
import com.ralderel.core.message.ServerResponse;

final class AboutVersionCheckTask extends TaskThread {
    final AboutActivity activity;
    AboutVersionCheckTask(AboutActivity activity, String data) {
        super(data);
        this.activity = activity;
    }

    //异步处理程序
    @Override
    public final void run() {
        try {
            ServerResponse response = activity.app.getService().call("QryInfo", this.taskName);
            Message msg = activity.handler.obtainMessage(3, response);
            msg.sendToTarget();
        } catch(Exception e) {
            // On any exception only a log line is written and no message is posted, so the handler
            // gets no signal that the check failed.
            Log.e(activity.app.getLogTag(), "getVerList " + e.getMessage());
        }
    }
}
