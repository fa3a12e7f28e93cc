/*
 * Content-view callback that gives the version history screen the shared data-list layout.
 */
package com.ralderel.pit.setting;

import com.ralderel.pitjz1y.R;
import com.ralderel.ui.ContentViewCallback;

final class VerHistoryLayoutCallback implements ContentViewCallback {
    final VerHistoryActivity activity;

    VerHistoryLayoutCallback(VerHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContentViewReady() {
        activity.setContentView(R.layout.pub_datalist);
    }
}
