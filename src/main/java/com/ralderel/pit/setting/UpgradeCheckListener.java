/*
 * Forwards a tap on the check button to UpgradeActivity's static update request with type
 * "AppUpdate".
 */
package com.ralderel.pit.setting;

import android.view.View;

/**
 * Button监听处理类
 */
final class UpgradeCheckListener implements View.OnClickListener {
    final UpgradeActivity activity;

    UpgradeCheckListener(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        UpgradeActivity.requestUpdate(activity, "AppUpdate");
    }
}
