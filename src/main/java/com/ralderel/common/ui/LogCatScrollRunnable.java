/*
 * Scrolls the log screen's scroll view all the way down; it is a Runnable so the scroll can be
 * posted to run later.
 */
package com.ralderel.common.ui;

import android.widget.ScrollView;

final class LogCatScrollRunnable implements Runnable {

    final LogCatActivity activity;
    LogCatScrollRunnable(LogCatActivity activity){this.activity = activity;}

    @Override
    public final void run() {
        activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
