/*
 * Sends a failed request to the activity's message handler. The message's what is the request
 * code, arg1 is 0 and obj is the exception; UserLoginHandler treats arg1 0 as a failure.
 */
package com.ralderel.pit.mine;

import android.os.Message;

import com.ralderel.util.ErrorCallback;

final class UserLoginErrorCallback implements ErrorCallback {

    UserLoginErrorCallback(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int requestCode, Exception e) {
        Message message = activity.messageHandler.obtainMessage(requestCode, 0, 0, e);
        message.sendToTarget();
    }

    final UserLoginActivity activity;
}
