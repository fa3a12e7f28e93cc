/*
 * Times a round trip to the server on a background thread. It calls the "TestNetStatus" platform
 * function and posts the response to the about screen's handler as what 20.
 */
package com.ralderel.pit.setting;

import com.ralderel.common.rights.TaskThread;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.LogUtil;

/**
 * 检查服务器端网络连接
 */
final class NetStatusTestTask extends TaskThread {
    final AboutActivity activity;

    NetStatusTestTask(AboutActivity activity, String taskName, Object data2) {
        // The fourth argument is kept as this.payload. AboutMessageHandler treats it as the start
        // time in milliseconds.
        super(taskName, 0, 0, data2);
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            ServerResponse serverResult = activity.app.getAccountManager().callPlatform("TestNetStatus", this.taskName);
            // The payload rides along in the response's extra, so the handler can subtract it from
            // the arrival time.
            serverResult.extra = this.payload;
            activity.handler.sendMessage(activity.handler.obtainMessage(20, serverResult));
        } catch (Exception e) {
            LogUtil.logError(AboutActivity.TAG, "About" + e.getMessage());
        }
    }
}
