package com.ralderel.pit.sheet;

import android.content.DialogInterface;

final class EmptyDialogListener implements DialogInterface.OnClickListener
{
    final DocSheetDetailActivity activity;

    EmptyDialogListener(DocSheetDetailActivity paramDocSheetDetailActivity)
    {
        this.activity = paramDocSheetDetailActivity;
    }

    /**
     * Does nothing, so declining the confirmation leaves the sheet unsaved.
     */
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
    }
}
