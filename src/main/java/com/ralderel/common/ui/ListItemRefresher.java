/*
 * Redraws one row of the download list in place by asking the adapter to rebind the child view
 * currently showing that position.
 */
package com.ralderel.common.ui;

import android.view.View;

final class ListItemRefresher implements Runnable {

    final FileDownListActivity activity;
    final int position;
    final int firstPosition;

    ListItemRefresher(FileDownListActivity activity,
                      int position,
                      int firstPosition) {
        this.activity = activity;
        this.position = position;
        this.firstPosition = firstPosition;
    }

    @Override
    public final void run() {
        // Child views are indexed from the first visible row; for example, position 12 with first
        // position 10 is child 2.
        int visablePos = position - firstPosition;
        View view = activity.listView.getChildAt(visablePos);
        // The returned view is not used, because the existing child view is rebound in place.
        activity.listView.getAdapter().getView(position, view, activity.listView);
    }
}
