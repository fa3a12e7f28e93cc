package com.ralderel.pit.sheet;

import android.view.View;

/**
 * Save button of the detail screen. It defers to save, which applies the permission checks and
 * ignores nothing but the result.
 */
final class SaveClickListener implements View.OnClickListener
{
    final DocSheetDetailActivity activity;

    SaveClickListener(DocSheetDetailActivity detailActivity)
    {
        this.activity = detailActivity;
    }

    public final void onClick(View v)
    {
    	this.activity.save();
    }
}
