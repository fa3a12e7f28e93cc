/*
 * Dialog button handler that cancels its dialog. Unlike dismiss, this also fires any cancel
 * listener set on that dialog.
 */
package com.ralderel.common.ui;

import android.content.DialogInterface;

final class DialogCancelListener implements android.content.DialogInterface.OnClickListener
{

	DialogCancelListener(BaseLoginActivity baseloginactivity)
	{
		owner = baseloginactivity;
	}

    @Override
    public final void onClick(DialogInterface dialog, int index)
    {
        dialog.cancel();
    }

    private final BaseLoginActivity owner;
}
