/*
 * Turns password protection on, stores the typed text as the new password and refreshes the
 * activity's password display.
 */
package com.ralderel.pit.setting;

import android.content.DialogInterface;

final class ProtectPwdEnableListener implements DialogInterface.OnClickListener
{
    final SettingActivity activity;

    ProtectPwdEnableListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    	this.activity.settings.setValue("user_protectpwd", "1");
        // The text is stored as typed. No length or empty check happens here.
        this.activity.settings.setValue("user_infopwd", this.activity.passwordEdit.getText().toString());
        this.activity.refreshPasswordState();
        dialog.cancel();
    }
}
