/*
 * Runs the "QryInfo" platform call off the UI thread, with the task name as its argument, and
 * hands the response to the about screen's handler.
 */
package com.ralderel.pit.setting;

import android.util.Log;

import com.ralderel.common.rights.TaskThread;
import com.ralderel.core.message.ServerResponse;

final class AboutVerQueryTask extends TaskThread {
    final AboutActivity activity;

    AboutVerQueryTask(AboutActivity activity, String taskName) {
        super(taskName);
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            ServerResponse serverResult = activity.app.getAccountManager().callPlatform("QryInfo", this.taskName);
            // Code 3 selects AboutMessageHandler's version-memo branch. If the call throws, only a
            // log line is written and no message is posted.
            activity.handler.obtainMessage(3, serverResult).sendToTarget();
        } catch (Exception e) {
            Log.e(activity.app.getAppCode(), "getVerList " + e.getMessage());
        }
    }
}
