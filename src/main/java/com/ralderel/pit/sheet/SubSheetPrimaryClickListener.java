package com.ralderel.pit.sheet;

import android.view.View;

final class SubSheetPrimaryClickListener implements View.OnClickListener
{
	final DocSubSheetActivity activity;

	SubSheetPrimaryClickListener(DocSubSheetActivity paramDocSubSheetActivity)
	{
		this.activity = paramDocSubSheetActivity;
	}

	@Override
	public final void onClick(View paramView)
	{
		this.activity.finishWithResult();
	}
}
