/*
 * Click handler that closes the bind page through the activity's closeWithAnimation instead of a
 * plain finish.
 */
package com.ralderel.pit.mine;

import android.view.View;

final class PatBindStartClickListener implements View.OnClickListener {

    PatBindStartClickListener(PatBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.closeWithAnimation();
    }

    final PatBindActivity activity;
}
