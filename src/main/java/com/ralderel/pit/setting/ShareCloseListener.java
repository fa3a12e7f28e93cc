/*
 * Closes the share screen when its view is clicked by finishing the activity.
 */
package com.ralderel.pit.setting;

import android.view.View;

final class ShareCloseListener implements View.OnClickListener {
    final ShareActivity activity;

    ShareCloseListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
