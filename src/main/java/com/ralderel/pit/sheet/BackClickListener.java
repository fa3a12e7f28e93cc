/*
 * Back button handler that asks the detail activity to close itself.
 */
package com.ralderel.pit.sheet;

import android.view.View;

final class BackClickListener implements View.OnClickListener
{
	final DocSheetDetailActivity activity;

    BackClickListener(DocSheetDetailActivity sheetDetailActivity)
    {
        this.activity = sheetDetailActivity;
    }

    public final void onClick(View v)
    {
      this.activity.closeActivity(this.activity);
    }
}
