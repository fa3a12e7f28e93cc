/*
 * Download button of the detail screen. It hides the message view and reloads the sheet.
 */
package com.ralderel.pit.sheet;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener
{
    final DocSheetDetailActivity activity;

    ReloadClickListener(DocSheetDetailActivity detailActivity)
    {
        this.activity = detailActivity;
    }

    public final void onClick(View v)
    {
    	// The message view is hidden before the reload starts.
    	this.activity.messageView.setVisibility(View.GONE);
    	DocSheetDetailActivity.reloadWithDownload(this.activity);
    }
}
