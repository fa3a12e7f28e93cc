package com.ralderel.pit.sheet;

import android.view.View;

final class SubSheetSecondaryClickListener implements View.OnClickListener
{
	final DocSubSheetActivity activity;

	SubSheetSecondaryClickListener(DocSubSheetActivity paramDocSubSheetActivity)
	{
		this.activity = paramDocSubSheetActivity;
	}

	@Override
	public final void onClick(View paramView)
	{
		this.activity.reload();
	}
}
