/*
 * Sends a completed request to the activity's message handler. The message's what is the request
 * code, arg1 is 1 and obj is the ServerResponse; UserLoginHandler reads arg1 1 as a result.
 */
package com.ralderel.pit.mine;

import android.os.Message;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.ResultCallback;

final class UserLoginResultCallback implements ResultCallback {

    UserLoginResultCallback(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int requestCode, ServerResponse response) {
        Message message = activity.messageHandler.obtainMessage(requestCode, 1, 0, response);
        message.sendToTarget();
    }

    final UserLoginActivity activity;
}
