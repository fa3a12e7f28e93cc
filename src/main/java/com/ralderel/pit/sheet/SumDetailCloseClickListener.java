/*
 * Calls finish on the summary sheet detail activity when its view is clicked.
 */
package com.ralderel.pit.sheet;

import android.view.View;

final class SumDetailCloseClickListener implements View.OnClickListener
{
	final DocSumSheetDetailActivity activity;

	SumDetailCloseClickListener(DocSumSheetDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		this.activity.finish();
	}
}
