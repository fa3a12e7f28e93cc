/*
 * Closes the version history screen when its view is clicked by finishing the activity.
 */
package com.ralderel.pit.setting;

import android.view.View;

final class VerHistoryCloseListener implements View.OnClickListener {
    final VerHistoryActivity activity;

    VerHistoryCloseListener(VerHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
