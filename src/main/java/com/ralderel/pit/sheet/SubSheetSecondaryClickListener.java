/*
 * Clicking the view this listener is set on makes the sub-sheet activity reload.
 */
package com.ralderel.pit.sheet;

import android.view.View;

final class SubSheetSecondaryClickListener implements View.OnClickListener
{
	final DocSubSheetActivity activity;

	SubSheetSecondaryClickListener(DocSubSheetActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		this.activity.reload();
	}
}
