/*
 * Closes the feedback screen when its view is clicked by finishing the activity.
 */
package com.ralderel.pit.setting;

import android.view.View;

final class FeedbackCloseListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackCloseListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
