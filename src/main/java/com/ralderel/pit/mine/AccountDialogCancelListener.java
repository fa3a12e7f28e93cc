/*
 * Click handler for the negative button of the account-choice dialog. Its body is empty, so
 * pressing it only closes the dialog, which AlertDialog buttons do by default.
 */
package com.ralderel.pit.mine;

import android.content.DialogInterface;

final class AccountDialogCancelListener implements DialogInterface.OnClickListener {

    AccountDialogCancelListener(AccountSelectClickListener activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
    }

    final AccountSelectClickListener activity;
}
