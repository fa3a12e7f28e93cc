/*
 * Worker thread that calls SyncLocalData under its task name, tags the response with the task
 * payload and posts it to the owner's handler as code 5.
 */
package com.ralderel.sync;

import com.ralderel.common.rights.TaskThread;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.LogUtil;

final class SyncLocalDataTask extends TaskThread {
    final DataSync owner;

    SyncLocalDataTask(DataSync owner, String threadName, Object syncChargeHeader) {
        super(threadName, 0, 0, syncChargeHeader);
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("synthetic-access")
    public final void run() {
        try {
            ServerResponse sr = owner.pathManager.callTenant("SyncLocalData",
                    this.taskName);
            sr.tag = this.payload;
            owner.handler.sendMessage(owner.handler.obtainMessage(
                    5, sr));
            this.reset();

        } catch (Exception ex) {
            // Any failure, including a null response, is logged and reported as empty message code
            // 2; reset is skipped.
            LogUtil.logError(DataSync.TAG, "SyncLocalData " + ex.getMessage());
            owner.handler.sendEmptyMessage(2);
        }
    }
}
