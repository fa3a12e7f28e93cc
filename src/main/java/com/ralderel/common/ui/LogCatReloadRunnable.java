/*
 * Posts message code 7 to the log screen's handler, which then redraws the log through showLog.
 */
package com.ralderel.common.ui;

final class LogCatReloadRunnable implements Runnable {

    final LogCatActivity activity;
    LogCatReloadRunnable(LogCatActivity activity){this.activity = activity;}

    @Override
    public final void run() {
        activity.handler.obtainMessage(7).sendToTarget();
    }
}
