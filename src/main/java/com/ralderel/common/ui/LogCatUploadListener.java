/*
 * Uploads the log text currently held in the activity's logContent field when the upload control
 * is tapped.
 */
package com.ralderel.common.ui;

import android.view.View;

final class LogCatUploadListener implements View.OnClickListener {

    final LogCatActivity activity;
    LogCatUploadListener(LogCatActivity activity){this.activity = activity;}

    @Override
    public final void onClick(View view) {
        activity.uploadLog(activity.logContent);
    }
}
