/*
 * Handles a tap on a row of the account dialog. It moves the shared cursor to that row, saves the
 * row's UserCode through the app, then tells RegisterActivity it is done.
 */
package com.ralderel.pit.mine;

import android.content.DialogInterface;

final class AccountSelectItemListener implements DialogInterface.OnClickListener {

    AccountSelectItemListener(AccountSelectClickListener activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The row index equals the cursor position, because the dialog lists the cursor's rows in
        // order.
        activity.activity.cursor.moveToPosition(which);
        String code = activity.activity.cursor.getString(activity.activity.cursor.getColumnIndex("UserCode"));
        activity.activity.app.saveUserCode(code);
        activity.activity.onComplete();
    }

    final AccountSelectClickListener activity;
}
