package com.ralderel.pit.setting;

import android.content.DialogInterface;

/**
 * Dialog button handler for the close prompt. It cancels the dialog and leaves the settings and
 * the activity untouched.
 */
final class ClosePromptListener implements DialogInterface.OnClickListener
{
    final SettingActivity activity;

    ClosePromptListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    	dialog.cancel();
    }
}
