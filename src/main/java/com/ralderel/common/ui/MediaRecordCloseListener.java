/*
 * Finishes the record screen when tapped without setting a result, unlike the OK button, which
 * returns the file name.
 */
package com.ralderel.common.ui;

import android.view.View;

final class MediaRecordCloseListener implements View.OnClickListener {

    final MediaRecordActivity activity;
    MediaRecordCloseListener(MediaRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
