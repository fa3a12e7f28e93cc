/*
 * Forwards a tap on the submit view to FeedbackActivity's static submit routine for the held
 * activity.
 */
package com.ralderel.pit.setting;

import android.view.View;

final class FeedbackSubmitListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackSubmitListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        FeedbackActivity.submitFeedback(activity);
    }
}
