/*
 * Content-view callback that sets the upgrade screen's layout from a fixed resource id.
 */
package com.ralderel.pit.setting;

import com.ralderel.pitjz1y.R;
import com.ralderel.ui.ContentViewCallback;

final class UpgradeLayoutCallback implements ContentViewCallback {
    final UpgradeActivity activity;

    UpgradeLayoutCallback(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContentViewReady() {
        activity.setContentView(R.layout.upgradepage);
    }
}
