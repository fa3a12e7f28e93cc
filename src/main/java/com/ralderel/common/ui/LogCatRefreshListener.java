/*
 * Forwards a tap on the refresh control to the log screen's refresh method.
 */
package com.ralderel.common.ui;

import android.view.View;

final class LogCatRefreshListener implements View.OnClickListener {

    final LogCatActivity activity;
    LogCatRefreshListener(LogCatActivity activity){this.activity = activity;}

    @Override
    public final void onClick(View view) {
        activity.refresh();
    }
}
