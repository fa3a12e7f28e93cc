/*
 * Calls setItemChecked(i, "", false) on every row of the downloaded-file list in index order, then
 * notifies the adapter once so the list redraws a single time.
 */
package com.ralderel.common.ui;

import android.view.View;

final class FileDownSelectAllListener implements View.OnClickListener
{

	FileDownSelectAllListener(FileDownListActivity filedownlistactivity)
	{
		owner = filedownlistactivity;
	}

    @Override
    public final void onClick(View v) {
        for(int i = 0; i < owner.items.size(); i++ )
        {
            owner.setItemChecked(i, "", false);
        }
        owner.adapter.notifyDataSetChanged();
    }

    private final FileDownListActivity owner;
}
