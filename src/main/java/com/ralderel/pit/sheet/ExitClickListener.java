package com.ralderel.pit.sheet;

import android.view.View;

import com.ralderel.pitjz1y.R;

/**
 * Back button of the sheet list. It finishes the activity with a slide-out animation.
 */
final class ExitClickListener implements View.OnClickListener
{
    final DocSheetListActivity activity;

    ExitClickListener(DocSheetListActivity sheetListActivity)
    {
        this.activity = sheetListActivity;
    }

    public final void onClick(View v)
    {
        this.activity.finish();
        // Called right after finish so the slide animations apply to this exit.
        this.activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
