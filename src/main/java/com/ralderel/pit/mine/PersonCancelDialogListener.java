/*
 * Dialog button handler for the person page with an empty body. Pressing the button only closes
 * the dialog, as AlertDialog buttons do by default.
 */
package com.ralderel.pit.mine;

import android.content.DialogInterface;

final class PersonCancelDialogListener implements DialogInterface.OnClickListener {

    PersonCancelDialogListener(PersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
    }

    final PersonActivity activity;
}
