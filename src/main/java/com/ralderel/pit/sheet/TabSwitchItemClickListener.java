/*
 * Sets the list activity's detail flag from the tapped position, shows one of its two tab views
 * and hides the other, then runs the tab action.
 */
package com.ralderel.pit.sheet;

import android.view.View;
import android.widget.AdapterView;

final class TabSwitchItemClickListener implements AdapterView.OnItemClickListener
{
	final DocSheetListActivity activity;

	TabSwitchItemClickListener(DocSheetListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,int position, long id)
	{
		// Only position 1 sets detail mode; every other position clears it. Visibility 0 is
		// View.VISIBLE and 4 is View.INVISIBLE, so exactly one of the two views shows.
		this.activity.showDetail = (position == 1);
		this.activity.sumSheetTab.setVisibility(this.activity.showDetail ? 0 : 4);
		this.activity.detailSheetTab.setVisibility(!this.activity.showDetail ? 0 : 4);
		this.activity.performAction(DocSheetListActivity.ACTION_TAB);
	}
}
