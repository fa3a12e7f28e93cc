/*
 * Makes the overlay view visible, then opens the activity's managed dialog 0 through showDialog.
 */
package com.ralderel.common.ui;

import android.view.View;

final class MessageDetailShowDialogListener implements View.OnClickListener {

    final MessageDetailActivity activity;
    MessageDetailShowDialogListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.overlayView
                .setVisibility(android.view.View.VISIBLE);
        activity.showDialog(0);
    }
}
