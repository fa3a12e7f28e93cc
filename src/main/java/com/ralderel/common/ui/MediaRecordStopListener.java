/*
 * Stops the current recording through the record screen when the bound view is tapped.
 */
package com.ralderel.common.ui;

import android.view.View;

final class MediaRecordStopListener implements View.OnClickListener {

    final MediaRecordActivity activity;
    MediaRecordStopListener(MediaRecordActivity activity){this.activity = activity;}

    @Override
    public final void onClick(View view) {
        activity.stopRecord();
    }
}
