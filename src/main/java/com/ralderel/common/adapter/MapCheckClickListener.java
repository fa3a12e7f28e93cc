/*
 * Click handler for MapListAdapter check boxes. It takes the row position that bindRow stored in
 * the tag and records the box's state in checkedStates, without notifying any listener.
 */
package com.ralderel.common.adapter;

import android.view.View;
import android.widget.CheckBox;

final class MapCheckClickListener implements View.OnClickListener
{
	final MapListAdapter adapter;
	
	MapCheckClickListener(MapListAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v)
	{
		CheckBox cb = (CheckBox)v; 
		Integer position = (Integer)cb.getTag();
		adapter.checkedStates.append(position, cb.isChecked());
	}	
}
