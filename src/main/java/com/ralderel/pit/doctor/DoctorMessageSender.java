/*
 * Relays a query result to DoctorIntroduceActivity's handler. The result code becomes the
 * message's what and the ServerResponse its obj, so the result is handled on the handler's thread.
 */
package com.ralderel.pit.doctor;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.ResultCallback;

final class DoctorMessageSender implements ResultCallback {
    final DoctorIntroduceActivity activity;

    DoctorMessageSender(DoctorIntroduceActivity doctorIntroduceActivity) {
        this.activity = doctorIntroduceActivity;
    }

    @Override
    public final void onResult(int i, ServerResponse serverResponse) {
        this.activity.handler.obtainMessage(i, serverResponse).sendToTarget();
    }
}
