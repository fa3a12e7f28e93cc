package com.ralderel.pit.sheet;

import android.content.DialogInterface;

final class ConfirmEditListener implements DialogInterface.OnClickListener
{
	final DocSheetDetailActivity activity;

    ConfirmEditListener(DocSheetDetailActivity paramDocSheetDetailActivity)
    {
        this.activity = paramDocSheetDetailActivity;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
    	// Runs the save that save() deferred when editing another user's sheet.
    	this.activity.doSave();
    }
}
