/*
 * Marks the user as logged out on click and then leaves the settings screen through goBack().
 */
package com.ralderel.pit.setting;

import android.view.View;

final class SettingResetClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingResetClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.app.setLoggedIn(false);
        activity.goBack();
    }
}
