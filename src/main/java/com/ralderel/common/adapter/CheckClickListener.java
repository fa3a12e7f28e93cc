/*
 * Shared click handler for CursorRowAdapter check boxes. It reads the row position that bindView
 * put in the tag, records the state in checkedStates, then notifies the listener if one is set.
 */
package com.ralderel.common.adapter;

import android.view.View;
import android.widget.CheckBox;

final class CheckClickListener implements android.view.View.OnClickListener {
	final CursorRowAdapter adapter;
	
	CheckClickListener(CursorRowAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view)
	{
		CheckBox cb = (CheckBox)view; 
		Integer position = (Integer)cb.getTag();
		adapter.checkedStates.append(position, cb.isChecked());
		if (adapter.checkListener != null)
			adapter.checkListener.onCheckChanged(position, cb.isChecked());			
	}
}
