/*
 * Forwards every item tap in an AdapterView to the list activity's sort action; the tapped
 * position and id are not used.
 */
package com.ralderel.pit.sheet;

import android.view.View;
import android.widget.AdapterView;

final class SortItemClickListener implements AdapterView.OnItemClickListener
{
	final DocSheetListActivity activity;

	SortItemClickListener(DocSheetListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,int position, long id)
	{
		this.activity.performAction(DocSheetListActivity.ACTION_SORT);
	}
}
