/*
 * Bound to the Looper of the thread that builds it. For code 5 it passes the response, or null, to
 * addPendingResponse and then calls processPendingResponses. It ignores every other code.
 */
package com.ralderel.sync;

import android.os.Handler;
import android.os.Message;

import com.ralderel.core.message.ServerResponse;

final class SyncHandler extends Handler {
    final DataSync owner;

    SyncHandler(DataSync owner) {
        super();
        this.owner = owner;
    }

    @SuppressWarnings("synthetic-access")
    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 5) {
            DataSync.addPendingResponse(owner, msg.obj != null ? ((ServerResponse) msg.obj) : null);
            DataSync.processPendingResponses(owner);
        }
    }

}
