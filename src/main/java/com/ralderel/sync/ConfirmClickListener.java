/*
 * Dialog button handler that has the owning DataSync run confirmClearCache2, then dismisses the
 * dialog, in that order.
 */
package com.ralderel.sync;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

    final DataSync owner;

    ConfirmClickListener(DataSync owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("synthetic-access")
    public final void onClick(DialogInterface dialog, int which) {
        owner.confirmClearCache2();
        dialog.dismiss();
    }

}
