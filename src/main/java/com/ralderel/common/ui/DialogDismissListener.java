/*
 * Dialog button handler that only dismisses its dialog. Unlike DialogCancelListener, this does not
 * fire a cancel listener.
 */
package com.ralderel.common.ui;

import android.content.DialogInterface;

final class DialogDismissListener implements android.content.DialogInterface.OnClickListener
{

	DialogDismissListener(ChoiceTenantActivity choicetenantactivity)
	{
		owner = choicetenantactivity;
	}

    @Override
    public final void onClick(DialogInterface dialog, int index)
    {
        dialog.dismiss();
    }

    private final ChoiceTenantActivity owner;
}
