/*
 * Negative button of the edit confirm. It does nothing, so declining leaves the sheet unsaved and
 * unchanged.
 */
package com.ralderel.pit.sheet;

import android.content.DialogInterface;

final class EmptyDialogListener implements DialogInterface.OnClickListener
{
    final DocSheetDetailActivity activity;

    EmptyDialogListener(DocSheetDetailActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
