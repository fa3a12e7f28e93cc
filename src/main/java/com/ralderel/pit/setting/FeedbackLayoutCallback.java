/*
 * Content-view callback that sets the feedback screen's layout from a fixed resource id.
 */
package com.ralderel.pit.setting;

import com.ralderel.pitjz1y.R;
import com.ralderel.ui.ContentViewCallback;

final class FeedbackLayoutCallback implements ContentViewCallback {
    final FeedbackActivity activity;

    FeedbackLayoutCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContentViewReady() {
        activity.setContentView(R.layout.feedbackpage);
    }
}
