package com.ralderel.pit.sheet;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener
{
	final DocSheetListActivity activity;

	RefreshClickListener(DocSheetListActivity paramDocSheetListActivity)
	{
		this.activity = paramDocSheetListActivity;
	}

	@Override
	public final void onClick(View paramView)
	{
		DocSheetListActivity.access$2300(this.activity);
		this.activity.showSumDialog();
	}
}
