/*
 * Reloads the detail screen's message list when the bound control is tapped.
 */
package com.ralderel.common.ui;

import android.view.View;

final class MessageDetailReloadListener implements View.OnClickListener {

    final MessageDetailActivity activity;
    MessageDetailReloadListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.reloadMessages();
    }
}
