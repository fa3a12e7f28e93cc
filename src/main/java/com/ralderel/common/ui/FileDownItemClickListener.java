/*
 * List item handler that forwards every tap to the activity's handleItemClick. The tapped view,
 * position and id are dropped before that call.
 */
package com.ralderel.common.ui;

import android.view.View;
import android.widget.AdapterView;

final class FileDownItemClickListener implements AdapterView.OnItemClickListener
{

	FileDownItemClickListener(FileDownListActivity filedownlistactivity)
	{
		owner = filedownlistactivity;
	}

    @Override
    public final void onItemClick(AdapterView ads, View view, int pos, long id) {
    	owner.handleItemClick();
    }

    private final FileDownListActivity owner;
}
