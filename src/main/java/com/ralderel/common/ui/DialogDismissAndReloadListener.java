/*
 * Dialog button handler that has the tenant activity delete its configuration file and then
 * dismisses the dialog; the deletion runs while the dialog is still shown.
 */
package com.ralderel.common.ui;

import android.content.DialogInterface;

final class DialogDismissAndReloadListener implements android.content.DialogInterface.OnClickListener
{

	DialogDismissAndReloadListener(ChoiceTenantActivity activity) {
		owner = activity;
	}

    @Override
    public final void onClick(DialogInterface dialog, int index) {
    	
    	owner.deleteConfigFile();
        dialog.dismiss();
    }

    private final ChoiceTenantActivity owner;
}
