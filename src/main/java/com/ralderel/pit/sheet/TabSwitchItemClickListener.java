package com.ralderel.pit.sheet;

import android.view.View;
import android.widget.AdapterView;

final class TabSwitchItemClickListener implements AdapterView.OnItemClickListener
{
	final DocSheetListActivity activity;

	TabSwitchItemClickListener(DocSheetListActivity paramDocSheetListActivity)
	{
		this.activity = paramDocSheetListActivity;
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView, View paramView,int paramInt, long paramLong)
	{
		this.activity.showDetail = (paramInt == 1);
		this.activity.sumSheetTab.setVisibility(this.activity.showDetail ? 0 : 4);
		this.activity.detailSheetTab.setVisibility(!this.activity.showDetail ? 0 : 4);
		this.activity.performAction(DocSheetListActivity.ACTION_TAB);
	}
}
