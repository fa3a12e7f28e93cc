/*
 * Dialog button handler that only cancels the dialog it belongs to; the stored activity is never
 * used by the click.
 */
package com.ralderel.common.ui;

import android.content.DialogInterface;

final class FileDownDialogCancelListener implements DialogInterface.OnClickListener {

    final FileDownListActivity activity;

    FileDownDialogCancelListener(FileDownListActivity activity){this.activity = activity;}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
