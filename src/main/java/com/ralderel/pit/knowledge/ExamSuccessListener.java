/*
 * Relays a server result to the exam detail activity's handler, using the status code itself as
 * the message code so the handler can branch on it and read the response from obj.
 */
package com.ralderel.pit.knowledge;

import com.ralderel.core.message.ServerResponse;
import com.ralderel.util.ResultCallback;

final class ExamSuccessListener implements ResultCallback {
    final ExamDetailActivity activity;

    ExamSuccessListener(ExamDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int statusCode, ServerResponse result) {
        this.activity.handler.obtainMessage(statusCode, result).sendToTarget();
    }

}
