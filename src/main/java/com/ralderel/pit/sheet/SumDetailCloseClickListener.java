package com.ralderel.pit.sheet;

import android.view.View;

final class SumDetailCloseClickListener implements View.OnClickListener
{
	final DocSumSheetDetailActivity activity;

	SumDetailCloseClickListener(DocSumSheetDetailActivity paramDocSumSheetDetailActivity)
	{
		this.activity = paramDocSumSheetDetailActivity;
	}

	@Override
	public final void onClick(View paramView)
	{
		this.activity.finish();
	}
}
