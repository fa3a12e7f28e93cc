/*
 * Passes a failed register request to the main thread as message 2 of registerHandler, carrying
 * the exception. The status code is not forwarded.
 */
package com.ralderel.pit.mine;

import android.os.Message;

import com.ralderel.util.ErrorCallback;

final class RegisterErrorCallback implements ErrorCallback {

    RegisterErrorCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int statusCode, Exception e) {
        Message message = activity.registerHandler.obtainMessage(2, e);
        message.sendToTarget();
    }

    final RegisterActivity activity;
}
