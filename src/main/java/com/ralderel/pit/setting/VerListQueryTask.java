/*
 * Runs the "QryInfo" platform call for the version history screen off the UI thread and posts the
 * response to its handler as what 20.
 */
package com.ralderel.pit.setting;

import com.ralderel.common.rights.TaskThread;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.LogUtil;

/**
 * Get the History ver list thread
 */
final class VerListQueryTask extends TaskThread {
    final VerHistoryActivity activity;

    VerListQueryTask(VerHistoryActivity activity, String taskName) {
        super(taskName);
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // This call goes through activity.userInfo, not the application's account manager.
            ServerResponse response = activity.userInfo.callPlatform("QryInfo", this.taskName);
            activity.handler.obtainMessage(20, response).sendToTarget();
        } catch (Exception e) {
            // On an exception only a log line is written and no message is posted.
            LogUtil.logError(VerHistoryActivity.TAG, "getVerList " + e.getMessage());
        }
    }
}
