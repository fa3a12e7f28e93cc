/*
 * Click handler for the bind page's retry control. It calls the static PatBindActivity.submitBind
 * with the activity it was given.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class PatBindRetryClickListener implements View.OnClickListener {

    PatBindRetryClickListener(PatBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Retry re-runs submitBind() with nothing reset beforehand.
        PatBindActivity.submitBind(activity);
    }

    final PatBindActivity activity;
}
