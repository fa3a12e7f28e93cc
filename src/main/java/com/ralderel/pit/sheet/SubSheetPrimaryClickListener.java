/*
 * Clicking the view this listener is set on calls the sub-sheet activity's finishWithResult.
 */
package com.ralderel.pit.sheet;

import android.view.View;

final class SubSheetPrimaryClickListener implements View.OnClickListener
{
	final DocSubSheetActivity activity;

	SubSheetPrimaryClickListener(DocSubSheetActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		this.activity.finishWithResult();
	}
}
