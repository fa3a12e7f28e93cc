/*
 * On click, clears the list activity's selection first and then opens its summary dialog.
 */
package com.ralderel.pit.sheet;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener
{
	final DocSheetListActivity activity;

	RefreshClickListener(DocSheetListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		DocSheetListActivity.clearSelection(this.activity);
		this.activity.showSumDialog();
	}
}
