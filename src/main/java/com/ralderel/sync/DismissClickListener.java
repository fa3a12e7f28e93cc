/*
 * Dialog button handler that only dismisses the dialog; it holds a DataSync reference but onClick
 * never uses it.
 */
package com.ralderel.sync;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    final DataSync owner;

    DismissClickListener(DataSync owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("synthetic-access")
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

    }
}
