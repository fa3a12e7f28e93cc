package com.ralderel.pit.sheet;

import android.content.DialogInterface;

/**
 * Positive button of the confirm shown when a user saves a sheet they do not own. It performs the
 * real save.
 */
final class ConfirmEditListener implements DialogInterface.OnClickListener
{
	final DocSheetDetailActivity activity;

    ConfirmEditListener(DocSheetDetailActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    	this.activity.doSave();
    }
}
