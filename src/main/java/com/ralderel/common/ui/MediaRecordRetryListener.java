/*
 * Hands a tap on the retry control to the record screen's retryRecord, which holds all of the
 * retry logic.
 */
package com.ralderel.common.ui;

import android.view.View;

final class MediaRecordRetryListener implements View.OnClickListener {

    final MediaRecordActivity activity;
    MediaRecordRetryListener(MediaRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.retryRecord();
    }
}
