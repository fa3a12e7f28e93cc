/*
 * Deletes each list entry's database record by its "ID" field, removes the row, and then refreshes
 * the adapter once.
 */
package com.ralderel.common.ui;

import android.content.DialogInterface;

import org.json.JSONObject;

final class DeleteAllConfirmListener implements DialogInterface.OnClickListener
{

	DeleteAllConfirmListener(DeleteAllClickListener deleteallclicklistener)
	{
		parent = deleteallclicklistener;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Walks from the end, so the index shift caused by removeItem skips nothing: with three
        // items it removes index 2, then 1, then 0.
        for(int i = parent.owner.items.size() - 1; i >= 0; i-- )
        {
        	parent.owner.store.getDatabase().deleteById(
        			((JSONObject)parent.owner.items.get(i)).optString("ID"));
            parent.owner.removeItem(i, "");
        }
        parent.owner.adapter.notifyDataSetChanged();
    }

    final DeleteAllClickListener parent;
}
