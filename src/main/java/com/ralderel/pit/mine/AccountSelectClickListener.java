/*
 * Lets the user pick a stored account from a dialog. The accounts come from the settings store as
 * a cursor, which is kept in RegisterActivity.cursor so the item listener can read the chosen row
 * later.
 */
package com.ralderel.pit.mine;

import android.app.AlertDialog;
import android.view.View;

import com.ralderel.util.ThemeResources;

final class AccountSelectClickListener implements View.OnClickListener {

    AccountSelectClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A cursor left over from an earlier click is closed first, so repeated taps do not leave
        // cursors open.
        if (activity.cursor != null) {
            activity.cursor.close();
            activity.cursor = null;
        }
        activity.cursor = activity.app.getSettings().getPatAccounts("-1");
        // If there are no rows, no dialog is shown and the empty cursor is closed at once. The
        // field still refers to that closed cursor.
        if (activity.cursor != null && activity.cursor.getCount() > 0) {
            // The cursor must stay open while the dialog is showing, because the list reads its
            // Name column and AccountSelectItemListener moves it to the picked row.
            AlertDialog dialog = (new AlertDialog.Builder(activity)).setIcon(ThemeResources.getIcon(activity))
                    .setTitle("账号选择")
                    .setCursor(activity.cursor, new AccountSelectItemListener(this), "Name")
                    .setNegativeButton("退出", new AccountDialogCancelListener(this))
                    .create();
            dialog.show();
        } else
        if (activity.cursor != null)
            activity.cursor.close();
    }

    final RegisterActivity activity;
}
