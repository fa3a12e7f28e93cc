package com.ralderel.pit.setting;

import android.view.View;

final class PwdSettingClickListener implements View.OnClickListener
{
    final SettingActivity activity;

    PwdSettingClickListener(SettingActivity page)
    {
        this.activity = page;
    }

    public final void onClick(View v)
    {
        // Forwards the click to SettingActivity.showPasswordDialog with the owning activity.
        SettingActivity.showPasswordDialog(this.activity);
    }
}
