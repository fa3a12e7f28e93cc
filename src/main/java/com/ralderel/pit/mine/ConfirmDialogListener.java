/*
 * Dialog button handler that calls goBack on the activity held by the given RegisterHandler,
 * whichever button was pressed.
 */
package com.ralderel.pit.mine;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {

    ConfirmDialogListener(RegisterHandler activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        activity.activity.goBack();
    }

    final RegisterHandler activity;
}
