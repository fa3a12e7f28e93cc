/*
 * Asks the application's shortcut helper to clear local data for the settings activity when its
 * view is clicked.
 */
package com.ralderel.pit.setting;

import android.view.View;

final class SettingActionClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingActionClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.app.getShortcutHelper().clearLocalData(activity);
    }
}
