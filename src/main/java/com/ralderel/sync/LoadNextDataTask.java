/*
 * Worker thread that fetches the next part from the owner's pathManager under its own task name
 * and posts the response, which may be null, to the owner's handler as code 5, the code
 * SyncHandler queues.
 */
package com.ralderel.sync;

import com.ralderel.common.rights.TaskThread;
import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.LogUtil;

final class LoadNextDataTask extends TaskThread {
    final DataSync owner;

    LoadNextDataTask(DataSync owner, String threadName) {
        super(threadName, 0, 0);
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("synthetic-access")
    public final void run() {
        try {
            ServerResponse response = owner.pathManager
                    .fetchNextPartTenant(this.taskName);
            owner.handler
                    .sendMessage(owner.handler.obtainMessage(
                            5, 0, 0,
                            response));
            this.reset();

        } catch (Exception ex) {
            LogUtil.logError(DataSync.TAG, "saveSyncLocalData loadNextData"
                    + ex.getMessage());
        }
    }

}
