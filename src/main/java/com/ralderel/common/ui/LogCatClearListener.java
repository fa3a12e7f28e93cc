/*
 * Empties the log view and then calls the activity's resetLog, without the toasts that the
 * clear-all button shows.
 */
package com.ralderel.common.ui;

import android.view.View;

final class LogCatClearListener implements View.OnClickListener {

    final LogCatActivity activity;
    LogCatClearListener(LogCatActivity activity){this.activity = activity;}

    @Override
    public final void onClick(View view) {
        activity.logText.setText("");
        activity.resetLog();
    }
}
