/*
 * Starts a recording on the record screen when the bound view is tapped.
 */
package com.ralderel.common.ui;

import android.view.View;

final class MediaRecordStartListener implements View.OnClickListener {

    final MediaRecordActivity activity;
    MediaRecordStartListener(MediaRecordActivity activity){this.activity = activity;}

    @Override
    public final void onClick(View view) {
        activity.startRecord();
    }
}
