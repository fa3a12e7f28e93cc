/*
 * Checks the typed password against the stored one and, on a match, turns password protection off
 * and clears the stored password.
 */
package com.ralderel.pit.setting;

import android.content.DialogInterface;

import com.ralderel.common.ui.ToastUtil;

final class PasswordConfirmListener implements DialogInterface.OnClickListener
{
    final SettingActivity activity;

    PasswordConfirmListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // On a mismatch the warning is shown and both settings stay as they were.
        if (!this.activity.settings.getValue("user_infopwd").equals(this.activity.passwordEdit.getText().toString()))
        {
            ToastUtil.warning(this.activity, "您输入的密码不符合!").show();
        }
        else
        {
        	// Protection is cleared before refreshPasswordState so the refreshed view reads the
        	// new values.
        	this.activity.settings.setValue("user_protectpwd", "0");
            this.activity.settings.setValue("user_infopwd", "");
            this.activity.refreshPasswordState();
        }
        // Runs on both branches, so the dialog closes whether or not the password matched.
        dialog.cancel();
    }
}
