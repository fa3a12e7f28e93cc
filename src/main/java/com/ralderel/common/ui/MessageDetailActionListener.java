/*
 * Sends the current message through the detail screen's send method when the action control is
 * tapped.
 */
package com.ralderel.common.ui;

import android.view.View;

final class MessageDetailActionListener implements View.OnClickListener {

    final MessageDetailActivity activity;
    MessageDetailActionListener(MessageDetailActivity activity){this.activity = activity;}

    @Override
    public final void onClick(View view) {
        activity.send();
    }
}
