/*
 * Positive-button handler of the delete confirmation dialog. It deletes the download at the menu's
 * stored position and name, then notifies the list adapter so the row change shows.
 */
package com.ralderel.common.ui;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final FileDownMenuClickListener parent;

    DeleteConfirmListener(FileDownMenuClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        parent.activity.deleteDownload(parent.position, parent.name);
        parent.activity.adapter.notifyDataSetChanged();
    }
}
