/*
 * Closes the upgrade screen with its exit transition when its view is clicked.
 */
package com.ralderel.pit.setting;

import android.view.View;

final class UpgradeRetryListener implements View.OnClickListener {
    final UpgradeActivity activity;

    UpgradeRetryListener(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.closeWithTransition();
    }
}
