package com.ralderel.pit.sheet;

import android.view.View;
import android.widget.AdapterView;

final class SortItemClickListener implements AdapterView.OnItemClickListener
{
	final DocSheetListActivity activity;

	SortItemClickListener(DocSheetListActivity paramDocSheetListActivity)
	{
		this.activity = paramDocSheetListActivity;
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView, View paramView,int paramInt, long paramLong)
	{
		this.activity.performAction(DocSheetListActivity.ACTION_SORT);
	}
}
