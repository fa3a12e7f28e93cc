/*
 * Dialog button handler that only cancels the dialog it belongs to. It changes no setting and no
 * activity state.
 */
package com.ralderel.pit.setting;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener
{
    final SettingActivity activity;

    CancelDialogListener(SettingActivity page)
    {
        this.activity = page;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    	dialog.cancel();
    }
}
